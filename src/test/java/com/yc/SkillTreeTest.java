/*
 * Opens the menu's skill and talent tabs on a fresh game and works them with taps and keys,
 * writing player fields directly to set up each case. tapSlot turns a slot number into a tap at x
 * = 70 + 95·slot on row 180, and the raise and shortcut buttons share y 340. Refusals are checked
 * by the exact alert text, which dismiss compares and closes with the centre key. rollWith swaps
 * the private rand of Games for a Random whose nextInt returns a fixed value, so a talent roll
 * gives a known level, and always puts the real generator back.
 */
package com.yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Raising a skill, shortcuts, resetting skill points, and talents. */
@RunWith(RobolectricTestRunner.class)
public class SkillTreeTest {
	/**
	 * SKILL and TALENT are the values getSetStatus(0, 0, false) reports with each tab open; the
	 * other constants are screen coordinates of the raise and shortcut buttons.
	 */
	static final int SKILL = 8, TALENT = 9, RAISE_X = 570, SHORTCUT_X = 720, BUTTON_Y = 340;
	GameDriver game;
	XPlayer player;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	void newGame() {
		game = Play.newGame();
		player = Play.games(game).player;
	}

	/** The menu's skill tab, its tree entered with slot 0 selected. */
	UI_Skill skillTree() {
		// Two RIGHTs from the menu's first tab reach the skill tab. The status wait confirms that
		// before DOWN enters the tree, which raises nUILayer to 1.
		game.key(KeyEvent.KEYCODE_MENU);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.waitFor("Play.games(game).getSetStatus(0, 0, false)", SKILL, () -> Play.games(game).getSetStatus(0, 0, false));
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.waitFor("GameUI.nUILayer", 1, () -> GameUI.nUILayer);
		game.waitUntil("the skill screen", 10000, () -> Play.games(game).nother.size() > 0
				&& Play.games(game).nother.elementAt(0) instanceof UI_Skill);
		// The first element of nother is the live UI_Skill, so callers can poll its fields while
		// input goes on.
		return (UI_Skill) Play.games(game).nother.elementAt(0);
	}

	void tapSlot(int slot) {
		// Slot 0 is tapped at (70, 180), slot 2 at (260, 180) and slot 6 at (640, 180).
		game.tap(70 + 95 * slot, 180);
	}

	void raise(int slot) {
		tapSlot(slot);
		game.tap(RAISE_X, BUTTON_Y);
	}

