/*
 * Keeps game speed and mode in one lazily created process-wide instance and persists them to a
 * private preferences file. Sound on/off is not stored here; it is forwarded to AudioClip's mute
 * state. LoadSettings and SaveSettings must be called explicitly, because the setters only change
 * memory.
 */
package com.ixvovia.squaresmash;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvovia.base.AudioClip;

public class GameSettings {

	private static GameSettings mGameSettings = null;
	
	private int gameSpeed;
	private int gameMode;
	
	private GameSettings(){
		gameSpeed = Game_Speed_Slow;
		gameMode = Game_Mode_Limited; 
	}
	
	public static GameSettings getGameSettings(){
		
		if(mGameSettings == null)
			mGameSettings = new GameSettings();	
		return mGameSettings;
	}
	
	public boolean getSoundEnabled() {
		return !AudioClip.getIsMute();
	}

	public void setSoundEnabled(Context ctx, Boolean enable) {
        AudioClip.MuteStateSave(ctx, !enable);
	}

	public int getGameSpeed() {
		return gameSpeed;
	}

	public void setGameSpeed(int speed) {
		gameSpeed = speed;
	}

	public int getGameMode() {
		return gameMode;
	}

	public void setGameMode(int mode) {
		gameMode = mode;
	}
	
	/**
	 * Speed and mode codes are written to preferences as raw ints, so renumbering them changes how
	 * saved values are read back.
	 */
	static final int Game_Speed_Slow = 100;
	static final int Game_Speed_Normal = 101;
	static final int Game_Speed_Fast = 102;
	 
	static final int Game_Mode_Unlimit = 200;
	static final int Game_Mode_Limited = 201;
	
	public void SaveSettings(Context context){
		
		SharedPreferences pref = context.getSharedPreferences("scaresmashsettings", 
				 	Context.MODE_PRIVATE);
		 SharedPreferences.Editor edit = pref.edit();
		 edit.putInt("speed", gameSpeed);
		 edit.putInt("mode", gameMode);
		 edit.commit();
	}
	
	public void LoadSettings(Context context){
		
		SharedPreferences pref = context.getSharedPreferences("scaresmashsettings", 
			 	Context.MODE_PRIVATE);
		 
         AudioClip.MuteStateLoad(context);	 
		 gameSpeed = pref.getInt("speed", Game_Speed_Slow);
		 // With no stored mode this falls back to unlimited, while a fresh instance starts in
		 // limited mode.
		 gameMode = pref.getInt("mode", Game_Mode_Unlimit);
	}

}
