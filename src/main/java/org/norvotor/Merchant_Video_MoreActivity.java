/*
 * Shows one merchant's videos as a list fetched from the server. onCreate reads MERCHANT_ID from
 * the launching intent and scales the title bar and back button from DeviceHelper ratios. It then
 * binds the adapter to dataList and asks RefreshUtil for data. RefreshUtil was given this activity
 * as its RefreshData, and that interface's methods are refreshData, showError and showNoData.
 * refreshData rebuilds dataList from the returned rows and notifies the adapter. Tapping a row
 * hands that video's password, URL and preference id to CheckVideoPassword.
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

import org.norvotor.adapter.Merchant_Video_MoreAdapter;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Video_Info;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.CheckVideoPassword;
import org.norvotor.tool.ShowMessageUtil;

public class Merchant_Video_MoreActivity extends Activity implements ConstantUtil, RefreshData, GuoConstants,ParasConstants {
	/**
	 * Rows shown in the list, in display order; onItemClick indexes it by the tapped position, and
	 * refreshData refills it before notifying the adapter built on it.
	 */
	ArrayList<Video_Info>dataList=new ArrayList<Video_Info>();
	private String merchantId="";
	private ListView myListView=null;
	private RefreshUtil pageRefreshUtil;
	private ProgressBar pageRefreshView;
	private TextView video_nofavorite_tip;
	private Merchant_Video_MoreAdapter Merchant_videoAdapter;
	private static DeviceHelper deviceinfo;
	private double ratioX,ratioY;
	private Button Btn_Merchant_More_Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_more_video);
		Intent temp=getIntent();
		// getStringExtra returns null when the intent carries no MERCHANT_ID; the value is sent as
		// the request parameter at the end of onCreate.
		merchantId=temp.getStringExtra("MERCHANT_ID");
		pageRefreshView = (ProgressBar) findViewById(R.id.GetDataShowProgress);
		// This activity is passed as the RefreshData callback, which makes refreshData, showError
		// or showNoData the places where the request's outcome is handled.
		pageRefreshUtil = new RefreshUtil(this, "TwenthPage", this, pageRefreshView);
		deviceinfo = new DeviceHelper(this);
		// 取得分辨率与图片缩放比例
		int height = DeviceHelper.getDefaultDisplays().getHeight();
		int width = DeviceHelper.getDefaultDisplays().getWidth();
		this.ratioX = DeviceHelper.getRatioX();
		this.ratioY = DeviceHelper.getRatioY();
		RelativeLayout temp_layout = (RelativeLayout) findViewById(R.id.More_video_Title_Layout);
		temp_layout.setLayoutParams(DeviceHelper.getTitleParams());
		Btn_Merchant_More_Back=(Button)findViewById(R.id.Btn_Merchant_More_Back);
		// The left padding is 10 base units times ratioX, truncated by the int cast; for example,
		// ratioX 1.5 gives 15 pixels.
		Btn_Merchant_More_Back.setPadding((int) (10 * this.ratioX), 0, 0, 0);
		Btn_Merchant_More_Back.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		Merchant_videoAdapter=new Merchant_Video_MoreAdapter(this, dataList);
		Btn_Merchant_More_Back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		myListView=(ListView)findViewById(R.id.list);
		myListView.setAdapter(Merchant_videoAdapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Guards against INVALID_POSITION before the position is used as a dataList index.
				if(arg2!= AdapterView.INVALID_POSITION){
					Video_Info temp=dataList.get(arg2);
					String pass=temp.getVideo_Password(); 
					String location=temp.getVideo_Url();
					String preferenceId=temp.getVideo_PrefernceId();
					// A null password stops here with an error toast; any non-null password goes
					// to CheckVideoPassword together with the URL and preference id.
					if(pass==null){
						ShowMessageUtil.getShowToast(Merchant_Video_MoreActivity.this, getString(R.string.system_novidwo_error)).show();
					}else{
						CheckVideoPassword.checkForResult(Merchant_Video_MoreActivity.this,pass,location,preferenceId);
					}
				}
			}								
		});
		video_nofavorite_tip=(TextView)findViewById(R.id.video_nofavorite_tip);
		myListView.requestFocus();
		HashMap<String,String>paras=new HashMap<String,String>();
		paras.put("MERCHANT_ID", merchantId);
		// refreshData touches both the adapter and the tip view, so both are set up before this
		// request is made.
		pageRefreshUtil.getData(paras, "YDA00021", 0);
		
	}
  /** 
  * 这里overriding键盘事件for关闭界面
  **/ 
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
     // Only the first Back event closes the screen; repeats from a held key go to the default
     // handling.
     if (keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
       finish();
       return true;
     }

     return super.onKeyDown(keyCode, event);
  }
  
  @Override
	protected void onDestroy() {
	  // Releases the refresh helper before the activity is torn down.
	  pageRefreshUtil.releaseUtil();
		super.onDestroy();
	}
	  
  @Override
	public void refreshData(ServerData data) {
	  // Writes every row's key--value pairs to standard output, with a line of asterisks after
	  // each row.
	  StringBuffer sb=new StringBuffer();
	  int count=data.getCount();
	  for(int k=0;k<count;k++){
		  // Rows are numbered from 1, so a count of 3 reads rows 1, 2 and 3.
		  Map<String, String>temp=data.getSingleData(k+1);
		  Set<String>keySet=temp.keySet();
		  Iterator<String> it=keySet.iterator();
		  while(it.hasNext()){
			  String key=it.next();
			  sb.append(key+"--"+temp.get(key)+"\n");
		  }
		  sb.append("************"+"\n");
	  }
	  System.out.println(sb);
	  // The list is cleared only when rows arrived, so an empty response keeps the videos already
	  // shown.
	  if(count>0){
		  dataList.clear();
	  }
	  for(int s=0;s<count;s++){
		Map<String, String>temp=data.getSingleData(s+1);
		Video_Info vi=new Video_Info();
		vi.setVideo_Name(temp.get("VIDEO_NAME"));
		vi.setVideo_Password(temp.get("VIDEO_PASSWORD"));
		vi.setVideo_Pic_Url(temp.get("VIDEO_PIC_LOCATION"));
		vi.setVideo_Url(temp.get("VIDEO_LOCATION"));
		vi.setVideo_PrefernceId(temp.get("VIDEO_PREFERENCEID"));
		dataList.add(vi);
	  }
	  // The tip is made visible only when the list is still empty after this update.
	  if(dataList.size()==0){
		  video_nofavorite_tip.setVisibility(View.VISIBLE);
	  }
	  Merchant_videoAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void showError() {
		ShowMessageUtil.getToastDefault(this, "出现异常了！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showNoData() {
		ShowMessageUtil.getToastDefault(this, "未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();
	}
  @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// A result code of 2 from any activity started for a result closes this screen as well; other
	// codes only reach the default handling.
	if(resultCode==2){
		finish();
	}
	super.onActivityResult(requestCode, resultCode, data);
}
}
