/*
 * Drives a fresh game through the HUD buttons and the village trainer, and checks the game's
 * fields after each step. Every test makes its own GameDriver through Play.newGame, and the @After
 * method stops it, so the field game must be set before anything else. Movement goes through
 * walkBelow, which steps one cell at a time with Play.step. guide feeds keys to the trainer's
 * dialog and collects each hint it raises until the guide's running flag drops and no late hint
 * appears.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Return home, the PK area, the trainer's guides, and the pet screen through the pet guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	void dismiss(String shown, int keyCode) {
		Play.dismiss(game, shown, keyCode);
	}

	void tapHome() {
		// A drag that starts and ends at the same point over 300 ms acts as a held tap on the HUD
		// return button; Play.returnHome uses the same gesture.
		game.drag(300, 45, 300, 45, 300);
	}

	@Test
	public void returnHomeAsksChargesAndRefusesWithoutMoney() {
		game = Play.newGame();
		Games g = Play.games(game);
		tapHome();
		// The first ask is cancelled with BACK, so nothing is charged and the hero does not move.
		dismiss("是否返回大地图？需消耗金钱50", KeyEvent.KEYCODE_BACK);
		// the finger was lifted while the ask was open: the HUD must still answer the next tap
		tapHome();
		dismiss("是否返回大地图？需消耗金钱50", KeyEvent.KEYCODE_DPAD_CENTER);
		// The new game's money is below the fare of 50, so confirming brings the refusal and
		// TollGate stays 0, the starting map.
		dismiss("金钱不足", KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitFor("g.TollGate", 0, () -> g.TollGate);
		// 120 covers the fare: returnHome confirms, and the money must drop by exactly 50, to 70.
		g.player.nMoney = 120;
		Play.returnHome(game);
		game.waitFor("g.player.nMoney", 70, () -> g.player.nMoney);
		// After arriving home the hero's cell is checked as (11, 10), with nByteData[9] at 1.
		game.waitFor("Play.cellX(game)", 11, () -> Play.cellX(game));
		game.waitFor("Play.cellY(game)", 10, () -> Play.cellY(game));
		game.waitFor("g.player.nByteData[9]", 1, () -> g.player.nByteData[9]);
	}

	@Test
	public void pkIconOpensThePkScreenWhoseIconLeadsToThePkArea() {
		game = Play.newGame();
		Games g = Play.games(game);
		// The same held-tap gesture at x 480 on the HUD opens the PK screen, which getSetStatus
		// reports as 14.
		game.drag(480, 45, 480, 45, 300);
		game.waitUntil("the PK screen", 5000, () -> g.getSetStatus(0, 0, false) == 14);
		game.waitFor("GameUI.nDrawClass", 8, () -> GameUI.nDrawClass);
		// BACK leaves the PK screen and play resumes on map 0, so opening the screen alone does
		// not move the hero.
		game.key(KeyEvent.KEYCODE_BACK);
		Play.waitForPlay(game);
		game.waitFor("g.TollGate", 0, () -> g.TollGate);
		game.drag(480, 45, 480, 45, 300);
		game.waitUntil("the PK screen", 5000, () -> g.getSetStatus(0, 0, false) == 14);
		// A tap mid-screen hits the PK screen's own icon, which loads TollGate 112 and places the
		// hero at (7, 14).
		game.tap(480, 240);
		game.waitUntil("the PK area", 10000, () -> g.TollGate == 112);
		Play.waitForPlay(game);
		game.waitFor("Play.cellX(game)", 7, () -> Play.cellX(game));
		game.waitFor("Play.cellY(game)", 14, () -> Play.cellY(game));
		game.waitFor("g.player.nByteData[9]", 2, () -> g.player.nByteData[9]);
	}

	/** Goes home by the HUD button (paying the level-1 fare of 50) and stands below the NPC at (x, 5), facing it. */
	void toVillageNpc(int x) {
		Games g = Play.games(game);
		// This is exactly the fare, so the trip leaves the hero with no money.
		g.player.nMoney = 50;
		Play.returnHome(game);
		walkBelow(x);
	}

	/** Walks along row 7, clear of the NPCs' row, then up below the NPC. */
	void walkBelow(int x) {
		// Each loop is capped at 20, 30 and 10 steps, so an unreachable cell makes the asserts
		// below fail instead of hanging the test.
		for (int i = 0; i < 20 && Play.cellY(game) != 7; i++) {
			Play.step(game, Play.cellY(game) > 7 ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN);
		}
		// The direction is chosen again on each step from the current column, so an overshoot is
		// walked back.
		for (int i = 0; i < 30 && Play.cellX(game) != x; i++) {
			Play.step(game, Play.cellX(game) < x ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
		}
		// Rises from row 7 to row 6, the cell just below the NPC's row 5.
		for (int i = 0; i < 10 && Play.cellY(game) != 6; i++) {
			Play.step(game, KeyEvent.KEYCODE_DPAD_UP);
		}
		// One more UP into the NPC cannot move the hero, so it only turns him; the asserts check
		// he is still at (x, 6) with nByteData[9] at 2.
		Play.step(game, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(x, Play.cellX(game));
		assertEquals(6, Play.cellY(game));
		assertEquals(2, Play.games(game).player.nByteData[9]);
	}

	/**
	 * Picks the trainer's option, checks the screen the guide opens and closes each hint; returns
	 * the hints shown until the guide ends (its last fake key may show one more alert).
	 */
	List<String> guide(int option, BooleanSupplier running, int screen) {
		Games g = Play.games(game);
		// KEYCODE_5 talks to the NPC the hero faces; the wait ends once Dialog.strOption holds the
		// trainer's choices.
		game.key(KeyEvent.KEYCODE_5);
		game.waitUntil("the trainer's choice", 5000, () -> Dialog.strOption != null);
		// Each DOWN moves one option down from the first, so option is a zero-based index.
		for (int i = 0; i < option; i++) {
			game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		// MENU confirms the highlighted option; the guide has started once running reports true,
		// and its first screen is then checked against screen.
		game.key(KeyEvent.KEYCODE_MENU);
		game.waitUntil("the guide", 5000, running);
		game.waitFor("g.getSetStatus(0, 0, false)", screen, () -> g.getSetStatus(0, 0, false));
		List<String> shown = new ArrayList<>();
		while (true) {
			// Each pass waits for either a hint or the end of the guide.
			game.waitUntil("a hint or the end", 15000, () -> !running.getAsBoolean() || !Play.alert().isEmpty());
			// When the guide has ended with no hint up, ten more frames of the game timer are
			// allowed for a last alert raised by its final fake key, and the list is returned only
			// if none comes. Example: an end seen at nTimer 200 waits until 210.
			if (Play.alert().isEmpty()) {
				int t = game.disp().nTimer;
				game.waitUntil("ten frames or a hint", 10000, () -> game.disp().nTimer >= t + 10 || !Play.alert().isEmpty());
				if (Play.alert().isEmpty()) {
					return shown;
				}
			}
			// The hint is recorded before dismissing, because dismiss returns only after
			// Dialog.strInfo has been replaced.
			shown.add(Play.alert());
			dismiss(Play.alert(), KeyEvent.KEYCODE_DPAD_CENTER);
		}
	}

	@Test
	public void trainerGuidesDemonstrateTheScreensAndEndInFreePlay() {
		game = Play.newGame();
		Games g = Play.games(game);
		XPlayer p = g.player;
		// Stands below the trainer at column 16.
		toVillageNpc(16);
		assertEquals(Arrays.asList("进入技能菜单", "移动手指选择技能", "确认键打开详细菜单，可以进行加点和设置快捷键",
				"快捷键设置完后可按屏幕下方对应的按键释放技能"), guide(0, () -> p.SkillGuide, 8));
		// Free play is awaited between guides so the next KEYCODE_5 starts a new talk.
		Play.waitForPlay(game);
		assertEquals(Arrays.asList("进入合成菜单", "点击选中想合成的装备", "可以选择合成或者神级合成"),
				guide(1, () -> p.CombineGuide, 10));
		Play.waitForPlay(game);
		assertEquals(Arrays.asList("进入物品菜单", "选中装备", "点击装备打开详细菜单，选择装备按钮"),
				guide(2, () -> p.EquipGuide, 7));
		Play.waitForPlay(game);
		assertEquals(Arrays.asList("进入属性菜单", "可选中4属性，确认加点，菜单下方显示属性详细说明"),
				guide(3, () -> p.StatusGuide, 6));
		Play.waitForPlay(game);

		// the arena guide points at the arena list, then its fake OK starts a fight the hero cannot pay
		assertEquals(Arrays.asList("这里是可以挑战的怪物名字", "这里是挑战需要的金钱", "每次打赢都可以获得一定奖励",
				"下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果", "金钱不足"),
				guide(4, () -> p.PetJJCGuide, 17));
		// After the refusal the arena's shop screen stays open, with shoppingType 5 and status 17,
		// and BACK closes it.
		game.waitFor("g.shoppingType", 5, () -> g.shoppingType);
		game.waitFor("g.getSetStatus(0, 0, false)", 17, () -> g.getSetStatus(0, 0, false));
		game.key(KeyEvent.KEYCODE_BACK);
		Play.waitForPlay(game);

		// before the pet merchant unlocks summoning, every OK and DOWN of the pet guide is refused
		String off = "该功能尚未开启";
		assertEquals(Arrays.asList("进入精灵菜单", off, "这里可以召唤或者解散精灵", off, off, "这里可选中精灵4属性，确认加点", off, off,
				off, off, "这里可以使用精灵果实，增加精灵属性"), guide(5, () -> p.PetGuide, 22));
		// The refused summons leave the pet hidden.
		assertFalse(p.petDraw);
		// The guide may end on the pet screen or in play, so BACK is pressed only when the game is
		// not already at GS_RUN.
		if (g.getSetStatus(0, 0, false) != Play.GS_RUN) {
			game.key(KeyEvent.KEYCODE_BACK);
		}
		Play.waitForPlay(game);
	}

	@Test
	public void petMerchantUnlocksSummonAndThePetGuideSummonsThePet() throws Exception {
		game = Play.newGame();
		Games g = Play.games(game);
		XPlayer p = g.player;
		// Column 7 is the pet merchant: talking to him unlocks summoning, sets petZhaohuan and
		// opens the pet shop with shoppingType 1.
		toVillageNpc(7);
		game.key(KeyEvent.KEYCODE_5);
		dismiss("你的宠物现在可以召唤了。", KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the pet shop", 5000, () -> g.getSetStatus(0, 0, false) == 17);
		game.waitFor("g.shoppingType", 1, () -> g.shoppingType);
		assertTrue(p.petZhaohuan);
		game.key(KeyEvent.KEYCODE_BACK);
		Play.waitForPlay(game);

		// From below the merchant the hero walks back to row 7 and on to the trainer at column 16.
		walkBelow(16);
		// while the guide shows the pet screen, it draws down to its item grid: the pet's figure (an
		// orange disc) and the first pet good (a brown box)
		boolean[] drawn = { false };
		assertEquals(Arrays.asList("进入精灵菜单", "这里可以召唤或者解散精灵", "这里可选中精灵4属性，确认加点", "这里可以使用精灵果实，增加精灵属性"),
				guide(5, () -> {
					drawn[0] |= g.getSetStatus(0, 0, false) == 22 && game.frame().getPixel(270, 225) == 0xFFE09030
							&& game.frame().getPixel(548, 106) == 0xFFC08040;
					return p.PetGuide;
				}, 22));
		assertTrue(drawn[0]);
		Play.waitForPlay(game);
		// Summoning from the guide puts the pet on the map: petDraw is set, g.pet joins drawObjs,
		// and both pet goods counts read 1.
		game.waitUntil("the pet out beside the hero", 10000, () -> p.petDraw && g.drawObjs.contains(g.pet));
		game.waitFor("p.nPetGoods[0][2]", 1, () -> p.nPetGoods[0][2]);
		game.waitFor("p.nPetGoods[1][2]", 1, () -> p.nPetGoods[1][2]);

		// the game goes on with the pet out
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Two DOWN steps from row 6 reach row 8.
		game.waitFor("Play.cellY(game)", 8, () -> Play.cellY(game));
		assertTrue(p.petDraw);
		// A timer that advances more than five frames shows the loop keeps running with the pet
		// out.
		int t = game.disp().nTimer;
		game.waitUntil("the next frames", 5000, () -> game.disp().nTimer > t + 5);
	}
}
