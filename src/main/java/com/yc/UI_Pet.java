/*
 * Shows and drives the pet status screen. drawUI paints the pet sprite, its combat values and four
 * allocatable attributes, a show/hide toggle, a paged 4×2 grid of pet items with a description
 * box, and two popups: an action menu and a scrollable full description. doKey turns touch points
 * into key codes, then updates the selection state that drawUI reads on the next frame: nUILayer
 * (0 browse, 1 editing), nUIStatus (0 toggle/attribute rows, 1 item grid), nGoodsSelY, nGoodsSel
 * and nSelDetailed (0 none, 1 menu, 2 details). Spending a point raises a pet stat and also counts
 * it in nAddPetStatusPoint, so the paid reset can subtract exactly what was added and refund it.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Pet extends GameUI {

	/**
	 * First wrapped line shown in the full-description popup (nSelDetailed 2); doSelect zeroes it
	 * when that popup opens, and the up/down keys move it.
	 */
	int nOffset;
	/**
	 * Pixel offset subtracted from each description line's y, so the short description box scrolls
	 * upward.
	 */
	short MoveStr = 0;
	/**
	 * Timer for the auto-scroll: it grows by 7 each frame, and MoveStr only advances while it lies
	 * between one and eight line heights.
	 */
	short MoveTime = 0;
	/**
	 * Wrapped lines of the current description, rebuilt on every draw; doKey also reads its length
	 * to bound scrolling in the details popup.
	 */
	String[] itemInfo = { "" };
	
	/**
	 * Sets the item grid to 4 columns, 2 rows and a 35-pixel cell pitch, so a page holds 8 slots
	 * and nGoodsTotal starts at 8.
	 */
	public UI_Pet(Games g) {
		super(g);
		disp = g.disp;
		nByteDataWH[2] = 35;
		nByteDataWH[1] = 2;
		nByteDataWH[0] = 4;
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
	}
	
	/**
	 * Every position comes from Fin_getFrame indices of the uiSTStatus layout for nDrawClass,
	 * centred on the screen. The grid, the description box and the popups all read the selection
	 * fields that doKey maintains. The pointer variables are reused: after the grid loop they hold
	 * the selected cell, and they are overwritten again in the menu popup.
	 */
	@Override
	void drawUI(Graphics g, int ns) {
		//绘制UI界面
		drawRole(g, nDrawClass, 0);
		//标题
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		short startX = np[0], startY = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		//UI背景
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		short endX = np[0], endY = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
		//宠物形象
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 29);
		// The sprite frame index is taken from half of game.nGameStatus[0], so the pet animates
		// with the game tick.
		disp.drawFrame(g, game.pet.nDrawPos[0], np[0] + 0, np[1] + 0, game.nGameStatus[0] / 2, -1, game.nUiWorkClip);
		
		int i;
		//绘制人物相关属性背景
		for (i = 0; i < 4; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18 + i);
			disp.drawUI(g, MainDisp.uiSTRole, np[0] - 5, np[1] - 5, 16, 30, null);
		}
		//人物属性选中
		if (nUILayer == 1 && nUIStatus == 0 && nGoodsSelY > 0) {
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 17 + (int)nGoodsSelY);
			disp.drawUI(g, MainDisp.uiSTRole, np[0] - 5, np[1] - 5, 16, 31, null);
		}
		//基本属性标题 物攻
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 0, null);
		// Physical attack is read straight from the player's nShortData[25]. The next four values
		// are computed by CalculationFormula(0..3) on the pet.
		drawAttribute(g, np[0] + 55, np[1] + 4, new StringBuilder().append(game.player.nShortData[25]).toString(), 6, 10);
		// 法攻
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 8, null);
		drawAttribute(g, np[0] + 55, np[1] + 4, new StringBuilder().append(game.CalculationFormula(0, game.pet)).toString(), 6, 10);
	    //物防
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 9, null);
		drawAttribute(g, np[0] + 55, np[1] + 4, new StringBuilder().append(game.CalculationFormula(1, game.pet)).toString(), 6, 10);
	    //命中
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 10, null);
		// Hit and dodge are shown as percentages, so "%" is appended.
		drawAttribute(g, np[0] + 55, np[1] + 4, new StringBuilder().append(game.CalculationFormula(2, game.pet)).append("%").toString(), 6, 10);
	    //闪避
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 11, null);
		drawAttribute(g, np[0] + 55, np[1] + 4, new StringBuilder().append(game.CalculationFormula(3, game.pet)).append("%").toString(), 6, 10);
		//宠物属性标题 等级
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 4, null);
		drawAttribute(g, np[0] + 48, np[1] + 3, new StringBuilder().append(game.pet.nShortData[7]).toString(), 10, 16);
	    //力量
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 5, null);
		drawAttribute(g, np[0] + 48, np[1] + 3, new StringBuilder().append(game.pet.nShortData[8]).toString(), 10, 16);
	    //敏捷
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 20);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 6, null);
		drawAttribute(g, np[0] + 48, np[1] + 3, new StringBuilder().append(game.pet.nShortData[9]).toString(), 10, 16);
	    //法力
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 21);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 7, null);
		drawAttribute(g, np[0] + 48, np[1] + 3, new StringBuilder().append(game.pet.nShortData[24]).toString(), 10, 16);
		//宠物显示开关
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22);
		g.setColor(0xffffff);
		// Picture 27 or 28 shows whether the pet is currently drawn in the world (player.petDraw).
		if (!game.player.petDraw) {
			disp.drawUI(g, MainDisp.uiSTRole, np[0] - 15, np[1], 16, 27, null);
		} else {
			disp.drawUI(g, MainDisp.uiSTRole, np[0] - 15, np[1], 16, 28, null);
		}
		//加点按钮
		for (i = 0; i < 4; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23 + i);
			// All four add-point buttons switch to their active art together whenever any unspent
			// pet points remain.
			if (game.player.nPetStatusPoint > 0) {
				disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 13, null);
			} else {
				disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 14, null);
			}
		}
		//文字说明
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 27);
		if (nUILayer == 1) {
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 22, null);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 23, null);
		}
		//按钮说明
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 28);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 19, null);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 20, null);
		drawAttribute(g, np[0] + 70, np[1] + 3, new StringBuilder().append(game.player.nPetStatusPoint).toString(), 10, 16);
		//文字选中
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22 + (int)nGoodsSelY);
		int pointerX = np[0] + 5;
		int pointerY = np[1] + 5;
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1 && nUIStatus == 0) {
			// ddx cycles through 1, 2, 3 as the tick advances, so the pointer wobbles diagonally.
			int ddx = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
		}
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
		short tpx = np[0], tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
		int dh = nByteDataWH[2];
		int iCol = nByteDataWH[0];
		// offx and offy centre the grid between frames 6 and 7. nLine is the number of rows
		// rounded up, e.g. 10 items in 4 columns gives 10/4 + (2+3)/4 = 2 + 1 = 3 rows.
		int offx = ((np[0] - tpx - (iCol - 1) * dh) - 16) / 2 - 2, offy = (np[1] - tpy - (nByteDataWH[1] - 1) * dh - 16) / 2, nLine = nGoodsTotal / iCol + ((nGoodsTotal % iCol) + (iCol - 1)) / iCol;
		int total = nLine;
		if (nLine > nByteDataWH[1]) {
			nLine = (int)nByteDataWH[1];
		}
		// First item index of the page that holds the selection. With 2 rows × 4 columns and
		// nGoodsSel 9, iBase = 9/8*8 = 8, so the page shows ids 8 and 9 and stops at id 10.
		int iBase = nGoodsSel / (nLine * iCol) * (nLine * iCol);
		int pex = tpx;
		int by = tpy + offy, id = 0;
		for (i = 0; i < nLine; i++) {
			for (int j = 0; j < iCol; j++) {
				id = iBase + (i * iCol + j);
				pex = offx + (j * dh + tpx);
				// The first id past the list ends the row; the matching check after the inner loop
				// ends the whole page.
				if (id >= nGoodsTotal) {
		            break;
		        }
				disp.drawUI(g, disp.uiMenu, pex + 8, by + 8, 4, 4, null);
				// Slots past the end of nTempGoods still draw their empty frame but no icon.
				// Column 10 of a record is the icon picture and column 2 is the count.
				if (nTempGoods != null && id < nTempGoods.length) {	        
					disp.drawUI(g, MainDisp.uiSTRole, pex + 1, by + 1, 9, nTempGoods[id][10], null);
					// Two-digit counts start 5 pixels further left, so they fit the same right
					// edge as one-digit counts.
					if (nTempGoods[id][2] > 9) {
	    				game.disp.drawString(g, pex + 6, by +7, new StringBuilder().append(nTempGoods[id][2]).toString(), false, null, 6, 10);
	    			} else {
	    				game.disp.drawString(g, pex + 11, by +7, new StringBuilder().append(nTempGoods[id][2]).toString(), false, null, 6, 10);
	    			}
		        }
				// Remembers the selected cell's centre for the grid cursor drawn after the loop.
				if (id == nGoodsSel) {
		            pointerX = pex + 8;
		            pointerY = by + 8;
		        }
			}
			if (id >= nGoodsTotal) {
	            break;
	        }
			by += dh;
	    }
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1 && nUIStatus == 1) {
	        disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);
		}
		//物品说明框
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
		disp.drawFrame(g, tpx, tpy, np[0] - tpx, np[1] - tpy, 0xffe9bd, 0x10, 16, 0x1, 5, 3);
		int color = 0;
		// Field 4 of the item's nPetData record selects the name colour in the switch below; with
		// no valid selection it stays 0 (black).
		if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
		    color = disp.vecGetSetData(disp.nPetData, nTempGoods[nGoodsSel][0], 4, 0, null, false);
		}
		// Values 0 and 1 give black and 2..6 give increasingly strong colours; any other value
		// keeps the colour currently set.
		switch (color)
	    {
	        case 0:
	        case 1:
	            g.setColor(0);
	            break;
	        case 2:
	            g.setColor(0x77a22);
	            break;
	        case 3:
	            g.setColor(0x57b0);
	            break;
	        case 4:
	            g.setColor(0xc100d8);
	            break;
	        case 5:
	            g.setColor(0xee3e00);
	            break;
	        case 6:
	            g.setColor(0xff0000);
	            break;
	        default:
	            break;
	    }
		// Name and description appear only while the cursor is in the item grid.
		if (nUILayer == 1 && nUIStatus == 1) {
			g.drawString(getItemName(nGoodsSel), (np[0] - tpx) / 2 + tpx, tpy + 2, 17);
			// Wrap width leaves a 15-pixel margin on each side of the box.
			itemInfo = disp.splitString(getItemInfo(nGoodsSel), np[0] - tpx - 30, false, 0, true);
			// Clips below the title line, so text scrolled up by MoveStr disappears instead of
			// covering the name.
			g.setClip(tpx + 0, disp.nLineH + tpy + 4, np[0] - tpx + 0, np[1] - tpy - disp.nLineH - 4);
			int nLines = np[1] - tpy;
			by = 0;
			for (i = 0; i < nLines; i++) {
    			int id2 = i;
    			if (i >= itemInfo.length) {
    				break;
    			}
    			MainDisp.drawDString(itemInfo[id2], tpx + 15 + 1, disp.nLineH + tpy + 4 + by - MoveStr, g, 0x542001, 0x542001, 20);
    			by += disp.nLineH;
    		}
			//说明文字自动滚动
			if (itemInfo.length > 1 && nSelDetailed == 0) {
	    		MoveTime += 7;
	    		if (MoveTime > disp.nLineH) {
	    			if (MoveTime <= disp.nLineH * 8) {
	    				MoveStr ++;
	    			}else {
	    				MoveTime = 0;
	    			}
	    		}
	    		// After scrolling past the start of the last line, the text jumps back to the top
	    		// and the timer restarts.
	    		if (MoveStr > (itemInfo.length - 1) * disp.nLineH) {
	    			MoveTime = 0;
	    			MoveStr = 0;
	    		}
	    	}
		}
	    // Restores the full-screen clip so the popups and the corner button are not cut off.
	    g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
	    
		// Action menu: the box is one row taller than the button list, e.g. 2 buttons × 30 give a
		// height of 90. The pointer is placed beside row nGoodsSelY, which in this popup indexes
		// Button.
		if (nSelDetailed == 1) {
			byte lineH = 30;
			short wy = (short) ((Button.length + 1) * lineH);
			disp.drawFrame(g, MainDisp.decWidth / 2 - 80 - 5, MainDisp.decHeight / 2 - wy / 2, 170, wy, 0xe7dfb5, 0x10, 16, 0x1, 5, 3);
			drawButton(g, MainDisp.decWidth / 2 - 80, MainDisp.decHeight / 2 + wy / 2, 0x3);
			for (i = 0; i < Button.length; i++) {
				disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - wy / 2 + 5 + 13 + i * lineH, 22, Button[i], null);
				if (i == nGoodsSelY) {
					pointerX = MainDisp.decWidth / 2 + 6;
					pointerY = MainDisp.decHeight / 2 - wy / 2 + 5 + i * lineH + 16;
				}
			}
			if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
	    		int ddx = game.nGameStatus[0] / 2 % 3 + 1;
	    		disp.drawUI(g, MainDisp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
	    	}
			
		}
		// Full description popup: name and description rewrapped to 230 pixels and drawn starting
		// at line nOffset.
		if (nSelDetailed == 2) {
			disp.drawFrame(g, MainDisp.decWidth / 2 - 120 - 5, MainDisp.decHeight / 2 - 125, 250, 250, 0xe7dfb5, 0x10, 16, 0x1, 5, 3);
	    	itemInfo = disp.splitString(new StringBuilder().append(getItemName(nGoodsSel)).append("：\n").append(getItemInfo(nGoodsSel)).toString(), 230, false, 0, true);
			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - 120 + 5, MainDisp.decHeight / 2 - 125 + 5, 250, 245, itemInfo, nOffset, null, 0x542001, 0x542001, false);
	    	// About 240 pixels of text are visible. The up arrow shows when nOffset > 0, and the
	    	// down arrow shows while lines remain below the window.
	    	int Line = 240 / disp.nLineH;
	    	if (nOffset > 0) {
	    		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 15, MainDisp.decHeight / 2 + 125 - 15, 4, 2, null);
	    	}
	    	if ((nOffset + Line) < itemInfo.length) {
	    		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 125 - 15, 4, 3, null);
	    	}
	    	drawButton(g, MainDisp.decWidth / 2 - 120, MainDisp.decHeight / 2 + 125, 0x2);
		}
	    np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
	    drawButton(g, MainDisp.decWidth - np[0], np[1], 4);
	    // Clears the redraw request that doKey raises.
	    game.bUpdate = 0;
	}
	
	/**
	 * Pointer input is turned into the same key codes as the keypad (-6/-5/0x35 confirm, -7 back,
	 * directions, 0x30 reset), so a single switch handles both. nPoint 0 means no touch.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		// Touch handling and the item list refresh are skipped while player.PetGuide is set; key
		// codes still reach the switch.
		if (!game.player.PetGuide) {
			disp.ClearPointerRect();
			//可点击按钮
			getSetTempGoods(4, nGoodsType);
			nGoodsTotal = getTotalGoods(0, 0);
			if (nPoint != 0x0) {
		        // The touch point is packed with x in the high 16 bits and y in the low 16 bits.
		        int px = nPoint >> 16, py = nPoint & 0xffff;
		        disp.clearPointer();
				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				short tpx = np[0], tpy = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			    // 确认、返回
			    disp.setPointerRect(0x0, tpx, np[1] - 40, 40, 40, -6);
			    disp.setPointerRect(0x1, np[0] - 50, tpy, 50, 50, -7);
			    nKey = disp.PointerArea(px, py);
				PointBar(px, py);
				// In browse layer, a tap anywhere in the large central area confirms, which enters
				// editing.
				if (nUILayer == 0) {
					disp.setPointerRect(0x2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
					nKey = disp.PointerArea(px, py);
				}else {
					if(nSelDetailed == 0) {
						boolean hKey = false;
						// The code treats 0 as no button hit; only then are the row buttons, the
						// reset label and the grid tested, in that order.
						if (nKey == 0) {
							int nc = -1;
							// Each of frames 22..26 is hit-tested as a 22×22 square.
							for (int i = 0; i < 5; i++) {
								np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22 + i);
								if (px <= np[0] + 22 && px >= np[0] && py <= np[1] + 22 && py >= np[1]) {
	                				nc = i;
								}
							}
							if (nc != -1) {
								// Tapping the row that is already selected confirms it (53 is
								// 0x35). A first tap only selects it and moves the cursor out of
								// the grid.
								if (nc == nGoodsSelY && nUIStatus == 0) {
									nKey = 53;
								}
								nGoodsSelY = (short)nc;
								nUIStatus = 0;
								nGoodsSel = 0;
								hKey = true;
							}
							if (!hKey) {
								np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 27);
								// Tapping the label at frame 27 produces 0x30, the paid attribute
								// reset.
								disp.setPointerRect(0x2, np[0] - 10, np[1] - 12, 80, 24, 0x30);
								np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
								nKey = disp.PointerArea(px, py);
								if (nKey == 0) {
									int iCol = nByteDataWH[0];
									int nLine = nGoodsTotal / iCol + ((nGoodsTotal % iCol) + (iCol - 1)) / iCol;
									int total = nLine;
									if (nLine > nByteDataWH[1]) {
					        			nLine =(int)nByteDataWH[1];
					        		}
									int iBase = nGoodsSel / (nLine * iCol) * (nLine * iCol);
					        		// Maps the tap to a cell on the current page, using the same
					        		// row count and page base as drawUI.
					        		nc = disp.getPointerNum(px, py, nLine, iCol, np[0] - 30 + 38, np[1] - 2, nByteDataWH[2], nByteDataWH[2], 0, 0);
					        		// Taps on empty cells past nGoodsTotal are ignored; a second
					        		// tap on the selected item confirms it.
					        		if (nc != -1 && nc + iBase < nGoodsTotal) {
						    			if (nc + iBase == nGoodsSel && nUIStatus == 1) {
						                    nKey = 53;
						                }
						    			nGoodsSel = (short)(nc + iBase);
						    			nGoodsSelY = 0;
						    			nUIStatus = 1;
						    		}
								}
							}
						}
					}else if (nSelDetailed == 1){
						// The menu popup replaces all touch areas: confirm and cancel sit at its
						// lower corners, and the rows are 30 pixels high.
						disp.clearPointer();
						byte lineH = 30;
						short wy = (short) ((Button.length + 1) * lineH), nWidth = 160;
					    // 确认
						disp.setPointerRect(0, MainDisp.decWidth / 2 - 80,
								MainDisp.decHeight / 2 + wy / 2 - 40, 40, 40, -6);
						// 取消
						disp.setPointerRect(1, MainDisp.decWidth / 2 + 80 - 40,
								MainDisp.decHeight / 2 + wy / 2 - 40, 40, 40, -7);
						nKey = disp.PointerArea(px, py);
						// Row hit test over Button.length rows; tapping the selected row again
						// confirms it.
						int nc = disp.getPointerNum(px, py, Button.length, 0x1, MainDisp.decWidth / 2 - 80 - 5, MainDisp.decHeight / 2 - wy / 2, nWidth, 30, 0, 0);
						if (nc != -1) {
			    			if (nc == nGoodsSelY) {
			                    nKey = 53;
			                }
			    			nGoodsSelY = (short)nc;
			    		}
					}else if (nSelDetailed == 2){
						disp.clearPointer();
						// 翻页小箭头
						disp.setPointerRect(0x0, (MainDisp.decWidth >> 1) - 18, MainDisp.decHeight / 2 + 125 - 27, 21, 21, 50);
						disp.setPointerRect(0x1, (MainDisp.decWidth >> 1) + 2, MainDisp.decHeight / 2 + 125 - 27, 21, 21, 56);
						// 确认
						disp.setPointerRect(0x2, MainDisp.decWidth / 2 + 120 - 40, MainDisp.decHeight / 2 + 125 - 40, 40, 40, -7);
						nKey = disp.PointerArea(px, py);
					}
				}
			}
			
		}
		switch (nKey) {
        case -7:
        	// Back from the editing layer with no popup returns to browse and resets selection,
        	// scroll and list. The grid total goes back to one full page of 8.
        	if (nUILayer == 1 && nSelDetailed == 0) {
        		MoveStr = 0;
        		MoveTime = 0;
        		nUILayer = 0;
        		nGoodsSelX = 0;
        		nGoodsSelY = 0;
        		nGoodsSel = 0;
        		nUIStatus = 0;
        		nTempGoods = null;
        		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
        	}else {
        		switch (nSelDetailed) {
        			case 0:
        				// Back from browse layer leaves the pet screen entirely.
        				game.inUI = false;
        				nGoodsSel = 0;
        				ExitGameUI();
        				return;
        			case 0x1:
        				nGoodsSelY = 0;
        				resetButton();
        				nSelDetailed = 0;
        				break;
        			case 0x2:
        				nSelDetailed = 0;
        				break;
        		}
        	}
        	disp.clearKey();
        	break;
        case -6:
        case -5:
        case 0x35:
        	// Every confirm is blocked with a "not yet enabled" alert until player.petZhaohuan is
        	// set.
        	if (!game.player.petZhaohuan) {
	    		Dialog.getInstance(game).alert("该功能尚未开启", null, 0x2);
	    	}else {
	    		if (nUILayer == 0) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					nGoodsSel = 0;
					getSetTempGoods(4, nGoodsType);
					nGoodsTotal = getTotalGoods(0, 0);
		    	}else {
		    		if (nSelDetailed == 0) {
	    				if (nUIStatus == 0 && nGoodsSelY == 0) {
	    					// Row 0 toggles whether the pet is shown. When it is turned on, the
	    					// pet is moved to the player's grid cell, and gridToPos writes the
	    					// matching position into its nShortData.
	    					game.player.petDraw = !game.player.petDraw;
	    					if (game.player.petDraw) {
	    						game.pet.nByteData[0] = game.player.nByteData[0];
		    					game.pet.nByteData[1] = game.player.nByteData[1];
		    					game.gridToPos(game.pet.nByteData[0], game.pet.nByteData[1], game.pet.nShortData);
	    					}
	    		    	}else if (nUIStatus == 0) {
	    		    		// Rows 1..4 each spend one point, raising pet stat 7, 8, 9 or 24 and
	    		    		// recording it in nAddPetStatusPoint[row-1]. With no points left,
	    		    		// nothing happens.
	    		    		if (game.player.nPetStatusPoint > 0) {
		    					switch (nGoodsSelY) {
			        	            case 0x1:
			        	                game.pet.nShortData[7]++;
			        	                game.player.nAddPetStatusPoint[0]++;
			        	                game.player.nPetStatusPoint--;
			        	                break;
			        	            case 0x2:
			        	                game.pet.nShortData[8]++;
			        	                game.player.nAddPetStatusPoint[0x1]++;
			        	                game.player.nPetStatusPoint--;
			        	                break;
			        	            case 0x3:
			        	            	game.pet.nShortData[9]++;
			        	                game.player.nAddPetStatusPoint[0x2]++;
			        	                game.player.nPetStatusPoint--;
			        	                // The third attribute also adds 10 to nIntData[1] per
			        	                // point; the reset and usePetItem apply the same factor.
			        	                game.pet.nIntData[1] += 10;
			        	                break;
			        	            case 0x4:
			        	            	game.pet.nShortData[24]++;
			        	                game.player.nAddPetStatusPoint[0x3]++;
			        	                game.player.nPetStatusPoint--;
			        	                break;
			        	        }
	    		    		}
	    		    	}
	    				// Confirming an existing item builds its button list and opens the action
	    				// menu.
	    				if (nUIStatus == 0x1) {
		    		    	if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
		                		checkButtonType(nGoodsSel);
		                		nSelDetailed = 0x1;
		                    }
		    		    }
				    	
		    		}else if (nSelDetailed == 0x1) {
		    			doSelect(nGoodsSelY);
		    		}
		    	}
	    	}
	    	disp.clearKey();
        	break;
        case -4:
        case -3:
        case -2:
        case -1:
        case 0x32:
        case 0x34:
        case 0x36:
        case 0x38:
        	if (nUILayer == 0) {
        		// In browse layer, left and right switch to the neighbouring screen, and down
        		// enters editing under the same unlock check as confirm.
        		if (nKey == -4 || nKey == -3 || nKey == 0x34 || nKey == 0x36) {
        			InterfaceSwitch(nKey, nDrawClass);
        		}
        		if (nKey == -2 || nKey == 0x38) {
            		if (!game.player.petZhaohuan) {
        	    		Dialog.getInstance(game).alert("该功能尚未开启", null, 0x2);
        	    	}else {
        	    		MoveStr = 0;
                    	MoveTime = 0;
    		        	nUILayer = 1;
    		        	nGoodsSel = 0;
    		        	getSetTempGoods(4, nGoodsType);
	    				nGoodsTotal = getTotalGoods(0, 0);
        	    	}
        		}
	        }else {
	        	if (nSelDetailed == 0) {
	        		// Any move restarts the description scroll, so a newly selected item starts
	        		// from its first line.
	        		MoveStr = 0;
                	MoveTime = 0;
		        	switch (nUIStatus) {
			            case 0:
			            	// Down from the last attribute row (4) moves into the grid at item 0.
			            	// Otherwise runLRUD moves among the five rows.
			            	if (nGoodsSelY == 4 && (nKey == -2 || nKey == 0x38)) {
			                   	nUIStatus = 1;
			                   	nGoodsSelY = 0;
			               	}else {
			               		nGoodsSelY = (short)MainDisp.runLRUD(nGoodsSelY, 5, nKey, 2);
			               	}
			                break;
			            case 0x1:
			                // Up from the top grid row (index below 4) returns to attribute row 4.
			                if (nGoodsSel < nByteDataWH[0] && ((nKey == -1 || nKey == 0x32))) {
			                   	nUIStatus = 0;
			                   	nGoodsSel = 0;
			                   	nGoodsSelY = 4;
			               	}else {
			               		// ta is the row count rounded up, as in drawUI, e.g. 6 items give
			               		// 2 rows; NextSel keeps nGoodsSel within 0..nGoodsTotal-1.
			               		int ta = nGoodsTotal / nByteDataWH[0] + ((nGoodsTotal % nByteDataWH[0]) + ((int)nByteDataWH[0] - 1)) / nByteDataWH[0];
			               		nGoodsSel = (short)NextSel(nGoodsSel, ta, nByteDataWH[0], nGoodsTotal - 1, nKey);
			               	}
			                break;
			        }
	        	} else if (nSelDetailed == 0x1){
	        		// In the menu, nGoodsSelY indexes Button rather than attribute rows.
	        		nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 0x2);
	        	}else if (nSelDetailed == 0x2) {
	        		// Scrolling is only allowed when the text is longer than the window. nOffset
	        		// then takes itemInfo.length - Line + 1 values, e.g. 15 lines with 12 visible
	        		// give offsets 0..3.
	        		int Line = 240 / disp.nLineH;
	        		if (itemInfo.length > Line) {
	        			nOffset = MainDisp.runLRUD(nOffset, itemInfo.length - Line + 1, nKey, 0x2);
	        		}
	        	}
	        }
	    	disp.clearKey();
	        break;
        case 0x30:
        	if (nUILayer != 0 && nSelDetailed == 0) {
	        	// Reset only from the editing layer with no popup, and only if the player agrees
	        	// and has at least 10000 money; otherwise an alert is shown and nothing changes.
	        	if(Dialog.getInstance(game).ask("是否花费10000金重置宠物属性点数？", 0)){
	        		if(game.player.nMoney >= 10000){
	        			game.player.nMoney -= 10000;
	        			int Val = 0;
	        			// Undoes each recorded allocation from the stat it raised, including the
	        			// ×10 on nIntData[1] for index 2. For example, 2 points there remove 2
	        			// from stat 9 and 20 from nIntData[1].
	        			for(int idx = 0; idx < game.player.nAddPetStatusPoint.length; idx ++){
	        				switch (idx) {
		        	            case 0x0:
		        	                game.pet.nShortData[7] -= game.player.nAddPetStatusPoint[idx];
		        	                break;
		        	            case 0x1:
		        	                game.pet.nShortData[8] -= game.player.nAddPetStatusPoint[idx];
		        	                break;
		        	            case 0x2:
		        	            	game.pet.nShortData[9] -= game.player.nAddPetStatusPoint[idx];
		        	                game.pet.nIntData[1] -= game.player.nAddPetStatusPoint[idx] * 10;
		        	                break;
		        	            case 0x3:
		        	            	game.pet.nShortData[24] -= game.player.nAddPetStatusPoint[idx];
		        	                break;
		        	        }
	        				Val += game.player.nAddPetStatusPoint[idx];
	        			}
	        			// The sum of every recorded point goes back to the pool, and the records
	        			// are zeroed so a second reset refunds nothing.
	        			game.player.nPetStatusPoint += Val;
	        			for (int idx = 0; idx < game.player.nAddPetStatusPoint.length; idx++) {
	        	            game.player.nAddPetStatusPoint[idx] = 0;
	        	        }
	        			Dialog.getInstance(game).alert("属性点已全部归还，请重新分配属性", null, 0x2);
	        		}else {
	        			Dialog.getInstance(game).alert("金钱不足", null, 0x2);
	        		}
	        	}
        	}
        	disp.clearKey();
        	break;
	    }
		// Forces this screen's layout class after any key, including a tab switch by
		// InterfaceSwitch.
		nDrawClass = 13;
		game.bUpdate |= 1;
	}
	
	/**
	 * An item's text field holds "name/description"; the part before the first '/' is the name. An
	 * invalid id gives "".
	 */
	String getItemName(int id) {
		String[] name = { "" };
		if (nTempGoods != null && id < nTempGoods.length) {
			disp.vecGetSetData(disp.nPetData, nTempGoods[id][0], 0x0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		}
		return name[0];
	}
	
	/**
	 * Returns the part after the first '/' of the same field that getItemName reads; an invalid id
	 * gives "".
	 */
	String getItemInfo(int id) {
		String[] Info = { "" };
		if (nTempGoods != null && id < nTempGoods.length) {
			disp.vecGetSetData(disp.nPetData, nTempGoods[id][0], 0x0, 0, Info, false);
	    	Info[0] = MainDisp.splitString(Info[0], '/')[1];
	    }
		return Info[0];
	}
	
	/**
	 * id is a row of the menu. Button[id] maps it to a ButtonType slot: 2 uses the item, 10 opens
	 * the full description.
	 */
	void doSelect(int id){
		switch (Button[id]) {
			case 0x2:
				// Applies the item's bonuses, removes it with deleteItem using its record fields,
				// and rebuilds the list before closing the menu.
				usePetItem(nTempGoods[nGoodsSel][0]);
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1], 0x0, 0x0, 0x0, 0x0, 0x0, 0x0);
				getSetTempGoods(0x4, nGoodsType);
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
	            break;
	        case 0xa:
	        	nOffset = 0;
	        	nSelDetailed = 2;
	        	nGoodsSelY = 0;
	        	resetButton();
	        	break;
		}
	}
	
	/**
	 * Reads fields 5..9 of the selected item's nPetData record and adds each positive value to the
	 * matching pet stat.
	 */
	void usePetItem(int id){
		for (int i = 0; i < 0x5; i++) {
            int nValue = disp.vecGetSetData(game.disp.nPetData, nTempGoods[nGoodsSel][0], i + 0x5, 0, null, false);
            if (nValue > 0) {
                // Field 5 (i = 0) has no case, so only fields 6..9 take effect: stats 7, 8, 9 and
                // 24. Field 8 also adds ten times its value to nIntData[1], matching a spent
                // point.
                switch (i) {
                    case 0x1:
                        game.pet.nShortData[7] += nValue;
                        break;
                    case 0x2:
                        game.pet.nShortData[8] += nValue;
                        break;
                    case 0x3:
                        game.pet.nShortData[9] += nValue;
                        game.pet.nIntData[1] += nValue * 10;
                        break;
                    case 0x4:
                        game.pet.nShortData[24] += nValue;
                        break;
                }
            }
        }
	}
	
	/**
	 * Builds Button from the ButtonType flags. An existing item in the grid enables slots 2 and
	 * 10; the flags are then counted and their indices copied in ascending order.
	 */
	void checkButtonType(int id){
		byte buttonNum = 0;
		if (nUIStatus == 0x1 && nTempGoods != null && id < nTempGoods.length) {
		    ButtonType[0x2] = 1;
		    ButtonType[0xa] = 1;
		}
		int i;
		for (i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				buttonNum ++;
			}
		}
		// Two passes: the first sizes the array and the second fills it, so flags 2 and 10 give
		// Button = {2, 10} and the use entry is listed first.
		Button = new byte[buttonNum];
		byte j = 0;
		for (i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				Button[j] = (byte) i;
				j++;
			}
		}
	}
}
