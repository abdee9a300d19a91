/*
 * The talent screen lets the player browse, for the selected character, twelve talent icons and
 * reroll a talent's level. drawUI paints the icons, their level pips, lock overlays and a
 * scrolling description. doKey turns touch points into key codes and runs a small state machine in
 * nSelDetailed: 0 means browsing, 2 means a roll animation is playing, and 1 means the old and new
 * level are shown side by side for a decision. A roll paid with money ('7') or diamonds ('9')
 * stores its result in randomTalentLevel. Only '7' in state 1 writes that result into
 * game.player.nSkill.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Talent extends GameUI {
	int nOffset;
	/**
	 * MoveStr is the description's upward scroll offset in pixels, and MoveTime is the frame
	 * counter that paces it; both are reset whenever the selection or layer changes.
	 */
	short MoveStr = 0, MoveTime = 0;
	String[] TalentInfo = { "" };
	/**
	 * This holds the level drawn by the last roll until it is confirmed or discarded in state 1.
	 */
	byte randomTalentLevel = 0;

	public UI_Talent(Games g) {
		super(g);
		disp = g.disp;
		// Starts with the first icon selected.
		nGoodsSel = 0;
	}

	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);

		// 绘制九宫框背景
		disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 18,
				game.SelectPlayer * 2, null);
		disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 18,
				game.SelectPlayer * 2 + 1, null);

		// 点1、点2的坐标
		short Start[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 2);
		int px1 = Start[0];
		int py1 = Start[1];
		short End[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);

		String SkillName[] = { "" };

		// 选择的技能图标
		short KK[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4 + nGoodsSel);
		int pointerX = KK[0];
		int pointerY = KK[1];
		short ZZ[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);

		int i;
		int px;
		int py;

		// Slots 0-5 map to talent SelectPlayer*6+i and slots 6-11 to i+12, and nSkill is indexed
		// 21 past that. For example, with SelectPlayer 1, slot 2 reads nSkill[29] and slot 7 reads
		// nSkill[40].
		for (i = 0; i < 12; i++) {
			KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 4 + i);
			px = KK[0];
			py = KK[1];
			disp.drawUI(g, MainDisp.uiSTRole, px, py, 4,
					i < 6 ? (i + game.SelectPlayer * 6) : (i + 12), null);
			int talentLevel = game.player.nSkill[(i < 6 ? game.SelectPlayer * 6
					+ i : i + 12) + 21][1];

			drawTalentLevel(g, talentLevel, px, py);

			// The slot is locked while its required level exceeds nShortData[25]. The lock frames
			// are drawn over it with the required level as text.
			if (game.TalentNeedLevel(i < 6 ? game.SelectPlayer * 6 + i : i + 12) > game.player.nShortData[25]) {
				int tempLevel = game.TalentNeedLevel(i < 6 ? game.SelectPlayer * 6 + i : i + 12);
				disp.drawUI(g, MainDisp.uiSTRole, px, py, 8, 21, null);
				disp.drawUI(g, MainDisp.uiSTRole, px, py, 1, 27, null);
				// Two-digit levels start 16 pixels left instead of 8, so the wider number stays in
				// the same place.
				if (tempLevel > 9) {
					game.disp.drawString(g, px - 16, py, tempLevel + "", false,
							null, 0x0a, 0x10);
				} else {
					game.disp.drawString(g, px - 8, py, tempLevel + "", false,
							null, 0x0a, 0x10);
				}
			}
		}

		// 介绍框
		KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 16);
		py = KK[1];
		px = KK[0];
		KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 17);
		// Clips to the description box inset by 2-3 pixels, so scrolled text can't spill outside
		// it.
		g.setClip(px + 2, py + 3, KK[0] - px - 4, KK[1] - py - 6);
		String strHelp = "";
		strHelp = strHelp + getSkillName(nGoodsSel) + "\uff1a";
		game.disp.vecGetSetData(disp.nTalentData,
				nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6)
						: (nGoodsSel + 12), 3, 0, SkillName, false);
		strHelp = strHelp + SkillName[0];
		short iPackW = (short) MainDisp.font.stringWidth(strHelp);
		if (nUILayer == 1) {
			TalentInfo = disp.splitString(strHelp, KK[0] - px - 10, false, 0,
					true);
			// showLine is how many whole lines fit, and by2 centres them. For example, a 100-pixel
			// box with nLineH 24 gives 4 lines and by2 = (100-96)/2 = 2.
			int showLine = (KK[1] - py) / disp.nLineH;

			int nLines = KK[1] - py;
			int by2 = (KK[1] - py - disp.nLineH * showLine) / 2;
			int id2 = -1;
			for (i = 0; i < nLines; i++) {
				id2++;
				if (id2 >= TalentInfo.length)
					break;
				MainDisp.drawDString(TalentInfo[id2], px + 5, py + by2
						- MoveStr, g, 5513217, 5513217, 20);

				by2 += disp.nLineH;
			}

			// Scrolls only when the text overflows and no roll is in progress. MoveTime rises 3
			// per frame, and MoveStr moves one pixel per frame while MoveTime is between nLineH
			// and 4*nLineH. So with nLineH 20, frames at MoveTime 21..78 scroll 20 pixels (one
			// line), then a pause follows.
			if (TalentInfo.length > showLine && nSelDetailed == 0) {
				MoveTime += 3;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 4) {
						MoveStr++;
					} else {
						MoveTime = 0;
					}
				}
				// Once the whole text has scrolled past, it snaps back to the top and the cycle
				// restarts.
				if (MoveStr > (TalentInfo.length - showLine) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}

			// State 2 runs the drawChuizi animation each frame, and its true result moves the
			// screen into the comparison state 1.
			if (nSelDetailed == 2 && drawChuizi(g, MainDisp.decWidth / 2, MainDisp.decHeight / 2)) {
				nSelDetailed = 1;
			}

			// In comparison, the current level is drawn on the left and the rolled level on the
			// right, with a menu frame between them.
			if (nSelDetailed == 1) {
				disp.drawFrame(g, px, py, KK[0] - px, KK[1] - py, 0xe7dfb5,
						32, 32, 1, 5, 3);
				disp.drawUI(g, MainDisp.uiSTRole, px + 80, (KK[1] + py) / 2, 4,
						nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6) : (nGoodsSel + 12), null);
				int talentLevel = game.player.nSkill[(nGoodsSel < 6 ? nGoodsSel + game.SelectPlayer * 6 : nGoodsSel + 12) + 21][1];
				drawTalentLevel(g, talentLevel, px + 80, (KK[1] + py) / 2);
				disp.drawUI(g, disp.uiMenu, (KK[0] + px) / 2 - 15,
						(KK[1] + py) / 2, 4, 1, null);

				disp.drawUI(g, MainDisp.uiSTRole, KK[0] - 80, (KK[1] + py) / 2, 4,
						nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6) : (nGoodsSel + 12), null);
				drawTalentLevel(g, randomTalentLevel, KK[0] - 80, (KK[1] + py) / 2);
			}

			// The money and diamond buttons appear only for unlocked talents. In state 0 they show
			// prices, and in state 1 they show alternate frames.
			if (game.player.nShortData[25] >= game.TalentNeedLevel(nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6) : (nGoodsSel + 12))) {
				// 提升概率
				KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
				disp.drawUI(g, disp.uiSTStatus, KK[0], KK[1], 20, 0, null);
				if (nSelDetailed == 0) {
					disp.drawUI(g, disp.uiSTStatus, KK[0], KK[1], 20, 2, null);
					disp.drawUI(g, MainDisp.uiSTRole, KK[0] - 60, KK[1] - 5, 9, 0x40, null);
					// The money price shown is nShortData[25]*100, for example 12 becomes 1200.
					// The diamond price is the fixed text "5".
					game.disp.drawString(g, KK[0] - 60 + 25, KK[1] - 5 + 2,
							game.player.nShortData[25] * 100 + "", false, null, 21, 8);
				} else if (nSelDetailed == 1) {
					disp.drawUI(g, disp.uiSTStatus, KK[0], KK[1], 20, 8, null);
				}
				// 消耗钻石
				KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
				disp.drawUI(g, disp.uiSTStatus, KK[0], KK[1], 20, 1, null);
				if (nSelDetailed == 0) {
					disp.drawUI(g, disp.uiSTStatus, KK[0], KK[1], 20, 3, null);
					disp.drawUI(g, MainDisp.uiSTRole, KK[0] - 60, KK[1] - 5, 9, 0x42, null);
					game.disp.drawString(g, KK[0] - 60 + 25, KK[1] - 5 + 2, "5", false, null, 21, 8);
				} else if (nSelDetailed == 1) {
					// The discard frame on the diamond button appears only when the current level
					// is at least the rolled one. This matches the '9' handling in doKey.
					if (game.player.nSkill[(nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6) : (nGoodsSel + 12)) + 21][1] >= randomTalentLevel)
						disp.drawUI(g, disp.uiSTStatus, KK[0], KK[1], 20, 9, null);
				}
			}
			// Money
			KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 43);
			disp.drawUI(g, MainDisp.uiSTRole, KK[0], KK[1], 9, 0x40, null);
			game.disp.drawString(g, KK[0] + 25, KK[1] + 2, game.player.nMoney
					+ "", false, null, 14, 10);
			// diamonds
			KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 44);
			disp.drawUI(g, MainDisp.uiSTRole, KK[0], KK[1], 9, 0x42, null);
			game.disp.drawString(g, KK[0] + 25, KK[1] + 2, game.player.nDiamonds + "", false, null, 14, 10);
		}
		// The selection cursor bobs by 1-3 pixels while browsing, using nGameStatus[0]/2%3+1. For
		// example, a value of 7 gives 3%3+1 = 1.
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
			int ddx = 1;
			if (nSelDetailed == 0)
				ddx = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
		}
		// Restores the full-screen clip before the back button is drawn.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);

		//返回按钮
		KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - KK[0], KK[1], 4);

		// Clears the redraw flag; doKey sets bit 0 again after each input.
		game.bUpdate = 0;
	}

	void doKey(int nKey, int ns, int nPoint) {
		// Input is swallowed during guides and while the roll animation plays, so nothing can
		// interrupt state 2.
		if (game.player.SkillGuide || game.player.PetGuide
				|| nSelDetailed == 2) {
			nKey = 0;
		} else if (nSelDetailed == 1) {
			disp.ClearPointerRect();
			if (nPoint != 0) {
				game.disp.playSound(53);
				// The touch point packs x in the upper 16 bits and y in the lower 16. For example,
				// (100<<16)|50 gives px 100 and py 50.
				int px = nPoint >> 16, py = (nPoint & 0xFFFF);

				disp.clearPointer();

				// 设置主场景按钮区域
				short KK[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
				// In comparison, only the two 156x80 button areas respond, mapping to keys 55 and
				// 57, which are '7' and '9'.
				disp.setPointerRect(2, KK[0] - 78, KK[1] - 40, 156, 80, 55);

				KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
				disp.setPointerRect(3, KK[0] - 78, KK[1] - 40, 156, 80, 57);

				nKey = disp.PointerArea(px, py);
			}
		} else {
			disp.ClearPointerRect();
			if (nPoint != 0) { // 有触屏操作
				game.disp.playSound(53);
				int px = nPoint >> 16, py = (nPoint & 0xFFFF);

				disp.clearPointer();

				// 设置返回按钮区域
				short KK[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				int bx = KK[0];
				int by = KK[1];
				KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				// A 140x70 area ending at frame 1's point maps to -7, the back key.
				disp.setPointerRect(1, KK[0] - 140, KK[1] - 70, 140, 70, -7);

				nKey = disp.PointerArea(px, py);
				PointBar(px,py);

				if (nUILayer == 0)
				{
					// 人名板
					disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
					nKey = disp.PointerArea(px, py);
				} else {
					MoveStr = 0;
					MoveTime = 0;

					boolean hKey = false;
					if (nKey == 0) {
						int Rect[] = new int[4];
						// Each icon has a 60x60 hit box centred on its frame point. The loop does
						// not stop at a hit, so the last matching slot wins.
						for (int i = 0; i < 12; i++) {
							KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4 + i);
							Rect[0] = KK[0] - 30;
							Rect[1] = KK[1] - 30;
							Rect[2] = KK[0] + 30;
							Rect[3] = KK[1] + 30;
							if (MainDisp.isInRect(Rect, px, py)) {
								if (i != nGoodsSel)
									MoveStr = 0;
								nGoodsSel = (short) i;
								hKey = true;

							}
						}
					}
					// The buy buttons are tested only when no icon was hit.
					if (!hKey) {
						// 设置主界面区域
						KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
						disp.setPointerRect(2, KK[0] - 78, KK[1] - 40, 156, 80, 55);
						KK = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
						disp.setPointerRect(3, KK[0] - 78, KK[1] - 40, 156, 80, 57);
						nKey = disp.PointerArea(px, py);
					}
				}
			}
		}

		switch (nKey) {
		case '5':
		case -5:
		case -6:
			// Enters the talent layer from the first layer and resets the selection and scrolling.
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 0;
			}
			disp.clearKey();
			break;

		case -7:
			// Back leaves the talent layer unless a rolled result is waiting; on the first layer
			// it closes the whole UI.
			if (nUILayer == 1) {
				if (nSelDetailed != 1) {
					nUILayer = 0;
					MoveStr = 0;
					MoveTime = 0;
					nGoodsSel = 0;
				}
				disp.clearKey();
			} else {
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel = 0;
				game.inUI = false;
				ExitGameUI();
				return;
			}
			break;
		case '0':
			disp.clearKey();
			break;
		case '7':
			if (game.player.nShortData[25] >= game.TalentNeedLevel(nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6) : (nGoodsSel + 12))) {
				if (nSelDetailed == 0) {
					// 判断钱够不够
					if (game.DoBilling(0, 1, false, 0)) {
						game.DoBilling(0, 1, true, 0);
						// If getRand(10000) yields 0..9999, a money roll gives level 4 with
						// 25/10000, level 3 with 175, level 2 with 2300 and level 1 with 7500.
						int rand = game.getRand(10000);
						if (rand < 25) {
							randomTalentLevel = 4;
						} else if (rand < 200) {
							randomTalentLevel = 3;
						} else if (rand < 2500) {
							randomTalentLevel = 2;
						} else {
							randomTalentLevel = 1;
						}
						// Starts the roll animation from its first frame; AutoSave runs right
						// after the payment.
						nSelDetailed = 2;
						AnimationIndex = 0;
						AnimationTime = 0;
						AnimationNum = 5;
						disp.AutoSave();
					} else {
						Dialog.getInstance(game).alert("\u91d1\u94b1\u4e0d\u8db3", null, 2);
					}
				} else if (nSelDetailed == 1) {
					int key = nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6) : (nGoodsSel + 12);
					// Talent key 22 (nSkill[43]) also feeds nIntData[1] and nShortData[6]. The old
					// level's bonus is removed before the new level is stored and its bonus added,
					// so only the current level stays counted.
					if (key + 21 == 43) {// 技能实际上表
						game.player.nIntData[1] -= game.getTalentValue(43, game.player.nSkill[key + 21][1], 0);
						game.player.nShortData[6] -= game.getTalentValue(43, game.player.nSkill[key + 21][1], 1);
					}
					game.player.nSkill[(nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6) : (nGoodsSel + 12)) + 21][1] = randomTalentLevel;
					key = nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6) : (nGoodsSel + 12);
					if (key + 21 == 43) {// 技能实际上表
						game.player.nIntData[1] += game.getTalentValue(43, game.player.nSkill[key + 21][1], 0);
						game.player.nShortData[6] += game.getTalentValue(43, game.player.nSkill[key + 21][1], 1);
					}
					nSelDetailed = 0;
					disp.AutoSave();
				}
			}
			disp.clearKey();
			break;
		case '9':
			if (game.player.nShortData[25] >= game.TalentNeedLevel(nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6) : (nGoodsSel + 12))) {
				if (nSelDetailed == 0) {
					// 判断钻石够不够
					if (game.DoBilling(1, 1, false, 0)) {
						game.DoBilling(1, 1, true, 0);
						// Diamond rolls never give level 1: level 4 has 100/10000, level 3 has 700
						// and level 2 has 9200, under the same range assumption.
						int rand = game.getRand(10000);
						if (rand < 100) {
							randomTalentLevel = 4;
						} else if (rand < 800) {
							randomTalentLevel = 3;
						} else {
							randomTalentLevel = 2;
						}
						nSelDetailed = 2;
						AnimationIndex = 0;
						AnimationTime = 0;
						AnimationNum = 5;
						disp.AutoSave();
					} else {
						Dialog.getInstance(game).alert("\u94bb\u77f3\u4e0d\u8db3", null, 2);
					}
				} else if (nSelDetailed == 1) {
					// Discarding is allowed only when the current level is not lower than the
					// roll, so a better roll can only be accepted with '7'.
					if (game.player.nSkill[(nGoodsSel < 6 ? (nGoodsSel + game.SelectPlayer * 6) : (nGoodsSel + 12)) + 21][1] >= randomTalentLevel) {
						nSelDetailed = 0;
					}
				}
			}
			disp.clearKey();
			break;
		default:
			break;
		}
		// Forces the talent frame set for the next draw and asks for a redraw.
		nDrawClass = 3;
		game.bUpdate |= 0x01;
	}

	/**
	 * Reads field 0 of the talent record with the same slot-to-talent mapping that drawUI uses.
	 */
	String getSkillName(int i) {
		String strTxtZ[] = { "" };
		game.disp.vecGetSetData(disp.nTalentData, i < 6 ? (game.SelectPlayer * 6 + i) : (i + 12), 0, 0, strTxtZ, false);
		return strTxtZ[0];
	}

	/* 绘制属性值 */
	void drawAttribute(Graphics g, int px, int py, String nValue, short clip[]) {
		game.disp.drawString(g, px, py, nValue, false, clip, 6, 10);
	}

	/**
	 * Forces button type 10 on, then rebuilds Button as the indexes whose ButtonType flag is 1, in
	 * ascending order.
	 */
	void checkButtonType(int id) {
		byte n = 0;
		ButtonType[10] = 1;

		int i;
		for (i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1)
				n++;
		}
		Button = new byte[n];
		byte j = 0;
		for (i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				Button[j] = (byte) i;
				j++;
			}
		}
	}

	/**
	 * Choosing button type 10 puts the screen straight into the animation state 2.
	 */
	void doSelect(int id) {
		switch (Button[id]) {
		case 10:
			nOffset = 0;
			nGoodsSelY = 0;
			nSelDetailed = 2;
			resetButton();
			break;
		}
	}
	
	/**
	 * Levels of 0 or less draw nothing. Otherwise, frames 24-27 draw four empty pips and frames 28
	 * onward fill one pip per level, with frame 32 drawn beneath for level 4.
	 */
	void drawTalentLevel(Graphics g, int talentLevel, int tpx, int tpy) {
		// 绘制技能级数
		if (talentLevel > 0) {
			//绘制图标
			if (talentLevel == 4) {
				disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 4, 32, null);
			}
			for (int j = 0; j < 4; j++)
				disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 4, j + 24, null);
			
			for (int j = 0; j < talentLevel; j++)
				disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 4, j + 4 + 24, null);
		}
	}

}
