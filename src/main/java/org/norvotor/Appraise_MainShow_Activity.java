/*
 * Shows a paged list of reviews for the merchant whose id arrives as the MERCHANT_ID string extra.
 * onCreate wires a MyList to myAddListener, whose notifyAddData sends a request for page pageIndex
 * through RefreshUtil. Results come back to refreshData, which turns rows into AppraiseDataInfo
 * entries in listData, the list the adapter draws. Each successful reply advances pageIndex so
 * that the next request fetches the following page. Returning from the add-review screen resets to
 * page 1 and reloads, which replaces the list instead of appending to it.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.norvotor.adapter.AppraiseShow_ListAdapter;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.designComponent.AddListListener;
import org.norvotor.designComponent.MyList;
import org.norvotor.entity.AppraiseDataInfo;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.CheckUserLogin;

/**
 * 评论主界面
 *
 */
public class Appraise_MainShow_Activity extends Activity implements ConstantUtil,RefreshData,GuoConstants,ParasConstants {
	/**
	 * Page size, sent as PAGE_CAPABILITY.
	 */
	private static final int GET_DATA_NUM = 10;//每次获取评论的条数
	/**
	 * 1-based page number sent as PAGE_INDEX. It only advances after a non-empty result, so a
	 * failed load asks for the same page again.
	 */
	private int pageIndex = 1;//分页标记
	
	
	private DeviceHelper deviceinfo;
	private static Channel_MerchantInfo merchantinfo;
	
	private double ratioY, ratioX;//屏幕比例
	private int screenWidth;
	
	private Button backButton;//返回按钮
	private Button addAppraiseButton;//新增评论按钮
	private TextView appraise_nofavorite_tip;
	private ProgressBar pageRefreshView;
	
	private RefreshUtil pageRefreshUtil;
	private MyList showList;//获取所有评论
	private AppraiseShow_ListAdapter listAdapter;
	private ArrayList<AppraiseDataInfo> listData;
	
	/**
	 * Sends "YDA00011" with the merchant id, page size and page number as string parameters; the
	 * reply arrives later in refreshData, not as a return value.
	 */
	private AddListListener myAddListener = new AddListListener(){
		@Override
		public void notifyAddData() {
			//获取数据
    		HashMap<String, String> paras = new HashMap<String, String>();
    		paras.put("MERCHANT_ID", passMerchantId +"");
    		paras.put("PAGE_CAPABILITY", GET_DATA_NUM + "");
    		paras.put("PAGE_INDEX", pageIndex + "");
    		pageRefreshUtil.getData(paras, "YDA00011",0); 
		}
		@Override
		public void add() {
		}
	};
	/**
	 * Stays 0 if the extra cannot be parsed, in which case initData finishes the activity.
	 */
	private int passMerchantId = 0;//商户id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.appraise_show);

