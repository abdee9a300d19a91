/*
 * Drives the options screen through key and tap input, changing the effects level, both AutoDrink
 * thresholds and the focused row, then stops the game and reaches the options again from a fresh
 * Play.atMenu start. The three values read there can only come from what the first run saved. The
 * @After stop needs game to be assigned first, which toOptions always does.
 */
package com.yc;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings changed by keys and taps are saved and come back after a new start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	void toOptions() {
		game = Play.atMenu();
		game.tap(320, 390);
		// Later inputs assume this screen, so the test holds until MainDisp reports status 1 after
		// the menu tap.
		game.waitForStatus(1);
	}

	@Test
	public void changesAreSavedAndComeBackAfterARestart() throws Exception {
		toOptions();
		MainDisp disp = game.disp();
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		game.waitFor("the effects level", 0, () -> disp.soundEffectsLevel);
		game.tap(500, 287);
		// The tap at (500, 287) must bring AutoDrink[0] to 60; the poll tolerates the frames the
		// change takes.
		game.waitFor("the HP threshold", 60, () -> disp.game.AutoDrink[0]);
		game.tap(300, 372);
		// Waiting for nOffsetY 3 makes sure focus is on that row before LEFT, so the key changes
		// AutoDrink[1] and not another setting.
		game.waitFor("the row", 3, () -> disp.nOffsetY);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		game.waitFor("the MP threshold", 40, () -> disp.game.AutoDrink[1]);
		game.stop();

		toOptions();
		assertEquals(0, game.disp().soundEffectsLevel);
		assertEquals(60, game.disp().game.AutoDrink[0]);
		assertEquals(40, game.disp().game.AutoDrink[1]);
	}
}
