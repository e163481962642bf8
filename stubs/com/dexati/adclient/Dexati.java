package com.dexati.adclient;

import android.content.Context;

/**
 * Stand-in for the Dexati ad client. It serves no ads; endAd, which asks for the end wall on
 * back, stays false unless a test sets it.
 */
public class Dexati {

	public static boolean endAd = false;

	public static void initialize(Context context) {
	}
}
