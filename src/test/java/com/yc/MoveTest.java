package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: walking by arrows, digits and the touch joystick; walls stop the hero. */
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
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(9, Play.cellX(game));
		game.key(KeyEvent.KEYCODE_2);
		assertEquals(6, Play.cellY(game));
		game.hold(KeyEvent.KEYCODE_DPAD_UP, 2500);
		assertEquals(1, Play.cellY(game));
		game.drag(110, 370, 110, 430, 400);
		assertTrue(Play.cellY(game) > 1);
		int x = Play.cellX(game);
		game.drag(110, 370, 170, 370, 400);
		assertTrue(Play.cellX(game) > x);
	}
}
