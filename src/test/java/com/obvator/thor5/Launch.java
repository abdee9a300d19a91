/*
 * Runs the game under Robolectric from the command line and saves screenshots to inspect. Each
 * step of the launch.steps property is split into a verb and an argument. Unknown verbs are
 * skipped, and with no property set the game simply runs for eight seconds before the final shot.
 */
package com.obvator.thor5;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program: GameActivity with an 800x480 surface, the steps of -Dlaunch.steps, then the
 * game's frame in target/screen.png. Steps, comma separated: wait:MS, key:NAME
 * (KeyEvent.KEYCODE_NAME), tap:XxY, shot:NAME.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		GameDriver driver = new GameDriver();
		for (String step : System.getProperty("launch.steps", "wait:8000").split(",")) {
			// The limit of 2 keeps any further colons in the argument, e.g. "tap:700x380" gives
			// "tap" and "700x380".
			String[] s = step.trim().split(":", 2);
			if (s[0].equals("wait")) {
				driver.pause(Integer.parseInt(s[1]));
			} else if (s[0].equals("key")) {
				// key:DPAD_UP becomes KEYCODE_DPAD_UP. An unknown name gives KEYCODE_UNKNOWN from
				// keyCodeFromString.
				driver.key(KeyEvent.keyCodeFromString("KEYCODE_" + s[1]));
			} else if (s[0].equals("tap")) {
				String[] xy = s[1].split("x");
				driver.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else if (s[0].equals("shot")) {
				shot(driver, s[1]);
			}
		}
		shot(driver, "screen");
	}

	private void shot(GameDriver driver, String name) throws Exception {
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect. The target directory must
			// already exist or FileOutputStream throws.
			driver.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
