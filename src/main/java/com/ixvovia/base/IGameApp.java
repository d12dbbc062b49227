package com.ixvovia.base;

import android.app.Activity;

/**
 * Implemented by the application class; the activities call it from their onCreate.
 */
public interface IGameApp {
	/**
	 * initializes the application once per process and returns true only on that first call
	 */
	boolean initializeAppIfNeeded(Activity context);
}
