/*
 * Reads version information through the Android package manager. It logs via LogUtil and returns 0
 * or null when the package lookup fails.
 */
package org.norvotor.constants;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.norvotor.tool.LogUtil;

/**
 * 获取自己的apk的相关信息类，主要获取版本号
 */
public class AppInfoHelper {
	/**
	 * getVersionName looks up this fixed package name rather than the running app's own package.
	 */
	private final String pName = "org.kuaidian";
	private Context mContext = null;
	public AppInfoHelper(Context context) {
		mContext = context;
	}
	/**
	 * 得到版本号，与清单文件中一致
	 */
	public int getVersionCode() {
		// Stays 0 if the app's own package info cannot be found.
		int versionCode = 0;
		try {
			Context context = mContext;
			PackageInfo pinfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(mContext, e + "");
		}
		return versionCode;
	}
	/**
	 * 得到版本号名称
	 */
	public String getVersionName() {
		// Stays null when no package named pName is installed.
		String versionName = null;
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
					pName, PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(mContext, e + "");
		}
		return versionName;
	}
}
