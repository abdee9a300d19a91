/*
 * Shared helpers for the tests: they start the program and a new game by pressing the same keys a
 * player would, wait until free play, read the hero's cell and the open dialog, and take single
 * steps. Every wait goes through GameDriver with a timeout, so a helper fails the test instead of
 * hanging when the game does not reach the expected state.
 */
package com.yc;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

/** A new game started through the menus as a player does, and the game's state for tests. */
class Play {
	/**
	 * RUN is MainDisp.nStatus during play and GS_RUN is the game's own state there; waitForPlay
	 * needs both.
	 */
	static final int RUN = 101, GS_RUN = 4;

	/** A start of the program, its intro skipped with soft key 2, at the main menu. */
	static GameDriver atMenu() {
		GameDriver game = new GameDriver();
		game.waitForStatus(108);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForStatus(MainDisp.STMenu);
		return game;
	}

	static GameDriver newGame() {
		GameDriver game = atMenu();
		// Three CENTERs: new game from the menu, then the first slot, then the default class.
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(120);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the class screen", 10000, () -> game.disp().SelectPlayerType == 1);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForPlay(game);
		return game;
	}

	static void waitForPlay(GameDriver game) {
		game.waitUntil("free play", 15000, () -> MainDisp.nStatus == RUN && game.disp().game.getSetStatus(0, 0, false) == GS_RUN);
	}

	static Games games(GameDriver game) {
		return game.disp().game;
	}

	/** The NPC whose event list made it index idx (trigger op 5). */
	static XObj npc(GameDriver game, int idx) {
		for (XObj o : games(game).npcs) {
			// The length check skips objects whose nByteData is too short, so index 13 is never
			// read out of range; null comes back when no NPC matches.
			if (o.nByteData.length > 13 && o.nByteData[13] == idx) {
				return o;
			}
		}
		return null;
	}

	static int cellX(GameDriver game) {
		return games(game).player.nByteData[0];
	}

	static int cellY(GameDriver game) {
		return games(game).player.nByteData[1];
	}

	/** Presses keyCode, then waits until the hero stands: his place the same over three frames of the game loop. */
	static void step(GameDriver game, int keyCode) {
		game.key(keyCode);
		XPlayer p = games(game).player;
		// at holds the last seen nShortData[0] and [1] and the timer value when they last changed;
		// the -1 entries make the first poll always record. Example: a move that ends at nTimer 40
		// makes the wait true from nTimer 43.
		int[] at = { -1, -1, 0 };
		game.waitUntil("the hero to stand", 10000, () -> {
			int t = game.disp().nTimer;
			if (at[0] != p.nShortData[0] || at[1] != p.nShortData[1]) {
				at[0] = p.nShortData[0];
				at[1] = p.nShortData[1];
				at[2] = t;
			}
			return t >= at[2] + 3;
		});
	}

	static String alert() {
		// Dialog lines are joined without separators, and no dialog reads as an empty string.
		return Dialog.strInfo == null ? "" : String.join("", Dialog.strInfo);
	}

	/** Waits for the dialog showing shown, answers it with keyCode and waits until it is gone; returns its whole text. */
	static String dismiss(GameDriver game, String shown, int keyCode) {
		game.waitUntil("\"" + shown + "\"", 15000, () -> alert().contains(shown));
		// The array reference is kept: the dialog counts as closed once strInfo is any other array
		// or null, even one with the same text.
		Object open = Dialog.strInfo;
		String text = alert();
		game.key(keyCode);
		game.waitUntil("\"" + shown + "\" closed", 5000, () -> Dialog.strInfo != open);
		return text;
	}

	/** Home to the village through the HUD return button, the level-1 fare of 50 paid. */
	static void returnHome(GameDriver game) {
		game.drag(300, 45, 300, 45, 300);
		dismiss(game, "是否返回大地图？需消耗金钱50", KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the village", 10000, () -> games(game).TollGate == 68);
		waitForPlay(game);
	}
}
