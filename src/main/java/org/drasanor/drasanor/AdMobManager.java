/*
 * Counts calls to showInterstitial through one shared instance and, on every fifth call, builds an
 * interstitial ad, requests it and shows it once it has loaded.
 */
package org.drasanor.drasanor;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobManager {

    private final int mTriggerAt;

    private static AdMobManager mInstance;

    /**
     * Runs from 0 to mTriggerAt - 1 and is shared by every caller of the single instance.
     */
    private int mCount;

    private AdMobManager() {
        mCount = 0;
        mTriggerAt = 5;
    }

    public static AdMobManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdMobManager();
        }

        return mInstance;
    }

    public void showInterstitial(Context context) {
        // With mTriggerAt at 5 this fires when mCount is 4, so the fifth, tenth, fifteenth call
        // and so on request an ad.
        if (mCount == (mTriggerAt - 1)) {
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {

                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitialAd.show();
                }

            });
        }

        mCount = (mCount + 1) % mTriggerAt;
    }

}
