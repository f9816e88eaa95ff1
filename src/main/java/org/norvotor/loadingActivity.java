/*
 * Acts as a startup screen that prepares storage, restarts three background services and then
 * moves on to the channel screen. onCreate applies StrictMode, resolves a host name into the
 * static InternetServerIP and starts each service, stopping any running instance first. onStart
 * queues a delayed message, and the handler then either opens Channel_Choose_Activity or shows a
 * no-storage toast, finishing this activity either way. Releasing the back key removes that
 * pending message, so the next screen is not opened.
 */
package org.norvotor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.norvotor.constants.AppInfoHelper;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.service.ODTcpDataService;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.server.service.UdpTcpDataService;
import org.norvotor.tool.DBSQLManager;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;

public class loadingActivity extends Activity implements GuoConstants ,ConstantUtil{

	private DBSQLManager dbManager;
	/**
	 * Hold the intents used to start the services in onCreate.
	 */
	private Intent startServiceIntent,startHeartIntent;
	private Intent startServiceIntent_inhouse;
	private AppInfoHelper appinfo;
	/**
	 * Empty until onCreate resolves the host, and stays empty when resolution fails.
	 */
	public static String InternetServerIP="";
	/**
	 * Starts true and is overwritten in onStart before the delayed message can run.
	 */
	private boolean isSDExist=true;
	private String VersionName;
	
	private Handler handler3;
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Runs 2000 ms after onStart unless back was released first. The activity finishes in
			// both branches, so storage failure ends the screen after the toast.
			case 2:
				if(isSDExist){
					System.out.println("case 2!!!!!!!!!!!!!!!!1");
					Intent intent=new Intent(loadingActivity.this, Channel_Choose_Activity.class);
					startActivity(intent);
				}else{
					ShowMessageUtil.getShowToast(loadingActivity.this, getString(R.string.system_nosdcard_error)).show();
				}
				
