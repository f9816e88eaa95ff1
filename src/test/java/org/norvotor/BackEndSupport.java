package org.norvotor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.StrictMode;

import java.net.BindException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.norvotor.stubs.backend.BackEnd;

/**
 * For tests that run against the replacement back-end (stubs/): it serves once per JVM, on its own ports. A test class
 * that extends this one has it started, and after each test the app's threads at rest and the lax VM policy back.
 */
public class BackEndSupport {

	@BeforeClass
	public static void backEnd() throws Exception {
		start();
	}

	@After
	public void laxVmPolicyAfterTheTest() throws Exception {
		settle();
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

	/**
	 * Waits until the app's own threads (a request, its answer, a picture) have been at rest for a while, so that no
	 * answer to this test reaches the pages of the next one. TcpDataService takes up a queued request within 300 ms.
	 */
	public static void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		long quietSince = System.currentTimeMillis();
		for (long end = quietSince + 20000; System.currentTimeMillis() - quietSince < 400; Thread.sleep(20)) {
			assertTrue("the app is still at work", System.currentTimeMillis() < end);
			if (atWork())
				quietSince = System.currentTimeMillis();
		}
	}

	/** A thread other than the test's runs the app's code, and neither sleeps nor waits. */
	private static boolean atWork() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = thread.getKey().getState();
			if (thread.getKey() == Thread.currentThread() || state == Thread.State.WAITING
					|| state == Thread.State.TIMED_WAITING)
				continue;
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().startsWith("org.norvotor.") && !frame.getClassName().startsWith("org.norvotor.stubs."))
					return true;
		}
		return false;
	}

	/** Runs the main looper until the condition holds (the services answer from their own threads). */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
