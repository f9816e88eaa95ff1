/*
 * Android service that takes RequestData objects broadcast inside the app, queues them, and
 * exchanges each one with a backend over its own TCP connection to
 * loadingActivity.InternetServerIP on port 7017. onCreate registers the receiver that fills the
 * shared Vector queue, and onStart launches the worker thread. The worker polls the queue, opens a
 * socket, starts a getServerDataTask reader on it and only then writes the request frame. The
 * reader parses the framed reply into a ServerData of key/value maps and broadcasts it to the
 * request's action name within this package, or broadcasts an isError intent. Clearing switchFlag
 * in onDestroy ends the worker loop, and a failing worker hands over to myRestart, which waits 8
 * seconds and starts a replacement.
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
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.norvotor.loadingActivity;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.RequestData;
import org.norvotor.server.base.ServerData;
import org.norvotor.server.tool.ByteUtil;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.encapsulation.tcp.Encapsulation;

/**
 * Tcp数据连接服务
 */
public class OldTcpDataService extends Service implements GuoConstants {

	/** 请求队列 */
	private Vector<RequestData> requestList = null;
	/** 程序开关 */
	private volatile boolean switchFlag = true;
	/** 当前的工作线程 */
	private volatile Thread workThread = null;
	/** 本地数据文件的预设存储 */
	private SharedPreferences systemPreference;
	/** 当前服务的广播监听者 */
	private BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound; requests arrive through
		// broadcasts instead.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.info(this, "tcp服务在开启中。。。");

		// Vector is synchronized, which matters because the receiver adds on the main thread while
		// the worker reads and removes on its own thread.
		requestList = new Vector<RequestData>();

		systemPreference = PreferenceManager
				.getDefaultSharedPreferences(OldTcpDataService.this);

		LogUtil.debug(this, "注册广播");
		// Only intents carrying a RequestData under "KD_server_request_flag" are queued; a null
		// payload is logged and dropped, so this path never queues null.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("KD_server_request")) {
					LogUtil.debug(OldTcpDataService.this, "接收到了数据的请求");
					RequestData rd = (RequestData) intent.getExtras()
							.getSerializable("KD_server_request_flag");
					if (rd != null) {
						LogUtil.debug(OldTcpDataService.this, "将请求加入等待队列");
						requestList.add(rd);
					} else {
						LogUtil.debug(OldTcpDataService.this, "请求的数据是空！");
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("KD_server_request");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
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
		// The worker checks this flag only at the top of each pass, so a request already being
		// sent finishes; reader threads already running are not stopped.
		switchFlag = false;
		// Unregistering stops new requests from being queued for a worker that is about to exit.
		unregisterReceiver(receiver);
	}

