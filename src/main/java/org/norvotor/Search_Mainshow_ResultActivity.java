/*
 * Displays a merchant list handed over by the caller and lets the user reorder it in place.
 * onCreate reads the list from the intent extras. If reading it throws, it uses guo_test_getdata
 * instead. It copies the entries into a second working list that the adapter shows. Clicks on the
 * sort buttons go through mClickListener to reorderList, which sorts the working list and rebinds
 * the adapter. Tapping a row starts the "org.norvotor.MERCHANT_CONTENTS" action with the working
 * list in its current order and the tapped index.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.norvotor.adapter.Search_Mainshow_ResultAdapter;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;

/**
 * Shows merchants passed in by the intent, with four sort buttons. Each instance of this screen
 * keeps its own lists.
 */
public class Search_Mainshow_ResultActivity extends Activity implements GuoConstants {

	private TextView new_position_tv;
	private ListView search_result_List = null;
	private TextView search_nofavorite_tip;
	private RadioButton btn_order_distance, btn_order_recommend, btn_order_newest,
			btn_order_price;
	private static DeviceHelper deviceinfo;
	private int screenHeight;
	private int screenWidth;

	/**
	 * Static, so every instance of this screen shares one flag; this file only ever sets it to
	 * true, when the list stops scrolling.
	 */
	public static boolean search_result_Listviewidleflag = true;
	/**
	 * Keeps the entries in the order they arrived; reorderList never sorts it, so the recommend
	 * button can restore that order from here.
	 */
	private List<Channel_MerchantInfo> Serch_merchant_list; // 搜索结果List界面的商户列表的信息
	/**
	 * Working copy that the adapter displays; the sort branches reorder it in place and item
	 * clicks index into it.
	 */
	private List<Channel_MerchantInfo> order_merchante_list;

