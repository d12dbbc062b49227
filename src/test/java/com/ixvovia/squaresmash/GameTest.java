/*
 * Drives the game screen through Robolectric: each test opens the main menu, starts a game in a
 * chosen mode and speed, writes cells straight into the board array and feeds touches to the board
 * view. Helpers turn a column and row into pixels on a 320 by 352 surface, and the checks read
 * rows back as digit strings along with the labels, popups and theme player.
 */
package com.ixvovia.squaresmash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovia.base.AudioClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.ShadowScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	ActivityController<ColormatchMainActivity> controller;
	ColormatchMainActivity game;

	@Before
	public void setUp() {
		TestHost.startProcess();
	}

	/**
	 * New game from the main menu, in the given mode and speed
	 */
	private void start(int mode, int speed) throws Exception {
		ColormatchMainMenuActivity menu = TestHost.startApp();
		// Mode and speed go into the shared GameSettings before the click, so the game that click
		// starts uses them; TestHost.next then hands back the controller of that activity.
		GameSettings.getGameSettings().setGameMode(mode);
		GameSettings.getGameSettings().setGameSpeed(speed);
		menu.findViewById(R.id.main_menu_newgame_id).performClick();
		controller = TestHost.next(menu);
		game = controller.get();
	}

	private void waitForGame() throws Exception {
		TestHost.until(() -> game.isGameRunning);
	}

	/**
	 * sets the board, its bottom row first, 0 for an empty cell
	 */
	private void cells(String... rows) {
		// All 11 rows of 10 cells are written and rows not passed are cleared, so
		// cells("1112424242") leaves only row 0 filled.
		for (int r = 0; r < 11; r++)
			for (int c = 0; c < 10; c++)
				game.mainView.game_data[r][c] = r < rows.length ? rows[r].charAt(c) - '0' : 0;
	}

	private String row(int r) {
		StringBuilder row = new StringBuilder();
		for (int cell : game.mainView.game_data[r])
			row.append(cell);
		return row.toString();
	}

	/**
	 * a touch on the surface of 320 x 352, 32 pixels a cell, row 0 at the bottom
	 */
	private void press(int action, float x, float y) {
		// The touch goes through dispatchTouchEvent like a real one, and TestHost.idle(0) lets the
		// main thread catch up before the checks.
		game.mainView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		TestHost.idle(0);
	}

	private void touch(int col, int row) {
		// Aims at the cell's centre, with y counted down from the top: row 0 lands on 336, row 10
		// on 16, and touch(5, 2) presses (176, 272).
		press(MotionEvent.ACTION_DOWN, col * 32 + 16, (10 - row) * 32 + 16);
		press(MotionEvent.ACTION_UP, col * 32 + 16, (10 - row) * 32 + 16);
	}

	private int visibleSquares() {
		int visible = 0;
		for (ImageView square : game.imgView_buttons)
			visible += square.getVisibility() == View.VISIBLE ? 1 : 0;
		return visible;
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private int image(int id) {
		return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private boolean themePlaying() {
		// _player stays null until AudioClip.loop() creates it, and loop() returns at once while
		// muted, so a null player counts as silent.
		MediaPlayer player = ReflectionHelpers.getField(game._backgroundTheme, "_player");
		return player != null && player.isPlaying();
	}

	@Test
	public void theSplashHandsOverAndEachRowRisesSquareBySquare() throws Exception {
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Slow);
		assertEquals(View.VISIBLE, game.splashView.getVisibility());
		waitForGame();
		assertEquals(View.GONE, game.splashView.getVisibility());
		for (View view : new View[] { game.mainView, game.findViewById(R.id.game_play_button),
				game.findViewById(R.id.score_text_view), game.findViewById(R.id.taps_text_view) })
			TestHost.assertInWindow(view);
		// Once the preview holds all 10 squares, this old bottom row should move up to row 1 and
		// the preview colours become row 0.
		String bottom = row(0);
		for (int shown = 1; shown <= 10; shown++) {
			final int n = shown;
			TestHost.until(() -> visibleSquares() >= n);
			assertEquals(shown, visibleSquares());
		}
		int[] next = game.buttons_color_type.clone();
		for (ImageView square : game.imgView_buttons)
			TestHost.assertInWindow(square);
		TestHost.until(() -> row(1).equals(bottom));
		assertArrayEquals(next, game.mainView.game_data[0]);
		assertEquals(bottom, row(1));
	}

	@Test
	public void theSpeedImageFollowsTheSpeedAndTheScore() throws Exception {
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Normal);
		assertEquals(R.drawable.speed6, image(R.id.imageView5));
		waitForGame();
		ColormatchMainActivity.score = 1600;
		TestHost.until(() -> image(R.id.imageView5) == R.drawable.speed8);
	}

	@Test
	public void aHeldGroupShowsLighterAndIsSmashedOnRelease() throws Exception {
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Slow);
		// Row 0 holds 1s in columns 0 to 2; the 1 at column 3 of row 1 meets column 2 only at a
		// corner. The press at (16, 336) is column 0, row 0.
		cells("1112424242", "0001000000");
		press(MotionEvent.ACTION_DOWN, 16, 336);
		// the group is lighter red; the red square touching it only at a corner is not in it
		assertEquals(0xffff9e9e, TestHost.ShadowScreen.screen.getPixel(80, 336));
		// (112, 304) is column 3 of row 1, the corner square, still normal red; (80, 336) above
		// was column 2 of row 0.
		assertEquals(0xffd32f2f, TestHost.ShadowScreen.screen.getPixel(112, 304));
		// Release smashes the three squares for 6 points and one tap; the corner square stays in
		// row 1 above the 2 at column 3.
		press(MotionEvent.ACTION_UP, 16, 336);
		assertEquals("0002424242", row(0));
		assertEquals("0001000000", row(1));
		assertEquals("6", text(R.id.score_text_view));
		assertEquals("1", text(R.id.taps_text_view));
	}

	@Test
	public void aGroupUnderThreeCostsATapWithTheWrongTapSound() throws Exception {
		start(GameSettings.Game_Mode_Limited, GameSettings.Game_Speed_Slow);
		// The 1s at columns 0 and 1 make a group of two, too small to smash.
		cells("1124242424");
		// Mute is a static flag, so switching it between the two touches leaves only the second
		// one audible.
		AudioClip.MuteStateSave(game, true);
		touch(0, 0);
		assertFalse(game.mainView.mp_wrong.isPlaying());
		AudioClip.MuteStateSave(game, false);
		touch(1, 0);
		assertTrue(game.mainView.mp_wrong.isPlaying());
		// Neither touch removed a square, yet each used a tap: 100 less two leaves 98.
		assertEquals("1124242424", row(0));
		assertEquals(0, ColormatchMainActivity.score);
		assertEquals("98", text(R.id.taps_text_view));
	}

	@Test
	public void pointsPerSquareGrowWithTheGroupAndTheSpeed() throws Exception {
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Slow);
		// Each case is group size, speed value, points. Groups of 3 or 4 earn 2 a square at speed
		// 100, 5 earn 4, 9 at speed 101 earn 5, 10 at speed 102 earn 8.
		int[][] cases = { // group size, speed, points
				{ 3, 100, 6 }, { 4, 100, 8 }, { 5, 100, 20 }, { 9, 101, 45 }, { 10, 102, 80 } };
		for (int[] c : cases) {
			// Size 3 gives "1112424242": the 1s, then 2s and 4s, cut to 10 cells.
			cells(("1111111111".substring(0, c[0]) + "2424242424").substring(0, 10));
			GameSettings.getGameSettings().setGameSpeed(c[1]);
			int before = ColormatchMainActivity.score;
			touch(0, 0);
			assertEquals(c[2], ColormatchMainActivity.score - before);
		}
	}

	@Test
	public void squaresFallAndColumnsCloseUpTowardTheMiddle() throws Exception {
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Slow);
		// Column 5 holds 1s in rows 1 to 3 under a 4 in row 4; columns 2 and 7 each hold a group
		// of three from row 0 to row 2.
		cells("2412424324", "0010010300", "0010010300", "0000010000", "0000040000");
		// Smashing column 5's 1s lets the 4 fall from row 4 to row 1.
		touch(5, 2);
		assertEquals("0010040300", row(1));
		assertEquals("0010000300", row(2));
		// Emptying column 2 shifts columns 0 and 1 one place right, toward the middle.
		touch(2, 0);
		assertEquals("0242424324", row(0));
		// Emptying column 7 shifts columns 8 and 9 one place left; three groups of three at 6
		// points each make 18.
		touch(7, 0);
		assertEquals("0242424240", row(0));
		assertEquals("0000040000", row(1));
		assertEquals("18", text(R.id.score_text_view));
	}

	@Test
	public void aTouchOnTheBoardsBottomOrRightEdgeIsIgnored() throws Exception {
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Slow);
		cells("1111111111");
		// Cells span x 0 to 319 and y 0 to 351, so x = 320 and y = 352 lie just past the right and
		// bottom edges and reach no cell.
		press(MotionEvent.ACTION_DOWN, 320, 200);
		press(MotionEvent.ACTION_UP, 320, 200);
		press(MotionEvent.ACTION_DOWN, 100, 352);
		press(MotionEvent.ACTION_UP, 100, 352);
		assertEquals("1111111111", row(0));
		assertEquals(0, ColormatchMainActivity.touched_count);
	}

	@Test
	public void limitedModeEndsWhenTheTapsRunOut() throws Exception {
		start(GameSettings.Game_Mode_Limited, GameSettings.Game_Speed_Slow);
		waitForGame();
		cells("1112424242");
		touch(0, 0);
		assertEquals("99", text(R.id.taps_text_view));
		// After the first smash, for 6 points, column 3 holds a lone 2 beside an empty column and
		// a 4, so each of these 99 touches is a wrong tap.
		for (int i = 0; i < 99; i++)
			touch(3, 0);
		assertEquals("0", text(R.id.taps_text_view));
		assertFalse(game.isGameRunning);
		assertTrue(game.popup_out_of_tap.isShowing());
		// back leaves the notice up and opens no pause menu to resume from
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(null, game.popup_menu_window);
		game.popup_out_of_tap.getContentView().findViewById(R.id.dlg_taps_ok).performClick();
		assertTrue(game.popup_result_window.isShowing());
		assertEquals("6", ((TextView) game.popup_result_window.getContentView()
				.findViewById(R.id.top_score_txtview)).getText().toString());
	}

	@Test
	public void unlimitedModeEndsWhenSquaresReachTheTopAndPlayAgainRestarts() throws Exception {
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Fast);
		waitForGame();
		// Column 9 is filled from row 0 to row 9, leaving only the top row 10 free; the wait below
		// expects the next rise to end the game.
		cells("1112424242", "0004000002", "0000000004", "0000000002", "0000000004", "0000000002",
				"0000000004", "0000000002", "0000000004", "0000000002");
		// At fast speed the same group of three scores 12, against 6 at slow speed.
		touch(0, 0);
		TestHost.until(() -> game.popup_result_window != null);
		assertTrue(game.popup_result_window.isShowing());
		assertFalse(game.isGameRunning);
		assertEquals("12", text(R.id.score_text_view));
		assertEquals("12", ((TextView) game.popup_result_window.getContentView()
				.findViewById(R.id.top_score_txtview)).getText().toString());
		// the name dialog opens over the result window
		assertEquals(InputNameActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		TestHost.assertInWindow(game.popup_result_window.getContentView().findViewById(R.id.play_again_btn));
		game.popup_result_window.getContentView().findViewById(R.id.play_again_btn).performClick();
		assertTrue(game.isFinishing());
		Intent again = shadowOf(game).getNextStartedActivity();
		assertEquals(ColormatchMainActivity.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void thePlayButtonPausesAndResumesTheGameAndTheTheme() throws Exception {
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Slow);
		waitForGame();
		assertTrue(themePlaying());
		View play = game.findViewById(R.id.game_play_button);
		play.performClick();
		assertFalse(game.isGameRunning);
		assertTrue(game.popup_pause_mask.isShowing());
		assertFalse(themePlaying());
		assertEquals(R.drawable.playbutton, image(R.id.game_play_button));
		int shown = game.visible_index;
		// visible_index keeping still through two idle seconds shows the next row stops rising
		// while paused.
		TestHost.idle(2000);
		assertEquals(shown, game.visible_index);

		play.performClick();
		assertTrue(game.isGameRunning);
		assertTrue(themePlaying());
		assertEquals(R.drawable.pausebutton, image(R.id.game_play_button));
		TestHost.until(() -> game.visible_index == shown + 1);
	}

	@Test
	public void theMenuButtonAndBackOpenThePauseMenu() throws Exception {
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Slow);
		waitForGame();
		game.findViewById(R.id.game_menu_button).performClick();
		assertTrue(game.popup_menu_window.isShowing());
		assertFalse(game.isGameRunning);
		assertFalse(themePlaying());
		View menu = game.popup_menu_window.getContentView();
		menu.findViewById(R.id.id_resume_game_button).performClick();
		assertTrue(game.isGameRunning);
		assertTrue(themePlaying());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(game.isGameRunning);
		menu = game.popup_menu_window.getContentView();
		menu.findViewById(R.id.id_setting_button).performClick();
		assertEquals(SettingsSubMenu.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.id_new_game_button).performClick();
		assertTrue(game.isFinishing());
		assertEquals(ColormatchMainActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheAppPausesTheGame() throws Exception {
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Slow);
		waitForGame();
		// Stopping the activity pauses the game and opens the pause menu; coming back leaves it
		// paused and silent until a choice is made there.
		controller.pause().stop();
		assertTrue(game.popup_menu_window.isShowing());
		assertFalse(themePlaying());
		controller.restart().resume();
		assertFalse(game.isGameRunning);
		assertFalse(themePlaying());
		game.popup_menu_window.getContentView().findViewById(R.id.id_info_button).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void theThemeStaysSilentWhenSoundIsOff() throws Exception {
		// Mute is saved before the game starts, so the theme never gets a player, even after
		// pausing and resuming.
		AudioClip.MuteStateSave(org.robolectric.RuntimeEnvironment.getApplication(), true);
		start(GameSettings.Game_Mode_Unlimit, GameSettings.Game_Speed_Slow);
		waitForGame();
		game.findViewById(R.id.game_play_button).performClick();
		game.findViewById(R.id.game_play_button).performClick();
		assertTrue(game.isGameRunning);
		assertFalse(themePlaying());
	}
}
