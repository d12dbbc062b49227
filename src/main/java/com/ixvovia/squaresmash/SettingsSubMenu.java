/*
 * Settings screen that edits the shared GameSettings instance: sound toggle, game speed and game
 * mode, with the speed and mode panels shown one at a time. Each click plays a click sound if
 * sound is on, changes the setting, then reruns initWidget so the buttons match the stored values.
 * Sound is persisted right away through AudioClip. Speed and mode are only written to preferences
 * in onDestroy.
 */
package com.ixvovia.squaresmash;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

public class SettingsSubMenu extends Activity {

	GameSettings settings;
	MediaPlayer mp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_menu);
		
		// Process-wide instance; changes made here are visible to other callers of getGameSettings
		// before they are saved.
		settings = GameSettings.getGameSettings();
		
		initWidget();

		mp = MediaPlayer.create(this, R.raw.click);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		mp.release();
		
		// Speed and mode reach preferences only here, so leaving the screen is what saves them.
		settings.SaveSettings(getApplicationContext());
	}

	/**
	 * Syncs the widgets to the settings. The sound button image follows the mute state, and
	 * exactly one radio is checked for each known speed and mode code. An unknown code leaves the
	 * radios untouched.
	 */
	private void initWidget() {
		Button soundBtn = (Button) findViewById(R.id.setting_submenu_sound_id);
		if (settings.getSoundEnabled())
			soundBtn.setBackgroundResource(R.drawable.setting_menu_soundon);
		else
			soundBtn.setBackgroundResource(R.drawable.setting_menu_soundoff);

		int gameSpeed = settings.getGameSpeed();
		switch (gameSpeed) {
		case GameSettings.Game_Speed_Slow: {
			RadioButton btn = (RadioButton) findViewById(R.id.speed_slow);
			btn.setChecked(true);
			btn = (RadioButton) findViewById(R.id.speed_normal);
			btn.setChecked(false);
			btn = (RadioButton) findViewById(R.id.speed_fast);
			btn.setChecked(false);
		}
			break;
		case GameSettings.Game_Speed_Normal: {
			RadioButton btn = (RadioButton) findViewById(R.id.speed_slow);
			btn.setChecked(false);
			btn = (RadioButton) findViewById(R.id.speed_normal);
			btn.setChecked(true);
			btn = (RadioButton) findViewById(R.id.speed_fast);
			btn.setChecked(false);
		}
			break;
		case GameSettings.Game_Speed_Fast: {
			RadioButton btn = (RadioButton) findViewById(R.id.speed_normal);
			btn.setChecked(false);
			btn = (RadioButton) findViewById(R.id.speed_slow);
			btn.setChecked(false);
			btn = (RadioButton) findViewById(R.id.speed_fast);
			btn.setChecked(true);
		}
			break;
		default:
			break;
		}

		int gameMode = settings.getGameMode();
		switch (gameMode) {
		case GameSettings.Game_Mode_Unlimit: {
			RadioButton btn = (RadioButton) findViewById(R.id.unlimited_mode);
			btn.setChecked(true);
			btn = (RadioButton) findViewById(R.id.limited_mode);
			btn.setChecked(false);
		}
			break;
		case GameSettings.Game_Mode_Limited: {
			RadioButton btn = (RadioButton) findViewById(R.id.limited_mode);
			btn.setChecked(true);
			btn = (RadioButton) findViewById(R.id.unlimited_mode);
			btn.setChecked(false);
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Sound is checked before toggling, so turning sound off still plays this click and turning it
	 * on stays silent. The main menu button finishes the screen; the speed and mode buttons swap
	 * which sub-panel is visible.
	 */
	public void onSettingSubmenuClick(View v) {

		if (settings.getSoundEnabled())
			mp.start();

		if (v.getId() == R.id.setting_submenu_mainmenu_id) {
			finish();
		} else if (v.getId() == R.id.setting_submenu_gamespeed_id) {
			LinearLayout gameModeLayout = (LinearLayout) findViewById(R.id.gamemode_submenu_layout);
			gameModeLayout.setVisibility(View.GONE);
			LinearLayout gameSpeedLayout = (LinearLayout) findViewById(R.id.speed_submenu_layout);
			gameSpeedLayout.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.setting_submenu_gamemode_id) {
			LinearLayout gameSpeedLayout = (LinearLayout) findViewById(R.id.speed_submenu_layout);
			gameSpeedLayout.setVisibility(View.GONE);
			LinearLayout gameModeLayout = (LinearLayout) findViewById(R.id.gamemode_submenu_layout);
			gameModeLayout.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.setting_submenu_sound_id) {

			settings.setSoundEnabled(
					this,
					!settings.getSoundEnabled());
			initWidget();
		}

	}

	/**
	 * Stores the picked speed in memory only; initWidget then rechecks the radios to match.
	 */
	public void onSpeedRadioClick(View v) {

		if (settings.getSoundEnabled())
			mp.start();

		if (v.getId() == R.id.speed_slow) {
			settings.setGameSpeed(GameSettings.Game_Speed_Slow);
			initWidget();
		} else if (v.getId() == R.id.speed_normal) {
			settings.setGameSpeed(GameSettings.Game_Speed_Normal);
			initWidget();
		} else if (v.getId() == R.id.speed_fast) {
			settings.setGameSpeed(GameSettings.Game_Speed_Fast);
			initWidget();
		}
	}

	public void onGamemodeRadioClick(View v) {

		if (settings.getSoundEnabled())
			mp.start();

		if (v.getId() == R.id.unlimited_mode) {
			settings.setGameMode(GameSettings.Game_Mode_Unlimit);
			initWidget();
		} else if (v.getId() == R.id.limited_mode) {
			settings.setGameMode(GameSettings.Game_Mode_Limited);
			initWidget();
		}
		// Shown on every mode click, even when the mode picked equals the current one.
		Toast.makeText(this,
                "Game mode change will be applied from next game",
				Toast.LENGTH_LONG).show();
	}
}
