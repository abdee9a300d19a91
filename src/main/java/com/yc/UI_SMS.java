/*
 * Gift-pack screen that lists four SMS packs and applies their rewards. The constructor sets the
 * visible row count, fills the pack text and wraps each description into lines. drawUI paints the
 * names and wrapped lines at frame slots 0x1b+i. doKey maps a touch on slot 0x17+i to key 53 with
 * nGoodsSelY = i, then sends game.Fin_SMSSend using the Sms table index (3, 4, 7 or 2). The payFor
 * methods, called from Sms.smsBuyOK, set GameActivity flags, run savePay then loadPay, and finish
 * with disp.AutoSave.
 */
package com.yc;

import android.util.Log;

import com.obvator.thor5.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_SMS extends GameUI {

    public static int returnStatus = 0;

    protected RMSMg Rms;

    /**
     * Each row starts with one description in column 0. getLinedSmsInfo then replaces the whole
     * row with the wrapped lines, so a row's length comes from splitString, not from the 5 given
     * here.
     */
    String[][] smsInfo = new String[4][5];

    String[] smsName = new String[4];

    String[] smsSubTitle = new String[4];

    public UI_SMS(Games g) {
        super(g);
        disp = g.disp;

        // Visible rows equal the usable height divided by the 50-pixel row height, capped at 5.
        // For example, nh 180 gives 3 rows, and nh 300 gives 6, which is capped to 5.
        int nh = getHeightOrWidth(nDrawClass, 2, nDrawClass, 3, true) - 8;
        nGoodsTotal = 5;
        nByteDataWH[2] = 50;
        nByteDataWH[1] = (byte) (nh / nByteDataWH[2]);
        if (nByteDataWH[1] > nGoodsTotal) nByteDataWH[1] = (byte) nGoodsTotal;

        // initSmsInfo must run first because the wrapping reads column 0 of each row.
        initSmsInfo();
        getLinedSmsInfo(0);
        getLinedSmsInfo(1);
        getLinedSmsInfo(2);
        getLinedSmsInfo(3);
    }

    /**
     * 初始化短信礼包说明
     */
    private void initSmsInfo() {
        smsInfo[0][0] = "立即连升5级，赠送双倍经验功能，等级上限99级";
        smsInfo[1][0] = "获得双倍金钱功能（怪物掉落），让你获取金钱更轻松";
        smsInfo[2][0] = "立即获得打折卡，让你半价购买装备，附魔，药水，精炼石";
        smsInfo[3][0] = "立即获得100钻石币，轻松强化合成修炼，神装人物等你来";

        smsName[0] = "经验礼包";
        smsName[1] = "金钱礼包";
        smsName[2] = "惊喜打折";
        smsName[3] = "钻石礼包";

        smsSubTitle[0] = "立即连升5级，赠送双倍经验功能，等级上限99级";
        smsSubTitle[1] = "获得双倍金钱功能（怪物掉落），让你获取金钱更轻松";
        smsSubTitle[2] = "立即获得打折卡，让你半价购买装备，附魔，药水，精炼石";
        smsSubTitle[3] = "立即获得100个钻石道具。游戏中修炼，合成，强化所消耗的道具。";
    }

    @Override
    void drawUI(Graphics g, int ns) {
        drawRole(g, nDrawClass, 0);

        short[] np;
        int by = 0;
        g.setColor(0x230A04);
        for (int i = 0; i < 4; i++) {
            np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0x1b
                    + i);

            // Each pack name is drawn 10 pixels right of and 35 pixels above its frame point.
            g
                    .drawString(smsName[i], np[0] + 10, np[1] - 70 / 2, 0);
        }

        for (int i = 0; i < 4; i++) {
            np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0x1b
                    + i);
            short xx = np[0];
            short yy = np[1];
            // by grows by one line height per wrapped line, so lines stack downward; it is reset
            // before the next pack.
            for (int j = 0; j < smsInfo[i].length; j++) {
                MainDisp.drawDString(smsInfo[i][j], np[0], np[1] - 10 + by, g, 0x542001, 0x542001, 20);
                by += disp.nLineH;
            }
            by = 0;
        }

        //返回按钮
        np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
        drawButton(g, MainDisp.decWidth - np[0], np[1], 4);
        game.bUpdate = 0;
    }

    void doKey(int nKey, int ns, int nPoint) {
        int px, py;
        short[] np;
        disp.clearPointer();
        disp.ClearPointerRect();
        if (nPoint != 0) {
            // Same packing as elsewhere: x in the upper 16 bits, y in the lower 16.
            px = nPoint >> 16;
            py = nPoint & 0xffff;
            disp.clearPointer();
            np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
            short xx = np[0];
            short yy = np[1];

            //返回按钮
            np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
            disp.setPointerRect(1, np[0] - 140, np[1] - 70, 140, 70, -7);
            // The back area is tested first; a pack hit in the loop below overrides it with 53.
            nKey = disp.PointerArea(px, py);

            //礼包点击区域
            for (int i = 0; i < 4; i++) {
                np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
                        0x17 + i);
                // The pack box is 140x60, centred on the frame point, with exclusive edges. If
                // boxes overlap, the later pack wins.
                if ((np[0] - 70 < px && px < np[0] + 70 && np[1] - 30 < py && py < np[1] + 30)) {
                    Log.e("Thor5", "np[0] = " + np[0] + " np[1] = " + np[1]);
                    Log.e("Thor5", "px = " + px + " py = " + py);
                    nKey = 53;
                    nGoodsSelY = (short) i;
                }
            }
        }
        switch (nKey) {
            case -7:
                ExitGameUI();
                return;
            case -6:
            case -5:
            // The soft keys -6 and -5 and key 0x35 all buy the currently selected pack.
            case 0x35:

                switch (nGoodsSelY) {
                    //经验礼包
                    case 0:
                        // The request is sent only below 99. At exactly 99 an alert is shown, and
                        // above 99 nothing happens.
                        if (game.player.nShortData[25] < 99) {
                            game.Fin_SMSSend(3, "", 1, -1);
                        } else if (game.player.nShortData[25] == 99) {
                            Dialog.getInstance(game).alert("等级已经最高", null, 2);
                        }
                        break;

                    //金钱礼包
                    case 1:
                        // The flag is checked first, so a player who already owns the pack gets
                        // that alert even with too much money. A money value of 99999999 or more
                        // blocks the purchase.
                        if (!GameActivity.isPayForGold && game.player.nMoney < 99999999) {
                            game.Fin_SMSSend(4, "", 1, -1);
                        } else if (GameActivity.isPayForGold) {
                            Dialog.getInstance(game).alert("您已开启双倍金钱功能", null, 2);
                        } else {
                            Dialog.getInstance(game).alert("您的金币已经过多，无法购买。", null, 2);
                        }
                        break;

                    case 2:
                        //惊喜打折
                        if (disp.nSMSEver[0] == 1){
                            Dialog.getInstance(game).alert("已经购买打折卡", null, 2);
                        }else{
                            game.Fin_SMSSend(7, "", 1, -1);
                        }
                        break;

                    case 3:
                        //钻石礼包
                        game.Fin_SMSSend(2, "", 1, -1);
                        break;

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
                // Directional keys move the selection through runLRUD over 5 items.
                nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 5, nKey, 6);
                disp.clearKey();
                break;
        }
        // Every path except -7, which returns early, keeps this screen's draw class and requests a
        // redraw.
        nDrawClass = 9;
        game.bUpdate |= 1;

    }

    /**
     * 增加钻石数量并保存
     */
    public void payForDiamond() {
        game.player.nDiamonds += 100;
        // Payment flags are saved and then reloaded; RMSMg.saveSetting separately saves the
        // settings record.
        GameActivity.savePay();
        GameActivity.loadPay();

        Rms = new RMSMg(game);
        Rms.saveSetting();
        Rms = null;
        disp.AutoSave();
    }

    /**
     * 经验礼包
     */
    public void payForLevel() {
        GameActivity.isPayForLevel = true;
        GameActivity.savePay();
        GameActivity.loadPay();

        // The experience amount nLevelExp[1]-nLevelExp[0] is recomputed on each of the five passes
        // rather than fixed once before the loop.
        for (int j = 0; j < 5; j++) {
            game.player.addExp(game.player.nLevelExp[1] - game.player.nLevelExp[0], true);
        }
        disp.AutoSave();
    }

    /**
     * 金钱礼包
     */
    public void payForGold() {
        GameActivity.isPayForGold = true;
        GameActivity.savePay();
        GameActivity.loadPay();

        // Title checks 5 through 9 are each run with true once the gold flag is set.
        game.CheckTitleLevel(5, true);
        game.CheckTitleLevel(6, true);
        game.CheckTitleLevel(7, true);
        game.CheckTitleLevel(8, true);
        game.CheckTitleLevel(9, true);
        disp.AutoSave();
    }

    /**
     * 惊喜打折
     */
    public void payForHalfPrice() {
        GameActivity.isPayForHalfPrice = true;
        GameActivity.savePay();
        GameActivity.loadPay();

        // Setting this slot is what makes doKey refuse a second discount purchase, and it is
        // written out by saveSetting.
        disp.nSMSEver[0] = 1;
        Rms = new RMSMg(game);
        Rms.saveSetting();
        Rms = null;
        disp.AutoSave();
    }

    public void payForRMBSet() {
        int tempgoods = 0;
        // The base item id depends on SelectPlayer: 0 gives 294, 1 gives 298 and 2 gives 290; any
        // other value leaves 0. For example, player 1 receives items 298 to 301.
        switch (game.SelectPlayer) {
            case 0:
                tempgoods = 294;
                break;
            case 1:
                tempgoods = 298;
                break;
            case 2:
                tempgoods = 290;
                break;
        }

        for (int i = 0; i < 4; i++) {
            //放不进背包时掉落在玩家身边
            if (!game.player.addObj(tempgoods + i, 0, 1, true)) {
                short[] C_Goods = new short[5];
                short[] C_nTempShort = new short[2];
                byte total = 0;

                // The drop position is the player's grid position plus the nGoodsXY[0] offset,
                // because total stays 0.
                int px = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0],
                        py = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
                C_Goods[0] = (short) (tempgoods + i);
                C_Goods[3] = 0;
                C_Goods[4] = 1;
                // gridToPos fills C_nTempShort, which becomes slots 1 and 2 of the drop record;
                // slot 0 is the item id, and slots 3 and 4 are set to 0 and 1.
                game.gridToPos(px, py, C_nTempShort);
                C_Goods[1] = C_nTempShort[0];
                C_Goods[2] = C_nTempShort[1];
                game.gamesData.downGoods.addElement(C_Goods);
            }
        }
        disp.AutoSave();
    }

    /**
     * 获取按宽度拆分成多行的短信说明
     * @param id
     * @return
     */
    private String[] getLinedSmsInfo(int id) {
        // The description is wrapped to width 220, and the result replaces the row so that drawUI
        // iterates over the wrapped lines.
        smsInfo[id] = disp.splitString(smsInfo[id][0], 220, false, 0, true);

        return smsInfo[id];
    }

    /**
     * 获取短信说明的第一行
     * @param id
     * @return
     */
    private String getSmsInfo(int id) {
        // After wrapping, this returns only the first line, not the full description.
        return smsInfo[id][0];
    }

}
