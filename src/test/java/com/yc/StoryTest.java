/*
 * Robolectric tests drive a fresh game by key presses and taps, waiting on alert text and game
 * state before asserting. The first walks to an NPC and steps through its talk, answer, gift,
 * choice and accepted task. It then appends two script entries after a known words entry and
 * checks that the task stays taken with its progress unchanged. The second checks that flying is
 * refused, that a walk-in talk teaches it, and that flight then starts.
 */
package com.yc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.stream.IntStream;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Story scripts and flying: an NPC's talk, question, gift, choice and task; a walk-in talk. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	/**
	 * Each test assigns this, and stop ends it after every test.
	 */
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	/**
	 * Waits up to 5000 ms for the alert to contain the text, then taps the screen to move past it.
	 */
	void next(String shown) {
		game.waitUntil("\"" + shown + "\"", 5000, () -> Play.alert().contains(shown));
		game.tap(400, 240);
	}

	@Test
	public void elderTalksAsksGivesOffersAChoiceAndATask() {
		game = Play.newGame();
		Games g = Play.games(game);
		game.hold(KeyEvent.KEYCODE_DPAD_DOWN, 1000);
		game.key(KeyEvent.KEYCODE_5);
		next("勇者，你终于来了。");
		next("有什么事吗？");
		game.waitUntil("the question", 5000, () -> Play.alert().contains("你愿意帮助我们吗？"));
		game.key(KeyEvent.KEYCODE_MENU);
		next("太好了，请收下这些药剂！");
		game.waitUntil("the choice", 5000, () -> Dialog.strOption != null);
		// Waits until the count in goods slot 0 reaches 11.
		game.waitFor("the potions", 11, () -> g.player.nArrayGoods[0][2]);
		game.key(KeyEvent.KEYCODE_MENU);
		game.waitUntil("the task offer", 5000, () -> GameUI.nDrawClass == 5);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the accepted task", 5000, () -> g.nGameTask[0][0] == 1);
		Play.waitForPlay(game);

		// a talk that asks whether task 0 is taken answers yes (the words again), and leaves the
		// task's progress alone
		int words = 7 << 28 | 2 << 24 | 6 << 14 | 2 << 10, yes = 9 << 28 | 2 << 24 | 6 << 14 | 2 << 10;
		// Every non-null script row holding the words entry gets both new entries appended, so the
		// talk reaches them after its original words.
		for (int i = 0; i < g.nItemInfo.length; i++) {
			if (g.nItemInfo[i] != null && Arrays.stream(g.nItemInfo[i]).anyMatch(e -> e == words)) {
				g.nItemInfo[i] = IntStream.concat(Arrays.stream(g.nItemInfo[i]),
						IntStream.of(7 << 28 | 2 << 24 | 10 << 20 | 2 << 17 | 1 << 2, yes)).toArray();
			}
		}
		game.key(KeyEvent.KEYCODE_5);
		next("平原东边有史莱姆出没");
		// The same words show a second time, from the appended yes entry.
		next("平原东边有史莱姆出没");
		assertEquals(1, g.nGameTask[0][0]);
		assertEquals(0, g.nGameTask[0][4]);
	}

	@Test
	public void flyingIsRefusedUntilTheWalkerTeachesIt() {
		game = Play.newGame();
		Games g = Play.games(game);
		game.key(KeyEvent.KEYCODE_0);
		next("未开启飞行剧情");
		Play.waitForPlay(game);
		game.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 700);
		game.hold(KeyEvent.KEYCODE_DPAD_UP, 1000);
		next("小心，前面有魔物！");
		next("我教你飞行吧");
		Play.waitForPlay(game);
		// Learning to fly leaves TryFlyTime at zero.
		assertEquals(0, g.player.TryFlyTime);
		game.key(KeyEvent.KEYCODE_0);
		game.waitUntil("flight", 10000, () -> GamesData.FlyCrossMap);
		// Either of these two action values counts as flying.
		game.waitUntil("the flying action", 10000, () -> g.player.nByteData[10] == 11 || g.player.nByteData[10] == 12);
	}
}
