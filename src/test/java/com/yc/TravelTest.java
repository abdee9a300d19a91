/*
 * Walks a new game into TollGate 1 by holding LEFT, arriving at cell (3, 7), then checks the
 * minimap, the portal back to TollGate 0 at column 7, a rift whose map fails to load, and a pit.
 * The last two both end at MainDisp.STMenu. toForest zeroes miniMapSize first, so the 1 read later
 * was set after the entry.
 */
package com.yc;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Portals between two maps and to a map the pack lacks, the minimap switch, and game over. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	void toForest() {
		game = Play.newGame();
		Play.games(game).miniMapSize = 0;
		game.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1000);
		game.waitUntil("the forest", 10000, () -> Play.games(game).TollGate == 1);
		Play.waitForPlay(game);
		game.waitFor("x in the forest", 3, () -> Play.cellX(game));
		game.waitFor("y in the forest", 7, () -> Play.cellY(game));
	}

	@Test
	public void portalsLeadToTheForestAndBackWhichShowsTheMinimap() {
		toForest();
		Games g = Play.games(game);
		game.waitFor("the minimap switch", 1, () -> g.miniMapSize);
		game.waitFor("the minimap width", 50, () -> g.miniMapBuffer1 == null ? 0 : g.miniMapBuffer1.getWidth());
		int[] cell = new int[2];
		// One pixel at (2, 14) of the 50-wide minimap buffer is read to check a map cell's colour.
		g.miniMapBuffer1.getRGB(cell, 0, 2, 0, 14, 2, 1);
		assertEquals(0xFF909090, cell[0]);
		// The minimap sits at x 800 − 50 − 10 and y 100, with two pixels per cell. At cell (3, 7)
		// the hero's dot is at (746, 114).
		int x = 800 - 50 - 10 + 2 * Play.cellX(game), y = 100 + 2 * Play.cellY(game);
		game.waitFor("the hero on the minimap", 0xFFFFE040, () -> game.frame().getPixel(x, y));

		game.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1000);
		game.waitUntil("the plain", 10000, () -> g.TollGate == 0);
		Play.waitForPlay(game);
		game.waitFor("x on the plain", 7, () -> Play.cellX(game));
	}

	@Test
	public void theRiftToAMissingMapShowsTheLoadFailureAndReturnsToTheMenu() {
		toForest();
		game.hold(KeyEvent.KEYCODE_DPAD_UP, 1500);
		game.waitUntil("the alert", 5000, () -> Play.alert().contains("地图200读取失败"));
		// BACK closes the load failure, after which the game must return to the menu.
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForStatus(MainDisp.STMenu);
	}

	@Test
	public void thePitEndsTheGame() {
		toForest();
		game.hold(KeyEvent.KEYCODE_DPAD_DOWN, 1500);
		game.waitForStatus(MainDisp.STMenu);
	}
}
