/*
 * Runs the app once, without assertions. It starts server.Server on port 8080 over
 * stubs/server/feeds, publishes the returned address as drasanor.url, builds the activity that the
 * manifest's launcher intent names and prints the text of its window depth-first.
 */
package org.drasanor.drasanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The app's start under Robolectric: brings up the server stand-in, points the app at it, starts
 * the manifest's launcher activity under the manifest's application and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DrasaNor.class)
public class Start {

    @Test
    public void start() throws Exception {
        System.setProperty("drasanor.url", server.Server.start(8080, new File("stubs/server/feeds")));
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher names a class that is not an
        // Activity.
        Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launcher intent gives the activity the same intent that a home-screen launch
        // would.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        System.out.println("App at " + System.getProperty("drasanor.url") + ", showing " + activityClass.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // CheckBox is tested first because it is itself a TextView. Buttons print through the
        // TextView branch, and views of other kinds, such as images, print nothing.
        if (view instanceof CheckBox) {
            System.out.println((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
