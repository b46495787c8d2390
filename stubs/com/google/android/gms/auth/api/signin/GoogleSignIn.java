/*
 * Stand-in for Google Play services' sign-in entry point (a sign-in service, not rebuilt here).
 * The account chooser is the host's part: whoever answers the sign-in intent puts the chosen
 * account's "email", "name" and "picture" in the result. The signed-in account is remembered for
 * the life of the process until the client signs out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import server.Server;

public final class GoogleSignIn {

    static GoogleSignInAccount sAccount;

    /**
     * Ignores the activity and options, which the SDK's client uses to launch sign-in and to
     * choose what to request.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sAccount;
    }

    /**
     * The id token carries the account to the server stand-in.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return new Task<>(null, new ApiException("No account was chosen"));
        }
        sAccount = new GoogleSignInAccount(Server.accountToken(data.getStringExtra("email"),
                data.getStringExtra("name"), data.getStringExtra("picture")));
        return new Task<>(sAccount, null);
    }
}
