package com.km.billing;

/**
 * Stand-in for the billing library's response handler: hands answers to the one registered
 * observer, on that observer's Handler. Nothing in the app reports a purchase: only a test's
 * own call to purchaseResponse can.
 */
public class ResponseHandler {

	private static PurchaseObserver sObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sObserver == observer) {
			sObserver = null;
		}
	}

	public static synchronized void responseCodeReceived(
			final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.mHandler.post(() -> observer.onRequestPurchaseResponse(request, responseCode));
		}
	}

	public static synchronized void purchaseResponse(
			final Consts.PurchaseState purchaseState, final String productId,
			final long purchaseTime, final String developerPayload) {
		final PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.mHandler.post(() -> observer.onPurchaseStateChange(purchaseState, productId, 1,
					purchaseTime, developerPayload));
		}
	}
}
