/*
 * Runs a background Android service that relays in-app requests to a remote TCP server on port
 * 7017 and broadcasts the parsed replies back inside the app. The broadcast receiver puts each
 * incoming RequestData on a shared Vector queue, and the MyWorkThead loop polls that queue every
 * 300 ms. For text requests the worker writes a framed packet and hands the socket to
 * ClientThread; for picture uploads it starts getServerDataTask to read the reply while the worker
 * streams the file. Reply records become maps inside a ServerData, which is broadcast on the
 * request's own action. On failure the request is put back on the queue with a higher attempt
 * count, and the third failure broadcasts an isError intent.
 */
package org.norvotor.server.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.norvotor.OrderMenu_Choose_Activity;
import org.norvotor.loadingActivity;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.RequestData;
import org.norvotor.server.base.ServerData;
import org.norvotor.server.tool.ByteUtil;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.encapsulation.tcp.Encapsulation;

/**
 * 服务器的中转
 * 接受发来的消息-->编辑后发送给后台服务器-->获得数据分类-->活的返回数据-->转发前台服务器消息-->发送消息<br>
 * 主要功能包括：<br>
 * 1、开启tcp连接<br>
 * 2、接受广播过来的请求，并转发给服务器；<br>
 * 3、从数据端获得数据并封装，转发给广播接受者；<br>
 */
public class TcpDataService extends Service implements GuoConstants {
	/** 服务器地址 */
	public static String InternetServerIPIn = "";

	/** 等待处理的消息队列 */
	private Vector<RequestData> requestList = null;

	/** 开关标识 */
	private volatile boolean switchFlag = true;

	private Charset charset = Charset.forName("UTF-8");
	private Charset charset2 = Charset.forName("ASCII");
	/** 选择器 */
	private Selector selector = null;

	InetSocketAddress isa = new InetSocketAddress(loadingActivity.InternetServerIP, 7017);

	/** 系统保存的数据 */
	private SharedPreferences systemPreference;

	/**
	 * Returning null means the service can only be started, not bound; callers reach it only
	 * through the KD_server_request broadcast.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.info(this, "tcp服务在开启中。。。");
		// The thread policy only logs disk and network access on the calling thread, while the VM
		// policy kills the process (penaltyDeath) when a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		// Resolves the server host once at creation into the static field that the worker uses for
		// every socket; each failure path resolves it again, so later attempts use a fresh
		// address.
		TcpDataService.InternetServerIPIn = loadingActivity
				.GetInetAddress("www.orderserver.example");

		// The queue must exist before the worker starts and before the receiver is registered,
		// because both use it at once; Vector's synchronized methods let the receiver and the
		// worker threads add and remove concurrently.
		this.requestList = new Vector<RequestData>();

		this.systemPreference = PreferenceManager
				.getDefaultSharedPreferences(this);

		// 开启服务
		Thread Server_Work_Thread = new Thread(new MyWorkThead());
		Server_Work_Thread.start();

		LogUtil.debug(this, "注册广播");
		// 注册广播
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the KD_server_request action is handled; the RequestData travels as a
				// Serializable extra under KD_server_request_flag, and a missing one is logged and
				// dropped.
				if (intent.getAction().equals("KD_server_request")) {
					LogUtil.debug(TcpDataService.this, "接收到了数据的请求");
					Bundle bundle = intent.getExtras();
					RequestData rd = (RequestData) bundle
							.getSerializable("KD_server_request_flag");
					if (rd != null) {
						LogUtil.debug(TcpDataService.this, "将请求加入等待队列");
						requestList.add(rd);
					} else {
						LogUtil.debug(TcpDataService.this, "请求的数据是空！");
					}
				}

			}

		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("KD_server_request");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 the receiver is registered as not exported, so only broadcasts sent from
		// inside this app reach it; older versions use the plain two-argument registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		LogUtil.info(this, "tcp服务器创建结束");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// switchFlag is volatile, so the worker loop sees the change and exits after its current
		// pass; threads already reading replies keep running until their sockets finish.
		switchFlag = false;

		// 注销广播
		this.unregisterReceiver(receiver);
	}

	/**
	 * Set in onCreate and unregistered in onDestroy, so it is non-null for the whole time the
	 * service is alive.
	 */
	private BroadcastReceiver receiver;

