/*
 * Shows the player's task journal in two modes chosen by game.nTaskType: a scrolling list of
 * active tasks (-1), or the details of one task that can be accepted. The constructor and init
 * size a text area from layout frames 4 and 5, then getTasks fills ItemStr with wrapped
 * description lines for the selected task. drawUI paints the list, the description window and
 * scroll arrows from that state. doKey turns touches into key codes, then moves the selection,
 * scrolls the text, switches tabs, accepts a task or leaves the screen, and sets game.bUpdate to
 * ask for a redraw.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Task extends GameUI {
	int nOffset;
	/**
	 * Game task index for each entry of HadTask, in the same order; null when no task is active.
	 */
	protected byte[] HadTaskId;

	/**
	 * First line (the title) of each active task's text, shown as list rows.
	 */
	protected String[] HadTask;
	/**
	 * Index of the first task shown at the top of the list.
	 */
	int nLine = 0;
	/**
	 * Selected row relative to nLine, so the selected task is nLine + nIndex.
	 */
	short nIndex = 0;
	/**
	 * Most task rows shown at once; each row takes two text lines.
	 */
	byte showLine = 7;

	public UI_Task(Games g) {
		super(g);
		disp=g.disp;

		// Number of description lines that fit: the span between frames 4 and 5, less an 8 pixel
		// margin, divided by the line height.
		nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4, nDrawClass, 5,
				true) - 8) / disp.nLineH);

		// get nRollSel
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		short tpx = np[0];
		short s = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);
		// Wrap width for description text: the x distance from frame 4 to frame 5, less 10 pixels.
		nRollSel = (short) (np[0] - tpx - 10);

		// nRoll counts the active tasks (state 1 or 2) and bounds list scrolling and touch hit
		// tests in doKey.
		for (int i = 0; i < game.nGameTask.length; i++) {
			if (game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2) {
				nRoll++;
			}
		}
		init();
	}

	/**
	 * Rebuilds the task list and description for the current mode; the list branch reads
	 * HadTaskId[nGoodsType], so nGoodsType must be a valid row index at that point.
	 */
	void init() {
		nUIStatus = game.nTaskType;
		if (nUIStatus == -1) {
			int tasknum = 0;
			for (int a = 0; a < game.nGameTask.length; a++) {
				if (game.nGameTask[a][0] == 1 || game.nGameTask[a][0] == 2) {
					// Ends up as the game index of the last active task.
					nGoodsTotal = (short) a;
					tasknum++;
				}
			}
			if (tasknum != 0) {
				HadTask = new String[tasknum];
				HadTaskId = new byte[tasknum];
				int num = 0;
				for (int a = 0; a < game.nGameTask.length; a++) {
					if (game.nGameTask[a][0] == 1 || game.nGameTask[a][0] == 2) {
						HadTask[num] = MainDisp.splitString(
								disp.strGameData[a + 18], '\n')[0];
						HadTaskId[num] = (byte) a;
						num++;
					}
				}
				getTasks(HadTaskId[nGoodsType], nRollSel);
			} else {
				HadTask = null;
				HadTaskId = null;
			}

		} else {
			// get nRollTotal
			nRollTotal = (short) ((getHeightOrWidth(nDrawClass, 4,
					nDrawClass, 5, true) - 8) / disp.nLineH);

			// get nRollSel
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
			short tpx = np[0];
			short s = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 5);
			nRollSel = (short) (np[0] - tpx - 10);

			getTasks(nUIStatus, nRollSel);
		}
	}

	@Override
	void drawUI(Graphics g, int ns) {
		short[] np;
		short tpx1, tpy1, tpx2, tpy2, tpx3, tpy3, tpx4, tpy4;
		int dd;
		drawRole(g, nDrawClass, 0);
		int pointerX = -1;
		int pointerY = -1;

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 2);
		tpx1 = np[0];
		tpy1 = np[1];

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);
		tpx2 = np[0];
		tpy2 = np[1];

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);
		tpx3 = np[0];
		tpy3 = np[1];

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);
		tpx4 = np[0];
		tpy4 = np[1];
		if (nUIStatus == -1) { // 任务列表
			if (HadTask != null) {
				// Rows sit 2 * nLineH apart from tpy1 + 10; rows past the end of HadTask are
				// skipped, so a short list leaves blank slots.
				for (int i = 0; i < this.showLine; i++) {
					if (this.nLine + i < HadTask.length) {
						disp.drawUI(g, disp.uiSTStatus, tpx1 + 5 + 10, tpy1
								+ 10 + this.disp.nLineH * i * 2 + 9, 12, 0,
								null);
						MainDisp.drawDString(HadTask[this.nLine + i], tpx1
								+ 28, tpy1 + 10 + this.disp.nLineH * i
								* 2, g, 5513217, 5513217,20);
						// The pointer sprite tracks the selected row, not the row being drawn; it
						// stays at -1 if no row was drawn.
						pointerX = tpx1 + 50;
						pointerY = this.nIndex * this.disp.nLineH * 2 + tpy1
								+ 15;
					}
				}
				// Up arrow only when rows are hidden above nLine, down arrow only when rows remain
				// past the seven shown.
				if (nUILayer == 1 && HadTask.length > 1) {
					if (this.nLine > 0)
						disp.drawUI(g, disp.uiMenu,
								(int) (MainDisp.decWidth >> 1) - 13, tpy1 + 2,
								4, 2, null);
					if ((this.nLine + this.showLine) < HadTask.length)
						disp.drawUI(g, disp.uiMenu,
								(int) (MainDisp.decWidth >> 1) - 13, tpy2 - 8,
								4, 3, null);
				}
			} else {
				// "无任务" means "no tasks" and is drawn centred in the list box.
				MainDisp.drawDString("无任务",
						(tpx2 - tpx1)
								/ 2
								- MainDisp.font.stringWidth("无任务")
								/ 2,
						tpy1 + 4
								+ (tpy2 - tpy1)
								/ 2
								- MainDisp.font.getHeight()
								/ 2, g,5513217, 5513217,20);
			}

			int dh = this.disp.nLineH;
			int nLine = this.nRollTotal;
			int id, by;
			by = tpy3 + 4;
			if (ItemStr != null) {
				// Draws at most nRollTotal wrapped lines starting at nGoodsSel, stopping early at
				// the end of ItemStr.
				for (int i = 0; i < nLine; i++) {
					id = i + nGoodsSel;
					if (id >= ItemStr.length)
						break;
					MainDisp.drawDString(ItemStr[id], tpx3 + 5, by,
							g, 5513217, 5513217,20);
					by += dh;
				}
			}
			if (nUILayer == 1) {
				if (pointerX != -1 && pointerY != -1) {
					// The frame counter divided by 4, mod 2, makes the pointer shift by 0 or 1
					// pixel every four frames.
					int ddx = game.nGameStatus[0] / 4 % 2;
					disp.drawUI(g, MainDisp.uiSTRole, pointerX + ddx,
							pointerY + ddx, 5, 2, null);
				}
				// dd cycles 1, 2, 3 every two frames, making the scroll arrows bob.
				dd = game.nGameStatus[0] / 2 % 3 + 1;
				if (nGoodsSel > 0)
					disp.drawUI(g, disp.uiMenu, tpx4 - 24 - dd, tpy4 - 7, 4, 0,
							null);
				if (ItemStr != null && (nGoodsSel + nLine) < ItemStr.length) {

					disp.drawUI(g, disp.uiMenu, tpx4 - 28
							+ dd, tpy4 - 7, 4, 1, null);
				}

			}
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			drawButton(g, MainDisp.decWidth - np[0], np[1], 4);

		} else { // 单个任务描述
			MainDisp.drawDString(MainDisp
							.splitString(disp.strGameData[nUIStatus + 18], '\n')[0],
							tpx1 + 5, tpy1 + 4, g,5513217, 5513217,20);

			int dh = this.disp.nLineH;
			int nLine = this.nRollTotal;
			int id, by;

			by = tpy3 + 4;
			if (ItemStr != null) {
				for (int i = 0; i < nLine; i++) {
					id = i + nGoodsSel;
					if (id >= ItemStr.length)
						break;
					MainDisp.drawDString(ItemStr[id], tpx3 + 5, by,
							g, 5513217, 5513217,20);
					by += dh;
				}
			}

			dd = game.nGameStatus[0] / 2 % 3 + 1;
			if (nGoodsSel > 0)
				disp.drawUI(g, disp.uiMenu, tpx4 - 55 - dd, tpy4 - 17, 4, 0,
						null);
			if (ItemStr != null && (nGoodsSel + nLine) < ItemStr.length) {

				disp.drawUI(g, disp.uiMenu, tpx4 - 50
						+ dd, tpy4 - 17, 4, 1, null);
			}

			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			drawButton(g, MainDisp.decWidth - np[0] - 0, np[1], 1);
		}
		// Clears the redraw request; doKey sets bit 1 again after handling input.
		game.bUpdate = 0;
	}

	/**
	 * Touch input is converted into a key code first, so both touches and keys go through the one
	 * switch below.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		// 宠物引导中不处理触摸，但按键仍照常处理
		if (!this.game.player.PetGuide)
			disp.ClearPointerRect();
		if (!this.game.player.PetGuide && nPoint != 0) {
                    game.disp.playSound(53);
			// nPoint packs x in the high 16 bits and y in the low 16 bits, e.g. (100 << 16) | 200
			// gives px 100, py 200.
			int px = nPoint >> 16;
			int py = nPoint & 0xFFFF;

			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					0);
			short tpx = np[0];
			short s = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 1);
			// Area 0 covers the panel and maps to -6 (select); area 1, a 140x70 box at frame 1's
			// corner, maps to -7 (back).
			disp.setPointerRect(0, tpx, np[1] - 390, 400, 390, -6);
			disp.setPointerRect(1, np[0] - 140, np[1] - 70, 140, 70, -7);
			nKey = disp.PointerArea(px, py);

			if (nUIStatus == -1)
				PointBar(px, py);
			if (nUILayer != 0) {
				boolean hKey = false;
				int nc = -1;
				int templine = showLine;

				// Limits the hit test to rows that exist, e.g. nRoll 9, nLine 5, showLine 7 gives
				// templine 4.
				if ((this.nLine + showLine) > nRoll) {
					templine = nRoll - this.nLine;
				}
				for (int i = 0; i < templine; i++) {
					np = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 2);
					short tpx1 = np[0];
					short tpy = np[1];
					// A row's touch band runs from half a line above its text to one and a half
					// lines below it, the row's two-line slot.
					if (px <= disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 3)[0]
							- 5
							&& px >= tpx1 + 5
							&& py <= (tpy + 10 + this.disp.nLineH * 2 * i + this.disp.nLineH
									* 3 / 2)
							&& py >= (tpy + 10 + this.disp.nLineH * 2 * i - this.disp.nLineH / 2)) {
						nc = i;
					}
				}

				// A row tap selects the task and reloads its description, with no move through the
				// key switch.
				if (nc != -1) {
					this.nIndex = (short) nc;
					this.nGoodsType=(short) (this.nIndex + this.nLine);
					if(HadTask!=null){
						getTasks(
								HadTaskId[this.nGoodsType],
								nRollSel);
					}
					
					hKey = true;
					disp.clearPointer();
				}
				if (!hKey) {
					np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
					short tpx1 = np[0];
					short tpy = np[1];
					np = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 3);
					// When no row was hit, the list arrows map to keys 50 (up) and 56 (down) and
					// the text arrows to 52 and 54.
					disp.setPointerRect(2, (int) (MainDisp.decWidth >> 1) - 13
							- 12, tpy + 2 - 8, 50, 40, 50);
					disp.setPointerRect(3, (int) (MainDisp.decWidth >> 1) - 13
							- 12, np[1] - 8 - 8, 50, 40, 56);

					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
					int dd = game.nGameStatus[0] / 2 % 3 + 1;

					disp.setPointerRect(4, np[0] - 75 + dd,
							np[1] - 29, 21, 21, 52);
					disp.setPointerRect(5, np[0] - 50 - dd,
							np[1] - 29, 21, 21, 54);

					nKey = disp.PointerArea(px, py);

					// 拖动超过一行时按上下键处理
					if (disp.nEndPointY > disp.nStartPointY + disp.nLineH) {
						nKey = -1;
						disp.nStartPointY = disp.nEndPointY;
						disp.resetPoint = true;
						disp.clearPointer();
					} else if (disp.nEndPointY < disp.nStartPointY
							- disp.nLineH) {
						nKey = -2;
						disp.nStartPointY = disp.nEndPointY;
						disp.resetPoint = true;
						disp.clearPointer();
					}
				}

			} else {
				// At layer 0 a touch almost anywhere near the centre acts as select (-6).
				disp.setPointerRect(2, MainDisp.decWidth / 2 - 400,
						MainDisp.decHeight / 2 - 150, 800, 390, -6);
				nKey = disp.PointerArea(px, py);
			}
		}

		switch (nKey) {
		// Back: in list mode it leaves layer 1 for layer 0 first and only exits the UI from layer
		// 0, resetting nTaskType to list mode.
		case -7:
			if (nUILayer == 1) {
				if (nUIStatus == -1) {
					nUILayer = 0;
					nGoodsSel = 0;
					nGoodsSelY = 0;
					this.nGoodsType = 0;
				}
			} else {
				if (nUIStatus == -1) {
					game.inUI=false;
					nGoodsSel = 0;
					game.nTaskType=-1;
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case -6:
		case -5:
		case 53: // 选择
			// Select at layer 0 enters layer 1 on the first task; in detail mode at layer 1 it
			// sets the task's state to 1 and closes the screen.
			if (nUILayer == 0) {
				this.nGoodsType = 0;
				if(HadTask!=null){
					getTasks(
							HadTaskId[this.nGoodsType],
							nRollSel);
				}
				
				nUILayer = 1;
			} else {
				// select
				if (nUIStatus != -1) {
					game.nGameTask[nUIStatus][0] = 1;
					game.nTaskType = -1;
					nUILayer = 0;
					ExitGameUI();
					return;
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case -4:
		case -3:
		case 52:
		case 54:
			if (nUILayer == 0) {
				if (nKey == -4 || nKey == -3 || nKey == 52 || nKey == 54)
					InterfaceSwitch(nKey, this.nDrawClass);
			} else {
				// At layer 1 left and right scroll the description through ItemStr.length -
				// nRollTotal + 1 start positions.
				if (ItemStr != null)
					nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel,
							(ItemStr.length - nRollTotal) + 1, nKey, 1,
							nRollTotal);
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case -2:
		case -1:
		case 50:
		case 56:
			if (nUILayer == 0) {
				if (nKey == -2 || nKey == 56) {
					this.nGoodsType = 0;
					if(HadTask!=null){
						getTasks(
								HadTaskId[this.nGoodsType],
								nRollSel);
					}
					
					nUILayer = 1;
				}
			} else if (nUIStatus == -1) {
				nGoodsSel = 0;
				if (HadTask != null) {
					// Up and down move the list, then nGoodsType is clamped to the last task so a
					// scroll near the end never indexes past HadTaskId.
					this.nLine = (short) MainDisp.runLRUD(nLine, nRoll, nKey,
							2, this.showLine);
					this.nGoodsType = (short) (this.nLine + this.nIndex);
					if (this.nGoodsType > HadTask.length - 1) {
						this.nGoodsType = (short) (HadTask.length - 1);
						this.nIndex = (short) (this.nGoodsType - this.nLine);
					}
					getTasks(
							HadTaskId[this.nGoodsType],
							nRollSel);
				}
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		}
		// Forces the next redraw to use draw class 5 and requests it through bit 1 of bUpdate.
		nDrawClass = 5;
		game.bUpdate |= 1;
	}

	void getTasks(int id, int strWidth) {
		String[] strInfo;
		Vector v = new Vector();

		ItemStrVaule = MainDisp.splitString(disp.strGameData[id + 18], '\n');
		for (int i = 1; i < ItemStrVaule.length; i++) {
			// Progress kind is nGameTask[id][1], the target is [3]; kind 0 adds no counter.
			if (i == 2 && game.nGameTask[id][1] != 0) {
				if (game.nGameTask[id][1] == 1) {
					// Kind 1 counts held items of type [2] shifted by nGoodsOffset, capped at the
					// target, e.g. 5 held of 3 needed shows "3/3".
					ItemStrVaule[i] += "   "
							+ Math.min(game.ItemAmount(game.nGameTask[id][2]
									+ game.player.nGoodsOffset, false, false),
									game.nGameTask[id][3]) + "/"
							+ game.nGameTask[id][3];
				} else if (game.nGameTask[id][1] == 3) {
					ItemStrVaule[i] += "   "
							+ game.ItemAmount(game.nGameTask[id][2], true, true)
							+ "/" + game.nGameTask[id][3];
				} else {
					// Other kinds show the stored count in [4] against the target.
					ItemStrVaule[i] += "   " + game.nGameTask[id][4] + "/"
							+ game.nGameTask[id][3];
				}
			}

			// One source line may wrap to several display lines; all are flattened in order into
			// ItemStr.
			strInfo = game.disp.splitString(ItemStrVaule[i], strWidth, false,
					0, true);
			for (int j = 0; j < strInfo.length; j++) {
				v.addElement(strInfo[j]);
			}
		}
		ItemStr = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			ItemStr[i] = (String) v.elementAt(i);
		}
		v.removeAllElements();
	}
}
