/* Stand-in for the Baidu Map SDK (old 1.x API, com.baidu.mapapi), which no registry serves: only what this app calls. */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKAddrInfo {
	public String strAddr;
	/** The points of interest near the address; null when none is known. */
	public ArrayList<MKPoiInfo> poiList;
}
