/*
 * Lets the signed-in user view and edit their profile links. On creation it fills the screen from
 * the locally stored User. The continue button posts the four link fields to the update endpoint.
 * A JSON reply without "expired" or "fail" is turned into a User, stored locally and shown again.
 * An "expired" reply, or the logout button, signs out of Facebook or Google, whichever has a
 * session, and then opens the login screen.
 */
package org.drasanor.drasanor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

	private static final String URL_UPDATE_PROFILE = DrasaNor.getUrl("/app/update/profile");

	private CircleImageView mCircleImageViewPicture;
	private TextView mTextViewName;
	private TextView mTextViewEmail;
	private EditText mEditTextWebsite;
	private EditText mEditTextMessenger;
	private EditText mEditTextWhatsApp;
	private EditText mEditTextFacebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		mCircleImageViewPicture = findViewById(R.id.profile_image_picture);
		mTextViewName = findViewById(R.id.profile_text_name);
		mTextViewEmail = findViewById(R.id.profile_text_email);
		mEditTextWebsite = findViewById(R.id.profile_edit_text_website);
		mEditTextMessenger = findViewById(R.id.profile_edit_text_messenger);
		mEditTextWhatsApp = findViewById(R.id.profile_edit_text_whatsapp);
		mEditTextFacebook = findViewById(R.id.profile_edit_text_facebook);

		// Must run after the lookups above, because it writes into those views.
		updateUI();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fixed, R.anim.slide_out_bottom);
	}

	/**
	 * Sends whatever the fields hold, empty strings included, and the reply decides whether the
	 * data is accepted.
	 */
	public void buttonContinue_onClick(View view) {
		final AuthenticatedAsyncHttpClient asyncHttpClient = new AuthenticatedAsyncHttpClient(this);

		// The keys are the request field names; the WhatsApp field is sent under "whatsapp".
		asyncHttpClient.addParameter("personal_website_url", getWebsiteText());
		asyncHttpClient.addParameter("whatsapp", getWhatsAppText());
		asyncHttpClient.addParameter("facebook_url", getFacebookText());
		asyncHttpClient.addParameter("messenger_url", getMessengerText());

		asyncHttpClient.post(URL_UPDATE_PROFILE, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				try {
					handleResponse(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			private void handleResponse(JSONObject response) throws JSONException {
				Context context = getApplicationContext();

				// "expired" is checked first, so a reply that carries both keys signs out and
				// shows no message.
				if (response.has("expired")) {
					signOut();

					return;
				}

				if (response.has("fail")) {
					Toast.makeText(context, getString(R.string.invalid_data), Toast.LENGTH_LONG).show();
				}
				else {
					// If the reply does not yield a User, nothing is stored and no message
					// appears.
					if (storeUserInformation(response)) {
						Toast.makeText(context, getString(R.string.saved_profile), Toast.LENGTH_LONG).show();
						// Reloads from the copy just stored, so the screen shows the values taken
						// from the reply rather than the typed text.
						updateUI();
					}
				}
			}

			private boolean storeUserInformation(JSONObject response) throws JSONException {
				User user = UserFactory.fromJson(response);

				if (user == null) {
					return false;
				} else {
					UserFactory.setLocal(getApplicationContext(), user);
					return true;
				}
			}
		});
	}

	public void imageViewLogout_onClick(View view) {
		signOut();
	}

	private void googleSignOut() {
		GoogleSignInClient googleSignInClient = GoogleSignInFactory.getInstance(this);
		googleSignInClient.signOut()
			.addOnCompleteListener(this, new OnCompleteListener<Void>() {
				@Override
				public void onComplete(@NonNull Task<Void> task) {
					goToLogin();
				}
			});
	}

	private void facebookSignOut() {
		// Facebook logout happens here before goToLogin. Google sign-out instead waits for its
		// Task to complete before moving on.
		LoginManager.getInstance().logOut();
		goToLogin();
	}

	private void signOut() {
		// Facebook is checked first. If neither session exists, nothing happens and the user stays
		// on this screen.
		if (AccessToken.getCurrentAccessToken() != null) {
			facebookSignOut();
		}
		else if (GoogleSignIn.getLastSignedInAccount(ProfileActivity.this) != null) {
			googleSignOut();
		}
	}

	private void updateUI() {
		User localUser = UserFactory.getLocal(this);

		// With no stored user, the views keep their layout defaults.
		if (localUser == null) {
			return;
		}

		Picasso.get().load(localUser.getPicture()).noFade().into(mCircleImageViewPicture);
		setNameText(localUser.getName());
		setEmailText(localUser.getEmail());
		setWebsiteText(localUser.getPersonalWebsite());
		setWhatsAppText(localUser.getWhatsApp());
		setFacebookText(localUser.getFacebook());
		setMessengerText(localUser.getMessenger());
	}

	private void setNameText(final String name) {
		mTextViewName.setText(name);
	}

	private void setEmailText(final String email) {
		mTextViewEmail.setText(email);
	}

	private String getWebsiteText() {
		return mEditTextWebsite.getText().toString();
	}

	private void setWebsiteText(final String url) {
		mEditTextWebsite.setText(url);
	}

	private String getMessengerText() {
		return mEditTextMessenger.getText().toString();
	}

	private void setMessengerText(final String url) {
		mEditTextMessenger.setText(url);
	}

	private String getWhatsAppText() {
		return mEditTextWhatsApp.getText().toString();
	}

	private void setWhatsAppText(final String url) {
		mEditTextWhatsApp.setText(url);
	}

	private String getFacebookText() {
		return mEditTextFacebook.getText().toString();
	}

	private void setFacebookText(final String url) {
		mEditTextFacebook.setText(url);
	}

	private void goToLogin() {
		Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
		// With CLEAR_TOP, screens above an existing LoginActivity in the task are finished. This
		// activity is not finished here directly.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
