/* Stand-in for the Baidu Map SDK (old 1.x API, com.baidu.mapapi), which no registry serves: only what this app calls. */
package com.baidu.mapapi;

/** A point in microdegrees (degrees x 1E6). */
public class GeoPoint {
	private final int latE6;
	private final int lonE6;

	public GeoPoint(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lonE6;
	}
}
