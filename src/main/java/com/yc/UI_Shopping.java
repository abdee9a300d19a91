/*
 * Runs a shop screen and an arena screen inside one GameUI subclass, with nUIStatus choosing the
 * behaviour: 0 and 1 are menus, 2 to 4 a paged goods grid for buying, selling or pet goods, 5 a
 * list of arena stages and 6 the replay of a fought battle. drawUI paints whatever nUIStatus
 * selects and clears game.bUpdate. doKey turns touches into key codes, acts on them, changes
 * nUIStatus and sets bit 1 of game.bUpdate to ask for the next paint. Both methods share the
 * selection state (nGoodsSel, nGoodsSelX, nSelDetailed) and the nTempGoods rows. An arena fight is
 * simulated in full as soon as a stage is paid for, writing text and HP pairs into game.nWord,
 * which the battle screen then reveals step by step.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Columns of an nTempGoods row used here: 0 id, 1 table kind (0 equipment, 1 potion, 2 task item,
 * 3 pet), 2 count, 3 a kind code where values below 9 are handled as single unstackable pieces, 4
 * enchant, 5 onward gem holes, 8 refine level, 9 a value whose being above 0 changes name and
 * text, and 10 the icon frame.
 */
public class UI_Shopping extends GameUI {

    /**
     * MoveStr is the number of pixels the item text is scrolled up, and MoveTime is the frame
     * counter that paces it; both go back to 0 whenever the selection moves or an item is sold, so
     * new text starts at the top.
     */
    short MoveStr = 0, MoveTime = 0;

    /**
     * Number of whole text lines that fit in the info box; it is recomputed on every paint of the
     * buy and sell screens and read by the scroll logic.
     */
    int showLine = 0;
    /**
     * Wrapped lines of the selected item's description; starting as one empty line keeps the
     * length check in the scroll code valid before the first paint.
     */
    String[] itemInfo = { "" };
    String[] itemInfo2 = { "" };

    /**
     * Upper bound for the quantity selector: 99 minus the count already held when buying, or the
     * held count when selling; it is a byte, so it must stay within 127.
     */
    byte itemNum;
    protected RMSMg Rms;

    /**
     * Raw stage records, one per line of disp.strGameData[13]; each record is split by '\f' for
     * the name and cost and by '|' for the enemy stats and reward, so both separators must stay in
     * the data. StateName and StateCost are parallel to it, index for index.
     */
    String[] JJC;
    String[] StateName;
    short[] StateCost;

    int nOffset;

    /**
     * Set by the battle screen once the whole log of a short fight has been revealed; the next
     * input in doKey then shows the result and returns to the stage list.
     */
    boolean JJCend = false;

    /**
     * The pet side of an arena fight, copied from game.pet when a stage starts; PetHp falls during
     * the simulation, while PetTotleHp stays fixed as the full length of the HP bar and so must be
     * above 0.
     */
    int PetHp;
    int PetAtk;
    int PetDef;
    int PetSpd;
    int PetMiss;
    int PetCri;
    int PetSkill;

    int PetTotleHp;

    /**
     * The enemy side, parsed from the stage record; EnemyTotleHp is the starting HP and the
     * divisor of the enemy HP bar, so a stage's HP must be above 0.
     */
    int EnemyTotleHp;
    int EnemyHp;
    int EnemyAtk;
    int EnemyDef;
    int EnemySpd;
    int EnemyMiss;
    int EnemyCri;
    int EnemySkill;

    boolean EnemyMissUp;
    boolean EnemySpeedUp;

    public UI_Shopping( Games g )
    {
        super( g );

        disp = g.disp;

        // The goods grid has 5 columns ([0]), at most 5 visible rows ([1]) and 55-pixel cells
        // ([2]), giving 25 slots per page.
        nByteDataWH[2] = 55;
        nByteDataWH[1] = 5;
        nByteDataWH[0] = 5;

        // game.shoppingType picks the first screen, so the same class opens either as a shop menu
        // or directly as the arena.
        nUIStatus = g.shoppingType;

        if ( nUIStatus == 5 )
        {
            // 竞技场关卡: 名称 '\f' 费用
            JJC = MainDisp.splitString( disp.strGameData[13], '\n' );
            // Stages are parsed only in arena mode; in any other mode JJC, StateName and StateCost
            // stay null, and the arena and battle code reads them without checks.
            StateName = new String[JJC.length];
            StateCost = new short[JJC.length];

            for (int i = 0; i < JJC.length; i++) {
                StateName[i] = MainDisp.splitString( JJC[i], '\f' )[0];
                // A cost that is not a number throws NumberFormatException out of the constructor;
                // the short cast keeps only the low 16 bits, so costs above 32767 wrap.
                StateCost[i] = ( short ) Integer.parseInt( MainDisp.splitString( JJC[i], '\f' )[1] );
            }

        }

    }

