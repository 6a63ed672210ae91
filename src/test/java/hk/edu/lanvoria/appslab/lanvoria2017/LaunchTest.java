/*
 * Robolectric tests of app start and navigation. The launcher entry is ReloadActivity, which
 * starts MainActivity after a wait, or at once when the user comes back to it. The menu page's
 * buttons move the pager or open other screens, and back steps from a page to the menu and then
 * out. CommonUtilities.displayMessage sends a broadcast that carries its text.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AppHost;

/** The start from the launcher, the menu, and displayMessage. */
public class LaunchTest extends ServerTest {

	@Test
	public void launcherOpensMainAfterItsWaitOrAtOnceOnReturn() throws Exception {
		// The package's launch intent must resolve to ReloadActivity, not MainActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(ReloadActivity.class.getName(), launch.getComponent().getClassName());
		ReloadActivity reload = Robolectric.buildActivity(ReloadActivity.class, launch).setup().get();
		// Nothing starts right after setup because the start is delayed.
		assertNull(shadowOf(reload).getNextStartedActivity());
		long start = System.currentTimeMillis();
		// Timing AppHost.nextStarted shows a wait of at least 4500 ms before MainActivity starts.
		Intent main = AppHost.nextStarted(reload);
		assertTrue(System.currentTimeMillis() - start >= 4500);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The default true means a missing hasUrl extra would fail this check.
		assertFalse(main.getBooleanExtra("hasUrl", true));
		assertTrue(reload.isFinishing());

		// Stopping and restarting the activity makes it start MainActivity at once on return,
		// without the wait.
		ActivityController<ReloadActivity> left = Robolectric.buildActivity(ReloadActivity.class, launch).setup();
		left.pause().stop().restart().start().resume();
		assertEquals(MainActivity.class.getName(),
				shadowOf(left.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(left.get().isFinishing());
	}

	@Test
	public void menuButtonsMovePagerAndLicenceLinkOpensLicences() throws Exception {
		MainActivity main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager1);
		// The menu is the parent of textView2 on page 0. Children 0 to 5 move to pages 1 to 6;
		// children 6 to 8 open other screens.
		ViewGroup menu = (ViewGroup) ((ViewGroup) AppHost.showPage(main, 0, R.id.textView2).getParent());
		for (int page = 1; page <= 6; page++) {
			menu.getChildAt(page - 1).performClick();
			// Idling runs the page change that the click posted before the position is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, pager.getCurrentItem());
		}
		// The first back from page 6 returns to page 0 without finishing; the second back, on page
		// 0, finishes.
		main.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// Clicks still start screens after finishing has begun, because the activity is not
		// destroyed.
		Class<?>[] screens = { MapActivity.class, FindAppsActivity.class, FAQActivity.class };
		for (int i = 0; i < screens.length; i++) {
			menu.getChildAt(6 + i).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		menu.findViewById(R.id.textView2).performClick();
		assertEquals(LicenseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void displayMessageBroadcastsTheMessage() {
		Context context = RuntimeEnvironment.getApplication();
		final String[] got = new String[1];
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// A one-element array lets the anonymous receiver hand out its result, since it
				// can only capture effectively final locals.
				got[0] = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
			}
		}, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		CommonUtilities.displayMessage(context, "hello");
		// The broadcast is delivered on the main looper, so it must be idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", got[0]);
	}
}
