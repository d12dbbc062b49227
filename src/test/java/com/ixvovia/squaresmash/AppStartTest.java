package com.ixvovia.squaresmash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		TestHost.startProcess();
	}

	@Test
	public void theLauncherOpensTheMainMenuOnGameApp() {
		ColormatchMainMenuActivity menu = TestHost.startApp();

		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
		assertSame(menu.getApplication(), RuntimeEnvironment.getApplication());
		int[] buttons = { R.id.main_menu_newgame_id, R.id.main_menu_settings_id, R.id.main_menu_tutorial_id,
				R.id.main_menu_highscore_id, R.id.main_menu_moregame_id, R.id.ib_contact_us, R.id.ib_share };
		for (int id : buttons) {
			Button button = menu.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertTrue(button.getText().length() > 0);
		}
		// the first screen initialised the app: the score lists exist
		assertNotNull(BaseSquareSmashActivity.HsLimited);
		assertNotNull(BaseSquareSmashActivity.HsUnlimited);
	}
}
