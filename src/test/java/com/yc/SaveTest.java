/*
 * Saves games into record slots and reads them back after restarting the driver, through the HUD
 * save button, the System tab, the inn and the slot screen. RMSMg.nStrSave holds each slot's
 * label, and the Games arrays RmsLevel, RmsMap and RmsHead hold what each slot contains. Tests
 * that restart stop the first driver before making the next, so the saved data must outlive the
 * driver.
 */
package com.yc;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick save, continue after a new start, manual save, the inn, and deleting a slot. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	void ok(String shown) {
		// Unlike Play.dismiss this does not wait for the dialog to close; the next call's wait for
		// different text covers that.
		game.waitUntil("\"" + shown + "\"", 5000, () -> Play.alert().contains(shown));
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Kills the dummy for money, a herb and level 2, sets 77 diamonds, then saves with the HUD button. */
	void playAndQuickSave() {
		game = Play.newGame();
		// The NPC with trigger index 2 is the dummy, and a short UP hold moves the hero before the
		// attacks.
		XObj dummy = Play.npc(game, 2);
		game.hold(KeyEvent.KEYCODE_DPAD_UP, 400);
		// At most eight attacks with key 5 are made, stopping once the dummy is dead.
		for (int i = 0; i < 8 && !dummy.isDead(false); i++) {
			game.key(KeyEvent.KEYCODE_5);
		}
		XPlayer player = Play.games(game).player;
		// The loot arrives over later frames, so the wait is for money above 0 and a count in the
		// current goods slot.
		game.waitUntil("the loot", 5000, () -> player.nMoney > 0 && player.nArrayGoods[player.nGoodsOffset][2] > 0);
		player.nDiamonds = 77;
		// The HUD save button at (570, 45) saves into slot one.
		game.tap(570, 45);
		ok("存档成功");
	}

	@Test
	public void quickSavedGameContinuesAfterANewStart() throws Exception {
		playAndQuickSave();
		Games g = Play.games(game);
		int money = g.player.nMoney, herbs = g.player.nArrayGoods[g.player.nGoodsOffset][2], x = Play.cellX(game), y = Play.cellY(game);
		assertEquals("存档一", RMSMg.nStrSave[0]);
		assertEquals(2, g.RmsLevel[0]);
		game.stop();

		// After a new start the slot list is read back before any game is played.
		game = Play.atMenu();
		assertEquals("存档一", RMSMg.nStrSave[0]);
		assertEquals(2, Play.games(game).RmsLevel[0]);
		game.tap(320, 390);
		game.waitForStatus(1);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForStatus(MainDisp.STMenu);
		// From the menu, LEFT then CENTER leads to the slot screen, and CENTER on the first slot
		// loads the quick save, as the checks below confirm.
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(120);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Play.waitForPlay(game);
		g = Play.games(game);
		assertEquals(0, g.TollGate);
		assertEquals(2, g.player.nShortData[25]);
		assertEquals(money, g.player.nMoney);
		assertEquals(herbs, g.player.nArrayGoods[g.player.nGoodsOffset][2]);
		assertEquals(x, Play.cellX(game));
		assertEquals(y, Play.cellY(game));
		assertEquals(77, g.player.nDiamonds);
	}

	@Test
	public void manualSaveFromTheSystemTabAsksBeforeOverwriting() {
		game = Play.newGame();
		game.key(KeyEvent.KEYCODE_MENU);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		game.waitFor("the System tab", 7, () -> GameUI.nDrawClass);
		// On an empty slot the save runs without the overwrite question; the third CENTER below,
		// on the now used slot, asks first.
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		ok("存档成功");
		game.waitUntil("the slot label", 10000, () -> "存档一".equals(RMSMg.nStrSave[0]));
		game.waitFor("the saved map", 0, () -> Play.games(game).RmsMap[0]);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		ok("是否覆盖当前存档？");
		ok("存档成功");
	}

	@Test
	public void theInnkeeperHealsAndOffersToSave() {
		game = Play.newGame();
		Games g = Play.games(game);
		// Both AutoDrink entries are zeroed before HP drops to 20 and MP to 5, and the inn must
		// then restore both to their maxima.
		g.AutoDrink[0] = g.AutoDrink[1] = 0;
		game.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1000);
		game.waitUntil("the forest", 10000, () -> g.TollGate == 1);
		Play.waitForPlay(game);
		g.player.nIntData[0] = 20;
		g.player.nShortData[4] = 5;
		// Holding RIGHT in the forest walks to the innkeeper, and key 5 talks to him.
		game.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1000);
		game.key(KeyEvent.KEYCODE_5);
		ok("欢迎光临");
		ok("是否休息并存档？");
		ok("存档成功");
		game.waitFor("the HP", g.player.nIntData[1], () -> g.player.nIntData[0]);
		game.waitFor("the MP", g.player.nShortData[6], () -> g.player.nShortData[4]);
		// RmsMap 1 shows the inn saved on the forest map.
		game.waitFor("the saved map", 1, () -> g.RmsMap[0]);
	}

	@Test
	public void deletingAUsedSlotAsksAndEmptiesIt() throws Exception {
		playAndQuickSave();
		game.stop();
		game = Play.atMenu();
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(120);
		// The tap at (150, 435) on the slot screen asks to delete the highlighted slot one;
		// confirming gives it the empty-slot label back.
		game.tap(150, 435);
		ok("是否删除存档？");
		game.waitUntil("an empty slot", 10000, () -> RMSMg.nStrSave[0].equals("空存档"));
	}

	@Test
	public void twoSlotsHoldTwoGamesAcrossStarts() throws Exception {
		playAndQuickSave();
		game.stop();
		game = Play.atMenu();
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(120);
		// The second game goes into slot two with class 1.
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.waitFor("the slot", 1, () -> game.disp().nOffsetY);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("the class screen", 1, () -> game.disp().SelectPlayerType);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.waitFor("the class", 1, () -> game.disp().nOffsetX1);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Play.waitForPlay(game);
		game.tap(570, 45);
		ok("存档成功");
		game.stop();

		// A bare start reads the slot table during the intro, so it can be checked before the
		// menu: the slot labels, the class in RmsHead and the level in RmsLevel.
		game = new GameDriver();
		game.waitForStatus(108);
		Games g = Play.games(game);
		assertEquals("存档一", RMSMg.nStrSave[0]);
		assertEquals("存档二", RMSMg.nStrSave[1]);
		assertEquals(0, g.RmsHead[0]);
		assertEquals(1, g.RmsHead[1]);
		assertEquals(2, g.RmsLevel[0]);
		assertEquals(1, g.RmsLevel[1]);
	}
}
