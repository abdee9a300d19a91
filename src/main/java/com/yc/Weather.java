/*
 * Animates weather-like overlays, with one particle or sprite per instance selected by a type
 * code: white dots (1), slanted lines in two colours (2, 3), a map-wide drifting sprite (4), a
 * fixed sprite (5) and horizontal white streaks (6). The constructor randomises the start state
 * for that type, run advances it once per call and draw paints it. The same type must be passed to
 * all three, because each switch reads fields that only the matching constructor branch sets.
 */
package com.yc;

import java.util.Random;

import sevn.android.api.lcdui.Graphics;

public class Weather {
	public static Random random = new Random();

	int GAME_HEIGHT, GAME_WIDTH, XINIT = 0, XOFFSET, YINIT = 0, YOFFSET;

	/**
	 * Counts run calls; types 1–3 and 6 move only when it reaches nbFrameMax, then it restarts at
	 * 0.
	 */
	private int currentFrame = 0;

	private boolean direc = true;

	private int nbFrameMax = 0;

	public int speed_param;

	private int x, speed, balance, moveX, y;

	protected Games game;

	public Weather(int speed, int nbFrameForRun, Games g, int type) {
		GAME_HEIGHT = MainDisp.decHeight;
		GAME_WIDTH = MainDisp.decWidth;
		XOFFSET = XINIT;
		YOFFSET = YINIT;

		game = g;
		switch (type) {
		case 1:
		case 2:
		case 3:
			nbFrameMax = nbFrameForRun;
			speed_param = speed;
			// x spans twice the screen width because the leftward moveX drift pulls particles back
			// into view; with height 480, y starts between -240 and 480.
			x = getRandom(GAME_WIDTH * 2);
			this.speed = getRandom(speed_param / 2) + speed_param / 2;
			balance = getRandom(speed_param) + speed_param + 10;
			moveX = getRandom(speed_param) + speed_param + 10;
			y = -getRandom(GAME_HEIGHT + GAME_HEIGHT / 2) + GAME_HEIGHT;
			direc = false;
			break;
		case 4:
			x = getRandom(480);
			y = getRandom(480);
			break;
		case 6:// 水流.
			nbFrameMax = nbFrameForRun;
			speed_param = speed;
			x = getRandom(GAME_WIDTH);

			this.speed = getRandom(speed_param / 2) + speed_param / 2;
			balance = getRandom(speed_param) + speed_param + 10;
			moveX = getRandom(speed_param) + speed_param + 10;
			y = getRandom(GAME_HEIGHT);
			break;
		}
	}

	/**
	 * Returns 0 to i inclusive; the remainder is smaller than i + 1 in magnitude, so abs keeps it
	 * in range, and i = 0 always yields 0.
	 */
	public static int getRandom(int i) {
		return Math.abs(random.nextInt() % (i + 1));
	}

	public void draw(Graphics g, int type) {
		g.setClip(0, 0, GAME_WIDTH, GAME_HEIGHT);
		int nWorkID = 0, nYangGuangID = 0;
		switch (type) {
		case 1:
			g.setColor(0xFFFFFF);
			// speed lies between speed_param / 2 and speed_param, so only the faster particles
			// draw as 2x2 dots.
			if (speed > speed_param / 2) {
				g.fillRect(XOFFSET + x + moveX, YOFFSET + y, 2, 2);
			} else {
				g.fillRect(XOFFSET + x + moveX, YOFFSET + y, 1, 1);
			}

			break;
		case 2:
			g.setColor(0xb9b9b5);
			g.drawLine(XOFFSET + x + moveX, YOFFSET + y, XOFFSET + x + moveX - 4, YOFFSET + y + 8);
			break;
		case 3:
			g.setColor(0x7b896c);
			g.drawLine(XOFFSET + x + moveX, YOFFSET + y, XOFFSET + x + moveX - 4, YOFFSET + y + 8);
			break;
		case 4:
			// Uses the first object in nObjItem[1] whose bits 4–9 of nObjSpeed equal the code
			// checked; if none matches, index 0 is used.
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				int idObj = game.nObjItem[1][i];
				int nSpeed = game.disp.nObjSpeed[idObj];
				if (((nSpeed >> 4) & 0x003f) == 31) {
					nWorkID = i;
					break;
				}
			}
			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nWorkID]][0], x + game.nWorkData[6], y + game.nWorkData[7], game.nGameStatus[0], -1, game.nWorkClip);
			break;
		case 5:// 阳光动画.
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				int idObj = game.nObjItem[1][i];
				int nSpeed = game.disp.nObjSpeed[idObj];
				if (((nSpeed >> 4) & 0x003f) == 32) {
					nYangGuangID = i;
					break;
				}
			}
			game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[1][nYangGuangID]][0], MainDisp.decWidth, 0, game.nGameStatus[0], -1, game.nWorkClip);
			break;
		case 6:// 水流.
			g.setColor(0xFFFFFF);
			g.drawLine(x + moveX, y, x + moveX + 200, y);
			break;
		}
	}

	public void run(int type) {
		switch (type) {
		case 1:
		case 2:
		case 3:
			currentFrame++;
			if (currentFrame == nbFrameMax) {
				currentFrame = 0;
				y += speed;

				// A particle that falls below the screen respawns above the top, up to half a
				// screen height, with fresh random speed and drift.
				if (y > GAME_HEIGHT - 3) {
					x = getRandom(GAME_WIDTH * 2);
					y = -getRandom(GAME_HEIGHT / 2);
					speed = getRandom(speed_param / 2) + speed_param / 2;
					balance = getRandom(speed_param) + speed_param + 10;
					moveX = getRandom(speed_param) + speed_param + 10;
					if (getRandom(1) == 0) {
						direc = false;
					} else {
						direc = true;
					}
					// This assignment overrides the random choice above, so after a reset the else
					// branch always runs and moveX shrinks by 8 each step.
					direc = false;
				}
				if (direc) {
					moveX++;
				} else {
					moveX -= 8;
				}
			}
			break;
		case 4:
			x--;
			if (x < -195)
			{
				// The sprite moves left one pixel per call and, once past -195, re-enters just
				// beyond the map's right edge (column count times grid width, plus up to 100).
				x = game.nWorkData[10] * game.gridSize[0] + getRandom(100);
				y = getRandom(game.nWorkData[11] * game.gridSize[1]);
			}
			break;
		case 6:// 水流.
			currentFrame++;
			if (currentFrame == nbFrameMax) {
				currentFrame = 0;
				// Streaks move left 20 pixels per speed unit per step; past -250 they respawn
				// between one and two screen widths to the right.
				x -= speed * 20;
				if (x < -250) {
					x = getRandom(GAME_WIDTH) + GAME_WIDTH;
					y = getRandom(GAME_HEIGHT);
					speed = getRandom(speed_param / 2) + speed_param / 2;
					balance = getRandom(speed_param) + speed_param + 10;
					moveX = getRandom(speed_param) + speed_param + 10;
				}
			}
			break;
		}
	}
}
