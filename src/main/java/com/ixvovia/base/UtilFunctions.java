package com.ixvovia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

public class UtilFunctions {

	public static boolean froyoOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * lets the user pick a mail app for a mail to the given address; a null chooserTitle leaves
	 * the system's title
	 */
	public static void sendEmail(Activity activity, String to, String subject, String body,
			String chooserTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	/**
	 * a yes/no question; a null listener just closes the box
	 */
	public static void ShowMessageBox(Context context, String title, String message,
			String yesText, DialogInterface.OnClickListener yesListener,
			String noText, DialogInterface.OnClickListener noListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(yesText, yesListener)
				.setNegativeButton(noText, noListener)
				.show();
	}
}
