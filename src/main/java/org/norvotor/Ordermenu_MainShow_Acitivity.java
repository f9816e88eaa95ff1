/*
 * Shows one menu category's dishes in a list under a header picture, reading the rows from a local
 * SQLite database and marking which dishes are already ordered. onCreate opens the database, reads
 * the launch extras and starts a worker thread that fills datalist. When orderflag is 1, that
 * thread first asks the in-house server over TCP for ordered dishes and stores them in
 * TempOrderMenu. The worker then posts GUI_RELOAD to mHandler, which on the UI thread turns
 * datalist into Channel_Mainchant_list, moves the requested RMID to the top, loads the header
 * picture through dataReresh and notifies the adapter. The static db connection and the server
 * address, link flag and staff code read from OrderMenu_Choose_Activity are shared with code
 * outside this class.
 */
package org.norvotor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import org.norvotor.server.tool.ByteUtil;
import org.norvotor.tool.encapsulation.tcp.Encapsulation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.norvotor.adapter.OrderMenu_MainShow_adapter;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.designComponent.AddListListener;
import org.norvotor.designComponent.MyList;
import org.norvotor.entity.Channel_ChooseInfo;
import org.norvotor.entity.Channel_ChooseListInfo;
import org.norvotor.entity.OrderMenu_MerchantInfo;
import org.norvotor.entity.OrderMenu_MerchantListInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.MainData;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.AsyncImageLoader;
import org.norvotor.tool.CheckVideoPassword;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;

/**
 * Dish-list screen; implementing RefreshData lets a server refresh fill the same lists through
 * refreshData, showError and showNoData, and the constant interfaces supply inherited constants.
 */
