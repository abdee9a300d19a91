package com.obvator.thor5;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.yc.MainDisp;

import org.robolectric.Robolectric;

/**
 * Plays the host's part for tests and the launcher: starts GameActivity with an 800x480 surface,
 * hands it keys and taps as a device does and waits on the game loop.
 */
public class GameDriver {
	public final GameActivity activity;

	public GameDriver() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(activity.gameSurfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 800, 480);
	}

	public MainDisp disp() {
		return activity.gameSurfaceView.gameThread.mc;
	}

	/** The game's 800x480 frame. */
	public Bitmap frame() {
		return activity.gameSurfaceView.gameThread.bitmap;
	}

	public void pause(int ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
	}

	public void waitUntil(String what, int ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			pause(20);
		}
	}

	public void waitForStatus(int status) {
		waitUntil("status " + status, 15000, () -> disp() != null && MainDisp.nStatus == status);
	}

	/** Presses and releases an Android key (KeyEvent.KEYCODE_*). */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		pause(120);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		pause(250);
	}

	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		activity.gameSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pause(120);
		activity.gameSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y, 0));
		pause(250);
	}

	/** Ends the game loop thread, which never ends by itself. */
	public void stop() throws InterruptedException {
		Thread loop = activity.gameSurfaceView.gameThread.thread;
		while (loop != null && loop.isAlive()) {
			loop.interrupt();
			loop.join(50);
		}
	}
}
