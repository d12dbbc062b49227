/*
 * Package-wide shared values; each new GameSplash flips isEffectConvert.
 */
package com.ixvovia.squaresmash;

public class GlobalConstants {
	static boolean isEffectConvert = false;
	static final int Skin_Button_Type1 = 0; 
}
