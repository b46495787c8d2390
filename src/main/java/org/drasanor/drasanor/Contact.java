/*
 * Holds one contact's email, picture, name and several link fields, which are filled one by one
 * through the setters. isValid reports whether every field was set, and the has methods report
 * whether a link is non-empty.
 */
package org.drasanor.drasanor;

public class Contact {

    private String mEmail;
    private String mPicture;
    private String mName;
    private String mPersonalWebsite;
    private String mWhatsApp;
    private String mFacebook;
    private String mMessenger;

    public boolean isValid() {
        return mEmail != null
                && mPicture != null
                && mName != null
                && mPersonalWebsite != null
                && mWhatsApp != null
                && mFacebook != null
                && mMessenger != null;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPicture() { return mPicture; }

    public void setPicture(String picture) {
        // Swaps the s96-c/photo.jpg part for s400-c/photo.jpg: a value ending in s96-c/photo.jpg
        // comes out ending in s400-c/photo.jpg, and a value without that part is stored unchanged.
        // A null argument throws here.
        mPicture = picture.replace("s96-c/photo.jpg", "s400-c/photo.jpg");
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPersonalWebsite() {
        return mPersonalWebsite;
    }

    public void setPersonalWebsite(String personalWebsite) {
        mPersonalWebsite = personalWebsite;
    }

    public boolean hasPersonalWebsite() {
        // Calls isEmpty on the field, so the field must have been set; isValid confirms that for
        // every field.
        return !mPersonalWebsite.isEmpty();
    }

    public String getWhatsApp() {
        return mWhatsApp;
    }

    public void setWhatsApp(String whatsApp) {
        mWhatsApp = whatsApp;
    }

    public boolean hasWhatsApp() {
        return !mWhatsApp.isEmpty();
    }

    public String getFacebook() {
        return mFacebook;
    }

    public void setFacebook(String facebook) {
        mFacebook = facebook;
    }

    public boolean hasFacebook() {
        return !mFacebook.isEmpty();
    }

    public String getMessenger() {
        return mMessenger;
    }

    public void setMessenger(String messenger) {
        mMessenger = messenger;
    }

    public boolean hasMessenger() {
        return !mMessenger.isEmpty();
    }

}
