/*
 * Exercises the store, paid packs, paid story gates and the revive offer against SmsBilling, whose
 * answer each test sets with answerPaid, reading the purchase dialogs through Robolectric's
 * ShadowAlertDialog. purchaseWithin waits until the latest dialog is showing and checks its title.
 * buy clicks the positive button and pauses 300 ms for the game to react. The @After resets the
 * billing answer and the static isPayForGame, so one test's paid state cannot leak into the next.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import billing.SmsBilling;

import com.obvator.thor5.GameActivity;
import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The game store and its purchases, paid story gates, and the death of a paid game. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		SmsBilling.answerPaid(false);
		GameActivity.isPayForGame = false;
		game.stop();
	}

	AlertDialog purchase(String title) {
		return purchaseWithin(title, 5000);
	}

	AlertDialog purchaseWithin(String title, int ms) {
		game.waitUntil("the purchase dialog", ms, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	void buy(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.pause(300);
	}

	@Test
	public void unpaidPurchaseGrantsNothingAndLeavesTheGamePausedUntilATap() {
		game = Play.newGame();
		XPlayer player = Play.games(game).player;
		// The tap at (660, 45) opens the store, which nDrawClass reports as 9. Three DOWNs then
		// pick the item whose dialog is titled below and priced 2.
		game.tap(660, 45);
		game.waitFor("the store", 9, () -> GameUI.nDrawClass);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		AlertDialog dialog = purchase("钻石道具");
		assertTrue(org.robolectric.Shadows.shadowOf(dialog).getMessage().toString().contains("【2】元"));
		buy(dialog);
		game.waitUntil("the refusal", 10000, () -> "购买失败".equals(ShadowToast.getTextOfLatestToast()));
		// No paid answer is set, so the purchase grants nothing: diamonds stay at 100, and nStatus
		// stays 102 until the tap returns it to 101.
		assertEquals(100, player.nDiamonds);
		assertEquals(102, MainDisp.nStatus);
		game.tap(400, 240);
		game.waitForStatus(101);
	}

	void toStore() {
		// BACK is sent only when nDrawClass is not already 9, so calling this with the store open
		// does not leave it.
		if (GameUI.nDrawClass != 9) {
			game.key(KeyEvent.KEYCODE_BACK);
		}
		game.waitFor("the store", 9, () -> GameUI.nDrawClass);
	}

	@Test
	public void paidPacksAreGrantedAndTheirFlagsOutliveARestart() throws Exception {
		game = Play.newGame();
		XPlayer player = Play.games(game).player;
		SmsBilling.answerPaid(true);
		toStore();
		game.tap(680, 90);
		buy(purchase("经验礼包"));
		// The paid experience pack brings nShortData[25] to 6 and sets isPayForLevel.
		game.waitFor("the level", 6, () -> player.nShortData[25]);
		assertTrue(GameActivity.isPayForLevel);
		game.tap(400, 240);
		game.waitForStatus(101);
		toStore();
		game.tap(680, 180);
		buy(purchase("双倍金币礼包"));
		game.waitUntil("double gold", 10000, () -> GameActivity.isPayForGold);
		game.tap(400, 240);
		game.waitForStatus(101);
		toStore();
		game.tap(680, 180);
		// With isPayForGold already set, a second tap on the same pack gets this alert instead of
		// a purchase dialog.
		game.waitUntil("the refusal", 10000, () -> Play.alert().contains("您已开启双倍金钱功能"));
		game.stop();

		// Both flags are cleared by hand before a new GameDriver starts, so reading them true
		// afterwards shows the start restored them. isPayForGame was never bought and must stay
		// false.
		GameActivity.isPayForLevel = GameActivity.isPayForGold = false;
		game = new GameDriver();
		assertTrue(GameActivity.isPayForLevel);
		assertTrue(GameActivity.isPayForGold);
		assertFalse(GameActivity.isPayForGame);
	}

	@Test
	public void unpaidStoryGatesShowTheirMessagesAndStop() {
		game = Play.newGame();
		Games g = Play.games(game);
		// Holding LEFT reaches TollGate 1. RIGHT and DOWN then place the hero where key 5 opens
		// the gate choices.
		game.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1000);
		game.waitUntil("the forest", 10000, () -> g.TollGate == 1);
		Play.waitForPlay(game);
		game.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1000);
		game.hold(KeyEvent.KEYCODE_DPAD_DOWN, 1000);
		// Gate n is picked with n DOWN presses and confirmed with MENU. Gate 0 opens a purchase
		// dialog that is cancelled; gates 1 and 2 show an alert that a tap closes.
		for (int gate = 0; gate < 3; gate++) {
			game.key(KeyEvent.KEYCODE_5);
			game.waitUntil("the choice", 5000, () -> Dialog.strOption != null);
			for (int i = 0; i < gate; i++) {
				game.key(KeyEvent.KEYCODE_DPAD_DOWN);
			}
			game.key(KeyEvent.KEYCODE_MENU);
			if (gate == 0) {
				purchase("正版激活").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				game.pause(300);
				game.tap(400, 240);
			} else {
				game.waitUntil("the seal", 5000, () -> Play.alert().contains("\u8be5\u7269\u54c1\u88ab\u5c01\u5370"));
				game.tap(400, 240);
			}
			Play.waitForPlay(game);
			// The item at nGoodsOffset stays at 0 after every gate, so no unpaid gate grants it.
			assertEquals(0, g.player.nArrayGoods[g.player.nGoodsOffset][2]);
		}
	}

	@Test
	public void deathInAPaidGameOffersTheRevivePurchase() {
		game = Play.newGame();
		// With isPayForGame on, AutoDrink[0] at 0 and HP forced to 1, walking right leads to a
		// death that must offer the revive purchase within 20 seconds.
		GameActivity.isPayForGame = true;
		XPlayer player = Play.games(game).player;
		Play.games(game).AutoDrink[0] = 0;
		player.nIntData[0] = 1;
		SmsBilling.answerPaid(true);
		game.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 1200);
		buy(purchaseWithin("原地复活", 20000));
		// A paid revive restores nIntData[0] to nIntData[1], and the money then reaches at least
		// 10000.
		game.waitFor("the HP", player.nIntData[1], () -> player.nIntData[0]);
		game.waitUntil("the revive money", 10000, () -> player.nMoney >= 10000);
	}
}
