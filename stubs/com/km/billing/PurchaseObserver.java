/*
 * Subclasses implement four purchase callbacks; the constructor keeps only the Handler, not the
 * Activity.
 */
package com.km.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the billing library's observer: ResponseHandler calls it back on its Handler.
 */
public abstract class PurchaseObserver {

	final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);
}
