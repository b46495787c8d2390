/*
 * Carries one post of an event as three raw strings set one at a time. isValid is true only when
 * none of the three is null, so a post whose date was never read, for instance, fails the check.
 */
package org.drasanor.drasanor;

/**
 * One post of an event, read from the server's XML. All values are the raw strings.
 */
public class EventPost {
    private String mBody;
    private String mPubDate;
    private String mAuthor;

    /**
     * A post counts as valid once every field has been set, even to an empty string.
     */
    public boolean isValid() {
        return mBody != null
                && mPubDate != null
                && mAuthor != null;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getPubDate() {
        return mPubDate;
    }

    public void setPubDate(String pubDate) {
        mPubDate = pubDate;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }
}
