/*
 * Registers geofences with the location service and broadcasts the outcome. addGeofences builds a
 * broadcast PendingIntent aimed at LanvoriaBroadcastReceiver and hands it, with the list and this
 * object as listener, to GeofencingClient. onAddGeofencesResult later broadcasts an added or error
 * action with a status string. The mInProgress flag allows one request at a time: it is set on
 * entry and cleared only when the result arrives.
 */
package hk.edu.lanvoria.appslab.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;

import hk.edu.lanvoria.appslab.lanvoria2017.LanvoriaBroadcastReceiver;

import java.util.Arrays;
import java.util.List;

/**
 * Hands geofences to the location service with a PendingIntent that brings their transitions to
 * LanvoriaBroadcastReceiver, and broadcasts whether they were added.
 */
public class ReceiverGeofenceRequester implements GeofencingClient.OnAddGeofencesResultListener {
	private final Context mContext;
	/**
	 * True from addGeofences until onAddGeofencesResult. If no result ever arrives, every later
	 * call keeps throwing.
	 */
	private boolean mInProgress;

	public ReceiverGeofenceRequester(Context context) {
		mContext = context;
		mInProgress = false;
	}

	/**
	 * @throws UnsupportedOperationException while an earlier request is in progress
	 */
	public void addGeofences(List<Geofence> geofences) throws UnsupportedOperationException {
		if (mInProgress) {
			throw new UnsupportedOperationException();
		}
		mInProgress = true;
		Intent transition = new Intent(GeofenceUtils.ACTION_GEOFENCE_TRANSITION);
		// setClass makes the transition intent explicit, so only LanvoriaBroadcastReceiver gets
		// transitions.
		transition.setClass(mContext, LanvoriaBroadcastReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent, so
		// all registered geofences share the same transition target.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, transition,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The result comes back asynchronously through onAddGeofencesResult on this object.
		new GeofencingClient(mContext).addGeofences(geofences, pendingIntent, this);
	}

	@Override
	public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
		Intent broadcastIntent = new Intent();
		if (statusCode == GeofencingClient.SUCCESS) {
			broadcastIntent.setAction(GeofenceUtils.ACTION_GEOFENCES_ADDED);
		} else {
			broadcastIntent.setAction(GeofenceUtils.ACTION_GEOFENCES_ERROR);
		}
		// For example, statusCode 1000 with ids {"1"} gives "status 1000, geofences [1]". A null
		// id array prints as "null".
		String status = "status " + statusCode + ", geofences " + Arrays.toString(geofenceRequestIds);
		Log.i("GeofenceRequester", status);
		broadcastIntent.putExtra(GeofenceUtils.EXTRA_GEOFENCE_STATUS, status);
		// The result intent has no component, so it reaches every registered receiver that matches
		// the action.
		mContext.sendBroadcast(broadcastIntent);
		// Cleared last, so a new request is accepted only after the result has been broadcast.
		mInProgress = false;
	}
}
