/* Stand-in for the Baidu Map SDK (old 1.x API, com.baidu.mapapi), which no registry serves: only what this app calls. */
package com.baidu.mapapi;

/** Moves and zooms its MapView; animateTo moves at once. */
public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint p) {
		map.center = p;
		map.moved();
	}

	public void animateTo(GeoPoint p) {
		setCenter(p);
	}

	/** Returns the level set, or the nearest one within the map's levels. */
	public int setZoom(int level) {
		map.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, level));
		map.moved();
		return map.zoom;
	}

	/** False when already at the highest level. */
	public boolean zoomIn() {
		return map.zoom != setZoom(map.zoom + 1);
	}

	/** False when already at the lowest level. */
	public boolean zoomOut() {
		return map.zoom != setZoom(map.zoom - 1);
	}

	/** The highest level at which the spans (microdegrees) around the centre fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		GeoPoint c = map.center;
		for (int level = MapView.MAX_ZOOM; level >= MapView.MIN_ZOOM; level--) {
			map.zoom = level;
			double[] a = map.world(new GeoPoint(c.getLatitudeE6() + latSpanE6 / 2, c.getLongitudeE6() - lonSpanE6 / 2));
			double[] b = map.world(new GeoPoint(c.getLatitudeE6() - latSpanE6 / 2, c.getLongitudeE6() + lonSpanE6 / 2));
			if (b[0] - a[0] <= map.getWidth() && b[1] - a[1] <= map.getHeight())
				break;
		}
		map.moved();
	}
}
