/*
 * Runs the menu-category screen for ordering. onCreate loads the last sync time and the saved
 * categories from SQLite, then a background thread looks for the in-store server. The result comes
 * back to the main thread through the handler: connect either closes with networkflag 0 or stores
 * the server address in the public statics and broadcasts two sync requests. Each sync-finished
 * broadcast makes the screen reload its categories from the database. The statics are written here
 * and read elsewhere, so their values only change after connect succeeds.
 */
package org.norvotor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.norvotor.adapter.ResourceImageAdapter;
import org.norvotor.coverflow.CoverFlow;
import org.norvotor.entity.Channel_ChooseInfo;
import org.norvotor.server.base.RequestData;
import org.norvotor.tool.DBOperation;

/**
 * 点菜选择页面，保存店内服务器的连接信息，服务和适配器启动时就会读取这些静态数据。
 * 页面找到餐厅的店内服务器（给了IP就探测它，否则在WiFi网段内搜索），让ODTcpDataService同步菜单，
 * 显示菜品分类；返回结果11，带networkflag（0为没有找到服务器）和餐厅的信息。
 */
public class OrderMenu_Choose_Activity extends Activity {

	/** 店内服务器的地址，找到服务器前为本机 */
	public static String PCSERVER_IP_INHOUSE = "127.0.0.1";

	/** 店内服务器的端口 */
	public static int PCSERVER_PORT_INHOUSE = 6051;

	/** 连接方式：1为内网（有线），其他为无线 */
	public static int networklinkflag = 0;

	/** 登录店内服务器的员工编码 */
	public static String loginstaffcode = "gg";

	/** 最近一次同步的时间，没有同步过时为最早的时间 */
	public static String nearesttime = "1970-01-01 00:00:00";

	/** 城市名称 */
	public static String cityName = "";

	/** 店内服务器的探测端口 */
	private static final int PROBE_PORT = 9888;

	/**
	 * Static and shared by every instance of this page; each onCreate replaces it, and the helper
	 * methods always read this field.
	 */
	private static SQLiteDatabase db;
	/**
	 * This instance's own handle, so that onDestroy closes the database this page opened even if
	 * the static field has changed since.
	 */
	private SQLiteDatabase ownDb;