	void dismiss(String text) {
		// The string Play.dismiss returns is compared with text, so a different message fails here
		// rather than being closed silently.
		assertEquals(text, Play.dismiss(game, text, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	@Test
	public void raisingASkillSpendsAPointUntilNoneAreLeft() {
		newGame();
		skillTree();
		// Four points and four raises take skill 0 from level 1 to 5 and leave 0 points. The fifth
		// raise then shows StrWords[93] followed by 1, and the level stays 5.
		player.nSkillValue = 4;
		for (int i = 0; i < 4; i++) {
			raise(0);
		}
		game.waitFor("player.nSkill[0][1]", 5, () -> player.nSkill[0][1]);
		game.waitFor("player.nSkillValue", 0, () -> player.nSkillValue);
		raise(0);
		dismiss(Play.games(game).StrWords[93] + "1");
		game.waitFor("player.nSkill[0][1]", 5, () -> player.nSkill[0][1]);
	}

	@Test
	public void raisingNeedsTheSkillOpenTheHeroLevelThePrerequisiteAndRoomBelowTheMax() {
		newGame();
		skillTree();
		// One point stays available throughout, so none of the four refusals below is about
		// points. They come in the order of the test name: slot 6, slot 3, slot 2 and slot 1.
		player.nSkillValue = 1;
		raise(6);
		dismiss("该技能尚未开启");
		raise(3);
		dismiss("需要人物等级达到99");
		raise(2);
		dismiss("上一级技能需要5点");
		raise(1);
		dismiss(Play.games(game).StrWords[94]);
		// After all four refusals the point is still 1, so no refused raise spent it.
		game.waitFor("player.nSkillValue", 1, () -> player.nSkillValue);
		// With skill 0 at 5, slot 2's earlier refusal no longer applies, and the same raise lifts
		// it to 1 and spends the point.
		player.nSkill[0][1] = 5;
		raise(2);
		game.waitFor("player.nSkill[2][1]", 1, () -> player.nSkill[2][1]);
		game.waitFor("player.nSkillValue", 0, () -> player.nSkillValue);
	}

	@Test
	public void aLearntSkillMovesToTheChosenShortcutAndAnUnlearntOneIsRefused() {
		newGame();
		UI_Skill ui = skillTree();
		// A new game puts skill 0 on shortcut 0 and skill 1 on shortcut 1; -1 marks an empty
		// shortcut.
		assertArrayEquals(new byte[] { 0, 1, -1, -1, -1, -1 }, player.nShortcut);
		tapSlot(0);
		game.tap(SHORTCUT_X, BUTTON_Y);
		// Two RIGHTs move the choice from shortcut 0 to shortcut 2. Confirming puts skill 0 there
		// and turns shortcut 0 to -1.
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the skill on shortcut 2", 10000, () -> Arrays.equals(new byte[] { -1, 1, 0, -1, -1, -1 }, player.nShortcut));
		game.waitFor("ui.nSelDetailed", 0, () -> ui.nSelDetailed);

		// Slot 2 is at level 0 in a new game, so its shortcut button gives StrWords[96] and
		// nShortcut keeps the layout set above.
		tapSlot(2);
		game.tap(SHORTCUT_X, BUTTON_Y);
		dismiss(Play.games(game).StrWords[96]);
		game.waitFor("ui.nSelDetailed", 0, () -> ui.nSelDetailed);
		assertArrayEquals(new byte[] { -1, 1, 0, -1, -1, -1 }, player.nShortcut);
	}

	@Test
	public void resettingCosts10000AndRefundsEveryLevelAndClearsTheShortcuts() {
		newGame();
		skillTree();
		// Money is exactly the 10000 price. BACK first declines the question, and money and skill
		// 0 must stay as they were before the reset is accepted.
		player.nMoney = 10000;
		game.key(KeyEvent.KEYCODE_0);
		game.waitUntil("the question", 5000, () -> Play.alert().equals("是否花费10000金重置技能点数？"));
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitUntil("the question to close", 5000, () -> Play.alert().isEmpty());
		game.waitFor("player.nMoney", 10000, () -> player.nMoney);
		game.waitFor("player.nSkill[0][1]", 1, () -> player.nSkill[0][1]);

		game.key(KeyEvent.KEYCODE_0);
		game.waitUntil("the question", 5000, () -> !Play.alert().isEmpty());
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		dismiss("技能点已全部归还，请重新分配技能");
		game.waitFor("player.nMoney", 0, () -> player.nMoney);
		// The reset leaves 0 money and 2 points, with skills 0 and 1 back from level 1 to 0 and
		// every shortcut emptied.
		game.waitFor("player.nSkillValue", 2, () -> player.nSkillValue);
		game.waitFor("player.nSkill[0][1]", 0, () -> player.nSkill[0][1]);
		game.waitFor("player.nSkill[1][1]", 0, () -> player.nSkill[1][1]);
		game.waitUntil("the shortcuts cleared", 10000, () -> Arrays.equals(new byte[] { -1, -1, -1, -1, -1, -1 }, player.nShortcut));

		// With no money left, a third reset is refused and the points stay 2.
		game.key(KeyEvent.KEYCODE_0);
		game.waitUntil("the question", 5000, () -> !Play.alert().isEmpty());
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		dismiss("金钱不足");
		game.waitFor("player.nSkillValue", 2, () -> player.nSkillValue);
	}

	/** Games' random numbers fixed at value while the key is handled, so a roll gives a known level. */
	void rollWith(int keyCode, int value) throws ReflectiveOperationException {
		// rand is private in Games, so it is reached by reflection and made accessible before both
		// the swap and the restore.
		Field f = Games.class.getDeclaredField("rand");
		f.setAccessible(true);
		Object real = f.get(Play.games(game));
		// Only the no-argument nextInt returns value; every other Random method keeps its normal
		// behaviour.
		f.set(Play.games(game), new Random() {
			@Override
			public int nextInt() {
				return value;
			}
		});
		// The finally restores the real generator even if the key or the frame wait throws, so
		// later rolls are random again.
		try {
			game.key(keyCode);
			game.waitFrames(3);
		} finally {
			f.set(Play.games(game), real);
		}
	}

	@Test
	public void talentRollsChargeMoneyOrDiamondsAndAreAcceptedOrDiscarded() throws Exception {
		newGame();
		game.key(KeyEvent.KEYCODE_MENU);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.waitFor("Play.games(game).getSetStatus(0, 0, false)", TALENT, () -> Play.games(game).getSetStatus(0, 0, false));
		game.waitUntil("the talent screen", 10000, () -> Play.games(game).nother.size() > 0
				&& Play.games(game).nother.elementAt(0) instanceof UI_Talent);
		UI_Talent ui = (UI_Talent) Play.games(game).nother.elementAt(0);
		// Key 5 brings nUILayer to 1, the layer in which keys 7 and 9 roll below.
		game.key(KeyEvent.KEYCODE_5);
		game.waitFor("GameUI.nUILayer", 1, () -> GameUI.nUILayer);

		// 100 money pays for exactly one key 7 roll and leaves 0, so the next key 7 is refused.
		// With nextInt fixed at 2000, the roll gives level 2.
		player.nMoney = 100;
		rollWith(KeyEvent.KEYCODE_7, 2000);
		game.waitFor("player.nMoney", 0, () -> player.nMoney);
		game.waitUntil("the rolled level", 10000, () -> ui.nSelDetailed == 1);
		game.waitFor("ui.randomTalentLevel", 2, () -> ui.randomTalentLevel);
		// Key 9 then BACK leaves the rolled level pending, since nSelDetailed stays 1. Only the
		// following key 7 closes it and writes 2 into nSkill[21][1].
		game.key(KeyEvent.KEYCODE_9);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitFrames(3);
		game.waitFor("ui.nSelDetailed", 1, () -> ui.nSelDetailed);
		game.waitFor("GameUI.nUILayer", 1, () -> GameUI.nUILayer);
		game.key(KeyEvent.KEYCODE_7);
		game.waitFor("ui.nSelDetailed", 0, () -> ui.nSelDetailed);
		game.waitFor("player.nSkill[21][1]", 2, () -> player.nSkill[21][1]);

		game.key(KeyEvent.KEYCODE_7);
		dismiss("金钱不足");

		// Five diamonds pay for one key 9 roll, fixed at 5000, which again shows level 2. Key 9
		// then closes the result, and the talent remains at 2.
		player.nDiamonds = 5;
		rollWith(KeyEvent.KEYCODE_9, 5000);
		game.waitFor("player.nDiamonds", 0, () -> player.nDiamonds);
		game.waitUntil("the rolled level", 10000, () -> ui.nSelDetailed == 1);
		game.waitFor("ui.randomTalentLevel", 2, () -> ui.randomTalentLevel);
		game.key(KeyEvent.KEYCODE_9);
		game.waitFor("ui.nSelDetailed", 0, () -> ui.nSelDetailed);
		game.waitFor("player.nSkill[21][1]", 2, () -> player.nSkill[21][1]);
	}
}
