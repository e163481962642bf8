/*
 * Shows the home layout, whose button leads to onStartPrank. That method starts ZombieService and
 * then closes this screen.
 */
package com.km.house.zombie.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.km.house.zombie.R;
import com.km.house.zombie.services.ZombieService;

/**
 * Starts the prank: its button starts ZombieService, the overlay, and leaves this screen.
 */
public class SetupScreen extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
	}

	public void onStartPrank(View v)
	{
		startService(new Intent(this, ZombieService.class));
		// ScreensTest expects both the started service and isFinishing, so these two steps go
		// together.
		finish();
	}
}
