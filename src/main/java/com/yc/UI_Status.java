/*
 * Draws a character status screen and handles its input: drawUI places bars, stats, derived values
 * and currency at anchor points read from the uiSTStatus layout through Fin_getFrame, and doKey
 * turns touches and key codes into actions. The screen has two layers, 0 for browsing and 1 for
 * choosing one of four stat slots whose help text scrolls in a box. It also has two modes through
 * nSelDetailed: 0 is normal, and 1 previews TempStatus changes after a paid ChangeStatus call. A
 * purchase uses money (key 49) or diamonds (key 51), and the preview is then applied with 49 or
 * dropped with 51. doKey sets bit 1 of game.bUpdate to ask for a redraw, and drawUI clears it.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Status extends GameUI {
	/**
	 * One help text per stat slot, indexed by nGoodsSelY from 0 to 3, split on newlines from game
	 * data entry 17.
	 */
	protected String[] PointInfo;

	public UI_Status(Games g) {
		super(g);
		disp = g.disp;
		// PointInfo must hold at least four entries, since drawUI indexes it by nGoodsSelY up to
		// 3.
		PointInfo = MainDisp.splitString(disp.strGameData[17], '\n');
	}

	/**
	 * Scroll state of the help box: MoveStr is the pixel offset of the text and MoveTime a tick
	 * counter that paces it. Both reset whenever the selection or layer changes.
	 */
	short MoveStr = 0, MoveTime = 0;
	/**
	 * Wrapped lines of the selected help text, rebuilt every frame while in layer 1.
	 */
	String[] StatusInfo = { "" };

	@Override
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);

		int offy=2;
		// Pixel offsets from frame anchors: dx and dxx place values beside their icons, dx2/dy2
		// the right-aligned base stats, dx3/dy3 the bar captions, and dx4/dy4 the bar origin.
		int dx=55,dxx=58,dx2=0,dy2=33,dx3=48,dy3=-5,dx4=39,dy4=12;
		int offy2=0;

		short[] np;

		{
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					11);

			// Portrait frame 20 or 21, depending on whether SelectPlayer is 2.
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1,
					20 + ((game.SelectPlayer == 2) ? 1 : 0), null);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					2);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1]+offy2, 16, 0, null);
			drawAttribute(g, np[0] + dxx, np[1]+0, ""+game.player.nShortData[25], 10, 16);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					3);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1]+offy2, 16, 1, null);
			disp.drawUI(g, disp.uiSTStatus, np[0] + dxx, np[1]+offy2, 12,
					game.SelectPlayer + 1, null);


			short nWidth = 147;
			int wxy=0;
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					4);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1]+offy2, 1,
					17, null);
			// Fill width scales the current value to the 147-pixel bar by integer division, so the
			// max must be nonzero. For example, 50 of 200 gives 50*147/200 = 36 pixels.
			wxy = game.player.nIntData[0] * nWidth
					/ game.player.nIntData[1];
			// Clip as left, top, right, bottom. The full bar image drawn with it shows only the
			// first wxy pixels, on top of the empty frame 7 drawn first.
			short[] clipHp = {

			(short) (np[0] + dx4),
					(short) (np[1] + dy4),
					(short) (np[0] + wxy + dx4),
					(short) (np[1]
							+ 12 + dy4) };

			disp.drawUI(g, MainDisp.uiSTRole, np[0] + dx4, np[1] + dy4, 1,
					7, null); 

			disp.drawUI(g, MainDisp.uiSTRole, np[0] + dx4, np[1] + dy4, 1,
					4, clipHp);

			// Caps the stored current value at the maximum, writing back into player data, so the
			// caption never reads more than max.
			if (game.player.nIntData[0] > game.player.nIntData[1])
				game.player.nIntData[0] = game.player.nIntData[1];
			drawAttribute(g, np[0] + dx3, np[1] + dy3, game.player.nIntData[0]
					+ "/" + game.player.nIntData[1], 6, 10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					5);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1]+offy2, 1,
					18, null);
			// Same scaling for the second bar, with current nShortData[4] over max nShortData[6].
			wxy = game.player.nShortData[4] * nWidth
					/ game.player.nShortData[6];
			short[] clipMp = {

			(short) (np[0]+dx4),
					(short) (np[1]+dy4),
					(short) (np[0] + wxy+dx4),
					(short) (np[1]
							+ 12+dy4) };
			disp.drawUI(g, MainDisp.uiSTRole, np[0]+dx4, np[1]+dy4, 1, 7,
					null);
			disp.drawUI(g, MainDisp.uiSTRole, np[0]+dx4, np[1]+dy4, 1, 5,
					clipMp);
			if (game.player.nShortData[4] > game.player.nShortData[6])
				game.player.nShortData[4] = game.player.nShortData[6];
			drawAttribute(g, np[0] + dx3, np[1] + dy3, game.player.nShortData[4]
					+ "/" + game.player.nShortData[6], 6, 10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					6);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1]+offy2, 1,
					19, null);	
			
			wxy = game.player.nLevelExp[0] * nWidth
					/ game.player.nLevelExp[1];
			short[] clipExp = {

			(short) (np[0]+dx4),
					(short) (np[1]+dy4),
					(short) (np[0] + wxy+dx4),
					(short) (np[1]
							+ 12+dy4) };
			disp.drawUI(g, MainDisp.uiSTRole, np[0]+dx4, np[1]+dy4, 1, 7,
					null);
			disp.drawUI(g, MainDisp.uiSTRole, np[0]+dx4, np[1]+dy4, 1, 6,
					clipExp);
			// Caption is a percentage rather than a ratio; for example, 30 of 120 gives 25%.
			drawAttribute(g, np[0] + dx3, np[1] + dy3, ""+(game.player.nLevelExp[0]*100/game.player.nLevelExp[1])+"%", 6, 10);

			// Frames 12 to 15 are the four selectable stat slots. In layer 1 the selected one is
			// drawn again in highlighted art.
			for (int i = 0; i < 4; i++) {
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 12 + i);
				disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 30, null);

			}

			if (nUILayer == 1) {
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 12 + nGoodsSelY);
				disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 31, null);
			}

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					7);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 4, null);
			// In normal mode the value is right-aligned by shifting left 8 pixels per digit. For
			// example, 123 starts 24 pixels left of the anchor.
			if (nSelDetailed == 0) {
				drawAttribute(g, np[0] + dx2 - (CalNum(
						game.player.nShortData[7]) * 8), np[1] + dy2, ""
						+ game.player.nShortData[7], 10, 16);
			} else if (nSelDetailed == 1) {
				// Preview prints the value, a '%' character and the change's magnitude, using
				// style 19 for a gain and 20 for a loss. It shifts two more digits left; for
				// example, 123 with +5 prints "123%5" starting 40 pixels left.
				if ((int) (TempStatus[0]) > 0) {
					drawAttribute(g, np[0] + dx2 - (( CalNum(
							game.player.nShortData[7]) + 2)* 8),
							np[1] + dy2, "" + game.player.nShortData[7] + "%"
									+ TempStatus[0], 19, 16);
				} else if ((int) (TempStatus[0]) < 0) {
					drawAttribute(g, np[0] + dx2 -(( CalNum(
							game.player.nShortData[7]) + 2)* 8),
							np[1] + dy2, "" + game.player.nShortData[7] + "%"
									+ (0 - TempStatus[0]), 20, 16);
				} else {
					drawAttribute(g, np[0] + dx2 - (CalNum(
							game.player.nShortData[7]) * 8), np[1] + dy2, ""
							+ game.player.nShortData[7], 10, 16);
				}
			}
			// This block and the two below repeat that layout for nShortData[8], [9] and [24],
			// paired with TempStatus[1] to [3].
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					8);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 5, null);
			if (nSelDetailed == 0) {
				drawAttribute(g, np[0] + dx2 - (CalNum(
						game.player.nShortData[8]) * 8), np[1] + dy2, ""
						+ game.player.nShortData[8], 10, 16);
			} else if (nSelDetailed == 1) {
				if ((int) (TempStatus[1]) > 0) {
					drawAttribute(g, np[0] + dx2 - (( CalNum(
							game.player.nShortData[8]) + 2)* 8),
							np[1] + dy2, "" + game.player.nShortData[8] + "%"
									+ TempStatus[1], 19, 16);
				} else if ((int) (TempStatus[1]) < 0) {
					drawAttribute(g, np[0] + dx2 -(( CalNum(
							game.player.nShortData[8]) + 2)* 8),
							np[1] + dy2, "" + game.player.nShortData[8] + "%"
									+(0 -TempStatus[1]), 20, 16);
				} else {
					drawAttribute(g, np[0] + dx2 - (CalNum(
							game.player.nShortData[8]) * 8), np[1] + dy2, ""
							+ game.player.nShortData[8], 10, 16);
				}
			}
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					9);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 6, null);
			if (nSelDetailed == 0) {
				drawAttribute(g, np[0] + dx2 - (CalNum(
						game.player.nShortData[9]) * 8), np[1] + dy2, ""
						+ game.player.nShortData[9], 10, 16);
			} else if (nSelDetailed == 1) {
				if ((int) (TempStatus[2]) > 0) {
					drawAttribute(g, np[0] + dx2 - (( CalNum(
							game.player.nShortData[9]) + 2)* 8),
							np[1] + dy2, "" + game.player.nShortData[9] + "%"
									+ TempStatus[2], 19, 16);
				} else if ((int) (TempStatus[2]) < 0) {
					drawAttribute(g, np[0] + dx2 -(( CalNum(
							game.player.nShortData[9]) + 2)* 8),
							np[1] + dy2, "" + game.player.nShortData[9] + "%"
									+(0 -TempStatus[2]), 20, 16);
				} else {
					drawAttribute(g, np[0] + dx2 - (CalNum(
							game.player.nShortData[9]) * 8), np[1] + dy2, ""
							+ game.player.nShortData[9], 10, 16);
				}
			}
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					10);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 7, null);

			if (nSelDetailed == 0) {
				drawAttribute(g, np[0] + dx2 - (CalNum(
						game.player.nShortData[24]) * 8), np[1] + dy2, ""
						+ game.player.nShortData[24], 10, 16);
			} else if (nSelDetailed == 1) {
				if ((int) (TempStatus[3]) > 0) {
					drawAttribute(g, np[0] + dx2 - (( CalNum(
							game.player.nShortData[24]) + 2)* 8),
							np[1] + dy2, "" + game.player.nShortData[24] + "%"
									+ TempStatus[3], 19, 16);
				} else if ((int) (TempStatus[3]) < 0) {
					drawAttribute(g, np[0] + dx2 -(( CalNum(
							game.player.nShortData[24]) + 2)* 8),
							np[1] + dy2, "" + game.player.nShortData[24] + "%"
									+(0 -TempStatus[3]), 20, 16);
				} else {
					drawAttribute(g, np[0] + dx2 - (CalNum(
							game.player.nShortData[24]) * 8), np[1] + dy2, ""
							+ game.player.nShortData[24], 10, 16);
				}
			}

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					16);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 8, null);

			// Derived values come from CalculationFormula by index 0 to 8. All except indices 0
			// and 1 are shown with a percent sign.
			drawAttribute(g, np[0] + dx, np[1]+offy, ""
					+ game.CalculationFormula(0, game.player), 6, 10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					17);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 9, null);
			drawAttribute(g, np[0] + dx, np[1]+offy, ""
					+ game.CalculationFormula(1, game.player), 6, 10);

			// The maxima of the first two bars are shown as plain numbers here and below.
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					18);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 2, null);
			drawAttribute(g, np[0] + dx, np[1]+offy, "" + game.player.nIntData[1],
					6, 10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					19);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 3, null);
			drawAttribute(g, np[0] + dx, np[1]+offy, ""
					+ game.player.nShortData[6], 6, 10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					20);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 17, null);

			drawAttribute(g, np[0] + dx, np[1]+offy, "" + game.CalculationFormula(6, game.player) + "%",
					6, 10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					21);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 10, null);
			drawAttribute(g, np[0] + dx, np[1]+offy,
					"" + game.CalculationFormula(2, game.player) + "%", 6,
					10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					22);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 11, null);

			drawAttribute(g, np[0] + dx, np[1]+offy, ""
					+ game.CalculationFormula(3, game.player) + "%", 6,
					10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					23);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 24, null);

			drawAttribute(g, np[0] + dx, np[1]+offy, "" + game.CalculationFormula(4, game.player) + "%",
					6, 10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					24);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 15, null);

			drawAttribute(g, np[0] + dx, np[1]+offy, ""
					+ game.CalculationFormula(5, game.player) + "%", 6,
					10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					25);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 18, null);

			drawAttribute(g, np[0] + dx, np[1]+offy, ""
					+ game.CalculationFormula(7, game.player) + "%", 6,
					10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					26);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 29, null);
			drawAttribute(g, np[0] + dx, np[1]+offy, ""
					+ game.CalculationFormula(8, game.player) + "%", 6,
					10);

			// Money and diamonds sit at frames 59 and 60, with the number 25 pixels right of the
			// icon.
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					59);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 9, 64, null);
			game.disp.drawString(g, np[0] + (69 - 44), np[1] + 2, ""
					+ game.player.nMoney, false, null, 14, 10);

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					60);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 9, 66, null);
			game.disp.drawString(g, np[0] + (69 - 44), np[1] + 2, ""
					+ game.player.nDiamonds, false, null, 14, 10);
			
			
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					57);
			// In normal mode the two buttons show their price: money is nShortData[25]*50 and
			// diamonds nShortData[25]/10+2, so 23 gives 1150 and 4. In preview they switch to
			// frames 8 and 9, matching the confirm and cancel roles keys 49 and 51 take there.
			if (nSelDetailed == 0) {
				disp.drawUI(g, disp.uiSTStatus, np[0]
						, np[1], 20, 2, null);
				disp.drawUI(g, MainDisp.uiSTRole, np[0] -60, np[1]-5, 9, 64, null);
				game.disp.drawString(g, np[0] -60+ (69 - 44), np[1]-5+2, ""
						+ game.player.nShortData[25]*50, false, null, 21, 8);
			} else if (nSelDetailed == 1) {
				disp.drawUI(g, disp.uiSTStatus, np[0]
						, np[1], 20, 8, null);
			}
			 
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					58);
			if (nSelDetailed == 0) {
				disp.drawUI(g, disp.uiSTStatus, np[0]
						, np[1], 20, 3, null);
				disp.drawUI(g, MainDisp.uiSTRole, np[0] -60, np[1]-5, 9, 66, null);
				game.disp.drawString(g, np[0] -60+ (69 - 44), np[1]-5+2, ""
						+ (game.player.nShortData[25]/10 +2), false, null, 21, 8);
			} else if (nSelDetailed == 1) {
				disp.drawUI(g, disp.uiSTStatus, np[0]
						, np[1], 20, 9, null);
			}
		}

		// Pointer arrow beside the selected slot, bobbing 1 to 3 pixels as nGameStatus[0] advances
		// and changing every two ticks. For example, 7 gives 7/2%3+1 = 1.
		np = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 12 + nGoodsSelY);

		int pointerX = np[0] + 55;
		int pointerY = np[1] + 15;

		if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
			int ddx = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, pointerX + ddx, pointerY+ddx,
					5, 2, null);
		}
		{
			//帮助信息
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				27
			);
		
		// Frames 27 and 28 are opposite corners of the help box. The clip below insets it by 2
		// pixels on each side horizontally and 3 vertically.
		short tpx=np[0];
		short tpy=np[1];
		
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				28
			);
		g.setClip(tpx+2, tpy+3, np[0]-tpx-4, np[1]-tpy-6);
		if (nUILayer == 1){
		// The text is rewrapped each frame to the box width minus 20 pixels.
		StatusInfo = disp.splitString(
				PointInfo[nGoodsSelY], np[0]-tpx-20,
				false, 0, true);
		// The bound is the box height in pixels, so in practice the break on StatusInfo.length
		// ends the loop.
		int nLines = np[1]-tpy;
	 
		// Start offset centres two lines vertically, plus 2 pixels; MoveStr then shifts every line
		// up.
		int by2 = (np[1]-tpy - disp.nLineH * 2) / 2+2;
				
		for (int i = 0; i < nLines; i++) {
			int id2 = i;
			if (id2 >= StatusInfo.length) {
				break;
			}
			MainDisp.drawDString(StatusInfo[id2], tpx+10,
					tpy+by2 - MoveStr, g, 0x542001, 0x542001, 0x14);
			by2+=disp.nLineH; 
		}


		// Scrolling runs only for more than two lines outside preview. With nLineH 20, MoveTime
		// waits 6 frames (3 to 18) and then raises MoveStr on 20 frames (21 to 78), moving exactly
		// one line. At 81 it resets to 0 and pauses again.
		if (StatusInfo.length > 2 && nSelDetailed == 0) {
			MoveTime += 3;
			if (MoveTime > disp.nLineH) {
				if (MoveTime <= disp.nLineH * 4)
					MoveStr++;
				else
					MoveTime = 0;
			}
			// Once the text has moved past all but its last two lines, it restarts from the top.
			if (MoveStr > disp.nLineH * (StatusInfo.length - 2)) {
				MoveTime = 0;
				MoveStr = 0;
			}
		}
		
		}
		
		}
		
		
		// Frame 1 anchors the back button, mirrored from the right edge.
		np = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				1);
		drawButton(g, MainDisp.decWidth-np[0], np[1], 4);

		// Clears the redraw request; doKey sets it again after handling input.
		game.bUpdate = 0;
	}

	/**
	 * Decimal digit count used for right-alignment, capped at 5: 9 gives 1, 10 gives 2 and 123456
	 * gives 5. Zero and negatives give 1.
	 */
	int CalNum(int Num) {
		return (Num < 10 ? 1 : (Num < 100 ? 2 : (Num < 1000 ? 3 : (Num < 10000 ? 4 : 5))));
	}

	void doKey(int nKey, int ns, int nPoint) {
	
		// Touch handling is skipped while StatusGuide is set, but key codes are still processed
		// below.
		if (!game.player.StatusGuide) {
		// In preview only the two buttons respond: 156 by 80 areas centred on frames 57 and 58 map
		// to 49 and 51.
		if (nSelDetailed == 1) {
			disp.ClearPointerRect();
			if (nPoint != 0) {
				game.disp.playSound(53);
				// x is in the high 16 bits and y in the low 16; for example, (100<<16)|50 gives
				// 100 and 50.
				int px = (nPoint >> 16), py = (nPoint & 0xffff);
				disp.clearPointer();

				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						57);
				disp.setPointerRect(2, np[0] - 78, np[1] - 40, 156, 80, 49);
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						58);
				disp.setPointerRect(3, np[0] - 78, np[1] - 40, 156, 80, 51);

				nKey = disp.PointerArea(px, py);
			}
		} else {

			disp.ClearPointerRect();
			if (nPoint != 0) {
				game.disp.playSound(53);
				int px = (nPoint >> 16), py = (nPoint & 0xffff);
				disp.clearPointer();

				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						0);
				short startx = np[0];
				short starty = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						1);
				// A 140 by 70 area ending at frame 1's point maps to -7, the back key.
				disp.setPointerRect(1, np[0] - 140, np[1] - 70, 140, 70, -7);

				nKey = disp.PointerArea(px, py);
				PointBar(px, py);

				// In layer 1 a tap on a slot selects it, using a hit box 70 pixels either side and
				// 18 above to 45 below its anchor. Tapping the slot already selected becomes 53.
				// Where slots overlap, the last match wins.
				if(nUILayer != 0){
					boolean hKey=false;
					int nc=-1;
					for (int i = 0; i < 4; i++) {
						np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,i+12);
						if(px<=np[0]+70 && px>=np[0]-70 && py<=np[1]+45 && py>=np[1]-18 ){
							nc=i;
						}
					}
					if(nc!=-1){
						MoveStr = 0;
						MoveTime = 0;
						if(nc==nGoodsSelY){
							nKey=53;
						}
						nGoodsSelY=(short)nc;
						hKey=true;
					}
					// Taps that miss every slot fall through to the two purchase buttons.
					if(!hKey){
						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
								57);
						disp.setPointerRect(2, np[0] - 78, np[1] - 40, 156, 80, 49);
						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
								58);
						disp.setPointerRect(3, np[0] - 78, np[1] - 40, 156, 80, 51);

						nKey = disp.PointerArea(px, py);
					}
				}
				else{
					// In layer 0 a tap anywhere in the central 800 by 390 area maps to -6, which
					// enters layer 1.
					disp.setPointerRect(2, MainDisp.decWidth/2-400, MainDisp.decHeight/2-150, 800, 390,-6);
					nKey = disp.PointerArea(px,py);
				}

			} 
		}
		}
		
		switch (nKey) {
		// -7 leaves layer 1 unless in preview, where it only clears the key. From layer 0 it
		// closes the screen and returns early, skipping the redraw request at the end.
		case -7:
			if (nUILayer == 1) {
				if (nSelDetailed != 1) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 0;
					nGoodsSelY = 0;
				}
				disp.clearKey();
				break;
			}
			MoveStr = 0;
			MoveTime = 0;
			game.inUI = false;
			ExitGameUI();
			return;
		// Direction codes and keypad '2', '8', '4', '6'. In layer 0, -3/-4 and 52/54 go to
		// InterfaceSwitch and -2/56 enter layer 1. In layer 1 every one of them moves the
		// selection through runLRUD over 4 slots.
		case -1:
		case -2:
		case -3:
		case -4:
		case 50:
		case 56:
		case 52:
		case 54:
			if (nUILayer == 0) {
				if (nKey == -4 || nKey == -3 || nKey == 52
						|| nKey == 54)
					InterfaceSwitch(nKey, nDrawClass);

				if (nKey == -2 || nKey == 56) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
				}
			} else {
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 4, nKey, 2);
			}
			disp.clearKey();
			break;
		case 49:
			if (nSelDetailed == 0){
				// A purchase is refused once, for every stat, nAddXiuLianStatusPoint plus
				// nAddStatusPoint equals checkMaxStatus().
				if(game.player.nAddXiuLianStatusPoint[0] + game.player.nAddStatusPoint[0] == checkMaxStatus() 
					&& game.player.nAddXiuLianStatusPoint[1] + game.player.nAddStatusPoint[1] == checkMaxStatus() 
					&& game.player.nAddXiuLianStatusPoint[2] + game.player.nAddStatusPoint[2] == checkMaxStatus()
					&& game.player.nAddXiuLianStatusPoint[3] + game.player.nAddStatusPoint[3] == checkMaxStatus()){
						Dialog.getInstance(game).alert("当前所有属性已经修炼到最高", null, 2);
				}else{
					// DoBilling with false checks the price and with true charges it. ChangeStatus
					// then fills the preview, and the game saves.
					if (game.DoBilling(0, 0, false, 0)) {
						game.DoBilling(0, 0, true, 0);
						ChangeStatus(0);
						nSelDetailed = 1;
						disp.AutoSave();
					} else {
						Dialog.getInstance(game).alert("金钱不足", null, 2);
					}
				}

			} else if (nSelDetailed == 1) {

				// Applying adds each TempStatus delta to its stat and to nAddXiuLianStatusPoint.
				// Stat 9 also raises nIntData[1], and stat 24 raises nShortData[6], by 10 per
				// point, so +3 adds 30.
				game.player.nShortData[7] += TempStatus[0];
				game.player.nAddXiuLianStatusPoint[0] += TempStatus[0];
				game.player.nShortData[8] += TempStatus[1];
				game.player.nAddXiuLianStatusPoint[1] += TempStatus[1];
				game.player.nShortData[9] += TempStatus[2];
				game.player.nIntData[1] += TempStatus[2] * 10;
				game.player.nAddXiuLianStatusPoint[2] += TempStatus[2];
				game.player.nShortData[24] += TempStatus[3];
				game.player.nShortData[6] += TempStatus[3] * 10;
				game.player.nAddXiuLianStatusPoint[3] += TempStatus[3];

				nSelDetailed = 0;
				disp.AutoSave();
			}
			disp.clearKey();
			break;
		case 51:
			if(nSelDetailed == 0){
				if(game.player.nAddXiuLianStatusPoint[0] + game.player.nAddStatusPoint[0] == checkMaxStatus() 
					&& game.player.nAddXiuLianStatusPoint[1] + game.player.nAddStatusPoint[1] == checkMaxStatus() 
					&& game.player.nAddXiuLianStatusPoint[2] + game.player.nAddStatusPoint[2] == checkMaxStatus()
					&& game.player.nAddXiuLianStatusPoint[3] + game.player.nAddStatusPoint[3] == checkMaxStatus()){
						Dialog.getInstance(game).alert("当前所有属性已经修炼到最高", null, 2);
				}else{
					if (game.DoBilling(1, 0, false, 0)) {
						game.DoBilling(1, 0, true, 0);
						ChangeStatus(1);
						nSelDetailed = 1;
						disp.AutoSave();
					} else {
						Dialog.getInstance(game).alert("钻石不足", null, 2);
					}
				}

			}else if(nSelDetailed == 1){
				// In preview, 51 drops the deltas without applying them; the charge made on
				// entering preview is not returned.
				nSelDetailed = 0;
			}
			disp.clearKey();
			break;
		// Confirm codes only enter layer 1; in layer 1 they do nothing here beyond clearing the
		// key.
		case -6:
		case -5:
		case 53:
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
			}
			disp.clearKey();
			break;
		}
		// Every path except the -7 exit resets nDrawClass and asks for a redraw, including keys no
		// case handles.
		nDrawClass = 0;
		game.bUpdate |= 1;
	}

}
