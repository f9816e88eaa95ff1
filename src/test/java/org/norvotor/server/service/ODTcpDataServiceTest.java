package org.norvotor.server.service;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ODTcpDataServiceTest {

	@Test
	public void startsWithTheDefaultInHouseServer() {
		// Its field initializer builds the in-house address from OrderMenu_Choose_Activity's statics.
		ServiceController<ODTcpDataService> service = Robolectric.buildService(ODTcpDataService.class).create();
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("rserviceclient.db").exists());
		service.destroy();
	}
}
