package com.yc;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

/** A new game started through the menus as a player does, and the game's state for tests. */
class Play {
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
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(120);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitUntil("the class screen", 3000, () -> game.disp().SelectPlayerType == 1);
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

	static String alert() {
		return Dialog.strInfo == null ? "" : String.join("", Dialog.strInfo);
	}
}
