// Stand-in for the support library's MultiDex, which no registry here serves: it hands on to
// androidx.multidex:multidex, which does the same work.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

	public static void install(Context context) {
		androidx.multidex.MultiDex.install(context);
	}
}
