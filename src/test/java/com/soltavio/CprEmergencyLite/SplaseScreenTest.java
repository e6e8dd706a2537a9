/*
 * Tests which screen the launcher opens: Register when the "SHARED" flag in the "SHARED"
 * preferences is unset, and SwipeActivity when it is true.
 */
package com.soltavio.CprEmergencyLite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplaseScreenTest {

	/** Starts the launcher as the app starts and returns what it opens after its two seconds. */
	static Intent launch() throws InterruptedException {
		SplaseScreen splash = Robolectric.buildActivity(SplaseScreen.class).setup().get();
		Intent next = null;
		// Polls up to 100 times at 50 ms, about five seconds in all, and idles the main looper
		// each time so a delayed start can run. It returns null if nothing starts.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void unregisteredOpensRegister() throws Exception {
		assertEquals(Register.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void registeredOpensSwipeActivity() throws Exception {
		// commit writes the flag at once, before the launcher is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("SHARED", Context.MODE_PRIVATE)
				.edit().putBoolean("SHARED", true).commit();
		assertEquals(SwipeActivity.class.getName(), launch().getComponent().getClassName());
	}
}
