/*
 * Asks the player for a nickname after a game, prefilled from the last saved one. A valid name is
 * stored for next time. With ColormatchMainActivity.score it also becomes a new entry in the
 * current high-score list, which saves it, and then the screen closes with a lift animation.
 */
package com.ixvovia.squaresmash;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvovia.base.UtilSettings;
import com.ixvovia.base.highscore.ForbiddenWords;
import com.ixvovia.base.highscore.HighScoreItem;

public class InputNameActivity extends BaseSquareSmashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_name);

		final String savedName = UtilSettings.loadSettingsString(this, "PLAYER_NICK_HIGHSCORE");
		final EditText editor = (EditText) findViewById(R.id.edit_name_id);
		editor.setText(savedName);
		
		_localSaved = false;
	}
	
	private boolean _localSaved; 
	
	public void mOnEditNameOkClick(View view)
	{
		final EditText editor = (EditText)findViewById(R.id.edit_name_id);
		String strName = editor.getText().toString();
		// Length is checked after sanitizing, so 3 to 16 characters must remain; a 2-character
		// result shows the length message.
		strName = ForbiddenWords.sanitizeChars(strName);
		if( strName.length() < 3 || strName.length() > 16
				)
		{
			Toast.makeText(this, R.string.name_min_length, Toast.LENGTH_LONG).show();
		}
		else if( !ForbiddenWords.isOk(strName))
		{
			Toast.makeText(this, R.string.please_use_different_nick, Toast.LENGTH_LONG).show();
		}
		else
		{
			UtilSettings.saveSettingsString(this, "PLAYER_NICK_HIGHSCORE", strName);
			
			final HighScoreItem hi = new HighScoreItem(strName, ColormatchMainActivity.score);			
			getCurrentHighScoreList().addScoreItemAndSave(this, hi);
			
			closeDialog();		
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeDialog();
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void closeDialog() {
		finish();
		overridePendingTransition(0, R.anim.lift);
	}

}
