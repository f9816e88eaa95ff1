/*
 * Runs the last step of placing an order: the user picks a table from a popup list read from a
 * local SQLite database and types an auth number, then the order button finds a server and
 * broadcasts the order. On a Wi-Fi link (networklinkflag 1) threads probe the local subnet on port
 * 9888, and each one reports through a package-local broadcast; on any other link the stored
 * server address is reused at once. ListEndSearchServerIpReceiver turns a found address into one
 * opening request, one request per ordered dish and one closing request. receiveTCPReceiver
 * handles the commit result codes, and on success finishorder marks the status-1 rows as sent and
 * closes the screen with result code 15.
 */
package org.norvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RequestData;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;
import org.norvotor.tool.WifiAdmin;

public class OrderedList_End_Activity extends Activity implements ConstantUtil,
		RefreshData, GuoConstants, ParasConstants {

	/**
	 * Static, so every instance shares them. onCreate fills these with the display size, which
	 * sizes the full-screen popup and the list rows.
	 */
	private static int screenHeight = 0;
	private static int screenWidth = 0;
	private static DeviceHelper deviceinfo;
	/**
	 * Scale factors from DeviceHelper that turn the fixed sizes below, such as 60.0 and 80.0, into
	 * pixels for this screen.
	 */
	private double ratioX;
	private double ratioY;
	/**
	 * threadtotalnumber counts the probe threads the order button starts. threadbacknumbers counts
	 * the "1001" (not found) replies. When the replies reach the total, the search has failed.
	 */
	private int threadtotalnumber = 0;
	private int threadbacknumbers = 0;
	private ProgressBar pageRefreshView;
	/**
	 * Both receivers are registered in onCreate and unregistered in onDestroy.
	 */
	receiveTCPReceiver broadcastreceivercommitsuccess = new receiveTCPReceiver();
	ListEndSearchServerIpReceiver broadcastListEndSearchServerIp = new ListEndSearchServerIpReceiver();
	private static final int DB_VERSION = 2;
	/**
	 * Must be set before DatabaseHelper is built, because its constructor passes DB_NAME to
	 * SQLiteOpenHelper.
	 */
	private static String DB_NAME = null;
	/**
	 * Static, so the static insertsql can reach the same connection that the instance methods use.
	 */
	private static DatabaseHelper mOpenHelper;
	private static SQLiteDatabase db;
	/**
	 * Holds the same database object as db. onDestroy closes it through this reference.
	 */
	private SQLiteDatabase ownDb;
	private View MListViewChoice = null;
	private static PopupWindow MListPopChoice = null;
	private ChoiceListAdapter Choicelistadapter;
	private ListView ChoiceList = null;
	private Button buttonChoiceCancel = null;
	/**
	 * Index into ChoiceListData of the chosen table, or -1 if none is chosen. startChoicelist
	 * reloads the table list only while this is negative, so a chosen index keeps pointing at the
	 * same list.
	 */
	private int TableSelectNumber = -1;
	private TextView OrderListEnd_title;
	private Button OrderListEnd_Btn_Back;
	private TextView tableselecttitle;
	/**
	 * Created once the order requests are sent. It fires sendcommitmessage(2) after 60 s unless a
	 * commit result cancels it first.
	 */
	private Timer TimeFinish;
	/**
	 * One map per table, with the keys tablename, tableindex, hallindex and, when a hall row
	 * exists, hallname.
	 */
	private List<Map<String, Object>> ChoiceListData;
	/**
	 * Status-1 order rows from getData(1): "category" header rows mixed with "menuname" dish rows.
	 * Only the dish rows are sent to the server.
	 */
	private List<Map<String, Object>> mData1;
	private EditText checknumbertext;
	private TextView checknumber;
	private TextView tablename;
	private TextView tablenametext;
	private Button OrderClick;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The order of steps matters: DB_NAME is set before the helper opens the file,
		// categarylist is loaded before getData reads it, and findview runs before SetViews uses
		// the title view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mlistviewend);
		deviceinfo = new DeviceHelper(OrderedList_End_Activity.this);
		Log.e("ERROR", "test here Channel_Choose_Activity dbUtil");
		DB_NAME = "rserviceclient.db";
		mOpenHelper = new DatabaseHelper(OrderedList_End_Activity.this);
		db = mOpenHelper.getWritableDatabase();
		ownDb = db;
		screenHeight = DeviceHelper.getDefaultDisplays().getHeight();
		screenWidth = DeviceHelper.getDefaultDisplays().getWidth();
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		IntentFilter filterSearchServerIp = new IntentFilter(
				"com.boot.start.service.ODListEndSearchServerIpbroadcast");
		// Registered before any probe thread can start, so no search result broadcast is missed.
		registerAppReceiver(broadcastListEndSearchServerIp, filterSearchServerIp);
		// getData(1) loops over categarylist, so this list has to exist first.
		categarylist = getcategarylistData();
		mData1 = getData(1);
		findview();
		SetViews();
		IntentFilter filtercommitsuccess = new IntentFilter(
				"com.kuaidian.service.commitsuccess");
		registerAppReceiver(broadcastreceivercommitsuccess, filtercommitsuccess);
		// The progress bar stays hidden until a submit starts; both receivers hide it again.
		pageRefreshView = (ProgressBar) findViewById(R.id.GetDataShowProgress);
		pageRefreshView.setVisibility(View.INVISIBLE);

	}

	/**
	 * On Android 13 (TIRAMISU) and later the receiver is registered as not exported, so only
	 * broadcasts from inside the app reach it. Older versions use the overload without flags.
	 * Every broadcast sent here also calls setPackage.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void SetViews() {
		OrderListEnd_title.setText("提交信息");
	}

	/**
	 * Maps flag 1, 2 or 3 to "1001", "1002" or "1003" under commitsuccessflag. Any other flag
	 * sends the intent with no extra, and receiveTCPReceiver then matches none of its codes. The
	 * 60-second timer calls this with 2.
	 */
	public void sendcommitmessage(int flag) {
		Intent intent = new Intent("com.kuaidian.service.commitsuccess");
		intent.setPackage(getPackageName());
		if (flag == 1) {
			intent.putExtra("commitsuccessflag", "1001");
		}
		if (flag == 2) {
			intent.putExtra("commitsuccessflag", "1002");
		}
		if (flag == 3) {
			intent.putExtra("commitsuccessflag", "1003");
		}
		OrderedList_End_Activity.this.sendBroadcast(intent);
	}

	/**
	 * Called only after a "1001" commit result. It stamps the typed auth number on every status-1
	 * row and sets their status to 0, with the number bound as a parameter rather than pasted into
	 * the SQL.
	 */
	private void finishorder() {
		String tn = checknumbertext.getText().toString().trim();
		Log.e("ERROR", "test here finishorder 1");
		String sql = "update OrderMenu set status=0, authnumber=? where status=1;";
		try {
			db.execSQL(sql, new Object[] { tn });
			Log.e("ERROR", "test here PlayYesBtn 2");
		} catch (android.database.SQLException ex) {
			// If the update fails, the method returns early and the screen stays open with its
			// result unset.
			return;
		}
		Log.e("ERROR", "test here finishorder 2");
		TableSelectNumber = -1;
		try {
			OrderedList_End_Activity.this.overridePendingTransition(
					R.anim.slide_right_in_exit, R.anim.slide_right_to_exit);
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("commit", 1);
			Log.e("debug", "gridview 3");
			it.putExtras(bundle);
			// The caller receives result code 15 and a bundle holding commit=1.
			setResult(15, it);
			OrderedList_End_Activity.this.finish();
			Log.e("ERROR", "test here finishorder 3");
		} catch (Exception e) {

		}
		try {
			System.gc();
		} catch (Exception e) {

		}

	}

	/**
	 * WifiInfo.getIpAddress stores the first octet in the lowest byte. For example, 0x0A01A8C0
	 * gives 192.168.1.10. The & 0xFF masks strip the sign bits that >> drags in when the int is
	 * negative; >> binds tighter than &, so the last term reads (ip >> 24) & 0xFF.
	 */
	private String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ (ip >> 24 & 0xFF);
	}

	// Probes the addresses startnumber..endnumber-1 of the local subnet for the server port
	public int getServerIP(int startnumber, int endnumber) {
		// IPT ends up as the address that answered or, if none did, the last address tried. It
		// stays empty if the range is empty.
		String IP = "";
		String IPT = "";
		int ipdotcount = 0;
		String LocalIP = "";
		int ipAddress = 0;
		int ServerExistFlag = 0;
		WifiManager wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ipAddress = wifiInfo.getIpAddress();
			LocalIP = intToIp(ipAddress);
			ipdotcount = 0;
			for (int i = 0; i < LocalIP.length(); i++) {
				IP += LocalIP.charAt(i);
				if (LocalIP.charAt(i) == '.') {
					ipdotcount++;
					if (ipdotcount >= 3) {
						break;
					}
				}

			}
			// Each host gets a 350 ms connect timeout, so a range of ten silent hosts takes about
			// 3.5 s. The first host that accepts ends the loop.
			for (int i = startnumber; i < endnumber; i++) {
				Socket socket;
				InetSocketAddress remoteAddr;
				IPT = IP + i;
				try {
					socket = new Socket();
					remoteAddr = new InetSocketAddress(IPT, 9888);
					socket.connect(remoteAddr, 350);
					socket.close();
					ServerExistFlag = 1;// 判断服务器在在内
					Log.e("ERROR", "test here getServerIP 1 IPT=" + IPT);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("ERROR", "test here getServerIP 2 IPT=" + IPT);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					Log.e("ERROR", "test here getServerIP 3 IPT=" + IPT);
				}
			}
			// Every call that gets here sends exactly one result broadcast: 1000 with the address
			// it found, or 1001. The search receiver counts the 1001 replies against
			// threadtotalnumber.
			if (ServerExistFlag == 1) {
				sendListEndSearchServerIpmessage(1000, IPT, 0);

			} else {
				sendListEndSearchServerIpmessage(1001, IPT, 0);
			}
			return ServerExistFlag;
		}
		// When Wi-Fi is off, the method returns 0 without sending any broadcast.
		return ServerExistFlag;

	}

	/**
	 * All values go out as strings, so the receiver compares against "1000" and "1001". Every
	 * shown caller passes 0 for threadnumber.
	 */
	public void sendListEndSearchServerIpmessage(int returnFlag, String IP,
			int threadnumber) {
		Intent intent = new Intent(
				"com.boot.start.service.ODListEndSearchServerIpbroadcast");
		intent.setPackage(getPackageName());
		intent.putExtra("Returnflag", String.valueOf(returnFlag));
		intent.putExtra("ServerIp", IP);
		intent.putExtra("threadID", String.valueOf(threadnumber));
		OrderedList_End_Activity.this.sendBroadcast(intent);
	}

	/** Receives the result of the server search and sends the order */
	private class ListEndSearchServerIpReceiver extends BroadcastReceiver {

		@SuppressWarnings("unused")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread even though the probe threads sent the broadcast, so it may
			// update views directly.
			String reason = intent.getStringExtra("Returnflag");
			String ServerIp = intent.getStringExtra("ServerIp");
			if ("1000".equals(reason)) {
				// Saves the server address in static fields of OrderMenu_Choose_Activity and sets
				// networklinkflag to 2. Later submits then take the order button's branch that
				// reuses this address without scanning.
				OrderMenu_Choose_Activity.PCSERVER_PORT_INHOUSE = 6051;
				OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE = ServerIp;
				OrderMenu_Choose_Activity.networklinkflag = 2;
				Log.e("ERROR", "test here receiveTCPReceiver 1");
				String loginstaffcode = "gg";
				String loginstaffpasswd = "gg";
				String tn = checknumbertext.getText().toString().trim();
				Log.e("ERROR", "test here PlayYesBtn 2 TableSelectNumber="
						+ TableSelectNumber);
				Log.e("ERROR", "test here PlayYesBtn 2 TableSelectNumber all="
						+ ChoiceListData.size());
				// The order button checked TableSelectNumber against ChoiceListData before the
				// search started, so this index is in range here.
				String tableindex = ChoiceListData.get(TableSelectNumber)
						.get("tableindex").toString().trim();

				String hallindex = ChoiceListData.get(TableSelectNumber)
						.get("hallindex").toString().trim();
				HashMap<String, String> paras = new HashMap<String, String>();
				String peoplenumber = "0";
				if (peoplenumber.equals("") || peoplenumber.equals(null)
						|| peoplenumber == null) {
					peoplenumber = "0";
				}
				if (peoplenumber.length() == 0) {
					peoplenumber = "0";
				}

				// Opening request for the table: category "-2", RMID "0" and zero counts, marking
				// the start of the order.
				paras.put("ServiceType", "0011");
				paras.put("RMID", "0");
				paras.put("category", "-2");
				paras.put("ordernumber", "0");
				paras.put("tableindex", tableindex);
				paras.put("hallindex", hallindex);
				paras.put("peoplenumber", "0");
				paras.put("staffcode", "kuaidian");
				paras.put("saltstatus", "0");
				paras.put("sugarstatus", "0");
				paras.put("pepperystatus", "0");

				// The user name comes from the default shared preferences, with "DEFAULTUSER" when
				// none is stored.
				SharedPreferences systemPreference = PreferenceManager
						.getDefaultSharedPreferences(OrderedList_End_Activity.this);
				String userName = systemPreference.getString(
						"KD_MOBIL_USER_NAME", "DEFAULTUSER");
				paras.put("endusername", userName);
				paras.put("authnumber", tn);

				Intent intentnew = new Intent();
				// Each request is a RequestData serialized under "KD_server_request_flag_inhouse"
				// and broadcast with the action "KD_server_request_inhouse", limited to this
				// package.
				RequestData rd = new RequestData();
				rd.setFlag(1);
				rd.setType(0);
				rd.setLoginName(loginstaffcode);
				rd.setLoginPasswd(loginstaffpasswd);
				rd.setParas(paras);
				Bundle tempbundle = new Bundle();
				tempbundle.putSerializable("KD_server_request_flag_inhouse", rd);
				intentnew.putExtras(tempbundle);
				intentnew.setAction("KD_server_request_inhouse");
				intentnew.setPackage(getPackageName());
				OrderedList_End_Activity.this.sendBroadcast(intentnew);
				paras.clear();
				// Sends one request per dish row, skipping the category header rows. The condiment
				// values were stored as Integer, which is why they go through toString.
				for (int i = 0; i < mData1.size(); i++) {
					if ("menuname".equals((String) mData1.get(i).get("type"))) {
						Log.e("ERROR", "test here PlayYesBtn OrderMenu 2"
								+ " RMID="
								+ (String) mData1.get(i).get("RMID"));
						Log.e("ERROR", "test here PlayYesBtn OrderMenu 2"
								+ " category="
								+ (String) mData1.get(i).get("category"));
						paras.put("ServiceType", "0011");
						paras.put("RMID", (String) mData1.get(i).get("RMID"));
						paras.put("category",
								(String) mData1.get(i).get("category"));
						paras.put("ordernumber",
								(String) mData1.get(i).get("ordernumber"));
						paras.put("tableindex", tableindex);
						paras.put("hallindex", hallindex);
						paras.put("peoplenumber", peoplenumber);
						paras.put("staffcode", loginstaffcode);
						paras.put("saltstatus",
								mData1.get(i).get("saltstatus").toString());
						paras.put("sugarstatus",
								mData1.get(i).get("sugarstatus").toString());
						paras.put("pepperystatus",
								mData1.get(i).get("pepperystatus").toString());
						paras.put("endusername", userName);
						paras.put("authnumber", tn);
						Intent intentnew1 = new Intent();
						RequestData rd1 = new RequestData();
						rd1.setFlag(1);
						rd1.setType(0);
						rd1.setLoginName(loginstaffcode);
						rd1.setLoginPasswd(loginstaffpasswd);
						rd1.setParas(paras);
						Bundle tempbundle1 = new Bundle();
						tempbundle1.putSerializable(
								"KD_server_request_flag_inhouse", rd1);
						intentnew1.putExtras(tempbundle1);
						intentnew1.setAction("KD_server_request_inhouse");
						intentnew1.setPackage(getPackageName());
						OrderedList_End_Activity.this
								.sendBroadcast(intentnew1);
						paras.clear();
					}
				}
				// Closing request with category "-1", sent after all dish rows.
				paras.put("ServiceType", "0011");
				paras.put("RMID", "0");
				paras.put("category", "-1");
				paras.put("ordernumber", "0");
				paras.put("tableindex", tableindex);
				paras.put("hallindex", hallindex);
				paras.put("peoplenumber", "0");
				paras.put("staffcode", loginstaffcode);
				paras.put("saltstatus", "0");
				paras.put("sugarstatus", "0");
				paras.put("pepperystatus", "0");
				paras.put("endusername", userName);
				paras.put("authnumber", tn);
				Intent intentnew1 = new Intent();
				RequestData rd1 = new RequestData();
				rd1.setFlag(1);
				rd1.setType(0);
				rd1.setLoginName(loginstaffcode);
				rd1.setLoginPasswd(loginstaffpasswd);
				rd1.setParas(paras);
				Bundle tempbundle1 = new Bundle();
				tempbundle1.putSerializable("KD_server_request_flag_inhouse", rd1);
				intentnew1.putExtras(tempbundle1);
				intentnew1.setAction("KD_server_request_inhouse");
				intentnew1.setPackage(getPackageName());
				OrderedList_End_Activity.this.sendBroadcast(intentnew1);
				// 一分钟通信不成功则返回失败！！！
				TimeFinish = new Timer();
				TimeFinish.schedule(new TimerTask() {
					public void run() {
						sendcommitmessage(2);
						TimeFinish.cancel();
					}
				}, 60000, 60000);// 定时任务
			}
			// Each probe thread that finds nothing sends one "1001". Example: one Wi-Fi click
			// starts 10 threads for hosts 0–99, 10 for 100–199 and 6 for 200–254, so 26 threads in
			// all. The not-found alert appears on the 26th reply.
			if ("1001".equals(reason)) {
				threadbacknumbers++;
				Log.e("ERROR", "test here broadcastSearchServerIp threadbacknumbers="
						+ threadbacknumbers);
				Log.e("ERROR", "test here broadcastSearchServerIp threadtotalnumber="
						+ threadtotalnumber);
				if (threadbacknumbers >= threadtotalnumber) {
					Log.e("ERROR", "test here broadcastSearchServerIp here 1");
					Log.e("ERROR", "test here broadcastSearchServerIp here 2");
					setProgressBarIndeterminateVisibility(false);
					pageRefreshView.setVisibility(View.INVISIBLE);
					// Re-enabling the button lets the user submit again after the alert.
					OrderClick.setEnabled(true);
					alert("未找到服务器，请确认WiFi网络连接是否正常。请确认后再次提交！");
				}
				Log.e("ERROR", "test here receiveTCPReceiver 1");
			}

		}
	}

	/** Receives the result of the order commit */
	private class receiveTCPReceiver extends BroadcastReceiver {

		/**
		 * Cancels TimeFinish for each code it knows, so the 60-second failure does not fire after
		 * a real result arrives.
		 */
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("commitsuccessflag");
			// Code "1001" means the commit succeeded: finishorder updates the database and closes
			// the screen.
			if ("1001".equals(reason)) {
				Log.e("ERROR",
						"test here broadcastreceivercommitsuccess receiveTCPReceiver 1");
				OrderClick.setEnabled(true);
				pageRefreshView.setVisibility(View.INVISIBLE);
				OrderedList_End_Activity.this
						.setProgressBarIndeterminateVisibility(false);
				pageRefreshView.setVisibility(View.INVISIBLE);
				TimeFinish.cancel();
				finishorder();
				ShowMessageUtil.getShowToast(OrderedList_End_Activity.this,
						"菜品提交成功！").show();
			}
			// Code "1002" is sent by the 60-second timer, and possibly by other senders, and opens
			// the commit-failure dialog.
			if ("1002".equals(reason)) {
				pageRefreshView.setVisibility(View.INVISIBLE);
				OrderedList_End_Activity.this
						.setProgressBarIndeterminateVisibility(false);
				pageRefreshView.setVisibility(View.INVISIBLE);
				OrderClick.setEnabled(true);
				TimeFinish.cancel();
				showTips();

			}
			// Code "1003" means the auth number was rejected; the user is asked to place the order
			// again.
			if ("1003".equals(reason)) {
				pageRefreshView.setVisibility(View.INVISIBLE);
				OrderedList_End_Activity.this
						.setProgressBarIndeterminateVisibility(false);
				pageRefreshView.setVisibility(View.INVISIBLE);
				OrderClick.setEnabled(true);
				TimeFinish.cancel();
				alert("认证码错误，请重新下单！");
			}
		}

	}

	private void findview() {
		OrderListEnd_title = (TextView) findViewById(R.id.OrderListEnd_title);
		OrderListEnd_Btn_Back = (Button) findViewById(R.id.OrderListEnd_Btn_Back);
		// Closes the screen without calling setResult, so the caller does not get result code 15.
		OrderListEnd_Btn_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderedList_End_Activity.this.finish();
			}
		});
		OrderClick = (Button) findViewById(R.id.OrderClick);
		OrderClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once to block double submits. Every branch that stops early turns it
				// back on, and the receivers turn it back on once a result arrives.
				OrderClick.setEnabled(false);
				String tn = tablenametext.getText().toString().trim();
				if (tn.length() <= 0) {
					alert("请选择桌号！");
					OrderClick.setEnabled(true);
				} else {
					tn = checknumbertext.getText().toString().trim();
					if (tn.length() <= 0) {
						alert("请输入认证号！");
						OrderClick.setEnabled(true);
					} else {
						// Guards the ChoiceListData.get(TableSelectNumber) calls in
						// ListEndSearchServerIpReceiver.
						if (TableSelectNumber < 0
								|| TableSelectNumber >= ChoiceListData.size()) {
							OrderClick.setEnabled(true);
							alert("桌号出现问题，请重新选择桌号！");
						} else {
							if (SystemUtil
									.isNetworkAvailable(OrderedList_End_Activity.this)) {
								// Flag 1 means no server address is known yet, so the subnet is
								// scanned. Any other value sends "1000" with the stored address,
								// which runs the same request path as a found server.
								if (OrderMenu_Choose_Activity.networklinkflag == 1) {
									WifiAdmin mWifiAdmin = new WifiAdmin(
											OrderedList_End_Activity.this);
									Log.e("ERROR",
											"test here Thread 1 .................mWifiAdmin getWifiName="
													+ mWifiAdmin.getWifiName());

									WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
									if (!wifiManager.isWifiEnabled()) {
										alert("WiFi未打开，请确认网络情况是否正常！");
										OrderClick.setEnabled(true);
										return;
									} else {
										// Search the subnet in parallel, ten addresses per thread
										for (int k = 0; k < 10; k++) {
											threadtotalnumber++;
											final int k1 = k * 10 + 0;
											final int k2 = k * 10 + 10;
											new Thread() {
												public void run() {
													getServerIP(k1, k2);
												}
											}.start();
											threadtotalnumber++;
											final int k3 = k * 10 + 100;
											final int k4 = k * 10 + 10 + 100;
											new Thread() {
												public void run() {
													getServerIP(k3, k4);
												}
											}.start();
											final int k5 = k * 10 + 200;
											final int k6 = Math.min(k * 10 + 10 + 200, 255);
											if (k5 < 255) {
												threadtotalnumber++;
												new Thread() {
													public void run() {
														getServerIP(k5, k6);
													}
												}.start();
											}

										}
									}
								} else {
									sendListEndSearchServerIpmessage(1000,
											OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE, 0);
								}

								// Shown only after a search or a direct send has begun. Either
								// receiver hides it.
								setProgressBarIndeterminateVisibility(true);
								pageRefreshView.setVisibility(View.VISIBLE);

							} else {
								ShowMessageUtil
										.getShowToast(
												OrderedList_End_Activity.this,
												getResources()
														.getString(
																R.string.net_work_error))
										.show();
								OrderClick.setEnabled(true);
							}
						}
					}
				}

			}
		});
		RelativeLayout OrderListEnd_Title_Layout = (RelativeLayout) findViewById(R.id.OrderListEnd_Title_Layout);
		OrderListEnd_Title_Layout.setLayoutParams(DeviceHelper.getTitleParams());
		OrderListEnd_Btn_Back.setPadding((int) (10.0 * ratioX), 0, 0, 0);
		OrderListEnd_Btn_Back.setLayoutParams(DeviceHelper
				.getTitleBackButtonParams());
		tablename = (TextView) findViewById(R.id.tablename);
		tablenametext = (TextView) findViewById(R.id.tablenametext);
		checknumber = (TextView) findViewById(R.id.checknumber);
		checknumbertext = (EditText) findViewById(R.id.checknumbertext);
		tablenametext.setText("点我");
		// On finger lift, shows the popup across the whole screen and fills its list. Returning
		// true consumes every touch, so the view takes no other click handling.
		tablenametext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// / 判断触摸的状态
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {

					MListPopChoice.setFocusable(true);
					MListPopChoice.showAtLocation(tablenametext,
							Gravity.LEFT + Gravity.TOP, 0, 0);
					// A PopupWindow built only from a view has no size, so update stretches it to
					// the full screen.
					MListPopChoice.update(0, 0, screenWidth, screenHeight);
					startChoicelist();

				}

				return true;

			}
		});

		MListViewChoice = getLayoutInflater().inflate(R.layout.mlistviewchoice,
				null);
		MListPopChoice = new PopupWindow(MListViewChoice);
		ChoiceList = (ListView) MListViewChoice.findViewById(R.id.ChoiceList);
		buttonChoiceCancel = (Button) MListViewChoice
				.findViewById(R.id.buttonNo);

		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) ChoiceList
				.getLayoutParams();
		// Leaves room for three 60-unit rows (title, cancel button and margin). For example, with
		// ratioY 1.0 on an 800 px screen the list is 620 px tall.
		para.height = screenHeight - (int) (60.0 * ratioY) * 3;
		para.addRule(RelativeLayout.BELOW, R.id.tableselecttitle);
		para.addRule(RelativeLayout.CENTER_VERTICAL);
		ChoiceList.setLayoutParams(para);
		RelativeLayout.LayoutParams para1 = (RelativeLayout.LayoutParams) buttonChoiceCancel
				.getLayoutParams();
		para1.height = (int) (60.0 * ratioY);
		para1.addRule(RelativeLayout.BELOW, R.id.ChoiceList);
		para1.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonChoiceCancel.setLayoutParams(para1);

		// Swaps the background on press and on release, and closes the popup on release.
		buttonChoiceCancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// / 判断触摸的状态
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					buttonChoiceCancel
							.setBackgroundResource(R.drawable.finishmenuinvalid);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					buttonChoiceCancel
							.setBackgroundResource(R.drawable.finishmenucancel);
					MListPopChoice.dismiss();
				}
				return true;
			}
		});
		ChoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into ChoiceListData because the adapter reads rows
				// from that same list in order.
				TableSelectNumber = position;
				tablenametext.setText(ChoiceListData.get(TableSelectNumber)
						.get("hallname").toString().trim()
						+ "---"
						+ ChoiceListData.get(TableSelectNumber).get("tablename")
								.toString().trim());

				MListPopChoice.dismiss();
			}
		});
		RelativeLayout tablenamelayout = (RelativeLayout) findViewById(R.id.tablenamelayout);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (60.0 * ratioY));
		// Both form rows are four fifths of the screen wide. The auth number row's height is then
		// raised from 60 to 80 units.
		titleLp.width = (int) (screenWidth * 4.0 / 5.0);
		titleLp.addRule(RelativeLayout.BELOW, R.id.OrderListEnd_Title_Layout);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLp.topMargin = (int) (20.0 * ratioY);
		tablenamelayout.setLayoutParams(titleLp);
		RelativeLayout checknumberlayout = (RelativeLayout) findViewById(R.id.checknumberlayout);
		RelativeLayout.LayoutParams titleLp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (60.0 * ratioY));
		titleLp1.width = (int) (screenWidth * 4.0 / 5.0);
		titleLp1.height = (int) (80.0 * ratioY);
		titleLp1.addRule(RelativeLayout.BELOW, R.id.tablenamelayout);
		titleLp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLp1.topMargin = (int) (20.0 * ratioY);
		checknumberlayout.setLayoutParams(titleLp1);
		RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) OrderClick
				.getLayoutParams();
		para2.topMargin = (int) (30.0 * ratioY);
		para2.addRule(RelativeLayout.CENTER_IN_PARENT);
		OrderClick.setLayoutParams(para2);
		RelativeLayout.LayoutParams para3 = (RelativeLayout.LayoutParams) tablename
				.getLayoutParams();
		para3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tablename.setLayoutParams(para3);
		RelativeLayout.LayoutParams para4 = (RelativeLayout.LayoutParams) tablenametext
				.getLayoutParams();
		para4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		para4.addRule(RelativeLayout.RIGHT_OF, R.id.tablename);
		para4.height = (int) (80.0 * ratioY);
		para4.addRule(RelativeLayout.CENTER_VERTICAL);
		tablenametext.setLayoutParams(para4);
		tablenametext.setBackgroundColor(Color.YELLOW);
		RelativeLayout.LayoutParams para5 = (RelativeLayout.LayoutParams) checknumber
				.getLayoutParams();
		para5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		para5.addRule(RelativeLayout.CENTER_VERTICAL);
		checknumber.setLayoutParams(para5);
		RelativeLayout.LayoutParams para6 = (RelativeLayout.LayoutParams) checknumbertext
				.getLayoutParams();
		para6.height = (int) (80.0 * ratioY);
		para6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		para6.addRule(RelativeLayout.RIGHT_OF, R.id.checknumber);
		para6.addRule(RelativeLayout.CENTER_VERTICAL);
		checknumbertext.setLayoutParams(para6);

	}

	/**
	 * Rebuilds the adapter on every open. The data is reloaded only while no table is chosen, so a
	 * chosen index keeps matching the list.
	 */
	private void startChoicelist() {
		if (TableSelectNumber < 0) {
			ChoiceListData = getChoicelistData();
		}
		Choicelistadapter = new ChoiceListAdapter(this);
		ChoiceList.setAdapter(Choicelistadapter);
	}

	private List<Map<String, Object>> getChoicelistData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String sql;
		String tableindex;
		String tablename;
		String hallindex;
		// Skips tables marked statusdelete 9 and sorts by hall, then by table.
		sql = "select tablename, tableindex, hallindex from tablelists where statusdelete!=9  order by hallindex,tableindex";
		Cursor cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {
				Log.e("ERROR", "pass here getData 0 ddddddddddddddddddddddddddddddd");
				tablename = cur.getString(0);
				tableindex = cur.getString(1);
				hallindex = cur.getString(2);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tablename", tablename);
				map.put("tableindex", tableindex);
				map.put("hallindex", hallindex);
				list.add(map);
				cur.moveToNext();
			}
		} else {
			cur.close();
			return list;

		}
		cur.close();
		// One query per table finds the hall name. If no hall row matches, the map gets no
		// "hallname" key.
		for (int i = 0; i < list.size(); i++) {
			sql = "select hallname from halllists where statusdelete!=9 and hallindex="
					+ list.get(i).get("hallindex").toString();
			cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				if (!cur.isAfterLast()) {
					Log.e("ERROR", "pass here getData 0 eeeeeeeeeeeeeeeeeeeeeeeeee");
					String hallname = cur.getString(0);
					list.get(i).put("hallname", hallname);
				}
			}
			cur.close();
		}
		return list;
	}

	private List<Map<String, Object>> categarylist;

	private List<Map<String, Object>> getcategarylistData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String sql;
		int categoryindex;
		String categoryname;
		sql = "select categoryindex,categoryname, filepath, filename from categorylists where statusdelete!=9 order by ID;";
		Cursor cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {
				// The category index is stored as an Integer, parsed from the trimmed text column.
				// getData trims it and parses it back for each query.
				categoryindex = Integer.parseInt(cur.getString(0).trim());
				categoryname = cur.getString(1).trim();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("category", categoryindex);
				map.put("categoryname", categoryname);
				list.add(map);
				cur.moveToNext();
			}

		}
		cur.close();
		return list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back event finishes the screen. Repeat events from a held key go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		// Called on every start as well as in onCreate, so the title text is set again after the
		// screen comes back.
		SetViews();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared static connection through ownDb. Each unregister is wrapped in try so
		// a failed unregister does not stop the other one.
		ownDb.close();
		try {
			unregisterReceiver(broadcastreceivercommitsuccess);
		} catch (Exception e) {
			Log.e("ERROR", "test here onDestroy unregisterReceiver 1");
		}
		try {
			unregisterReceiver(broadcastListEndSearchServerIp);
		} catch (Exception e) {
			Log.e("ERROR", "test here onDestroy unregisterReceiver 1");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void showError() {
		ShowMessageUtil.getShowToast(this, "出现异常了！").show();
	}

	@Override
	public void showNoData() {
		ShowMessageUtil.getShowToast(this, "未从后台获取到数据\n请检查网络状况").show();
	}

	@Override
	public void refreshData(ServerData serverData) {

	}

	/**
	 * Uses the static connection and runs the SQL only while it is open. SQLException and
	 * IllegalStateException are caught and dropped, so the caller gets no sign that the statement
	 * failed.
	 */
	public static void insertsql(String sqlstring) throws IOException {
		try {
			if (db.isOpen()) {
				db.execSQL(sqlstring);
			}
		} catch (SQLException | IllegalStateException e) {
		}
	}

	/**
	 * Both dialog buttons just dismiss it; the message is the only content.
	 */
	private void alert(String alerttext) {
		final Dialog dialog = new Dialog(OrderedList_End_Activity.this,
				R.style.Theme_No_TITLE_DIALOG);
		View dView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.main_exit_dialog_layout, null);
		dialog.setContentView(dView);
		TextView exit_title = (TextView) dView.findViewById(R.id.exit_title);
		TextView exit_message = (TextView) dView
				.findViewById(R.id.exit_message);
		exit_title.setText("提示");
		exit_message.setText(alerttext);
		Button okItem = (Button) dView.findViewById(R.id.exit_btn_ok);
		Button cancelItem = (Button) dView.findViewById(R.id.exit_btn_cancel);
		okItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		cancelItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public final class ChoiceListViewHolder {
		public TextView title;
		public TextView choiceflag;
	};

	/**
	 * 数据库Helper
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Version 2 with empty onCreate and onUpgrade, so no tables are created or changed. The
		 * queries here read OrderMenu, tablelists, halllists and categorylists from the file as it
		 * is.
		 */
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	private void showTips() {
		// Both buttons only close the dialog; the order is left as it was, with the order button
		// already re-enabled.
		new AlertDialog.Builder(OrderedList_End_Activity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.commit_failure_title)
				.setMessage(R.string.commit_failure_message)
				.setPositiveButton(R.string.ensure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setNegativeButton(R.string.cancel, null).create().show();

	}

	/**
	 * Counts the OrderMenu rows for one status and category. Parsing through a double accepts text
	 * such as "3" or "3.0".
	 */
	private int getcategorysinglecount(int status, int category) {
		String sql;
		int isselected = 0;
		sql = "select count(*) from OrderMenu where  status="
				+ String.valueOf(status) + " and category="
				+ String.valueOf(category);
		Cursor cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {
			if (!cur.isAfterLast()) {
				isselected = (int) Double.parseDouble(cur.getString(0));
				Log.e("ERROR", "test getcategorysinglecount isselected="
						+ isselected);

			}
		} else {
			cur.close();
			return isselected;
		}
		cur.close();
		return isselected;
	}

	/**
	 * Builds the display list: for each category with at least one row in the given status, a
	 * header row ("category", info "(n)"), then one "menuname" row per dish.
	 */
	private List<Map<String, Object>> getData(int status) {

		String RMID;
		String categoryii;
		String name;
		String value;
		String discountvalue;
		String ordernumber;

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String sql;
		for (int i = 0; i < categarylist.size(); i++) {
			int categorysinglecount = getcategorysinglecount(status, Integer
					.parseInt(categarylist.get(i).get("category").toString()
							.trim()));
			if (categorysinglecount == 0) {

				continue;

			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", categarylist.get(i).get("categoryname")
						.toString().trim());
				map.put("space", "  ");
				map.put("info", "(" + categorysinglecount + ")");
				map.put("type", "category");
				map.put("deleteflag", "0");
				list.add(map);
			}
			int saltstatus;
			int sugarstatus;
			int pepperystatus;
			sql = "select RMID,name, value,category, filepath,discountvalue,ordernumber, saltstatus,sugarstatus,pepperystatus from OrderMenu where  status="
					+ String.valueOf(status)
					+ " and category="
					+ categarylist.get(i).get("category").toString().trim();
			// If this query finds no rows, the method returns the list built so far and skips the
			// remaining categories.
			Cursor cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				while (!cur.isAfterLast()) {
					Log.e("ERROR", "pass here getData 0 bbbbbbbbbbbbbbbbbbbbbb");
					RMID = cur.getString(0);
					categoryii = categarylist.get(i).get("category").toString()
							.trim();
					name = cur.getString(1);
					value = cur.getString(2);
					discountvalue = cur.getString(5);
					ordernumber = cur.getString(6);
					saltstatus = (int) Double.parseDouble(cur.getString(7));
					sugarstatus = (int) Double.parseDouble(cur.getString(8));
					pepperystatus = (int) Double.parseDouble(cur.getString(9));
					Log.e("ERROR", "pass here getData 1");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("RMID", RMID);
					map.put("category", categoryii);
					map.put("ordernumber", ordernumber);
					map.put("title", name);
					String space = "";
					if (saltstatus == 1) {
						space += "少盐";
					}
					if (saltstatus == 2) {
						space += "多盐";
					}
					if (sugarstatus == 1) {
						space += "少糖";
					}
					if (sugarstatus == 2) {
						space += "多糖";
					}
					if (sugarstatus == 3) {
						space += "无糖";
					}
					if (pepperystatus == 1) {
						space += "微辣";
					}
					if (pepperystatus == 2) {
						space += "中辣";
					}
					if (pepperystatus == 3) {
						space += "重辣";
					}
					if (pepperystatus == 4) {
						space += "不辣";
					}
					// Example: ordernumber "2", saltstatus 1 and pepperystatus 1 give "(2份)少盐微辣".
					// Codes with no matching case add nothing.
					space = "(" + ordernumber + "份)" + space;
					map.put("space", space + "");
					Log.e("ERROR", "pass here getData value=" + value);
					Log.e("ERROR", "pass here getData discountvalue="
							+ discountvalue);
					String totalvalue;
					// The line total uses the plain price when it equals the discount price, and
					// the discount price otherwise, both computed by
					// Ordered_MenuList_Activity.lineTotal.
					if (value.trim().equals(discountvalue.trim())) {
						totalvalue = Ordered_MenuList_Activity.lineTotal(value, ordernumber);
						map.put("info", "￥" + totalvalue);
						Log.e("ERROR", "pass here getData value---------------");
					} else {
						totalvalue = Ordered_MenuList_Activity.lineTotal(discountvalue, ordernumber);
						map.put("info", "￥" + totalvalue);
						Log.e("ERROR",
								"pass here getData discountvalue---------");
					}

					Log.e("ERROR", "pass here getData value=" + value);
					Log.e("ERROR", "pass here getData ordernumber="
							+ ordernumber);
					map.put("type", "menuname");
					map.put("deleteflag", "0");
					// Stored as Integer. The search receiver calls toString on these values when
					// it fills in the request.
					map.put("saltstatus", saltstatus);
					map.put("sugarstatus", sugarstatus);
					map.put("pepperystatus", pepperystatus);

					list.add(map);
					cur.moveToNext();
					Log.e("ERROR", "pass here getData 3,info=" + totalvalue);
				}
			} else {
				cur.close();
				return list;
			}
			cur.close();

		}
		return list;
	}

	public class ChoiceListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ChoiceListAdapter(Context context) {

			mInflater = LayoutInflater.from(context);

		}

		/**
		 * Reads the table list field directly, so after startChoicelist replaces the list, the new
		 * adapter shows the new data.
		 */
		public int getCount() {
			return ChoiceListData.size();
		}

		/**
		 * getItem and getItemId are placeholders; the item click handler reads ChoiceListData by
		 * position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ChoiceListViewHolder holder = null;

			// A recycled row keeps its holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {

				holder = new ChoiceListViewHolder();

				convertView = getLayoutInflater().inflate(R.layout.choicelist,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.choiceflag = (TextView) convertView
						.findViewById(R.id.choiceflag);
				convertView.setTag(holder);
			} else {
				// 获取holder
				holder = (ChoiceListViewHolder) convertView.getTag();
			}
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.choiceflag
					.getLayoutParams();
			para.addRule(RelativeLayout.RIGHT_OF, R.id.title);
			para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			para.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.choiceflag.setLayoutParams(para);
			RelativeLayout.LayoutParams para1 = (RelativeLayout.LayoutParams) holder.title
					.getLayoutParams();
			para1.width = (int) (screenWidth * 7.0 / 8.0);
			holder.title.setLayoutParams(para1);
			holder.title.setText(ChoiceListData.get(position).get("hallname")
					.toString().trim()
					+ "---"
					+ ChoiceListData.get(position).get("tablename").toString()
							.trim());
			holder.title.setTextSize(20);
			// The marker is cleared first so a recycled row does not keep the check of another
			// table. Only the row at TableSelectNumber gets the choiceflag drawable.
			holder.choiceflag.setBackgroundColor(Color.TRANSPARENT);
			if (TableSelectNumber == position) {
				holder.choiceflag.setBackgroundResource(R.drawable.choiceflag);
			}
			return convertView;
		}
	}

}
