/*
 * Tests the channel hub and the city chooser it opens. The tests cover the channel carousel, its
 * dots and the followed-merchant badge, switching cities through an activity result, the tab
 * buttons with their login gate, the back-key exit dialog, and a second hub that outlives the
 * first. Before each test the static TempDataUtil fields are set back and a TcpDataService is
 * created. openHub builds the hub and answered waits until its progress view is hidden. shown and
 * tap read a carousel title or the activity a click starts, always from the hub field that openHub
 * last set.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.baidu.map.GPS_Activity;
import org.norvotor.coverflow.CoverFlow;
import org.norvotor.designComponent.CoverFlowIndexShow;
import org.norvotor.entity.Channel_ChooseInfo;
import org.norvotor.entity.Channel_ChooseListInfo;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.tool.DBSQLManager;
import org.norvotor.tool.TempDataUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The channel hub and the city chooser it opens, against the replacement back-end. */
@RunWith(RobolectricTestRunner.class)
public class ChannelChooseActivityTest extends BackEndSupport {

	/**
	 * The hub that openHub built most recently; shown and tap read from it, so openHub must run
	 * before either of them.
	 */
	private Activity hub;

	@Before
	public void startService() {
		// 进程内共享的当前城市与频道位置，每个测试从新进程的状态开始
		TempDataUtil.cityName = "";
		// These fields are static and outlive a test in this JVM, so they are set back before
		// every test, ahead of the service and any screen.
		TempDataUtil.index = -1;
		Robolectric.buildService(TcpDataService.class).create();
	}

