package com.yc;

public class XObj {
    protected static Games game;
    protected byte Critical;
    protected short enemyID;
    protected byte[][] nAttack;
    protected byte[] nByteData;
    protected short[][] nDrawPos;
    protected short[] nEspecial;
    protected int[] nIntData;
    protected int nObjSpeed;
    protected short[] nShortData;
    protected byte[][] nSkill;
    protected GamesData gamedata;

    void setLevel(int nEnemyLV, int nUpID, int nLevelType, boolean nLevelUp) {
        // Skips objects with no draw positions, and those whose 6-bit field in bits 4..9 of
        // nObjSpeed equals 50. That field is (nObjSpeed >> 4) & 63, so it ranges 0..63.
        if (nDrawPos == null || (nObjSpeed >> 4 & (1 << 6) - 1) == 50) {
            return;
        }
        nShortData[25] = (short) nEnemyLV;
        if (nLevelUp == false) {
            //未指定等级时按玩家等级随机浮动
            if (nShortData[25] <= 0) {
                nShortData[25] = game.player.nShortData[25];
                // getRand(5) - 1 offsets the player's level by -1..+3, assuming getRand(n) returns
                // 0..n-1. The result is then clamped to 1..99.
                nShortData[25] += game.getRand(5) - 1;

                if (nShortData[25] < 1) {
                    nShortData[25] = 1;
                } else if (nShortData[25] > 99) {
                    nShortData[25] = 99;
                }
            }
            enemyID = (short) nUpID;

            // Character table columns 11, 12 and 13 hold the basic and rate bytes. Column 12 is
            // mirrored into slots 75 and 31, and column 13 into slots 22 and 32.
            nByteData[74] = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 11, 0, null, false);

            byte TypeBasic = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 12, 0, null, false);

            nByteData[75] = TypeBasic;
            nByteData[31] = nByteData[75];

