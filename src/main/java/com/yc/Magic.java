/*
 * Runs one spell or projectile effect. setBullet loads it with animation frames, a packed speed
 * word, a type, an ID and an owner. run is then called once per tick: it steps the animation and
 * then either tests hit rectangles in place or moves the effect and tests for collisions. hurt
 * filters each struck object, and OperationHurt computes and applies the damage, a crit multiplier
 * from AttackProbability, status effects and HUD values on game.player. nPos[3] holds the current
 * animation row, and -1 marks the effect as finished, which both draw and run check.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class Magic {
	/**
	 * Packed word. The low 4 bits are the frame delay, bits 10-15 the step size copied into
	 * nPos[2], and bits 16-23 and 24-31 the half width and half height of the collision box used
	 * by hitObj and passAble.
	 */
	protected int nSpeed;
	/**
	 * Tick counter since the last frame advance. run wraps it at 126 and resets it to 0 on each
	 * advance.
	 */
	protected byte change;
	/**
	 * Frame-delay multiplier read from bits 19-22 of the current key frame. It is reset to 1
	 * whenever no key frame is found.
	 */
	protected byte nFreq;
	/**
	 * State bytes: [0],[1] grid cell, [2] step per tick, [3] animation row or -1 when finished,
	 * [4] type, [5] frame, [8] move direction, [12] side, [13] hit stamp id, [14] enables
	 * key-frame attack rects, [15] ID that selects the damage formula.
	 */
	protected byte[] nPos;
	/**
	 * Attack rectangles in groups of four shorts (x1, y1, x2, y2), relative to nPelsPos[0] and
	 * nPelsPos[1].
	 */
	protected short[] nAttRect;
	protected byte[] nDefRect;
	/**
	 * [0],[1] pixel position, [2] travel range (0 means the effect stays in place and loops), [3]
	 * travel counter, [4] base damage, [5] loop repeats left.
	 */
	protected short nPelsPos[];
	/**
	 * Frame data per animation row, indexed by nPos[3] and then nPos[5].
	 */
	protected short[][] nMagic;
	/**
	 * Launch point and aim point for the aimed shots of ID 39, captured in setBullet.
	 */
	protected int origx, origy;
	protected int targetx, targety;
	/**
	 * Centre toward which ID 19 pulls nearby objects while Xiyin is true.
	 */
	protected short XiyinX, XiyinY;
	protected boolean turn;
	/**
	 * Set by the IDs that may hit each object only once per pass. Together with the object's own
	 * MagicHit[id], it makes hurt skip repeat hits.
	 */
	protected boolean MagicHit = false;
	protected boolean Xiyin = false;
	protected boolean bomb = false;
	protected int hitCount = 0;
	protected int setHitCount = 3;
	private Games game;
	private XObj owner;

	public Magic(Games g) {
		this.game = g;
		this.nPos = new byte[16];
		this.nPos[3] = -1;
		this.nFreq = 1;
		this.nAttRect = new short[4];
		this.nDefRect = new byte[4];
		this.nPelsPos = new short[6];
	}

	/**
	 * Returns a damage percentage: 100 on a normal hit, and at least 200 on a crit. The roll is
	 * 0-99, lowered by talent 44 when the player is the target (except for type 15). A crit
	 * happens when the roll is below CalculationFormula(2, TarO). Example: talent 31 worth 10 and
	 * skill 44 at level 4 give 200+10+20=230.
	 */
	short AttackProbability(XObj O, XObj TarO, int type) {
		short addition = 100;
		int Probability = game.getRand(100);
		if (TarO == game.player && type != 15) {
			Probability -= game.getTalentValue(44,
					TarO.nSkill[44][1], 0);
		}
		if (Probability < game.CalculationFormula(2,
				TarO)) {
			addition = (short) (200 + game.getTalentValue(31,
					TarO.nSkill[31][1], 0));
			addition += TarO.nSkill[44][1] == 4 ? 20 : 0;
		}
		O.nEspecial[11] = 0;
		return addition;
	}

	/**
	 * Writes the final damage into O.nIntData[2] and subtracts it from O.nIntData[0]. The base is
	 * nPelsPos[4], scaled by a branch chosen by TarO: a non-player, non-pet TarO, the pet (raw
	 * base), or the player (per-ID formulas and a potion bonus). The crit percentage is then
	 * applied.
	 */
	void OperationHurt(XObj O, byte dir, short addition, XObj TarO,
			int ID) {
		byte[] objDir = new byte[5];
		O.nByteData[41] = this.owner.nByteData[13];
		short Prob = this.AttackProbability(O, TarO, this.nPos[15]);
		if (TarO != game.player && TarO != game.pet) {
			// Example: base 200, formula 10 worth 30, formula 5 worth 50: 30*(100-50)/100=15, so
			// 200*(100-15)/100=170.
			O.nIntData[2] = this.nPelsPos[4]
					* (100 - game.CalculationFormula(
							10, game.player)
							* (100 - Math.min(
									100,
									game.CalculationFormula(5,
											TarO))) / 100) / 100;
			// ID 39 scales by TarO.nByteData[63] tenths. nByteData[66] then picks knockback or one
			// status effect. Each effect's chance is (100 - talent 41 value)*30/100, so a talent
			// value of 20 gives 24%. Skill 41 at level 4 halves the duration.
			if (this.nPos[15] == 39) {
				O.nIntData[2] = O.nIntData[2] * TarO.nByteData[63] / 10;
				switch (TarO.nByteData[66]) {
				case 1:
					O.hitBack = 5;
					O.hitFukong = false;
					break;
				case 2:
					if (game.getRand(100) < (100 - game
							.getTalentValue(41,
									game.player.nSkill[41][1], 0)) * 30 / 100) {
						O.nEspecial[9] = (short) (20 / (game.player.nSkill[41][1] == 4 ? 2
								: 1));
					}
					break;
				case 3:
					if (game.getRand(100) < (100 - game
							.getTalentValue(41,
									game.player.nSkill[41][1], 0)) * 30 / 100) {
						O.nEspecial[11] = (short) (40 / (game.player.nSkill[41][1] == 4 ? 2
								: 1));
					}
					break;
				case 4:
					if (game.getRand(100) < (100 - game
							.getTalentValue(41,
									game.player.nSkill[41][1], 0)) * 30 / 100) {
						O.nEspecial[13] = (short) (150 / (game.player.nSkill[41][1] == 4 ? 2
								: 1));
					}
					break;
				case 5:
					if (game.getRand(100) < (100 - game
							.getTalentValue(41,
									game.player.nSkill[41][1], 0)) * 30 / 100) {
						O.nEspecial[10] = (short) (50 / (game.player.nSkill[41][1] == 4 ? 2
								: 1));
					}
					break;
				}
			}
			// Damage never drops below 1 in this branch, even when the reductions exceed the base.
			if (O.nIntData[2] < 1) {
				O.nIntData[2] = 1;
			}
		} else if (TarO == game.pet) {
			O.nIntData[2] = this.nPelsPos[4];
			if (O.nIntData[2] < 1) {
				O.nIntData[2] = 1;
			}
		} else {
			O.nIntData[2] = this.nPelsPos[4]
					* (100 - game.CalculationFormula(
							10, O)
							* (100 - Math.min(
									100,
									game.CalculationFormula(5,
											game.player))) / 100) / 100;
			// ID 46 deals the object's full nIntData[1], replacing the formula result.
			if (this.nPos[15] == 46) {
				O.nIntData[2] = O.nIntData[1];
			}
			// Example for ID 14: base 100, skill 8 level 2, nShortData[7]=10 gives 100*2 +
			// 100*2*0.3 + 10*3 = 290.
			if (this.nPos[15] == 14) {
				O.MagicHit[ID] = true;
				this.MagicHit = true;
				O.nIntData[2] = (int) (O.nIntData[2] * 2 + O.nIntData[2]
						* TarO.nSkill[8][1] * 0.3 + TarO.nShortData[7] * 3);
				if (game.getRand(100) < 50 - O.nShortData[9]) {
					O.nEspecial[13] = 150;
				}
			}

			if (this.nPos[15] == 15) {
				O.MagicHit[ID] = true;
				this.MagicHit = true;
				// With talent 42 learned, an object passing checkType can take its full
				// nIntData[1]. Otherwise, level 4 gives a 10% chance of a bonus of one tenth of
				// nIntData[1].
				if (game.player.nSkill[42][1] > 0) {
					if (O.checkType(O)) {
						if (game.getRand(100) < game
								.getTalentValue(42,
										game.player.nSkill[42][1], 0))
							O.nIntData[2] = O.nIntData[1];
					}
					if (!O.checkType(O)) {
						if (game.player.nSkill[42][1] == 4) {
							if (game.getRand(100) < 10)
								O.nIntData[2] += O.nIntData[1] / 10;
						}
					}
				}
				// Knockback strength depends on the type in nPos[4]: types 19, 20 and 14 give 1, 2
				// and 3.
				if (TarO.checkType2(O)) {
					if (this.nPos[4] == 19) {
						O.hitBack = 1;
						O.hitFukong = false;
					}
					if (this.nPos[4] == 20) {
						O.hitBack = 2;
						O.hitFukong = false;
					}
					if (this.nPos[4] == 14) {
						O.hitBack = 3;
						O.hitFukong = false;
					}
				}
			}

			if (this.nPos[15] == 16) {
				O.nIntData[2] = (int) (O.nIntData[2] * 0.5 + O.nIntData[2]
						* TarO.nSkill[14][1] * 0.15 + TarO.nShortData[8] * 3);
				O.nIntData[2] = O.nIntData[2]
						* (game.getTalentValue(34,
								game.player.nSkill[34][1], 0) + 100) / 100;
				if (game.player.nSkill[34][1] == 4) {
					if (game.getRand(100) < 20)
						O.nIntData[2] = O.nIntData[2] * 2;
				}
				if (TarO.checkType2(O)) {
					O.hitBack = 4;
				}

			}

			if (this.nPos[15] == 17) {
				O.MagicHit[ID] = true;
				this.MagicHit = true;
				O.nIntData[2] = (int) (O.nIntData[2] * 2 + O.nIntData[2]
						* TarO.nSkill[15][1] * 0.3 + TarO.nShortData[8] * 3);
				if (TarO.checkType2(O)) {
					O.hitBack = 5;
					O.hitFukong = false;
				}

				// Chance is 20%, or 50% at skill 36 level 4, reduced in proportion to
				// O.nShortData[24].
				if (game.player.nSkill[36][1] > 0) {
					int rand = game.getRand(100);

					int prop2 = 20;
					if (game.player.nSkill[36][1] == 4) {
						prop2 += 30;
					}
					if (rand < prop2 * (100 - O.nShortData[24]) / 100)
						O.nEspecial[9] = 20;
				}
			}
			if (this.nPos[15] == 18) {
				O.nIntData[2] = (int) (O.nIntData[2] * 1.2 + TarO.nSkill[16][1]
						* (TarO.nShortData[8] + TarO.nShortData[24]) * 0.2);
				if (game.player.nSkill[35][1] == 4) {
					O.nIntData[2] = O.nIntData[2] * 120 / 100;
				}
				if (game.getRand(100) < 100 - O.nShortData[9]
				// 火附加几率
				) {
					O.nEspecial[13] = 150;
				}
			}
			if (this.nPos[15] == 19) {
				O.nIntData[2] = (int) (O.nIntData[2] * 1.3 + TarO.nSkill[17][1]
						* (TarO.nShortData[8] + TarO.nShortData[24]) * 0.2);
				if (game.player.nSkill[35][1] > 0) {
					if (game.getRand(100) < game.getTalentValue(35,
							game.player.nSkill[35][1], 1)
							* (100 - O.nShortData[24]) / 100) {
						O.nEspecial[9] = 20;
					}
				}
			}
			if (this.nPos[15] == 20) {
				O.nIntData[2] = (int) (O.nIntData[2] * 8 + O.nIntData[2]
						* TarO.nSkill[20][1] * 0.7 + TarO.nShortData[8] * 5);
				if (game.player.nSkill[38][1] == 4) {
					if (TarO.checkType2(O)) {
						O.hitBack = 4;
					}
				}
			}
			if (this.nPos[15] == 21) {
				O.nIntData[2] = (int) (O.nIntData[2] * 0.5 + O.nIntData[2]
						* TarO.nSkill[2][1] * 0.06 + TarO.nShortData[24] * 1.5);
				O.nIntData[2] = O.nIntData[2]
						* (game.getTalentValue(23,
								game.player.nSkill[23][1], 0) + 100) / 100;
				if (game.getRand(100) < 100)
					O.nEspecial[10] = 30;
			}
			if (this.nPos[15] == 22) {
				O.nIntData[2] = (int) (O.nIntData[2] * 1 + TarO.nSkill[5][1]
						* (TarO.nShortData[7] + TarO.nShortData[24]) * 0.7);
			}
			if (this.nPos[15] == 23) {
				O.MagicHit[ID] = true;
				this.MagicHit = true;
				O.nIntData[2] = (int) (O.nIntData[2] * 2 + TarO.nSkill[5][1]
						* (TarO.nShortData[7] + TarO.nShortData[24]) * 1.6);
				if (TarO.checkType2(O)) {
					O.hitBack = 5;
					O.hitFukong = false;
				}
			}

			// The potion in furnishment slot 0 adds its field 4 as a percentage. Example: 15 turns
			// 200 into 230.
			if (game.player.nFurnishment[0][4] > 0
					&& game.disp.vecGetSetData(game.disp.nPotionsData,
							game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 4, 0, null,
							false) > 0) {
				int ac = game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[0][4]
								+ game.player.nFMOffset - 1, 4, 0, null, false);
				O.nIntData[2] += O.nIntData[2] * ac / 100;
			}
		}
		// The crit multiplier is applied after all other bonuses, so a 200 result doubles the
		// final figure.
		O.nIntData[2] = O.nIntData[2] * Prob / 100;
		if (O.nByteData[25] != 4) {
			// Floating number entry: the damage, the digit-image length from the big font on crits
			// or the normal font otherwise, and the multiplier.
			int[] te = { O.nIntData[2],
					Prob > 100 ? (short) ((short[]) game.disp.uiBigNumValue.elementAt(1)).length
							: (short) ((short[]) game.disp.uiNumValue.elementAt(1)).length, Prob };
			O.nHurtNum.addElement(te);
		}
		if (O.nByteData[10] == 11) {
			O.nByteData[75] = O.nByteData[31];
			O.nByteData[22] = O.nByteData[32];
		}
		if (O != game.player && O.nByteData[25] != 4) {
			game.player.Combo++;
			game.player.ComboTime = 50;
		}
		boolean hurt = false;
		// Objects in these action states, or in knockback/float states, keep their current action.
		// They also lose status effects 9 and 11 instead of being switched to the hit action
		// below.
		if (O.nByteData[10] == 14 || O.nByteData[10] == 15
				|| O.nByteData[10] == 16 || O.nByteData[10] == 17
				|| O.nByteData[10] == 18 || O.nByteData[10] == 19
				|| O.nByteData[10] == 28 || O.nByteData[10] == 29
				|| O.nByteData[10] == 30 || O.nByteData[10] == 31
				|| O.nByteData[10] == 32 || O.nByteData[10] == 33
				|| O.nByteData[10] == 21 || O.nByteData[10] == 22
				|| O.nByteData[10] == 23 || O.nByteData[10] == 24
				|| O.nByteData[10] == 25 || O.nByteData[10] == 26
				|| O.nByteData[10] == 75 || O.nByteData[10] == 76
				|| O.nByteData[10] == 81 || O.nByteData[10] == 92
				|| (O.nByteData[10] == 13 && O.nByteData[65] == 1)
				|| (O.hitBack >= 5 && O.hitwudi) || O.hitFukong) {
			hurt = true;
			O.nEspecial[9] = 0;
			O.nEspecial[11] = 0;
		}

		if (!hurt) {
			O.getAutoDir(objDir, TarO.nShortData[0], TarO.nShortData[1]);
			O.hitBackDir = (byte) (TarO.nRightTurn == 1 ? 1 : 3);
			O.setAction(dir, dir, 8, false);
			O.nByteData[42] = 0;
		}

		// Clamped so the displayed number stays at most eight digits.
		if (O.nIntData[2] > 99999999) {
			O.nIntData[2] = 99999999;
		}
		if (O.nByteData[39] == 1) {
			O.nByteData[39] = 2;
		}

		// enemyUI[5] keeps the HP from before this hit, captured only until the boss bar is shown.
		if (O.nByteData[13] > 1 && O.nByteData[25] == 3
				&& !game.player.drawBossLife)
			game.player.enemyUI[5] = O.nIntData[0];
		O.nIntData[0] -= O.nIntData[2];
		// HP is clamped at 0 and the hit action is forced even for states that skipped it above.
		if (O.nIntData[0] <= 0) {
			O.nIntData[0] = 0;
			O.nByteData[42] = 0;
			O.setAction(dir, dir, 8, false);
		}
		// 判断是否暴击
		if (Prob > 100) {
			game.nCritical = true;
			// Hit-effect frame count comes from a different nObjItem entry on a crit than on a
			// normal hit.
			O.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][0].length;
			O.nByteData[45] = (byte) 4;
		} else {
			O.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][0]][0].length;
			O.nByteData[45] = 0;
			O.hitNd = (byte) game.getRand(4);
		}
		// Only objects with nByteData[13] above 1 update the HUD: type 2 sets the enemy name
		// timer, and type 3 sets the boss bar and name.
		if (O.nByteData[13] > 1) {
			String[] name = { "" };
			game.disp.vecGetSetData(game.disp.nCharacterData,
					O.enemyID, 0, 0, name,false);
			if (O.nByteData[25] == 2) {
				game.player.nHurtUi = game.player.hurtEnemyTime;
				O.beHurtTime = game.player.hurtEnemyTime;
				game.player.drawName = name[0];
			}
			if (O.nByteData[25] == 3) {
				O.beHurtTime =game.player.hurtBossTime;
				game.player.drawBossLife = true;
				game.player.enemyUI[0] = O.nIntData[1];
				game.player.enemyUI[1] = O.nIntData[0];
				game.player.drawBossName = name[0];
			}
			game.player.enemyUI[2] = O.nShortData[25];
			game.player.enemyUI[3] = O.nByteData[13];
			game.player.enemyUI[4] = O.nByteData[24];

		}
	}

	void draw(Graphics g, short[] clip) {
		// Nothing is drawn once nPos[3] is -1. The frame index is clamped to the row's last frame,
		// and the position is shifted by the view offset in nWorkData[6] and nWorkData[7].
		if (this.nPos[3] >= 0) {
			int px = this.nPelsPos[0] + game.nWorkData[6];
			int py = this.nPelsPos[1] + game.nWorkData[7];

			game.disp.drawFrame(g, this.nMagic[this.nPos[3]], px, py, Math.min(
					this.nPos[5], this.nMagic[this.nPos[3]].length - 1), -1,
					clip);
		}

	}

	/**
	 * Decodes the key frame of one frame and returns a bit mask of what was loaded: 1 for the
	 * frequency (ns 0), 2 for attack rects (ns 1), 4 for the defence rect (ns 2), and 0 when the
	 * frame has no key frame or no area.
	 */
	int fillKeyFrameData(int nStatus, int nFrame, int ns) {
		int i;
		// Clears the existing rects first, so a frame without attack data leaves zero-size rects
		// rather than the previous frame's.
		for (i = 0; i < this.nAttRect.length; i++) {
			this.nAttRect[i] = 0;
		}
		this.nFreq = 1;

		int nv = game.disp.getKeyFrameData(this.nMagic[nStatus][nFrame]);
		byte st = 0;
		if (nv != -1) {
			switch (ns) {
			case 0:
				this.nFreq = (byte) (nv >> 19 & 0xf);
				st = 1;
				break;
			case 1:
				// Bits 8-18 index the area table. The all-ones value 0x7ff means none and becomes
				// -1.
				int nAttIdx = nv >> 8 & 0x7ff;
				if (nAttIdx == 0x7ff) {
					nAttIdx = -1;
				}
				nv = game.disp.getArea(nAttIdx);
				if (nv != 0) {
					// The top 5 bits of the first area word give the rect count. Each word holds
					// two 10-bit coordinates biased by 512, so a stored 612 becomes 100. Words are
					// read consecutively from nAttIdx.
					int lenght = nv >> 27 & 0x1f;
					this.nAttRect = new short[lenght * 4];
					int k=1;
					for (i = 0; i < lenght; i++) {
						this.nAttRect[i * 4 + 0] = (short) ((nv >> 16 & 0x3ff) - 512);
						this.nAttRect[i * 4 + 1] = (short) ((nv & 0x3ff) - 512);
						nv = game.disp.getArea(nAttIdx + (k++));
						this.nAttRect[i * 4 + 2] = (short) ((nv >> 16 & 0x3ff) - 512);
						this.nAttRect[i * 4 + 3] = (short) ((nv & 0x3ff) - 512);
						nv = game.disp.getArea(nAttIdx + (k++));
					}
					st = 2;
				}
				break;
			case 2:
				int nDefIdx = nv & 0xff;
				if (nDefIdx == 255) {
					nDefIdx = -1;
				}
				nv = game.disp.getArea(nDefIdx);
				if (nv != 0) {
					// Each byte is read as an unsigned value minus 128 through byte wraparound.
					// For example, 0x90 gives -112-128=-240, which casts to 16.
					this.nDefRect[0] = (byte) (((byte) (nv >> 24 & 0xff)) - 128);
					this.nDefRect[1] = (byte) (((byte) (nv >> 16 & 0xff)) - 128);
					this.nDefRect[2] = (byte) (((byte) (nv >> 8 & 0xff)) - 128);
					this.nDefRect[3] = (byte) (((byte) (nv & 0xff)) - 128);
					st = 4;
				}
				break;
			}
		} else {
			st = 0;
		}
		return st;
	}

	/**
	 * Maps an object's nByteData[13] to a side: 1 stays 1, and every other value is 0. run
	 * compares this with nPos[12] so an effect does not hit its owner's side.
	 */
	byte getState(int s) {
		byte state = 0;
		if (s == 1) {
			state = 1;
		}
		return state;
	}

	/**
	 * Tests rect against a box centred on the effect's grid cell. The half sizes come from nSpeed,
	 * or from mapInfo[10] and [11] halved plus 2 when there are no frames (16 gives 10).
	 */
	boolean hitObj(short[] rect, int gx, int gy) {
		int dx = this.nSpeed >> 16 & 0xff;
		int dy = this.nSpeed >> 24 & 0xff;
		if (nMagic == null) {
			dx = (game.mapInfo[10] >> 1) + 2;
			dy = (game.mapInfo[11] >> 1) + 2;
		}
		short[] np = game.posToGrid(this.nPelsPos[0],
				this.nPelsPos[1], null, false);
		short[] clip = { (short) (np[0] - dx), (short) (np[1] - dy),
				(short) (np[0] + dx), (short) (np[1] + dy) };
		return MainDisp.isUnionRect(rect, clip);
	}

	/**
	 * Filters one struck object and applies damage by ID. IDs 11-13 end the effect after one hit,
	 * ID 15 ends it for type 19, and ID 39 ends it when O.nByteData[72] is 1. ID 80 ends it
	 * without damage. IDs not listed do nothing.
	 */
	void hurt(XObj obj, XObj O, int id) {
		if (obj == null || game.player.unHitTime > 0 && obj == game.player) {
			return;
		}
		// Objects in these action states are immune to everything except ID 46.
		if (obj.nByteData[10] == 11 || obj.nByteData[10] == 12
				|| obj.nByteData[10] == 77 || obj.nByteData[10] == 78
				|| obj.nByteData[10] == 79 || obj.nByteData[10] == 80
				|| obj.nByteData[10] == 82 || obj.nByteData[10] == 91
				|| obj.nByteData[10] == 20 || obj.nByteData[10] == 34
				|| obj.nByteData[10] == 27 || obj.nByteData[10] == 35
				|| (obj.nByteData[10] == 13 && obj.nByteData[65] == 2)) {
			if (!(this.nPos[15] == 46)) {
				return;
			}
		}
		if (obj.MagicHit[id] && this.MagicHit) {

			return;
		}
		byte[] dir = new byte[5];
		// The hit direction is taken from the owner's position, not from the effect's position.
		obj.getAutoDir(dir, this.owner.nShortData[0],
				this.owner.nShortData[1]);
		byte nd = dir[4];

		switch (this.nPos[15]) {
		case 11:
		case 12:
		case 13:
			this.OperationHurt(obj, nd, (short) 0, O, id);
			this.nPos[3] = -1;
			break;
		case 14:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 33:
		case 46:
			this.OperationHurt(obj, nd, (short) 0, O, id);
			break;
		case 15:
			this.OperationHurt(obj, nd, (short) 0, O, id);
			if (this.nPos[4] == 19) {
				this.nPos[3] = -1;
			}
			break;
		case 39: // 弓箭
			this.OperationHurt(obj, nd, (short) 0, O, id);
			if (O.nByteData[72] == 1) {
				this.nPos[3] = -1;
			}
			break;
		case 80:
			this.nPos[3] = -1;
			break;
		}

		if (obj.nDrawPos == null) {
		}
	}

	void release() {
		this.owner = null;
		this.nPos = null;
		this.nPelsPos = null;
		this.nMagic = null;
	}

	/**
	 * Advances one tick. The frame changes every tick when the delay is under 2, and otherwise
	 * when change reaches nFreq*delay (delay 3, nFreq 2: every 6 ticks). Reaching the row end
	 * wraps to frame 0 and sets bOver.
	 */
	void run(int id) {

		// A finished effect drops its owner and requests a redraw.
		if (this.nPos[3] == -1) {

			this.owner = null;
			game.bUpdate |= 2;
		} else {
			boolean bOver = false;
			if (this.nPos[3] >= 0 && this.nMagic != null) {
				this.change++;
				this.change %= 126;
				int nTempSpeed = this.nSpeed & 0xf;
				if (nTempSpeed < 2 || this.change % (this.nFreq * nTempSpeed) == 0) {
					this.change = 0;
					int nMax = this.nMagic[this.nPos[3]].length;
					if (this.nPos[5] + 1 < nMax) {
						this.nPos[5]++;
					} else {
						this.nPos[5] = 0;
						bOver = true;
					}
					// Reloads nFreq from the new frame, so the next delay may differ.
					this.fillKeyFrameData(this.nPos[3], this.nPos[5], 0);
					game.bUpdate |= 1;
				}
			}
			if (this.nPos[3] == this.nMagic.length - 1 && this.nPos[7] == 1) {
				if (bOver) {
					game.bUpdate |= 2;
					this.nPos[3] = -1;
				}
			} else if (this.nPelsPos[2] == 0) {
				if (bOver) {
					int i;
					for (i = 0; i < game.drawObjs.size(); i++) {
						XObj o = (XObj) game.drawObjs
								.elementAt(i);
						o.MagicHit[id] = false;
					}
					game.bUpdate |= 2;
					if (this.nPelsPos[5] > 0) {
						this.nPelsPos[5]--;
					
						if (this.nPelsPos[5] <= 0) {
							this.nPelsPos[5] =  0;
						}
					}
					if (this.nPelsPos[5] == 0) {
						// ID 22 spawns a follow-up effect (row 1 from row 0, row 2 from row 1)
						// before ending.
						if (this.nPos[15] == 22 && this.nPos[3] == 0) {
							this.nPos[3] = -1;
							this.owner.gamedata.Fin_CreatMagic(this.nPelsPos[0],
									this.nPelsPos[1], 1,
									35,
									this.nPos[15], this.owner);
							return;
						} else if (this.nPos[15] == 22 && this.nPos[3] == 1) {
							this.nPos[3] = -1;
							this.owner.gamedata.Fin_CreatMagic(this.nPelsPos[0],
									this.nPelsPos[1], 2,
									35,
									this.nPos[15], this.owner);
							return;
						}
						if (this.nPos[15] == 19) {
							this.Xiyin = false;
							this.nPos[3] = -1;
							return;
						}
						this.nPos[3] = -1;
					}
					return;
				}
				if (this.nPos[15] == 21) // 梦呓追踪
				{
					this.nPelsPos[0] = game.player.nShortData[0];
					this.nPelsPos[1] = game.player.nShortData[1];
				}
				if (this.nPos[15] == 19) // 烈火吸引周围目标
				{
					if (this.nPos[5] == 4) {
						game.disp.playSound(45);
					}
					if (this.Xiyin) {
						for (int ab = 0; ab < game.drawObjs.size(); ab++) {
							XObj oTem = (XObj) game.drawObjs
									.elementAt(ab);
							// Pulls objects within 8 grid widths and 10 grid heights of the
							// centre, outside the player's class and accepted by owner.checkType,
							// one offsetMove step per tick. The step direction depends on whether
							// the object lies more than one grid unit past the centre.
							if (Math.abs(oTem.nShortData[0] - XiyinX) < game.gridSize[0] * 8
									&& Math.abs(oTem.nShortData[1] - XiyinY) < game.gridSize[1] * 10
									&& oTem.getObjClass() != game.player
											.getObjClass()
									&& owner.checkType(oTem)) {
								if (oTem.nShortData[0] - XiyinX < game.gridSize[0]) {
									oTem.offsetMove(8, 1);
								} else if (oTem.nShortData[0] - XiyinX > game.gridSize[0]) {
									oTem.offsetMove(8, 3);
								}
								if (oTem.nShortData[1] - XiyinY < game.gridSize[1]) {
									oTem.offsetMove(8, 0);
								} else if (oTem.nShortData[1] - XiyinY > game.gridSize[1]) {
									oTem.offsetMove(8, 2);
								}

							}
						}
					}
				}
				// Key-frame attack rects are used only when bit 2 of fillKeyFrameData is set.
				// Otherwise the frame's own rect is used below.
				if (this.nPos[4] != 80 && this.nPos[14] == 1
						&& (this.fillKeyFrameData(this.nPos[3], this.nPos[5], 1) >> 1 & 1) == 1) // attack
				{
					for (int j = 0; j < this.nAttRect.length / 4; j++) {
						short[] rect = { (short) (this.nAttRect[j * 4 + 0] + this.nPelsPos[0]),
								(short) (this.nAttRect[j * 4 + 1] + this.nPelsPos[1]),
								(short) (this.nAttRect[j * 4 + 2] + this.nPelsPos[0]), 
								(short) (this.nAttRect[j * 4 + 3] + this.nPelsPos[1])};
						for (int i = 0; i < game.drawObjs.size(); i++) {
							XObj o = (XObj) game.drawObjs.elementAt(i);
							if (o.bScreen && !o.isDead(true)
									&& this.getState(o.nByteData[13]) != this.nPos[12]
									&& (o.nByteData[41] != this.nPos[13]) && (o.hitObj(rect))
									&& o.nDrawPos != null) {
								this.hurt(o, this.owner, id);
								// Stamping nByteData[41] with this effect's id stops the same
								// object from being hit again while the stamp holds.
								o.nByteData[41] = this.nPos[13];
							}
						}
					}
				} else {
					if (game.disp.checkFrameRect(this.nMagic[this.nPos[3]], this.nPos[5])) {
						short[] rect =new short[4];
						game.disp.getFrameRectSkill(this.nPelsPos[0], this.nPelsPos[1],
								this.nMagic[this.nPos[3]], this.nPos[5], rect);
						if (this.nPos[15] == 19) // 烈火
						{
							this.Xiyin = true;
							this.XiyinX = (short) ((rect[0] + rect[2]) / 2);
							this.XiyinY = (short) ((rect[1] + rect[3]) / 2);
						}
						for (int i = 0; i < game.drawObjs.size(); i++) {
							XObj o = (XObj) game.drawObjs
									.elementAt(i);
							if (o.bScreen
									&& !o.isDead(true)
									&& this.getState(o.nByteData[13]) != this.nPos[12]
									&& (o.nByteData[41] != this.nPos[13])) {
								if (o.hitObj(rect) && o.nDrawPos != null) { // 如果魔法命中了这个怪物
									this.hurt(o, this.owner, id);
									o.nByteData[41] = this.nPos[13];
								}
							}
						}
					}
				}
			} else if (this.nPelsPos[3] >= this.nPelsPos[2]) {
				this.nPos[3] = -1;
			} else {
				int t_collision = 3;
				short[] np;
				if (this.nPos[15] == 39) {
					if (this.owner.nByteData[71] == 1) {
						t_collision = 1;
					}
					// Mode 2 homes on the player's current position, and mode 5 flies toward the
					// point captured at launch. Mode 6 flies diagonally on a ±5 line when both
					// distances exceed 40, and otherwise moves straight.
					if (this.owner.nByteData[70] == 2
							|| this.owner.nByteData[70] == 5) {
						if (this.owner.nByteData[70] == 2) {
							np = XPlayer.CalculateXYBySh(this.origx, this.origy,
									game.player.nShortData[0],
									game.player.nShortData[1],
									this.nPelsPos[0], this.nPelsPos[1],
									this.nPos[2]);
						} else {
							np = XPlayer.CalculateXYBySh(this.origx, this.origy,
									this.targetx, this.targety, this.nPelsPos[0],
									this.nPelsPos[1], this.nPos[2]);
						}
						this.nPelsPos[3] += this.nPos[2];
					}else if(this.owner.nByteData[70] == 6){
						if((Math.abs(this.origx-this.targetx)>40)&&(Math.abs(this.origy-this.targety)>40)){
							if(this.targetx>this.origx){
								if(this.targety>this.origy){
									np = XPlayer.CalculateXYBySh(this.origx, this.origy,
											this.origx+5, this.origy+5, this.nPelsPos[0],
											this.nPelsPos[1], this.nPos[2]);
								}else{
									np = XPlayer.CalculateXYBySh(this.origx, this.origy,
											this.origx+5, this.origy-5, this.nPelsPos[0],
											this.nPelsPos[1], this.nPos[2]);
								}
							}else{
								if(this.targety>this.origy){
									np = XPlayer.CalculateXYBySh(this.origx, this.origy,
											this.origx-5, this.origy+5, this.nPelsPos[0],
											this.nPelsPos[1], this.nPos[2]);
								}else{
									np = XPlayer.CalculateXYBySh(this.origx, this.origy,
											this.origx-5, this.origy-5, this.nPelsPos[0],
											this.nPelsPos[1], this.nPos[2]);
								}
							}
						}else
							np = game.getNewPos(this.nPelsPos[0],
									this.nPelsPos[1], this.nPos[2],
									this.nPos[8]);
					} else {
						np = game.getNewPos(this.nPelsPos[0],
								this.nPelsPos[1], this.nPos[2], this.nPos[8]);
					}
				} else if (this.nPos[15] == 23) {
					if (this.nPos[8] == 0) {
						this.nPelsPos[0] -= 20;
					} else if (this.nPos[8] == 1) {
						this.nPelsPos[0] += 20;
					}
					np = game.getNewPos(this.nPelsPos[0],
							this.nPelsPos[1], this.nPos[2],
							this.nPos[8] == 1 ? 1 : 3);
					t_collision = 1;
				} else if (this.nPos[15] == 14 || this.nPos[15] == 15
						|| this.nPos[15] == 16 || this.nPos[15] == 17
						|| this.nPos[15] == 20) {
					// The 40-pixel shift is stored in the position, so it also adds to each tick's
					// travel, on top of the step size.
					if (this.nPos[8] == 0) {
						this.nPelsPos[0] -= 40; // 与人物检测碰撞大一点
					} else if (this.nPos[8] == 1) {
						this.nPelsPos[0] += 40;
					}
					np = game.getNewPos(this.nPelsPos[0],
							this.nPelsPos[1], this.nPos[2],
							this.nPos[8] == 1 ? 1 : 3);
					t_collision = 1;
				} else {
					np = game.getNewPos(this.nPelsPos[0],
							this.nPelsPos[1], this.nPos[2], this.nPos[8]);
				}
				short nx = np[0];
				short ny = np[1];
				XObj obj = game.passAble(nx, ny, this.nSpeed >> 16 & 0xff,
						this.nSpeed >> 24 & 0xff, this.owner, true, this,
						t_collision);
				// While the player is in states 11 or 12, or is invulnerable to others' effects,
				// nothing collides.
				if (game.player.nByteData[10] == 11
						|| game.player.nByteData[10] == 12
						|| (game.player.unHitTime > 0 && this.owner != game.player)) {
					obj = null;
				}
				if (obj != null && obj.isDead(true)) {
					obj = null;
				}
				if (obj != null && obj != this.owner) {
					// Types 15 and 12 explode once. The bomb flag stops a second spawn, and the
					// explosion's follow-up effect replaces this one.
					if (this.nPos[4] == 15 || this.nPos[4] == 12) {
						if (!this.bomb) {
							this.bomb = true;

							this.nPos[3] = -1;

							if (this.nPos[4] == 15) {
								game.disp.playSound(46);
								this.owner.gamedata.Fin_CreatMagic(nx, ny, 0,
										16,
										this.nPos[15], this.owner);
							} else if (this.nPos[4] == 12) {
								game.disp.playSound(46);
								this.owner.gamedata.Fin_CreatMagic(nx, ny, 2,
										12,
										this.nPos[15], this.owner);
							}
						}
					} else {
						this.hurt(obj, this.owner, id);
					}

				} else if (obj != null) {
					this.nPos[3] = -1;
				}
				// The new position is committed only when nothing was hit, so a blocked effect
				// stays put.
				if (obj == null) {
					this.nPelsPos[0] = nx;
					this.nPelsPos[1] = ny;
					short[] ps = game.posToGrid(this.nPelsPos[0],
							this.nPelsPos[1], null, true);
					this.nPos[0] = (byte) ps[0];
					this.nPos[1] = (byte) ps[1];
					game.bUpdate |= 2;
				}
			}
		}
	}

	/**
	 * Resets this pooled effect for a new launch. dir is stored both as the movement direction and
	 * as the animation row. Callers with ID 39 must pass a non-null O, since its setup reads the
	 * owner's bytes.
	 */
	void setBullet(int x, int y, short[][] nDraw, int nSpeedE, int type,
			int dir, int nID, XObj O, int id) {
		int i;
		// Clears every object's MagicHit[id] so hits from an earlier use of this id do not block
		// the new one.
		for (i = 0; i < game.drawObjs.size(); i++) {
			XObj o = (XObj) game.drawObjs.elementAt(i);
			o.MagicHit[id] = false;
		}
		this.MagicHit = false;
		this.bomb = false;
		this.nSpeed = nSpeedE;
		this.nMagic = nDraw;
		this.owner = O;
		this.nPelsPos[3] = 0;
		this.nPelsPos[0] = (short) x;
		this.nPelsPos[1] = (short) y;
		// Example: nSpeed 0x1400 gives a step of (5120>>10)&0x3f = 5.
		this.nPos[2] = (byte) (this.nSpeed >> 10 & 0x3f);
		this.nPos[8] = this.nPos[3] = (byte) dir;
		this.nPos[4] = (byte) type;
		this.nPos[15] = (byte) nID;
		this.nPos[5] = 0;
		this.nPos[6] = 0;
		this.nPos[9] = 1;
		this.nPos[7] = 0;
		this.nPos[11] = 0;
		this.nPos[12] = 0;
		this.change = 0;
		this.nFreq = 1;
		this.nDefRect[0] = 0;
		this.nDefRect[1] = 0;
		this.nDefRect[2] = 0;
		this.nDefRect[3] = 0;
		this.nPos[13] = (byte) id;
		this.nPos[14] = 1;
		this.nPelsPos[4] = 0;
		this.fillKeyFrameData(0, 0, 2);
		// The owner's side, type 1 or the pet, sets nPos[12] to 1 so getState excludes that side.
		if (O != null
				&& (O.nByteData[13] == 1 || O.nByteData[13] == game.player.petId)) {
			this.nPos[12] = 1;
		}

		// Each ID picks its base damage and range. A range of 0 makes the effect stay in place and
		// loop in run. 1250 and 1720 are travel limits.
		switch (this.nPos[15]) {
		case 39:
			// For ID 39 a direction of 0 is replaced by 3 for movement only. Owner mode 3 stays in
			// place, mode 2 flies 120, and others fly 1720.
			if (this.nPos[3] == 0) {
				this.nPos[8] = 3;
			}
			this.nPelsPos[4] = (short) game.CalculationFormula(9, O);
			if (this.owner.nByteData[70] == 3) {
				this.nPelsPos[2] = 0;
			} else {
				if (this.owner.nByteData[70] == 2) {
					this.nPelsPos[2] = 120;
				} else {
					this.nPelsPos[2] = 1720;
				}
			}
			this.nPos[7] = 0;
			this.nPelsPos[0] += Games.nDirXY[this.nPos[8]][0]
					* this.owner.nObjW / 2;
			if (this.nPos[8] != 0) {
				this.nPelsPos[1] += Games.nDirXY[this.nPos[8]][1]
						* this.owner.nObjH / 2;
			}
			if (this.owner.nByteData[70] != 4
					&& this.owner.nByteData[70] != 5
					&& this.owner.nByteData[70] != 6) {
				this.nPos[3] = 0;
			}
			this.nPos[2] = this.owner.nByteData[73];
			if (this.owner.nByteData[70] == 2
					|| this.owner.nByteData[70] == 5
					|| this.owner.nByteData[70] == 6) {
				this.origx = this.nPelsPos[0];
				this.origy = this.nPelsPos[1];
				this.targetx = game.player.nShortData[0];
				this.targety = game.player.nShortData[1];
			}
			this.nPos[11] = 1;
			break;
		case 14:
		case 15:
		case 17:
			this.nPelsPos[4] = (short) game.CalculationFormula(9, O);
			this.nPelsPos[2] = 1250;
			this.nPos[7] = 0;
			this.nPos[11] = 1;
			break;
		case 16:
		case 20:
			this.nPelsPos[4] = (short) game.CalculationFormula(9, O);
			// Type 16, or type 12 on row 2, stays in place. Other types travel 1250.
			if (this.nPos[4] == 16 || (this.nPos[4] == 12 && this.nPos[3] == 2)) {
				this.nPelsPos[2] = 0;
				this.bomb = false;
			} else {
				this.nPelsPos[2] = 1250;
			}
			if (this.nPos[4] == 16) {
				this.nPos[3] = 0;
			}
			this.nPos[7] = 0;
			this.nPos[11] = 1;
			break;
		case 18:
		case 19:
			this.nPelsPos[4] = (short) game.CalculationFormula(9, O);
			this.nPelsPos[2] = 0;
			this.nPos[7] = 0;
			this.nPos[11] = 1;
			break;
		case 21:
			this.nPelsPos[4] = (short) game.CalculationFormula(9, O);
			this.nPelsPos[2] = 0;
			this.nPos[7] = 0;
			this.nPos[11] = 1;
			this.nPelsPos[5] = 6;
			break;
		case 22:
			this.nPelsPos[4] = (short) game.CalculationFormula(9, O);
			this.nPelsPos[2] = 0;
			this.nPos[7] = 0;
			this.nPos[11] = 1;
			// Only row 1 of ID 22 loops 10 extra cycles before spawning its follow-up.
			if (this.nPos[3] == 1) {
				this.nPelsPos[5] = 10;
			}
			break;
		case 80:
			this.nPelsPos[2] = 0;
			this.nPos[7] = 0;
			this.nPos[11] = 1;
			break;
		case 23:
			this.nPelsPos[4] = (short) game.CalculationFormula(9, O);
			this.nPelsPos[2] = 1250;
			this.nPos[7] = 0;
			this.nPos[11] = 1;
			break;
		case 46:
			this.nPelsPos[2] = 0;
			this.nPos[7] = 0;
			this.nPos[3] = 0;
			this.nPos[11] = 1;
			break;
		}

		// The grid cell is computed after the per-ID start offsets, so it matches the final launch
		// point.
		short[] ps = game.posToGrid(this.nPelsPos[0],
				this.nPelsPos[1], null, true);
		this.nPos[0] = (byte) ps[0];
		this.nPos[1] = (byte) ps[1];

	}

}
