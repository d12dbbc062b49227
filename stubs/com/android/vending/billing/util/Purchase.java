// Stand-in for a billing purchase: the billing stand-in never makes one.
package com.android.vending.billing.util;

public class Purchase {

	private String mSku;

	public String getSku() {
		return mSku;
	}
}
