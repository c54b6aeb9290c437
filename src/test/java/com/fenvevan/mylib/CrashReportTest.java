/*
 * Checks crash reporting end to end. With a recording default handler installed, the application's
 * onCreate runs again and a thread throws. The exception must then reach the recording handler,
 * and a report with the app's package name and the stack trace must reach the StubServers crash
 * server.
 */
package com.fenvevan.mylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvevan.smsbackup.AppTestRunner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

@RunWith(AppTestRunner.class)
public class CrashReportTest {
	@Test
	public void uncaughtExceptionIsUploadedAndHandedOn() throws Exception {
		StubServers.start();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		try {
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
			// Runs after the recording handler is set, so any handler onCreate installs sees the
			// recording one as the previous default.
			RuntimeEnvironment.getApplication().onCreate();
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("Absturz im Test");
			});
			thread.start();
			// join returns only after the thread has ended, and the uncaught-exception handler
			// runs on that thread before it ends, so the report has been posted by now.
			thread.join();
		} finally {
			// Restored in finally so later tests keep the default handler they started with.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("Absturz im Test", handedOn[0].getMessage());
		// Takes the last report, since earlier tests may have posted others.
		Map<String, String> report = StubServers.CRASH.reports.get(StubServers.CRASH.reports.size() - 1);
		assertEquals("com.fenvevan.smsbackup", report.get("package"));
		assertTrue(report.get("stacktrace").startsWith("java.lang.IllegalStateException: Absturz im Test"));
		assertTrue(report.get("stacktrace").contains("CrashReportTest"));
	}
}
