/*
 * Shows pushed messages in a list and reloads them from the server. onCreate fills the list with
 * one entry whose title and content are empty, cancels the notification, starts the TCP and UDP
 * data services, and posts a message that one second later asks RefreshUtil for the data with code
 * "YDA00015". When the data arrives, RefreshUtil calls back into refreshData, which rebuilds the
 * list from the ServerData rows; showError and showNoData are the toasts for the other outcomes.
 * The back key returns to Channel_Choose_Activity, and onDestroy releases the refresh helper.
 */
package org.norvotor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.norvotor.adapter.PushMessage_ListAdapter;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.server.service.PushMessage;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.server.service.UdpDataService;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;

public class PushMessage_Show_Activity extends Activity implements ConstantUtil ,RefreshData,GuoConstants, ParasConstants{
	
	private ListView mainList;//类似下拉列表控件
	//设备信息辅助类
	private static DeviceHelper deviceinfo;
	private double ratioX;//设备x轴的屏幕分辨率比例值
	private double ratioY;//设备y轴的屏幕分辨率比例值
	
	private ArrayList<Map<String, String>> datas = null;	
	
	//页面刷新辅助类
	private RefreshUtil pageRefreshUtil;
	private ProgressBar pageRefreshView;
	
	
	private Intent startServiceIntent;
	private Intent startHeartIntent;
	
	//延迟消息到达后向后台请求推送消息列表
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// onCreate posts what 0 to this handler; that code starts the list request, and any
			// other code does nothing.
			switch (msg.what)
			{
			case 0:
				LogUtil.debug(PushMessage_Show_Activity.this, "on chandle message");
				// The list request sends an empty parameter map.
				HashMap<String, String> paras = new HashMap<String, String>();
				pageRefreshUtil.getData(paras, "YDA00015", 0);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
	  super.onCreate(savedInstanceState); 
	  this.setContentView(R.layout.pushmessage_show);
	  
	 //使用辅助类实现页面刷新
	  pageRefreshView = (ProgressBar) findViewById(R.id.GetDataShowProgress);
	  //页面刷新辅助类的初始化函数需要下列参数 第一个参数为当前上下文参数、第二个参数为当前页面编码
	  //第三个参数是实现了刷新接口的上下文对象，当接收到数据返回后需要执行刷新函数The Refresh Interface object;
	  //第四个参数是页面刷新时显示的进度条;
	  pageRefreshUtil = new RefreshUtil(this, "FifteenthPage", this, pageRefreshView);
	   
	  deviceinfo = new DeviceHelper(this);
	  ratioX = DeviceHelper.getRatioX(); 
	  ratioY = DeviceHelper.getRatioY(); 
	  //通过ID找到XML文件中的组件 
	  mainList = (ListView) findViewById(R.id.pushmessage_showlist);
	  
	   // datas must exist before testData and the adapter use it; the one placeholder row gives
	   // the list a single item before the server answers.
	   datas = new ArrayList<Map<String, String>>();
	   testData();
	   PushMessage_ListAdapter myAdapter = new PushMessage_ListAdapter(this, datas);
	   mainList.setAdapter(myAdapter);
	
	 //清除通知
	 NotificationManager nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	  // Cancels the notification whose ID a newly built PushMessage reports.
	  nm.cancel(new PushMessage().getMessageID());
		 
	 //重新获取推送
	 		 startServiceIntent=new Intent(this,TcpDataService.class);
	 		 startService(startServiceIntent);
	 		 startHeartIntent=new Intent(this,UdpDataService.class);
	 		 startService(startHeartIntent);
	 		
	 		 // The request is not made here; it runs on the handler 1000 ms later.
	 		 handler.sendEmptyMessageDelayed(0, 1000);
	   
	 }
	 
	public void testData()
      {
       Map<String, String> temp = new HashMap<String, String>();    
        temp.put("TITLE","");
        temp.put("CONTENT","");
      

        datas.add(temp); 
      }
	 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret;
		// A repeat count of 0 means a held Back key acts only on its first event.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			Intent intent = new Intent();
			intent.setClass(PushMessage_Show_Activity.this,Channel_Choose_Activity.class);
			// CLEAR_TOP with NEW_TASK brings the channel screen forward and closes the activities
			// above it, and finish then closes this page.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);		
			finish();
			ret = true;			
		} 

		else 
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		//Activity销毁时释放Refresh Util.
		pageRefreshUtil.releaseUtil();		
	}

	/**
	 * 处理刷新数据的回调函数，也就是取得数据以后当前页面需要做什么动作
	 */
	@Override
	public void refreshData(ServerData serverData) {
		try
		{
		   // The same datas list is reused, so clearing it first makes the server rows replace the
		   // placeholder and any earlier result instead of being added to them.
		   datas.clear();
		   Toast.makeText(this, "show refreshData!!!", Toast.LENGTH_SHORT).show();
		   StringBuffer data=new StringBuffer();	
		   int count=serverData.getCount();		
		   // ServerData rows are read from 1, not 0: with count 3, i runs 0 to 2 and rows 1, 2 and
		   // 3 are read. This first pass only builds a text dump of every key and value, which
		   // goes to standard output.
		   for (int i=0;i<count;i++)
		   {
		    Map<String,String> temp=serverData.getSingleData(i+1);
		    Set<String> keys=temp.keySet();
		    Iterator<String> it=keys.iterator();
		   
		    while (it.hasNext())
		    {
			   String key=it.next();
			   data.append(key+"--"+temp.get(key)+"\n");
		    }	
		   data.append("************\n");	
		   }	   
		   System.out.println(data);
			
		   for (int i=0;i<count;i++)
		   {
		    Map<String, String> tempData = serverData.getSingleData(i+1);	
		    String testID = tempData.get("MESSAGE_ID");
		    String testTitle = tempData.get("TITLE");
		    String testContent = tempData.get("CONTENT");
		    String testCardNo = tempData.get("MERCHANT_ID");
		     
		    // Each whole row map goes into the list, so the adapter sees every key the server
		    // returned.
		    datas.add(tempData); 
		   }
		   // A new adapter is bound on each refresh to show the rebuilt list.
		   PushMessage_ListAdapter myAdapter = new PushMessage_ListAdapter(this, datas);
		   mainList.setAdapter(myAdapter);
		    
		}
		
		catch(Exception e)
		{
			// Any exception while reading the rows ends with the general error toast, and the list
			// stays as far as it was rebuilt.
			e.printStackTrace();
			showError();
		} 
		
		
	}

	/**
	 * 显示服务器异常信息Show Server Exception
	 */
	@Override
	public void showError() {
		ShowMessageUtil.getToastDefault(this, "出现异常了！", Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * 显示没有数据信息Show don not have data.
	 */
	@Override
	public void showNoData() {
		ShowMessageUtil.getToastDefault(this, "未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT)
				.show();
	}
}
