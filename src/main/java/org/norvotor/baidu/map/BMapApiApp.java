/*
 * The application object keeps the map manager, the key and the last location in public fields
 * that the map screens read and write.
 */
package org.norvotor.baidu.map;

import android.location.Location;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import org.norvotor.R;
import org.norvotor.designComponent.kuaidianApplication;

/**
 * 应用对象：保存地图管理器、地图Key和最近一次的定位（崩溃处理仍由kuaidianApplication安装）
 */
public class BMapApiApp extends kuaidianApplication {

	/**
	 * Static so that the nested listener, which has no outer instance, can get a Context for its
	 * toasts.
	 */
	static BMapApiApp mDemoApp;

	/** 地图管理器，地图页面创建，销毁时置空 */
	public BMapManager mBMapMan = null;
	/** 地图API的授权Key */
	public String mStrKey = "";
	/** 最近一次的定位 */
	public Location mMyLocation = null;

	@Override
	public void onCreate() {
		// Set before super.onCreate, so the instance is already available during the parent's
		// setup.
		mDemoApp = this;
		super.onCreate();
	}

	/**
	 * 地图引擎的网络错误和授权错误提示
	 */
	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Toast.makeText(mDemoApp, R.string.map_api_net_work_error, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Toast.makeText(mDemoApp, R.string.map_api_PermissionState, Toast.LENGTH_LONG).show();
		}
	}
}
