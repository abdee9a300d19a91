/*
 * Draws and drives a crafting screen. drawUI renders nine category tabs, a paged grid of craftable
 * goods, the selected recipe's materials with owned/needed counts, two payment panels, and the
 * dialog chosen by nSelDetailed. doKey turns a touch point into a key code through pointer
 * rectangles, then one switch updates the tab, selection, layer and dialog state that drawUI reads
 * on the next frame. A money (55) or diamond (57) key runs twice: the first pass checks materials
 * and calls DoBilling with false, then sets nSelDetailed to 3 and stores the key in nCKey. When
 * drawChuizi returns true, drawUI sets 4 and re-sends nCKey, so the second pass calls DoBilling
 * with true and combine(type,true,pro), which reaches MadeArming.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Combining extends GameUI {
	int nCKey;// 合成后继续的Key
	int CombineType; // 0:金钱合成 1:钻石合成
	/**
	 * Extra vertical gap added after each text line when the material rows are stacked in the name
	 * box.
	 */
	byte offsetY = 15;
	/**
	 * Wrapped lines of the detail dialog, rebuilt each frame while nSelDetailed is 2 and read by
	 * doKey to bound scrolling.
	 */
	String[] itemInfo;
	/**
	 * Index of the first visible itemInfo line in the detail dialog, moved by runLRUD in doKey and
	 * reset to 0 whenever the dialog opens.
	 */
	int nOffset;
	/**
	 * MoveStr is the upward pixel shift of the material list and MoveTime the tick counter that
	 * paces it; doKey zeroes both on every selection change so a new recipe starts unscrolled.
	 */
	short MoveStr = 0,MoveTime = 0;
	/**
	 * The grid is 5 columns by 3 rows with a 55-pixel step both ways ([0] columns, [1] rows, [2]
	 * step, as drawUI reads them), so nGoodsTotal starts at 15, exactly one page.
	 */
	public UI_Combining(Games g){
		super(g);
		itemInfo = new String[]{""};
		CombineType  = 0;
		disp = g.disp;
		nByteDataWH[2] = 55;
		nByteDataWH[1] = 3;
		nByteDataWH[0] = 5;
		nGoodsTotal = (short) (nByteDataWH[0]*nByteDataWH[1]);
		isCombine = true;
	}
	
	/**
	 * Every position comes from Fin_getFrame on uiSTStatus with nDrawClass and a frame index, and
	 * doKey uses the same indices for its hit areas (2–10 tabs, 11/12 grid corners, 51/52 payment
	 * panels, 1 the back button), so moving a frame moves both the drawing and its touch area.
	 */
	@Override
	void drawUI(Graphics g,int ns){
		drawRole(g, nDrawClass, 0);

		int pointerX = -1;
		int pointerY = -1;
		drawCompare(g, 15,true);

		short[] np;
		int i,j;
		int tpx, tpy;

		int by;
		int pex;
		int lineH = disp.nLineH;
		String itemName;
		

		np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,53);
		
		// Fill width of the crafting-experience bar out of 147 pixels; for example 30 of 120
		// points gives 30*147/120 = 36.
		int wxy = game.player.nCombineLevelExp[0]*147/game.player.nCombineLevelExp[1];
		// The clip is given as two corners, so only the first wxy pixels of frame 6 are drawn over
		// the unclipped frame 7.
		short[] clipExp =  {np[0],np[1],(short) (np[0]+wxy),(short) (np[1]+12)};
		disp.drawUI(g, disp.uiSTRole, np[0],np[1], 1, 7, null);
		disp.drawUI(g, disp.uiSTRole, np[0],np[1], 1, 6, clipExp);

		
		// 画物品类型选项
		for (i = 0; i < 9; i++) {
			np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,i+2);
			disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 8, null);
			if (i == nGoodsType) {
				pointerX = np[0];
				pointerY = np[1];
			}
			disp.drawUI(g, disp.uiSTRole, np[0]-7, np[1]-7, 9,
					68 + i, null);
		}
		// The pointer is drawn here in both status 0 and status 1, and again after the grid when
		// status is 1, so it stays above the cells.
		if (pointerX != -1 && pointerY != -1&& nUIStatus<=1&&nUILayer==1)
			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);
		
		np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,57);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 9, 64, null);
		game.disp.drawString(g, np[0]+25, np[1]+2, game.player.nMoney+"", false, null, 14,10);
		np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,58);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 9, 66, null);
		game.disp.drawString(g, np[0]+25, np[1]+2, game.player.nDiamonds+"", false, null, 14,10);
		np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,56);
		drawAttribute(g, np[0]+30, np[1]-10,game.CombineLevel+"",10,0x10);
		
		g.setColor(0);
		g.drawString("铁匠等级", np[0]-22, np[1]-10-lineH, 20);
		np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,11);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,12);
		lineH = nByteDataWH[2];
		int iCol = nByteDataWH[0];
		// Centres the grid horizontally between frames 11 and 12: the grid spans (iCol-1)*lineH+16
		// pixels, so frames 300 apart give (300-236)/2-2 = 30.
		int offx = (np[0] - tpx - ((iCol - 1) * lineH + 16)) / 2-2;

		int offy = (np[1] - tpy - ((nByteDataWH[1] - 1) * lineH + 16)) / 2;
		// Rounds up nGoodsTotal/iCol to a row count; with 17 goods and 5 columns, 3 + (2+4)/5 = 4
		// rows.
		int nLine = nGoodsTotal / iCol + (nGoodsTotal % iCol
				+ (iCol - 1) )
				/ iCol;
		int total=nLine;
		
		// At most nByteDataWH[1] rows are shown, which makes total*iCol the page size.
		if (nLine > nByteDataWH[1]) {
			total = nByteDataWH[1];
		}
		// First index of the page holding nGoodsSel; with a 15-cell page and nGoodsSel 17 this is
		// 15.
		int iBase = (nGoodsSel / (total * iCol)) * (total * iCol);
		// List
		by = tpy + offy;
		int drawID = 0;
		for (i = 0; i < total; i++) {
			// Draws the iCol cells of this row; drawID holds the last index reached.
			for (j = 0; j < iCol; j++) {
				drawID = iBase + i * iCol + j;
				pex = offx + tpx + j* lineH;
				// The break stops this row at the end of the list and the check after the inner
				// loop stops further rows.
				if (drawID >= nGoodsTotal)
					break;
				disp.drawUI(g, disp.uiMenu, pex+8, by+8, 4, 4, null);
				// 如果有物品
				if (nTempGoods != null) {
					if(drawID<nTempGoods.length){
						disp.drawUI(g, disp.uiSTRole, pex+1, by+1, 9, nTempGoods[drawID][10], null);

						// Overlay 9 marks equipment (type below 9) that fails the occupation or
						// level check for its goods id.
						if(nTempGoods[drawID][3]<9&&(!OccupationLimit(nTempGoods[drawID][0])||!LevelLimit(nTempGoods[drawID][0])))
							disp.drawUI(g, disp.uiMenu, pex+8, by+8, 4, 9, null);
						// Overlay 11 marks recipes whose required level in nGoodsOff column 2
						// exceeds CombineLevel+4, the same margin doKey uses before opening
						// details.
						if(game.CombineLevel+4<game.player.nGoodsOff[nTempCombineGoodsID[drawID]][2])
							disp.drawUI(g, disp.uiMenu, pex+8, by+8, 4, 11, null);
					}
				}
				// 焦点框
				if (drawID == nGoodsSel) {
					pex += 8;
					by += 8;
				}
				
		
			}
			if (drawID >= nGoodsTotal) {
				break;
			}
			by += lineH;
		}
		if (pointerX != -1 && pointerY != -1&& nUIStatus==1&&nUILayer==1)
			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);
		
		// 箭头
		if (nGoodsTotal > nByteDataWH[0] * nByteDataWH[1]) {
			int drawLayer = nGoodsTotal
					/ (nByteDataWH[0] * nByteDataWH[1]);
			int dbt = 0;
			if ((iBase / (total * iCol)) == 0) {
			} else if ((iBase / (total * iCol)) == drawLayer - 1) {
				dbt = 132;
			} else {
				dbt = (132 / (drawLayer - 1))
						* (iBase / (total * iCol));
			}
			disp.drawUI(g, disp.uiSTStatus, np[0]-12,  np[1]-166, 13, 0, null);
			disp.drawUI(g, disp.uiSTStatus, np[0]-12,  np[1]-166, 13, 2, null);
			disp.drawUI(g, disp.uiSTStatus, np[0]-12,  np[1]-166, 13, 3, null);
			disp.drawUI(g, disp.uiSTStatus, np[0]-12, dbt + (np[1]-166), 13, 1,null);
		}
		
		// 显示物品名称
		np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,13);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,14);
		// In status 0 the tab label is shown, in status 1 the selected goods name; the rank colour
		// below applies only in status 1.
		itemName = getItemName(nUIStatus == 1?nGoodsSel:nGoodsType,false);
		int color = 0;
		if(nUIStatus==0){
			color = 0;
		}
		else if(nUIStatus==1){
			if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
				// The rank is column 13 of the furnishment or potions table, read only for types
				// below 0x10; values outside 0..6 leave the previous colour.
				if(nTempGoods[nGoodsSel][3]<0x10)
					color = disp.vecGetSetData(nTempGoods[nGoodsSel][3] < 9 ? disp.nFurnishmentData : disp.nPotionsData, nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3] < 9 ? 13 : 13, 0, null,false);
			}
			
		}
		switch (color) {
			case 0:
			case 1:
				g.setColor(0);
				break;
			case 2:
				g.setColor(0x077A22);
				break;
			case 3:
				g.setColor(0x0057B0);
				break;
			case 4:
				g.setColor(0xC100D8);
				break;
			case 5:
				g.setColor(0xEE3E00);
				break;
			case 6:
				g.setColor(0xFF0000);
				break;
		}
		if (nUILayer == 1) {	
			if(nUIStatus==0)
				g.drawString(itemName, (np[0]-tpx)/2 + tpx, tpy+5, 0x11);	
			if (nUIStatus == 1&& nTempGoods != null && nGoodsSel < nTempGoods.length) {
				// CombineLv is compared with the same CombineLevel+4 margin as the grid overlay;
				// below it only a warning is drawn and the payment panels are skipped.
				if(game.CombineLevel+4<CombineLv){
					g.setColor(0);
					g.drawString("????铁匠等级不够", (np[0]-tpx)/2 + tpx, tpy+5, 0x11);	
				}
				else{
				// Each needItem row holds kind (0 means absent, 1..4 choose where the owned count
				// comes from), id, needed amount, type and icon; row 0 is always drawn, rows 1 and
				// 2 only when their kind is non-zero.
				short[][] needItem = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
				int by2 = tpy+1+2;
				short[] clipA = {(short) (tpx+5),(short) (tpy+0),(short) (np[0]-5),(short) (np[1]+0)};
				// The clip limits text to the box between frames 13 and 14, so rows shifted up by
				// MoveStr are cut at its edges.
				g.setClip(tpx,tpy+0, np[0]-tpx+0,np[1]-tpy+0);
				g.drawString(itemName, tpx+5, by2-MoveStr, 20);	
				by2 += disp.nLineH+offsetY;
				int icon = needItem[0][4];
				disp.drawUI(g, disp.uiSTRole, tpx+5+16, by2+1-MoveStr, 9, icon, clipA);
				itemName = getNeedItemName(needItem[0][3],needItem[0][1]);
				g.setClip(tpx,tpy+0, np[0]-tpx+0,np[1]-tpy+0);
				disp.drawDString(itemName, tpx+5+16+30, by2-2-MoveStr, g, 0x542001,0x542001, 20);
				// Builds "owned/needed", e.g. "3/5"; the owned count comes from ItemAmount chosen
				// by type (below 9, below 0x11, below 0x12 with nGoodsOffset added) or from nSoul
				// for higher types.
				String sbc = (needItem[0][3]<9? game.ItemAmount(needItem[0][1],true,true):(needItem[0][3]<0x11? game.ItemAmount(needItem[0][1],false,false):(needItem[0][3]<0x12? game.ItemAmount(needItem[0][1]+game.player.nGoodsOffset,false,false):game.player.nSoul)))+"/"+needItem[0][2];
				game.disp.drawString(g, tpx+5+16+35+disp.font.stringWidth(itemName), by2+4-MoveStr, sbc, false, clipA, 14, 10);
				if(needItem[1][0]!=0){
					by2 += disp.nLineH+offsetY;
					icon = needItem[1][4];
					disp.drawUI(g, disp.uiSTRole, tpx+5+16, by2+1-MoveStr, 9, icon, clipA);
					itemName = getNeedItemName(needItem[1][3],needItem[1][1]);
					g.setClip(tpx,tpy+0, np[0]-tpx+0,np[1]-tpy+0);
					disp.drawDString(itemName, tpx+5+16+30, by2-2-MoveStr, g, 0x542001,0x542001, 20);
					sbc = (needItem[1][3]<9? game.ItemAmount(needItem[1][1],true,true):(needItem[1][3]<0x11? game.ItemAmount(needItem[1][1],false,false):(needItem[1][3]<0x12? game.ItemAmount(needItem[1][1]+game.player.nGoodsOffset,false,false):game.player.nSoul)))+"/"+needItem[1][2];
					game.disp.drawString(g, tpx+5+16+35+disp.font.stringWidth(itemName), by2+4-MoveStr, sbc, false, clipA, 14, 10);
				}
				if(needItem[2][0]!=0){
					by2 += disp.nLineH+offsetY;
					icon = needItem[2][4];
					disp.drawUI(g, disp.uiSTRole, tpx+5+16, by2+1-MoveStr, 9, icon, clipA);
					itemName = getNeedItemName(needItem[2][3],needItem[2][1]);
					g.setClip(tpx,tpy+0, np[0]-tpx+0,np[1]-tpy+0);
					disp.drawDString(itemName, tpx+5+16+30, by2-2-MoveStr, g, 0x542001,0x542001, 20);
					sbc = (needItem[2][3]<9? game.ItemAmount(needItem[2][1],true,true):(needItem[2][3]<0x11? game.ItemAmount(needItem[2][1],false,false):(needItem[2][3]<0x12? game.ItemAmount(needItem[2][1]+game.player.nGoodsOffset,false,false):game.player.nSoul)))+"/"+needItem[2][2];
					game.disp.drawString(g, tpx+5+16+35+disp.font.stringWidth(itemName), by2+4-MoveStr, sbc, false, clipA, 14, 10);
				}
				// Auto-scroll runs only with two or more materials and no dialog. With nLineH 20,
				// MoveTime climbs 3 per frame; from 21 to 78 MoveStr rises once per frame (20
				// pixels), then 81 resets MoveTime, giving a pause and one line of movement per
				// cycle.
				if(needItem[1][0]!=0){
					if(nSelDetailed==0){
						MoveTime += 3;
						if(MoveTime>disp.nLineH){
							if(MoveTime>disp.nLineH*4)
								MoveTime = 0;
							else
								MoveStr ++;
						}
						// Once the list has moved past two lines (three with a third material)
						// both counters restart at the top.
						if(MoveStr>(needItem[2][0]!=0?3:2)*disp.nLineH){
							MoveTime = 0;
							MoveStr = 0;
						}	
					}
				}
					// Frame 51 is the money panel (success percent and cost) and frame 52 the
					// diamond panel; doKey maps taps on them to keys 55 and 57.
					np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,51);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 0, null);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 4, null);
					game.disp.drawString(g, np[0]-60+25, np[1]-15+2, CombineMoneyPro+"%", false, null, 21,8);
					disp.drawUI(g, disp.uiSTRole, np[0]-60, np[1]+5, 9, 64, null);
					game.disp.drawString(g, np[0]-60+25, np[1]+5+2, CombineMoneyCost+"", false, null, 21,8);
					np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,52);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 1, null);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 5, null);
					game.disp.drawString(g, np[0]-60+25, np[1]-15+2, CombineDiamondsPro+"%", false, null, 21,8);
					disp.drawUI(g, disp.uiSTRole, np[0]-60, np[1]+5, 9, 66, null);
					game.disp.drawString(g, np[0]-60+25, np[1]+5+2, CombineDiamondsCost+"", false, null, 21,8);
				}
			}
			// While state 3 is shown, drawChuizi is drawn each frame; when it returns true the
			// state becomes 4 and nCKey is sent again so the 55/57 case in doKey finishes the
			// craft.
			if(nSelDetailed==3){
				if(drawChuizi(g, MainDisp.decWidth/2, MainDisp.decHeight/2)){
					nSelDetailed = 4;
					disp.keyPressed(nCKey);
				}
			}
		}
		//对话框
		g.setClip(0, 0, MainDisp.decWidth,MainDisp.decHeight);
		// Button dialog: its height is (Button.length+1)*50 and the RectX..RectH values mark the
		// first row's area for disp.
		if (nSelDetailed == 1) {
			short width = 200;
			lineH = 50;
			short wy = (short) ((Button.length + 1) * lineH);
			// 画底板
			disp.drawFrame(g, MainDisp.decWidth / 2 - width/2-5, MainDisp.decHeight / 2 - wy
					/ 2, width+10, wy, 0xE7DFB5, 32, 32, 0x1, 0x05,
					0x3);
			drawButton(g, MainDisp.decWidth / 2 - width/2, MainDisp.decHeight / 2 + wy / 2, 3);
			disp.RectX = MainDisp.decWidth / 2 - width/2;
			disp.RectY = MainDisp.decHeight / 2 - wy / 2 + 5;
			disp.RectW = width;
			disp.RectH = 20;
			for (i = 0; i < Button.length; i++) {
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - wy / 2+5+13 + i * lineH, 22, Button[i], null);
				// 画焦点框
				if (i == nGoodsSelY) {
					// ddx cycles 1,2,3 from the frame counter to make the focus marker move.
					int ddx = (game.nGameStatus[0] / 2) % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, ddx+(MainDisp.decWidth / 2 + 6), MainDisp.decHeight / 2-wy/2+5 + i*lineH+ddx+20, 5, 2, null);
				}
			}
		}
		if (nSelDetailed == 2) {
			short wy = 300;
			disp.drawFrame(g, MainDisp.decWidth / 2 - 140 - 5, MainDisp.decHeight / 2 - wy
					/ 2, 290, wy, 0xE7DFB5, 32, 32, 0x1, 0x05,
					0x3);
			// 画物品说明
			String temp = "";
			// Weapons (tab 0, or goods type 1) get an enchant line; an FM of 0 prints "无",
			// otherwise entry FM+nFMOffset-1 of the potions table supplies the text after '/'.
			if((nUIStatus == 0 && nGoodsType == 0)||(nUIStatus == 1&&nTempGoods[nGoodsSel][3]==1)){
				String[] temp1 = {""};
				int FM = (nUIStatus == 0 ? game.player.nFurnishment[0][4] 
				 					: nTempGoods[nGoodsSel][4]);
				if(FM>0){
					disp.vecGetSetData(disp.nPotionsData, FM+game.player.nFMOffset-1, 0, 0, temp1, false);
					temp1[0] = MainDisp.splitString(temp1[0],'/')[1];
				}
				else
					temp1[0] = "无";
				temp += "\n附魔："+temp1[0];
			}
				
			
			// checkHole gets the selected goods id in status 1, or the tab's equipped id
			// (nShortData slot plus 15, stored as id+1) in status 0; each hole's gem value is read
			// from column i+5.
			byte HoleNum = checkHole(nUIStatus == 1?nTempGoods[nGoodsSel][0]:game.player.nShortData[nGoodsType+15]-1);
			if((HoleNum>0&&(nUIStatus == 0))||(HoleNum>0&&nUIStatus == 1&&nTempGoods[nGoodsSel][3]<9)){
				for(i=0;i<HoleNum;i++){
					String[] temp1  = {""};
					int BS = (nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] 
									: nTempGoods[nGoodsSel][i+5]);
					if(BS>0){	
						disp.vecGetSetData(disp.nPotionsData, BS+game.player.nBaoshiOffset-1, 0, 0, temp1, false);
						temp1[0] = MainDisp.splitString(temp1[0],'/')[1];
					}
					else
						temp1[0] = "无";
					temp += "\n孔"+(i+1)+"："+temp1[0];
				}
			}
			// The description is concatenated twice around "：\n" with the enchant and hole lines
			// appended, then wrapped to 270 pixels.
			itemInfo = disp.splitString(getItemInfo(nUIStatus == 1?nGoodsSel:nGoodsType)+"：\n"
					+getItemInfo(nUIStatus == 1?nGoodsSel:nGoodsType)+temp, 270, false, 0, true);
			Dialog.getInstance(game)
					.drawMessage(g, MainDisp.decWidth / 2 - 140 + 5,
							MainDisp.decHeight / 2 - wy / 2 + 5, 290, 295,
							itemInfo, nOffset, null, 0x542001, 0x542001, false);
			// Line is how many text lines fit in 290 pixels; the up arrow shows when scrolled and
			// the down arrow while lines remain below.
			int Line = 290 / disp.nLineH;
			if (nOffset > 0)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight
						/ 2 + 150 - 25, 4, 2, null);
			if (nOffset + Line < itemInfo.length)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight
						/ 2 + 150 - 25, 4, 3, null);
			drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 2);
	
		}
		np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,1);
		drawButton(g, MainDisp.decWidth - np[0], np[1], 4);
		// The refresh flag is cleared after drawing; doKey sets bit 1 again after each handled
		// input.
		game.bUpdate = 0;
	}

	

	/**
	 * Touch input is first translated into the same key codes as the keypad, so one switch serves
	 * both.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		// The guard covers only pointer handling and the goods refresh; the key switch below runs
		// in every state, which is how the re-sent key reaches the 55/57 case while nSelDetailed
		// is 4.
		if (!game.player.CombineGuide && !game.player.PetGuide && nSelDetailed != 3 && nSelDetailed != 4) {
		disp.ClearPointerRect();
		// The goods list for the current tab is rebuilt before hit-testing so nGoodsTotal matches
		// the grid being touched.
		getSetTempGoods(3,nGoodsType);
		nGoodsTotal = getTotalGoods(0, 0);
		if (nPoint != 0) {
			game.disp.playSound(53);
			int px, py;
			// nPoint packs x in the high 16 bits and y in the low 16 bits.
			px = nPoint >> 16;
			py = nPoint & 0xFFFF;
			disp.clearPointer();
			short[] np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,0);
			short baseX = np[0],baseY = np[1];
			//会话框点击区域
			np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,1);
			// Rect 1 over the back button maps to -7; the PointerArea result is kept unless a
			// later test overwrites it.
			disp.setPointerRect(1, np[0]-140, np[1]-70, 140, 70, -7);
			nKey = disp.PointerArea(px, py);
			PointBar(px,py);
			
			if (nUILayer == 0) {
				//界面类型切换
				disp.setPointerRect(2, MainDisp.decWidth/2-400, MainDisp.decHeight/2-150, 800, 390, -6);
				nKey = disp.PointerArea(px, py);
			} else if (nSelDetailed == 0) {
				AddXixue = 0;
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				MoveStr = 0;
				MoveTime = 0;
				boolean bGo = false;
				int pt[] = new int[4];
				short[] np1;
				// Only when the back button was not hit: a tap within 30 pixels of a tab centre
				// selects that tab and resets the grid to status 0 and index 0.
				if (nKey == 0) {
					for (int j = 0; j < 9; j++) {
						np1 = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,j+2);
						pt[0] = np1[0]-30;
						pt[1] = np1[1]-30;
						pt[2] = np1[0]+30;
						pt[3] = np1[1]+30;
						if(MainDisp.isInRect(pt, px, py)){
							nUIStatus=0;
							nGoodsType = (short) j;
							nGoodsSel = 0;
							getSetTempGoods(3,nGoodsType);
							nGoodsTotal = getTotalGoods(0, 0);
							bGo = true;
						}
					}			
					if(!bGo){
							np1 = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,12);
							// Rects 5 and 6 are the scroll arrows (keys 50 and 56), rects 7 and 8
							// the money and diamond panels (keys 55 and 57).
							disp.setPointerRect(5, np1[0]-17, np1[1]-166, 40, 40, 50);
							disp.setPointerRect(6, np1[0]-17, np1[1]-30, 40, 40, 56);
							np1 = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,51);
							disp.setPointerRect(7, np1[0]-78, np1[1]-40, 160-4, 80, 55);
							np1 = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,52);
							disp.setPointerRect(8, np1[0]-78, np1[1]-40, 160-4, 80, 57);
							np1 = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,nDrawClass,11);
							nKey = disp.PointerArea(px, py);
							if (nKey == 0) {
								// 选择物品
								int lineH = nByteDataWH[2];
								int iCol = nByteDataWH[0];
								int nLine = nGoodsTotal / iCol + (nGoodsTotal % iCol
										+ (iCol - 1) )
										/ iCol;
								int total=nLine;
								if (nLine > nByteDataWH[1]) {
									total = nByteDataWH[1];
								}
								int iBase = (nGoodsSel / (total * iCol)) * (total * iCol);
								// getPointerNum returns the cell within the visible page, so iBase
								// is added to get the list index; -1 or a cell past the end leaves
								// nKey as 0.
								int id = disp.getPointerNum(px, py, total, iCol,np1[0] + 15, np1[1] - 5, lineH, lineH, 0, 0);
								if (id == -1 || (iBase + id) >= nGoodsTotal)
									nKey = 0;
								else {
									// Tapping the already selected cell in status 1 becomes key
									// 53, which opens the detail dialog.
									if ((iBase + id) == nGoodsSel && nUIStatus == 1)
										nKey = 53;
									nGoodsSel = (short) (iBase + id);
									nUIStatus =1;
									if(nTempGoods!=null&&nGoodsSel<nTempGoods.length)
										GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
									// While a drag is in progress dragGesture keeps producing keys
									// and the scroll counters stay at zero.
									MainDisp.isDragged = true;
							        while(MainDisp.isDragged){
							        	    MoveStr = 0;
							        	    MoveTime = 0;
										nKey = dragGesture(nKey);
									}
								}
							}
						}
					}
				}
				else if (nSelDetailed == 1) {
					nKey = getButtomPointer(px,py);
				}
				else if (nSelDetailed == 2) {
					// Detail dialog: the corner box closes it (-7), the left and right halves
					// scroll with 50 and 56.
					disp.clearPointer();
					disp.setPointerRect(0, MainDisp.decWidth/2 + 140-75, MainDisp.decHeight/2 + 150-75, 75, 75, -7);
					disp.setPointerRect(1, (MainDisp.decWidth>>1) - 140, MainDisp.decHeight/2 - 150, 140, 300, 50);
					disp.setPointerRect(2, (MainDisp.decWidth>>1), MainDisp.decHeight/2 - 150, 140, 300, 56);
					nKey = disp.PointerArea(px, py);
			}
		}
		}
		
		// Each case zeroes the Add* values first, so no earlier bonus preview survives a key
		// press.
		switch (nKey) {
			case 49:
				AddXixue = 0;
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				if (nUILayer == 1 && nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					// Keys 49 and 51 step the tab backwards or forwards, wrapping between 0 and 7.
					if (nGoodsType == 0)
						nGoodsType = 8 - 1;
					else
						nGoodsType--;
					getSetTempGoods(3,nGoodsType);
					nGoodsTotal = getTotalGoods(0, 0);
					nGoodsSel = 0;
					disp.clearKey();
				}
				break;
			case 51:
				AddXixue = 0;
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				if (nUILayer == 1 && nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					if (nGoodsType == 8 - 1)
						nGoodsType = 0;
					else
						nGoodsType++;
					getSetTempGoods(3,nGoodsType);
					nGoodsTotal = getTotalGoods(0, 0);
					nGoodsSel = 0;
					disp.clearKey();
				}
				break;
			case 48:
				AddXixue = 0;
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				if (nUILayer != 0 && nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					// Key 48 only moves from the tab row (status 0) into the grid, selecting the
					// first cell.
					switch (nUIStatus) {
					case 0:
						nUIStatus = 1;
						nGoodsSel = 0;
						if(nTempGoods!=null&&nGoodsSel<nTempGoods.length)
							GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
						break;
					}
				}
				disp.clearKey();
				break;
			case 50:
			case 52:
			case 56:
			case 54:
			case -4:
			case -3:
			case -2:
			case -1:	
				AddXixue = 0;
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				if (nUILayer == 0) {
					// On layer 0, -4, -3, 52 and 54 go to InterfaceSwitch, while -2 and 56 enter
					// layer 1.
					if (nKey == -4 || nKey == -3 || nKey == 52 || nKey == 54)
						InterfaceSwitch(nKey, nDrawClass);
					if (nKey == -2||nKey == 56){
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 1;
						getSetTempGoods(3,nGoodsType);
						nGoodsTotal = getTotalGoods(0, 0);
					}
				} else if (nSelDetailed == 0) {
						MoveStr = 0;
						MoveTime = 0;
						switch (nUIStatus) {
							case 1:
								//物品选择
								int iCol = nByteDataWH[0];
								// ta is the row count rounded up; NextSel keeps the selection
								// within 0..nGoodsTotal-1.
								int ta = nGoodsTotal / iCol
												+ (nGoodsTotal % iCol + (iCol - 1)) / iCol;
								nGoodsSel = (short) NextSel(nGoodsSel, ta, iCol, nGoodsTotal-1, nKey);
								if(nTempGoods!=null&&nGoodsSel<nTempGoods.length)
									GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
								break;
							}
					}
				else if(nSelDetailed==1){
						nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY,Button.length,nKey,2);
					}
				else if(nSelDetailed==2){
					int Line = 290/disp.nLineH;
					if (itemInfo.length > Line) {
						nOffset = MainDisp.runLRUD(nOffset, itemInfo.length - Line + 1,
								nKey, 2);
					}
				}
				disp.clearKey();
				break;
			case -7:
				AddXixue = 0;
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				// In the grid, back returns to layer 0 and resets the selection state; otherwise
				// it closes the open dialog, or leaves the UI when none is open.
				if (nUILayer == 1 && nSelDetailed == 0) {
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 0;
						nGoodsSelX = 0;
						nGoodsSelY = 0;
						nGoodsSel = 0;
						nGoodsType = 0;
						nUIStatus = 0;
						nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
				}
				else {
					switch (nSelDetailed) {
					case 0:
						game.inUI = false;
						nGoodsSel = 0;
						nGoodsType = 0;
						ExitGameUI();
						// The return skips the nDrawClass and bUpdate writes at the end of the
						// method.
						return;
					case 1:
						nGoodsSelY = 0;
						resetButton();
						nSelDetailed = 0;
						break;
					case 2:
						nSelDetailed = 0;
						break;
					}
				}
				disp.clearKey();
				break;
			case 57:
			if(game.CombineLevel+4>=CombineLv){
				if (nUIStatus == 1) {
					// First pass: the material check and the DoBilling call with false must both
					// pass before the state becomes 3; the nSelDetailed 4 branch below cannot run
					// in the same call because the state was 0 on entry.
					if (nSelDetailed == 0&&combine(1,false,0)) {
						if(game.DoBilling(1, 3, false, CombineDiamondsCost)){
							CombineType = 1;
							nSelDetailed = 3;
							AnimationIndex = 0;
							AnimationTime = 0;
							AnimationNum = 5;
							nCKey = 57;
						}
						else
							Dialog.getInstance(game).alert("钻石不足", null, 2);
					}
					// Second pass, reached after drawUI set state 4 and re-sent nCKey: DoBilling
					// is called with true and the craft runs at CombineDiamondsPro.
					if(nSelDetailed==4){
						nSelDetailed = 0;
						nCKey  = 0;
						game.DoBilling(1, 3, true, CombineDiamondsCost);
						combine(1,true,CombineDiamondsPro);
					}
				}
			}
				disp.clearKey();
				break;
			case 55:
				if(game.CombineLevel+4>=CombineLv){
					if (nUIStatus == 1) {
						// Same two-pass flow as key 57, using money, CombineMoneyCost and
						// CombineMoneyPro.
						if (nSelDetailed == 0&&combine(0,false,0)) {
							if(game.DoBilling(0, 3, false, CombineMoneyCost)){
								CombineType = 0;
								nSelDetailed = 3;
								AnimationIndex = 0;
								AnimationTime = 0;
								AnimationNum = 5;
								nCKey = 55;
							}
							else
								Dialog.getInstance(game).alert("金钱不足", null, 2);
						}
						if(nSelDetailed==4){
							nSelDetailed = 0;
							nCKey  = 0;
							game.DoBilling(0, 3, true, CombineMoneyCost);
							combine(0,true,CombineMoneyPro);
						}				
					}
				}
					disp.clearKey();
					break;
			case -5:
			case -6:
			case 53:
				AddXixue = 0;
				AddDot = 0;
				AddFreeze = 0;
				AddStun = 0;
				AddPojia = 0;
				AddMiss = 0;
				AddCri = 0;
				AddDef = 0;
				AddAtk = 0;
				AddMp = 0;
				AddHp = 0;
				if (nUILayer == 0) {
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 1;
						getSetTempGoods(3,nGoodsType);
						nGoodsTotal = getTotalGoods(0, 0);
					}
				 else if (nSelDetailed == 0) {
						switch (nUIStatus) {
						case 0:
							nUIStatus = 1;
							nGoodsSel = 0;
							if(nTempGoods!=null&&nGoodsSel<nTempGoods.length)
								GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
							disp.clearKey();
							break;
						case 1:
							// Details open only for a valid selection whose required level is
							// within CombineLevel+4.
							if(nTempGoods!=null&&nGoodsSel<nTempGoods.length&&game.CombineLevel+4>=game.player.nGoodsOff[nTempCombineGoodsID[nGoodsSel]][2]){
								nOffset = 0;
								nSelDetailed = 2;
							}
							break;
						}
					}
				
				else if(nSelDetailed==1){
					doSelect(nGoodsSelY);
					AddXixue = 0;
					AddDot = 0;
					AddFreeze = 0;
					AddStun = 0;
					AddPojia = 0;
					AddMiss = 0;
					AddCri = 0;
					AddDef = 0;
					AddAtk = 0;
					AddMp = 0;
					AddHp = 0;

				}
				disp.clearKey();
				break;
			default:
				break;
		}
		
		nDrawClass = 4;
		game.bUpdate |= 1;
	}
	/**
	 * Only button code 10 is handled; it opens the detail dialog from the top and clears the
	 * button list.
	 */
	void doSelect(int id){
		switch(Button[id]){
		case 10://物品描述
			nOffset = 0;
			nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
		}
	}
	/**
	 * The type thresholds match drawUI: 18 and above is the soul literal, 17 the item table, 9..16
	 * potions, otherwise furnishment; only the text before '/' is kept.
	 */
	String getNeedItemName(int type,int id){
		String[] name = {""};
		if(type>=18)
			name[0] = "魂";
		else if(type>=17){
			disp.vecGetSetData(disp.nItemData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0],'/')[0];
		}
		else if(type>=9){
			disp.vecGetSetData(disp.nPotionsData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0],'/')[0];
		}
		else{
			disp.vecGetSetData(disp.nFurnishmentData, id, 0, 0, name, false);
			name[0] = MainDisp.splitString(name[0],'/')[0];
		}
		return name[0];
	}
	/**
	 * In status 0 the tab label is returned; in status 1 the name comes from the table matching
	 * the goods type, with item-table ids reduced by nGoodsOffset. If no table is read, the
	 * initial entry is returned.
	 */
	String getItemName(int id,boolean zhuoyue){
		String[] name = {""};
		if(nUIStatus==0){
			switch(nGoodsType){
				case 0:
					name [0]= "武器";
					break;
				case 1:
					name [0]= "防具1";
					break;
				case 2:
					name [0]= "防具2";
					break;
				case 3:
					name [0]= "防具3";
					break;
				case 4:
					name [0]= "防具4";
					break;
				case 5:
					name [0]= "戒指";
					break;
				case 6:
					name [0]= "项链";
					break;
				case 7:
					name [0]= "守护石";
					break;
				case 8:
					name [0]= "道具";
					break;
					
			}
		}
		else if(nUIStatus==1){
			if(nTempGoods!=null&&id<nTempGoods.length){
			if(nTempGoods[id][3]>=0x11){
				disp.vecGetSetData(disp.nItemData, nTempGoods[id][0]-game.player.nGoodsOffset, 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0],'/')[0];
			}
			else if(nTempGoods[id][3]>=9){
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[id][0], 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0],'/')[0];
			}
			else{
				disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[id][0], 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0],'/')[0];
				if(zhuoyue)
					name[0] = name[0];
			}
		}
		}
		return name[0];
	}
	/**
	 * Mirrors getItemName but keeps the text after '/', and returns null in status 0.
	 */
	String getItemInfo(int id){
		String[] Info = {""};
		if(nUIStatus==0)
			return null;
		if(nUIStatus==1){
			if(nTempGoods!=null&&id<nTempGoods.length){
				if(nTempGoods[id][3]>=0x11){
					disp.vecGetSetData(disp.nItemData, nTempGoods[id][0]-game.player.nGoodsOffset, 0, 0, Info, false);
					Info[0] = MainDisp.splitString(Info[0],'/')[1];
				}
				else if(nTempGoods[id][3]>=9){
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[id][0], 0, 0, Info, false);
					Info[0] = MainDisp.splitString(Info[0],'/')[1];
				}
				else{
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[id][0], 0, 0, Info, false);
					Info[0] = MainDisp.splitString(Info[0],'/')[1];
				}
			}
		}
		return Info[0];
	}
	/**
	 * Flags 7 and 10 are set for a valid selection, then Button is rebuilt as the indices of every
	 * flag equal to 1, in order; with only those two set it becomes {7, 10}.
	 */
	void checkButtonType(int id) {
		byte i;
		byte buttonNum = 0;
		//数据:等级
		//描述:物品介绍
				if (nUIStatus == 1) {
					if (nTempGoods != null && id < nTempGoods.length ) {
						ButtonType[7] = 1;
						ButtonType[10] = 1;
					}
				}
				
				for (i = 0; i < ButtonType.length; i++) {
					if (ButtonType[i] == 1)
						buttonNum++;
				}
				Button = new byte[buttonNum];
				byte j = 0;
				for (i = 0; i < ButtonType.length; i++) {
					if (ButtonType[i] == 1) {
						Button[j] = i;
						j++;
					}
				}
			} 
	/**
	 * Expects nTempGoods and nGoodsSel to be valid. Equipment (type 8 or below) always passes the
	 * first check; other goods pass only while nArrayGoods column 2 is below 99. All three rows
	 * are checked before deciding, and any shortfall gives the StrWords[87] alert and false.
	 */
	boolean combine(int type,boolean doCombine,int pro){
		if(nTempGoods[nGoodsSel][3]<=8||game.player.nArrayGoods[nTempGoods[nGoodsSel][0]][2]<99){
		short[][] needItem = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
		boolean combine = true;
		for(int i=0;i<3;i++){
			if(needItem[i][0]==1){
				int amount = game.ItemAmount(needItem[i][1],true,true);
				if(amount<needItem[i][2])
					combine = false;
			}
			else if(needItem[i][0]==2){
				int amount = game.ItemAmount(needItem[i][1]+game.player.nGoodsOffset,false,false);
				if(amount<needItem[i][2])
					combine = false;
			}
			else if(needItem[i][0]==3){
				int amount = game.ItemAmount(needItem[i][1],false,false);
				if(amount<needItem[i][2])
					combine = false;
			}
			else if(needItem[i][0]==4){
				if(game.player.nSoul<needItem[i][2])
					combine = false;
			}
		}
		if(combine){
			int goodsLevel = 0;
			// The equipment level read from column 13 sets the zhuoyue chance in MadeArming; other
			// goods pass 0.
			if(nTempGoods[nGoodsSel][3]<9)
				goodsLevel = disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
			if(doCombine)
				MadeArming(needItem,nGoodsType,goodsLevel,type,pro);
			return true;
		}
		else{
			Dialog.getInstance(game).alert(game.StrWords[87], null, 2);
			return false;
		}
		}
		else{
			Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
			return false;
		}
	}
	/**
	 * Success is when game.getRand(100) returns less than pro. The zhuoyue chance is 60 for levels
	 * 1–3, 10 for 4, 5 for 5, 1 for 6, otherwise 0, plus 10 for diamonds; level 4 with diamonds
	 * gives 20.
	 */
	void MadeArming(short[][] needItem,int nValue,int GoodsLevel,int type,int pro){
		boolean nInBody = false,nInPack = false,zhuoyue = false,sucess = false;
		int rand = game.getRand(100);
		if(rand<pro)
			sucess = true;
		//卓越
		int zhuoyuePro = 0;
		switch(GoodsLevel){
		case 1:
			zhuoyuePro = 60;
			break;
		case 2:
			zhuoyuePro = 60;
			break;
		case 3:
			zhuoyuePro = 60;
			break;
		case 4:
			zhuoyuePro = 10;
			break;
		case 5:
			zhuoyuePro = 5;
			break;
		case 6:
			zhuoyuePro = 1;
			break;
		}
		if(type==1)
			zhuoyuePro += 10;
		// nInPack and nInBody test whether the row-0 material is in the pack or equipped; slots
		// store id+1, hence the -1.
		for(int i=0;i<game.player.nGoods.size();i++){
			short[] C_Temp = (short[]) game.player.nGoods.elementAt(i);
			if(needItem[0][0]==1&&needItem[0][1] == C_Temp[0]){
				nInPack = true;
				break;
			}
		}
		for(int i=0;i<8;i++){
			if(needItem[0][0]==1&&needItem[0][1] == game.player.nFurnishment[i][0]-1){
				nInBody = true;
				break;
			}
		}
		for(int j=0;j<3;j++){
			if(needItem[j][0]==1){
				
				// Only row 0's equipment material is replaced, and only on success: a pack copy is
				// deleted with its extra columns, an equipped copy is unloaded, rewritten in place
				// with the new goods and reloaded.
				if(j==0&&needItem[j][3]<9){
					if(nInPack&&sucess){
				for(int i=0;i<game.player.nGoods.size();i++){
					short[] C_Temp = (short[]) game.player.nGoods.elementAt(i);
						if(needItem[0][0]==1&&needItem[0][1] == C_Temp[0]){
							deleteItem(needItem[j][1],needItem[j][3],-needItem[j][2],C_Temp[1],C_Temp[5],C_Temp[6],C_Temp[7],C_Temp[4],C_Temp[8],C_Temp[9]);
							break;
						}
					}
					}
					else if(nInBody&&sucess){
				for(int i=0;i<8;i++){
					if(needItem[0][1] == game.player.nFurnishment[i][0]-1){
						offloadItem(game.player.nFurnishment[i][0]-1,game.player.nFurnishment[i][3],-1,game.player.nFurnishment[i][1]);
						if(game.player.nFurnishment[i][3]==1)
						disp.replaceUI(0,game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
						else if(game.player.nFurnishment[i][3]==2)
						disp.replaceUI(1,game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
						else if(game.player.nFurnishment[i][3]==3){
						disp.replaceUI(2,game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
						disp.replaceUI(3,game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
						disp.replaceUI(4,game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
						}
						if(nTempGoods[nGoodsSel][3]==1)
							changeItem(game.player.nFurnishment[0],1,0,true);
						else
							changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1],1,nTempGoods[nGoodsSel][3]-1,true);
						game.player.nFurnishment[i][0] = (short) (nTempGoods[nGoodsSel][0]+1);		
						game.player.nFurnishment[i][1] = 0;
						game.player.nFurnishment[i][2] = 1;
						game.player.nFurnishment[i][3] = nTempGoods[nGoodsSel][3];
						game.player.nFurnishment[i][4] = 0;
						game.player.nFurnishment[i][5] = 0;
						game.player.nFurnishment[i][6] = 0;
						game.player.nFurnishment[i][7] = 0;
						game.player.nFurnishment[i][8] = 0;
						game.player.nFurnishment[i][10] = nTempGoods[nGoodsSel][10];
						game.player.nFurnishment[i][11] = nTempGoods[nGoodsSel][11];
						game.player.nFurnishment[i][12] = nTempGoods[nGoodsSel][12];
						game.player.nShortData[i+15] = game.player.nFurnishment[i][0];
						// Only slot 0 can roll zhuoyue here; it adds column 6 of the item divided
						// by 10 to nShortData[23] and 5 to nEspecial for each set bit of column 8.
						if(i==0&& game.getRand(100)<zhuoyuePro){
							zhuoyue = true;
							game.player.nFurnishment[i][9] = 1;
			        		{
			        		game.player.nShortData[23] += disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[i][0]-1, 6, 0, null, false)/10;
			        		short SPro = (short) disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[i][0]-1, 8, 0, null, false);
			        		if(SPro>0){
			        			short nWhichOne=0;
			    				for(int b=0;b<8;b++){
			    					if(((SPro>>b)&1)==1){
			    						game.player.nEspecial[b] += 5;
			    						nWhichOne++;
			    					}
			    				}
			    			}
			        		}
						}
						else 
							game.player.nFurnishment[i][9] = 0;
						offloadItem(game.player.nFurnishment[i][0]-1,game.player.nFurnishment[i][3],1,game.player.nFurnishment[i][1]);
						break;
					}
				}
					}
				}
			}
			else if(needItem[j][0]==2){
				// After a failed diamond craft, kinds 2–4 lose half the amount (integer division,
				// so 5 becomes 2); a failed money craft and any success take the full amount.
				if(!sucess&&type==1)
					deleteItem(game.player.nGoodsOffset+needItem[j][1],needItem[j][3],-needItem[j][2]/2,0,0,0,0,0,0,0);
				else
					deleteItem(game.player.nGoodsOffset+needItem[j][1],needItem[j][3],-needItem[j][2],0,0,0,0,0,0,0);
			}
			else if(needItem[j][0]==3){
				if(!sucess&&type==1)
				deleteItem(needItem[j][1],needItem[j][3],-needItem[j][2]/2,0,0,0,0,0,0,0);
				else
				deleteItem(needItem[j][1],needItem[j][3],-needItem[j][2],0,0,0,0,0,0,0);
			}
			else if(needItem[j][0]==4){
				if(!sucess&&type==1)
					game.player.nSoul -= needItem[j][2]/2;
				else
					game.player.nSoul -= needItem[j][2];
			}
		}
		// The result goes into the pack only on success, and not when the base item was only
		// equipped, because that slot already holds it.
		if((!nInPack&&nInBody)||!sucess){
		}
		else{	
			if(nTempGoods[nGoodsSel][3]==1&& game.getRand(100)<zhuoyuePro){
			zhuoyue = true;
			nTempGoods[nGoodsSel][9] = 1;
			}
			addGoods(nTempGoods[nGoodsSel], 1);	
		}
		// The list is refreshed before GetCombineInfo so nGoodsSel indexes the updated
		// nTempCombineGoodsID; diamonds grant CombineExp twice.
		getSetTempGoods(3,nValue);
		if(type==0)
			game.player.addCombineExp(CombineExp);
		else if(type==1){
			game.player.addCombineExp(CombineExp);
			game.player.addCombineExp(CombineExp);
		}
		GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
		disp.AutoSave();
		if(sucess)
		Dialog.getInstance(game).alert(game.StrWords[88]+"获得"+getItemName(nGoodsSel,zhuoyue)+"X1", null, 2);
		else
			Dialog.getInstance(game).alert("合成失败，损失部分素材", null, 2);
	}
	/**
	 * Adds the goods at selectIndex, setting column 9 to 1 for type 1, refreshes the current tab,
	 * sets game.combineOk and saves.
	 */
	public void payForCombine(){
		if(nTempGoods[selectIndex][3]==1){
		nTempGoods[selectIndex][9] = 1;
		}
		addGoods(nTempGoods[selectIndex], 1);
		getSetTempGoods(3,nGoodsType);
		game.combineOk = true;
		disp.AutoSave();
	}
	
}
