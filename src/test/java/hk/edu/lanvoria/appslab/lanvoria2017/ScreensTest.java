/*
 * Tests the tour, app finder, FAQ and licence screens reached from the menu on MainActivity's
 * first page. Each test gets its screen through open, which clicks a menu item by position and
 * builds the activity from the intent that MainActivity started. It then checks the address that
 * the screen's WebView loaded, and the bundled page's text, which asset reads. The tour test also
 * drives back presses and the hand-off to the browser. The app finder test matches the page's
 * PlayStore calls against the bridge's methods, then follows the choice between the store and the
 * browser.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.AppHost;

/** The campus tour, the app finder, the FAQ and the licences. */
public class ScreensTest extends ServerTest {

	/** Presses the menu's item (6 tour, 7 apps, 8 FAQ, 9 licences) and opens the screen that it starts. */
	static <T extends Activity> T open(Class<T> screen, int item) throws Exception {
		// Every call builds a new MainActivity, loaded from the class's server, so the menu is
		// there before it is clicked.
		MainActivity main = startMain();
		((ViewGroup) AppHost.showPage(main, 0, R.id.textView2).getParent()).getChildAt(item).performClick();
		// The started intent is passed on, so the screen gets its extras (such as the tour's url);
		// setup runs it through create, start and resume.
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static String asset(Activity activity, String name) throws Exception {
		InputStream in = activity.getAssets().open(name);
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void tourShowsItsAddressOpensItInTheBrowserAndBackCloses() throws Exception {
		MapActivity map = open(MapActivity.class, 6);
		WebView tour = (WebView) map.findViewById(R.id.tour);
		String start = map.getIntent().getStringExtra("url");
		assertEquals(start, shadowOf(tour).getLastLoadedUrl());
		// Two history entries give the WebView a page to go back to, so the first back press goes
		// back instead of closing the screen.
		shadowOf(tour).pushEntryToHistory(start);
		shadowOf(tour).pushEntryToHistory(start + "/library");
		map.openBrowser(null);
		Intent browser = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser must get the tour's start address, even though the history now ends at start
		// + "/library".
		assertEquals(Uri.parse(start), browser.getData());
		// The first press must call goBack once and keep the screen; with only the start entry
		// left, the second press must finish it.
		map.onBackPressed();
		assertEquals(1, shadowOf(tour).getGoBackInvocations());
		assertFalse(map.isFinishing());
		map.onBackPressed();
		assertTrue(map.isFinishing());
	}

	@Test
	public void findAppsPageHasAButtonPerStoreMethodThatOpensTheStore() throws Exception {
		FindAppsActivity apps = open(FindAppsActivity.class, 7);
		WebView web = (WebView) apps.findViewById(R.id.findAppWeb);
		assertEquals("file:///android_asset/findapp.html", shadowOf(web).getLastLoadedUrl());
		Set<String> buttons = new TreeSet<String>();
		// Collects the name in each PlayStore.name() call in the page; for example,
		// PlayStore.black() adds black. The TreeSet drops repeats, so two buttons for one store
		// count once.
		Matcher call = Pattern.compile("PlayStore\\.(\\w+)\\(\\)").matcher(asset(apps, "findapp.html"));
		while (call.find()) {
			buttons.add(call.group(1));
		}
		Set<String> methods = new TreeSet<String>();
		// getMethods lists only public methods, inherited ones included; only those annotated
		// @JavascriptInterface can be called by page script.
		for (Method method : FindAppsActivity.WebAppInterface.class.getMethods()) {
			if (method.isAnnotationPresent(JavascriptInterface.class)) {
				methods.add(method.getName());
			}
		}
		// Fails both ways: on a button whose method the bridge lacks, and on an annotated method
		// that no button calls.
		assertEquals(methods, buttons);

		// The bridge object registered under the name that the page uses; its class is not visible
		// here, so its methods are called by reflection.
		Object store = shadowOf(web).getJavascriptInterface("PlayStore");
		store.getClass().getMethod("black").invoke(store);
		// Robolectric does not check activities yet, so the market: link is started even though no
		// app resolves it.
		assertEquals(Uri.parse("market://details?id=com.blackboard.android"), shadowOf(apps).getNextStartedActivity().getData());
		Intent listing = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.blackboard.android"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web listing now resolves, to a browser made up here.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(listing, browser);
		// From now on, starting an intent that nothing resolves throws, as on a phone with no
		// store app, so the second call must fall back to the web listing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		store.getClass().getMethod("black").invoke(store);
		assertEquals(listing.getData(), shadowOf(apps).getNextStartedActivity().getData());
	}

	@Test
	public void faqOpensFromTheMenuAndShowsItsPage() throws Exception {
		FAQActivity faq = open(FAQActivity.class, 8);
		assertEquals("file:///android_asset/faq.html", shadowOf((WebView) faq.findViewById(R.id.popupWeb)).getLastLoadedUrl());
		assertTrue(asset(faq, "faq.html").contains("Name Card"));
	}

	@Test
	public void licencesOpenFromTheLinkAndNameEachLibrary() throws Exception {
		LicenseActivity licences = open(LicenseActivity.class, 9);
		assertEquals("file:///android_asset/license.html", shadowOf((WebView) licences.findViewById(R.id.popupWeb)).getLastLoadedUrl());
		// (?s) lets .* cross line breaks, so the five names must appear in this order anywhere in
		// the file.
		assertTrue(asset(licences, "license.html").matches("(?s).*ZXing.*ez-vcard.*Asynchronous Http.*Support Library.*ZBar.*"));
	}
}
