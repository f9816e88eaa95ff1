/*
 * Exercises RefreshUtil against an anonymous RefreshData that records each callback in calls, in
 * the order received. Requests go out as broadcasts with action KD_server_request carrying a
 * RequestData. Replies are simulated by broadcasting on the page code FourthPage and idling the
 * main looper so the receiver runs. The tests cover the outgoing request fields, a data reply, an
 * error reply, the no-answer timeout, releaseUtil stopping callbacks, and dispareViews dropping a
 * reply.
 */
package org.norvotor.server.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * No screen starts here yet without its layout, so a small RefreshData stands for the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshUtilTest {

	/**
	 * Holds a ServerData for each data reply and the strings error and nodata for the other two
	 * callbacks, so tests can assert on count and order.
	 */
	private final List<Object> calls = new ArrayList<Object>();

	private final RefreshData page = new RefreshData() {
		public void refreshData(ServerData serverData) {
			calls.add(serverData);
		}

		public void showError() {
			calls.add("error");
		}

		public void showNoData() {
			calls.add("nodata");
		}
	};

	/**
	 * Sets the page code as the action before sending. The main looper has to be idled for the
	 * broadcast to be delivered and the page called.
	 */
	private void reply(Application app, Intent intent) {
		intent.setAction("FourthPage");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void requestGoesOutAndRepliesReachThePage() {
		Application app = RuntimeEnvironment.getApplication();
		ProgressBar progress = new ProgressBar(app);
		RefreshUtil util = new RefreshUtil(app, "FourthPage", page, progress);

		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("CITY_ID", "南京");
		util.getData(paras, "YDA00004", 3);
		// Idling runs anything getData queued before the progress bar is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, progress.getVisibility());

		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("KD_server_request", sent.getAction());
		RequestData request = (RequestData) sent.getExtras().getSerializable("KD_server_request_flag");
		// A parameter request has type 0; the picture upload further down has type 1.
		assertEquals(0, request.getType());
		assertEquals("YDA00004", request.getClassName());
		assertEquals("FourthPage", request.getActionName());
		// The third argument of getData comes through unchanged as the flag.
		assertEquals(3, request.getFlag());
		assertEquals("南京", request.getParas().get("CITY_ID"));

		ServerData serverData = new ServerData();
		Bundle bundle = new Bundle();
		bundle.putSerializable("KD_SERVER_RESPONSE_DATA_FLAG", serverData);
		// A reply carrying KD_SERVER_RESPONSE_DATA_FLAG reaches refreshData and hides the progress
		// bar.
		reply(app, new Intent().putExtras(bundle));
		assertEquals(1, calls.size());
		assertEquals(ServerData.class, calls.get(0).getClass());
		assertEquals(View.INVISIBLE, progress.getVisibility());

		util.getData(paras, "YDA00004", 3);
		// A reply whose isError extra is true goes to showError instead.
		reply(app, new Intent().putExtra("isError", true));
		assertEquals("error", calls.get(1));

		File picture = new File(app.getCacheDir(), "tempUpload.png");
		util.getData(9, picture, 1);
		// Index 4 is the fifth broadcast: first request, its reply, second request, its reply,
		// then this upload.
		request = (RequestData) shadowOf(app).getBroadcastIntents().get(4).getExtras()
				.getSerializable("KD_server_request_flag");
		assertEquals(1, request.getType());
		assertEquals(picture, request.getPicLocation());
		assertEquals("FourthPage", request.getActionName());
	}

	@Test
	public void noAnswerShowsNoDataAndReleaseStopsCallbacks() {
		Application app = RuntimeEnvironment.getApplication();
		RefreshUtil util = new RefreshUtil(app, "FourthPage", page, new ProgressBar(app));

		util.getData(new HashMap<String, String>(), "YDA00004", 0);
		// 31 seconds of looper time pass with no reply, which leads to exactly one showNoData.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(1, calls.size());
		// assertSame holds because the page adds the same string literal.
		assertSame("nodata", calls.get(0));

		// After releaseUtil a request is still broadcast (index 1 below), but neither the error
		// reply nor the timeout reaches the page.
		util.releaseUtil();
		util.getData(new HashMap<String, String>(), "YAM00003", 0);
		util.dispareViews();
		reply(app, new Intent().putExtra("isError", true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(1, calls.size());
		assertEquals("KD_server_request", shadowOf(app).getBroadcastIntents().get(1).getAction());
	}

	@Test
	public void theReplyToARequestThatDispareViewsFollowsIsDropped() {
		Application app = RuntimeEnvironment.getApplication();
		RefreshUtil util = new RefreshUtil(app, "FourthPage", page, new ProgressBar(app));
		// Two requests are made before dispareViews and one after; of the three error replies,
		// only two reach the page.
		util.getData(new HashMap<String, String>(), "YDA00018", 1);
		util.getData(new HashMap<String, String>(), "YAM00008", 0);
		util.dispareViews();
		util.getData(new HashMap<String, String>(), "YDA00018", 1);
		for (int i = 0; i < 3; i++) {
			reply(app, new Intent().putExtra("isError", true));
		}
		assertEquals(2, calls.size());
		// 别的页面的请求的返回（同一个页面编码）
		reply(app, new Intent().putExtra("isError", true));
		// Once each request has had its answer, a further reply on the same page code is ignored.
		assertEquals(2, calls.size());
	}
}
