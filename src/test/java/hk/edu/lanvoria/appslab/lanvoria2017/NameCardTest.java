/*
 * Robolectric tests of the name card page, pager page 6. With no saved data, the page offers
 * create and scan buttons; with data in the default SharedPreferences, it shows the card as a QR
 * code. saveCard writes the preferences. frame draws a QR image into a fake camera frame, and
 * decode reads it back with ZXing to compare with CARD. The scan test feeds such frames to
 * ScanActivity's camera through the preview callback to see which codes open a contact insert.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import stubs.AppHost;

/** The name card page, creating and editing the card, and scanning one. */
public class NameCardTest extends ServerTest {
	/**
	 * The exact vCard the app must encode from the saveCard values. Field order and newlines
	 * matter because the compare is exact.
	 */
	static final String CARD = "BEGIN:VCARD\nN:Amy Chan\nTEL;HOME;VOICE:21234567\nEMAIL:amy@lanvoria.edu.hk\nORG:School of Law\nEND:VCARD";

	static ViewGroup card(MainActivity main) {
		return (ViewGroup) AppHost.showPage(main, 6, R.id.container);
	}

	/** The 640x480 camera frame (grey plane first) with the given image in its middle. */
	static byte[] frame(int[] pixels, int width, int height) {
		// One 640x480 frame at 1.5 bytes per pixel: 307,200 grey bytes, then 153,600 colour bytes,
		// 460,800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Only the grey plane is whitened. The colour bytes stay zero and are never read, since
		// the decoder uses just the first width*height bytes.
		java.util.Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Centres the image. For 200x200, the offsets are (480-200)/2 = 140 rows and
				// (640-200)/2 = 220 columns, so pixel (0,0) lands at 140*640+220 = 89,820. & 0xFF
				// keeps the low byte of each pixel, which is enough for black and white.
				frame[(y + (480 - height) / 2) * 640 + x + (640 - width) / 2] = (byte) (pixels[y * width + x] & 0xFF);
			}
		}
		return frame;
	}

	static byte[] qrFrame(MainActivity main) {
		ViewGroup card = card(main);
		ImageView qr = (ImageView) card.getChildAt(0);
		// The QR image view has no id, unlike the buttons after it.
		assertEquals(-1, qr.getId());
		// The QR drawable must be a BitmapDrawable, or the cast fails.
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return frame(pixels, bitmap.getWidth(), bitmap.getHeight());
	}

	static byte[] qrFrame(String text) throws Exception {
		// Set modules become 0, black, and clear ones 0xFF, white. Index i maps to x = i % 200 and
		// y = i / 200, row by row, as frame expects.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = code.get(i % 200, i / 200) ? 0 : 0xFF;
		}
		return frame(pixels, 200, 200);
	}

	static String decode(byte[] frame) throws Exception {
		// Reads the whole frame as grey with no crop or mirror. It throws if no code is found.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new PlanarYUVLuminanceSource(frame, 640, 480, 0, 0, 640, 480, false)))).getText();
	}

	static void saveCard() {
		// commit writes synchronously, so the next startMain reads these keys.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		editor.putString("name", "Amy Chan").putString("email", "amy@lanvoria.edu.hk").putString("phone", "21234567")
				.putString("depart", "School of Law").commit();
	}

	@Test
	public void cardPageShowsCreateAndScanOrTheSavedCardAsQrCode() throws Exception {
		ViewGroup empty = card(startMain());
		// Without a card, the page holds exactly the create button then the scan button.
		assertEquals(2, empty.getChildCount());
		assertEquals(R.id.creatBtn, empty.getChildAt(0).getId());
		assertEquals(R.id.scanBtn, empty.getChildAt(1).getId());

		saveCard();
		// At 240 dpi the code is 180 dp, 270 px, wide.
		RuntimeEnvironment.setQualifiers("+hdpi");
		MainActivity main = startMain();
		assertEquals(270, card(main).getChildAt(0).getLayoutParams().width);
		// Decoding the drawn bitmap proves the QR holds exactly CARD.
		assertEquals(CARD, decode(qrFrame(main)));
		assertTrue(card(main).findViewById(R.id.editBtn) != null && card(main).findViewById(R.id.qrBackgroundImageView) != null);
	}

	@Test
	public void createCardChecksNameAndEmailThenSavesAndRedraws() throws Exception {
		MainActivity main = startMain();
		card(main).findViewById(R.id.creatBtn).performClick();
		// The create button starts the editor for a result with REQUEST_NAME_CARD.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.REQUEST_NAME_CARD, request.requestCode);
		CreateNameCardActivity create = Robolectric.buildActivity(CreateNameCardActivity.class, request.intent).setup().get();
		create.findViewById(R.id.card_save).performClick();
		// An empty form is refused with a toast.
		assertEquals("Please enter your name or more information", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.name)).setText("Amy Chan");
		((EditText) create.findViewById(R.id.email)).setText("a@b");
		create.findViewById(R.id.card_save).performClick();
		// A malformed email is refused too, and nothing is saved.
		assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertNull(prefs.getString("name", null));

		((EditText) create.findViewById(R.id.email)).setText("amy@lanvoria.edu.hk");
		((EditText) create.findViewById(R.id.phone_num)).setText("21234567");
		((EditText) create.findViewById(R.id.department)).setText("School of Law");
		create.findViewById(R.id.card_save).performClick();
		// A valid save stores the fields, returns CHANGE_CARD_INFO and finishes.
		assertEquals(MainActivity.CHANGE_CARD_INFO, shadowOf(create).getResultCode());
		assertTrue(create.isFinishing());
		assertEquals("School of Law", prefs.getString("depart", null));
		// Delivering the result by hand makes MainActivity redraw the page with the new QR code.
		shadowOf(main).receiveResult(request.intent, MainActivity.CHANGE_CARD_INFO, null);
		assertEquals(CARD, decode(qrFrame(main)));

		// Opened without an intent, the editor fills its fields from the saved card.
		CreateNameCardActivity edit = Robolectric.buildActivity(CreateNameCardActivity.class).setup().get();
		assertEquals("Amy Chan", ((EditText) edit.findViewById(R.id.name)).getText().toString());
		edit.home(null);
		// home returns GO_HOME; cancel just finishes.
		assertEquals(MainActivity.GO_HOME, shadowOf(edit).getResultCode());
		CreateNameCardActivity cancel = Robolectric.buildActivity(CreateNameCardActivity.class).setup().get();
		cancel.findViewById(R.id.card_cancel).performClick();
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void scannedCardOpensContactInsertAndOtherCodesAToast() throws Exception {
		saveCard();
		MainActivity main = startMain();
		byte[] cardFrame = qrFrame(main);
		card(main).findViewById(R.id.scanBtn).performClick();
		ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ScanActivity scan = controller.get();
		// The preview is the first child of the cameraPreview frame. surfaceCreated is called by
		// hand to start it.
		CameraPreview preview = (CameraPreview) ((FrameLayout) scan.findViewById(R.id.cameraPreview)).getChildAt(0);
		preview.surfaceCreated(preview.getHolder());
		// mCamera is private in ScanActivity, so it is read by reflection.
		Field field = ScanActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		assertTrue(shadowOf(camera).isPreviewing());

		shadowOf(camera).invokePreviewCallback(qrFrame("https://lanvoria.edu.hk"));
		// A code that is not a vCard gives a toast.
		assertEquals("Please scan a university card", ShadowToast.getTextOfLatestToast());
		shadowOf(camera).invokePreviewCallback(qrFrame("BEGIN:VCARD\nEMAIL:amy@lanvoria.edu.hk\nEND:VCARD"));
		// A vCard without the full card fields starts nothing.
		assertNull(shadowOf(scan).getNextStartedActivity());

		// The full card opens a contact insert that carries its four fields.
		shadowOf(camera).invokePreviewCallback(cardFrame);
		Intent insert = shadowOf(scan).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
		assertEquals("Amy Chan", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("21234567", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("amy@lanvoria.edu.hk", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		assertEquals("School of Law", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));

		// After a pause the new camera keeps focusing again a second after each focus.
		controller.pause().resume();
		// After resume, a new preview and camera replace the old ones, so both are looked up
		// again.
		preview = (CameraPreview) ((FrameLayout) scan.findViewById(R.id.cameraPreview)).getChildAt(0);
		preview.surfaceCreated(preview.getHolder());
		camera = (Camera) field.get(scan);
		// A successful focus followed by one second of main-looper time must lead to a new
		// autofocus request.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
	}
}
