/*
 * Robolectric tests of MainActivity's content pages against the test server from ServerTest. Each
 * test opens MainActivity through startMain and takes a page's WebView from the pager with
 * AppHost.showPage. It then inspects the HTML last passed to loadDataWithBaseURL, or feeds URLs to
 * the page's WebViewClient to see where links go. The tests cover the loading HUD and paging lock,
 * failed loads, the thread that fills pages, HTML rewriting, and in-page navigation with back.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;
import java.util.TimeZone;

import stubs.AppHost;

/** Loading the orientation content, and the content pages that it fills. */
public class ContentTest extends ServerTest {
	MainActivity main;

	@Before
	public void openMain() throws Exception {
		main = startMain();
	}

	/**
	 * page is the pager position; id is the WebView inside that page.
	 */
	WebView page(int page, int id) {
		return (WebView) AppHost.showPage(main, page, id);
	}

	/**
	 * Reads only the latest loadDataWithBaseURL call. The campus page, loaded by URL, is checked
	 * with getLastLoadedUrl instead.
	 */
	static String shown(WebView web) {
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Calls the page's client directly. A true result means the app handled the URL itself instead
	 * of letting the WebView load it.
	 */
	boolean click(WebView web, String url) {
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void loadingFillsPagesAndUnblocksPaging() {
		// After a good load, the HUD is hidden and the pager has no touch listener, so paging is
		// free.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.displayHUD).getVisibility());
		assertNull(shadowOf((View) main.findViewById(R.id.viewpager1)).getOnTouchListener());
		assertTrue(shown(page(1, R.id.president)).contains("President's Welcome"));
		assertTrue(shown(page(4, R.id.department)).contains("inside://18"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void failedFetchesEndOnTheReloadScreen() throws Exception {
		// Binding port 0 picks a free port, and closing it leaves a port where connections are
		// refused, so the fetch fails at once.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		MainActivity failing = AppHost.startMain(new Intent().putExtra("hasUrl", false), "http://127.0.0.1:" + closed.getLocalPort());
		// Waits until the activity finishes on its own after the failure.
		AppHost.await(failing::isFinishing);
		assertEquals(ReloadActivity.class.getName(), shadowOf(failing).getNextStartedActivity().getComponent().getClassName());
		// On failure the touch listener stays on the pager, so paging stays blocked.
		assertTrue(shadowOf((View) failing.findViewById(R.id.viewpager1)).getOnTouchListener() != null);

		// Second case: the server answers, but the path is not found. This must also end on the
		// reload screen.
		MainActivity missing = AppHost.startMain(new Intent().putExtra("hasUrl", false), server.root() + "/gone");
		AppHost.await(missing::isFinishing);
		assertEquals(ReloadActivity.class.getName(), shadowOf(missing).getNextStartedActivity().getComponent().getClassName());
	}

	/** Notes a page filled off the main thread, where Android's WebView throws. */
	@Implements(WebView.class)
	public static class ThreadCheckingWebView extends ShadowWebView {
		/**
		 * Static and only ever set, never cleared, so one off-thread load is enough to keep it
		 * true.
		 */
		static boolean offMainThread;

		@Implementation
		@Override
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
			// |= keeps an earlier off-thread call recorded even if later calls run on the main
			// thread.
			offMainThread |= Looper.myLooper() != Looper.getMainLooper();
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}

	@Test
	@Config(shadows = ThreadCheckingWebView.class)
	public void pagesAreFilledOnTheMainThread() {
		// openMain has loaded the pages under this shadow.
		assertFalse(ThreadCheckingWebView.offMainThread);
	}

	@Test
	public void presidentPageFitsTheScreen() {
		String html = shown(page(1, R.id.president));
		int width = main.getResources().getDisplayMetrics().widthPixels;
		// Images are sized to the screen width in pixels.
		assertTrue(html.contains("style='height: auto; width: " + width + "px'"));
		// Splitting on the style and subtracting one counts its occurrences: a page with it once
		// splits into 2 pieces. split drops trailing empty strings, so a page ending in the style
		// would count one short.
		assertEquals(1, html.split("min-height: 23px;").length - 1);
		// With this base URL, relative links in the filled HTML resolve against the server's page
		// folder.
		assertEquals(server.root() + "/orientation/page/", shadowOf(page(1, R.id.president)).getLastLoadDataWithBaseURL().baseUrl);
	}

	@Test
	public void ceremonyLinkOpensCalendarInsertAndOtherLinksTheBrowser() {
		WebView welcome = page(2, R.id.welcome);
		assertTrue(shown(welcome).contains("display:block"));
		// true shows the ceremony link was handled by the app, which starts a calendar insert.
		assertTrue(click(welcome, server.root() + "/welcoming_ceremony.html?date=2017-08-28"));
		Intent event = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		// The expected start is 9:30 in GMT+8 on the date from the URL. clear() zeroes the seconds
		// and milliseconds so the compare is exact.
		Calendar begin = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		begin.clear();
		begin.set(2017, Calendar.AUGUST, 28, 9, 30);
		assertEquals(begin.getTimeInMillis(), event.getLongExtra("beginTime", 0));
		// The event lasts two hours, 7,200,000 ms.
		assertEquals(begin.getTimeInMillis() + 2 * 60 * 60 * 1000, event.getLongExtra("endTime", 0));
		// COUNT=1 makes the recurrence a one-off event.
		assertTrue(event.getStringExtra("rrule").endsWith(";COUNT=1"));
		// Any other link opens ACTION_VIEW with that URL as data.
		click(welcome, "http://news.example/");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://news.example/"), view.getData());
	}

	@Test
	public void importantDateShowsItsPageAndBackShowsTheList() {
		WebView important = page(3, R.id.important);
		click(important, "inside2://16");
		assertTrue(shown(important).contains("Taught Postgraduate and Professional Doctorate Degree</h2>"));
		// Back restores the list and is consumed, so the activity keeps running.
		main.onBackPressed();
		assertTrue(shown(important).contains("inside2://17"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void departmentShowsResponsiveTablesAndBackReloadsTheList() {
		MyWebView department = (MyWebView) page(4, R.id.department);
		click(department, "inside://5");
		// getScrollInChild is true while a detail page with tables is shown, and its tables are
		// wrapped in a table-responsive div.
		assertTrue(department.getScrollInChild());
		assertTrue(shown(department).contains("School of Creative Media</h2><div class='table-responsive'><table>"));
		main.onBackPressed();
		// Back clears the flag and reloads the list.
		assertFalse(department.getScrollInChild());
		assertTrue(shown(department).contains("inside://13"));
	}

	@Test
	public void campusKeepsWayfinderLinksAndOpensOthersInTheBrowser() {
		WebView campus = page(5, R.id.campus);
		ShadowWebView shadow = shadowOf(campus);
		// The campus page is loaded by URL from the server's wayfinder path, not filled with HTML.
		assertEquals(server.root() + "/wayfinder/default.aspx", shadow.getLastLoadedUrl());
		// Links under the wayfinder path load in the view and start no activity.
		click(campus, server.root() + "/wayfinder/default.aspx?from=library");
		assertEquals(server.root() + "/wayfinder/default.aspx?from=library", shadow.getLastLoadedUrl());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Other links start an activity with that URL as data.
		click(campus, "http://maps.example/campus");
		assertEquals(Uri.parse("http://maps.example/campus"), shadowOf(main).getNextStartedActivity().getData());
	}
}
