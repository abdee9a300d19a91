/*
 * Checks the joystick helpers in MathUtils against small cases worked by hand.
 */
package com.yc;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathUtilsTest {
	@Test
	public void joystickGeometry() {
		// Sides 3 and 4 give a length of 5.
		assertEquals(5, MathUtils.getLength(1, 1, 4, 5));
		Point origin = new Point(100, 100);
		assertEquals(new Point(100, 45), MathUtils.getBorderPoint(origin, new Point(100, 0), 55));
		// The offset (60, 80) has length 100; scaled to radius 50 it becomes (30, 40), so the
		// border point is (130, 140), and origin is then checked to be unchanged.
		assertEquals(new Point(130, 140), MathUtils.getBorderPoint(origin, new Point(160, 180), 50));
		assertEquals(new Point(100, 100), origin);
		// A touch on the centre itself returns the centre instead of failing on a zero length.
		assertEquals(new Point(100, 100), MathUtils.getBorderPoint(origin, new Point(100, 100), 55));
		// Angles are in screen radians: straight up, with y shrinking, is -π/2 and straight left
		// is π.
		assertEquals(-Math.PI / 2, MathUtils.getRadian(origin, new Point(100, 40)), 1e-6);
		assertEquals(Math.PI, MathUtils.getRadian(origin, new Point(40, 100)), 1e-6);
	}
}
