/*
 * Runs a short-lived prank: creation inflates the player layout, adds it as a full-screen overlay
 * window that does not take focus, and schedules one timer task 30 seconds later. That task plays
 * the pranked sound and opens AppsScreen unless the "purchase" flag from the "IAP" preferences is
 * set. It then cancels the timer and stops the service, and onDestroy removes the overlay. The
 * paid flag is read at the end of onCreate, long before the delayed task reads it.
 */
package com.km.house.zombie.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.km.common.AudioClip;
import com.km.house.zombie.R;
import com.km.house.zombie.ui.AppsScreen;
import com.km.house.zombie.ui.ZombieScareView;

import java.util.Timer;
import java.util.TimerTask;

public class ZombieService extends Service {
    private static final String TAG = "KM";
    /**
     * Loaded from the "IAP" preferences in onCreate and read by the timer task to decide whether
     * AppsScreen is shown.
     */
    public static boolean paid = false;

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start adds nothing, because the overlay and timer come from onCreate; the
		// system is not asked to recreate the service if it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is only started.
		return null;
	}

	View mainView;
	private WindowManager windowManager;
	private LayoutInflater inflator;
	private ZombieScareView imageView;
	AudioClip laugh;

	protected AudioClip getAudioClip(int id)
	{
		return new AudioClip(this, id);
	}
	@Override
	public void onCreate() {
		super.onCreate();

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = inflator.inflate(R.layout.player, null);
		// Full-screen overlay window that does not take key focus
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
	            WindowManager.LayoutParams.TYPE_PHONE,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// Anchors the window at the top-left so x and y of 0 sit at the screen origin; with
		// MATCH_PARENT in both directions it covers the whole screen.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 0;
		params.y = 0;
		imageView = (ZombieScareView) mainView.findViewById(R.id.burnView);
		windowManager.addView(mainView, params);

		laugh = new AudioClip(ZombieService.this, R.raw.pranked);
		StartTimer();

		SharedPreferences settings = getSharedPreferences("IAP", MODE_PRIVATE);
		Log.v(TAG, "Settings :"+ settings);
		if (settings != null)
		{
			paid = settings.getBoolean("purchase", false);
			Log.v(TAG, "paid :"+ paid);
		}
	}

	protected static Timer updateTimer;
	/**
	 * Cancels any pending timer before scheduling, so only one scare is ever pending; the field is
	 * static and so shared across service instances.
	 */
	private void StartTimer()
	{
		Log.e("service", "Timer started");
		if (updateTimer != null)
		{
			updateTimer.cancel();
			updateTimer = null;
		}
		updateTimer = new Timer();
		// One-shot delay of 30000 ms; UpdateTask runs on the Timer's own background thread, not
		// the main thread.
		updateTimer.schedule(new UpdateTask(), 30000);
	}

	private class UpdateTask extends TimerTask{
		@Override
		public void run() {
			updateTime();
		}
		private void updateTime()
		{
			laugh.play();

			if(!paid) {
				Intent dialogIntent = new Intent(getBaseContext(), AppsScreen.class);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(dialogIntent);
			}
			// Clearing the static field here lets onDestroy skip a timer that has already fired.
			updateTimer.cancel();
			updateTimer = null;

			// Stopping the service leads to onDestroy, which removes the overlay window added in
			// onCreate.
			stopSelf();
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (updateTimer != null)
		{
			updateTimer.cancel();
			updateTimer = null;
		}
		// mainView is assigned only in onCreate, so this guards the removal against a view that
		// was never inflated.
		if (mainView != null)
			windowManager.removeView(mainView);
	}
}
