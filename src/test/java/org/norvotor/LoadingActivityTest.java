/*
 * Checks the splash screen's two-second delay and what it does next for each external-storage
 * state, with Robolectric's main looper paused. splashFor2s sets the storage state, builds the
 * screen, and advances the clock to just before and then exactly at the two-second mark. With
 * storage mounted, the test reads the services the splash started and the screen it opened. With
 * storage removed, the test expects a toast and no next screen.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.server.service.ODTcpDataService;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.server.service.UdpTcpDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	private Activity splashFor2s(String storage) {
		// Set before the activity is built, so the screen sees this state from its first lifecycle
		// call onwards.
		ShadowEnvironment.setExternalStorageState(storage);
		Activity splash = Robolectric.buildActivity(loadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		// At 1900 ms the screen must neither be finishing nor have started anything. peek leaves
		// any recorded start in place for the callers to take later.
		assertTrue(!splash.isFinishing() && shadowOf(splash).peekNextStartedActivity() == null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		return splash;
	}

	@Test
	public void startsTheServicesThenOpensTheHub() {
		Activity splash = splashFor2s(Environment.MEDIA_MOUNTED);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// getNextStartedService removes each entry as it reads it, so these three assertions also
		// fix the start order: TcpDataService, then UdpTcpDataService, then ODTcpDataService.
		assertEquals(TcpDataService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(UdpTcpDataService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(ODTcpDataService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertEquals(Channel_Choose_Activity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutStorageItSaysSoAndOnlyFinishes() {
		Activity splash = splashFor2s(Environment.MEDIA_REMOVED);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(splash.getString(R.string.system_nosdcard_error), ShadowToast.getTextOfLatestToast());
	}
}
