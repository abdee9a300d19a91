/*
 * Steps from the main menu through the slot screen, status 120, and the class screen, by keys and
 * by taps, and checks the game that starts. SelectPlayerType tells the class screen (1) from the
 * slot screen (0), while nOffsetY and nOffsetX1 hold the highlighted slot and class.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The slot and class screens by keys and taps, back from each, and the start on map 0. */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	void toMenu() {
		game = Play.atMenu();
	}

	@Test
	public void keysPickSlotAndClassAndBackLeavesEachScreen() {
		toMenu();
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(120);
		MainDisp disp = game.disp();
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.waitFor("the slot", 1, () -> disp.nOffsetY);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("the class screen", 1, () -> disp.SelectPlayerType);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.waitFor("the class", 1, () -> disp.nOffsetX1);
		// BACK on the class screen returns to the slot screen, and BACK there returns to the main
		// menu.
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitFor("the slot screen", 0, () -> disp.SelectPlayerType);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForStatus(MainDisp.STMenu);
	}

	@Test
	public void tapsPickSlotThreeAndTheMageAndTheGameStartsOnMapZero() {
		toMenu();
		// Taps go, in turn, to the menu's new-game button, a slot, a class and the start button.
		game.tap(160, 390);
		game.waitForStatus(120);
		game.tap(650, 240);
		game.waitUntil("the class screen", 10000, () -> game.disp().SelectPlayerType == 1);
		game.tap(660, 200);
		game.waitFor("the class", 2, () -> game.disp().nOffsetX1);
		game.tap(400, 425);
		Play.waitForPlay(game);
		Games g = Play.games(game);
		// The game must start on map 0 at cell (8, 7), with nShortData[25] at 1 and nDrawUI off.
		assertEquals(2, g.SelectPlayer);
		assertEquals(2, g.decSel);
		assertEquals(0, g.TollGate);
		assertEquals(8, Play.cellX(game));
		assertEquals(7, Play.cellY(game));
		assertEquals(1, g.player.nShortData[25]);
		assertFalse(g.player.nDrawUI);
	}
}
