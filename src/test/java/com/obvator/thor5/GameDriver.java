/*
 * Drives a running game from test code through the activity's real key and touch entry points, and
 * waits on the game loop by polling its fields. Each construction first resets static game state,
 * then sets up the activity and emits a surface change, so every driver begins a fresh game within
 * one JVM. Conditions read state that the loop thread is changing at the same time, so a read that
 * throws counts as false until the deadline. Tests call stop afterwards to end the loop thread.
 */
package com.obvator.thor5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.yc.Dialog;
import com.yc.MainDisp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host's part for tests and the launcher: starts GameActivity with an 800x480 surface,
 * hands it keys and taps as a device does and waits on the game loop.
 */
public class GameDriver {
	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;

	public GameDriver() {
		// Runs before the activity is built, so that setup sees cleared statics and not those left
		// by an earlier test in this JVM.
		freshProcess();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// Tests give tap and drag coordinates in this 800x480 space, e.g. the tap at (700, 380) in
		// FightTest.
		shadowOf(activity.gameSurfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 800, 480);
	}

	/**
	 * The game keeps state in statics that only a new process clears: clear those that an earlier
	 * start in this JVM has set, so that each start is a start of the program.
	 */
	private static void freshProcess() {
		try {
			MainDisp.uiSTRole.removeAllElements();
			MainDisp.nStatus = 0;
			MainDisp.bSleepThread = false;
			setStatic("com.yc.Dialog", "DiaInstance", null);
			setStatic("com.yc.Dialog", "strInfo", null);
			setStatic("com.yc.GameUI", "nDrawClass", (byte) -1);
			setStatic("com.yc.GameUI", "nUILayer", (byte) 0);
			setStatic("com.yc.GamesData", "FlyCrossMap", false);
			setStatic("com.yc.XPlayer", "isFuhuo", false);
			setStatic("com.yc.RMSMg", "nDiamonds", 100);
			GameActivity.gameRated = false;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setStatic(String className, String field, Object value) throws ReflectiveOperationException {
		// setAccessible lets private fields be written. A wrong class or field name throws a
		// ReflectiveOperationException, which freshProcess rethrows as IllegalStateException.
		java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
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
		// The end time is measured with System.currentTimeMillis rather than SystemClock, so the
		// loop lasts ms of wall-clock time, and every round runs whatever is queued on the main
		// looper.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
	}

	/** Waits until condition holds; a read that fails while the game loop changes what it reads counts as not yet. */
	public void waitUntil(String what, int ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) {
				if (condition.getAsBoolean()) { // a read that still fails shows its error
					return;
				}
				fail("timed out waiting for " + what);
			}
			pause(20);
		}
	}

	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Waits until the game loop has made actual give expected; fails with the last value after 10 s. */
	public void waitFor(String what, long expected, LongSupplier actual) {
		long end = System.currentTimeMillis() + 10000;
		// The final assertEquals reads actual once more, so a timeout reports the value seen at
		// that moment, and a read that still throws shows its own exception.
		while (!holds(() -> actual.getAsLong() == expected) && System.currentTimeMillis() < end) {
			pause(20);
		}
		assertEquals(what, expected, actual.getAsLong());
	}

	/** Waits until the game loop has run n more frames, so that an input given before has been taken. */
	public void waitFrames(int n) {
		// t is read before the wait starts, so n counts frames from this call on.
		int t = disp().nTimer;
		waitUntil(n + " frames", 10000, () -> disp().nTimer >= t + n);
	}

	public void waitForStatus(int status) {
		// disp() is checked first because the loop's MainDisp may not exist yet right after start.
		waitUntil("status " + status, 15000, () -> disp() != null && MainDisp.nStatus == status);
	}

	/** Presses and releases an Android key (KeyEvent.KEYCODE_*). */
	public void key(int keyCode) {
		hold(keyCode, 120);
	}

	/**
	 * Holds the key for ms and for as many frames as ms gives at the loop's 40 ms pace, so that a
	 * slow loop sees the press as long as a device would (a press that a new direction only turns
	 * to needs two frames); a modal dialog, which stops the frame count, reads the key at once.
	 */
	public void hold(int keyCode, int ms) {
		// At the 40 ms frame pace a hold owes ms / 40 frames. For example, hold(key, 400) keeps
		// the key down until nTimer is 10 past its value at the press, or until 5 s have passed.
		int frames = disp().nTimer + ms / 40;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		pause(ms);
		long end = System.currentTimeMillis() + 5000;
		// A non-null Dialog.strInfo or Dialog.strOption is read as a modal dialog being up, and
		// that ends the frame wait at once.
		while (disp().nTimer < frames && Dialog.strInfo == null && Dialog.strOption == null
				&& System.currentTimeMillis() < end) {
			pause(20);
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		pause(250);
	}

	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events share downTime t, and the up event gets eventTime t + 120 to match the 120
		// ms held.
		activity.gameSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pause(120);
		activity.gameSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y, 0));
		pause(250);
	}

	/** Puts a finger down at (x1,y1), slides it to (x2,y2), holds it there for ms, then lifts it. */
	public void drag(float x1, float y1, float x2, float y2, int ms) {
		long t = SystemClock.uptimeMillis();
		View view = activity.gameSurfaceView;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		pause(100);
		for (int i = 1; i <= 5; i++) {
			// The five MOVE events step evenly toward the end point, 40 ms apart. From x 100 to
			// 600 they land at 200, 300, 400, 500 and 600.
			view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
			pause(40);
		}
		pause(ms);
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
		pause(250);
	}

	/**
	 * Ends the game loop thread, which never ends by itself; a modal dialog's loop swallows the
	 * interrupt, so that thread is stopped.
	 */
	@SuppressWarnings("deprecation")
	public void stop() throws InterruptedException {
		Thread loop = activity.gameSurfaceView.gameThread.thread;
		// Twenty interrupts, each followed by a 50 ms join, give the loop about one second to end
		// on its own before Thread.stop is used. The loop only ends once the thread is gone.
		for (int i = 0; loop != null && loop.isAlive(); i++) {
			if (i < 20) {
				loop.interrupt();
			} else {
				loop.stop();
			}
			loop.join(50);
		}
	}
}
