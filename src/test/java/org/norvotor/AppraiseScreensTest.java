/*
 * Drives the merchant comment screens against the back-end that BackEndSupport starts. It covers
 * reading one merchant's list, the add screen's length checks and banned-word refusal, taking,
 * previewing and deleting a photo, and reading a submitted comment back from the list. Each test
 * logs in through MerchantScreensTest.logIn, and a TcpDataService exists before any screen asks
 * for data. The comments helper polls with BackEndSupport.await, so asserts run only after the
 * answer has reached the list. The @After inherited from BackEndSupport lets the app's threads
 * settle between tests.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.entity.AppraiseDataInfo;
import org.norvotor.server.service.TcpDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A merchant's comments against the replacement back-end (store: merchant 1 has three, merchant 2 one). */
@RunWith(RobolectricTestRunner.class)
public class AppraiseScreensTest extends BackEndSupport {

	@Before
	public void service() {
		Robolectric.buildService(TcpDataService.class).create();
	}

	/**
	 * Opens one merchant's comment list and returns once its adapter holds more than one item.
	 * That raw count includes any footer views, which the callers subtract when they count
	 * comments.
	 */
	private static Appraise_MainShow_Activity comments(String merchantId) throws Exception {
		Appraise_MainShow_Activity screen = Robolectric.buildActivity(Appraise_MainShow_Activity.class,
				new Intent().putExtra("MERCHANT_ID", merchantId)).setup().get();
		final ListView rows = (ListView) screen.findViewById(R.id.appraise_show_list);
		BackEndSupport.await(() -> rows.getAdapter().getCount() > 1);
		return screen;
	}

