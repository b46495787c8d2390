/*
 * Stand-in for Google Mobile Ads' listener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The SDK's listener also has failure, open and close callbacks.
     */
    public void onAdLoaded() {
    }
}
