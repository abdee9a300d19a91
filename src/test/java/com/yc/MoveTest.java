/*
 * Walks the hero between maps and into a wall with held and single keys, then with touch joystick
 * drags, reading his cell through Play.
 */
package com.yc;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Walking by arrows, digits and the touch joystick; walls stop the hero. */
@RunWith(RobolectricTestRunner.class)
public class MoveTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	@Test
	public void keysAndJoystickMoveTheHeroUntilAWall() {
		game = Play.newGame();
		// Holding LEFT for a second walks off map 0 into the forest, TollGate 1, and the same hold
		// from there returns to TollGate 0.
		game.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1000);
		game.waitUntil("the forest", 10000, () -> Play.games(game).TollGate == 1);
		Play.waitForPlay(game);
		game.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1000);
		game.waitUntil("the plain", 10000, () -> Play.games(game).TollGate == 0);
		Play.waitForPlay(game);
		game.waitFor("x on the plain", 7, () -> Play.cellX(game));
		// A long UP hold stops at row 1, where a wall blocks further moves.
		game.hold(KeyEvent.KEYCODE_DPAD_UP, 2500);
		game.waitFor("y at the wall", 1, () -> Play.cellY(game));

		// Digit 8 moves one cell down, from row 1 to row 2.
		game.key(KeyEvent.KEYCODE_8);
		game.waitFor("y after 8", 2, () -> Play.cellY(game));
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.waitFor("x after right", 8, () -> Play.cellX(game));
		int x = Play.cellX(game);
		// The joystick drags start at (110, 370) and move 60 pixels right, then down; each only
		// needs to change the cell in that direction.
		game.drag(110, 370, 170, 370, 400);
		game.waitUntil("a step right", 10000, () -> Play.cellX(game) > x);
		int y = Play.cellY(game);
		game.drag(110, 370, 110, 430, 400);
		game.waitUntil("a step down", 10000, () -> Play.cellY(game) > y);
	}
}
