/*
 * Covers the high-score flow: a game is ended at a chosen score, a nick is entered in the name
 * dialog, and the score screen's buttons show the local lists or fetch lists from a score server
 * started on the port of the app's configured address. The show helper clicks a list button, waits
 * for a table, toast or alert, reads each row as name and score, then returns to the list choices.
 */
package com.ixvovia.squaresmash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovia.base.highscore.HighScoreItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;

import server.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	ColormatchMainMenuActivity menu;
	HttpServer server;

	@Before
	public void setUp() {
		TestHost.startProcess();
		menu = TestHost.startApp();
	}

	@After
	public void stopServer() {
		// Stopping with no delay frees the port for the next test's server.
		if (server != null)
			server.stop(0);
	}

	/**
	 * the game ends with the given score and the name dialog opens over the result window
	 */
	private InputNameActivity gameOver(int score) throws Exception {
		menu.findViewById(R.id.main_menu_newgame_id).performClick();
		ColormatchMainActivity game = TestHost.<ColormatchMainActivity>next(menu).get();
		// score is static, so setting it before showGameOverResultDialog makes the result carry
		// this value; the name dialog is the next activity the game starts.
		ColormatchMainActivity.score = score;
		game.showGameOverResultDialog();
		return TestHost.<InputNameActivity>next(game).get();
	}

	private void enter(InputNameActivity dialog, String name) {
		((EditText) dialog.findViewById(R.id.edit_name_id)).setText(name);
		dialog.mOnEditNameOkClick(null);
	}

	private GameScoreActivity scoreScreen() throws Exception {
		menu.findViewById(R.id.main_menu_highscore_id).performClick();
		return TestHost.<GameScoreActivity>next(menu).get();
	}

	/**
	 * the rows a list button shows, as name score, once they are there
	 */
	private String show(GameScoreActivity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		View table = screen.findViewById(R.id.score_table_layout);
		View choices = screen.findViewById(R.id.score_mode_layout);
		// A list either fills the table or ends in a toast or a question, so the wait stops on
		// whichever comes first.
		TestHost.until(() -> table.getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		StringBuilder rows = new StringBuilder();
		ListAdapter list = ((ListView) screen.findViewById(R.id.score_listview)).getAdapter();
		// Each row comes from the adapter's getView and reads as "name score;"; an empty list
		// gives an empty string.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getView(i, null, null);
			rows.append(((TextView) row.findViewById(R.id.score_name_id)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.score_txt_id)).getText()).append(';');
		}
		// Only a shown table needs its back button; either way the mode choices must show
		// afterwards.
		if (table.getVisibility() == View.VISIBLE)
			screen.findViewById(R.id.go_back_menu).performClick();
		assertEquals(View.VISIBLE, choices.getVisibility());
		return rows.toString();
	}

	@Test
	public void aScoreSavedAtGameOverShowsInItsLocalListAfterARestart() throws Exception {
		GameSettings.getGameSettings().setGameMode(GameSettings.Game_Mode_Limited);
		InputNameActivity dialog = gameOver(42);
		assertEquals("", ((EditText) dialog.findViewById(R.id.edit_name_id)).getText().toString());
		// The comma is dropped on saving, as the stored name,score,time lines need, so the list
		// shows the name without it.
		enter(dialog, "Ann,a");
		assertTrue(dialog.isFinishing());

		// Starting the process again means the list shown is read back from storage.
		TestHost.startProcess();
		menu = TestHost.startApp();
		GameScoreActivity screen = scoreScreen();
		assertEquals("Anna 42;", show(screen, R.id.btn_local_limited_all));
		assertEquals("Anna 42;", show(screen, R.id.btn_local_limited_3day));
		assertEquals("", show(screen, R.id.btn_local_unlimited_all));
		screen.findViewById(R.id.btn_go_back_menu).performClick();
		assertTrue(screen.isFinishing());
		// the dialog offers the last nick
		assertEquals("Anna", ((EditText) gameOver(7).findViewById(R.id.edit_name_id)).getText().toString());
	}

	@Test
	public void aNameOutsideTheRulesSavesNothing() throws Exception {
		InputNameActivity dialog = gameOver(42);
		// Each case is a rejected name and its toast's string resource; the short name with a
		// comma and one of 17 characters both get name_min_length, while 16 characters pass below.
		String[][] cases = { { "a,b", "name_min_length" }, { "seventeen chars!!", "name_min_length" },
				{ "Mr Shithead", "please_use_different_nick" } };
		for (String[] c : cases) {
			enter(dialog, c[0]);
			int message = dialog.getResources().getIdentifier(c[1], "string", dialog.getPackageName());
			assertEquals(dialog.getString(message), ShadowToast.getTextOfLatestToast());
			assertFalse(dialog.isFinishing());
		}
		// Back closes the dialog without saving, so the unlimited list stays empty.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isFinishing());
		assertEquals(0, BaseSquareSmashActivity.HsUnlimited.getHighScoreListAllTime().size());
		enter(gameOver(42), "sixteen chars!!!");
		assertEquals("sixteen chars!!!", BaseSquareSmashActivity.HsUnlimited.getHighScoreListAllTime().get(0).name);
	}

	@Test
	public void theLocalListsShowTheHighestFirstAndCutAtThreeDays() throws Exception {
		HighScoreItem old = new HighScoreItem("old", 90);
		// time is package-private in another package, so reflection puts this score one second
		// beyond getHighScoreList3Days' three-day cut.
		ReflectionHelpers.setField(old, "time", System.currentTimeMillis() - Duration.ofDays(3).toMillis() - 1000);
		BaseSquareSmashActivity.HsUnlimited.addScoreItemAndSave(menu, old);
		BaseSquareSmashActivity.HsUnlimited.addScoreItemAndSave(menu, new HighScoreItem("low", 10));
		BaseSquareSmashActivity.HsUnlimited.addScoreItemAndSave(menu, new HighScoreItem("high", 50));
		GameScoreActivity screen = scoreScreen();
		assertEquals("old 90;high 50;low 10;", show(screen, R.id.btn_local_unlimited_all));
		assertEquals("high 50;low 10;", show(screen, R.id.btn_local_unlimited_3day));
	}

	/**
	 * the port of the server address that the app's setting names
	 */
	private int port() throws Exception {
		// The local server must listen where the app connects, so its port comes from the
		// configured address.
		return new URL(menu.getString(R.string.highscore_server_url)).getPort();
	}

	private void startServer(int minVersion, String... lines) throws Exception {
		Path file = Files.createTempFile("scores", ".txt");
		Files.write(file, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		// Each line is list,name,score,time; minVersion decides when the server answers update
		// instead of scores.
		server = ScoreServer.start(file, port(), minVersion);
	}

	@Test
	public void theOnlineButtonsShowWhatTheServerComputes() throws Exception {
		String now = Instant.now().toString(), lastWeek = Instant.now().minus(Duration.ofDays(7)).toString();
		startServer(1, "limited,Ann,30," + now, "limited,Bob,70," + now, "limited,Cid,90," + lastWeek,
				"unlimited,Ann,50," + now, "unlimited,Bob,5," + lastWeek);
		GameScoreActivity screen = scoreScreen();
		// The three-day lists leave out the week-old scores, and the all-time lists include them,
		// highest first.
		assertEquals("Bob 70;Ann 30;", show(screen, R.id.btn_online_limited_3day));
		assertEquals("Cid 90;Bob 70;Ann 30;", show(screen, R.id.btn_online_limited_all));
		assertEquals("Ann 50;", show(screen, R.id.btn_online_unlimited_3day));
		assertEquals("Ann 50;Bob 5;", show(screen, R.id.btn_online_unlimited_all));
		// Cumulative lists sum each name over both lists: 30 + 50 = 80 and 70 within three days,
		// and over the month 70 + 5 = 75 below the week-old 90.
		assertEquals("Ann 80;Bob 70;", show(screen, R.id.btn_online_cumulative_3day));
		assertEquals("Cid 90;Ann 80;Bob 75;", show(screen, R.id.btn_online_cumulative_month));
	}

	@Test
	public void noServerOrAnUnreadableAnswerShowsTheToast() throws Exception {
		GameScoreActivity screen = scoreScreen();
		// With nothing listening the connection fails, the callback gets null and the screen shows
		// its toast.
		assertEquals("", show(screen, R.id.btn_online_limited_all));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot connect"));

		ShadowToast.reset();
		// This body's line has no comma, so readAnswer throws on its single field, the callback
		// gets null and the same toast shows.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("<html>busy</html>".getBytes());
			exchange.close();
		});
		server.start();
		assertEquals("", show(screen, R.id.btn_online_cumulative_3day));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot connect"));
	}

	@Test
	public void aTooOldAppIsAskedToUpdateAndYesOpensItsStorePage() throws Exception {
		// Minimum version 2 lies above the installed version, so the server answers update, which
		// arrives as a single update item and a question.
		startServer(2, "limited,Ann,30," + Instant.now());
		GameScoreActivity screen = scoreScreen();
		assertEquals("", show(screen, R.id.btn_online_limited_all));
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(question.isShowing());
		// Yes opens the market details link for the app's own package.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.idle(0);
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ixvovia.squaresmash", store.getDataString());
	}
}
