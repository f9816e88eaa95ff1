package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.norvotor.BackEndSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.coverflow.CoverFlow;
import org.norvotor.server.service.ODTcpDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

	private ServiceController<ODTcpDataService> service;

	@BeforeClass
	public static void servers() throws Exception {
		InHouseSupport.start();
	}

	@After
	public void stopService() {
		if (service != null)
			service.destroy();
	}

	/** From the hub's "连接商户" (first time: the entry dialog) to the categories of the restaurant found on the Wi-Fi. */
	private OrderMenu_Choose_Activity connect() throws Exception {
		Channel_Choose_Activity hub = Robolectric.buildActivity(Channel_Choose_Activity.class).setup().get();
		hub.findViewById(R.id.Channel_Choose_City).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn_ok).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		InHouseSupport.wifiOnLoopback(RuntimeEnvironment.getApplication());
		service = Robolectric.buildService(ODTcpDataService.class).create();
		final OrderMenu_Choose_Activity choose = Robolectric.buildActivity(OrderMenu_Choose_Activity.class, intent).setup().get();
		await(() -> choose.findViewById(R.id.GetDataShowProgress).getVisibility() != 0);
		return choose;
	}

	static int count(String sql) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("rserviceclient.db", 0, null);
		Cursor cur = db.rawQuery(sql, null);
		cur.moveToFirst();
		int n = cur.getInt(0);
		cur.close();
		return n;
	}

	@Test
	public void connectsToTheRestaurantAndGetsItsMenu() throws Exception {
		OrderMenu_Choose_Activity choose = connect();
		assertEquals(3, ((CoverFlow) choose.findViewById(R.id.CoverFlowReFlect)).getAdapter().getCount());
		assertEquals(3, count("select count(*) from MenuDetailName"));
		assertEquals(2, count("select count(*) from tablelists"));
		assertEquals("127.0.0.1", OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE);
		assertEquals("2012-03-01 10:00:00", OrderMenu_Choose_Activity.nearesttime);
		assertEquals(11, shadowOf(choose).getResultCode());
		assertEquals("2", shadowOf(choose).getResultIntent().getStringExtra("networkflag"));
	}

	@Test
	public void noServerFoundGivesNetworkflag0AndTheHubsAlert() throws Exception {
		Channel_Choose_Activity hub = Robolectric.buildActivity(Channel_Choose_Activity.class).setup().get();
		// a merchant's in-house address where nothing listens (loopback)
		Intent intent = new Intent(hub, OrderMenu_Choose_Activity.class).putExtra("IP", "127.0.0.2");
		hub.startActivityForResult(intent, 11);
		final Activity choose = Robolectric.buildActivity(OrderMenu_Choose_Activity.class, intent).setup().get();
		await(() -> choose.isFinishing());
		assertEquals("0", shadowOf(choose).getResultIntent().getStringExtra("networkflag"));
		shadowOf(hub).receiveResult(intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("未找到服务器，请确认网络情况是否正常！",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.exit_message)).getText().toString());
	}
}
