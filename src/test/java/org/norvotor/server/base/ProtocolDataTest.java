package org.norvotor.server.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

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

	@Test
	public void rowsAreReadFromOneAndPastTheEndAsNull() {
		ServerData serverData = new ServerData();
		HashMap<String, String> first = new HashMap<String, String>();
		first.put("MERCHANT_NAME_CH", "甲");
		HashMap<String, String> second = new HashMap<String, String>();
		second.put("MERCHANT_PIC_LOCATIONS_1", "a.jpg");
		serverData.addData(first);
		serverData.addData(second);

		assertEquals(2, serverData.getCount());
		assertEquals("甲", serverData.getSingleData(1).get("MERCHANT_NAME_CH"));
		assertEquals("a.jpg", serverData.getSingleData(2).get("MERCHANT_PIC_LOCATIONS_1"));
		assertNull(serverData.getSingleData(3));
	}
}
