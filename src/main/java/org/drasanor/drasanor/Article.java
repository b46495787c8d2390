/*
 * Holds one article's link, image, title, description, numeric timestamp, publication date text
 * and categories, and lets it travel between Android components as a Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because Parcel values are read back
 * by position.
 */
package org.drasanor.drasanor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Article implements Parcelable {

    private String mLink;
    private ArrayList<String> mCategoryList;
    private String mImageUrl;
    private String mTitle;
    private String mDescription;
    private int mUnix;
    private String mPubDate;

    public Article(String link,
                   String imageUrl,
                   String title,
                   String description,
                   String unix,
                   String pubDate,
                   ArrayList<String> categoryList) {
        mLink = link;
        mCategoryList = categoryList;
        mImageUrl = imageUrl;
        mTitle = title;
        mDescription = description;
        // The timestamp arrives as text and is parsed here, so a non-numeric or empty value throws
        // NumberFormatException out of the constructor.
        mUnix = Integer.parseInt(unix);
        mPubDate = pubDate;
    }

    private Article(Parcel in) {
        mLink = in.readString();
        mCategoryList = in.createStringArrayList();
        mImageUrl = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mUnix = in.readInt();
        mPubDate = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild articles, and arrays of them, from a Parcel.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {

        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) { return new Article[size]; }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLink);
        dest.writeStringList(mCategoryList);
        dest.writeString(mImageUrl);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeInt(mUnix);
        dest.writeString(mPubDate);
    }

    public int describeContents() {
        return 0;
    }

    public String getLink() { return mLink; }

    /**
     * Returns the list object the article holds, so changes made through it show up in the
     * article.
     */
    public ArrayList<String> getCategoryList() { return mCategoryList; }

    public String getImageUrl() { return mImageUrl; }

    public String getTitle() { return mTitle; }

    public String getDescription() {
        return mDescription;
    }

    public int getUnix() {
        return mUnix;
    }

    public String getPubDate() {
        return mPubDate;
    }

}