		deviceinfo = new DeviceHelper(Appraise_MainShow_Activity.this);
		
		
		//得到屏幕大小信息  
		DeviceHelper.getDefaultDisplays().getHeight();
		screenWidth = DeviceHelper.getDefaultDisplays().getWidth();
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.appraise_show_titlebar);
		titleLayout.setLayoutParams(DeviceHelper.getTitleParams());
		
		// Must run before the adapter is built below, because it creates listData, the list the
		// adapter is given.
		initData();
		
		showList = (MyList)findViewById(R.id.appraise_show_list);
		showList.setMyListener(myAddListener);
		showList.addMyFoot();
		
		listAdapter = new AppraiseShow_ListAdapter(this,listData,screenWidth);
		showList.setAdapter(listAdapter);

		backButton = (Button) findViewById(R.id.appraise_show_backbutton);
		backButton.setPadding((int)(10*ratioX), 0, 0, 0);
		backButton.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		appraise_nofavorite_tip = (TextView)findViewById(R.id.appraise_nofavorite_tip);
		
		addAppraiseButton = (Button) findViewById(R.id.appraise_show_newbutton);
		addAppraiseButton.setLayoutParams(DeviceHelper.getTitleRightButtonParams());
		addAppraiseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-in user reaches the add screen; request code 1 brings control back
				// to onActivityResult.
				if(CheckUserLogin.checkUserLogin(Appraise_MainShow_Activity.this)){//判断用户是否已登陆
					Intent intent = new Intent();
					intent.putExtra("MERCHANT_ID", passMerchantId +"");
					intent.putExtra("PAGE_FLAG", "show");
		    		intent.setClass(Appraise_MainShow_Activity.this, Appraise_Add_Activity.class);
		    		startActivityForResult(intent, 1);
				}
			}
		});
		
		pageRefreshView = (ProgressBar)findViewById(R.id.GetDataShowProgress);
		// Registered with this activity as its RefreshData callback; it has to exist before any
		// notifyAddData call, which uses it, and is released in onDestroy.
		pageRefreshUtil = new RefreshUtil(Appraise_MainShow_Activity.this, "ElevenPage", this,pageRefreshView);
		showList.getData();
	}
	
	/**
	 * 跳转到评论界面成功后
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("---------------------> appraise main show");
		// Any result code triggers the reload; resetting pageIndex makes refreshData clear
		// listData instead of appending.
		pageIndex = 1;
		myAddListener.notifyAddData();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		pageRefreshUtil.releaseUtil();
		
		super.onDestroy();
	}

	public void initData() {//初始化数据
		
		try{
			Intent autoKey = getIntent();
			if(autoKey == null){
				finish();
			}else{
				// A missing extra hands parseInt a null and, like any non-numeric value, throws
				// NumberFormatException, which closes the screen.
				passMerchantId = Integer.parseInt(getIntent().getStringExtra("MERCHANT_ID"));
				listData = new ArrayList<AppraiseDataInfo>();
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void refreshData(ServerData serverData) {//处理从后台获取的数据
		// Builds a key--value dump of every row for console output only; it does not affect the
		// list.
		StringBuffer data = new StringBuffer();
		
		try {
			int count = serverData.getCount();
			
			for (int i = 0; i < count; i++) {
				// Rows are read 1-based, so loop index i reads row i+1.
				Map<String, String> temp = serverData.getSingleData(i + 1); 
				Set<String> set = temp.keySet();

				Iterator<String> it = set.iterator();
				while (it.hasNext()) {
					String key = it.next();
					data.append(key + "--" + temp.get(key) + "\n");
				}
				data.append("************\n");
			}

			System.out.println(data);
			
			// Page 1 replaces the list; later pages append to it.
			if(pageIndex == 1){
				listData.clear();
			}
			AppraiseDataInfo appraiseData;
			for(int i = 0;i < serverData.getCount();i++){
				Map<String, String> temp = serverData.getSingleData(i + 1);
				// TYPE 0 is a full review and TYPE 4 carries only a remark; any other type is
				// skipped. A missing or non-numeric TYPE throws and ends in showError.
				int type = Integer.parseInt(temp.get("TYPE"));
				if(type == 0){
					String name = temp.get("WRITER_NAME");
					String time = temp.get("TIME");
					// Keeps only the first eight characters, split four-two-two, so "YYYYMMDDhhmm"
					// becomes "YYYY-MM-DD"; a TIME shorter than eight characters throws.
					time = time.substring(0, 4) + "-" + time.substring(4, 6) +  "-" + time.substring(6, 8);
					int mark = Integer.parseInt(temp.get("MARK"));
					String remark = temp.get("REMARK");
					String pictureLocation = temp.get("PIC_LOCATION");
					// The default account name is shown with the guest label.
					if("DEFAULTHUAGUO".equalsIgnoreCase(name)){
						name = "游客";
					}
					appraiseData = new AppraiseDataInfo();
					appraiseData.setAppraiser_name(name);
					appraiseData.setRemark(remark);
					appraiseData.setPicturePath(pictureLocation);
					appraiseData.setAppraise_time(time);
					appraiseData.setMark(mark);
					listData.add(appraiseData);
				}else if(type == 4){
					String remark = temp.get("REMARK");
					appraiseData = new AppraiseDataInfo();
					appraiseData.setType(4);
					appraiseData.setRemark(remark);
					listData.add(appraiseData);
				}
			}
			
			// The test is on the whole list, not on this reply: an empty later page with earlier
			// rows still held counts as having data and still increments pageIndex.
			if(listData.size() == 0){//没有评论
				appraise_nofavorite_tip.setVisibility(View.VISIBLE);
				pageRefreshView.setVisibility(View.GONE);
				myAddListener.setHasGetData(false);
			}else{
				myAddListener.setHasGetData(true);
				pageIndex++;
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// Any exception, including one from a malformed row, shows the generic error toast;
			// rows added before the failure stay in listData, and pageIndex is not advanced.
			showError();
		}
	}

	@Override
	public void showError() {
		Toast.makeText(this, "出现异常了！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showNoData() {
		Toast.makeText(this, "未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();
	}

}
