/* Stand-in for the Baidu Map SDK (old 1.x API, com.baidu.mapapi), which no registry serves: only what this app calls. */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/**
 * Searches answered without a map service, later on the main thread, through the listener given
 * to init (none before it): a reverse geocode gives the address "lat,lon" in degrees, a walking
 * route the straight line from start to end; driving and transit give error 1.
 */
public class MKSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	private int answer(Runnable r) {
		if (listener == null)
			return -1;
		handler.post(r);
		return 0;
	}

	public int reverseGeocode(final GeoPoint pt) {
		return answer(new Runnable() {
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				info.strAddr = pt.getLatitudeE6() / 1E6 + "," + pt.getLongitudeE6() / 1E6;
				listener.onGetAddrResult(info, 0);
			}
		});
	}

	public int walkingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		return answer(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(new MKWalkingRouteResult(start, end), 0);
			}
		});
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return answer(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(null, 1);
			}
		});
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return answer(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(null, 1);
			}
		});
	}
}