				loadingActivity.this.finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	/**
	 * Returns the first address that the name resolves to, as text, or an empty string when the
	 * host is unknown. The lookup blocks the calling thread.
	 */
	public static String GetInetAddress(String host){
		String IPAddress="";
		try{
			InetAddress ReturnStr=InetAddress.getByName(host);
			IPAddress=ReturnStr.getHostAddress();
			
		}catch(UnknownHostException e){
			e.printStackTrace();
		}
		
		return IPAddress;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("onCreate 2!!!!!!!!!!!!!!!!1");
		
		 // Must come before setContentView, since the platform rejects window features requested
		 // after content is set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		
		
		
		 // The thread policy only logs, so the blocking host lookup and the disk checks later in
		 // onCreate run and are just reported. The VM policy kills the process when a SQLite
		 // object is leaked.
		 StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		 .detectDiskReads()
         .detectDiskWrites()
         .detectNetwork()   // or .detectAll() for all detectable problems
        .penaltyLog()
         .build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects()
         .penaltyLog()
        .penaltyDeath()
         .build());
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logining_layout);

		
		
	/****** 获取本地版本号 ***/
		appinfo=new AppInfoHelper(this);
		VersionName=appinfo.getVersionName();
		
		
		// Checks storage off the main thread after a 100 ms pause. The result is discarded, and
		// the call is made only for its side effect of creating the database directory.
		new Thread(){

			@Override
			public void run() {	
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getisExistSDCardPath();
			}
			
		}.start();
		
		
		String initialize_message=getString(R.string.initialize_message);
		Message localMessage = Message.obtain(handler, 0, initialize_message
				.toString());
		handler.sendMessage(localMessage);
		
	
	
		
		
		/***** 开启服务自动 ******/
		

		boolean isStartSocketFlag = isServiceRunning(this,
				TcpDataService.class.getName());
		// Both branches end with a fresh startService. When the service is already running it is
		// stopped first, so the new start reaches a new instance. InternetServerIP is set before
		// TcpDataService starts.
		if (!isStartSocketFlag) {
			 InternetServerIP=GetInetAddress("www.app-server.example");
			startServiceIntent = new Intent(this, TcpDataService.class);
			this.startService(startServiceIntent);
			Log.i("TcpDataService", "监控TcpDataService停止状态中-- 强制启动 ");

		} else {
			 InternetServerIP=GetInetAddress("www.app-server.example");
			Log.i("TcpDataService", "监控TcpDataService正在运行中");
			StopRunningService(this, TcpDataService.class.getName());
			startServiceIntent = new Intent(this, TcpDataService.class);
			this.startService(startServiceIntent);
		}
		
		
		
		boolean isStartHeartFlag = isServiceRunning(this,
				UdpTcpDataService.class.getName());
		if (!isStartHeartFlag) {
			startHeartIntent = new Intent(this, UdpTcpDataService.class);
			this.startService(startHeartIntent);
			Log.i("UdpTcpDataService", "监控UdpTcpDataService停止状态中-- 强制启动 ");
		} else {
			StopRunningService(this, UdpTcpDataService.class.getName());
			startHeartIntent = new Intent(this, UdpTcpDataService.class);
			this.startService(startHeartIntent);
			Log.i("UdpTcpDataService", "监控UdpTcpDataService正在运行中");
		}
		
		
		
		boolean isStartInhouseFlag = isServiceRunning(this,
				ODTcpDataService.class.getName());
		// Unlike the other two services, the not-running branch here logs nothing.
		if (!isStartInhouseFlag) {
			startServiceIntent_inhouse = new Intent(this, ODTcpDataService.class);
			this.startService(startServiceIntent_inhouse);
			
			
		} else {
			StopRunningService(this, ODTcpDataService.class.getName());
			startServiceIntent_inhouse = new Intent(this, ODTcpDataService.class);
			this.startService(startServiceIntent_inhouse);
			Log.i("ODTcpDataService", "监控ODTcpDataService正在运行中");
		}
		System.out.println("网络状态："+SystemUtil.isNetworkAvailable(this));
	}
	
	
	@Override
	public void onResume() {
		System.out.println("onResume!!!!!!!!!!!!!!!!1");
		
		
		super.onResume();
		
	}
	@Override
	protected void onStart() {
		System.out.println("start!!!!!!!!!!!!!!!!1");
		// Removing message 2 before queuing it keeps repeated onStart calls from opening the
		// channel screen more than once.
		handler.removeMessages(2);
		handler.sendEmptyMessageDelayed(2, 2000);
		// Runs on the main thread right after the message is queued, so isSDExist is set well
		// before the 2000 ms delay ends.
		isSDExist = getisExistSDCardPath() != null;
		super.onStart();
	}
	
	/**
	 * Returns CHANNEL_PATH_EXTERNAL plus "/" only when storage is mounted and its root exists, and
	 * otherwise returns null. It creates DB_PATH_EXTERNAL as a side effect. Exceptions are
	 * printed. onStart keeps whether it found storage in isSDExist.
	 */
	public File getisExistSDCardPath(){
		File filepath = null;
		File sdDir = null;
		String databaseFilename=null;
		try {
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		// sdDir stays null when storage is not mounted, so this one test covers both an unmounted
		// and a missing root.
		if (sdDir == null || !sdDir.exists()) {
			filepath = null;
		} else {
			databaseFilename = CHANNEL_PATH_EXTERNAL+ "/";
			LogUtil.info(this,
					"初始化文件检查路径" + databaseFilename + "获取跟目录" + sdDir.toString());
			File dir = new File(DB_PATH_EXTERNAL);
			if (!dir.exists())// 判断文件是否存在
			{
				dir.mkdirs();// 创建文件夹
			}
			// Only the storage root is checked. The returned File is neither created nor checked
			// for existence.
			filepath = new File(databaseFilename);
		}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return filepath;
		
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	
	/**
	 * Inspects at most 30 running services and matches on the exact class name. An empty list
	 * returns false.
	 */
	public static boolean isServiceRunning(Context mContext, String className)
	{
	boolean isRunning = false;
	ActivityManager activityManager = (ActivityManager)
	mContext.getSystemService(Context.ACTIVITY_SERVICE);
	List<ActivityManager.RunningServiceInfo> serviceList
	= activityManager.getRunningServices(30);
	if (!(serviceList.size()>0))
	{
	return false;
	}
	for (int i = 0; i < serviceList.size(); i++)
	{
		if (serviceList.get(i).service.getClassName().equals(className)==true)
		{
			isRunning = true;
			break;
		}
	}
	return isRunning;
	}

/**
 * Stops the first running service whose class name matches, using its reported component. A
 * SecurityException is printed and not rethrown, so the caller's following startService still
 * runs.
 */
public void StopRunningService(Context mContext, String className)
	{
	ActivityManager activityManager = (ActivityManager)
	mContext.getSystemService(Context.ACTIVITY_SERVICE);
	List<ActivityManager.RunningServiceInfo> serviceList
	= activityManager.getRunningServices(30);
	if (!(serviceList.size()>0))
	{
	return;
	}
	for (int i = 0; i < serviceList.size(); i++)
	{
	if (serviceList.get(i).service.getClassName().equals(className)==true)
	{
		ComponentName serviceCMP = serviceList.get(i).service;
		try
		{
		Intent intent = new Intent();
		intent.setComponent(serviceCMP);
		stopService(intent);
		}
		catch (java.lang.SecurityException e)
		{
			System.out.println("--------------------- error -------------");
			e.printStackTrace();
		}
		break;
	}
	}
	
	
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Dropping the pending message stops the switch to the channel screen. The super call then
		// applies the default back handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			handler.removeMessages(2);
		}
		
		return super.onKeyUp(keyCode, event);
		
	}
	
}
