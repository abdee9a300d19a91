/*
 * Draws and handles input for an in-game system menu: a column of four entries and a detail panel,
 * where entry 1 holds four adjustable settings and entry 2 shows scrollable help text. nUILayer 0
 * means the column is not yet entered, and 1 means an entry is active and its detail panel is
 * drawn. doKey turns touch points into the same key codes that keys use, updates selection and
 * settings, saves settings on each settings key and requests a redraw through game.bUpdate. drawUI
 * reads that state and clears the flag. The help line count and scroll limit used by doKey come
 * from the last drawUI pass over the help page.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_System extends GameUI {
    /**
     * Created for each settings key in doKey, used once to save, then set back to null.
     */
    protected RMSMg Rms;
    /**
     * Wrapped help lines; the single empty line holds until drawUI first lays out the help page,
     * and doKey bounds help scrolling by its length.
     */
    String[] HelpInfo = {""};
    /**
     * Number of help lines that fit in the detail panel: panel height divided by disp.nLineH, set
     * in drawUI.
     */
    int showLine;
    /**
     * Index of the first help line shown; reset to 0 when another entry is chosen or the panel is
     * entered.
     */
    int nOff = 0;

    public UI_System(Games g) {
        super(g);

        disp = g.disp;
        // Rows get an equal share of the column height but at least 26 pixels, and the visible row
        // count is height over row height, capped at four. Example: nh 80 gives 20, raised to 26,
        // so 80 / 26 = 3 visible rows.
        int nh = getHeightOrWidth(nDrawClass, 2, nDrawClass, 3, true) - 8;
        nGoodsTotal = 4;
        nByteDataWH[2] = (byte) (nh / nGoodsTotal);
        if (nByteDataWH[2] < 26) nByteDataWH[2] = 26;
        nByteDataWH[1] = (byte) (nh / nByteDataWH[2]);
        if (nByteDataWH[1] > nGoodsTotal) nByteDataWH[1] = (byte) nGoodsTotal;
    }

    /**
     * Paints the character, the entry column with a bouncing pointer and scroll arrows, the detail
     * panel of the active entry, and the exit button; ns is not read.
     */
    @Override
    void drawUI(Graphics g, int ns) {
        short tpx, tpy;
        int i;
        int by, nLine, nRow;

        drawRole(g, nDrawClass, 0);
//绘制Goods选择框
        short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
        // Frames 2 and 3 give two corners of the entry column, and the column's centre x is the
        // average of their x values.
        tpx = np[0];
        tpy = np[1];
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);

        nRow = nByteDataWH[1];
        int pointerX = -1;
        int pointerY = -1;

//绘制子项目
        nLine = nRow;
        if (nLine > nRow) nLine = nRow;
        // Scrolls so the selected entry is the last visible row: with 3 visible rows and selection
        // 3, iBase is 1 and rows 1 to 3 are shown; smaller selections clamp iBase to 0.
        int iBase = nGoodsSelY - nLine + 1;
        if (iBase < 0) iBase = 0;
        by = tpy + 8;
        int dh = nByteDataWH[2];
        for (i = 0; i < nLine; i++) {
            // The modulo keeps id within the four entries; each row draws a background frame and
            // then the entry's label image, number id + 23.
            int id = (i + iBase) % nGoodsTotal;
            disp.drawUI(g, MainDisp.uiSTRole, (np[0] + tpx) / 2, by, 16, 12, null);
            disp.drawUI(g, MainDisp.uiSTRole, (np[0] + tpx) / 2, by + 6, id + 23, -1, null);
            if (id == nGoodsSelY) {
                pointerX = (np[0] + tpx) / 2 + 25;
                pointerY = by + 10 + 2;
            }
            by += dh;

        }
        if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
            // The pointer offset cycles through 1, 2, 3 as game.nGameStatus[0] grows, changing
            // every two steps.
            int ddx = game.nGameStatus[0] / 2 % 3 + 1;
            disp.drawUI(g, MainDisp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
        }

        // Up arrow when entries are hidden above; down arrow when nGoodsSelY + nLine < 4, e.g.
        // selection 0 with 3 visible rows hides entry 3.
        if (iBase > 0) {
            disp.drawUI(g, this.disp.uiMenu, disp.decWidth / 2 - 4, tpy, 1, 6, null);
        }
        if (nGoodsSelY + nLine < nGoodsTotal) {
            disp.drawUI(g, this.disp.uiMenu, disp.decWidth / 2 - 4, np[1], 1, 5, null);
        }
