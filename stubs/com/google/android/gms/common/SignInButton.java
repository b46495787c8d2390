/*
 * Stand-in for Google Play services' sign-in button: a frame whose first child is its label.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {

    /**
     * The SDK's button also has size and colour-scheme setters, which this one lacks.
     */
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        TextView label = new TextView(context);
        label.setText("Sign in with Google");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 24, 0, 24);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
