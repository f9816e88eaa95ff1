/*
 * Drives the wallet screen with Robolectric through redeeming a coupon by scanning a QR code, and
 * checks that a wrong code redeems nothing. The setup creates TcpDataService, stores a logged-in
 * user in the default shared preferences and opens the wallet. Each test then pauses the wallet
 * while the detail or scan screens run, and resumes it afterwards. showCode turns text into a
 * camera preview frame and hands it to the scan screen's camera. redeemSent searches the broadcast
 * requests for the redeem request code.
 */
package org.norvotor.scan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.BackEndSupport;
import org.norvotor.Preference_Detail_Activity;
import org.norvotor.Purse_Activity;
import org.norvotor.R;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.RequestData;
import org.norvotor.server.service.TcpDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Redeeming a coupon of the wallet by scanning the merchant's code (store: viewer's coupon 7 of merchant 7, code M0000007). */
@RunWith(RobolectricTestRunner.class)
public class CouponScanTest extends BackEndSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<Purse_Activity> purse;

	@Before
	public void wallet() {
		// Created before the wallet opens, so it exists when the wallet's first requests go out.
		Robolectric.buildService(TcpDataService.class).create();
		// commit() writes synchronously, so the wallet built a few lines below already sees this
		// user as logged in.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KD_MOBIL_USER_NAME", "viewer")
				.putString("KD_MOBIL_USER_PASSWORD", "5678").commit();
		// the wallet is opened from another screen, which has set the device's sizes
		new DeviceHelper(Robolectric.setupActivity(Activity.class));
		purse = Robolectric.buildActivity(Purse_Activity.class).setup();
	}

	/** Shows the camera a 320×240 preview frame (its Y plane) of a QR code. */
	private static void showCode(Scan_Activity scan, String text) throws Exception {
		// The matrix is asked for at the preview's own size, so each matrix cell maps to one
		// luminance byte of the frame.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 320, 240);
		// A YUV 4:2:0 preview frame: 320*240 = 76800 luminance bytes followed by half as many
		// chroma bytes, 115200 in all. Only the Y plane is filled; the chroma bytes stay zero.
		byte[] frame = new byte[320 * 240 * 3 / 2];
		// Dark modules become luminance 0 and light ones 255, row by row at offset y*320+x; for
		// example, cell (5,2) lands at byte 645.
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 320; x++)
				frame[y * 320 + x] = (byte) (code.get(x, y) ? 0 : 255);
		// Reads the scan screen's private field by reflection, so that field must keep the name
		// camera.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		// The preview size is set to match the frame that is handed over next.
		camera.getParameters().setPreviewSize(320, 240);
		// Delivers the frame to the preview callback that the scan screen registered, which is
		// where decoding starts.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/**
	 * True once any broadcast carries a RequestData whose class name is YDA00019. Intents without
	 * that extra give null and are skipped.
	 */
	private boolean redeemSent() {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			RequestData request = (RequestData) intent.getSerializableExtra("KD_server_request_flag");
			if (request != null && "YDA00019".equals(request.getClassName()))
				return true;
		}
		return false;
	}

	@Test
	public void scanningTheMerchantsCodeRedeemsTheCoupon() throws Exception {
		purse.get().findViewById(R.id.shop_favourable).performClick();
		ListView coupons = purse.get().findViewById(R.id.discount_securities_List);
		// The coupon list fills asynchronously, so the test waits until at least one row exists
		// before tapping the first.
		BackEndSupport.await(() -> coupons.getAdapter().getCount() > 0);
		coupons.performItemClick(null, 0, 0);
		// The wallet loses the foreground while the detail and scan screens run. It is resumed
		// after the scan so that it can show the result.
		purse.pause();
		// The detail screen is built from the intent the wallet started for row 0.
		Preference_Detail_Activity detail = Robolectric.buildActivity(Preference_Detail_Activity.class,
				shadowOf(purse.get()).getNextStartedActivity()).setup().get();
		Button use = detail.findViewById(R.id.Preference_Detail_QiangButton);
		assertTrue(use.isShown());
		assertEquals("使用", use.getText().toString());
		use.performClick();

		Scan_Activity scan = Robolectric.buildActivity(Scan_Activity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		showCode(scan, "M0000007");
		// A matching code finishes the scan screen.
		assertTrue(scan.isFinishing());
		purse.resume();
		// The toast appears only after the wallet resumes, so the wait comes after resume().
		BackEndSupport.await(() -> "优惠劵已经使用".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aWrongCodeDoesNotRedeem() throws Exception {
		purse.pause();
		// The same kind of intent is built by hand: coupon 7 expects code M0000007, while the
		// frame below shows M0000001.
		Intent use = new Intent(app, Scan_Activity.class).putExtra("USE", "USE").putExtra("PREFERENCE_ID", 7)
				.putExtra("BINARYCODE", "M0000007");
		ActivityController<Scan_Activity> scan = Robolectric.buildActivity(Scan_Activity.class, use).setup();
		showCode(scan.get(), "M0000001");
		assertEquals(app.getString(R.string.msg_not_our_results), ShadowToast.getTextOfLatestToast());
		// On a mismatch the screen stays open, so it is backed out of and torn down explicitly.
		assertFalse(scan.get().isFinishing());
		scan.get().onBackPressed();
		scan.pause().stop().destroy();
		purse.resume();
		// No broadcast carried the redeem request.
		assertFalse(redeemSent());
	}
}
