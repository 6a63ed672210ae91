/*
 * Holds the parameters of one circular geofence and turns them into a location-service Geofence
 * through its builder. The values pass through unchanged, so the caller chooses the request id,
 * the expiry and the transition bit mask.
 */
package hk.edu.lanvoria.appslab.geofence;

import com.google.android.gms.location.Geofence;

/**
 * A circular geofence: its id, centre, radius in metres, expiry in milliseconds and the
 * transitions that it reports.
 */
public class SimpleGeofence {
	private final String mId;
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final long mExpirationDuration;
	/**
	 * A bit mask of Geofence transition constants, such as GEOFENCE_TRANSITION_ENTER alone.
	 */
	private final int mTransitionType;

	public SimpleGeofence(String geofenceId, double latitude, double longitude, float radius,
			long expiration, int transition) {
		mId = geofenceId;
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mExpirationDuration = expiration;
		mTransitionType = transition;
	}

	/**
	 * Builds a new Geofence on every call.
	 */
	public Geofence toGeofence() {
		return new Geofence.Builder()
				.setRequestId(mId)
				.setTransitionTypes(mTransitionType)
				.setCircularRegion(mLatitude, mLongitude, mRadius)
				.setExpirationDuration(mExpirationDuration)
				.build();
	}
}
