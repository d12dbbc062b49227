/*
 * Main menu screen of the game. On creation it starts crash reporting and the ad libraries, loads
 * the shared GameSettings and a click sound, and requests a banner ad. mMainMenuClick routes
 * button presses by view id: it plays the click when sound is on, then opens the game, settings,
 * tutorial or score screens, or calls the link, mail and share helpers. The game screen is started
 * for a result, and onActivityResult starts it again when it returns a particular result code.
 * Back asks for confirmation before finishing, and shows an interstitial first if one is loaded.
 */
package com.ixvovia.squaresmash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixvovia.base.LinksUtil;
import com.ixvovia.base.UtilFunctions;

import io.fabric.sdk.android.Fabric;

public class ColormatchMainMenuActivity extends BaseSquareSmashActivity {

	int m_nSelNum = 0;
	/**
	 * Click sound created in onCreate and released in onDestroy, shared by every menu button.
	 */
	MediaPlayer mp;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        AppLovinSdk.initializeSdk(getApplicationContext());
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
        
        setContentView(R.layout.main_menu);
        
        // Settings are loaded here before any button handler reads getSoundEnabled.
        GameSettings.getGameSettings().LoadSettings(getApplicationContext());
        mp = MediaPlayer.create(this, R.raw.click);
        
        AdView mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);        
    }

	@Override
	protected void onDestroy() {
		mp.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true below consumes the back press, so the activity closes only through finish
		// in the YES handler; NO just dismisses the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setTitle("SquareSmash")
			.setMessage("Would you like to exit game?")
			.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The interstitial is shown only if it is already loaded, and finish runs
					// either way, so exiting never waits on an ad.
					if (AppLovinInterstitialAd.isAdReadyToDisplay( ColormatchMainMenuActivity.this )){
				            AppLovinInterstitialAd.show( ColormatchMainMenuActivity.this );
				    }
					finish();
				}
			})
			.setNegativeButton("NO", null)
			.show();
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void mMainMenuClick(View v) { 
		 // The click plays before dispatch for every id, including ids that match no branch.
		 if (GameSettings.getGameSettings().getSoundEnabled())
			 mp.start();
		
	    if(v.getId()==R.id.main_menu_newgame_id) 
	    { 
	    	startGame();
	    } 
	    else if(v.getId()==R.id.main_menu_settings_id) 
	    {
	    	Intent intent = new Intent(getApplicationContext(), SettingsSubMenu.class);
	        startActivity(intent);
	    }
	    else if(v.getId()==R.id.main_menu_tutorial_id) 
	    {
	    	Intent intent = new Intent(getApplicationContext(), ColormatchInfoActivity.class);
	        startActivity(intent);
	    }
	    else if(v.getId()==R.id.main_menu_highscore_id) 
	    {
	    	Intent intent = new Intent(getApplicationContext(), GameScoreActivity.class);
	        startActivity(intent);
	    }
	    else if(v.getId()==R.id.main_menu_followlink_id) 
	    {
	    }
	    else if(v.getId()==R.id.main_menu_moregame_id)
	    {
	    	LinksUtil.linkToAllApps(this, "Ixvovia");
	    }
	    else if (v.getId() == R.id.ib_contact_us)
	    {
			UtilFunctions.sendEmail(this, "support@company.example", "Square Smash Free",	
					"", null);
	    }
	    else if (v.getId() == R.id.ib_share) 
	    {
	    	String msg = "Awesome and addictive new Android game - smash your way to the top of High Score list!" + "\n\n" +
	                   LinksUtil.getAppLink(this); 
	    	LinksUtil.share(this, "Square Smash on Android!", msg);  
	    }	
	}

	private void startGame(){
		Intent intent = new Intent(getApplicationContext(), ColormatchMainActivity.class);
        // Request code 1234 is the value onActivityResult matches on.
        startActivityForResult(intent, 1234);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code together with result code 56517 launches the game again; any
		// other result leaves the user on the menu.
		if(requestCode == 1234 && resultCode == 56517) {
			startGame();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
