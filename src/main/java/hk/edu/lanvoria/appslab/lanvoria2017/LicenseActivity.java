/*
 * Popup web screen fixed to the bundled licence page, ignoring any url extra in its intent.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

/**
 * Shows the bundled page of the licences of the libraries that the app ships.
 */
public class LicenseActivity extends PopupWebActivity {

	@Override
	protected String pageUrl() {
		return "file:///android_asset/license.html";
	}
}
