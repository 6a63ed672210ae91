/*
 * Stand-in for the analytics service of Google Play services (not served by Maven Central): it
 * hands out trackers and logs the hits that they send instead of uploading them.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void dispatchLocalHits() {
		Log.i("GoogleAnalytics", "dispatchLocalHits");
	}
}