    @Override
    void drawUI( Graphics g, int ns )
    {
        // pointerX and pointerY stay -1 unless the grid loop reaches the selected cell, and the -1
        // checks later then leave the selection cursor undrawn.
        int pointerX = -1, pointerY = -1;
        int dh = nByteDataWH[2];
        // 每行NUM个
        int iCol = nByteDataWH[0];

        int nLine;

        short[] np = null;

        short tpx, tpy;

        switch ( nUIStatus )
        {

            case 0: // 主菜单
            case 1:
            {
                // Status 0 offers three entries (buy, sell, leave) and status 1 offers two (pet
                // goods, leave), matching the choices doKey handles for each.
                int nmax = 3;
                if ( nUIStatus == 1 ) nmax = 2;

                byte lineH = 50;
                // Frame height is one 50-pixel row per entry plus one row for the buttons: 200
                // pixels for three entries, 150 for two; subtracting half of it centres the frame
                // vertically.
                short wy = ( short ) ( ( nmax + 1 ) * lineH );

                disp.drawFrame( g, MainDisp.decWidth / 2 - 100 - 5, MainDisp.decHeight / 2 - wy / 2, 210, wy, 0xe7dfb5, 32, 32, 1, 5, 3 );

                drawButton( g, MainDisp.decWidth / 2 - 100, MainDisp.decHeight / 2 + wy / 2, 3 );

                for (int i = 0; i < nmax; i++)
                {
                    // Entry i uses label frame 12+i and sits 50 pixels below the previous one, the
                    // same row height doKey's touch grid uses.
                    disp.drawUI( g, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - wy / 2 + 13 + i * 50, 22, 12 + i, null );

                    if ( i == nGoodsSel )
                    {
                        // ddx cycles 1, 2, 3 as game.nGameStatus[0] grows, changing every two
                        // steps, which makes the cursor bob diagonally.
                        int ddx = game.nGameStatus[0] / 2 % 3 + 1;
                        disp.drawUI( g, MainDisp.uiSTRole, MainDisp.decWidth / 2 + 6 + ddx, MainDisp.decHeight / 2 - wy / 2 + i * 50 + 20 + ddx, 5, 2, null );
                    }

                }

                break;
            }

            case 2: // 购买
            case 3: // 出售
            case 4: // 宠物商品
            {
                // 物品栏
                {
                    drawRole( g, nDrawClass, 0 );

                    // 信息框
                    np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2 );
                    tpx = np[0];
                    tpy = np[1];

                    np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3 );

                    // Ceiling division for the number of rows: 12 goods in 5 columns gives 12/5 =
                    // 2 plus (2+4)/5 = 1, so 3 rows; 10 goods gives 2 plus (0+4)/5 = 0, so 2.
                    int total = nGoodsTotal / iCol + ( nGoodsTotal % iCol + iCol - 1 ) / iCol;

                    // Horizontal margin that centres iCol cells of dh pixels; with 55-pixel cells
                    // and 5 columns the first and last cell origins are 220 pixels apart, plus 16
                    // for the cell itself.
                    int offx = ( np[0] - tpx - ( iCol - 1 ) * dh - 16 ) / 2;

                    // Vertical margin computed the same way from the maximum row count, then
                    // lifted 10 pixels.
                    int offy = ( np[1] - tpy - ( nByteDataWH[1] - 1 ) * dh - 16 ) / 2 - 10;

                    nLine = total;
                    if ( nLine > nByteDataWH[1] ) nLine = nByteDataWH[1];

                    // First index of the page that holds the selection; with 5 rows of 5,
                    // selecting 27 gives 27/25*25 = 25, so goods 25 to 49 are shown. doKey
                    // computes the same base for touches, so the two must change together.
                    int iBase = nGoodsSel / ( nLine * iCol ) * ( nLine * iCol );
                    int by = tpy + offy;
                    int id = 0;

                    for (int i = 0; i < nLine; i++, by += dh)
                    {
                        for (int j = 0; j < iCol; j++)
                        {
                            id = iBase + ( i * iCol + j );

                            int pex = offx + j * dh + tpx;

                            // Past the last good the row stops, and the check after the inner loop
                            // stops the remaining rows too.
                            if ( id >= nGoodsTotal ) break;

                            disp.drawUI( g, disp.uiMenu, pex + 8, by + 8, 4, 4, null );

                            // In sell mode nGoodsTotal can differ from nTempGoods.length, so slots
                            // beyond the array draw only the empty background.
                            if ( nTempGoods != null && id < nTempGoods.length )
                            {
                                {
                                    disp.drawUI( g, MainDisp.uiSTRole, pex + 1, by + 1, 9, nTempGoods[id][10],
                                            null );
                                }

                                // Single pieces (column 3 below 9) get an extra marker when
                                // OccupationLimit returns false for their id.
                                if ( nTempGoods[id][3] < 9 && !OccupationLimit( nTempGoods[id][0] ) )
                                    disp.drawUI( g, disp.uiMenu, pex + 8, by + 8, 4, 9, null );

                                // 数量..
                                if ( nUIStatus == 3 )
                                {
                                    // Counts are shown only when selling; two-digit counts start 8
                                    // pixels further left so that both sizes end at the same edge.
                                    if ( nTempGoods[id][2] > 9 )// 2位数..
                                    {
                                        game.disp.drawString( g, pex + 21 - 8, by + 17, nTempGoods[id][2] + "", false, null, 21, 8 );
                                    }
                                    else
                                    {
                                        game.disp.drawString( g, pex + 21, by + 17, nTempGoods[id][2] + "", false, null, 21, 8 );
                                    }
                                }

                            }

                            if ( id == nGoodsSel )
                            {
                                // The +8 offset puts the cursor where the slot background is
                                // drawn.
                                pointerX = pex + 8;
                                pointerY = by + 8;
                            }
                        }

                        if ( id >= nGoodsTotal ) break;

                    }

                    // 向上的引导..
                    if ( nGoodsSel >= nLine * iCol )
                    {
                        // The up arrow appears on every page after the first.
                        disp.drawUI( g, disp.uiMenu, np[0] + 11, tpy + 13, 4, 2, null );
                    }

                    // 向下的引导..
                    if ( nGoodsSel < ( nGoodsTotal - 1 ) / ( nLine * iCol ) * ( nLine * iCol ) )
                    {
                        // (nGoodsTotal-1)/page*page is the base of the last page; with 30 goods
                        // and 25 per page that is 25, so the down arrow shows only while the
                        // selection is below 25. doKey places its touch rectangles at these same
                        // arrow positions.
                        disp.drawUI( g, disp.uiMenu, np[0] + 11, tpy + 264, 4, 3, null );
                    }

                    // 显示金钱
                    if ( nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4 ) // 全部都显示...
                    {
                        // The money icon and amount sit on the bottom edge of the goods panel.
                        disp.drawUI( g, MainDisp.uiSTRole, tpx + 11, np[1] - 20, 9, 64, null );
                        game.disp.drawString( g, tpx + 30, np[1] - 17, game.player.nMoney + "", false, null, 14, 10 );

                        if ( nUIStatus == 2 )
                        {
                            // ddx runs from 0 to 14 and then wraps, stepping through frames 33 to
                            // 47 of the animation that doKey makes touchable as the '0' key.
                            int ddx = game.nGameStatus[0] / 2 % 15;// 满15个框时回头
                            disp.drawUI( g, MainDisp.uiSTRole, tpx + 201, np[1] - 22, 33 + ddx, -1, null );

                            // 光效
                            disp.drawUI( g, MainDisp.uiSTRole, tpx + 218, np[1] - 20, 16, 22, null );

                            disp.drawUI( g, MainDisp.uiSTRole, tpx + 218, np[1] - 20, 16, 26, null );

                        }
                    }

                }

                {
                    // 选中物品的信息

                    np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6 );
                    // Frame points 6, 7, 4 and 5 bound the name line and the description box; tpx2
                    // and tpx3 are averaged to centre the name.
                    short tpx2 = np[0];
                    short tpy2 = np[1];

                    np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7 );
                    short tpx3 = np[0];
                    short tpy3 = np[1];

