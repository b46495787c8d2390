/*
 * Walks the first-run language screen: checks rows, continues, then reads the languageFlags
 * preferences, the started LoginActivity and the finishing state. It then starts the screen again
 * to see it skip to login.
 */
package org.drasanor.drasanor;

import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WelcomeActivityTest extends Host {

    @Test
    public void continueSavesTheCheckedLanguagesAndALaterStartGoesStraightToLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ListView languages = welcome.findViewById(R.id.welcome_list_language);
        assertEquals(3, languages.getChildCount());
        // Rows 0 and 2 are checked: en and pt.
        languages.getChildAt(0).performClick();
        languages.getChildAt(2).performClick();
        // The list recycles the first row for the second language, as it does when scrolled.
        languages.getAdapter().getView(1, languages.getChildAt(0), languages);
        welcome.findViewById(R.id.welcome_button_continue).performClick();

        SharedPreferences flags = welcome.getSharedPreferences("languageFlags", 0);
        assertTrue(flags.getBoolean("en", false));
        // it stays false after row 0's view was rebound to position 1, so checks follow positions,
        // not recycled views. Each default is the opposite of the expected value, so a missing key
        // fails.
        assertFalse(flags.getBoolean("it", true));
        assertTrue(flags.getBoolean("pt", false));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With flags saved, the new screen finishes at once and opens login.
        assertTrue(later.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
