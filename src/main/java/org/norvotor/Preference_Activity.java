/*
 * Shows a list of promotion entries loaded from a server through RefreshUtil, which reports back
 * through refreshData, showError or showNoData. onCreate clears a pushed notification, starts the
 * TCP and UDP services, builds the list and reads the "PAGE" extra. When the list asks for more,
 * myAddListener posts message 0 to the handler. The handler requests YDA00020 by saved user name
 * when the extra is NOTIFICATION, and otherwise requests YDA00016 ten rows per page. pageIndex is
 * shared by these paths, and tapping a row opens the merchant-contents screen for that row's
 * merchant.
 */
package org.norvotor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import org.norvotor.adapter.Preference_ListAdapter;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.designComponent.AddListListener;
import org.norvotor.designComponent.MyList;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.entity.Preference_Info;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.server.service.PushMessage;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.server.service.UdpDataService;
import org.norvotor.tool.ShowMessageUtil;

public class Preference_Activity extends Activity implements ConstantUtil,RefreshData,GuoConstants,ParasConstants{
	private Button btnReturn;
	ArrayList<Preference_Info> dataList = null;
	Preference_ListAdapter myAdapter = null;
	private MyList mainListView;
	private static DeviceHelper deviceinfo;
	private double ratioX;
	private double ratioY;
	private Intent startServiceIntent;
	private Intent startHeartIntent;
	
	private TextView preference_nofavorite_tip ;
	
	//加载更多开始*******************************************************
	private ProgressBar pageRefreshView;//页面刷新显示用进度条
	/**
	 * This is the next page number to request. The handler advances it when a paged request is
	 * sent, and the error callbacks step it back only while it is above 1.
	 */
	private int pageIndex = 1;
	
	private RefreshUtil pageRefreshUtil;
	private boolean isLoading;//是否正在读取新数据
	private int lastItem;//当前listview下标最后一个子项的索引号 
	private boolean isGettingNewData = false;
	private LinearLayout addDataLayout = null;
	/**
	 * Read from the "PAGE" extra in onCreate and null when the extra is absent. The handler reads
	 * it on each request to choose between the user-name query and the paged query.
	 */
	private String returnFlag ;
	//*****************************加载更多结束
	
	//创建接收消息的Handler******************************************************
	Handler handler = new Handler() {
		 @Override
		  public void handleMessage(Message msg) {
			 switch(msg.what){
			 	case 0://请求新数据
			 		// The comparison ignores case, and the null check keeps a missing extra on the
			 		// paged path.
			 		if(returnFlag !=null && "NOTIFICATION".equalsIgnoreCase(returnFlag))//如果是推送标志，则用用户名向后台请求
			 		{
			 			HashMap<String,String> paras = new HashMap<String,String>();
			 			//获取用户名
			 			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Preference_Activity.this);
			 			// If no user name has been saved, the default string is sent in its place.
			 			String userName = sharedPreferences.getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
			 			paras.put("USERNAME", userName);
			 			// pageIndex is not touched on this path, so it stays at 1, and refreshData
			 			// clears dataList before adding the rows.
			 			pageRefreshUtil.getData(paras, "YDA00020", 1);
			 		}
			 		else //正常请求
			 		{
				 		System.out.println("请求数据开始");
				 		System.out.println("pageIndex:"+pageIndex);
				 		HashMap<String,String> paras = new HashMap<String,String>();
				 		// The post-increment sends the current value and then advances the field.
				 		// For example, the first request sends "1" and leaves pageIndex at 2.
				 		paras.put("PAGE_INDEX", new StringBuilder(pageIndex++ +"").toString());
				 		paras.put("PAGE_CAPABILITY", "10");
				 		pageRefreshUtil.getData(paras, "YDA00016", 0);
				 		System.out.println("请求数据结束");
				    }
			 		break;
			 	default:
			 		break;
			 }
			 super.handleMessage(msg);
		  }  
	};
	//*********************************************Handler***
	
	//加载更多数据的接口********************************************************
	AddListListener myAddListener = new AddListListener(){
		@Override
		public void notifyAddData() {//通过handler发消息去请求新数据
			//sendEmptyMessageDelayed第一个参数是消息的标示值，第二个参数是延时毫秒数
			handler.sendEmptyMessageDelayed(0, 0);
		}
		@Override
		public void add() {
		}
	};
	//********************************************************加载更多数据的接口
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);
		
		//取消通知栏中的推送消息
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		// The notification is cancelled by the id that a new PushMessage reports.
		nm.cancel(new PushMessage().getMessageID());  
        
		//启动TCP服务
        startServiceIntent = new Intent(this, TcpDataService.class);
        startService(startServiceIntent);
        //启动UDP服务
        startHeartIntent = new Intent(this,UdpDataService.class);
        startService(startHeartIntent);
		
		//初始化组件
		initComponent();
		
