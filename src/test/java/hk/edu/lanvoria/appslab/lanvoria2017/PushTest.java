/*
 * Robolectric tests of push messages and the campus geofence through LanvoriaBroadcastReceiver.
 * tapPush runs the whole push path: it broadcasts a push intent, checks that the receiver starts
 * GCMService, and runs the service by hand. It then finds the notification by its text and opens
 * NotificationActivity with the notification's saved intent, returning the MainActivity intent
 * that activity starts. The geofence test boots the receiver, reads the fences the test
 * GeofencingClient recorded, and fires the transition PendingIntent.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.webkit.WebView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;

import hk.edu.lanvoria.appslab.gcm2017.GCMService;
import hk.edu.lanvoria.appslab.geofence.GeofenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.AppHost;

/** Push messages and the campus geofence. */
public class PushTest extends ServerTest {
	Application app = RuntimeEnvironment.getApplication();

	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// sendBroadcast only queues delivery; idling the main looper runs the receivers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The notification posted with text. */
	Notification notification(String text) {
		// The first notification with matching text wins. Texts repeat across calls, which is why
		// tapPush clears old notifications first.
		for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (text.equals(shadowOf(posted).getContentText())) {
				return posted;
			}
		}
		throw new AssertionError("no notification " + text);
	}

	/** Delivers a push message and taps its notification; returns what NotificationActivity opens. */
	Intent tapPush(String toTheAct, String url) throws Exception {
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The action and category route the intent to the receiver. The code travels as a string,
		// which GCMService parses.
		broadcast(new Intent(CommonUtilities.ACTION_GCM).addCategory(CommonUtilities.CATAGORY_GCM)
				.putExtra("Message", "News " + toTheAct).putExtra(CommonUtilities.TO_WHICH_ACT, toTheAct).putExtra("url", url));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMService.class.getName(), service.getComponent().getClassName());
		// Runs the IntentService's handler synchronously instead of on its worker thread.
		Robolectric.buildIntentService(GCMService.class, service).create().handleIntent();
		// getSavedIntent gives the intent wrapped in the notification's PendingIntent.
		Intent tap = shadowOf(notification("News " + toTheAct).contentIntent).getSavedIntent();
		Intent main = AppHost.nextStarted(Robolectric.buildActivity(NotificationActivity.class, tap).setup().get());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	@Test
	public void pushMessageTapOpensThePopUpOfTheResolvedUrlOrTheFaq() throws Exception {
		// Short URLs are expanded through the test server.
		CommonUtilities.DECODE_URL = server.decodeUrl();
		// The shortened link with img=0 resolves to the plain news page, and code "1" maps to
		// TO_POP.
		Intent toPopup = tapPush("1", server.shorten(server.root() + "/news/1??img=0"));
		assertEquals(CommonUtilities.TO_POP, toPopup.getIntExtra(CommonUtilities.TO_WHICH_ACT, -1));
		assertEquals(server.root() + "/news/1", toPopup.getStringExtra("url"));
		MainActivity main = AppHost.startMain(toPopup, server.root());
		PopupWebActivity popup = Robolectric.buildActivity(PopupWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(server.root() + "/news/1", shadowOf((WebView) popup.findViewById(R.id.popupWeb)).getLastLoadedUrl());

		// With img=1, the id in the link is turned into an image-display address.
		assertEquals("http://images.example/PushNotification/imagedisplay?id=55",
				tapPush("1", server.shorten(server.root() + "/news??id=55??img=1")).getStringExtra("url"));
		// A short URL that can't be expanded is opened as it stands.
		assertEquals(server.root() + "/s/gone", tapPush("1", server.root() + "/s/gone").getStringExtra("url"));
		// Without a code, GCMService falls back to TO_HOME.
		assertEquals(CommonUtilities.TO_HOME, tapPush(null, null).getIntExtra(CommonUtilities.TO_WHICH_ACT, -1));
		// Code "2" makes MainActivity open the FAQ screen.
		MainActivity faq = AppHost.startMain(tapPush("2", null), server.root());
		assertEquals(FAQActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bootRegistersTheCampusGeofenceWhoseEntryWelcomesTheUser() throws Exception {
		// Boot completion makes the receiver register exactly one fence: id "1", radius 200 m, a
		// 12-hour expiry, and entry only.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		List<Geofence> fences = GeofencingClient.getGeofences();
		assertEquals(1, fences.size());
		Geofence campus = fences.get(0);
		assertEquals("1", campus.getRequestId());
		assertEquals(22.337149391831367, campus.getLatitude(), 0);
		assertEquals(114.1728929933929, campus.getLongitude(), 0);
		assertEquals(200f, campus.getRadius(), 0);
		assertEquals(12 * DateUtils.HOUR_IN_MILLIS, campus.getExpirationDuration());
		assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, campus.getTransitionTypes());
		// Index 1 because the test's own boot broadcast is index 0, and the added result comes
		// second.
		assertEquals(GeofenceUtils.ACTION_GEOFENCES_ADDED, shadowOf(app).getBroadcastIntents().get(1).getAction());

		// Sending the transition PendingIntent stands for entering the fence. The receiver then
		// posts the welcome notification, whose tap opens NotificationActivity with TO_HOME.
		GeofencingClient.getTransitionIntent().send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent tap = shadowOf(notification("Welcome to campus!").contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(CommonUtilities.TO_HOME, tap.getIntExtra(CommonUtilities.TO_WHICH_ACT, -1));

		// An error result shows its status string as a toast.
		broadcast(new Intent(GeofenceUtils.ACTION_GEOFENCES_ERROR).putExtra(GeofenceUtils.EXTRA_GEOFENCE_STATUS, "status 1000"));
		assertEquals("status 1000", ShadowToast.getTextOfLatestToast());
		// An explicit broadcast with an action the receiver does not handle shows the
		// invalid_action toast.
		broadcast(new Intent("unknown").setClass(app, LanvoriaBroadcastReceiver.class));
		assertEquals(app.getString(R.string.invalid_action), ShadowToast.getTextOfLatestToast());
	}
}
