/*
 * Draws a scrollable world map of 75 nodes from three lookup tables, and lets the player browse it
 * with keys or touch. The constructor builds the tables and centres the view on the player's
 * current node (game.TollGate). drawUI and drawMap then render the connection lines, the node
 * icons, the player and task markers and the node name. doKey turns pointer taps into key codes
 * and switches between the outer layer (nUILayer 0) and the browse layer (nUILayer 1). In the
 * browse layer, moveXY and moveMap step nMapID through the neighbour table and recentre dx/dy on
 * the new node.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * nUIStatus holds game.nTaskMap, and -1 means the map was opened normally. Any other value means
 * it was opened as a task guide, which changes the confirm and back behaviour in doKey and the
 * button drawn in drawUI.
 */
public class UI_Map extends GameUI {
    //地图X偏移
    private int nMapOffsetX = 0;
    //地图Y偏移
    private int nMapOffsetY = 0;
    protected byte nRectDistance = 40;//地图刻度大小
    protected byte nRectDistance2 = 8;//连线端点缩进
    //地图联通信息
    protected byte[][] nMapConnect;
    //任务指引地图信息
    protected short[] nMapTaskGuide2;
    //地图移动信息
    protected byte[][] nMapMoveID;
    //地图坐标信息
    protected short[][] nMapAddress;
    /**
     * Screen offset that places the node being viewed at the screen centre. Every drawn position
     * is dx/dy plus the nMapOffset values plus the grid coordinate times nRectDistance.
     */
    short dx, dy;//地图坐标偏移量
    //当前地图信息
    protected byte nMapID;//当前地图

