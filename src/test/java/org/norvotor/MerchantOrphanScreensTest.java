/*
 * Starts screens straight from an Intent, each carrying only the extras that screen reads, and
 * checks what the screen shows or where it leads. The video list is filled from the back-end that
 * BackEndSupport supplies, so TcpDataService is created first. The merchant and channel pages are
 * given intents they do not accept, and each must finish during creation. The picture viewer works
 * from a server URL, and the upload preview works from a PNG file the test writes to the cache
 * directory.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.videoplayer.VideoPlayer_Activity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Screens nothing opens, started by their Intent with the extras they read (store: merchant 1 has two videos). */
@RunWith(RobolectricTestRunner.class)
public class MerchantOrphanScreensTest extends BackEndSupport {

	@Test
	public void aMerchantsOtherVideos() throws Exception {
		// Created before the screen so the screen's request for merchant 1's videos has a service
		// to go to.
		Robolectric.buildService(TcpDataService.class).create();
		Merchant_Video_MoreActivity videos = Robolectric.buildActivity(Merchant_Video_MoreActivity.class,
				new Intent().putExtra("MERCHANT_ID", "1")).setup().get();
		final ListView rows = (ListView) videos.findViewById(R.id.list);
		BackEndSupport.await(() -> rows.getAdapter().getCount() == 2);
		// Clicking row 0 must open the player with that video's reference id passed as the string
		// extra "1".
		rows.performItemClick(null, 0, 0);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoPlayer_Activity.class.getName(), play.getComponent().getClassName());
		assertEquals("1", play.getStringExtra("VIDEOPREFERENCEID"));
	}

	@Test
	public void aMerchantPageStartedWithoutItsActionGoesToTheHub() {
		// Only create() runs, because the page finishes and opens the hub during creation when the
		// Intent has no action. The page is then destroyed rather than carried through the rest of
		// its lifecycle.
		ActivityController<Merchant_MainShow_Activity> page = Robolectric.buildActivity(Merchant_MainShow_Activity.class,
				new Intent().putExtra("POSITION", 0)).create();
		assertTrue(page.get().isFinishing());
		assertEquals(Channel_Choose_Activity.class.getName(),
				shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
		page.destroy();
	}

	@Test
	public void aChannelPageStartedWithAnotherActionCloses() {
		// org.norvotor.MERCHANT_CONTENTS is the merchant page's action, not the channel page's, so
		// this page finishes inside create().
		ActivityController<Channel_MainShow_Acitivity> page = Robolectric.buildActivity(Channel_MainShow_Acitivity.class,
				new Intent("org.norvotor.MERCHANT_CONTENTS")).create();
		assertTrue(page.get().isFinishing());
		page.destroy();
	}

	@Test
	public void aPictureViewer() {
		Merchant_MainShow_DisplayImage viewer = Robolectric.buildActivity(Merchant_MainShow_DisplayImage.class,
				new Intent().putExtra("imageuri", "http://www.app-server.example:6050/pic/m1_a.png")).setup().get();
		ImageView image = (ImageView) viewer.findViewById(R.id.merchant_display_image_inattention);
		// By the time setup() returns, the image from the given URL must already be decoded into a
		// BitmapDrawable.
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) on the image is enough to make myButton1 visible.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.myButton1).getVisibility());
		// Back is sent straight to onKeyDown, and the viewer finishes on it.
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void theUploadPreview() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Writes a real 40×30 PNG at quality 100, so the preview has a decodable file at
			// PICTURE_LOCATION.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Show_UpPicture_Activity preview = Robolectric.buildActivity(Show_UpPicture_Activity.class,
				new Intent().putExtra("PICTURE_TYPE", "1").putExtra("PICTURE_LOCATION", picture.getPath())).setup().get();
		assertNotNull(((ImageView) preview.findViewById(R.id.Show_UploadPicture_ImageShow)).getDrawable());
		// Delete ends the preview through its result, so code 3 and the extra ttt equal to "aaa"
		// are what the screen that opened it receives.
		preview.findViewById(R.id.Show_UploadPicture_Btn_Delete).performClick();
		assertEquals(3, shadowOf(preview).getResultCode());
		assertEquals("aaa", shadowOf(preview).getResultIntent().getStringExtra("ttt"));
	}
}
