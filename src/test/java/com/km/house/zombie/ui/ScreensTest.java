package com.km.house.zombie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.km.house.zombie.services.ZombieService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void setupButtonStartsThePrankAndLeaves() {
		SetupScreen setup = Robolectric.buildActivity(SetupScreen.class).setup().get();
		StarterScreenTest.click(setup, "Start the prank");
		assertEquals(ZombieService.class.getName(),
				shadowOf(setup).getNextStartedService().getComponent().getClassName());
		assertTrue(setup.isFinishing());
	}

	@Test
	public void eachListedAppOpensItsStorePage() {
		AppsScreen apps = Robolectric.buildActivity(AppsScreen.class).setup().get();
		for (String[] app : StarterScreenTest.APPS) {
			StarterScreenTest.click(apps, app[0]);
			Intent intent = shadowOf(apps).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=" + app[1], intent.getDataString());
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
	}
}
