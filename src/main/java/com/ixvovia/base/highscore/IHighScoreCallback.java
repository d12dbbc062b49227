/*
 * Receives a HighScoreSaveResult value telling how saving a high score went.
 */
package com.ixvovia.base.highscore;

public interface IHighScoreCallback {
	void HighScoreSaveResult(HighScoreSaveResult result);
}
