package com.yc;
import java.util.Vector;

public class XObj {
    protected static Games game;
    public static boolean death = false;
    protected boolean isfly = false;
    protected Vector npcPath;
    protected short[][] nDrawPos;
    protected GamesData gamedata;//数据引擎
    protected GameShare gameshare;//AI寻径引擎

    protected byte nFreq;
    protected int nObjSpeed;// bits 0-3 frame delay, bits 4-9 object class, upper bytes passed to passAble

    protected byte[] nByteData;
    byte FlyIndex = 20;
    protected int[] nIntData;
    protected Vector nHurtNum;
    protected short[] nShortData;
    protected short[] nEspecial;
    protected short[] nAttRect;
    protected short[] nMagicPos;
    protected byte[][] nSkill;
    protected boolean nKeepAction;
    protected boolean center;
    protected short TempX;
    protected short TempY;

    protected byte AttackNum = 0;
    protected short DianshiNum = 0;
    protected boolean HitDelay = false;
    protected int HitDelayTime = 0;
    protected short SkillCDTime = 0;
    protected short SkillCDTime2 = 0;
    protected short SkillCDTime3 = 0;
    protected short addAttackTime = 0;
    protected short addCriTime = 0;
    protected short addPoJiaTime1 = 0;
    protected short addPoJiaTime2 = 0;
    protected byte attackType = 0;
    protected short beHurtTime = 0;
    protected boolean drawBossLife = false;
    protected byte hitBack = 0;
    protected byte hitBackDir = 0;
    protected boolean hitFukong = false;
    protected boolean hitwudi = false;
    protected boolean isJueXing = false;
    protected int nJueXingInterval = 50;
    protected int nJueXingTime = 0;
    protected int nRightTurn = 0;
    byte[][] pos = new byte[5][2];
    protected byte change;

