package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.entity.Channel_ChooseInfo;
import org.norvotor.entity.Channel_ChooseListInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.service.TcpDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A channel's merchants and a merchant's detail, against the replacement back-end (store: merchants 1-3 of channel 1). */
@RunWith(RobolectricTestRunner.class)
public class MerchantScreensTest {

	@BeforeClass
	public static void backEnd() throws Exception {
		BackEndSupport.start();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		Robolectric.buildService(TcpDataService.class).create();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void browseAChannelAndOpenAMerchant() throws Exception {
		Channel_ChooseInfo channel = new Channel_ChooseInfo();
		channel.setChannel_Id("1");
		channel.setChannel_Name("美食");
		ArrayList<Channel_ChooseInfo> channels = new ArrayList<Channel_ChooseInfo>();
		channels.add(channel);
		Channel_ChooseListInfo list = new Channel_ChooseListInfo();
		list.setChannel_ChooseInfo_List(channels);
		final Channel_MainShow_Acitivity screen = start(Channel_MainShow_Acitivity.class,
				new Intent("org.norvotor.CHANNELMAINSHOW_CONTENTS").putExtra("CHANNEL_ARRAY", list).putExtra("CHANNEL_POSITION", 0));
		final ListView rows = (ListView) screen.findViewById(R.id.listaaaaa);
		BackEndSupport.await(() -> rows.getAdapter().getCount() > 3);
		assertEquals("美食", ((TextView) screen.findViewById(R.id.Channel_choose_title)).getText().toString());
		assertTrue(screen.channel_listview_head_Introduce.getText().toString().startsWith("秦淮小馆: "));

		rows.performItemClick(rows.getChildAt(2), 2, rows.getItemIdAtPosition(2));
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals("org.norvotor.MERCHANT_CONTENTS", open.getAction());
		int at = open.getIntExtra("POSITION", -1);
		Channel_MerchantListInfo merchants = (Channel_MerchantListInfo) open.getSerializableExtra("MERCHANT_PARAMETER_LIST");
		assertEquals("江南面馆", merchants.getChannel_merchant_list().get(at).getChannel_Merchant_Name());
	}
}
