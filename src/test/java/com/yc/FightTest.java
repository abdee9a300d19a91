/*
 * Plays two short fights on a new game's map and picks the enemies with Play.npc. The first moves
 * up toward object 2 and attacks with key 5 until it dies. It then checks the level-up text,
 * nShortData[25] reading 2, and the money and goods picked up. The second waits for object 3 to
 * lower the hero's HP, then turns toward it and taps the on-screen point (700, 380) until its HP
 * drops.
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

/** Attacks hit enemies, which die, drop loot that is picked up, and give exp. */
@RunWith(RobolectricTestRunner.class)
public class FightTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	@Test
	public void attackKeyKillsTheDummyWhichDropsLootAndTheHeroLevelsUp() {
		game = Play.newGame();
		XPlayer player = Play.games(game).player;
		XObj dummy = Play.npc(game, 2);
		game.hold(KeyEvent.KEYCODE_DPAD_UP, 400);
		game.key(KeyEvent.KEYCODE_5);
		// Any value below 30 in the dummy's nIntData[0] counts as a hit landing.
		game.waitUntil("a hit", 10000, () -> dummy.nIntData[0] < 30);
		assertTrue(dummy.nHurtNum.size() > 0);
		// At most six more attacks, stopping as soon as isDead(false) reports the dummy dead.
		for (int i = 0; i < 6 && !dummy.isDead(false); i++) {
			game.key(KeyEvent.KEYCODE_5);
		}
		game.waitUntil("the level-up text", 10000, () -> player.nGoodsWord.contains("★2★"));
		assertEquals(2, player.nShortData[25]);
		game.waitUntil("the loot", 5000, () -> player.nMoney > 0 && player.nArrayGoods[player.nGoodsOffset][2] > 0);
	}

	@Test
	public void slimeChasesAndHitsTheHeroAndTheAttackButtonHitsIt() {
		game = Play.newGame();
		XPlayer player = Play.games(game).player;
		XObj slime = Play.npc(game, 3);
		game.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1200);
		game.waitUntil("the slime's attack", 15000, () -> player.nIntData[0] < player.nIntData[1]);
		int hp = slime.nIntData[0];
		for (int i = 0; i < 8 && slime.nIntData[0] == hp; i++) {
			// Facing follows the larger cell gap, e.g. dx 3 and dy -1 press right, and a tie goes
			// horizontal.
			int dx = slime.nByteData[0] - player.nByteData[0], dy = slime.nByteData[1] - player.nByteData[1];
			game.key(Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT)
					: (dy > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP));
			game.tap(700, 380);
		}
		game.waitUntil("a hit on the slime", 10000, () -> slime.nIntData[0] < hp);
	}
}