//绘制详细内容的框
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, disp.decHeight / 2, nDrawClass, 4);
        tpx = np[0];
        tpy = np[1];
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
        // Clips drawing to the detail panel, inset a few pixels on each side.
        g.setClip(tpx + 1 + 1, tpy + 2 + 1, np[0] - tpx - 2 - 2, np[1] - tpy - 3 - 3);
        if (nUILayer == 1) {

            // Settings page: four rows at y 113, 193, 273 and 353, 80 pixels apart, matching the
            // 80-pixel hit rows from y 90 in doKey. Each row shows a label image, then its value
            // between two arrows, and the arrows of row disp.nOffsetY move outward by dd, 1 to 3
            // pixels, driven by disp.nTimer.
            if (nGoodsSelY == 1) {
                int px = 60;
                int py = 90;
                int dd = disp.nTimer / 2 % 3 + 1;

                disp.drawUI(g, MainDisp.uiSTRole, (np[0] + tpx) / 2 - px, 113, 27, -1, null);
                String soundText;
                // A zero nOffsetX1 shows 关 (off); any other value shows 开 (on).
                if (disp.nOffsetX1 == 0) {
                    soundText = "关";
                } else {
                    soundText = "开";
                }

                MainDisp.drawDString(soundText, (np[0] + tpx) / 2 + px - MainDisp.font.stringWidth(soundText) / 2, 113, g, 0x542001, 0x542001, 0x14);
                disp.drawUI(g, disp.uiMenu, (np[0] + tpx) / 2 + px - 22 - (disp.nOffsetY == 0 ? dd : 0), 113 + 12, 4, 0, null);
                disp.drawUI(g, disp.uiMenu, (np[0] + tpx) / 2 + px + 22 + (disp.nOffsetY == 0 ? dd : 0), 113 + 12, 4, 1, null);

                py += 80;
                disp.drawUI(g, MainDisp.uiSTRole, (np[0] + tpx) / 2 - px, 193, 28, -1, null);
                String effectText;
                if (disp.nOffsetX5 == 0) {
                    effectText = "关";
                } else {
                    effectText = "开";
                }

                MainDisp.drawDString(effectText, (np[0] + tpx) / 2 + px - MainDisp.font.stringWidth(effectText) / 2, 193, g, 0x542001, 0x542001, 0x14);
                disp.drawUI(g, disp.uiMenu, (np[0] + tpx) / 2 + px - 22 - (disp.nOffsetY == 1 ? dd : 0), 193 + 12, 4, 0, null);
                disp.drawUI(g, disp.uiMenu, (np[0] + tpx) / 2 + px + 22 + (disp.nOffsetY == 1 ? dd : 0), 193 + 12, 4, 1, null);

                py += 80;
                disp.drawUI(g, MainDisp.uiSTRole, (np[0] + tpx) / 2 - px, 273, 29, -1, null);
                // Auto-drink thresholds show as a percentage, or as 无 (none) when zero.
                String drinkText1 = game.AutoDrink[0] + "%";
                if (game.AutoDrink[0] == 0) drinkText1 = "无";
                MainDisp.drawDString(drinkText1, (np[0] + tpx) / 2 + px - MainDisp.font.stringWidth(drinkText1) / 2, 273, g, 0x542001, 0x542001, 0x14);
                disp.drawUI(g, disp.uiMenu, (np[0] + tpx) / 2 + px - 22 - (disp.nOffsetY == 2 ? dd : 0), 273 + 12, 4, 0, null);
                disp.drawUI(g, disp.uiMenu, (np[0] + tpx) / 2 + px + 22 + (disp.nOffsetY == 2 ? dd : 0), 273 + 12, 4, 1, null);

                py += 80;
                disp.drawUI(g, MainDisp.uiSTRole, (np[0] + tpx) / 2 - px, 353, 30, -1, null);
                String drinkText2 = game.AutoDrink[1] + "%";
                if (game.AutoDrink[1] == 0) drinkText2 = "无";
                MainDisp.drawDString(drinkText2, (np[0] + tpx) / 2 + px - MainDisp.font.stringWidth(drinkText2) / 2, 353, g, 0x542001, 0x542001, 0x14);
                disp.drawUI(g, disp.uiMenu, (np[0] + tpx) / 2 + px - 22 - (disp.nOffsetY == 3 ? dd : 0), 353 + 12, 4, 0, null);
                disp.drawUI(g, disp.uiMenu, (np[0] + tpx) / 2 + px + 22 + (disp.nOffsetY == 3 ? dd : 0), 353 + 12, 4, 1, null);

            }


            if (nGoodsSelY == 2) {
                // The text is wrapped to the panel width minus 10 on each draw of the help page,
                // so HelpInfo and showLine follow the current panel size.
                String tempHelpInfo = "人物等级：最高99级\n力：增加所有人物的防御，增加魔剑士和狂战士的攻击力。\n敏：增加闪避和暴击，增加神射手的攻击力。\n体：增加人物生命上限。\n精：增加人物魔力上限，增加部分职业技能的攻击力。\n蓝：人物蓝值，释放技能需要消耗。\n血：人物血量，当减少到0时，人物死亡。\n合成：只有合成武器时才会有一定几率出现卓越效果，其他则不会。\n屏幕左下方的按钮，控制人物方向；屏幕左上方显示人物状态；\n屏幕右下方按钮，控制人物技能；屏幕右上方按钮，进入菜单。";
                HelpInfo = disp.splitString(tempHelpInfo, np[0] - tpx - 10, false, 0, true);

                showLine = (np[1] - tpy) / disp.nLineH;


                nLine = np[1] - tpy;
                by = (np[1] - tpy - disp.nLineH * showLine) / 2;
                // Drawing starts at line nOff and stops at the end of the text; lines past the
                // panel bottom fall outside the clip set above.
                for (i = 0; i < nLine; i++) {
                    int id = i + nOff;
                    if (id >= HelpInfo.length) break;
                    MainDisp.drawDString(HelpInfo[id], tpx + 5, tpy + by + 0, g, 0x542001, 0x542001, 0x14);
                    by += disp.nLineH;
                }

                if (nOff > 0) {
                    disp.drawUI(g, this.disp.uiMenu, (np[0] + tpx) / 2 - 25, np[1] + 10, 4, 2, null);
                }
                // Down arrow while lines remain below: with 20 lines and 8 shown, it appears while
                // nOff < 12.
                if (nOff < HelpInfo.length - showLine + 0) {
                    disp.drawUI(g, this.disp.uiMenu, (np[0] + tpx) / 2 + 20, np[1] + 10, 4, 3, null);
                }
            }
        }
