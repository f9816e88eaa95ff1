/*
 * Drives the search screen of channel 1 against the data service and checks which merchants reach
 * the result screen. open() gives each test a fresh service and search activity, and the service
 * is destroyed after each test. Searches are checked through the intent the search screen starts:
 * its serialized merchant list is read back as a comma-joined string of names. The category path
 * then opens the result screen with that same intent to sort and select.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.service.TcpDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Search a channel's merchants by name and by category terms; sort the results and open one. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends BackEndSupport {

	/**
	 * Created before each test and destroyed after it, so no test sees another test's service.
	 */
	private ServiceController<TcpDataService> service;
	private Search_Activity search;

	@Before
	public void open() {
		service = Robolectric.buildService(TcpDataService.class).create();
		// 搜索页从频道页打开，之前的页面已经建立了DeviceHelper
		new DeviceHelper(Robolectric.buildActivity(Activity.class).setup().get());
		// The channel whose merchants are searched is passed as a string extra.
		search = Robolectric.buildActivity(Search_Activity.class,
				new Intent().putExtra("PASS_CHANNEL_ID", "1")).setup().get();
		// Robolectric的getCurrentFocus只返回设定的视图：设为输入框，它在onResume中获得了焦点
		shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
	}

	@After
	public void stopService() {
		service.destroy();
	}

	/**
	 * Waits for the search screen to start an activity, then takes that intent off the queue, so a
	 * later call waits for a new one. It fails unless the target is the result screen.
	 */
	private Intent results() throws Exception {
		await(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(Search_Mainshow_ResultActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Joins names in list order, so the assertions check order as well as membership. An empty
	 * list gives an empty string.
	 */
	private static String names(List<Channel_MerchantInfo> merchants) {
		List<String> names = new ArrayList<String>();
		for (Channel_MerchantInfo m : merchants)
			names.add(m.getChannel_Merchant_Name());
		return String.join(",", names);
	}

	private static String names(Intent intent) {
		return names(((Channel_MerchantListInfo) intent.getSerializableExtra("MERCHANT_PARAMETER_LIST")).getChannel_merchant_list());
	}

	/** 按类别搜索：请求类别条件，勾选第group组的第term个条件（0为不勾选），提交 */
	private Intent byCategory(int group, int term) throws Exception {
		// Opening the category panel requests the terms. The helper waits until the adapter holds
		// two groups, the first being cuisine.
		search.findViewById(R.id.Search_Assort_Type).performClick();
		await(() -> search.adapter.getGroupCount() == 2);
		assertEquals("菜系", search.adapter.getGroup(0));
		// With term 0 nothing is ticked; the sort test uses this and gets three merchants back.
		if (term > 0)
			search.adapter.getChildView(group, term, false, null, null).findViewById(R.id.option_list_ItemCheck).performClick();
		search.findViewById(R.id.Search_Assort_Query_Submit).performClick();
		return results();
	}

	@Test
	public void searchByName() throws Exception {
		search.findViewById(R.id.Submit_SearchButton).performClick();
		// An empty keyword is refused with the keyword-check toast.
		assertEquals(search.getString(R.string.search_keyword_check), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_keyword)).setText(" 馆 ");
		// The keyword is padded with spaces, and two merchants whose names contain it come back in
		// this order.
		search.findViewById(R.id.Submit_SearchButton).performClick();
		assertEquals("秦淮小馆,江南面馆", names(results()));
	}

	@Test
	public void searchByCategoryTerms() throws Exception {
		// 第一组第二行是“川菜”（第一行为“不限”）
		assertEquals("蜀香楼", names(byCategory(0, 1)));
	}

	/**
	 * Clicks a sort button, then reads the adapter's items back in display order. Each item must
	 * be a Channel_MerchantInfo or the cast fails.
	 */
	private static void sortBy(Search_Mainshow_ResultActivity result, int button, String expected) {
		result.findViewById(button).performClick();
		ListAdapter adapter = ((ListView) result.findViewById(R.id.search_result_List)).getAdapter();
		List<Channel_MerchantInfo> shown = new ArrayList<Channel_MerchantInfo>();
		for (int i = 0; i < adapter.getCount(); i++)
			shown.add((Channel_MerchantInfo) adapter.getItem(i));
		assertEquals(expected, names(shown));
	}

	@Test
	public void resultsSortAndOpenOne() throws Exception {
		Intent intent = byCategory(0, 0);
		// commit writes synchronously, so the position is in the default preferences before the
		// result screen is built below.
		PreferenceManager.getDefaultSharedPreferences(search).edit().putString("KD_MOBIL_LOCATION_LATITUDE", "32.05")
				.putString("KD_MOBIL_LOCATION_LONGITUDE", "118.78").commit();
		Search_Mainshow_ResultActivity result = Robolectric.buildActivity(Search_Mainshow_ResultActivity.class, intent)
				.setup().get();
		// The header counts the three merchants the unfiltered category search returned.
		assertEquals("搜索3个商户", ((TextView) result.findViewById(R.id.new_position_tv)).getText().toString());
		sortBy(result, R.id.btn_order_distance, "蜀香楼,江南面馆,秦淮小馆");
		sortBy(result, R.id.btn_order_recommend, "秦淮小馆,蜀香楼,江南面馆");
		sortBy(result, R.id.btn_order_price, "江南面馆,蜀香楼,秦淮小馆");
		// 最新登记的在前
		sortBy(result, R.id.btn_order_newest, "江南面馆,蜀香楼,秦淮小馆");

		// Sorting by price again fixes the order at the time of the click, so position 1 is the
		// second name in that order.
		sortBy(result, R.id.btn_order_price, "江南面馆,蜀香楼,秦淮小馆");
		ListView list = (ListView) result.findViewById(R.id.search_result_List);
		// The started intent carries the clicked position and the whole list in its displayed
		// order, as the next assertions show.
		list.performItemClick(null, 1, 1);
		Intent merchant = shadowOf(result).getNextStartedActivity();
		assertEquals("org.norvotor.MERCHANT_CONTENTS", merchant.getAction());
		assertEquals(1, merchant.getIntExtra("POSITION", -1));
		assertEquals("江南面馆,蜀香楼,秦淮小馆", names(merchant));
	}
}
