/*
 * Holds process-wide state for the app: it builds server URLs from a base chosen at call time,
 * starts the ads and app-event SDKs when the process starts, and keeps a static article list that
 * screens such as SearchActivity read.
 */
package org.drasanor.drasanor;

import android.app.Application;
import android.os.Build;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class DrasaNor extends Application {

    private static final boolean mIsDevMode = false;
    /**
     * Shared by all screens through the static accessors; it stays null until setArticleList is
     * called, so readers must handle null.
     */
    private static ArrayList<Article> mArticleList;

    /**
     * Return a URL on the app's HTTPS server, or on the system property drasanor.url when it is
     * set.
     */
    public static String getUrl(String path) {
        // When the system property is set it overrides the built-in base, and path is appended
        // with no separator added.
        String baseUrl = System.getProperty("drasanor.url");
        if (baseUrl != null) {
            return baseUrl + path;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            baseUrl = "https://www.site.example";
        } else {
            // Older Android versions also use HTTPS, so the user's id and token stay encrypted.
            baseUrl = "https://www.site.example";
        }
        return baseUrl + path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process before any activity is created, so both SDKs are started before
        // any screen can use them.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AppEventsLogger.activateApp(this);
    }

    public static ArrayList<Article> getArticleList() {
        return mArticleList;
    }

    /**
     * Set the list of all the articles.
     */
    public static void setArticleList(ArrayList<Article> articleList) {
        mArticleList = articleList;
    }
}
