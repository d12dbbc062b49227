package com.ixvovia.squaresmash;

import android.app.Activity;
import android.os.Bundle;

import com.ixvovia.base.IGameApp;
import com.ixvovia.base.highscore.LocalHighScoreList;

public class BaseSquareSmashActivity extends Activity {

	/**
	 * static, so every subclass activity shares these two lists
	 */
	public static LocalHighScoreList HsLimited;
	public static LocalHighScoreList HsUnlimited;

	/**
	 * initializes the application on first use
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// cast fails unless the application class implements IGameApp
		IGameApp app = (IGameApp) this.getApplication();
		if (app.initializeAppIfNeeded(this)) {
			// if this is the first call..initialize the scoring system...
			localInitialization();
		}
		
	}

	private void localInitialization() {
		HsLimited = new LocalHighScoreList(this, "limited");
		HsUnlimited = new LocalHighScoreList(this, "unlimited");
	}

	/**
	 * returns the highscore list of the current game mode
	 * (Game_Mode_Unlimit uses the unlimited list)
	 */
	public LocalHighScoreList getCurrentHighScoreList() {
		// any mode other than Game_Mode_Unlimit falls back to the limited list
		if (GameSettings.getGameSettings().getGameMode() == GameSettings.Game_Mode_Unlimit)
			return HsUnlimited;
		else
			return HsLimited;

	}

}
