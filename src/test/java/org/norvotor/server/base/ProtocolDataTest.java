/*
 * Checks that a record of ‖-separated key-value pairs with Chinese text comes back unchanged from
 * Encapsulation's packet round trip. It also checks that MainData parses the record into a
 * parameter map, and that MainData given null yields an empty map.
 */
package org.norvotor.server.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.tool.encapsulation.tcp.Encapsulation;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolDataTest {

	@Test
	public void chineseRecordSurvivesEncapsulationAndParses() {
		String text = "ServiceType‖1091&name‖红烧肉&pingyin‖hongshaorou&";
		byte[] packet = Encapsulation.encapsulate(text);
		assertEquals(text, Encapsulation.antiEncapsulation(packet));

		MainData mainData = new MainData(Encapsulation.antiEncapsulation(packet));
		assertEquals("1091", mainData.getParas().get("ServiceType"));
		assertEquals("红烧肉", mainData.getParas().get("name"));
		assertTrue(new MainData(null).getParas().isEmpty());
	}
}
