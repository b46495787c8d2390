/*
 * Gives every Robolectric test the same setup. A local feed server is started once per JVM on a
 * temporary folder, and its URL goes into the drasanor.url property. Both sign-in providers are
 * logged out before each test, and there are helpers that act as the user. Most helpers drive the
 * main looper by hand, so server replies only reach the activities while waitFor or settle runs.
 */
package org.drasanor.drasanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in (started once, the app pointed at it before any of its
 * classes load), no provider signed in at the start of a test, and the host's parts of sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    static final File FEEDS;
    static final String URL;

    static {
        // The static block runs once, when the first subclass loads. The URL that start returns is
        // the base for every feed link, picture link and app request in the tests.
        try {
            FEEDS = Files.createTempDirectory("drasanor-feeds").toFile();
            URL = server.Server.start(0, FEEDS);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("drasanor.url", URL);
    }

    @Before
    public void startSignedOut() {
        signOut();
    }

    static void signOut() {
        LoginManager.getInstance().logOut();
        GoogleSignInFactory.getInstance(null).signOut();
    }

    /**
     * Stores the user with a remember token that the server no longer knows.
     */
    static void expireSession(User user) {
        UserFactory.setLocal(RuntimeEnvironment.getApplication(), new User(user.getId(), user.getEmail(),
                user.getPicture(), user.getName(), "", "", "", "", "stale"));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times; each round idles the looper by 10 ms of its clock and sleeps 10
        // ms of real time, giving about 5 seconds in all. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lets a reply that may still come arrive, for the tests that check that nothing happens.
     */
    static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void writeFeed(String name, String items) throws IOException {
        // Wraps the given items in a minimal RSS channel. The items are written exactly as given,
        // so a test can write broken XML on purpose.
        Files.write(new File(FEEDS, name).toPath(), ("<rss><channel><title>DrasaNor</title>" + items
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lets late replies arrive, then drops the screens started so far.
     */
    static void forgetStarted() throws InterruptedException {
        settle();
        // Clearing the queue makes the next nextStarted return a screen started by the test
        // itself, not one left over from sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent account(String email, String name) {
        // The picture URL is built from the name, so Hal gives URL/files/Hal.png.
        return new Intent().putExtra("email", email).putExtra("name", name)
                .putExtra("picture", URL + "/files/" + name + ".png");
    }

    /**
     * Answers the sign-in screen that the activity started for a result.
     */
    static void answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the next pending start-for-result, so calls to answer must follow the order in
        // which the activity made its requests.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, resultCode, data);
    }

    /**
     * Signs out, then in with Google through LoginActivity, as a user does, and returns the stored user.
     */
    static User signIn(String email, String name) throws InterruptedException {
        signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button_google).performClick();
        answer(login, Activity.RESULT_OK, account(email, name));
        // Login finishes only after the sign-in reply has been handled, so waiting on isFinishing
        // also waits for that round trip.
        waitFor(login::isFinishing);
        forgetStarted();
        return UserFactory.getLocal(login);
    }
}