	/** 调用者给的餐厅信息，原样返回 */
	private Bundle restaurant = new Bundle();
	private List<Channel_ChooseInfo> categoryList = new ArrayList<Channel_ChooseInfo>();
	private CoverFlow categoryFlow;
	private ProgressBar pageRefreshView;
	/**
	 * Created on the main thread, so runnables posted from the search thread run on the UI thread,
	 * where views may be touched.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordermenu_choose);
		db = new DBOperation(this).GetDBInstance(false);
		ownDb = db;

		// 从菜品页面的“连接点菜”进入时没有任何参数
		Bundle extras = getIntent().getExtras();
		// Every key is stored as a string; a missing key or a missing extras bundle becomes "".
		// This lets later code call length() and equals without null checks.
		for (String key : new String[] { "RestaurantName", "IP", "WIFIname", "WIFIpasswd", "REGIST_NAME", "REMARK" }) {
			restaurant.putString(key, extras == null || extras.getString(key) == null ? "" : extras.getString(key));
		}
		// Must run before the first sync request, because requestSync sends the loaded
		// nearesttime.
		loadNearesttime();

		pageRefreshView = (ProgressBar) findViewById(R.id.GetDataShowProgress);
		categoryFlow = (CoverFlow) findViewById(R.id.CoverFlowReFlect);
		// The category images take 60% of the display height and 60% of its width; for example, a
		// 1280×800 display gives 768×480.
		categoryFlow.setImageHeight(getWindowManager().getDefaultDisplay().getHeight() * 0.6F);
		categoryFlow.setImageWidth(getWindowManager().getDefaultDisplay().getWidth() * 0.6F);
		categoryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCategory(position, -1);
			}
		});
		findViewById(R.id.MenuSearch).setOnClickListener(mClickListener);
		findViewById(R.id.Menuselfservice).setOnClickListener(mClickListener);
		findViewById(R.id.OrderMenuList).setOnClickListener(mClickListener);
		findViewById(R.id.OrderListEnd).setOnClickListener(mClickListener);
		findViewById(R.id.order_number).setOnClickListener(mClickListener);
		// Shows the categories already saved by an earlier sync, so the page has content while the
		// server search runs.
		loadCategories();

		// The receiver is registered before the sync requests can be sent, so no finished-sync
		// broadcast is missed. From Android 13 the flag keeps it private to this app.
		IntentFilter filter = new IntentFilter("com.inforace.service.ODreceiveTCPbroadcast");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(syncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(syncReceiver, filter);
		}

		pageRefreshView.setVisibility(View.VISIBLE);
		// Socket probes block for up to many seconds, so the search runs off the main thread and
		// only its result is posted back.
		new Thread() {
			public void run() {
				final String serverIp = findServer();
				handler.post(new Runnable() {
					public void run() {
						connect(serverIp);
					}
				});
			}
		}.start();
	}

	/** 给了IP时探测它（内网有线），否则在WiFi网段内搜索（无线）；没有找到时为null */
	private String findServer() {
		String ip = restaurant.getString("IP");
		// A given IP is probed only once, with a 3-second timeout; there is no fallback to the
		// WiFi scan when that probe fails.
		if (ip.length() > 0) {
			return probe(ip, 3000) ? ip : null;
		}
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			return null;
		}
		int local = wifiManager.getConnectionInfo().getIpAddress();
		// getIpAddress stores the first octet in the lowest byte. So 0x6401A8C0 gives the prefix
		// "192.168.1.", and only that /24 network is scanned.
		String prefix = (local & 0xFF) + "." + ((local >> 8) & 0xFF) + "." + ((local >> 16) & 0xFF) + ".";
		// Tries hosts .1 to .254 in order and returns the first that accepts a connection. The
		// worst case is 254 × 350 ms, about 89 seconds.
		for (int i = 1; i < 255; i++) {
			if (probe(prefix + i, 350)) {
				return prefix + i;
			}
		}
		return null;
	}

	private boolean probe(String ip, int timeout) {
		// try-with-resources closes the probe socket on both success and failure; the probe only
		// checks that the port accepts a connection.
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(ip, PROBE_PORT), timeout);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
	}

	/** 没有找到服务器时返回networkflag 0并关闭；找到时记下连接信息并同步菜单 */
	private void connect(String serverIp) {
		Intent result = new Intent();
		// The caller's restaurant values are returned on both paths, with "networkflag" added.
		result.putExtras(restaurant);
		if (serverIp == null) {
			// The progress bar is hidden only on this path; on success it stays up until the 1019
			// broadcast.
			pageRefreshView.setVisibility(View.GONE);
			result.putExtra("networkflag", "0");
			setResult(11, result);
			finish();
			return;
		}
		PCSERVER_IP_INHOUSE = serverIp;
		PCSERVER_PORT_INHOUSE = 6051;
		// Which path found the server sets the flag: a given IP gives 1, and a WiFi scan gives 2.
		networklinkflag = restaurant.getString("IP").length() > 0 ? 1 : 2;
		// REGIST_NAME only replaces the staff code on the wired path; otherwise the code from
		// before is kept.
		if (networklinkflag == 1 && restaurant.getString("REGIST_NAME").length() > 0) {
			loginstaffcode = restaurant.getString("REGIST_NAME");
		}
		result.putExtra("networkflag", String.valueOf(networklinkflag));
		// The result is set now but the page stays open; it is returned whenever the user leaves.
		setResult(11, result);
		// 先单条同步分类与餐厅信息（1018），再同步整个菜单（1019）
		requestSync("0111");
		requestSync("0022");
	}

	/**
	 * Sends one sync request as an app-local broadcast carrying a RequestData with the last sync
	 * time. The answer arrives later in syncReceiver, not here.
	 */
	private void requestSync(String serviceType) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("ServiceType", serviceType);
		paras.put("nearesttime", nearesttime);
		RequestData rd = new RequestData();
		rd.setFlag(1);
		rd.setType(0);
		rd.setLoginName(loginstaffcode);
		rd.setLoginPasswd("gg");
		rd.setParas(paras);
		Intent intent = new Intent("KD_server_request_inhouse");
		intent.putExtra("KD_server_request_flag_inhouse", rd);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void loadNearesttime() {
		Cursor cur = db.rawQuery("select nearesttime from synchronization_time", null);
		// An empty table or a NULL value keeps the current nearesttime, which starts as the
		// earliest time.
		if (cur.moveToFirst() && cur.getString(0) != null) {
			nearesttime = cur.getString(0);
		}
		cur.close();
	}

	/** 已同步的分类，按ID排列 */
	private void loadCategories() {
		// A new list replaces the old one rather than being cleared, so the index-to-category
		// mapping in showCategory always matches the adapter just set.
		categoryList = new ArrayList<Channel_ChooseInfo>();
		Cursor cur = db.rawQuery("select categoryindex, categoryname, filepath, filename from categorylists where statusdelete!=9 order by ID", null);
		while (cur.moveToNext()) {
			Channel_ChooseInfo info = new Channel_ChooseInfo();
			info.setChannel_Id(cur.getString(0));
			info.setChannel_Name(cur.getString(1));
			// The image path is the folder joined directly to the file name; a NULL part counts as
			// "", so both NULL gives "".
			info.setChannel_Url((cur.getString(2) == null ? "" : cur.getString(2)) + (cur.getString(3) == null ? "" : cur.getString(3)));
			categoryList.add(info);
		}
		cur.close();
		categoryFlow.setAdapter(new ResourceImageAdapter(this, categoryList, 2), cityName, 1.0);
	}

	/** 打开一个分类的菜品，RMID为要放在最前面的菜（-1为没有） */
	private void showCategory(int position, int RMID) {
		// Out-of-range positions, including -1, are ignored instead of throwing.
		if (position < 0 || position >= categoryList.size()) {
			return;
		}
		Intent intent = new Intent(this, Ordermenu_MainShow_Acitivity.class);
		intent.putExtra("Category", categoryList.get(position).getChannel_Id());
		intent.putExtra("position", position);
		intent.putExtra("RMID", RMID);
		intent.putExtra("Name", categoryList.get(position).getChannel_Name());
		intent.putExtra("orderflag", 0);
		// Request code 5; the dish page sends resultCode 5 back with its position, which
		// onActivityResult uses to re-select the category.
		startActivityForResult(intent, 5);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.MenuSearch:
				startActivityForResult(new Intent(OrderMenu_Choose_Activity.this, OrderedSearch_SingleMenu_Activity.class), 16);
				break;
			case R.id.Menuselfservice:
				startActivity(new Intent(OrderMenu_Choose_Activity.this, OrderedSelf_Service_Activity.class));
				break;
			case R.id.OrderMenuList:
				startActivity(new Intent(OrderMenu_Choose_Activity.this, Ordered_MenuList_Activity.class));
				break;
			case R.id.OrderListEnd:
				startActivity(new Intent(OrderMenu_Choose_Activity.this, OrderedList_End_Activity.class));
				break;
			case R.id.order_number:
				// 已点的菜（orderflag 1）：先同步各菜被点的次数，再按次数列出所有已点的菜，不分分类
				Intent ordered = new Intent(OrderMenu_Choose_Activity.this, Ordermenu_MainShow_Acitivity.class);
				ordered.putExtra("Category", "0");
				ordered.putExtra("RMID", -1);
				// The button's own text becomes the title of the dish page.
				ordered.putExtra("Name", ((Button) v).getText().toString());
				ordered.putExtra("orderflag", 1);
				startActivityForResult(ordered, 5);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 菜品页面返回5（所在分类），搜索返回16（找到的菜的分类与RMID）
		if (resultCode == 5 && data != null) {
			// A missing "position" falls back to the first category.
			categoryFlow.setSelection(data.getIntExtra("position", 0));
		}
		if (resultCode == 16 && data != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				// Category ids are strings here but arrive as an int extra, so the int is
				// converted before comparing; each matching category opens one dish page.
				if (categoryList.get(i).getChannel_Id().equals(String.valueOf(data.getIntExtra("category", 0)))) {
					showCategory(i, data.getIntExtra("RMID", -1));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** ODTcpDataService同步结束：1018为分类与餐厅信息，1019为整个菜单 */
	private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other flags on this action are ignored.
			String flag = intent.getStringExtra("loginbackflag");
			if ("1018".equals(flag) || "1019".equals(flag)) {
				// Both the time and the categories are reloaded, so the next request uses the
				// newer nearesttime.
				loadNearesttime();
				loadCategories();
			}
			if ("1019".equals(flag)) {
				pageRefreshView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver was registered in onCreate and has to be unregistered to avoid leaking this
		// activity.
		unregisterReceiver(syncReceiver);
		ownDb.close();
	}
}
