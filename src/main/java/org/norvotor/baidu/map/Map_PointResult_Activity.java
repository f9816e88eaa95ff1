/*
 * Shows a list of merchants ordered from nearest to farthest from a device position passed in.
 * onCreate inflates the layout and calls InIt_Views. InIt_Views reads the serialized merchant
 * list, an address text and a two-string position array from the launching intent. It finishes at
 * once when no list arrives; otherwise it sorts the list in place and builds display copies with
 * name, address, picture URL and a distance label for the adapter. Clicking a row starts the
 * merchant detail action with the whole sorted list and the clicked index. The title back button
 * and the first press of the hardware back key both finish the activity.
 */
package org.norvotor.baidu.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.norvotor.R;
import org.norvotor.adapter.Map_PointResult_Adapter;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;

/**
 * 商户信息页面
 * 
 */
public class Map_PointResult_Activity extends Activity {
	private static final String TAG = Map_PointResult_Activity.class
			.getSimpleName();
	private String locaiont_address;
	private double ratioX;
	private double ratioY;
	private ListView Map_pointResultList;
	private List<Channel_MerchantInfo> pointResultlist;
	private Map_PointResult_Adapter Map_PointResult_apater;
	private Button Map_poilist_Back;
	private TextView Merchant_Locatoin_Address;
	/**
	 * Static, so the last clicked row index is shared by every instance of this activity; it is
	 * sent as the POSITION extra.
	 */
	private static int position = -1;// 记录当期ListView选中的菜单项
	/**
	 * Device position as two strings in microdegrees; index 0 goes in the latitude slot and index
	 * 1 in the longitude slot of every getDistance call. The array is replaced by the intent's
	 * MYLOCATION extra.
	 */
	private String[] strpoint = { "", "" };
	private static DeviceHelper deviceinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_poiresult);
		Map_pointResultList = (ListView) findViewById(R.id.Map_pointResultList);
		InIt_Views();
	}

	/**
	 * 初始化视图
	 */
	private void InIt_Views() {
		deviceinfo = new DeviceHelper(this);
		DeviceHelper.getDefaultDisplays().getHeight();
		DeviceHelper.getDefaultDisplays().getWidth();
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Map_Poiresult_Title);
		titleLayout.setLayoutParams(DeviceHelper.getTitleParams());
		Intent Intent = getIntent();
		if (Intent != null) {
			Channel_MerchantListInfo merchant_list = (Channel_MerchantListInfo) Intent
					.getExtras().getSerializable(
							"MERCHANT_MAP_PARAMETER_LIST");
			if (merchant_list != null) {
				pointResultlist = merchant_list.getChannel_merchant_list();
			}
			locaiont_address = Intent.getExtras().getString(
					"MYLOCATION_ADDRESS");
			strpoint = Intent.getExtras().getStringArray("MYLOCATION");
		}
		// Without a merchant list there is nothing to show, so a toast is raised and the early
		// return keeps the rest of setup from touching the null list.
		if (pointResultlist == null) {
			ShowMessageUtil.getToastDefault(this, "获取商户列表位置信息失败",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// orderList swaps in place, so if a coordinate fails to parse midway, the list keeps
		// whatever partial order it reached and display goes on.
		try {
			orderList(pointResultlist);
		} catch (Exception e) {
			LogUtil.info(this, "商户列表排序出错***********");
		}
		try {
			List<Channel_MerchantInfo> merchantlist = new ArrayList<Channel_MerchantInfo>();
			for (int i = 0; i < pointResultlist.size(); i++) {
				Channel_MerchantInfo merchant = new Channel_MerchantInfo();
				merchant.setChannel_Merchant_Pictrue(R.drawable.map_marka);
				String str = pointResultlist.get(i)
						.getChannel_Merchant_Name() != null ? pointResultlist
						.get(i).getChannel_Merchant_Name().toString() : null;
				String returnStirng = "";
				try {
					// Merchant coordinates are strings scaled by 1E9 and the device position is
					// scaled by 1E6; both are brought to degrees before the distance call.
					double latitude = (Double.parseDouble(pointResultlist.get(
							i).getChannel_Merchant_Latitude()) / 1E9);
					double longitude = (Double.parseDouble(pointResultlist.get(
							i).getChannel_Merchant_Longitude()) / 1E9);
					double str0 = Double.parseDouble(strpoint[0]) / 1E6;
					double str1 = Double.parseDouble(strpoint[1]) / 1E6;
					LogUtil.info(
							this,
							"当前位置的经纬度***************" + longitude + " "
									+ latitude + " " + str1 + " " + str0);
					// The distance is rounded to a whole number and labelled as metres. Values
					// above 1000 become kilometres with a fraction: 2350 gives "2.35公里", 1000
					// stays "1000米", and 800 gives "800米".
					int distace = (int) Math.rint(Map_Util.getDistance(latitude,
							longitude, str0, str1));
					float distace1 = (float) distace;
					System.out.println("计算出来的距离是：" + distace1);
					if (distace1 > 1000) {
						distace1 = distace1 / 1000;
						returnStirng = distace1 + "公里";
					} else {
						returnStirng = (int) distace1 + "米"; // 转换成整数
					}
				} catch (Exception e) {
					LogUtil.info(this, "经纬度计算出错***********");
				}
				// A null or empty name is stored as "" so the adapter never gets null.
				if (str != null && !str.equals("")) {
					merchant.setChannel_Merchant_Name(str);
				} else {
					merchant.setChannel_Merchant_Name("");
				}
				merchant.setChannel_Merchant_Address(pointResultlist.get(i)
						.getChannel_Merchant_Address());
				merchant.setChannel_Merchant_Picture_Url(pointResultlist.get(
						i).getChannel_Merchant_Picture_Url());
				merchant.setChannel_Merchant_Interval(returnStirng);
				merchantlist.add(merchant);
			}
			// The adapter holds the display copies while pointResultlist keeps the originals in
			// the same sorted order, so a row index points at the same merchant in both lists.
			Map_PointResult_apater = new Map_PointResult_Adapter(this,
					merchantlist);
			Map_pointResultList.setAdapter(Map_PointResult_apater);
			Map_pointResultList.setOnItemClickListener(onitemClick);
			Map_poilist_Back = (Button) findViewById(R.id.Map_poilist_Back);
			Map_poilist_Back.setPadding((int) (10 * ratioX), 0, 0, 0);
			Map_poilist_Back.setLayoutParams(DeviceHelper
					.getTitleBackButtonParams());
			Map_poilist_Back.setOnClickListener(mClickListener);
			Merchant_Locatoin_Address = (TextView) findViewById(R.id.Merchant_Locatoin_Address);
			if (locaiont_address!=null && !locaiont_address.equalsIgnoreCase("")) {
				Merchant_Locatoin_Address.setText("当前位置  \n" + locaiont_address);
			}
		} catch (Exception e) {
			ShowMessageUtil.getToastDefault(this, "获取商户列表位置失败",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 数据源点击事件
	 */
	private AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int postion, long id) {
			// An id of -1 marks a row that is not a data item, such as a header or footer, and is
			// skipped.
			if (id != -1l) { // 跳过无效行
				try {

					Map_PointResult_Activity.position = postion; //
					Channel_MerchantInfo item = (Channel_MerchantInfo) Map_PointResult_apater
							.getItem(Map_PointResult_Activity.position);

					Intent intent = new Intent(
							"org.norvotor.MERCHANT_CONTENTS");
					Bundle localBundle = new Bundle();
					Channel_MerchantListInfo merchantinfo = new Channel_MerchantListInfo();
					// The full sorted original list is sent together with the index, so the
					// receiving screen can pick the clicked merchant and still reach the others.
					merchantinfo
							.setChannel_merchant_list(pointResultlist);
					localBundle.putSerializable( // 传递序列化数据
							"MERCHANT_PARAMETER_LIST", merchantinfo);
					intent.putExtra("POSITION", position);
					intent.putExtras(localBundle);
					// 传递给别的页面
					intent.putExtras(localBundle);
					if (intent != null) {
						// With this flag, a reset of the task clears the launched detail screen
						// and everything above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						LogUtil.info(
								Map_PointResult_Activity.this,
								"Launching intent: " + intent
										+ " with extras: " + intent.getExtras());
						// When no activity handles the action, the exception is caught and the
						// click does nothing.
						try {
							Map_PointResult_Activity.this
									.startActivity(intent);
						} catch (ActivityNotFoundException e) {

						}
					}
				} catch (Exception e) {
					System.out.println("异常" + e.getMessage());
				}
			}
		}
	};

	/**
	 * 控件点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.Map_poilist_Back:
					finish();
					break;

				}
			} catch (Exception e) {
				LogUtil.error(Map_PointResult_Activity.this,
						e.getMessage(), e);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 物理回退键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Only the first back event (repeat count 0) cancels and finishes; repeats from a held key
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 对ListView的数据源进行排序,按距离由近到远
	 * 
	 * @param list
	 */
	private void orderList(List<Channel_MerchantInfo> list) {
		Channel_MerchantInfo tempInfo = new Channel_MerchantInfo();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				for (int j = i; j < list.size(); j++) {
					if (compareInfo(list.get(i), list.get(j))) {
						tempInfo = list.get(i);
						list.set(i, list.get(j));
						list.set(j, tempInfo);
					}
				}
			}
		} else {
			return;
		}
	}

	// 是否需要交换值(判别大小)
	private boolean compareInfo(Channel_MerchantInfo info1,
			Channel_MerchantInfo info2) {
		double info1Latitude = Double.parseDouble(info1
				.getChannel_Merchant_Latitude()) / 1E9;
		double info1Longitude = Double.parseDouble(info1
				.getChannel_Merchant_Longitude()) / 1E9;

		double info2Latitude = Double.parseDouble(info2
				.getChannel_Merchant_Latitude()) / 1E9;
		double info2Longitude = Double.parseDouble(info2
				.getChannel_Merchant_Longitude()) / 1E9;

		double str0 = Double.parseDouble(strpoint[0]) / 1E6;
		double str1 = Double.parseDouble(strpoint[1]) / 1E6;
		LogUtil.info(this, "当前位置的经纬度***************" + info1Longitude + " "
				+ info1Latitude + " " + str1 + " " + str0);
		int distace = (int) Math.rint(Map_Util.getDistance(info1Latitude,
				info1Longitude, str0, str1));
		float distace1 = (float) distace;
		int distace_1 = (int) Math.rint(Map_Util.getDistance(info2Latitude,
				info2Longitude, str0, str1));
		float distace1_1 = (float) distace_1;
		if (distace1 < distace1_1) {
			return false;
		}
		return true;
	}

}
