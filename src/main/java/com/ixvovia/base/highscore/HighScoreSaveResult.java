/*
 * Outcomes of saving a high score, from a rejected nick to success.
 */
package com.ixvovia.base.highscore;

public enum HighScoreSaveResult {
	InvalidNick,
	NickTaken,
	NoConnection,
	GeneralError,
	Success;
}
