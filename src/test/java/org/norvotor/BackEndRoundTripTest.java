/*
 * Exercises the app's own services over real sockets against the back-end. The tests cover a city
 * list reaching its screen, a refused request turning into the page's error toast, three tries
 * when the merchant server is absent or cuts off its answer, and the heartbeat service turning
 * back-end data into a notification and preference updates. Each test creates the service it
 * needs, while BackEndSupport starts the back-end once per JVM and settles threads after each
 * test.
 */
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

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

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
		// The adapter is empty until the answer is posted, so the test waits for any rows and then
		// checks that there are exactly two.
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
		// Merchant 99 gets no valid answer, and the page's error toast is the only observable
		// result.
		Intent intent = new Intent().putExtra("MERCHANT_ID", "99");
		Robolectric.buildActivity(Appraise_MainShow_Activity.class, intent).setup();
		BackEndSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("出现异常了！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the comments of merchant 1 and waits for the page's toast, with the merchant server's address kept on
	 * 127.0.0.2 for that long (a failed request looks it up again).
	 */
	private static void commentsOn127002(long millis) throws Exception {
		// The deadline is computed once, so the keeper thread and the waiting caller stop on the
		// same clock.
		long end = System.currentTimeMillis() + millis;
		Thread keeper = new Thread(() -> {
			while (System.currentTimeMillis() < end)
				TcpDataService.InternetServerIPIn = "127.0.0.2";
		});
		keeper.start();
		try {
			Robolectric.buildActivity(Appraise_MainShow_Activity.class, new Intent().putExtra("MERCHANT_ID", "1")).setup();
			BackEndSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			// The join comes before the restore, so the keeper cannot overwrite the restored
			// address. The address is then resolved again from the host name, so later tests reach
			// the configured server.
			keeper.join();
			TcpDataService.InternetServerIPIn = loadingActivity.GetInetAddress("www.orderserver.example");
		}
	}

	@Test
	public void aServerThatIsGoneOrBreaksOffItsAnswerEndsTheRequestInShowErrorAfterThreeTries() throws Exception {
		Robolectric.buildService(TcpDataService.class).create();
		// nothing listens on 127.0.0.2
		commentsOn127002(6000);
		assertEquals("出现异常了！", ShadowToast.getTextOfLatestToast());

		// Cleared so that the second wait is satisfied only by a toast from the second run.
		ShadowToast.reset();
		final AtomicInteger tries = new AtomicInteger();
		// a server on 127.0.0.2 that hangs up before the length of its answer
		try (final ServerSocket breaksOff = new ServerSocket(7017, 50, InetAddress.getByName("127.0.0.2"))) {
			new Thread(() -> {
				while (true)
					try (Socket socket = breaksOff.accept()) {
						socket.getOutputStream().write("ST01".getBytes());
						// Counted once for each connection that was accepted and written to, so
						// tries equals the number of attempts the service made.
						tries.incrementAndGet();
					} catch (Exception e) {
						// Closing the server socket when the try-with-resources block ends makes
						// accept throw, and that ends this thread.
						return;
					}
			}).start();
			commentsOn127002(6000);
		}
		assertEquals("出现异常了！", ShadowToast.getTextOfLatestToast());
		// Exactly three connections: the service gives up after its third try.
		assertEquals(3, tries.get());
	}

	@Test
	public void heartbeatRaisesTheNotifications() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// A stored user and a fixed old limit time come before the service is created, so the
		// assertion below can see the service replace that limit time.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("KD_MOBIL_USER_NAME", "demo")
				.putString("KD_MOBIL_USER_PASSWORD", "1234")
				.putString("KD_REQUEST_PREFERENCE_LIMIT_TIME", "2000-01-01 00:00:00").commit();
		Robolectric.buildService(UdpTcpDataService.class).create();
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A last push message id of 2 marks the heartbeat's push step as done. By then the limit
		// time must have changed, and the first notification carries the coupon's ticker text.
		BackEndSupport.await(() -> "2".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("KD_LAST_PUSHMESSAGE_ID", "")));
		// the coupon of demo that ends within a day, then the newest push message of 南京, under one id
		assertNotEquals("2000-01-01 00:00:00", PreferenceManager.getDefaultSharedPreferences(context).getString("KD_REQUEST_PREFERENCE_LIMIT_TIME", ""));
		assertEquals("全场八折三天", shadowOf(manager).getAllNotifications().get(0).tickerText);
	}
}
