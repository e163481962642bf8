/*
 * Tests StarterScreen against the stub ad and billing classes. The banner follows the activity's
 * lifecycle, and a saved or reported purchase skips straight to SetupScreen. The buttons open
 * SetupScreen or store pages, and back opens the end wall only when Dexati.endAd asks for it.
 * Purchases are reported by calling ResponseHandler.purchaseResponse directly and idling the main
 * looper, because answers are posted to the observer's Handler. The Before hook resets the static
 * flags, which would otherwise carry over between tests.
 */
package com.km.house.zombie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.km.billing.Consts;
import com.km.billing.ResponseHandler;
import com.km.house.zombie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StarterScreenTest {
	/**
	 * Each entry pairs a button label with its package id. ScreensTest uses the same table for
	 * AppsScreen.
	 */
	static final String[][] APPS = {
			{"Snowboard Champ", "com.dexati.snowboardchamp"}, {"Zombie Phone", "com.km.pranks.zombiephone"},
			{"Slap Boss", "com.km.funny.slapboss"}, {"Proximity Sensor", "com.mah.proximity.sensor"},
			{"Milk Cow", "com.km.funny.milkcow"}, {"Piano All Keys", "com.km.piano.allkeys"}};

	@Before
	public void unpaid() {
		Dexati.endAd = false;
		StarterScreen.paid = false;
	}

	static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case, and
		// get(0) takes the first in tree order.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// If nothing matches, get(0) throws and the test fails there.
		found.get(0).performClick();
	}

	static void assertOpened(Activity activity, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next start
		// in order.
		assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Reads the flag as stored, with false when it was never written.
	 */
	private boolean savedPaid() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("IAP", Context.MODE_PRIVATE)
				.getBoolean("purchase", false);
	}

	@Test
	public void unpaidOpenShowsBannerWithTheScreensLifecycle() {
		ActivityController<StarterScreen> controller = Robolectric.buildActivity(StarterScreen.class).setup();
		TextView banner = controller.get().findViewById(R.id.adView);
		assertFalse(controller.get().isFinishing());
		// The stub banner's text tells which AdView calls the screen made: load on create, then
		// pause, resume and destroy with the activity.
		assertEquals("Ad", banner.getText().toString());
		controller.pause();
		assertEquals("Ad paused", banner.getText().toString());
		controller.resume();
		assertEquals("Ad", banner.getText().toString());
		controller.pause().stop().destroy();
		assertEquals("", banner.getText().toString());
	}

	@Test
	public void paidOpenGoesStraightToSetupScreen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("IAP", Context.MODE_PRIVATE).edit()
				.putBoolean("purchase", true).commit();
		StarterScreen starter = Robolectric.buildActivity(StarterScreen.class).setup().get();
		assertOpened(starter, SetupScreen.class);
		// A null adView shows the banner was never set up on the paid path.
		assertNull(starter.adView);
	}

	@Test
	public void startButtonOpensSetupScreen() {
		StarterScreen starter = Robolectric.buildActivity(StarterScreen.class).setup().get();
		click(starter, "Start");
		assertOpened(starter, SetupScreen.class);
	}

	@Test
	public void eachAppButtonOpensItsStorePage() {
		assertEachAppOpensItsStorePage(Robolectric.buildActivity(StarterScreen.class).setup().get());
	}

	static void assertEachAppOpensItsStorePage(Activity screen) {
		for (String[] app : APPS) {
			click(screen, app[0]);
			// Each click must start exactly one intent, because the next loop turn reads the next
			// one.
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=" + app[1], intent.getDataString());
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
	}

	@Test
	public void upgradeStaysUnpaidUntilThePurchaseIsReported() {
		ActivityController<StarterScreen> controller = Robolectric.buildActivity(StarterScreen.class).setup();
		StarterScreen starter = controller.get();
		// The stub billing service answers RESULT_BILLING_UNAVAILABLE through the handler, and the
		// log checked below records that answer under the tag KM.
		click(starter, "Remove ads");
		// A CANCELED report must change nothing.
		ResponseHandler.purchaseResponse(Consts.PurchaseState.CANCELED, "zombie_prank_ad_free", 0, null);
		// Idling delivers the answers that were posted to the observer's Handler.
		shadowOf(Looper.getMainLooper()).idle();
		// Neither the saved flag nor the static flag may turn true, and the screen must stay open.
		assertFalse(savedPaid() || StarterScreen.paid || starter.isFinishing());
		assertNull(shadowOf(starter).getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("KM").stream()
				.anyMatch(log -> log.msg.equals("zombie_prank_ad_free: RESULT_BILLING_UNAVAILABLE")));

		// A PURCHASED report for the product saves the flag, sets the static one and moves on to
		// SetupScreen.
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, "zombie_prank_ad_free", 0, "payload");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(savedPaid() && StarterScreen.paid);
		assertOpened(starter, SetupScreen.class);
		// A fresh starter now reads the saved flag and forwards at once.
		assertOpened(Robolectric.buildActivity(StarterScreen.class).setup().get(), SetupScreen.class);
	}

	@Test
	public void stoppedScreenHearsNoPurchase() {
		ActivityController<StarterScreen> controller = Robolectric.buildActivity(StarterScreen.class).setup();
		// After stop, a purchase report must not be saved, because a stopped screen no longer
		// takes these reports.
		controller.pause().stop();
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, "zombie_prank_ad_free", 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(savedPaid());
	}

	@Test
	public void backOpensEndWallOnlyWhenTheAdClientAsks() {
		StarterScreen starter = Robolectric.buildActivity(StarterScreen.class).setup().get();
		// Without endAd, a full back press finishes the screen and opens nothing.
		starter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		starter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(starter).getNextStartedActivity());
		assertTrue(starter.isFinishing());

		Dexati.endAd = true;
		StarterScreen other = Robolectric.buildActivity(StarterScreen.class).setup().get();
		// Only the down event is sent, so the end wall must open on key down.
		other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpened(other, EndWall.class);
	}
}
