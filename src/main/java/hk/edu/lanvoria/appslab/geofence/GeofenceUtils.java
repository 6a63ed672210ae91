/*
 * Shared constants: the add and remove request kinds, plus the action strings and status-extra
 * key. ReceiverGeofenceRequester uses them for its result broadcasts and its transition
 * PendingIntent, and the receiver matches on them.
 */
package hk.edu.lanvoria.appslab.geofence;

/**
 * Request kinds, and the broadcast actions and extra that carry geofence results to
 * LanvoriaBroadcastReceiver.
 */
public final class GeofenceUtils {

	public enum REQUEST_TYPE {
		ADD, REMOVE
	}

	public enum REMOVE_TYPE {
		INTENT, LIST
	}

	/**
	 * Broadcast when the location service reports success; any other status uses
	 * ACTION_GEOFENCES_ERROR.
	 */
	public static final String ACTION_GEOFENCES_ADDED = "com.example.android.geofence.ACTION_GEOFENCES_ADDED";

	public static final String ACTION_GEOFENCES_ERROR = "com.example.android.geofence.ACTION_GEOFENCES_ERROR";

	public static final String ACTION_GEOFENCE_TRANSITION = "com.example.android.geofence.ACTION_GEOFENCE_TRANSITION";

	public static final String EXTRA_GEOFENCE_STATUS = "com.example.android.geofence.EXTRA_GEOFENCE_STATUS";
}