	@Test
	public void readAMerchantsCommentsAndGoWriteOne() throws Exception {
		MerchantScreensTest.logIn();
		Appraise_MainShow_Activity screen = comments("1");
		ListView rows = (ListView) screen.findViewById(R.id.appraise_show_list);
		// Merchant 1 has three comments in the store, so the rows left after taking away footer
		// views must number exactly 3.
		assertEquals(3, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		// Adapter items are AppraiseDataInfo objects, read straight from the adapter rather than
		// from the row views.
		AppraiseDataInfo newest = (AppraiseDataInfo) rows.getAdapter().getItem(0);
		assertEquals("店家回复：欢迎再来", newest.getRemark());
		AppraiseDataInfo second = (AppraiseDataInfo) rows.getAdapter().getItem(1);
		assertEquals("guest", second.getAppraiser_name());
		assertEquals(4, second.getMark());
		// Only the shape of the date is checked: four, two and two digits joined by hyphens. Any
		// day the store records passes.
		assertTrue(second.getAppraise_time().matches("\\d{4}-\\d{2}-\\d{2}"));

		// The new-comment button must start Appraise_Add_Activity with the same MERCHANT_ID extra,
		// so the add screen posts to the merchant being viewed.
		screen.findViewById(R.id.appraise_show_newbutton).performClick();
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(Appraise_Add_Activity.class.getName(), add.getComponent().getClassName());
		assertEquals("1", add.getStringExtra("MERCHANT_ID"));
	}

	@Test
	public void aCommentWithABannedWordIsRefused() throws Exception {
		MerchantScreensTest.logIn();
		// The extras match the ones writeACommentWithAMarkAndAPicture passes, so the two tests
		// differ only in the remark.
		final Appraise_Add_Activity add = Robolectric.buildActivity(Appraise_Add_Activity.class,
				new Intent().putExtra("MERCHANT_ID", "2").putExtra("PAGE_FLAG", "show")).setup().get();
		((EditText) add.findViewById(R.id.appraise_add_remark)).setText("隔壁桌在赌博");
		add.findViewById(R.id.appraise_add_submitbutton).performClick();
		// The refusal arrives as a toast, which is awaited while the main looper idles; the screen
		// must stay open so the text can be edited.
		BackEndSupport.await(() -> ShadowToast.showedToast("点评内容含有不允许使用的词语"));
		assertFalse(add.isFinishing());
	}

	@Test
	public void writeACommentWithAMarkAndAPicture() throws Exception {
		MerchantScreensTest.logIn();
		Appraise_Add_Activity add = Robolectric.buildActivity(Appraise_Add_Activity.class,
				new Intent().putExtra("MERCHANT_ID", "2").putExtra("PAGE_FLAG", "show")).setup().get();
		EditText remark = (EditText) add.findViewById(R.id.appraise_add_remark);
		View submit = add.findViewById(R.id.appraise_add_submitbutton);
		remark.setText("太辣");
		submit.performClick();
		// Two characters fall under the five-character minimum, so submit is refused with a toast,
		// and the counter reads 2 against its limit of 50.
		assertEquals("你输入的评论内容最少限制5字符以上", ShadowToast.getTextOfLatestToast());
		assertEquals("2/50", ((TextView) add.findViewById(R.id.appraise_add_wordsnumberhint)).getText().toString());
		// new char[201] holds 201 NUL characters; replacing them gives 201 copies of one
		// character, one past the 200 limit the toast names.
		remark.setText(new String(new char[201]).replace('\0', '辣'));
		submit.performClick();
		assertEquals("你输入的文字超过了限制200字。\n请修改", ShadowToast.getTextOfLatestToast());

		// 拍一张照片
		add.findViewById(R.id.appraise_add_uploadimageButton).performClick();
		// The upload button opens a chooser popup, and the latest popup of the application is that
		// chooser.
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose.getContentView().findViewById(R.id.appraise_add_chosemethod_camera).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The file is written before the result is delivered: temp.jpg in external storage, a 300
		// by 400 JPEG at quality 90. The visible thumbnail below shows that the screen picks this
		// file up.
		File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with no data intent, delivered for the capture request, is what makes the add
		// screen show the thumbnail.
		shadowOf(add).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		View thumb = add.findViewById(R.id.appraise_add_uploadimage_show);
		assertEquals(View.VISIBLE, thumb.getVisibility());

		// 预览，然后删掉；再拍一次
		thumb.performClick();
		// The preview screen is built from the intent that the thumbnail click started, so it
		// receives whatever extras the add screen sent.
		Intent preview = shadowOf(add).getNextStartedActivity();
		Appraise_Add_PicShow_Activity show = Robolectric.buildActivity(Appraise_Add_PicShow_Activity.class, preview).setup().get();
		show.findViewById(R.id.appraise_add_picshow_deletebutton).performClick();
		// Delete ends the preview with result code 2, which is neither RESULT_OK (-1) nor
		// RESULT_CANCELED (0). Passing that code back to the add screen hides the thumbnail.
		assertEquals(2, shadowOf(show).getResultCode());
		shadowOf(add).receiveResult(preview, 2, null);
		assertEquals(View.INVISIBLE, thumb.getVisibility());
		// Delivering the camera result again reuses temp.jpg, which is still on disk, so the
		// comment is submitted with a picture.
		shadowOf(add).receiveResult(camera, android.app.Activity.RESULT_OK, null);

		((RatingBar) add.findViewById(R.id.appraise_add_mark)).setRating(3);
		remark.setText("水煮鱼很入味");
		submit.performClick();
		// A comment the back-end accepts finishes the add screen, so the test waits on isFinishing
		// and only then checks the success toast.
		BackEndSupport.await(() -> add.isFinishing());
		assertEquals("评论添加成功", ShadowToast.getTextOfLatestToast());

		// Reopens merchant 2's list. The new comment must come first, carrying the author name
		// demo, the mark set on the rating bar and a stored picture path ending in .png.
		Appraise_MainShow_Activity screen = comments("2");
		AppraiseDataInfo newest = (AppraiseDataInfo) ((ListView) screen.findViewById(R.id.appraise_show_list)).getAdapter().getItem(0);
		assertEquals("水煮鱼很入味", newest.getRemark());
		assertEquals("demo", newest.getAppraiser_name());
		assertEquals(3, newest.getMark());
		assertTrue(newest.getPicturePath().endsWith(".png"));
	}
}
