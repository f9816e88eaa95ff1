package org.norvotor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.BindException;
import java.net.InetAddress;
import java.nio.file.Paths;

import org.norvotor.server.service.ODTcpDataService;
import org.norvotor.stubs.inhouse.InHouse;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

/** For tests that order against the replacement in-house server (stubs/): it serves once per JVM, on its own ports. */
public class InHouseSupport {

	/** Starts the in-house server from its menu unless an earlier test class of this JVM has. */
	public static void start() throws Exception {
		try {
			InHouse.start(Paths.get("stubs/inhouse-menu.tsv"));
		} catch (BindException e) {
			// already serving
		}
	}

	/** Gives the Wi-Fi a loopback address, so the subnet searches probe this machine only. */
	public static void wifiOnLoopback(Context context) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.9"));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** Creates the in-house link service; its VM policy (death on a leaked database object) is not kept. */
	public static ServiceController<ODTcpDataService> service() {
		ServiceController<ODTcpDataService> service = Robolectric.buildService(ODTcpDataService.class).create();
		BackEndSupport.laxVmPolicy();
		return service;
	}
}
