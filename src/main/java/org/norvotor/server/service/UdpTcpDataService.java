/*
 * Keeps a background thread that, about every 20 seconds, opens a TCP connection to a push server,
 * sends the user name, password, device ID and city, and reads one reply. The reply can raise a
 * notification for expiring coupons and, for "PS" replies, a notification for a new push message.
 * A network location listener writes the current city and coordinates into the default
 * SharedPreferences, and each pass of the thread reads the city back from there. onStart and
 * onDestroy switch the request prefix through a volatile flag that the worker thread reads.
 */
package org.norvotor.server.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import org.norvotor.loadingActivity;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.tool.LogUtil;
import org.norvotor.server.tool.NotificationUtil;
import org.norvotor.server.tool.StringUtil;
import org.norvotor.tool.LocationToCity;

public class UdpTcpDataService extends Service implements GuoConstants,ParasConstants{
	private SharedPreferences sharedPreferences;
	/**
	 * Loop condition of the worker thread; the thread keeps polling while this is true.
	 */
	private volatile boolean udpServerSwitch = true;
	private Socket sendToServerSocket;
	private OutputStream sendOs;
	private InputStream sendIs;
	/**
	 * Resolved server address, overwritten at the start of every pass before the socket is opened.
	 */
	public static String InternetServerIPIn="";
	/**
	 * Selects the request prefix: true sends "PS", false sends "HT". It starts true, onStart sets
	 * it false and onDestroy sets it back to true.
	 */
	private volatile boolean udpHeartOrPush=true;
	/**
	 * Started only once, from onCreate. Calling start a second time on the same Thread would throw
	 * IllegalThreadStateException.
	 */
	private Thread workThread = new Thread() {
		public void run() {
			try {
				String name = sharedPreferences.getString("KD_MOBIL_USER_NAME",
						"DEFAULTSAMPLE");
				errorLog("UDP服务--->>name:"+name);
				String userPassword = sharedPreferences.getString("KD_MOBIL_USER_PASSWORD",
						"888888");
				errorLog("UDP服务--->>userPassword:******");
				String imeiCode=((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				errorLog("UDP服务--->>imeiCode:"+imeiCode);
				String cityName=PreferenceManager.getDefaultSharedPreferences(UdpTcpDataService.this).getString("KD_MOBIL_LOCATION_CITYNAME", "南京");
				errorLog("UDP服务--->>cityName:"+cityName);
				// The request body is name&password&deviceId&city, so a default user becomes
				// "DEFAULTSAMPLE&888888&<id>&南京".
				String packetData = name + "&" + userPassword + "&" + imeiCode+"&"+cityName;
				// 日志中不输出密码
				String logData = name + "&******&" + imeiCode+"&"+cityName;
				errorLog("UDP服务--->>packetData:"+logData);
				while (udpServerSwitch) {
					errorLog("UDP服务--->>进入循环");

					// Each pass builds a fresh socket. The finally block closes it, so the
					// connection never lives beyond one request and reply.
					try {
						InternetServerIPIn=loadingActivity.GetInetAddress("push.server.example");
						sendToServerSocket = new Socket(
								InternetServerIPIn, 7010);
						sendToServerSocket
								.setSoTimeout(30000);
						sendIs = sendToServerSocket.getInputStream();
						sendOs = sendToServerSocket.getOutputStream();
						String tempData = "";
						// The city is read again on every pass because the location listener may
						// have stored a newer one since the last pass.
						cityName=PreferenceManager.getDefaultSharedPreferences(UdpTcpDataService.this).getString("KD_MOBIL_LOCATION_CITYNAME", "南京");
						packetData = name + "&" + userPassword + "&" + imeiCode+"&"+cityName;
						logData = name + "&******&" + imeiCode+"&"+cityName;
						// Work on a copy so that packetData stays intact as the search text used
						// to mask the password in the logs.
						tempData = packetData;
						String preferenceTime=PreferenceManager.getDefaultSharedPreferences(UdpTcpDataService.this).getString("KD_REQUEST_PREFERENCE_LIMIT_TIME", "");
						LogUtil.debug(UdpTcpDataService.this,"上次请求到期的优惠信息个数的时间是"+preferenceTime);
						errorLog("UDP服务--->>上次请求到期的优惠信息个数的时间是");
						// If a limit time is stored and it is older than 24 hours, the flag is
						// appended. If nothing is stored yet, the current time is saved and no
						// flag is sent on this pass. compareTo is lexicographic, so it orders the
						// times correctly only when both strings share one fixed-width layout.
						if(!(preferenceTime==null||"".equalsIgnoreCase(preferenceTime))){
							String PrefDB=StringUtil.getDateStringBefore(24*60*60);
							errorLog("UDP服务--->24小时前的时间是："+PrefDB);
							if(preferenceTime.compareTo(PrefDB)<0){
								tempData+="&"+"KD_PREFERENCE_FLAG";
							}
							LogUtil.debug(UdpTcpDataService.this,"24小时前的时间是："+PrefDB);
						}else{
							String strDateTxt  = StringUtil.getDateStringForDB();
							errorLog("UDP服务--->当前时间是："+strDateTxt);
							PreferenceManager.getDefaultSharedPreferences(UdpTcpDataService.this).edit().putString("KD_REQUEST_PREFERENCE_LIMIT_TIME", strDateTxt).commit();
							LogUtil.debug(UdpTcpDataService.this,"当前时间是："+strDateTxt);
						}
						LogUtil.debug(UdpTcpDataService.this,"发送的数据是："+tempData.replace(packetData, logData));
						errorLog("UDP服务--->发送的数据是："+tempData.replace(packetData, logData));
						if(udpHeartOrPush){
							tempData="PS"+tempData;
						}else{
							tempData="HT"+tempData;
						}
						byte contenta[] = tempData.getBytes("UTF8");
						sendOs.write(contenta);
						sendOs.flush();

						// Only one read of at most 1024 bytes is taken per pass. A result of -1
						// (stream closed) or 0 skips all handling.
						byte tempB[] = new byte[1024];
						int readLength = sendIs.read(tempB);
						if (readLength > 0) {
							tempB = Arrays.copyOf(tempB, readLength);
							// Decoded with the platform default charset, while the request was
							// encoded as UTF-8.
							String data = new String(tempB);
							errorLog("从服务器端获取到的数据："+data);
							//开始处理心跳信息
							errorLog("开始处理心跳信息");
							// Reply layout is a two-character flag, a three-digit count, then the
							// push data. For example, "PS002" + "42&t‖Hi&c‖Body" gives flag "PS",
							// count 2 and pushInfo "42&t‖Hi&c‖Body". A reply shorter than five
							// characters throws here and is handled by the per-pass catch.
							String flag = data.substring(0, 2);
							String preInfoNum = data.substring(2, 5);
							String pushInfo = data.substring(5);
							LogUtil.debug(UdpTcpDataService.this,"信息标志："+flag);
							LogUtil.debug(UdpTcpDataService.this,"优惠到期个数："+preInfoNum);
							LogUtil.debug(UdpTcpDataService.this,"推动信息信息："+pushInfo);
							System.out.println("a>>>>>");
							int preferenceNum=Integer.parseInt(preInfoNum);
							System.out.println("a>>>>>"+preferenceNum);
							errorLog("优惠到期个数："+preferenceNum);
							// After the expiring-coupon notification, the limit time is reset to
							// now, so the flag is not sent again for the next 24 hours.
							if(preferenceNum>0){
								LogUtil.debug(UdpTcpDataService.this,"有到期优惠！");
								errorLog("有到期优惠！");
								String messageTitle="示例通知";
								String messageContent="您有（"+preferenceNum+"）条马上要到期的优惠劵！";
								PushMessage message=new PushMessage();
								message.setMessageTitle(messageTitle);
								message.setMessageContent(messageContent);
								message.setTickerText(messageContent);
								NotificationUtil.notifyPreference(message,UdpTcpDataService.this);
								String strDateTxt  = StringUtil.getDateStringForDB();
								PreferenceManager.getDefaultSharedPreferences(UdpTcpDataService.this).edit().putString("KD_REQUEST_PREFERENCE_LIMIT_TIME", strDateTxt).commit();
							}
							boolean  isPush = PreferenceManager.getDefaultSharedPreferences(UdpTcpDataService.this).getBoolean("PUSH_SWITCH", true);
							System.out.println("-------------> push -------->"+isPush);
							errorLog("推送开关:"+isPush);
							if("HT".equalsIgnoreCase(flag)){//心跳信息
								LogUtil.debug(UdpTcpDataService.this,"心跳信息");
								errorLog("心跳信息");
							}else if("PS".equalsIgnoreCase(flag)){//推送信息
								LogUtil.debug(UdpTcpDataService.this,"推送信息是："+pushInfo);
								errorLog("推送信息是："+pushInfo);
								// split("&") on an empty pushInfo gives [""], which has length 1
								// and an empty id, so the branch below is skipped. The length is 0
								// only when pushInfo consists of & characters alone.
								String[] tempdata=pushInfo.split("&");
								for(int i=0;i<tempdata.length;i++){
									LogUtil.debug(UdpTcpDataService.this,"数据是："+tempdata[i]);
									errorLog("推送信息数据是："+tempdata[i]);
								}
								if(tempdata.length<1){
									errorLog("推送信息数据不足");
								}else{
									String id=tempdata[0];
									errorLog("推送信息数据足");
									if(!(id==null||"".equalsIgnoreCase(id.trim()))){
										LogUtil.debug(UdpTcpDataService.this,"推送信息ID是："+id);
										errorLog("推送信息ID是："+id);
										String lastPushMessageID=sharedPreferences.getString("KD_LAST_PUSHMESSAGE_ID", "");
										LogUtil.debug(UdpTcpDataService.this,"上次推送信息ID是："+lastPushMessageID);
										errorLog("上次推送信息ID是："+lastPushMessageID);
										// A message is dropped when its ID matches the last one
										// shown, compared without regard to case.
										if(id.equalsIgnoreCase(lastPushMessageID)){
											LogUtil.debug(UdpTcpDataService.this,"已经接收到该信息，不用再推送！");
											errorLog("已经接收到该信息，不用再推送！");
										}else{
											LogUtil.debug(UdpTcpDataService.this,"推送信息是新的信息，开始推入");
											errorLog("推送信息是新的信息，开始推入");
											// When the push switch is off, the ID is not stored,
											// so the same message is considered again on later
											// passes.
											if(isPush){
												errorLog("推送信息是新的信息，开始启动notification");
												// Fields 1 and 2 each hold a label and a value
												// separated by ‖, and only the value is used. For
												// example, "t‖Hi" gives the title "Hi". A missing
												// field throws and falls to the per-pass catch.
												String messageTitle=tempdata[1].split("‖")[1];
												String messageContent=tempdata[2].split("‖")[1];
												PushMessage message=new PushMessage();
												message.setMessageTitle(messageTitle);
												message.setMessageContent(messageContent);
												message.setTickerText(messageContent);
												NotificationUtil.notifyPush(message,UdpTcpDataService.this);
												sharedPreferences.edit().putString("KD_LAST_PUSHMESSAGE_ID", id).commit();
											}
										}
									}
								}
							}
							LogUtil.debug(UdpTcpDataService.this,"接收到的UDP信息是："+pushInfo);
						}
						errorLog("UDP服务--->>退出一次循环");
						// Sleep between successful passes. The failure path below sleeps the same
						// 20 s before it closes the socket.
						Thread.currentThread().sleep(20000L);
					} catch (Exception e) {
						e.printStackTrace();
						errorLog("UDP服务--->>一次循环异常");
						// 等待一段时间后关闭连接，再重新进入循环
						try {
							Thread.currentThread().sleep(
									20000L);
							if (sendOs != null)
								sendOs.close();
							if (sendIs != null)
								sendIs.close();
							if (sendToServerSocket != null)
								sendToServerSocket.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}finally{
						try {
							if (sendOs != null)
								sendOs.close();
							if (sendIs != null)
								sendIs.close();
							if (sendToServerSocket != null)
								sendToServerSocket.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				errorLog("UDP服务异常退出");
			}

		}
	};
	
	private LocationListener locationListener=null;
	private LocationManager locationManager = null;
	/**
	 * Requests network-provider fixes at most every 600000 ms (10 minutes), with no minimum
	 * distance.
	 */
	void locationManager_init() {
		// 获取 LocationManager 服务

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// 实时更新
		locationListener_init();

		// 绑定监听器，有两个可选的参数，第一个是minTime，也就是状态的更新周期，单位是毫秒，第二个是更新的最小距离。
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 600000, 0, locationListener);
	}
	void locationListener_init() {
		locationListener = new LocationListener() {
			// Each fix stores the city, the longitude and the latitude as strings, with three
			// separate commits. The worker thread picks up the new city on its next pass.
			public void onLocationChanged(Location location) {
				// 改变定位信息的处理方法
				System.out.println("onLocationChanged");
				System.out.println("Logitude: " + location.getLongitude());
				System.out.println("Latitude" + location.getLatitude());
				String cityName=LocationToCity.getCityNameInChina(location.getLatitude()+"", location.getLongitude()+"");
				System.out.println("now location : "+cityName);
				PreferenceManager.getDefaultSharedPreferences(UdpTcpDataService.this).edit().putString("KD_MOBIL_LOCATION_CITYNAME", cityName).commit();
				PreferenceManager.getDefaultSharedPreferences(UdpTcpDataService.this).edit().putString("KD_MOBIL_LOCATION_LONGITUDE", location.getLongitude()+"").commit();
				PreferenceManager.getDefaultSharedPreferences(UdpTcpDataService.this).edit().putString("KD_MOBIL_LOCATION_LATITUDE", location.getLatitude()+"").commit();
			}

			public void onProviderDisabled(String provider) {
				// Provider被disable时触发此函数，比如GPS被关闭
			}

			public void onProviderEnabled(String provider) {
				// Provider被enable时触发此函数，比如GPS被打开
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				// Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
			}
		};
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());

		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		workThread.start();
		try {
			Environment.getExternalStorageDirectory()
					.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		udpHeartOrPush=true;
		if (locationManager != null && locationListener != null)
			locationManager.removeUpdates(locationListener);
		LogUtil.debug(UdpTcpDataService.this,"UDP服务结束！");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.debug(UdpTcpDataService.this,"UDP -- onstart()");
		udpHeartOrPush=false;
		if (locationManager != null && locationListener != null)
			locationManager.removeUpdates(locationListener);
		locationManager_init();
	}
	/**
	 * Writes to standard output with a fixed prefix, not to the Android log.
	 */
	public void errorLog(String message){
		try {
			System.out.println("udp_______>"+message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
