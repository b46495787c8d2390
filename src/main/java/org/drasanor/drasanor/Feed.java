/*
 * Holds one feed item as raw strings that FeedParser sets field by field, plus a category list
 * that grows with each category element. isValid reports whether every single-valued field has
 * been set, and FeedParser keeps an item only when it does.
 */
package org.drasanor.drasanor;

import java.util.ArrayList;

public class Feed {
    private String mLink;
    /**
     * Created with the object and never reassigned, so its isValid check always passes and an item
     * with no categories is still valid.
     */
    private ArrayList<String> mCategoryList = new ArrayList<>();
    private String mThumbnail;  // URL
    private String mTitle;
    private String mDescription;
    private String mUnix;
    private String mPubDate;

    public boolean isValid() {
        // An element present but empty still counts, because the parser passes "" rather than
        // null.
        return mLink != null
                && mCategoryList != null
                && mThumbnail != null
                && mTitle != null
                && mDescription != null
                && mUnix != null
                && mPubDate != null;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public ArrayList<String> getCategoryList() {
        // Returns the live list, so a caller that changes it changes this Feed.
        return mCategoryList;
    }

    public void addCategory(String category) {
        mCategoryList.add(category);
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getUnix() {
        return mUnix;
    }

    public void setUnix(String unix) {
        mUnix = unix;
    }

    public String getPubDate() {
        return mPubDate;
    }

    public void setPubDate(String pubDate) {
        mPubDate = pubDate;
    }
}
