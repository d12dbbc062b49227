package com.ixvovia.base.highscore;

/**
 * One entry of a high-score list. The server's answer that the app must be updated arrives as a
 * single update item.
 */
public class HighScoreItem {

	public String name;
	public int score;

	/**
	 * when the score was made, in milliseconds since 1970
	 */
	long time;

	private boolean _update;

	public HighScoreItem(String name, int score) {
		this.name = name;
		this.score = score;
		this.time = System.currentTimeMillis();
	}

	static HighScoreItem updateItem() {
		HighScoreItem item = new HighScoreItem("", 0);
		item._update = true;
		return item;
	}

	public boolean isUpdateItem() {
		return _update;
	}
}
