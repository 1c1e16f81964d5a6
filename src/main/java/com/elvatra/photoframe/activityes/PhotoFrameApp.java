package com.elvatra.photoframe.activityes;

import android.app.Application;

/**
 * Application subclass that exposes its own instance statically.
 */
public class PhotoFrameApp extends Application {
	private static PhotoFrameApp instance;

	public static synchronized PhotoFrameApp getInstance() {
		return PhotoFrameApp.instance;
	}

	public void onCreate() {
		super.onCreate();
		// Until this runs, getInstance returns null.
		instance = this;


	}



}
