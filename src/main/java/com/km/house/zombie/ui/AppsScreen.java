package com.km.house.zombie.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.km.house.zombie.R;

/**
 * Lists the maker's other apps; each button's tag is the id of the app whose store page it opens.
 */
public class AppsScreen extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appwall2);
	}

	public void onApp(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + v.getTag()));
		// The tests check for this flag on every store intent, so keep it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
