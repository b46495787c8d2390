/*
 * Drives ProfileActivity for users signed in through Host: saving the website and WhatsApp fields,
 * rejecting a malformed website, signing out on a stale session, and logging out of one provider
 * per tap. A last test calls UserFactory directly.
 */
package org.drasanor.drasanor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProfileActivityTest extends Host {

    /**
     * Builds a fresh ProfileActivity for whoever is signed in, fills both fields, presses continue
     * and waits for any toast. The caller checks which toast appeared.
     */
    static ProfileActivity saveLinks(String website, String whatsApp) throws InterruptedException {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.profile_edit_text_website)).setText(website);
        ((EditText) profile.findViewById(R.id.profile_edit_text_whatsapp)).setText(whatsApp);
        profile.findViewById(R.id.profile_button_continue).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return profile;
    }

    /**
     * The next started intent must target LoginActivity with FLAG_ACTIVITY_CLEAR_TOP set, so
     * activities above an existing login screen are closed.
     */
    private static void assertOpensLogin() {
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void profileShowsTheUserAndContinueSavesTheLinks() throws Exception {
        signIn("profile-dan@example.org", "Dan");
        ProfileActivity profile = saveLinks("https://dan.example.org", "3955512");
        assertEquals(profile.getString(R.string.saved_profile), ShadowToast.getTextOfLatestToast());
        assertEquals("Dan", ((TextView) profile.findViewById(R.id.profile_text_name)).getText().toString());
        assertEquals("profile-dan@example.org", ((TextView) profile.findViewById(R.id.profile_text_email)).getText().toString());
        // getLocal returns the stored user, whose links now hold the typed values.
        User user = UserFactory.getLocal(profile);
        assertEquals("https://dan.example.org", user.getPersonalWebsite());
        assertEquals("3955512", user.getWhatsApp());
    }

    @Test
    public void aMalformedLinkShowsInvalidDataAndStoresNothing() throws Exception {
        signIn("profile-eva@example.org", "Eva");
        // A website without a scheme is rejected, and the stored website stays empty.
        ProfileActivity profile = saveLinks("dan.example.org", "");
        assertEquals(profile.getString(R.string.invalid_data), ShadowToast.getTextOfLatestToast());
        assertEquals("", UserFactory.getLocal(profile).getPersonalWebsite());
    }

    @Test
    public void aStaleSessionSignsOutAndReturnsToLogin() throws Exception {
        User user = signIn("profile-fay@example.org", "Fay");
        expireSession(user);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.profile_button_continue).performClick();
        // Continue on an expired session ends with the Google account cleared and login opened.
        waitFor(() -> GoogleSignIn.getLastSignedInAccount(profile) == null);
        assertOpensLogin();
    }

    @Test
    public void logoutSignsOutOfFacebookFirstThenOfGoogle() throws Exception {
        signIn("profile-gil@example.org", "Gil");
        // Adds a Facebook sign-in on top of the Google one; login finishing shows it went through.
        // forgetStarted then drops the intents queued so far, so assertOpensLogin sees only the
        // profile's.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button_facebook).performClick();
        answer(login, Activity.RESULT_OK, account("profile-gil@example.org", "Gil"));
        waitFor(login::isFinishing);
        forgetStarted();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        profile.findViewById(R.id.profile_image_logout).performClick();
        // The first tap clears only the Facebook token and leaves Google signed in.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNotNull(GoogleSignIn.getLastSignedInAccount(profile));
        assertOpensLogin();
        profile.findViewById(R.id.profile_image_logout).performClick();
        // With no Facebook token left, the second tap signs out of Google.
        assertNull(GoogleSignIn.getLastSignedInAccount(profile));
        assertOpensLogin();
    }

    @Test
    public void userFactoryTakesOnlyACompleteUserAndStoresIt() throws Exception {
        JSONObject json = new JSONObject("{\"id\":4,\"email\":\"e\",\"picture\":\"https://p/s96-c/photo.jpg\",\"name\":\"n\","
                + "\"personal_website\":\"w\",\"whatsapp\":\"1\",\"facebook\":\"f\",\"messenger\":\"m\",\"remember_token\":\"r\"}");
        User user = UserFactory.fromJson(json);
        assertEquals("https://p/s400-c/photo.jpg", user.getPicture());
        // Nothing is stored for the application until setLocal is called.
        assertNull(UserFactory.getLocal(RuntimeEnvironment.getApplication()));
        UserFactory.setLocal(RuntimeEnvironment.getApplication(), user);
        assertEquals("r", UserFactory.getLocal(RuntimeEnvironment.getApplication()).getRememberToken());
        // Removing one field makes fromJson return null rather than a partial user.
        json.remove("messenger");
        assertNull(UserFactory.fromJson(json));
    }
}
