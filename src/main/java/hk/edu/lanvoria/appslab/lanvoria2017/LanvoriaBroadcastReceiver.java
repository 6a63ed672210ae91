/*
 * Dispatches incoming broadcasts: push messages are handed to GCMService, while geofence errors,
 * status changes, transitions and device boot are handled here. Boot triggers geoAdding, which
 * registers a single campus geofence through ReceiverGeofenceRequester. An entry transition then
 * posts a welcome notification that opens the home screen. Any other action shows an
 * invalid-action toast.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;

import hk.edu.lanvoria.appslab.gcm2017.GCMService;
import hk.edu.lanvoria.appslab.geofence.GeofenceUtils;
import hk.edu.lanvoria.appslab.geofence.ReceiverGeofenceRequester;
import hk.edu.lanvoria.appslab.geofence.SimpleGeofence;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LanvoriaBroadcastReceiver extends BroadcastReceiver {

	private ReceiverGeofenceRequester mGeofenceRequester;

	private SimpleGeofence mUIGeofence1;

	private DecimalFormat mLatLngFormat;
	private DecimalFormat mRadiusFormat;
	private GeofenceUtils.REQUEST_TYPE mRequestType;
	private GeofenceUtils.REMOVE_TYPE mRemoveType;

	List<Geofence> mCurrentGeofences;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("receiver","receive intent");
		// Gets the action that triggered the intent filter
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		
		// A "Message" extra marks a push payload and takes priority over the action checks below,
		// whatever the intent's action is.
		if (extras != null && extras.containsKey("Message")) {
			Log.i("GCM", "receive in rec");
			// Reuses the received intent with its extras, retargeted to GCMService in this
			// package, then sets RESULT_OK for ordered-broadcast senders.
			ComponentName comp = new ComponentName(context.getPackageName(),GCMService.class.getName());
            // Start the service
			context.startService(intent.setComponent(comp));
            setResultCode(Activity.RESULT_OK);
		} else {
			// Handles any error action other than location client errors.
			if (TextUtils.equals(action, GeofenceUtils.ACTION_GEOFENCES_ERROR)) {
				Log.i("receiver","ACTION_GEOFENCE_ERROR");
				handleGeofenceError(context, intent);
				// Checks whether the action matches ACTION_GEOFENCES_ADDED or
				// ACTION_GEOFENCES_DELETED.
			}else if (TextUtils.equals(action, GeofenceUtils.ACTION_GEOFENCES_ADDED) || TextUtils.equals(action, "com.example.android.geofence.ACTION_GEOFENCES_DELETED")) {
				Log.i("receiver","ACTION_GEOFENCES_REMOVED or ACTION_GEOFENCES_ADDED");

				handleGeofenceStatus(context, intent);
			} else if (TextUtils.equals(action, GeofenceUtils.ACTION_GEOFENCE_TRANSITION)) {
				Log.i("receiver","ACTION_GEOFENCE_TRANSITION");
				handleGeofenceTransition(context, intent);
			} else if (TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED)){
				geoAdding(context);
				Log.i("receiver","reboot");
			} else {
				// Notifies the user that something has gone wrong
				Toast.makeText(context, R.string.invalid_action, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Builds the number formats and the geofence list on each call; the formats apply the
	 * localized form of the patterns from string resources.
	 */
	private void geoAdding(Context context){
		final String latLngPattern =context.getString(R.string.lat_lng_pattern);
        mLatLngFormat =new DecimalFormat(latLngPattern);
        mLatLngFormat.applyLocalizedPattern(mLatLngFormat.toLocalizedPattern());

        final String radiusPattern =context.getString(R.string.radius_pattern);
        mRadiusFormat = new DecimalFormat(radiusPattern);
        mRadiusFormat.applyLocalizedPattern(mRadiusFormat.toLocalizedPattern());

        mCurrentGeofences =new ArrayList<Geofence>();

        // Instantiate a Geofence requester
        mGeofenceRequester = new ReceiverGeofenceRequester(context);
    	// Geofence id "1" with radius 200, expiring after GEOFENCE_EXPIRATION_IN_MILLISECONDS and
    	// triggering only on enter.
    	mUIGeofence1 = new SimpleGeofence("1",22.337149391831367,114.1728929933929,200,GEOFENCE_EXPIRATION_IN_MILLISECONDS,Geofence.GEOFENCE_TRANSITION_ENTER);

        // The request is wrapped in a list. If the requester throws UnsupportedOperationException,
        // which the log text ties to a request already in progress, the add is only logged and
        // skipped.
        List<Geofence> gl=new ArrayList<Geofence>();
        gl.add(mUIGeofence1.toGeofence());
        // Start adding the Geofences
        try {
            // Try adding geofences.
        	mGeofenceRequester.addGeofences(gl);
            Log.i("receiver", "finish add geo");

        } catch (UnsupportedOperationException e) {
            // Indicate that a request is in progress
        	Log.i("receiver","R.string.add_geofences_already_requested_error");
        }
	}
	
	private static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;
	/**
	 * 12 hours times DateUtils.HOUR_IN_MILLIS of 3,600,000 gives 43,200,000 ms.
	 */
	private static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS =GEOFENCE_EXPIRATION_IN_HOURS * DateUtils.HOUR_IN_MILLIS;
	private void handleGeofenceStatus(Context context, Intent intent) {
		// Only logs the status text carried in the intent; nothing else changes.
		Log.i("receiver", "geofence status: " + intent.getStringExtra(GeofenceUtils.EXTRA_GEOFENCE_STATUS));
	}
	
	/**
	 * Welcomes the user on campus; tapping the notification opens the home page.
	 */
	private void handleGeofenceTransition(Context context, Intent intent) {
		// Uses the same notification path as push messages, with TO_HOME as the destination and
		// null for the final argument.
		GCMService.generateNotification(context, context.getString(R.string.geofence_welcome), CommonUtilities.TO_HOME, null);
	}

	/**
	 * Displays the geofence error status
	 * 
	 * @param context
	 *            The app context
	 * @param intent
	 *            The intent carrying the error status
	 */
	private void handleGeofenceError(Context context, Intent intent) {
		// The error text comes straight from the intent extra, so the sender decides the wording
		// shown to the user.
		String msg = intent.getStringExtra(GeofenceUtils.EXTRA_GEOFENCE_STATUS);
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

}
