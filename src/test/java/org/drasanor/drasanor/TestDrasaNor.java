/*
 * Attaches a new PicassoProvider under the package name plus ".com.squareup.picasso", and only
 * then runs DrasaNor's own start.
 */
package org.drasanor.drasanor;

import android.content.pm.ProviderInfo;

import com.squareup.picasso.PicassoProvider;

/**
 * The host's part that Robolectric leaves out: it attaches the content provider that the manifest
 * declares for Picasso, as Android does before the application starts.
 */
public class TestDrasaNor extends DrasaNor {

    @Override
    public void onCreate() {
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = getPackageName() + ".com.squareup.picasso";
        // attachInfo calls the provider's onCreate, where Picasso takes its context, so Picasso is
        // usable inside super.onCreate.
        new PicassoProvider().attachInfo(this, providerInfo);
        super.onCreate();
    }
}
