/*
 * Map helper methods.
 */
package org.norvotor.baidu.map;

import android.location.Location;

/**
 * 地图工具类
 */
public class Map_Util {

	/**
	 * 两点间的距离（米），经纬度以度为单位
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		float[] results = new float[1];
		// The Android platform computes the distance on the WGS84 ellipsoid and writes it in
		// metres into results[0].
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0];
	}
}