//		加载更多用********************************************************
		pageRefreshView = (ProgressBar) this.findViewById(R.id.GetDataShowProgress);
		// This is created after initComponent, and the progress bar is handed over so RefreshUtil
		// can show it during requests.
		pageRefreshUtil = new RefreshUtil(this, "SixteenthPage", this,pageRefreshView);
		try {
			returnFlag = getIntent().getStringExtra("PAGE");
		}catch (Exception e) {}
		System.out.println("***********************************************on create end");
	}
	
	private void initComponent()
	{
		btnReturn = (Button) findViewById(R.id.Preference_return_btn);
        mainListView = (MyList) findViewById(R.id.Preference_mainList);
        
        //自适应不同分辨率
        deviceinfo = new DeviceHelper(this);
		DeviceHelper.getDefaultDisplays().getHeight();
		DeviceHelper.getDefaultDisplays().getWidth();
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		RelativeLayout titleBarLayout = (RelativeLayout)findViewById(R.id.Preference_Title_Layout);
		titleBarLayout.setLayoutParams(DeviceHelper.getTitleParams());
		
		//无优惠信息时的提示
		preference_nofavorite_tip = (TextView) findViewById(R.id.preference_nofavorite_tip);
		
		btnReturn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
       
        //设置返回按钮监听事件
        btnReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Preference_Activity.this.finish();
			}
		});
        //给listview赋值
        dataList = new ArrayList<Preference_Info>();
       
        for(int i=0;i<0;i++)
        {
        	dataList.add(new Preference_Info());
        }
        
        // The adapter is built on the same dataList object that refreshData later clears and
        // fills.
        myAdapter = new Preference_ListAdapter(this, dataList);
        // The listener must be set before addMyFoot and setAdapter, because load-more requests
        // reach the handler only through it.
        mainListView.setMyListener(myAddListener);//设置自定义List的加载更多接口
        mainListView.addMyFoot();//设置List的尾，那个圈圈
        mainListView.setAdapter(myAdapter);
        
        mainListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

					Intent intent =new Intent("org.norvotor.MERCHANT_CONTENTS"); 	 
                    Bundle localBundle = new Bundle(); 
                    Channel_MerchantListInfo merchantinfo = new Channel_MerchantListInfo();
                    ArrayList<Channel_MerchantInfo> Channel_Mainchant_list = new ArrayList<Channel_MerchantInfo>(); 
                    Channel_MerchantInfo tempInfo  = new Channel_MerchantInfo();
                    // Only this row's merchant id is passed, converted to a string, as the single
                    // entry of the merchant list.
                    tempInfo.setChannel_Merchant_Id(new StringBuilder(dataList.get(position).getMerchantId()+"").toString());
                    Channel_Mainchant_list.add(tempInfo);
                    merchantinfo.setChannel_merchant_list(Channel_Mainchant_list); 
                    localBundle.putSerializable("MERCHANT_PARAMETER_LIST", merchantinfo); 	
                    intent.putExtras(localBundle);
                    startActivity(intent); 				

			}
		});
	}
	
	@Override
	protected void onStart() {
		// getData runs on every start, including each return from the merchant screen.
		mainListView.getData();
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		// The refresh utility is released before the activity's own teardown.
		pageRefreshUtil.releaseUtil();
		super.onDestroy();
	}

	@Override
	public void refreshData(ServerData serverData) {
		try {
			//显示数据测试
			StringBuffer data = new StringBuffer();
			// Rows are read with getSingleData(i+1), so the server data is indexed from 1, not 0.
			int count = serverData.getCount();
			for(int i=0;i<count;i++)
			{
				Map<String, String> temp = serverData.getSingleData(i+1);
				Set<String> keys = temp.keySet();
	    		Iterator<String> it = keys.iterator();
	    		String key;
	    		while(it.hasNext())
	    		{
	    			key = it.next();
	    			data.append(key+"--"+temp.get(key)+"\n");
	    		}
	    		data.append("************\n");
			}
			System.out.println(data);
			System.out.println("***********************************************show data");
			
			//根据返回数据，解析对象
    		//重置数据列表
    		if(pageIndex == 1)
    		{
    			// Clearing only when pageIndex is 1 keeps earlier pages when later ones are
    			// appended.
    			dataList.clear();
    		}
    		ArrayList<Preference_Info> parsedList = new ArrayList<Preference_Info>();
    		for(int i=0;i<count;i++)
    		{
    			Map<String, String> temp = serverData.getSingleData(i+1);
    			Preference_Info tempInfo = new Preference_Info();
    			tempInfo.setTitle(temp.get("PREFERENCE_TITLE"));
    			tempInfo.setContent(temp.get("PREFERENCE_CONTENT"));
    			// A MERCHANT_ID that is not an integer throws NumberFormatException; rows parsed
    			// before it are not added to dataList, and showError steps pageIndex back.
    			tempInfo.setMerchantId(Integer.parseInt(temp.get("MERCHANT_ID").trim()));
    			tempInfo.setPicLocation(temp.get("PREFERENCE_PIC_LOCATION"));
    			parsedList.add(tempInfo);
    		}
    		dataList.addAll(parsedList);
    		System.out.println("获取优惠信息个数"+dataList.size());
    		// An empty list shows the no-promotion tip, removes the footer progress bar and turns
    		// load-more off. Any non-empty result hides the tip and turns load-more back on.
    		if(dataList.size() == 0)
    		{
    			preference_nofavorite_tip.setVisibility(View.VISIBLE);
    			mainListView.removeFooterView(pageRefreshView);
    			myAddListener.setHasGetData(false);//设置关闭加载更多
    			return;
    		}
    		else
    		{
    			preference_nofavorite_tip.setVisibility(View.GONE);
    			myAddListener.setHasGetData(true);//设置打开加载更多
    		}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showError();
		}
	}
	@Override
	public void showError() {
		ShowMessageUtil.getToastDefault(this, "出现异常了！", Toast.LENGTH_SHORT).show();
		// Stepping back undoes the increment made when the request was sent. For example, a failed
		// request for page 3 leaves pageIndex at 4, which becomes 3 here, so the next load asks
		// for page 3 again. It never drops below 1.
		if(pageIndex > 1)
			pageIndex --;
	}

	@Override
	public void showNoData() {
		// The same step-back as in showError applies when the server returns no data.
		ShowMessageUtil.getToastDefault(this, "未从后台获取到数据"+"\n"+"请检查网络状况", Toast.LENGTH_SHORT).show();
		if(pageIndex > 1)
			pageIndex --;
	}
}