	/**
	 * Sleeps the calling thread for 300 ms, then starts another MyWorkThead that polls the same
	 * shared queue for as long as switchFlag stays true.
	 */
	public void myRestart() {
		try {
			System.out.println("---------------> 重新开始 循环001");
			Thread.currentThread().sleep(300);
			System.out.println("---------------> 重新开始 循环002");
			Thread Server_Work_Thread = new Thread(new MyWorkThead());
			Server_Work_Thread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		LogUtil.info(this, "tcp服务开启");

	}

	public void returnErrorMessage() {

	}

	/**
	 * 接收后台服务器返回数据的线程
	 */
	private class ClientThread extends Thread {
		/**
		 * Connected socket handed over by the worker after it has written the request; this thread
		 * owns it from then on and closes it in finally.
		 */
		private Socket socket = null;

		private BufferedInputStream is = null;

		private BufferedOutputStream os = null;

		private int sendmessageflag = 0;

		private RequestData requestData = null;

		/**
		 * The request's flag, copied into the ServerData so receivers can tell which request a
		 * reply belongs to.
		 */
		private int flag;

		private int syn_flag = 0;

		/**
		 * If fetching the socket streams throws, the error is only printed and is/os stay null.
		 */
		public ClientThread(Socket socket, RequestData requestDatain, int flag) {
			this.flag = flag;
			this.socket = socket;
			this.requestData = requestDatain;

			try {
				is = new BufferedInputStream(socket.getInputStream());
				os = new BufferedOutputStream(socket.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Expects a reply frame of a 2-byte marker, a 2-byte type, a 4-byte length and then that
		 * many payload bytes. Each read is bounded by a 60-second timeout.
		 */
		public void run() {
			// 获得服务器的返回数据
			ServerData returnData = new ServerData();

			returnData.setFlag(this.flag);
			try {
				// When the timeout expires, a read throws SocketTimeoutException, which is an
				// InterruptedIOException and is handled by the first catch as a retry.
				socket.setSoTimeout(60000);

				byte[] temb = new byte[2];
				// A short read or end of stream leaves a zero byte in temb, so the marker matches
				// neither ST nor SP and takes the error branch below.
				is.read(temb);

				String data = new String(temb, "UTF8");

				// An OV marker ends the exchange: the socket is closed and isError is broadcast on
				// the request's action, limited to this package, and the request is not queued
				// again.
				if (data.equals("OV")) {
					close_socket(socket, is, os);
					LogUtil.debug(TcpDataService.this, "获得数据线程：异常出现！！");
					LogUtil.debug(TcpDataService.this, "获得数据线程：广播名称是："
							+ requestData.getActionName());
					Intent errorIntent = new Intent();
					errorIntent.putExtra("isError", true);
					errorIntent.setAction(requestData.getActionName());
					errorIntent.setPackage(getPackageName());
					TcpDataService.this.sendBroadcast(errorIntent);

					return;

				} else if (data.equals("ST") || data.equals("SP")) {

				} else {
					// Any marker other than ST or SP is treated the same way as OV: an error
					// broadcast and no retry.
					close_socket(socket, is, os);
					LogUtil.debug(TcpDataService.this, "获得数据线程：异常出现！！");
					LogUtil.debug(TcpDataService.this, "获得数据线程：广播名称是："
							+ requestData.getActionName());
					Intent errorIntent = new Intent();
					errorIntent.putExtra("isError", true);
					errorIntent.setAction(requestData.getActionName());
					errorIntent.setPackage(getPackageName());
					TcpDataService.this.sendBroadcast(errorIntent);
					return;

				}

				byte[] tempb0 = new byte[2];

				socket.setSoTimeout(60000);
				// 读取类型
				int temp0 = is.read(tempb0);
				// The type must arrive as exactly two bytes in one read; otherwise an error is
				// broadcast and the request is not queued again.
				if (temp0 != 2) {
					close_socket(socket, is, os);
					LogUtil.debug(TcpDataService.this, "获得数据线程：异常出现！！");
					LogUtil.debug(TcpDataService.this, "获得数据线程：广播名称是："
							+ requestData.getActionName());
					Intent errorIntent = new Intent();
					errorIntent.putExtra("isError", true);
					errorIntent.setAction(requestData.getActionName());
					errorIntent.setPackage(getPackageName());
					TcpDataService.this.sendBroadcast(errorIntent);
					return;
				}
				String type = new String(tempb0, "UTF8");
				System.out.println("aaaaaaa005");
				LogUtil.debug(TcpDataService.this, "获得数据线程：读取数据类型>>" + type);

				// Types 01 and 02 are only logged and both go on to be parsed, as does any unknown
				// type; only 10 stops with an error broadcast and no retry.
				if ("01".equals(type)) {

					LogUtil.debug(TcpDataService.this, "获得数据线程：数据类型1111");

				} else if ("02".equals(type)) {

					LogUtil.debug(TcpDataService.this, "获得数据线程：数据类型2222");
				} else if ("10".equalsIgnoreCase(type)) {
					LogUtil.debug(TcpDataService.this, "获得数据线程：出现错误！！！");

					Intent errorIntent = new Intent();
					errorIntent.putExtra("isError", true);
					errorIntent.setAction(requestData.getActionName());
					errorIntent.setPackage(getPackageName());
					TcpDataService.this.sendBroadcast(errorIntent);
					return;

				}

				System.out.println("aaaaaaa006");
				// 获得数据的长度
				byte[] tempbuffer2 = new byte[4];

				socket.setSoTimeout(60000);
				// readFully blocks until exactly 4 bytes arrive, or throws EOFException, which the
				// generic catch turns into a retry.
				new DataInputStream(is).readFully(tempbuffer2);
				int length = ByteUtil.bytesToInteger(tempbuffer2);

				System.out.println("解析后的结果length：" + length);

				// Lengths above 10,000,000 or below zero are rejected by throwing, so they take
				// the same retry path as a broken connection.
				if (length > 10000000 || length < 0) {
					LogUtil.debug(TcpDataService.this, "获得数据线程：数据总长度超长");
					throw new Exception();
				}

				tempbuffer2 = new byte[length];

				int readTotal = 0, readCount = 0;

				socket.setSoTimeout(60000);

				System.out.println("解析后的结果readTotal：" + readTotal);

				// 每次最多读取500字节，直到读满数据长度
				while (readTotal < length) {
					int nextnumber = 500;
					if (length - readTotal < 500) {
						nextnumber = length - readTotal;
					}

					readCount = is.read(tempbuffer2, readTotal, nextnumber);
					System.out.println("解析后的结果readCount：" + readCount);
					readTotal += readCount;
				}

				// 解码后的所有数据
				String newdata = Encapsulation.antiEncapsulation(tempbuffer2);
				LogUtil.debug(TcpDataService.this, "获得数据线程：从后台服务器获得数据new："
						+ newdata);

				int nullNumber = 0;

				// 按分隔符拆分出每组数据
				String[] maps = newdata.split("╬");
				System.out.println("aaaaaaa009");

				LogUtil.debug(TcpDataService.this, "全部数据的循环个数是：" + maps.length);
				// The loop counts from 1 only for the log output; the record itself is taken at
				// index i-1.
				for (int i = 1; i <= maps.length; i++) {
					String mapString = maps[i - 1];

					LogUtil.debug(TcpDataService.this, "循环个数：" + i + ">>"
							+ mapString);

					if (mapString == null
							|| "".equalsIgnoreCase(mapString.trim())) {
						continue;
					}

					LogUtil.debug(TcpDataService.this, "获得数据线程：参数集合"
							+ nullNumber + "-->" + mapString);
					// 数据的集合
					HashMap<String, String> dataMap = new HashMap<String, String>();

					// 以“&”位分割符
					StringTokenizer st = new StringTokenizer(mapString, "&");
					while (st.hasMoreTokens()) {
						// 参数
						String td = st.nextToken();

						LogUtil.debug(TcpDataService.this, "参数：" + td);
						if (td == null
								|| "".equalsIgnoreCase(td.trim())) {
							continue;
						}
						// 获得分割位
						int flagNumber = td.indexOf("‖");

						// A token without ‖ is skipped. Only the first ‖ separates key from value,
						// so the value may contain further ‖ characters, and both sides are
						// trimmed. A repeated key in one record keeps its last value, because
						// HashMap.put overwrites.
						if (flagNumber < 0) {
							LogUtil.debug(TcpDataService.this, "没有参数分割符！");
							continue;
						}
						String tempString1 = td.substring(0, td.indexOf("‖"))
								.trim();
						String tempString2 = td.substring(td.indexOf("‖") + 1)
								.trim();

						LogUtil.debug(TcpDataService.this, "获得数据线程：参数（"
								+ tempString1 + "）的值是：<" + tempString2 + ">");

						dataMap.put(tempString1, tempString2);
					}
					// 封装
					returnData.addData(dataMap);
				}

				// 接受数据结束
				String actionName = requestData.getActionName();

				// The success broadcast carries the ServerData under KD_SERVER_RESPONSE_DATA_FLAG
				// with no isError extra, and setPackage keeps it inside this app.
				Intent sendIntent = new Intent();
				sendIntent.setAction(actionName);

				Bundle tempBundle = new Bundle();
				tempBundle.putSerializable("KD_SERVER_RESPONSE_DATA_FLAG",
						returnData);
				sendIntent.putExtras(tempBundle);

				sendIntent.setPackage(getPackageName());
				TcpDataService.this.sendBroadcast(sendIntent);

			} catch (InterruptedIOException ex) {
				Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 5 1");
				ex.printStackTrace();

				// A timeout raises the attempt count, waits 300 ms and queues the request again.
				// When the count reaches 3, for example when it goes from 2 to 3, isError is
				// broadcast here, and the worker then drops the queued copy because its count is 3
				// or more.
				int stime = requestData.getstime();
				requestData.setstime(stime + 1);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				requestList.add(requestData);

				if (stime + 1 == 3) {
					LogUtil.debug(TcpDataService.this, "获得数据线程：异常出现！！");
					LogUtil.debug(TcpDataService.this, "获得数据线程：广播名称是："
							+ requestData.getActionName());
					Intent errorIntent = new Intent();
					errorIntent.putExtra("isError", true);
					errorIntent.setAction(requestData.getActionName());
					errorIntent.setPackage(getPackageName());
					TcpDataService.this.sendBroadcast(errorIntent);
				}

				close_socket(socket, is, os);

				// Sets the StrictMode policies again and resolves the host again, so the retried
				// request connects to a freshly resolved address.
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork()
						.penaltyLog().build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects().penaltyLog()
						.penaltyDeath().build());
				TcpDataService.InternetServerIPIn = loadingActivity
						.GetInetAddress("www.orderserver.example");
			}

			catch (Exception ex) {
				// Every other failure, such as EOF, the length check or a parse error, follows the
				// same counting, requeue and third-failure broadcast as a timeout.
				Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 6 1");
				ex.printStackTrace();

				int stime = requestData.getstime();
				requestData.setstime(stime + 1);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				requestList.add(requestData);

				if (stime + 1 == 3) {
					LogUtil.debug(TcpDataService.this, "获得数据线程：异常出现！！");
					LogUtil.debug(TcpDataService.this, "获得数据线程：广播名称是："
							+ requestData.getActionName());

					Intent errorIntent = new Intent();
					errorIntent.putExtra("isError", true);
					errorIntent.setAction(requestData.getActionName());
					errorIntent.setPackage(getPackageName());
					TcpDataService.this.sendBroadcast(errorIntent);
				}

				close_socket(socket, is, os);

				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork()
						.penaltyLog().build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects().penaltyLog()
						.penaltyDeath().build());
				TcpDataService.InternetServerIPIn = loadingActivity
						.GetInetAddress("www.orderserver.example");
			}

			finally {
				// 关闭
				close_socket(socket, is, os);
			}

		}
	}

	/**
	 * Closes the input stream, then the output stream, then the socket, skipping any that are
	 * null. An exception is printed and skips the closes that remain. Closing a socket stream also
	 * closes the socket itself.
	 */
	private void close_socket(Socket s, BufferedInputStream is,
			BufferedOutputStream os) {

		try {
			if (is != null) {
				System.out.println("is isnot null");
				is.close();
			}

			if (os != null) {
				System.out.println("os isnot null");
				os.close();
			}

			if (s != null) {
				System.out.println("s isnot null");
				s.close();
			}
			System.out.println("获得数据线程：释放结束");

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Reads the server's replies on an upload socket that the worker thread writes to at the same
	 * time. It loops over 2-byte markers: ST reads one typed, length-prefixed record and
	 * broadcasts it, OV is echoed back and ends the exchange, and anything else ends it silently.
	 * Unlike ClientThread, a failure here broadcasts an error but never queues the request again.
	 */
	class getServerDataTask implements Runnable {

		private Socket socket = null;

		private BufferedInputStream is = null;

		private BufferedOutputStream os = null;

		private RequestData requestData = null;

		private int flag;

		/**
		 * Receives the streams the worker already opened, so this thread only reads while the
		 * worker writes the file through the same os.
		 */
		public getServerDataTask(Socket socket, BufferedInputStream is,
				BufferedOutputStream os, int flag, RequestData requestData) {
			this.socket = socket;

			this.is = is;

			this.os = os;

			this.flag = flag;

			this.requestData = requestData;

		}

		@Override
		public void run() {
			// Prepares an error intent whose ServerData has data type 2 alongside isError; it is
			// sent only when a marker read returns a single byte.
			Intent sendErrorIntent = new Intent();
			Bundle tempErrorBundle = new Bundle();
			ServerData returnErrorData = new ServerData();
			returnErrorData.setDataType(2);
			tempErrorBundle.putSerializable(
					"KD_SERVER_RESPONSE_DATA_FLAG", returnErrorData);
			sendErrorIntent.putExtras(tempErrorBundle);
			sendErrorIntent.putExtra("isError", true);
			try {
				System.out.println("--------------pic ture ------------->");

				LogUtil.info(TcpDataService.this, "获得数据线程：tcp数据接受服务开启");

				// 读取数据用的缓存空间
				byte[] temb = new byte[2];

				ServerData returnData = new ServerData();
				returnData.setFlag(this.flag);

				LogUtil.debug(TcpDataService.this, "获得数据线程：页面请求索引>>" + flag);

				int temp = -1;
				// The loop runs while read returns bytes; end of stream (-1) leaves it normally,
				// with no broadcast.
				while ((temp = is.read(temb)) > 0) {

					LogUtil.debug(TcpDataService.this, "获得数据线程：读取数据长度>>"
							+ temp);
					// A one-byte marker read ends the exchange with the prepared error intent.
					if (temp != 2) {
						System.out.println("读取错误出现");
						LogUtil.debug(TcpDataService.this, "获得数据线程：读取错误出现");
						sendErrorIntent.setAction(requestData.getActionName());
						sendErrorIntent.setPackage(getPackageName());
						TcpDataService.this.sendBroadcast(sendErrorIntent);
						break;
					} else {
						// 获得字符串结果
						String data = new String(temb, "UTF8");

						LogUtil.debug(TcpDataService.this, "获得数据线程：读取数据标志>>"
								+ data);

						// OV is written back and flushed before breaking, because the finally
						// block shuts the socket down right after.
						if ("OV".equals(data)) {
							LogUtil.debug(TcpDataService.this,
									"获得数据线程：接受到了结束的标志！！！！");
							os.write("OV".getBytes("UTF8"));
							os.flush();
							break;
						} else if ("ST".equals(data)) {

							byte[] temb0 = new byte[2];
							is.read(temb0);
							String type = new String(temb0, "UTF8");
							LogUtil.debug(TcpDataService.this, "获得数据线程：读取数据类型>>"
									+ type);
							// 01 and 02 are only logged; 10 broadcasts isError and returns, and
							// finally still closes the socket; any other type is parsed like 01.
							if ("01".equals(type)) {

								LogUtil.debug(TcpDataService.this,
										"获得数据线程：数据类型1111");

							} else if ("02".equals(type)) {

								LogUtil.debug(TcpDataService.this,
										"获得数据线程：数据类型2222");
							} else if ("10".equalsIgnoreCase(type)) {
								LogUtil.debug(TcpDataService.this,
										"获得数据线程：出现错误！！！");
								Intent errorIntent = new Intent();
								errorIntent.putExtra("isError", true);
								errorIntent.setAction(requestData
										.getActionName());
								errorIntent.setPackage(getPackageName());
								TcpDataService.this.sendBroadcast(errorIntent);
								return;

							}

							// 获得数据的长度
							byte[] tempbuffer2 = new byte[4];

							new DataInputStream(is).readFully(tempbuffer2);
							String dataLength = new String(tempbuffer2, "UTF8");
							int length = ByteUtil.bytesToInteger(tempbuffer2);
							// The same bounds as in ClientThread apply, but here the exception
							// leads only to an error broadcast in the catch below.
							if (length > 10000000 || length < 0) {
								LogUtil.debug(TcpDataService.this,
										"获得数据线程：数据总长度超长");
								throw new Exception();
							}

							LogUtil.debug(TcpDataService.this,
									"获得数据线程：数据总长度：" + length);
							// 存放接受到的数据
							tempbuffer2 = new byte[length];

							new DataInputStream(is).readFully(tempbuffer2);
							// This UTF-8 decoding of the raw bytes is only logged; the maps are
							// built from the output of antiEncapsulation on the same bytes.
							data = new String(tempbuffer2, "UTF8");

							LogUtil.debug(TcpDataService.this,
									"获得数据线程：从后台服务器获得数据的长度：" + +tempbuffer2.length);
							LogUtil.debug(TcpDataService.this,
									"获得数据线程：从后台服务器获得数据：" + data);
							// 解码后的所有数据
							data = Encapsulation.antiEncapsulation(tempbuffer2);
							LogUtil.debug(TcpDataService.this,
									"获得数据线程：解密后的数据：" + data);

							LogUtil.debug(TcpDataService.this,
									"获得数据线程：开始对数据进行封装");
							// 参数集合的索引
							int nullNumber = 0;

							// 一次获得的所有数据
							String[] datas = data.split("╬");

							LogUtil.debug(TcpDataService.this, "全部数据的循环个数是："
									+ datas.length);
							// Records and pairs are parsed with the same ╬, & and ‖ rules as in
							// ClientThread.
							for (int i = 1; i <= datas.length; i++) {
								String mapString = datas[i - 1];

								LogUtil.debug(TcpDataService.this, "循环个数："
										+ i + ">>" + mapString);

								if (mapString == null
										|| "".equalsIgnoreCase(mapString.trim())) {
									continue;
								}

								LogUtil.debug(TcpDataService.this,
										"获得数据线程：参数集合" + nullNumber + "-->"
												+ mapString);
								// 一组参数
								HashMap<String, String> dataMap = new HashMap<String, String>();

								// 以“&”位分割符
								StringTokenizer st = new StringTokenizer(
										mapString, "&");
								while (st.hasMoreTokens()) {
									// 参数
									String td = st.nextToken();

									LogUtil.debug(TcpDataService.this, "参数："
											+ td);
									if (td == null
											|| "".equalsIgnoreCase(td
													.trim())) {
										continue;
									}
									// 获得分割位
									int flagNumber = td.indexOf("‖");

									if (flagNumber < 0) {
										LogUtil.debug(TcpDataService.this,
												"没有参数分割符！");
										continue;
									}
									String tempString1 = td
											.substring(0, td.indexOf("‖"))
											.trim();
									String tempString2 = td.substring(
											td.indexOf("‖") + 1).trim();

									LogUtil.debug(TcpDataService.this,
											"获得数据线程：参数（" + tempString1
													+ "）的值是：<" + tempString2 + ">");

									dataMap.put(tempString1, tempString2);
								}
								// returnData is created once before the marker loop, so when
								// several ST frames arrive, each broadcast also carries the maps
								// from the earlier frames.
								returnData.addData(dataMap);
							}

							// 接受数据结束
							String actionName = requestData.getActionName();

							Intent sendIntent = new Intent();
							sendIntent.setAction(actionName);

							Bundle tempBundle = new Bundle();
							tempBundle.putSerializable(
									"KD_SERVER_RESPONSE_DATA_FLAG", returnData);
							sendIntent.putExtras(tempBundle);

							sendIntent.setPackage(getPackageName());
							// After this broadcast the loop reads the next marker, so one upload
							// can produce several replies.
							TcpDataService.this.sendBroadcast(sendIntent);

						} else {
							break;
						}

					}
				}

				LogUtil.info(TcpDataService.this, "获得数据线程：tcp数据接受服务结束");

			} catch (Exception e) {
				// Broadcasts a plain isError intent with no ServerData; the request is not queued
				// again from here.
				e.printStackTrace();
				LogUtil.debug(TcpDataService.this, "获得数据线程：异常出现！！");
				LogUtil.debug(TcpDataService.this, "获得数据线程：广播名称是："
						+ requestData.getActionName());
				Intent errorIntent = new Intent();
				errorIntent.putExtra("isError", true);
				errorIntent.setAction(requestData.getActionName());
				errorIntent.setPackage(getPackageName());
				TcpDataService.this.sendBroadcast(errorIntent);
			} finally {
				// Shuts down each direction before closing its stream and then the socket; any
				// exception is only printed.
				try {
					if (is != null) {
						System.out.println("is isnot null");
						socket.shutdownInput();
						is.close();
					}
					if (os != null) {
						System.out.println("os isnot null");
						socket.shutdownOutput();
						os.close();
					}
					if (socket != null) {
						System.out.println("s isnot null");
						socket.close();
					}
					System.out.println("获得数据线程：释放结束");

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	/**
	 * tcp数据的处理
	 * 
	 */
	private class MyWorkThead implements Runnable {

		/**
		 * Each pass takes the oldest queued request, opens a new connection and sends either a
		 * text request (type 0) or a file upload (type 1); the reply is then read on its own
		 * thread. Connection and send failures put the request back on the queue, so the order of
		 * retries follows the queue.
		 */
		public void run() {

			// 通讯端socket
			Socket socket = null;

			// 通讯输入端
			BufferedInputStream is = null;

			// 通讯输出端
			BufferedOutputStream os = null;

			// An empty queue is polled every 300 ms; the loop ends once onDestroy clears
			// switchFlag.
			while (switchFlag) {
				if (requestList.isEmpty()) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}

				LogUtil.debug(TcpDataService.this, "数据开始处理++++++++++++++++++++");

				System.out.println("1111111");
				// 获得等待队列的头
				RequestData requestData = requestList.get(0);
				// 如果数据为空
				if (requestData == null) {
					Log.e("ERROR", "test here SocketChannel 7");
					continue;
				}

				// Type 0 means a text request and 1 a picture upload; the request is removed from
				// the head before anything is sent.
				int tempType = requestData.getType();

				socket = null;
				// 通讯输入端
				is = null;
				// 通讯输出端
				os = null;

				// 从等待队列中移除
				requestList.remove(0);
				// 已失败三次的请求不再发送
				if (requestData.getstime() >= 3) {
					// A request whose attempt count has reached 3 is dropped without a broadcast,
					// because the path that set the count to 3 has already sent isError.
					continue;
				}

				try {
					// Connects to the currently resolved address on port 7017; a failure here
					// throws IOException, handled in the catch below.
					socket = new Socket(TcpDataService.InternetServerIPIn, 7017);
					is = new BufferedInputStream(socket.getInputStream());
					os = new BufferedOutputStream(socket.getOutputStream());
					System.out.println("33333333--1 ODTcpDataService");
					Log.e("ERROR",
							"test here PlayYesBtn ODTcpDataService 2 OrderStart.PCSERVER_IP="+OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE);
				} catch (IOException e) {
					e.printStackTrace();
					// A connection failure raises the count, queues the request again, broadcasts
					// isError on the third failure, resolves the host again and waits 500 ms
					// before the next pass.
					int stime = requestData.getstime();
					requestData.setstime(stime + 1);
					requestList.add(requestData);
					if (stime + 1 == 3) {
						Intent errorIntent = new Intent();
						errorIntent.putExtra("isError", true);
						errorIntent.setAction(requestData.getActionName());
						errorIntent.setPackage(getPackageName());
						TcpDataService.this.sendBroadcast(errorIntent);
					}
					// 关闭
					try {
						if (is != null) {
							System.out.println("is isnot null");
							socket.shutdownInput();
							is.close();
						}
						if (os != null) {
							System.out.println("os isnot null");
							socket.shutdownOutput();
							os.close();
						}
						if (socket != null) {
							System.out.println("s isnot null");
							socket.close();
						}
						System.out.println("获得数据线程：释放结束");

					} catch (Exception e1) {
						e1.printStackTrace();
					}

					StrictMode
							.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
									.detectDiskReads().detectDiskWrites()
									.detectNetwork().penaltyLog().build());
					StrictMode
							.setVmPolicy(new StrictMode.VmPolicy.Builder()
									.detectLeakedSqlLiteObjects().penaltyLog()
									.penaltyDeath().build());
					TcpDataService.InternetServerIPIn = loadingActivity
							.GetInetAddress("www.orderserver.example");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}

				try {
					// 如果是普通的请求
					if (tempType == 0) {
						/**
						 * 1、获得请求的参数 2、获得本地的用户信息 3、将用户信息、业务类名和参数拼接到一起
						 * 4、封装后组成数据包发送给后台服务器 5、开启线程接收返回数据
						 */
						// 参数
						HashMap<String, String> paras = requestData.getParas();

						System.out.println("44444444");

						// 获得本地的用户信息
						String userName = systemPreference.getString(
								"KD_MOBIL_USER_NAME",
								"DEFAULT_USER_NAME");
						// The stored user name and password come from the default
						// SharedPreferences, with fixed fallback values when nothing is stored.
						String userPassword = systemPreference.getString(
								"KD_MOBIL_USER_PASSWORD",
								"DEFAULT_USER_PASSWORD");
						System.out.println("55555555");

						LogUtil.debug(TcpDataService.this, "获得本地的用户信息：");
						LogUtil.debug(TcpDataService.this, "\t用户名："
								+ userName);
						LogUtil.debug(TcpDataService.this, "\t密码  ：******");

						// Plain text layout: "00001", "00", the user name padded with spaces to 50
						// characters, the password padded to 50, the 8-character class name, then
						// the key‖value& pairs.
						StringBuffer sb = new StringBuffer();

						sb.append("00001");

						sb.append("00");

						// 用户名，用空格补足50位
						sb.append(userName);

						// Pads with spaces up to 50 characters, so "bob" becomes "bob" plus 47
						// spaces; a name longer than 50 is neither padded nor cut, which moves
						// every later field.
						int temp = 50 - userName.length();
						while (temp > 0) {
							sb.append(" ");
							temp--;
						}

						// 密码，用空格补足50位
						sb.append(userPassword);
						temp = 50 - userPassword.length();
						while (temp > 0) {
							sb.append(" ");
							temp--;
						}

						// 请求处理类的名称是8位
						String className = requestData.getClassName();
						LogUtil.debug(TcpDataService.this, "请求业务处理类的名称："
								+ className);
						// A class name that is null or not exactly 8 characters closes the socket
						// and drops the request without a retry or an error broadcast.
						if (className == null || className.length() != 8) {
							LogUtil.debug(TcpDataService.this, "业务处理类的名称错误~！");
							socket.close();
							continue;
						}

						LogUtil.debug(TcpDataService.this,
								"获得到的向数据库请求数据处理业务类名是：<" + className + ">");

						// 然后是请求的类名称
						sb.append(className);

						LogUtil.debug(TcpDataService.this, "获得到的向数据库请求数据数据是：");

						// Each parameter is appended as key‖value followed by &, in HashMap
						// iteration order; with no parameters, the text ends at the class name.
						for (String key : paras.keySet()) {
							LogUtil.debug(TcpDataService.this, key + "\t--->"
									+ paras.get(key));

							sb.append(key + "‖" + paras.get(key));
							sb.append("&");
						}

						byte[] tempb = Encapsulation.encapsulate(sb.toString());

						// The frame on the wire is ST, the 4-byte length of the encapsulated
						// bytes, then those bytes. A 300-byte payload sends 2+4+300=306 bytes, and
						// it is flushed before the reader thread starts.
						os.write("ST".getBytes("UTF8"));
						System.out.println("数据开始标志"
								+ ByteBuffer.wrap("ST"
										.getBytes()));
						os.write(ByteUtil.integerToBytes(tempb.length, 4));
						System.out.println("数据开始标志2"
								+ ByteBuffer.wrap(ByteUtil.integerToBytes(
										tempb.length, 4)));
						os.write(tempb);
						System.out.println("数据开始标志3"
								+ ByteBuffer.wrap(tempb).toString());
						os.flush();

						System.out.println("begin Receive_Server_Data 3");
						// ClientThread takes over the socket, and the worker goes back to the
						// queue without waiting, so several requests can be in flight on separate
						// sockets.
						Thread clientThread = new ClientThread(socket,
								requestData, requestData.getFlag());
						clientThread.start();

					}

					/**
					 * 如果是二进制数据（图片）的处理
					 */
					else if (1 == tempType) {

						// The upload opens its own connection: the one opened above is closed first.
						socket.close();
						socket = new Socket(TcpDataService.InternetServerIPIn, 7017);
						System.out.println("7777777777");
						System.out.println("22dsdd222");
						is = new BufferedInputStream(socket.getInputStream());
						os = new BufferedOutputStream(socket.getOutputStream());
						// The reply reader starts before the file is sent, so replies are read
						// while the worker is still writing.
						Thread picThread = new Thread(new getServerDataTask(
								socket, is, os, requestData.getFlag(),
								requestData));
						picThread.start();
						File tempFile = requestData.getPicLocation();
						int size = (int) tempFile.length();
						StringBuffer strSize = new StringBuffer();
						strSize.append("" + size);

						System.out.println("上传的图片大小是： " + strSize);
						int temp_ttt = 50 - strSize.length();
						while (temp_ttt > 0) {
							strSize.append(" ");
							temp_ttt--;
						}

						System.out.println("上传的图片大小是： " + strSize.toString());
						// If the file does not exist nothing is written, and the reader thread is
						// left waiting on the open socket.
						if (tempFile.exists()) {

							FileInputStream fis = new FileInputStream(tempFile);
							try {
							// 发送
							os.write("SP".getBytes("UTF8"));

							// The upload frame is SP, "00", the 4-byte file size, then the file
							// bytes in chunks of up to 1024 bytes, flushed each time; a 2500-byte
							// file goes out as 1024, 1024 and 452.
							os.write("00".getBytes("UTF8"));

							os.write(ByteUtil.integerToBytes(size, 4));

							byte[] buffer = new byte[1024];
							int readLength = 0;
							int sizeAll = 0;
							while ((readLength = fis.read(buffer)) > 0) {
								os.write(buffer, 0, readLength);

								os.flush();
								sizeAll += readLength;
							}

							System.out.println("发送的数据总长度是：" + sizeAll);

							os.flush();
							} finally {
								// The file stream is closed even when a write fails; the socket
								// stays open for the reader thread.
								fis.close();
							}
						}

					}

					Log.e("ERROR", "test here SocketChannel 3");
				} catch (Exception e) {
					Log.e("ERROR", "test here SocketChannel 5");
					// Any send failure raises the count, waits 300 ms, queues the request again,
					// broadcasts isError on the third failure, closes the streams and resolves the
					// host again.
					int stime = requestData.getstime();
					requestData.setstime(stime + 1);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					requestList.add(requestData);
					if (stime + 1 == 3) {
						Intent errorIntent = new Intent();
						errorIntent.putExtra("isError", true);
						errorIntent.setAction(requestData.getActionName());
						errorIntent.setPackage(getPackageName());
						TcpDataService.this.sendBroadcast(errorIntent);
					}
					// 关闭
					try {
						if (is != null) {
							System.out.println("is isnot null");
							socket.shutdownInput();
							is.close();
						}
						if (os != null) {
							System.out.println("os isnot null");
							socket.shutdownOutput();
							os.close();
						}
						if (socket != null) {
							System.out.println("s isnot null");
							socket.close();
						}
						System.out.println("获得数据线程：释放结束");

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					StrictMode
							.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
									.detectDiskReads().detectDiskWrites()
									.detectNetwork().penaltyLog().build());
					StrictMode
							.setVmPolicy(new StrictMode.VmPolicy.Builder()
									.detectLeakedSqlLiteObjects().penaltyLog()
									.penaltyDeath().build());
					TcpDataService.InternetServerIPIn = loadingActivity
							.GetInetAddress("www.orderserver.example");
				}

				Log.e("ERROR",
						"test here SocketChannel 6");

			Log.e("ERROR", "test here SocketChannel 7");

			}

		}

	}

	/**
	 * Returns byte1 followed by the first min(x, byte2.length) bytes of byte2; for example, 3
	 * bytes, 5 bytes and x=2 give a 5-byte array. A negative x causes an exception.
	 */
	public static byte[] joindata(byte[] byte1, byte[] byte2, int x) {
		int addlen = x;
		if (x > byte2.length)
			addlen = byte2.length;
		byte[] joinbuf = new byte[byte1.length + addlen];
		System.arraycopy(byte1, 0, joinbuf, 0, byte1.length);
		System.arraycopy(byte2, 0, joinbuf, byte1.length, (byte2.length >= addlen ? addlen
				: byte2.length));
		return joinbuf;

	}

}
