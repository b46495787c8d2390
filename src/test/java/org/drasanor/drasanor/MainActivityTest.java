/*
 * Checks the news side of the app against feeds rewritten before each test: choosing languages on
 * the welcome screen, the merged flip pages, opening an article and the top-bar screens, search by
 * text and category, a feed that fails, and a screen destroyed while its load waits. There is one
 * feed file per language (en.xml, it.xml and pt.xml). Each item's unix value sets its place in the
 * merged order, and its link and pubDate are built from that value.
 */
package org.drasanor.drasanor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends Host {

    /**
     * Builds one RSS item whose link, pubDate and description all come from the title and unix
     * values. For example, item("Hops", "100", …) links to URL/files/100.html and shows Day 100.
     */
    static String item(String title, String unix, String categories) {
        return "<item><link>" + URL + "/files/" + unix + ".html</link>" + categories + "<thumbnail>" + URL
                + "/files/thumbnail.png</thumbnail><title>" + title + "</title><description>About "
                + title + "</description><unix>" + unix + "</unix><pubDate>Day " + unix + "</pubDate></item>";
    }

    @Before
    public void writeFeeds() throws Exception {
        Files.copy(new File("stubs/server/feeds/thumbnail.png").toPath(), new File(FEEDS, "thumbnail.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        writeFeed("en.xml", item("Harvest", "300", "<category>Gastronomy</category><category>Wine</category>") + item("Hops", "100", "<category>Beer</category>"));
        // The title is escaped twice. XML parsing yields <b>Vino</b> &amp; co, and the page is
        // expected to show Vino & co, so the app has to drop the tags and decode the entity once
        // more.
        writeFeed("it.xml", item("&lt;b&gt;Vino&lt;/b&gt; &amp;amp; co", "200", "<category>Bollicine</category><category>Vino</category>"));
        writeFeed("pt.xml", item("Vinho", "400", "<category>Vinho</category>"));
    }

    /**
     * Checks the languages at the given places of the welcome list and continues, then starts
     * MainActivity and waits for its pages.
     */
    static View startFeed(int... languages) throws InterruptedException {
        // Positions are rows of the welcome list. The tests rely on 0, 1 and 2 being the English,
        // Italian and Portuguese feeds, as the other tests show: 0 and 1 give Harvest and Vino,
        // and 1 and 2 give Vinho.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ListView list = welcome.findViewById(R.id.welcome_list_language);
        for (int language : languages) {
            list.getChildAt(language).performClick();
        }
        welcome.findViewById(R.id.welcome_button_continue).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The flip controller replaces the content only once the pages exist. nextStarted then
        // drops the start queued by the steps above, so later checks see only new starts.
        waitFor(() -> content.getChildAt(0) instanceof FlipViewController);
        nextStarted();
        return content.getChildAt(0);
    }

    static String title(View flip) {
        TextView title = flip.findViewById(R.id.main_article_text_title);
        // Returns null when the page has no title view; this is how the no-language test sees that
        // no page exists.
        return title == null ? null : title.getText().toString();
    }

    static void swipe(View view, float fromY, float toY) {
        // A down, move and up with y falling, as in 500 to 100, flips to the next page; y rising
        // flips back.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static void assertOpens(Activity main, View flip, int id, Class<?> screen, int enterAnimation) {
        flip.findViewById(id).performClick();
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
        assertEquals(enterAnimation, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void checkedFeedsMergeNewestFirstOnePageEachAndASwipeFlips() throws Exception {
        View flip = startFeed(0, 1);
        Activity main = (Activity) flip.getContext();
        // The order is Harvest (300), Vino & co (200), Hops (100): items from all checked feeds
        // are merged by unix, largest first.
        assertEquals("Harvest", title(flip));
        assertEquals("Day 300", ((TextView) flip.findViewById(R.id.main_article_text_pub_date)).getText().toString());
        swipe(flip, 500, 100);
        assertEquals("Vino & co", title(flip));
        assertEquals("About Vino & co", ((TextView) flip.findViewById(R.id.main_article_text_description)).getText().toString());
        swipe(flip, 500, 100);
        assertEquals("Hops", title(flip));
        swipe(flip, 500, 100);
        // A swipe past the last page stays on Hops.
        assertEquals("Hops", title(flip));
        swipe(flip, 100, 500);
        assertEquals("Vino & co", title(flip));

        flip.findViewById(R.id.main_view_article).performClick();
        Intent web = nextStarted();
        // The current page is the Italian item, so its link is the 200 file.
        assertEquals(URL + "/files/200.html", web.getStringExtra("url"));
        WebView page = (WebView) Robolectric.buildActivity(WebActivity.class, web).setup().get()
                .<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals(URL + "/files/200.html", shadowOf(page).getLastLoadedUrl());

        assertOpens(main, flip, R.id.main_top_bar_image_search, SearchActivity.class, R.anim.slide_in_top);
        // Opening search leaves the merged list of three articles in DrasaNor.
        assertEquals(3, DrasaNor.getArticleList().size());
        assertOpens(main, flip, R.id.main_top_bar_image_people, PeopleActivity.class, R.anim.slide_in_top);
        assertOpens(main, flip, R.id.main_top_bar_image_profile, ProfileActivity.class, R.anim.slide_in_top);
        assertOpens(main, flip, R.id.main_nav_text_events, EventActivity.class, R.anim.slide_in_left);
    }

    @Test
    public void searchFiltersByTextIgnoringCaseAndByCategoryInTheFixedOrder() throws Exception {
        View flip = startFeed(0, 1);
        flip.findViewById(R.id.main_top_bar_image_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted()).setup().get();
        RecyclerView cards = search.findViewById(R.id.search_recycler_article);
        EditText filter = search.findViewById(R.id.search_edit_text_filter);
        ViewGroup categories = search.findViewById(R.id.search_linear_layout_category);
        String order = "";
        for (int i = 0; i < categories.getChildCount(); i++) {
            order += ((TextView) categories.getChildAt(i)).getText() + " ";
        }
        // The categories follow All in a fixed order, not in feed order and not alphabetically.
        assertEquals("All Wine Gastronomy Beer Vino Bollicine ", order);

        // ABOUT H matches the descriptions About Harvest and About Hops regardless of case; vino
        // matches only the Italian item.
        filter.setText("ABOUT H");
        assertEquals(2, cards.getAdapter().getItemCount());
        filter.setText("vino");
        assertEquals(1, cards.getAdapter().getItemCount());
        filter.setText("");
        TextView all = (TextView) categories.getChildAt(0);
        TextView beer = (TextView) categories.getChildAt(3);
        int selected = all.getCurrentTextColor();
        // Selecting Beer keeps only Hops and gives Beer the colour All had. Tapping All then
        // brings back all three articles and takes the colour back.
        beer.performClick();
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals(selected, beer.getCurrentTextColor());
        assertNotEquals(selected, all.getCurrentTextColor());
        all.performClick();
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals(selected, all.getCurrentTextColor());
        assertNotEquals(selected, beer.getCurrentTextColor());

        waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        // The first card is Harvest, the newest, so its link is the 300 file.
        assertEquals(URL + "/files/300.html", nextStarted().getStringExtra("url"));

        // Restarted after the app's process was gone, search has no articles and All still works.
        DrasaNor.setArticleList(null);
        SearchActivity restored = Robolectric.buildActivity(SearchActivity.class).setup().get();
        restored.findViewById(R.id.search_category_text_all).performClick();
        // With no article list, All shows zero cards and does not throw.
        assertEquals(0, restored.<RecyclerView>findViewById(R.id.search_recycler_article).getAdapter().getItemCount());
    }

    @Test
    public void aFeedThatFailsLeavesTheOthers() throws Exception {
        // it.xml is cut off mid-item and en.xml is deleted, so only pt.xml yields a page, and a
        // swipe has nowhere to go.
        writeFeed("it.xml", "<item><title>broken");
        new File(FEEDS, "en.xml").delete();
        View flip = startFeed(1, 2);
        assertEquals("Vinho", title(flip));
        swipe(flip, 500, 100);
        assertEquals("Vinho", title(flip));
    }

    @Test
    public void noLanguageCheckedGivesNoPages() throws Exception {
        assertNull(title(startFeed()));
    }

    @Test
    public void aScreenLeftAndCollectedWhileItsFeedsWaitIsNotBuilt() throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // An earlier screen's task still loads, so this screen's task waits behind it.
            Semaphore earlierTask = new Semaphore(0);
            // SERIAL_EXECUTOR runs one task at a time, so this blocked task holds MainActivity's
            // load back until it is released below.
            AsyncTask.SERIAL_EXECUTOR.execute(earlierTask::acquireUninterruptibly);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            WeakReference<MainActivity> main = new WeakReference<>(controller.get());
            controller.pause().stop().destroy();
            // Dropping the controller leaves only the weak reference, so the loop below can see
            // the activity being collected.
            controller = null;
            // Tries up to 100 collections, 10 ms apart; the assert fails the test if the activity
            // is still reachable.
            for (int i = 0; i < 100 && main.get() != null; i++) {
                System.gc();
                Thread.sleep(10);
            }
            assertNull(main.get());
            // Only now can the queued load run, after its screen is gone. An exception thrown on
            // its thread would land in crash through the handler set above.
            earlierTask.release();
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash.get());
    }
}
