/*
 * Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt here). Loading
 * completes on the main looper after the current work, as the real service's does, and showing
 * logs the ad instead of drawing one.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Never fails, while the SDK's load can fail and tell the listener through onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (mLoaded) {
            Log.i("InterstitialAd", "Showing interstitial " + mAdUnitId + " over " + mContext);
        }
    }
}
