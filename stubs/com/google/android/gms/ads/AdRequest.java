// Stand-in for the Google Mobile Ads SDK's AdRequest, which no package registry serves: an empty
// request object made by its Builder; it carries nothing because no ad service is contacted.
package com.google.android.gms.ads;

/**
 * An ad request. It holds no targeting data; it is only passed to loadAd.
 */
public class AdRequest {

    /**
     * Builds an empty AdRequest.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
