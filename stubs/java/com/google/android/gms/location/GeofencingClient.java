/*
 * Stand-in for the geofencing client of the phone's Google Play services: it keeps the geofences
 * and the transition PendingIntent that it is given, and answers success. Nothing watches the
 * phone's position; a run fires getTransitionIntent() itself to play the phone entering.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
	public static final int SUCCESS = 0;

	public interface OnAddGeofencesResultListener {
		void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
	}

	private static final Map<String, Geofence> geofences = new LinkedHashMap<String, Geofence>();
	private static PendingIntent transitionIntent;

	public GeofencingClient(Context context) {
	}

	/**
	 * The listener hears success at once, on the calling thread, whereas Play services answers
	 * later and can report failure.
	 */
	public void addGeofences(List<Geofence> list, PendingIntent intent, OnAddGeofencesResultListener listener) {
		String[] ids = new String[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.get(i).getRequestId();
			geofences.put(ids[i], list.get(i));
		}
		transitionIntent = intent;
		listener.onAddGeofencesResult(SUCCESS, ids);
	}

	public static List<Geofence> getGeofences() {
		return new ArrayList<Geofence>(geofences.values());
	}

	public static PendingIntent getTransitionIntent() {
		return transitionIntent;
	}
}
