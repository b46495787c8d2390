/*
 * Stand-in for the Facebook SDK's callback manager (a sign-in service, not rebuilt here). The
 * login screen is the host's part: whoever answers LoginButton's intent puts the account's
 * "email", "name" and "picture" in an OK result; a cancelled result cancels the login.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import java.util.Date;

import server.Server;

/**
 * This is a class, while in the SDK CallbackManager is an interface and Factory returns an
 * implementation.
 */
public class CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private FacebookCallback<LoginResult> mLoginCallback;

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    /**
     * Returns whether the result was the login's. The token carries the account to the server
     * stand-in.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || mLoginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mLoginCallback.onCancel();
        } else if (data == null || data.getStringExtra("email") == null) {
            mLoginCallback.onError(new FacebookException("The login returned no account"));
        } else {
            AccessToken accessToken = new AccessToken(Server.accountToken(data.getStringExtra("email"),
                    data.getStringExtra("name"), data.getStringExtra("picture")),
                    new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS));
            AccessToken.setCurrentAccessToken(accessToken);
            mLoginCallback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
