package com.elvatra.photoframe.utils;

import android.content.Context;

/**
 * Single holder of the ad setup; keeps the application context the ads are shown with.
 */
public class AdManager {

    private static AdManager instance;
    private Context context;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
