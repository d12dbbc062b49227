package com.ixvovia.squaresmash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixvovia.base.AudioClip;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The parts of the phone that Robolectric lacks, and a fresh process for each test.
 */
public class TestHost {

	/**
	 * a new process: the app's statics as at start; what the app stored stays
	 */
	public static void startProcess() {
		ReflectionHelpers.setStaticField(GameApp.class, "_initialized", false);
		ReflectionHelpers.setStaticField(GameSettings.class, "mGameSettings", null);
		ReflectionHelpers.setStaticField(AudioClip.class, "_isMute", false);
		BaseSquareSmashActivity.HsLimited = null;
		BaseSquareSmashActivity.HsUnlimited = null;
		// the media decoder: every sound lasts ten minutes, so that no test sees a loop come round
		// (Robolectric doubles a looping player's events at each round)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	public static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * lets the clock run, 10 ms at a time, until done, for at most 30 s; other threads get a
	 * real millisecond each step
	 */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			idle(10);
			Thread.sleep(1);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * the view shows, inside its window, with a height above 0
	 */
	public static void assertInWindow(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View window = view.getRootView();
		assertTrue(view.isShown() && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
				&& at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
	}

	public static ColormatchMainMenuActivity startApp() {
		return Robolectric.buildActivity(ColormatchMainMenuActivity.class).setup().get();
	}

	/**
	 * starts the activity that the given one asked for, as Android would
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle(0);
		return controller;
	}

	/**
	 * the screen: a surface of the board's size, created when the view is attached
	 */
	@Implements(SurfaceView.class)
	public static class ShadowScreen extends ShadowSurfaceView {
		public static Bitmap screen;
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(screen);
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Implementation
		protected void onAttachedToWindow() {
			int width = 320, height = 352;
			screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, width, height);
			}
		}
	}
}
