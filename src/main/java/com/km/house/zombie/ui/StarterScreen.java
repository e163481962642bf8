/*
 * Entry screen that sends users who have already upgraded straight to SetupScreen. For everyone
 * else it sets up the ad client, a billing service with a purchase observer, and a banner ad. The
 * upgrade button sends an in-app purchase request. The observer is registered with ResponseHandler
 * between onStart and onStop, and on a PURCHASED state it writes the "purchase" flag to the "IAP"
 * preferences and moves on to SetupScreen. The start button goes to SetupScreen directly, and the
 * onAd handlers open store listings.
 */
package com.km.house.zombie.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.billing.BillingService;
import com.km.billing.Consts;
import com.km.billing.PurchaseObserver;
import com.km.billing.ResponseHandler;
import com.km.house.zombie.R;

public class StarterScreen extends Activity {
	private static final String TAG = "KM";
	/**
	 * Loaded from the "IAP" preferences in onCreate and set to true by the observer when a
	 * purchase completes.
	 */
	public static boolean paid = false;


	private BillingService mBillingService;
	private DexatiPurchaseObserver mPurchaseObserver;
	private Handler mHandler;
	
		
	/**
	 * Stays null for users who have paid, so each lifecycle method checks it before touching the
	 * ad.
	 */
	AdView adView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starter);
		SharedPreferences settings = getSharedPreferences("IAP", MODE_PRIVATE);
		Log.v(TAG, "Settings :"+ settings);
		if (settings != null)
		{
			paid = settings.getBoolean("purchase", false);
			Log.v(TAG, "paid :"+ paid);
		}
		
		// A paid user skips ads and billing setup entirely, so mBillingService and
		// mPurchaseObserver stay null in that case.
		if(paid)
		{
			Intent preferencesIntent = new Intent(StarterScreen.this, SetupScreen.class);
			startActivity(preferencesIntent);
			finish();
		}
		else
		{
			Dexati.initialize(this);
	        mHandler = new Handler();
	        // The handler is created here on the main thread and handed to the observer's base
	        // class together with this activity.
	        mPurchaseObserver = new DexatiPurchaseObserver(mHandler);
	        mBillingService = new BillingService();
	        mBillingService.setContext(this);
	        
	        adView = (AdView)findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the ad client has flagged an end ad, Back opens its end wall and closes this
		// screen; otherwise the default Back handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && Dexati.endAd==true)
		{
			Intent i =new Intent(this, EndWall.class);
			startActivity(i);
			finish();
		    return(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onStartBurn(View v)
	{
		Intent preferencesIntent = new Intent(this, SetupScreen.class);
		startActivity(preferencesIntent);
		finish();
	}
	public void onUpgrade(View v)
	{
		// Requests the ad-free in-app product with no developer payload; the result comes back
		// through DexatiPurchaseObserver rather than from this call.
		mBillingService.requestPurchase("zombie_prank_ad_free", "inapp",null);
	}
	@Override
	public void onPause() {
		// The ad is paused before the superclass call and resumed after it in onResume, so it runs
		// only while the screen is in the foreground.
		if(adView != null)
			adView.pause();
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(adView != null)
			adView.resume();
	}
	@Override
	public void onDestroy() {
		// Releases the ad before the activity is torn down.
		if(adView != null)
			adView.destroy();
		super.onDestroy();
	}

	public void onAd1(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dexati.snowboardchamp"));
		// NEW_TASK opens the store listing in its own task instead of stacking it on this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	public void onAd2(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.km.pranks.zombiephone"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public void onAd3(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.km.funny.slapboss"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	public void onAd4(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mah.proximity.sensor"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	public void onAd5(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.km.funny.milkcow"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	public void onAd6(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.km.piano.allkeys"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	

	/**
	 * A {@link PurchaseObserver} that receives billing callbacks and unlocks
	 * the ad-free version once a purchase is reported.
	 */
	private class DexatiPurchaseObserver extends PurchaseObserver {
		public DexatiPurchaseObserver(Handler handler) {
			super(StarterScreen.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			// A null type is treated as in-app; availability only gets logged and does not change
			// the screen.
			if (type == null || type.equals("inapp")) {
				if (supported) {
					Log.i(TAG, "YAY User can Buy");
				}
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload) {
			// Without a payload, only the state is logged; otherwise the payload follows on a
			// tab-indented line.
			if (developerPayload == null) {
				logProductActivity(itemId, purchaseState.toString());
			} else {
				logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
			}
			
			// commit writes synchronously, so the flag is stored before this screen finishes;
			// later reads of the "IAP" file in onCreate here and in ZombieService pick it up.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				SharedPreferences prefs = getSharedPreferences("IAP",MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
		    	edit.putBoolean("purchase", true);
		    	edit.commit();
		    	paid= true;
				Intent preferencesIntent = new Intent(StarterScreen.this, SetupScreen.class);
				startActivity(preferencesIntent);
				finish();
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			Log.d(TAG, request.mProductId + ": " + responseCode);
			// Only logs the response; unlocking waits for onPurchaseStateChange to report
			// PURCHASED.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i(TAG, "purchase was successfully sent to server");
				logProductActivity(request.mProductId, "sending purchase request");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");
				logProductActivity(request.mProductId, "dismissed purchase dialog");
			} else {
				Log.i(TAG, "purchase failed");
				logProductActivity(request.mProductId, "request purchase returned " + responseCode);
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			// A successful restore moves on to SetupScreen; the purchase flag itself is written
			// only in onPurchaseStateChange.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.d(TAG, "completed RestoreTransactions request");
		    	Intent preferencesIntent = new Intent(StarterScreen.this, SetupScreen.class);
				startActivity(preferencesIntent);
				finish();
			}
		}
	}
	
	/**
	 * Builds the product name in bold markup followed by the activity text; only the plain string
	 * reaches the log, so the log line reads the product, a colon, then the activity.
	 */
	private void logProductActivity(String product, String activity) {
		SpannableStringBuilder contents = new SpannableStringBuilder();
		contents.append(Html.fromHtml("<b>" + product + "</b>: "));
		contents.append(activity);
		Log.v(TAG, contents.toString());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering on every start means callbacks reach this screen only while it is visible;
		// any exception from registering is ignored so the screen starts either way.
		try { ResponseHandler.register(mPurchaseObserver);} catch (Exception e) {}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Mirrors onStart so the observer gets no billing callbacks while the screen is stopped.
		try { ResponseHandler.unregister(mPurchaseObserver);} catch (Exception e) {}
	}
}
