/*
 * Shows the posts of one event and lets the user send a new one. onCreate reads the event id from
 * the intent, loads the posts and counts toward the shared interstitial ad. refreshPosts fetches
 * and parses the posts, building the list on the first reply and swapping its data on later ones.
 * buttonSend_onClick posts the typed message and, on a success reply, clears the box and
 * refreshes. Each request uses a fresh AuthenticatedAsyncHttpClient, because parameters added to
 * one instance stay on all of its posts.
 */
package org.drasanor.drasanor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class EventPostActivity extends AppCompatActivity {

    private final String URL_SUBMIT_EVENT_POST = DrasaNor.getUrl("/app/submit/event/post");

    private final String URL_EVENT_POSTS = DrasaNor.getUrl("/app/event/posts");

    /**
     * Set in onCreate from the eventId extra; it stays -1 when the extras or that extra are
     * missing.
     */
    private int mEventId;

    private EventPostViewAdapter mViewAdapter;

    private EditText mEditTextMessage;

    private ProgressBar mProgressBarLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_post);

        Bundle extras = getIntent().getExtras();
        mEventId = -1;
        if (extras != null) {
            mEventId = extras.getInt("eventId", -1);
        }

        // Ids below 1, including the -1 default, end setup here: the view fields stay unset, no
        // posts load and no ad is counted.
        if (mEventId < 1) {
            return;
        }

        mEditTextMessage = findViewById(R.id.event_post_edit_text_message);
        mProgressBarLoad = findViewById(R.id.event_post_progress_bar_load);

        refreshPosts();

        // Goes through the shared AdMobManager counter, so only some visits to this screen request
        // an ad.
        AdMobManager.getInstance().showInterstitial(this);
    }

    private void refreshPosts() {
        // Shown on every refresh, including the one after a sent message, and hidden only after a
        // reply parses.
        mProgressBarLoad.setVisibility(View.VISIBLE);

        AuthenticatedAsyncHttpClient authenticatedAsyncHttpClient = new AuthenticatedAsyncHttpClient(this);
        authenticatedAsyncHttpClient.addParameter("event_id", getEventId());
        authenticatedAsyncHttpClient.post(URL_EVENT_POSTS, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    EventPostParser eventPostParser = new EventPostParser(responseString);
                    ArrayList<EventPost> eventPostList = eventPostParser.parseAll();

                    // The first successful reply creates the recycler setup and the adapter. Later
                    // replies reuse that adapter through updateData, so the list is not rebuilt on
                    // each refresh.
                    if (mViewAdapter == null) {
                        RecyclerView recyclerView = findViewById(R.id.event_post_recycler);
                        recyclerView.setHasFixedSize(true);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(linearLayoutManager);

                        mViewAdapter = new EventPostViewAdapter(eventPostList);
                        recyclerView.setAdapter(mViewAdapter);
                    } else {
                        mViewAdapter.updateData(eventPostList);
                    }

                    mProgressBarLoad.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {}

        });
    }

    public void imageViewBack_onClick(View view) {
        finish();
    }

    public void buttonSend_onClick(View view) {
        AuthenticatedAsyncHttpClient authenticatedAsyncHttpClient = new AuthenticatedAsyncHttpClient(this);
        authenticatedAsyncHttpClient.addParameter("event_id", getEventId());
        // Sends the box's current text unchanged; nothing here checks for an empty message.
        authenticatedAsyncHttpClient.addParameter("body", getMessage());
        authenticatedAsyncHttpClient.post(URL_SUBMIT_EVENT_POST, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                handleResponse(response);
            }

            private void handleResponse(JSONObject response) {
                Context context = getApplicationContext();

                // The keys are checked in order, so a reply with expired wins over fail,
                // invalid_data or success. A reply with none of these keys does nothing, and the
                // typed message stays in the box.
                if (response.has("expired")) {
                    Toast.makeText(context, getString(R.string.session_expired), Toast.LENGTH_LONG).show();
                } else if (response.has("fail") || response.has("invalid_data")) {
                    Toast.makeText(context, getString(R.string.invalid_data), Toast.LENGTH_LONG).show();
                } else if (response.has("success")) {
                    // The box is cleared as soon as the server confirms, while the list reload
                    // that follows runs asynchronously.
                    clearAll();
                    refreshPosts();
                }
            }

        });
    }

    private String getEventId() {
        return Integer.toString(mEventId);
    }

    private String getMessage() {
        return mEditTextMessage.getText().toString();
    }

    private void clearAll() {
        mEditTextMessage.setText("");
    }

}
