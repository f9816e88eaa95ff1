/*
 * Builds short or custom-length toasts for a caller to show, and can also show a toast itself
 * through a context saved once by getInstance.
 */
package org.norvotor.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具：返回Toast，由调用者show()
 */
public class ShowMessageUtil {

	/** getInstance保存的上下文，供show使用 */
	private static Context context;

	/** 短时间显示的提示 */
	public static Toast getShowToast(Context context, String message) {
		return Toast.makeText(context, message, Toast.LENGTH_SHORT);
	}

	/** 指定显示时长的提示 */
	public static Toast getToastDefault(Context context, String message, int duration) {
		return Toast.makeText(context, message, duration);
	}

	/** 保存上下文，之后用show显示提示 */
	public static void getInstance(Context context) {
		// Keeps the application context so that the static field does not hold on to an Activity.
		ShowMessageUtil.context = context.getApplicationContext();
	}

	/** 用getInstance保存的上下文显示提示 */
	public static void show(String message) {
		// getInstance must run first, because until then context is null.
		getShowToast(context, message).show();
	}
}
