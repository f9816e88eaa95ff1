/*
 * Checks a server for a newer build of the app, offers it to the user, downloads the package to
 * external storage and hands it to the system installer. A constructor checks connectivity and
 * posts a delayed message to mHandler, which fetches a JSON version record, compares its code with
 * the installed versionCode and, if the server's is higher, shows a confirm dialog. Confirming
 * starts a DownThread that streams the file in 1 KB chunks under mLock and reports progress and
 * every outcome back to mHandler by message code. Shared fields such as downloadcancel,
 * error_message, totalSize and currentTempFilePath carry state between the worker and the handler.
 * install() is reached from the dialog shown once the download finishes.
 */
package org.norvotor.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;
import org.norvotor.R;
import org.norvotor.loadingActivity;

public class Update_apk extends Thread {

	private double verCode;

	private static final String TAG = "Update_apk";

	/**
	 * Directory under the external storage root where downloaded packages are created; it is
	 * computed once, when the class loads.
	 */
	public static String TEMP_PATH_EXTERNAL = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/xiangshihui/temp";

	private String currentFilePath = "";
	/**
	 * Starts as the temp directory and is replaced by the downloaded file's full path once
	 * getDataSource creates it. install, Resume and the error branches in DownThread read it
	 * afterwards.
	 */
	private String currentTempFilePath = TEMP_PATH_EXTERNAL;
	private File sdPath = Environment.getExternalStorageDirectory();
	private Context context;
	/**
	 * The two-argument constructor keeps these defaults; the one-argument constructor rebuilds
	 * both URLs from loadingActivity.InternetServerIP.
	 */
	private String strURL = "http://203.0.113.10:6050/utility_system/install/apk/xiangshihui.apk";

	private String Update_html_URL = "http://203.0.113.10:6050/utility_system/install/apk/update_app.json";

	private static final String apppackage = "org.norvotor";
	/**
	 * Derived from the download URL when the user confirms. They serve as the temp-file prefix and
	 * suffix and name the copy in sdPath that is deleted before a download.
	 */
	private String fileEx = "", fileNa = "";
	private String verName = null;
	/**
	 * Placeholder values: getServerVerCode overwrites all three before the handler compares them,
	 * and sets newVerCode to -1 when the fetch fails.
	 */
	private String newVerName = "v2.1";
	private double newVerCode = 125.0;
	private String newVerContent = "";

	// ProgressDialog notification
	private int totalSize;
	/**
	 * totalSize holds the Content-Length in bytes, or 0 when it is unknown, and downLoadFileSize
	 * holds the bytes written so far. The worker writes both and the handler reads them to draw
	 * progress in kilobytes.
	 */
	private int downLoadFileSize;

	/**
	 * Message codes that mHandler's switch tells apart, so each value must stay distinct.
	 */
	protected static final int GUI_VEWSION_CHECK_UPDATE_NOTIFIER = 0x0105;
	protected static final int GUI_ERROR_NOTIFIER = 0x0110;
	protected static final int GUI_IO_NOTIFIER = 0x0111;

	protected static final int GUI_NULLPOINTEREXCEPTION_NOTIFIER = 0x0107;
	protected static final int GUI_MALFORMEDURLEXCEPTION_NOTIFIER = 0x0123;
	protected static final int GUI_SOCKETEXCEPTION_NOTIFIER = 0x0116;
	protected static final int GUI_CONNECTEXCEPTION_NOTIFIER = 0x0115;
	protected static final int GUI_STOP_INSTALL_NOTIFIER = 0x1120;
	protected static final int GUI_STOP_EROOR_INSTALL_NOTIFIER = 0x1122;
	protected static final int GUI_RUNTIMEEXCEPTION_NOTIFIER = 0x0117;
	protected static final int GUI_EXCEPTION_NOTIFIER = 0x0118;
	protected static final int GUI_THREADING_NOTIFIER = 0x0109;
	protected static final int GUI_PROGRESS_NOTIFIER = 0x0113;
	protected static final int GUI_INTERRUPTED_NOTIFIER = 0x0112;
	protected static final int GUI_UPDATE_CONTENT_NOTIFIER = 0x0114;