    boolean run(int nKey, int nPoint) {
        // The object class sits in bits 4-9 of nObjSpeed, so it ranges 0..63. For example,
        // nObjSpeed 0x123 gives class 0x12 = 18, with frame delay 3 in the low bits.
        int nClass = nObjSpeed >> 4 & 0x3f;
        short[] np, rect;
        XObj obj;
        short[] nTempb, C_nTempShort;
        GameShare triggerData;
        byte nsts;
        byte[] nDir;
        short ps[];
        short nx, ny;
        int i, nMax;
        boolean bSet = false, bOver = false, Exai;
        int nSpeed;
        int ab, dis;
        XObj oTem = null;
        // A negative animation index in nByteData[7], or no draw table, skips all timing and frame
        // stepping. The state switch below still runs.
        if (!(nByteData[7] < 0 || nDrawPos == null)) {
            // change is a byte, so it wraps to 0 after 125 to stay below the byte limit of 127
            // when it is next incremented.
            if (++change > 125) {
                change = 0;
            }
            nSpeed = nObjSpeed & 0xf;

            if (nClass != 50) {
                if (nByteData[43] > 0) {
                    nByteData[43]--;
                    // A counter of 4 in nByteData[45] starts the screen shake when nByteData[43]
                    // reaches the last frame index of the current item's position table. This also
                    // clears the critical flag.
                    if (nByteData[45] == 4 && nByteData[43] == game.disp.nObjPos[game.nObjItem[0][1]][0].length - 1) {
                        game.bufferMap.cntVibrate = 3;
                        game.bufferMap.cntModel = 0;
                        game.nCritical = false;
                    }
                }

                if (nByteData[47] > 0) {
                    nByteData[47]--;
                }

                if (nByteData[48] > 0) {
                    nByteData[48]--;
                }

                // When the hurt timer runs out on an object whose nByteData[25] is 3, the boss
                // life bar is hidden.
                if (beHurtTime > 0) {
                    beHurtTime--;
                    if (beHurtTime == 0 && nByteData[25] == 3) {
                        game.player.drawBossLife = false;
                    }
                }

                // The shown enemy bar in enemyUI[5] drains by 5 per tick toward the real value in
                // enemyUI[1] and is clamped so it never passes below it. For example, 200 shown
                // against 188 real takes three ticks: 195, 190, then clamped to 188.
                if (game.player.enemyUI[5] > game.player.enemyUI[1]) {
                    game.player.enemyUI[5] -= 5;
                    if (game.player.enemyUI[5] <= game.player.enemyUI[1]) {
                        game.player.enemyUI[5] = game.player.enemyUI[1];
                    }
                }

                // Every 60th status tick, an active nEspecial[13] takes 2% of max life from
                // current life. For example, max 1000 loses 20 per pulse. Integer division means a
                // max below 50 loses nothing.
                if (game.nGameStatus[0] % 60 == 0) {
                    if (nEspecial[13] > 0) {
                        nIntData[0] -= (nIntData[1] * 2 / 100);
                        // Life is clamped at 0, and reaching 0 here switches to the death action
                        // (5). It uses the same steps as the damaged state below.
                        if (nIntData[0] <= 0) {
                            nIntData[0] = 0;
                            nByteData[46] = 7;
                            death = true;
                            setAction(nByteData[9], nByteData[11], 5, false);
                        }
                        // For an object whose nByteData[25] is 3, the enemy bar value follows the
                        // new life after the drain.
                        if (nByteData[25] == 3) {
                            game.player.enemyUI[1] = nIntData[0];
                        }
                    }
                }

                // Buff and cooldown timers run on every second status tick only, so a value of N
                // lasts about 2N ticks.
                if (game.nGameStatus[0] % 2 == 0) {
                    for (i = 0; i < 6; i++) {
                        // nEspecial[8..13] are six countdown effects. Only index 8 (i == 0) and
                        // index 10 (i == 2) change stats while active.
                        if (nEspecial[i + 8] > 0) {
                            if (i == 0) {
                                // While effect 8 runs, the frame delay is halved from its base in
                                // nByteData[31]. For example, 6 becomes 3, so animation runs twice
                                // as fast. The step in nByteData[22] is held at its base.
                                nByteData[75] = (byte) (nByteData[31] / 2);
                                nByteData[22] = (byte) (nByteData[32]);
                            } else if (i == 2) {
                                // While effect 10 runs, the step size is halved from its base in
                                // nByteData[32]. For example, 8 becomes 4.
                                nByteData[22] = (byte) (nByteData[32] / 2);
                            }
                            nEspecial[i + 8]--;

                            if (nEspecial[i + 8] <= 0) {
                                // When effect 8 or 10 expires, both the delay and the step are
                                // restored from their bases. This undoes either modifier
                                // regardless of which one ran.
                                if (i == 0 || i == 2) {
                                    nByteData[75] = (byte) (nByteData[31]);
                                    nByteData[22] = (byte) (nByteData[32]);
                                }
                            }
                        }

                    }


                    // Each skill cooldown stops at 0. The clamp keeps a value that was already
                    // negative from drifting further.
                    if (SkillCDTime > 0) {
                        SkillCDTime--;
                        if (SkillCDTime <= 0) {
                            SkillCDTime = 0;
                        }
                    }

                    if (SkillCDTime2 > 0) {
                        SkillCDTime2--;
                        if (SkillCDTime2 <= 0) {
                            SkillCDTime2 = 0;
                        }
                    }

                    if (SkillCDTime3 > 0) {
                        SkillCDTime3--;
                        if (SkillCDTime3 <= 0) {
                            SkillCDTime3 = 0;
                        }
                    }

                    if (isJueXing) {
                        // Awakening runs only while both counters are positive. Each pass spends
                        // one interval step and one unit of total time.
                        if (nJueXingInterval > 0 && nJueXingTime > 0) {
                            nJueXingInterval--;
                            nJueXingTime--;
                            // When the total time runs out, awakening ends and both counters are
                            // zeroed.
                            if (nJueXingTime <= 0) {
                                nJueXingInterval = 0;
                                nJueXingTime = 0;
                                isJueXing = false;
                            }
                            // Each time the 50-step interval elapses, one upkeep cost is taken
                            // from nShortData[4]. The cost is read from the skill data. If
                            // nShortData[4] is below the cost, awakening ends at once rather than
                            // going negative.
                            if (nJueXingInterval <= 0 && nJueXingTime > 0) {
                                if (nShortData[4] >= game.disp.vecGetSetData(game.disp.nSkillData, 0, 3, 0, null, false)) {
                                    nJueXingInterval = 50;
                                    nShortData[4] -= game.disp.vecGetSetData(game.disp.nSkillData, 0, 3, 0, null, false);
                                } else {
                                    nJueXingInterval = 0;
                                    nJueXingTime = 0;
                                    isJueXing = false;
                                }

                            }
                        }
                    }

                }


                // Each entry of nHurtNum is an int array whose index 1 is a remaining display
                // time. It is counted down here and the entry is dropped when it reaches 0.
                if (nHurtNum != null) {
                    if (nHurtNum.size() != 0) {
                        for (int idx = 0; idx < nHurtNum.size(); idx++) {
                            int[] te = (int[]) nHurtNum.elementAt(idx);

                            if (te[1] > 0) {
                                te[1]--;
                                if (te[1] <= 0) {
                                    nHurtNum.removeElementAt(idx);
                                }
                            }
                        }

                    }
                }
                // For every class except 50, the delay from nObjSpeed is replaced by nByteData[75]
                // times nFreq. For example, nByteData[75] = 3 and nFreq = 2 give one frame every 6
                // ticks. Class 50 keeps the low nibble of nObjSpeed instead.
                nSpeed = nByteData[75] * nFreq;
            }
            // A frame advances when the delay is below 2 or change is a multiple of it. Because
            // change is reset to 0 right after, every later "nSpeed < 2 || change % nSpeed == 0"
            // test in this call passes only on a tick where the frame just advanced. That keeps
            // sounds, magic and hits to once per animation frame instead of once per tick.
            if (nSpeed < 2 || change % nSpeed == 0) {
                // Resetting here is what makes the per-frame checks in the switch line up with
                // frame advances. Moving this reset would let one-shot effects fire on several
                // ticks of the same frame.
                change = 0;

                // The cycle length is the longer of the drawn frames and the magic positions, so a
                // magic effect can outlast the body animation.
                nMax = nDrawPos[nByteData[7]].length;
                if (nMagicPos != null && nMax < nMagicPos.length) {
                    nMax = nMagicPos.length;
                }
                // The frame only steps while a further frame exists. On the last frame the cycle
                // either restarts with bOver set, or, during an activity, stays held with
                // nKeepAction.
                if (nByteData[6] + 1 < nMax) {
                    // HitDelayTime counts down once per frame step. While HitDelay is set the
                    // frame index is frozen, which holds the pose on impact.
                    if (HitDelayTime >= 0) {
                        HitDelayTime--;
                        if (HitDelayTime < 0) {
                            HitDelayTime = 0;
                            HitDelay = false;
                        }
                    }

                    if (!HitDelay) {
                        nByteData[6]++;
                        if (nMagicPos != null) {
                            if (nByteData[6] == nMagicPos.length * 2 / 3) {
                            }
                        }
                    }
                } else if (!game.inActivity) {
                    nByteData[6] = 0;
                    bOver = true;
                } else {
                    nKeepAction = true;
                }

                // This guard is needed because nMax can exceed the drawn frame count when
                // nMagicPos is longer. Frames past the drawn ones are not filled.
                if (nByteData[6] < nDrawPos[nByteData[7]].length) {
                    fillKeyFrameData(nByteData[7], nByteData[6], 0);
                }
                // Bit 1 of bUpdate marks an animation change. Bit 2 is set separately when the
                // position changes.
                game.bUpdate |= 1;
                bSet = true;
            }
        }
        // bOver is true only on the tick the animation cycle wrapped. Most states use it to pick
        // the next action exactly once per cycle.
        switch (nByteData[10]) {//状态
            case 0: //wait
                // nByteData[4] is a wait counter that is decremented to 0 while idle. It is also
                // decremented in state 7.
                if (nByteData[4] > 0) {
                    nByteData[4]--;
                }
                if (bOver) {
                    // Only AI classes above 1 choose a new action when the idle cycle ends. Class
                    // 1 stays idle until input.
                    if (nClass > 1) {
                        gameshare.aiMove(this, 0, 0, nClass);
                    }
                    nKeepAction = true;
                }
                break;
            case 1: //walk
                if (nDrawPos != null) {
                    nsts = 0;
                    nDir = new byte[5];
                    C_nTempShort = new short[2];
                    Exai = false;
                    // A path is a queue of grid cells. The first cell is the current waypoint and
                    // is converted to pixel coordinates before the distance test.
                    if (npcPath != null && npcPath.size() > 0) {
                        nTempb = (short[]) npcPath.firstElement();
                        game.gridToPos(nTempb[0], nTempb[1], C_nTempShort);

                        // A waypoint counts as reached when both axes are within one step of it
                        // (nByteData[22]). This prevents overshooting back and forth around it.
                        if (Math.abs(nShortData[0] - C_nTempShort[0]) <= nByteData[22]
                                && Math.abs(nShortData[1] - C_nTempShort[1]) <= nByteData[22]) {
                            npcPath.removeElement(nTempb);
                        } else {
                            getAutoDir(nDir, C_nTempShort[0], C_nTempShort[1]);
                            nByteData[9] = nDir[0];

                            // Facing only changes on directions 1 and 3. Any other direction keeps
                            // the previous nRightTurn. Flying picks animation FlyIndex + turn (20
                            // or 21), and ground walking picks 2 or 3.
                            if (isfly) {
                                if (nDir[0] == 1) {
                                    nRightTurn = 1;
                                } else if (nDir[0] == 3) {
                                    nRightTurn = 0;
                                }
                                nByteData[7] = (byte) (nRightTurn + FlyIndex);
                            } else {
                                if (nDir[0] == 1) {
                                    nRightTurn = 1;
                                } else if (nDir[0] == 3) {
                                    nRightTurn = 0;
                                }
                                nByteData[7] = (byte) (nRightTurn + 2);
                            }

                            // nByteData[11] keeps the animation index modulo 4. For example, walk
                            // animation 3 gives 3, and fly animation 21 gives 1.
                            nByteData[11] = (byte) (nByteData[7] % 4);

                            game.gameshare.MoveException(this);
                        }

                        // When the last waypoint is consumed, class 1 lands if it was flying
                        // (action 12), otherwise it goes idle. nsts 1 then reports arrival to the
                        // AI.
                        if (npcPath.size() == 0) {
                            if (nClass == 1) {
                                if (isfly) {
                                    isfly = false;
                                    setAction(nByteData[9], nByteData[11], 12, false);
                                } else {
                                    setAction(nByteData[9] % 4, nByteData[11], 0, false);
                                }
                            }

                            nsts = 1;
                            nByteData[40] = 0;
                        }
                    } else if (nClass > 1) {
                        // A target cell of -1 means no destination. The object goes idle, reports
                        // arrival to the AI and returns early, skipping the move below.
                        if (nByteData[27] == -1 || nByteData[28] == -1) {
                            nsts = 1;
                            setAction(nByteData[9] % 4, nByteData[11], 0, false);
                            gameshare.aiMove(this, 1, nsts, nClass);
                            game.bUpdate |= 2;
                            return false;
                        }
                        game.gridToPos(nByteData[27], nByteData[28], C_nTempShort);
                        if (Math.abs(nShortData[0] - C_nTempShort[0]) <= nByteData[22]
                                && Math.abs(nShortData[1] - C_nTempShort[1]) <= nByteData[22]) {
                            // On reaching the target, the cell is cleared to -1 so the next tick
                            // takes the no-destination branch above.
                            if (nClass > 1) {
                                nByteData[27] = -1;
                                nByteData[28] = -1;
                                nsts = 1;
                                nByteData[40] = 0;
                            }
                        } else {
                            getAutoDir(nDir, C_nTempShort[0], C_nTempShort[1]);
                            nByteData[9] = nDir[0];
                            if (nDir[0] == 1) {
                                nRightTurn = 1;
                            } else if (nDir[0] == 3) {
                                nRightTurn = 0;
                            }
                            nByteData[7] = (byte) (nRightTurn + 2);
                            nByteData[11] = (byte) (nByteData[7] % 4);
                            game.gameshare.MoveException(this);
                        }
                    }

                    // The candidate position is one step of nByteData[22] in direction
                    // nByteData[9]. It is only applied when passAble reports nothing in the way.
                    np = game.getNewPos(nShortData[0], nShortData[1], nByteData[22], nByteData[9]);
                    nx = np[0];
                    ny = np[1];
                    // Bytes 2 and 3 of nObjSpeed are passed to passAble as collision parameters.
                    obj = game.passAble(nx, ny, (nObjSpeed >> 16) & 0xff, (nObjSpeed >> 24) & 0xff, this, true, null, 3);
                    // A blocker other than this object stops the move. Class 1 is stopped without
                    // further handling by a blocker that has no draw table, and returns true when
                    // it can trigger the blocker's type 4 event.
                    if (obj != null && obj != this) {
                        if (nClass == 1) {
                            if (obj.nDrawPos == null) {
                                return true;
                            }
                            if (obj.runTrigger(4, 0)) {
                                // A blocking object's trigger is queued with that object's current
                                // NPC status. The game then switches to status 19 and save status
                                // 4, and returning true ends this update.
                                triggerData = new GameShare(obj.nByteData[8], 4,
                                        game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);
                                game.triggerVector.addElement(triggerData);
                                game.disp.nSaveStatus = 4;
                                game.getSetStatus(0, 19, true);
                                return true;
                            }
                        } else {
                            // An AI object that bumps into a drawn object reports the collision
                            // (nsts bit 2) at once. Exai then stops a second report this tick.
                            if (obj.nDrawPos != null) {
                                nsts |= 2;
                                Exai = true;
                                gameshare.aiMove(this, 1, nsts, nClass);
                            }
                        }

                        // A blocker without a draw table is cleared so that the move below still
                        // goes through it.
                        if (obj.nDrawPos == null) {
                            obj = null;
                        }
                    } else if (obj != null) {
                        if (nClass > 1) {
                            nsts |= 2;
                            Exai = true;
                            gameshare.aiMove(this, 1, nsts, nClass);
                        } else {
                            if (game.player.nAutoDir >= 0) {
                                offsetMove(nByteData[22] / 2, game.player.nAutoDir);
                                game.player.nAutoDir = -1;
                            }
                        }
                    }

                    // The position and its grid cell are updated together, so nByteData[0..1]
                    // always match nShortData[0..1] after a move.
                    if (obj == null) {
                        nShortData[0] = nx;
                        nShortData[1] = ny;
                        ps = game.posToGrid(nShortData[0], nShortData[1], null, true);
                        nByteData[0] = (byte) ps[0];
                        nByteData[1] = (byte) ps[1];

                        game.bUpdate |= 2;
                    }
                    if (nClass > 1) {
                        if (center) {
                            if (game.ScreenCenter) {
                                game.bufferMap.PlayerCenter(this);
                            }
                        }
                        // AI re-plans on even frames only, unless it was already told about a
                        // collision this tick.
                        if (nByteData[6] % 2 == 0) {
                            if (!Exai) {
                                gameshare.aiMove(this, 1, nsts, nClass);
                            }
                        }

                    }

                }
                break;
            case 2:
                // Action states clear bSet so that doKey is not told a frame was just set while an
                // action is running.
                bSet = false;
                if (bOver) {
                    // Collection finishes when the cycle ends. It clears the player object's
                    // animation index and returns to idle.
                    game.player.Collection();
                    game.player.obj.nByteData[7] = -1;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 3://attack
                bSet = false;
                // Frame 0 never deals damage, so a hit lands at most once per frame from frame 1
                // onward.
                if (nByteData[6] != 0) {
                    // Bit 1 of the key-frame flags picks hit boxes from nAttRect, in groups of
                    // four offsets relative to the position. Otherwise the drawn frame's own
                    // rectangle is used when checkFrameRect accepts it.
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        // nAttRect holds x1, y1, x2, y2 per box, so length / 4 boxes are tested. A
                        // trailing partial group is ignored.
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if ((nSpeed < 2 || change % nSpeed == 0) && !HitDelay) {
                                // For class 1, a lunge of 8 pixels in the facing direction comes
                                // with each hit. SelectPlayer 1 always lunges, and SelectPlayer 0
                                // lunges only in animations 16-17.
                                if (nClass == 1 && (game.SelectPlayer == 1 || (game.SelectPlayer == 0 && (nByteData[7] >= 16 && nByteData[7] <= 17)))) {
                                    this.offsetMove(8, nRightTurn == 1 ? 1 : 3);
                                }
                                RunAttack(rect, 3, attackType);
                            }
                        }
                    } else if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                        rect = new short[4];
                        game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                        nSpeed = nByteData[75] * nFreq;
                        if (nSpeed < 2 || change % nSpeed == 0) {
                            if (nClass == 1 && (game.SelectPlayer == 1 || (game.SelectPlayer == 0 && (nByteData[7] >= 16 && nByteData[7] <= 17)))) {
                                this.offsetMove(8, nRightTurn == 1 ? 1 : 3);
                            }
                            RunAttack(rect, 3, attackType);
                        }

                    }
                }


