/*
 * Loads articles from the server's feeds, one feed per language, and shows them as flip pages.
 * onCreate shows a progress bar and starts ReadFeedsAsyncTask. In the background the task reads
 * the language flags stored in the "languageFlags" preferences, downloads and parses each selected
 * feed, and sorts the merged articles newest first. onPostExecute then replaces the layout with a
 * FlipViewController over those articles. The task holds the activity only weakly, so it does not
 * keep a destroyed activity alive.
 */
package org.drasanor.drasanor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;

import com.aphidmobile.flip.FlipViewController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends AppCompatActivity {
    private static final String URL_FEED_EN = DrasaNor.getUrl("/feed/en");
    private static final String URL_FEED_IT = DrasaNor.getUrl("/feed/it");
    private static final String URL_FEED_PT = DrasaNor.getUrl("/feed/pt");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ProgressBar loadProgressBar = findViewById(R.id.main_progress_bar_load);
        loadProgressBar.setVisibility(View.VISIBLE);

        new ReadFeedsAsyncTask(this).execute();
    }

    /**
     * Static, so it holds no hidden reference to the activity beyond the weak one.
     */
    private static class ReadFeedsAsyncTask extends AsyncTask<Void, Void, ArrayList<Article>> {
        protected WeakReference<Activity> mActivity;

        public ReadFeedsAsyncTask(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected ArrayList<Article> doInBackground(Void... nothing) {
            ArrayList<Article> articleList = new ArrayList<>();

            Activity activity = mActivity.get();
            // The activity was collected while an earlier task ran, so it needs no feeds.
            if (activity == null) {
                return articleList;
            }

            SharedPreferences languagePref = activity.getSharedPreferences("languageFlags", Activity.MODE_PRIVATE);
            // Each flag defaults to false, so with nothing set the list stays empty and an empty
            // flip view is shown.
            if (languagePref.getBoolean("en", false))
                articleList.addAll(readFeed(URL_FEED_EN));
            if (languagePref.getBoolean("it", false))
                articleList.addAll(readFeed(URL_FEED_IT));
            if (languagePref.getBoolean("pt", false))
                articleList.addAll(readFeed(URL_FEED_PT));

            Collections.sort(articleList, new Comparator<Article>() {
                @Override
                public int compare(Article first, Article second) {
                    // Second minus first sorts in descending order: for unix values 100 and 200
                    // this gives 200 - 100 = 100 > 0, so the 200 article comes first.
                    return (second.getUnix() - first.getUnix());
                }
            });

            return articleList;
        }

        @Override
        protected void onPostExecute(ArrayList<Article> articleList) {
            super.onPostExecute(articleList);

            Activity activity = mActivity.get();
            // The activity was already collected, so there is no screen to show the pages on.
            if (activity == null) {
                return;
            }

            // The flip view replaces the whole layout, progress bar included.
            FlipViewController flipView = new FlipViewController(activity, 0);
            flipView.setAdapter(new MainViewAdapter(activity, articleList));
            activity.setContentView(flipView);
        }

        protected String loadFromUrl(String urlString) throws IOException {
            URL url = new URL(urlString);
            URLConnection urlConnection = url.openConnection();

            // The reader uses the platform default charset.
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    // readLine drops line breaks, so "<a>\n<b>" becomes "<a><b>", and text that
                    // spans lines loses its break.
                    builder.append(line);
                }
            } finally {
                // Closed in finally, so a failed read still releases the stream.
                in.close();
            }

            return builder.toString();
        }

        /**
         * Never throws: a download or parse failure yields an empty list for that language, and
         * the other languages are still read.
         */
        protected ArrayList<Article> readFeed(String urlString) {
            ArrayList<Article> articleList = new ArrayList<>();
            try {
                String contentXML = loadFromUrl(urlString);

                FeedParser parser = new FeedParser(contentXML);
                ArrayList<Feed> feedList = parser.parseAll();
                for (Feed feed : feedList) {
                    // fromHtml turns markup into plain text, so "<b>Hi</b> &amp; bye" becomes "Hi
                    // & bye".
                    String title = Html.fromHtml(feed.getTitle()).toString();
                    String description = Html.fromHtml(feed.getDescription()).toString();
                    articleList.add(new Article(
                            feed.getLink(),
                            feed.getThumbnail(),
                            title,
                            description,
                            feed.getUnix(),
                            feed.getPubDate(),
                            feed.getCategoryList()
                    ));
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return articleList;
        }
    }
}
