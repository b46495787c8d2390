/*
 * Holds a user's profile, contact links and remember token, set only in the constructor and read
 * through getters; UserFactory builds it from server JSON or from local storage.
 */
package org.drasanor.drasanor;

public class User {
    private int mId;
    private String mEmail;
    private String mPicture;
    private String mName;
    private String mPersonalWebsite;
    private String mWhatsApp;
    private String mFacebook;
    private String mMessenger;
    /**
     * Saved with the profile by UserFactory.setLocal and read back by getLocal.
     */
    private String mRememberToken;

    public User(int id, String email, String picture, String name, String personalWebsite,
                String whatsApp, String facebook, String messenger, String rememberToken) {
        mId = id;
        mEmail = email;

        // Replace the picture dimension from 96x96 to 400x400 (for better quality viewing).
        mPicture = picture.replace("s96-c/photo.jpg", "s400-c/photo.jpg");

        mName = name;
        mPersonalWebsite = personalWebsite;
        mWhatsApp = whatsApp;
        mFacebook = facebook;
        mMessenger = messenger;
        mRememberToken = rememberToken;
    }

    public int getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPicture() {
        return mPicture;
    }

    public String getName() {
        return mName;
    }

    public String getPersonalWebsite() {
        return mPersonalWebsite;
    }

    public String getWhatsApp() {
        return mWhatsApp;
    }

    public String getFacebook() {
        return mFacebook;
    }

    public String getMessenger() {
        return mMessenger;
    }

    public String getRememberToken() {
        return mRememberToken;
    }
}
