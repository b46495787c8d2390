/*
 * Turns a click on an EditText into a date dialog followed by a time dialog, then writes the
 * chosen moment into the field as year-month-day hour:minute:00. setup attaches the click
 * listener. onDateSet stores the date and opens the time dialog. onTimeSet joins the stored date
 * with the chosen time. The fields therefore carry state from the first dialog to the second.
 */
package org.drasanor.drasanor;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePicker implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private EditText mEditText;

    /**
     * Read only at construction and never changed, so each dialog opens preset to that moment
     * rather than to the last pick.
     */
    private Calendar mCalendar;

    private int mYear, mMonth, mDay, mHour, mMinute;

    public DateTimePicker(EditText editText) {
        mEditText = editText;
        mCalendar = Calendar.getInstance();
    }

    public void setup() {
        mEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View editText) {
                mYear = mCalendar.get(Calendar.YEAR);
                mMonth = mCalendar.get(Calendar.MONTH);
                mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(editText.getContext(),
                        DateTimePicker.this,
                        mYear,
                        mMonth,
                        mDay);
                datePickerDialog.show();
            }

        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        mYear = year;
        // Shifted so the text shows months 1 to 12, while the date dialog in onClick is seeded
        // straight from Calendar, which counts 0 to 11; for example, a picked month of 0 is
        // written as 01.
        mMonth = (month + 1); // month: (0 - 11)
        mDay = dayOfMonth;

        Context context = view.getContext();

        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                DateTimePicker.this,
                mHour,
                mMinute,
                DateFormat.is24HourFormat(context));
        timePickerDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mHour = hourOfDay;
        mMinute = minute;

        String datetime = mYear
                + "-" + withLeadingZeros(mMonth)
                + "-" + withLeadingZeros(mDay)
                + " " + withLeadingZeros(mHour)
                + ":" + withLeadingZeros(mMinute)
                + ":00";

        mEditText.setText(datetime);
    }

    /**
     * Pads to two digits using English-locale digits: 7 becomes 07 and 12 stays 12, so hour 9 and
     * minute 5 end as 09:05:00.
     */
    private String withLeadingZeros(int time) {
        return String.format(Locale.ENGLISH, "%02d", time);
    }

}
