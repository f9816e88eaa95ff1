/* Stand-in for the Baidu Map SDK (old 1.x API, com.baidu.mapapi), which no registry serves: only what this app calls. */
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
	/** Pixel of the point relative to the map view's top left; fills out, or a new Point when out is null. */
	Point toPixels(GeoPoint in, Point out);
}
