/*
 * Starts a new game and fires shortcut skills by key 1 and by the HUD button at (600, 310),
 * reading nShortData[4], which the waits label MP, as it drops from 50 to 40 and then to 25. Each
 * use must start its SkillTimer entry. Pressing key 1 again while its timer runs leaves MP at 25.
 * Once the timer is back at 0, MP forced to 5 is too little: the key spends nothing and restarts
 * no timer.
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

/** Shortcut skills by key and HUD button spend MP and cool down; too little MP refuses. */
@RunWith(RobolectricTestRunner.class)
public class SkillTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	@Test
	public void skillsSpendMpCoolDownAndNeedEnoughMp() {
		game = Play.newGame();
		XPlayer player = Play.games(game).player;
		assertEquals(50, player.nShortData[4]);
		game.key(KeyEvent.KEYCODE_1);
		game.waitFor("the MP after skill 1", 40, () -> player.nShortData[4]);
		assertTrue(player.SkillTimer[0] > 0);
		game.tap(600, 310);
		game.waitFor("the MP after skill 2", 25, () -> player.nShortData[4]);
		assertTrue(player.SkillTimer[1] > 0);
		game.key(KeyEvent.KEYCODE_1);
		// Three frames give the key time to be handled, so an unchanged 25 shows the press was
		// refused rather than not yet seen.
		game.waitFrames(3);
		assertEquals(25, player.nShortData[4]);

		// AutoDrink[1] is zeroed before MP is forced to 5, so no automatic potion can raise MP and
		// let the cost check pass.
		Play.games(game).AutoDrink[1] = 0;
		player.nShortData[4] = 5;
		game.waitUntil("the cooldown", 5000, () -> player.SkillTimer[0] == 0);
		game.key(KeyEvent.KEYCODE_1);
		game.waitFrames(3);
		assertEquals(5, player.nShortData[4]);
		assertEquals(0, player.SkillTimer[0]);
	}
}
