package com.ixvovia.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small values kept in the app's preferences.
 */
public class UtilSettings {

	private static final String PREFS = "utilsettings";
	private static final String KEY_FIRST_START = "FIRST_START";

	public static String DateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}

	/**
	 * whole hours since the app first called this; the first call stores the time
	 */
	public static int hoursSinceFirstStart(Context context) {
		SharedPreferences pref = prefs(context);
		long now = System.currentTimeMillis();
		long firstStart = pref.getLong(KEY_FIRST_START, 0);
		if (firstStart == 0) {
			firstStart = now;
			pref.edit().putLong(KEY_FIRST_START, firstStart).commit();
		}
		return (int) ((now - firstStart) / 3600000L);
	}

	/**
	 * the stored string, or an empty one when nothing is stored under the key
	 */
	public static String loadSettingsString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveSettingsString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
