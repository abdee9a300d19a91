/*
 * Takes a new game with 1000 money home to the village, walks step by step to an NPC and opens its
 * UI, then drives the shop, the pet shop, the pet arena, the warehouse and the herbs with keys.
 * Money, bag and warehouse are checked after each action. open waits until getSetStatus reports
 * the given status and the first element of nother is of the requested class, then returns that
 * live object so later waits can poll its fields. Two tests stop and start again from the menu:
 * one continues the game to compare the pet, and one makes a new start to find the warehouse kept.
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

/** The NPC shop's buying and selling, the pet shop list, the pet arena, the warehouse and gathering herbs, in the village. */
@RunWith(RobolectricTestRunner.class)
public class VillageShopTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	/** A new game, then home to the village through the HUD return button, paying 50. */
	Games toVillage() {
		game = Play.newGame();
		Games g = Play.games(game);
		// Money is set to 1000 before the trip, so the wait for 950 shows the 50 fee was taken.
		g.player.nMoney = 1000;
		Play.returnHome(game);
		game.waitFor("g.player.nMoney", 950, () -> g.player.nMoney);
		return g;
	}

	/**
	 * Walks along row 10 to column x, then up to row y (a first press may only turn the hero); on
	 * row 6 one more press up brings the hero close up to the NPC standing on row 5.
	 */
	void walkTo(int x, int y) {
		// Each loop is capped at 30 steps, so a blocked path ends in the asserts below instead of
		// hanging.
		for (int i = 0; i < 30 && Play.cellX(game) != x; i++) {
			Play.step(game, Play.cellX(game) > x ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		for (int i = 0; i < 30 && Play.cellY(game) != y; i++) {
			Play.step(game, KeyEvent.KEYCODE_DPAD_UP);
		}
		if (y == 6) {
			Play.step(game, KeyEvent.KEYCODE_DPAD_UP);
		}
		assertEquals(x, Play.cellX(game));
		assertEquals(y, Play.cellY(game));
	}

	/** Presses OK, waits for an alert holding text and dismisses it. */
	void ok(String text) {
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Play.dismiss(game, text, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Talks to the NPC above (OK, its words), and waits until its UI of class ui opens in state status. */
	<T> T open(String words, Class<T> ui, int status) {
		Games g = Play.games(game);
		ok(words);
		// The status and the class must both hold in the same poll, so the cast below cannot meet
		// another UI left in nother.
		game.waitUntil("the UI", 5000, () -> g.getSetStatus(0, 0, false) == status && g.nother.size() > 0
				&& ui.isInstance(g.nother.elementAt(0)));
		return ui.cast(g.nother.elementAt(0));
	}

	@Test
	public void shopSellsEquipmentAtOnceAndStacksByQuantityBuysBackAtATenthAndRefusesShortMoney() {
		Games g = toVillage();
		XPlayer player = g.player;
		walkTo(4, 6);
		// The shop, pet shop and arena all report status 17 and use UI_Shopping; only the NPC's
		// words tell them apart here.
		UI_Shopping shop = open("看看我的货物吧。", UI_Shopping.class, 17);
		// Centre opens the goods, nUIStatus 2. The next centre buys the first item, equipment at
		// 100, with no quantity step: 950 becomes 850, and the bag holds one entry with code 0.
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the goods", 10000, () -> shop.nUIStatus == 2);
		ok("成功购买铁剑");
		game.waitFor("player.nMoney", 850, () -> player.nMoney);
		game.waitFor("player.nGoods.size()", 1, () -> player.nGoods.size());
		assertEquals(0, ((short[]) player.nGoods.elementAt(0))[0]);

		// The third item asks for a quantity. Three RIGHTs and a LEFT end on 3 at 10 each, so 850
		// becomes 820.
		int potions = player.nArrayGoods[0][2];
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the quantity", 10000, () -> shop.nSelDetailed == 1);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		ok("成功购买红药");
		game.waitFor("player.nArrayGoods[0][2]", potions + 3, () -> player.nArrayGoods[0][2]);
		game.waitFor("player.nMoney", 820, () -> player.nMoney);

		// 50 is short of the first item's price of 100, so it is refused with StrWords[85] and
		// money and bag stay unchanged.
		player.nMoney = 50;
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		ok(g.StrWords[85]);
		game.waitFor("player.nMoney", 50, () -> player.nMoney);
		game.waitFor("player.nGoods.size()", 1, () -> player.nGoods.size());
		game.key(KeyEvent.KEYCODE_BACK);
		Play.waitForPlay(game);

		// The reopened shop's second entry leads to the bag, nUIStatus 3. Selling the item bought
		// for 100 pays a tenth, so 50 becomes 60 and the bag is empty.
		UI_Shopping again = open("看看我的货物吧。", UI_Shopping.class, 17);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the bag", 10000, () -> again.nUIStatus == 3);
		ok(g.StrWords[86] + 10);
		game.waitFor("player.nMoney", 60, () -> player.nMoney);
		game.waitFor("player.nGoods.size()", 0, () -> player.nGoods.size());
	}

	/** Walks to the arena master, opens the arena's stages and waits until the pet has won stage 1. */
	UI_Shopping winStageOne(Games g) {
		walkTo(10, 6);
		game.key(KeyEvent.KEYCODE_DPAD_UP); // turns to the arena master, who blocks the way
		UI_Shopping arena = open("让你的宠物来挑战吧！", UI_Shopping.class, 17);
		// nUIStatus 5 is the stage list. Centre starts the selected stage, and the fight has ended
		// once nUIStatus is 6 and nWord holds the result line.
		game.waitFor("arena.nUIStatus", 5, () -> arena.nUIStatus);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the win", 10000, () -> arena.nUIStatus == 6 && g.nWord.contains("宠物挑战成功。"));
		return arena;
	}

	@Test
	public void petShopListsGoodsAndTheArenaTakesItsFeeANewPetWinsStageOneAndLosesStageThree() {
		Games g = toVillage();
		XPlayer player = g.player;
		walkTo(7, 6);
		UI_Shopping pets = open("你的宠物现在可以召唤了。", UI_Shopping.class, 17);
		game.waitFor("pets.nUIStatus", 1, () -> pets.nUIStatus);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the pet goods", 10000, () -> pets.nUIStatus == 4);
		game.waitUntil("the pet goods list", 10000, () -> pets.nTempGoods != null && pets.nTempGoods.length > 0);
		game.key(KeyEvent.KEYCODE_BACK);
		Play.waitForPlay(game);

		// stage 1: the new pet wins blow by blow
		UI_Shopping arena = winStageOne(g);
		// Stage 1 costs 10, so 950 becomes 940; element 0 of nWord must record 12 damage from the
		// new pet.
		game.waitFor("player.nMoney", 940, () -> player.nMoney);
		assertEquals("宠物造成12点伤害", g.nWord.elementAt(0));
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitUntil("the reward", 5000, () -> Play.alert().contains("挑战成功，获得金钱"));
		// Every non-digit is stripped from the alert, leaving the reward. It must lie in 80 to 120
		// and be added to 940.
		int reward = Integer.parseInt(Play.alert().replaceAll("\\D", ""));
		assertTrue(reward >= 80 && reward <= 120);
		game.waitFor("player.nMoney", 940 + reward, () -> player.nMoney);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the stages", 5000, () -> Play.alert().isEmpty() && arena.nUIStatus == 5);

		// stage 3 is too hard for it
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.waitUntil("stage 3", 10000, () -> arena.nGoodsSel == 2);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the loss", 10000, () -> arena.nUIStatus == 6 && g.nWord.contains("宠物挑战失败"));
		// Stage 3 costs 30, so money goes from 940 + reward to 910 + reward.
		game.waitFor("player.nMoney", 910 + reward, () -> player.nMoney);
		assertEquals("宠物造成10点伤害", g.nWord.elementAt(0));
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitUntil("the loss", 5000, () -> Play.alert().contains("挑战失败，请继续努力"));
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the stages", 5000, () -> Play.alert().isEmpty() && arena.nUIStatus == 5);

		// a pet down to 2 HP loses stage 1 in one exchange, a log short enough to end the fight by
		// itself; the OK that settles it pays for no other fight
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		game.waitUntil("stage 1", 10000, () -> arena.nGoodsSel == 0);
		g.pet.nIntData[1] = 2;
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the end of the log", 10000, () -> arena.JJCend && g.nWord.contains("宠物挑战失败"));
		// Money is read once the short log has ended, so the OK and the dismissal that follow must
		// leave it unchanged.
		int paid = player.nMoney;
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Play.dismiss(game, "挑战失败，请继续努力", KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the stages", 5000, () -> Play.alert().isEmpty() && arena.nUIStatus == 5);
		assertEquals(paid, player.nMoney);

		// With 5 money the stage fee is refused with the same StrWords[85] the shop uses, and
		// money stays 5.
		player.nMoney = 5;
		ok(g.StrWords[85]);
		game.waitFor("player.nMoney", 5, () -> player.nMoney);
		game.key(KeyEvent.KEYCODE_BACK);
		Play.waitForPlay(game);
	}

	@Test
	public void aGameContinuedInTheVillageHasANewGamesPetThatWinsStageOne() throws Exception {
		Games g = toVillage();
		// HP and the CalculationFormula(0) value are read before saving, so the continued game's
		// pet can be compared with them.
		int hp = g.pet.nIntData[1], attack = g.CalculationFormula(0, g.pet);
		// The HUD tap at (570, 45) saves. After the stop, centre at status 120 continues the saved
		// game.
		game.tap(570, 45);
		Play.dismiss(game, "存档成功", KeyEvent.KEYCODE_DPAD_CENTER);
		game.stop();

		game = Play.atMenu();
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(120);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Play.waitForPlay(game);
		Games loaded = Play.games(game);
		assertEquals(hp, loaded.pet.nIntData[1]);
		assertEquals(attack, loaded.CalculationFormula(0, loaded.pet));
		winStageOne(loaded);
	}

	@Test
	public void warehouseStoresShowsAndReturnsBagEquipmentAndKeepsItForANewStart() throws Exception {
		Games g = toVillage();
		XPlayer player = g.player;
		game.waitFor("player.nWareHouse.size()", 0, () -> player.nWareHouse.size());
		// addObj puts one item of code 4 in the bag, which the three centres select and store.
		player.addObj(4, 0, 1, false);
		walkTo(13, 6);
		UI_WareHouse house = open("要存放些什么？", UI_WareHouse.class, 18);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the stored cap", 10000, () -> player.nWareHouse.size() == 1);
		game.waitFor("player.nGoods.size()", 0, () -> player.nGoods.size());
		game.waitFor("((short[]) player.nWareHouse.elementAt(0))[0]", 4, () -> ((short[]) player.nWareHouse.elementAt(0))[0]);

		game.key(KeyEvent.KEYCODE_BACK);
		// These keys open the stored item's details, where nSelDetailed is 4, then take the item
		// back into the bag.
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the details", 10000, () -> house.nSelDetailed == 4);
		game.key(KeyEvent.KEYCODE_BACK);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the cap back in the bag", 10000, () -> player.nGoods.size() == 1);
		game.waitFor("player.nWareHouse.size()", 0, () -> player.nWareHouse.size());

		game.key(KeyEvent.KEYCODE_BACK);
		// The item is stored once more, so the new start below has something to find.
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the stored cap", 10000, () -> player.nWareHouse.size() == 1);
		game.key(KeyEvent.KEYCODE_BACK);
		game.key(KeyEvent.KEYCODE_BACK);
		Play.waitForPlay(game);
		game.stop();

		game = Play.atMenu();
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(120);
		// RIGHT at status 120 picks a new start and not the continue used elsewhere. A warehouse
		// of one code-4 item and an empty bag afterwards show the warehouse outlived it.
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the class screen", 10000, () -> game.disp().SelectPlayerType == 1);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Play.waitForPlay(game);
		XPlayer again = Play.games(game).player;
		game.waitFor("again.nWareHouse.size()", 1, () -> again.nWareHouse.size());
		game.waitFor("((short[]) again.nWareHouse.elementAt(0))[0]", 4, () -> ((short[]) again.nWareHouse.elementAt(0))[0]);
		game.waitFor("again.nGoods.size()", 0, () -> again.nGoods.size());
	}

	@Test
	public void aFullWarehouseRefusesAndIsExpandedByARowForMoneyOnly() {
		Games g = toVillage();
		XPlayer player = g.player;
		// Six items are made and five moved straight into nWareHouse, filling it while
		// WareHouseLineNumber is 1, so the sixth is refused.
		for (int i = 0; i < 6; i++) {
			player.addObj(4, 0, 1, false);
		}
		for (int i = 0; i < 5; i++) {
			player.nWareHouse.addElement(player.nGoods.elementAt(0));
			player.nGoods.removeElementAt(0);
		}
		walkTo(13, 6);
		open("要存放些什么？", UI_WareHouse.class, 18);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		ok("仓库已满不能存放");
		game.waitFor("player.nWareHouse.size()", 5, () -> player.nWareHouse.size());
		game.waitFor("player.nGoods.size()", 1, () -> player.nGoods.size());

		// 999 is one short of the 1000 price: the row count stays 1 and money stays 999. With 1000
		// the row is added and money drops to 0.
		player.nMoney = 999;
		game.key(KeyEvent.KEYCODE_0);
		ask("是否花费1000金多开启一行仓库？");
		game.waitUntil("the refusal", 5000, () -> Play.alert().contains("金钱不足"));
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the alert closed", 5000, () -> Play.alert().isEmpty());
		game.waitFor("g.WareHouseLineNumber", 1, () -> g.WareHouseLineNumber);
		game.waitFor("player.nMoney", 999, () -> player.nMoney);

		player.nMoney = 1000;
		game.key(KeyEvent.KEYCODE_0);
		ask("是否花费1000金多开启一行仓库？");
		game.waitUntil("the expansion", 5000, () -> Play.alert().contains("仓库已扩容"));
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the alert closed", 5000, () -> Play.alert().isEmpty());
		game.waitFor("g.WareHouseLineNumber", 2, () -> g.WareHouseLineNumber);
		game.waitFor("player.nMoney", 0, () -> player.nMoney);
		// With the second row open, the sixth item that was refused now fits and the bag empties.
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the sixth stored", 10000, () -> player.nWareHouse.size() == 6);
		game.waitFor("player.nGoods.size()", 0, () -> player.nGoods.size());
	}

	/**
	 * Unlike ok, ask waits for the question to be shown first and only then presses centre to
	 * accept it.
	 */
	void ask(String text) {
		game.waitUntil("\"" + text + "\"", 5000, () -> Play.alert().contains(text));
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void theHerbsGiveOneToThreeOfAHerb() {
		XPlayer player = toVillage().player;
		walkTo(15, 10);
		Play.step(game, KeyEvent.KEYCODE_DPAD_RIGHT); // close up to the herbs
		// A herb may land at nGoodsOffset or two rows after it, so both counts are kept and their
		// combined gain must be 1 to 3.
		int[] before = { player.nArrayGoods[player.nGoodsOffset][2], player.nArrayGoods[player.nGoodsOffset + 2][2] };
		game.hold(KeyEvent.KEYCODE_DPAD_CENTER, 0);
		game.waitUntil("a herb", 8000, () -> player.nArrayGoods[player.nGoodsOffset][2] > before[0]
				|| player.nArrayGoods[player.nGoodsOffset + 2][2] > before[1]);
		int gained = player.nArrayGoods[player.nGoodsOffset][2] - before[0] + player.nArrayGoods[player.nGoodsOffset + 2][2] - before[1];
		assertTrue(gained >= 1 && gained <= 3);
	}
}
