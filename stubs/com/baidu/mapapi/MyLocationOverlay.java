/* Stand-in for the Baidu Map SDK (old 1.x API, com.baidu.mapapi), which no registry serves: only what this app calls. */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** My position (GPS provider) as a dot; runs the runnables waiting for the first fix. */
public class MyLocationOverlay extends Overlay implements android.location.LocationListener {
	private final LocationManager manager;
	private final MapView mapView;
	private final List<Runnable> waiting = new ArrayList<Runnable>();
	private Location fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		if (fix == null)
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
		return true;
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
	}

	/** Runs the runnable now when there is a fix (and returns true), otherwise at the first fix. */
	public boolean runOnFirstFix(Runnable runnable) {
		if (fix != null) {
			runnable.run();
			return true;
		}
		waiting.add(runnable);
		return false;
	}

	public void onLocationChanged(Location location) {
		fix = location;
		List<Runnable> run = new ArrayList<Runnable>(waiting);
		waiting.clear();
		for (Runnable r : run)
			r.run();
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (fix == null)
			return;
		Point p = mapView.getProjection().toPixels(new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6)), null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 8, paint);
	}
}
