// Stand-in for the Google Mobile Ads SDK's AdView, which no package registry serves: a plain
// banner View that never shows an ad; every load is answered with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner ad view. loadAd reports error 3 (no fill) to the listener on the main thread.
 */
public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Posts the "no fill" answer; the listener is read when the answer runs, so one set after
     * this call still receives it.
     */
    public void loadAd(AdRequest request) {
        // The stub always answers "no fill", unlike the SDK, which requests a real ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }
}
