/*
 * Runs one combining recipe from start to finish through the menu keys and checks its costs and
 * results on the player. It opens the combining tab and its recipe grid, then tries a money craft
 * with no materials and one with too little money. It then runs a money craft and a diamond craft
 * that each use up an iron sword and two ores. After every key it waits on game fields, because
 * the loop thread applies input later.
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

/** Combining: a recipe made with money or diamonds from its materials, refused without materials or money. */
@RunWith(RobolectricTestRunner.class)
public class CombineTest {
	/**
	 * The three item constants are the rows that addObj takes and nGoods entries carry. COMBINING
	 * is the value getSetStatus(0, 0, false) reports once the menu is on that tab.
	 */
	static final int COMBINING = 10, IRON_SWORD = 0, STEEL_SWORD = 3, IRON_ORE = 1;
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	void dismiss(String text) {
		// Play.dismiss returns the text it closed, so the assertion checks the message itself and
		// not only that a dialog appeared.
		assertEquals(text, Play.dismiss(game, text, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	int countInBag(XPlayer player, int row) {
		int n = 0;
		for (int i = 0; i < player.nGoods.size(); i++) {
			// Gear lies in nGoods as one short[] per piece, so counting entries whose first field
			// is row counts the pieces of that kind.
			if (((short[]) player.nGoods.elementAt(i))[0] == row) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void combiningTurnsAnIronSwordAndTwoOresIntoASteelSword() {
		game = Play.newGame();
		Games g = Play.games(game);
		XPlayer player = g.player;
		game.key(KeyEvent.KEYCODE_MENU);
		// Four presses left move the menu to the tab whose status is COMBINING, which the waitFor
		// that follows confirms.
		for (int i = 0; i < 4; i++) {
			game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		}
		game.waitFor("g.getSetStatus(0, 0, false)", COMBINING, () -> g.getSetStatus(0, 0, false));
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.waitFor("GameUI.nUILayer", 1, () -> GameUI.nUILayer);
		// the recipe grid shows the one recipe by its icon, the steel sword's grey-blue box
		game.waitUntil("the recipe's icon", 5000, () -> game.frame().getPixel(50, 190) == 0xFF606878);
		game.key(KeyEvent.KEYCODE_0);
		game.waitFor("GameUI.nUIStatus", 1, () -> GameUI.nUIStatus);

		player.nMoney = 200;
		game.key(KeyEvent.KEYCODE_7);
		// With 200 money but neither sword nor ore in the bag, key 7 is refused with the
		// StrWords[87] message.
		dismiss(g.StrWords[87]);

		player.addObj(IRON_SWORD, 0, 1, false);
		player.addObj(IRON_ORE, 5, 2, false);
		// Ores are kept as a count in nArrayGoods rather than as nGoods entries, so this checks
		// that both were added.
		assertEquals(2, player.nArrayGoods[player.nGoodsOffset + IRON_ORE][2]);
		player.nMoney = 199;
		game.key(KeyEvent.KEYCODE_7);
		dismiss("金钱不足");
		// The refused craft must leave the sword in the bag.
		game.waitFor("countInBag(player, IRON_SWORD)", 1, () -> countInBag(player, IRON_SWORD));

		player.nMoney = 200;
		game.key(KeyEvent.KEYCODE_7);
		game.waitUntil("the result", 15000, () -> !Play.alert().isEmpty());
		String text = Play.alert();
		assertTrue(text, text.startsWith(g.StrWords[88] + "获得") && text.contains("钢剑") && text.endsWith("X1"));
		dismiss(text);
		// The successful money craft spends all 200 money, takes the sword and both ores, adds one
		// steel sword, and raises nCombineLevelExp[0] from 0 to 10.
		game.waitFor("player.nMoney", 0, () -> player.nMoney);
		game.waitFor("countInBag(player, IRON_SWORD)", 0, () -> countInBag(player, IRON_SWORD));
		game.waitFor("countInBag(player, STEEL_SWORD)", 1, () -> countInBag(player, STEEL_SWORD));
		game.waitFor("player.nArrayGoods[player.nGoodsOffset + IRON_ORE][2]", 0, () -> player.nArrayGoods[player.nGoodsOffset + IRON_ORE][2]);
		game.waitFor("player.nCombineLevelExp[0]", 10, () -> player.nCombineLevelExp[0]);

		player.addObj(IRON_SWORD, 0, 1, false);
		player.addObj(IRON_ORE, 5, 2, false);
		player.nDiamonds = 5;
		game.key(KeyEvent.KEYCODE_9);
		game.waitUntil("the result", 15000, () -> Play.alert().startsWith(g.StrWords[88] + "获得"));
		dismiss(Play.alert());
		game.waitFor("player.nDiamonds", 0, () -> player.nDiamonds);
		game.waitFor("countInBag(player, STEEL_SWORD)", 2, () -> countInBag(player, STEEL_SWORD));
		game.waitFor("player.nArrayGoods[player.nGoodsOffset + IRON_ORE][2]", 0, () -> player.nArrayGoods[player.nGoodsOffset + IRON_ORE][2]);
		// The diamond craft takes all 5 diamonds and adds 20 more combining exp, from 10 to 30.
		game.waitFor("player.nCombineLevelExp[0]", 30, () -> player.nCombineLevelExp[0]);
	}
}