                    np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4 );
                    tpx = np[0];
                    tpy = np[1];

                    // 物品名字

                    np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5 );

                    if ( nTempGoods != null && nGoodsSel < nTempGoods.length )
                    {

                        String itemName = getItemName( nGoodsSel, 0 );
                        // Equipment and potions keep a quality grade in column 13 of their table
                        // and pets keep it in column 4; task items stay at grade 0 and are drawn
                        // black.
                        int color = 0;
                        // 装备或药品
                        if ( nTempGoods[nGoodsSel][1] < 2 )
                        {
                            color = disp.vecGetSetData( nTempGoods[nGoodsSel][1] == 0 ? disp.nFurnishmentData: disp.nPotionsData, nTempGoods[nGoodsSel][0], 13, 0, null, false );
                        }

                        if ( nTempGoods[nGoodsSel][1] == 3 )
                        {
                            // 伙伴
                            color = disp.vecGetSetData( disp.nPetData, nTempGoods[nGoodsSel][0], 4, 0, null, false );

                        }

                        // A grade outside 0 to 6 sets no colour, so the name is drawn in whatever
                        // colour was set last.
                        switch ( color )
                        {
                            case 0:
                            case 1:
                                g.setColor( 0x000000 );
                                break;

                            case 2: // 绿色
                                g.setColor( 0x077a22 );
                                break;

                            case 3: // 蓝色
                                g.setColor( 0x0057b0 );
                                break;

                            case 4: // 紫色
                                g.setColor( 0xc100d8 );
                                break;

                            case 5: // 橙色
                                g.setColor( 0xee3e00 );
                                break;

                            case 6: // 红色
                                g.setColor( 0xff0000 );
                                break;
                        }

                        g.drawString( itemName, ( tpx2 + tpx3 ) / 2, tpy2 + 2, 17 );
                    }
                    if ( nUIStatus == 2 || nUIStatus == 3 ) // 全部都显示...
                    {
                        if ( nTempGoods != null && nGoodsSel < nTempGoods.length )
                        {
                            g.setColor( 0x000000 );
                            // loadMoney(row, 0) gives the list price. Buying divides it by
                            // nSMSEver[0]+1, so with the discount card (nSMSEver[0] equal to 1,
                            // per the alerts in doKey) 300 becomes 150. Selling pays a tenth, so
                            // 305 gives 30 after integer division.
                            int mon = loadMoney( nTempGoods[nGoodsSel], 0 );
                            if ( nUIStatus == 2 ) mon /= disp.nSMSEver[0] + 1;

                            if ( nUIStatus == 3 ) mon /= 10;

                            String value = null;
                            if ( mon != 1 ) value = "价格" + mon + "\n";
                            else value = "价格" + mon + "\n";

                            String temp = "";

                            // Rows with column 3 equal to 1 show an enchant line: column 4 is a
                            // 1-based index shifted by game.player.nFMOffset into the potions
                            // table, and 0 means none.
                            if ( nTempGoods[nGoodsSel][3] == 1 )
                            {
                                String[] temp1 = { "" };

                                if ( nTempGoods[nGoodsSel][4] > 0 )
                                {
                                    disp.vecGetSetData( disp.nPotionsData, nTempGoods[nGoodsSel][4] + game.player.nFMOffset - 1, 0, 0, temp1, false );
                                    temp1[0] = MainDisp.splitString( temp1[0], '/' )[1];
                                }
                                else
                                    temp1[0] = "无";

                                temp += "\n附魔：" + temp1[0];
                            }

                            if ( nTempGoods[nGoodsSel][3] < 9 )
                            {
                              // checkHole gives the number of gem holes; hole i is stored in
                              // column 5+i and resolved through nBaoshiOffset the same way as the
                              // enchant.
                              byte HoleNum = checkHole( nTempGoods[nGoodsSel][0] );
                              if ( HoleNum > 0 )
                              {
                                  for ( int i = 0; i < HoleNum; i++ )
                                  {
                                      String[] temp1 = { "" };

                                      if ( nTempGoods[nGoodsSel][i+5] > 0 )
                                      {
                                          disp.vecGetSetData( disp.nPotionsData, nTempGoods[nGoodsSel][i+5] + game.player.nBaoshiOffset - 1, 0, 0, temp1, false);
                                          temp1[0] = MainDisp.splitString( temp1[0], '/' )[1];
                                      }
                                      else
                                          temp1[0] = "无";

                                      temp += "\n孔" + ( i + 1 ) + "：" + temp1[0];
                                  }
                              }
                            }

                            // Refine bonus for column 8 above 0: the equipment table's column 13
                            // times the level, or times game.CountAdd(level) when column 3 is 1.
                            // That product is then multiplied by 3 and labelled attack when column
                            // 3 is 1, or by 5 and labelled defence otherwise; a value of 2 at
                            // level 4 on a non-weapon reads +40.
                            if ( nTempGoods[nGoodsSel][8] > 0 )
                            {
                                temp = temp + "\n精炼:+";

                                int addAbility = disp.vecGetSetData( disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false );

                                addAbility = addAbility * ( nTempGoods[nGoodsSel][3] == 1 ? game.CountAdd( nTempGoods[nGoodsSel][8] ) : nTempGoods[nGoodsSel][8] );

                                temp = temp + ( nTempGoods[nGoodsSel][3] == 1 ? ( addAbility * 3 ) : ( addAbility * 5 ) );

                                temp = temp + ( ( nTempGoods[nGoodsSel][3] == 1 ) ?  "攻击" : "防御");
                            }

                            // The price line, the table text and the extra lines are wrapped
                            // together to the box width less 40 pixels.
                            itemInfo = disp.splitString( value + getItemInfo( nGoodsSel ) + temp, np[0] - tpx - 40, false, 0, true );

                            // The clip keeps scrolled lines inside the description box.
                            g.setClip( tpx + 5, tpy3 + 2, np[0] - tpx - 10, np[1] - tpy3 - 5 );

                            showLine = ( np[1] - tpy3 ) / disp.nLineH;

                            // nLine now holds a pixel height and only bounds the loop; the loop
                            // actually ends when itemInfo runs out.
                            nLine = np[1] - tpy;

                            // Centres the leftover pixels that do not fill a whole line, so the
                            // text block sits in the middle of the box.
                            int by2 = ( np[1] - tpy3 - disp.nLineH * showLine ) / 2; // 以行高为偏移量

                            for (int i = 0; i < nLine; ++i)
                            {
                                int id2 = i;

                                if ( id2 >= itemInfo.length ) break;

                                // Every line is shifted up by MoveStr, the scroll offset advanced
                                // below.
                                MainDisp.drawDString( itemInfo[id2], tpx + 20, tpy3 + by2 - MoveStr, g, 0x542001, 0x542001, 20 );

                                by2 += disp.nLineH;
                            }

                        }

                        // The text scrolls only when it has more lines than fit and no quantity
                        // dialog is open.
                        if ( itemInfo.length > showLine && nSelDetailed == 0 )
                        {
                            // Pacing with a line height of 20: after six frames of pause, MoveTime
                            // reaches 21 and MoveStr grows one pixel per frame while MoveTime runs
                            // from 21 to 78. That is 20 frames, exactly one line, and at 81
                            // MoveTime returns to 0 for another pause.
                            MoveTime += 3;
                            // 停顿一段时间后再开始滚动
                            if ( MoveTime > disp.nLineH )
                            {
                                if ( MoveTime <= disp.nLineH * 4 )
                                {
                                    MoveStr += 1;// 如果太快就不能读取结束
                                }
                                else MoveTime = 0;
                            }

                            // Once the last line has scrolled into view, both counters reset and
                            // the text jumps back to its start.
                            if ( MoveStr > ( itemInfo.length - showLine ) * disp.nLineH )
                            {
                                MoveTime = 0;
                                MoveStr = 0;
                            }
                        }

                        // 需要信息框在最前面显示指针,也就是这里呢(其它框可不用change)

                        if ( pointerX != -1 && pointerY != -1 )
                            disp.drawUI( g, disp.uiMenu, pointerX, pointerY, 4, 5, null );

                    }
                }

                // The buy quantity dialog shows the count nGoodsSelX+1 and its discounted total.
                if ( nSelDetailed == 1 ) // 购买 -- 数量选择
                {

                    disp.drawFrame( g, MainDisp.decWidth / 2 - 100 - 5, MainDisp.decHeight / 2 - 100, 210, 200, 0xffe9bd, 32, 32, 1, 5, 3 );

                    int px = MainDisp.decWidth / 2 - 100 + 35, py = MainDisp.decHeight / 2 - 100 + 38;

                    disp.drawUI( g, disp.uiMenu, px, py, 4, 4, null );
                    disp.drawUI( g, MainDisp.uiSTRole, px - 7, py - 7, 9, nTempGoods[nGoodsSel][10], null );

                    disp.drawUI( g, MainDisp.uiSTRole, px + 48, py - 5, 6, 13, null );
                    // The two arrows bob apart and together with the same 1 to 3 cycle as the menu
                    // cursor.
                    int ddx = game.nGameStatus[0] / 2 % 3 + 1;
                    disp.drawUI( g, disp.uiMenu, px + 101 - ddx, py, 4, 0, null );
                    disp.drawUI( g, disp.uiMenu, px + 121 + ddx, py, 4, 1, null );

                    // One-digit counts move 5 pixels right so they stay centred between the
                    // arrows.
                    if ( nGoodsSelX + 1 > 9 ) game.disp.drawString( g, px + 102, py - 7, ( nGoodsSelX + 1 ) + "", false, null, 14, 10 );
                    else
                        game.disp.drawString( g, px + 102 + 5, py - 7, ( nGoodsSelX + 1 ) + "", false, null, 14, 10 );

                    disp.drawUI( g, MainDisp.uiSTRole, px + 5, py + 36, 22, 15, null );
                    int nValue = loadMoney( nTempGoods[nGoodsSel], 0 );
                    // This is the same discount used for the list price and for the purchase in
                    // doKey, so the total shown is the amount charged: 3 items at 150 reads 450.
                    nValue = nValue / ( disp.nSMSEver[0] + 1 );

                    game.disp.drawString( g, px + 27 + MainDisp.font.stringWidth( "价格" ), py + 38, ( ( nGoodsSelX + 1 ) * nValue ) + "", false, null, 14, 10 );

                    disp.drawUI( g, MainDisp.uiSTRole, px + 5, py + 61, 22, 16, null );
                    game.disp.drawString( g, px + 27 + MainDisp.font.stringWidth( "金钱" ), py + 63, game.player.nMoney + "", false, null, 14, 10 );

                    drawButton( g, MainDisp.decWidth / 2 - 100, MainDisp.decHeight / 2 + 100, 3 );

                }

                // The sell quantity dialog is laid out like the buy dialog.
                if ( nSelDetailed == 2 ) // 出售 -- 数量选择
                {

                    disp.drawFrame( g, MainDisp.decWidth / 2 - 100 - 5, MainDisp.decHeight / 2 - 100, 210, 200, 0xffe9bd, 32, 32, 1, 5, 3 );

                    int px = MainDisp.decWidth / 2 - 100 + 35, py = MainDisp.decHeight / 2 - 100 + 38;

                    disp.drawUI( g, disp.uiMenu, px, py, 4, 4, null );
                    disp.drawUI( g, MainDisp.uiSTRole, px - 7, py - 7, 9, nTempGoods[nGoodsSel][10], null );

                    disp.drawUI( g, MainDisp.uiSTRole, px + 48, py - 5, 6, 13, null );
                    int ddx = game.nGameStatus[0] / 2 % 3 + 1;
                    disp.drawUI( g, disp.uiMenu, px + 101 - ddx, py, 4, 0, null );
                    disp.drawUI( g, disp.uiMenu, px + 121 + ddx, py, 4, 1, null );

                    if ( nGoodsSelX + 1 > 9 ) game.disp.drawString( g, px + 102, py - 7, ( nGoodsSelX + 1 ) + "", false, null, 14, 10 );
                    else
                        game.disp.drawString( g, px + 102 + 5, py - 7, ( nGoodsSelX + 1 ) + "", false, null, 14, 10 );

                    disp.drawUI( g, MainDisp.uiSTRole, px + 5, py + 36, 22, 15, null );
                    int nValue = loadMoney( nTempGoods[nGoodsSel], 0 );

                    // The per-item payout is taken as a tenth before multiplying, matching the
                    // credit in doKey: a price of 95 pays 9 each, so 27 for three.
                    game.disp.drawString( g, px + 27 + MainDisp.font.stringWidth( "价格" ), py + 38, ( ( nGoodsSelX + 1 ) * ( nValue / 10 ) ) + "", false, null, 14, 10 );

                    disp.drawUI( g, MainDisp.uiSTRole, px + 5, py + 61, 22, 16, null );
                    game.disp.drawString( g, px + 27 + MainDisp.font.stringWidth( "金钱" ), py + 63, game.player.nMoney + "", false, null, 14, 10 );

                    drawButton( g, MainDisp.decWidth / 2 - 100, MainDisp.decHeight / 2 + 100, 3 );

                }

            }
                break;


            case 5: // 荣誉竞技场
            {

                drawRole( g, nDrawClass, 1 );

                // 标题头
                np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2 );
                // The text column starts 60 pixels to the right of the panel corner.
                tpx = ( short ) ( np[0] + 60 );
                tpy = np[1];

                np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5 );

                int showLine = 8;

                // Eight rows are visible; once the selection passes row 7 the list scrolls so the
                // selection stays in the bottom row, and selecting 10 shows stages 3 to 10.
                if ( nGoodsSel >= showLine ) nLine = nGoodsSel - showLine + 1;
                else
                    nLine = 0;

                MainDisp.drawDString( "金钱", tpx + 105, tpy + 2, g, 0x542001, 0x542001, 20 );

                // 关卡名与费用
                for (int i = 0; i < showLine; i++)
                {
                    // The loop reads eight stages without checks, so the stage data needs at least
                    // eight lines.
                    MainDisp.drawDString( StateName[i + nLine], tpx + 10, tpy + 22 + i * 25, g, 0x542001, 0x542001, 20 );
                    game.disp.drawString( g, tpx + 125, tpy + 27 + i * 25, StateCost[i + nLine] + "", false, null, 14, 10 );
                }

                disp.drawUI( g, MainDisp.uiSTRole, tpx + 98, tpy + 21 + 200, 9, 64, null );
                game.disp.drawString( g, tpx + 115, tpy + 26 + 200, game.player.nMoney + "", false, null, 14, 10 );

                // While the list is scrolled, the cursor and highlight stay clamped to the bottom
                // row (7).
                disp.drawUI( g, disp.uiMenu, tpx - 10, tpy + 31 + ( nGoodsSel >= showLine ? 7 : nGoodsSel ) * 25, 4, 1, null );

                g.setColor( 0xffff00 );
                g.drawRoundRect( tpx + 5, tpy + 21 + ( nGoodsSel >= showLine ? 7 : nGoodsSel ) * 25, 165, disp.nLineH, 10, 10 );

                // The up arrow shows from the second stage on, and the down arrow shows until the
                // last stage.
                if ( nGoodsSel >= 1 ) disp.drawUI( g, disp.uiMenu, ( MainDisp.decWidth >> 1 ) - 4, tpy + 8, 4, 2, null );

                if ( nGoodsSel != JJC.length - 1 ) disp.drawUI( g, disp.uiMenu, ( MainDisp.decWidth >> 1 ) - 4, np[1] + 4 - 22, 4, 3, null );

            }
                break;


            case 6: // 战斗界面
            {
                drawRole( g, nDrawClass, 1 );

                // 标题头
                np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2 );
                tpx = ( short ) ( np[0] + 60 );
                tpy = np[1];

                np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5 );

                int i = PetTotleHp;// 总血量
                int i1 = EnemyTotleHp;
                nLine = 0;
                int showLine = 5;// 框子内限高 5 格
                int showtime = 10;// 显示时间

                int[] C_Temp = null;
                int tempPetHp = 0;
                int tempEnemyHp = 0;

                // game.nWord holds pairs: element 2k is the text of log entry k, and element 2k+1
                // is an int[] whose [1] and [2] are the pet and enemy HP after that entry. The [0]
                // of the first pair serves as the clock, and entry k is revealed once the clock
                // reaches k*showtime.
                int[] A_Temp = ( int[] ) ( game.nWord.elementAt( 1 ) );

                // Once five entries are out, the window follows the newest one: a clock of 73
                // gives 73/10-5+1 = 3, showing entries 3 to 7.
                if ( A_Temp[0] >= 5 * showtime ) nLine = A_Temp[0] / showtime - showLine + 1;

                // Clamps the window so it never runs past the last full set of five entries.
                if ( nLine >= game.nWord.size() / 2 - showLine && game.nWord.size() / 2 - showLine >= 0 ) nLine = game.nWord.size() / 2 - showLine;
                // For a log shorter than five entries, once its last entry is revealed the window
                // stays at 0 and JJCend lets the next input close the fight.
                if ( game.nWord.size() / 2 - showLine < 0 && A_Temp[0] / showtime + 1 >= game.nWord.size() / 2 )
                {
                    nLine = 0;
                    JJCend = true;
                }

                for (int i2 = 0; i2 < showLine; i2++)
                {
                    // Short logs stop at their last entry.
                    if ( i2 == game.nWord.size() / 2 && game.nWord.size() / 2 < showLine ) break;

                    // A row is drawn only once its own [0] has passed its reveal time, so the
                    // screen fills line by line; the skip key in doKey pushes every [0] forward by
                    // 100000 to show all lines at once.
                    if ( ( ( int[] ) ( game.nWord.elementAt( ( i2 + nLine ) * 2 + 1 ) ) )[0] >= ( i2 + nLine ) * showtime ) MainDisp.drawDString( game.nWord.elementAt( ( i2 + nLine ) * 2 ).toString(), disp.decWidth / 2 - ( np[0] - tpx ) / 2 + 6, tpy + 60 + i2 * 25, g, 0x542001, 0x542001, 20 );
                }

                // The HP bars follow the newest revealed entry, clamped to the last entry.
                i1 = A_Temp[0] / showtime;
                if ( i1 >= game.nWord.size() / 2 - 1 ) i1 = game.nWord.size() / 2 - 1;

                C_Temp = ( int[] ) ( game.nWord.elementAt( i1 * 2 + 1 ) );
                tempPetHp = C_Temp[1];
                tempEnemyHp = C_Temp[2];

                // The stage name comes from the selection made in the arena list, which does not
                // change while the battle is shown.
                MainDisp.drawDString( StateName[nGoodsSel], tpx + 95, tpy + 10, g, 0x542001, 0x542001, 20 );

                // 敌人血量
                disp.drawUI( g, MainDisp.uiSTRole, tpx + 10, tpy + 12, 16, 2, null );

                // Bar width scales HP to 55 pixels: 120 of 300 HP gives 22. The simulation never
                // lets HP drop below 0, so the width stays between 0 and 55.
                int wxy = tempEnemyHp * 55 / EnemyTotleHp;// 变短
                g.setColor( 0x000000 );
                g.drawRect( tpx + 27, tpy + 17, 56, 4 );
                g.setColor( 0xff0000 );
                g.fillRect( tpx + 28, tpy + 18, wxy, 3 );
                MainDisp.drawDString( "艾莫斯", tpx + 10, np[1] - 30, g, 0x542001, 0x542001, 20 );

                // 我方血量
                disp.drawUI( g, MainDisp.uiSTRole, tpx + 85, np[1] - 30, 16, 2, null );

                wxy = tempPetHp * 55 / PetTotleHp;
                g.setColor( 0x000000 );
                g.drawRect( tpx + 102, np[1] - 23, 56, 4 );
                g.setColor( 0xff0000 );
                g.fillRect( tpx + 103, np[1] - 22, wxy, 3 );

            }
                break;

            case 7:

                // Status 7 draws only the role frame and reads the layout; it can be reached only
                // as the starting mode given by game.shoppingType.
                drawRole( g, nDrawClass, 2 );

                // 标题头
                np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2 );
                tpx = np[0];
                tpy = np[1];

                np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5 );

                break;

        }

        // 通用框子

        // 通用指针框，就是按键盘才显示
        if ( pointerX != -1 && pointerY != -1 && nUIStatus < 2 )
        {
            int ddx = game.nGameStatus[0] / 2 % 3 + 1;
            disp.drawUI( g, MainDisp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null );
        }

        // Every non-menu screen draws its button against the right edge, using frame point 1.
        if ( nUIStatus >= 2 )
        {
            np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1 );

            if ( nUIStatus == 6 )
            {
                drawButton( g, MainDisp.decWidth - np[0], np[1], 4 );
            }
            else
            {
                drawButton( g, MainDisp.decWidth - np[0], np[1], 4 );
            }
        }

        // Marks the screen as painted; doKey sets bit 1 again after it handles an input.
        game.bUpdate = 0;
    }

    /**
     * Returns column 2 (the count) of the pack row whose index equals id, taken from nPetGoods for
     * pets (biaoId 3) and from nArrayGoods otherwise; an id outside the array gives 0. The byte
     * cast holds counts only up to 127.
     */
    byte checkItemNumInPack( int id, int biaoId )
    {
        byte num = 0;

        if ( biaoId == 3 ) // 如果为伙伴
        {
            for (int i = 0; i < game.player.nPetGoods.length; i++)
            {
                if ( i == id ) num = ( byte ) game.player.nPetGoods[i][2];
            }
        }
        else
        {
            for (int i = 0; i < game.player.nArrayGoods.length; i++)
            {
                if ( i == id ) num = ( byte ) game.player.nArrayGoods[i][2];
            }

        }

        return num;
    }

    /**
     * Index 1 and 2 look up id directly in the equipment and item tables; any other index treats
     * id as a row of nTempGoods and picks the table from its column 1. The name is the part before
     * the first '/'; outside statuses 2 to 4, or for a row past the array, the result is "".
     */
    String getItemName( int id, int index )
    {
        String[] name = { "" };

        if ( index == 1 )
        {
            disp.vecGetSetData( disp.nFurnishmentData, id, 0, 0, name, false );
            name[0] = MainDisp.splitString( name[0], '/' )[0];
        }
        else if ( index == 2 )
        {
            disp.vecGetSetData( disp.nItemData, id, 0, 0, name, false );
            name[0] = MainDisp.splitString( name[0], '/' )[0];
        }
        else
        {
            if ( ( nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4 ) && nTempGoods != null && id < nTempGoods.length )
            {
                if ( nTempGoods[id][1] == 3 )// 伙伴
                {
                    disp.vecGetSetData( disp.nPetData, nTempGoods[id][0], 0, 0, name, false );
                    name[0] = MainDisp.splitString( name[0], '/' )[0];
                }
                else if ( nTempGoods[id][1] == 2 )// 任务道具
                {
                    // Task-item ids in a row are offset from their table index by
                    // game.player.nGoodsOffset.
                    disp.vecGetSetData( disp.nItemData, nTempGoods[id][0] - game.player.nGoodsOffset, 0, 0, name, false );
                    name[0] = MainDisp.splitString( name[0], '/' )[0];
                }
                else if ( nTempGoods[id][1] == 1 )
                {
                    disp.vecGetSetData( disp.nPotionsData, nTempGoods[id][0], 0, 0, name, false );
                    name[0] = MainDisp.splitString( name[0], '/' )[0];
                }
                else if ( nTempGoods[id][1] == 0 )
                {
                    disp.vecGetSetData( disp.nFurnishmentData, nTempGoods[id][0], 0, 0, name, false );
                    name[0] = MainDisp.splitString( name[0], '/' )[0];

                    // Equipment with column 9 above 0 keeps its plain name; otherwise a refine
                    // level in column 8 is put in front, so level 3 gives "3" followed by the
                    // name.
                    if ( nTempGoods[id][9] > 0 )
                    {
                        name[0] = name[0];
                    }
                    else if ( nTempGoods[id][8] > 0 )
                    {
                        name[0] = nTempGoods[id][8] + name[0];
                    }
                }

            }
        }
        return name[0];
    }

    /**
     * Picks the table the same way getItemName does but returns the second '/' field, the
     * description; equipment with column 9 above 0 uses the third field instead. Outside statuses
     * 2 to 4 it returns "".
     */
    String getItemInfo( int id )
    {
        String[] Info = { "" };

        if ( ( nUIStatus == 2 || nUIStatus == 3 || nUIStatus == 4 ) && nTempGoods != null && id < nTempGoods.length )
        {
            if ( nTempGoods[id][1] == 3 )// 伙伴
            {
                disp.vecGetSetData( disp.nPetData, nTempGoods[id][0], 0, 0, Info, false );
                Info[0] = MainDisp.splitString( Info[0], '/' )[1];
            }
            else if ( nTempGoods[id][1] == 2 )// 任务道具
            {
                disp.vecGetSetData( disp.nItemData, nTempGoods[id][0] - game.player.nGoodsOffset, 0, 0, Info, false );
                Info[0] = MainDisp.splitString( Info[0], '/' )[1];
            }
            else if ( nTempGoods[id][1] == 1 )
            {
                disp.vecGetSetData( disp.nPotionsData, nTempGoods[id][0], 0, 0, Info, false );
                Info[0] = MainDisp.splitString( Info[0], '/' )[1];
            }
            else if ( nTempGoods[id][1] == 0 )
            {
                if ( nTempGoods[id][9] > 0 )
                {
                    disp.vecGetSetData( disp.nFurnishmentData, nTempGoods[id][0], 0, 0, Info, false );
                    Info[0] = MainDisp.splitString( Info[0], '/' )[2];
                }
                else
                {
                    disp.vecGetSetData( disp.nFurnishmentData, nTempGoods[id][0], 0, 0, Info, false );
                    Info[0] = MainDisp.splitString( Info[0], '/' )[1];
                }

            }

        }
        return Info[0];
    }

    /**
     * Handles one input, where a non-zero nPoint carries a touch and nKey otherwise holds a key
     * code. Touches are first mapped to key codes through rectangles, so the switch that follows
     * serves both kinds of input. Every path except exits and the end of a battle ends by
     * resetting nDrawClass and requesting a repaint.
     */
    void doKey( int nKey, int ns, int nPoint )
    {

        // 如果结束竞技场,在此处二次确认
        if ( nUIStatus == 6 && JJCend )
        {
            // A finished short fight waits here for any input; the result is shown and the stage
            // list returns before the input itself is handled.
            JJCend = false;

            // A BattleOver result of 1 is a lost fight; anything else is treated as a win.
            if ( BattleOver() == 1 )
            {
                Dialog.getInstance( game ).alert( "挑战失败，请继续努力", null, 2 );
            }
            else
            {
                BattleWinReward(); // 胜利奖励
            }

            nUIStatus = 5;
            disp.clearKey();
            game.bUpdate |= 1;
            return;
        }

        // Rectangles from the previous input are dropped, so each touch sees only the ones set
        // below.
        disp.ClearPointerRect();
        // 键盘操作时，无需 clearPoint

        if ( nPoint != 0 )
        {
            disp.playSound( 53 );

            // Touch coordinates arrive packed, with x in the high 16 bits and y in the low 16: x
            // 120 and y 300 arrive as (120 << 16) | 300.
            int px = nPoint >> 16;
            int py = nPoint & 0xffff;

            disp.clearPointer();

            short[] np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0 );
            short tpx = np[0], tpy = np[1];
            np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1 );

            // Two default areas: the bottom-left one maps to -6 (left soft key) and the
            // bottom-right one to -7 (back).
            disp.setPointerRect( 0, tpx, np[1] - 40, 40, 40, -6 );
            disp.setPointerRect( 1, np[0] - 140, np[1] - 70, 140, 70, -7 );

            // PointerArea returns the code of the area that was hit; the code below treats 0 as no
            // hit.
            nKey = disp.PointerArea( px, py );

            if ( nUIStatus >= 2 && nUIStatus <= 4 ) // 共用的物品栏部分
            {

                if ( nSelDetailed == 0 )
                {
                    // 说明是主界面, 首先处理翻页情况.

                    if ( nKey == 0 )
                    {
                        // When no soft key is hit on the goods screen, the page arrows become '2'
                        // and '8' and the discount card becomes '0'; these rectangles repeat the
                        // positions drawUI uses, so the two must move together.
                        np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2 );
                        tpx = np[0];
                        tpy = np[1];

                        np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3 );

                        disp.setPointerRect( 0, np[0] + 11 - 10, tpy + 13 - 10, 35, 35, 50 );

                        disp.setPointerRect( 1, np[0] + 11 - 10, tpy + 264 - 10, 35, 35, 56 );

                        disp.setPointerRect( 2, tpx + 218 - 8, np[1] - 20, 80, 24, 48 );// 打折卡

                        nKey = disp.PointerArea( px, py );

                        np = disp.Fin_getFrame( null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2 );

                        int iCol = nByteDataWH[0];

                        // Rows, visible rows and page base are computed exactly as in drawUI, so a
                        // tapped cell maps to the same good the grid shows.
                        int total = nGoodsTotal / iCol + ( nGoodsTotal % iCol + iCol - 1 ) / iCol;
                        int nLine = total;
                        if ( nLine > nByteDataWH[1] ) nLine = nByteDataWH[1];

                        int iBase = nGoodsSel / ( nLine * iCol ) * ( nLine * iCol );
                        // getPointerNum returns the cell index within the visible page, or -1 for
                        // a touch outside the grid.
                        int nc = disp.getPointerNum( px, py, nLine, iCol, np[0] + 15, np[1] + 15, nByteDataWH[2], nByteDataWH[2], 0, 0 );

                        if ( nc != -1 && nc + iBase < nGoodsTotal )
                        {
                            // 如果点的是当前选中的购买项，则当作OK！
                            if ( nc + iBase == nGoodsSel ) nKey = 53;
                            else
                                MoveStr = 0;// 把位置置为0
                            nGoodsSel = ( short ) ( nc + iBase );
                        }
                    }

                }

                // 数量选择框
                else if ( nSelDetailed == 1 || nSelDetailed == 2 )
                {
                    // Dialog rectangles: confirm and back sit in the bottom corners, and '4' and
                    // '6' lie over the decrease and increase arrows drawn at px+101 and px+121.
                    int px1 = MainDisp.decWidth / 2 - 100 + 35, py1 = MainDisp.decHeight / 2 - 100 + 38;

                    disp.setPointerRect( 0, MainDisp.decWidth / 2 - 100, MainDisp.decHeight / 2 + 100 - 50, 50, 50, -6 );
                    disp.setPointerRect( 1, MainDisp.decWidth / 2 + 100 - 50, MainDisp.decHeight / 2 + 100 - 50, 50, 50, -7 );

                    disp.setPointerRect( 2, px1 + 101 - 35, py1 - 18, 35, 35, 52 );
                    disp.setPointerRect( 3, px1 + 121 - 2, py1 - 18, 35, 35, 54 );

                    nKey = disp.PointerArea( px, py );
                }

            }
            else
            {

                // Every other screen (menus, arena and battle) uses the menu layout: soft keys in
                // the bottom corners and three 50-pixel rows starting 100 pixels above the centre.
                disp.clearPointer();

                int nmax = 3;
                byte lineH = 50;
                short nWidth = 200;

                disp.setPointerRect( 0, MainDisp.decWidth / 2 - 100, MainDisp.decHeight / 2 + 100 - 50, 50, 50, -6 );
                disp.setPointerRect( 1, MainDisp.decWidth / 2 + 100 - 50, MainDisp.decHeight / 2 + 100 - 50, 50, 50, -7 );

                nKey = disp.PointerArea( px, py );

                int nc = disp.getPointerNum( px, py, nmax, 1, MainDisp.decWidth / 2 - 100 - 5, MainDisp.decHeight / 2 - 100, nWidth, lineH, 0, 0 );
                if ( nc != -1 )
                {
                    // 如果点的是当前选中的购买项，则当作OK！
                    if ( nc == nGoodsSel ) nKey = 53;
                    nGoodsSel = ( short ) nc;
                }

            }
        }

        switch ( nKey )
        {
            // -1 to -4 and '2', '4', '6', '8' all move the selection, and the key itself tells
            // runLRUD or NextSel the direction.
            case -2:
            case -3:
            case -4:
            case -1:
            case 50: // '2'
            case 54: // '6'
            case 52: // '4'
            case 56: // '8'
                switch ( nUIStatus )
                {
                    case 0: // 主菜单..
                        nGoodsSel = ( byte ) MainDisp.runLRUD( nGoodsSel, 3, nKey, 2 );
                        break;

                    case 1:
                        nGoodsSel = ( byte ) MainDisp.runLRUD( nGoodsSel, 2, nKey, 2 );
                        break;

                    case 2: // 购买
                    case 3: // 出售
                    case 4: // 宠物商品
                        if ( nSelDetailed == 0 )
                        {
                            // Moving restarts the scroll so the new description starts at its top.
                            MoveStr = 0;// 把位置置为0
                            MoveTime = 0;

                            // Counts rows with the same ceiling division as drawUI; NextSel treats
                            // nGoodsTotal-1 as the last index.
                            int ta = nGoodsTotal / nByteDataWH[0] + ( nGoodsTotal % nByteDataWH[0] + nByteDataWH[0] - 1 ) / nByteDataWH[0];
                            nGoodsSel = ( short ) NextSel( nGoodsSel, ta, nByteDataWH[0], nGoodsTotal - 1, nKey );
                        }
                        else if ( nSelDetailed == 1 ) // 购买数量选择
                            nGoodsSelX = ( byte ) MainDisp.runLRUD( nGoodsSelX, itemNum, nKey, 5 );
                        else if ( nSelDetailed == 2 )
                            nGoodsSelX = ( byte ) MainDisp.runLRUD( nGoodsSelX, itemNum, nKey, 5 );
                        break;

                    case 5: // 荣誉竞技场
                        // In the arena list the selection moves over all stages, and drawUI
                        // scrolls the view to follow it.
                        nGoodsSel = ( byte ) MainDisp.runLRUD( nGoodsSel, JJC.length, nKey, 2 );

                        break;

                    case 7:

                    case 6: // 竞技场

                        break;

                }
                disp.clearKey();
                break;

            // -6, -5 and '5' all confirm.
            case -6: // 左软键

            case -5:

            case 53: // '5'
                // 如果是主界面..
                switch ( nUIStatus )
                {
                    case 0: // 主菜单

                        switch ( nGoodsSel )
                        {
                            case 0: // 购买

                                // Entering buy mode loads the goods on offer with
                                // getSetTempGoods(1, 0), and their count is the array length.
                                nUIStatus = 2;
                                nGoodsSel = 0;
                                getSetTempGoods( 1, 0 );
                                nGoodsTotal = ( short ) nTempGoods.length;

                                break;

                            case 1: // 出售

                                // Sell mode loads with getSetTempGoods(2, 10) but takes its count
                                // from getTotalGoods, which can differ from the array length;
                                // drawUI checks each slot against the array.
                                nUIStatus = 3;
                                nGoodsSel = 0;
                                getSetTempGoods( 2, 10 );
                                nGoodsTotal = getTotalGoods( 0, 0 );
                                break;

                            case 2: // 离开

                                // Returning right after ExitGameUI skips the repaint request at
                                // the end.
                                ExitGameUI();
                                return;
                        }// switch
                        break;

                    case 1: // 宠物商店菜单

                        switch ( nGoodsSel )
                        {
                            case 0: // 宠物商品

                                nUIStatus = 4;
                                nGoodsSel = 0;
                                getSetTempGoods( 3, 0 );
                                nGoodsTotal = ( short ) nTempGoods.length;
                                break;

                            case 1: // 离开

                                ExitGameUI();
                                return;
                        }// switch
                        break;

                    case 2: // 购买

                        if ( nSelDetailed == 0 )
                        {
                            // The price is discounted exactly as it is shown.
                            int nValue = loadMoney( nTempGoods[nGoodsSel], 0 );

                            // 打折后的价格
                            nValue = nValue / ( disp.nSMSEver[0] + 1 );

                            // 武器
                            if ( nTempGoods[nGoodsSel][3] < 9 )
                            {
                                // Single pieces are bought one at a time, and money is taken only
                                // after addGoods accepts the piece, so a refused piece costs
                                // nothing.
                                if ( game.player.nMoney >= nValue )
                                {

                                    if ( addGoods( nTempGoods[nGoodsSel], 1 ) )
                                    {
                                        game.player.nMoney -= nValue;

                                        Dialog.getInstance( game ).alert( "成功购买" + getItemName( nGoodsSel, 0 ), null, 2 );
                                    }

                                }
                                else
                                {
                                    Dialog.getInstance( game ).alert( game.StrWords[85], null, 2 );
                                }

                            }
                            else
                            {
                                // Stackables hold at most 99 per kind, so itemNum is the room left
                                // and bounds the quantity selector: with 95 held, 4 more fit.
                                itemNum = ( byte ) ( 99 - checkItemNumInPack( nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][1] ) );
                                // 如果包裹容量不够了
                                if ( itemNum == 0 ) // 物品数量越界
                                {
                                    Dialog.getInstance( game ).alert( game.StrWords[40] + ",不能购买", null, 2 );
                                }
                                else nSelDetailed = 1; // 现实细分的购买货物的数量.
                            }

                        }
                        else if ( nSelDetailed == 1 )// 选择数量后确定购买
                        {

                            int nValue = loadMoney( nTempGoods[nGoodsSel], 0 );
                            nValue = nValue / ( disp.nSMSEver[0] + 1 );

                            // The total is the count times the discounted price; if addGoods
                            // refuses, nothing is charged and the dialog stays open.
                            if ( game.player.nMoney >= ( nGoodsSelX + 1 ) * nValue )
                            {
                                if ( addGoods( nTempGoods[nGoodsSel], nGoodsSelX + 1 ) )
                                {
                                    game.player.nMoney -= ( nGoodsSelX + 1 ) * nValue;

                                    Dialog.getInstance( game ).alert( "成功购买" + getItemName( nGoodsSel, 0 ), null, 2 );

                                    nSelDetailed = 0;
                                    nGoodsSelX = 0;

                                }

                            }
                            else
                            {
                                // Too little money closes the dialog and resets the count.
                                Dialog.getInstance( game ).alert( game.StrWords[85], null, 2 );
                                nSelDetailed = 0;
                                nGoodsSelX = 0;
                            }
                        }

                        break;

                    case 3: // 出售

                        if ( nSelDetailed == 0 ) // 如果你选的是普通物品
                        {
                            if ( nTempGoods != null && nGoodsSel < nTempGoods.length )
                            {
                                // A single piece sells at once for a tenth of its price;
                                // stackables open the quantity dialog with the held count as the
                                // limit.
                                if ( nTempGoods[nGoodsSel][3] < 9 )
                                {
                                    int nValue = loadMoney( nTempGoods[nGoodsSel], 0 );

                                    game.player.nMoney += nValue / 10;
                                    // Money is capped at 99999999 after every sale.
                                    if ( game.player.nMoney > 99999999 ) game.player.nMoney = 99999999;

                                    // 金钱称号成就判断
                                    game.CheckTitleLevel( 5, true );
                                    game.CheckTitleLevel( 6, true );
                                    game.CheckTitleLevel( 7, true );
                                    game.CheckTitleLevel( 8, true );
                                    game.CheckTitleLevel( 9, true );

                                    // deleteItem receives the id, the kind code, a count of -1 and
                                    // columns 1 and 4 to 9, so the exact piece, with its enchant,
                                    // gems and refine level, is removed.
                                    deleteItem( nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4], nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7], nTempGoods[nGoodsSel][8], nTempGoods[nGoodsSel][9] );

                                    Dialog.getInstance( game ).alert( game.StrWords[86] + ( nValue / 10 ), null, 2 );

                                    // The list is reloaded after a sale, and the scroll restarts
                                    // for whatever now occupies the selected slot.
                                    getSetTempGoods( 2, 10 );
                                    MoveStr = 0;
                                    MoveTime = 0;
                                }
                                else
                                {
                                    itemNum = checkItemNumInPack( nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][1] );
                                    nSelDetailed = 2;// 进入出售数量选择
                                }

                            }

                        }
                        else if ( nSelDetailed == 2 )
                        {
                            int nValue = loadMoney( nTempGoods[nGoodsSel], 0 );
                            // The payout divides before multiplying, as the dialog shows it: a
                            // price of 95 for three items pays 27.
                            game.player.nMoney += nValue / 10 * ( nGoodsSelX + 1 );
                            if ( game.player.nMoney > 99999999 ) game.player.nMoney = 99999999;

                            // 金钱称号成就判断
                            game.CheckTitleLevel( 5, true );
                            game.CheckTitleLevel( 6, true );
                            game.CheckTitleLevel( 7, true );
                            game.CheckTitleLevel( 8, true );
                            game.CheckTitleLevel( 9, true );

                            // The negative count -(nGoodsSelX+1) removes that many from the stack.
                            deleteItem( nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -( nGoodsSelX + 1 ), nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4], nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7], nTempGoods[nGoodsSel][8], nTempGoods[nGoodsSel][9] );

                            Dialog.getInstance( game ).alert( game.StrWords[86] + ( nValue / 10 * ( nGoodsSelX + 1 ) ), null, 2 );

                            getSetTempGoods( 2, 10 );
                            MoveStr = 0;
                            MoveTime = 0;

                            // 重置
                            nSelDetailed = 0;
                            nGoodsSelX = 0;
                        }
                        break;

                    case 5: // 荣誉竞技场

                        {
                            // The stage's cost is paid up front, and the whole fight is then
                            // computed before anything is drawn.
                            int nValue = StateCost[nGoodsSel];
                            if ( game.player.nMoney >= nValue )
                            {
                                game.player.nMoney -= nValue;

                                // 开始战斗

                                int[] temp = new int[7];

                                // 对应怪物
                                for (int i = 0; i < 7; i++)
                                {
                                    // Fields 2 to 8 of the '|'-split record are, in order, enemy
                                    // HP, attack, defence, speed, dodge, critical and skill; a
                                    // record with fewer fields throws an index exception here.
                                    temp[i] = Integer.parseInt( MainDisp.splitString( JJC[nGoodsSel], '|' )[i + 2] );
                                }

                                EnemyHp = EnemyTotleHp = temp[0];
                                EnemyAtk = temp[1];
                                EnemyDef = temp[2];
                                EnemySpd = temp[3];
                                EnemyMiss = temp[4];
                                EnemyCri = temp[5];
                                EnemySkill = temp[6];

                                // Both flags are cleared for every new fight.
                                EnemySpeedUp = false;
                                EnemyMissUp = false;

                                // The pet starts from its current HP, and that value is also the
                                // full length of its bar, so a wounded pet begins with a full bar.
                                PetHp = PetTotleHp = game.pet.nIntData[1];// 宠物当前血量
                                // 对应我方

                                PetAtk = game.CalculationFormula( 0, game.pet );
                                // Attack, defence, dodge and critical come from
                                // game.CalculationFormula with codes 0, 1, 3 and 2, while speed is
                                // read straight from nShortData[8].
                                PetDef = game.CalculationFormula( 1, game.pet );
                                PetSpd = game.pet.nShortData[8];
                                PetMiss = game.CalculationFormula( 3, game.pet );// 闪避
                                PetCri = game.CalculationFormula( 2, game.pet );
                                PetSkill = 0;

                                // 根据技能的开启，产生配属组合，便于实现连串判定，理论上这样就能有8种判断组合了

                                for (int i = 0; i < 4; i++) // 宠物背包里技能级别大于0级，进入组合 +(1/2/4/8)
                                {
                                    // Each of skill slots 10 to 13 with a level above 0 sets one
                                    // bit of PetSkill, so slots 10 and 12 give 1 + 4 = 5.
                                    if ( game.player.nSkill[10 + i][1] > 0 )
                                    {
                                        switch ( i )
                                        {
                                            case 0:
                                                PetSkill += 1;
                                                break;

                                            case 1:
                                                PetSkill += 2;
                                                break;

                                            case 2:
                                                PetSkill += 4;
                                                break;

                                            case 3:
                                                PetSkill += 8;
                                                break;

                                        }

                                    }

                                }

                                // The log is emptied before the simulation, so the battle screen
                                // replays only this fight.
                                game.nWord.removeAllElements();

                                JJCend = false;
                                // Switching to status 6 makes the next paint start the replay.
                                nUIStatus = 6;

                                PetVsMonster();

                                // Two closing lines name the loser and the outcome; they carry the
                                // final HP so the bars end at the result.
                                if ( BattleOver() == 1 )
                                {
                                    addWord( "宠物死亡", PetHp, EnemyHp );// 如果战败

                                    addWord( "宠物挑战失败", PetHp, EnemyHp );
                                }
                                else
                                {
                                    addWord( "怪物死亡", PetHp, EnemyHp );// 如果战胜

                                    addWord( "宠物挑战成功。", PetHp, EnemyHp );
                                }

                            }
                            else
                            {
                                Dialog.getInstance( game ).alert( game.StrWords[85], null, 2 );
                            }

                        }

                        break;

                    case 7:
                        break;

                    case 6: // 战斗系统

                        break;

                }
                disp.clearKey();
                break;

            case 48: // '0', 打折特权
                // '0' does something only in buy mode, where nSMSEver[0] equal to 1 counts as
                // already owning the discount card.
                if ( nUIStatus == 2 ) // 购买打折
                {
                    if ( disp.nSMSEver[0] == 1 )
                    {
                        Dialog.getInstance( game ).alert( "已经购买打折卡", null, 2 );
                    }
                    else
                    {
                        Dialog.getInstance( game ).alert( "请去游戏商城购买打折卡", null, 2 );
                    }

                }
                disp.clearKey();
                break;

            case -7:
                // Back first closes an open quantity dialog and resets its count; it leaves the
                // screen only when no dialog is open.
                if ( nSelDetailed == 1 )
                {
                    nSelDetailed = 0;
                    nGoodsSelX = 0;
                }
                else if ( nSelDetailed == 2 )// 如果是在出售数量界面
                {
                    nSelDetailed = 0;
                    nGoodsSelX = 0;
                }
                else
                {
                    switch ( nUIStatus )
                    {
                        case 0:
                        case 1:
                        case 2: // 购买
                        case 3: // 出售
                        case 4: // 宠物商品
                        case 5: // 荣誉竞技场
                            ExitGameUI();
                            return;

                        case 6: // 战斗界面
                            // 跳过战斗文字动画
                            for (int i = 0; i < game.nWord.size() / 2; i++)
                            {
                                // Adding 100000 to every entry's timer puts all of them past their
                                // reveal time, so the whole log appears at once; the result is
                                // then shown and the stage list returns.
                                int[] C_Temp2 = ( int[] ) ( game.nWord.elementAt( i * 2 + 1 ) );
                                C_Temp2[0] = 100000 + C_Temp2[0];
                            }

                            if ( BattleOver() == 1 )
                            {
                                Dialog.getInstance( game ).alert( "挑战失败，请继续努力", null, 2 );
                            }
                            else
                            {
                                BattleWinReward();// 胜利奖励
                            }

                            nUIStatus = 5;
                            disp.clearKey();
                            return;

                    }

                }
                disp.clearKey();

                break;

        }// switch

        // After any handled input the layout class is reset to 10, and bit 1 of game.bUpdate asks
        // for a repaint.
        nDrawClass = 10;
        game.bUpdate |= 1;
    }

    /**
     * Runs the whole fight at once in rounds, each of which ends early as soon as BattleOver
     * reports a loser. The faster side strikes first, and a tie in speed goes to the pet. A side
     * with more than twice the other's speed strikes twice per round, so speeds 25 and 12 give
     * pet, pet, enemy. The loop ends only when one side's HP reaches 0.
     */
    public void PetVsMonster()
    {

        while ( true )
        {
            if ( BattleOver() != 0 ) break;
            if ( PetSpd >= EnemySpd )
            {
                PetHitMonster();

                if ( BattleOver() > 0 ) break;

                // The test is strictly more than double, so a speed of 24 against 12 gives a
                // single blow.
                if ( PetSpd > EnemySpd * 2 ) // 如果一方超出2倍速度就可以二连...
                {
                    PetHitMonster();
                    if ( BattleOver() > 0 ) break;

                }

                MonsterHitPet();

                if ( BattleOver() > 0 ) break;

            }
            else
            {
                // 如果速度不够也能二连击
                MonsterHitPet();

                if ( BattleOver() > 0 ) break;

                if ( EnemySpd > PetSpd * 2 ) // 如果一方超出2倍速度就可以二连...
                {
                    MonsterHitPet();
                    if ( BattleOver() > 0 ) break;
                }

                PetHitMonster();

                if ( BattleOver() > 0 ) break;
            }

        }
    }

    /**
     * One blow of the pet: the enemy may dodge (EnemyMiss %), a critical hit (PetCri %) doubles the
     * damage, which is the attack less the enemy's defence and at least 1. The log gets the HP after it.
     */
    public void PetHitMonster()
    {
        int d = hit( PetAtk, EnemyDef, EnemyMiss, PetCri );
        // Clamping at 0 keeps the logged HP, and so the bar width, from going negative.
        EnemyHp = Math.max( 0, EnemyHp - d );
        addWord( d == 0 ? "怪物闪避了攻击" : "宠物造成" + d + "点伤害", PetHp, EnemyHp );
    }

    /** One blow of the enemy, the same rules the other way round. */
    public void MonsterHitPet()
    {
        int d = hit( EnemyAtk, PetDef, PetMiss, EnemyCri );
        PetHp = Math.max( 0, PetHp - d );
        addWord( d == 0 ? "宠物闪避了攻击" : "怪物造成" + d + "点伤害", PetHp, EnemyHp );
    }

    /** The damage of one blow, 0 when it is dodged. */
    int hit( int atk, int def, int miss, int cri )
    {
        // Dodge roll first: getRand(100) below miss gives 0. Otherwise the damage is atk minus
        // def, at least 1, doubled when a second roll falls below cri. Attack 40 against defence
        // 35 does 5, or 10 on a critical; 30 against 50 still does 1.
        return game.getRand( 100 ) < miss ? 0 : Math.max( 1, atk - def ) * ( game.getRand( 100 ) < cri ? 2 : 1 );
    }

    /**
     * Returns 0 while both sides stand, 1 when the pet is at 0 HP and 2 when the enemy is; the pet
     * is checked first.
     */
    public int BattleOver()
    {
        if ( PetHp <= 0 ) // 如果战败
        {
            return 1;

        }
        else if ( EnemyHp <= 0 ) // 如果怪物死亡
        {
            return 2;
        }

        return 0;
    }

    /**
     * Grants the reward of the selected stage: field 9 of its record gives the reward type and
     * field 10 the id or amount. Each case grants at most one reward, and an alert then lists what
     * was gained.
     */
    public void BattleWinReward()
    {
        Vector fd = new Vector();
        String[] strTxt1 = { "" };

        // 获得奖励
        // nType 类型
        // 1-装 2-道 3-药 4-钱 5-伙
        int nType = Integer.parseInt( MainDisp.splitString( JJC[nGoodsSel], '|' )[9] );
        int nID = Integer.parseInt( MainDisp.splitString( JJC[nGoodsSel], '|' )[10] );

        {
            // Count for stackable rewards: 1 to 3, taking getRand(n) to yield 0 to n-1 as the
            // money comment below does.
            int rand2 = game.getRand( 3 ) + 1;

            switch ( nType )
            {
                case 1: // 1 装备

                    // addObj's second argument selects what is added: 0 here for equipment, then 5
                    // for items, 6 for potions, 4 for money and 7 for pets in the cases below.
                    game.player.addObj( nID, 0, 1 ,false);// 增加物品

                    disp.vecGetSetData( disp.nFurnishmentData, nID, 0, 0, strTxt1, false );
                    strTxt1[0] = MainDisp.splitString( strTxt1[0], '/' )[0];

                    fd.addElement( strTxt1[0] + " X" + 1 );

                    break;

                case 2: // 2 任务道具，需要计算种类的道具

                    Vector te = new Vector();

                    // The item reward is a category code whose tens digit names the main class and
                    // units digit the subclass, matched against column 4 of each item; a units
                    // digit of 0 accepts any subclass. Code 30 matches 31 and 32, while code 32
                    // matches only 32. The scan stops two entries short of size()/2.
                    for (int j = 0; j < disp.nItemData.size() / 2 - 2; j++) // 取出类型的数据
                    {
                        int dc = disp.vecGetSetData( disp.nItemData, j, 4, 0, null, false );

                        if ( dc / 10 == nID / 10 )
                        {
                            if ( nID % 10 == 0 ) // 只匹配大类
                            {
                                te.addElement( j + "" );
                            }
                            else
                            {
                                if ( dc % 10 == nID % 10 ) // 大类小类都匹配
                                    te.addElement( j + "" );
                            }
                        }
                    }

                    if ( te.size() > 0 )
                    {
                        // One matching item is picked at random; with no match nothing is granted
                        // and the plain success alert is shown.
                        byte ID = ( byte ) game.getRand( te.size() );
                        byte iObj = ( byte ) Integer.parseInt( te.elementAt( ID ).toString() );

                        game.player.addObj( iObj, 5, rand2 ,false);// 增加物品

                        disp.vecGetSetData( disp.nItemData, iObj, 0, 0, strTxt1, false );
                        strTxt1[0] = MainDisp.splitString( strTxt1[0], '/' )[0];

                        fd.addElement( strTxt1[0] + " X" + rand2 );
                    }

                    break;

                case 3: // 3 药品

                    game.player.addObj( nID, 6, rand2 ,false);// 增加物品

                    disp.vecGetSetData( disp.nPotionsData, nID, 0, 0, strTxt1, false );
                    strTxt1[0] = MainDisp.splitString( strTxt1[0], '/' )[0];

                    fd.addElement( strTxt1[0] + " X" + rand2 );
                    break;

                case 4: // 4 - 加钱

                    // The money reward varies by up to 20 percent: 500 with rand3 at -20 gives
                    // 500*-20/100+500 = 400, and with 15 it gives 575.
                    int rand3 = game.getRand( 41 ) - 20; // 范围为-20-20

                    game.player.addObj( nID * rand3 / 100 + nID, 4, 0 ,false);// 增加物品

                    fd.addElement( "金钱" + ( nID * rand3 / 100 + nID ) );
                    break;

                case 5: // 5 - 伙伴

                    game.player.addObj( nID, 7, rand2 ,false);// 增加物品

                    disp.vecGetSetData( disp.nPetData, nID, 0, 0, strTxt1, false );
                    strTxt1[0] = MainDisp.splitString( strTxt1[0], '/' )[0];

                    fd.addElement( strTxt1[0] + " X" + rand2 );
                    break;

            }
        }

        // 胜利奖励提示
        if ( fd.size() > 0 )
        {
            // The alert joins up to three entries with commas.
            String s2 = "", s3 = "", s1 = fd.elementAt( 0 ).toString();

            if ( fd.size() > 1 ) s2 = "," + fd.elementAt( 1 ).toString();

            if ( fd.size() > 2 ) s3 = "," + fd.elementAt( 2 ).toString();

            Dialog.getInstance( game ).alert( "挑战成功，获得" + s1 + s2 + s3, null, 2 );

        }
        else
            Dialog.getInstance( game ).alert( "挑战成功", null, 2 );

    }

}
