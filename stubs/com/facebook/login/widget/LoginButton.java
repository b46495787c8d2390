/*
 * Stand-in for the Facebook SDK's login button (a sign-in service, not rebuilt here): a tap starts
 * the login for a result from its activity, asking for the read permissions it was given.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

    private String[] mPermissions = new String[0];

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Continue with Facebook");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF3B5998);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a bare intent for whoever answers its action, while the SDK opens its own
                // login screen or the Facebook app through LoginManager.
                Intent intent = new Intent(ACTION_LOGIN).putExtra("permissions", mPermissions);
                ((Activity) getContext()).startActivityForResult(intent, CallbackManager.LOGIN_REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        mPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}
