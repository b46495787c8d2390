/*
 * Stand-in for the Facebook SDK's access token (a sign-in service, not rebuilt here). The token
 * text carries the account for the server stand-in; the current token lasts for the life of the
 * process until logout.
 */
package com.facebook;

import java.util.Date;

public class AccessToken {

    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final Date mExpires;

    /**
     * Takes only the token and its expiry, unlike the SDK's constructor, which also needs
     * application and user ids.
     */
    public AccessToken(String token, Date expires) {
        mToken = token;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }
}
