/*
 * Full-screen WebView screen. onCreate loads whatever pageUrl returns, and subclasses override
 * pageUrl to fix the page. Installing a plain WebViewClient keeps followed links inside the view
 * instead of handing them to a browser.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given by the "url" extra in a WebView; the close button leaves it.
 */
public class PopupWebActivity extends Activity {

	WebView myBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_web);
		myBrowser = (WebView) findViewById(R.id.popupWeb);
		myBrowser.getSettings().setJavaScriptEnabled(true);
		myBrowser.setWebViewClient(new WebViewClient());
		// pageUrl is called during onCreate, so an override must not rely on state set later. A
		// missing url extra is passed straight to loadUrl.
		myBrowser.loadUrl(pageUrl());
	}

	/**
	 * The page to show. FAQActivity and LicenseActivity show a bundled page instead.
	 */
	protected String pageUrl() {
		return getIntent().getStringExtra("url");
	}

	/**
	 * Called from the close button. The slide-back transition is set right after finish, so it
	 * applies to this exit.
	 */
	public void home(View v) {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
