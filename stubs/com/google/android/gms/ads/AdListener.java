// Stand-in for the Google Mobile Ads SDK's AdListener, which no package registry serves: the ad
// callbacks under the names the app calls them, all empty so subclasses may call super.
package com.google.android.gms.ads;

/**
 * Receives ad events. Every method does nothing unless overridden.
 */
public abstract class AdListener {

    /**
     * Called when the ad is closed.
     */
    public void onAdClosed() {
    }

    /**
     * Called when the ad has loaded.
     */
    public void onAdLoaded() {
    }

    /**
     * Called when the ad could not be loaded; errorCode 3 means no fill.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
