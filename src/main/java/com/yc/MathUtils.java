/*
 * Static integer geometry helpers for the touch joystick: distance, a point at a fixed distance
 * along a direction, and an angle.
 */
package com.yc;

import android.graphics.Point;

/**
 * Geometry of the touch joystick.
 */
public class MathUtils {
	/** Distance between (x1,y1) and (x2,y2). */
	public static int getLength(int x1, int y1, int x2, int y2) {
		// Doubles keep the squares from overflowing int, and the result is truncated; (0,0) to
		// (3,4) gives 5.
		return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
	}

	/** The point on the ray from origin towards target at the given distance from origin. */
	public static Point getBorderPoint(Point origin, Point target, int radius) {
		int length = getLength(origin.x, origin.y, target.x, target.y);
		// Coincident points have no direction, and returning a copy avoids dividing by zero.
		if (length == 0) {
			return new Point(origin);
		}
		// Multiplying before dividing keeps integer precision. Origin (0,0), target (6,8) and
		// radius 5 give length 10 and the point (3,4). A target inside the radius is pushed out to
		// it.
		return new Point(origin.x + (target.x - origin.x) * radius / length,
				origin.y + (target.y - origin.y) * radius / length);
	}

	/** Angle of the line from one point to the other, in screen coordinates (up is -PI/2). */
	public static float getRadian(Point from, Point to) {
		// atan2 returns -PI..PI: a point to the right gives 0 and one below gives PI/2.
		return (float) Math.atan2(to.y - from.y, to.x - from.x);
	}
}
