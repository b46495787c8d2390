/*
 * Runs the event screens end to end against the local server that Host starts. The tests submit an
 * event through the form, find it in the filtered list, open its posts and send one; they also
 * cover the error replies to a submit and how often the post screen shows an interstitial ad.
 * fillForm, submit and startEvents are the steps the tests combine, and each one waits through
 * Host.waitFor instead of returning at once, because replies only arrive while the main looper is
 * being idled.
 */
package org.drasanor.drasanor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventActivityTest extends Host {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills every field of a new submit form. The thumbnail comes from a picked content URI whose
     * bytes are the PNG under stubs/server/feeds, and From and To run on 1 June 2027 from 18:00 to
     * 22:30, since month 5 is June. An empty title is passed through unchanged, and the
     * invalid-data test relies on that.
     */
    private static SubmitEventActivity fillForm(String title) throws Exception {
        SubmitEventActivity submit = Robolectric.buildActivity(SubmitEventActivity.class).setup().get();
        submit.findViewById(R.id.submit_event_image_thumbnail).performClick();
        Intent picker = shadowOf(submit).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/1");
        // Registering the stream makes reading the returned URI yield real image bytes rather than
        // nothing.
        shadowOf(submit.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(
                Files.readAllBytes(new File("stubs/server/feeds/thumbnail.png").toPath())));
        answer(submit, Activity.RESULT_OK, new Intent().setData(picture));
        type(submit, R.id.submit_event_edit_text_title, title);
        type(submit, R.id.submit_event_edit_text_description, "Tasting by the river");
        DateTimePickerViewTest.pick(submit.findViewById(R.id.submit_event_edit_text_from), 2027, 5, 1, 18, 0);
        DateTimePickerViewTest.pick(submit.findViewById(R.id.submit_event_edit_text_to), 2027, 5, 1, 22, 30);
        return submit;
    }

    /**
     * Returns the first toast shown after tapping continue. Callers reset ShadowToast before a
     * second submit, because otherwise the earlier toast would satisfy the wait at once.
     */
    private static String submit(SubmitEventActivity submit) throws Exception {
        submit.findViewById(R.id.submit_event_button_continue).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The list counts as loaded once its progress bar is gone.
     */
    private static EventActivity startEvents() throws Exception {
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        waitFor(() -> events.findViewById(R.id.event_progress_bar_load).getVisibility() == View.GONE);
        return events;
    }

    @Test
    public void aSubmittedEventIsListedAndOpensItsPostsWhereSendAddsOne() throws Exception {
        signIn("events-hal@example.org", "Hal");
        SubmitEventActivity submit = fillForm("Riverside Tasting");
        assertEquals(View.GONE, submit.findViewById(R.id.submit_event_image_thumbnail_picture).getVisibility());
        assertEquals(View.GONE, submit.findViewById(R.id.submit_event_text_thumbnail_hint).getVisibility());
        assertEquals(submit.getString(R.string.submit_success), submit(submit));
        // A successful submit clears the form: the title is empty again and the thumbnail hint is
        // shown again.
        assertEquals("", text(submit.getWindow().getDecorView(), R.id.submit_event_edit_text_title));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.submit_event_text_thumbnail_hint).getVisibility());

        EventActivity events = startEvents();
        events.findViewById(R.id.event_button_create).performClick();
        // The create button only starts SubmitEventActivity. Taking that intent off the queue here
        // means the later nextStarted returns the post screen opened by tapping the event.
        assertEquals(SubmitEventActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The filter ignores case, so this mixed-case text still matches the single event titled
        // Riverside Tasting.
        type(events, R.id.event_edit_text_filter, "riverside TASTING");
        RecyclerView list = events.findViewById(R.id.event_recycler);
        waitFor(() -> list.getChildCount() == 1);
        View event = list.getChildAt(0);
        // The dates come back in the same padded form the picker wrote, joined here with spaces in
        // display order.
        assertEquals("Riverside Tasting 2027-06-01 18:00:00 2027-06-01 22:30:00 Tasting by the river Hal",
                String.join(" ", text(event, R.id.item_event_text_title), text(event, R.id.item_event_text_from),
                        text(event, R.id.item_event_text_to), text(event, R.id.item_event_text_description),
                        text(event, R.id.item_event_text_author)));
        event.performClick();

        EventPostActivity posts = Robolectric.buildActivity(EventPostActivity.class, nextStarted()).setup().get();
        waitFor(() -> posts.findViewById(R.id.event_post_progress_bar_load).getVisibility() == View.GONE);
        type(posts, R.id.event_post_edit_text_message, "See you there");
        posts.findViewById(R.id.event_post_button_send).performClick();
        RecyclerView postList = posts.findViewById(R.id.event_post_recycler);
        waitFor(() -> postList.getChildCount() == 1);
        // A sent post appears in the list at once with the signed-in user as its author, and the
        // message box is cleared afterwards.
        assertEquals("Hal: See you there", text(postList.getChildAt(0), R.id.item_event_post_author) + ": "
                + text(postList.getChildAt(0), R.id.item_event_post_body));
        // The test does not fix the publication date, so only its leading century digits are
        // checked.
        assertTrue(text(postList.getChildAt(0), R.id.item_event_post_pub_date).startsWith("20"));
        assertEquals("", text(posts.getWindow().getDecorView(), R.id.event_post_edit_text_message));

        // The reset makes the wait below see only the toast caused by sending an empty message.
        ShadowToast.reset();
        posts.findViewById(R.id.event_post_button_send).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(posts.getString(R.string.invalid_data), ShadowToast.getTextOfLatestToast());
        posts.findViewById(R.id.event_post_image_back).performClick();
        assertTrue(posts.isFinishing());
    }

    @Test
    public void aMissingFieldShowsInvalidDataAStaleSessionShowsExpiredAndAnErrorStatusEndsLoading() throws Exception {
        User user = signIn("events-ida@example.org", "Ida");
        SubmitEventActivity submit = fillForm("");
        assertEquals(submit.getString(R.string.invalid_data), submit(submit));

        // From here on, the stored remember token is one the server rejects, so the next submit
        // gets session_expired.
        expireSession(user);
        ShadowToast.reset();
        assertEquals(submit.getString(R.string.session_expired), submit(fillForm("Stale")));

        // The test relies on the URL being taken while the form is built. Moving the property only
        // around fillForm is therefore enough for this form's submit to reach the moved path, and
        // finally restores it even if building fails.
        System.setProperty("drasanor.url", URL + "/moved");
        SubmitEventActivity moved;
        try {
            moved = fillForm("Moved");
        } finally {
            System.setProperty("drasanor.url", URL);
        }
        moved.findViewById(R.id.submit_event_button_continue).performClick();
        // Loading counts as finished once the continue button is enabled again; the hidden
        // progress bar confirms it.
        waitFor(() -> moved.findViewById(R.id.submit_event_button_continue).isEnabled());
        assertEquals(View.GONE, moved.findViewById(R.id.submit_event_progress_bar_load).getVisibility());
    }

    @Test
    public void everyFifthOpeningOfPostsShowsAnInterstitial() throws Exception {
        // After each opening, appends how many InterstitialAd log lines exist so far, giving one
        // digit per opening, for example 0000111112.
        String shows = "";
        for (int i = 1; i <= 10; i++) {
            Robolectric.buildActivity(EventPostActivity.class, new Intent().putExtra("eventId", 1)).setup();
            settle();
            shows += ShadowLog.getLogsForTag("InterstitialAd").size();
        }
        // The pattern needs a run of 0s, then exactly five 1s starting before the fifth opening,
        // then a 2 by the tenth. The string 0000111112 passes, which means one ad for every five
        // openings.
        assertTrue(shows, shows.matches("0*1{5}2*") && shows.indexOf('1') < 5 && shows.endsWith("2"));
    }
}
