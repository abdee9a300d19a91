/*
 * Exercises the goods screen with keys on a new game and reads its state from the UI_Goods object
 * and the player's fields. Items are put straight into the bag with addObj. A key or choose then
 * selects the item and action button, and each test waits for the loop thread to apply a step
 * before asserting. Dialog texts are matched and closed through Play.dismiss, so each expected
 * message both checks the outcome and releases the screen.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gear (equip, details, discard), consumables, sockets, enchanting and refining. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	GameDriver game;
	XPlayer player;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	UI_Goods goods() {
		// Expects the open goods screen to be element 0 of nother. While it is not, the cast or
		// lookup throws, and waitFor and waitUntil treat that as not yet.
		return (UI_Goods) Play.games(game).nother.elementAt(0);
	}

	/** A new game with the goods tab open on layer 1, the cursor on worn slot 0. */
	void openGoods() {
		game = Play.newGame();
		player = Play.games(game).player;
		game.key(KeyEvent.KEYCODE_MENU);
		// One press right must bring nDrawClass to 1, and center then enters layer 1 with
		// nUIStatus 0.
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.waitFor("GameUI.nDrawClass", 1, () -> GameUI.nDrawClass);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("GameUI.nUILayer", 1, () -> GameUI.nUILayer);
		game.waitFor("GameUI.nUIStatus", 0, () -> GameUI.nUIStatus);
	}

	/** Opens the action menu and confirms its button at row. */
	void choose(int row) {
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// nSelDetailed 1 means the action menu is open, and each down press moves one button
		// further through goods().Button, so row is a position in that array.
		game.waitFor("goods().nSelDetailed", 1, () -> goods().nSelDetailed);
		for (int i = 0; i < row; i++) {
			game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	void dismiss(String text, int keyCode) {
		Play.dismiss(game, text, keyCode);
	}

	void ok(String text) {
		dismiss(text, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Equips a 铁剑 from the bag and returns to worn slot 0. */
	void wearIronSword() {
		player.addObj(0, 0, 1, false);
		// Key 0 switches nUIStatus from 0 to 1, as the gear test checks, so that the choice acts
		// on the bag entry just added rather than on a worn slot.
		game.key(KeyEvent.KEYCODE_0);
		choose(0);
		ok("装备了铁剑");
		// Back and then center bring nUIStatus back to 0, and nShortData[15] reading 1 confirms
		// the sword is worn before any later step.
		game.key(KeyEvent.KEYCODE_BACK);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("GameUI.nUIStatus", 0, () -> GameUI.nUIStatus);
		game.waitFor("player.nShortData[15]", 1, () -> player.nShortData[15]);
	}

	@Test
	public void gearIsEquippedInspectedAndDiscardedWithClassAndLevelRefusals() {
		openGoods();
		// Four kinds are added. The first is equipped below, and the other three are expected to
		// give a level refusal, a class refusal and a discard.
		player.addObj(0, 0, 1, false);
		player.addObj(3, 0, 1, false);
		player.addObj(1, 0, 1, false);
		player.addObj(4, 0, 1, false);
		game.key(KeyEvent.KEYCODE_0);
		game.waitFor("GameUI.nUIStatus", 1, () -> GameUI.nUIStatus);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The sword's action menu must list these five button codes before center confirms the
		// first one.
		game.waitUntil("the buttons [0, 5, 6, 10, 11]", 10000, () -> "[0, 5, 6, 10, 11]".equals(Arrays.toString(goods().Button)));
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		ok("装备了铁剑");
		game.waitFor("player.nShortData[15]", 1, () -> player.nShortData[15]);
		game.waitFor("player.nFurnishment[0][0]", 1, () -> player.nFurnishment[0][0]);
		game.waitFor("player.nShortData[23]", 10, () -> player.nShortData[23]);
		// Equipping moves the sword out of nGoods, which leaves the three other pieces.
		game.waitFor("player.nGoods.size()", 3, () -> player.nGoods.size());

		// The item at the cursor is refused for level. After one press right, the next is refused
		// for class. Neither refusal may change nShortData[15] or the bag size.
		choose(0);
		ok("等级不够不可装备");
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		choose(0);
		ok("当前职业不可装备");
		game.waitFor("player.nShortData[15]", 1, () -> player.nShortData[15]);
		game.waitFor("player.nGoods.size()", 3, () -> player.nGoods.size());

		// Row 3 opens the details view, nSelDetailed 2, and its itemInfo lines are joined before
		// matching.
		choose(3);
		game.waitFor("goods().nSelDetailed", 2, () -> goods().nSelDetailed);
		game.waitUntil("the details", 5000, () -> String.join("", goods().itemInfo).contains("木弓：普通的木弓"));
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitFor("goods().nSelDetailed", 0, () -> goods().nSelDetailed);

		choose(4);
		// Back on the discard prompt must keep all three items. A center press then brings the
		// prompt back, and confirming it removes the only entry whose first field is 1.
		dismiss("确定丢弃该物品吗？", KeyEvent.KEYCODE_BACK);
		game.waitFor("player.nGoods.size()", 3, () -> player.nGoods.size());
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		ok("确定丢弃该物品吗？");
		game.waitFor("player.nGoods.size()", 2, () -> player.nGoods.size());
		for (Object o : player.nGoods) {
			assertTrue(((short[]) o)[0] != 1);
		}

		// Key 3 lists goods type 1. Equipping its first entry sets nShortData[16] to 5 and leaves
		// one item in the bag.
		game.key(KeyEvent.KEYCODE_3);
		game.waitFor("goods().nGoodsType", 1, () -> goods().nGoodsType);
		choose(0);
		ok("装备了皮帽");
		game.waitFor("player.nShortData[16]", 5, () -> player.nShortData[16]);
		game.waitFor("player.nGoods.size()", 1, () -> player.nGoods.size());
	}

	@Test
	public void potionsLuckyBagAndReturnScrollAreUsedFromTheBag() {
		openGoods();
		Games g = Play.games(game);
		g.AutoDrink[0] = 0;
		g.AutoDrink[1] = 0;
		player.addObj(37, 6, 1, false);
		player.addObj(38, 6, 1, false);
		// Key 1 lists goods type 8, and key 0 then selects the stack counted in nArrayGoods[0][2],
		// which holds 10 and is not reduced by the full-HP refusal.
		game.key(KeyEvent.KEYCODE_1);
		game.waitFor("goods().nGoodsType", 8, () -> goods().nGoodsType);
		game.key(KeyEvent.KEYCODE_0);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the buttons [2, 10, 11]", 10000, () -> "[2, 10, 11]".equals(Arrays.toString(goods().Button)));
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		ok("满血无法使用药剂");
		game.waitFor("player.nArrayGoods[0][2]", 10, () -> player.nArrayGoods[0][2]);

		// With HP set to 20, one use refills it to nIntData[1] and drops the stack to 9. A second
		// use right after is refused and changes neither HP nor the count.
		player.nIntData[0] = 20;
		choose(0);
		game.waitFor("player.nIntData[0]", player.nIntData[1], () -> player.nIntData[0]);
		game.waitFor("player.nArrayGoods[0][2]", 9, () -> player.nArrayGoods[0][2]);
		player.nIntData[0] = 20;
		choose(0);
		ok("短时间内无法继续使用恢复剂");
		game.waitFor("player.nIntData[0]", 20, () -> player.nIntData[0]);
		game.waitFor("player.nArrayGoods[0][2]", 9, () -> player.nArrayGoods[0][2]);

		// Two presses right reach row 37. Its reward message must come before the dialog is
		// closed. Starting from 9, the stack must end at 10 to 12, so the reward adds 1 to 3, and
		// the only listed item afterwards is row 4.
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		choose(0);
		game.waitUntil("the reward", 5000, () -> Play.alert().startsWith("恭喜你获得了皮帽 X1,红药 X"));
		// Read while the reward message is still up, when the reward has already been added.
		int red = player.nArrayGoods[0][2];
		ok("恭喜你获得了");
		game.waitFor("player.nArrayGoods[37][2]", 0, () -> player.nArrayGoods[37][2]);
		assertTrue("red potions " + red, red >= 10 && red <= 12);
		game.waitFor("player.nGoods.size()", 1, () -> player.nGoods.size());
		assertEquals(4, ((short[]) player.nGoods.elementAt(0))[0]);

		// The next use consumes row 38 and must carry the hero to TollGate 68 at cell (11, 10).
		choose(0);
		game.waitUntil("the village", 15000, () -> g.TollGate == 68);
		game.waitFor("player.nArrayGoods[38][2]", 0, () -> player.nArrayGoods[38][2]);
		Play.waitForPlay(game);
		game.waitFor("Play.cellX(game)", 11, () -> Play.cellX(game));
		game.waitFor("Play.cellY(game)", 10, () -> Play.cellY(game));
		// the goods screen is left, so the village is drawn (the map is not drawn while inUI holds)
		game.waitUntil("the goods screen left", 10000, () -> !g.inUI);
	}

	@Test
	public void gemsAndScrollsGoIntoTheWornWeapon() {
		openGoods();
		wearIronSword();
		// Read after the sword is worn, so the +2 checks below measure only what is put into it.
		int str = player.nShortData[7], agi = player.nShortData[8];
		player.addObj(35, 6, 1, false);
		// Two center presses open nSelDetailed 3 and then 5. A third center, with only row 35 in
		// the bag, must leave nFurnishment[0][5] at 0.
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the buttons [5, 6, 10]", 10000, () -> "[5, 6, 10]".equals(Arrays.toString(goods().Button)));
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("goods().nSelDetailed", 3, () -> goods().nSelDetailed);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("goods().nSelDetailed", 5, () -> goods().nSelDetailed);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Waiting three frames makes sure the press was handled before the unchanged values are
		// checked, so those checks cannot pass just because the key was not read yet.
		game.waitFrames(3);
		game.waitFor("goods().nSelDetailed", 5, () -> goods().nSelDetailed);
		game.waitFor("player.nFurnishment[0][5]", 0, () -> player.nFurnishment[0][5]);

		// After row 8 is added, Back to level 3 and two centers put it in: nFurnishment[0][5]
		// becomes 1, row 8 is used up and nShortData[7] rises by 2.
		player.addObj(8, 6, 1, false);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitFor("goods().nSelDetailed", 3, () -> goods().nSelDetailed);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("goods().nSelDetailed", 0, () -> goods().nSelDetailed);
		game.waitFor("player.nFurnishment[0][5]", 1, () -> player.nFurnishment[0][5]);
		game.waitFor("player.nArrayGoods[8][2]", 0, () -> player.nArrayGoods[8][2]);
		game.waitFor("player.nShortData[7]", str + 2, () -> player.nShortData[7]);

		// Row 9 then takes its place. Field 5 becomes 2, nShortData[7] falls back to str, and
		// nShortData[8] gains the 2 instead.
		player.addObj(9, 6, 1, false);
		choose(0);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("player.nFurnishment[0][5]", 2, () -> player.nFurnishment[0][5]);
		game.waitFor("player.nArrayGoods[9][2]", 0, () -> player.nArrayGoods[9][2]);
		game.waitFor("player.nShortData[7]", str, () -> player.nShortData[7]);
		game.waitFor("player.nShortData[8]", agi + 2, () -> player.nShortData[8]);

		// Action row 1 goes through nSelDetailed 4 and 6 and puts row 35 into nFurnishment[0][4].
		choose(1);
		game.waitFor("goods().nSelDetailed", 4, () -> goods().nSelDetailed);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("goods().nSelDetailed", 6, () -> goods().nSelDetailed);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("goods().nSelDetailed", 0, () -> goods().nSelDetailed);
		game.waitFor("player.nFurnishment[0][4]", 1, () -> player.nFurnishment[0][4]);
		game.waitFor("player.nArrayGoods[35][2]", 0, () -> player.nArrayGoods[35][2]);
	}

	@Test
	public void refiningCostsMoneyOrDiamondsAndFailsAboveSixByDroppingALevel() throws Exception {
		openGoods();
		wearIronSword();
		// Key 7 refines the worn weapon with money and key 9 with diamonds. The first money
		// attempt on a new game is refused.
		int attack = player.nShortData[23];
		game.key(KeyEvent.KEYCODE_7);
		ok("金钱不足");
		game.waitFor("player.nFurnishment[0][8]", 0, () -> player.nFurnishment[0][8]);

		// With 150 money, a money refine costs 100, leaving 50, sets nFurnishment[0][8] to 1 and
		// adds 3 to nShortData[23]. The diamond refine to level 2 costs 2 of the 100 diamonds that
		// freshProcess sets and adds 6 more, for +9 in all.
		player.nMoney = 150;
		game.key(KeyEvent.KEYCODE_7);
		ok("精炼成功，精炼等级+1");
		game.waitFor("player.nMoney", 50, () -> player.nMoney);
		game.waitFor("player.nFurnishment[0][8]", 1, () -> player.nFurnishment[0][8]);
		game.waitFor("player.nShortData[23]", attack + 3, () -> player.nShortData[23]);
		game.key(KeyEvent.KEYCODE_9);
		ok("精炼成功，精炼等级+1");
		game.waitFor("player.nDiamonds", 98, () -> player.nDiamonds);
		game.waitFor("player.nFurnishment[0][8]", 2, () -> player.nFurnishment[0][8]);
		game.waitFor("player.nShortData[23]", attack + 9, () -> player.nShortData[23]);
		// One diamond is too few for the next refine, so the level stays at 2.
		player.nDiamonds = 1;
		game.key(KeyEvent.KEYCODE_9);
		ok("钻石不足");
		game.waitFor("player.nFurnishment[0][8]", 2, () -> player.nFurnishment[0][8]);

		// Only the no-argument nextInt is overridden to return 9999. The two failures below depend
		// on the refine roll going through that method.
		Field rand = Games.class.getDeclaredField("rand");
		rand.setAccessible(true);
		rand.set(Play.games(game), new Random() {
			@Override
			public int nextInt() {
				return 9999;
			}
		});
		// Level 6 is set directly. The first attempt fails, drops to 5 and takes 18 from
		// nShortData[23]. A second failure at 5 keeps the level, and the two attempts cost 1000 -
		// 800 = 200 money.
		player.nFurnishment[0][8] = 6;
		player.nMoney = 1000;
		attack = player.nShortData[23];
		game.key(KeyEvent.KEYCODE_7);
		ok("精炼失败，精炼等级-1");
		game.waitFor("player.nFurnishment[0][8]", 5, () -> player.nFurnishment[0][8]);
		game.waitFor("player.nShortData[23]", attack - 18, () -> player.nShortData[23]);
		game.key(KeyEvent.KEYCODE_7);
		ok("精炼失败，精炼等级不变");
		game.waitFor("player.nFurnishment[0][8]", 5, () -> player.nFurnishment[0][8]);
		game.waitFor("player.nMoney", 800, () -> player.nMoney);

		// Key 0 moves the choice to the bag, so the diamond refine spends all 3 diamonds on the
		// unworn row 3 piece, whose own field 8 becomes 1.
		player.addObj(3, 0, 1, false);
		player.nDiamonds = 3;
		game.key(KeyEvent.KEYCODE_0);
		game.key(KeyEvent.KEYCODE_9);
		ok("精炼成功，精炼等级+1");
		game.waitFor("player.nDiamonds", 0, () -> player.nDiamonds);
		game.waitFor("the bag weapon's refine level", 1, () -> ((short[]) player.nGoods.elementAt(0))[8]);
	}
}
