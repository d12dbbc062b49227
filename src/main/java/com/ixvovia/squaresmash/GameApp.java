/*
 * Application class that installs MultiDex when the base context is attached and runs one-time
 * startup work for the game. initializeAppIfNeeded guards initializeApp with a static flag, so the
 * startup work runs once per process and the method returns true only on that call. initializeApp
 * starts the ad SDK, sets the market type, and turns ads off on platforms older than Froyo.
 */
package com.ixvovia.squaresmash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.ixvovia.base.IGameApp;
import com.ixvovia.base.LinksUtil;
import com.ixvovia.base.UtilFunctions;
import com.ixvovia.base.UtilSettings;

import java.util.Date;

public class GameApp extends Application implements IGameApp{
	
	private static boolean _initialized = false; 
	 @Override 
     protected void attachBaseContext(Context base) 
     { 
		 super.attachBaseContext(base);
		 
		 MultiDex.install(this); 
     } 
	
	@Override
	public boolean initializeAppIfNeeded(Activity context){
		boolean ret = false;
		
		if(!_initialized)
		{
			initializeApp(context, this);
			_initialized = true;
			ret = true;
		}
		
		return ret;
	}
	
	static public void initializeApp(Activity context, Application app){
		AppLovinSdk.initializeSdk(app.getApplicationContext());
		
		LinksUtil.marketType = 0; 
		
		Log.d("lalal", UtilSettings.DateToString(new Date()));
		
		ColormatchMainActivity.NO_ADS = !UtilFunctions.froyoOrNewer();
		// Whole days since first start, truncated; e.g. 100 hours gives 4.
		int days = UtilSettings.hoursSinceFirstStart(context)/24;
		if (days > 4)
		{
		}
	}
}
