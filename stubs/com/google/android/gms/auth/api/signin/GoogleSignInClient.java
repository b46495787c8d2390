/*
 * Stand-in for Google Play services' sign-in client (a sign-in service, not rebuilt here). Its
 * tasks are complete when they are returned.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        // Returns a bare action, while the SDK's intent opens its own account chooser.
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.sAccount == null) {
            return new Task<>(null, new ApiException("Sign in required"));
        }
        return new Task<>(GoogleSignIn.sAccount, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.sAccount = null;
        return new Task<>(null, null);
    }
}
