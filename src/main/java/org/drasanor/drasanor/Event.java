/*
 * Carries one event as read from the server: a numeric id plus six string values, filled in one at
 * a time through setters. Nothing is checked as a value is set, so a half-filled object is normal
 * while reading, and isValid is the single place that tells whether every value has arrived.
 */
package org.drasanor.drasanor;

/**
 * One event read from the server's XML. The id is numeric; every other value is the raw string.
 */
public class Event {
    /**
     * 0 until set: the server's ids start at 1.
     */
    private int mId;
    private String mTitle;
    private String mThumbnail;  // URL
    private String mDescription;
    private String mFrom;
    private String mTo;
    private String mAuthor;

    /**
     * An event counts as valid once it has an id and every other field has been set, even to an
     * empty string.
     */
    public boolean isValid() {
        // mId > 0 rejects both an unset id and a zero or negative one. For example, an event with
        // id 3 whose author was never set is still invalid, while one with every string set to an
        // empty value and id 1 is valid.
        return mId > 0
                && mTitle != null
                && mThumbnail != null
                && mDescription != null
                && mFrom != null
                && mTo != null
                && mAuthor != null;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getTo() {
        return mTo;
    }

    public void setTo(String to) {
        mTo = to;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }
}
