package com.dexati.adclient;

import android.app.Activity;

/**
 * Stand-in for the Dexati ad client's end wall: an empty screen with no ads.
 */
public class EndWall extends Activity {
}