            byte TypeRate = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 13, 0, null, false);

            nByteData[22] = TypeRate;
            nByteData[32] = TypeRate;

            nByteData[30] = 0;


            int k;
            //玩家角色：读取装备编号
            if (nByteData[13] == 1) {
                for (int i = 0; i < 8; i++) {
                    nShortData[i + 15] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, i + 14, 0, null, false);

                    if (nShortData[i + 15] < 0) {
                        nShortData[i + 15] += 0x100;
                    }
                }
            } else {

                nByteData[49] = 5;
                nByteData[14] = 50;
                nShortData[15] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 3, 0, null, false);
                nByteData[54] = 0;
                nByteData[19] = 50;
                nShortData[20] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 30, 0, null, false);

                //每组三个数值，共四组
                for (k = 0; k < 4; k++) {
                    byte attackNo = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, k * 3 + 14, 0, null, false);

                    short attackRate = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, k * 3 + 15, 0, null, false);
                    // Same unsigned-byte correction as for equipment: a stored -1 becomes 255.
                    if (attackRate < 0) {
                        attackRate = (short) (attackRate + 0x100);
                    }
                    byte skillRate = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, k * 3 + 16, 0, null, false);

                    nByteData[k + 50] = attackNo;
                    nByteData[k + 15] = skillRate;
                    nShortData[k + 16] = attackRate;
                }
                //随机取一组覆盖第五组
                if (game.player.nSkill[40][1] == 4) {
                    int temp = game.getRand(4);
                    byte attackNo = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, temp * 3 + 14, 0, null, false);

                    short attackRate = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, temp * 3 + 15, 0, null, false);
                    if (attackRate < 0) {
                        attackRate = (short) (attackRate + 0x100);
                    }
                    byte skillRate = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, temp * 3 + 16, 0, null, false);

                    nByteData[54] = attackNo;
                    nByteData[19] = skillRate;
                    nShortData[20] = attackRate;
                }
            }

            short statusRate = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 1, 0, null, false);
            int HPRate = 1000;
            //将四位数拆分为各位数字
            for (k = 0; k < 4; k++) {
                nByteData[k + 23] = (byte) (statusRate / HPRate);
                statusRate -= nByteData[k + 23] * HPRate;
                HPRate /= 10;
            }
            nByteData[39] = nByteData[24];



            // A one-element array is used so vecGetSetData can return a string through it. The
            // string must be reset to "" before each read, otherwise an empty result would leave
            // the previous text in place.
            String[] strTxtAttack = {""};

            game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 28, 0, strTxtAttack, false);

            //解析攻击数据
            if (strTxtAttack[0].equals("") == false) {
                // Column 28 must hold at least five '%' groups. Each group is a '/' list of the
                // same length: the first lists attack IDs, the other four list per-attack bytes. A
                // shorter list throws ArrayIndexOutOfBoundsException, and a non-numeric entry
                // throws NumberFormatException.
                strTxtAttack = MainDisp.splitString(strTxtAttack[0], '%');
                String[] strTemp0 = MainDisp.splitString(strTxtAttack[0], '/');
                String[] strTemp1 = MainDisp.splitString(strTxtAttack[1], '/');
                String[] strTemp2 = MainDisp.splitString(strTxtAttack[2], '/');
                String[] strTemp3 = MainDisp.splitString(strTxtAttack[3], '/');
                String[] strTemp4 = MainDisp.splitString(strTxtAttack[4], '/');

                String[] strTxt0 = {""};

                nAttack = new byte[strTemp0.length][18];
                for (k = 0; k < strTemp0.length; k++) {
                    game.disp.vecGetSetData(game.disp.nAttackData, Integer.parseInt(strTemp0[k]), 0, 0, strTxt0, false);
                    // Each attack-table entry must split into at least 14 '%' fields. Field 0 goes
                    // to slot 0, and fields 1..13 go to slots 5..17.
                    strTxt0 = MainDisp.splitString(strTxt0[0], '%');
                    nAttack[k][0] = (byte) Integer.parseInt(strTxt0[0]);
                    nAttack[k][1] = (byte) Integer.parseInt(strTemp1[k]);
                    nAttack[k][2] = (byte) Integer.parseInt(strTemp2[k]);
                    nAttack[k][3] = (byte) Integer.parseInt(strTemp3[k]);
                    nAttack[k][4] = (byte) Integer.parseInt(strTemp4[k]);
                    nAttack[k][5] = (byte) Integer.parseInt(strTxt0[1]);
                    nAttack[k][6] = (byte) Integer.parseInt(strTxt0[2]);
                    nAttack[k][7] = (byte) Integer.parseInt(strTxt0[3]);
                    nAttack[k][8] = (byte) Integer.parseInt(strTxt0[4]);
                    nAttack[k][9] = (byte) Integer.parseInt(strTxt0[5]);
                    nAttack[k][10] = (byte) Integer.parseInt(strTxt0[6]);
                    nAttack[k][11] = (byte) Integer.parseInt(strTxt0[7]);
                    nAttack[k][12] = (byte) Integer.parseInt(strTxt0[8]);
                    nAttack[k][13] = (byte) Integer.parseInt(strTxt0[9]);
                    nAttack[k][14] = (byte) Integer.parseInt(strTxt0[10]);
                    nAttack[k][15] = (byte) Integer.parseInt(strTxt0[11]);
                    nAttack[k][16] = (byte) Integer.parseInt(strTxt0[12]);
                    nAttack[k][17] = (byte) Integer.parseInt(strTxt0[13]);
                }
            }


            // This clears the attack text so a blank column 29 is detected as empty.
            strTxtAttack[0] = "";

            game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 29, 0, strTxtAttack, false);

            //解析技能数据
            if (strTxtAttack[0].equals("") == false) {
                // Column 29 gives the skill numbers and their levels as two parallel '/' lists.
                // The skill number indexes nSkill directly, so it must be below nSkill.length.
                // Slots 2 and 4 both start at the skill's maximum range from skill column 4.
                strTxtAttack = MainDisp.splitString(strTxtAttack[0], '%');
                String[] strTemp = MainDisp.splitString(strTxtAttack[0], '/');
                String[] strTemp1 = MainDisp.splitString(strTxtAttack[1], '/');

                for (k = 0; k < strTemp.length; k++) {
                    byte skillno = (byte) Integer.parseInt(strTemp[k]);

                    nSkill[skillno][0] = gamedata.SkillType(skillno);
                    nSkill[skillno][1] = (byte) Integer.parseInt(strTemp1[k]);

                    nSkill[skillno][3] = (byte) game.disp.vecGetSetData(game.disp.nSkillData, skillno, 1, 0, null, false);

                    byte skillRange_max = (byte) game.disp.vecGetSetData(game.disp.nSkillData, skillno, 4, 0, null, false);

                    nSkill[skillno][4] = skillRange_max;
                    nSkill[skillno][2] = skillRange_max;
                }
            }
            // Column 2 goes to nIntData[1]. Columns 3..6 go to nShortData[6..9]. For the player,
            // columns 4..6 are also recorded as base points in nAddStatusPoint[0..2].
            for (k = 0; k < 5; k++) {
                if (k == 0) {
                    nIntData[1] = game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, k + 2, 0, null, false);
                } else {
                    nShortData[k + 5] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, k + 2, 0, null, false);
                    if (nByteData[13] == 1) {
                        if (k > 1) {
                            game.player.nAddStatusPoint[k - 2] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, k + 2, 0, null, false);
                        }
                    }
                }
            }
            nShortData[24] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 7, 0, null, false);

            if (nByteData[13] == 1) {
                game.player.nAddStatusPoint[3] = nShortData[24];
            }
            nShortData[10] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 8, 0, null, false);
            nShortData[12] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 10, 0, null, false);

            if (nByteData[13] == 1) {
                // The player's slot copies are rebuilt from the player's own equipment IDs. An ID
                // of 0 gives furnishment row -1 here.
                for (k = 0; k < game.player.nFurnishment.length; k++) {
                    game.player.nFurnishment[k][0] = game.player.nShortData[k + 15];
                    game.player.nFurnishment[k][1] = 0;
                    game.player.nFurnishment[k][2] = 1;
                    game.player.nFurnishment[k][3] = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[k + 15] - 1, 1, 0, null, false);
                    game.player.nFurnishment[k][4] = 0;
                    game.player.nFurnishment[k][5] = 0;
                    game.player.nFurnishment[k][6] = 0;
                    game.player.nFurnishment[k][7] = 0;
                    game.player.nFurnishment[k][8] = 0;
                    game.player.nFurnishment[k][9] = 0;

                    game.player.nFurnishment[k][10] = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[k + 15] - 1, 14, 0, null, false);
                    game.player.nFurnishment[k][11] = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[k + 15] - 1, 22, 0, null, false);
                    game.player.nFurnishment[k][12] = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, game.player.nShortData[k + 15] - 1, 23, 0, null, false);
                }



                short nSave = 0;
                int z = 0;
                short nu = 0;
                byte nWhichOne = 0;

                //装备附加属性
                for (int w = 0; w < 8; w++) {
                    if (nShortData[w + 15] != 0) {

                        //属性位掩码
                        nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, 2, 0, null, false);


                        short ne = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, 7, 0, null, false);

                        nShortData[12] += ne;

                        short nb = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, 6, 0, null, false);

                        nShortData[23] += nb;


                        nWhichOne = 0;

                        //按位依次读取附加数值
                        if (nSave > 0) {
                            for (z = 0; z < 6; z++) {
                                if ((nSave >> z & 1) == 1) {
                                    nu = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, (nWhichOne) + 3, 0, null, false);

                                    // Bit 5 adds to the player's nShortData[24] and ten times that
                                    // to nShortData[6]. This always targets game.player, not this
                                    // object.
                                    if (z == 5) {
                                        game.player.nShortData[24] += nu;
                                        game.player.nShortData[6] += nu * 10;

                                    } else {
                                        nShortData[z + 5] += nu;
                                        // Bits 0 and 4 also raise nIntData[1]: bit 0 by the value,
                                        // and bit 4 by ten times it.
                                        if (z == 0) {
                                            nIntData[1] += nu;
                                        }
                                        if (z == 4) {
                                            nIntData[1] += nu * 10;
                                        }
                                    }
                                    nWhichOne++;

                                }
                            }
                        }
                        //特殊属性位掩码
                        nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, 8, 0, null, false);

                        if (nSave > 0) {
                            nWhichOne = 0;
                            for (int i = 0; i < 8; i++) {
                                if ((nSave >> i & 1) == 1) {
                                    nu = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, (nWhichOne) + 9, 0, null, false);

                                    nEspecial[i] += nu;
                                    nWhichOne++;
                                }
                            }
                        }
                    }
                }

                byte tzID = 0;
                byte value = 0;
                byte tz1 = 0;
                byte tz2 = 0;
                byte tz3 = 0;
                byte tz4 = 0;

                byte tzNum = 0;

                //套装效果
                for (int w = 0; w < 8; w++) {

                    tzID = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, 17, 0, null, false);

                    value = (byte) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, 16, 0, null, false);

                    if (tzID > 0) {
                        // Only the first four distinct set IDs are recorded. A fifth distinct set
                        // has no slot, so its bonus is applied again each time it is met.
                        if (tz1 != tzID && tz2 != tzID && tz3 != tzID && tz4 != tzID) {
                            if (tz1 == 0) {
                                tz1 = tzID;
                            } else if (tz2 == 0) {
                                tz2 = tzID;
                            } else if (tz3 == 0) {
                                tz3 = tzID;
                            } else if (tz4 == 0) {
                                tz4 = tzID;
                            }
                            tzNum = 0;
                            //统计同套装件数
                            for (int x = 0; x < 8; x++) {
                                if (game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[x + 15] - 1, 17, 0, null, false) == tzID) {

                                    tzNum++;
                                }
                            }
                            //件数满足条件
                            if (tzNum >= value) {

                                for (int y = 0; y < 8; y++) {
                                    if (game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[y + 15] - 1, 17, 0, null, false) == tzID) {
                                        nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[y + 15] - 1, 18, 0, null, false);
                                        if (nSave > 0) {
                                            nWhichOne = 0;
                                            for (int i = 0; i < 8; i++) {
                                                if ((nSave >> i & 1) == 1) {
                                                    nu = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData,
                                                            nShortData[y + 15] - 1, nWhichOne + 19, 0, null, false);

                                                    nEspecial[i] += nu;
                                                    nWhichOne++;
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Column 9 is read only for non-player objects.
                nShortData[11] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 9, 0, null, false);
            }

            nShortData[14] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 26, 0, null, false);
            Critical = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 27, 0, null, false);
            // Current values start full: nIntData[0] from nIntData[1], and nShortData[4] from
            // nShortData[6].
            nIntData[0] = nIntData[1];
            nShortData[4] = nShortData[6];

        }
        //升级时增加属性点
        else {

            // At the level-up path the level is only capped; it is not incremented here. Level 99
            // and below still gains points.
            if (nShortData[25] > 99) {
                nShortData[25] = 99;
            } else {
                game.CheckTitleLevel(10, true);
                game.CheckTitleLevel(11, true);
                game.CheckTitleLevel(12, true);
                game.CheckTitleLevel(13, true);
                game.CheckTitleLevel(14, true);
                game.CheckTitleLevel(15, true);
                // The gains come from game.PlayerUpdatePoint for the selected player. Columns 4
                // and 5 raise the maxima, which are then copied to the current values. Columns
                // 0..3 go to the player's stats and to nAddStatusPoint.
                nIntData[1] += game.PlayerUpdatePoint[game.SelectPlayer][4];
                nShortData[6] += game.PlayerUpdatePoint[game.SelectPlayer][5];

                nIntData[0] = nIntData[1];
                nShortData[4] = nShortData[6];

                game.player.nShortData[7] += game.PlayerUpdatePoint[game.SelectPlayer][0];
                game.player.nShortData[8] += game.PlayerUpdatePoint[game.SelectPlayer][1];
                game.player.nShortData[9] += game.PlayerUpdatePoint[game.SelectPlayer][2];
                game.player.nShortData[24] += game.PlayerUpdatePoint[game.SelectPlayer][3];

                game.player.nAddStatusPoint[0] += game.PlayerUpdatePoint[game.SelectPlayer][0];
                game.player.nAddStatusPoint[1] += game.PlayerUpdatePoint[game.SelectPlayer][1];
                game.player.nAddStatusPoint[2] += game.PlayerUpdatePoint[game.SelectPlayer][2];
                game.player.nAddStatusPoint[3] += game.PlayerUpdatePoint[game.SelectPlayer][3];

            }

        }
    }

    boolean runTrigger(int nTri) {
        boolean trueAndFalse = false;
        boolean o = false;
        // A negative nTri never fires. Otherwise the trigger needs a nonzero speed field or no
        // draw positions, plus a positive trigger owner ID in nByteData[8].
        if (nTri >= 0 && ((((nObjSpeed) >> 4) & ((1 << 6) - 1)) > 0 || nDrawPos == null)) {
            if (nByteData[8] > 0) {
                GameShare data = new GameShare(nByteData[8], nTri,
                        game.getSetNPCStatus(-1, (int) nByteData[8], 0, false), this);

                o = game.gameshare.trigger(data);

                if (data != null) {
                    //触发未执行完时加入队列
                    if (game.nItemInfo[(int) nByteData[8]] != null && data.startTriggerId != game.nItemInfo[(int) nByteData[8]].length) {
                        game.triggerVector.addElement(data);
                        game.disp.nSaveStatus = 4;
                        game.getSetStatus(0, 19, true);
                    }


                }
                trueAndFalse = o;
            }
        }
        return trueAndFalse;

    }


    /**
     * This overload only asks whether the trigger applies, using the same object checks as
     * runTrigger(int). It queues nothing, and param01 is not read.
     */
    boolean runTrigger(int nTri, int param01) {

        if ((((nObjSpeed) >> 4) & ((1 << 6) - 1)) > 0 || nDrawPos == null) {
            if (nByteData[8] <= 0) {
                return false;
            }
        } else {
            return false;
        }


        return game.gameshare.isTrigger(game.nItemInfo[(int) nByteData[8]], nTri,
                game.getSetNPCStatus(-1, (int) nByteData[8], 0, false));

    }


}
