/*
 * An AppCompat text field that attaches a DateTimePicker to itself from each of its constructors,
 * so a tap opens the date and time dialogs and their result is written into this same field.
 */
package org.drasanor.drasanor;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class DateTimePickerView extends AppCompatEditText {

    public DateTimePickerView(Context context) {
        super(context);
        setup();
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public DateTimePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    void setup() {
        DateTimePicker dateTimePicker = new DateTimePicker(this);
        dateTimePicker.setup();
    }

}
