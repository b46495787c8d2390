/*
 * Stand-in for the Facebook SDK's login result.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken mAccessToken;

    /**
     * Carries only the token, while the SDK's result also carries granted and denied permissions.
     */
    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
