/*
 * Lets a first-time user tick which of three languages (en, it, pt) to follow, then moves on to
 * LoginActivity. The choices are kept as booleans in the "languageFlags" preferences, and once all
 * three keys exist the screen skips straight to login. The checkable items are shared with
 * WelcomeViewAdapter, which changes their checked state as boxes are toggled, so saveLanguageFlags
 * reads the latest choices.
 */
package org.drasanor.drasanor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class WelcomeActivity extends AppCompatActivity {

    private ArrayList<LanguageCheckableItem> mLanguageCheckableItemList;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mSharedPreferences = getSharedPreferences("languageFlags", Context.MODE_PRIVATE);

        // If the language flags are already saved, don't show the welcome screen.
        if (mSharedPreferences.contains("en") && mSharedPreferences.contains("it") &&
                mSharedPreferences.contains("pt")) {
            goToLogin();
            return;
        }

        Resources resources = getResources();
        mLanguageCheckableItemList = new ArrayList<>();
        mLanguageCheckableItemList.add(new LanguageCheckableItem(resources.getString(R.string.en),
                "en", false));
        mLanguageCheckableItemList.add(new LanguageCheckableItem(resources.getString(R.string.it),
                "it", false));
        mLanguageCheckableItemList.add(new LanguageCheckableItem(resources.getString(R.string.pt),
                "pt", false));

        final ListView listViewLanguage = findViewById(R.id.welcome_list_language);
        listViewLanguage.setAdapter(new WelcomeViewAdapter(this, mLanguageCheckableItemList));
    }

    public void buttonContinue_onClick(View view) {
        saveLanguageFlags();
        goToLogin();
    }

    private void saveLanguageFlags() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        for (LanguageCheckableItem item : mLanguageCheckableItemList) {
            // Each item's code is its key, which matches the keys tested in onCreate.
            editor.putBoolean(item.getCode(), item.isChecked());
        }
        editor.apply();
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // finish removes this screen from the back stack, so pressing back on the login screen
        // does not return here.
        finish();
    }
}
