// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no package registry serves: a
// full-screen ad that never loads; every load is answered with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial ad. loadAd reports error 3 (no fill) to the listener on the main thread, so show()
 * never has an ad to show.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Posts the "no fill" answer; the listener is read when the answer runs.
     */
    public void loadAd(AdRequest request) {
        // The stub does not check the ad unit ID, unlike the SDK, whose loadAd throws when none
        // was set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    /**
     * Shows the loaded ad; no ad is ever loaded, so nothing is shown.
     */
    public void show() {
    }
}
