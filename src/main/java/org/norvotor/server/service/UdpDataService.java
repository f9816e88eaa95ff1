/*
 * Background service that keeps a UDP conversation with a server: a sender thread sends the user's
 * credentials, device id and city every 20 seconds, and a receiver thread on the same socket turns
 * replies into notifications. A network location listener keeps the city name in the default
 * shared preferences, where the sender reads it on each pass. The two threads also share two
 * preference keys. The request-time key decides whether the sender asks for expiring coupons, and
 * the receiver resets it. The last-push-id key lets the receiver drop repeated push messages.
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
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

import org.norvotor.loadingActivity;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.tool.LogUtil;
import org.norvotor.server.tool.NotificationUtil;
import org.norvotor.server.tool.StringUtil;
import org.norvotor.tool.LocationToCity;

public class UdpDataService extends Service implements GuoConstants,ParasConstants
{
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind, so the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be assigned before workThread starts, since the thread reads systemPreference at
		// once.
		systemPreference = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			// The socket is created unbound so that address reuse can be set before it binds to
			// local port 9999; both threads later send and receive on it.
			udpClient = new DatagramSocket(null);
			udpClient.setReuseAddress(true);
			udpClient.bind(new InetSocketAddress(9999));
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		workThread.start();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Set back to true, later packets from the sender loop are prefixed "PS" instead of "HT".
		udpHeartOrPush = true;
		if (locationManager != null && locationListener != null)
			locationManager.removeUpdates(locationListener);
		LogUtil.debug(this, "UDP服务结束！");
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		LogUtil.debug(this, "UDP -- onstart()");
		// Switches outgoing packets to the "HT" prefix.
		udpHeartOrPush = false;
		// The null check keeps repeated start requests from registering a second listener.
		if (locationListener == null)
			locationManager_init();
	}
	
	void locationManager_init() {
        // Network location updates are asked for at most every 600000 ms (ten minutes) and with no
        // minimum distance.
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        locationListener_init();
        // Register the listener with the Location Manager to receive location updates
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000, 0, locationListener);
	}
	
	void locationListener_init() {
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Called when a new location is found by the network location provider.
                System.out.println("onLocationChanged");
                System.out.println("Logitude: " + location.getLongitude());
                System.out.println("Latitude" + location.getLatitude());
                
                // The city name comes from the coordinates passed as strings.
                String cityName = LocationToCity.getCityNameInChina(location.getLatitude() + "", location.getLongitude() + "");
                System.out.println("now location : " + cityName);
                // The city is stored under the key that the sender loop re-reads before each
                // packet; longitude and latitude are stored as strings beside it.
                PreferenceManager.getDefaultSharedPreferences(UdpDataService.this).edit().putString("KD_MOBIL_LOCATION_CITYNAME",cityName).commit();
                PreferenceManager.getDefaultSharedPreferences(UdpDataService.this).edit().putString("KD_MOBIL_LOCATION_LONGITUDE",location.getLongitude() + "").commit();
                PreferenceManager.getDefaultSharedPreferences(UdpDataService.this).edit().putString("KD_MOBIL_LOCATION_LATITUDE",location.getLatitude() + "").commit();
              }

            public void onStatusChanged(String provider, int status, Bundle extras) {}

            public void onProviderEnabled(String provider) {}

            public void onProviderDisabled(String provider) {}
          };
	}

	private File errorPushFile;
	private DatagramSocket udpClient;
	/**
	 * Both loops run while this is true; it is volatile because two threads read it.
	 */
	private volatile boolean udpServerSwitch = true;
	/**
	 * Chooses the packet prefix: true sends "PS", false sends "HT". Written on the main thread and
	 * read by the sender, hence volatile.
	 */
	private volatile boolean udpHeartOrPush = true;
	private SharedPreferences systemPreference;
	/**
	 * Sender loop, started once in onCreate; an exception within one pass is logged and followed
	 * by a 20-second pause, while one thrown outside the loop ends the thread.
	 */
	private Thread workThread = new Thread()
	{
		@Override
		public void run()
		{
			try
			{
				LogUtil.debug(UdpDataService.this,"UDP服务--->>开始！");
				
				errorLog("UDP服务--->>开始！");
				
				// Name and password are read once when the thread starts, with fallback values
				// used when they are not stored.
				String name = systemPreference.getString("KD_MOBIL_USER_NAME","DEFAULTXINGHE");
				
				errorLog("UDP服务--->>name:"+name);
				
				String userPassword = systemPreference.getString("KD_MOBIL_USER_PASSWORD", "888888");
				
				errorLog("UDP服务--->>userPassword:******");
				
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				
				String imeiCode = tm.getDeviceId();
				
				errorLog("UDP服务--->>imeiCode:"+imeiCode);
				
				String cityName = PreferenceManager.getDefaultSharedPreferences(UdpDataService.this).getString("KD_MOBIL_LOCATION_CITYNAME", "南京");
				
				errorLog("UDP服务--->>cityName:"+cityName);
				
				// Fields are joined with "&", e.g. "u1&pw&123&City"; this first build is only
				// logged, because each pass rebuilds it with the current city.
				String packetData = name + "&" + userPassword + "&" + imeiCode + "&" + cityName;
				
				String packetLogData = name + "&******&" + imeiCode + "&" + cityName;
				
				errorLog("UDP服务--->>packetData:"+packetLogData);
				
				// The receiver thread shares udpClient and runs until udpServerSwitch turns false.
				new Thread(new receiveThread(udpClient)).start();

				while(udpServerSwitch)
				{
					try
					{
						errorLog("UDP服务--->>进入循环");
						
						cityName = PreferenceManager.getDefaultSharedPreferences(UdpDataService.this).getString("KD_MOBIL_LOCATION_CITYNAME", "南京");
						packetData = name + "&" + userPassword + "&" + imeiCode + "&" + cityName;
						packetLogData = name + "&******&" + imeiCode + "&" + cityName;
						
						String tempData = packetData;
						
						String lastPrefTime = PreferenceManager.getDefaultSharedPreferences(UdpDataService.this).getString("KD_REQUEST_PREFERENCE_LIMIT_TIME", "");
						LogUtil.debug(UdpDataService.this, "上次请求到期的优惠信息个数的时间是" + lastPrefTime);
						
						errorLog("UDP服务--->>上次请求到期的优惠信息个数的时间是");
						
						// An empty request time is the first-run case: the time is stored and no
						// coupon flag is added this pass.
						if(lastPrefTime == null || "".equalsIgnoreCase(lastPrefTime))
						{
							//如果为空，就把时间作为上次请求时间放进去
							String strNowTime = StringUtil.getDateStringForDB();
							
							errorLog("UDP服务--->当前时间是："+strNowTime);
							
							PreferenceManager.getDefaultSharedPreferences(UdpDataService.this).edit().putString("KD_REQUEST_PREFERENCE_LIMIT_TIME", strNowTime).commit();
							LogUtil.debug(UdpDataService.this, "当前时间是：" + strNowTime);
						}
						else
						{
							//如果能够取到当前时间24小时以前的时间，然后比较。
							String strBefore24Time = StringUtil.getDateStringBefore(86400);
							
							errorLog("UDP服务--->24小时前的时间是："+strBefore24Time);
							
							// While the stored time stays older than the cutoff, every pass adds
							// the flag; the receiver stores a fresh time only when a reply reports
							// a count above zero.
							if(lastPrefTime.compareTo(strBefore24Time)<0)
							{
								//当字典排序结果是负数时，说明上次查询已经超过了24小时，那么要把24小时之内的数据也要取回。 
								tempData += "&" + "KD_PREFERENCE_FLAG";
							}
							LogUtil.debug(UdpDataService.this, "24小时前的时间是：" + strBefore24Time);
						}
						
						// Takes whatever was appended after packetData, either
						// "&KD_PREFERENCE_FLAG" or nothing, and adds it to the masked copy, so the
						// log never shows the password.
						String tempLogData = packetLogData + tempData.substring(packetData.length());
						
						LogUtil.debug(UdpDataService.this, "发送的数据是："+tempLogData);
						
						errorLog("UDP服务--->发送的数据是：" + tempLogData);
						
						// Example: with udpHeartOrPush false and the flag added, the datagram
						// reads "HTu1&pw&123&City&KD_PREFERENCE_FLAG".
						if (udpHeartOrPush)
							tempData = "PS" + tempData;
						else
							tempData = "HT" + tempData;

						byte[] content = tempData.getBytes("UTF8");

						// The host is looked up on each pass, so a change to
						// loadingActivity.InternetServerIP takes effect at the next send; the
						// destination port is 7010.
						InetAddress iadd = InetAddress.getByName(loadingActivity.InternetServerIP);
						
						errorLog("UDP服务--->发送IP："+loadingActivity.InternetServerIP);
						
						DatagramPacket udpData = new DatagramPacket(content, content.length, iadd, 7010);
						
						errorLog("UDP服务--->发送port：7010");
						
						udpClient.send(udpData);
						
						
						LogUtil.debug(UdpDataService.this, "UDP:" + System.currentTimeMillis());
						LogUtil.debug(UdpDataService.this, "接受之前");			
						
						errorLog("UDP服务--->接受之前");
						
						LogUtil.debug(UdpDataService.this, "接受之后");
						
						errorLog("UDP服务--->接受之后");
						
						errorLog("UDP服务--->>退出一次循环");
						
						Thread.currentThread();
						// One send every 20 seconds. No reply is awaited here, because replies are
						// handled by receiveThread.
						Thread.sleep(20000);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						
						errorLog("UDP服务--->>一次循环异常");
						
						// If this sleep is interrupted, the exception reaches the outer catch and
						// the sender loop ends.
						Thread.sleep(20000);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				errorLog("UDP服务异常退出");
			}
		}
	};

	/**
	 * Reads server replies of the form two-letter flag, three-digit coupon count, then payload,
	 * and raises notifications from them.
	 */
	class receiveThread implements Runnable
	{
		/**
		 * Refreshed from preferences before each comparison, so the stored value, not this field,
		 * decides about duplicates.
		 */
		private String lastPushMessageID = "";
		public receiveThread(DatagramSocket client)
		{
			this.client = client;
		}

		public void run()
		{
			try
			{
				errorLog("接收线程开始0000000001");
				errorLog("接收线程开始0000000002");
				// Datagrams longer than 1000 bytes are cut to this buffer's size.
				byte[] recvBuf = new byte[1000];

				DatagramPacket recvPacket = new DatagramPacket(recvBuf,recvBuf.length);
				errorLog("接收线程开始0000000003");
				while(udpServerSwitch)
				{
					errorLog("接收线程开始0000000003---1");
					try
					{
						// With a 15-second timeout, receive throws when nothing arrives. The inner
						// catch logs it and the loop goes round, so udpServerSwitch is re-checked
						// at least every 15 seconds.
						client.setSoTimeout(15000);
						errorLog("接收线程开始0000000004---1");
						client.receive(recvPacket);
						errorLog("接收线程开始0000000004");
						// Decoded as UTF-8 to match what the sender encodes.
						String data = new String(recvPacket.getData(), 0,recvPacket.getLength(), "UTF8");
						errorLog("接收线程开始0000000005");
						LogUtil.debug(UdpDataService.this, "手机端接收到了数据<" + data + ">");
						
						errorLog("接收线程开始0000000006");
						
						// Example: "PS003payload" gives flag "PS", count "003" and payload
						// "payload". A reply shorter than five characters throws here and that
						// reply is skipped.
						String flag = data.substring(0, 2);
						String countPreference = data.substring(2, 5);
						String resultData = data.substring(5);
						LogUtil.debug(UdpDataService.this, "信息标志：" + flag);
						LogUtil.debug(UdpDataService.this, "优惠到期个数：" + countPreference);
						LogUtil.debug(UdpDataService.this, "推动信息信息：" + resultData);
						
						System.out.println("a>>>>>");
						// A count that is not a number throws NumberFormatException, and the inner
						// catch drops the rest of that reply.
						int countPref = Integer.parseInt(countPreference);
						System.out.println("a>>>>>" + countPref);
						errorLog("优惠到期个数：" + countPref);
						// The count is handled for both flags, so an "HT" reply can also raise a
						// coupon notice.
						if(countPref>0)
						{
							LogUtil.debug(UdpDataService.this, "有到期优惠！");
							errorLog("有到期优惠！");
							String title = "星河通知";
							String content = "您有（" + countPref + "）条马上要到期的优惠劵！";
							PushMessage pm = new PushMessage();
							pm.setMessageTitle(title);
							pm.setMessageContent(content);
							pm.setTickerText(content);
							NotificationUtil.notifyPreference(pm,UdpDataService.this);
							String strNowTime = StringUtil.getDateStringForDB();
							// Storing the current time clears the condition that made the sender
							// add KD_PREFERENCE_FLAG.
							PreferenceManager.getDefaultSharedPreferences(UdpDataService.this).edit().putString("KD_REQUEST_PREFERENCE_LIMIT_TIME", strNowTime).commit();
						}
						
						// When the switch is off, push payloads are still parsed but no
						// notification is shown and their id is not recorded.
						boolean pushSwitch = PreferenceManager.getDefaultSharedPreferences(UdpDataService.this).getBoolean("PUSH_SWITCH", true);
						
						System.out.println("-------------> push -------->" + pushSwitch);
						
						errorLog("推送开关:"+pushSwitch);
						
						if ("HT".equalsIgnoreCase(flag))
						{
							LogUtil.debug(UdpDataService.this, "心跳信息");
							
							errorLog("心跳信息");
						}
						else if ("PS".equalsIgnoreCase(flag))
						{
							LogUtil.debug(UdpDataService.this, "推送信息是：" + resultData);
							
							errorLog("推送信息是："+resultData);
							
							// Payload layout: "id&label‖title&label‖content", e.g.
							// "17&t‖Hello&c‖World" gives id 17, title Hello, body World.
							String[] tempdata = resultData.split("&");
							
							for (int i = 0; i < tempdata.length; i++)
							{
								LogUtil.debug(UdpDataService.this, "数据是：" + tempdata[i]);
								
								errorLog("推送信息数据是："+tempdata[i]);
							}
							
							if (tempdata.length < 1)
							{
								errorLog("推送信息数据不足");
								continue;
							}
							else 
							{
								errorLog("推送信息数据足");
							
								String id = tempdata[0];
								
								// A blank id is ignored without a notification.
								if (id != null && !"".equalsIgnoreCase(id.trim()))
								{
									LogUtil.debug(UdpDataService.this, "推送信息ID是：" + id);
									
									errorLog("推送信息ID是："+id);
									
									lastPushMessageID = systemPreference.getString("KD_LAST_PUSHMESSAGE_ID", "");
									
									LogUtil.debug(UdpDataService.this, "上次推送信息ID是：" + lastPushMessageID);
									
									errorLog("上次推送信息ID是："+lastPushMessageID);
									
									// The comparison ignores case, and a match skips the message
									// without updating anything.
									if (id.equalsIgnoreCase(lastPushMessageID))
									{
										LogUtil.debug(UdpDataService.this, "已经接收到该信息，不用再推送！");
										
										errorLog("已经接收到该信息，不用再推送！");
										continue;
									} 
									else 
									{
										LogUtil.debug(UdpDataService.this, "推送信息是新的信息，开始推入");
										
										errorLog("推送信息是新的信息，开始推入");
										
										if (pushSwitch) 
										{										
											errorLog("推送信息是新的信息，开始启动notification");
											
											// Fewer than three "&" parts, or a part without "‖",
											// throws here; the message is then dropped by the
											// inner catch before its id is saved.
											String title = tempdata[1].split("‖")[1];
											String content = tempdata[2].split("‖")[1];
																						
											PushMessage pm = new PushMessage();
											pm.setMessageTitle(title);
											pm.setMessageContent(content);
											pm.setTickerText(content);											
											NotificationUtil.notifyPush(pm,UdpDataService.this);
																						
											// The id is saved only after the notification is
											// posted, so a message that failed earlier can be
											// shown when it arrives again.
											systemPreference.edit().putString("KD_LAST_PUSHMESSAGE_ID", id).commit();
										}
										
									}
								}
							}
						}
						LogUtil.debug(UdpDataService.this, "接收到的UDP信息是：" + resultData);
					}
					catch (Exception e)
					{
						// Receive timeouts and parse errors end up here, and the loop goes on with
						// the next datagram.
						e.printStackTrace();
						errorLog("************");
					}
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				LogUtil.debug(UdpDataService.this, "ERROR:" + e.getMessage());
			}
		}

		private DatagramSocket client;
	}
	private LocationListener locationListener = null;
    private LocationManager locationManager = null;

	/**
	 * Writes the message with a fixed prefix to standard output; both threads use it for tracing.
	 */
	public void errorLog(String message)
	{
		try {
			System.out.println("udp_______>"+message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
