package com.ixvovia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links out of the app: its store pages and sharing.
 */
public class LinksUtil {

	/**
	 * the store the links point to: 0 is Google Play, the only one these links know
	 */
	public static int marketType = 0;

	public static void linkToAllApps(Activity activity, String publisher) {
		view(activity, "market://search?q=pub:" + publisher);
	}

	public static void linkToApp(Activity activity) {
		view(activity, "market://details?id=" + activity.getPackageName());
	}

	/**
	 * the web address of the app's store page, to hand to people who may not have the app
	 */
	public static String getAppLink(Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	public static void share(Activity activity, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, subject));
	}

	private static void view(Activity activity, String uri) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
