/*
 * Signs a user in through Google or Facebook and exchanges the provider's token with the app's
 * server for user data. Both routes end in a POST to their server endpoint, and every reply
 * reaches the shared responseHandler. The handler either shows an error toast or stores the
 * returned user locally and moves to MainActivity. onStart retries with a still-valid Facebook
 * token and a silent Google sign-in, so a returning user can skip the buttons. onActivityResult
 * feeds results to the Facebook SDK and to the Google flow.
 */
package org.drasanor.drasanor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static final String URL_GOOGLE_SIGN_IN = DrasaNor.getUrl("/app/authenticate/google");
    private static final String URL_FACEBOOK_SIGN_IN = DrasaNor.getUrl("/app/authenticate/facebook");

    /**
     * Tags the Google sign-in request in onActivityResult; it only has to differ from this
     * activity's other request codes.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager mCallbackManager;
    /**
     * One handler serves both providers, so the server must reply to both endpoints in the same
     * JSON shape.
     */
    private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                handleResponse(response);
            }
            catch (JSONException e) {
                // A malformed reply is only logged, so the user stays on this screen with no
                // message.
                e.printStackTrace();
            }
        }

        private void handleResponse(JSONObject response) throws JSONException {
            // The first matching key wins: a reply with both "expired" and "fail" shows only the
            // session-expired text.
            if (response.has("expired")) {
                Toast.makeText(getApplicationContext(), getString(R.string.session_expired), Toast.LENGTH_LONG).show();
            }
            else if (response.has("invalid_data")) {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_data), Toast.LENGTH_LONG).show();
            }
            else if (response.has("fail")) {
                // The server's own "fail" value is shown verbatim as the message.
                Toast.makeText(getApplicationContext(), response.getString("fail"), Toast.LENGTH_LONG).show();
            }
            else if (storeUserInformation(response)) {
                goToMain();
            }
        }

        private boolean storeUserInformation(JSONObject response) throws JSONException {
            User user = UserFactory.fromJson(response);
            if (user == null) return false;
            // The user is saved under the application context before navigation, so it outlives
            // this activity.
            UserFactory.setLocal(getApplicationContext(), user);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mGoogleSignInClient = GoogleSignInFactory.getInstance(this);

        LoginButton facebookButton = findViewById(R.id.login_button_facebook);
        facebookButton.setReadPermissions("email", "public_profile");
        // Must be created in onCreate, because onActivityResult forwards every result to it.
        mCallbackManager = CallbackManager.Factory.create();
        facebookButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String token = loginResult.getAccessToken().getToken();
                // The SDK token is not trusted on its own; the server checks it before any user
                // data comes back.
                validateFacebookAccessToken(token);
            }

            @Override
            public void onCancel() {
                // Cancelled by user
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getApplicationContext(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
            }
        });

        SignInButton googleButton = findViewById(R.id.login_button_google);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleSignIn();
            }
        });
        // Remove the padding of the Google login button's text
        for (int i = 0; i < googleButton.getChildCount(); i++) {
            View v = googleButton.getChildAt(i);

            if (v instanceof TextView) {
                v.setPadding(0,0,0,0);
                break;
            }
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Check if user is already signed in and validate the token.
        // Facebook
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A missing or expired token skips the server check and leaves the Facebook button for the
        // user.
        if (accessToken != null && !accessToken.isExpired()) {
            validateFacebookAccessToken(accessToken.getToken());
        }

        // Google
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // Without an earlier Google account, no silent sign-in is tried.
        if (account == null) return;

        // The activity-bound listener is removed when the activity stops, so no result arrives
        // after that.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                handleGoogleSignInResult(task);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result back to the Facebook SDK
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    private void googleSignIn() {
        Intent intent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(intent, RC_GOOGLE_SIGN_IN);
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completeTask) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which is only logged, leaving
            // the user on this screen.
            GoogleSignInAccount account = completeTask.getResult(ApiException.class);
            validateGoogleIdToken(account.getIdToken());
        }
        catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void validateGoogleIdToken(String idToken) {
        // A new client is built per request, and the reply goes to the shared handler.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams parameters = new RequestParams();
        parameters.add("id_token", idToken);
        client.post(URL_GOOGLE_SIGN_IN, parameters, responseHandler);
    }

    private void validateFacebookAccessToken(String accessToken) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams parameters = new RequestParams();
        parameters.add("access_token", accessToken);
        client.post(URL_FACEBOOK_SIGN_IN, parameters, responseHandler);
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen from the back stack, so Back does not return to login.
        finish();
    }
}
