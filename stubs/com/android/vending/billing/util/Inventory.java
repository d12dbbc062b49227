// Stand-in for the billing inventory: nothing was bought, so it holds no purchase.
package com.android.vending.billing.util;

public class Inventory {

	public boolean hasPurchase(String sku) {
		return false;
	}
}
