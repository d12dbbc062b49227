// Stand-in for a billing result: there is no billing service, so every request fails.
package com.android.vending.billing.util;

public class IabResult {

	public boolean isFailure() {
		return true;
	}
}
