/*
 * Lets the user pick a city from a list fetched from the server and hands the choice back to the
 * calling activity. onCreate builds and sizes the layout in initComponent, shows the current city
 * from the CITY_NAME extra or a default, and asks a RefreshUtil, given this activity as its
 * RefreshData receiver, for the list. refreshData copies each record's CITY_NAME_CH into the list
 * that backs the adapter and marks the current city. Whichever of the three exits is used, back
 * button, back key or a list tap, the activity returns RESULT_OK with the current cityName under
 * CITY_NAME.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

import org.norvotor.adapter.CityChooseAdapter;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.ShowMessageUtil;

/**
 * 城市選取
 * 
 */
public class City_Choose_Activity extends Activity implements ConstantUtil,
		RefreshData, GuoConstants, ParasConstants {

	private Button btnReturn = null;
	private RelativeLayout nowCityLayout = null;
	private TextView nowCityTitle = null;
	private TextView nowCityText = null;

	private RelativeLayout cityChoseTitleLayout = null;
	private RelativeLayout cityChoose_CityChoose_Underway_Layout = null;
	private TextView chooseCityTitle = null;
	private ListView mainList = null;
	private CityChooseAdapter mainListAdapter = null;

	/**
	 * The same list object is handed to CityChooseAdapter, so refreshData fills it in place and
	 * list positions match its indexes.
	 */
	private ArrayList<String> data = null;
	private static DeviceHelper deviceinfo;
	private double ratioX, ratioY;

	private RefreshUtil pageRefreshUtil;
	private ProgressBar pageRefreshView;

	/**
	 * cityName is the value returned to the caller; it starts from the intent and changes only
	 * when a row is tapped.
	 */
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_choose);

		// 页面刷新，所需底层调用
		pageRefreshView = (ProgressBar) findViewById(R.id.GetDataShowProgress);
		// The activity is passed as the RefreshData receiver together with the layout's progress
		// bar; onDestroy releases this util.
		pageRefreshUtil = new RefreshUtil(City_Choose_Activity.this,
				"FourthPage", City_Choose_Activity.this, pageRefreshView);

		initComponent();

		cityName = this.getIntent().getStringExtra("CITY_NAME");
		// A missing or blank extra, such as "  ", falls back to the default city, so later
		// comparisons never see null.
		if (cityName == null || "".equalsIgnoreCase(cityName.trim()))
			cityName = "南京";
		nowCityText.setText(cityName);

		// 刷新列表
		HashMap<String, String> paras = new HashMap<String, String>();
		// The request carries an empty parameter map; the list stays empty until refreshData fills
		// it.
		pageRefreshUtil.getData(paras, "YDA00004", 0);
	}

	/**
	 * 初始化横幅栏，结构，显示内容
	 */
	private void initComponent() {

		btnReturn = (Button) findViewById(R.id.cityChoose_return_btn);
		deviceinfo = new DeviceHelper(this);

		deviceinfo.getDefaultDisplays().getHeight();
		deviceinfo.getDefaultDisplays().getWidth();

		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();

		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.cityChoose_title_to_top);
		titleBarLayout.setLayoutParams(deviceinfo.getTitleParams());
		btnReturn.setLayoutParams(deviceinfo.getTitleBackButtonParams());

		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving with the back button still reports RESULT_OK, carrying the unchanged
				// cityName.
				Intent resultIntent = new Intent();
				resultIntent.putExtra("CITY_NAME", cityName);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});

		/**
		 * 当前城市区域
		 */
		nowCityLayout = (RelativeLayout) findViewById(R.id.cityChoose_NowCity_Layout);
		// Each header row is 80 units scaled by ratioY, e.g. 120 px when ratioY is 1.5, and is
		// placed below the previous block with a BELOW rule.
		RelativeLayout.LayoutParams nowCityParas = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (80 * ratioY));
		nowCityParas.addRule(RelativeLayout.BELOW, R.id.cityChoose_title_to_top);
		nowCityLayout.setLayoutParams(nowCityParas);

		nowCityTitle = (TextView) findViewById(R.id.cityChoose_NowCity_Title);
		nowCityTitle.setPadding((int) (30 * ratioX), 0, 0, 0);
		nowCityTitle.setTextSize((float) (18 * ratioX));

		nowCityText = (TextView) findViewById(R.id.cityChoose_NowCity_TitleText);
		nowCityText.setPadding(0, 0, (int) (30 * ratioX), 0);
		nowCityText.setTextSize((float) (18 * ratioX));

		/**
		 * 选择其它城市
		 * 
		 */
		cityChoseTitleLayout = (RelativeLayout) findViewById(R.id.cityChoose_CityChoose_Layout);
		RelativeLayout.LayoutParams chooseCityParas = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (80 * ratioY));
		chooseCityParas.addRule(RelativeLayout.BELOW,
				R.id.cityChoose_NowCity_Layout);
		cityChoseTitleLayout.setLayoutParams(chooseCityParas);

		chooseCityTitle = (TextView) findViewById(R.id.cityChoose_Choose_Title);
		chooseCityTitle.setPadding((int) (30 * ratioX), 0, 0, 0);
		chooseCityTitle.setTextSize((float) (18 * ratioX));

		/**
		 * 占位
		 */
		cityChoose_CityChoose_Underway_Layout = (RelativeLayout) findViewById(R.id.cityChoose_CityChoose_Underway_Layout);
		RelativeLayout.LayoutParams chooseCity_underway_Paras = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (80 * ratioY));
		// The spacer row sits below the city list.
		chooseCity_underway_Paras.addRule(RelativeLayout.BELOW,
				R.id.cityChoose_list);
		cityChoose_CityChoose_Underway_Layout
				.setLayoutParams(chooseCity_underway_Paras);

		/**
		 * 详细列表布局
		 */
		data = new ArrayList<String>();

		mainListAdapter = new CityChooseAdapter(this, data);

		mainList = (ListView) findViewById(R.id.cityChoose_list);
		mainList.setAdapter(mainListAdapter);

		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes the data list directly, because the adapter shows that same
				// list.
				mainListAdapter.setSelected(position);
				nowCityText.setText(data.get(position));
				cityName = data.get(position);

				Intent resultIntent = new Intent();
				resultIntent.putExtra("CITY_NAME", cityName);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The refresh helper is released before the superclass teardown.
		pageRefreshUtil.releaseUtil();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press returns the city; repeats from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("CITY_NAME", cityName);
			setResult(RESULT_OK, resultIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showError() {
		ShowMessageUtil.getToastDefault(City_Choose_Activity.this, "出现异常了！",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showNoData() {
		ShowMessageUtil.getToastDefault(City_Choose_Activity.this,
				"未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void refreshData(ServerData data) {
		// ServerData records are numbered from 1, hence getSingleData(i + 1) for loop index i.
		int count1 = data.getCount();
		StringBuffer data1 = new StringBuffer();

		Map<String, String> temp;
		for (int i = 0; i < count1; i++) {
			temp = data.getSingleData(i + 1);
			Set<String> key = temp.keySet();

			// This first pass only prints every key--value pair of every record, with an asterisk
			// line after each record, to standard output.
			for (Iterator it = key.iterator(); it.hasNext();) {
				String s = (String) it.next();
				data1.append(s + "--" + temp.get(s) + "\n");
			}
			data1.append("************\n");
		}

		System.out.println(data1);

		// The old entries are cleared so a repeated refresh does not add duplicates.
		this.data.clear();

		int cityIndex = -1;
		for (int i = 0; i < count1; i++) {
			temp = data.getSingleData(i + 1);
			this.data.add(temp.get("CITY_NAME_CH"));
			// The match ignores case; with rows 北京, 南京, 上海 and cityName 南京, cityIndex becomes 1,
			// and when several rows match the last one wins.
			if (cityName.equalsIgnoreCase(temp.get("CITY_NAME_CH")))
				cityIndex = i;
		}
		// -1 is passed on when the current city is not in the list.
		mainListAdapter.setSelected(cityIndex);
	}

}
