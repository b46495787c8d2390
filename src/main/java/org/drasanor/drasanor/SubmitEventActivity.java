/*
 * Collects an event's thumbnail, title, description and the from and to values, and posts them to
 * the server. A tap on the thumbnail asks the system for an image; onActivityResult passes the
 * returned Uri to setThumbnail, which stores the picture as a Base64 JPEG string in
 * mEncodedThumbnail and hides the placeholder. The continue button shows a loading state, checks
 * that all five values are present and sends them through AuthenticatedAsyncHttpClient. The JSON
 * reply picks one of three toasts, only a success clears the form, and onFinish ends the loading
 * state whatever the outcome.
 */
package org.drasanor.drasanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Activity that allows logged in users to submit a new event.
 */
public class SubmitEventActivity extends AppCompatActivity {
    /**
     * Built once per instance from the shared base URL.
     */
    private final String URL_SUBMIT_EVENT = DrasaNor.getUrl("/app/submit/event");
    /**
     * Request code that ties the image picker's result back to setThumbnail.
     */
    private final int RC_THUMBNAIL = 1000;
    /**
     * The layout's original placeholder, kept so clearAll can put it back.
     */
    private Drawable mDrawableThumbnailDefault;
    /**
     * Null until an image is picked and again after a successful submit; while null, submission is
     * refused.
     */
    private String mEncodedThumbnail;
    private ImageView mImageViewThumbnail;
    private ImageView mImageViewThumbnailPicture;
    private TextView mTextViewThumbnailHint;
    private EditText mEditTextTitle;
    private EditText mEditTextDescription;
    private EditText mEditTextFrom;
    private EditText mEditTextTo;
    private ProgressBar mProgressBarLoad;
    private Button mButtonContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_event);
        mImageViewThumbnail = findViewById(R.id.submit_event_image_thumbnail);
        // Read before any picked image replaces it.
        mDrawableThumbnailDefault = mImageViewThumbnail.getDrawable();
        mImageViewThumbnailPicture = findViewById(R.id.submit_event_image_thumbnail_picture);
        mTextViewThumbnailHint = findViewById(R.id.submit_event_text_thumbnail_hint);
        mEditTextTitle = findViewById(R.id.submit_event_edit_text_title);
        mEditTextDescription = findViewById(R.id.submit_event_edit_text_description);
        mEditTextFrom = findViewById(R.id.submit_event_edit_text_from);
        mEditTextTo = findViewById(R.id.submit_event_edit_text_to);
        mProgressBarLoad = findViewById(R.id.submit_event_progress_bar_load);
        mButtonContinue = findViewById(R.id.submit_event_button_continue);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fixed, R.anim.slide_out_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives a non-OK code or null data and leaves the current thumbnail as it
        // is.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case RC_THUMBNAIL:
                    setThumbnail(data.getData());
                    break;
            }
        }
    }

    public void setThumbnail(Uri data) {
        try {
            // Decodes the image at its full size; an unreadable Uri throws IOException, which is
            // caught below and leaves the previous thumbnail and encoding in place.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail at the cost of a longer Base64 string; on failure
            // nothing is stored and the view is not updated.
            boolean compressSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    byteArrayOutputStream);
            if (!compressSuccess) {
                return;
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks into the encoded output.
            mEncodedThumbnail = Base64.encodeToString(byteArray, Base64.DEFAULT);

            mImageViewThumbnail.setImageBitmap(bitmap);
            // The placeholder icon and hint are hidden only after encoding succeeded, so the
            // picture shown is the one that will be sent.
            mImageViewThumbnailPicture.setVisibility(View.GONE);
            mTextViewThumbnailHint.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void imageViewThumbnail_onClick(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, RC_THUMBNAIL);
    }

    /**
     * Called when the user taps buttonContinue.
     */
    public void buttonContinue_onClick(View view) {

        // Show the loading state.
        showLoading();

        // Get data filled in by the user.
        final String title = getTitleText();
        final String description = getDescriptionText();
        final String from = getFromText();
        final String to = getToText();

        // Client-side data validation.
        if (mEncodedThumbnail == null || title.isEmpty() || description.isEmpty() || from.isEmpty() ||
                to.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.invalid_data),
                    Toast.LENGTH_LONG).show();
            hideLoading();
            return;
        }

        // A new client is made for each submit, with this activity as its context.
        AuthenticatedAsyncHttpClient client = new AuthenticatedAsyncHttpClient(this);
        client.addParameter("thumbnail", mEncodedThumbnail);
        client.addParameter("title", getTitleText());
        client.addParameter("description", getDescriptionText());
        client.addParameter("from", getFromText());
        client.addParameter("to", getToText());
        // The request runs asynchronously; the handler's callbacks run later, after this method
        // has returned.
        client.post(URL_SUBMIT_EVENT, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                handleResponse(response);
            }

            private void handleResponse(JSONObject response) {
                Context context = getApplicationContext();
                Resources resources = getResources();
                // "expired" is checked before "fail", so a reply holding both keys shows the
                // session message.
                if (response.has("expired")) {
                    Toast.makeText(context, resources.getString(R.string.session_expired),
                            Toast.LENGTH_LONG).show();
                } else if (response.has("fail")) {
                    Toast.makeText(context, resources.getString(R.string.invalid_data),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, resources.getString(R.string.submit_success),
                            Toast.LENGTH_LONG).show();
                    // Only a success resets the form; after an error the entered values stay for
                    // another try.
                    clearAll();
                    // Focus goes back to the first field, ready for the next event.
                    mEditTextTitle.requestFocus();
                }
            }

            @Override
            public void onFinish() {
                // After every reply, also a failed request or a reply that is not a JSON object.
                hideLoading();
            }
        });
    }

    private void showLoading() {
        mProgressBarLoad.setVisibility(View.VISIBLE);
        // The disabled button blocks a second submit while a request is pending.
        mButtonContinue.setEnabled(false);
    }

    private void hideLoading() {
        mProgressBarLoad.setVisibility(View.GONE);
        mButtonContinue.setEnabled(true);
    }

    private String getTitleText() {
        return mEditTextTitle.getText().toString();
    }

    private String getDescriptionText() {
        return mEditTextDescription.getText().toString();
    }

    private String getFromText() {
        return mEditTextFrom.getText().toString();
    }

    private String getToText() {
        return mEditTextTo.getText().toString();
    }

    /**
     * Clear and reset all the elements on the screen.
     */
    private void clearAll() {
        mEncodedThumbnail = null;
        mImageViewThumbnail.setImageDrawable(mDrawableThumbnailDefault);
        mImageViewThumbnailPicture.setVisibility(View.VISIBLE);
        mTextViewThumbnailHint.setVisibility(View.VISIBLE);
        mEditTextTitle.setText("");
        mEditTextDescription.setText("");
        mEditTextFrom.setText("");
        mEditTextTo.setText("");
    }
}
