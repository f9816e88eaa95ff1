package org.norvotor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.StrictMode;

import java.net.BindException;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.norvotor.stubs.backend.BackEnd;

/**
 * For tests that run against the replacement back-end (stubs/): it serves once per JVM, on its own ports. A test class
 * that extends this one has it started, and the lax VM policy back after each test.
 */
public class BackEndSupport {

	@BeforeClass
	public static void backEnd() throws Exception {
		start();
	}

	@After
	public void laxVmPolicyAfterTheTest() {
		laxVmPolicy();
	}

	/** Starts the back-end from its store unless an earlier test class of this JVM has. */
	public static void start() throws Exception {
		try {
			BackEnd.start(Paths.get("stubs/backend-store.tsv"));
		} catch (BindException e) {
			// already serving
		}
	}

	/** TcpDataService and UdpTcpDataService set a VM policy that ends the process on a leaked cursor: not for later tests. */
	public static void laxVmPolicy() {
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	/** Runs the main looper until the condition holds (the services answer from their own threads). */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
