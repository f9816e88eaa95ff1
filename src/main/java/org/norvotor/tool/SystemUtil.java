/*
 * Reads connectivity, the login state kept in the default shared preferences, and the app name
 * used in share text.
 */
package org.norvotor.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.norvotor.R;

/**
 * 系统工具：网络状态、当前用户、默认的分享语
 */
public class SystemUtil {

	/** 是否连接上可用的移动网络或者WIFI网络 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no active network, and that counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/** 打开地图前的网络检查，与isNetworkAvailable相同 */
	public static boolean isNetworkAvailable2(Context context) {
		return isNetworkAvailable(context);
	}

	/** 当前是否有用户登录：登录成功时保存了用户名 */
	public static boolean checkUser(Context context) {
		// Only the presence of the key is checked, not its value; resetUser removes the key.
		return PreferenceManager.getDefaultSharedPreferences(context).contains("KD_MOBIL_USER_NAME");
	}

	/** 注销当前用户 */
	public static void resetUser(Context context) {
		// commit writes synchronously, so checkUser reports no user right after this returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.remove("KD_MOBIL_USER_NAME").remove("KD_MOBIL_USER_PASSWORD")
				.remove("KD_USER_INVOTE_CODE").commit();
	}

	/** 分享时附在内容后面的默认分享语 */
	public static String getDefalutShareWord(Context context) {
		return " （分享自" + context.getString(R.string.app_name) + "）";
	}
}
