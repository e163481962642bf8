/*
 * Checks SetupScreen and AppsScreen. The setup button starts ZombieService and finishes, and each
 * app button on AppsScreen opens its store page. Both checks reuse StarterScreenTest's click and
 * store-page helpers.
 */
package com.km.house.zombie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
		// click takes the first view whose text contains this label.
		StarterScreenTest.click(setup, "Start the prank");
		assertEquals(ZombieService.class.getName(),
				shadowOf(setup).getNextStartedService().getComponent().getClassName());
		assertTrue(setup.isFinishing());
	}

	@Test
	public void eachListedAppOpensItsStorePage() {
		// AppsScreen must carry the same six labels and ids as APPS in StarterScreenTest.
		StarterScreenTest.assertEachAppOpensItsStorePage(Robolectric.buildActivity(AppsScreen.class).setup().get());
	}
}
