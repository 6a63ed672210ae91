/*
 * Shows the web page named by the launching intent's "url" extra in a zoomable, JavaScript-enabled
 * WebView. Back steps through page history before closing, and a button opens the same address in
 * an external viewer.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Shows the page given by the "url" extra in a WebView
 * 
 */
public class MapActivity extends Activity {

	private WebView myBrowser;
	private String tourURL;

	@Override
	public void onBackPressed() {
		// Once history is exhausted, back closes through home so the custom slide animation is
		// applied.
		if (myBrowser.canGoBack()) {
			myBrowser.goBack();
		} else {
			home(null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker t = ((AnalyticsSampleApp) MapActivity.this.getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		// The screen name is fixed, whichever URL is loaded.
		t.setScreenName("Android - LanvoriaTour");
		t.send(new HitBuilders.AppViewBuilder().build());
		System.out.println("onStart");
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; getExtras returns null otherwise and this line
		// throws.
		tourURL=extras.getString("url");		
		myBrowser = (WebView) findViewById(R.id.tour);
		WebSettings websettings = myBrowser.getSettings();
		websettings.setSupportZoom(true);
		websettings.setBuiltInZoomControls(true);
		websettings.setJavaScriptEnabled(true);

		myBrowser.setWebViewClient(new WebViewClient());
		myBrowser.loadUrl(tourURL);

	}

	public void home(View v) {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Hands tourURL to whatever app handles ACTION_VIEW; if there is no handler, startActivity
	 * throws.
	 */
	public void openBrowser(View v) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(tourURL));
		startActivity(myIntent);

	}
}
