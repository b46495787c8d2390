/*
 * Makes a Google sign-in client from one fixed set of options, so sign-in and sign-out are
 * configured the same way.
 */
package org.drasanor.drasanor;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Builds the Google sign-in client that login and logout share: it asks for an id token, which
 * the server checks, and for the email.
 */
public class GoogleSignInFactory {

    private static final String SERVER_CLIENT_ID = "000000000000-drasanor.apps.googleusercontent.com";

    /**
     * Builds new options and a new client on every call; nothing is kept between calls, so two
     * calls give separate clients with equal settings.
     */
    public static GoogleSignInClient getInstance(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SERVER_CLIENT_ID)
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(activity, options);
    }
}
