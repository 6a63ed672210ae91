/*
 * Popup web screen that always shows the bundled FAQ page, whatever url its intent carries.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

/**
 * Shows the bundled FAQ page.
 */
public class FAQActivity extends PopupWebActivity {

	@Override
	protected String pageUrl() {
		return "file:///android_asset/faq.html";
	}
}
