package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.server.service.UdpTcpDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's own services and screens against the replacement back-end (stubs/), on its ports. */
@RunWith(RobolectricTestRunner.class)
public class BackEndRoundTripTest extends BackEndSupport {

	@Test
	public void cityListComesFromTheBackEnd() throws Exception {
		Robolectric.buildService(TcpDataService.class).create();
		City_Choose_Activity screen = Robolectric.buildActivity(City_Choose_Activity.class).setup().get();
		final ListView list = screen.findViewById(R.id.cityChoose_list);
		BackEndSupport.await(() -> list.getAdapter().getCount() > 0);
		assertEquals(2, list.getAdapter().getCount());
		// the cities of the store, in its order
		for (int i = 0; i < 2; i++)
			assertEquals(i == 0 ? "南京" : "深圳", ((TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.cityChoose_item_text)).getText().toString());
	}

	@Test
	public void refusedRequestReachesShowError() throws Exception {
		Robolectric.buildService(TcpDataService.class).create();
		Intent intent = new Intent().putExtra("MERCHANT_ID", "99");
		Robolectric.buildActivity(Appraise_MainShow_Activity.class, intent).setup();
		BackEndSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("出现异常了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void heartbeatRaisesTheNotifications() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("KD_MOBIL_USER_NAME", "demo")
				.putString("KD_MOBIL_USER_PASSWORD", "1234")
				.putString("KD_REQUEST_PREFERENCE_LIMIT_TIME", "2000-01-01 00:00:00").commit();
		Robolectric.buildService(UdpTcpDataService.class).create();
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		BackEndSupport.await(() -> "2".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("KD_LAST_PUSHMESSAGE_ID", "")));
		// the coupon of demo that ends within a day, then the newest push message of 南京, under one id
		assertNotEquals("2000-01-01 00:00:00", PreferenceManager.getDefaultSharedPreferences(context).getString("KD_REQUEST_PREFERENCE_LIMIT_TIME", ""));
		assertEquals("全场八折三天", shadowOf(manager).getAllNotifications().get(0).tickerText);
	}
}