                // For SelectPlayer 2, each combo step has its spawn frame and magic id. Step 1
                // fires on two frames (3 and 6), each with its own sound.
                if (game.SelectPlayer == 2) {
                    int tempMagic = 0;
                    int tempFrame = 0;
                    int tempFrame2 = -1;
                    switch (AttackNum) {
                        case 0:
                            tempMagic = 19;
                            tempFrame = 5;
                            break;
                        case 1:
                            tempMagic = 19;
                            tempFrame = 3;
                            tempFrame2 = 6;
                            break;
                        case 2:
                            tempMagic = 20;
                            tempFrame = 7;
                            break;
                        case 3:
                            tempMagic = 14;
                            tempFrame = 8;
                            break;
                    }
                    if (nByteData[6] == tempFrame || nByteData[6] == tempFrame2) {

                        nSpeed = nByteData[75] * nFreq;
                        if (nSpeed < 2 || change % nSpeed == 0) {
                            switch (AttackNum) {
                                case 0:
                                    game.disp.playSound(29);
                                    break;
                                case 1:
                                    if (nByteData[6] == tempFrame) {
                                        game.disp.playSound(30);
                                    } else if (nByteData[6] == tempFrame2) {
                                        game.disp.playSound(31);
                                    }
                                    break;
                                case 2:
                                    game.disp.playSound(32);
                                    break;
                                case 3:
                                    game.disp.playSound(33);
                                    break;
                            }
                            gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn == 1 ? 1 : 0, tempMagic, 15, this);
                        }
                    }
                }

                if (bOver) {
                    if (nClass > 1) {
                        gameshare.aiMove(this, 3, 0, nClass);
                    } else {
                        // After an attack, class 1 chains another attack if nByteData[12] is set
                        // and nActSwit is off. Otherwise it returns to idle.
                        if (nByteData[12] != 0 && !game.player.nActSwit) {
                            setAction(nByteData[9], nByteData[11], 3, false);
                        } else {
                            setAction(nByteData[9], nByteData[11], 0, false);
                        }
                    }
                    nKeepAction = true;
                }
                break;
            case 4:
                if (bOver) {
                    if (nClass > 1) {
                        gameshare.aiMove(this, 4, 0, nClass);
                    }
                }
                break;
            case 5: //death
                bSet = false;
                if (bOver) {
                    // A nByteData[13] value of 1 resets the frame index to 4 before destory.
                    if (nByteData[13] == 1) {
                        nByteData[6] = 4;
                    }

                    // death is static, so this clear is shared by every object of this class.
                    death = false;
                    // Effect counters 9, 11 and 13 are cleared on death so that the life drain and
                    // the input block stop.
                    nEspecial[9] = 0;
                    nEspecial[11] = 0;
                    nEspecial[13] = 0;

                    beHurtTime = 0;
                    if (nByteData[25] == 3) {
                        game.player.drawBossLife = false;
                    }
                    destory();
                    // Drops, experience, kill count and title checks apply only when nByteData[13]
                    // is not 1 and no activity is running. Experience is taken from
                    // nShortData[14].
                    if (nByteData[13] != 1) {
                        if (!game.bActivity) {
                            gamedata.ObjDownGoods(this);
                            int exp = nShortData[14];
                            game.player.addExp(exp, false);
                            game.killEnemy++;
                            game.CheckTitleLevel(0, true);
                            game.CheckTitleLevel(1, true);
                            game.CheckTitleLevel(2, true);
                            game.CheckTitleLevel(3, true);
                            game.CheckTitleLevel(4, true);
                        }
                    }

                    nKeepAction = true;
                }
                break;
            case 6:
                bSet = false;
                // The skill cast spawns its magic on frame 2, using skill row nByteData[44],
                // column 3.
                if (nByteData[6] == 2) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nByteData[9],
                                nSkill[nByteData[44]][3], nByteData[44], this);
                    }
                }
                if (bOver) {

                    // If nByteData[42] is still positive after the cast, the object moves into
                    // hold state 9. State 9 goes back to idle only when that value is 0 or below.
                    if (nByteData[42] > 0) {
                        setAction(nByteData[9], nByteData[11], 9, false);
                        break;
                    }
                    setAction(nByteData[9], nByteData[11], 0, false);
                }

                break;
            case 7:
                if (nByteData[4] > 0) {
                    nByteData[4]--;
                }
                if (bOver) {
                    if (nClass > 1) {
                        gameshare.aiMove(this, 7, 0, nClass);
                    }
                }
                break;
            case 8: //damaged
                bSet = false;
                if (nByteData[6] != 0) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        // Knockback 1, 2 and 3 push 16, 32 and 64 pixels at once, and 7 pushes 8.
                        // Each of these is cleared after a single use.
                        if (hitBack > 0) {
                            switch (hitBack) {
                                case 1:
                                    for (i = 0; i < 1; i++) {
                                        offsetMove(16, hitBackDir);
                                    }
                                    hitBack = 0;
                                    break;
                                case 2:
                                    for (i = 0; i < 2; i++) {
                                        offsetMove(16, hitBackDir);
                                    }
                                    hitBack = 0;
                                    break;
                                case 3:
                                    for (i = 0; i < 4; i++) {
                                        offsetMove(16, hitBackDir);
                                    }
                                    hitBack = 0;
                                    break;

                                // Knockback 5 and 6 push every frame (16 or 32 pixels) until frame
                                // 8 is reached. A damage animation shorter than 9 frames leaves
                                // them set until the cycle-end reset below.
                                case 5:
                                    offsetMove(16, hitBackDir);
                                    if (nByteData[6] == 8) {
                                        hitBack = 0;
                                    }
                                    break;
                                case 6:
                                    offsetMove(32, hitBackDir);
                                    if (nByteData[6] == 8) {
                                        hitBack = 0;
                                    }
                                    break;
                                case 7:
                                    for (i = 0; i < 1; i++) {
                                        offsetMove(8, hitBackDir);
                                    }
                                    hitBack = 0;
                                    break;
                            }
                        }
                    }

                }

                // Death is checked every tick of the damaged state, not only at cycle end, so a
                // lethal hit switches to action 5 straight away.
                if (nIntData[0] <= 0) {
                    nIntData[0] = 0;
                    nByteData[46] = 7;
                    death = true;
                    setAction(nByteData[9], nByteData[11], 5, false);
                }

                // At the end of the damage cycle, knockback, invulnerability and float flags are
                // cleared.
                if (bOver) {
                    hitBack = 0;
                    hitwudi = false;
                    hitFukong = false;
                    if (nIntData[0] <= 0) {
                        nIntData[0] = 0;
                        nByteData[46] = 7;
                        death = true;
                        setAction(nByteData[9], nByteData[11], 5, false);
                    } else if (nEspecial[9] <= 0) {
                        if (npcPath != null && npcPath.size() > 0) {
                            setAction(nByteData[9], nByteData[11], 1, false);
                        } else {
                            setAction(nByteData[9], nByteData[11], 0, false);
                        }
                        if (nClass > 1) {
                            gameshare.aiMove(this, 8, 0, nClass);
                        }
                    } else {
                        setAction(nByteData[9], nByteData[11], 0, false);
                    }
                    nKeepAction = true;
                }
                break;
            case 9:
                bSet = false;
                if (bOver && nByteData[42] <= 0) {
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 11:
                bSet = false;
                // State 11 is driven entirely by WhirlwindMove. A true result ends this update
                // early.
                if (WhirlwindMove(nClass, nByteData[10])) {
                    return true;
                }
                break;
            case 12:

                bSet = false;
                break;
            case 13:
                bSet = false;
                if (nByteData[6] != 0) {
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        // nByteData[67] is a per-hit lunge distance for state 13. 0 means no
                        // lunge.
                        if (nByteData[67] > 0) {
                            this.offsetMove(nByteData[67], (nRightTurn == 1 ? 1 : 3));
                        }
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 13, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {

                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 13, attackType);
                            }
                        }
                    }
                }

                if (bOver) {
                    // At the end of state 13, a positive nByteData[68] spawns magic id
                    // nByteData[69]. A nByteData[70] value of 3 places it at the player instead of
                    // at this object.
                    if (nByteData[68] > 0) {
                        gamedata.Fin_CreatMagic(nByteData[70] == 3 ? game.player.nShortData[0] : nShortData[0], nByteData[70] == 3 ? game.player.nShortData[1] : nShortData[1], nRightTurn == 1 ? 1 : 0, nByteData[69],
                                39, this);
                    }
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 14:
                bSet = false;
                // The skill states darken the screen for their whole duration. They clear the flag
                // only at bOver, so leaving such a state any other way leaves it set.
                game.bufferMap.cntBlackScreen2 = true;
                if (nByteData[6] == 2) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(34);
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn == 1 ? 1 : 0, 29, 80, this);
                    }
                }
                if (nByteData[6] != 0) {
                    if (nByteData[6] == 1) {
                        nSpeed = nByteData[75] * nFreq;
                        if (nSpeed < 2 || change % nSpeed == 0) {
                            // Frame 1 of the heavy skills starts a 10-tick shake using mode 1.
                            game.bufferMap.cntModel = 1;
                            game.bufferMap.cntVibrate = 10;
                        }
                    }
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        this.offsetMove(16, (nRightTurn == 1 ? 1 : 3));
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 14, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 14, attackType);
                            }
                        }

                    }
                }
                if (bOver) {

                    game.bufferMap.cntBlackScreen2 = false;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 15:
                bSet = false;
                if (nByteData[6] == 2) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(35);
                    }
                }

                if (nByteData[6] != 0) {
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 15, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 15, attackType);
                            }
                        }


                    }
                }

                if (bOver) {
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 16:
                bSet = false;
                if (nByteData[6] == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(38);
                    }
                }

                if (nByteData[6] == 7) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(36);
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], 0, 18, 21, this);
                    }
                }


                if (bOver) {
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 17:
                bSet = false;
                if (nByteData[6] == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(58);
                    }
                }
                if (nByteData[6] == 5) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(37);
                    }
                }
                if (nByteData[6] != 0) {
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 17, attackType);
                            }
                        }
                    } else {

                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 17, attackType);
                            }
                        }
                    }
                }
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 18:
                bSet = false;
                game.bufferMap.cntBlackScreen2 = true;
                if (nByteData[6] == 1 && game.SkillIndex == 0) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(59);
                    }
                }

                if ((nByteData[6] == 5 && game.SkillIndex == 0) || (nByteData[6] == 1 && game.SkillIndex > 0)) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        if (game.SkillIndex == 0) {
                            game.disp.playSound(39);
                        } else {
                            game.disp.playSound(54);
                        }
                    }
                }

                if (nByteData[6] != 0) {
                    if (nByteData[6] == 1) {
                        nSpeed = nByteData[75] * nFreq;
                        if (nSpeed < 2 || change % nSpeed == 0) {
                            game.bufferMap.cntModel = 1;
                            game.bufferMap.cntVibrate = 10;
                        }
                    }


                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {

                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 18, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 18, attackType);
                            }
                        }


                    }
                }
                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    // The buff length depends on talent level 24. Level 4 gives 12 × 25 = 300, and
                    // any other positive level gives 6 × 25 = 150.
                    if (game.player.nSkill[24][1] > 0) {
                        if (game.player.nSkill[24][1] == 4) {
                            i = 6;
                        } else {
                            i = 0;
                        }
                        i += 6;
                        addAttackTime = (short) (i * 25);
                    }
                    setAction(nByteData[9], nByteData[11], 0, false);
                }

                break;
            case 19:
                bSet = false;
                if (nByteData[6] == 1 && game.SkillIndex == 0) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(40);
                    }
                }
                if (nByteData[6] == 3 && game.SkillIndex == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(41);
                    }
                }
                if (nByteData[6] == 3 && game.SkillIndex == 2) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(42);
                    }
                }

                // The start position is saved on frame 1 of the first step. The second step
                // (SkillIndex 1) spawns its magic there instead of at the current position.
                if (nByteData[6] == 1 && game.SkillIndex == 0) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        TempX = nShortData[0];
                        TempY = nShortData[1];
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn == 1 ? 1 : 0, 30, 80, this);
                    }
                }

                if (nByteData[6] == 5 && game.SkillIndex == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        gamedata.Fin_CreatMagic(TempX, TempY, 0, 35, 22, this);
                    }
                }

                if (nByteData[6] == 4 && game.SkillIndex == 2) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn == 1 ? 1 : 0, 24, 23, this);
                    }
                }

                if (nByteData[6] != 0) {
                    if (game.SkillIndex == 0) {
                        // In step 0 the object is pushed 32 pixels against its facing on every
                        // tick with a nonzero frame.
                        this.offsetMove(32, (nRightTurn == 1 ? 3 : 1));
                    }
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {

                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 19, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 19, attackType);
                            }
                        }


                    }
                }
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 20:
                bSet = false;
                game.bufferMap.cntBlackScreen2 = true;

                if (nByteData[6] == 3) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(39);
                    }
                }
                if (nByteData[6] == 16) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(34);
                    }
                }


                if (nByteData[6] != 0) {
                    if (nByteData[6] == 1) {
                        nSpeed = nByteData[75] * nFreq;
                        if (nSpeed < 2 || change % nSpeed == 0) {
                            game.bufferMap.cntModel = 1;
                            game.bufferMap.cntVibrate = 10;
                        }
                    }
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        // The dash in state 20 only starts after frame 15.
                        if (nByteData[6] > 15)
                            this.offsetMove(16, (nRightTurn == 1 ? 1 : 3));
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 20, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 20, attackType);
                            }
                        }


                    }
                }
                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 21:
                bSet = false;
                game.bufferMap.cntBlackScreen2 = true;

                if (nByteData[6] == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(38);
                    }
                }

                if (nByteData[6] == 7) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(49);
                    }
                }

                if (nByteData[6] != 0) {
                    if (nByteData[6] == 1) {
                        nSpeed = nByteData[75] * nFreq;
                        if (nSpeed < 2 || change % nSpeed == 0) {
                            game.bufferMap.cntModel = 1;
                            game.bufferMap.cntVibrate = 10;
                        }
                    }

                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 21, attackType);
                            }
                        }
                    } else {
                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 21, attackType);
                            }
                        }

                    }
                }

                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 22:
                bSet = false;
                if (nByteData[6] == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(58);
                    }
                }

                if (nByteData[6] == 6) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(50);
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn == 1 ? 1 : 0, 21, 14, this);
                    }
                }

                if (bOver) {
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 23:
                bSet = false;
                if (nByteData[6] == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(59);
                    }
                }

                if (nByteData[6] == 5) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(46);
                    }
                }

                if (nByteData[6] != 0) {
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {

                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 23, attackType);
                            }
                        }
                    } else {

                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 23, attackType);
                            }
                        }


                    }
                }

                if (bOver) {
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 24:
                bSet = false;
                if (nByteData[6] == 3) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(46);
                    }
                }

                if (nByteData[6] != 0) {
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {

                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 24, attackType);
                            }
                        }
                    } else {

                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 24, attackType);
                            }
                        }

                    }
                }


                if (bOver) {
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 25:
                bSet = false;
                game.bufferMap.cntBlackScreen2 = true;
                if (nByteData[6] == 4 && game.SkillIndex == 2) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(37);
                    }
                }
                if ((nByteData[6] == 4 && game.SkillIndex == 0) || (nByteData[6] == 1 && game.SkillIndex == 1)) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        if (game.SkillIndex == 0) {
                            game.disp.playSound(34);
                        } else {
                            game.disp.playSound(56);
                        }
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn == 1 ? 1 : 0, 29, 80, this);
                    }
                }
                if (nByteData[6] != 0) {
                    if (game.SkillIndex == 0) {
                        if (nByteData[6] == 1) {
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                game.bufferMap.cntModel = 1;
                                game.bufferMap.cntVibrate = 10;
                            }
                        }
                    }

                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        // Steps 0 and 1 dash 32 pixels per hit frame. Step 2 stays in place.
                        if (game.SkillIndex < 2) {
                            this.offsetMove(32, (nRightTurn == 1 ? 1 : 3));
                        }
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 25, attackType);
                            }
                        }
                    } else {

                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 25, attackType);
                            }
                        }

                    }
                }
                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    if (game.player.nSkill[30][1] > 0) {
                        if (game.player.nSkill[30][1] == 4) {
                            i = 6;
                        } else {
                            i = 0;
                        }
                        i += 6;
                        // Crit buff length follows talent level 30, as above: level 4 gives 300
                        // and other levels give 150.
                        addCriTime = (short) (i * 25);
                    }
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 26:
                bSet = false;
                game.bufferMap.cntBlackScreen2 = true;

                if (nByteData[6] == 1 && game.SkillIndex == 0) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(60);
                    }
                }
                if (nByteData[6] == 9 && game.SkillIndex == 0) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(51);
                    }
                }

                if (nByteData[6] == 1 && game.SkillIndex == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(52);
                    }
                }

                if (nByteData[6] == 3 && game.SkillIndex == 2) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(50);
                    }
                }


                if (nByteData[6] != 0) {
                    if (game.SkillIndex == 0) {
                        if (nByteData[6] == 1) {
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                game.bufferMap.cntModel = 1;
                                game.bufferMap.cntVibrate = 10;
                            }
                        }
                    }

                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 26, attackType);
                            }
                        }
                    } else {

                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 26, attackType);
                            }
                        }

                    }
                }
                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 27:
                bSet = false;
                game.bufferMap.cntBlackScreen2 = true;
                if (nByteData[6] != 0) {
                    if (nByteData[6] == 1) {
                        nSpeed = nByteData[75] * nFreq;
                        if (nSpeed < 2 || change % nSpeed == 0) {
                            game.disp.playSound(61);
                            game.bufferMap.cntModel = 1;
                            game.bufferMap.cntVibrate = 10;
                        }
                    }
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {

                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 27, attackType);
                            }
                        }
                    } else {

                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 27, attackType);
                            }
                        }

                    }
                }
                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 28:
                bSet = false;
                if (nByteData[6] == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(38);
                    }
                }

                if (nByteData[6] == 6) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(33);
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn == 1 ? 1 : 0, 12, 16, this);
                    }
                }
                if (bOver) {

                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 29:
                bSet = false;
                game.bufferMap.cntBlackScreen2 = true;
                if (nByteData[6] == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(58);
                    }
                }
                if (nByteData[6] == 9) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.bufferMap.cntModel = 1;
                        game.bufferMap.cntVibrate = 10;
                        game.disp.playSound(43);
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn == 1 ? 1 : 0, 11, 17, this);
                    }
                }

                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 30:
                bSet = false;
                if (nByteData[6] == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(59);
                    }
                }
                game.bufferMap.cntBlackScreen2 = true;
                if (nByteData[6] == 12) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.bufferMap.cntModel = 1;
                        game.bufferMap.cntVibrate = 10;
                        game.disp.playSound(44);
                        // The target is the last live NPC within grid Manhattan distance 15. For
                        // example, an NPC 3 cells across and 4 cells down is at 7. With none
                        // found, the magic lands on this object.
                        for (ab = 0; ab < game.npcs.size(); ab++) {
                            oTem = game.npcs.elementAt(ab);
                            dis = Math.abs(
                                    Math.abs(this.nByteData[0] - oTem.nByteData[0])
                                            + Math.abs(this.nByteData[1] - oTem.nByteData[1]));
                            if (dis < 15 && !oTem.isDead(true)) {
                                game.target = oTem;
                            }
                        }
                        if (game.target != null) {
                            gamedata.Fin_CreatMagic(game.target.nShortData[0], game.target.nShortData[1], 0, 17, 18, this);
                            // The shared target is cleared after use so that it does not carry
                            // over to another caster.
                            game.target = null;
                        } else {
                            gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], 0, 17, 18, this);
                        }

                    }
                }

                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 31:
                bSet = false;
                if (nByteData[6] == 5) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(33);
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn == 1 ? 1 : 0, 13, 19, this);
                    }
                }
                if (bOver) {

                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 32:
                bSet = false;
                if (game.SkillIndex == 2) {
                    game.bufferMap.cntBlackScreen2 = true;
                }
                if (nByteData[6] == 4 && game.SkillIndex == 0) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(47);
                    }
                }
                if ((nByteData[6] == 2 || nByteData[6] == 6) && game.SkillIndex == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        if (nByteData[6] == 2) {
                            game.disp.playSound(55);
                        } else {
                            game.disp.playSound(57);
                        }
                    }
                }
                if (nByteData[6] == 5 && game.SkillIndex == 2) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(37);
                    }
                }


                if (nByteData[6] != 0) {
                    if (game.SkillIndex == 2) {
                        if (nByteData[6] == 1) {
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                game.bufferMap.cntModel = 1;
                                game.bufferMap.cntVibrate = 10;
                            }
                        }
                    }

                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 32, attackType);
                            }
                        }
                    } else {

                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 32, attackType);
                            }
                        }

                    }
                }
                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    if (game.player.nSkill[37][1] > 0) {
                        // A positive talent level 37 gives a fixed armour-break time of 250.
                        addPoJiaTime1 = 250;
                    }
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 33:
                bSet = false;
                if (nByteData[6] == 4 && game.SkillIndex == 0) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(46);
                    }
                }
                if (nByteData[6] == 3 && game.SkillIndex == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(47);
                    }
                }
                if (nByteData[6] == 1 && game.SkillIndex == 2) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(48);

                    }
                }

                if (game.SkillIndex == 2) {
                    game.bufferMap.cntBlackScreen2 = true;
                }


                if (nByteData[6] != 0) {
                    if (game.SkillIndex == 2) {
                        if (nByteData[6] == 1) {
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                game.bufferMap.cntModel = 1;
                                game.bufferMap.cntVibrate = 10;
                            }
                        }
                    }

                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {

                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 33, attackType);
                            }
                        }
                    } else {

                        if (game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
                            rect = new short[4];
                            game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]], nByteData[6], rect);
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 33, attackType);
                            }
                        }

                    }
                }
                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 34:
                bSet = false;
                game.bufferMap.cntBlackScreen2 = true;
                if (nByteData[6] == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(60);
                    }
                }
                if (nByteData[6] == 12) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.bufferMap.cntModel = 1;
                        game.bufferMap.cntVibrate = 10;
                        game.disp.playSound(43);
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nRightTurn == 1 ? 1 : 0, 15, 20, this);
                    }
                }
                if (bOver) {
                    game.bufferMap.cntBlackScreen2 = false;
                    if (game.player.nSkill[38][1] > 0) {
                        // Armour-break time 2 is the talent value in column 1 for this object's
                        // level, times 25. For example, a value of 4 gives 100.
                        addPoJiaTime2 = (short) (game.getTalentValue(38, nSkill[38][1], 1) * 25);
                    }
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 35: // heal a quarter of max life
                bSet = false;
                if (bOver) {
                    // A quarter of max life is restored, capped at max. For example, max 400 with
                    // 350 current gives 450, clamped to 400. The displayed bar is raised at once,
                    // never lowered.
                    nIntData[0] += (nIntData[1] * 25 / 100);
                    if (nIntData[0] > nIntData[1]) {
                        nIntData[0] = nIntData[1];
                    }
                    game.player.enemyUI[1] = nIntData[0];
                    if (game.player.enemyUI[5] < game.player.enemyUI[1]) {
                        game.player.enemyUI[5] = game.player.enemyUI[1];
                    }
                    SkillCDTime = 300;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 71:
                bSet = false;
                if (bOver) {
                    gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nByteData[9], 12, 14, this);
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 72:
                bSet = false;
                if (bOver) {

                    // NPCs within grid distance 12 that are alive each get a magic spawned on
                    // them. The check on this object's own state does not change inside the loop.
                    for (ab = 0; ab < game.npcs.size(); ab++) {
                        oTem = (XObj) game.npcs.elementAt(ab);
                        dis = Math.abs(
                                Math.abs(this.nByteData[0] - oTem.nByteData[0])
                                        + Math.abs(this.nByteData[1] - oTem.nByteData[1]));
                        if (nByteData[10] != 11 && nByteData[10] != 12) {
                            if (dis < 12 && !oTem.isDead(true)) {
                                gamedata.Fin_CreatMagic(oTem.nShortData[0], oTem.nShortData[1], 0, 19, 33, this);
                            }
                        }
                    }
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 73:
                bSet = false;
                if (bOver) {
                    for (ab = 0; ab < game.npcs.size(); ab++) {
                        oTem = (XObj) game.npcs.elementAt(ab);
                        dis = Math.abs(
                                Math.abs(this.nByteData[0] - oTem.nByteData[0])
                                        + Math.abs(this.nByteData[1] - oTem.nByteData[1]));
                        if (nByteData[10] != 11 && nByteData[10] != 12) {
                            if (dis < 12 && !oTem.isDead(true)) {
                                gamedata.Fin_CreatMagic(oTem.nShortData[0], oTem.nShortData[1], 0, 20, 33, this);
                            }
                        }
                    }
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 74:
                bSet = false;
                if (bOver) {

                    gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], nByteData[9], 16, 14, this);
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 75:
                bSet = false;
                if (nByteData[6] == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        // Frame 1 fills pos through getPos. The enemy spawned at cycle end uses
                        // pos[0].
                        getPos(1);
                    }
                }
                if (bOver) {
                    SkillCDTime = 300;
                    game.gamesData.createEnemy(3, 6, 6, pos[0][0], pos[0][1], 57);
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 76:
                bSet = false;
                if (nByteData[6] != 0) {
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 76, attackType);
                            }
                        }
                    }
                }
                if (bOver) {

                    SkillCDTime = 200;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;

            case 77:
                bSet = false;
                if (bOver) {

                    setAction(nByteData[9], nByteData[11], 78, false);
                }
                break;
            case 78:
                bSet = false;
                // States 78 and 80 drop one magic near the player on frame 2 of each cycle. The
                // position is offset on each axis by getRand(120) - 60. The states then repeat
                // until six have fallen and end with a cooldown of 400 or 200.
                if (nByteData[6] > 1) {

                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        if (nByteData[6] == 2) {
                            gamedata.Fin_CreatMagic(game.player.nShortData[0] + game.getRand(120) - 60, game.player.nShortData[1] + game.getRand(120) - 60 , 0, 19, 33, this);
                            DianshiNum++;
                        }
                    }
                }
                if (bOver) {

                    if (DianshiNum >= 6) {
                        DianshiNum = 0;
                        SkillCDTime = 400;
                        setAction(nByteData[9], nByteData[11], 0, false);
                    } else {
                        setAction(nByteData[9], nByteData[11], 78, false);
                    }

                }
                break;

            case 79:
                bSet = false;
                if (bOver) {

                    setAction(nByteData[9], nByteData[11], 80, false);
                }
                break;
            case 80:
                bSet = false;
                if (nByteData[6] > 1) {

                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        if (nByteData[6] == 2) {
                            gamedata.Fin_CreatMagic(game.player.nShortData[0] + game.getRand(120) - 60, game.player.nShortData[1] + game.getRand(120) - 60 , 0, 19, 33, this);
                            DianshiNum++;
                        }
                    }
                }
                if (bOver) {

                    if (DianshiNum >= 6) {
                        DianshiNum = 0;
                        SkillCDTime = 200;
                        setAction(nByteData[9], nByteData[11], 0, false);
                    } else {
                        setAction(nByteData[9], nByteData[11], 80, false);
                    }

                }
                break;
            case 81:
                bSet = false;
                if (bOver) {
                    // Three magics are spawned with sub-ids 21, 22 and 23 from the same point.
                    for (i = 0; i < 3; i++) {
                        gamedata.Fin_CreatMagic(nShortData[0], nShortData[1], 0, 18, i + 21, this);
                    }
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 82:
                bSet = false;
                if (nByteData[6] != 0) {
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 82, attackType);
                            }
                        }

                    }
                }
                if (bOver) {

                    SkillCDTime = 400;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 91:
                bSet = false;
                if (bOver) {

                    // The object teleports 20 pixels left, right, above or below the player,
                    // chosen at random, then attacks with state 92.
                    switch (game.getRand(4)) {
                        case 0:
                            this.nShortData[0] = (short) (game.player.nShortData[0] - 20);
                            this.nShortData[1] = game.player.nShortData[1];
                            break;
                        case 1:
                            this.nShortData[0] = (short) (game.player.nShortData[0] + 20);
                            this.nShortData[1] = game.player.nShortData[1];
                            break;
                        case 2:
                            this.nShortData[0] = game.player.nShortData[0];
                            this.nShortData[1] = (short) (game.player.nShortData[1] - 20);
                            break;
                        case 3:
                            this.nShortData[0] = game.player.nShortData[0];
                            this.nShortData[1] = (short) (game.player.nShortData[1] + 20);
                            break;
                        default:
                            break;
                    }

                    setAction((int) this.nByteData[9], this.nByteData[11], 92, false);
                }
                break;
            case 92:
                bSet = false;
                if (nByteData[6] != 0) {
                    if ((fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
                        for (i = 0; i < nAttRect.length / 4; i++) {
                            rect = new short[]{
                                    (short) (nAttRect[i * 4 + 0] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 1] + nShortData[1]),
                                    (short) (nAttRect[i * 4 + 2] + nShortData[0]),
                                    (short) (nAttRect[i * 4 + 3] + nShortData[1]),
                            };
                            nSpeed = nByteData[75] * nFreq;
                            if (nSpeed < 2 || change % nSpeed == 0) {
                                RunAttack(rect, 92, attackType);
                            }
                        }

                    }
                }
                if (bOver) {
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            default:
                break;
        }

        // Input is read only for objects whose nByteData[13] is 1, outside activities, and while
        // neither effect 9 nor effect 11 is running.
        if (nByteData[13] == 1 && !game.bActivity) {
            if (nEspecial[9] <= 0 && nEspecial[11] <= 0) {
                doKey(nKey, bSet, nPoint);
            }
        }

        // nShortData[2] is a reset countdown. reset() runs once, on the tick it reaches 0.
        if (nShortData[2] > 0) {
            nShortData[2]--;//精灵重置
            if (nShortData[2] <= 0) {
                reset();
            }
        }

        // false means that neither a trigger nor WhirlwindMove asked the caller to stop this
        // update early.
        return false;
    }
}
