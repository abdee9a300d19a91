/*
 * Runs an equipment and bag screen. drawUI paints nine slots, a paged grid of carried goods, the
 * selected item's name with scrolling stat text, two JingLian panels and, depending on
 * nSelDetailed, one popup. doKey turns a touch or key into one key code and advances the screen's
 * state. That state lives in shared fields: nUILayer (0 outer, 1 inside), nUIStatus (0 a slot
 * chosen by nGoodsType, 1 a bag entry chosen by nGoodsSel), and nSelDetailed (0 none, 1 button
 * menu, 2 full text, 3 holes, 4 enchant slot, 5 to 7 material lists). Outside guide mode, doKey
 * rebuilds nTempGoods through getSetTempGoods(2, nGoodsType) before using any index, and drawUI
 * reads that same list. setBaoShi, setFM and JingLian write both the shown record and the player's
 * stored goods, then rebuild the list.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Goods  extends GameUI {
						
						/**
						 * Pixel amount the inline description is scrolled up by; drawUI advances
						 * it, and every selection change in doKey sets it back to 0 together with
						 * MoveTime.
						 */
						short MoveStr=0;
						/**
						 * Frame counter for that scroll, raised by 3 per drawn frame; it creates a
						 * pause before each run of scrolling, as worked out where drawUI advances
						 * it.
						 */
						short MoveTime=0;
						/**
						 * Wrapped lines of the description built by the last drawUI. doKey reads
						 * its length in state 2 to bound nOffset, so that bound reflects the text
						 * of the previous frame.
						 */
						String[] itemInfo={""};
						/**
						 * First shown line of the full-text popup (state 2) or first shown row of
						 * a material list (states 5 to 7); doKey and doSelect zero it whenever one
						 * of these opens.
						 */
						int nOffset;
						protected short[] JingLianProbability={10000,8500,7500,5000,3000,1500,300,100,1};
							

						/**
						 * Sets up a grid of 5 columns by 3 rows with a 55 pixel pitch. nGoodsTotal
						 * gets one full page, 15 cells, so an empty bag still draws a whole page
						 * of empty frames.
						 */
						public UI_Goods( Games g) {
							super(g);
							disp = g.disp;
							// Index 2 is the spacing between cell centres on both axes, index 1
							// the rows and index 0 the columns per page; drawUI and doKey both use
							// these for paging and hit tests.
							nByteDataWH[2]=55;
							nByteDataWH[1] =3;
							nByteDataWH[0] = 5;
							nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
							isCombine=false; 
							}

						@Override
						void drawUI(Graphics g, int ns)
						{
							// The character figure goes first, so every later call draws over it.
							drawRole( g,  nDrawClass,  0);
							int pointerX=-1;
							int pointerY=-1;
							byte offY=5;
							short[] np;
							// Layout point 2 places the player's animated figure; the frame
							// argument nGameStatus[0]/2 changes once per two steps of that
							// counter.
							np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
								disp.drawFrame(g, game.player.nDrawPos[0],np[0], np[1],game.nGameStatus[0]/2, -1, game.nUiWorkClip);
								
								
							drawCompare( g,  17,false);	

								
								// Slots use layout points 3 to 11. A slot shows an icon when
								// nShortData[i+15] is positive, taking it from column 10 of
								// nFurnishment[i]; slot 8 always shows icon 55 whatever it holds.
								for (int i=0;i<9;i++)
								{
								np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i+3);
								disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 8, null);
								// The slot cursor position is only remembered here and painted
								// after the loop, so it lies on top of all nine slots.
								if (nGoodsType==i)
								{
								pointerX = np[0];
								pointerY = np[1];
								}
								if (game.player.nShortData[i+15]>0&&i!=8)
								{
								disp.drawUI(g, disp.uiSTRole, np[0]-7, np[1]-7, 9,game.player.nFurnishment[i][10], null);
								}
								if (i==8)
								{
								disp.drawUI(g, disp.uiSTRole, np[0]-7, np[1]-7, 9,55, null);	
								}
								}
								// The slot cursor shows in layer 1 while nUIStatus is 0 or 1, so
								// it stays visible alongside the grid cursor when the bag has
								// focus.
								if (pointerX != -1 && pointerY != -1 && nUIStatus<=1&&nUILayer==1)
								{
								disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);
								}


									// A second pass over slots 0 to 7 adds the JingLian level
									// badge from column 8 and the hole markers; slot 8 gets
									// neither.
									for (int i=0;i<8;i++)
								{
							
								np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i+3);
								if (game.player.nShortData[i+15]>0)
								{
							
							// Two-digit levels start 12 pixels further left. Level 12 puts its
							// backing at x-8 and its text at x+4, while level 3 puts them at x+4
							// and x+16; level 0 draws no badge.
							if (game.player.nFurnishment[i][8]>9)
							{
							disp.drawUI(g, disp.uiSTStatus, np[0]-8, np[1]-25, 26, 10, null);
							disp.drawString3(g, np[0]-8+12, np[1]-25, (game.player.nFurnishment[i][8])+"", false,null, 26,12);
							}
							else if (game.player.nFurnishment[i][8]>0)
							{
							disp.drawUI(g, disp.uiSTStatus, np[0]-8+12, np[1]-25, 26, 10, null);
							disp.drawString3(g, np[0]-8+24, np[1]-25, (game.player.nFurnishment[i][8])+"", false,null, 26,12);	
							}

							// checkHole takes the item record index, the nShortData value minus
							// one. Hole j reads column j+5 and draws frame j+12 when it is empty
							// or j+15 when a gem value is stored.
							int num=checkHole(game.player.nShortData[i+15]-1);
							if (num>0)
							{
							for ( int j=0;j<num;j++)
							{
							if (game.player.nFurnishment[i][j+5]==0)
							{
							disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, j+12, null);	
							}
							else
							{
							disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, j+15, null);
							}
								
								}
							}
								}
								}
								

								// Money and diamond totals sit at layout points 55 and 12 with
								// icons 64 and 66, the same icons the JingLian price lines use.
								np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 55);
								disp.drawUI(g, disp.uiSTRole, np[0], np[1], 9, 64, null);
								game.disp.drawString(g, np[0]+25, np[1]+2, game.player.nMoney+"", false, null, 14,10);
								np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
								disp.drawUI(g, disp.uiSTRole, np[0], np[1], 9, 66, null);
								game.disp.drawString(g, np[0]+25, np[1]+2, game.player.nDiamonds+"", false, null, 14,10);
								// Points 15 and 16 bound the bag grid, and offx and offy centre a
								// 5 by 3 grid of 55-pixel cells inside them. With 300 pixels
								// between the points, offx = (300 - 4*55 - 16)/2 - 2 = 30.
								np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
								int tpx = np[0];
								int tpy = np[1];
								np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
								int dh = nByteDataWH[2];
								int iCol = nByteDataWH[0];
								int offx = (np[0] - tpx - (iCol - 1) * dh - 16) / 2-2 ;
								
								int offy = (np[1] - tpy - (nByteDataWH[1] - 1) * dh - 16) / 2 ;
								
								// Ceiling of nGoodsTotal/iCol: 17 goods in 5 columns give 3 +
								// (2+4)/5 = 4 rows, and 15 goods give 3 + 4/5 = 3.
								int total = nGoodsTotal / iCol + ((nGoodsTotal % iCol + (iCol - 1)) / iCol);
								int nLine = total;
								// At most three rows are visible, so one page holds nLine*iCol
								// cells.
								if (nLine > nByteDataWH[1]) nLine = nByteDataWH[1];
								// First index of the page that holds nGoodsSel. With 15-cell
								// pages, nGoodsSel 17 gives iBase 15, and the grid shows ids 15 to
								// 29.
								int iBase = (nGoodsSel / (nLine * iCol)) * (nLine * iCol);
								int by = tpy + offy + 0;
								int id = 0;
								for (int i = 0; i < nLine; i ++) {
								for (int j = 0; j < iCol; j ++) {
								id = i * iCol + j + iBase;
								int pex = tpx + dh * j + offx;
								// Stops at the first cell past nGoodsTotal. The matching check
								// after the column loop ends the row loop, so a short last page
								// draws only its real cells.
								if (id >= nGoodsTotal) break;
								disp.drawUI(g, disp.uiMenu, pex + 8, by + 8, 4, 4, null);
								// Cells below nGoodsTotal draw an empty frame even without a
								// record; only ids inside nTempGoods get an icon, a mark and a
								// count.
								if(null!=nTempGoods&&id<nTempGoods.length) {
								
								
								disp.drawUI(g, disp.uiSTRole, pex + 8, by + 8, 9, nTempGoods[id][10], null);
								
								// Overlay frame 9 marks equipment (type column 3 below 9) that
								// fails OccupationLimit or LevelLimit; the same two checks block
								// equipping in doSelect.
								if (nTempGoods[id][3]<9&&(!OccupationLimit(nTempGoods[id][0])||!LevelLimit(nTempGoods[id][0])))
								{
								disp.drawUI(g, disp.uiMenu, pex + 1, by + 1, 4, 9, null);
								}
								// The stack count comes from column 2; two-digit counts are
								// shifted 8 pixels left to make room for the second digit.
								if (nTempGoods[id][2]>9)
							    	{
								game.disp.drawString(g, pex + 21-8, by + 17, nTempGoods[id][2]+"", false, null, 21,8);
								}
								else
								{
								game.disp.drawString(g, pex + 21, by + 17, nTempGoods[id][2]+"", false, null, 21,8);
								}
								
								}
								if (nGoodsSel == id) {
								pointerX = pex + 8;
								pointerY = by + 8;
								}
								}
								if (id >= nGoodsTotal) break;
								by += dh;
								}
								
								// The grid cursor shows only while the bag has focus, unlike the
								// slot cursor above.
								if (pointerX != -1 && pointerY != -1 && nUIStatus == 1&&nUILayer==1)
								{
								disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);
								}
								
								
								// The scrollbar appears only when goods exceed one page of 15.
								// drawLayer counts whole pages, and the thumb sits at 0 on the
								// first page, at 132 on page drawLayer-1 and at
								// 132/(drawLayer-1)*page in between. With 45 goods drawLayer is 3,
								// so pages 0, 1 and 2 give 0, 66 and 132.
								if (nGoodsTotal>nByteDataWH[0]*nByteDataWH[1])
									{
								int drawLayer = (nGoodsTotal/ (nByteDataWH[0]* nByteDataWH[1]));
								
								int dbt=(iBase / (nLine * iCol)==0)?0:(iBase / (nLine * iCol))==drawLayer-1?(132):(132/(drawLayer-1))*(iBase / (nLine * iCol));
								// The bar is anchored on point 16, because np was last set to that
								// point for the grid layout.
								disp.drawUI(g, disp.uiSTStatus, np[0]-12, np[1]-166, 13, 0, null);
								disp.drawUI(g, disp.uiSTStatus, np[0]-12, np[1]-166, 13, 2, null);
								disp.drawUI(g, disp.uiSTStatus, np[0]-12, np[1]-166, 13, 3, null);
								disp.drawUI(g, disp.uiSTStatus, np[0]-12, np[1]-166+dbt, 13, 1, null);
								}
								
								//重铸需要显示的图标
								
								if ((nUIStatus==0&&nUILayer==1&&nGoodsType<5&&game.player.nShortData[nGoodsType+15]>0)||((nUIStatus==1&&(null!=nTempGoods)&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<6)))
								{
								
								
								// Both JingLian panels show under the same condition that lets
								// keys 55 and 57 act: an occupied slot 0 to 4 in slot mode, or a
								// bag item whose type column is below 6.
								np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 53);
								disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 0, null);
								disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 6, null);
								// The money chance shows 100/(level+1) percent, so level 0 gives
								// 100% and level 3 gives 25%. This is JingLian's threshold
								// 10000/(level+1) out of 10000 with Diamonds = 1, expressed in
								// hundredths.
								game.disp.drawString(g, np[0]-60+25, np[1]-15+2, (100/((nUIStatus==0)?(game.player.nFurnishment[nGoodsType][8]+1):(nTempGoods[nGoodsSel][8]+1)))+"%", false, null, 21,8);
								disp.drawUI(g, disp.uiSTRole, np[0]-60, np[1]+5, 9, 64, null);
								// Money price shown as 100 + 10 x column 23 of the item record.
								game.disp.drawString(g, np[0]-60+25, np[1]+5+2, (100+disp.vecGetSetData(disp.nFurnishmentData,(nUIStatus==0)?(short) (game.player.nShortData[nGoodsType+15]-1):( short)nTempGoods[nGoodsSel][0], 23, 0, null, false)*10)+"", false, null, 21,8);
								
								
								np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 54);
								disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 1, null);
								disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 7, null);
								// The diamond chance shows 400/(level+1): 400% at level 0 and 100%
								// at level 3, matching JingLian's threshold 40000/(level+1) with
								// Diamonds = 4.
								game.disp.drawString(g, np[0]-60+25, np[1]-15+2, (100*4/((nUIStatus==0)?(game.player.nFurnishment[nGoodsType][8]+1):(nTempGoods[nGoodsSel][8]+1)))+"%", false, null, 21,8);
								disp.drawUI(g, disp.uiSTRole, np[0]-60, np[1]+5, 9, 66, null);
								// The diamond price shows 2 plus a tenth of column 23 with integer
								// division, so column 23 = 30 shows 5.
								game.disp.drawString(g, np[0]-60+25, np[1]+5+2, (2+disp.vecGetSetData(disp.nFurnishmentData,(nUIStatus==0)?(short) (game.player.nShortData[nGoodsType+15]-1):( short)nTempGoods[nGoodsSel][0], 23, 0, null, false)/10)+"", false, null, 21,8);
								}
								

								// Points 13 and 14 bound the name and description box used by the
								// rest of this block.
								np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,nDrawClass,  13);
								tpx = np[0];
								tpy = np[1];
								np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,nDrawClass,  14);
								
								// Bag mode names the grid entry and slot mode names the slot, so
								// the same two helpers serve both.
								String itemName = getItemName((nUIStatus==1)?nGoodsSel:nGoodsType);
								// The colour tier comes from column 13 of the item's record, taken
								// from nPotionsData for types 9 to 15. Column 13 is also the
								// per-level multiplier in the JingLian stat bonus. Tiers 0 to 6
								// map to fixed colours, and any other value keeps the colour g
								// already had.
								int color=0;
								if (nUIStatus==0)
								{
								if (game.player.nShortData[nGoodsType+15]>0&&nGoodsType!=8)
								{
								color=disp.vecGetSetData(disp.nFurnishmentData,(short)(game.player.nShortData[nGoodsType+15]-1), 13, 0, null, false);
								}
								}
								else if (nUIStatus==1&&null!=nTempGoods&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<16)
								{
								color=nTempGoods[nGoodsSel][3]<9?disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false):disp.vecGetSetData(disp.nPotionsData, nTempGoods[nGoodsSel][0], 13, 0, null, false);	
								}
								switch(color)
								{
								case 0:
								case 1:
								g.setColor(0x000000);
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
								g.setColor(0xff0000);
								break;
								}


								if (nUILayer==1)
								{

								// Anchor 17 is HCENTER|TOP in lcdui terms, so the name is centred
								// across the box.
								g.drawString(itemName, (np[0]- tpx)/2+tpx, tpy + 2+2, 17);
								
								// Stat lines are appended only when something is selected: an
								// occupied slot other than 8, or a bag index inside nTempGoods.
								if ((nUIStatus==0&&game.player.nShortData[nGoodsType+15]>0&&nGoodsType!=8)||(nUIStatus==1&&(null!=nTempGoods)&&nGoodsSel<nTempGoods.length))
								{

								//显示物品属性
								String temp="";
								// The enchant line appears only for the weapon, meaning slot 0 or
								// bag type 1. Column 4 holds the enchant value, and its text is
								// field 1 of the nPotionsData record at value + nFMOffset - 1; a
								// value of 0 prints 无 (none).
								if ((nUIStatus==0&&nGoodsType==0)||(nUIStatus==1&&nTempGoods[nGoodsSel][3]==1))
								{
								String[]temp1={""};
								if ((nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])>0)
								{
								disp.vecGetSetData(disp.nPotionsData, ( short)(nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+game.player.nFMOffset-1, 0, 0, temp1, false);
								temp1[0]=MainDisp.splitString(temp1[0], '/')[1];
								}
								else
								{
									temp1[0]="无";
								}
								temp+="\n附魔："+temp1[0];
								}
								
								
								// Hole lines use the same lookup for gems, offset by
								// nBaoshiOffset. In bag mode they are skipped for types 9 and up
								// even when checkHole finds holes.
								int HoleNum=checkHole(nUIStatus==1?(nTempGoods[nGoodsSel][0]):game.player.nShortData[nGoodsType+15]-1);
								
								if ((HoleNum>0&&nUIStatus==0)||(HoleNum>0&&nUIStatus==1&&nTempGoods[nGoodsSel][3]<9))
								{
								for (int i = 0; i<HoleNum; i++) {
								String[]temp1={""};
								if ((nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])>0)
								{
								disp.vecGetSetData(disp.nPotionsData,  (short)(nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+game.player.nBaoshiOffset - 1, 0, 0, temp1, false);
								temp1[0]=MainDisp.splitString(temp1[0], '/')[1];
								}
								else
								{
									temp1[0]="无";
								}
								temp+="\n孔"+(i+1)+"："+temp1[0];
								
								}
								}
								// The JingLian bonus is column 13 times the level (CountAdd(level)
								// for the weapon), then times 3 as attack for weapons or times 5
								// as defence otherwise. Column 13 = 2 on armour at level 4 prints
								// +40 defence, the same sum JingLian adds to nShortData[12] over
								// four successes.
								if ((nUIStatus==0&&game.player.nFurnishment[nGoodsType][8]>0)||(nUIStatus==1&&nTempGoods[nGoodsSel][8]>0))
								{
								temp+="\n精炼:+";
								if (nUIStatus==0)
								{
								int temp1=			disp.vecGetSetData(disp.nFurnishmentData, (short)( game.player.nShortData[nGoodsType+15]-1), 13, 0, null, false)*((nGoodsType==0)? game.CountAdd(game.player.nFurnishment[nGoodsType][8]):game.player.nFurnishment[nGoodsType][8]);		
								temp+=""+((nGoodsType==0)?temp1*3:temp1*5);
								temp+=(nGoodsType==0)?"攻击":"防御";
								
								}
								else
								{
								int temp1=			disp.vecGetSetData(disp.nFurnishmentData, ( short)( nTempGoods[nGoodsSel][0]), 13, 0, null, false)*((nTempGoods[nGoodsSel][3]==1)? game.CountAdd(nTempGoods[nGoodsSel][8]):nTempGoods[nGoodsSel][8]);	
								temp+=""+((nTempGoods[nGoodsSel][3]==1)?temp1*3:temp1*5);
								temp+=(nTempGoods[nGoodsSel][3]==1)?"攻击":"防御";									
								}
								}
								// The description is the record's text plus these lines, wrapped
								// to the box width minus 20 pixels.
								itemInfo = disp.splitString(getItemInfo((nUIStatus==1)?nGoodsSel:nGoodsType)+temp,np[0]- tpx-20, false, 0,true);
								
								// The clip is set to the lower half of the box, so scrolled lines
								// vanish at its edges instead of covering the name.
								g.setClip(tpx,(np[1]- tpy)/2+tpy+3,np[0]- tpx+0,(np[1]- tpy)/2- 6);
								int nLines = np[1]- tpy;
								// The starting offset centres one line in the lower half; each
								// later line drops by nLineH.
								int by2 = (((np[1]- tpy)/2) - disp.nLineH) / 2 + 2;
								// nLines is a pixel height, not a line count. The break on
								// itemInfo.length is what ends the loop, and the clip hides
								// anything that falls outside.
								for (int i = 0; i < nLines; i ++) {
								int id2 = i;
								if (id2 >= itemInfo.length) break;
								MainDisp.drawDString(itemInfo[id2], tpx+10, ((np[1]+ tpy)/2) + by2-MoveStr, g, 5513217, 5513217, 20);
								by2 += disp.nLineH;
								}

								// Auto-scroll runs only in the base state and only for text of
								// several lines. MoveTime climbs by 3 per frame; above nLineH each
								// frame lifts the text 1 pixel until MoveTime passes 4*nLineH,
								// then it restarts at 0 as a pause. With nLineH 20, MoveTime 3 to
								// 18 pauses, 21 to 78 scrolls 20 pixels and 81 resets, giving one
								// line per cycle.
								if (itemInfo.length > 1&&nSelDetailed==0) {
								 MoveTime+=3;
								if (MoveTime > disp.nLineH) {
								if (MoveTime <= disp.nLineH * 4) {
								MoveStr++;
								} else {
								MoveTime = 0;	
								}
								}
								 // Once the last line has scrolled past, both counters restart, so
								 // the text begins again from the top.
								 if (MoveStr > (itemInfo.length - 1) * disp.nLineH) {
								 MoveTime = 0;
								MoveStr = 0;
								}
								}
								}
								}

								
								// The popups below draw on the whole screen, so the text clip is
								// lifted first.
								g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
								// State 1 is the button menu, with rows 50 pixels high. The frame
								// is sized for Button.length+1 rows, and each row draws the frame
								// whose number is the ButtonType index stored in Button.
								if (nSelDetailed == 1) {
								byte lineH=50;
								short wy = (short)((Button.length+1)*lineH);
								short nWidth = 200;
								disp.drawFrame(g, MainDisp.decWidth / 2 - 100-5, MainDisp.decHeight / 2 - wy / 2, 210, wy, 0xE7DFB5, 32, 32, 1, 5, 3);
								drawButton(g, MainDisp.decWidth / 2 - 100, MainDisp.decHeight / 2 + wy / 2, 3);
								disp.RectX = MainDisp.decWidth / 2 - 100;
								disp.RectY = MainDisp.decHeight / 2 - wy / 2+offY;
								disp.RectY2 = MainDisp.decHeight / 2 - wy / 2 + 100+offY;
								disp.RectW = nWidth;
								disp.RectH = 20;
								
								for (int i = 0; i <Button.length; i ++) 
								{
								disp.drawUI(g, disp.uiSTRole,  MainDisp.decWidth / 2, MainDisp.decHeight / 2 - wy / 2+offY+13 + i * lineH, 22, Button[i], null);
								if (i == nGoodsSelY) 
								{
								// ddx cycles through 1, 2 and 3 as nGameStatus[0]/2 advances,
								// making the cursor bob diagonally; the later popups use the same
								// formula.
								int ddx = (game.nGameStatus[0]/2)%3+1;
								disp.drawUI(g, disp.uiSTRole,  MainDisp.decWidth / 2+6+ddx , MainDisp.decHeight / 2 - wy / 2+offY + i * lineH+ddx+20 , 5, 2, null);
								}
								}
								
								}
								
								
								// State 2 shows the full text: the name, the record text and the
								// inline box's stat lines, wrapped at 270 pixels and scrolled by
								// nOffset rather than MoveStr.
								if (nSelDetailed == 2) {
								short wy = 300;
								disp.drawFrame(g, MainDisp.decWidth / 2 - 140-5, MainDisp.decHeight / 2 - 150, 290, wy,  0xE7DFB5, 32, 32, 1, 5, 3);

		
								String temp="";
								
								// These are the same stat lines as the inline box, built again
								// because this text is prefixed with the name and wrapped wider.
								if ((nUIStatus==0&&nGoodsType==0)||(nUIStatus==1&&nTempGoods[nGoodsSel][3]==1))
								{
								String[]temp1={""};
								
								if ((nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])>0)
								{
								disp.vecGetSetData(disp.nPotionsData, ( short)(nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+game.player.nFMOffset-1, 0, 0, temp1, false);
								temp1[0]=MainDisp.splitString(temp1[0], '/')[1];
								}
								else
								{
									temp1[0]="无";
								}
								temp+="\n附魔："+temp1[0];								
								}
								
								
								int HoleNum=checkHole(nUIStatus==1?(nTempGoods[nGoodsSel][0]):game.player.nShortData[nGoodsType+15]-1);
				
								if ((HoleNum>0&&nUIStatus==0)||(HoleNum>0&&nUIStatus==1&&nTempGoods[nGoodsSel][3]<9))
								{
								for (int i = 0; i<HoleNum; i++) {
								
								String[]temp1={""};
								if ((nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])>0)
								{
								disp.vecGetSetData(disp.nPotionsData,(short)((nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+game.player.nBaoshiOffset - 1), 0, 0, temp1, false);
								
								temp1[0]=MainDisp.splitString(temp1[0], '/')[1];
								}
								else
								{
									temp1[0]="无";
								}
								temp+="\n孔"+(i+1)+"："+temp1[0];
								
								}
								}
								
								if ((nUIStatus==0&&game.player.nFurnishment[nGoodsType][8]>0)||(nUIStatus==1&&nTempGoods[nGoodsSel][8]>0))
								{
								temp+="\n精炼:+";
								if (nUIStatus==0)
								{
								int temp1=			disp.vecGetSetData(disp.nFurnishmentData, (short)( game.player.nShortData[nGoodsType+15]-1), 13, 0, null, false)*((nGoodsType==0)? game.CountAdd(game.player.nFurnishment[nGoodsType][8]):game.player.nFurnishment[nGoodsType][8]);	
								temp+=""+((nGoodsType==0)?temp1*3:temp1*5);
								temp+=(nGoodsType==0)?"攻击":"防御";								
								}
								else
								{
								int temp1=			disp.vecGetSetData(disp.nFurnishmentData, (short)( nTempGoods[nGoodsSel][0]), 13, 0, null, false)*((nTempGoods[nGoodsSel][3]==1)? game.CountAdd(nTempGoods[nGoodsSel][8]):nTempGoods[nGoodsSel][8]);	
								temp+=""+((nTempGoods[nGoodsSel][3]==1)?temp1*3:temp1*5);
								temp+=(nTempGoods[nGoodsSel][3]==1)?"攻击":"防御";									
								}
								}
								itemInfo = disp.splitString(getItemName((nUIStatus==1)?nGoodsSel:nGoodsType)+"：\n"+getItemInfo((nUIStatus==1)?nGoodsSel:nGoodsType)+temp,270, false, 0,true);
								Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - 140+5, MainDisp.decHeight / 2 - 150+offY, 290, 295, itemInfo, nOffset, null, 5513217, 5513217, false);


								// Line is how many rows fit in 290 pixels. The up arrow shows
								// while nOffset is above 0, and the down arrow while lines remain
								// below the window; doKey uses the same Line to bound nOffset.
								int Line = 290 / disp.nLineH;
								if (nOffset > 0) {
								disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 25, 4, 2, null);
								}
								if (nOffset + Line < itemInfo.length) {
								disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 25, 4, 3, null);
								}
								drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 2);
								
								}
								
									// State 3 lists the item's holes 60 pixels apart. Each row
									// shows the gem icon from column 14 and field 0 of the gem's
									// record, and the selected hole (nGoodsSelX) also shows field
									// 1 near the bottom. doKey's hit test uses the same 60-pixel
									// rows.
									if (nSelDetailed == 3) {
								byte wh=60;
								short wy = 300;
								byte HoleNum=(byte) (checkHole((nUIStatus==1)?(nTempGoods[nGoodsSel][0]):game.player.nShortData[nGoodsType+15]-1)+0);
								disp.drawFrame(g, MainDisp.decWidth / 2 - 140-5, MainDisp.decHeight / 2 - 150, 290, wy,  0xE7DFB5, 32, 32, 1, 5, 3);
								short px = (short) (MainDisp.decWidth / 2 - 140 + 30);
								short py ;
								for (int i = 0; i<HoleNum; i++) 
								{
								py= (short) (MainDisp.decHeight / 2 - 150 + 35+i*wh);
								disp.drawUI(g, disp.uiMenu, px, py, 4, 4, null);
								if ((nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])>0)
								{
								byte icon=(byte)disp.vecGetSetData(disp.nPotionsData, ( short)((nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+game.player.nBaoshiOffset - 1), 14, 0, null, false);
								disp.drawUI(g, disp.uiSTRole, px-7, py-7, 9,icon, null);
								String[]name={""};
								disp.vecGetSetData(disp.nPotionsData, ( short)((nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+game.player.nBaoshiOffset - 1), 0, 0, name, false);
								name[0]=MainDisp.splitString(name[0], '/')[0];
								MainDisp.drawDString(name[0], px+30, py-9, g, 5513217, 5513217, 20);
								}
								else
								{
								MainDisp.drawDString("无", px+30, py-9, g, 5513217, 5513217, 20);
								}
								if ((nUIStatus==0?game.player.nFurnishment[nGoodsType][nGoodsSelX+5]:nTempGoods[nGoodsSel][nGoodsSelX+5])>0&&nGoodsSelX==i)
								{
								String[]name={""};
								disp.vecGetSetData(disp.nPotionsData, (short)((nUIStatus==0?game.player.nFurnishment[nGoodsType][nGoodsSelX+5]:nTempGoods[nGoodsSel][nGoodsSelX+5])+game.player.nBaoshiOffset - 1), 0, 0, name, false);
								name[0]=MainDisp.splitString(name[0], '/')[1];
								MainDisp.drawDString(name[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150+25+180-9, g, 5513217, 5513217, 17);
								}
								if (i == nGoodsSelX) {
								int ddx = (game.nGameStatus[0]/2)%3+1;
								disp.drawUI(g, disp.uiSTRole,  px+ddx, py+ddx, 5, 2, null);
								}
								}
								drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 3);
								}
								
								
								// State 4 is the single enchant slot of the weapon. Its cursor is
								// always drawn because nothing else can be chosen, and tapping the
								// row sends -5 to confirm.
								if (nSelDetailed == 4) {
								short wy = 180;
								disp.drawFrame(g, MainDisp.decWidth / 2 - 140-5, MainDisp.decHeight / 2 -90, 290, wy,  0xE7DFB5, 32, 32, 1, 5, 3);
								short px = (short) (MainDisp.decWidth / 2 - 140 + 30);
								short py ;
								py= (short) (MainDisp.decHeight / 2 - 90 + 35);
								disp.drawUI(g, disp.uiMenu, px, py, 4, 4, null);
								if ((nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])>0)
								{
								byte icon=(byte)disp.vecGetSetData(disp.nPotionsData, ( short)((nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+game.player.nFMOffset - 1), 14, 0, null, false);
								disp.drawUI(g, disp.uiSTRole, px-7, py-7, 9,icon, null);
								String[]name={""};
								disp.vecGetSetData(disp.nPotionsData, ( short)((nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+game.player.nFMOffset - 1), 0, 0, name, false);
								name[0]=MainDisp.splitString(name[0], '/')[0];
								MainDisp.drawDString(name[0], px+30, py-9, g, 5513217, 5513217, 20);

								disp.vecGetSetData(disp.nPotionsData, ( short)((nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+game.player.nFMOffset - 1), 0, 0, name, false);
								name[0]=MainDisp.splitString(name[0], '/')[1];
								MainDisp.drawDString(name[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 90+25+60-9, g, 5513217, 5513217, 17);
								}
								else
								{
								MainDisp.drawDString("无", px+30, py-9, g, 5513217, 5513217, 20);
								}

								int ddx = (game.nGameStatus[0]/2)%3+1;
								disp.drawUI(g, disp.uiSTRole,  px+ddx, py+ddx, 5, 2, null);
								
								
								drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 90, 3);
								}			
								
								
								// State 5 lists gems from player.BaoShi rows of [id, count,
								// index]. At most four rows are drawn, starting at nOffset, each
								// as name plus count. The row where nOffset + i equals nGoodsSelY
								// is the selection, so nGoodsSelY counts from the list start, not
								// from the window.
								if (nSelDetailed == 5)
								{
								byte lineH=50;
								short wy = 300;
								disp.drawFrame(g, MainDisp.decWidth / 2 - 140-5, MainDisp.decHeight / 2 - 150, 290, wy,  0xE7DFB5, 32, 32, 1, 5, 3);
								if(game.player.HadBaoShiNum!=0)
								{
						
								
								disp.drawUI(g, disp.uiMenu,  MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150+8+200 , 16,-1, null);
								for (int i = 0; i < game.player.HadBaoShiNum; i ++) 
								{
								if (i<= 3)
								{
								short px = (short) (MainDisp.decWidth / 2 );
								short py = (short) (MainDisp.decHeight / 2 - 150+8+i*lineH);
								String[]name={""};
								disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nOffset + i][0], 0, 0, name, false);
								name[0]=MainDisp.splitString(name[0], '/')[0];
								MainDisp.drawDString(name[0]+"   "+game.player.BaoShi[nOffset + i][1], px, py, g, 5513217, 5513217,17);
								if (nOffset + i==nGoodsSelY) 
								{
								String[]name2={""};
								disp.vecGetSetData(disp.nPotionsData,  game.player.BaoShi[nOffset +i][0], 0, 0, name2, false);
								name2[0]=MainDisp.splitString(name2[0], '/')[1];
								MainDisp.drawDString(name2[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150+18+200, g, 5513217,  5513217, 17);
								
								pointerX = MainDisp.decWidth / 2-5;
								pointerY =py+5;
								}
								}
								}
								if (pointerX != -1 && pointerY != -1&&nUILayer==1)
								{
								int ddx = (game.nGameStatus[0]/2)%3+1;
								disp.drawUI(g, disp.uiSTRole,   pointerX+ddx , pointerY+ddx , 5, 2, null);
								}
								// The arrows follow the selection: up while it is past the first
								// entry, down while entries remain after it.
								if (game.player.HadBaoShiNum>1)
								{
								if (nGoodsSelY>0)
								{
								disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 25, 4, 2, null);
								}
								if (nGoodsSelY + 1 < game.player.HadBaoShiNum) {
								disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 25, 4, 3, null);
								}
								}
								drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 3);
								}
								else
								{
								// 没有材料 (no materials) replaces the list when the bag holds nothing
								// of this kind, and drawButton gets 2 instead of 3, as in state 2.
								MainDisp.drawDString("没有材料", MainDisp.decWidth / 2, MainDisp.decHeight / 2-MainDisp.font.getHeight()/2, g, 5513217, 5513217, 17);
								drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 2);
								}
								}
								// State 6 lists enchant scrolls from player.JuanZhou in the same
								// layout as the gem list.
								if (nSelDetailed == 6)
								{
								byte lineH=50;
								short wy = 300;
								short nWidth = 280;
								disp.drawFrame(g, MainDisp.decWidth / 2 - 140-5, MainDisp.decHeight / 2 - 150, 290, wy,  0xE7DFB5, 32, 32, 1, 5, 3);
								disp.RectX = MainDisp.decWidth / 2 - 140;
								disp.RectY = MainDisp.decHeight / 2 - 150;
								disp.RectW =nWidth;
								disp.RectH =disp.nLineH+4;

								
								if(game.player.HadJuanZhouNum!=0)
								{
								disp.drawUI(g, disp.uiMenu,  MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150+8+200 , 16,-1, null);													
								for (int i = 0; i < game.player.HadJuanZhouNum; i ++) 
								{
								if (i<= 3)
								{
								short px = (short) (MainDisp.decWidth / 2 );
								short py = (short) (MainDisp.decHeight / 2 - 150+8+i*lineH);
								String[]name={""};
								disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nOffset + i][0], 0, 0, name, false);
								name[0]=MainDisp.splitString(name[0], '/')[0];
								MainDisp.drawDString(name[0]+"   "+game.player.JuanZhou[nOffset + i][1], px, py, g, 5513217, 5513217,17);						
								if (nOffset + i==nGoodsSelY) 
								{
								String[]name2={""};
								disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nOffset + i][0], 0, 0, name2, false);
								name2[0]=MainDisp.splitString(name2[0], '/')[1];
								MainDisp.drawDString(name2[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150+18+200, g, 5513217,  5513217, 17);
								pointerX = MainDisp.decWidth / 2-5;
								pointerY =py+5;
								}
								
								}
								}
								if (pointerX != -1 && pointerY != -1&&nUILayer==1)
								{
								int ddx = (game.nGameStatus[0]/2)%3+1;
								disp.drawUI(g, disp.uiSTRole,  pointerX+ddx , pointerY+ddx , 5, 2, null);
								}
								if (game.player.HadJuanZhouNum>1)
								{
								if (nGoodsSelY>0)
								{
								disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 25, 4, 2, null);
								}
								if (nGoodsSelY + 1 < game.player.HadJuanZhouNum) {
								disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 25, 4, 3, null);
								}
								}
								drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 3);
								}
								else
								{
								MainDisp.drawDString("没有材料", MainDisp.decWidth / 2, MainDisp.decHeight / 2-MainDisp.font.getHeight()/2, g, 5513217, 5513217, 17);
								drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 2);
								}
								
								
								}

								// State 7 lists JingLian materials from player.JingLian, which
								// getHadJingLian fills when doSelect opens this state.
								if (nSelDetailed == 7)
								{
								byte lineH=50;
								short wy = 300;
								short nWidth = 280;
								disp.drawFrame(g, MainDisp.decWidth / 2 - 140-5, MainDisp.decHeight / 2 - 150, 290, wy,  0xFFE9BD, 32, 32, 1, 5, 3);
								disp.RectX = MainDisp.decWidth / 2 - 140;
								disp.RectY = MainDisp.decHeight / 2 - 150+4;
								disp.RectW =nWidth;
								disp.RectH =disp.nLineH+4;
								
								if(game.player.HadJingLianNum!=0)
								{
								disp.drawUI(g, disp.uiMenu,  MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150+8+200 , 16,-1, null);
								
								
								for (int i = 0; i < game.player.HadJingLianNum; i ++) 
								{
								if (i<= 3)
								{
								short px = (short) (MainDisp.decWidth / 2 );
								short py = (short) (MainDisp.decHeight / 2 - 150+8+i*lineH);
								String[]name={""};
								disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nOffset + i][0], 0, 0, name, false);
								name[0]=MainDisp.splitString(name[0], '/')[0];
								MainDisp.drawDString(name[0]+"   "+game.player.JingLian[nOffset + i][1], px, py, g, 5513217, 5513217,17);						
								if (nOffset + i==nGoodsSelY) 
								{
								String[]name2={""};
								disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[nOffset + i][0], 0, 0, name2, false);
								name2[0]=MainDisp.splitString(name2[0], '/')[1];
								MainDisp.drawDString(name2[0], MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 150+18+200, g, 5513217,  5513217, 17);
								pointerX = MainDisp.decWidth / 2-5;
								pointerY =py+5;
								}
								
								}
								}
								if (pointerX != -1 && pointerY != -1&&nUILayer==1)
								{
								int ddx = (game.nGameStatus[0]/2)%3+1;
								disp.drawUI(g, disp.uiSTRole,  pointerX+ddx , pointerY+ddx , 5, 2, null);
								}
								if (game.player.HadJingLianNum>1)
								{
								if (nGoodsSelY>=1)
								{
								disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35, MainDisp.decHeight / 2 + 150 - 25, 4, 2, null);
								}
								if (nGoodsSelY + 1 < game.player.HadJingLianNum) {
								disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 150 - 25, 4, 3, null);
					                   }
								}
								drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 3);
								}
								else
								{
								MainDisp.drawDString("没有材料", MainDisp.decWidth / 2, MainDisp.decHeight / 2-MainDisp.font.getHeight()/2, g, 5513217, 5513217, 17);
								drawButton(g, MainDisp.decWidth / 2 - 140, MainDisp.decHeight / 2 + 150, 2);
								}
								}
								// The button strip is drawn at point 1, mirrored across the screen
								// width.
								np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
								drawButton(g, MainDisp.decWidth - np[0], np[1],  4);
								// bUpdate is cleared once a frame is painted; doKey ORs in 1 after
								// each input to ask for the next frame.
								game.bUpdate = 0;
								
								}

						/**
						 * Maps one input to a key code and applies it. A touch (nPoint non-zero)
						 * becomes a code through pointer rectangles chosen by the current state,
						 * and may also change the selection directly. The switch then treats that
						 * code like a key press, so touches and keys share one path.
						 */
						void doKey(int nKey, int ns, int nPoint)
						{
							// While any of the three guide flags is set, the touch mapping and
							// list refresh are skipped, but nKey still goes through the switch
							// below.
							if (!game.player.FMGuide&&!game.player.EquipGuide&&!game.player.JingLianGuide)
							{
							disp.ClearPointerRect();
							// The list and its count are rebuilt on every input, so nGoodsSel and
							// the hit tests refer to the current bag contents.
							getSetTempGoods(2,nGoodsType);
							nGoodsTotal = getTotalGoods(0,0);
							
							
							if (nPoint != 0)
							{
							game.disp.playSound(53);
							// nPoint packs x in the upper 16 bits and y in the lower 16, so x 300
							// and y 200 arrive as (300 << 16) | 200.
							int px = nPoint >> 16;
							int py = nPoint &0xFFFF;
							short[]np;
							disp.clearPointer();
							np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
							short s=np[0];
							short s1=np[1];
							np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
							// The box beside point 1 gives -7 (back); states 2 to 7 clear it and
							// register their own rectangles.
							disp.setPointerRect(1, np[0] - 140, np[1] - 70, 140, 70, -7);
							nKey = disp.PointerArea(px, py);
							PointBar(px,py);
							
							if (nUILayer ==0) 
							{
							// In layer 0, a touch anywhere in the central 800 by 390 area yields
							// -6, which opens layer 1.
							disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
							nKey = disp.PointerArea(px, py);
							}
							else 
							{
							if (nSelDetailed == 0) 
							{
								// The Add* fields and scroll counters are zeroed on any touch in
								// the base state, as every key branch below also does.
								AddXixue=0;
								AddDot=0;
								AddFreeze=0;
								AddStun=0;
								AddPojia=0;
								AddMiss=0;
								AddCri=0;
								AddDef=0;
								AddAtk=0;
								AddMp=0;
								AddHp=0;	
								MoveStr=0;
								MoveTime=0;
								boolean hKey = false;
								if (nKey == 0) 
								{
								int []pt={0, 0, 0, 0};
								// Each slot has a 60 by 60 hit box around its layout point.
								// Tapping the slot already chosen in slot mode becomes 53, which
								// opens its menu; tapping any other slot switches selection to it
								// and resets the bag index.
								for (int i = 0; i < 9; i ++) 
								{
								np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 3);
								pt[0] = np[0] - 30;
								pt[1] = np[1] - 30;
								pt[2] = np[0] + 30;
								pt[3] = np[1] + 30;
								if (MainDisp.isInRect(pt, px, py)) 
								{
								if (i == nGoodsType&&nUIStatus == 0) nKey = 53;
								nUIStatus = 0;
								nGoodsType = (short) i;
								nGoodsSel = 0;
								getSetTempGoods(2,nGoodsType);
								nGoodsTotal = getTotalGoods(0,0);								
								hKey = true;
								}
								}
								// Outside the slots, the two JingLian panels send 55 and 57, and
								// two 40-pixel boxes at the top and bottom of the scrollbar send
								// 50 and 56.
								if(!hKey)
								{
								//重铸区域
								np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 53);
								disp.setPointerRect(2, np[0] - 78, np[1] - 40, 156, 80, 55);
								np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 54);
								disp.setPointerRect(3, np[0] - 78, np[1] - 40, 156, 80, 57);
								np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
								disp.setPointerRect(4,np[0] -  17, np[1] - 166, 40, 40, 50);
								disp.setPointerRect(5,np[0] -  17, np[1] - 30 , 40, 40, 56);
								np = disp.Fin_getFrame(null,disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
								nKey = disp.PointerArea(px, py);
								if(nKey==0)
								{
								int iCol = nByteDataWH[0];
								int total = nGoodsTotal / iCol + ((nGoodsTotal % iCol + (iCol - 1)) / iCol);
								int nLine = total;
								if (nLine > nByteDataWH[1]) nLine = nByteDataWH[1];
								int iBase = (nGoodsSel / (nLine * iCol)) * (nLine * iCol);
								// The grid hit test is relative to the current page: nc counts
								// cells from 0, so nc + iBase is the bag index. Tapping the entry
								// already selected in bag mode becomes 53 and opens its menu.
								int nc = disp.getPointerNum(px, py, total, iCol, np[0]+15,np[1]-5, nByteDataWH[2], nByteDataWH[2], 0, 0);
									if (nc != -1&&nc + iBase < nGoodsTotal) 
									{
									if (nc + iBase == nGoodsSel&&nUIStatus == 1) nKey = 53;
									nGoodsSel = (short)(nc + iBase);
									nUIStatus = 1;
									MainDisp.isDragged = true;									
									// The loop repeats dragGesture until MainDisp.isDragged is
									// cleared. This file only sets the flag, so dragGesture has to
									// clear it for the loop to end.
									while(MainDisp.isDragged)
									{
									MoveStr=0;
									MoveTime=0;
									dragGesture(nKey);
									}
									}
								}
								}
								}
							}
							else if (nSelDetailed ==1) 
								{
								// Menu taps are mapped to a key code by getButtomPointer from the
								// touch point alone.
								nKey=getButtomPointer(px,py);
								}
								else if (nSelDetailed == 2) 
								{
								disp.clearPointer();
								// In the full-text popup, the bottom-right box backs out with -7,
								// and the left and right halves send 50 and 56, which the
								// direction branch turns into nOffset changes.
								disp.setPointerRect(0, MainDisp.decWidth / 2+140 - 75, MainDisp.decHeight / 2 + 150 - 75, 75, 75, -7);
								disp.setPointerRect(1,  (MainDisp.decWidth>>1) - 140, MainDisp.decHeight / 2 - 150, 140, 300, 50);
								disp.setPointerRect(2,  (MainDisp.decWidth>>1), MainDisp.decHeight / 2 - 150, 140, 300, 56);
								
								nKey = disp.PointerArea(px, py);	
								}
								else if (nSelDetailed == 3) 
								{
								disp.clearPointer();
								// Holes use 60-pixel rows centred on the holes drawUI draws.
								// Tapping the hole already selected becomes 53, which opens the
								// gem list.
								byte HoleNum=(byte) (checkHole((nUIStatus==1)?(nTempGoods[nGoodsSel][0]):game.player.nShortData[nGoodsType+15]-1)+0);
								short nWidth = 280;
								short px1 = (short) (MainDisp.decWidth / 2 - 140 + 30-30);
								short py1 = (short) (MainDisp.decHeight / 2 - 150 + 35-30);
								disp.setPointerRect(0,MainDisp.decWidth / 2-140,MainDisp.decHeight / 2 +150 - 75,75,75,-6);
								disp.setPointerRect(1,MainDisp.decWidth / 2 +140 - 75,MainDisp.decHeight / 2 +150 - 75,75,75,-7);
								nKey = disp.PointerArea(px, py);
								int nc = disp.getPointerNum(px, py, HoleNum, 1, px1, py1, nWidth, 60, 0, 0);
								if (nc != -1) 
								{
								if (nc == nGoodsSelX)nKey = 53;
								nGoodsSelX = (short)nc;
								}
								}
								else if (nSelDetailed ==4) 
								{
								disp.clearPointer();
								short nWidth = 280;
								short px1 = (short) (MainDisp.decWidth / 2 - 140 + 30-30);
								short py1 = (short) (MainDisp.decHeight / 2 - 90 + 35-30);
								// The slot row gives -5, which the confirm branch treats like -6,
								// so tapping it opens the scroll list.
								disp.setPointerRect(0,MainDisp.decWidth / 2-140,MainDisp.decHeight / 2 +90 - 75,75,75,-6);
								disp.setPointerRect(1,MainDisp.decWidth / 2 +140 - 75,MainDisp.decHeight / 2 + 90 - 75, 75, 75, -7);
								disp.setPointerRect(2,px1, py1,nWidth,60,-5);
								nKey = disp.PointerArea(px, py);	
								}
								else if (nSelDetailed == 5||nSelDetailed ==6||nSelDetailed ==7) 
								{
								// Lists 5 to 7 share one layout: confirm and back sit in the lower
								// corners, and the left and right halves of the panel step the
								// selection with 50 and 56.
								disp.clearPointer();								
								short wy = 300;
								disp.setPointerRect(0,MainDisp.decWidth / 2-140,MainDisp.decHeight / 2 +150 - 75,75,75,-6);
								disp.setPointerRect(1,MainDisp.decWidth / 2 +140 - 75,MainDisp.decHeight / 2 +150 - 75,75,75,-7);
								disp.setPointerRect(2,  (MainDisp.decWidth>>1) - 140, MainDisp.decHeight / 2 - 150, 140, wy, 50);
								disp.setPointerRect(3,  (MainDisp.decWidth>>1), MainDisp.decHeight / 2 - 150, 140, wy, 56);

								
								nKey = disp.PointerArea(px, py);
								}
							}
							}
							}
			switch (nKey) {

			// -7 backs out one step. From the base state of layer 1 it returns to layer 0 and
			// drops the bag list, restoring nGoodsTotal to one empty page. Otherwise it closes the
			// current popup: the gem list returns to the hole list, the scroll list returns to the
			// enchant slot, and the others return to the base state. In layer 0 it leaves the
			// screen.
			case -7:
					AddXixue=0;
					AddDot=0;
					AddFreeze=0;
					AddStun=0;
					AddPojia=0;
					AddMiss=0;
					AddCri=0;
					AddDef=0;
					AddAtk=0;
					AddMp=0;
					AddHp=0;	
					if (nUILayer == 1&&nSelDetailed ==0)
					{
					MoveStr=0;
					MoveTime=0;
					nUILayer=0;
					nGoodsSelX = 0;
					nGoodsSelY = 0;
					nGoodsSel = 0;
					nGoodsType = 0;
					nUIStatus = 0;
					nTempGoods=null;
					nGoodsTotal = (short)(nByteDataWH[0] *nByteDataWH[1]);
						}					
					else
					{
					switch (nSelDetailed) {
					case 0:
					// Returns at once, so clearKey and the redraw request at the end are skipped.
					game.inUI = false;
					nGoodsSel = 0;
					nGoodsType = 0;
					ExitGameUI();
					return ;
					case 1:
					nGoodsSelY = 0;
					resetButton();
					nSelDetailed = 0;
					break;
					case 2:
					nSelDetailed = 0;
					break;
					case 3:
					nGoodsSelX = 0;
					nSelDetailed = 0;
					break;
					case 4:
					nSelDetailed = 0;
					break;
					case 5:
					nGoodsSelY = 0;
					nSelDetailed = 3;
					break;
					case 6:
					nGoodsSelY = 0;
					nSelDetailed = 4;
					break;
					case 7:
					nGoodsSelY = 0;
					nSelDetailed = 0;
					break;
					
					}
					}
					disp.clearKey();
					break;

			// -6, -5 and 53 confirm: in layer 0 they enter layer 1, otherwise they act on the
			// current state.
			case -6:
			case -5:
			case 53:
			AddXixue=0;
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;			
			if (nUILayer == 0)
			{
			MoveStr=0;
			MoveTime=0;
			nUILayer=1;	
			getSetTempGoods(2,nGoodsType);
			nGoodsTotal =getTotalGoods(0,0);
			}
			else if (nSelDetailed == 0)
			{
			// Slot mode opens a menu only for slots 0 to 7 that hold an item. checkButtonType
			// receives the slot number here and the bag index in bag mode.
			if (nUIStatus == 0&&nGoodsType<=7)
			{
			if (game.player.nShortData[nGoodsType+15]>0)
			{
			checkButtonType(nGoodsType);
			nSelDetailed = 1;
			}
			}
			if ((nUIStatus == 1)&&(null!=nTempGoods) && (nGoodsSel < nTempGoods.length))
			{
			checkButtonType(nGoodsSel);
			nSelDetailed = 1;
			}
			}
			else if (nSelDetailed == 1) 
			{
			doSelect(nGoodsSelY);
				AddXixue=0;
				AddDot=0;
				AddFreeze=0;
				AddStun=0;
				AddPojia=0;
				AddMiss=0;
				AddCri=0;
				AddDef=0;
				AddAtk=0;
				AddMp=0;
				AddHp=0;			
			}
			else if (nSelDetailed == 3) 
			{
				// Opening the gem list rebuilds player.BaoShi from the type-11 entries of
				// nTempNoEquipGoods as rows of [id, count, index in that list]; setBaoShi later
				// uses the index to remove the spent gem. State 5 is entered even with no gems,
				// where it shows the empty message.
				nOffset = 0;
				game.player.HadBaoShiNum = getHadBaoShi();
				if (game.player.HadBaoShiNum>0)
				{
				game.player.BaoShi = new short[game.player.HadBaoShiNum][3];
				short j = 0;
				for (int i = 0; i < nTempNoEquipGoods.length; i = i + 1) 
				{
				if (nTempNoEquipGoods[i][3] == 11) 
				{
				game.player.BaoShi[j][0] = nTempNoEquipGoods[i][0];
				game.player.BaoShi[j][1] = (short)nTempNoEquipGoods[i][2];
				game.player.BaoShi[j][2] = (short) i;//x保存了没有装备的所有数据中符合要求的位置
				j++;
				}
				}
				}
				nSelDetailed =5;
			}
			
			else if(nSelDetailed == 4) 
			{
			// The same happens for enchant scrolls: type-12 entries go into player.JuanZhou, then
			// state 6 opens.
			nOffset = 0;
			
			game.player.HadJuanZhouNum = getHadJuanZhou();
			if (game.player.HadJuanZhouNum>0)
			{
			game.player.JuanZhou = new short[game.player.HadJuanZhouNum][3];
			short j = 0;
			for (int i = 0; i< nTempNoEquipGoods.length; i = i + 1) 
			{
			if (nTempNoEquipGoods[i][3] == 12) 
			{
			game.player.JuanZhou[j][0] = nTempNoEquipGoods[i][0];
			game.player.JuanZhou[j][1] = (short)nTempNoEquipGoods[i][2];
			game.player.JuanZhou[j][2] = (short) i;//x保存了没有装备的所有数据中符合要求的位置
			j++;
			}
			}
			}
			nSelDetailed =6;
			}
			else if (nSelDetailed == 5) 
			{
			
			// nGoodsSelY is an absolute row of BaoShi. Column 2 of that gem's nPotionsData record
			// is the value stored in the hole.
			if ( game.player.HadBaoShiNum>0)
			{
			setBaoShi(nGoodsSel,disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nGoodsSelY][0], 2, 0,null, false));
			nGoodsSelX = 0;
			nGoodsSelY = 0;
			nSelDetailed = 0;	
			}
			}
			else if (nSelDetailed == 6) 
			{
			
			if (game.player.HadJuanZhouNum>0)
			{
			// Column 2 of the chosen scroll's record becomes the enchant value. nGoodsSel is
			// passed even in slot mode, where setFM does not use it.
			setFM(nGoodsSel,disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nGoodsSelY][0], 2, 0,null, false));
			nGoodsSelY = 0;
			nSelDetailed = 0;	
			}
			}							
					disp.clearKey();
					break;
					
			// Direction codes and the touch codes 50, 52, 54 and 56 share one branch; each state
			// passes nKey unchanged to NextSel or runLRUD.
			case -4:
			case -3:
			case -2:
			case -1:
			case 50:
			case 52:
			case 54:
			case 56:
					AddXixue=0;
					AddDot=0;
					AddFreeze=0;
					AddStun=0;
					AddPojia=0;
					AddMiss=0;
					AddCri=0;
					AddDef=0;
					AddAtk=0;
					AddMp=0;
					AddHp=0;		
			if (nUILayer == 0)
			{
				// In layer 0, -4, -3, 52 and 54 go to InterfaceSwitch with the current draw class,
				// while -2 and 56 enter layer 1 like a confirm.
				if((nKey == -4)||(nKey == -3)||(nKey == 52)||(nKey == 54))
				{
				InterfaceSwitch(nKey, nDrawClass);
				}
			if (nKey == -2||nKey == 56)
			{
			MoveStr=0;
			MoveTime=0;
			nUILayer = 1;
			getSetTempGoods(2,nGoodsType);
			nGoodsTotal = getTotalGoods(0,0);
			}
			}
			else if (nSelDetailed == 0) 
			{
			MoveStr=0;
			MoveTime=0;
			// Only bag mode moves a selection here. NextSel gets the row count, the column count
			// and the last valid index, and rows uses the same ceiling as drawUI.
			switch (nUIStatus) {
			case 1:
			int rows = nGoodsTotal / nByteDataWH[0] + ((nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1)) / nByteDataWH[0]);

			nGoodsSel =(short) NextSel(nGoodsSel, rows, nByteDataWH[0], (nGoodsTotal - 1), nKey);
									break;
			}
			}
			else if (nSelDetailed == 1)
			{
			nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY,Button.length, nKey, 2);	
			}
			else if (nSelDetailed == 2)
			{
			int Line = 290 / disp.nLineH;
			if (itemInfo.length>Line) 
			{
			// runLRUD is given itemInfo.length - Line + 1 positions, so 20 lines with 14 visible
			// give 7.
			nOffset = MainDisp.runLRUD(nOffset, itemInfo.length - Line + 1, nKey, 2);
			}
			}
			else if (nSelDetailed == 3)
			{
			// Hole selection steps across the count checkHole gives for the chosen item.
			byte HoleNum=checkHole((nUIStatus==1)?(nTempGoods[nGoodsSel][0]):game.player.nShortData[nGoodsType+15]-1);
			nGoodsSelX = (byte)MainDisp.runLRUD(nGoodsSelX,HoleNum, nKey, 2);		
			}
			else if (nSelDetailed == 5)
			{
			if ( game.player.HadBaoShiNum>0)
			{
			nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY,game.player.HadBaoShiNum, nKey, 2);
			// Once the selection passes the third entry, nOffset = nGoodsSelY - 3 keeps it on the
			// fourth shown row; selecting entry 5 shows entries 2 to 5.
			if (nGoodsSelY>2)
			{
			nOffset=(short) (nGoodsSelY-3);
			}
			}
			}
			else if (nSelDetailed == 6)
			{
			if (game.player.HadJuanZhouNum>0)
			{
			nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY,game.player.HadJuanZhouNum, nKey, 2);
			if (nGoodsSelY>2)
			{
			nOffset=(short) (nGoodsSelY-3);
			}
			}
			
			}
			else if (nSelDetailed == 7)
			{
			if ( game.player.HadJingLianNum>0)
			{
			nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY,game.player.HadJingLianNum, nKey, 2);
			}
			}
					disp.clearKey();
					break;
			// 48 moves focus from the slots to the bag grid, starting at its first entry; in bag
			// mode it only resets the counters.
			case 48:
			AddXixue=0;
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;		
			if (nUILayer != 0 && nSelDetailed == 0) 
			{
			MoveStr=0;
			MoveTime=0;	
					switch (nUIStatus) {
					case 0:
					nUIStatus = 1;
					nGoodsSel = 0;

					break;
					case 1:
					break;
					}
		}
					disp.clearKey();
					break;
			// 49 and 51 step through the nine slot types, wrapping between 0 and 8, and reload the
			// bag list for the new type; clearKey runs only when the branch applies.
			case 49:
			AddXixue=0;
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;		
			if (nUILayer == 1 && nSelDetailed == 0) 
			{
			MoveStr=0;
			MoveTime=0;
							
			if (nGoodsType == 0) nGoodsType = 8;
			else nGoodsType--;
			getSetTempGoods(2,nGoodsType);
			nGoodsTotal = getTotalGoods(0,0);
			nGoodsSel = 0;
					disp.clearKey();
		}
					break;
			case 51:
			AddXixue=0;
			AddDot=0;
			AddFreeze=0;
			AddStun=0;
			AddPojia=0;
			AddMiss=0;
			AddCri=0;
			AddDef=0;
			AddAtk=0;
			AddMp=0;
			AddHp=0;			
			if (nUILayer == 1&& nSelDetailed == 0) 
			{
			MoveStr=0;
			MoveTime=0;
			if (nGoodsType == 8) nGoodsType = 0;
			else nGoodsType++;
			getSetTempGoods(2,nGoodsType);
			nGoodsTotal = getTotalGoods(0,0);
			nGoodsSel = 0;
					disp.clearKey();
			}
			break;
			//重铸
				case 55:
				if (nSelDetailed==0&&((nUIStatus==0&&nGoodsType<5&&game.player.nShortData[nGoodsType+15]>0)||((nUIStatus==1&&(null!=nTempGoods)&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<6))))//装备0-4可以重铸
				{
				int cost=disp.vecGetSetData(disp.nFurnishmentData, (nUIStatus==0)?(short) (game.player.nShortData[nGoodsType+15]-1):( short)nTempGoods[nGoodsSel][0], 23, 0, null, false);
				if (game.DoBilling(0, 2,false,cost))
				{
				game.DoBilling(0, 2,true,cost);
				// nGoodsSel is passed in both modes; in slot mode JingLian works on nGoodsType
				// instead.
				JingLian(nGoodsSel, 1, 1);
				disp.AutoSave();
				}
				else Dialog.getInstance(game).alert("金钱不足", null, 2);
				disp.clearKey();	
				}
				break;
				 case 57:
				if (nSelDetailed==0&&((nUIStatus==0&&nGoodsType<5&&game.player.nShortData[nGoodsType+15]>0)||((nUIStatus==1&&(null!=nTempGoods)&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<6))))
				{
				int cost=disp.vecGetSetData(disp.nFurnishmentData, (nUIStatus==0)?(short) (game.player.nShortData[nGoodsType+15]-1):( short)nTempGoods[nGoodsSel][0], 23, 0, null, false);	
				if (game.DoBilling(1, 2,false,cost))
				{
				game.DoBilling(1, 2,true,cost);
				JingLian(nGoodsSel,1,4);
				disp.AutoSave();
				}
				else Dialog.getInstance(game).alert("钻石不足", null, 2);
				disp.clearKey();	
				}
				break;

			}
			// Every input ends by setting draw class 1 and requesting a redraw, except the exit
			// that returns early.
			nDrawClass = 1;
			game.bUpdate |= 1;
			}

			/**
			 * Runs the menu entry at row id. Button holds ButtonType indices, so the case labels
			 * are those indices: 0 equips, 2 uses, 4 opens JingLian materials, 5 holes, 6 enchant,
			 * 10 full text and 11 discards. Cases 0, 2 and 11 read nTempGoods[nGoodsSel], and
			 * checkButtonType offers them only in bag mode.
			 */
			void doSelect(int id) {
				switch (Button[id]) {
				case 0:
				// Both limits must pass. Otherwise the alerts below name the first one that fails,
				// with occupation checked first.
				if (OccupationLimit(nTempGoods[nGoodsSel][0])&&(LevelLimit(nTempGoods[nGoodsSel][0]))) 
				{

				String[] strTxt = {""};
				disp.vecGetSetData(game.disp.nFurnishmentData, (short)nTempGoods[nGoodsSel][0], 0, 0, strTxt, false);
				strTxt[0] = MainDisp.splitString(strTxt[0], '/')[0];
				// 卓越的 is added when column 9 is positive, as in getItemName, so the alert names
				// the item the way the screen does.
				if (nTempGoods[nGoodsSel][9]>0) strTxt[0] = "卓越的" + strTxt[0];
				// Equipment of type t goes to slot t-1. offloadItem gets -1 for the outgoing item
				// and 1 for the incoming one after the swap. replaceUI receives column 15 of the
				// new record: index 0 for weapons, 1 for type 2, and 2 to 4 for type 3.
				if (nTempGoods[nGoodsSel][3] == 1)//武器类型
				{
				offloadItem(game.player.nFurnishment[0][0] - 1, nTempGoods[nGoodsSel][3], -1, game.player.nFurnishment[0][1]);
				disp.replaceUI(0,game.disp.vecGetSetData(game.disp.nFurnishmentData, ( short)nTempGoods[nGoodsSel][0], 15, 0, null, false));
				changeItem(game.player.nFurnishment[0], 1, 0, false);
				changeItem(nTempGoods[nGoodsSel], 0, 0, false);
				offloadItem(game.player.nFurnishment[0][0] - 1, game.player.nFurnishment[0][3], 1, game.player.nFurnishment[0][1]);
				}
				else 
				{
				offloadItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1][0] - 1, nTempGoods[nGoodsSel][3], -1, game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1][1]);
				if (nTempGoods[nGoodsSel][3] == 2)
				{
				disp.replaceUI(1,game.disp.vecGetSetData(game.disp.nFurnishmentData, ( short)nTempGoods[nGoodsSel][0], 15, 0, null, false));
				}
				if (nTempGoods[nGoodsSel][3] == 3)
				{
				disp.replaceUI(2,game.disp.vecGetSetData(game.disp.nFurnishmentData, ( short)nTempGoods[nGoodsSel][0], 15, 0, null, false));
				disp.replaceUI(3,game.disp.vecGetSetData(game.disp.nFurnishmentData, ( short)nTempGoods[nGoodsSel][0], 15, 0, null, false));
				disp.replaceUI(4,game.disp.vecGetSetData(game.disp.nFurnishmentData, ( short)nTempGoods[nGoodsSel][0], 15, 0, null, false));
				}
				changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1], 1, nTempGoods[nGoodsSel][3] - 1, false);
				// The new item's id, source, count and type are copied first, because the next
				// changeItem call receives this same record.
				short[] temp = new short[4];
				temp[0] = nTempGoods[nGoodsSel][0];
				temp[1] = nTempGoods[nGoodsSel][1];
				temp[2] = nTempGoods[nGoodsSel][2];
				temp[3] = nTempGoods[nGoodsSel][3];
				changeItem(nTempGoods[nGoodsSel], 0, nTempGoods[nGoodsSel][3] - 1, false);
				offloadItem(temp[0], temp[3], 1, temp[1]);
				}
				
				Dialog.getInstance(game).alert(game.StrWords[102] + strTxt[0], null, 2);
				}
				else
				{
					if (!OccupationLimit(nTempGoods[nGoodsSel][0]))
					{
					Dialog.getInstance(game).alert("当前职业不可装备", null, 2);
					}
					else if (!LevelLimit(nTempGoods[nGoodsSel][0]))
					{
					Dialog.getInstance(game).alert("等级不够不可装备", null, 2);
					}
				}
				// Whatever the outcome, the menu closes and its flags are reset.
				MoveStr=0;
				MoveTime=0;
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
				break;
			case 2:
				// One unit is removed only when usedItem reports success; the list is rebuilt
				// either way.
				if (game.player.usedItem(nTempGoods[nGoodsSel][0], false))
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1], 0, 0, 0, 0,0,0);
				getSetTempGoods(2,nGoodsType);
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
				break;
			case 4:
				int temp;
				if (nUIStatus == 0)
				temp=game.player.nFurnishment[nGoodsType][8];
				else temp = nTempGoods[nGoodsSel][8];
				// At level 9 the menu stays open with an alert. Below it, the material list is
				// built and state 7 opens.
				if (temp == 9)
				{
				Dialog.getInstance(game).alert("精炼已达最高级", null, 2);
				}	
				else
				{
				nOffset = 0;
				game.player.HadJingLianNum = getHadJingLian();
				nSelDetailed = 7;
				nGoodsSelY = 0;
				resetButton();
				}
				break;
			case 5:
				nSelDetailed=3;
				nGoodsSelY = 0;
				resetButton();
			break;
			case 6:
				nSelDetailed=4;
				nGoodsSelY = 0;
				resetButton();
			break;
			case 10:
			
				nOffset = 0;
				nSelDetailed = 2;
				nGoodsSelY = 0;
				resetButton();
				
				break;
			case 11:
				// Discard asks first. deleteItem then gets the negated count and columns 4 to 9,
				// whereas use passes -1 and zeros.
				if (Dialog.getInstance(game).ask( game.StrWords[91], 0))
				{
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -nTempGoods[nGoodsSel][2], nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4], nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7],nTempGoods[nGoodsSel][8],nTempGoods[nGoodsSel][9]);
				getSetTempGoods(2,nGoodsType);
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
				}
				break;
			}
			}

			/**
			 * Builds the shown name from field 0 of the item's record. Slot mode reads
			 * nFurnishmentData at nShortData[id+15]-1. Bag mode picks the table by source column
			 * 1: 2 means nItemData offset by nGoodsOffset, 1 means nPotionsData, and anything else
			 * means nFurnishmentData. Equipment gets 卓越的 when column 9 is positive and then
			 * '+level' in front, so level 3 reads +3卓越的 before the name. An empty slot, slot 8 or
			 * an index past the list gives an empty string.
			 */
			String getItemName(int id) {
				String[] name={""};
				if (nUIStatus == 0)
				{
				if (game.player.nShortData[id+15]>0&&id!=8)
				{
				disp.vecGetSetData(disp.nFurnishmentData, ( short)((game.player.nShortData[id+15]-1)), 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0], '/')[0];
				if (game.player.nFurnishment[id][9]>0) name[0] = "卓越的" + name[0];
				if (game.player.nFurnishment[id][8]>0)
				{ 
				name[0] = "+"+(int)(game.player.nFurnishment[id][8]) +name[0];	
				}
				}
				}
				else if (nUIStatus == 1&&(null!=nTempGoods) && (id < nTempGoods.length))
				{
				if (nTempGoods[id][1] == 2)
				{
				disp.vecGetSetData(disp.nItemData, nTempGoods[id][0]-game.player.nGoodsOffset, 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0], '/')[0];
				}
				else  if (nTempGoods[id][1] == 1)
				{
				disp.vecGetSetData(disp.nPotionsData, ( short)(nTempGoods[id][0]), 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0], '/')[0];
				}
						
				else 
				{
				disp.vecGetSetData(disp.nFurnishmentData, ( short)(nTempGoods[id][0]), 0, 0, name, false);
				name[0] = MainDisp.splitString(name[0], '/')[0];
				if (nTempGoods[id][9]>0) name[0] = "卓越的" + name[0];
				if (nTempGoods[id][8]>0)
				{ 
				name[0] = "+"+(int)nTempGoods[id][8]+name[0];	
				}
				}
				}
				return name[0];
			}

			/**
			 * Uses the same lookup for the description: field 2 of an equipment record when column
			 * 9 is positive, otherwise field 1. In bag mode, source values other than 0, 1 and 2
			 * leave it empty.
			 */
			String getItemInfo(int id) {
				String[]Info={""};
				if (nUIStatus == 0)
				{
				if (game.player.nShortData[id+15]>0&&id!=8)
				{
				if (game.player.nFurnishment[id][9]>0)//如果是卓越的
				{
				disp.vecGetSetData(disp.nFurnishmentData, ( short)(game.player.nShortData[id+15]-1), 0, 0, Info, false);
				Info[0]=MainDisp.splitString(Info[0], '/')[2];
				}
				else
				{
				disp.vecGetSetData(disp.nFurnishmentData, ( short)(game.player.nShortData[id+15]-1), 0, 0, Info, false);
				Info[0]=MainDisp.splitString(Info[0], '/')[1];
				}
				}
				}
				else if (nUIStatus == 1&&(null!=nTempGoods) && (id < nTempGoods.length))
				{
				if (nTempGoods[id][1] == 2)
				{
				disp.vecGetSetData(disp.nItemData, nTempGoods[id][0]-game.player.nGoodsOffset, 0, 0, Info, false);
				Info[0]=MainDisp.splitString(Info[0], '/')[1];
				}
				else  if (nTempGoods[id][1] == 1)
				{
				disp.vecGetSetData(disp.nPotionsData, ( short)(nTempGoods[id][0]), 0, 0, Info, false);
				Info[0]=MainDisp.splitString(Info[0], '/')[1];
				}
						
				else if (nTempGoods[id][1] ==0)
				{
				if (nTempGoods[id][9]>0)//如果是卓越的
				{
				disp.vecGetSetData(disp.nFurnishmentData, ( short)(nTempGoods[id][0]), 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0], '/')[2];
				}
				else
				{
				disp.vecGetSetData(disp.nFurnishmentData, ( short)(nTempGoods[id][0]), 0, 0, Info, false);
				Info[0]=MainDisp.splitString(Info[0], '/')[1];
				}
				}
				}
				return Info[0];
			}

			/**
			 * Sets ButtonType flags for the chosen item and packs the set indices, in ascending
			 * order, into Button; with flags 0, 5, 10 and 11 set, Button becomes {0, 5, 10, 11}.
			 * It only sets flags, so earlier ones stay unless resetButton ran in between.
			 */
			void checkButtonType(int id) {
				byte buttonNum = 0;
				if (nUIStatus == 0)
				{
				if (game.player.nShortData[id+15]>0)
				{
				// A slot item offers full text, holes when checkHole finds any, and enchant for
				// slot 0.
				ButtonType[10]=1;
				if (checkHole(game.player.nShortData[id+15]-1)>0)
				ButtonType[5]=1;
				if (id == 0)
				ButtonType[6]=1;
				}
				}
				else if (nUIStatus == 1&&(null!=nTempGoods) && (id < nTempGoods.length))
				{
				// A bag item always offers full text (10) and discard (11). Types 9, 10, 14 and 15
				// add use (2), and equipment below 9 adds equip plus holes and, for type 1,
				// enchant. Types 11 to 13 and 16 and up get nothing more.
				ButtonType[10]=1;
				if (nTempGoods[id][3]==11+4)
				ButtonType[2] = 1;
					else if (nTempGoods[id][3]==10+4)
					ButtonType[2] = 1;
						else if (nTempGoods[id][3]<11)//装备
						{
							if  (nTempGoods[id][3]>=9)
							ButtonType[2] = 1;
							else	 
							{
							ButtonType[0] = 1;
							if (checkHole(nTempGoods[id][0])>0)
							ButtonType[5]=1;
							if (nTempGoods[id][3]==1)
							ButtonType[6]=1;
							}
						}
						
				ButtonType[11] = 1;
				}
				for (int i = 0; i < ButtonType.length; i ++) 
				{
				if (ButtonType[i] == 1) 
				{
					buttonNum ++;
				}
				}
				Button = new byte[buttonNum];
				byte j = 0;
				for (int i = 0; i < ButtonType.length; i ++) 
				{
					if (ButtonType[i] == 1) 
					{
					Button[j] = (byte)i;
					j++;
					}
				}
			}

			/**
			 * Counts the type-12 entries in nTempNoEquipGoods, returning 0 when that list is null;
			 * the caller sizes player.JuanZhou by this count.
			 */
			protected short getHadJuanZhou()
			{
			  if (nTempNoEquipGoods == null) {
			    return (short)0;
			  }
			  short total = 0;
			  for (int i = 0; i < nTempNoEquipGoods.length; i++) {
			    if (nTempNoEquipGoods[i][3] == 12)
			      total = (short)(total + 1);
			  }
			  return total;
			}

			
			 /**
			  * Gives the same count for type 11, which sizes player.BaoShi.
			  */
			 protected short getHadBaoShi() {
			    if (nTempNoEquipGoods == null) {
			      return (short)0;
			    }
			    short total = 0;
			    for (int i = 0; i < nTempNoEquipGoods.length; i++) {
			      if (nTempNoEquipGoods[i][3] == 11)
			        total = (short)(total + 1);
			    }
			    return total;
			  }
			 
			 
			 /**
			  * Counts the type-13 entries and, unlike the other two counters, also fills
			  * player.JingLian with rows of [id, count, index]. With none found, it leaves the
			  * previous array in place.
			  */
			 protected short getHadJingLian() {
			    if (nTempNoEquipGoods == null) {
			      return (short)0;
			    }
			    short total = 0;
			    for (int i = 0; i < nTempNoEquipGoods.length; i++) {
			      if (nTempNoEquipGoods[i][3] == 13)
			        total = (short)(total + 1);
			    }
			    if (total > 0) {
			      game.player.JingLian = new short[total][3];
			      short j = 0;
			      for (int i = 0; i < nTempNoEquipGoods.length; i++) {
			        if (nTempNoEquipGoods[i][3] == 13) {
			          game.player.JingLian[j][0] = nTempNoEquipGoods[i][0];
			          game.player.JingLian[j][1] = nTempNoEquipGoods[i][2];
			          game.player.JingLian[j][2] = (short)i;
			          j = (short)(j + 1);
			        }
			      }
			    }
			    return total;
			  }
			

			/**
			 * Stores an enchant value on the weapon slot (slot mode), or on bag entry ItemNum and
			 * its record in player.nGoods, found through nTempEquipGoodsID. One scroll is then
			 * removed using the nTempNoEquipGoods index saved in its JuanZhou row, before
			 * getSetTempGoods rebuilds that list. Slot mode changes no player stats here.
			 */
			public void setFM(int ItemNum,int JuanZhouValue)
			{
					if (nUIStatus == 0)
					{
					game.player.nFurnishment[0][4]=(short)JuanZhouValue;
					}	
					else if (nUIStatus == 1)
					{
					nTempGoods[ItemNum][4] =(short)JuanZhouValue;
					// Scans every stored good for the one whose index equals
					// nTempEquipGoodsID[ItemNum]; at most one matches.
					for (int i = 0; i < game.player.nGoods.size(); i ++) 
						{
						if (nTempEquipGoodsID[ItemNum] == i)
						{
						short[]C_Temp=(short[])game.player.nGoods.elementAt(i);
						C_Temp[4] =(short)JuanZhouValue;
						}
						}
					}	
					deleteItem(nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][0], nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][3], -1, nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][1],0,0,0,0,0,0);
					getSetTempGoods(2,nGoodsType);					
						
			}


			/**
			 * Puts a gem value into hole nGoodsSelX. In slot mode, the old gem's six stat columns
			 * (3 to 8 of its record) are first taken off the player and then the new gem's are
			 * added; in bag mode only the records change. The spent gem is removed through the
			 * index in its BaoShi row, then the list is rebuilt.
			 */
			public void setBaoShi(int ItemNum,int BaoShiValue)
			{
					int j;
					if (nUIStatus == 0)
					{
					if (game.player.nFurnishment[nGoodsType][nGoodsSelX + 5]>0)
					{
					// Column j+3 maps to stats as follows: j 0 to 2 go to nShortData[7] to [9],
					// and j 2 also moves nIntData[1] by ten times the value. j 3 goes to
					// nEspecial[0], j 4 to nShortData[24] plus ten times into nShortData[6], and j
					// 5 to nEspecial[4]. A gem with 4 in column 5 adds 4 to nShortData[9] and 40
					// to nIntData[1].
					for (j = 0; j < 6; j = (byte)(j+1)) 
					{
					short nSave2 =(short) game.disp.vecGetSetData(game.disp.nPotionsData,  ( short)(game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] + game.player.nBaoshiOffset - 1), j + 3, 0, null, false);
					if (nSave2 != 0) 
					{
					if (j < 3) 
					{
					game.player.nShortData[j + 7] -= (short)nSave2;
					if (j == 2) game.player.nIntData[1] -= 10 * nSave2;
					} 
					else if (j == 3) game.player.nEspecial[0] -= (short)nSave2;
					else if (j == 5) game.player.nEspecial[4] -= (short)nSave2;
					else 
					{
					game.player.nShortData[24] -= (short)nSave2;
					game.player.nShortData[6] -= (short)(10 * nSave2);
					}
					}
					}
					}
					// The add loop mirrors the subtract loop, so swapping gems leaves none of the
					// old gem's values on the player.
					game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] = (short)(BaoShiValue);
					for (j = 0; j < 6; j = (byte)(j+1)) 
					{
					short nSave2 = (short)game.disp.vecGetSetData(game.disp.nPotionsData, ( short)(game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] + game.player.nBaoshiOffset - 1), j + 3, 0, null, false);
							if (nSave2 != 0) 
							{
								if (j < 3) 
								{
									game.player.nShortData[j + 7] += (short)nSave2;
									if (j == 2) game.player.nIntData[1] += 10 * nSave2;
								} 
								else if (j == 3) game.player.nEspecial[0] += (short)nSave2;
								else if (j == 5) game.player.nEspecial[4] += (short)nSave2;
								else
								{
									game.player.nShortData[24] += (short)nSave2;
									game.player.nShortData[6] += (short)(10 * nSave2);
									}
								}
							}				
					}	
					else if (nUIStatus == 1)
					{
					nTempGoods[ItemNum][nGoodsSelX + 5] =(short) (BaoShiValue);

					for (int i = 0; i < game.player.nGoods.size(); i ++) 
						{

						if (nTempEquipGoodsID[ItemNum] == i)
						{
						short[]C_Temp=(short[])game.player.nGoods.elementAt(i);

						C_Temp[nGoodsSelX + 5] =(short) (BaoShiValue);
						}
						}
					}	
					deleteItem(nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][0], nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][3], -1, nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][1],0,0,0,0,0,0);
					getSetTempGoods(2,nGoodsType);

					
			}


			/**
			 * Changes the JingLian level of the slot (slot mode) or of bag entry ItemNum by +1, 0
			 * or -1. Value 2 always gives +1; otherwise success needs rand below
			 * Diamonds*10000/(level+1), so money at level 2 gives 3333 and diamonds at level 3
			 * give 10000. A failure keeps a level below 6 and drops it by one from 6 on. Only slot
			 * mode changes player stats.
			 */
			public void JingLian(int ItemNum,int Value,int Diamonds)
			{
			int addLevel;
			if (Value==2)
			{
			addLevel=1;
			}
			else 
			{
			int rand = game.getRand(10000);		
			
			int temp;
			if (nUIStatus == 0)
			temp=game.player.nFurnishment[nGoodsType][8];
			else temp = nTempGoods[ItemNum][8];
			
			if (rand < (Diamonds*10000 / ((temp) + 1)))
			{
			addLevel=1;
			}
			else 
			{
			if (temp<6)
			{
			addLevel=0;
			}
			else
			{
			addLevel=-1;
			}
			}

			}
			
			if (nUIStatus == 0)
			{
			game.player.nFurnishment[nGoodsType][8] += addLevel;
			// A weapon success adds column13*3*newLevel to nShortData[23], and a drop subtracts
			// column13*3*(newLevel+1), the same step removed again. With column 13 = 2, going from
			// 2 to 3 adds 18, and falling from 3 to 2 takes 18 off.
			if (nGoodsType==0)//武器
			{
			if (addLevel==1)
			{
				game.player.nShortData[23]+=(disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false)*3 *game.player.nFurnishment[nGoodsType][8]);
				}
			else if (addLevel==-1)
			{
				game.player.nShortData[23] -=(disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false)*3 *(game.player.nFurnishment[nGoodsType][8]+1));
			}

			}
			else//除武器外的装备
			{
			// Other slots move nShortData[12] by column13*5 per level step, whatever the level.
			if (addLevel==1)
			{
				game.player.nShortData[12] += (disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false)*5);
				}
			else if (addLevel==-1)
			{
				game.player.nShortData[12] -= (disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false)*5);
			}
			}

			}
			else if (nUIStatus == 1)
			{
			// Bag mode updates the list entry and its stored copy in player.nGoods; no player
			// stats change here.
			nTempGoods[ItemNum][8] += addLevel;
			for (int i = 0; i < game.player.nGoods.size(); i ++) 
			{
			if (nTempEquipGoodsID[ItemNum] == i)
			{
			short[]C_Temp=(short[])game.player.nGoods.elementAt(i);
			C_Temp[8] +=addLevel;
			}
			}
			}
				
			disp.AutoSave();
			
			if (addLevel==0)
			Dialog.getInstance(game).alert("精炼失败，精炼等级不变", null, 2);
			else if (addLevel==1)
			Dialog.getInstance(game).alert("精炼成功，精炼等级+1", null, 2);
			else
			Dialog.getInstance(game).alert("精炼失败，精炼等级-1", null, 2);
			getSetTempGoods(2,nGoodsType);
			}

}
