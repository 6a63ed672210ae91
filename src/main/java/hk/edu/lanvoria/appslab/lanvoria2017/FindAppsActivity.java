/*
 * Shows a bundled HTML page of related apps and lets its JavaScript open each app's store listing.
 * onCreate enables JavaScript and exposes a WebAppInterface to the page as the global object
 * PlayStore. Each interface method passes one fixed package name to findingApps, which starts a
 * store view. Back steps through the page history before leaving the activity.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FindAppsActivity extends Activity {

	WebView myBrowser;

	@Override
	protected void onStart() {
		super.onStart();
		Tracker t =((AnalyticsSampleApp) FindAppsActivity.this.getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - FindAppActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		System.out .println("onStart");
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_apps);
		myBrowser = (WebView) findViewById(R.id.findAppWeb);
		WebSettings websettings = myBrowser.getSettings();
		websettings.setSupportZoom(false);
		websettings.setBuiltInZoomControls(false);
		websettings.setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to an
		// external browser.
		myBrowser.setWebViewClient(new WebViewClient());
		// Only methods marked @JavascriptInterface are callable from the page, for example
		// PlayStore.aims() in its script.
		myBrowser.addJavascriptInterface(new WebAppInterface(getApplicationContext()), "PlayStore");
		myBrowser.loadUrl("file:///android_asset/findapp.html");
	}

	/**
	 * Inner class, so its methods reach the activity's findingApps; the bridge calls them on a
	 * WebView background thread, not the UI thread.
	 */
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void black() {
			findingApps("com.blackboard.android");
		}

		@JavascriptInterface
		public void aims() {
			findingApps("hk.edu.lanvoria.mobile.aims");
		}

		@JavascriptInterface
		public void lanvoriaMobile() {
			findingApps("air.hk.edu.lanvoria.mobile");
		}

		@JavascriptInterface
		public void lanvoriaGE() {
			findingApps("com.accentrix.lanvoria.edge.activity");
		}

		@JavascriptInterface
		public void lanvoriaNews() {
			findingApps("air.com.cityuhk.mobilenews");
		}

		@JavascriptInterface
		public void lanvoriaCap() {
			findingApps("com.cityuhk.mobilecap");
		}
		
		@JavascriptInterface
		public void lanvoriaVr(){
			findingApps("lanvoria_hk.campusvr");
		}

		@JavascriptInterface
		public void lanvoriaLib() {
			findingApps("air.hk.edu.lanvoria.mobilelibrary");
		}

		@JavascriptInterface
		public void lanvoriaAdmis() {
			findingApps("air.hk.edu.lanvoria.mobile.jupas");
		}

		/**
		 * calApps and appsLab open the same package listing.
		 */
		@JavascriptInterface
		public void calApps() {
			findingApps("hk.edu.lanvoria.appslab.member");
		}
		
		@JavascriptInterface
		public void appsLab(){
			findingApps("hk.edu.lanvoria.appslab.member");
		}
		
		@JavascriptInterface
		public void lanvoriaWalk(){
			findingApps("hk.edu.lanvoria.appslab.pedometer");
		}

	}

	@Override
	public void onBackPressed() {
		if (myBrowser.canGoBack()) {
			myBrowser.goBack();
		} else {
			// Let the system handle the back button
			super.onBackPressed();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
	}

	/**
	 * Tries the market: scheme first; if no installed app handles it, startActivity throws
	 * ActivityNotFoundException and the same package id is opened as a web store URL instead. A
	 * failure of the fallback itself is not caught.
	 */
	public void findingApps(String appPackageName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri .parse("http://play.google.com/store/apps/details?id="+ appPackageName)));
		}
	}

}
