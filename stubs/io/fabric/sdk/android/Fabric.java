// Stand-in for the Fabric crash-reporting host: no report is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	public static void with(Context context, Object... kits) {
	}
}
