package com.yc;
import java.util.Vector;

public class XObj {
    protected static Games game;
    protected int[] nIntData;
    protected short[] nShortData;
    protected byte[] nByteData;
    /**
     * 技能
     */
    protected byte[][] nSkill;
    protected short enemyID;
    protected int nObjSpeed;
    protected short[] nEspecial;
    /**
     * 伤血数值
     */
    protected Vector nHurtNum;
    /**
     * 延迟攻击时间
     */
    protected boolean HitDelay = false;
    protected int HitDelayTime = 0;
    /**
     * 受击后硬直时间
     */
    protected short beHurtTime = 0;
    protected boolean drawBossLife = false;
    protected byte hitBack = 0;
    protected byte hitBackDir = 0;
    protected boolean hitFukong = false;
    byte hitNd = 0;
    protected boolean hitwudi = false;
    protected boolean isJueXing = false;
    protected int nRightTurn = 0;
    protected short unHitTime = 0;

    /**
     * Applies one attack hitbox to every drawn object of a different class, writing the damage
     * into obj.nIntData[2] and subtracting it from obj.nIntData[0]. ns picks the skill formula;
     * skType is not read in this body.
     */
    void RunAttack(short[] rect, int ns, byte skType) {
        // Filled by getAutoDir; only slot 4 is read, as the direction passed to setAction. It is
        // shared across targets, so a killed target that skipped the knock-back branch reuses the
        // last written value, or 0.
        byte[] nDir = new byte[5];
        for (int i = 0; i < game.drawObjs.size(); i++) {
            // nClass is bits 4..9 of nObjSpeed; 1 marks the player side. Example: nObjSpeed 0x15
            // gives (0x15 >> 4) & 63 = 1.
            int nClass = (nObjSpeed >> 4) & 63;
            XObj obj = (XObj) game.drawObjs.elementAt(i);
            if (!obj.isDead(true) && getObjClass() != obj.getObjClass()) {
                // Player-side hits ignore the player's unHitTime. Any other attacker skips every
                // target while the player still has unHitTime left, even targets that are not the
                // player.
                if ((nClass == 1 || game.player.unHitTime <= 0) && obj.nByteData[10] != 11) {
                    if (obj.nByteData[10] == 12) continue;
                    if (obj.nByteData[10] == 77) continue;
                    if (obj.nByteData[10] == 78) continue;
                    if (obj.nByteData[10] == 79) continue;
                    if (obj.nByteData[10] == 80) continue;
                    if (obj.nByteData[10] == 82) continue;
                    if (obj.nByteData[10] == 91) continue;
                    // Kinds 20, 34, 27 and 35, and kind 13 in state 2, pass every check above but
                    // still take no damage.
                    if (obj.nByteData[10] != 20 && obj.nByteData[10] != 34 && obj.nByteData[10] != 27 && obj.nByteData[10] != 35 && (obj.nByteData[10] != 13 || obj.nByteData[65] != 2)) {
                        // The cheap kind checks run first, so the rectangle test only runs for
                        // objects that can be hit.
                        if (!obj.hitObj(rect)) continue;
                        short absHuHp;
                        short prob;
                        // A non-zero nByteData[64] forces a hit without rolling AttackHitObj. A
                        // miss falls to the else branch, which only sets the miss marker.
                        if (nByteData[64] != 0 || AttackHitObj(obj)) {
                            // prob is a percentage multiplier; any value above 100 counts as a
                            // critical further down.
                            prob = AttackProbability(obj, ns);

                            if (nClass == 1) {
                                absHuHp = (short) game.CalculationFormula(9, game.player);
                                // Base damage is absHuHp reduced by the target's formula 10 value,
                                // scaled by the share the attacker's formula 5 value leaves.
                                // Formula 5 is capped at 100 so the factor never goes below 0.
                                // Example: formula 10 = 40, formula 5 = 25, absHuHp = 200 gives
                                // (100 - 40*75/100) * 200 / 100 = 140.
                                obj.nIntData[2] = (100 - game.CalculationFormula(10, obj) * (100 - Math.min(100, game.CalculationFormula(5, game.player))) / 100) * absHuHp / 100;

                                // The floor of 1 is applied before the potion bonus and prob, so
                                // even a fully absorbed hit keeps a value to scale.
                                if (obj.nIntData[2] < 1)
                                    obj.nIntData[2] = 1;
                                // Slot 4 of the equipped potion entry is a percent damage bonus.
                                // The index is made 0-based with nFMOffset - 1, and a value of 0
                                // there means no potion.
                                if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4,
                                        0, null, false) > 0) {
                                    int ac = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4,
                                            0, null, false);
                                    obj.nIntData[2] += obj.nIntData[2] * (ac) / 100;//百分比加损耗
                                }
                                // prob is applied last in the base step. Example: 140 with prob
                                // 150 gives 210.
                                obj.nIntData[2] = obj.nIntData[2] * prob / 100;
                            } else {
                                absHuHp = (short) game.CalculationFormula(9, this);
                                // Same formula with roles swapped: the player's formula 10 value
                                // reduces the damage this non-player attacker deals.
                                obj.nIntData[2] = (100 - game.CalculationFormula(10, game.player)
                                        * (100 - Math.min(100, game.CalculationFormula(5, this))) / 100) * absHuHp / 100;

                                if (obj.nIntData[2] < 1)
                                    obj.nIntData[2] = 1;

                                obj.nIntData[2] = obj.nIntData[2] * prob / 100;
                            }
                            // ns 3 is the plain attack. Only player hits get knock-back, hit-delay
                            // and talent 42 effects.
                            if (ns == 3) {
                                if (nClass == 1) {
                                    if (game.SelectPlayer == 1) {
                                        if (checkType2(obj)) {
                                            // Knock-back depends on the attacker's animation frame
                                            // in nByteData[7]. Frames 14-15 and 16-17 are the
                                            // later combo steps.
                                            if (nByteData[7] >= 14 && nByteData[7] <= 15) {
                                                obj.hitBack = 4;
                                            } else if (nByteData[7] >= 16 && nByteData[7] <= 17) {
                                                obj.hitBack = 6;
                                                obj.hitFukong = false;
                                            } else {
                                                obj.hitBack = 1;
                                                obj.hitFukong = false;
                                            }
                                        }
                                    } else if (game.SelectPlayer == 0) {
                                        if (checkType2(obj)) {
                                            if (nByteData[7] >= 16 && nByteData[7] <= 17) {
                                                obj.hitBack = 5;
                                                obj.hitFukong = false;
                                            } else {
                                                obj.hitBack = 7;
                                                obj.hitFukong = false;
                                            }
                                        }
                                    }

                                    // The hit-delay pause is applied to both attacker and target
                                    // only when SelectPlayer is 1. Kind 13 targets in state 1 or
                                    // higher do not get it.
                                    if (game.SelectPlayer == 1) {
                                        HitDelayTime = 1;
                                        HitDelay = true;
                                        if (obj.nByteData[10] != 13 || obj.nByteData[65] < 1) {
                                            obj.HitDelayTime = 1;
                                            obj.HitDelay = true;
                                        }
                                    }
                                    if (game.player.nSkill[42][1] > 0) {
                                        // Talent 42 may set the damage to the target's max HP in
                                        // nIntData[1]. This only happens for targets that pass
                                        // checkType.
                                        if (checkType(obj) && game.getRand(100) < game.getTalentValue(42, game.player.nSkill[42][1], 0))
                                            obj.nIntData[2] = obj.nIntData[1];
                                        if (!checkType(obj)) {
                                            // At talent level 4, a 10% roll adds a tenth of max HP
                                            // to targets that fail checkType.
                                            if (game.player.nSkill[42][1] == 4 && game.getRand(100) < 10)
                                                obj.nIntData[2] += obj.nIntData[1] / 10;
                                        }
                                    }
                                }
                            } else if (ns == 13) {
                                // nByteData[63] is a multiplier in tenths. Example: 15 gives 1.5x
                                // damage.
                                obj.nIntData[2] = obj.nIntData[2] * nByteData[63] / 10;
                                // nByteData[66] picks the status effect to apply. The effect
                                // length is halved at talent 41 level 4; for case 2 that is 20 / 2
                                // = 10.
                                switch (nByteData[66]) {
                                case 1:
                                    obj.hitBack = 5;
                                    obj.hitFukong = false;
                                    break;
                                case 2:
                                    // Chance = 30% of (100 - talent 41 value). Example: a talent
                                    // value of 20 gives 80*30/100 = 24%.
                                    if (game.getRand(100) < (100 - game.getTalentValue(41, game.player.nSkill[41][1], 0)) * 30 / 100)
                                        obj.nEspecial[9] = (short) (20 / ((game.player.nSkill[41][1] == 4) ? 2 : 1));
                                    break;
                                case 3:
                                    if (game.getRand(100) < (100 - game.getTalentValue(41, game.player.nSkill[41][1], 0)) * 30 / 100)
                                        obj.nEspecial[11] = (short) (40 / ((game.player.nSkill[41][1] == 4) ? 2 : 1));
                                    break;
                                case 4:
                                    if (game.getRand(100) < (100 - game.getTalentValue(41, game.player.nSkill[41][1], 0)) * 30 / 100)
                                        obj.nEspecial[13] = (short) (150 / ((game.player.nSkill[41][1] == 4) ? 2 : 1));
                                    break;
                                case 5:
                                    if (game.getRand(100) < (100 - game.getTalentValue(41, game.player.nSkill[41][1], 0)) * 30 / 100)
                                        obj.nEspecial[10] = (short) (50 / ((game.player.nSkill[41][1] == 4) ? 2 : 1));
                                    break;
                                default:
                                    break;
                                }
                            }
                            else if (ns == 14) {
                                // Mixed-type arithmetic: int times double is truncated by the
                                // cast. Skill level nSkill[0][1] adds 3% per level, plus a flat
                                // nShortData[7].
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 0.1 + obj.nIntData[2] * nSkill[0][1] * 0.03 + nShortData[7]);
                                if (checkType2(obj)) {
                                    obj.hitBack = 2;
                                    obj.hitFukong = false;
                                }
                            }
                            else if (ns == 15) {
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 0.2 + obj.nIntData[2] * nSkill[1][1] * 0.06 + nShortData[7] * 2);
                                // Talent 22 adds a percent bonus. A value of 0 leaves the damage
                                // unchanged.
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(22, game.player.nSkill[22][1], 0) + 100) / 100;
                                // The chance of nEspecial[13] is 100 minus the target's
                                // nShortData[9]. A value of 100 or more blocks it.
                                if (game.getRand(100) < 100 - obj.nShortData[9])
                                    obj.nEspecial[13] = 150;
                                if (game.player.nSkill[22][1] == 4)
                                    if (game.getRand(100) < (100 - obj.nShortData[24]) * 100 / 100)
                                        obj.nEspecial[9] = 20;
                            }
                            else if (ns == 17) {
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 3.5 + obj.nIntData[2] * nSkill[3][1] * 0.3 + nShortData[24] * 5);
                                // Multiplying by 100 and dividing by 100 changes nothing: the
                                // chance is simply 100 minus the target's nShortData[24].
                                if (game.getRand(100) < (100 - obj.nShortData[24]) * 100 / 100)
                                    obj.nEspecial[11] = 40;
                                if (game.player.nSkill[25][1] == 4)
                                    if (game.getRand(100) < 20)
                                        obj.nIntData[2] = obj.nIntData[2] * 3;
                            }
                            else if (ns == 18) {
                                // SkillIndex selects the stage of a multi-stage skill. Each stage
                                // trades the base factor against the stat-scaled part.
                                if (game.SkillIndex == 0)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.8 + nSkill[4][1] * (nShortData[7] + nShortData[24]) * 0.25);
                                else if (game.SkillIndex == 1)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.5 + nSkill[4][1] * (nShortData[7] + nShortData[24]) * 0.35);
                                else
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.5 + nSkill[4][1] * (nShortData[7] + nShortData[24]) * 0.40);
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(24, game.player.nSkill[24][1], 0) + 100) / 100;
                                if (game.SkillIndex == 0)
                                    if (game.getRand(100) < 100)
                                        obj.nEspecial[10] = 30;
                                if (game.SkillIndex == 1)
                                    if (game.getRand(100) < (100 - obj.nShortData[24]) * 30 / 100)
                                        obj.nEspecial[11] = 40;
                                if (game.SkillIndex == 2)
                                    if (game.getRand(100) < (100 - obj.nShortData[24]) * 100 / 100)
                                        obj.nEspecial[11] = 40;
                            }
                            else if (ns == 19) {
                                if (game.SkillIndex == 0)
                                    obj.nIntData[2] = obj.nIntData[2] * 3 + nSkill[5][1] * (nShortData[7] + nShortData[24]) * 1;
                                if (game.SkillIndex == 0)
                                    if (checkType2(obj)) {
                                        obj.hitBack = 4;
                                    }
                            }
                            else if (ns == 20) {
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 0.1 + obj.nIntData[2] * nSkill[6][1] * 0.05 + (nShortData[7] + nShortData[24]) * 3);
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(26, game.player.nSkill[26][1], 1) + 100) / 100;
                                if (checkType2(obj)) {
                                    obj.hitBack = 2;
                                    obj.hitFukong = false;
                                }

                                if (game.player.nSkill[26][1] == 4) {
                                    if (game.getRand(100) < 100 - obj.nShortData[9])
                                        obj.nEspecial[13] = 150;
                                }
                            }
                            else if (ns == 32) {
                                if (game.SkillIndex == 0)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.8 + nSkill[18][1] * nShortData[8] * 0.2);
                                else if (game.SkillIndex == 1)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.5 + nSkill[18][1] * nShortData[8] * 0.2);
                                else
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.3 + nSkill[18][1] * nShortData[8] * 0.4);
                                // Talent 37 level 4 gives +30% to both ns 32 and ns 33.
                                if (game.player.nSkill[37][1] == 4)
                                    obj.nIntData[2] = obj.nIntData[2] * 130 / 100;
                                if (game.SkillIndex == 0)
                                    if (game.getRand(100) < (100 - obj.nShortData[24]) * 30 / 100)
                                        obj.nEspecial[9] = 20;
                                if (game.SkillIndex == 1)
                                    if (checkType2(obj)) {
                                        obj.hitBack = 4;
                                    }
                                if (game.SkillIndex == 2)
                                    if (checkType2(obj)) {
                                        obj.hitBack = 6;
                                        obj.hitFukong = false;
                                    }
                            }
                            else if (ns == 33) {
                                if (game.SkillIndex == 0)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.9 + nSkill[19][1] * nShortData[8] * 0.4);
                                else if (game.SkillIndex == 1)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.4 + nSkill[19][1] * nShortData[8] * 0.4);
                                else
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.4 + nSkill[19][1] * nShortData[8] * 0.35);
                                if (game.player.nSkill[37][1] == 4)
                                    obj.nIntData[2] = obj.nIntData[2] * 130 / 100;
                                if (game.SkillIndex < 2)
                                    if (game.getRand(100) < (100 - obj.nShortData[24]) * 30 / 100)
                                        obj.nEspecial[9] = 20;
                                if (game.SkillIndex == 2)
                                    if (checkType2(obj)) {
                                        obj.hitBack = 4;
                                    }
                            }
                            else if (ns == 21) {
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 1.5 + obj.nIntData[2] * nSkill[7][1] * 0.3 + nShortData[7] * 3);
                                if (checkType2(obj)) {
                                    obj.hitBack = 5;
                                    obj.hitFukong = false;
                                }

                                if (game.player.nSkill[28][1] == 4) {
                                    // Talent 28 level 4 heals the player by 5% of this hit, at
                                    // least 1, capped at max HP. It uses the damage before the
                                    // awakening bonus and the final clamp.
                                    int addhp = obj.nIntData[2] * 5 / 100;
                                    if (addhp < 1)
                                        addhp = 1;
                                    game.player.nIntData[0] += addhp;
                                    if (game.player.nIntData[0] > game.player.nIntData[1])
                                        game.player.nIntData[0] = game.player.nIntData[1];
                                }
                            }
                            else if (ns == 23) {
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 1.8 + obj.nIntData[2] * nSkill[9][1] * 0.12);
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(29, game.player.nSkill[29][1], 1) + 100) / 100;
                            }
                            else if (ns == 24) {
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 2 + obj.nIntData[2] * nSkill[10][1] * 0.12);
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(29, game.player.nSkill[29][1], 1) + 100) / 100;
                            }
                            else if (ns == 25) {
                                if (game.SkillIndex == 0)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.5 + nSkill[11][1] * nShortData[7] * (0.25));
                                else if (game.SkillIndex == 1)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.15 + nSkill[11][1] * nShortData[7] * (0.2));
                                else
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.5 + nSkill[11][1] * nShortData[7] * (2.5));
                                if (game.SkillIndex < 2)
                                    if (checkType2(obj)) {
                                        obj.hitBack = 5;
                                        obj.hitFukong = false;
                                    }
                                if (game.SkillIndex == 2)
                                    if (checkType2(obj)) {
                                        obj.hitBack = 4;
                                    }
                            }
                            else if (ns == 26) {
                                if (game.SkillIndex == 0)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 2.5 + nSkill[12][1] * nShortData[7] * (1.5));
                                else if (game.SkillIndex == 1)
                                    obj.nIntData[2] = obj.nIntData[2] * 2 + nSkill[12][1] * nShortData[7] * (2);
                                else
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 2 + nSkill[12][1] * nShortData[7] * (2.5));
                                if (game.SkillIndex == 0)
                                    if (checkType2(obj)) {
                                        obj.hitBack = 4;
                                    }
                                if (game.SkillIndex == 2)
                                    if (checkType2(obj)) {
                                        obj.hitBack = 6;
                                        obj.hitFukong = false;
                                    }
                            }
                            else if (ns == 27) {
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 2.5 + obj.nIntData[2] * nSkill[13][1] * 0.15 + nShortData[7] * 5);
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(32, game.player.nSkill[32][1], 0) + 100) / 100;
                                if (checkType2(obj)) {
                                    obj.hitBack = 5;
                                    obj.hitFukong = false;
                                }
                                if (game.player.nSkill[32][1] == 4) {
                                    if (game.getRand(100) < 100 - obj.nShortData[9])
                                        obj.nEspecial[13] = 150;

                                }
                            }
                            else if (ns == 76) {
                                // ns 76 heals the attacker by 2% of its max HP per target hit and
                                // mirrors the result into the player's enemy UI. The target still
                                // takes the damage worked out above.
                                nIntData[0] += nIntData[1] * 2 / 100;
                                if (nIntData[0] > nIntData[1])
                                    nIntData[0] = nIntData[1];
                                game.player.enemyUI[1] = nIntData[0];
                                if (game.player.enemyUI[5] < game.player.enemyUI[1])
                                    game.player.enemyUI[5] = game.player.enemyUI[1];
                            }
                            // 觉醒伤害
                            if (isJueXing) {
                                // += with a double is a compound assignment, so the result is
                                // narrowed back to int, truncating. Example: 101 becomes 121.
                                obj.nIntData[2] += obj.nIntData[2] * 0.2;
                            }
                            // Non-player hits never build combo, and targets with nByteData[25] ==
                            // 4 do not count toward it.
                            if (nClass == 1 && obj.nByteData[25] != 4) {
                                game.player.Combo++;
                                game.player.ComboTime = 50;
                            }
                            if (nClass == 1 && game.player.nEspecial[6] > 0 && ns == 3) {
                                // Life steal uses the player's formula 8 as a percent of damage
                                // and only applies to ns 3. It is taken before the final clamp.
                                int addhp = (obj.nIntData[2] * game.CalculationFormula(8, game.player)) / 100;
                                if (addhp < 1)
                                    addhp = 1;
                                game.player.nIntData[0] += addhp;
                                if (game.player.nIntData[0] > game.player.nIntData[1])
                                    game.player.nIntData[0] = game.player.nIntData[1];
                            }
                            // Final clamp: every hit deals between 1 and 99999999, whatever the
                            // skill formulas produced.
                            if (obj.nIntData[2] < 1)
                                obj.nIntData[2] = 1;
                            if (obj.nIntData[2] > 99999999)
                                obj.nIntData[2] = 99999999;

                            // State 1 in nByteData[39] is moved to 2, marking it as interrupted.
                            if (obj.nByteData[39] == 1)
                                obj.nByteData[39] = 2;  //打断
                            boolean hurt = false;
                            // These kinds, kind 13 in state 1, knock-back of 5 or more on a target
                            // flagged hitwudi, and a target already airborne (hitFukong), all skip
                            // the flinch. Their nEspecial[9] and nEspecial[11] are cleared.
                            if (obj.nByteData[10] == 14 || obj.nByteData[10] == 15 || obj.nByteData[10] == 16 || obj.nByteData[10] == 17 || obj.nByteData[10] == 18
                                    || obj.nByteData[10] == 19 || obj.nByteData[10] == 28 || obj.nByteData[10] == 29 || obj.nByteData[10] == 30 || obj.nByteData[10] == 31 || obj.nByteData[10] == 32 ||
                                    obj.nByteData[10] == 33 || obj.nByteData[10] == 21 || obj.nByteData[10] == 22 || obj.nByteData[10] == 23 || obj.nByteData[10] == 24 || obj.nByteData[10] == 25 || obj.nByteData[10] == 26 ||
                                    obj.nByteData[10] == 75 || obj.nByteData[10] == 76 || obj.nByteData[10] == 81 || obj.nByteData[10] == 92 || (obj.nByteData[10] == 13 && obj.nByteData[65] == 1) ||
                                    (obj.hitBack >= 5 && obj.hitwudi) || obj.hitFukong) {
                                hurt = true;
                                obj.nEspecial[9] = 0;
                                obj.nEspecial[11] = 0;

                            }
                            if (!hurt)
                            {
                                // Only targets that flinch are turned toward the attacker's
                                // position and put into the action-8 state. Status procs from ns 3
                                // are only rolled here.
                                obj.getAutoDir(nDir, nShortData[0], nShortData[1]);
                                obj.hitBackDir = (byte) (nRightTurn == 1 ? 1 : 3);
                                obj.setAction(nDir[4], nDir[4], 8, false);
                                if (nEspecial[2] > 0 && ns == 3 && game.getRand(100) < game.CalculationFormula(6, this) * (100 - obj.nShortData[24]) / 100)
                                    obj.nEspecial[9] = game.addEspe[2];
                                // && binds tighter than ||. The potion slot 5 path needs both a
                                // potion and a player attacker, while attacker nEspecial[3] alone
                                // qualifies for any attacker.
                                if ((nEspecial[3] > 0 || game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData
                                        (game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5,
                                          0, null, false) > 0 && nClass == 1) && ns == 3 && game.getRand(100) < game.CalculationFormula(7, this) * (100 - obj.nShortData[24]) / 100)
                                    obj.nEspecial[11] = game.addEspe[0];
                                if ((nEspecial[5] > 0 || game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData
                                        (game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8,
                                          0, null, false) > 0 && nClass == 1) && ns == 3 && game.getRand(100) < game.CalculationFormula(4, this) - obj.nShortData[9])
                                    obj.nEspecial[13] = 150;
                                obj.nByteData[42] = 0;
                            }

                            // For a boss-type target (nByteData[25] == 3) whose bar is not yet
                            // shown, enemyUI[5] is set to the HP before this hit.
                            if (obj.nByteData[13] > 1 && obj.nByteData[25] == 3 && !game.player.drawBossLife)
                                game.player.enemyUI[5] = obj.nIntData[0];
                            // HP is clamped to 0. Reaching 0 always sets action 8, using whatever
                            // direction nDir[4] holds.
                            obj.nIntData[0] -= obj.nIntData[2];
                            if (obj.nIntData[0] <= 0) {
                                obj.nIntData[0] = 0;
                                obj.nByteData[42] = 0;
                                obj.setAction(nDir[4], nDir[4], 8, false);
                            }

                            if (obj.nByteData[13] > 1) {
                                // A one-element array acts as an out parameter: vecGetSetData
                                // writes the character's name into name[0].
                                String[] name = new String[]{""};
                                game.disp.vecGetSetData(game.disp.nCharacterData, obj.enemyID, 0, 0, name, false);

                                if (obj.nByteData[25] == 2) {
                                    game.player.nHurtUi = game.player.hurtEnemyTime;
                                    obj.beHurtTime = game.player.hurtEnemyTime;
                                }
                                if (obj.nByteData[25] == 2) game.player.drawName = name[0];

                                if (obj.nByteData[25] == 3) {
                                    obj.beHurtTime = game.player.hurtBossTime;

                                    game.player.drawBossLife = true;
                                    game.player.enemyUI[0] = obj.nIntData[1];
                                    game.player.enemyUI[1] = obj.nIntData[0];
                                    game.player.drawBossName = name[0];
                                }
                                game.player.enemyUI[2] = obj.nShortData[25];
                                game.player.enemyUI[3] = obj.nByteData[13];
                                game.player.enemyUI[4] = obj.nByteData[24];
                            }
                            // Records the attacker's nByteData[13] on the target.
                            obj.nByteData[41] = nByteData[13];
                            if (obj.nByteData[25] != 4) {
                                // Each floating damage number holds the damage, a start index from
                                // the last frame of the big critical digits or the normal digits,
                                // and prob.
                                obj.nHurtNum.addElement(new int[]{obj.nIntData[2],
                                                              prob > 100 ? (((short[]) game.disp.uiBigNumValue.elementAt(1)).length) : (((short[]) game.disp.uiNumValue.elementAt(1)).length), prob});
                            }
                            // A critical sets the global critical flag and uses effect item 1. A
                            // normal hit uses item 0 and a random hit pose from 0 to 3.
                            if (prob > 100) {
                                game.nCritical = true;
                                obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][0].length;
                                obj.nByteData[45] = 4;
                            } else {
                                obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][0]][0].length;
                                obj.nByteData[45] = 0;
                                obj.hitNd = (byte) game.getRand(4);

                            }
                        } else {
                            // attack missed
                            obj.nByteData[48] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][2].length;
                        }
                    }
                }
            }
        }
    }
}
