/*
 * Tests the channel's merchant list, a merchant's detail page, and the follow and call actions
 * against the back-end from BackEndSupport. TcpDataService is created before every test. Each
 * screen is started with a hand-built Intent carrying the serialized list object and the position
 * that the previous screen would pass. openMerchant waits for the banner gallery's adapter before
 * returning the page. The follow test then tracks one follow across three places: the merchant
 * page, the new-offer count written through DBSQLManager, and the list in Attention_Activity.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.designComponent.Page_IndicatorView;
import org.norvotor.entity.Channel_ChooseInfo;
import org.norvotor.entity.Channel_ChooseListInfo;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.tool.DBSQLManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A channel's merchants and a merchant's detail, against the replacement back-end (store: merchants 1-3 of channel 1). */
@RunWith(RobolectricTestRunner.class)
public class MerchantScreensTest extends BackEndSupport {

	@Before
	public void service() {
		// Created before each test so every screen's back-end requests are served. The controller
		// is neither kept nor destroyed here.
		Robolectric.buildService(TcpDataService.class).create();
	}

	/**
	 * setup() runs create, start, post-create, resume and visible, so the returned screen is fully
	 * shown.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void browseAChannelAndOpenAMerchant() throws Exception {
		// Channel 1 is wrapped in the Channel_ChooseListInfo that the page reads from
		// CHANNEL_ARRAY, and CHANNEL_POSITION 0 selects it.
		Channel_ChooseInfo channel = new Channel_ChooseInfo();
		channel.setChannel_Id("1");
		channel.setChannel_Name("美食");
		ArrayList<Channel_ChooseInfo> channels = new ArrayList<Channel_ChooseInfo>();
		channels.add(channel);
		Channel_ChooseListInfo list = new Channel_ChooseListInfo();
		list.setChannel_ChooseInfo_List(channels);
		final Channel_MainShow_Acitivity screen = start(Channel_MainShow_Acitivity.class,
				new Intent("org.norvotor.CHANNELMAINSHOW_CONTENTS").putExtra("CHANNEL_ARRAY", list).putExtra("CHANNEL_POSITION", 0));
		final ListView rows = (ListView) screen.findViewById(R.id.listaaaaa);
		// The list has header and footer views, so its adapter is a HeaderViewListAdapter, and the
		// merchant count is read from the adapter it wraps.
		BackEndSupport.await(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 2);
		// 不满十个的一页之后不再有“加载”
		BackEndSupport.await(() -> rows.getFooterViewsCount() == 0);
		assertEquals("美食", ((TextView) screen.findViewById(R.id.Channel_choose_title)).getText().toString());
		// The header introduction must begin with a merchant name followed by ": ".
		assertTrue(screen.channel_listview_head_Introduce.getText().toString().startsWith("秦淮小馆: "));

		// Positions include the list's header views, so the test does not assume which merchant
		// row 2 is. It looks the merchant up in the forwarded list by the POSITION extra instead.
		rows.performItemClick(rows.getChildAt(2), 2, rows.getItemIdAtPosition(2));
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals("org.norvotor.MERCHANT_CONTENTS", open.getAction());
		// With -1 as the default, a missing POSITION makes get() below throw an index error
		// instead of passing.
		int at = open.getIntExtra("POSITION", -1);
		Channel_MerchantListInfo merchants = (Channel_MerchantListInfo) open.getSerializableExtra("MERCHANT_PARAMETER_LIST");
		assertEquals("江南面馆", merchants.getChannel_merchant_list().get(at).getChannel_Merchant_Name());
	}

	/** The detail screen of merchant 1 as the channel list opens it. */
	static Merchant_MainShow_Activity openMerchant(String id) throws Exception {
		// Only the id is set, so the page must fetch everything else it shows for that merchant.
		Channel_MerchantInfo merchant = new Channel_MerchantInfo();
		merchant.setChannel_Merchant_Id(id);
		ArrayList<Channel_MerchantInfo> merchants = new ArrayList<Channel_MerchantInfo>();
		merchants.add(merchant);
		Channel_MerchantListInfo list = new Channel_MerchantListInfo();
		list.setChannel_merchant_list(merchants);
		final Merchant_MainShow_Activity screen = start(Merchant_MainShow_Activity.class,
				new Intent("org.norvotor.MERCHANT_CONTENTS").putExtra("MERCHANT_PARAMETER_LIST", list).putExtra("POSITION", 0));
		final Gallery gallery = (Gallery) screen.findViewById(R.id.Btn_Merchant_Gallery_Banner);
		// The test treats the gallery's adapter being set as the sign that the merchant's data has
		// been applied, so the texts can be read after this point.
		BackEndSupport.await(() -> gallery.getAdapter() != null);
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void merchantDetailAndAPictureFullSize() throws Exception {
		Merchant_MainShow_Activity screen = openMerchant("1");
		assertEquals("秦淮小馆", text(screen, R.id.Btn_Merchant_Title_Name));
		assertEquals("金陵老味道，鸭血粉丝汤", text(screen, R.id.Btn_Merchant_Video_Playing_Introduce));
		assertEquals("4.5分", text(screen, R.id.merchant_onsell_text));
		assertEquals("排队有点久", text(screen, R.id.appraise_remark));
		assertEquals("guest", text(screen, R.id.appraise_title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Merchant_Tab_Purse_hint_attention).getVisibility());
		assertEquals("2", text(screen, R.id.Merchant_Tab_Purse_hint_attention));
		Gallery gallery = (Gallery) screen.findViewById(R.id.Btn_Merchant_Gallery_Banner);
		Page_IndicatorView dots = (Page_IndicatorView) screen.findViewById(R.id.Btn_Merchant_Banner_Index);
		// Three banner pictures give three dots. After the viewer returns, gallery position 2
		// pairs with dot index 3, so the dot index runs one above the gallery position.
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(3, dots.getDotNumbers());
		assertEquals(2, dots.getDotSelectIndex());

		// Clicking picture 2 opens the full-size viewer. Its result Intent is later handed back by
		// hand with receiveResult, because separately built Robolectric activities do not return
		// results to one another.
		gallery.performItemClick(null, 2, gallery.getAdapter().getItemId(2));
		Intent reveal = shadowOf(screen).getNextStartedActivity();
		assertEquals(Merchant_MainShow_RevealPicture_Activity.class.getName(), reveal.getComponent().getClassName());
		Merchant_MainShow_RevealPicture_Activity big = Robolectric.buildActivity(Merchant_MainShow_RevealPicture_Activity.class, reveal).setup().get();
		assertEquals(View.VISIBLE, big.findViewById(R.id.ImageShowDown_PictureShowImage).getVisibility());
		big.findViewById(R.id.ImageShowDown_ExitButton).performClick();
		assertTrue(big.isFinishing());
		shadowOf(screen).receiveResult(reveal, Activity.RESULT_OK, shadowOf(big).getResultIntent());
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals(3, dots.getDotSelectIndex());
	}

	/** Logs in the store's user demo as Login_Acitivity keeps a user. */
	static void logIn() {
		// commit() writes synchronously, so screens built afterwards see the logged-in user at
		// once.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("KD_MOBIL_USER_NAME", "demo").putString("KD_MOBIL_USER_PASSWORD", "1234")
				.putString("KD_USER_INVOTE_CODE", "NV000001").commit();
	}

	@Test
	public void followListAndUnfollowAMerchant() throws Exception {
		logIn();
		final Merchant_MainShow_Activity merchant = openMerchant("1");
		merchant.findViewById(R.id.Btn_Merchant_Attention).performClick();
		// The toast appears as soon as the click is handled, before any reply arrives.
		assertEquals(merchant.getString(R.string.merchant_succeed_attention_state), ShadowToast.getTextOfLatestToast());
		// 关注的积分请求（YAM00001）的返回不再交给商户页面
		BackEndSupport.await(() -> shadowOf(merchant.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "THIRDPAGE".equals(i.getAction())).count() == 2);
		// Draining the main looper delivers whatever is queued. The title must stay the same and
		// the error toast must not appear, which shows that those replies were not applied to the
		// merchant page.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("秦淮小馆", text(merchant, R.id.Btn_Merchant_Title_Name));
		assertFalse(ShadowToast.showedToast("出现异常了！"));

		// 首页的YDA00001回复记下商户1有新优惠2
		new DBSQLManager(merchant).updateAttentionCount(new Integer[] { 1, 2 });
		// The controller is kept so the list can be paused and resumed later, as happens when the
		// user comes back from the merchant page.
		ActivityController<Attention_Activity> list = Robolectric.buildActivity(Attention_Activity.class).setup();
		Attention_Activity followed = list.get();
		ListView rows = (ListView) followed.findViewById(R.id.attention_list);
		// There is one followed merchant, and its new-offer hint is visible because of the count
		// just written.
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("秦淮小馆", ((TextView) row.findViewById(R.id.title_inattention)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.channel_mainshow_item_hint_attention).getVisibility());
		rows.performItemClick(row, 0, 0);
		assertEquals("org.norvotor.MERCHANT_CONTENTS", shadowOf(followed).getNextStartedActivity().getAction());
		list.pause().resume(); // 从商户页面回来
		// The list view and row are looked up again after resume instead of reusing the old
		// references. The hint is now GONE, so opening the merchant cleared its count.
		rows = (ListView) followed.findViewById(R.id.attention_list);
		row = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.GONE, row.findViewById(R.id.channel_mainshow_item_hint_attention).getVisibility());

		// A second click on the same button unfollows. A freshly built list then has no rows and
		// shows the empty tip.
		merchant.findViewById(R.id.Btn_Merchant_Attention).performClick();
		assertEquals(merchant.getString(R.string.merchant_cancel_succeed_attention_state), ShadowToast.getTextOfLatestToast());
		followed = Robolectric.buildActivity(Attention_Activity.class).setup().get();
		assertEquals(0, ((ListView) followed.findViewById(R.id.attention_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, followed.findViewById(R.id.nofavorite_tip).getVisibility());
	}

	@Test
	public void callTheMerchantAfterTheConfirmDialogAndLogInToFollow() throws Exception {
		// logIn() is not called here, so the follow click further down has to go through the
		// log-in question.
		Merchant_MainShow_Activity merchant = openMerchant("1");
		merchant.findViewById(R.id.Btn_Merchant_Tab_Phone).performClick();
		// The confirm dialog must show the merchant's phone number before any call is placed.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("02584000001"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the positive button, and that work starts the ACTION_CALL
		// with the tel: URI.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(merchant).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02584000001", call.getDataString());

		// 未登录时关注先问是否登录
		merchant.findViewById(R.id.Btn_Merchant_Attention).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Login_Acitivity.class.getName(), shadowOf(merchant).getNextStartedActivity().getComponent().getClassName());
	}
}
