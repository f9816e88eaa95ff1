/*
 * Checks that push messages fetched through the data service appear in the push message list
 * newest first. The service is created before the activity and destroyed at the end of the test.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.server.service.TcpDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends BackEndSupport {

	/**
	 * Builds the adapter's view for one row with no recycled view and reads the text of the given
	 * child; the test fails with an exception if that id is missing or is not a TextView.
	 */
	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pushMessagesAreListedNewestFirst() throws Exception {
		ServiceController<TcpDataService> service = Robolectric.buildService(TcpDataService.class).create();
		PushMessage_Show_Activity page = Robolectric.buildActivity(PushMessage_Show_Activity.class).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.pushmessage_showlist);
		// Before the delayed request has been answered, the list already holds a single row.
		assertEquals(1, list.getAdapter().getCount());
		// 一秒后才请求推送信息
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The three messages must then arrive. Row 0 must be the newest and row 2 the oldest.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("蜀香楼周年庆", row(list, 0, R.id.pushmessage_list_title));
		assertEquals("全场八折三天", row(list, 0, R.id.pushmessage_list_content));
		assertEquals("秦淮小馆新品", row(list, 2, R.id.pushmessage_list_title));
		service.destroy();
	}
}
