/*
 * Covers the ways into the app through LoginActivity: Google and Facebook sign-in, cancels and
 * errors, silent sign-in on a later start, and the HTTPS rule for older Android versions. The last
 * test takes the private response handler by reflection and feeds it JSON directly, to check which
 * key wins when a reply carries several.
 */
package org.drasanor.drasanor;

import android.app.Activity;
import android.os.Build;

import com.facebook.AccessToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Date;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends Host {

    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * A successful sign-in both finishes login and starts MainActivity; nextStarted takes that
     * start off the queue.
     */
    private static void assertOpensMain(LoginActivity login) throws InterruptedException {
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void googleSignInStoresTheUserAndOpensMainAndALaterStartSignsInSilently() throws Exception {
        LoginActivity login = start();
        login.findViewById(R.id.login_button_google).performClick();
        answer(login, Activity.RESULT_OK, account("ana@example.org", "Ana"));
        assertOpensMain(login);
        User user = UserFactory.getLocal(login);
        assertEquals("ana@example.org", user.getEmail());
        assertEquals("Ana", user.getName());

        // A second LoginActivity, started with the user already stored, opens main without any
        // tap. The unchanged id shows the stored user was kept.
        assertOpensMain(start());
        assertEquals(user.getId(), UserFactory.getLocal(login).getId());
    }

    @Test
    public void olderAndroidVersionsAlsoSignInOverHttps() {
        int sdk = Build.VERSION.SDK_INT;
        // Clearing the property makes getUrl build its own address, and forcing SDK_INT to M
        // exercises an older version. Both are put back in finally so later tests keep using the
        // local server.
        System.clearProperty("drasanor.url");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            assertTrue(DrasaNor.getUrl("/app/authenticate/google").startsWith("https://"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            System.setProperty("drasanor.url", URL);
        }
    }

    @Test
    public void googleSignInWithNoAccountChosenStaysOnLogin() throws Exception {
        LoginActivity login = start();
        login.findViewById(R.id.login_button_google).performClick();
        answer(login, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
        assertNull(UserFactory.getLocal(login));
    }

    @Test
    public void facebookSignInStoresTheUserAndALiveTokenIsSentAgainOnStart() throws Exception {
        LoginActivity login = start();
        login.findViewById(R.id.login_button_facebook).performClick();
        answer(login, Activity.RESULT_OK, account("bruno@example.org", "Bruno"));
        assertOpensMain(login);
        assertEquals("Bruno", UserFactory.getLocal(login).getName());

        assertOpensMain(start());
    }

    @Test
    public void facebookCancelStaysAndAnErrorShowsUnexpectedError() throws Exception {
        LoginActivity login = start();
        login.findViewById(R.id.login_button_facebook).performClick();
        answer(login, Activity.RESULT_CANCELED, null);
        // A cancel shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_button_facebook).performClick();
        // RESULT_OK with no data is handled as an error: a toast is shown, login does not finish,
        // and no Facebook token is left set.
        answer(login, Activity.RESULT_OK, null);
        assertEquals(login.getString(R.string.unexpected_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aTokenTheServerCannotReadShowsInvalidData() throws Exception {
        // The token is still valid for a minute, so start sends it. The server cannot read it and
        // answers with invalid_data.
        AccessToken.setCurrentAccessToken(new AccessToken("not a token", new Date(System.currentTimeMillis() + 60000)));
        LoginActivity login = start();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.invalid_data), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anExpiredFacebookTokenIsNotSentOnStart() throws Exception {
        // The token expired 1 ms ago, so start must not send it; settle gives any reply time to
        // arrive, and none may show a toast.
        AccessToken.setCurrentAccessToken(new AccessToken("not a token", new Date(System.currentTimeMillis() - 1)));
        LoginActivity login = start();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void serverRepliesAreReadErrorKeysFirst() throws Exception {
        LoginActivity login = start();
        // The lookup depends on the private field name responseHandler; renaming that field in
        // LoginActivity makes getDeclaredField throw NoSuchFieldException.
        Field field = LoginActivity.class.getDeclaredField("responseHandler");
        field.setAccessible(true);
        JsonHttpResponseHandler handler = (JsonHttpResponseHandler) field.get(login);

        // Each of the first two replies also carries fail, so the expected toasts show that
        // expired and invalid_data are checked before fail. A reply with fail alone shows the
        // server's own text.
        handler.onSuccess(200, new Header[0], new JSONObject("{\"expired\":1,\"fail\":\"x\"}"));
        assertEquals(login.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        handler.onSuccess(200, new Header[0], new JSONObject("{\"invalid_data\":1,\"fail\":\"x\"}"));
        assertEquals(login.getString(R.string.invalid_data), ShadowToast.getTextOfLatestToast());
        handler.onSuccess(200, new Header[0], new JSONObject("{\"fail\":\"Server busy\"}"));
        assertEquals("Server busy", ShadowToast.getTextOfLatestToast());
        // A reply with only id and email neither stores a user nor finishes login.
        handler.onSuccess(200, new Header[0], new JSONObject("{\"id\":3,\"email\":\"c@example.org\"}"));
        assertNull(UserFactory.getLocal(login));
        assertFalse(login.isFinishing());
    }
}