    /**
     * The tables must be in place before dx/dy are computed, because the centring reads
     * nMapAddress at game.TollGate.
     */
    public UI_Map(Games g) {
        super(g);
//起点id  终点id  连线方式 0竖线 1横线 3斜线
        nMapConnect = new byte[][]{
                {62, 61, 1},
                {62, 59, 0},
                {59, 60, 1},
                {61, 60, 0},

                {44, 43, 1},
                {43, 42, 0},
                {42, 41, 1},
                {40, 41, 0},
                {46, 45, 0},
                {45, 35, 0},
                {35, 33, 1},
                {37, 36, 0},
                {36, 33, 0},
                {33, 31, 0},
                {32, 31, 1},
                {33, 34, 1},
                {38, 34, 0},
                {31, 30, 1},
                {30, 29, 0},
                {29, 28, 0},
                {40, 39, 1},
                {40, 41, 0},
                {31, 39, 0},

                {57, 56, 1},
                {56, 55, 1},
                {54, 55, 0},
                {54, 28, 1},
                {28, 27, 1},
                {25, 24, 0},
                {24, 26, 0},
                {26, 27, 0},
                {24, 21, 1},
                {27, 47, 1},

                {63, 64, 1},
                {64, 65, 0},
                {65, 66, 1},
                {66, 67, 1},
                {68, 67, 0},
                {70, 68, 1},
                {71, 70, 0},
                {69, 68, 0},

                {21, 20, 1},
                {20, 19, 1},
                {21, 22, 0},
                {22, 23, 1},
                {23, 47, 0},

                {15, 17, 0},
                {15, 14, 1},
                {19, 14, 0},
                {14, 16, 1},
                {14, 13, 0},
                {16, 18, 0},
                {13, 12, 0},

                {47, 48, 0},
                {52, 48, 1},
                {48, 49, 0},
                {50, 49, 1},
                {51, 50, 1},
                {50, 8, 0},
                {8, 9, 0},
                {9, 10, 1},
                {10, 11, 1},
                {11, 12, 1},

                {53, 1, 0},
                {1, 2, 1},
                {2, 3, 1},
                {4, 3, 0},
                {5, 4, 1},
                {6, 5, 0},
                {3, 7, 1},
                {7, 0, 1},
                {51, 52, 3},};

      // Task-guide table indexed by the task's position in game.nGameTask. Each value is a node id
      // into nMapAddress, so it must stay within 0..74. Index 0 is never assigned and keeps the
      // default 0.
      short[] ids = new short[63];
      ids[0x1] = 4;
      ids[0x2] = 4;
      ids[0x3] = 6;
      ids[0x4] = 6;
      ids[0x5] = 7;
      ids[0x6] = 8;
      ids[0x7] = 9;
      ids[0x8] = 12;
      ids[0x9] = 12;
      ids[0xa] = 14;
      ids[0xb] = 15;
      ids[0xc] = 19;
      ids[0xd] = 23;
      ids[0xe] = 25;
      ids[0xf] = 25;
      ids[0x10] = 28;
      ids[0x11] = 28;
      ids[0x12] = 29;
      ids[0x13] = 31;
      ids[0x14] = 39;
      ids[0x15] = 36;
      ids[0x16] = 36 - 11;
      ids[0x17] = 39;
      ids[0x18] = 42;
      ids[0x19] = 42;
      ids[0x1a] = 43;
      ids[0x1b] = 44;
      ids[0x1c] = 44;
      ids[0x1d] = 39;
      ids[0x1e] = 54;
      ids[0x1f] = 57;
      ids[0x20] = 32;
      ids[0x21] = 39;
      ids[0x22] = 6;
      ids[0x23] = 6;
      ids[0x24] = 25;
      ids[0x25] = 25;
      ids[0x26] = 64 - 13;
      ids[0x27] = 64 - 25;
      ids[0x28] = 46;
      ids[0x29] = 46 - 10;
      ids[0x2a] = 65;
      ids[0x2b] = 65;
      ids[0x2c] = 66;
      ids[0x2d] = 70;
      ids[0x2e] = 70;
      ids[0x2f] = 71;
      ids[0x30] = 73;
      ids[0x31] = 73;
      ids[0x32] = 74;
      ids[0x33] = 10;
      ids[0x34] = 9;
      ids[0x35] = 11;
      ids[0x36] = 11;
      ids[0x37] = 18;
      ids[0x38] = 26;
      ids[0x39] = 25;
      ids[0x3a] = 27;
      ids[0x3b] = 28;
      ids[0x3c] = 31;
      ids[0x3d] = 32;
      ids[0x3e] = 45;
        nMapTaskGuide2 = ids;//任务对应的指引地图ID
//地图下右上左ID
        nMapMoveID = new byte[][]{
                {0, 9, 28, 7},// 0
                {1, 2, 53, 1},// 1
                {2, 3, 5, 1},// 2
                {3, 7, 4, 2},// 3
                {3, 8, 56, 5},// 4
                {2, 4, 6, 53},// 5
                {5, 51, 57, 6},// 6
                {7, 0, 55, 3},// 7
                {9, 8, 50, 4},// 8
                {9, 10, 8, 0},// 9
                {10, 11, 49, 9},// 10
                {11, 12, 17, 10},// 11

                {12, 74, 13, 11},// 12
                {12, 18, 14, 17},// 13
                {13, 16, 19, 15},// 14
                {17, 14, 67, 23},// 15
                {18, 16, 16, 14},// 16
                {11, 13, 15, 47},// 17
                {73, 18, 16, 13},// 18
                {14, 19, 19, 20},// 19
                {23, 19, 66, 21},// 20
                {22, 20, 65, 24},// 21
                {52, 23, 21, 26},// 22
                {47, 15, 20, 22},// 23
                {26, 21, 25, 30},// 24
                {24, 65, 63, 34},// 25
                {27, 22, 24, 29},// 26
                {51, 47, 26, 28},// 27
                {0, 27, 29, 54},// 28
                {28, 26, 30, 39},// 29
                {29, 24, 34, 31},// 30
                {39, 30, 33, 32},// 31
                {40, 31, 35, 60},// 32
                {31, 34, 36, 35},// 33
                {30, 25, 38, 33},// 34
                {32, 33, 45, 61},// 35
                {33, 38, 37, 45},// 36
                {36, 71, 37, 46},// 37
                {34, 63, 38, 36},// 38
                {54, 29, 31, 40},// 39
                {41, 39, 32, 43},// 40
                {56, 54, 40, 42},// 41
                {57, 41, 43, 58},// 42
                {42, 40, 60, 44},// 43
                {58, 43, 59, 44},// 44
                {35, 36, 46, 45},// 45
                {45, 37, 46, 46},// 46
                {48, 17, 23, 27},// 47
                {49, 73, 47, 52},// 48
                {10, 72, 48, 50},// 49
                {8, 49, 52, 51},// 50
                {51, 50, 27, 6},// 51
                {50, 48, 22, 55},// 52
                {1, 5, 58, 53},// 53
                {55, 28, 39, 41},// 54
                {7, 52, 54, 56},// 55
                {4, 55, 41, 57},// 56
                {6, 56, 42, 57},// 57
                {53, 42, 44, 58},// 58
                {44, 60, 62, 59},// 59
                {43, 32, 61, 59},// 60
                {60, 35, 61, 62},// 61
                {59, 61, 62, 62},// 62
                {25, 64, 63, 38},// 63
                {65, 70, 64, 63},// 64
                {21, 66, 64, 25},// 65
                {20, 67, 70, 65},// 66
                {15, 67, 68, 66},// 67
                {67, 68, 69, 70},// 68
                {68, 69, 69, 71},// 69
                {66, 68, 71, 64},// 70
                {70, 69, 71, 37},// 71
                {74, 72, 73, 49},// 72
                {72, 73, 18, 48},// 73
                {74, 74, 72, 12},// 74
        };
        //地图x  y 图标样式
        nMapAddress = new short[][]{
                {5, 10, 2},// 0
                {1, 10, 5},// 1
                {2, 10, 3},// 2
                {3, 10, 3},// 3
                {3, 9, 3},// 4
                {2, 9, 3},// 5
                {2, 8, 3},// 6
                {4, 10, 3},// 7

                {7, 9, 0x2},// 8
                {7, 10, 0x2},// 9
                {8, 10, 0x2},// 10
                {9, 10, 0x2},// 11
                {10, 10, 0x2},// 12
                {10, 6, 5},// 13
                {10, 5, 5},// 14
                {9, 5, 5},// 15
                {11, 5, 5},// 16
                {9, 6, 5},// 17
                {11, 6, 5},// 18
                {10, 4, 5},// 19
                {8, 4, 5},// 20
                {7, 4, 5},// 21
                {7, 5, 5},// 22
                {8, 5, 5},// 23
                {6, 4, 5},// 24
                {6, 3, 5},// 25
                {6, 5, 5},// 26
                {6, 6, 0x2},// 27
                {5, 6, 0x2},// 28
                {5, 5, 0x4},// 29
                {5, 4, 0x4},// 30
                {4, 4, 0x4},// 31
                {3, 4, 0x4},// 32
                {4, 3, 0x4},// 33
                {5, 3, 0x4},// 34
                {3, 3, 0x4},// 35
                {4, 2, 0x4},// 36
                {4, 1, 0x4},// 37
                {5, 2, 0x4},// 38
                {4, 5, 0x7},// 39
                {3, 5, 0x7},// 40
                {3, 6, 0x7},// 41
                {2, 6, 0x7},// 42
                {2, 5, 0x7},// 43
                {1, 5, 0x7},// 44
                {3, 2, 0x4},// 45
                {3, 1, 0x4},// 46
                {8, 6, 0x2},// 47
                {8, 7, 0x2},// 48
                {8, 8, 0x2},// 49
                {7, 8, 0x2},// 50
                {6, 8, 0x2},// 51
                {7, 7, 0x5},// 52
                {1, 9, 5},// 53
                {4, 6, 0x4},// 54
                {4, 7, 0x4},// 55
                {3, 7, 0x4},// 56
                {2, 7, 0x4},// 57
                {1, 6, 0x7},// 58
                {1, 4, 0x4},// 59
                {2, 4, 0x2},// 60
                {2, 3, 0x5},// 61
                {1, 3, 0x7},// 62
                {6, 2, 0x6},// 63
                {7, 2, 0x6},// 64
                {7, 3, 0x6},// 65
                {8, 3, 0x6},// 66
                {9, 3, 0x6},// 67
                {9, 2, 0x6},// 68
                {9, 1, 0x6},// 69
                {8, 2, 0x6},// 70
                {8, 1, 0x6},// 71
                {11, 8, 0x4},// 72
                {11, 7, 0x4},// 73
                {11, 10, 0x2},//74
        };
        disp = g.disp;

        // Centres the player's node: rows of nMapAddress are {grid x, grid y, icon style}. For
        // example, if TollGate is 12 at grid (10,10), then dx = decWidth/2 - 400.
        dx = (short) (MainDisp.decWidth / 2 - nMapAddress[game.TollGate][0] * nRectDistance);
        dy = (short) (MainDisp.decHeight / 2 - nMapAddress[game.TollGate][1] * nRectDistance);
        nMapID = game.TollGate;
        // Browsing starts at the player's node. nMapID can later drift away from TollGate, while
        // the player marker stays on TollGate.
        nUIStatus = game.nTaskMap;
    }

