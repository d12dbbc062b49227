package com.ixvovia.base;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * A looping sound, such as the game's theme, and the app-wide mute state that every sound
 * follows.
 */
public class AudioClip {

	private static final String PREFS = "audioclip";
	private static final String KEY_MUTE = "mute";

	private static boolean _isMute = false;

	public static boolean getIsMute() {
		return _isMute;
	}

	/**
	 * sets the mute state and stores it at once
	 */
	public static void MuteStateSave(Context context, boolean mute) {
		_isMute = mute;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_MUTE, mute).commit();
	}

	public static void MuteStateLoad(Context context) {
		_isMute = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getBoolean(KEY_MUTE, false);
	}

	private final Context _context;
	private final int _resId;
	private MediaPlayer _player;

	public AudioClip(Context context, int resId) {
		_context = context;
		_resId = resId;
	}

	/**
	 * plays the clip over and over, unless the sound is muted
	 */
	public void loop() {
		if (_isMute)
			return;
		if (_player == null) {
			_player = MediaPlayer.create(_context, _resId);
			_player.setLooping(true);
		}
		_player.start();
	}

	/**
	 * stops playing; loop() starts the clip again from its beginning
	 */
	public void stop() {
		if (_player != null && _player.isPlaying()) {
			_player.pause();
			_player.seekTo(0);
		}
	}

	public void release() {
		if (_player != null) {
			_player.release();
			_player = null;
		}
	}
}