	/**
	 * Held around getDataSource, so two DownThreads of this instance never write the shared
	 * download fields at the same time.
	 */
	private final Object mLock = new Object();
	private ProgressDialog pd;
	private ProgressDialog download;
	/**
	 * True lets the read loop keep writing. Setting it false makes the loop throw
	 * InterruptedException at the next chunk, and it also stops the install button from
	 * installing.
	 */
	private boolean downloadcancel = false;
	/**
	 * The worker sets this before sending an error code, so the handler's toast shows the matching
	 * text.
	 */
	private String error_message = "";
	/**
	 * Set only by the two-argument constructor and used only by destroy().
	 */
	private Handler loadingHandler = null;

	public boolean isDownloadcancel() {
		return downloadcancel;
	}

	public void setDownloadcancel(boolean downloadcancel) {
		this.downloadcancel = downloadcancel;
	}

	public boolean isNotNewShow() {
		return notNewShow;
	}

	public void setNotNewShow(boolean notNewShow) {
		this.notNewShow = notNewShow;
	}

	// 当没有新版本时是否需要提示。
	private boolean notNewShow = true;

	/**
	 * Builds the URLs from the server address, then either starts the version check or shows a
	 * network-error toast.
	 */
	public Update_apk(Context ctx) {
		this.context = ctx;
		strURL = "http://" + loadingActivity.InternetServerIP
				+ ":6050/utility_system/install/apk/xiangshihui.apk";
		Update_html_URL = "http://" + loadingActivity.InternetServerIP
				+ ":6050/utility_system/install/apk/update_app.json";
		download = new ProgressDialog(context);
		pd = new ProgressDialog(context);
		if (getNETServer()) {

			pd = ProgressDialog.show(ctx, ctx.getResources().getString(R.string.notice_update_check_title), ctx.getResources().getString(R.string.notice_update_check_message), true, true);
			pd.show();
			// The check runs as a message 100 ms later, after the constructor has returned, rather
			// than inside it.
			mHandler.sendEmptyMessageDelayed(GUI_VEWSION_CHECK_UPDATE_NOTIFIER, 100l);
		} else {
			ShowMessageUtil.getToastDefault(ctx,
					ctx.getResources().getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same flow as the other constructor but keeps the default URLs and keeps the caller's handler
	 * for destroy().
	 */
	public Update_apk(Context ctx , Handler tempLoadingHandler) {
		this.context = ctx;
		this.loadingHandler = tempLoadingHandler;
		download = new ProgressDialog(context);
		pd = new ProgressDialog(context);
		if (getNETServer()) {

			pd = ProgressDialog.show(ctx, ctx.getResources().getString(R.string.notice_update_check_title), ctx.getResources().getString(R.string.notice_update_check_message), true, true);
			pd.show();
			mHandler.sendEmptyMessageDelayed(GUI_VEWSION_CHECK_UPDATE_NOTIFIER, 100l);
		} else {
			ShowMessageUtil.getToastDefault(ctx,
					ctx.getResources().getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created with the no-argument constructor during construction, so it runs on the looper of
	 * the thread that builds this object. Every dialog and toast goes through it.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUI_VEWSION_CHECK_UPDATE_NOTIFIER:
				if (pd != null) {
					pd.dismiss();
				}
				// Blocking network read on this handler's thread. A false result means the fields
				// were reset and no dialog follows.
				boolean newCodeServer = getServerVerCode();
				if (newCodeServer) {
					int verCode = getVersionCode();
					// Compares a double server code with the int installed code: for example,
					// 126.0 against 125 offers the update, while 125.0 against 125 does not.
					if (newVerCode > verCode) {
						// 提示用户更新现在软件版本
						doNewVersionUpdate();
					} else {
						/*
						 * 没有更新的版本 退出更新
						 */
						if (notNewShow == true) {
							// Shown only while notNewShow is true, so callers can run a silent
							// check.
							ShowMessageUtil.getToastDefault(context, context.getResources().getString(R.string.notice_noupdate_version), Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			// 连接网络失败提示框信息
			case GUI_NULLPOINTEREXCEPTION_NOTIFIER:
				// Both buttons cast context to Activity. The positive one opens wireless settings,
				// and the negative one closes the activity.
				AlertDialog.Builder ab = new AlertDialog.Builder(context);
				ab.setMessage(R.string.net_work_error_internetMessage);
				ab.setIcon(R.drawable.icon);
				ab.setPositiveButton(R.string.net_work_error_internetset,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								((Activity) context).startActivityForResult(it,
										0);
							}
						});
				ab.setNegativeButton(R.string.cancel,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((Activity) context).finish();
							}

						});
				ab.create().show();
				break;
			case GUI_THREADING_NOTIFIER:

				if (totalSize > 0) {
					// Converts bytes to the dialog's kilobyte units: 3,500,000 bytes written shows
					// as 3417.
					int i = downLoadFileSize / 1024;
					download.setProgress(i);
					if (download.getProgress() >= totalSize) {
						download.dismiss();
					}
				} else {
					// With an unknown length no progress is drawn.
					totalSize = 0;
				}
				break;
			case GUI_INTERRUPTED_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
				ShowMessageUtil.getToastDefault(context,
						error_message, Toast.LENGTH_SHORT).show();
				break;
			case GUI_RUNTIMEEXCEPTION_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
				ShowMessageUtil.getToastDefault(context,
						error_message, Toast.LENGTH_SHORT).show();
				break;
			case GUI_CONNECTEXCEPTION_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
				ShowMessageUtil.getToastDefault(context,
						error_message, Toast.LENGTH_SHORT).show();
				break;
			case GUI_SOCKETEXCEPTION_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
				ShowMessageUtil.getToastDefault(context,
						error_message, Toast.LENGTH_SHORT).show();
				break;
			// Only dismisses; error_message is logged by the worker but not shown here.
			case GUI_EXCEPTION_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
				break;
			case GUI_IO_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
				ShowMessageUtil.getToastDefault(context,
						error_message, Toast.LENGTH_SHORT).show();
				break;
			case GUI_ERROR_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
				ShowMessageUtil.getToastDefault(context,
						error_message, Toast.LENGTH_SHORT).show();
				break;
			case GUI_MALFORMEDURLEXCEPTION_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
				ShowMessageUtil.getToastDefault(context,
						error_message, Toast.LENGTH_SHORT).show();
				break;
			case GUI_STOP_INSTALL_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
					// Not cancelable, so the user must pick install or exit.
					new AlertDialog.Builder(context)
							.setCancelable(false)
							.setTitle(R.string.notice_app_update_title)
							.setMessage(
									R.string.notice_app_update_finish)
							.setPositiveButton(
									R.string.notice_app_finish_install,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											if(download != null) {
												download.dismiss();
											}
											
											// 覆盖安装。
											if (downloadcancel) {
												File apk = new File(
														currentTempFilePath);
												if (apk.exists()) {
													install();
												} else {
													ShowMessageUtil.getToastDefault(context,
															context.getResources().getString(
																	R.string.notice_app_finish_install_inexistence),Toast.LENGTH_SHORT).show();
													}
											}
										}
									}).setNegativeButton(
							R.string.notice_app_update_texit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
				
				break;
			case GUI_STOP_EROOR_INSTALL_NOTIFIER:
				if (download != null) {
					download.dismiss();
				}
				// Sets its own text, since the worker sends this code without filling
				// error_message.
				error_message = context.getResources().getString(
						R.string.notice_download_update_finish_eroor);
				ShowMessageUtil.getToastDefault(context, error_message,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/*
	 * 获取服务器版本号码。
	 */
	private boolean getServerVerCode() {
		// Reads the JSON record line by line; each line must hold a full object with an "update"
		// member whose verCode, verName and verInfo are read. The last parsed line wins.
		try {
			String server_VerCodeInfo = "";
			String server_VerNameInfo = "";
			String server_VerContentInfo = "";
			System.out.println("用的json文件进行版本更新 json文件内容");
			String url = Update_html_URL;
			String jsStr="";     
			String jsStrs = "";
			URL url_0 = new URL(url);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					url_0.openStream()));
			JSONObject jsonObject;
			try {
			while ((jsStrs = in.readLine()) != null) {
				    
				    jsStr = jsStrs.toString();     
				    jsonObject = new JSONObject(jsStr.toString());
				    jsonObject = jsonObject.getJSONObject("update");
					if (jsonObject.length() > 0) {
						server_VerCodeInfo = jsonObject.getString("verCode");
						server_VerNameInfo = jsonObject.getString("verName");
						server_VerContentInfo = jsonObject.getString("verInfo");
					}
					System.out.println("检测服务器版本n内容"+jsonObject);     
					
				} 			
			} catch (Exception e) {
				// A line that fails to parse resets the fields, toasts the user and reports
				// failure.
				newVerCode = -1;
				newVerName = "";
				newVerContent = "";
				System.out.println("进行检测服务器版本升级更新异常"+e.getMessage());
				ShowMessageUtil.getToastDefault(context,
						"获取服务器版本升级更新失败", Toast.LENGTH_LONG).show();
				return false;
			}
			// An empty response or an empty "update" object leaves the code as "", so parseDouble
			// throws and the outer catch returns false.
			newVerCode = Double.parseDouble(server_VerCodeInfo);
			newVerName = server_VerNameInfo;
			newVerContent = server_VerContentInfo;
		} catch (Exception e) {
			// URL, stream or number failures only log, with no toast.
			newVerCode = -1;
			newVerName = "";
			newVerContent = "";
			Log.v(TAG, "检测服务器版本升级更新" + e.getMessage());
			return false;
		}
		return true;
	}

	/*
	 * 判断是否连接上可用的移动网络或者WIFI 网络 返回值 true 或者是false
	 */
	private boolean getNETServer() {
		// True only when an active network exists and is connected. Any exception while asking
		// yields false.
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 
	 * 弹出对话框通知用户更新程序
	 * 
	 * 弹出对话框的步骤： 1.创建alertDialog的builder.
	 * 
	 * 2.要给builder设置属性, 对话框的内容,样式,按钮
	 * 
	 * 3.通过builder 创建一个对话框
	 * 
	 * 4.对话框show()出来
	 */

	private void doNewVersionUpdate() {
		getVersionCode();
		getVersionName();

		// Arms the flag so the read loop will run. The cancel button and the error branches clear
		// it later.
		downloadcancel = true;

		String newVersionUpdateInfo = this.newVerContent;
		// Fills the server's template: verInfo "New %s ready" with verName "2.2" becomes "New 2.2
		// ready".
		String newVersionUpdateresult = newVersionUpdateInfo.replace("%s",
				newVerName);
		StringBuffer sb = new StringBuffer();
		sb.append(newVersionUpdateresult);

		// The cancel button calls setCancel on this instance. setCancel writes the outer
		// downloadcancel, so it also stops the DownThread started below.
		downThread = new DownThread();
		LogUtil.info(context, "doNewVersionUpdate 执行****************************" + this.newVerContent);
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.notice_confirm_hint)
				.setMessage(sb.toString())

				.setPositiveButton(
						context.getResources().getString(R.string.ensure),
						new DialogInterface.OnClickListener() { // 显示确认按钮

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Connectivity is checked again at click time, since the dialog
								// may have waited.
								if (SystemUtil.isNetworkAvailable(context)) {

									String strURL = Update_apk.this.strURL;
									download = new ProgressDialog(context);
									download.setTitle(context.getResources().getString(R.string.notice_update_pbar_title));
									download.setMessage(context.getResources().getString(R.string.notice_update_pbar_message));
									download.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									download.setButton(context.getResources().getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Clearing the flag makes the running loop throw at
													// its next chunk; then the copy in the storage root
													// is removed.
													downThread.setCancel(false);
													download.dismiss();

													Update_apk.this
															.delFile(sdPath
																	+ "/"
																	+ fileNa
																	+ "."
																	+ fileEx);
												}
											});
									download.show();
									// For a URL ending ".../apk/name.apk", fileEx is "apk".
									fileEx = strURL
											.substring(
													strURL.lastIndexOf(".") + 1,
													strURL.length())
											.toLowerCase();
									LogUtil.info(context, "***************fileEx ="
											+ fileEx);
									// For the same URL fileNa is "name", the text between the last
									// slash and the last dot.
									fileNa = strURL.substring(
											strURL.lastIndexOf("/") + 1,
											strURL.lastIndexOf("."));
									LogUtil.info(context,
											"***************fileNa =" + fileNa);

									File localOfile = new File(
											currentTempFilePath);
									if (!localOfile.exists()) {
										LogUtil.info(
														context,
														" scard/kuaidian/temp路径创建"
																+ currentTempFilePath);
										// createTempFile below needs this directory to exist.
										localOfile.mkdirs();

									}
									try {
										// The worker reads the URL from this field rather than
										// from a parameter.
										currentFilePath = strURL;
										new DownThread().start();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									ShowMessageUtil
											.getToastDefault(
													context,
													context.getResources()
															.getString(
																	R.string.net_work_error),
													Toast.LENGTH_SHORT).show();
								}

							}// 响应事件
						})
				.setNegativeButton(R.string.cancel,// 显示取消按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								// 退出更新
							}
						}).create();
		dialog.show();
	}

