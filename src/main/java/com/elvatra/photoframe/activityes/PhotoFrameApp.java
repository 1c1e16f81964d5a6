/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null before then, and holds one bitmap given through setBitmap.
 */
package com.elvatra.photoframe.activityes;

import android.app.Application;
import android.graphics.Bitmap;

public class PhotoFrameApp extends Application {
	private static PhotoFrameApp instance;
	private Bitmap bitmap;

	public static synchronized PhotoFrameApp getInstance() {
		return PhotoFrameApp.instance;
	}

	public void onCreate() {
		super.onCreate();
		instance = this;


	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}



}
