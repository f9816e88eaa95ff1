/*
 * Reports the SSID of the Wi-Fi network the device is connected to.
 */
package org.norvotor.tool;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * WIFI管理
 */
public class WifiAdmin {

	private WifiManager wifiManager;

	public WifiAdmin(Context context) {
		// Uses the application context so the WifiManager is not tied to an Activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 当前连接的WIFI名称 */
	public String getWifiName() {
		return wifiManager.getConnectionInfo().getSSID();
	}
}
