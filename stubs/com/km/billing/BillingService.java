package com.km.billing;

import android.content.Context;

/**
 * Stand-in for the billing library's service. No store is reached: every purchase request is
 * answered RESULT_BILLING_UNAVAILABLE, so the app stays unpaid.
 */
public class BillingService {

	public void setContext(Context context) {
		// No store to bind to.
	}

	public void requestPurchase(String productId, String type, String developerPayload) {
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId),
				Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
	}

	public static class RequestPurchase {
		public final String mProductId;

		public RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public static class RestoreTransactions {
	}
}
