/*
 * Robolectric tests for the settings screen reached through the main menu's settings button. setUp
 * resets the process, starts the menu, clicks through and keeps the started settings activity and
 * its controller. The helpers read the sound button's background resource, a radio button's
 * checked state and a view's visibility. Each test clicks to change settings, then restarts with
 * TestHost.startProcess, which clears the app's statics but keeps what was stored, so any setting
 * seen afterwards was read back from storage.
 */
package com.ixvovia.squaresmash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import com.ixvovia.base.AudioClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	ColormatchMainMenuActivity menu;
	ActivityController<SettingsSubMenu> controller;
	SettingsSubMenu settings;

	@Before
	public void setUp() throws Exception {
		TestHost.startProcess();
		menu = TestHost.startApp();
		menu.findViewById(R.id.main_menu_settings_id).performClick();
		// performClick only records the start request on the menu; next builds the requested
		// activity from that intent and runs the main looper once.
		controller = TestHost.next(menu);
		settings = controller.get();
	}

	private int soundImage() {
		// getCreatedFromResId returns the drawable resource the background was created from, which
		// is how the sound-on and sound-off images are told apart.
		return shadowOf(settings.findViewById(R.id.setting_submenu_sound_id).getBackground()).getCreatedFromResId();
	}

	private boolean checked(int id) {
		return ((RadioButton) settings.findViewById(id)).isChecked();
	}

	private int visibility(int id) {
		return settings.findViewById(id).getVisibility();
	}

	@Test
	public void soundOffIsStoredAtOnceAndSilencesTheClicks() {
		assertEquals(R.drawable.setting_menu_soundon, soundImage());
		settings.findViewById(R.id.setting_submenu_sound_id).performClick();
		assertEquals(R.drawable.setting_menu_soundoff, soundImage());
		// switching off still clicks; the next press does not
		assertTrue(settings.mp.isPlaying());
		// Pausing first means the isPlaying check below can only be true if the next click starts
		// a sound again.
		settings.mp.pause();
		settings.findViewById(R.id.setting_submenu_gamespeed_id).performClick();
		assertFalse(settings.mp.isPlaying());

		TestHost.startProcess();
		TestHost.startApp();
		// startProcess set the mute flag back to false, so true here can only come from the stored
		// setting.
		assertTrue(AudioClip.getIsMute());
	}

	@Test
	public void speedAndModeAreStoredOnCloseAndUsedByTheNextGame() throws Exception {
		settings.findViewById(R.id.setting_submenu_gamespeed_id).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.speed_submenu_layout));
		assertEquals(View.GONE, visibility(R.id.gamemode_submenu_layout));
		assertTrue(checked(R.id.speed_slow));
		settings.findViewById(R.id.speed_fast).performClick();
		assertTrue(checked(R.id.speed_fast));
		assertFalse(checked(R.id.speed_slow));

		settings.findViewById(R.id.setting_submenu_gamemode_id).performClick();
		assertEquals(View.GONE, visibility(R.id.speed_submenu_layout));
		assertEquals(View.VISIBLE, visibility(R.id.gamemode_submenu_layout));
		assertTrue(checked(R.id.unlimited_mode));
		settings.findViewById(R.id.limited_mode).performClick();
		assertTrue(checked(R.id.limited_mode));
		assertFalse(checked(R.id.unlimited_mode));
		assertEquals("Game mode change will be applied from next game", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.setting_submenu_mainmenu_id).performClick();
		assertTrue(settings.isFinishing());
		// Drives the finishing activity through the rest of its lifecycle before the simulated
		// restart.
		controller.pause().stop().destroy();

		TestHost.startProcess();
		menu = TestHost.startApp();
		menu.findViewById(R.id.main_menu_newgame_id).performClick();
		ColormatchMainActivity game = TestHost.<ColormatchMainActivity>next(menu).get();
		assertEquals(300, game.timer_interval);
		assertEquals(GameSettings.Game_Mode_Limited, game.mGameMode);
		assertSame(BaseSquareSmashActivity.HsLimited, game.getCurrentHighScoreList());
	}
}