	/**
	 * A failing worker calls this on its own thread just before returning. The 8000 ms sleep
	 * delays reconnecting, and then a fresh worker replaces it in workThread.
	 */
	public void myRestart() {

		try {

			Thread.currentThread().sleep(8000);
			Thread Server_Work_Thread = new Thread(new MyWorkThead());
			workThread = Server_Work_Thread;
			Server_Work_Thread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		/* 操纵数据的异步线程 */
		if (workThread == null || !workThread.isAlive()) {
			// A worker is created only when none exists or the previous one has died, so repeated
			// start commands do not add parallel consumers of the queue.
			Thread Server_Work_Thread = new Thread(new MyWorkThead());
			workThread = Server_Work_Thread;
			Server_Work_Thread.start();
		}

		LogUtil.info(this, "tcp服务开启");
	}

	/**
	 * 异步线程操作数据：发送请求、收集数据
	 */
	private class MyWorkThead implements Runnable {

		/**
		 * Sleeps 300 ms while the queue is empty; otherwise it handles the head of the queue, one
		 * request per connection. A request is removed only after its socket is open and its
		 * reader has started, so a failed connect leaves it at the head for the next worker.
		 */
		@Override
		public void run() {

			/* 不断从请求的队列中根据请求的编号向服务器发送请求（Protocol中标准格式的请求数据包） */
			while (switchFlag) {

				/* 将取出的数据包按照标准数据包传输方式，把请求的数据，以及处理该请求的业务类的类名，传输给后台服务器进行数据的处理 */

				/* 如果请求队列里没有数据，就等待异步线程填充数据 */
				if (requestList.isEmpty()) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} else {

					LogUtil.debug(OldTcpDataService.this, "数据开始处理");

					Socket socket = null;

					try {
						System.out.println("1111111");
						RequestData requestData = requestList.get(0);
						if (requestData != null) {
							int tempType = requestData.getType();
							System.out.println("22222");
							socket = new Socket(
									loadingActivity.InternetServerIP, 7017);
							System.out.println("22dsdd222");
							BufferedInputStream is = new BufferedInputStream(
									socket.getInputStream());
							BufferedOutputStream os = new BufferedOutputStream(
									socket.getOutputStream());

							LogUtil.debug(OldTcpDataService.this, "初始化通讯结束");
							System.out.println("33333333");
							// The reader starts before anything is written so no reply is missed;
							// it owns closing the socket and streams when the exchange ends.
							new Thread(new getServerDataTask(socket, is, os,
									requestData.getFlag(), requestData)).start();// 启动接收后台服务器的数据线程

							LogUtil.debug(OldTcpDataService.this, "接受数据的线程开启！");
							requestList.remove(0);

							// Type 0 is a data query and type 1 is a file upload; any other type
							// writes nothing on the open socket.
							if (tempType == 0) {

								/* 获取请求参数 */
								HashMap<String, String> paras = requestData
										.getParas();
								System.out.println("44444444");
								String userName = systemPreference.getString(
										"KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
								String userPassword = systemPreference
										.getString("KD_MOBIL_USER_PASSWORD", "YOUR_DEFAULT_PASSWORD");
								System.out.println("55555555");
								LogUtil.debug(OldTcpDataService.this,
										"获得本地的用户信息：");
								LogUtil.debug(OldTcpDataService.this, "\t用户名："
										+ userName);
								LogUtil.debug(OldTcpDataService.this, "\t密码  ："
										+ "******");

								// The plain-text payload is function code "00001", protocol code
								// "00", then the user name and the password, each right-padded
								// with spaces to 50 characters, then the 8-character class name,
								// then key‖value& pairs. A 5-character name such as "admin" gets
								// 45 spaces; a value of 50 or more characters gets no padding.
								StringBuffer sb = new StringBuffer();

								sb.append("00001");// 功能号码：数据库操作类
								sb.append("00");// 第一协议码
								/* 用户名为50位 */
								sb.append(userName);
								for (int i = 50 - userName.length(); i > 0; i--) {
									sb.append(" ");
								}
								/* 密码为50位 */
								sb.append(userPassword);
								for (int i = 50 - userPassword.length(); i > 0; i--) {
									sb.append(" ");
								}
								/* 给出这个请求所处理的Java类的包的名称 */
								String className = requestData.getClassName();
								LogUtil.debug(OldTcpDataService.this, "请求业务处理类的名称："
										+ className);
								// The class name is appended with no delimiter after it, so only
								// an 8-character name leaves the pairs that follow at a fixed
								// offset.
								if (className != null
										&& className.length() == 8) {

									LogUtil.debug(OldTcpDataService.this,
											"获得到的向数据库请求数据处理业务类名是："
													+ ("<" + className + ">"));
									sb.append(className);

									LogUtil.debug(OldTcpDataService.this,
											"获得到的向数据库请求数据数据是：");
									// Every pair, including the last, ends with "&"; paras {a=1,
									// b=2} becomes "a‖1&b‖2&" in HashMap iteration order.
									for (String key : paras.keySet()) {
										LogUtil.debug(OldTcpDataService.this,
												key + "\t--->"
														+ paras.get(key));
										sb.append(key + "‖" + paras.get(key));
										sb.append("&");// 数据之间的分隔符
									}
								} else {
									LogUtil.debug(OldTcpDataService.this,
											"业务处理类的名称错误~！");
									// The request has already been removed from the queue, so it
									// is dropped; the reader started above then fails on the
									// closed socket and broadcasts its error intent.
									socket.close();
									continue;

								}

								// The frame is "ST", then the encapsulated length as 4 bytes from
								// ByteUtil.integerToBytes, then the encapsulated bytes. The length
								// counts those bytes, not the characters of sb.
								byte[] tempb = Encapsulation
										.encapsulate(sb.toString());

								/** 往后台服务器发送的用户请求数据 */
								os.write("ST".getBytes("UTF8"));
								os.write(ByteUtil
										.integerToBytes(tempb.length, 4));
								os.write(tempb);

								os.flush();
							} else if (1 == tempType) {
								/* 处理文件上传 */

								File tempFile = requestData.getPicLocation();
								// The file length is narrowed to int to fit the 4-byte size field
								// of the frame.
								int size = (int) tempFile.length();

								StringBuffer strSize = new StringBuffer();
								strSize.append(size + "");
								System.out.println("上传的图片大小是： " + strSize);
								for (int i = 50 - strSize.length(); i > 0; i--) {
									strSize.append(" ");
								}
								int sizeAll = 0;

								System.out.println("上传的图片大小是： "
										+ strSize.toString());

								// A missing file writes nothing on the socket.
								if (tempFile.exists()) {
									FileInputStream fis = new FileInputStream(
											tempFile);
									try {

									// The upload frame is "SP", "00", the size as 4 bytes, then
									// the raw file bytes copied in 1 KB chunks and flushed after
									// each one; sizeAll totals what was sent for the log.
									os.write("SP".getBytes("UTF8"));
									os.write("00".getBytes("UTF8"));
									os.write(ByteUtil
											.integerToBytes(size, 4));

									byte[] buffer1 = new byte[1024];
									int readLength = 0;
									while ((readLength = fis.read(buffer1)) > 0) {
										os.write(buffer1, 0, readLength);
										os.flush();
										sizeAll += readLength;
									}
									} finally {
										// Closing in finally releases the file handle even when a
										// socket write throws.
										fis.close();
									}

									System.out
											.println("发送的数据总长度是：" + sizeAll);
									os.flush();
								}

							}

						}
					} catch (Exception e) {
						// Any failure in this pass, including a failed connect, closes this
						// socket, logs, and hands over to myRestart.
						if (socket != null)
							try {
								socket.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}

						LogUtil.error(OldTcpDataService.this, "获得后台数据的连接失败");
						System.out.println("获得后台数据的连接失败");

						e.printStackTrace();

						/************* 用于任务报警 ***************/
						LogUtil.error(OldTcpDataService.this, "------------------>TCPserver异常");
						LogUtil.error(OldTcpDataService.this, "------------------>TCPserver异常，马上重启！！");
						/**
						 * 将数据服务器重启
						 */
						OldTcpDataService.this.myRestart();
						// The return is required because myRestart has already started a new
						// worker; continuing would leave two threads draining the same queue.
						return;

					}

				}// 如果队伍里有数据请求

			}// 循环

		}
	}

	/**
	 * Reads the reply on one connection until the server sends "OV", an unknown or short marker,
	 * end of stream, an error type, or an exception; the finally block releases the socket in
	 * every case.
	 */
	class getServerDataTask implements Runnable {
		/** 当前的socket的引用 */
		private Socket socket = null;
		/** 接收数据流 */
		private BufferedInputStream is = null;

		/** 发送数据流 */
		private BufferedOutputStream os = null;

		/** 与这次请求相关的数据请求信息 */
		private RequestData requestData = null;

		/** 请求的唯一编号 */
		private int flag;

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

			/* 遇到错误数据返回给界面Activity */
			Intent sendErrorIntent = new Intent();
			// This prebuilt failure intent carries a ServerData with data type 2 plus isError.
			// Only the short-marker path uses it; the other error paths send isError without this
			// payload.
			Bundle tempErrorBundle = new Bundle();
			ServerData returnErrorData = new ServerData();
			returnErrorData.setDataType(2);
			tempErrorBundle.putSerializable(
					"KD_SERVER_RESPONSE_DATA_FLAG",
					returnErrorData);
			sendErrorIntent.putExtras(tempErrorBundle);
			sendErrorIntent.putExtra("isError", true);

			try {
				LogUtil.info(OldTcpDataService.this, "获得数据线程：tcp数据接受服务开启");

				/* 读取辅助字节数据 */
				byte[] buffer = new byte[2];

				// returnData is created once per connection, so maps from several "ST" frames
				// accumulate and each broadcast carries every map received so far.
				ServerData returnData = new ServerData();
				returnData.setFlag(flag);

				LogUtil.debug(OldTcpDataService.this, "获得数据线程：页面请求索引>>" + flag);

				while (true) {

					// Each frame starts with a 2-byte marker; -1 at end of stream skips to the
					// break below and ends the loop.
					int temp = is.read(buffer);
					if (temp > 0) {
						LogUtil.debug(OldTcpDataService.this, "获得数据线程：读取数据长度>>"
								+ temp);

						// A single-byte read counts as a broken frame and is reported with the
						// prebuilt error intent.
						if (temp != 2) {// 读到的数据不符合规则
							System.out.println("读取错误出现");
							LogUtil.debug(OldTcpDataService.this,
									"获得数据线程：读取错误出现");
							sendErrorIntent.setAction(requestData
									.getActionName());
							sendErrorIntent.setPackage(getPackageName());
							sendBroadcast(sendErrorIntent);

							break;
						}

						// This local string shadows the int field flag; the request index was
						// already stored in returnData.
						String flag = new String(buffer, "UTF8");

						LogUtil.debug(OldTcpDataService.this, "获得数据线程：读取数据标志>>"
								+ flag);

						// "OV" marks the end of the reply and is echoed back to the server before
						// the loop ends.
						if ("OV".equals(flag)) {

							/************************* 数据获取完成 ************************/

							LogUtil.debug(OldTcpDataService.this,
									"获得数据线程：接受到了结束的标志！！！！");
							os.write("OV".getBytes("UTF8"));
							os.flush();
							break;

						} else if ("ST".equals(flag)) {

							// After "ST" comes a 2-byte type. "01" and "02" are only logged, while
							// "10" broadcasts isError and returns; the finally block still closes
							// the connection.
							byte[] tempbuffer = new byte[2];
							is.read(tempbuffer);
							String type = new String(tempbuffer, "UTF8");
							LogUtil.debug(OldTcpDataService.this,
									"获得数据线程：读取数据类型>>" + type);
							if ("01".equals(type)) {
								LogUtil.debug(OldTcpDataService.this,
										"获得数据线程：数据类型1111");

							} else if ("02".equals(type)) {
								LogUtil.debug(OldTcpDataService.this,
										"获得数据线程：数据类型2222");
							} else if ("10".equalsIgnoreCase(type)) {
								LogUtil.debug(OldTcpDataService.this,
										"获得数据线程：出现错误！！！");
								/* 处理错误的方式，就是将错误的信号发送出去 */

								Intent errorIntent = new Intent();
								errorIntent.putExtra("isError", true);
								// 将Action数据广播出去
								errorIntent.setAction(requestData
										.getActionName());

								errorIntent.setPackage(getPackageName());
								sendBroadcast(errorIntent);
								return;

							}

							tempbuffer = new byte[4];
							is.read(tempbuffer);
							String dataLength = new String(tempbuffer,
									"UTF8");

							// The next 4 bytes are the body length, decoded by
							// ByteUtil.bytesToInteger.
							int length = ByteUtil.bytesToInteger(tempbuffer);

							// Lengths below 0 or above 10,000,000 bytes are rejected before the
							// buffer is allocated; the thrown exception reaches the catch block
							// that broadcasts isError.
							if (length > 10000000 || length < 0) {
								LogUtil.debug(OldTcpDataService.this,
										"获得数据线程：数据总长度超长");
								throw new Exception();
							}
							LogUtil.debug(OldTcpDataService.this,
									"获得数据线程：数据总长度：" + length);
							tempbuffer = new byte[length];

							int readCount = 0;
							// read may return fewer bytes than asked, so the loop repeats until
							// the whole body is in; -1 means the stream ended mid-frame and
							// becomes an error.
							while (readCount < length) {
								int n = is.read(tempbuffer, readCount, length
										- readCount);
								if (n < 0) {
									throw new Exception();
								}
								readCount += n;
							}

							String data = new String(tempbuffer, "UTF8");

							LogUtil.debug(OldTcpDataService.this,
									"获得数据线程：从后台服务器获得数据的长度：" + tempbuffer.length);

							LogUtil.debug(OldTcpDataService.this,
									"获得数据线程：从后台服务器获得数据：" + data);
							/* 解密数据 */
							data = Encapsulation.antiEncapsulation(tempbuffer);

							LogUtil.debug(OldTcpDataService.this,
									"获得数据线程：解密后的数据：" + data);

							/* 分离广播数据 */
							LogUtil.debug(OldTcpDataService.this,
									"获得数据线程：开始对数据进行封装");
							int mapsIndex = 0;

							// The decrypted text is split into records by "╬" and each record into
							// tokens by "&". For "a‖1&b‖2╬c‖3" this yields two maps, {a=1, b=2}
							// and {c=3}. Blank records, blank tokens and tokens without "‖" are
							// skipped.
							String[] allData = data.split("╬");
							LogUtil.debug(OldTcpDataService.this,
									"全部数据的循环个数是：" + allData.length);
							for (int i = 1; i <= allData.length; i++) {
								String tempMap = allData[i - 1];
								LogUtil.debug(OldTcpDataService.this, "循环个数："
										+ i + ">>" + tempMap);
								if (tempMap != null
										&& !"".equalsIgnoreCase(tempMap.trim())) {

									LogUtil.debug(OldTcpDataService.this,
											"获得数据线程：参数集合" + (mapsIndex) + "-->"
													+ tempMap);

									HashMap<String, String> dataMap = new HashMap<String, String>();

									StringTokenizer stMap = new StringTokenizer(
											tempMap, "&");
									/* 封装数据 */
									while (stMap.hasMoreTokens()) {
										String tempValue = stMap.nextToken();
										LogUtil.debug(OldTcpDataService.this,
												"参数：" + tempValue);
										if (tempValue != null
												&& !"".equalsIgnoreCase(tempValue
														.trim())) {
											if (tempValue.indexOf("‖") < 0) {
												LogUtil.debug(
														OldTcpDataService.this,
														"没有参数分割符！");
											} else {

												// The token is split at the first "‖" only, so a
												// value may itself contain "‖"; key and value are
												// both trimmed.
												String dataKey = tempValue
														.substring(
																0,
																tempValue
																		.indexOf("‖"))
														.trim();
												String dataValue = tempValue
														.substring(
																tempValue
																		.indexOf("‖") + 1)
														.trim();

												LogUtil.debug(
														OldTcpDataService.this,
														"获得数据线程：参数（"
																+ dataKey
																+ "）的值是：<"
																+ dataValue
																+ ">");
												// A repeated key within one record keeps its last
												// value.
												dataMap.put(dataKey, dataValue);

											}
										}
									}/* 数据Map封装 */

									returnData.addData(dataMap);

								}
							}

							// The reply goes to the action name the request supplied, and
							// setPackage restricts delivery to this app's own receivers.
							String actionName = requestData.getActionName();

							Intent sendIntent = new Intent();
							// 将Action数据广播出去
							sendIntent.setAction(actionName);

							Bundle tempBundle = new Bundle();
							tempBundle.putSerializable(
									"KD_SERVER_RESPONSE_DATA_FLAG", returnData);

							sendIntent.putExtras(tempBundle);

							sendIntent.setPackage(getPackageName());
							sendBroadcast(sendIntent);
							// The loop goes on to read the next marker, so one connection can
							// deliver several "ST" frames before "OV".
							continue;

						} // 开始读取数据标志
					}// 读取数据长度不是0

					/* 没有读到数据或者标志无法识别时结束读取 */
					break;

				}// 读取数据
				LogUtil.info(OldTcpDataService.this, "获得数据线程：tcp数据接受服务结束");

			} catch (Exception e) {
				// I/O failures and rejected lengths end up here and are reported as an isError
				// broadcast to the request's action, without a ServerData payload.
				e.printStackTrace();
				LogUtil.debug(OldTcpDataService.this, "获得数据线程：异常出现！！");

				LogUtil.debug(OldTcpDataService.this, "获得数据线程：广播名称是："
						+ requestData.getActionName());

				Intent errorIntent = new Intent();
				errorIntent.putExtra("isError", true);
				// 将Action数据广播出去
				errorIntent.setAction(requestData.getActionName());

				errorIntent.setPackage(getPackageName());
				sendBroadcast(errorIntent);
			} finally {

				/* 释放数据流 */
				try {

					// Input and output are shut down before their streams are closed; an exception
					// here is only printed, so cleanup stops at the first failure.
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

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

}
