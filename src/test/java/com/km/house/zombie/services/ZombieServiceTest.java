/*
 * Drives ZombieService under Robolectric. start writes the IAP purchase flag and creates the
 * service. The tests then read the service's static paid and updateTimer and its overlay's
 * ZombieScareView, and they reach private fields and the private UpdateTask class by reflection.
 * The After hook cancels both static timers so that one test's timer cannot fire into the next.
 * The prank's end runs the task directly rather than waiting on the timer.
 */
package com.km.house.zombie.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.km.common.AnimatedImage;
import com.km.house.zombie.R;
import com.km.house.zombie.ui.AppsScreen;
import com.km.house.zombie.ui.ZombieScareView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ZombieServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<ZombieService> controller;

	private ZombieService start(boolean purchased) {
		// The flag must be written before create, which is where paid is read. commit writes it at
		// once rather than later.
		app.getSharedPreferences("IAP", Context.MODE_PRIVATE).edit().putBoolean("purchase", purchased).commit();
		// Only create is run and not onStartCommand, so everything checked here is set up by
		// create.
		controller = Robolectric.buildService(ZombieService.class).create();
		// Idling the main looper runs work that create posted, so the service is settled before
		// the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@After
	public void stopTimers() throws Exception {
		// Static timers outlive the service instance, and cancelling them stops their threads from
		// running into later tests.
		if (ZombieService.updateTimer != null) ZombieService.updateTimer.cancel();
		// ZombieScareView keeps its own timer in a private static field, so it is read by
		// reflection with a null receiver.
		Field timer = viewTimer();
		if (timer.get(null) != null) ((java.util.Timer) timer.get(null)).cancel();
	}

	@Test
	public void createShowsFullScreenOverlayAndReadsPaid() {
		ZombieService service = start(true);
		assertTrue(ZombieService.paid);
		assertTrue(service.mainView.isAttachedToWindow());
		assertTrue(service.mainView.findViewById(R.id.burnView) instanceof ZombieScareView);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.mainView.getLayoutParams();
		// TYPE_PHONE with MATCH_PARENT in both directions makes the overlay a full-screen system
		// window above other apps.
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
		// A second create with the flag false shows that paid is read again on each create rather
		// than kept.
		start(false);
		assertFalse(ZombieService.paid);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tapSpawnsWalkerThatWalksOffAndIsDropped() throws Exception {
		// The private walkers list is read by reflection once and then watched as the view changes
		// it.
		ZombieScareView view = start(false).mainView.findViewById(R.id.burnView);
		Field field = ZombieScareView.class.getDeclaredField("walkers");
		field.setAccessible(true);
		List<AnimatedImage> walkers = (List<AnimatedImage>) field.get(view);

		// The down at (300, 400) spawns one walker. The move that follows adds none, so only the
		// down spawns.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 310, 400, 0));
		assertEquals(1, walkers.size());
		AnimatedImage walker = walkers.get(0);
		// The walker's corner is the touch point less (30, 45): 300 − 30 = 270 and 400 − 45 = 355.
		assertEquals(300 - 30, walker.getX());
		assertEquals(400 - 45, walker.getY());
		// A spawn also vibrates the phone for 50 ms.
		assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// The 150 ms timer hands the walker to the draw pass, which moves it 2 px a draw.
		Canvas canvas = new Canvas();
		// Draws are retried every 50 ms for up to about 5 s, until the timer has handed the walker
		// over and a draw has moved it off 270.
		for (int i = 0; i < 100 && walker.getX() == 270; i++) {
			Thread.sleep(50);
			view.draw(canvas);
		}
		// One draw after the handover moves the walker by exactly 2 px: 270 − 2 = 268.
		assertEquals(268, walker.getX());
		// A child of the view is drawn once a pass, under the walkers.
		int[] childDraws = new int[1];
		// The 10×10 child checks that the view still draws its children, once for each pass.
		view.addView(new View(app) {
			@Override
			protected void onDraw(Canvas c) {
				childDraws[0]++;
			}
		}, 10, 10);
		// Idling lets the layout that addView asked for run before the draw.
		shadowOf(Looper.getMainLooper()).idle();
		view.draw(canvas);
		assertEquals(1, childDraws[0]);
		while (!walker.isAnimationDone()) view.draw(canvas);
		// The done walker leaves the list some time later rather than during draw, so the test
		// polls for up to about 5 s.
		for (int i = 0; i < 100 && !walkers.isEmpty(); i++) Thread.sleep(50);
		assertTrue(walkers.isEmpty());
	}

	@Test
	public void after30SecondsLaughsOpensAppsForUnpaidAndStops() throws Exception {
		// Robolectric's player needs each data source registered, so the pranked sound gets a 300
		// ms entry before the service creates its player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				Uri.parse("android.resource://com.km.house.zombie/" + R.raw.pranked)), new ShadowMediaPlayer.MediaInfo(300, 0));
		MediaPlayer[] laugh = new MediaPlayer[1];
		// The listener keeps the last player created, which the test then expects to be playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> laugh[0] = player);
		ZombieService service = start(false);
		// Runs the end task at once instead of waiting for the service's timer.
		runPrankEnd(service);
		assertTrue(laugh[0].isPlaying());
		// Unpaid, the end opens AppsScreen as a new task, stops the service and clears its static
		// timer.
		Intent apps = shadowOf(app).getNextStartedActivity();
		assertEquals(AppsScreen.class.getName(), apps.getComponent().getClassName());
		assertTrue((apps.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(ZombieService.updateTimer);
		// Destroy takes the overlay off the window and leaves ZombieScareView's static timer null.
		controller.destroy();
		assertFalse(service.mainView.isAttachedToWindow());
		assertNull(viewTimer().get(null));

		// Paid, the same end opens no activity.
		runPrankEnd(start(true));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static Field viewTimer() throws Exception {
		Field timer = ZombieScareView.class.getDeclaredField("updateTimer");
		timer.setAccessible(true);
		return timer;
	}

	private static void runPrankEnd(ZombieService service) throws Exception {
		// A null timer would mean create scheduled nothing, so the direct run is only done when
		// the real flow would reach it.
		assertTrue(ZombieService.updateTimer != null);
		// UpdateTask is a private non-static inner class, so its constructor takes the enclosing
		// service as its only argument.
		Class<?> task = Class.forName(ZombieService.class.getName() + "$UpdateTask");
		java.lang.reflect.Constructor<?> make = task.getDeclaredConstructor(ZombieService.class);
		make.setAccessible(true);
		((TimerTask) make.newInstance(service)).run();
	}
}