	private Button New_Serchant_Back_Btn, Search_Assort_Type, Submit_SearchButton,
			Search_Input;
	/**
	 * Sent as the CHANNEL_TYPE extra on item click; nothing in this file assigns it, so the value
	 * sent stays 0.
	 */
	private int position = 0;
	private Search_Mainshow_ResultAdapter Search_ResultAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_mainshow_result_list);

		btn_order_distance = (RadioButton) findViewById(R.id.btn_order_distance);
		btn_order_recommend = (RadioButton) findViewById(R.id.btn_order_recommend);
		btn_order_newest = (RadioButton) findViewById(R.id.btn_order_newest);
		btn_order_price = (RadioButton) findViewById(R.id.btn_order_price);
		search_nofavorite_tip = (TextView) findViewById(R.id.search_result_nofavorite_tip);
		new_position_tv = (TextView) findViewById(R.id.new_position_tv);
		// Placeholder count; it is overwritten once the working list is filled below.
		new_position_tv.setText("搜索0个商户");
		
		Serch_merchant_list = new ArrayList<Channel_MerchantInfo>();
		// A missing extras bundle, a missing or differently typed "MERCHANT_PARAMETER_LIST" entry,
		// or a null list object all throw here and fall through to the test data below.
		try {
			Channel_MerchantListInfo merchantinfo;
			Bundle localBundle2 = getIntent().getExtras();
			merchantinfo = (Channel_MerchantListInfo) localBundle2
					.getSerializable("MERCHANT_PARAMETER_LIST");
			Serch_merchant_list = merchantinfo.getChannel_merchant_list();

		} catch (Exception e) {
			e.printStackTrace();

			Serch_merchant_list = new guo_test_getdata()
					.getChannel_mainshow();
		}
		if(Serch_merchant_list!=null){
			Serch_merchant_list.size();
		}
		// A null or empty result shows the no-result toast, and null is replaced by an empty list
		// so the copy loop and the adapter never see null.
		if (Serch_merchant_list == null || Serch_merchant_list.size() == 0) {
			ShowMessageUtil.getShowToast(Search_Mainshow_ResultActivity.this,
					getString(R.string.search_noresult_hint)).show();
			if (Serch_merchant_list == null) {
				Serch_merchant_list = new ArrayList<Channel_MerchantInfo>();
			}
		}
		// Copies element by element, so sorting the working list never reorders the original; both
		// lists still hold the same merchant objects.
		order_merchante_list = new ArrayList<Channel_MerchantInfo>();
		for (int i = 0; i < Serch_merchant_list.size(); i++) {
			Log.e("Test",
					"0000000000000000000 order_merchante_list.add BBBBBB0000000000000000000000i="
							+ i + ",Serch_merchant_list="
							+ Serch_merchant_list.get(i));
			order_merchante_list.add(Serch_merchant_list.get(i));
		}
		new_position_tv.setText("搜索" + order_merchante_list.size() + "个商户");

		// The adapter must exist before init_views_location, because that method attaches it to
		// the ListView.
		Search_ResultAdapter = new Search_Mainshow_ResultAdapter(Search_Mainshow_ResultActivity.this,
				order_merchante_list);

		init_views_location();
		DeviceHelper.changeLayout(-1.0, -1.0,
				btn_order_distance);
		DeviceHelper.changeLayout(-1.0, -1.0,
				btn_order_price);
		DeviceHelper.changeLayout(-1.0, -1.0,
				btn_order_recommend);
		DeviceHelper.changeLayout(-1.0, -1.0,
				btn_order_newest);
		// All four sort buttons share one listener; their ids reach its default branch and so go
		// to reorderList.
		btn_order_recommend.setOnClickListener(mClickListener);

		btn_order_distance.setOnClickListener(mClickListener);
		btn_order_price.setOnClickListener(mClickListener);
		btn_order_newest.setOnClickListener(mClickListener);

	}

	/**
	 * Assigned as a field initializer, so it is already set when onCreate attaches it. The back
	 * button and the search input both finish with result code 1, and every other id is treated as
	 * a sort request. Exceptions such as a NumberFormatException from a comparator are logged and
	 * swallowed. In that case the adapter refresh at the end of reorderList is skipped, although
	 * the radio buttons have already changed.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.Search_Back_Btn:
					setResult(1);
					finish();
					break;
				case R.id.Search_Input:
					setResult(1);
					finish();
					break;

				default:
					Log.e("Test", "0000000000000000000reorderList AAAAA0000000000000000000000");
					reorderList(v.getId());

					break;
				}
			} catch (Exception e) {
				LogUtil.error(Search_Mainshow_ResultActivity.this, e.getMessage(), e);
			}
		}

	};

	/**
	 * 初始化适配数据
	 */
	private void init_views_location() {

		deviceinfo = new DeviceHelper(Search_Mainshow_ResultActivity.this);
		screenHeight = DeviceHelper.getDefaultDisplays().getHeight();
		screenWidth = DeviceHelper.getDefaultDisplays().getWidth();

		search_result_List = (ListView) findViewById(R.id.search_result_List);

		search_result_List.setAdapter(Search_ResultAdapter);
		Log.e("Test",
				"0000000000000000000init_views_location0000000000000000000000");
		// arg2 is the row position, which matches an index in order_merchante_list because that
		// list backs the adapter.
		search_result_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				order_merchante_list.get(arg2)
						.getChannel_Merchant_Id();

				Intent localIntent = new Intent(
						"org.norvotor.MERCHANT_CONTENTS");
				Bundle localBundle = new Bundle();
				Channel_MerchantListInfo merchantinfo = new Channel_MerchantListInfo();
				// The whole working list is passed in its current sort order, so the receiver can
				// use POSITION to find the same merchant.
				merchantinfo
						.setChannel_merchant_list(order_merchante_list);

				System.out.println("---------------position>>" + arg2);
				System.out
						.println("---------------positionPIC>>"
								+ order_merchante_list.get(arg2)
										.getChannel_Merchant_Picture_Url());

				localBundle.putSerializable(
						"MERCHANT_PARAMETER_LIST",
						merchantinfo);
				localIntent.putExtra("POSITION", arg2);

				localIntent.putExtra("CHANNEL_TYPE", position);
				localIntent.putExtras(localBundle);
				if (localIntent != null) {
					// When the task is reset, the started screen and anything above it are
					// cleared, returning to this list.
					localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					LogUtil.info(Search_Mainshow_ResultActivity.this,
							"Launching intent: " + localIntent + " with extras: "
									+ localIntent.getExtras());
					// startActivity throws if no activity handles this action; the error is logged
					// and the list stays open.
					try {
						startActivity(localIntent);
					} catch (Exception e) {
						LogUtil.error(Search_Mainshow_ResultActivity.this, "异常"
								+ e.getMessage());
					}
				}

			}
		});

		search_result_List.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					search_result_Listviewidleflag = true;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.Sech_RelativeLayout_Title);
		titleBarLayout.setLayoutParams(DeviceHelper.getTitleParams());
		New_Serchant_Back_Btn = (Button) findViewById(R.id.Search_Back_Btn);
		New_Serchant_Back_Btn.setLayoutParams(DeviceHelper
				.getTitleBackButtonParams());
		New_Serchant_Back_Btn.setOnClickListener(mClickListener);
		Search_Assort_Type = (Button) findViewById(R.id.Search_Assort_Type);

		LinearLayout ll = (LinearLayout) findViewById(R.id.index_nearby);
		// The sort bar is 60 units high scaled by ratioY and sits below the title bar. For
		// example, with ratioY 1.5 the height is 90 px. With ratioX 1.5 the side margins are 5 *
		// 1.5 = 7.5, which the int cast truncates to 7 px.
		RelativeLayout.LayoutParams resultOrder = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (60.0 * DeviceHelper.getRatioY()));
		resultOrder.addRule(RelativeLayout.BELOW, R.id.Sech_RelativeLayout_Title);
		resultOrder.setMargins((int) (5.0 * deviceinfo.getRatioX()),
				(int) (9 * deviceinfo.getRatioY()),
				(int) (5.0 * deviceinfo.getRatioX()), 0);// 4个参数按顺序分别是左上右下
		ll.setLayoutParams(resultOrder);

		Search_Input = (Button) findViewById(R.id.Search_Input);
		Search_Input.setTextColor(getResources().getColor(R.color.gray));
		Search_Input.setOnClickListener(mClickListener);
		DeviceHelper.changeLayout(-1.0, -1.0,
				Search_Input);

		Search_Assort_Type.setTextColor(Color.WHITE);
		Search_Assort_Type
				.setBackgroundResource(R.drawable.home_top_button_press);
		DeviceHelper.changeLayout(-1.0, -1.0,
				Search_Assort_Type);

	}

	/**
	 * Unchecks all four buttons, then checks and applies the one matching action. An unknown id
	 * leaves every button unchecked and the order unchanged, but the adapter is still refreshed.
	 */
	private void reorderList(int action) {
		btn_order_recommend.setChecked(false);
		btn_order_price.setChecked(false);
		btn_order_distance.setChecked(false);
		btn_order_newest.setChecked(false);
		if (action == R.id.btn_order_distance) {
			// 距离由近及远
			btn_order_distance.setChecked(true);
			// Ranks by squared straight-line distance in degrees; no square root is taken because
			// it would not change the order. Merchant coordinates are parsed from strings and
			// divided by 1e9. For example, "30100000000" becomes 30.1, so with a stored location
			// of (30, 120) and a merchant longitude of 120, dis1 = 0.01. The stored location is
			// read again from preferences on every comparison.
			Collections.sort(order_merchante_list,
					new Comparator<Channel_MerchantInfo>() {
						public int compare(Channel_MerchantInfo object1,
								Channel_MerchantInfo object2) {

							double lat1 = Double.parseDouble(object1
									.getChannel_Merchant_Latitude()) / 1000000000;
							double lon1 = Double.parseDouble(object1
									.getChannel_Merchant_Longitude()) / 1000000000;
							double lat2 = Double.parseDouble(object2
									.getChannel_Merchant_Latitude()) / 1000000000;
							double lon2 = Double.parseDouble(object2
									.getChannel_Merchant_Longitude()) / 1000000000;
							double localLatitude = Double.parseDouble(PreferenceManager
									.getDefaultSharedPreferences(Search_Mainshow_ResultActivity.this)
									.getString("KD_MOBIL_LOCATION_LATITUDE", "0"));
							double localLongitude = Double.parseDouble(PreferenceManager
									.getDefaultSharedPreferences(Search_Mainshow_ResultActivity.this)
									.getString("KD_MOBIL_LOCATION_LONGITUDE", "0"));
							
							int result=0;
							// If either stored coordinate is exactly 0, including the "0" default,
							// every pair compares equal. Collections.sort is stable, so the list
							// then keeps its current order.
							if (localLatitude != 0.0 && localLongitude != 0.0) {

								double dis1 = ((lat1 - localLatitude) * (lat1 - localLatitude))
										+ ((lon1 - localLongitude) * (lon1 - localLongitude));
								double dis2 = ((lat2 - localLatitude) * (lat2 - localLatitude))
										+ ((lon2 - localLongitude) * (lon2 - localLongitude));

								if (dis1 < dis2) {
									result = -1;
								} else {
									if (dis1 == dis2) {
										result = 0;
									} else {
										result = 1;
									}
								}
							}
							return result;
						}
					});

			// Only prints each merchant's id, name and squared distance using the same formula;
			// the list is not touched.
			for (int i = 0; i < order_merchante_list.size(); i++) {
				Channel_MerchantInfo temp = order_merchante_list.get(i);

				double localLatitude = Double.parseDouble(PreferenceManager
						.getDefaultSharedPreferences(Search_Mainshow_ResultActivity.this)
						.getString("KD_MOBIL_LOCATION_LATITUDE", "0"));
				double localLongitude = Double.parseDouble(PreferenceManager
						.getDefaultSharedPreferences(Search_Mainshow_ResultActivity.this)
						.getString("KD_MOBIL_LOCATION_LONGITUDE", "0"));

				double lat1 = Double.parseDouble(temp
						.getChannel_Merchant_Latitude()) / 1000000000;
				double lon1 = Double.parseDouble(temp
						.getChannel_Merchant_Longitude()) / 1000000000;
				double dis1 = ((lat1 - localLatitude) * (lat1 - localLatitude))
						+ ((lon1 - localLongitude) * (lon1 - localLongitude));

				System.out.println(temp.getChannel_Merchant_Id() + "__"
						+ temp.getChannel_Merchant_Name() + "__" + dis1);

			}
		} else if (action == R.id.btn_order_price) {
			btn_order_price.setChecked(true);
			// Sorts ascending by the integer value of the on-sell field. For example, "12", "5",
			// "30" sort as 5, 12, 30, where a string comparison would give "12", "30", "5". A
			// non-numeric or null value throws and is caught in onClick.
			Collections.sort(order_merchante_list,
					new Comparator<Channel_MerchantInfo>() {
						public int compare(Channel_MerchantInfo object1,
								Channel_MerchantInfo object2) {

							int sell1 = Integer.parseInt(object1
									.getChannel_Merchant_Onsell());
							int sell2 = Integer.parseInt(object2
									.getChannel_Merchant_Onsell());
							// Uses comparisons instead of sell1 - sell2, so large values of
							// opposite sign cannot overflow into the wrong sign.
							return sell1 < sell2 ? -1 : sell1 == sell2 ? 0 : 1;
						}
					});
			for (int i = 0; i < order_merchante_list.size(); i++) {
				Channel_MerchantInfo temp = order_merchante_list.get(i);
				System.out.println(temp.getChannel_Merchant_Id() + "__"
						+ temp.getChannel_Merchant_Name() + "__"
						+ temp.getChannel_Merchant_Onsell());
			}
		} else if (action == R.id.btn_order_newest) {//最新的按钮的单击事件
			btn_order_newest.setChecked(true);
			Collections.sort(order_merchante_list,
					new Comparator<Channel_MerchantInfo>() {
						public int compare(Channel_MerchantInfo object1,
								Channel_MerchantInfo object2) {
							
							// A null registration time makes compareTo throw a
							// NullPointerException, which onClick catches.
							String date1=object1.getChannel_Merchant_RegistTime();
							
							String date2=object2.getChannel_Merchant_RegistTime();
							
							System.out.println("compare:"+date1+"--"+date2);
							
							System.out.println("compare:"+date1.compareTo(date2));
			
							// Plain string comparison, reversed so the newest registration time comes
							// first. This matches time order only if every value uses the same
							// fixed-width format.
							return date2.compareTo(date1);
						}
					});
		} else if (action == R.id.btn_order_recommend) {
			btn_order_recommend.setChecked(true);
			// Clearing and refilling keeps the same list object the adapter and item-click code
			// already hold, and puts back the arrival order.
			order_merchante_list.clear();
			for (int i = 0; i < Serch_merchant_list.size(); i++) {
				Log.e("Test",
						"0000000000000000000 order_merchante_list.add AAAAA0000000000000000000000");
				order_merchante_list.add(Serch_merchant_list.get(i));
			}
		}
		// Calling setAdapter again makes the ListView rebuild its rows from the adapter.
		Search_ResultAdapter.Set_Mainshow_ResultAdapter(order_merchante_list);
		search_result_List.setAdapter(Search_ResultAdapter);
		search_result_List.invalidate();
		Log.e("Test",
				"0000000000000000000search_result_List.invalidate0000000000000000000000");

	}

}
