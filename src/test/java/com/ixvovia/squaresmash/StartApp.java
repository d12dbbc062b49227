/*
 * Resets the app's statics, asks the package manager which activity answers a launcher intent for
 * this package, builds and resumes that activity, then walks its view tree depth first and prints
 * the text of each visible text view.
 */
package com.ixvovia.squaresmash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command, not a test: Robolectric plays the phone, Android's part starts the app
 * from the launcher its manifest declares, and this prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestHost.startProcess();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first matching activity; with no launcher declared the list is empty and
		// get(0) throws.
		String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
		Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println(app.getClass().getSimpleName() + " started " + screen.getLocalClassName() + ", which shows:");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible or gone view returns before its children are visited, so its whole subtree
		// is left out.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("  [" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