//系统状态按钮

        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
        // Frame 1 places the exit button; doKey makes a touch area near frame 1 that returns -7.
        drawButton(g, disp.decWidth - np[0], np[1], 4);

        // Clears the redraw flag; doKey sets bit 1 again after each handled input.
        game.bUpdate = 0;
    }

    /**
     * When nPoint is non-zero it carries a touch point that is converted into a key code;
     * otherwise nKey is used as given. ns is not read.
     */
    void doKey(int nKey, int ns, int nPoint) {
        disp.ClearPointerRect();

        if (nPoint != 0) {
            game.disp.playSound(53);
            // x sits in the upper 16 bits and y in the lower 16, e.g. (300 << 16) | 200 gives px
            // 300, py 200.
            int px = nPoint >> 16;
            int py = nPoint & 0xffff;
            short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
            short s = np[0], s1 = np[1];

//       	游戏菜单
            np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
            // A 140 by 70 area above and left of frame 1's point maps to -7, the back key.
            disp.setPointerRect(1, np[0] - 140, np[1] - 70, 140, 70, -7);

            nKey = disp.PointerArea(px, py);

            PointBar(px, py);

            // While the column is not entered, a tap anywhere in the 800 by 390 centre area
            // becomes -6, which enters layer 1.
            if (nUILayer == 0) {
                disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
                nKey = disp.PointerArea(px, py);
            } else {
                boolean hKey = false;
                short tpx, tpy;
//绘制Goods选择框
                short[] np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
                tpx = np1[0];
                tpy = np1[1];
                np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
                // Hit-tests the visible rows, each nByteDataWH[2] high and 146 wide around the
                // column centre; nc is the row hit, or -1.
                int nc = disp.getPointerNum(px, py, nByteDataWH[1], 1, (np1[0] + tpx) / 2 - 73, tpy + 4, 146, nByteDataWH[2], 0, 0);

                if (nc != -1) {
                    // Tapping the row equal to the current selection, when that is 0 or 3, becomes
                    // key 53, the confirm case.
                    if (nc == nGoodsSelY && (nGoodsSelY == 0 || nGoodsSelY == 3)) {
                        nKey = 53;
                    }
                    nGoodsSelY = (short) nc;
                    // Choosing another entry resets the help scroll, and any entry but settings
                    // reloads the row cursor and values from disp and game.
                    if (nGoodsSelY != 2) {
                        nOff = 0;
                    }
                    if (nGoodsSelY != 1) {
                        disp.nOffsetY = 0;
                        disp.nOffsetX1 = disp.soundLevel;
                        disp.nOffsetX5 = disp.soundEffectsLevel;
                        disp.nOffsetX2 = game.AutoDrink[0] / 10;
                        disp.nOffsetX3 = game.AutoDrink[1] / 10;
                    }
                    hKey = true;
                    disp.clearPointer();
                }
                np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
                tpx = np1[0];
                tpy = np1[1];
                np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);

                int[] rect = new int[4];
                rect[0] = tpx;
                rect[1] = tpy;
                rect[2] = np1[0];
                rect[3] = np1[1];
                // A touch outside the detail panel, or one already taken by the column, is not
                // passed to the panel.
                if (!MainDisp.isInRect(rect, px, py)) {
                    hKey = true;
                }

                if (!hKey) {
                    nKey = disp.PointerArea(px, py);
                    if (nGoodsSelY == 1) {
                        // Settings rows are 4 rows 80 high from y 90, 360 wide. A hit moves
                        // disp.nOffsetY to that row, and then 60 by 60 areas beside the selected
                        // row's value become -3 and -4, which go to the direction-key case.
                        int na = disp.getPointerNum(px, py, 4, 1, (np1[0] + tpx) / 2 - 180, 90, 360, 80, 0, 0);
                        if (na != -1) {
                            disp.nOffsetY = (short) na;
                        }
                        disp.setPointerRect(3, (np1[0] + tpx) / 2 + 4 - 20 - 10, disp.nOffsetY * 80 + 117 - 10, 60, 60, -3);
                        disp.setPointerRect(4, (np1[0] + tpx) / 2 + 81 - 10, disp.nOffsetY * 80 + 117 - 10, 60, 60, -4);
                        nKey = disp.PointerArea(px, py);
                    }
                    if (nGoodsSelY == 2) {//多行拖动
                        // A drag of more than one line height down gives -1, and up gives -2. The
                        // start point then moves to the current point, so each further line of
                        // drag yields one more step.
                        if (disp.nEndPointY > disp.nStartPointY + disp.nLineH) {
                            nKey = -1;
                            disp.nStartPointY = disp.nEndPointY;

                        } else if (disp.nEndPointY < disp.nStartPointY - disp.nLineH) {
                            nKey = -2;
                            disp.nStartPointY = disp.nEndPointY;
                        }
                    }
                }
            }
        }

        // All direction codes share one case. In layer 0 they go to InterfaceSwitch or enter layer
        // 1; in layer 1 they edit settings or scroll the help.
        switch (nKey) {
            case -4:
            case 50:
            case -3:
            case 52:
            case -2:
            case 54:
            case -1:
            case 56:
                if (nUILayer == 0) {
                    if (nKey == -4 || nKey == -3 || nKey == 52 || nKey == 54) {
                        InterfaceSwitch(nKey, nDrawClass);
                    }
                    // -2 and 56 enter layer 1, first syncing the editing offsets from the stored
                    // levels.
                    if (nKey == -2 || nKey == 56) {
                        nOff = 0;
                        disp.nOffsetY = 0;
                        disp.nOffsetX1 = disp.soundLevel;
                        disp.nOffsetX5 = disp.soundEffectsLevel;
                        disp.nOffsetX2 = game.AutoDrink[0] / 10;
                        disp.nOffsetX3 = game.AutoDrink[1] / 10;
                        nUILayer = 1;
                    }
                } else {

                    if (nGoodsSelY == 1) {
                        // Moves the row cursor among 4 rows, then changes the value of the row now
                        // selected.
                        disp.nOffsetY = MainDisp.runLRUD(disp.nOffsetY, 4, nKey, 6);

                        switch (disp.nOffsetY) {
                            case 0:
                                // Music takes 2 values. A non-zero level plays the track listed
                                // for game.TollGate; zero calls playSound(-1, -1) with bSound set
                                // to true, then clears bSound.
                                disp.nOffsetX1 = MainDisp.runLRUD(disp.nOffsetX1, 2, nKey, 5);
                                disp.soundLevel = (byte) disp.nOffsetX1;
                                if (disp.soundLevel > 0) {
                                    disp.savedSoundLevel = disp.soundLevel;
                                    disp.bSound = true;
                                    disp.playSound(disp.sound[game.TollGate], -1);
                                } else {
                                    disp.savedSoundLevel = disp.soundLevel;
                                    disp.bSound = true;
                                    disp.playSound(-1, -1);
                                    disp.bSound = false;
                                }
                                break;
                            case 1:
                                disp.nOffsetX5 = MainDisp.runLRUD(disp.nOffsetX5, 2, nKey, 5);
                                disp.soundEffectsLevel = (byte) disp.nOffsetX5;
                                if (disp.soundEffectsLevel > 0) {
                                    disp.bSoundEffect = true;
                                } else {
                                    disp.bSoundEffect = false;
                                }
                                break;
                            case 2:
                                // Auto-drink offsets range over 10 positions and are stored times
                                // 10, e.g. offset 3 sets 30 percent.
                                disp.nOffsetX2 = MainDisp.runLRUD(disp.nOffsetX2, 10, nKey, 5);
                                game.AutoDrink[0] = (byte) (disp.nOffsetX2 * 10);
                                break;
                            case 3:
                                disp.nOffsetX3 = MainDisp.runLRUD(disp.nOffsetX3, 10, nKey, 5);
                                game.AutoDrink[1] = (byte) (disp.nOffsetX3 * 10);
                                break;
                        }
                        // Settings are saved after every key on this page, whether or not a value
                        // changed.
                        Rms = new RMSMg(game);
                        Rms.saveSetting();
                        Rms = null;
                        disp.clearPointer();
                    }
                    if (nGoodsSelY == 2) {

                        // Passes a range of HelpInfo.length - showLine + 1, which is 13 for 20
                        // lines with 8 shown, matching the down arrow in drawUI.
                        nOff = MainDisp.runLRUD(nOff, HelpInfo.length - showLine + 1, nKey, 2);
                    }


                }
                disp.clearKey();
                break;
            // Back: in layer 1 it returns to the column and resets the selection to entry 0; in
            // layer 0 it leaves the menu and returns before the redraw request at the end.
            case -7:
                //返回
                if (nUILayer == 1) {
                    nUILayer = 0;
                    nGoodsSelY = 0;
                    disp.clearKey();
                    disp.clearPointer();
                    break;
                }
                game.inUI = false;
                ExitGameUI();
                return;
            case -6:
            case -5:
            case 53:
                //进入操作
                if (nUILayer == 0) {
                    nOff = 0;
                    disp.nOffsetY = 0;
                    disp.nOffsetX1 = disp.soundLevel;
                    disp.nOffsetX5 = disp.soundEffectsLevel;
                    disp.nOffsetX2 = game.AutoDrink[0] / 10;
                    disp.nOffsetX3 = game.AutoDrink[1] / 10;
                    nUILayer = 1;
                } else {
                disp.clearKey();
                if (disp.doSelect(nGoodsSelY, 1) == true) {
                    ExitGameUI();
                    return;
                }
                }
                disp.clearKey();
                disp.clearPointer();
                break;

            default:
                break;
        }



        // Each input that does not leave the menu restores draw class 7 and sets bit 1 of
        // game.bUpdate, which drawUI clears.
        nDrawClass = 7;
        game.bUpdate |= 1;
    }
}