public class Ordermenu_MainShow_Acitivity extends Activity implements
		RefreshData, GuoConstants, ParasConstants {

	/**
	 * Helper and connection are static, so insertsql, displaysingledetails and every instance of
	 * this activity use the connection opened by the most recent onCreate; none of them works
	 * before onCreate has run.
	 */
	private static DatabaseHelper mOpenHelper;
	private static SQLiteDatabase db;
	/**
	 * Instance reference to the connection opened in this activity's onCreate, kept so onDestroy
	 * closes that one.
	 */
	private SQLiteDatabase ownDb;
	/**
	 * Assigned in onCreate before the DatabaseHelper is built, because the helper's constructor
	 * passes it to SQLiteOpenHelper.
	 */
	private static String DB_NAME;
	private static final int DB_VERSION = 2;
	/**
	 * Message codes handled in mHandler.handleMessage; a code with no case there falls into
	 * default and does nothing.
	 */
	protected static final int GUI_EXCEPTION_NOTIFIER = 0x118;
	protected static final int GUI_LOADDATA = 0x111;
	protected static final int GUI_RELOAD = 0x1001;
	protected static final int GUI_LOADSHOWNEXT = 0x112;
	protected static final int GUI_LOADPREVIOUS = 0x1132;

	// 设备信息
	private static DeviceHelper deviceinfo;

	// 频道列表
	public List<Channel_ChooseInfo> Channel_ChooseInfo_list;

	/**
	 * Category parsed from the "Category" extra; it selects which tables the loaders query and
	 * which rows they return.
	 */
	public int categoryin;
	/**
	 * Static copies of the launch category and position; the back button puts them into the result
	 * bundle for the caller.
	 */
	private static int currentcategory = 1;
	private static int currentposition = 0;
	/**
	 * RMID of the dish to move to the top of the list; -1 until onCreate reads the "RMID" extra.
	 */
	private static int NeedDisplayRMID = -1;
	private static String currentname = "";
	/**
	 * Scroll state published as public statics by the list's scroll listener; listviewend is
	 * clamped to the item count.
	 */
	public static boolean listviewidleflag = true;
	public static int listviewstart = 0;
	public static int listviewend = 0;

	// 列表数据与适配器
	private List<OrderMenu_MerchantInfo> Channel_Mainchant_list;
	/**
	 * Holds one entry built from the first loaded row; the detail button passes this list rather
	 * than the full one.
	 */
	private List<OrderMenu_MerchantInfo> Channel_Mainchant_list_top;
	/**
	 * Built over Channel_Mainchant_list, so the refresh methods mutate that same list in place and
	 * then call notifyDataSetChanged; the next and previous channel cases replace both list and
	 * adapter.
	 */
	private OrderMenu_MainShow_adapter Merchant_Adapter;

	// 布局
	private Button channel_merchant_Btn_Back;
	private ImageView channel_listview_head_image;
	public TextView channel_listview_head_Introduce;
	private TextView Channel_choose_title;
	private AsyncImageLoader asyncImageLoader;
	private MyList CHANNEL_STORE_LISTVIEW;
	private ProgressBar pageRefreshView;
	private TextView Channel_Store_nofavorite_tip;
	private Channel_ChooseListInfo passFromList;

	// 分辨率
	private int screenWidth;
	/**
	 * Scale factors from DeviceHelper that size the header views in Init_Views.
	 */
	private double ratioX;
	private double ratioY;

	// 数据下滑相关
	private RefreshUtil pageRefreshUtil;
	/**
	 * Page counter: while it is 1 the next fill clears both lists first; dataReresh increments it
	 * after a header load and showError and showNoData decrement it.
	 */
	private int pageIndex = 1;

	/**
	 * Both callbacks are empty; dataReresh calls setHasGetData(true) on this listener after a
	 * load.
	 */
	private AddListListener myAddListener = new AddListListener() {
		@Override
		public void notifyAddData() {
		}

		@Override
		public void add() {
		}
	};

	/**
	 * Index of the current channel in Channel_ChooseInfo_list, -1 until moved; the next and
	 * previous handler cases keep it within list bounds, and item clicks send it as CHANNEL_TYPE.
	 */
	private int position = -1;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private ViewFlipper flipper;
	private Animation slideRightIn;
	private Animation slideRightOut;
	/**
	 * Video path of the current channel, written by loadData and turned into "" when the channel
	 * has none.
	 */
	public static String Channel_Video;
	
	View header_view;
	/**
	 * Main merchant fields come from refreshData; the in-house refresh methods also overwrite
	 * mainMerchantPicLocation with the first row's file path, and the preview click reads the
	 * video fields.
	 */
	private String mainMerchantPicLocation;
	private String mainMerchantId;
	private String mainMerchantIntroduction;

	private String mainMerchantVideoPassword;
	private String mainMerchatnVideoLocation;
	private String mainMerchantVideoPreferenceId;
	/**
	 * Value 1 makes onCreate sync and read TempOrderMenu instead of the category tables; read from
	 * the "orderflag" extra.
	 */
	public int orderflag;

	/**
	 * Captured once in onCreate, so weekday filters and discount labels use the day the screen
	 * opened, not the day of a later refresh.
	 */
	private static Date date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ordermenu_mainshow);
		// Must be set before the next line, since the helper constructor reads DB_NAME.
		DB_NAME = "rserviceclient.db";

		mOpenHelper = new DatabaseHelper(this);
		db = mOpenHelper.getWritableDatabase();
		ownDb = db;
		date = new Date();

		// A missing or wrong CHANNEL_ARRAY extra calls finish, which only schedules closing, so
		// the rest of onCreate still runs.
		try {
			passFromList = (Channel_ChooseListInfo) getIntent().getExtras()
					.getSerializable("CHANNEL_ARRAY");
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		pageRefreshView = (ProgressBar) findViewById(R.id.GetDataShowProgress);	
		Init_Views();

		Bundle b = getIntent().getExtras();
		Log.e("ERROR",
				"test here ordermenu_mainshow_Activity b.getString(category)="
						+ b.getString("Category"));
		// The extra is a string parsed through double and truncated: "12.0" gives 12 and "12.7"
		// also gives 12.
		categoryin = (int) Double.parseDouble(b.getString("Category"));
		currentcategory = categoryin;
		currentposition = b.getInt("position");
		NeedDisplayRMID = b.getInt("RMID");
		currentname = b.getString("Name");
		Channel_choose_title.setText(currentname);
		orderflag = b.getInt("orderflag");

		// Registered before the worker starts so refresh broadcasts reach the adapter; onDestroy
		// unregisters it.
		IntentFilter filterSearchServerIp = new IntentFilter(
				"com.boot.start.service.broadcastRefreshData");
		this.registerReceiver(broadcastRefreshData, filterSearchServerIp);

		// Created before the worker thread starts; GetDataInHousewithorderflag only appends, so it
		// relies on this empty list.
		datalist = new ArrayList<Map<String, Object>>();
		// Network and database reads run off the UI thread; only mHandler touches views, after
		// GUI_RELOAD arrives.
		new Thread(new Runnable() {
			public void run() {
				try {
					if (orderflag == 1) {
						Syn_MenuOrdered_Data();
						GetDataInHousewithorderflag(categoryin);
					} else {
						GetDataInHouse(categoryin);
					}
					// Sent only after loading finishes; any exception skips it, so the list stays
					// empty and the header is not loaded.
					mHandler.sendEmptyMessage(GUI_RELOAD);
				} catch (Exception e) {
					Thread.currentThread().isInterrupted();
				}
			}
		}).start();
	}

	/**
	 * Broadcasts the action the registered receiver listens for; calling this with 1000 makes the
	 * receiver refresh the adapter.
	 */
	public void sendSearchServerIpmessage(int i) {
		Intent intent = new Intent("com.boot.start.service.broadcastRefreshData");
		intent.putExtra("Refreshflag", String.valueOf(i));
		sendBroadcast(intent);
	}

	/**
	 * Downloads the ordered dishes from the in-house server and writes each one into
	 * TempOrderMenu; it runs on the worker thread before GetDataInHousewithorderflag reads that
	 * table.
	 */
	private void Syn_MenuOrdered_Data() {
		String sql = "";
		// TempOrderMenu is emptied first, so after a sync it holds only the rows this reply
		// delivered.
		sql = sql + "delete from TempOrderMenu;";
		try {
			insertsql(sql);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		String loginstaffcode = OrderMenu_Choose_Activity.loginstaffcode;
		// Without a network link, indicated by a flag value other than 1, the staff code sent is
		// "gg"; the password is always "gg".
		if (OrderMenu_Choose_Activity.networklinkflag == 1) {
			loginstaffcode = OrderMenu_Choose_Activity.loginstaffcode;
		} else {
			loginstaffcode = "gg";
		}
		String loginstaffpasswd = "gg";

		Socket socket = null;
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try {
			socket = new Socket();
			SocketAddress remoteAddr = new InetSocketAddress(
					OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE,
					OrderMenu_Choose_Activity.PCSERVER_PORT_INHOUSE);
			// Connect waits at most 3 seconds; a failure throws IOException and ends in the error
			// dialog.
			socket.connect(remoteAddr, 3000);
			is = new BufferedInputStream(socket.getInputStream());
			os = new BufferedOutputStream(socket.getOutputStream());
			HashMap<String, String> paras = new HashMap<String, String>();
			// 具体的查询命令
			paras.put("ServiceType", "0100");

			// Request body: "00001", "00", then staff code and password each right-padded with
			// spaces to 50 characters, then key‖value& pairs. A code "A12" gets 47 spaces; a code
			// longer than 50 is not cut and gets none.
			StringBuffer sb = new StringBuffer();
			sb.append("00001");
			sb.append("00");
			sb.append(loginstaffcode);
			for (int i = 50 - loginstaffcode.length(); i > 0; i--) {
				sb.append(" ");
			}
			sb.append(loginstaffpasswd);
			for (int i = 50 - loginstaffpasswd.length(); i > 0; i--) {
				sb.append(" ");
			}

			for (String key : paras.keySet()) {
				sb.append(key + "‖" + paras.get(key));
				sb.append("&");
			}
			// Frame layout: the "ST" marker, a 4-byte length of the encapsulated payload from
			// ByteUtil, then the payload; flush sends it all.
			byte[] tempb = Encapsulation.encapsulate(sb.toString());
			os.write("ST".getBytes("UTF8"));
			System.out.println("数据开始标志" + ByteBuffer.wrap("ST".getBytes()));
			os.write(ByteUtil.integerToBytes(tempb.length, 4));
			System.out.println("数据开始标志2"
					+ ByteBuffer.wrap(ByteUtil.integerToBytes(tempb.length, 4)));
			os.write(tempb);
			System.out.println("数据开始标志3" + ByteBuffer.wrap(tempb).toString());
			os.flush();
			String s = "";

			// Reads reply frames until an end service type, an "OV" or unknown marker, or end of
			// stream. Each read waits 3 seconds, and a timeout throws an IOException that reaches
			// the catch below.
			while (true) {
				byte[] startSwitch = new byte[2];
				byte[] headtype = new byte[2];
				byte[] lengthinfo = new byte[4];
				byte[] data;
				String starttmp = "";
				String type = "";

				socket.setSoTimeout(3000);

				// A read returning -1 means the server closed the stream, which ends the loop
				// normally.
				if (is.read(startSwitch) > 0) {
					Log.e("ERROR",
							"test here OD TcpSocketAnalyze receive run 2");
					starttmp = new String(startSwitch, "UTF8");

					// "OV" or any marker other than "ST" and "SP" closes the socket and returns;
					// an "SP" marker reads no body, so the loop goes straight to the next marker.
					if (starttmp.equals("OV")) {
						close_socket(socket, is, os);
						return;
					} else if (!starttmp.equals("ST") && !starttmp.equals("SP")) {
						close_socket(socket, is, os);
						return;
					} else {
						Log.e("ERROR",
								"test here OD TcpSocketAnalyze receive run 3");
						if (starttmp.equals("ST")) {
							Log.e("ERROR",
									"test here OD TcpSocketAnalyze receive run 4");
							// The two type bytes get a 20-second window before the timeout drops
							// back to 3 seconds for length and payload.
							socket.setSoTimeout(20000);
							if (is.read(headtype) == 2) {
								type = "";
							} else {
								type = new String(headtype, "UTF8");
							}

							socket.setSoTimeout(3000);
							// readFully blocks until all 4 length bytes, and then all payload
							// bytes, arrive, or throws EOFException if the stream ends first.
							new DataInputStream(is).readFully(lengthinfo);
							int length = ByteUtil.bytesToInteger(lengthinfo);
							data = new byte[length];
							socket.setSoTimeout(3000);
							new DataInputStream(is).readFully(data);
							String temp = Encapsulation.antiEncapsulation(data);
							Log.e("ERROR",
									"test here OD TcpSocketAnalyze temp="
											+ temp);
							Map<String, String> parasreceive = new MainData(temp)
									.getParas();
							if (!parasreceive.equals(null)) {
								String ServiceType = parasreceive
										.get("ServiceType").toString();
								// ServiceType 1023 or 1009 ends the reply; 1101 carries one
								// ordered dish; other types are read and ignored.
								if (ServiceType.equals("1023")) {// 结束标志
									break;
								} else {
									if (ServiceType.equals("1009")) {
										break;
									} else {
										if (ServiceType.equals("1101")) {
											String RMIDsl = parasreceive.get(
													"RMID").toString();
											String categorysl = parasreceive
													.get("category").toString();
											String namesl = parasreceive.get(
													"name").toString();
											String ordernumbersl = parasreceive
													.get("ordernumber")
													.toString();
											String filepathsl = parasreceive
													.get("filepath").toString();
											String valuesl = parasreceive.get(
													"value").toString();
											String recommandflagsl = parasreceive
													.get("recommandflag")
													.toString();
											String discountvaluesl = parasreceive
													.get("discountvalue")
													.toString();
											String discountdatesl = parasreceive
													.get("discountdate")
													.toString();
											s = "";
											s = s
													+ "insert into TempOrderMenu (RMID,category,name,ordernumber, value, recommandflag, discountvalue, discountdate,filepath) values(?,?,?,?,?,?,?,?,?);";
											// 各字段以参数方式传入
											try {
												// Numeric fields are bound as Long or Double through
												// numericValue, name and filepath as text; a
												// non-number throws NumberFormatException, and only
												// that row is skipped.
												Object[] bindArgs = new Object[] {
														numericValue(RMIDsl),
														numericValue(categorysl),
														namesl,
														numericValue(ordernumbersl),
														numericValue(valuesl),
														numericValue(recommandflagsl),
														numericValue(discountvaluesl),
														numericValue(discountdatesl),
														filepathsl };
												insertsql(s, bindArgs);
											} catch (NumberFormatException e1) {
												e1.printStackTrace();
											}
										}
									}
								}
							}
						}
					}
				} else {
					break;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Failures show a dialog, which must be built on the UI thread; the finally block
			// closes the socket in every case.
			runOnUiThread(new Runnable() {
				public void run() {
					alert("数据错误，请重新执行 7！");
				}
			});
			close_socket(socket, is, os);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					alert("数据错误，请重新执行 8！");
				}
			});
			close_socket(socket, is, os);
		} finally {
			close_socket(socket, is, os);
		}
	}

	/**
	 * Runs raw SQL only while db is open; SQL errors and closed-database errors are swallowed, so
	 * the caller cannot tell whether the statement ran.
	 */
	public static void insertsql(String sqlstring) throws IOException {
		try {
			if (db.isOpen()) {
				db.execSQL(sqlstring);
			}
			Log.e("ERROR", "test here PlayYesBtn 2");
		} catch (SQLException e) {
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Same as insertsql above but with bound arguments, so values from the server are never
	 * spliced into the SQL text.
	 */
	private static void insertsql(String sqlstring, Object[] bindArgs) {
		try {
			if (db.isOpen()) {
				db.execSQL(sqlstring, bindArgs);
			}
			Log.e("ERROR", "test here PlayYesBtn 2");
		} catch (SQLException e) {
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * "42" gives Long 42 and " 3.5 " gives Double 3.5 after trimming; text that is neither throws
	 * NumberFormatException from Double.valueOf.
	 */
	private static Object numericValue(String text) {
		String v = text.trim();
		try {
			return Long.valueOf(v);
		} catch (NumberFormatException e) {
			return Double.valueOf(v);
		}
	}

	private void alert(String alerttext) {
		// Builds a modal dialog from the exit layout with a fixed title; both buttons only dismiss
		// it.
		final Dialog dialog = new Dialog(this, R.style.Theme_No_TITLE_DIALOG);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dView = inflater.inflate(R.layout.main_exit_dialog_layout, null);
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

	private void close_socket(Socket socket, BufferedInputStream is,
			BufferedOutputStream os) {
		// Null arguments are skipped, so it can be called when the connection was never made; the
		// first exception is printed and ends the method.
		try {
			if (is != null) {
				System.out.println("is isnot null");
				is.close();
			}

			if (os != null) {
				System.out.println("os isnot null");
				os.close();
			}

			if (socket != null) {
				System.out.println("s isnot null");
				socket.close();
			}

			System.out.println("获得数据线程：释放结束");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化界面
	private void Init_Views() {
		//检测网络
		if (!SystemUtil.isNetworkAvailable(Ordermenu_MainShow_Acitivity.this)) {
			// No network only shows a toast; setup continues, because dish data comes from the
			// local database.
			ShowMessageUtil.getToastDefault(Ordermenu_MainShow_Acitivity.this,
					getResources().getString(R.string.net_work_error),
					Toast.LENGTH_SHORT).show();
		}
		deviceinfo = new DeviceHelper(Ordermenu_MainShow_Acitivity.this);
		// Sizes below are multiplied by ratioX or ratioY so the header scales with the screen.
		screenWidth = DeviceHelper.getDefaultDisplays().getWidth();
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		
		//频道列表数据
		Channel_ChooseInfo_list = new ArrayList<Channel_ChooseInfo>();
		// The channel list is created empty here, so loadData, called later in this method, skips
		// its channel branch.
		LogUtil.info(Ordermenu_MainShow_Acitivity.this, "频道列表数据"
				+ Channel_ChooseInfo_list.size() + "  position" + position);
		
		//标题
		Channel_choose_title = (TextView) findViewById(R.id.Channel_choose_title);
		//表头
		header_view = LayoutInflater.from(Ordermenu_MainShow_Acitivity.this).inflate(
				R.layout.channel_mainshow_head_view, null);
		channel_listview_head_image = (ImageView) header_view
				.findViewById(R.id.Channel_PreviewImg);
		channel_listview_head_Introduce = (TextView) header_view
				.findViewById(R.id.channel_mainshow_head_Introduce);
		channel_listview_head_Introduce.setPadding((int) (10 * ratioX), 0,
				(int) (10 * ratioX), 0);
		RelativeLayout.LayoutParams head_IntroduceLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		head_IntroduceLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		head_IntroduceLayout.addRule(RelativeLayout.ABOVE,
				R.id.Preview_imagelayout);
		head_IntroduceLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		channel_listview_head_Introduce.setLayoutParams(head_IntroduceLayout);

		RelativeLayout Channel_MainShow_Head_Preview = (RelativeLayout) header_view
				.findViewById(R.id.Channel_MainShow_Head_Preview);
		RelativeLayout.LayoutParams titleBarLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (295 * ratioY));
		Channel_MainShow_Head_Preview.setLayoutParams(titleBarLayout);

		RelativeLayout channel_linearlayout = (RelativeLayout) header_view
				.findViewById(R.id.channel_mainshow_head_explain_layout);
		RelativeLayout.LayoutParams titl11e_BarLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (150 * ratioY));
		titl11e_BarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titl11e_BarLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		channel_linearlayout.setLayoutParams(titl11e_BarLayout);

		ImageView channel_mainshow_head_gap = (ImageView) header_view
				.findViewById(R.id.channel_mainshow_head_gap);
		RelativeLayout.LayoutParams head_gap_Layout = new RelativeLayout.LayoutParams(
				(int) (9 * ratioY), ViewGroup.LayoutParams.FILL_PARENT);
		head_gap_Layout.addRule(RelativeLayout.LEFT_OF,
				R.id.Preview_imagelayout);
		channel_mainshow_head_gap.setLayoutParams(head_gap_Layout);
		channel_mainshow_head_gap.setVisibility(View.GONE);

		RelativeLayout Channel_Title_Layout = (RelativeLayout) findViewById(R.id.Channel_Title_Layout);
		Channel_Title_Layout.setLayoutParams(DeviceHelper.getTitleParams());

		ImageButton previewImgClick = (ImageButton) header_view
				.findViewById(R.id.Channel_Mainshow_Head_PreviewImgClick);
		ViewGroup.LayoutParams params1 = new RelativeLayout.LayoutParams(
				(int) (85 * ratioY), (int) (85 * ratioY));
		previewImgClick.setLayoutParams(params1);
		previewImgClick.setOnClickListener(mClickListener);
		previewImgClick.setVisibility(View.GONE);

		RelativeLayout Preview_imagelayout = (RelativeLayout) header_view
				.findViewById(R.id.Preview_imagelayout);
		RelativeLayout.LayoutParams Relative_Preview_imagelayout = (RelativeLayout.LayoutParams) Preview_imagelayout
				.getLayoutParams();
		// Centres a 240*ratioX-wide block: screen width 720 and ratioX 1.5 give (720 - 360) / 2 =
		// 180.
		Relative_Preview_imagelayout.leftMargin = (screenWidth - (int) (240 * ratioX)) / 2;
		Preview_imagelayout.setLayoutParams(Relative_Preview_imagelayout);
		Preview_imagelayout.invalidate();

		RelativeLayout detailClicklayout = (RelativeLayout) header_view
				.findViewById(R.id.detailClicklayout);
		RelativeLayout.LayoutParams Relative_detailClicklayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the detail layout 50*ratioX right of that block's left edge: 180 + 75 = 255 in
		// the same example.
		Relative_detailClicklayout.leftMargin = (screenWidth - (int) (240 * ratioX)) / 2
				+ (int) (50 * ratioX);
		detailClicklayout.setLayoutParams(Relative_detailClicklayout);
		detailClicklayout.invalidate();

		Button Channel_Mainshow_Head_linkClick = (Button) header_view
				.findViewById(R.id.Channel_Mainshow_Head_linkClick);
		Channel_Mainshow_Head_linkClick.setText("连接点菜");
		Channel_Mainshow_Head_linkClick.setOnClickListener(mClickListener);

		Button Channel_Mainshow_Head_detailClick = (Button) header_view
				.findViewById(R.id.Channel_Mainshow_Head_detailClick);
		Channel_Mainshow_Head_detailClick.setText("了解详细");
		Channel_Mainshow_Head_detailClick.setOnClickListener(mClickListener);

		// 无商户数据提示
		Channel_Store_nofavorite_tip = (TextView) findViewById(R.id.Channel_Store_nofavorite_tip);

		// 商户详情数据
		Channel_Mainchant_list_top = new ArrayList<OrderMenu_MerchantInfo>();
		Channel_Mainchant_list = new ArrayList<OrderMenu_MerchantInfo>();

		// 商户详情显示
		System.out.println("测试数据的个数是：：：：" + Channel_Mainchant_list.size());
		// The adapter receives the static db so it can query order data itself.
		Merchant_Adapter = new OrderMenu_MainShow_adapter(Ordermenu_MainShow_Acitivity.this,
				Channel_Mainchant_list, ratioX, ratioY, screenWidth, db);
		CHANNEL_STORE_LISTVIEW = (MyList) findViewById(R.id.listaaaaa);

		// The footer and listener are set before the adapter is attached.
		CHANNEL_STORE_LISTVIEW.setMyListener(myAddListener);
		CHANNEL_STORE_LISTVIEW.addMyFoot();
		CHANNEL_STORE_LISTVIEW.setAdapter(Merchant_Adapter);
		CHANNEL_STORE_LISTVIEW.setOnItemClickListener(onitemClick);
		CHANNEL_STORE_LISTVIEW
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Only idle sets the flag; no other scroll state here changes it.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							listviewidleflag = true;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Example: first visible 10, 8 visible, 15 total gives end 18, clamped to
						// 15.
						listviewstart = firstVisibleItem;
						listviewend = (firstVisibleItem + visibleItemCount);
						if (listviewend >= totalItemCount) {
							listviewend = totalItemCount;
						}
					}
				});
		// 返回按钮
		channel_merchant_Btn_Back = (Button) findViewById(R.id.Channel_Store_Btn_Back);
		channel_merchant_Btn_Back.setPadding((int) (10 * ratioX), 0, 0, 0);
		channel_merchant_Btn_Back.setLayoutParams(DeviceHelper
				.getTitleBackButtonParams());
		channel_merchant_Btn_Back.setOnClickListener(mClickListener);

		// loadData follows on the next line, and its handler message sets the default header
		// background until dataReresh loads a picture.
		asyncImageLoader = new AsyncImageLoader();
		// 头部显示
		loadData();

		// 添加滑动阴影特效
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		// Slide animations for the flipper, used by the fling handler when moving between
		// channels.
		slideLeftOut = AnimationUtils
				.loadAnimation(Ordermenu_MainShow_Acitivity.this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		flipper = (ViewFlipper) findViewById(R.id.Channel_ViewFlipper);
	}

	// 加载频道数据
	public void loadData() {
		// Copies the current channel's title, intro and video path only when channels are loaded;
		// the call from Init_Views finds the list empty.
		if (Channel_ChooseInfo_list.size() > 0) {
			Channel_choose_title.setText(Channel_ChooseInfo_list.get(position)
					.getChannel_Name());
			String title = Channel_ChooseInfo_list.get(position)
					.getChannel_Name()
					+ ": "
					+ Channel_ChooseInfo_list.get(position).getChannel_Content();
			channel_listview_head_Introduce.setText(title);
			Channel_Video = Channel_ChooseInfo_list.get(position)
					.getChannel_Video();
			Channel_Video = Channel_Video != null ? Channel_Video : "";
		}
		// Posts GUI_LOADDATA so the header background is set by mHandler on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					mHandler.sendEmptyMessage(GUI_LOADDATA);
				} catch (Exception e) {
					Thread.currentThread().isInterrupted();
				}
			}
		}).start();
	}

	/**
	 * Called by the fling handler after the flipper animates; both bodies are empty, so a fling
	 * only plays the animation.
	 */
	public void loadshowNext() {
	}

	public void loadPrevious() {
	}

	/**
	 * Passes every touch straight to the default dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	//点击返回按钮实现动画
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back press that is not a key repeat finishes with the slide-out animation; unlike the
		// back button, it sets no result.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) { 
			Intent it = new Intent();
			try {
				overridePendingTransition(R.anim.slide_right_in_exit,
						R.anim.slide_right_to_exit);
				finish();
			} catch (Exception e) {

			}
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection this instance opened; the receiver is unregistered in a try
		// because unregistering an unknown receiver throws IllegalArgumentException.
		ownDb.close();
		try {
			this.unregisterReceiver(broadcastRefreshData);
		} catch (Exception e) {
			Log.e("ERROR",
					"test here onDestroy unregisterReceiver 1");
		}
	}

	/**
	 * Server refresh callback: entry 1 of serverData describes the main merchant, and entries 2 to
	 * count become list rows; then dataReresh loads the header picture.
	 */
	@Override
	public void refreshData(ServerData serverData) {
		StringBuffer data = new StringBuffer();

		int count = serverData.getCount();
		// getSingleData is indexed from 1, so this dump loop asks for 1 to count; the result is
		// only printed.
		for (int i = 0; i < count; i++) {
			Map<String, String> temp = serverData.getSingleData(i + 1);
			Set<String> keys = temp.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				data.append(key + "--" + temp.get(key) + "\n");
			}
			data.append("************\n");
		}

		System.out.println(data);
		// The first page replaces earlier content; later pages append.
		if (pageIndex == 1) {
			Channel_Mainchant_list.clear();
			Channel_Mainchant_list_top.clear();
		}
		Map<String, String> maintemp = serverData.getSingleData(1);
		mainMerchantPicLocation = maintemp.get("MAIN_PIC_LOCATION");
		mainMerchantId = maintemp.get("MAIN_MERCHANT_ID");
		Log.e("ERROR", "my new test hrer pass here mainMerchantId="
				+ mainMerchantId);
		mainMerchantVideoPassword = maintemp
				.get("MAIN_VIDEO_PASSWORD");
		mainMerchantIntroduction = maintemp
				.get("MAIN_MERCHANT_INTRODUCTION");
		mainMerchatnVideoLocation = maintemp
				.get("MAIN_VIDEO_LOCATION");
		mainMerchantVideoPreferenceId = maintemp
				.get("MAIN_VIDEO_PREFERNCEID");
		Log.e("ERROR", "my new test hrer pass here maintemp=" + maintemp);
		Log.e("ERROR", "my new test hrer pass here temp.get(RET2_MERCHANT_ID)="
				+ maintemp.get("MAIN_MERCHANT_ID"));

		channel_listview_head_Introduce.setText(mainMerchantIntroduction);

		OrderMenu_MerchantInfo tempInfo_top0 = new OrderMenu_MerchantInfo();
		tempInfo_top0.setChannel_Merchant_Id(mainMerchantId);
		tempInfo_top0.setChannel_Merchant_Introduction(mainMerchantIntroduction);
		tempInfo_top0.setChannel_Merchant_Picture_Url(mainMerchantPicLocation);
		tempInfo_top0.setChannel_Merchant_Name("");
		Channel_Mainchant_list_top.add(tempInfo_top0);

		int listcount = serverData.getCount();
		System.out.println("获得到的商户的个数是： " + listcount);
		// Starting at 1 and asking for i + 1 reads entries 2 to count: count 3 gives entries 2 and
		// 3, leaving out the main-merchant entry.
		for (int i = 1; i < listcount; i++) {
			Map<String, String> temp = serverData.getSingleData(i + 1);
			Set<String> keys = temp.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				data.append(key + "--" + temp.get(key) + "\n");
			}
			data.append("************\n");
			OrderMenu_MerchantInfo tempInfo = new OrderMenu_MerchantInfo();
			Log.e("ERROR", "my new test hrer pass here i=" + i);
			Log.e("ERROR",
					"my new test hrer pass here temp.get(RET2_MERCHANT_ID)="
							+ temp.get("MERCHANT_ID"));
			tempInfo.setChannel_Merchant_Id(temp.get("MERCHANT_ID"));
			tempInfo.setChannel_Merchant_Introduction(temp
					.get("MERCHANT_INTRODUCTION"));
			tempInfo.setChannel_Merchant_Picture_Url(temp
					.get("MERCHANT_PIC_LOCATION"));
			tempInfo.setChannel_Merchant_Name(temp
					.get("MERCHANT_NAME_CH"));
			Channel_Mainchant_list.add(tempInfo);
		}
		// 刷新

		dataReresh(mainMerchantPicLocation);
	}
	
	/**
	 * Calendar DAY_OF_WEEK, 1 for Sunday through 7 for Saturday; callers compare it with
	 * discountdate.
	 */
	public static int getWeekOfDate(Date dt) {
		 Calendar cal = Calendar.getInstance();
		 cal.setTime(dt);int w = cal.get(Calendar.DAY_OF_WEEK);
		 if (w < 0){
			 w = 0;
		 }
		 return w;
	}
	List<Map<String, Object>> datalist;

	/**
	 * Fills datalist with the dishes of one category from the local tables, one map per dish with
	 * its picture path and a discount flag; GUI_RELOAD later turns these maps into list rows.
	 */
	public void GetDataInHouse(int categoryin) {
		String sql = "";
		int category = categoryin;
		String filepath = "";
		int rollbreakflag = 0;
		datalist.clear();
		// Below 1000 the category is read from MenuDetailName without status 9 or 10; from 1000
		// up, TempMenuDetailName is read, keeping rows whose discountdate is today's weekday, 100
		// or 0. On a Tuesday that is 3, 100 or 0.
		if (category < 1000) {
			sql = "select name, value, recommandflag, discountvalue, discountdate, RMID from MenuDetailName where";
			sql = sql + " status!=9 and status!=10 and category="
					+ String.valueOf(category);
			sql = sql + " order by RMID";
		} else {
			sql = "select name, value, recommandflag, discountvalue, discountdate, RMID from TempMenuDetailName where";
			sql = sql + " category=" + String.valueOf(category);
			sql = sql + " and (discountdate=" + String.valueOf(getWeekOfDate(date));
			sql = sql + " or discountdate=" + String.valueOf(100);
			sql = sql + " or discountdate=" + String.valueOf(0) + ")";
			sql = sql + " order by RMID";
		}
		Log.e("ERROR", "pass here getData sql=" + sql);
		// The SQL is built only from ints, and rows come back ordered by RMID.
		Cursor cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {
			int datanumber = 0;
			while (!cur.isAfterLast()) {
				Log.e("ERROR",
						"pass here getData 0 cccccccccccccccccccccccccc");
				String name = cur.getString(0);
				// Stored numbers are read as text, parsed as double and truncated: "25.9" gives
				// 25; non-numeric text throws, which reaches the worker's catch and skips
				// GUI_RELOAD.
				int value = ((int) Double.parseDouble(cur.getString(1)));
				int recommandflag = ((int) Double.parseDouble(cur.getString(2)));
				int discountvalue = ((int) Double.parseDouble(cur.getString(3)));
				int discountdate = ((int) Double.parseDouble(cur.getString(4)));
				int RMID = ((int) Double.parseDouble(cur.getString(5)));
				if (category < 1000) {
					sql = "select playfilepath,filename from RestaurantMenu where status=1";
				} else {
					sql = "select playfilepath,filename from TempRestaurantMenu where status=1";
				}
				sql = sql + " and RMID=" + String.valueOf(RMID);
				sql = sql + " and category=" + String.valueOf(category);
				// The picture path is playfilepath + filename of the matching status 1 row; dishes
				// without one are skipped, and the cursor is advanced before continue so the loop
				// does not repeat the same row.
				Cursor tempcur = db.rawQuery(sql, null);
				if (tempcur.moveToFirst()) {
					if (!tempcur.isAfterLast()) {
						filepath = tempcur.getString(0) + tempcur.getString(1);
					}
					tempcur.close();
				} else {
					tempcur.close();
					cur.moveToNext();
					continue;
				}
				Log.e("ERROR",
						"pass here getData 00000000000000, filepath=" + filepath);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("filepath", filepath);
				map.put("name", name);
				map.put("value", value);
				map.put("recommandflag", recommandflag);
				map.put("discountvalue", discountvalue);
				map.put("discountdate", discountdate);
				map.put("RMID", RMID);
				// discountflag is 0 when the price equals the discount price and 1 otherwise.
				if (value == discountvalue) {
					map.put("discountflag", Integer.valueOf(0));
				} else {
					map.put("discountflag", Integer.valueOf(1));
				}
				datanumber++;
				datalist.add(map);
				cur.moveToNext();
				Log.e("ERROR", "pass here getData 3");
				// The counter is tested after each add and incremented after the test, so at most
				// 302 rows are kept; skipped dishes do not count.
				if (rollbreakflag > 300) {
					break;
				}
				rollbreakflag++;
			}
			cur.close();
		} else {
			cur.close();
		}
	}

	/**
	 * Turns datalist into list rows on the UI thread: the first row also feeds the top list and
	 * header picture, and the RMID asked for at launch is swapped to index 0.
	 */
	public void refreshDataInHouse(int categoryin) {
		if (pageIndex == 1) {
			Channel_Mainchant_list.clear();
			Channel_Mainchant_list_top.clear();
		}
		int category = categoryin;
		channel_listview_head_Introduce.setText(mainMerchantIntroduction);
		if (datalist.size() > 0) {
			OrderMenu_MerchantInfo tempInfo_top0 = new OrderMenu_MerchantInfo();
			// The top entry uses the first row's RMID, name and path, and that path becomes the
			// header picture.
			String RMIDstr = datalist.get(0).get("RMID").toString().trim();
			tempInfo_top0.setChannel_Merchant_Id(RMIDstr);
			tempInfo_top0.setChannel_Merchant_Introduction((String) datalist.get(0).get("name"));
			String spath = (String) datalist.get(0).get("filepath");
			tempInfo_top0.setChannel_Merchant_Picture_Url(spath);
			tempInfo_top0.setChannel_Merchant_Name((String) datalist.get(0).get("name"));
			Channel_Mainchant_list_top.add(tempInfo_top0);

			mainMerchantPicLocation = spath;

			int listcount = datalist.size();
			System.out.println("获得到的商户的个数是： " + listcount);
			for (int i = 0; i < listcount; i++) {
				OrderMenu_MerchantInfo tempInfo = new OrderMenu_MerchantInfo();
				Log.e("ERROR", "my new test hrer pass here 109 i=" + i);
				RMIDstr = datalist.get(i).get("RMID").toString().trim();
				// The last row matching NeedDisplayRMID wins; if none matches, displayposition
				// keeps its earlier value, 0 on the first load.
				if (NeedDisplayRMID == ((int) Double.parseDouble(RMIDstr)) ){
					displayposition = i;
				}
				tempInfo.setChannel_Merchant_Id(RMIDstr);
				String spath1 = (String) datalist.get(i).get("filepath");
				Log.e("ERROR", "my new test hrer pass here spath=" + spath1);
				tempInfo.setChannel_Merchant_Picture_Url(spath1);
				tempInfo.setChannel_Merchant_Name((String) datalist.get(i).get("name"));
				// Plain label, for example "价格：￥38".
				String ValueString = "价格：￥" + datalist.get(i).get("value").toString().trim();
				int recommandflag = ((int) Double.parseDouble(datalist.get(i).get("recommandflag").toString().trim()));
				// Dishes with recommandflag above 1000 that are discounted today or on every day
				// (100) show both prices: value 38 and discount 28 give "￥38，优惠价:￥28".
				if (recommandflag > 1000) {
					int discountdateflag = ((int) Double.parseDouble(datalist.get(i).get("discountdate").toString()));
					if ((discountdateflag == getWeekOfDate(date)) || (discountdateflag == 100)) {
						ValueString = "￥" + datalist.get(i).get("value").toString().trim();
						ValueString = ValueString + "，" + "优惠价:" + "￥" + datalist.get(i).get("discountvalue").toString().trim();
					}
				}
				tempInfo.setChannel_Merchant_Introduction(ValueString);
				Log.e("ERROR", "my new test hrer pass here 109 1.1 i=" + i);
				// Two lookups per row: whether the dish is ordered (0 or 1) and how many were
				// ordered.
				tempInfo.setselectflag(displaysingledetails(((int) Double.parseDouble(RMIDstr)), category, 1));
				Log.e("ERROR", "my new test hrer pass here 109 1.2 i=" + i);
				tempInfo.setordernumber(displaysingledetails(((int) Double.parseDouble(RMIDstr)), category, 2));
				Log.e("ERROR", "my new test hrer pass here 109 1.3 i=" + i);
				tempInfo.setcategory(categoryin);
				Log.e("ERROR", "my new test hrer pass here 109 1.4 i=" + i);
				tempInfo.setrecommandflag(recommandflag);
				Log.e("ERROR", "my new test hrer pass here 109 1.5 i=" + i);
				Channel_Mainchant_list.add(tempInfo);
			}

			// Swaps two slots: with displayposition 4, items 0 and 4 trade places and the rest
			// keep their order.
			OrderMenu_MerchantInfo tempInfotemp = Channel_Mainchant_list.get(displayposition);

			Channel_Mainchant_list.set(displayposition, Channel_Mainchant_list.get(0));
			Channel_Mainchant_list.set(0, tempInfotemp);
			dataReresh(mainMerchantPicLocation);
		}
	}

	/**
	 * Same as GetDataInHouse but reads every row of TempOrderMenu, filled by Syn_MenuOrdered_Data,
	 * and keeps each row's own category and ordernumber.
	 */
	public void GetDataInHousewithorderflag(int categoryin) {
		String sql = "";
		String filepath = "";
		// Sorted by ordernumber descending, so the most ordered dish comes first.
		sql = "select name, value, recommandflag, discountvalue, discountdate, RMID, category, ordernumber, filepath from TempOrderMenu ";
		sql = sql + " order by ordernumber desc;";

		Cursor cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {

				String name = cur.getString(0);
				int value = ((int) Double.parseDouble(cur.getString(1)));
				int recommandflag = ((int) Double.parseDouble(cur.getString(2)));
				int discountvalue = ((int) Double.parseDouble(cur.getString(3)));
				int discountdate = ((int) Double.parseDouble(cur.getString(4)));
				int RMID = ((int) Double.parseDouble(cur.getString(5)));
				int category = ((int) Double.parseDouble(cur.getString(6)));
				int ordernumber = ((int) Double.parseDouble(cur.getString(7)));
				// The stored filepath is replaced by the RestaurantMenu or TempRestaurantMenu
				// path; rows with no match there are skipped.
				filepath = cur.getString(8);
				if (category < 1000) {
					sql = "select playfilepath,filename from RestaurantMenu where status=1";
				} else {
					sql = "select playfilepath,filename from TempRestaurantMenu where status=1";
				}
				sql = sql + " and RMID=" + String.valueOf(RMID);
				sql = sql + " and category=" + String.valueOf(category);
				Cursor tempcur = db.rawQuery(sql, null);
				if (tempcur.moveToFirst()) {
					if (!tempcur.isAfterLast()) {
						filepath = tempcur.getString(0) + tempcur.getString(1);
					}
					tempcur.close();
				} else {
					tempcur.close();
					cur.moveToNext();
					continue;
				}
				Log.e("ERROR", "pass here getData 1, name=" + name);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("filepath", filepath);
				map.put("name", name);
				map.put("value", value);
				map.put("recommandflag", recommandflag);
				map.put("discountvalue", discountvalue);
				map.put("discountdate", discountdate);
				map.put("RMID", RMID);
				map.put("category", category);
				map.put("ordernumber", ordernumber);
				if (value == discountvalue) {
					map.put("discountflag", Integer.valueOf(0));
				} else {
					map.put("discountflag", Integer.valueOf(1));
				}
				datalist.add(map);
				cur.moveToNext();
				Log.e("ERROR", "pass here getData 3");
			}
			cur.close();
		} else {
			cur.close();
		}
	}

	/**
	 * Ordered-dishes version of refreshDataInHouse; with an empty datalist it returns after
	 * clearing, before dataReresh, so the header picture and pageIndex stay as they were.
	 */
	public void refreshDataInHousewithorderflag() {
		if (pageIndex == 1) {
			Channel_Mainchant_list.clear();
			Channel_Mainchant_list_top.clear();
		}
		channel_listview_head_Introduce.setText(mainMerchantIntroduction);
		if (datalist.size() == 0) {
			return;
		}

		OrderMenu_MerchantInfo tempInfo_top0 = new OrderMenu_MerchantInfo();
		String RMIDstr = datalist.get(0).get("RMID").toString().trim();
		tempInfo_top0.setChannel_Merchant_Id(RMIDstr);
		tempInfo_top0.setChannel_Merchant_Introduction((String) datalist.get(0).get("name"));
		String spath = (String) datalist.get(0).get("filepath");
		tempInfo_top0.setChannel_Merchant_Picture_Url(spath);
		tempInfo_top0.setChannel_Merchant_Name((String) datalist.get(0).get("name"));

		Channel_Mainchant_list_top.add(tempInfo_top0);

		mainMerchantPicLocation = spath;

		int listcount = datalist.size();
		System.out.println("获得到的商户的个数是： " + listcount);

		for (int i = 0; i < listcount; i++) {
			OrderMenu_MerchantInfo tempInfo = new OrderMenu_MerchantInfo();
			Log.e("ERROR", "my new test hrer pass here 110 i=" + i);
			RMIDstr = datalist.get(i).get("RMID").toString().trim();
			// Category is read per row because TempOrderMenu mixes categories.
			int category = ((int) Double.parseDouble(datalist.get(i).get("category").toString().trim()));
			if (NeedDisplayRMID == ((int) Double.parseDouble(RMIDstr)) ){
				displayposition = i;
			}
			tempInfo.setChannel_Merchant_Id(RMIDstr);

			String spath1 = (String) datalist.get(i).get("filepath");
			Log.e("ERROR", "my new test hrer pass here spath=" + spath1);
			tempInfo.setChannel_Merchant_Picture_Url(spath1);

			tempInfo.setChannel_Merchant_Name((String) datalist.get(i).get("name"));

			// Example: ordernumber 5 and value 30 give "被点5次，价格：￥30"; the discount case below
			// replaces the whole text, dropping the count.
			String ValueString = "被点" + datalist.get(i).get("ordernumber").toString().trim() + "次，价格：￥"
					+ datalist.get(i).get("value").toString().trim();
			int recommandflag = ((int) Double.parseDouble(datalist.get(i).get("recommandflag").toString().trim()));

			if (recommandflag > 1000) {
				int discountdateflag = ((int) Double.parseDouble(datalist.get(i).get("discountdate").toString()));

				if ((discountdateflag == getWeekOfDate(date)) || (discountdateflag == 100)) {
					ValueString = "￥" + datalist.get(i).get("value").toString().trim();
					ValueString = ValueString + "，" + "优惠价:" + "￥"
							+ datalist.get(i).get("discountvalue").toString().trim();
				}
			}

			tempInfo.setChannel_Merchant_Introduction(ValueString);

			tempInfo.setselectflag(displaysingledetails(((int) Double.parseDouble(RMIDstr)), category, 1));
			tempInfo.setordernumber(displaysingledetails(((int) Double.parseDouble(RMIDstr)), category, 2));
			tempInfo.setcategory(category);
			tempInfo.setrecommandflag(recommandflag);
			Channel_Mainchant_list.add(tempInfo);
		}

		OrderMenu_MerchantInfo tempInfotemp = Channel_Mainchant_list
				.get(displayposition);

		Channel_Mainchant_list.set(displayposition, Channel_Mainchant_list.get(0));
		Channel_Mainchant_list.set(0, tempInfotemp);

		dataReresh(mainMerchantPicLocation);

	}

	/**
	 * Answers for one dish: with returnflag 1, 0 or 1 for ordered; otherwise its order number, or
	 * 0 if not ordered. A dish ordered 3 times gives 1 or 3. A dish missing from the detail tables
	 * gives 0 either way.
	 */
	public static int displaysingledetails(int RMID, int category,
			int returnflag) {
		/*
		 * returnflag=1, return the status return other, return the order number
		 */
		Cursor cur;
		String sql = "";
		String cpname = "";
		int cpvalue = 0;
		int isselected = 0;
		int cprecommandflag = 0;
		int cpdiscountdate = 0;
		int ordernumber = 0;
		int i = 0;
		// Negative RMIDs return 0 without any query.
		if (RMID < 0) {
			return i;
		}

		// count(*) always yields one row; any count above 0 is turned into 1.
		sql = "select count(*),ordernumber from OrderMenu where  ";
		sql = sql + " RMID=" + String.valueOf(RMID);
		sql = sql + " and category=" + String.valueOf(category);
		sql = sql + " and status=1";
		cur = db.rawQuery(sql, null);

		if (cur.moveToFirst()) {
			if (!cur.isAfterLast()) {
				isselected = ((int) Double.parseDouble(cur.getString(0)));
				if (isselected > 0){
					isselected = 1;
				}
			}
			cur.close();
		} else {
			cur.close();
			return 0;
		}

		// Not found by RMID and category, so the check is repeated on the oldRMID and oldcategory
		// columns.
		if (isselected == 0) {
			sql = "select count(*) from OrderMenu where ";
			sql = sql + " oldRMID=" + String.valueOf(RMID);
			sql = sql + " and oldcategory=" + String.valueOf(category);
			sql = sql + " and status=1";
			cur = db.rawQuery(sql, null);

			if (cur.moveToFirst()) {
				if (!cur.isAfterLast()) {
					isselected = ((int) Double.parseDouble(cur.getString(0)));
					if (isselected > 0){
						isselected = 1;
					}
				}
				cur.close();
			} else {
				cur.close();
				return 0;
			}
		}

		// The order number comes from RMID and category when the category is 1000 or above,
		// otherwise from oldRMID and oldcategory; only the first row is read, and none leaves 0.
		if (category >= 1000) {
			sql = "select ordernumber from OrderMenu where ";
			sql = sql + " RMID=" + String.valueOf(RMID);
			sql = sql + " and category=" + String.valueOf(category);
			sql = sql + " and status=1";
			cur = db.rawQuery(sql, null);
		} else {
			sql = "select ordernumber from OrderMenu where  ";
			sql = sql + " oldRMID=" + String.valueOf(RMID);
			sql = sql + " and oldcategory=" + String.valueOf(category);
			sql = sql + " and status=1";
			cur = db.rawQuery(sql, null);
		}

		if (cur.moveToFirst()) {
			if (!cur.isAfterLast()) {
				ordernumber = ((int) Double.parseDouble(cur.getString(0)));
			}
			cur.close();
		} else {
			cur.close();
		}
		// The dish must still exist in the detail table for its category range; otherwise 0 is
		// returned even for an ordered dish.
		if (category < 1000) {
			sql = "select name, value, recommandflag, discountvalue, discountdate from MenuDetailName where";
			sql = sql + " status!=9 and status!=10 and ";
		} else {
			sql = "select name, value, recommandflag, discountvalue, discountdate from TempMenuDetailName where";
		}

		sql = sql + " RMID=" + String.valueOf(RMID);
		sql = sql + " and category=" + String.valueOf(category);
		cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {
			if (!cur.isAfterLast()) {
				cpname = cur.getString(0);
				cpvalue = ((int) Double.parseDouble(cur.getString(1)));
				cprecommandflag = ((int) Double.parseDouble(cur.getString(2)));
				cur.getString(3);
				cpdiscountdate = ((int) Double.parseDouble(cur.getString(4)));
				if (returnflag == 1) {
					if (isselected == 0) {
						i = 0;
					}
					if (isselected == 1) {
						i = 1;
					}
				} else {
					if (isselected == 0) {
						i = 0;
					}
					if (isselected == 1) {
						i = ordernumber;
					}
				}
				cur.moveToNext();
			}
			cur.close();
		} else {
			cur.close();
			return 0;
		}
		return i;
	}	

	/**
	 * Created with the activity on the main thread, so messages sent from worker threads are
	 * handled on the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			boolean getsuccessflag = false;
			Drawable cachedImage = null;
			
			switch (msg.what) {
			// Chooses the refresh that matches the loader the worker ran for the same orderflag.
			case GUI_RELOAD:
				if (orderflag == 1) {
					refreshDataInHousewithorderflag();
				} else {
					refreshDataInHouse(categoryin);
				}
				Merchant_Adapter.notifyDataSetChanged();
				break;
				
			// getsuccessflag is declared false at the top of handleMessage and not changed, so
			// this case sets the default index_pic_bg background.
			case GUI_LOADDATA:
				try {
					if (getsuccessflag) {
						channel_listview_head_image
								.setBackgroundDrawable(cachedImage);
					} else {
						channel_listview_head_image
								.setBackgroundResource(R.drawable.index_pic_bg);
					}
				}catch (Exception e){
					channel_listview_head_image
					.setBackgroundResource(R.drawable.index_pic_bg);
				}
				
				break;
			// Moves to the next channel only while one exists, then replaces title, intro, list
			// and adapter for that channel id.
			case GUI_LOADSHOWNEXT:
				if (position < Channel_ChooseInfo_list.size() - 1) {
					position++;

					String channel_Id = Channel_ChooseInfo_list
							.get(position).getChannel_Id();
					String channel_Name = Channel_ChooseInfo_list
							.get(position).getChannel_Name();
					String channel_Content = Channel_ChooseInfo_list
							.get(position).getChannel_Content();

					channel_Id = channel_Id != null ? channel_Id : "";
					channel_Name = channel_Name != null ? channel_Name : "";
					channel_Content = channel_Content != null ? channel_Content
							: "";

					Channel_choose_title.setText(channel_Name);
					channel_listview_head_Introduce.setText(""
							+ channel_Content);
					// 注意 参数为频道的id
					Channel_Mainchant_list = new guo_test_getdatanew()
							.getChannel_mainshow(channel_Id);
					Merchant_Adapter = new OrderMenu_MainShow_adapter(Ordermenu_MainShow_Acitivity.this,
							Channel_Mainchant_list, ratioX, ratioY,
							screenWidth, db);
					CHANNEL_STORE_LISTVIEW.setAdapter(Merchant_Adapter);

					CHANNEL_STORE_LISTVIEW
							.setOnItemClickListener(onitemClick);

					try {
						if (getsuccessflag) {
							channel_listview_head_image
									.setBackgroundDrawable(cachedImage);
						} else {
							channel_listview_head_image
									.setBackgroundResource(R.drawable.index_pic_bg);
						}
					}catch (Exception e){
						channel_listview_head_image
						.setBackgroundResource(R.drawable.index_pic_bg);
					}
				}
				break;
			// Mirror of the next-channel case, moving back while position is above 0.
			case GUI_LOADPREVIOUS:
				if (position > 0) {
					position--;

					String channel_Id = Channel_ChooseInfo_list
							.get(position).getChannel_Id();
					String channel_Name = Channel_ChooseInfo_list
							.get(position).getChannel_Name();
					String channel_Content = Channel_ChooseInfo_list
							.get(position).getChannel_Content();

					channel_Id = channel_Id != null ? channel_Id : "";
					channel_Name = channel_Name != null ? channel_Name : "";
					channel_Content = channel_Content != null ? channel_Content
							: "";

					Channel_choose_title.setText(channel_Name);
					channel_listview_head_Introduce.setText(""
							+ channel_Content);

					// 注意 参数为频道的id
					Channel_Mainchant_list = new guo_test_getdatanew()
							.getChannel_mainshow(channel_Id);
					Merchant_Adapter = new OrderMenu_MainShow_adapter(Ordermenu_MainShow_Acitivity.this,
							Channel_Mainchant_list, ratioX, ratioY,
							screenWidth, db);
					CHANNEL_STORE_LISTVIEW.setAdapter(Merchant_Adapter);

					CHANNEL_STORE_LISTVIEW
							.setOnItemClickListener(onitemClick);

					try {
						if (getsuccessflag) {
							channel_listview_head_image
									.setBackgroundDrawable(cachedImage);
						} else {
							channel_listview_head_image
									.setBackgroundResource(R.drawable.index_pic_bg);
						}
					}catch (Exception e){
						channel_listview_head_image
						.setBackgroundResource(R.drawable.index_pic_bg);
					}
				}
				break;			
			default:
				break;
			}
		}

	};

	private String lastLoadTime = null;
	int displayposition = 0;

	private AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Header and footer rows report item id -1, so only dish rows open the detail screen.
			if (arg3 != -1) {
				if (!SystemUtil.isNetworkAvailable(Ordermenu_MainShow_Acitivity.this)) {
					ShowMessageUtil.getToastDefault(
							Ordermenu_MainShow_Acitivity.this,
							getResources().getString(R.string.net_work_error),
							Toast.LENGTH_LONG).show();
				} else {
					// Subtracting the header count makes arg2 an index into
					// Channel_Mainchant_list: with one header, row 3 becomes 2.
					arg2 = arg2
							- CHANNEL_STORE_LISTVIEW.getHeaderViewsCount();
					Intent intent = null;

					// 詳細界面跳轉

					intent = new Intent("org.norvotor.MERCHANT_CONTENTS");

					Bundle localBundle = new Bundle();
					// 传递列表参数
					OrderMenu_MerchantListInfo merchantinfo = new OrderMenu_MerchantListInfo();
					merchantinfo
							.setChannel_merchant_list(Channel_Mainchant_list);
					System.out.println("---------------position>>" + position);
					if (position >= 0 && position < Channel_Mainchant_list.size()) {
						System.out
								.println("---------------positionPIC>>"
										+ Channel_Mainchant_list.get(
												position)
												.getChannel_Merchant_Picture_Url());
					}
					// The detail screen gets the whole list plus the clicked index, so it can page
					// through every dish.
					localBundle.putSerializable("MERCHANT_PARAMETER_LIST",
							merchantinfo);
					// 传递当前频道内的序号，

					intent.putExtra("POSITION", arg2);

					intent.putExtra("CHANNEL_TYPE", position);

					intent.putExtras(localBundle);

					if (intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						LogUtil.info(Ordermenu_MainShow_Acitivity.this, "Launching intent: "
								+ intent + " with extras: " + intent.getExtras());
						try {
							startActivity(intent);
						} catch (Exception e) {
							LogUtil.error(Ordermenu_MainShow_Acitivity.this,
									"异常" + e.getMessage());
						}

					}

				}
			}

		}
	};

	/**
	 * Creates and migrates nothing, so every query here relies on the tables already existing in
	 * rserviceclient.db.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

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

	/**
	 * Refreshes the adapter when a broadcast carries Refreshflag "1000"; other values are ignored.
	 */
	private class SearchServerIpReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String reason = arg1.getStringExtra("Refreshflag");
			if ("1000".equals(reason)) {
				Merchant_Adapter.notifyDataSetChanged();
			}
		}
	}

	SearchServerIpReceiver broadcastRefreshData = new SearchServerIpReceiver();



	/**
	 * Swipe handling for switching channels; only onFling acts, and every callback returns false.
	 */
	public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float v,
				float v2) {
			// 设置动画
			if (Math.abs(e1.getY() - e2.getY()) > swipe_max_off_path) {
				return false;
			} else {
				// A leftward fling of over 120 pixels faster than 200 pixels per second asks for
				// the next channel: a drag from x 400 to x 250 is 150 pixels; at the last channel
				// only a toast shows.
				if (e1.getX() - e2.getX() > swipe_min_distance
						&& Math.abs(v) > swipe_threshold_veloicty) {
					if (position >= Channel_ChooseInfo_list.size() - 1) {
						ShowMessageUtil.getToastDefault(
								Ordermenu_MainShow_Acitivity.this,
								"已经是最后一个频道", Toast.LENGTH_LONG).show();
					} else {
						flipper.setInAnimation(slideLeftIn);
						flipper.setOutAnimation(slideLeftOut);
						flipper.showNext();

						loadshowNext();
					}

				}

				// A rightward fling passing the same thresholds asks for the previous channel,
				// blocked with a toast at the first.
				if (e2.getX() - e1.getX() > swipe_min_distance
						&& Math.abs(v) > swipe_threshold_veloicty) {
					if (position <= 0) {
						ShowMessageUtil.getToastDefault(
								Ordermenu_MainShow_Acitivity.this,
								"已经是第一个频道", Toast.LENGTH_LONG).show();
					} else {
						flipper.setInAnimation(slideRightIn);
						flipper.setOutAnimation(slideRightOut);
						flipper.showPrevious();
						loadPrevious();
					}
				}
			}
			return false;
		}

	}
	/**
	 * Thresholds are in pixels and in pixels per second, as MotionEvent and GestureDetector report
	 * them.
	 */
	private final int swipe_min_distance = 120;

	private final int swipe_max_off_path = 250;

	private final int swipe_threshold_veloicty = 200;

	@Override
	public void showError() {
		// Undoes the pageIndex increment expected from a load, so the next attempt retries the
		// same page.
		ShowMessageUtil.getToastDefault(Ordermenu_MainShow_Acitivity.this, "出现异常了！",
				Toast.LENGTH_SHORT).show();
		pageIndex--;
	}

	@Override
	public void showNoData() {
		ShowMessageUtil.getToastDefault(Ordermenu_MainShow_Acitivity.this,
				"未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();
		pageIndex--;
	}

	/**
	 * 数据请求完成，加载表头图片
	 */
	private void dataReresh(String url) {
		// Builds the header picture URL on the in-house server and sets it as the header
		// background; any exception leaves the default picture.
		try {
			if (OrderMenu_Choose_Activity.networklinkflag == 1) {
				if (url.length() > 0) {
					url = "http://" + OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE
							+ ":" + "6050" + "/order_android_upload/upload/"
							+ OrderMenu_Choose_Activity.loginstaffcode + url;
				}
			} else {
				if (url.length() > 8) {
					url = url.substring(7, url.length());
				}

				if (url.length() > 0) {
					url = "http://" + OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE
							+ ":" + "7791" + "" + url;
				}
			}

			// A null drawable falls back to index_pic_bg.
			Drawable cachedImage = AsyncImageLoader.loadImageFromUrl(this, url);
			if (cachedImage != null) {
				System.out.println("Channel_MainShow_Acitivity--图片获得不是空");
				channel_listview_head_image.setBackgroundDrawable(cachedImage);
			} else {
				System.out.println("Channel_MainShow_Acitivity--图片获得是空");
				channel_listview_head_image
						.setBackgroundResource(R.drawable.index_pic_bg);
			}

			// Tells the list data has arrived and moves pageIndex on, so the next fill appends
			// instead of clearing.
			myAddListener.setHasGetData(true);
			pageIndex++;
		}catch (Exception e){
			channel_listview_head_image
			.setBackgroundResource(R.drawable.index_pic_bg);
		}
		// The flipper is made visible after either path, including a failed picture load.
		flipper.setVisibility(View.VISIBLE);
	}

	/*商户主页按钮标准化 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			try {
				Intent it;
				// Dispatches on the clicked view's id; any exception from a branch is logged by
				// the outer catch.
				switch (arg0.getId()) {
				case R.id.Channel_Store_Btn_Back: // Back to the pre
													// page.
					it = new Intent();
					try {
						overridePendingTransition(R.anim.slide_right_in_exit,
								R.anim.slide_right_to_exit);
						Intent itgui = new Intent();
						Bundle bundlegui = new Bundle();
						// Result code 5 carries the launch category and position back to the
						// caller before finishing.
						bundlegui.putInt("category", currentcategory);
						bundlegui.putInt("position", currentposition);
						Log.e("debug", "gridview 3");
						itgui.putExtras(bundlegui);
						Ordermenu_MainShow_Acitivity.this.setResult(5,
								itgui);
						finish();
					} catch (Exception e) {
					}

					try {
						// Only asks the runtime for a collection; the collector may ignore it.
						System.gc();
					} catch (Exception e) {

					}
					break;
				case R.id.Channel_Mainshow_Head_PreviewImgClick:
					if (!SystemUtil.isNetworkAvailable(Ordermenu_MainShow_Acitivity.this)) {
						String resouce = getResources().getString(
								R.string.net_work_error_play_message);
						resouce = String.format(resouce, "频道");
						ShowMessageUtil.getToastDefault(
								Ordermenu_MainShow_Acitivity.this,
								resouce,
								Toast.LENGTH_LONG).show();
						break;
					}

					// The preview plays only when the main merchant sent a video password, checked
					// by CheckVideoPassword; otherwise a toast explains there is no video.
					if (mainMerchantVideoPassword != null) {
						CheckVideoPassword.check(
								Ordermenu_MainShow_Acitivity.this,
								mainMerchantVideoPassword,
								mainMerchatnVideoLocation, mainMerchantVideoPreferenceId);
					} else {
						ShowMessageUtil.getShowToast(
								Ordermenu_MainShow_Acitivity.this,
								getString(R.string.system_novidwo_error))
								.show();
					}
					break;
				case R.id.Channel_Mainshow_Head_linkClick:
					if (!SystemUtil.isNetworkAvailable(Ordermenu_MainShow_Acitivity.this)) {
						ShowMessageUtil.getToastDefault(
								Ordermenu_MainShow_Acitivity.this,
								getResources().getString(
										R.string.net_work_error),
								Toast.LENGTH_LONG).show();
					}else{
						Intent intent = null;
						// Opens the ordering chooser with an empty bundle.
						intent = new Intent(Ordermenu_MainShow_Acitivity.this,
								OrderMenu_Choose_Activity.class);
						Bundle localBundle = new Bundle();
						intent.putExtras(localBundle);
						if (intent != null) {
							try {
								startActivity(intent);
							} catch (Exception e) {
								LogUtil.error(Ordermenu_MainShow_Acitivity.this, "异常" + e.getMessage());
							}

						}
					}
					break;
				case R.id.Channel_Mainshow_Head_detailClick:
					if (!SystemUtil.isNetworkAvailable(Ordermenu_MainShow_Acitivity.this)) {
						ShowMessageUtil.getToastDefault(
								Ordermenu_MainShow_Acitivity.this,
								getResources().getString(
										R.string.net_work_error),
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent("org.norvotor.MERCHANT_CONTENTS");
						Bundle localBundle = new Bundle();
						// 传递列表参数
						OrderMenu_MerchantListInfo merchantinfo = new OrderMenu_MerchantListInfo();
						// The detail screen here gets only the top entry, with the channel index
						// as both POSITION and CHANNEL_TYPE.
						merchantinfo
								.setChannel_merchant_list(Channel_Mainchant_list_top);
						System.out.println("---------------position>>" + position);
						System.out.println("---------------positionPIC>>"
								+ Channel_Mainchant_list
										.get(position)
										.getChannel_Merchant_Picture_Url());
						localBundle.putSerializable(
								"MERCHANT_PARAMETER_LIST", merchantinfo);
						// 传递当前频道内的序号，
						intent.putExtra("POSITION", position);
						intent.putExtra("CHANNEL_TYPE", position);
						intent.putExtras(localBundle);
						if (intent != null) {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							LogUtil.info(Ordermenu_MainShow_Acitivity.this,
									"Launching intent: " + intent
											+ " with extras: "
											+ intent.getExtras());
							try {
								startActivity(intent);
							} catch (Exception e) {
								LogUtil.error(Ordermenu_MainShow_Acitivity.this,
										"异常" + e.getMessage());
							}

						}
					}

					break;
				default:
					break;
				}

			} catch (Exception e) {
				LogUtil.error(Ordermenu_MainShow_Acitivity.this, e.getMessage(), e);
			}

		}
	};
}
