/*
 * Callback taking an Android context and a single boolean result.
 */
package com.ixvovia.base.highscore;

import android.content.Context;

public interface ICallback {
	void onCallBack(Context c, boolean ret);
}
