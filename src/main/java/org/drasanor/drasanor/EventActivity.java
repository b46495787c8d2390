/*
 * Shows the list of events. onCreate posts an authenticated request. The success handler then
 * parses the XML reply with EventParser, fills the recycler view through an EventViewAdapter,
 * wires the filter box and hides the loading bar. Only a successful reply builds the list, and
 * onFailure does nothing.
 */
package org.drasanor.drasanor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class EventActivity extends AppCompatActivity {

    /**
     * Built once, when the class is initialized, from the path passed to DrasaNor.getUrl.
     */
    private static final String URL_EVENTS = DrasaNor.getUrl("/app/events");

    private EventViewAdapter mViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        loadEvents();
    }

    /**
     * Plays the slide-right transition after the default back handling closes this screen.
     */
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    private void loadEvents() {
        AuthenticatedAsyncHttpClient authenticatedAsyncHttpClient = new AuthenticatedAsyncHttpClient(this);
        authenticatedAsyncHttpClient.post(URL_EVENTS, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    EventParser eventParser = new EventParser(responseString);
                    RecyclerView recyclerView = findViewById(R.id.event_recycler);
                    recyclerView.setHasFixedSize(true);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(linearLayoutManager);

                    mViewAdapter = new EventViewAdapter(eventParser.parseAll());
                    recyclerView.setAdapter(mViewAdapter);

                    // Called only after mViewAdapter is assigned, because the filter's watcher
                    // calls mViewAdapter on every edit and would hit null before then.
                    setupFilter();

                    ProgressBar progressBarLoad = findViewById(R.id.event_progress_bar_load);
                    // This is the last step inside the try, so an IOException or
                    // XmlPullParserException skips it and the loading bar keeps showing.
                    progressBarLoad.setVisibility(View.GONE);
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

    private void setupFilter() {
        final EditText editTextFilter = findViewById(R.id.event_edit_text_filter);
        editTextFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Receives the box's whole current text after each edit; for example, typing a
                // letter passes the full string, not just that letter.
                mViewAdapter.setFilter(editable.toString());
            }

        });
    }

    /**
     * Opens SubmitEventActivity and replaces the default transition with the slide_in_top and
     * fixed animations.
     */
    public void buttonCreate_onClick(View view) {
        Intent submitEventIntent = new Intent(this, SubmitEventActivity.class);
        startActivity(submitEventIntent);

        overridePendingTransition(R.anim.slide_in_top, R.anim.fixed);
    }

}
