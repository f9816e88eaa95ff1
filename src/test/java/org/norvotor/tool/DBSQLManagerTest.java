/*
 * Runs DBSQLManager against the app's database under Robolectric through one follow cycle. It
 * stores a followed merchant for user lisi, looks it up per user, lists it with its name and
 * coordinates intact, and deletes it. The apostrophe and Chinese characters in the name check that
 * text is stored as given. The calls run one after another on the same manager, which is closed at
 * the end.
 */
package org.norvotor.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.entity.Channel_MerchantInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBSQLManagerTest {

	@Test
	public void followAndUnfollowAMerchant() {
		DBSQLManager db = new DBSQLManager(RuntimeEnvironment.getApplication());
		Channel_MerchantInfo merchant = new Channel_MerchantInfo();
		merchant.setChannel_Merchant_Id("17");
		merchant.setChannel_Merchant_Name("老王's 面馆");
		merchant.setChannel_Merchant_Longitude("118800000000");
		merchant.setChannel_Merchant_Latitude("32060000000");

		assertTrue(db.AddMerchant_Attention(merchant, "lisi"));
		// getAtentionByMerchantID closes the database; the next calls must still work.
		assertTrue(db.getAtentionByMerchantID("17", "lisi"));
		// A follow belongs to one user: the same merchant id under another user is not found.
		assertFalse(db.getAtentionByMerchantID("17", "zhangsan"));

		ArrayList<Channel_MerchantInfo> followed = db.GetFindAllAttentions("lisi");
		assertEquals(1, followed.size());
		assertEquals("老王's 面馆", followed.get(0).getChannel_Merchant_Name());
		assertEquals("118800000000", followed.get(0).getChannel_Merchant_Longitude());
		assertEquals("32060000000", followed.get(0).getChannel_Merchant_Latitude());

		assertTrue(db.DelMerchant_Attention("17"));
		assertFalse(db.getAtentionByMerchantID("17", "lisi"));
		db.close();
	}
}