	public boolean checkSDcard() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	private void getDataSource(String strPath)
			throws ClientProtocolException, IOException, Exception {
		System.out.println("strPath" + strPath);
		// A non-HTTP(S) URL throws ConnectException outside the try, so it reaches DownThread's
		// ConnectException branch unchanged.
		if (!URLUtil.isNetworkUrl(strPath)) {
			LogUtil.info(context, "错误的URL" + strPath);
			throw new ConnectException("--getDataSource错误的URL" + strPath);
		} else {
			try {
				URL myURL = new URL(strPath);
				LogUtil.info(context, "获取apk URL " + myURL);
				HttpURLConnection conn = (HttpURLConnection) myURL
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				// -1 when the server sends no length; this is normalised to 0 below.
				totalSize = conn.getContentLength();
				InputStream is = conn.getInputStream();
				if (is == null) {
					throw new RuntimeException("获取文件流出现异常");
				}
				try {
					// Removes an older copy in the storage root; a failure is only logged.
					delFile(this.sdPath + "/" + fileNa + "." + fileEx);
				} catch (Exception e) {
					LogUtil.error(context, "存在apk文件删除失败");
				}
				if (totalSize <= 0) {
					totalSize = 0;
					// This toast is raised on the worker thread, which is why DownThread calls
					// Looper.prepare first.
					ShowMessageUtil.getToastDefault(context, "远程获取连接服务器出现异常，获取不到文件长度", Toast.LENGTH_LONG)
							.show();
				}
				LogUtil.info(context, "下载文件大小 " + totalSize);
				// The name gets random digits between prefix and suffix. A fileNa under three
				// characters makes createTempFile throw IllegalArgumentException.
				File myTempFile = File.createTempFile(fileNa, "." + fileEx,
						new File(currentTempFilePath));
				// From here on the field names the file, not the directory.
				currentTempFilePath = myTempFile.getAbsolutePath();
				FileOutputStream fileOutputStream = new FileOutputStream(
						myTempFile);

				byte[] buf = new byte[1024];
				downLoadFileSize = 0;
				int ch;
				download.setProgress(0);
				// In kilobytes, to match the handler: 5,000,000 bytes gives a maximum of 4882.
				download.setMax(totalSize / 1024);
				do {
					ch = is.read(buf);
					// A read of -1 skips to the loop test and ends the loop, while a zero-length
					// read reads again.
					if (ch <= 0) {
						continue;
					} else if (downloadcancel) {
						downLoadFileSize += ch;
						fileOutputStream.write(buf, 0, ch);
						mHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);
					} else {
						throw new InterruptedException();
					}
				} while (ch != -1);
				LogUtil.info(context, "完成下载文件大小 " + downLoadFileSize);
				try {
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					is.close();
					conn.disconnect();

				} catch (Exception e) {
					LogUtil.error(context, "error" + e.getMessage(), e);
				}
				// An unknown length (totalSize 0) always passes this test.
				if (downLoadFileSize >= totalSize) {
					mHandler.sendEmptyMessage(GUI_STOP_INSTALL_NOTIFIER);
				} else {
					mHandler.sendEmptyMessage(GUI_STOP_EROOR_INSTALL_NOTIFIER);
				}
			} catch (MalformedURLException e) {
				// Each rethrow keeps the exception's class, so DownThread's matching branch is
				// chosen. A ConnectException raised by connect() is caught above as a
				// SocketException and comes out as one.
				throw new MalformedURLException(e.toString());
			} catch (ClientProtocolException e) {
				throw new ClientProtocolException(e.toString());
			} catch (NullPointerException e) {
				throw new NullPointerException(e.toString());
			} catch (SocketException e) {
				throw new SocketException(e.toString());
			} catch (InterruptedException e) {
				throw new InterruptedException(e.toString());
			} catch (IOException e) {
				throw new IOException(e.toString());
			} catch (Exception e) {
				// Any other exception, including runtime ones such as the null-stream or
				// createTempFile failures, leaves as a plain Exception and reaches DownThread's
				// general branch.
				throw new Exception(e.toString());
			}

		}
	}

	class DownThread extends Thread {

		private ProgressDialog pBar2;

		public void run() {
			// Gives this worker a Looper so the toast in getDataSource can be created here.
			Looper.prepare();
			try {
				synchronized (mLock) {
					getDataSource(currentFilePath);
				}
			} catch (NullPointerException e) {
				// Every failure branch clears the flag, removes the partial file and sends a code
				// that mHandler turns into a dismiss and a message.
				setCancel(false);
				delFile(currentTempFilePath);
				mHandler.sendEmptyMessage(GUI_NULLPOINTEREXCEPTION_NOTIFIER);
			}
			// 错误的URL
			catch (MalformedURLException e) {

				setCancel(false);
				error_message = "获取远程服务器安装程序出现 URL协议、或者路径错误，可能网络出现错误";
				delFile(currentTempFilePath);
				mHandler.sendEmptyMessage(GUI_MALFORMEDURLEXCEPTION_NOTIFIER);
			}
			// 网络连接错误
			catch (ConnectException e) {

				error_message = "访问网络连接错误";
				LogUtil.error(context, "网络连接错误" + e.getMessage() + e.getMessage());
				setCancel(false);
				delFile(currentTempFilePath);
				mHandler.sendEmptyMessage(GUI_CONNECTEXCEPTION_NOTIFIER);
			}
			// 网络连接错误
			catch (SocketException e) {

				error_message = "该异常在客户端访问网络服务器端Socket连接错误";
				LogUtil.error(context, "网络Socket连接错误" + e.getMessage());
				setCancel(false);
				delFile(currentTempFilePath);
				mHandler.sendEmptyMessage(GUI_SOCKETEXCEPTION_NOTIFIER);
			}
			// 错误的端口错误
			catch (ClientProtocolException e) {

				error_message = "端口连接错误" + e.getMessage();
				LogUtil.error(context, "--downFile 端口连接异常" + e.getMessage(),
						e);

				setCancel(false);
				delFile(currentTempFilePath);
				mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
			}
			// 错误网络文件异常
			catch (IOException e) {
				LogUtil.error(context, "--getDataSource 错误的URL"
						+ error_message + e.getMessage());
				// 判断错误请求。
				if (e.getMessage().indexOf("on device") != -1) {
					error_message = "SD Card设备上空间不足";
				} else {
					error_message = "文件读写操作错误";
				}
				setCancel(false);
				delFile(currentTempFilePath);
				mHandler.sendEmptyMessage(GUI_IO_NOTIFIER);

			}
			// 运行时执行异常。
			catch (RuntimeException e) {
				error_message = "执行出错，软件更新失败";
				LogUtil.error(context, error_message + "异常", e);
				setCancel(false);
				delFile(currentTempFilePath);
				mHandler.sendEmptyMessage(GUI_RUNTIMEEXCEPTION_NOTIFIER);
			} catch (InterruptedException e) {
				error_message = "软件更新失败";

				LogUtil.error(context, " 更新软件失败", e);
				setCancel(false);

				delFile(currentTempFilePath);
				mHandler.sendEmptyMessage(GUI_INTERRUPTED_NOTIFIER);
			}
			// 未定义异常处理
			catch (Exception e) {
				error_message = "下载出现异常！请检查SD卡安装是否正常！";
				LogUtil.error(context, "下载出现异常！请检查SD卡安装是否正常！", e);
				setCancel(false);
				delFile(currentTempFilePath);
				mHandler.sendEmptyMessage(GUI_EXCEPTION_NOTIFIER);
			}
			// Keeps the thread running its message queue, which the toast queued earlier needs in
			// order to show.
			Looper.loop();
		}

		private void setCancel(boolean isCancel) {
			// Writes the enclosing object's flag, not a field of this thread.
			downloadcancel = isCancel;
		}

	}

	private DownThread downThread;

	void install() {
		Intent localIntent = new Intent();
		// 设置intent的data和Type属性。
		localIntent.addFlags(268435456);
		// Opens the downloaded file with whatever activity handles its type.
		localIntent.setAction("android.intent.action.VIEW");

		// 跟据下载文件的后缀名获取文件类型。
		Uri localUri = Uri.fromFile(new File(currentTempFilePath));
		// The type comes from the real file name, so the random temp-name digits do not matter.
		String type = getMIMEType(new File(currentTempFilePath));
		localIntent.setDataAndType(localUri, type);
		context.startActivity(localIntent);
	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		/* 依扩展名的类型决定MimeType ,如果向增加类型在这里增加相关格式映射*/
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	/**
	 * Missing files are ignored, and the delete result is not checked.
	 */
	private void delFile(String strFilePath) {
		File myFile = new File(strFilePath);
		if (myFile.exists()) {
			myFile.delete();
		}
	}

	private void killProcess() {
		// Walks the running-process list and kills each entry whose name equals apppackage.
		ActivityManager activityMan = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> process = activityMan
				.getRunningAppProcesses();
		int len = process.size();
		for (int i = 0; i < len; i++) {
			if (process.get(i).processName.equals(apppackage)) {
				android.os.Process.killProcess(process.get(i).pid);
			}
		}
	}

	/**
	 * 获取当前程序的版本号
	 */
	public int getVersionCode() {
		// Returns 0 if the lookup fails, so any positive server code then counts as newer.
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(context, "" + e);
		}
		return versionCode;
	}

	/**
	 * 获取当前程序/本范名称
	 */
	public String getVersionName() {
		String versionName = null;
		try {
			// Looks up the fixed apppackage name rather than context's package; returns null on
			// failure.
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					apppackage,
					android.content.pm.PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(context, "" + e);
		}
		return versionName;
	}

	public void Resume() {
		// Before a download this path is still the temp directory, which File.delete removes only
		// if it is empty.
		delFile(currentTempFilePath);
		System.out.println("删除文件" + currentTempFilePath);
	}
	
	
	// Thread.destroy() no longer exists (and always threw on Android): only the handler is told.
	public void destroy(){
		// Sends message code 2 to the caller's handler. With the one-argument constructor
		// loadingHandler is null, so nothing is sent.
		if(loadingHandler != null) {
		loadingHandler.sendEmptyMessage(2);
		}
		
	}
}
