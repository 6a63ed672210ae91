/*
 * Reads codes from the camera preview with ZBar. When a decoded symbol contains a vCard, it opens
 * the system insert-contact screen prefilled with the family name, first email, first phone and
 * organization. The camera and preview view are created in onCreate, released in onPause, and
 * rebuilt in onResume when the camera is null. Preview frames go to previewCb. Meanwhile
 * autoFocusCB and doAutoFocus request a new focus each second while previewing is true. addPeople
 * allows one contact screen per resume, and onStart and onStop report the screen to Google
 * Analytics.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Email;
import ezvcard.property.Telephone;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScanActivity extends Activity {

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;

	private boolean addPeople;
	/**
	 * Set on back press, so releaseCamera leaves the preview view in place while the activity is
	 * finishing.
	 */
	private boolean isDestory;
	
	ImageScanner scanner;

	private boolean barcodeScanned = false;
	private boolean previewing = true;
	private String TAG = "ScanActivity";
	String name;
	String email;
	String phone;
	String org;
	/**GoogleAnalytics part Start for GA
	 * */
	@Override
	protected void onStart(){
		super.onStart();
		
		Tracker t = ((AnalyticsSampleApp) getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - ScanActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		System.out.println("onStart");
	}
		
	@Override
	protected void onStop(){
		GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
		super.onStop();						 
	}
	
	/**GoogleAnalytics part end
	 * */

	
	static {
		// Runs once at class initialization, before any instance builds an ImageScanner.
		System.loadLibrary("iconv");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);

		addPeople = true;
		isDestory = false;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		name = "";
		email = "";
		phone = "";
		org = "";

		autoFocusHandler = new Handler();
		// Null if Camera.open threw, for example when another app holds the camera.
		mCamera = getCameraInstance();

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// Config 0 applies to every symbol type. A density of 3 scans every third line on each
		// axis.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(mPreview);
	}
	
	private void onClickScanBtn(){
	}

	public void addContactViaPeople() {
		// Preview callbacks arrive every frame, so without this guard each frame holding a vCard
		// would launch another contact screen. onResume resets the guard.
		if (addPeople) {

			Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

			intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, org);

			startActivity(intent);
			addPeople = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Set before super, because the finish it starts leads to onPause and releaseCamera.
		isDestory = true;
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing here frees the camera for other apps. The null mCamera then tells onResume to
		// rebuild it.
		releaseCamera();
	}

	private void restartCam(){
		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();
		// releaseCamera stopped the autofocus loop; the new preview starts it again.
		previewing = true;
		Log.i(TAG, "cam is " + (mCamera == null ? "" : "not") + "null");
		getWindowManager().getDefaultDisplay().getRotation();
		scanner = new ImageScanner();
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(mPreview);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		addPeople = true;
		
		try {
		// Only true after onPause released the camera. Any exception is logged and swallowed,
		// leaving no preview.
		if (mCamera == null) {
			restartCam();	
			Log.i(TAG,"null Cam");		
		}
		}
		catch (Exception e) {
			Log.i(TAG,"err");
		}
	}

	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c; // returns null if camera is unavailable
	}

	private void releaseCamera() {
		if (mCamera != null) {
			Log.i(TAG, "isDestory = " + isDestory);
			previewing = false;
			// The callback and surface callback are detached before release, so no frame or
			// surface event reaches the released camera.
			mCamera.setPreviewCallback(null);
			mPreview.getHolder().removeCallback(mPreview);
			mCamera.release();
			if (!isDestory) {
				FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
				preview.removeView(mPreview);
			}
			mCamera = null;
			mPreview = null;
		}
	}

	public void home(View v) {
		// GO_HOME tells the calling activity to return home.
		setResult(MainActivity.GO_HOME, new Intent());
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			// releaseCamera clears previewing, so a pending run stops the focus loop.
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Y800 is 8-bit greyscale. It reads the first width×height bytes, which in the default
			// NV21 preview format are the luminance plane.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// Returns the number of symbols found, so 0 means nothing was decoded.
			int result = scanner.scanImage(barcode);

			if (result != 0) {
				
				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {
					// Each field has its own try, so a missing property only blanks that field.
					// With several vCards in one frame, the last one's fields remain.
					if (sym.getData().contains("BEGIN") && sym.getData().contains("VCARD")) {
						VCard vcard = Ezvcard.parse(sym.getData()).first();

						try {
							name = vcard.getStructuredName().getFamily();
						} catch (Exception e) {
							name = "";
						}

						try {
							email = vcard.getEmails().iterator().next()
									.getValue();
						} catch (Exception e) {
							email = "";
						}

						try {
							phone = vcard.getTelephoneNumbers().iterator()
									.next().getText();
						} catch (Exception e) {
							phone = "";
						}

						try {
							org = vcard.getOrganization().getValues()
									.iterator().next();
						} catch (Exception e) {
							org = "";
						}
					}
					else{
						Toast.makeText(getApplicationContext(), "Please scan a university card", Toast.LENGTH_SHORT).show();
						
					}
				}

				// An empty family name is taken to mean no usable card, so no contact screen
				// opens.
				if (!"".equals(name))
				addContactViaPeople();

			}			
			
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// The next focus is scheduled one second later whether or not this one succeeded.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};
}
