/*
 * Signs up three users through Host and gives only Bea a website and a WhatsApp number with
 * ProfileActivityTest.saveLinks. It then opens PeopleActivity signed in as Ana and checks the
 * list's filter, order and link icons, the dialog a tap opens and the intent its WhatsApp item
 * starts.
 */
package org.drasanor.drasanor;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PeopleActivityTest extends Host {

    /**
     * Gives one character per link icon, in the order website, WhatsApp, Messenger, Facebook, with
     * "+" when visible; "++--" means website and WhatsApp only.
     */
    private static String icons(View row) {
        String icons = "";
        for (int id : new int[]{R.id.item_contact_image_link, R.id.item_contact_image_whatsapp,
                R.id.item_contact_image_messenger, R.id.item_contact_image_facebook}) {
            icons += row.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
        }
        return icons;
    }

    @Test
    public void contactsAreSortedWithTheirLinksAndATapOpensOne() throws Exception {
        signIn("people-carl@example.org", "carl");
        signIn("people-bea@example.org", "Bea");
        // Acts on Bea, the user signed in at that moment.
        ProfileActivityTest.saveLinks("https://bea.example.org", "3912345");
        signIn("people-ana@example.org", "Ana");

        PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class).setup().get();
        waitFor(() -> people.findViewById(R.id.people_progress_bar_load).getVisibility() == View.GONE);
        RecyclerView contacts = people.findViewById(R.id.people_recycler_contact);
        ((EditText) people.findViewById(R.id.people_edit_text_filter)).setText("PEOPLE-");
        // "PEOPLE-" can match only through the lower-case emails, so the filter ignores case. Ana,
        // the signed-in user, is left out of the two rows.
        waitFor(() -> contacts.getChildCount() == 2);
        View bea = contacts.getChildAt(0);
        View carl = contacts.getChildAt(1);
        assertEquals("Bea", ((TextView) bea.findViewById(R.id.item_contact_text_name)).getText().toString());
        assertEquals("carl", ((TextView) carl.findViewById(R.id.item_contact_text_name)).getText().toString());
        assertEquals("++--", icons(bea));
        assertEquals("----", icons(carl));

        carl.performClick();
        // carl has no links, so tapping him opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        bea.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bea", shadowOf(dialog).getTitle().toString());
        // Only the links Bea has are offered, website first.
        assertEquals(Arrays.asList(people.getString(R.string.visit_website), people.getString(R.string.send_whatsapp)),
                Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        Intent whatsApp = nextStarted();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("https://wa.me/3912345", whatsApp.getDataString());

        ((EditText) people.findViewById(R.id.people_edit_text_filter)).setText("cArL");
        // Checked without waiting, because the adapter's count follows the new text within
        // setText; "cArL" again matches regardless of case.
        assertEquals(1, contacts.getAdapter().getItemCount());
    }
}
