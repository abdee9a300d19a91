package com.obvator.thor5;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a start: builds and resumes GameActivity, gives its view an 800x480 surface,
 * plays the steps of -Dlaunch.steps and writes the game's frame to target/screen.png.
 * Steps, comma separated: wait:MS, key:NAME (KeyEvent.KEYCODE_NAME), tap:XxY, shot:NAME.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private GameActivity activity;

	@Test
	public void launch() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		shadowOf(activity.gameSurfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 800, 480);
		for (String step : System.getProperty("launch.steps", "wait:3000").split(",")) {
			String[] s = step.trim().split(":", 2);
			if (s[0].equals("wait")) {
				waitFor(Integer.parseInt(s[1]));
			} else if (s[0].equals("key")) {
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + s[1]);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				waitFor(200);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				waitFor(300);
			} else if (s[0].equals("tap")) {
				String[] xy = s[1].split("x");
				tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else if (s[0].equals("shot")) {
				shot(s[1]);
			}
		}
		shot("screen");
	}

	private void waitFor(int ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private void tap(float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		activity.gameSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		waitFor(200);
		activity.gameSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		waitFor(300);
	}

	private void shot(String name) throws Exception {
		File file = new File("target/" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		activity.gameSurfaceView.gameThread.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
