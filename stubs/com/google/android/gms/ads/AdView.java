package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the Google ads SDK's banner. It fetches nothing: it shows a word that tells
 * its state, "Ad" once loaded, "Ad paused" while paused, and nothing once destroyed.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This AdView fetches no ad, unlike the SDK's; it only sets text.
	 */
	public void loadAd(AdRequest request) {
		setText("Ad");
	}

	public void pause() {
		setText("Ad paused");
	}

	public void resume() {
		setText("Ad");
	}

	public void destroy() {
		setText("");
	}
}
