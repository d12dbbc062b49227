package com.ixvovia.squaresmash;

/**
 * One cell of the board: x is the column, y the row, with row 0 at the bottom.
 */
public class BlockPoint {

	private final int x;
	private final int y;

	public BlockPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
