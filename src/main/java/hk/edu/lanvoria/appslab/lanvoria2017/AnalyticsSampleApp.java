/*
 * Application subclass that keeps one analytics Tracker per TrackerName. Each tracker is created
 * lazily on first request from the id in the GAMainActivity string resource, then reused.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands each activity the analytics tracker that its screen views go to.
 */
public class AnalyticsSampleApp extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so two callers that ask for a missing tracker at the same time cannot both
	 * create one. Every key gets a tracker built from the same string resource.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.GAMainActivity)));
		}
		return mTrackers.get(trackerId);
	}
}
