/*
 * Draws and drives the skill screen for the selected class: a tree of seven skill slots, a
 * scrolling description, and popups for assigning a skill to a shortcut, reading its full text and
 * choosing from a button list. Every skill is addressed globally as slot + skillNum *
 * game.SelectPlayer, and that index keys both disp.nSkillData (read by field number through
 * vecGetSetData) and the rows of game.player.nSkill. doKey turns taps into key codes, then one
 * switch updates nUILayer (0 outer, 1 inside the tree), nSelDetailed (0 none, 1 shortcut, 2
 * detail, 3 button list), nGoodsSel and the scroll state. drawUI reads the same fields to render,
 * and the two hand off through game.bUpdate.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Skill extends GameUI {
    /**
     * Pixel offset by which the layer-1 description is scrolled up, paced by MoveTime; both are
     * zeroed on most selection, layer and exit changes so the text restarts at its top.
     */
    short MoveStr = 0;
	short MoveTime =0;
	/**
	 * Shares the Games display object and starts with the first slot of the tree selected.
	 */
	public UI_Skill(Games g) {
		super(g);
		disp = g.disp;
		nGoodsSel = 0;
	}

	/**
	 * Wrapped lines of the current description, rebuilt every frame in layer 1; its length decides
	 * whether auto-scrolling runs.
	 */
	String [] SkillInfo = {""};

    /**
     * First visible line of the detail popup, moved by direction keys within the range passed to
     * runLRUD.
     */
    int nOffset;
	/**
	 * Slots per class; class c owns rows c*7 to c*7+6, and the reset in doKey walks skillNum * 3
	 * rows.
	 */
	int skillNum = 7;
	
	@Override
	void drawUI(Graphics g, int BgColor) {
		// Frames of disp.uiSTStatus are looked up around the screen centre: frame slot + 4 places
		// each of the seven slots, 11 the point counter, 13 and 14 the text box corners, 15 and 16
		// the two action buttons, 1 the exit button.
		drawRole(g, nDrawClass, (byte) 0);
		
		short [] pos; 
		
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 2);
		short x2 = (short) pos[0], y2 = (short) pos[1];
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);
		short x3 = (short) pos[0], y3 = (short) pos[1];

		String [] strTxtZ = {""};
		// Frame of the selected slot, used later for the cursor; a -1 coordinate suppresses the
		// cursor.
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, nGoodsSel + 4);
		int px = pos[0], py = pos[1];

		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);

		short mx = (short) (pos[0] - MainDisp.decWidth / 2 + 45), my = (short) (pos[1]
				- MainDisp.decHeight / 2 + 62);

		int i;
		for (i = 0; i < skillNum; i++) {
			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, i + 4);
			short tpx = pos[0], tpy = pos[1];

			// Field 5 lists linked skills as global indices separated by '/'.
			game.disp.vecGetSetData(disp.nSkillData, skillNum
					* game.SelectPlayer + i, 5, 0, strTxtZ, false);

			if (!strTxtZ[0].equals("")) // 科技树连线
			{
				g.setColor(0xFFFFFF);

				strTxtZ = MainDisp.splitString(strTxtZ[0], '/');
				// A global index becomes a frame number by removing the class offset and adding 4;
				// for SelectPlayer 1 a link to 9 lands on frame 9 - 7 + 4 = 6, slot 2.
				pos = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						Integer.parseInt(strTxtZ[0]) - skillNum
								* game.SelectPlayer + 4);
				// The first link is drawn at x-1, x and x+1, giving a 3-pixel-wide line; later
				// links are single lines.
				g.drawLine(tpx + 0,
						tpy + 0, pos[0] + 0,
						pos[1] + 0);
				g.drawLine(tpx - 1,
						tpy + 0, pos[0] - 1,
						pos[1] + 0);
				g.drawLine(tpx + 1,
						tpy + 0, pos[0] + 1,
						pos[1] + 0);

				for (int j = 1; j < strTxtZ.length; j++) {
					// A zero entry means no link.
					if (Integer.parseInt(strTxtZ[j]) != 0) {
						pos = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, Integer.parseInt(strTxtZ[j])
										- skillNum * game.SelectPlayer + 4);
						g.drawLine(tpx + 0,
								tpy + 0, pos[0] + 0,
								pos[1] + 0);
					}
				}
			}
		}

		for (i = 0; i < skillNum; i++) {
			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, i + 4);
			short tpx = pos[0], tpy = pos[1];

			// Slot background first, then the icon whose frame number is the global skill index.
			disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 8, 22,
					null);
			disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy,
					8, i + skillNum * game.SelectPlayer, null);
 
			// Column 5 of the row is 0 while the skill is locked and column 1 is its level, so
			// locked or unlearned skills get the dimming frame 21.
			if ((game.player.nSkill[i + skillNum * game.SelectPlayer][5] == 0)
					|| (game.player.nSkill[i + skillNum * game.SelectPlayer][1] == 0))// 没学到 显示黑白的
			{
				disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy,
						8, 21, null);// 显示技能虚框
			}

			int tempLevel;
			// nShortData[25] is compared with the level the skill requires; when lower, the slot
			// is dimmed, frame 27 of set 1 is overlaid and the required level printed, moved 16 px
			// left for two digits and 8 for one.
			if (SkillNeedLevel(i + skillNum * game.SelectPlayer) > game.player.nShortData[25]) {
				tempLevel = SkillNeedLevel(i + skillNum * game.SelectPlayer);
				disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy,
						8, 21, null);
				disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy,
						1, 27, null);
				if (tempLevel > 9)
					game.disp.drawString(g, tpx - 16, tpy, tempLevel + "", false,
							null, 10, 16);
				else
					game.disp.drawString(g, tpx - 8, tpy, tempLevel + "", false,
							null, 10, 16);
			}
			// Level text is current then "/max", where max is field 9; the current level starts 15
			// px left of the slot centre when it has two digits and 25 px when one.
			tempLevel = (int) game.player.nSkill[i + skillNum
					* game.SelectPlayer][1];
			// 显示技能等级
			drawAttribute(g, tpx - 5, tpy - 48,
					"/" + disp.vecGetSetData(game.disp.nSkillData, i + skillNum * game.SelectPlayer, 9, 0, null, false) , null);
			if (tempLevel >= 10)
				drawAttribute(g, tpx - 5 - 10, tpy - 48, (tempLevel + ""),
						null);
			else
				drawAttribute(g, tpx - 5 - 20, tpy - 48, (tempLevel + ""),
						null);

		}

		// Unspent skill points from nSkillValue, printed 60 px right of the counter frame.
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 11);
		disp.drawUI(g, MainDisp.uiSTRole, pos[0], pos[1],
				16, 21, null);
		game.disp.drawString(g, pos[0] + 60, pos[1] + 1,
				game.player.nSkillValue + "", false, null, 10, 16);

		if (nUILayer == 1) // 第二层
		{
			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 12);
			disp.drawUI(g, MainDisp.uiSTRole, pos[0], pos[1],
					16, 23, null);
		}
		
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 13);
		int x = pos[0], y = pos[1];
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 14);
		// Clips the description to the box between frames 13 and 14 less a small margin; the clip
		// is lifted again before the popups are drawn.
		g.setClip(x + 2, y + 3, pos[0] - x - 4, pos[1] - y - 6);
		String str = "";
		str += getSkillName(nGoodsSel) + "：";
		game.disp.vecGetSetData(disp.nSkillData, nGoodsSel+ skillNum * game.SelectPlayer, 7,
				0, strTxtZ, false);
		str += strTxtZ[0];

		// A locked skill hides its whole text behind "????".
		if (game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][5] == 0) {
			str = "????";
		}

		
		short w = (short) MainDisp.font.stringWidth(str);
		if (nUILayer == 1) {

			// 绘制技能详细介绍
			SkillInfo = disp.splitString(str, (pos[0] - x - 10),
					false, 0, true);
			// showLine is how many lines fit the box; nLines is a pixel height used as loop bound,
			// and the break on SkillInfo.length stops the loop once the text runs out. by2 centres
			// the leftover space vertically.
			int showLine = (pos[1] - y) / disp.nLineH;
			int nLines = pos[1] - y;
			
			int by2 = (pos[1] - y - disp.nLineH * showLine) / 2;
			for (i = 0; i < nLines; i++) {
				int id2 = i;
				if (id2 >= SkillInfo.length)
					break;
				MainDisp.drawDString(SkillInfo[id2], x + 5,
						 y + by2 - MoveStr,g, 0x542001, 0x542001, 20);
				by2 += disp.nLineH;				
			}
			
			if ((SkillInfo.length > showLine) 					
					&& (nSelDetailed == 0)) {
				// Auto-scroll runs only while no popup is open and the text overflows. MoveTime
				// climbs 3 per frame: up to nLineH it waits, up to 4*nLineH MoveStr grows 1 px per
				// frame, then MoveTime restarts. With nLineH 20 that is 6 idle frames, then 20
				// frames scrolling 20 px, exactly one line.
				MoveTime += 3;
				if (MoveTime > disp.nLineH) {
			     if (MoveTime <= disp.nLineH * 4)
					MoveStr++;
			    else
				MoveTime = 0;
				}
				// Once every hidden line has scrolled past, both counters reset and the text jumps
				// back to its top.
				if(MoveStr > (SkillInfo.length - showLine) * disp.nLineH ){
					MoveTime =0;
					MoveStr =0; 
				}
			}

			// Frames 15 and 16 are the two buttons that doKey maps to doSelect(0) and doSelect(1).
			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 15);

			disp.drawUI(g, MainDisp.uiSTRole, pos[0], pos[1], 22, 17,
					null);
			disp.drawUI(g, MainDisp.uiSTRole, pos[0], pos[1], 22, 19,
					null);

			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 16);

			disp.drawUI(g, MainDisp.uiSTRole, pos[0], pos[1], 22, 17,
					null);
			disp.drawUI(g, MainDisp.uiSTRole, pos[0], pos[1], 22, 18,
					null);
		}

		if (((px != -1) && (py != -1)) && (nUILayer == 1)) {
			int ddx = 1;
			if (nSelDetailed == 0) {
				// The cursor wobbles by 1 to 3 px with the game tick, and stays at 1 while a popup
				// owns the input.
				ddx = game.nGameStatus[0] / 2 % 3 + 1;
			}
			disp.drawUI(g, MainDisp.uiSTRole, px + ddx, py + ddx, 5,
					2, null);
		}

		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);

		if (nSelDetailed == 1) {
			byte wx = 70;
			
			// Shortcut popup: three slots at 105 px steps (centre - 105, centre, centre + 105),
			// each showing the global skill stored in nShortcut, or only its empty frame when that
			// entry is -1.
			disp.drawFrame(g, MainDisp.decWidth / 2 - 175 - 5,
					MainDisp.decHeight / 2 - 80, 175 * 2 + 10, 80 * 2, 0xe7dfb5, 32, 32,
					1, 5, 3);
			
		for (i = 0; i < 3; i++) {
			short px1 = (short) (MainDisp.decWidth / 2 - 175 + wx
					+ i * wx * 3 / 2), py1 = (short) (MainDisp.decHeight / 2
					- 80 + 40);
			disp.drawUI(g, MainDisp.uiSTRole, px1, py1,
					8, 22, null);
			if (game.player.nShortcut[i] != -1) {
				game.disp.drawUI(g, MainDisp.uiSTRole, px1,
						py1, 8, game.player.nShortcut[i], null);
			}
			MainDisp.drawDString(game.StrWords[i+55], px1 - MainDisp.font.stringWidth(game.StrWords[i+55]) / 2,
					py1 + 35, g, 0x542001, 0x542001, 20);
			if (i == nGoodsType) {
				int ddx = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, MainDisp.uiSTRole, px1 + ddx, py1 + ddx,5, 2, null);
				
				
			}
		}
		drawButton(g, MainDisp.decWidth / 2 - 175, MainDisp.decHeight / 2 + 80, 3);
		}
		

		if (nSelDetailed == 2) {
			// Detail popup: name and full text wrapped at 270 px, drawn from line nOffset; arrows
			// appear only when lines exist above or below the window of 290 / nLineH lines.
			disp.drawFrame(g, MainDisp.decWidth / 2 - 140 - 5,
					MainDisp.decHeight / 2 - 150, 140 * 2 + 10, 150 * 2, 0xe7dfb5, 32, 32,
					1, 5, 3);
			int nWidth = 290;
			int nHeight = 295;
			
			game.disp.vecGetSetData(disp.nSkillData, nGoodsSel+ skillNum * game.SelectPlayer, 7, 0, strTxtZ, false);
            String[] str1 = disp.splitString(getSkillName(nGoodsSel) + "：\n" + strTxtZ[0], 270,
					false, 0, true);
			
		    Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - 140 + 5, MainDisp.decHeight / 2
					- 150 + 5, nWidth, nHeight, str1, nOffset, null, 0x542001, 0x542001, false);
			
			int nLine = (290 / disp.nLineH);
			if (nOffset > 0)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35,
						MainDisp.decHeight / 2 + 150 - 25, 4, 2, null);
			if (nOffset + nLine < str1.length)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
						MainDisp.decHeight / 2 + 150 - 25, 4, 3, null);
			

			drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 2);
		}

		if (nSelDetailed == 3) {
			byte nBackColor = 50;
			// Button list popup sized 50 px per button plus one row; the first button row is
			// recorded in disp.RectX to RectH.
			short nHeight = (short) (( Button.length + 1) * nBackColor);
			int nWidth = 200;

			disp.drawFrame(g, MainDisp.decWidth / 2 - 100 - 5,
					MainDisp.decHeight / 2 - nHeight / 2, 105 * 2, nHeight, 0xe7dfb5, 32, 32,
					1, 5, 3);

			drawButton(g, MainDisp.decWidth / 2 - 100, MainDisp.decHeight / 2 + nHeight / 2, 3);
			disp.RectX = MainDisp.decWidth / 2 - 100;
			disp.RectY = MainDisp.decHeight / 2 - nHeight / 2 + 50 + 5;
			disp.RectW = nWidth;
			disp.RectH = 20;

			
			for (i = 0; i < Button.length; i++) {
				disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2,MainDisp.decHeight / 2 - nHeight / 2 + 5 + 13
								+ i * 50, 22, Button[i], null);
				if (i == nGoodsSelY) {
					int ddx = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, MainDisp.uiSTRole, ddx+(MainDisp.decWidth / 2 + 6), 
						MainDisp.decHeight / 2 - nHeight / 2 + 5+ i * nBackColor + ddx + 20, 5, 2, null);
				}
			}
		}
				
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 1);

		// The exit button is placed from the right edge using frame 1's x.
		drawButton(g, MainDisp.decWidth - pos[0], pos[1], 4);
		// Clearing bUpdate marks the screen as drawn until doKey sets bit 0 again.
		game.bUpdate = 0;

	}

	/**
	 * Handles one key or tap. A tap arrives as nPoint with x in the upper 16 bits and y in the
	 * lower, and is first turned into a key code through pointer rectangles so the switch below
	 * serves both paths; while a skill or pet guide is active taps are skipped but keys still
	 * pass.
	 */
	void doKey(int nKey, int pParam, int nPoint) {
		if (!game.player.SkillGuide && !game.player.PetGuide) {
			disp.ClearPointerRect();
		if (nPoint != 0) {
			
			game.disp.playSound(53);
			int px = nPoint >> 16, py = nPoint & 0xffff;
			disp.clearPointer();
			
			short[] pos = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
			short x = pos[0], y = pos[1];

			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, 1);
			// The exit area at frame 1 maps to -7.
			disp.setPointerRect(1, pos[0] - 140, pos[1] - 70, 140, 70,
					-7);
			nKey = disp.PointerArea(px, py);
			PointBar(px, py);

			if (nUILayer == 0) {
				// On the outer layer almost the whole screen maps to -6, entering the tree.
				disp.setPointerRect(2, MainDisp.decWidth / 2 - 800 / 2,
						 MainDisp.decHeight / 2 - 150, 800, 300 + 90, -6);
				nKey = disp.PointerArea(px, py);
			} else {
				if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					boolean hKey = false;
					if (nKey == 0) {
						int[] pt = new int[4];
						// Slots are hit-tested as 80x80 squares around their frames; a hit selects
						// that slot.
						for (int i = 0; i < skillNum; i++) {
							short[] pos1 = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 4);
							pt[0] = pos1[0] - 40;
							pt[1] = pos1[1] - 40;
							pt[2] = pos1[0] + 40;
							pt[3] = pos1[1] + 40;

							if (MainDisp.isInRect(pt, px, py)) {
								if (i != nGoodsSel) {
									MoveStr = 0;
								}
								nGoodsSel = (short) i;
								hKey = true;
							}
						}
					}
					// Taps outside the slots: frame 12 maps to 0x30 (48, the reset key), and
					// frames 15 and 16 run doSelect directly after checking that the skill is
					// unlocked and the required level reached.
					if (!hKey){
					int[] pt = new int[4];
					short[] pos1 = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);


					disp.setPointerRect(2,pos1[0] - 20, pos1[1] - 4,
							80, 30, 0x30);


					pos1 = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
					pt[0] = pos1[0] - 30 * 2;
					pt[1] = pos1[1] - 25;
					pt[2] = pos1[0] + 30 * 2;
					pt[3] = pos1[1] + 25;
					
	                if (MainDisp.isInRect(pt, px, py)) {
					//nLeft
					if (game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][5] == 1)
					{
                        int needLevel = SkillNeedLevel(nGoodsSel + skillNum * game.SelectPlayer);
						if (needLevel > game.player.nShortData[25])
							Dialog.getInstance(game).alert("需要人物等级达到" + needLevel, null, 2);
						else
							doSelect(0);
					}
					else
						Dialog.getInstance(game).alert("该技能尚未开启", null, 2);
					}
					pos1 = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
					pt[0] = pos1[0] - 21 * 3;
					pt[1] = pos1[1] - 25;
					pt[2] = pos1[0] + 21 * 3;
					pt[3] = pos1[1] + 25;

					if (MainDisp.isInRect(pt, px, py)) 
					{
						//nRight
					  if (game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][5] == 1)
					  {
						  int needLevel = SkillNeedLevel(nGoodsSel + skillNum * game.SelectPlayer);
						  if (needLevel > game.player.nShortData[25])
							  Dialog.getInstance(game).alert("需要人物等级达到" + needLevel, null, 2);
						  else
						     doSelect(1);
					  }
						else
						  Dialog.getInstance(game).alert("该技能尚未开启", null, 2);
					}

					nKey = disp.PointerArea(px, py);					
					
					}
				} 
				else if (nSelDetailed == 3) {
					nKey = getButtomPointer(px, py);
				} 
				else if (nSelDetailed == 1) {
					byte wx = 70;
					short px1 = (short) (MainDisp.decWidth / 2 - 175 + wx), py1 = (short) (MainDisp.decHeight/ 2 - 80 + 40);
					disp.clearPointer();
					disp.setPointerRect(0, MainDisp.decWidth / 2 - 175, MainDisp.decHeight/ 2 + 80 - 40, 40, 40, -6);
					disp.setPointerRect(1, MainDisp.decWidth / 2 + 175 - 40, MainDisp.decHeight/ 2 + 80 - 40, 40,40, -7);
					nKey = disp.PointerArea(px, py);
					
					// getPointerNum finds which of the three shortcut slots was tapped; tapping
					// the one already highlighted becomes 53 and confirms, so a first tap only
					// moves the cursor.
					int nc = disp.getPointerNum(px, py, 1, 3, px1 - 52, py1 - 30, 105, 60, 0, 0);
					if (nc != -1) {
						if (nc == nGoodsType) {
							nKey = 53;
						}
						nGoodsType = (short) nc;
					}
				} 
				else if (nSelDetailed == 2) {				
					disp.clearPointer();
					// Close at the bottom right maps to -7; the left and right halves map to 0x32
					// and 0x38 (50 and 56), which scroll the text through runLRUD.
					disp.setPointerRect(0, MainDisp.decWidth / 2 + 140 - 75, MainDisp.decHeight / 2 + 150 - 75, 75, 75,
							-7);

					disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140, MainDisp.decHeight / 2 - 150,
					    140, 300, 0x32);
					disp.setPointerRect(2, MainDisp.decWidth >> 1, MainDisp.decHeight / 2 - 150, 140, 300,
							 0x38);
					nKey = disp.PointerArea(px, py);
				}
			}
		}
		}

		switch (nKey) {
		case -6:
		case -5:
		case 53:

			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 0;
			} else {
				if (nSelDetailed == 1) {
					// Stores the global index in the chosen slot and clears it from every other of
					// the six shortcut entries, so a skill sits in one slot at a time.
					game.player.nShortcut[nGoodsType] = (byte) (nGoodsSel + skillNum * game.SelectPlayer);
					for (int i = 0; i < 6; i++) {
						if ((i != nGoodsType)
								&& (nGoodsSel + skillNum * game.SelectPlayer) == game.player.nShortcut[i]) {
							game.player.nShortcut[i] = -1;
						}
					}
					nGoodsType = 0;
					nSelDetailed = 0;
				} else if (nSelDetailed == 3) {
					doSelect(nGoodsSelY);
				}
			}

			disp.clearKey();
			break;
		case -4:
		case -3:
		case -2:
		case -1:
		case 50:
		case 52:
		case 54:
		case 56:	
			if (nUILayer == 0){
				// On the outer layer sideways keys switch to another interface and down enters the
				// tree.
				if((nKey == -4)||(nKey == -3)||(nKey == 52)||(nKey == 54))
					InterfaceSwitch(nKey, nDrawClass);
				if ((nKey == -2 || nKey == 56)) {
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 1;
						nGoodsSel = 0;
				}
			}
			else {
			if (nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				 String[] strTxtZ = new String[1];
				 strTxtZ[0] = "";
				// Field 6 is "down/right/up/left" with local slot numbers for tree navigation.
				// Like the draw code, this lookup adds the class offset to nGoodsSel.
				game.disp.vecGetSetData(disp.nSkillData, nGoodsSel + skillNum * game.SelectPlayer, 6, 0, strTxtZ, false);
				if (!strTxtZ[0].equals("")) {
					strTxtZ = MainDisp.splitString(strTxtZ[0],'/');

					// -2 or 56 takes entry 0, -4 or 54 entry 1, -1 or 50 entry 2, any other
					// direction entry 3.
					if ((nKey == -2) ||(nKey == 56)) {
						nGoodsSel = (short) Integer.parseInt(strTxtZ[0]);
					} else if ((nKey == -4)||(nKey == 54)) {
						nGoodsSel = (short) Integer.parseInt(strTxtZ[1]);
					} else if ((nKey == -1)||(nKey == 50)) {
						nGoodsSel = (short) Integer.parseInt(strTxtZ[2]);
					} else {
						nGoodsSel = (short) Integer.parseInt(strTxtZ[3]);
					}
				}
			} else if (nSelDetailed == 1) { 
				nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, 3, nKey, 1);
			} else if (nSelDetailed == 2) { // 技能详细
				
				String[] strTxtZ = new String[1];
				strTxtZ[0] = "";
				game.disp.vecGetSetData(disp.nSkillData, nGoodsSel + skillNum * game.SelectPlayer, 7, 0, strTxtZ, false);
				String []	str1 = disp.splitString(getSkillName(nGoodsSel) + "：\n"
						+ strTxtZ[0], 270, false, 0, true);

					int nLine = (290 / disp.nLineH);
					// Scrolling only happens when the text is longer than the window.
					if (str1.length > nLine) {
						nOffset = MainDisp.runLRUD(nOffset, str1.length - nLine + 1, nKey, 2);
					}
				} 			
			else if (nSelDetailed == 3) {
					
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
			}}

			disp.clearKey();
			break;
		case 48:
			if (nUILayer != 0) {
				 if (nSelDetailed == 0) {
					 // Reset refunds one point per level across all rows of the three classes,
					 // zeroes the levels and empties the six shortcuts; levels 3, 2 and 5 give
					 // back 10 points for 10000 money.
					 if (Dialog.getInstance(game).ask("是否花费10000金重置技能点数？", 0))
					 {
						 if (game.player.nMoney >= 10000)
						 {
							 game.player.nMoney -= 10000;
							 int Val = 0;
							 for (int a = 0; a < skillNum * 3; a++)
								 Val += game.player.nSkill[a][1];
							 game.player.nSkillValue += Val;
							 for (int a = 0; a < skillNum * 3; a++)
								 game.player.nSkill[a][1] = 0;
							 for (int a = 0; a < 6; a++)
								 game.player.nShortcut[a] = -1;
							 Dialog.getInstance(game).alert("技能点已全部归还，请重新分配技能", null, 2);	
						 }
						 else
							 Dialog.getInstance(game).alert("金钱不足", null, 2);							
					 }
				 }	
			}
			disp.clearKey();
			 break;
		case -7:
			// Back steps out one level: tree to outer layer, popup to tree, outer layer out of the
			// UI; that exit returns early, leaving nDrawClass and bUpdate as they are.
			if (nUILayer == 1 && nSelDetailed == 0) {
						MoveStr = 0;
						MoveTime =0;
						nUILayer = 0;
						nGoodsSel = 0;
			}
			else
			{
			if (nSelDetailed == 0) {
				game.inUI = false;
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel = 0;
				ExitGameUI();
				return;
			} else if (nSelDetailed == 1) {
				nGoodsType = 0;
				nSelDetailed = 0;
		    } else if (nSelDetailed == 2) {
				nSelDetailed = 0;
			} else if (nSelDetailed == 3) {
				nGoodsSelY = 0;
				resetButton();
				nSelDetailed = 0;
			}
			}
			disp.clearKey();
			break;
		}
		nDrawClass = 2;
		// Every other handled input asks for a redraw by setting bit 0 of bUpdate.
		game.bUpdate |= 1;
	}
	
	/**
	 * Reads field 0 of the global row for local slot i.
	 */
	String getSkillName(int i) {
		String []strTxtZ = {""};
		game.disp.vecGetSetData(disp.nSkillData, skillNum * game.SelectPlayer
				+ i, 0, 0, strTxtZ, false);
		return strTxtZ[0];
	}

	void drawAttribute(Graphics g, int px, int py, String nValue, short[] pos) {
		game.disp.drawString(g, px, py, nValue, false, pos, 6, 10);
	}
	/**
	 * Builds Button as the ascending indices of ButtonType entries equal to 1, after setting 1 and
	 * 10 and adding 3 unless the skill type is 1; it counts first so the array is sized exactly.
	 */
	void checkButtonType(int id) {
		byte buttonNum = 0;

		ButtonType[1] = 1;
		byte ntype = game.gamesData.SkillType((byte) id);
		if (ntype != 1)
			ButtonType[3] = 1;
	    ButtonType[10] = 1;
   	    int i;
		for (i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1)
				buttonNum++;

		Button = new byte[buttonNum];
		byte j = 0;
		for (i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				Button[j] = (byte) i;
				j++;
			}
		}
	}
	/**
	 * Action 0 raises the selected skill one level, action 1 opens the shortcut popup; both end by
	 * calling resetButton.
	 */
	void doSelect(int id) {

		switch (id) {
		case 0: {
			boolean addSkill = true;
			String []strTxtZ = {""};
			// Field 10 holds up to three prerequisites separated by '%', each "skill/level" with a
			// global index, -1 meaning none; for "3/5" row 3 must already be at level 5 or more.
			disp.vecGetSetData(disp.nSkillData,
					nGoodsSel + skillNum * game.SelectPlayer, 10, 0, strTxtZ, false);
			byte MaxLevel = (byte) disp
					.vecGetSetData(game.disp.nSkillData, nGoodsSel
							+ skillNum * game.SelectPlayer, 9, 0, null, false);
			String []strTemp;
			strTxtZ = MainDisp.splitString(strTxtZ[0], '%');

			strTemp = MainDisp.splitString(strTxtZ[0], '/');
			if ((Integer.parseInt(strTemp[0]) != -1)
					&& (game.player.nSkill[Integer.parseInt(strTemp[0])][1] < Integer
							.parseInt(strTemp[1]))) {
				addSkill = false;
			}

			if (strTxtZ.length > 1) {
				strTemp = MainDisp.splitString(strTxtZ[1], '/');
				if ((Integer.parseInt(strTemp[0]) != -1)
						&& (game.player.nSkill[Integer.parseInt(strTemp[0])][1] < Integer
								.parseInt(strTemp[1]))) {
					addSkill = false;
				}
			}

			if (strTxtZ.length > 2) {
				strTemp = MainDisp.splitString(strTxtZ[2], '/');
				if ((Integer.parseInt(strTemp[0]) != -1)
						&& (game.player.nSkill[Integer.parseInt(strTemp[0])][1] < Integer
								.parseInt(strTemp[1]))) {
					addSkill = false;
				}
			}

			if (addSkill) {
				// A level costs one point and is only bought below field 9's maximum; field 1 is
				// then copied to column 3 and field 4 to columns 2 and 4 of the row.
				if (game.player.nSkill[nGoodsSel + skillNum
						* game.SelectPlayer][1] < MaxLevel) {
					if (game.player.nSkillValue >= 1) {
						game.player.nSkill[nGoodsSel + skillNum
								* game.SelectPlayer][1] += 1;
						game.player.nSkillValue -= 1;
						game.player.nSkill[nGoodsSel + skillNum
								* game.SelectPlayer][3] = (byte) disp
								.vecGetSetData(game.disp.nSkillData, nGoodsSel
										+ skillNum * game.SelectPlayer, 1, 0,
										null, false);
						byte kec = (byte) game.disp.vecGetSetData(
								game.disp.nSkillData, nGoodsSel + skillNum
										* game.SelectPlayer, 4, 0, null, false);
						game.player.nSkill[nGoodsSel + skillNum
								* game.SelectPlayer][2] = kec;
						game.player.nSkill[nGoodsSel + skillNum
								* game.SelectPlayer][4] = kec;
					} else {
						Dialog.getInstance(game).alert(game.StrWords[93] + "1", null,
								2);
					}
				} else {
					Dialog.getInstance(game).alert(game.StrWords[94], null, 2);
				}
			} else {
				Dialog.getInstance(game).alert("上一级技能需要5点", null, 2);
			}

			nSelDetailed = 0;
			resetButton();

			break;
		}
		case 1: {
			// Only a skill with at least one level can be put on a shortcut.
			if ((game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][1]) > 0) {
				nGoodsSelY = 0;
				nSelDetailed = 1;
			} else {
				Dialog.getInstance(game).alert(game.StrWords[96], null, 2);
			}

			resetButton();
			break;
		}

		}
	}

}
