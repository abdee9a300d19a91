/*
 * Runs the warehouse screen, which moves goods between the player's bag and a warehouse and sells
 * extra warehouse rows for gold. nSelDetailed is the mode shared by drawing and input: 0 picks one
 * of the two panels, 1 browses the bag grid, 2 browses the warehouse grid, 3 shows an action popup
 * for the selected cell, and 4 shows scrollable item details. doKey turns touches into key codes,
 * changes the mode, cursors and game state, and then asks for a redraw. drawUI paints the frame
 * for the current mode from the nTempEquipGoods and nTempWareHouse lists. It caches the selected
 * item's name, colour and wrapped text so modes 3 and 4 can reuse them.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_WareHouse extends GameUI
{
	/**
	 * Pixel offset that scrolls the description text upward. drawUI advances it, and every
	 * selection change or store/take-out sets it back to 0.
	 */
	short MoveStr = 0;
	/**
	 * Frame counter that paces MoveStr: a short pause first, then one pixel per frame, then
	 * another pause.
	 */
	short MoveTime = 0;
	/**
	 * Number of whole text lines that fit in the description box, worked out on each draw of modes
	 * 1 to 4.
	 */
	int showLine = 0;
	/**
	 * Description of the selected item, wrapped to the box width. Modes 3 and 4 reuse the copy
	 * built while mode 1 or 2 was drawn.
	 */
	String[] itemInfo = { "" };
	/**
	 * Wrapped lines of tempInfo for the mode 4 details window. nOffset scrolls through them.
	 */
	String[] itemInfo2 = { "" };
	protected RMSMg Rms;
	/**
	 * Screen position of the grid cursor, or -1 when hidden. In modes 3 and 4 it keeps the cell
	 * position set by the last mode 1 or 2 draw.
	 */
	int pointerX = -1, pointerY = -1;
	/**
	 * Last and previous touched panel in mode 0. A second touch on the same panel counts as
	 * confirm. nOldSelArea starts as WAREHOUSE_STORE, so the first touch on the store panel
	 * confirms at once.
	 */
	private int nSelArea, nOldSelArea = WAREHOUSE_STORE;
	/**
	 * Quality index read from the data tables for the selected item. It picks the title colour and
	 * is reused in modes 3 and 4.
	 */
	int color;
	String itemName;
	/**
	 * Name, description and extras of the selected item joined together, built in mode 1 or 2 and
	 * wrapped for mode 4.
	 */
	String tempInfo;
	byte itemNum;
	/**
	 * First line shown in the details window, changed by the up/down keys in mode 4.
	 */
	int nOffset;
	private static final int WAREHOUSE_STORE = 101; // 存入仓库
	private static final int WAREHOUSE_PICKOUT = 102; // 取出仓库

	public UI_WareHouse(Games g)
	{
		super(g);
		disp = g.disp;
		// The grid layout is 5 columns by 3 rows, with cells 55 pixels apart.
		nByteDataWH[2] = 55;
		nByteDataWH[1] = 3;
		nByteDataWH[0] = 5;
		nSelDetailed = 0;
		// Fills the temporary bag and warehouse lists before the cell counts are read.
		getSetTempGoods(2, 10);
		// nGoodsTotal is the bag grid cell count. nWareHouseTotal is the warehouse cell count,
		// which doSelect also uses as the store limit.
		nGoodsTotal = getTotalGoods(0, 1);
		nWareHouseTotal = getTotalGoods(0, 2);
	}

	/**
	 * Draws both grids, the panel highlight, the selected item's title and scrolling text, and the
	 * mode 3 popup or mode 4 window on top. It also advances the text scroll and finally draws the
	 * back button. Screen rectangles come from Fin_getFrame on uiSTStatus: indices 2-3 are the bag
	 * panel, 4-5 the warehouse panel, 6-9 the text area and 1 the button corner.
	 */
	@Override
	void drawUI(Graphics g, int ns)
	{
		int dh = nByteDataWH[2], iCol = nByteDataWH[0];
		drawRole(g, nDrawClass, 2);

		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 2);
		short tpx = np[0], tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);

		// Rows needed, rounded up. For 12 cells in 5 columns: 12/5 = 2, plus (2+4)/5 = 1, giving
		// 3. For 10 cells it gives 2 + 4/5 = 2.
		int total = (nGoodsTotal / iCol) + ((nGoodsTotal % iCol + iCol - 1) / iCol);
		int offx, offy;
		// Centres the grid in the panel. The width left after (iCol-1) cell gaps and one 16-pixel
		// cell is split evenly on both sides.
		offx = (np[0] - tpx - (iCol - 1) * dh - 16) / 2;
		offy = (np[1] - tpy - (nByteDataWH[1] - 1) * dh - 16) / 2;
		// At most nByteDataWH[1] rows are visible at once, so the grid pages by whole screens. A
		// count of 0 would make nLine 0 and the page size below 0.
		int nLine = total;
		if(nLine>nByteDataWH[1])
			nLine = nByteDataWH[1];
		// First index of the page that holds the selection. With 3 rows of 5 (page size 15) and
		// nGoodsSel 17, this gives 15.
		int iBase = (nGoodsSel / (nLine * iCol)) * (nLine * iCol);

		int by = tpy + offy, pex;
		int id = 0;
		int i, j;
		for(i = 0; i < nLine; i++)
		{
			for(j = 0; j < iCol; j++)
			{
				// Index of the cell in row i, column j of the current page. Cells past nGoodsTotal
				// end the row, and the check after the inner loop ends the page.
				id = iBase + i * iCol + j;
				pex = offx + (tpx + j * dh);
				if(id >= nGoodsTotal)
					break;
				disp.drawUI(g, disp.uiMenu, pex + 8, by + 8, 4, 4, null);
				if(nTempEquipGoods != null && id < nTempEquipGoods.length)
				{
					disp.drawUI(g, MainDisp.uiSTRole, pex + 1, by + 1, 9, nTempEquipGoods[id][10], null);
					// Counts of two or more digits shift 8 pixels left so they stay inside the
					// cell.
					if(nTempEquipGoods[id][2] > 9)
						game.disp.drawString(g, pex + 21 - 8, by + 17, nTempEquipGoods[id][2] + "", false, null, 21, 8);
					else
						game.disp.drawString(g, pex + 21, by + 17, nTempEquipGoods[id][2] + "", false, null, 21, 8);
				}
				// Only the grid being browsed records the cursor position. The other grid is drawn
				// without it.
				if(id == nGoodsSel && nSelDetailed == 1)
				{

					pointerX = pex + 8;
					pointerY = by + 8;
				}
			}
			if(id >= nGoodsTotal)
				break;
			by += dh;
		}

		// Up arrow only when the selection is past the first page.
		if(nGoodsSel >= nLine * iCol && nSelDetailed == 1) // up
		{
			disp.drawUI(g, disp.uiMenu, np[0] + 11, tpy + 13, 4, 2, null);
		}
		// Down arrow while the selection is before the start of the last page. For 20 cells and
		// page size 15 the last page starts at (19/15)*15 = 15, so selections 0 to 14 show it.
		if(nGoodsSel < (nGoodsTotal - 1) / (nLine * iCol) * (nLine * iCol) && nSelDetailed == 1) // down
		{
			disp.drawUI(g, disp.uiMenu, np[0] + 11, tpy + 128, 4, 3, null);
		}
		// draw warehouse goods
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);

		// The warehouse grid repeats the bag grid's paging, using nWareHouseTotal, nTempWareHouse
		// and nGoodsSel2.
		total = (nWareHouseTotal / iCol) + ((nWareHouseTotal % iCol + iCol - 1) / iCol);

		offx = (np[0] - tpx - (iCol - 1) * dh - 16) / 2;
		offy = (np[1] - tpy - (nByteDataWH[1] + 0 - 1) * dh - 16) / 2;
		nLine = total;
		if(nLine>nByteDataWH[1] + 0)
			nLine = nByteDataWH[1] + 0;
		iBase = (nGoodsSel2 / (nLine * iCol)) * (nLine * iCol);

		by = tpy + offy;
		id = 0;
		for(i = 0; i < nLine; i++)
		{
			for(j = 0; j < iCol; j++)
			{
				id = iBase + i * iCol + j;
				pex = offx + (tpx + j * dh);
				if(id < nWareHouseTotal)
				{
					disp.drawUI(g, disp.uiMenu, pex + 8, by + 8, 4, 4, null);
					if(nTempWareHouse != null && id < nTempWareHouse.length)
					{
						disp.drawUI(g, MainDisp.uiSTRole, pex + 1, by + 1, 9, nTempWareHouse[id][10], null);
						if(nTempWareHouse[id][2] > 9)
							game.disp.drawString(g, pex + 21 - 8, by + 17, nTempWareHouse[id][2] + "", false, null,
									21, 8);
						else
							game.disp.drawString(g, pex + 21, by + 17, nTempWareHouse[id][2] + "", false, null, 21, 8);
					}
					if(id == nGoodsSel2 && nSelDetailed == 2)
					{
						pointerX = pex + 8;
						pointerY = by + 8;
					}
				}
				else
					break;
			}
			if(id >= nWareHouseTotal)
				break;
			by += dh;
		}
		if(nGoodsSel2 >= nLine * iCol && nSelDetailed == 2) // up
		{
			disp.drawUI(g, disp.uiMenu, np[0] + 11, tpy + 13, 4, 2, null);
		}
		if(nGoodsSel2 < (nWareHouseTotal - 1) / (nLine * iCol) * (nLine * iCol) && nSelDetailed == 2) // down
		{
			disp.drawUI(g, disp.uiMenu, np[0] + 11, tpy + 128, 4, 3, null);
		}
		// Outlines the active panel. nGoodsSelX 0 gives frames 2-3 (bag) and 1 gives frames 4-5
		// (warehouse). In mode 0 the outline pulses outward 0, 1 or 2 pixels with the game tick;
		// in other modes it stays still.
		if(nSelDetailed >= 0)
		{
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					(nGoodsSelX << 1) + 2);
			tpx = np[0];
			tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					(nGoodsSelX << 1) + 3);
			g.setColor(0xffff00);
			int ddx = (game.nGameStatus[0] / 4) % 3;
			if(nSelDetailed > 0)
				ddx = 0;
			g.drawRect(tpx + 1 - ddx, tpy + 1 - ddx, np[0] - tpx - 2 + (ddx << 1), np[1] - tpy - 3 + (ddx << 1));
		}
		// Frames 8 and 9 bound the title line; frames 6 and 7 bound the description box below it.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
		short tpx2 = np[0], tpy2 = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
		short tpx3 = np[0], tpy3 = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
		// Bag item: type column 1 is 0 furnishing, 1 potion, 2 item and 3 pet, matching the table
		// choice in getItemName.
		if(nSelDetailed == 1) // draw select info
		{
			if(nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length)
			{
				itemName = getItemName(nGoodsSel, 0);
				color = 0;
				// Quality comes from column 13 of the furnishing or potion table, or column 4 of
				// the pet table. Type 2 keeps colour 0.
				if(nTempEquipGoods[nGoodsSel][1] < 2)
				{
					color = disp.vecGetSetData(nTempEquipGoods[nGoodsSel][1] == 0 ? disp.nFurnishmentData
							: disp.nPotionsData, nTempEquipGoods[nGoodsSel][0], 13, 0, null, false);
				}
				if(nTempEquipGoods[nGoodsSel][1] == 3)
				{
					color = disp.vecGetSetData(disp.nPetData, nTempEquipGoods[nGoodsSel][0], 4, 0, null, false);
				}
				// Colours 0 and 1 are black, then 2 green, 3 blue, 4 purple, 5 orange and 6 red.
				// Any other value leaves the previous colour set.
				switch(color)
				{
				case 0:
				case 1:
					g.setColor(0);
					break;
				case 2:
					g.setColor(0x077A22);
					break;
				case 3:
					g.setColor(0x57B0);
					break;
				case 4:
					g.setColor(0xC100D8);
					break;
				case 5:
					g.setColor(0xEE3E00);
					break;
				case 6:
					g.setColor(0xff0000);
					break;
				}

				// Anchor 17 is the MIDP TOP|HCENTER pair, which centres the name between the title
				// frame's two x edges.
				g.drawString(itemName, (tpx2 + tpx3) / 2, tpy2 + 2, 17);
			}
			if(nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length)
			{
				g.setColor(0);
				String temp = "";
				// Column 3 equal to 1 adds an enchant line. Column 4 holds the enchant, offset by
				// nFMOffset - 1 into the potion table, and 0 shows "无".
				if(nTempEquipGoods[nGoodsSel][3] == 1) // 附魔
				{
					String[] temp1 = { "" };
					if(nTempEquipGoods[nGoodsSel][4] > 0)
					{
						disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[nGoodsSel][4]
								+ game.player.nFMOffset - 1, 0, 0, temp1, false);
						temp1[0] = MainDisp.splitString(temp1[0], '/')[1];
					}
					else
						temp1[0] = "无";
					temp += "\n附魔：" + temp1[0];
				}
				// Column 3 below 9 lists one line per hole reported by checkHole. Hole k reads
				// column 4+k, mapped through nBaoshiOffset the same way.
				if(nTempEquipGoods[nGoodsSel][3] < 9)// 宝石
				{
					byte HoleNum = checkHole(nTempEquipGoods[nGoodsSel][0]);
					if(HoleNum > 0)
					{
						for(i = 0; i < HoleNum; i++)
						{
							String[] temp1 = { "" };
							if(nTempEquipGoods[nGoodsSel][i + 5] > 0)
							{
								disp
										.vecGetSetData(disp.nPotionsData, nTempEquipGoods[nGoodsSel][i + 5]
												+ game.player.nBaoshiOffset - 1, 0, 0, temp1, false);
								temp1[0] = MainDisp.splitString(temp1[0], '/')[1];
							}
							else
								temp1[0] = "无";
							temp += "\n孔" + (i + 1) + "：" + temp1[0];
						}
					}
				}
				// Refine bonus is the table value times the level, or times CountAdd(level) when
				// column 3 is 1; that result is then times 3 as attack, otherwise times 5 as
				// defence. For example, value 2, level 3 and column 3 equal to 2 gives 2*3*5 =
				// "+30防御".
				if(nTempEquipGoods[nGoodsSel][8] > 0) // 精炼
				{
					temp += "\n精炼:";
					temp += "+";
					int addAbility = disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[nGoodsSel][0], 13, 0,
							null, false);
					addAbility *= nTempEquipGoods[nGoodsSel][3] == 1 ? game
							.CountAdd(nTempEquipGoods[nGoodsSel][8]) : nTempEquipGoods[nGoodsSel][8];
					temp += nTempEquipGoods[nGoodsSel][3] == 1 ? addAbility * 3 : addAbility * 5;
					temp += nTempEquipGoods[nGoodsSel][3] == 1 ? "攻击" : "防御";
				}

				// Wraps the description plus extras to the box width less 40 pixels. tempInfo
				// keeps the same text with the name in front for the details window.
				itemInfo = disp.splitString(getItemInfo(nGoodsSel) + temp, np[0] - tpx - 40, false, 0, true);
				tempInfo = getItemName(nGoodsSel, 0) + "：\n" + getItemInfo(nGoodsSel) + temp;
				// The clip keeps scrolled text inside the box below the title. It is not reset
				// here, so later drawing in this frame is clipped too.
				g.setClip(tpx + 5, tpy3 + 2, np[0] - tpx - 10, np[1] - tpy3 - 5);
				// showLine is the number of whole lines in the box. by2 centres the leftover
				// pixels, then each line is drawn MoveStr pixels higher.
				showLine = (np[1] - tpy3) / disp.nLineH;
				int nLines = np[1] - tpy;
				int by2 = (np[1] - tpy3 - disp.nLineH * showLine) / 2;
				for(i = 0; i < nLines; i++)
				{
					int id2 = i;
					if(id2 >= itemInfo.length)
						break;
					MainDisp.drawDString(itemInfo[id2], tpx + 20, tpy3 + by2 - MoveStr, g, 0x542001, 0x542001, 20);
					by2 += disp.nLineH;
				}

			}
		}
		// Warehouse item: the same title, extras and text steps as the bag branch, driven by
		// nGoodsSel2 and nTempWareHouse.
		if(nSelDetailed == 2)
		{
			if(nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length)
			{
				itemName = getItemName(nGoodsSel2, 0);

				color = 0;
				if(nTempWareHouse[nGoodsSel2][1] < 2)
				{
					color = disp.vecGetSetData(nTempWareHouse[nGoodsSel2][1] == 0 ? disp.nFurnishmentData
							: disp.nPotionsData, nTempWareHouse[nGoodsSel2][0], 13, 0, null, false);
				}
				if(nTempWareHouse[nGoodsSel2][1] == 3)
				{
					color = disp.vecGetSetData(disp.nPetData, nTempWareHouse[nGoodsSel2][0], 4, 0, null, false);
				}
				switch(color)
				{
				case 0:
				case 1:
					g.setColor(0);
					break;
				case 2:
					g.setColor(0x077A22);
					break;
				case 3:
					g.setColor(0x57B0);
					break;
				case 4:
					g.setColor(0xC100D8);
					break;
				case 5:
					g.setColor(0xEE3E00);
					break;
				case 6:
					g.setColor(0xff0000);
					break;
				}

				g.drawString(itemName, (tpx2 + tpx3) / 2, tpy2 + 2, 17);
			}
			if(nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length)
			{
				g.setColor(0);
				String temp = "";
				if(nTempWareHouse[nGoodsSel2][3] == 1) // 附魔
				{
					String[] temp1 = { "" };
					if(nTempWareHouse[nGoodsSel2][4] > 0)
					{
						disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[nGoodsSel2][4]
								+ game.player.nFMOffset - 1, 0, 0, temp1, false);
						temp1[0] = MainDisp.splitString(temp1[0], '/')[1];
					}
					else
						temp1[0] = "无";
					temp += "\n附魔：" + temp1[0];
				}
				if(nTempWareHouse[nGoodsSel2][3] < 9)// 宝石
				{
					byte HoleNum = checkHole(nTempWareHouse[nGoodsSel2][0]);
					if(HoleNum > 0)
					{
						for(i = 0; i < HoleNum; i++)
						{
							String[] temp1 = { "" };
							if(nTempWareHouse[nGoodsSel2][i + 5] > 0)
							{
								disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[nGoodsSel2][i + 5]
										+ game.player.nBaoshiOffset - 1, 0, 0, temp1, false);
								temp1[0] = MainDisp.splitString(temp1[0], '/')[1];
							}
							else
								temp1[0] = "无";
							temp += "\n孔" + (i + 1) + "：" + temp1[0];
						}
					}

				}
				if(nTempWareHouse[nGoodsSel2][8] > 0) // 精炼
				{
					temp += "\n精炼:";
					temp += "+";
					int addAbility = disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[nGoodsSel2][0], 13, 0,
							null, false);
					addAbility *= nTempWareHouse[nGoodsSel2][3] == 1 ? game
							.CountAdd(nTempWareHouse[nGoodsSel2][8]) : nTempWareHouse[nGoodsSel2][8];
					temp += nTempWareHouse[nGoodsSel2][3] == 1 ? addAbility * 3 : addAbility * 5;
					temp += nTempWareHouse[nGoodsSel2][3] == 1 ? "攻击" : "防御";
				}

				itemInfo = disp.splitString(getItemInfo(nGoodsSel2) + temp, np[0] - tpx - 40, false, 0, true);
				tempInfo = getItemName(nGoodsSel2, 0) + "：\n" + getItemInfo(nGoodsSel2) + temp;
				g.setClip(tpx + 5, tpy3 + 2, np[0] - tpx - 10, np[1] - tpy3 - 5);
				showLine = (np[1] - tpy3) / disp.nLineH;
				int nLines = np[1] - tpy;
				int by2 = (np[1] - tpy3 - disp.nLineH * showLine) / 2;
				for(i = 0; i < nLines; i++)
				{
					int id2 = i;
					if(id2 >= itemInfo.length)
						break;
					MainDisp.drawDString(itemInfo[id2], tpx + 20, tpy3 + by2 - MoveStr, g, 0x542001, 0x542001, 20);
					by2 += disp.nLineH;
				}

			}
		}
		// Modes 3 and 4 keep the item title and text visible behind the popup, using color,
		// itemName and itemInfo cached by the last mode 1 or 2 draw.
		if(nSelDetailed >= 3)
		{
			switch(color)
			{
			case 0:
			case 1:
				g.setColor(0);
				break;
			case 2:
				g.setColor(0x077A22);
				break;
			case 3:
				g.setColor(0x57B0);
				break;
			case 4:
				g.setColor(0xC100D8);
				break;
			case 5:
				g.setColor(0xEE3E00);
				break;
			case 6:
				g.setColor(0xff0000);
				break;
			}

			g.drawString(itemName, (tpx2 + tpx3) / 2, tpy2 + 2, 17);
			g.setClip(tpx + 5, tpy3 + 2, np[0] - tpx - 10, np[1] - tpy3 - 5);
			showLine = (np[1] - tpy3) / disp.nLineH;
			int nLines = np[1] - tpy;
			int by2 = (np[1] - tpy3 - disp.nLineH * showLine) / 2;
			for(i = 0; i < nLines; i++)
			{
				int id2 = i;
				if(id2 >= itemInfo.length)
					break;
				MainDisp.drawDString(itemInfo[id2], tpx + 20, tpy3 + by2 - MoveStr, g, 0x542001, 0x542001, 20);
				by2 += disp.nLineH;
			}
		}
		// Mode 0 hides the grid cursor. Other modes draw it at the last recorded cell.
		if(nSelDetailed == 0)
		{
			pointerX = -1;
			pointerY = -1;
		}
		if(pointerX != -1 && pointerY != -1)
		{
			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);
		}
		// Action popup: one 50-pixel row per entry in Button plus one spare row, 200 pixels wide
		// and centred on screen.
		if(nSelDetailed == 3)
		{
			short lineH = 50;
			short wy = (short) (Button.length + 1);
			wy *= lineH;
			short nWidth = (short) (200);
			disp.drawFrame(g, MainDisp.decWidth / 2 - (nWidth >> 1) - 5, MainDisp.decHeight / 2 - (wy >> 1),
					(nWidth + 10), wy, 0xE7DFB5, 32, 32, 1, 5, 3);

			drawButton(g, MainDisp.decWidth / 2 - (nWidth >> 1), MainDisp.decHeight / 2 + (wy >> 1), 3);
			// Stores the first row's rectangle on disp, the geometry touch handling can use for
			// the popup rows.
			disp.RectX = MainDisp.decWidth / 2 - (nWidth >> 1);
			disp.RectY = MainDisp.decHeight / 2 - (wy >> 1) + 5;
			disp.RectW = nWidth;
			disp.RectH = 20;

			for(i = 0; i < Button.length; i++)
			{
				disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, (MainDisp.decHeight / 2 - (wy >> 1) + 5) + 13
						+ i * (lineH), 22, Button[i], null);
				if(i == nGoodsSelY)
				{
					// The highlight on the chosen row jitters 1 to 3 pixels with the game tick.
					int ddx = ((game.nGameStatus[0] / 2) % 3 + 1);
					disp.drawUI(g, MainDisp.uiSTRole, ddx + (MainDisp.decWidth / 2 + 6), (MainDisp.decHeight / 2 - (wy >> 1) + 5)
							+ i * (lineH) + ddx + 20, 5, 2, null);
				}
			}
		}
		// Details window: a fixed 290x300 box centred on screen, showing tempInfo wrapped to 270
		// pixels from line nOffset. Arrows appear when earlier or later lines exist.
		if(nSelDetailed == 4)
		{
			disp.drawFrame(g, MainDisp.decWidth / 2 - (140) - 5, MainDisp.decHeight / 2 - (150), (290), (300),
					0xE7DFB5, 32, 32, 1, 5, 3);
			itemInfo2 = disp.splitString(tempInfo, 290 - 20, false, 0, true);
			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - (140) + 5, MainDisp.decHeight / 2 - (150) + 5, 290,
					300 - 5, itemInfo2, nOffset, null, 0x542001, 0x542001, false);
			int Line = (290) / disp.nLineH;
			if(nOffset > 0)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 25, 4, 2, null);
			if(nOffset + Line < itemInfo2.length)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 25, 4, 3, null);

			drawButton(g, MainDisp.decWidth / 2 - (140), MainDisp.decHeight / 2 + (150), 2);

		}
		// Auto-scroll for text longer than the box. MoveTime grows by 7 per frame, and scrolling
		// starts once it passes nLineH.
		if(itemInfo.length > showLine && nSelDetailed <= 2)
		{
			MoveTime += 7;
			// With nLineH 20, MoveTime runs 21, 28 ... 154, giving 20 one-pixel steps (one line).
			// At 161 it resets to 0 for a short pause.
			if(MoveTime > disp.nLineH)
			{
				if(MoveTime <= disp.nLineH * 8)
					MoveStr += 1;
				else
					MoveTime = 0;
			}
			// Once the text has moved past its overflow, (lines - showLine) * nLineH pixels, it
			// jumps back to the top.
			if(MoveStr > ((itemInfo.length - showLine) * disp.nLineH))
			{
				MoveTime = 0;
				MoveStr = 0;
			}
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - (np[0]), np[1], 4);
		// Clears the redraw request. doKey sets it again after handling input.
		game.bUpdate = 0;
	}

	/**
	 * Handles one input. A nonzero nPoint is a touch, which is mapped to a key code through
	 * pointer rectangles for the current mode. The key switch then moves cursors, changes
	 * nSelDetailed, or performs store, take-out and warehouse expansion.
	 */
	void doKey(int nKey, int ns, int nPoint)
	{
		disp.ClearPointerRect();
		// 如果有点击响应事件
		if(nPoint != 0)
		{
			game.disp.playSound(53);
			// Touch point packed as x in the high 16 bits and y in the low 16 bits.
			int px = nPoint >> 16;
			int py = nPoint & 0xffff;
			disp.clearPointer();

			short np[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 0);
			short frameX = np[0];
			short frameY = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			// The back button area in the corner of frame 1 maps to key -7.
			disp.setPointerRect(1, np[0] - 140, np[1] - 70, 140, 70, -7);
			nKey = disp.PointerArea(px, py);

			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 11, 16);
			// The expansion button area maps to key 48. It is registered after the lookup above,
			// so it takes effect through a later PointerArea call in this method.
			disp.setPointerRect(10, np[0] - 8 - 16, np[1] - 4 - 10, 80, 24, 48);

			if(nSelDetailed == 0) // main window
			{
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						2);
				short tpx = np[0], tpy = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						3);

				// Panel frames map to WAREHOUSE_STORE and WAREHOUSE_PICKOUT, values above 100 so
				// they are not read as ordinary keys.
				disp.setPointerRect(2, tpx, tpy, np[0] - tpx, np[1] - tpy, WAREHOUSE_STORE);
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						4);
				tpx = np[0];
				tpy = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						5);
				disp.setPointerRect(3, tpx, tpy, np[0] - tpx, np[1] - tpy, WAREHOUSE_PICKOUT);
				// 判断冲突
				nKey = disp.PointerArea(px, py);

				// Only a panel hit is remembered as the previous area. A touch elsewhere does not
				// break the two-touch confirm.
				if(nSelArea > 100)
					nOldSelArea = nSelArea;
				nSelArea = disp.PointerArea(px, py);

				// 两次出现位置一样认可为要选择
				if(nSelArea == nOldSelArea)
					nKey = 53;

				// A touch on a panel moves the highlight there. The same touch also enters the
				// panel if it confirmed above.
				if(nSelArea == WAREHOUSE_STORE)
					nGoodsSelX = 0;
				else if(nSelArea == WAREHOUSE_PICKOUT)
					nGoodsSelX = 1;
			}
			else if(nSelDetailed == 1) // store 存入仓库
			{
				// Grid touches give a key from getLatticePointer. When the call with argument 4
				// returns 0, the text scroll restarts.
				nKey = this.getLatticePointer(px, py, MoveStr, 3, 0);
				if(this.getLatticePointer(px, py, MoveStr, 4, 0) == 0)
				{
					MoveStr = 0;
					MoveTime = 0;
				}
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						2);
				short tpx = np[0], tpy = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						3);

				// Page arrow areas at the drawn arrow positions map to 50 (up) and 56 (down). They
				// are registered after the grid lookup and are only read by the fallback lookup
				// below.
				disp.setPointerRect(2, np[0] + 11 - 6, tpy + 13 - 8, 35, 35, 50);
				disp.setPointerRect(3, np[0] + 11 - 6, tpy + 128 - 8, 35, 35, 56);

			}
			else if(nSelDetailed == 2)// pickout 取出仓库
			{
				nKey = this.getLatticePointer(px, py, MoveStr, 3, 1);
				if(this.getLatticePointer(px, py, MoveStr, 4, 1) == 0)
				{
					MoveStr = 0;
					MoveTime = 0;
				}
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						4);
				short tpx = np[0], tpy = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						5);
				disp.setPointerRect(2, np[0] + 11 - 6, tpy + 13 - 8, 35, 35, 50);
				disp.setPointerRect(3, np[0] + 11 - 6, tpy + 128 - 8, 35, 35, 56);
			}
			else if(nSelDetailed == 3) // buttons
			{
				nKey = this.getButtomPointer(px, py);
			}
			else if(nSelDetailed == 4) // item details
			{
				// In the details window the bottom-right 75-pixel square maps to back (-7), the
				// left half to scroll up (50) and the right half to scroll down (56).
				disp.clearPointer();
				short wy = (short) (300);
				disp.setPointerRect(0, (MainDisp.decWidth / 2 + (140)) - (75), MainDisp.decHeight / 2 + (150) - (75),
						75, 75, -7);
				disp.setPointerRect(1, (MainDisp.decWidth >> 1) - (140), MainDisp.decHeight / 2 - (150), 140, wy,
						50);
				disp.setPointerRect(2, (MainDisp.decWidth >> 1), MainDisp.decHeight / 2 - (150), 140, wy, 56);
				nKey = disp.PointerArea(px, py);
			}
			// When the mode's own lookup gives no key (0 or -50), all registered areas are tried
			// again. This is how the arrow and expansion areas take effect.
			if(nKey == -50 || nKey == 0)
				nKey = disp.PointerArea(px, py);
		}

		// 如果有按键响应事件
		switch(nKey)
		{
		// Back: leaves the screen from mode 0, returns from a grid to mode 0, and from modes 3 or
		// 4 clears the popup and returns to the grid named by nGoodsSelX.
		case -7:
			switch(nSelDetailed)
			{

			case 0:
				ExitGameUI();
				// Returns without setting nDrawClass or the redraw flag, since the screen is being
				// left.
				return;
			case 1:
				nSelDetailed = 0;
				break;
			case 2:
				nSelDetailed = 0;
				break;
			case 3:
			case 4:
				nGoodsSelY = 0;
				resetButton();
				if(nGoodsSelX == 0)
					nSelDetailed = 1;
				else if(nGoodsSelX == 1)
					nSelDetailed = 2;
				break;
			}
			disp.clearKey();
			break;
		// Buys one more warehouse row for 1000 * NCiFang(2, WareHouseBuyNum) gold. WareHouseBuyNum
		// is capped at 3, so the price stops changing after three purchases while the row count
		// keeps growing.
		case 48:
			if(nSelDetailed <= 2)
			{
				int tempMoney = 1000 * NCiFang(2, game.WareHouseBuyNum);
				if(Dialog.getInstance(game).ask("是否花费" + tempMoney + "金多开启一行仓库？", 0))
				{
					if(game.player.nMoney >= tempMoney)
					{
						game.player.nMoney -= tempMoney;
						game.WareHouseLineNumber++;
						game.WareHouseBuyNum++;
						if(game.WareHouseBuyNum > 3)
							game.WareHouseBuyNum = 3;
						// Recomputes the warehouse cell count so the new row is drawn and stores
						// are allowed into it. The progress is then autosaved.
						nWareHouseTotal = getTotalGoods(0, 2);
						disp.AutoSave();
						Dialog.getInstance(game).alert("仓库已扩容", null, 2);
					}
					else
					{
						Dialog.getInstance(game).alert("金钱不足", null, 2);
					}
				}
			}
			disp.clearKey();
			break;
		case -6:
		case -5:
		// Confirm: mode 0 enters the highlighted panel. A grid with a real item under the cursor
		// builds the popup, and mode 3 runs the highlighted action. An empty cell does nothing.
		case 53:
			if(nSelDetailed == 0)
			{
				nSelDetailed = (byte) (nGoodsSelX + 1);
				MoveStr = 0;
				MoveTime = 0;
			}
			else if(nSelDetailed == 1 && nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length)
			{
				checkButtonType(nGoodsSel);
				nSelDetailed = 3;
			}
			else if(nSelDetailed == 2 && nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length)
			{
				checkButtonType(nGoodsSel2);
				nSelDetailed = 3;
			}
			else if(nSelDetailed == 3)
				doSelect(nGoodsSelY);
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
			// Direction keys, either arrows or 2/4/6/8: move the popup row, the panel choice, the
			// grid cell, or the details scroll, depending on the mode.
			if(nSelDetailed == 3) // buttons
			{
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
			}
			else if(nSelDetailed == 0) // main window
			{
				nGoodsSelX = (byte) MainDisp.runLRUD(nGoodsSelX, 2, nKey, 6);
			}
			else if(nSelDetailed == 1) // goods
			{
				MoveStr = 0;
				MoveTime = 0;
				// Rows rounded up, as in drawUI. NextSel keeps the selection between 0 and
				// total-1.
				int ta = (nGoodsTotal / nByteDataWH[0])
						+ ((nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1)) / (nByteDataWH[0]));
				nGoodsSel = (short) NextSel(nGoodsSel, ta, nByteDataWH[0], nGoodsTotal - 1, nKey);
			}
			else if(nSelDetailed == 2) // warehouse
			{
				MoveStr = 0;
				MoveTime = 0;
				int ta = (nWareHouseTotal / nByteDataWH[0])
						+ ((nWareHouseTotal % nByteDataWH[0] + (nByteDataWH[0] - 1)) / (nByteDataWH[0]));
				nGoodsSel2 = (short) NextSel(nGoodsSel2, ta, nByteDataWH[0], nWareHouseTotal - 1, nKey);
			}
			else if(nSelDetailed == 4)
			{
				// Scroll range lets nOffset run from 0 up to the number of lines beyond Line.
				int Line = (134) / disp.nLineH;
				if(itemInfo2.length > Line)
					nOffset = MainDisp.runLRUD(nOffset, itemInfo2.length - Line + 1, nKey, 2);
			}
			disp.clearKey();
			break;
		}
		// 解决不同UI间重合的图片变换不过来
		nDrawClass = 11;
		game.bUpdate |= 1;
	}

	/**
	 * Returns the count in column 2 of row id from nPetGoods when biaoId is 3, otherwise from
	 * nArrayGoods. It returns 0 when id is outside the array, and the count is narrowed to a byte.
	 */
	byte checkItemNumInPack(int id, int biaoId)
	{
		byte num = 0;
		if(biaoId == 3)
		{
			for(int i = 0; i < game.player.nPetGoods.length; i++)
			{
				if(i == id)
				{
					num = (byte) game.player.nPetGoods[i][2];
				}
			}
		}
		else
		{
			for(int i = 0; i < game.player.nArrayGoods.length; i++)
			{
				if(i == id)
				{
					num = (byte) game.player.nArrayGoods[i][2];
				}
			}
		}

		return num;
	}

	// 名称
	String getItemName(int id, int index)
	{
		// Name is the first '/' field of a table entry. Index 1 or 2 reads row id of the
		// furnishing or item table directly. Otherwise id is a cell in the grid of the current
		// mode, and an empty string comes back for modes 0, 3 and 4 or an empty cell.
		String[] name = { "" };
		if(index == 1)
		{
			disp.vecGetSetData(disp.nFurnishmentData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		}
		else if(index == 2)
		{
			disp.vecGetSetData(disp.nItemData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0], '/')[0];
		}
		else if(nSelDetailed == 1)
		{
			if(nTempEquipGoods != null && id < nTempEquipGoods.length)
			{
				if(nTempEquipGoods[id][1] == 3)
				{
					disp.vecGetSetData(disp.nPetData, nTempEquipGoods[id][0], 0, 0, name, false);
					name[0] = MainDisp.splitString(name[0], '/')[0];
				}
				else if(nTempEquipGoods[id][1] == 2)
				{
					// Type 2 ids are shifted by nGoodsOffset before indexing the item table.
					disp.vecGetSetData(disp.nItemData, nTempEquipGoods[id][0] - game.player.nGoodsOffset, 0, 0, name,
							false);
					name[0] = MainDisp.splitString(name[0], '/')[0];
				}
				else if(nTempEquipGoods[id][1] == 1)
				{
					disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[id][0], 0, 0, name, false);
					name[0] = MainDisp.splitString(name[0], '/')[0];
				}
				else if(nTempEquipGoods[id][1] == 0)
				{
					disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[id][0], 0, 0, name, false);
					name[0] = MainDisp.splitString(name[0], '/')[0];
					// An unflagged furnishing (column 9 is 0) with refine level N in column 8 gets
					// N written in front of its name.
					if(nTempEquipGoods[id][9] > 0)
					{
						name[0] = name[0];
					}
					else if(nTempEquipGoods[id][8] > 0)
					{
						name[0] = nTempEquipGoods[id][8] + name[0];
					}
				}
			}
		}
		else if(nSelDetailed == 2)
		{
			if(nTempWareHouse != null && id < nTempWareHouse.length)
			{
				if(nTempWareHouse[id][1] == 3)
				{
					disp.vecGetSetData(disp.nPetData, nTempWareHouse[id][0], 0, 0, name, false);
					name[0] = MainDisp.splitString(name[0], '/')[0];
				}
				else if(nTempWareHouse[id][1] == 2)
				{
					disp.vecGetSetData(disp.nItemData, nTempWareHouse[id][0] - game.player.nGoodsOffset, 0, 0, name,
							false);
					name[0] = MainDisp.splitString(name[0], '/')[0];
				}
				else if(nTempWareHouse[id][1] == 1)
				{
					disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[id][0], 0, 0, name, false);
					name[0] = MainDisp.splitString(name[0], '/')[0];
				}
				else if(nTempWareHouse[id][1] == 0)
				{
					disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[id][0], 0, 0, name, false);
					name[0] = MainDisp.splitString(name[0], '/')[0];
					if(nTempWareHouse[id][9] > 0)
					{
						name[0] = name[0];
					}
					else if(nTempWareHouse[id][8] > 0)
					{
						name[0] = nTempWareHouse[id][8] + name[0];
					}
				}
			}
		}
		return name[0];
	}

	// 描述
	String getItemInfo(int id)
	{
		// Description is the second '/' field of the same table entry getItemName reads. A
		// furnishing with column 9 set uses the third field instead. It returns an empty string
		// outside modes 1 and 2 or for an empty cell.
		String[] Info = { "" };
		if(nSelDetailed == 1 && nTempEquipGoods != null && id < nTempEquipGoods.length)
		{
			if(nTempEquipGoods[id][1] == 3)
			{
				disp.vecGetSetData(disp.nPetData, nTempEquipGoods[id][0], 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0], '/')[1];
			}
			else if(nTempEquipGoods[id][1] == 2)
			{
				disp.vecGetSetData(disp.nItemData, nTempEquipGoods[id][0] - game.player.nGoodsOffset, 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0], '/')[1];
			}
			else if(nTempEquipGoods[id][1] == 1)
			{
				disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[id][0], 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0], '/')[1];
			}
			else if(nTempEquipGoods[id][1] == 0)
			{
				if(nTempEquipGoods[id][9] > 0)
				{
					disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[id][0], 0, 0, Info, false);
					Info[0] = MainDisp.splitString(Info[0], '/')[2];
				}
				else
				{
					disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[id][0], 0, 0, Info, false);
					Info[0] = MainDisp.splitString(Info[0], '/')[1];
				}
			}
		}
		if(nSelDetailed == 2 && nTempWareHouse != null && id < nTempWareHouse.length)
		{
			if(nTempWareHouse[id][1] == 3)
			{
				disp.vecGetSetData(disp.nPetData, nTempWareHouse[id][0], 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0], '/')[1];
			}
			else if(nTempWareHouse[id][1] == 2)
			{
				disp.vecGetSetData(disp.nItemData, nTempWareHouse[id][0] - game.player.nGoodsOffset, 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0], '/')[1];
			}
			else if(nTempWareHouse[id][1] == 1)
			{
				disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[id][0], 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0], '/')[1];
			}
			else if(nTempWareHouse[id][1] == 0)
			{
				if(nTempWareHouse[id][9] > 0)
				{
					disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[id][0], 0, 0, Info, false);
					Info[0] = MainDisp.splitString(Info[0], '/')[2];
				}
				else
				{
					disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[id][0], 0, 0, Info, false);
					Info[0] = MainDisp.splitString(Info[0], '/')[1];
				}
			}
		}
		return Info[0];
	}

	/**
	 * Runs the popup action stored in Button at row id: 8 stores the bag item, 9 takes out the
	 * warehouse item, and 10 opens the details window. Each action clears the popup and the row
	 * cursor.
	 */
	void doSelect(int id)
	{
		switch(Button[id])
		{
		// 存入仓库
		case 8:
			// Storing is refused once the warehouse holds nWareHouseTotal goods. Both temporary
			// lists are rebuilt after a store so the grids show the change.
			if(game.player.nWareHouse.size() < nWareHouseTotal)
			{
				WareHouseSave(nTempEquipGoods[nGoodsSel], nGoodsSel);
				getSetTempGoods(2, 10);
				MoveStr = 0;
				MoveTime = 0;
			}
			else
			{
				Dialog.getInstance(game).alert("仓库已满不能存放", null, 2);
			}
			nSelDetailed = 1;
			nGoodsSelY = 0;
			resetButton();
			break;
		// 取出仓库
		case 9:
			// After taking out, the bag cell count is read again, and a bag selection past the new
			// count moves back by one.
			WareHouseLoad(nTempWareHouse[nGoodsSel2], nGoodsSel2);
			getSetTempGoods(2, 10);
			nGoodsTotal = getTotalGoods(0, 1);
			if(nGoodsSel >= nGoodsTotal)
				nGoodsSel -= 1;
			MoveStr = 0;
			MoveTime = 0;
			nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
		// 详细信息
		case 10:
			// Details start at the top of the text. drawUI builds itemInfo2 from tempInfo cached
			// in the earlier grid mode.
			nOffset = 0;
			nSelDetailed = 4;
			nGoodsSelY = 0;
			resetButton();
			break;
		}
	}

	// 检查按键类型
	void checkButtonType(int id)
	{
		// Sets the ButtonType flags for the current grid: 8 and 10 in the bag, 9 and 10 in the
		// warehouse. It then builds Button from every set flag, in ascending order. For a bag item
		// Button becomes {8, 10}, so row 0 stores and row 1 shows details.
		byte buttonNum = 0;
		if(nSelDetailed == 1 && nTempEquipGoods != null && id < nTempEquipGoods.length)
		{
			ButtonType[8] = 1; // 存入
			ButtonType[10] = 1; // 详细信息
		}
		if(nSelDetailed == 2 && nTempWareHouse != null && id < nTempWareHouse.length)
		{
			ButtonType[9] = 1; // 取出
			ButtonType[10] = 1; // 详细信息
		}

		// Counts set flags first so Button can be sized exactly. Flags set by earlier calls count
		// too unless resetButton has cleared them.
		for(int i = 0; i < ButtonType.length; i++)
		{
			if(ButtonType[i] == 1)
				buttonNum++;
		}
		Button = new byte[buttonNum];
		byte j = 0;
		for(int i = 0; i < ButtonType.length; i++)
		{
			if(ButtonType[i] == 1)
			{
				Button[j] = (byte) (i);
				j++;
			}
		}
	}
}
