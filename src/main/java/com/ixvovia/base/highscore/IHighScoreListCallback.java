/*
 * Receives a list of HighScoreItem entries as a high score list result.
 */
package com.ixvovia.base.highscore;

import java.util.ArrayList;

public interface IHighScoreListCallback {
	void HighScoreListResult(ArrayList<HighScoreItem> list);
}