	/**
	 * Idles once so that pending main-thread work runs, then waits until the progress view is no
	 * longer visible, which is when the answer is on screen.
	 */
	private static void answered(Activity screen) throws Exception {
		final View progress = screen.findViewById(R.id.GetDataShowProgress);
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> progress.getVisibility() != View.VISIBLE);
	}

	private Activity openHub() throws Exception {
		hub = Robolectric.buildActivity(Channel_Choose_Activity.class).setup().get();
		answered(hub);
		return hub;
	}

	/**
	 * Selects a carousel position, idles so the hub can react, and returns the title text it then
	 * shows.
	 */
	private String shown(int position) {
		((CoverFlow) hub.findViewById(R.id.CoverFlowReFlect)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) hub.findViewById(R.id.Channel_choose_title)).getText().toString();
	}

	/**
	 * Clicks a view and returns the class name of the activity the click started, or null when it
	 * started none, as the gated tabs do without a stored user.
	 */
	private String tap(int id) {
		hub.findViewById(id).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void showsTheCityChannelsAndTheFollowedNewsAndOpensAChannel() throws Exception {
		// A stored user name and a followed merchant 1 in the local database, under that same
		// name, give the hub something to count on the badge.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("KD_MOBIL_USER_NAME", "lisi").commit();
		Channel_MerchantInfo followed = new Channel_MerchantInfo();
		followed.setChannel_Merchant_Id("1");
		new DBSQLManager(RuntimeEnvironment.getApplication()).AddMerchant_Attention(followed, "lisi");
		openHub();

		CoverFlow cover = (CoverFlow) hub.findViewById(R.id.CoverFlowReFlect);
		assertEquals(3, cover.getAdapter().getCount());
		// Titles are read in the order 0, 2, 1, so the last selection is position 1, and the dot
		// index and item click below see that state.
		assertEquals("美食", shown(0));
		assertEquals("购物", shown(2));
		assertEquals("娱乐", shown(1));
		CoverFlowIndexShow dots = (CoverFlowIndexShow) hub.findViewById(R.id.Channel_Choose_Index);
		assertEquals(3, dots.getDotNumbers());
		assertEquals(2, dots.getDotSelectIndex());
		// 关注的秦淮小馆有新优惠
		TextView badge = (TextView) hub.findViewById(R.id.channel_choose_hint_attention);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		// The click at position 1 starts an intent that is resolved through the package manager,
		// so the test checks the resolved activity name. The intent carries position 1 and a
		// channel list whose first entry is channel 2.
		cover.performItemClick(cover.getSelectedView(), 1, 1);
		Intent channel = shadowOf(hub).getNextStartedActivity();
		assertEquals(Channel_MainShow_Acitivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(channel, 0).activityInfo.name);
		assertEquals(1, channel.getIntExtra("CHANNEL_POSITION", -1));
		Channel_ChooseInfo chosen = ((Channel_ChooseListInfo) channel.getSerializableExtra("CHANNEL_ARRAY"))
				.getChannel_ChooseInfo_List().get(0);
		assertEquals("2", chosen.getChannel_Id());
		assertEquals("娱乐", chosen.getChannel_Name());
	}

	@Test
	public void changingTheCityBringsItsChannels() throws Exception {
		openHub();
		// The city button starts the chooser and passes the current city in CITY_NAME.
		hub.findViewById(R.id.SCAN_BTN).performClick();
		Intent request = shadowOf(hub).getNextStartedActivity();
		assertEquals("南京", request.getStringExtra("CITY_NAME"));
		Activity cities = Robolectric.buildActivity(City_Choose_Activity.class, request).setup().get();
		answered(cities);
		ListView list = (ListView) cities.findViewById(R.id.cityChoose_list);
		assertEquals(2, list.getAdapter().getCount());
		View shenzhen = list.getAdapter().getView(1, null, list);
		assertEquals("深圳", ((TextView) shenzhen.findViewById(R.id.cityChoose_item_text)).getText().toString());
		// Picking row 1 finishes the chooser with RESULT_OK and a result intent, which the test
		// hands back to the hub itself with receiveResult.
		list.performItemClick(shenzhen, 1, 0);
		assertTrue(cities.isFinishing());

		Intent result = shadowOf(cities).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		shadowOf(hub).receiveResult(request, Activity.RESULT_OK, result);
		// The hub asks again for the new city's channels, so the test waits on it again; that city
		// has two channels.
		answered(hub);
		assertEquals(2, ((CoverFlow) hub.findViewById(R.id.CoverFlowReFlect)).getAdapter().getCount());
		assertEquals("美食", shown(0));
		assertEquals("休闲", shown(1));
		// 再次打开的频道页仍是所选的城市
		openHub();
		// A freshly built hub still shows the chosen city's channels, because the @Before reset
		// runs only once per test.
		assertEquals("休闲", shown(1));
	}

	@Test
	public void theTabsOpenTheirScreensAndBackLeaves() throws Exception {
		openHub();
		assertEquals(Search_Activity.class.getName(), tap(R.id.Channel_Choose_Search_Tab));
		assertEquals(GPS_Activity.class.getName(), tap(R.id.Channel_Choose_Gps_Tab));
		assertEquals(More_Activity.class.getName(), tap(R.id.Channel_Choose_More_Tab));
		// Without a stored user, these two tabs start nothing and open a dialog instead. Its
		// positive button leads to the login screen.
		for (int gated : new int[] { R.id.Channel_Choose_Attention_Tab, R.id.Channel_Choose_Purse_Tab }) {
			assertNull(tap(gated));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Login_Acitivity.class.getName(),
					shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
		// Once a user name is stored, the same tabs open their screens directly.
		PreferenceManager.getDefaultSharedPreferences(hub).edit().putString("KD_MOBIL_USER_NAME", "lisi").commit();
		assertEquals(Attention_Activity.class.getName(), tap(R.id.Channel_Choose_Attention_Tab));
		assertEquals(Purse_Activity.class.getName(), tap(R.id.Channel_Choose_Purse_Tab));

		// Back goes straight to onKeyDown. The hub answers with a confirm dialog whose positive
		// button starts the home screen and finishes the hub.
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(hub.getString(R.string.confirm_ext_message), shadowOf(leave).getMessage().toString());
		leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(hub).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(hub.isFinishing());
	}

	@Test
	public void aHubOpenedAgainKeepsItsDatabaseWhenTheOldOneIsDestroyed() throws Exception {
		// The first hub is built and answered, a second one is opened, and then the first is
		// destroyed. The city button on the second hub must still open its dialog.
		ActivityController<Channel_Choose_Activity> old = Robolectric.buildActivity(Channel_Choose_Activity.class).setup();
		answered(old.get());
		openHub();
		old.pause().stop().destroy();
		hub.findViewById(R.id.Channel_Choose_City).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
