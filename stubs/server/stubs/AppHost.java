/*
 * Starts the app under Robolectric, which stands in for the phone here: the launcher activity
 * that the manifest names, then, after its wait, the MainActivity that it opens, with its content
 * from a ContentServer on 127.0.0.1. It prints what each page shows. Run it with
 * mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 * The tests start the app through the same helpers.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import hk.edu.lanvoria.appslab.lanvoria2017.MainActivity;
import hk.edu.lanvoria.appslab.lanvoria2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	static final int[] WEB_PAGES = { R.id.president, R.id.welcome, R.id.important, R.id.department, R.id.campus };

	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("hk.edu.lanvoria.appslab.lanvoria2017");
			Activity launcher = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			System.out.println("launcher: " + launcher.getClass().getSimpleName());
			MainActivity main = startMain(nextStarted(launcher), server.root());
			for (int page = 1; page <= WEB_PAGES.length; page++) {
				ShadowWebView web = shadowOf((WebView) showPage(main, page, WEB_PAGES[page - 1]));
				System.out.println("page " + page + ": " + (web.getLastLoadDataWithBaseURL() != null
						? web.getLastLoadDataWithBaseURL().data.replaceAll(".*</head>", "") : web.getLastLoadedUrl()));
			}
			System.out.println("page 6: name card, " + ((ViewGroup) showPage(main, 6, R.id.container)).getChildCount() + " views");
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper, as Android would, until done holds; at most 20 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Waits until activity starts another and returns that intent. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Creates MainActivity from intent with serverRoot set to root, and waits until its loading
	 * ends (the HUD hides).
	 */
	public static MainActivity startMain(Intent intent, String root) throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
		controller.get().serverRoot = root;
		MainActivity main = controller.setup().get();
		await(() -> main.findViewById(R.id.displayHUD).getVisibility() == View.INVISIBLE);
		return main;
	}

	/** Moves the pager to page and returns the view with id there. */
	public static View showPage(MainActivity main, int page, int id) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager1);
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		return pager.findViewById(id);
	}
}
