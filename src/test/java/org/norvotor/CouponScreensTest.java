/*
 * Tests the coupon screens against the back-end. The tests cover a merchant's coupons and claiming
 * one as different users, the list of all promotions and the user's own coupons as opened from a
 * notification, where each kind of notification leads, and the wallet's points, coupons and a
 * coupon used after a scan. logIn writes the user name and password to the default preferences,
 * and requests sent after that act as the new user. The rows, toast and replies helpers are polled
 * through BackEndSupport.await, so asserts run only after the answer arrives. The expected counts
 * and ids come from the store data in the class comment.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.entity.Preference_Info;
import org.norvotor.server.service.PushMessage;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.server.service.UdpDataService;
import org.norvotor.server.tool.NotificationUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Coupons, promotions and the wallet against the replacement back-end (store: merchant 1 has coupons 1 and 2, coupon 2 only
 * one to give; user lisi holds coupon 4, demo holds 1 and the used 3).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest extends BackEndSupport {

	/**
	 * Commits the user at once, so a screen that is already open sends its next request as that
	 * user, as the last claim in aMerchantsCouponsAndClaimingOne shows.
	 */
	private static void logIn(String name, String password) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("KD_MOBIL_USER_NAME", name).putString("KD_MOBIL_USER_PASSWORD", password).commit();
	}

	@Before
	public void service() {
		Robolectric.buildService(TcpDataService.class).create();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Waits until the list shows at least count rows after footer views are left out, so a footer
	 * alone cannot end the wait early.
	 */
	private static ListView rows(Activity screen, int id, final int count) throws Exception {
		final ListView rows = (ListView) screen.findViewById(id);
		BackEndSupport.await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() >= count);
		return rows;
	}

	/**
	 * Counts every broadcast the application has sent with this action during the test, as a tally
	 * of the answers sent to a page.
	 */
	private static long replies(String page) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i -> page.equals(i.getAction())).count();
	}

	/**
	 * Reads a score view as an int; text that is not a number throws NumberFormatException and
	 * fails the test.
	 */
	private static int score(Activity screen, int id) {
		return Integer.parseInt(((TextView) screen.findViewById(id)).getText().toString());
	}

	/**
	 * Resolves the string resource first, so the wait compares against the exact text that was
	 * shown.
	 */
	private static void toast(final int text) throws Exception {
		final String shown = RuntimeEnvironment.getApplication().getString(text);
		BackEndSupport.await(() -> ShadowToast.showedToast(shown));
	}

	@Test
	public void aMerchantsCouponsAndClaimingOne() throws Exception {
		logIn("lisi", "5678");
		Concessions_Activity coupons = start(Concessions_Activity.class, new Intent().putExtra("MERCHANT_ID", "1"));
		// Waits for both of merchant 1's coupons before reading the title of row 1.
		ListView rows = rows(coupons, R.id.Preference_mainList, 2);
		TextView title = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.preferenct_listitem_showtext_title);
		assertEquals("满百减二十", title.getText().toString());
		rows.performItemClick(null, 1, 1);
		Intent open = shadowOf(coupons).getNextStartedActivity();
		assertEquals(Preference_Detail_Activity.class.getName(), open.getComponent().getClassName());

		Preference_Detail_Activity detail = start(Preference_Detail_Activity.class, open);
		assertEquals("优惠说明：堂食可用", ((TextView) detail.findViewById(R.id.Preference_Detail_Text)).getText().toString());
		// lisi's first claim of this coupon succeeds.
		detail.findViewById(R.id.Preference_Detail_QiangButton).performClick();
		toast(R.string.preference_detail_downloadOk);
		// 领取后的积分请求（YAM00008）的返回不再交给页面
		BackEndSupport.await(() -> replies("SixteenthPage") == 2);
		// The claim's reply and the points reply both arrive under SixteenthPage. After both are
		// counted the looper is idled, and the detail page must not have shown its error toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowToast.showedToast(detail.getString(R.string.preference_detail_error)));
		// A second claim by lisi is refused because lisi already holds the coupon. demo is then
		// refused because coupon 2 had only one to give and lisi took it.
		detail.findViewById(R.id.Preference_Detail_QiangButton).performClick();
		toast(R.string.preference_detail_hasdownload);
		logIn("demo", "1234");
		detail.findViewById(R.id.Preference_Detail_QiangButton).performClick();
		toast(R.string.preference_detail_hasnone);
	}

	@Test
	public void allPromotionsAndMyCouponsFromTheNotification() throws Exception {
		// Without a PAGE extra the screen lists all promotions. Once five rows are in, row 4 opens
		// its merchant through the MERCHANT_CONTENTS action and carries merchant 6.
		Preference_Activity all = start(Preference_Activity.class, new Intent());
		ListView rows = rows(all, R.id.Preference_mainList, 5);
		rows.performItemClick(null, 4, 4);
		Intent open = shadowOf(all).getNextStartedActivity();
		assertEquals("org.norvotor.MERCHANT_CONTENTS", open.getAction());
		Channel_MerchantListInfo merchant = (Channel_MerchantListInfo) open.getSerializableExtra("MERCHANT_PARAMETER_LIST");
		assertEquals("6", merchant.getChannel_merchant_list().get(0).getChannel_Merchant_Id());

		logIn("lisi", "5678");
		// PAGE set to NOTIFICATION switches the same screen to the user's own coupons; lisi holds
		// only coupon 4, so there is one row.
		Preference_Activity mine = start(Preference_Activity.class, new Intent().putExtra("PAGE", "NOTIFICATION"));
		rows = rows(mine, R.id.Preference_mainList, 1);
		TextView title = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.preferenct_listitem_showtext_title);
		assertEquals("观影立减十元", title.getText().toString());
	}

	@Test
	public void eachNotificationOpensItsOwnPage() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 心跳先通知到期的优惠券（我的优惠券），再通知推送信息（全部优惠）
		NotificationUtil.notifyPreference(new PushMessage(), app);
		// notifyPreference must put PAGE NOTIFICATION into its pending intent, and notifyPush must
		// leave it unset. That is how the two notifications open different pages.
		assertEquals("NOTIFICATION", shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("PAGE"));
		NotificationUtil.notifyPush(new PushMessage(), app);
		assertNull(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("PAGE"));
		// 从通知打开的钱包重新开启推送服务
		Purse_Activity purse = start(Purse_Activity.class, new Intent().putExtra("PAGE", "NOTIFICATION"));
		// A wallet opened from a notification starts TcpDataService and then UdpDataService, in
		// that order.
		assertEquals(TcpDataService.class.getName(), shadowOf(purse).getNextStartedService().getComponent().getClassName());
		assertEquals(UdpDataService.class.getName(), shadowOf(purse).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void theWalletPointsCouponsAndAUsedCoupon() throws Exception {
		logIn("lisi", "5678");
		Purse_Activity purse = start(Purse_Activity.class, new Intent());
		// The total reads 0 until the answer arrives, so the test waits for a non-zero total
		// before it compares the parts.
		final TextView all = (TextView) purse.findViewById(R.id.purse_all_score);
		// 总积分是上传、签到、点评与分享（lisi为5）之和；领取优惠券的测试会给签到加分
		BackEndSupport.await(() -> !"0".equals(all.getText().toString()));
		assertEquals(score(purse, R.id.purse_up_score) + score(purse, R.id.purse_sign_score) + score(purse, R.id.purse_appraise_score) + 5,
				score(purse, R.id.purse_all_score));

		// The favourable tab loads lisi's coupons. Row 0 opens its detail with PAGE_FLAG 1 and
		// coupon 4.
		purse.findViewById(R.id.shop_favourable).performClick();
		ListView rows = rows(purse, R.id.discount_securities_List, 1);
		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(purse).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("PAGE_FLAG", 0));
		assertEquals(4, ((Preference_Info) open.getSerializableExtra("PREFERENCE_DETAIL")).getId());

		// 扫描之后回到钱包
		Purse_Activity used = start(Purse_Activity.class,
				new Intent().putExtra("PAGE", "SCAN").putExtra("USEFLAG", "OK").putExtra("PREFERENCE_ID", 4));
		// A wallet opened with PAGE SCAN, USEFLAG OK and coupon 4 reports the coupon as used. It
		// then lists the coupon with the used label, and clicking that row starts nothing.
		BackEndSupport.await(() -> ShadowToast.showedToast("优惠劵已经使用"));
		rows = rows(used, R.id.discount_securities_List, 1);
		assertEquals("已用", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.preferenct_listitem_qiangpai)).getText().toString());
		rows.performItemClick(null, 0, 0);
		assertNull(shadowOf(used).getNextStartedActivity());
	}
}
