/*
 * Wraps android.util.Log with one method per level and tags each entry with the simple class name
 * of the given context.
 */
package org.norvotor.tool;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具，以调用者的类名为标签写入android.util.Log；消息可以为null
 */
public class LogUtil {

	private static String tag(Context context) {
		// A null context falls back to a fixed package tag, so callers without a context can still
		// log.
		return context == null ? "org.norvotor" : context.getClass().getSimpleName();
	}

	private static String text(String message) {
		// A null message is written as the text null instead of being passed on to Log.
		return message == null ? "null" : message;
	}

	public static void debug(Context context, String message) {
		Log.d(tag(context), text(message));
	}

	public static void info(Context context, String message) {
		Log.i(tag(context), text(message));
	}

	public static void warning(Context context, String message) {
		Log.w(tag(context), text(message));
	}

	public static void error(Context context, String message) {
		Log.e(tag(context), text(message));
	}

	public static void error(Context context, String message, Throwable throwable) {
		Log.e(tag(context), text(message), throwable);
	}
}
