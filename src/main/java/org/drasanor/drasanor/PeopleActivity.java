/*
 * Shows the contact directory. On creation it posts an authenticated request to the contacts
 * endpoint and parses the text reply into contacts. It sorts them by name, ignoring case, and
 * shows them in a RecyclerView through a PeopleViewAdapter. The filter box is wired only after
 * that adapter exists, so typing narrows the list by name or email. Pressing Back plays the
 * slide_out_bottom exit animation.
 */
package org.drasanor.drasanor;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParserException;

public class PeopleActivity extends AppCompatActivity {

	private static final String URL_CONTACTS = DrasaNor.getUrl("/app/contacts");

	private PeopleViewAdapter mViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people);

		loadContacts();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fixed, R.anim.slide_out_bottom);
	}

	private void loadContacts() {
		AuthenticatedAsyncHttpClient asyncHttpClient = new AuthenticatedAsyncHttpClient(this);

		// The handler runs after onCreate has returned, and the progress bar stays visible until a
		// reply has been parsed.
		asyncHttpClient.post(URL_CONTACTS, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					ContactParser contactParser = new ContactParser(responseString);

					RecyclerView recyclerView = findViewById(R.id.people_recycler_contact);
					recyclerView.setHasFixedSize(true);
					LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
					recyclerView.setLayoutManager(layoutManager);

					ArrayList<Contact> contactList = contactParser.parseAll();
					// For example, "bob", "Alice", "carl" sort as Alice, bob, carl. A contact with
					// a null name would throw here.
					Collections.sort(contactList, new Comparator<Contact>() {
						@Override
						public int compare(Contact lhs, Contact rhs) {
							return lhs.getName().compareToIgnoreCase(rhs.getName());
						}
					});

					mViewAdapter = new PeopleViewAdapter(contactList);
					recyclerView.setAdapter(mViewAdapter);

					// Must come after mViewAdapter is assigned, because the watcher calls
					// setFilter on it.
					setupFilter();

					ProgressBar progressBarLoad = findViewById(R.id.people_progress_bar_load);
					progressBarLoad.setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}

			// A failed request changes nothing on screen, so the progress bar stays visible.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	private void setupFilter() {
		EditText editTextFilter = findViewById(R.id.people_edit_text_filter);
		editTextFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit. Clearing the box passes an empty string, which shows every
				// contact again.
				mViewAdapter.setFilter(s.toString());
			}
		});
	}
}
