package com.km.billing;

/**
 * Stand-in for the billing library's constants: the states and answers that the app reads.
 */
public class Consts {

	public enum PurchaseState {
		PURCHASED, CANCELED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_BILLING_UNAVAILABLE
	}
}
