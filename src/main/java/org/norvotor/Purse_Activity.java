/*
 * Shows the user's points summary and a list of store coupons, with two tab buttons that swap
 * which panel is visible. onCreate picks a server request from the "PAGE" intent extra: a scan or
 * notification return opens the coupon panel and either loads the list or records a used coupon,
 * and any other start loads the points summary. The activity passes itself as the RefreshData to
 * RefreshUtil, and refreshData branches on flag values 0, 1 and 2, the same numbers the getData
 * calls pass as their third argument. dataList is the one list shared by the adapter, the refresh
 * code and the item click listener; it is cleared and refilled in place, then the adapter is
 * notified.
 */
package org.norvotor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.norvotor.adapter.Discount_Securities_Adapter;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Preference_Info;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.server.service.PushMessage;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.server.service.UdpDataService;
import org.norvotor.tool.DBSQLManager;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.TempDataUtil;

public class Purse_Activity extends Activity implements ConstantUtil,
		RefreshData, GuoConstants, ParasConstants {
	private static int position = -1;

	private Discount_Securities_Adapter discount_adapter;
	private ListView Discount_securities_ListView;

	private Button Store_integral_btn;
	private Button shop_favourable;

	private RefreshUtil pageRefreshUtil;
	private ProgressBar pageRefreshView;

	private DBSQLManager dbUtil;

	private ArrayList<Preference_Info> dataList;
	private TextView purse_nofavorite_tip;
	private FrameLayout purselist_flipper;
	private LinearLayout purse_linearlayout_main;

	private static DeviceHelper deviceinfo;
	private double ratioX;
	private double ratioY;
	private Button purse_return_btn;
	private RelativeLayout purse_title_bar_layout;

	private TextView purse_all_score;
	private TextView purse_up_score;
	private TextView purse_sign_score;
	private TextView purse_appraise_score;

	/**
	 * 来源(1. 扫描 2.通知)
	 */
	private String returnFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purse);
		dbUtil = new DBSQLManager(this);
		// findViews must run before the branches below, because they change the tab buttons and
		// panels it looks up and they use the adapter built on dataList.
		findViews();
		pageRefreshView = (ProgressBar) this
				.findViewById(R.id.GetDataShowProgress);
		pageRefreshUtil = new RefreshUtil(this, "SeventhPage", this,
				pageRefreshView);

		// 接收使用类型
		String useFlag = this.getIntent().getStringExtra("USEFLAG");
		// "SCAN" is matched case-sensitively here, while "NOTIFICATION" below is matched ignoring
		// case.
		returnFlag = this.getIntent().getStringExtra("PAGE");
		LogUtil.debug(this, "获得到的使用类型：" + useFlag);
		if (returnFlag != null && "SCAN".equals(returnFlag)) {
			LogUtil.debug(this, "从扫描界面返回");
			System.out.println("从扫描界面返回");

			purselist_flipper.setVisibility(View.VISIBLE);
			purse_linearlayout_main.setVisibility(View.GONE);

			Store_integral_btn
					.setBackgroundResource(R.drawable.home_top_button_normal);
			Store_integral_btn.setTextColor(getResources().getColor(
					R.color.text_gray));

			shop_favourable
					.setBackgroundResource(R.drawable.home_top_button_press);
			shop_favourable.setTextColor(Color.WHITE);

			// A case-insensitive "OK" means a coupon was just used, so the request with flag 2
			// records it; any other value only reloads the coupon list with flag 1.
			if ("OK".equalsIgnoreCase(useFlag)) {
				// 优惠劵使用成功

				HashMap<String, String> paras = new HashMap<String, String>();
				// When no user name is stored, the literal "DEFAULTHUAGUO" is sent instead.
				String userName = PreferenceManager.getDefaultSharedPreferences(
						this).getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
				paras.put("USERNAME", userName);
				// The coupon id travels as text; a missing extra becomes "0".
				paras.put("PREFERENCE_ID", ""
						+ this.getIntent().getIntExtra(
								"PREFERENCE_ID", 0));

				LogUtil.debug(
						this,
						"接收到的优惠劵号："
								+ this.getIntent().getIntExtra(
										"PREFERENCE_ID", 0));

				pageRefreshUtil.getData(paras, "YDA00019", 2);

			} else {
				HashMap<String, String> paras = new HashMap<String, String>();
				String userName = PreferenceManager.getDefaultSharedPreferences(
						this).getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
				paras.put("USERNAME", userName);
				pageRefreshUtil.getData(paras, "YDA00020", 1);
			}
			// This replaces the adapter from findViews, but both wrap the same dataList, so
			// refreshData's in-place updates still reach the list view.
			discount_adapter = new Discount_Securities_Adapter(this, dataList,
					myHandler);
			Discount_securities_ListView.setAdapter(discount_adapter);
		} else if (returnFlag != null
				&& "NOTIFICATION".equalsIgnoreCase(returnFlag)) {
			// 清除某个提醒
			NotificationManager nm = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes the pushed notification by the id PushMessage reports before starting the
			// TCP and UDP services and loading coupons.
			nm.cancel(new PushMessage().getMessageID());
			LogUtil.debug(this, "从通知界面返回");
			System.out.println("从通知界面返回           -------------       刷新优惠劵信息");

			Intent startServiceIntent = new Intent(this, TcpDataService.class);
			this.startService(startServiceIntent);

			Intent startHeartIntent = new Intent(this, UdpDataService.class);
			this.startService(startHeartIntent);

			purselist_flipper.setVisibility(View.VISIBLE);
			purse_linearlayout_main.setVisibility(View.GONE);

			Store_integral_btn
					.setBackgroundResource(R.drawable.home_top_button_normal);
			Store_integral_btn.setTextColor(getResources().getColor(
					R.color.text_gray));
			shop_favourable
					.setBackgroundResource(R.drawable.home_top_button_press);
			shop_favourable.setTextColor(Color.WHITE);

			HashMap<String, String> paras = new HashMap<String, String>();
			String userName = PreferenceManager.getDefaultSharedPreferences(
					this).getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
			paras.put("USERNAME", userName);
			pageRefreshUtil.getData(paras, "YDA00020", 1);
		} else {
			// 非从扫描页面返回
			HashMap<String, String> paras = new HashMap<String, String>();
			String userName = PreferenceManager.getDefaultSharedPreferences(
					this).getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
			// The points request sends the name under PHONEUSER_NAME, not USERNAME, and its flag 0
			// makes refreshData fill the score views.
			paras.put("PHONEUSER_NAME", userName);
			pageRefreshUtil.getData(paras, "YDA00007", 0);
		}
	}

	@Override
	protected void onResume() {
		// A coupon use can also arrive through TempDataUtil; the request is sent only when both
		// the coupon id and the use flag are non-zero, and both are then set back to 0.
		int preId = new TempDataUtil().preference_id;
		int useflag = (new TempDataUtil().preference_useFlag);

		if (preId != 0 && useflag != 0) {
			// 优惠劵使用成功
			HashMap<String, String> paras = new HashMap<String, String>();
			String userName = PreferenceManager.getDefaultSharedPreferences(
					this).getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
			paras.put("USERNAME", userName);
			paras.put("PREFERENCE_ID", "" + preId);

			LogUtil.debug(this, "接收到的优惠劵号：" + preId);

			pageRefreshUtil.getData(paras, "YDA00019", 2);
		}

		new TempDataUtil().preference_id = 0;
		new TempDataUtil().preference_useFlag = 0;

		super.onResume();
	}

	/**
	 * Looks up the views, wires the listeners and scales sizes to the screen. It relies on
	 * myHandler, mClickListener and onitemClick, which are field initializers and so already exist
	 * when onCreate calls this.
	 */
	private void findViews() {
		Discount_securities_ListView = (ListView) findViewById(R.id.discount_securities_List);
		// The list is created once here and never replaced, which is what lets every adapter hold
		// it directly.
		dataList = new ArrayList<Preference_Info>();
		discount_adapter = new Discount_Securities_Adapter(this, dataList,
				myHandler);
		Discount_securities_ListView.setAdapter(discount_adapter);
		Discount_securities_ListView.setOnItemClickListener(onitemClick);

		Store_integral_btn = (Button) findViewById(R.id.store_integral_btn);
		Store_integral_btn.setOnClickListener(mClickListener);
		// The points tab starts selected; the coupon tab keeps its layout default until a branch
		// or click restyles it.
		Store_integral_btn
				.setBackgroundResource(R.drawable.home_top_button_press);
		Store_integral_btn.setTextColor(Color.WHITE);

		shop_favourable = (Button) findViewById(R.id.shop_favourable);
		shop_favourable.setOnClickListener(mClickListener);

		purselist_flipper = (FrameLayout) findViewById(R.id.purselist_flipper);

		purse_linearlayout_main = (LinearLayout) findViewById(R.id.purse_linearlayout_main);

		purse_nofavorite_tip = (TextView) findViewById(R.id.purse_nofavorite_tip);

		deviceinfo = new DeviceHelper(this);
		deviceinfo.getDefaultDisplays().getHeight();
		deviceinfo.getDefaultDisplays().getWidth();
		// Design sizes below are multiplied by these ratios and cast to int, so with ratioX 1.5 a
		// width of 127 becomes 190.5 and then 190.
		ratioX = deviceinfo.getRatioX();
		ratioY = deviceinfo.getRatioY();

		RelativeLayout purse_title_bar_layout = (RelativeLayout) this
				.findViewById(R.id.Purse_Title_Layout);
		purse_title_bar_layout.setLayoutParams(DeviceHelper.getTitleParams());
		purse_return_btn = (Button) findViewById(R.id.purse_return_btn);
		purse_return_btn.setPadding((int) (10 * ratioX), 0, 0, 0);
		purse_return_btn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		purse_return_btn.setOnClickListener(this.mClickListener);
		
		// -1 and -2 in the layout params here and below are MATCH_PARENT and WRAP_CONTENT; this
		// one params object is set on both tab buttons.
		LinearLayout.LayoutParams integralLp = new LinearLayout.LayoutParams(
				(int) (127 * ratioX), (int) (43 * ratioY));
		integralLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		Store_integral_btn.setGravity(Gravity.CENTER);
		Store_integral_btn.setLayoutParams(integralLp);
		Store_integral_btn
				.setBackgroundResource(R.drawable.home_top_button_press);
		Store_integral_btn.setTextColor(Color.WHITE);
		Store_integral_btn.setPadding(0, 0, 0, 0);
		shop_favourable.setGravity(Gravity.CENTER);
		shop_favourable.setLayoutParams(integralLp);
		shop_favourable.setPadding(0, 0, 0, 0);

		// One params object gives all four score rows the same full width and a height of 80
		// scaled by ratioY.
		LinearLayout.LayoutParams purse_uploatLp = new LinearLayout.LayoutParams(
				-1, (int) (80 * ratioY));
		RelativeLayout purse_credits = (RelativeLayout) findViewById(R.id.purse_credits);
		purse_credits.setLayoutParams(purse_uploatLp);

		TextView purse_all_text = (TextView) findViewById(R.id.purse_all_text);
		RelativeLayout.LayoutParams purse_all_textLp = new RelativeLayout.LayoutParams(
				-2, -1);
		purse_all_textLp.setMargins((int) (13 * ratioX), 0, 0, 0);
		purse_all_text.setLayoutParams(purse_all_textLp);
		purse_all_score = (TextView) findViewById(R.id.purse_all_score);
		RelativeLayout.LayoutParams purse_all_scoreLp = new RelativeLayout.LayoutParams(
				-2, -1);
		purse_all_scoreLp.setMargins(0, 0, (int) (76 * ratioX), 0);
		purse_all_scoreLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		purse_all_score.setLayoutParams(purse_all_scoreLp);

		RelativeLayout purse_uploat = (RelativeLayout) findViewById(R.id.purse_uploat);
		purse_uploat.setLayoutParams(purse_uploatLp);
		// The upload, sign-in and appraise rows and their labels are hidden, so only the total
		// score row shows on the points panel.
		purse_uploat.setVisibility(View.GONE);
		TextView purse_score_up_text = (TextView) findViewById(R.id.purse_score_up_text);
		RelativeLayout.LayoutParams purse_score_up_textLp = new RelativeLayout.LayoutParams(
				-2, -1);
		purse_score_up_textLp.setMargins((int) (89 * ratioX), 0, 0, 0);
		purse_score_up_text.setLayoutParams(purse_score_up_textLp);
		purse_score_up_text.setVisibility(View.GONE);
		purse_up_score = (TextView) findViewById(R.id.purse_up_score);
		RelativeLayout.LayoutParams purse_up_scoreLp = new RelativeLayout.LayoutParams(
				-2, -1);
		purse_up_scoreLp.setMargins(0, 0, (int) (76 * ratioX), 0);
		purse_up_scoreLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		purse_up_score.setLayoutParams(purse_up_scoreLp);
		purse_up_score.setVisibility(View.GONE);

		RelativeLayout purse_sign_in = (RelativeLayout) findViewById(R.id.purse_sign_in);
		purse_sign_in.setLayoutParams(purse_uploatLp);
		purse_sign_in.setVisibility(View.GONE);

		TextView purse_sign_in_text = (TextView) findViewById(R.id.purse_sign_in_text);
		RelativeLayout.LayoutParams purse_sign_in_textLp = new RelativeLayout.LayoutParams(
				-2, -1);
		purse_sign_in_textLp.setMargins((int) (89 * ratioX), 0, 0, 0);
		purse_sign_in_text.setLayoutParams(purse_sign_in_textLp);
		purse_sign_in_text.setVisibility(View.GONE);

		purse_sign_score = (TextView) findViewById(R.id.purse_sign_score);
		RelativeLayout.LayoutParams purse_sign_scoreLp = new RelativeLayout.LayoutParams(
				-2, -1);
		purse_sign_scoreLp.setMargins(0, 0, (int) (76 * ratioX), 0);
		purse_sign_scoreLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		purse_sign_score.setLayoutParams(purse_sign_scoreLp);
		purse_sign_score.setVisibility(View.GONE);

		RelativeLayout purse_critique = (RelativeLayout) findViewById(R.id.purse_critique);
		purse_critique.setLayoutParams(purse_uploatLp);
		purse_critique.setVisibility(View.GONE);

		TextView purse_appraise_text = (TextView) findViewById(R.id.purse_appraise_text);
		RelativeLayout.LayoutParams purse_appraise_textLp = new RelativeLayout.LayoutParams(
				-2, -1);
		purse_appraise_textLp.setMargins((int) (89 * ratioX), 0, 0, 0);
		purse_appraise_text.setLayoutParams(purse_appraise_textLp);
		purse_appraise_text.setVisibility(View.GONE);
		purse_appraise_score = (TextView) findViewById(R.id.purse_appraise_score);
		RelativeLayout.LayoutParams purse_appraise_scoreLp = new RelativeLayout.LayoutParams(
				-2, -1);
		purse_appraise_scoreLp.setMargins(0, 0, (int) (76 * ratioX), 0);
		purse_appraise_scoreLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		purse_appraise_score.setLayoutParams(purse_appraise_scoreLp);
		purse_appraise_score.setVisibility(View.GONE);

		TextView purse_mercpurse_hant_integral_explain = (TextView) findViewById(R.id.purse_mercpurse_hant_integral_explain);
		LinearLayout.LayoutParams purse_explainLp = new LinearLayout.LayoutParams(
				-1, -2);
		purse_explainLp.setMargins((int) (12 * ratioX), 0, (int) (12 * ratioX),
				0);
		purse_mercpurse_hant_integral_explain.setLayoutParams(purse_explainLp);

	}

	@Override
	protected void onDestroy() {
		// Releases the refresh helper before closing the database and before the framework
		// teardown in super.onDestroy.
		pageRefreshUtil.releaseUtil();
		dbUtil.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event sets result 0 and finishes; repeated events from a held
		// key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.setResult(0);
			this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passed to the adapter but overrides nothing, so any message it receives is ignored.
	 */
	private Handler myHandler = new Handler() {

	};

	@Override
	public void refreshData(ServerData serverData) {
		try {
			StringBuffer data = new StringBuffer();
			int count = serverData.getCount();

			for (int i = 0; i < count; i++) {
				// Rows are numbered from 1, so index i maps to row i + 1.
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

			int flag = serverData.getFlag();
			if (flag == 0) {
				// Flag 0: row 1 carries the score totals, and the total line shows AMASS_SHARE;
				// appending "" turns a missing value into the text "null".
				Map<String, String> mainData = serverData.getSingleData(1);
				String amassUpload = mainData.get("AMASS_UPLOAD");
				String amassSigned = mainData.get("AMASS_SIGNED");
				String amassAppraise = mainData.get("AMASS_APPRAISE");
				String amassAll = mainData.get("AMASS_SHARE");
				purse_all_score.setText(amassAll + "");
				purse_appraise_score.setText(amassAppraise);
				purse_sign_score.setText(amassSigned);
				purse_up_score.setText(amassUpload);
			} else if (1 == flag) {
				// Flag 1: every row is one coupon. Integer.parseInt throws NumberFormatException
				// on a missing or non-numeric id, type or USE_FLAG, leaving the rows parsed so far
				// in dataList without notifying the adapter.
				dataList.clear();
				for (int i = 0; i < count; i++) {
					Map<String, String> temp = serverData.getSingleData(i + 1);
					Preference_Info tempInfo = new Preference_Info();

					tempInfo.setTitle(temp
							.get("PREFERENCE_TITLE"));
					tempInfo.setContent(temp
							.get("PREFERENCE_CONTENT"));
					tempInfo.setPicLocation(temp
							.get("PREFERENCE_PIC_LOCATION"));
					tempInfo.setId(Integer.parseInt(temp
							.get("PREFERENCE_ID")));
					tempInfo.setStartTime(temp
							.get("PREFERENCE_STARTTIME"));
					tempInfo.setEndTime(temp
							.get("PREFERENCE_ENDTIME"));
					tempInfo.setType(Integer.parseInt(temp
							.get("PREFERENCE_TYPE")));

					tempInfo.setMerchantBinaryCode(temp
							.get("MERCHANT_BINARYCODE"));

					// USE_FLAG becomes the local status that the item click listener checks for 2.
					tempInfo.setStatusLocal(Integer.parseInt(temp
							.get("USE_FLAG")));

					dataList.add(tempInfo);
				}
				// An empty reply shows the no-coupon tip and hides the progress bar; nothing hides
				// the tip again when later replies bring coupons.
				if (dataList.size() == 0) {
					purse_nofavorite_tip.setVisibility(View.VISIBLE);
					pageRefreshView.setVisibility(View.GONE);
				}
				// 刷新列表
				discount_adapter.notifyDataSetChanged();
			}
			// Flag 2: row 1 is the update result and, when UPDATE_OKFLAG is "0", rows 2 to count
			// are the refreshed coupon list.
			if (flag == 2) {
				System.out.println("!!!!!!!!2~~~~~~~~~~~~");
				Map<String, String> temp = serverData.getSingleData(1);
				String okFlag = temp.get("UPDATE_OKFLAG");

				if ("0".equalsIgnoreCase(okFlag)) {
					dataList.clear();
					ShowMessageUtil.getShowToast(this, "优惠劵已经使用").show();
					// Starting at i = 1 skips the status row, so a count of 4 reads rows 2, 3 and
					// 4 as three coupons.
					for (int i = 1; i < count; i++) {
						temp = serverData.getSingleData(i + 1);
						Preference_Info tempInfo = new Preference_Info();

						tempInfo.setTitle(temp
								.get("PREFERENCE_TITLE"));
						tempInfo.setContent(temp
								.get("PREFERENCE_CONTENT"));
						tempInfo.setPicLocation(temp
								.get("PREFERENCE_PIC_LOCATION"));
						tempInfo.setId(Integer.parseInt(temp
								.get("PREFERENCE_ID")));
						tempInfo.setStartTime(temp
								.get("PREFERENCE_STARTTIME"));
						tempInfo.setEndTime(temp
								.get("PREFERENCE_ENDTIME"));
						tempInfo.setType(Integer.parseInt(temp
								.get("PREFERENCE_TYPE")));

						tempInfo.setMerchantBinaryCode(temp
								.get("MERCHANT_BINARYCODE"));

						tempInfo.setStatusLocal(Integer.parseInt(temp
								.get("USE_FLAG")));

						dataList.add(tempInfo);
					}

					// 更新积分
					HashMap<String, String> paras = new HashMap<String, String>();
					paras.put("AMASS", "AMASS");

					// After a coupon is used, the points are requested again with flag 0 so the
					// score views update too.
					pageRefreshUtil.getData(paras, "YAM00006", 0);

					pageRefreshUtil.dispareViews();
				}
				// 刷新列表
				discount_adapter.notifyDataSetChanged();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.showError();
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		// Handles the return button and the two tabs; any exception is logged and the screen stays
		// as it is.
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.purse_return_btn:
					// Coming from a notification, the home activity is started with CLEAR_TOP and
					// NEW_TASK before finishing; if starting it fails, the error is swallowed and
					// finish still runs.
					if (returnFlag != null
							&& "NOTIFICATION"
									.equalsIgnoreCase(returnFlag)) {
						// 如果是通知界面返回，则要先跳转到主界面
						Intent homePageIntent = new Intent();
						try {
							homePageIntent
									.setClassName(
											Purse_Activity.this,
											Channel_Choose_Activity.class
													.getName());
							homePageIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(homePageIntent);
						} catch (Exception e) {
						}
					}
					finish();
					break;
				// 积分兑换按钮操作
				case R.id.store_integral_btn:
					// The points tab shows the points panel and restyles the buttons but sends no
					// request, so the scores stay as last loaded.
					purselist_flipper.setVisibility(View.GONE);
					purse_linearlayout_main.setVisibility(View.VISIBLE);

					Store_integral_btn
							.setBackgroundResource(R.drawable.home_top_button_press);
					Store_integral_btn.setTextColor(Color.WHITE);
					shop_favourable
							.setBackgroundResource(R.drawable.home_top_button_normal);
					shop_favourable.setTextColor(getResources().getColor(
							R.color.text_gray));
					break;
				// 门店优惠按钮操作
				case R.id.shop_favourable: {
					purselist_flipper.setVisibility(View.VISIBLE);
					purse_linearlayout_main.setVisibility(View.GONE);

					Store_integral_btn
							.setBackgroundResource(R.drawable.home_top_button_normal);
					Store_integral_btn.setTextColor(getResources().getColor(
							R.color.text_gray));
					shop_favourable
							.setBackgroundResource(R.drawable.home_top_button_press);
					shop_favourable.setTextColor(Color.WHITE);

					// Each time the coupon tab is chosen, the coupon list is fetched again with
					// flag 1.
					HashMap<String, String> paras = new HashMap<String, String>();
					String userName = PreferenceManager
							.getDefaultSharedPreferences(Purse_Activity.this)
							.getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
					paras.put("USERNAME", userName);
					pageRefreshUtil.getData(paras, "YDA00020", 1);
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.error(Purse_Activity.this, e.getMessage(), e);
			}

		}
	};

	private AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View paramView,
				int paramInt, long paramLong) {

			// The clicked position indexes straight into dataList, which works because the adapter
			// shows that same list in the same order.
			Preference_Info tempData = dataList.get(paramInt);

			// 状态为 2 的优惠劵不打开详情
			if (2 != tempData.getStatusLocal()) {
				System.out.println("--------> purseActivity");

				Bundle b = new Bundle();
				b.putSerializable("PREFERENCE_DETAIL", tempData);
				Intent intent = new Intent();
				intent.putExtra("PAGE_FLAG", 1);
				intent.putExtras(b);
				intent.setClass(Purse_Activity.this,
						Preference_Detail_Activity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	public void showError() {
		ShowMessageUtil.getToastDefault(this, "出现异常了！", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void showNoData() {
		ShowMessageUtil.getToastDefault(this,
				"未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();
	}

}
