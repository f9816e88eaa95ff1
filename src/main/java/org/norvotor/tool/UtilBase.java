/*
 * Abstract logging base: each subclass names itself through getClassName, and the Debug, Error,
 * Info and Warning methods build one line from a tab, a bracketed timestamp, the level word, that
 * name and the message, then pass it to the matching android.util.Log level under one shared tag.
 */
package org.norvotor.tool;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具的抽象父类，统一日志格式
 */

abstract class UtilBase {
	private static String LOG_TAG = "org.kuaidian";

	public static final String DEBUG = "INFORACE_DEBUG";
	public static final String HINT = "INFORACE_HINT";
	public static final String INFO = "INFORACE_INFO";
	public static final String ERROR = "INFORACE_ERROR";

	abstract public String getClassName();

	public void Debug(String message) {
		String msg = "\t [" + UtilBase.getSysDate() + "]\tDebug:" + getClassName() + "\t" + message;
		Log.d(LOG_TAG, msg);
	}

	public void Error(String message) {
		String msg = "\t [" + UtilBase.getSysDate() + "]\tError:" + getClassName() + "\t" + message;
		Log.e(LOG_TAG, msg);
	}

	public void Error(String message, Throwable e) {
		String msg = "\t [" + UtilBase.getSysDate() + "]\tError:" + getClassName() + "\t" + message;
		Log.e(LOG_TAG, msg, e);
	}

	public void Info(String message) {
		String msg = "\t [" + UtilBase.getSysDate() + "]\tInfo:" + getClassName() + "\t" + message;
		Log.i(LOG_TAG, msg);
	}

	public void Warning(String message) {
		String msg = "\t [" + UtilBase.getSysDate() + "]\tWarning:" + getClassName() + "\t" + message;
		Log.w(LOG_TAG, msg);
	}

	/**
	 * 调用该方法获取系统时间
	 * 
	 * @return 当前系统时间，格式为“yyyyMMdd HHmmss”
	 */
	public static final String getSysDate() {
		String ret;
		// A new SimpleDateFormat is made on each call; on any exception a fixed error text is
		// returned instead, so callers always get a string.
		try {
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HHmmss");
			ret = df.format(date.getTime());
		} catch (Exception e) {
			ret = "获取系统日期错误！";
			e.printStackTrace();
		}
		return ret;
	}

}
