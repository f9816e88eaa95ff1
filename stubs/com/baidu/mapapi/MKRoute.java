/* Stand-in for the Baidu Map SDK (old 1.x API, com.baidu.mapapi), which no registry serves: only what this app calls. */
package com.baidu.mapapi;

/** The points of a route, in order. */
public class MKRoute {
	final GeoPoint[] points;

	MKRoute(GeoPoint... points) {
		this.points = points;
	}
}
