/*
 * Checks that SplashActivity starts TDMainActivity and finishes after about two seconds: nothing
 * has happened at 1.9 s, and both have happened by 2.1 s on Robolectric's paused main looper.
 */
package com.cylatra.hdqb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
	@Test
	public void startsGameScreenAfterTwoSecondsAndFinishes()
	{
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Moves the looper's clock forward and runs only the tasks that are due by then.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		// getNextStartedActivity removes the intent it returns, which is why it was null before
		// and is present only now.
		assertEquals(TDMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
