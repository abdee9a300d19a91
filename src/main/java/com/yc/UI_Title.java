/*
 * Shows a scrollable list of titles with an achieved/not-achieved status for each, plus a
 * description panel, and handles keys and touches for that screen. drawUI paints a six-row window
 * of Const.nTitleName starting at nLine, with a cursor at row nIndex and scroll arrows. In layer 1
 * it also shows the wrapped text of Const.nTitleInfo[nGoodsSel]. doKey turns touches into key
 * codes, then uses nUILayer to pick the action: in layer 0 it switches screens or enters the list,
 * in layer 1 it scrolls and selects, and -7 backs out one layer or exits.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Title extends GameUI {
	short MoveStr = 0;
	short MoveTime = 0;
	/**
	 * Index of the first title shown in the window; the selected title is always nLine + nIndex.
	 */
	short nLine = 0;
	/**
	 * Cursor row inside the visible window, from 0 to showLine - 1.
	 */
	short nIndex = 0;
	byte showLine = 6;

	public UI_Title(Games g) {
		super(g);
		disp = g.disp;
	}

	/**
	 * Frames 2 and 3 of the status layout give the list box's top-left and bottom-right corners,
	 * and frames 4 and 5 give the same for the info box. Rows are spaced 2 * nLineH apart.
	 */
	@Override
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		short tpx = np[0];
		short tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		int i, index;

		// Stops at the end of the title table, so the last page may show fewer than showLine rows.
		for (i = 0; i < showLine && nLine + i < Const.nTitleName.length; i++) {
			MainDisp.drawDString(Const.nTitleName[nLine + i], tpx + 5, tpy + 5 + disp.nLineH * 2 * i, g, 5513217, 5513217, 20);
			// A title counts as achieved only when its game.nTitle entry is exactly 1; the status
			// is right-aligned against the list box's right edge.
			MainDisp.drawDString(game.nTitle[nLine + i] == 1 ? "已达成" : "未达成", np[0] - 5, tpy + 5 + disp.nLineH * 2 * i, g, 5513217, 5513217, 24);
		}

		int pointerX = tpx + 25, pointerY = tpy + 10 + disp.nLineH * 2 * nIndex;
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
			int ddx = 1;
			// When nSelDetailed is 0, the offset cycles 1, 2, 3 as the frame counter advances, so
			// the cursor bobs; for example, counter 10 gives 10 / 2 % 3 + 1 = 3.
			if (nSelDetailed == 0)
				ddx = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
		}

		// The up arrow appears only when rows are hidden above, and the down arrow only when rows
		// are hidden below the window.
		if (nLine > 0)
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 13, tpy + 2, 4, 2, null);
		if (nLine + showLine < Const.nTitleName.length)
			disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 13, np[1] - 8, 4, 3, null);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
		MainDisp.drawDString("成就点数：" + (int) game.TitlePoint, tpx + 5, np[1] - disp.nLineH, g, 5513217, 5513217, 20);
		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, tpy, 17, -1, null);
		if (nUILayer == 1) {
			// This bound is a pixel height, not a line count; the loop really ends at the break
			// once every wrapped line is drawn.
			int nLines = np[1] - tpy;
			int by2 = tpy + 5;
			String str = Const.nTitleInfo[nGoodsSel];
			String[] string = disp.splitString(str, np[0] - tpx - 20, false, 0, true);
			for (i = 0; i < nLines; i++) {
				index = i;
				if (index >= string.length)
					break;
				MainDisp.drawDString(string[index], tpx + 10, by2, g, 5513217, 5513217, 20);
				by2 += disp.nLineH;
			}
		}
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - np[0], np[1], 4);
		// Clearing the redraw flag means the screen is repainted only after doKey sets it again.
		game.bUpdate = 0;
	}

	void doKey(int nKey, int ns, int nPoint) {
		disp.ClearPointerRect();
		if (nPoint != 0) {
			game.disp.playSound(53);
			// pointer position is packed as (x << 16) | y
			int px = nPoint >> 16, py = nPoint & 0xFFFF;
			short tpx, tpy;
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
			tpx = np[0];
			tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			// A 140x70 area at the bottom-right of layout frame 1 maps to -7, the back action.
			disp.setPointerRect(1, np[0] - 140, np[1] - 70, 140, 70, -7);
			nKey = disp.PointerArea(px, py);
			PointBar(px, py);

			if (nUILayer != 0) {
				boolean hKey = false;
				int i, nc = -1;
				// Limits the hit test to rows that exist; with 10 titles and nLine 6, only 4 rows
				// are tested.
				int sh = showLine;
				if (nLine + showLine > Const.nTitleName.length)
					sh = Const.nTitleName.length - nLine;
				for (i = 0; i < sh; i++) {
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
					tpx = np[0];
					tpy = np[1];
					// Each row's hit band is 2 * nLineH tall around its cursor position; with
					// nLineH 20, tpy 100 and i 1, the band is py 130 to 170.
					if (px <= disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3)[0] - 5 && px >= tpx + 5 && py <= tpy + 10 + disp.nLineH * 2 * i + disp.nLineH * 3 / 2 && py >= tpy + 10 + disp.nLineH * 2 * i - disp.nLineH / 2)
						nc = i;
				}
				if (nc != -1) {
					MoveStr = MoveTime = 0;
					nIndex = (short) nc;
					nGoodsSel = (short) (nIndex + nLine);
					hKey = true;
					disp.clearPointer();
				}
				if (!hKey) {
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
					tpx = np[0];
					tpy = np[1];
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
					// When no row was hit, the areas around the up and down arrows map to keys 50
					// and 56.
					disp.setPointerRect(3, (MainDisp.decWidth >> 1) - 13 - 12, tpy + 2 - 8, 50, 40, 50);
					disp.setPointerRect(4, (MainDisp.decWidth >> 1) - 13 - 12, np[1] - 8 - 8, 50, 40, 56);
					nKey = disp.PointerArea(px, py);
					// A vertical drag longer than one line becomes -1 (finger moved down) or -2
					// (finger moved up), and the start point is reset so a long drag scrolls
					// repeatedly.
					if (disp.nEndPointY > disp.nStartPointY + disp.nLineH) {
						nKey = -1;
						disp.nStartPointY = disp.nEndPointY;
						disp.resetPoint = true;
						disp.clearPointer();
					} else if (disp.nEndPointY < disp.nStartPointY - disp.nLineH) {
						nKey = -2;
						disp.nStartPointY = disp.nEndPointY;
						disp.resetPoint = true;
						disp.clearPointer();
					}
				}
			} else {
				// In layer 0, a tap anywhere in the 800x390 centred panel maps to -6, which enters
				// the list.
				disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
				nKey = disp.PointerArea(px, py);
			}
		}
		switch (nKey) {
		case 54:
		case 50:
		case 52:
		case 56:
		case -1:
		case -2:
		case -3:
		case -4:
			if (nUILayer == 0) {
				if (nKey == -4 || nKey == -3 || nKey == 52 || nKey == 54)
					InterfaceSwitch(nKey, nDrawClass);
				if (nKey == -2 || nKey == 56) {
					MoveStr = MoveTime = 0;
					nUILayer = 1;
					nGoodsSel = 0;
				}
			} else {
				// In the list layer, all direction keys scroll the window via runLRUD; the
				// selection then follows the same cursor row.
				nLine = (short) MainDisp.runLRUD(nLine, Const.nTitleName.length, nKey, 2, showLine);
				nGoodsSel = (short) (nLine + nIndex);
				// If the window now ends past the table, the selection is clamped to the last
				// title and the cursor row is moved to match.
				if (nGoodsSel > Const.nTitleName.length - 1) {
					nGoodsSel = (short) (Const.nTitleName.length - 1);
					nIndex = (short) (nGoodsSel - nLine);
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case 53:
		case -5:
		case -6:
			if (nUILayer == 0) {
				MoveStr = MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 0;
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case -7:
			// Back leaves the list for layer 0 first; a second back exits the screen and returns
			// before the redraw request below.
			if (nUILayer == 1) {
				MoveStr = MoveTime = 0;
				nUILayer = 0;
				disp.clearKey();
				disp.clearPointer();
			} else {
				game.inUI = false;
				MoveStr = MoveTime = 0;
				nGoodsSel = 0;
				ExitGameUI();
				return;
			}
			break;
		}
		// Every handled input forces this screen's layout id and requests a repaint.
		nDrawClass = 6;
		game.bUpdate |= 1;
	}
}
