// Stand-in for the in-app billing helper: only the listener types the game declares.
package com.android.vending.billing.util;

public class IabHelper {

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}
}
