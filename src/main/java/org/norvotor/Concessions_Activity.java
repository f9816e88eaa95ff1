/*
 * Shows one merchant's offers as a paged list and lets the user open or claim an offer. onCreate
 * reads the merchant id, builds the list in initComponent, creates a RefreshUtil with this
 * activity as its RefreshData, then calls getData on the list. A list request goes through
 * myAddListener to handler message 0, which sends request "YDA00017" for the current pageIndex,
 * and refreshData turns the reply into Preference_Info rows in dataList. QiangTask sends claim
 * request "YDA00018", whose reply refreshData reads as flag 1. The unbrowsed ids read from
 * DBSQLManager drive the adapter and are re-read in onResume after item clicks mark offers
 * browsed.
 */
package org.norvotor;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.norvotor.adapter.Concessions_ListAdapter;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.designComponent.AddListListener;
import org.norvotor.designComponent.MyList;
import org.norvotor.entity.Preference_Info;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.server.service.PushMessage;
import org.norvotor.tool.DBSQLManager;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;

/**
 * 商家优惠列表
 */
public class Concessions_Activity extends Activity implements ConstantUtil,
		RefreshData, GuoConstants, ParasConstants {

	// 手机屏幕大小属性
	private double ratioX;
	private double ratioY;

	// 屏幕属性信息工具类
	private static DeviceHelper deviceinfo;

	private Button btnReturn;
	private MyList mainListView;
	/**
	 * Shared by the adapter, the item click listener and QiangTask; refreshData clears it only for
	 * page 1 and appends to it for later pages.
	 */
	ArrayList<Preference_Info> dataList = null;
	Concessions_ListAdapter myAdapter = null;

	// 主要信息展示
	private ProgressBar pageRefreshView;
	/**
	 * Created in onCreate and released in onDestroy; both the list request and the claim request
	 * go through it.
	 */
	private RefreshUtil pageRefreshUtil;

	// 数据库相关
	private DBSQLManager dbUtil;

	private boolean isLoading;

	// 标记数据加载数
	private int pageIndex = 1;
	private boolean isGettingNewData = false;

	/**
	 * Row position of the offer being claimed, written by QiangTask just before it reads dataList
	 * with it.
	 */
	private int preferenceIndex = 0;

	/**
	 * Stays 1 when the MERCHANT_ID extra can't be parsed.
	 */
	private int merchantId = 1;

	// 追加页面属性
	private LinearLayout addDataLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.preference);

		TextView titleText = (TextView) this
				.findViewById(R.id.GGCustomTopTitle_text);
		titleText.setText(getString(R.string.concessions_title_text));

		dbUtil = new DBSQLManager(this);

		// Integer.parseInt also throws NumberFormatException on a null string, so a missing extra
		// lands in the same catch.
		try {
			merchantId = Integer.parseInt(getIntent().getStringExtra(
					"MERCHANT_ID"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Removes the notification whose id PushMessage reports.
		NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		nm.cancel(new PushMessage().getMessageID());

		// The list is built first and pageRefreshUtil right after, so getData below runs only once
		// both exist.
		this.initComponent();
		// 基本刷新工具类
		pageRefreshView = (ProgressBar) this
				.findViewById(R.id.GetDataShowProgress);
		pageRefreshUtil = new RefreshUtil(this, "SeventeenthPage", this,
				pageRefreshView);

		mainListView.getData();

		System.out
				.println("***********************************************on create end");

	}

	private void initComponent() {
		// 返回按钮
		btnReturn = (Button) this.findViewById(R.id.Preference_return_btn);

		// 列表
		mainListView = (MyList) this.findViewById(R.id.Preference_mainList);

		// 获取屏幕尺寸和比例
		deviceinfo = new DeviceHelper(this);
		DeviceHelper.getDefaultDisplays().getHeight();
		DeviceHelper.getDefaultDisplays().getWidth();
		// Screen ratios from DeviceHelper, used to scale fixed pixel sizes such as the back button
		// padding.
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();

		// 设置标题栏布局，并规划标题栏
		RelativeLayout titleBarLayout = (RelativeLayout) this
				.findViewById(R.id.Preference_Title_Layout);
		titleBarLayout.setLayoutParams(DeviceHelper.getTitleParams());

		// 没有收藏标志
		preference_nofavorite_tip = (TextView) this
				.findViewById(R.id.preference_nofavorite_tip);

		// 返回按钮
		btnReturn.setPadding((int) (10 * ratioX), 0, 0, 0);
		// With ratioX 1.5 the left padding set above is 15 px.
		btnReturn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Concessions_Activity.this.finish();
			}
		});

		// 绑定数据源
		dataList = new ArrayList<Preference_Info>();
		for (int i = 0; i < 0; i++) {
			dataList.add(new Preference_Info());
		}

		SharedPreferences spfs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String userName = spfs.getString("KD_MOBIL_USER_NAME",
				"DEFAULTHUAGUO");

		// 从数据库中得到所有未浏览过的优惠
		newPreferenceIds = dbUtil.MP_GetIdUnbrowsed(userName, merchantId);

		myAdapter = new Concessions_ListAdapter(this, dataList, handler,
				newPreferenceIds);

		// 给list添加监听器
		mainListView.setMyListener(myAddListener);
		mainListView.addMyFoot();
		mainListView.setAdapter(myAdapter);

		// 点击进入优惠详情页面
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferences spfs = PreferenceManager
						.getDefaultSharedPreferences(Concessions_Activity.this);

				String userName = spfs.getString("KD_MOBIL_USER_NAME",
						"DEFAULTHUAGUO");
				// Records the offer as browsed before opening its details, so onResume rebuilds
				// the adapter with the updated unbrowsed ids on return.
				dbUtil.MP_BrowsePreference(userName,
						merchantId, dataList.get(position)
								.getId());
				Intent detailIntent = new Intent();
				detailIntent.setClass(Concessions_Activity.this,
						Preference_Detail_Activity.class);
				Bundle tempBundle = new Bundle();
				// The whole Preference_Info goes to the detail screen as a Serializable extra.
				tempBundle.putSerializable("PREFERENCE_DETAIL", dataList
						.get(position));
				detailIntent.putExtras(tempBundle);
				startActivity(detailIntent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the refresh helper and closes the database before the superclass teardown.
		pageRefreshUtil.releaseUtil();
		dbUtil.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		SharedPreferences spfs = PreferenceManager
				.getDefaultSharedPreferences(this);

		String userName = spfs.getString("KD_MOBIL_USER_NAME",
				"DEFAULTHUAGUO");

		// 更新列表显示
		newPreferenceIds = dbUtil.MP_GetIdUnbrowsed(userName,
				merchantId);
		// A new adapter over the same dataList is attached on each resume so it gets the current
		// unbrowsed ids.
		myAdapter = new Concessions_ListAdapter(this, dataList, handler,
				newPreferenceIds);
		mainListView.setAdapter(myAdapter);

		// 显示数据库当前状态
		dbUtil.MP_ShowNowData(userName);
		super.onResume();
	}

	public void refreshData(ServerData serverData) {
		try {
			// Builds a debug dump of every row as key--value lines; rows are fetched by index 1 to
			// count.
			StringBuffer data = new StringBuffer();

			int count = serverData.getCount();

			Map<String, String> temp;
			for (int i = 0; i < count; i++) {
				temp = serverData.getSingleData(i + 1);

				Set<String> keys = temp.keySet();
				for (Iterator<String> it = keys.iterator(); it.hasNext();) {
					String key = it.next();
					data.append(key).append("--").append(temp.get(key)).append(
							"\n");
				}
				data.append("************\n");
			}

			System.out.println(data);
			System.out
					.println("***********************************************show data");
			// Flag 0 is handled as a page of offers and flag 1 as a claim result, the same numbers
			// the list and claim getData calls pass.
			int flag = serverData.getFlag();
			if (flag == 0) {
				// Page 1 replaces the list, later pages append, so requesting page 1 again
				// refreshes rather than duplicates.
				if (pageIndex == 1)
					dataList.clear();

				// Rows go to a separate list first, so dataList changes only when the whole page
				// parses.
				ArrayList<Preference_Info> parsedList = new ArrayList<Preference_Info>();
				for (int i = 0; i < count; i++) {
					temp = serverData.getSingleData(i + 1);
					// 填补数据
					Preference_Info tempInfo = new Preference_Info();
					tempInfo.setTitle(temp.get("PREFERENCE_TITLE"));
					tempInfo.setContent(temp.get("PREFERENCE_CONTENT"));
					tempInfo.setPicLocation(temp
							.get("PREFERENCE_PIC_LOCATION"));
					// Integer.parseInt throws NumberFormatException on a missing or non-numeric
					// PREFERENCE_ID or PREFERENCE_TYPE. That stops the loop, rows parsed before
					// it are not added to dataList, and the catch below decrements pageIndex.
					tempInfo.setId(Integer
							.parseInt(temp.get("PREFERENCE_ID")));
					tempInfo.setStartTime(temp.get("PREFERENCE_STARTTIME"));
					tempInfo.setEndTime(temp.get("PREFERENCE_ENDTIME"));
					tempInfo.setMerchantId(merchantId);

					tempInfo.setType(Integer.parseInt(temp
							.get("PREFERENCE_TYPE")));
					tempInfo.setMerchantBinaryCode(temp
							.get("MERCHANT_BINARYCODE"));

					parsedList.add(tempInfo);
				}
				dataList.addAll(parsedList);
			} else if (flag == 1) {
				temp = serverData.getSingleData(1);
				// Only INSERT_OKFLAG "2" shows a message to the user, the already-received toast;
				// "0" and any other value are only printed.
				if ("0".equalsIgnoreCase(temp.get("INSERT_OKFLAG"))) {
					System.out.println("00000000000000000");
				} else if ("2".equalsIgnoreCase(temp.get("INSERT_OKFLAG"))) {// 已领取
					ShowMessageUtil.getShowToast(this,
							getString(R.string.concessions_has_downloaded))
							.show();
				} else {
					System.out.println("111111111111111111");

				}
			}

			// This runs after both kinds of reply, so a claim reply also refreshes the empty-list
			// tip and the listener's has-data state.
			if (dataList.size() == 0) {
				preference_nofavorite_tip.setVisibility(View.VISIBLE);
				pageRefreshView.setVisibility(View.GONE);
				myAddListener.setHasGetData(false);
			} else {
				preference_nofavorite_tip.setVisibility(View.GONE);
				myAddListener.setHasGetData(true);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
			showError();
		}
	}

	/**
	 * The handler increments pageIndex when it sends a request, so stepping back lets the next
	 * request ask for the same page; e.g. sending page 3 leaves 4, and an error sets it back to 3.
	 */
	public void showError() {
		ShowMessageUtil.getToastDefault(this, "出现异常了！",
				Toast.LENGTH_SHORT).show();
		pageIndex--;
	}

	/**
	 * Steps pageIndex back for the same reason as showError.
	 */
	public void showNoData() {
		ShowMessageUtil.getToastDefault(this,
				"未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();
		pageIndex--;
	}

	/**
	 * Only shows a message; pageIndex is left as is.
	 */
	public void showDownError() {
		ShowMessageUtil.getShowToast(this,
				getString(R.string.concessions_download_pic_error)).show();
	}

	/**
	 * notifyAddData posts message 0 rather than calling the request directly, so the request is
	 * sent from the handler's thread.
	 */
	AddListListener myAddListener = new AddListListener() {

		public void notifyAddData() {
			handler.sendEmptyMessageDelayed(0, 0);
		}

		public void add() {

		}

	};

	/**
	 * Only what 0 sends a request; every message is passed on to super.handleMessage.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 请求数据
				System.out.println("请求数据开始");

				System.out.println("pageIndex:" + pageIndex);

				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("MERCHANT_ID", new StringBuilder(String
						.valueOf(merchantId)).toString());
				// Post-increment sends the current page then advances it, so requests go 1, 2, 3…
				// with 10 rows per page.
				paras.put("PAGE_INDEX", new StringBuilder(String
						.valueOf(pageIndex++)).toString());
				paras.put("PAGE_CAPABILITY", "10");

				pageRefreshUtil.getData(paras, "YDA00017", 0);

				System.out.println("请求数据结束");

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Claims the offer at a given row position for the logged-in user.
	 */
	public class QiangTask implements Runnable {
		private int position;

		public QiangTask(int position) {
			this.position = position;
		}

		public void run() {
			handler.sendEmptyMessage(1);
			System.out.println("抢拍开始~~~~~~~~~~~~~~~~~" + position);

			preferenceIndex = position;

			// 判断用户是否登录
			if (!SystemUtil.checkUser(Concessions_Activity.this))
			{
				ShowMessageUtil.getShowToast(Concessions_Activity.this, getString(R.string.pleaselogin)).show();
			} else {

				HashMap<String, String> paras = new HashMap<String, String>();

				paras.put("PREFERENCE_ID", new StringBuilder(String
						.valueOf(dataList.get(preferenceIndex).getId()))
						.toString());

				SharedPreferences spfs = PreferenceManager
						.getDefaultSharedPreferences(Concessions_Activity.this);

				paras.put("USERNAME", spfs.getString("KD_MOBIL_USER_NAME",
						"DEFAULTHUAGUO"));
				// Flag 1 marks this reply for the claim branch in refreshData.
				pageRefreshUtil.getData(paras, "YDA00018", 1);
			}

		}
	}

	/**
	 * Assigned in initComponent and shown when dataList is empty after a reply.
	 */
	private TextView preference_nofavorite_tip;

	/**
	 * Re-read from the database in initComponent and onResume and passed to each new adapter.
	 */
	private ArrayList<Integer> newPreferenceIds;
}