    /**
     * Draws the role panel, the frame sized from frame points 2 and 3, and the map. Button style
     * 0x1 is drawn in task-guide mode and 0x4 otherwise. It then clears game.bUpdate, and doKey
     * sets bit 0x1 again to ask for the next redraw.
     */
    @Override
    void drawUI(Graphics g, int ns) {
        drawRole(g, nDrawClass, 0x0);
        //主框架
        short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
        short tpx = np[0], tpy = np[1];
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
        disp.drawFrame(g, tpx, tpy, MainDisp.decWidth - tpx * 2, np[1] - tpy, 0xffe9bd, 0xc, 0xc, 1, 5, 1);
        drawMap(g);

        if (nUIStatus != -1) {
            np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                    1);
            drawButton(g, MainDisp.decWidth - np[0], np[1], 0x1);
        } else {
            np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                    1);
            drawButton(g, MainDisp.decWidth - np[0], np[1], 0x4);
        }
        game.bUpdate = (byte) 0;
    }

    /**
     * Frame point 2 is the map area's top-left and point 3 its bottom-right. Everything is drawn
     * inside that rectangle inset by 3 px.
     */
    void drawMap(Graphics g) {

        short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                2);//左上角
        short tpx = np[0], tpy = np[1];

        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                nDrawClass, 3);
        // setClip takes a width and height, but clipA stores left, top, right and bottom corners
        // for disp.drawUI. Both describe the same inset rectangle.
        g.setClip(tpx + 3, tpy + 3, np[0] - tpx - 6, np[1] - tpy - 6);
        short[] clipA = new short[]{(short) (tpx + 3), (short) (tpy + 3),
                (short) (np[0] - 3), (short) (np[1] - 3)};

        for (int i = 0; i < nMapConnect.length; i++) {
            //连接地图线段
            g.setColor(0x9c9c9c);
          // Each row of nMapConnect is {start node, end node, style}: 0 is vertical, 1 is
          // horizontal and 3 is diagonal. Both ends are pulled in by nRectDistance2 along the
          // line's axis so it stops short of the icons. This only shortens the line when the start
          // node has the smaller coordinate. For example, {51,52,3} runs from (6,8) to (7,7): the
          // start becomes (248,312) and the end (272,288) before dx/dy are added.
          g.drawLine(dx + nMapOffsetX + (nRectDistance * nMapAddress[nMapConnect[i][0]][0]+ (nMapConnect[i][2] == 0? 0:nRectDistance2)),
                    dy + nMapOffsetY + (nRectDistance * nMapAddress[nMapConnect[i][0]][1]+ (nMapConnect[i][2] == 1? 0:(nMapConnect[i][2] == 3?-nRectDistance2:nRectDistance2))),
                    dx + nMapOffsetX + (nRectDistance * nMapAddress[nMapConnect[i][1]][0]- (nMapConnect[i][2] == 0? 0:nRectDistance2)),
                    dy + nMapOffsetY + (nRectDistance * nMapAddress[nMapConnect[i][1]][1]- (nMapConnect[i][2] == 1? 0:(nMapConnect[i][2] == 3?-nRectDistance2:nRectDistance2))));
        }

        //坐标点
        for (int i = 0; i <= 74; i++) {
            //画框
            disp.drawUI(g, MainDisp.uiSTRole, dx + nMapOffsetX + (nRectDistance * nMapAddress[i][0]),
                    dy + nMapOffsetY + (nRectDistance * nMapAddress[i][1]), 0xf, nMapAddress[i][2], clipA);
        }

        drawPlayer(g, nMapOffsetX + dx, nMapOffsetY + dy, clipA);

        // A marker is drawn at the guide node of each task whose state is 0x1 or 0x2. Entries
        // equal to -1 are skipped.
        for (int i = 0; i < game.nGameTask.length; i++) {
            if ((game.nGameTask[i][0] == 0x1 || game.nGameTask[i][0] == 0x2)) {
                if (nMapTaskGuide2[i] != -1)
                    drawMisson(g, nMapAddress[nMapTaskGuide2[i]][0] * nRectDistance + nMapOffsetX + dx,
                            nMapAddress[nMapTaskGuide2[i]][1] * nRectDistance + nMapOffsetY + dy, clipA);
            }
        }

        if (nUILayer == 0x1) {//上下左右指引
            // dd cycles 1,2,3 as nGameStatus[0] advances (for example, 7/2 = 3, and 3%3+1 = 1), so
            // the four arrows bob by up to 3 px. doKey uses the same formula so that the tap
            // rectangles follow the arrows.
            int dd = (game.nGameStatus[0x0] / 2) % 0x3 + 1;
            disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 0x4, dd + np[1] - 0x8, 0x4, 0x3, null);
            disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 0x4, tpy + 2 - dd, 0x4, 0x2, null);
            disp.drawUI(g, disp.uiMenu, dd + np[0] - 0xa, (np[1] + tpy) / 0x2, 0x4, 0x1, null);
            disp.drawUI(g, disp.uiMenu, tpx + 0xb - dd, (np[1] + tpy) / 0x2, 0x4, 0x0, null);
        }
    }

    /**
     * The player icon sits at TollGate, not at nMapID, so it scrolls off-centre while the player
     * browses. The centre cursor alternates between frames 0xd and 0xe, since (nGameStatus[0]/4)%2
     * toggles every 4 ticks.
     */
    void drawPlayer(Graphics g, int x, int y, short[] clip) {
        disp.drawUI(g, MainDisp.uiSTRole, x + (nMapAddress[game.TollGate][0] * nRectDistance),
                y + (nMapAddress[game.TollGate][1] * nRectDistance), 0xf, 0x0, clip);
        int dd = (game.nGameStatus[0x0] / 0x4) % 0x2;

        if (nUILayer == 0x1) {
            disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2, dd + 0xd, -1, clip);
        }

        g.setColor(0xffffff);
        // The name shown belongs to the browsed node nMapID. It is taken as entry nMapID of string
        // set 7 and drawn centred, 0x19 px above frame point 1.
        String MapName = disp.getSubString(disp.strGameData[7], nMapID);
        short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                1);
        g.drawString(MapName, MainDisp.decWidth / 2 - MainDisp.font.stringWidth(MapName) / 2, np[1] - 0x19, 0x14);
    }

    /**
     * Draws task-marker icon style 0x1 at an already offset screen position.
     */
    void drawMisson(Graphics g, int x, int y, short[] clip) {

        disp.drawUI(g, MainDisp.uiSTRole, x, y, 0xf, 0x1, clip);
    }

    /**
     * Dir indexes a row of nMapMoveID, which is ordered down, right, up, left. Some entries equal
     * the row's own id, so moving that way leaves the view where it is. For example, at node 12,
     * Dir 0 stays on 12, and Dir 1 goes to 74, which moves dx to decWidth/2 - 440.
     */
    void moveMap(int Dir) {
        nMapID = nMapMoveID[nMapID][Dir];
        dx = (short) (MainDisp.decWidth / 2 - nMapAddress[nMapID][0] * nRectDistance);
        dy = (short) (MainDisp.decHeight / 2 - nMapAddress[nMapID][1] * nRectDistance);
    }

    /**
     * Each direction has two accepted codes, and the pairs match the tap codes in doKey: 0x38 is
     * down, 0x36 right, 0x32 up and 0x34 left.
     */
    void moveXY(int nKey) {
        if (nKey == -2 || nKey == 0x38)
            moveMap(0);
        if (nKey == -1 || nKey == 0x32)
            moveMap(2);
        if (nKey == -4 || nKey == 0x36)
            moveMap(1);
        if (nKey == -3 || nKey == 0x34)
            moveMap(3);
    }

    /**
     * Touch handling runs only when game.player.PetGuide is false. Otherwise nKey is used exactly
     * as passed in.
     */
    void doKey(int nKey, int ns, int nPoint) {
        if (!game.player.PetGuide) {

            disp.ClearPointerRect();
            if (nPoint != 0) {
                // The pointer packs x in the high 16 bits and y in the low 16. For example,
                // 0x00C80064 gives px 200 and py 100.
                int px = nPoint >> 0x10, py = nPoint & 0xffff;
                disp.clearPointer();
                short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                        0);//左上角
                short tpx = np[0], tpy = np[1];
                // 右下角
                np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                        1);
                // These two corner areas, bottom-left and top-right, map taps to -6 (confirm) and
                // -7 (back).
                disp.setPointerRect(0x0, tpx, np[1] - 0x28, 0x28, 0x28, -6);
                disp.setPointerRect(0x1, np[0] - 0x32, tpy, 0x32, 0x32, -7);
                disp.PointerArea(px, py);
                if (nUIStatus == -1) {
                    PointBar(px, py);
                }

                // In the outer layer, a large 800x390 area around the centre maps a tap to -6,
                // which opens the browse layer. nKey takes the result of this second PointerArea
                // call.
                if (nUILayer == 0x0) {// 点击地图区域打开选择界面
                    disp.setPointerRect(0x2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390,
                            -6);
                    nKey = disp.PointerArea(px, py);
                } else {
                    np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                            nDrawClass, 0);//左上角
                     tpx = np[0]; tpy = np[1];
                    // 右下角
                    np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
                            nDrawClass, 1);
                    // The same bob offset as the drawn arrows, so the 0x15-px tap squares stay
                    // over them.
                    int dd = (game.nGameStatus[0x0] / 2) % 0x3 + 1;
                    disp.setPointerRect(0x2, tpx + 10 - dd, (np[1] + tpy) / 2 - 6, 0x15, 0x15, 0x34);// 左
                    disp.setPointerRect(0x3, np[0] - 0x23 + dd, (np[1] + tpy) / 2 - 6, 0x15, 0x15, 0x36);// 右
                    disp.setPointerRect(0x4, MainDisp.decWidth / 2 - 0xc, tpy + 40 - dd, 0x15, 0x15, 0x32);// 上
                    disp.setPointerRect(0x5, MainDisp.decWidth / 2 - 0xc, np[1] - 40 + dd, 0x15, 0x15, 0x38);// 下
                    nKey = disp.PointerArea(px, py);
                }
            }
        }
        // Keys come from either the hardware or the tap areas above, and each branch clears the
        // key so it is not handled twice.
        switch (nKey) {
            case -7:
            {

                // Back closes the browse layer only in normal mode. In normal mode on the outer
                // layer, it leaves the UI and returns before the redraw flag is set.
                if (nUILayer == 0x1) {// 关闭地图辅助选择界面

                    if (nUIStatus == -1)
                        nUILayer = 0;
                } else {
                    if (nUIStatus == -1) {
                        game.inUI = false;
                        ExitGameUI();
                        return;
                    }
                }
                disp.clearKey();
            }
            break;
            case 0x35:
            case -5:
            case -6: {
                if (nUILayer == 0x0) {// 打开地图辅助选择界面
                    nUILayer = 0x1;
                } else {
                    // In task-guide mode, confirm ends the guide by resetting game.nTaskMap and
                    // exits. In normal mode, it sets the NPC-task status, empties game.nother and
                    // keeps inUI true.
                    if (nUIStatus != -1) {
                        game.nTaskMap = -1;
                        nUILayer = 0;
                        ExitGameUI();
                        return;
                    } else {

                        game.getSetStatus(0, Games.GS_NPCTASK, true);
                        game.nother.removeAllElements();
                        game.nother.trimToSize();
                        game.inUI = true;
                    }
                }
                disp.clearKey();
            }
            break;
            case -1:
            case 0x32:
            case -2:
            case 0x38:
            case -4:
            case 0x36:
            case -3:
            case 0x34: {
                // On the outer layer, left and right switch tabs through InterfaceSwitch, down
                // opens the browse layer, and up only clears the key.
                if (nUILayer == 0x0) {// 选择界面未打开时切换界面

                    if (nKey == -4 || nKey == -3 || nKey == 0x34 || nKey == 0x36) {
                        InterfaceSwitch(nKey, nDrawClass);
                    }
                    if (nKey == -2 || nKey == 0x38) {
                        nUILayer = 0x1;
                    }
                    disp.clearKey();
                } else {
                    // In the browse layer, all eight codes move the viewed node.
                    moveXY(nKey);
                    disp.clearKey();
                }
            }
            break;
            default:
                break;
        }
        // Reached on every path that does not return early; it resets the frame class and flags a
        // redraw.
        nDrawClass = 0xc;
        game.bUpdate |= 0x1;
    }
}
