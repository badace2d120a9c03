/*
 * Sets up HomeActivity, which is expected to install a crash handler as the default
 * uncaught-exception handler. The test puts a recording handler in place first, then calls the new
 * default directly. It checks the CrashHandler log entry's message and throwable, and that the
 * exception was passed on to the recording handler. tearDown restores the handler that was in
 * place when the test instance was created.
 */
package cn.com.belnetra.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.com.belnetra.client.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	/**
	 * JUnit builds a new instance for each test, so this captures the handler before the test
	 * changes it.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(previous);
	}

	@Test
	public void logsAnUncaughtExceptionAndHandsItOn() {
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// This has to be set before setupActivity, so that it is the handler the crash handler
		// passes exceptions on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		Robolectric.setupActivity(HomeActivity.class);

		RuntimeException crash = new RuntimeException("boom");
		// The handler is called directly with a new, unstarted thread. No thread actually dies,
		// and the name "worker" ends up in the logged message.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), crash);
		ShadowLog.LogItem logged = ShadowLog.getLogsForTag("CrashHandler").get(0);
		assertEquals("estep log: crash in worker of cn.com.belnetra", logged.msg);
		assertSame(crash, logged.throwable);
		assertEquals(List.of(crash), handedOn);
	}
}
