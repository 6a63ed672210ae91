/*
 * Turns a push-message intent into a status-bar notification. onHandleIntent reads the message
 * text, a target-screen code and a url from the extras. generateNotification then builds a
 * PendingIntent to NotificationActivity that carries the code and url, and posts it. The
 * notification id and the PendingIntent request code are one clock-derived value, so each message
 * gets its own notification and its own PendingIntent instead of replacing an earlier one.
 */
package hk.edu.lanvoria.appslab.gcm2017;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hk.edu.lanvoria.appslab.lanvoria2017.CommonUtilities;
import hk.edu.lanvoria.appslab.lanvoria2017.NotificationActivity;
import hk.edu.lanvoria.appslab.lanvoria2017.R;

/**
 * Posts the push message that LanvoriaBroadcastReceiver hands on. Tapping the notification opens
 * NotificationActivity with the message's "toTheAct" and "url".
 */
public class GCMService extends IntentService {

	public GCMService() {
		super("GCMService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The code arrives as a string extra, not an int.
		String toTheAct = intent.getStringExtra(CommonUtilities.TO_WHICH_ACT);
		// A missing code falls back to TO_HOME. A non-numeric string makes Integer.parseInt throw
		// NumberFormatException, which is not caught here.
		int toWhichAct = toTheAct == null ? CommonUtilities.TO_HOME : Integer.parseInt(toTheAct);
		Log.i(CommonUtilities.TAG, "Received message, toTheAct = " + toWhichAct);
		generateNotification(this, intent.getStringExtra("Message"), toWhichAct, intent.getStringExtra("url"));
	}

	/**
	 * Issues a notification whose tap opens NotificationActivity with toWhichAct and url.
	 */
	public static void generateNotification(Context context, String message, int toWhichAct, String url) {
		// The cast keeps only the low 32 bits of the clock, so the id can be negative. Two
		// messages in the same millisecond share an id, and the second replaces the first.
		int id = (int) System.currentTimeMillis();
		Intent notificationIntent = new Intent(context, NotificationActivity.class);
		notificationIntent.putExtra(CommonUtilities.TO_WHICH_ACT, toWhichAct);
		notificationIntent.putExtra("url", url);
		// Because the request code differs per message, FLAG_UPDATE_CURRENT never overwrites the
		// extras of an earlier notification's PendingIntent.
		PendingIntent intent = PendingIntent.getActivity(context, id, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// With auto-cancel set, the notification is removed once it is tapped.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(intent)
				.setAutoCancel(true)
				.build();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// notify with an id already showing replaces that notification.
		notificationManager.notify(id, notification);
	}
}
