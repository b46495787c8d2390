/*
 * Drives a form field's date-then-time picker the way a user would and checks the text it leaves
 * in the field. The pick helper is also used by EventActivityTest to fill the From and To fields.
 */
package org.drasanor.drasanor;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DateTimePickerViewTest extends Host {

    /**
     * Taps the field and answers its date dialog, then its time dialog.
     */
    static void pick(EditText field, int year, int month, int day, int hour, int minute) {
        field.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date dialog's answer run, and that is what opens the
        // time dialog; without it, getLatestDialog would still return the date dialog and the cast
        // below would fail.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapAsksTheDateThenTheTimeAndWritesThemPadded() {
        SubmitEventActivity submit = Robolectric.buildActivity(SubmitEventActivity.class).setup().get();
        EditText from = submit.findViewById(R.id.submit_event_edit_text_from);
        // The month is zero-based as in DatePickerDialog, so 2 becomes 03 in the text. The time
        // 7:04 is padded to 07:04, and the seconds are always written as :00.
        pick(from, 2027, 2, 5, 7, 4);
        assertEquals("2027-03-05 07:04:00", from.getText().toString());
    }
}
