/* Stand-in for the Baidu Map SDK (old 1.x API, com.baidu.mapapi), which no registry serves: only what this app calls. */
package com.baidu.mapapi;

import android.content.Context;

/** The map engine: here only the holder of the location manager, as no map service can be had. */
public class BMapManager {
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
