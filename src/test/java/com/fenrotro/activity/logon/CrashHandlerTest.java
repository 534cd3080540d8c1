/*
 * Checks that creating the login screen twice does not chain the crash handler onto itself. A
 * recording handler is set as the previous default, two LoginActivity instances are set up, and a
 * crash passed to the resulting default handler must reach the recorder exactly once, neither
 * twice nor never.
 */
package com.fenrotro.activity.logon;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen installs the crash handler each time it is created; a crash still reaches the system's handler, once. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void aCrashReachesThePreviousHandlerAfterTwoLoginScreens() {
		Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> reached = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reached.add(e));
		try {
			Robolectric.buildActivity(LoginActivity.class).setup();
			Robolectric.buildActivity(LoginActivity.class).setup();
			RuntimeException crash = new RuntimeException("crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(List.of(crash), reached);
		} finally {
			// Puts back the handler found at the start, so later tests in the same JVM do not
			// record their crashes into this list.
			Thread.setDefaultUncaughtExceptionHandler(system);
		}
	}
}
