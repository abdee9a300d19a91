/*
 * Checks survival on a new game by writing player fields directly. HP or MP pushed low makes the
 * game drink a red or blue potion. HP 1 with AutoDrink[0] off lets the walk right end in death,
 * followed by a revive on the same cell with unHitTime set. The archer test stops the game first
 * and calls StandBackAI once by hand, so only that single call's result is checked.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Automatic potions, and death with the free revive of an unpaid game. */
@RunWith(RobolectricTestRunner.class)
public class SurviveTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	/**
	 * Sums column 2 of four consecutive nArrayGoods rows starting at from: count(player, 0) covers
	 * rows 0 to 3, count(player, 4) covers rows 4 to 7.
	 */
	static int count(XPlayer player, int from) {
		int n = 0;
		for (int i = from; i < from + 4; i++) {
			n += player.nArrayGoods[i][2];
		}
		return n;
	}

	@Test
	public void potionsAreDrunkBelowTheThresholds() {
		game = Play.newGame();
		XPlayer player = Play.games(game).player;
		assertEquals(10, count(player, 0));
		// HP 30 must trigger one red potion, which raises HP above 30 and brings the red total
		// from 10 to 9. MP 10 does the same for blue.
		player.nIntData[0] = 30;
		game.waitUntil("a red potion", 10000, () -> player.nIntData[0] > 30);
		game.waitFor("the red potions", 9, () -> count(player, 0));
		player.nShortData[4] = 10;
		game.waitUntil("a blue potion", 5000, () -> player.nShortData[4] > 10);
		game.waitFor("the blue potions", 9, () -> count(player, 4));
	}

	@Test
	public void theSlimeKillsTheHeroWhoRevivesInPlace() {
		game = Play.newGame();
		XPlayer player = Play.games(game).player;
		Play.games(game).AutoDrink[0] = 0;
		player.nIntData[0] = 1;
		game.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1200);
		game.waitUntil("the death", 15000, () -> Play.alert().contains("不当心挂了"));
		// The cell is read while the death alert is up, before the tap revives, so matching cells
		// afterwards show the revive kept the place.
		int x = Play.cellX(game), y = Play.cellY(game);
		game.tap(400, 240);
		game.waitUntil("the revive", 5000, () -> player.nIntData[0] == player.nIntData[1]);
		assertEquals(x, Play.cellX(game));
		assertEquals(y, Play.cellY(game));
		assertTrue(player.unHitTime > 0);
	}

	@Test
	public void theArcherStepsBackFromTheHero() throws Exception {
		game = Play.newGame();
		game.stop();
		Games g = Play.games(game);
		XObj archer = Play.npc(game, 4);
		// The hero is put one cell left of the archer on its row, with the pixel position from
		// gridToPos, so StandBackAI sees the hero adjacent.
		g.player.nByteData[0] = (byte) (archer.nByteData[0] - 1);
		g.player.nByteData[1] = archer.nByteData[1];
		short[] p = g.gridToPos(g.player.nByteData[0], g.player.nByteData[1], new short[2]);
		g.player.nShortData[0] = p[0];
		g.player.nShortData[1] = p[1];
		g.gameshare.StandBackAI(archer);
		// The archer's nByteData[27] must be at least two columns right of it, [28] on its own
		// row, and [10] set to 1.
		assertTrue(archer.nByteData[27] >= archer.nByteData[0] + 2);
		assertEquals(archer.nByteData[1], archer.nByteData[28]);
		assertEquals(1, archer.nByteData[10]);
	}
}
