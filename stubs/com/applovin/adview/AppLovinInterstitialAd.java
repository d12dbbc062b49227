// Stand-in for the AppLovin interstitial: no ad is ever ready, so none is shown.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

public class AppLovinInterstitialAd {

	public static boolean isAdReadyToDisplay(Context context) {
		return false;
	}

	public static void show(Activity activity) {
	}
}
