/*
 * Checks the main menu activity: what the app sets up on launch, the screens each button starts,
 * the links out to the store, mail and sharing, and the exit question on back. Each test launches
 * the app after setting marketType to -1, so the launch can be seen writing it; started activities
 * are read back as intents through Robolectric's shadow.
 */
package com.ixvovia.squaresmash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvovia.base.AudioClip;
import com.ixvovia.base.LinksUtil;
import com.ixvovia.base.highscore.LocalHighScoreList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	ColormatchMainMenuActivity menu;

	@Before
	public void setUp() {
		TestHost.startProcess();
		// -1 is no store these links know, so finding 0 later shows the launch set it.
		LinksUtil.marketType = -1;
		menu = TestHost.startApp();
	}

	private Intent press(int button) {
		menu.findViewById(button).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void theLauncherOpensTheMainMenuOnGameAppWhichInitialisesOnce() throws Exception {
		assertTrue(menu.getApplication() instanceof GameApp);
		int[] buttons = { R.id.main_menu_newgame_id, R.id.main_menu_settings_id, R.id.main_menu_tutorial_id,
				R.id.main_menu_highscore_id, R.id.main_menu_moregame_id, R.id.ib_contact_us, R.id.ib_share };
		for (int id : buttons)
			TestHost.assertInWindow(menu.findViewById(id));
		// the follow link has no target, so it does not show
		assertFalse(menu.findViewById(R.id.main_menu_followlink_id).isShown());
		assertEquals(0, LinksUtil.marketType);
		assertFalse(ColormatchMainActivity.NO_ADS);
		// FIRST_START in the utilsettings preferences is the key hoursSinceFirstStart writes on
		// its first call.
		assertTrue(menu.getSharedPreferences("utilsettings", 0).contains("FIRST_START"));
		// Getting the same list object after another activity starts shows the app did not
		// initialise a second time.
		LocalHighScoreList limited = BaseSquareSmashActivity.HsLimited;
		menu.findViewById(R.id.main_menu_tutorial_id).performClick();
		ColormatchInfoActivity info = TestHost.<ColormatchInfoActivity>next(menu).get();
		assertSame(limited, BaseSquareSmashActivity.HsLimited);
		// the info screen tells how to play
		ViewGroup content = info.findViewById(android.R.id.content);
		TextView howTo = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(howTo.getText().toString().startsWith("How to play"));
	}

	@Test
	public void theMenuButtonsOpenTheirScreensWithAClickWhenSoundIsOn() throws Exception {
		// Muted, the new game button plays no click; it starts the game for a result with request
		// code 1234.
		AudioClip.MuteStateSave(menu, true);
		menu.findViewById(R.id.main_menu_newgame_id).performClick();
		assertFalse(menu.mp.isPlaying());
		assertEquals(1234, shadowOf(menu).getNextStartedActivityForResult().requestCode);
		// Once unmuted, the next button's click plays mp as its screen starts.
		AudioClip.MuteStateSave(menu, false);
		assertEquals(SettingsSubMenu.class.getName(), press(R.id.main_menu_settings_id).getComponent().getClassName());
		assertTrue(menu.mp.isPlaying());
		assertEquals(ColormatchInfoActivity.class.getName(), press(R.id.main_menu_tutorial_id).getComponent().getClassName());
		assertEquals(GameScoreActivity.class.getName(), press(R.id.main_menu_highscore_id).getComponent().getClassName());
	}

	@Test
	public void moreGamesContactAndShareLinkOut() {
		Intent store = press(R.id.main_menu_moregame_id);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// More games searches the store for the publisher's apps through a market: link.
		assertEquals("market://search?q=pub:Ixvovia", store.getDataString());

		// The contact button starts a chooser; the mail intent sits inside it under EXTRA_INTENT,
		// with the address in EXTRA_EMAIL and the game's name as subject.
		Intent mail = press(R.id.ib_contact_us).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Square Smash Free", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		Intent share = press(R.id.ib_share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		share = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Square Smash on Android!", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text ends with two newlines and the store web address getAppLink builds from
		// the package name.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("\n\nhttps://play.google.com/store/apps/details?id=com.ixvovia.squaresmash"));
	}

	@Test
	public void backAsksWhetherToExit() {
		// No closes the exit question and keeps the menu open.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestHost.idle(0);
		assertFalse(question.isShowing());
		assertFalse(menu.isFinishing());

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.idle(0);
		assertTrue(menu.isFinishing());
		// leaving, or turning the phone, ends the menu's click player with it
		ActivityController<ColormatchMainMenuActivity> controller = Robolectric.buildActivity(
				ColormatchMainMenuActivity.class).setup();
		// A menu built and set up apart gives a player to watch; destroying it releases mp, which
		// the shadow records as state END.
		MediaPlayer click = controller.get().mp;
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
	}
}
