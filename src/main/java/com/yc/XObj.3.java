package com.yc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class XObj {
	protected int[] nIntData;
	protected short[] nShortData;
	protected boolean nObjData;
	protected short enemyID;
	protected int nObjSpeed;
	protected byte Critical;
	protected int nDrawData;
	protected short nObjW;
	protected short nObjH;
	protected byte nFreq;
	protected static Games game;

	protected byte[] nByteData;
	protected short[] nAttRect;
	protected byte[] nDefRect;
	protected byte[][] nSkill;
	protected byte[][] nAttack;
	protected Vector nHurtNum;
	protected short[][] nDrawPos;
	protected short[] nEspecial;

	protected short SkillCDTime = 0;// 冷却时间
	protected short SkillCDTime2 = 0;// 冷却时间
	protected short SkillCDTime3 = 0;// 冷却时间
	protected short addAttackTime = 0;// 攻击加成时间
	protected short addCriTime = 0;// 暴击几率加成
	protected short addPoJiaTime1 = 0;// 破甲加成时间
	protected short addPoJiaTime2 = 0;
	protected short beHurtTime = 0;
	protected byte biaoQingId = 0;
	protected byte biaoQingTime = 0;
	byte hitNd = 0;
	protected boolean isJueXing = false;// 主角色是否绝醒
	protected byte savebiaoQingId = 0;
	protected short useRedTime=0;
	protected short useBlueTime=0;

	public boolean checkType(XObj t) {
		return t.nByteData[25] != 3;
	}
	public boolean checkType2(XObj t) {
		return t.nByteData[26] != 2;
	}
	/** 死亡动作 */
	void destory() {
		// A positive trigger id queues a trigger and switches the game status before the death
		// action starts.
		if (nByteData[8] > 0) {
			GameShare nTrigger = new GameShare(nByteData[8], 2, game
					.getSetNPCStatus(-1, nByteData[8], 0, false), this, true);
			game.triggerVector.addElement(nTrigger);
			game.disp.nSaveStatus = 4;
			game.getSetStatus(0, 19, true);
		}
		setAction(nByteData[9], nByteData[11], 0, false);
		// -1 in nByteData[7] stops draw and drawHit from rendering this object.
		nByteData[7] = -1;
	}

	boolean WhirlwindMove(int nClass, byte nDay) {
		return false;
	}

	/** 读取存档 */
	void loadGame(DataInputStream stream) throws Exception {
		nObjData = stream.readBoolean();
		// init must run first so that nByteData and nDefRect exist with their final lengths;
		// stream.read fills them in place and reads as many bytes as they hold.
		init(nObjData);

		nIntData = (int[]) game.disp.loadData(stream, 0, 1);
		nShortData = (short[]) game.disp.loadData(stream, 0, 2);
		nMagicPos = (short[]) game.disp.loadData(stream, 0, 2);
		stream.read(nByteData);
		nAttRect = (short[]) game.disp.loadData(stream, 0, 2);
		stream.read(nDefRect);
		nObjH = stream.readShort();
		nObjW = stream.readShort();
		nDrawData = stream.readInt();
		nObjSpeed = stream.readInt();

		if (nByteData.length > 14) {
			enemyID = stream.readShort();
			nEspecial = (short[]) game.disp.loadData(stream, 0, 2);
			int n = stream.readInt();
			// Each skill record is a fixed 6 bytes; a saved count of 0 yields an empty array
			// rather than null.
			nSkill = new byte[n][6];
			for (int i = 0; i < n; i++) {
				stream.read(nSkill[i]);
			}
			// A count of 0 leaves nAttack untouched; saveGame writes 0 when nAttack is null, so a
			// null attack table survives a round trip. Counts are single bytes, so more than 127
			// rows or rows longer than 127 bytes do not read back as written.
			n = stream.readByte();
			if (n != 0) {
				nAttack = new byte[n][];
				for (int i = 0; i < n; i++) {
					int m = stream.readByte();
					nAttack[i] = new byte[m];
					stream.read(nAttack[i]);
				}
			}
			Critical = stream.readByte();
			SkillCDTime = stream.readShort();
			SkillCDTime2 = stream.readShort();
			SkillCDTime3 = stream.readShort();
			addAttackTime = stream.readShort();
			addCriTime = stream.readShort();
			addPoJiaTime1 = stream.readShort();
			addPoJiaTime2 = stream.readShort();
			useRedTime= stream.readShort();
			useBlueTime= stream.readShort();
		}
	}

	/** 保存存档 */
	void saveGame(DataOutputStream stream) throws Exception {
		stream.writeBoolean(nObjData);

		game.disp.writeData(stream, nIntData, 1);
		game.disp.writeData(stream, nShortData, 2);
		game.disp.writeData(stream, nMagicPos, 2);
		stream.write(nByteData);
		game.disp.writeData(stream, nAttRect, 2);
		stream.write(nDefRect);
		stream.writeShort(nObjH);
		stream.writeShort(nObjW);
		stream.writeInt(nDrawData);
		stream.writeInt(nObjSpeed);

		if (nByteData.length > 14) {
			stream.writeShort(enemyID);
			game.disp.writeData(stream, nEspecial, 2);
			stream.writeInt(nSkill.length);
			for (int i = 0; i < nSkill.length; i++) {
				stream.write(nSkill[i]);
			}
			if (nAttack == null) {
				stream.writeByte(0);
			} else {
				stream.writeByte(nAttack.length);
				for (int i = 0; i < nAttack.length; i++) {
					stream.writeByte(nAttack[i].length);
					stream.write(nAttack[i]);
				}
			}

			stream.writeByte(Critical);
			stream.writeShort(SkillCDTime);
			stream.writeShort(SkillCDTime2);
			stream.writeShort(SkillCDTime3);
			stream.writeShort(addAttackTime);
			stream.writeShort(addCriTime);
			stream.writeShort(addPoJiaTime1);
			stream.writeShort(addPoJiaTime2);
			stream.writeShort(useRedTime);
			stream.writeShort(useBlueTime);
		}
	}

	void doKey(int nKey, boolean bSet, int nPoint) {
	}

	/** 绘制特效 */
	void draw(Graphics graph, short[] workClip) {

		if (this == game.pet && (!game.player.petDraw || game.player.nDraw))
			return;

		if (nByteData[7] >= 0) {
			int x = nShortData[0] + game.nWorkData[6];
			int y = nShortData[1] + game.nWorkData[7];

			game.disp.drawFrame(graph, nDrawPos[nByteData[7]], x, y, Math.min(
					nByteData[6], nDrawPos[nByteData[7]].length - 1), -1,
					workClip);

			if (nByteData.length > 14) {
				if ((nByteData[25] == 2) && beHurtTime > 0) {
					// Scales current over maximum HP to a bar of 141 pixels; 50 of 200 HP gives
					// 35. Assumes nIntData[1] is nonzero.
					int hp = nIntData[0] * 141 / nIntData[1];
					short nWorkClip[] = new short[] { (short) (x - 70),
							(short) (y - nObjH), (short) (hp + x - 70),
							(short) (y - nObjH + 7) };
					game.disp.drawUI(graph, MainDisp.uiSTRole, x - 70, y - nObjH,
							1, 33, null);
					game.disp.drawUI(graph, MainDisp.uiSTRole, x - 70, y - nObjH,
							1, 34, nWorkClip);
					graph.setFont(MainDisp.font);
					MainDisp.drawDString(game.player.drawName, x
							- MainDisp.font.stringWidth(game.player.drawName)
							/ 2, y - nObjH - game.disp.nLineH, graph, 0xffffff,
							0, 20);

				}
				
				// nByteData[47] counts down, so subtracting it from the frame count plays the
				// animation forward from its first frame.
				if (nByteData[47] > 0) {
					game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[0][1]][1], x, y, 
					game.disp.nObjPos[game.nObjItem[0][1]][1].length - nByteData[47], -1, workClip);
				}
				if (nEspecial != null && nEspecial[9]>0) {
					int nXuanYunID = 0;
					// Looks up the effect by its class in bits 4..9 of the speed word; if none
					// matches, index 0 is drawn.
					for (int i = 0; i < game.nObjItem[1].length; i++) {
						int idObj = game.nObjItem[1][i];
						int nSpeed = game.disp.nObjSpeed[idObj];
						if (((nSpeed >> 4) & 63) == 54) {
							nXuanYunID = i;
							break;
						}
					
					}
					game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[1][nXuanYunID]][0], x, y-nObjH,
							game.nGameStatus[0], -1, workClip);
				}
				if (nEspecial != null && nEspecial[11]>0) {
					int nBingDongID = 0;
					for (int i = 0; i < game.nObjItem[1].length; i++) {
						int idObj = game.nObjItem[1][i];
						int nSpeed = game.disp.nObjSpeed[idObj];
						if (((nSpeed >> 4) & 63) == 60) {
							nBingDongID = i;
							break;
						}
					
					}
					game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[1][nBingDongID]][0], x, y,
							game.nGameStatus[0], -1, workClip);
				}
				if (nEspecial != null && nEspecial[13]>0) {
					int nZhongDuID = 0;
					for (int i = 0; i < game.nObjItem[1].length; i++) {
						int idObj = game.nObjItem[1][i];
						int nSpeed = game.disp.nObjSpeed[idObj];
						if (((nSpeed >> 4) & 63) == 61) {
							nZhongDuID = i;
							break;
						}
					
					}
					if(nByteData[10]==11||nByteData[10]==12){
						game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[1][nZhongDuID]][0], x, y-50,
								game.nGameStatus[0], -1, workClip);
					}else{
						game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[1][nZhongDuID]][0], x, y,
								game.nGameStatus[0], -1, workClip);
					}
				}
				
				if (nEspecial != null && nEspecial[10]>0) {
					int nJianSuID = 0;
					for (int i = 0; i < game.nObjItem[1].length; i++) {
						int idObj = game.nObjItem[1][i];
						int nSpeed = game.disp.nObjSpeed[idObj];
						if (((nSpeed >> 4) & 63) == 58) {
							nJianSuID = i;
							break;
						}
			
					}
					game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[1][nJianSuID]][0], x, y,
								game.nGameStatus[0], -1, workClip);
				}
				
				if (nByteData[48] > 0) {
					game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[0][1]][2], x, y,
							game.disp.nObjPos[game.nObjItem[0][1]][2].length - nByteData[48], -1, workClip);
				}

			}

		}
	}

	/** 绘制表情 */
	void drawBiaoQing(Graphics graph, short[] workClip) {
		if (biaoQingId > 0) {
			int nBiaoQingID = 0;
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				int idObj = game.nObjItem[1][i];
				int nSpeed = game.disp.nObjSpeed[idObj];
				if (((nSpeed >> 4) & 63) == 52) {
					nBiaoQingID = i;
					break;
				}
		
			}
			// biaoQingId is 1-based; 0 means no expression, so the animation row is biaoQingId -
			// 1.
			game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[1][nBiaoQingID]][biaoQingId - 1],
					nShortData[0]+game.nWorkData[6], nShortData[1]+game.nWorkData[7] - nObjH, biaoQingTime, -1, null);
			biaoQingTime++;
			// After the last frame the expression and its saved id are cleared, so it plays once.
			if (biaoQingTime > game.disp.nObjPos[game.nObjItem[1][nBiaoQingID]][biaoQingId - 1].length - 1) {
				biaoQingTime = 0;
				biaoQingId = 0;
				savebiaoQingId = 0;
			}
		}
	}

	/** 法阵 */
	protected short[] nMagicPos;

	void drawMagic(Graphics graph, short[] workClip) {
		if (nMagicPos != null) {
			game.disp.drawFrame(graph, nMagicPos, nShortData[0]
					+ game.nWorkData[6], nShortData[1] + game.nWorkData[7]
					- nObjH + game.gridSize[1] / 2, Math.min(nByteData[6],
					nMagicPos.length - 1), -1, workClip);
		}
	}

	void drawFuMo(Graphics graph, short[] workClip) {
	}

	void drawHit(Graphics graph, short[] workClip) {

		if (nByteData[7] >= 0) {

			int x = nShortData[0] + game.nWorkData[6];
			int y = nShortData[1] + game.nWorkData[7];

			if (nByteData.length > 14) {
				if (nByteData[43] > 0 && nByteData[25] != 4) {
					byte nSel = 0, nd = 0;
					if (nByteData[45] == 0)
						nd = hitNd;
					else if (nByteData[45] == 4) {
						nSel = 1;
						nd = 0;
					} else if (nByteData[45] == 5) {
						nSel = 1;
						nd = 1;
					}

					game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[0][nSel]][nd], x, y - 5,
							game.disp.nObjPos[game.nObjItem[0][nSel]][nd].length - nByteData[43], -1, workClip);
					
					// The final stage of this hit effect, seen on any object other than the
					// player, starts the player's 10-tick timer.
					if(nSel == 1 && this != game.player && nByteData[43] == game.disp.nObjPos[game.nObjItem[0][1]][0].length){
						game.player.drawJZXtime=10;
					}
				}
				if (nHurtNum != null) {
					for (int i = 0; i < nHurtNum.size(); i++) {
						int nNum[] = (int[]) nHurtNum.elementAt(i);
						// Values above 100 use the large digit set.
						if (nNum[2] > 100) {
							game.disp.Fin_GetXY(graph, game.disp.uiBigNumValue,
									x, y - nObjH / 2, ((short[]) game.disp.uiBigNumValue
									.elementAt(1)).length
									- nNum[1], "" + nNum[0], workClip);
						} else {
							game.disp.Fin_GetXY(graph, game.disp.uiNumValue, x, y
									- nObjH / 2, ((short[]) game.disp.uiNumValue
									.elementAt(1)).length
									- nNum[1], "" + nNum[0], workClip);
						}

					}
				}
			}

		}

	}

	/** 绘制特效 */
	public void drawJueXing(Graphics graph, short[] workClip) {
		if (isJueXing && nByteData[13] == 1) {
			int nLingYuID = 0;
			for (int i = 0; i < game.nObjItem[1].length; i++) {
				int idObj = game.nObjItem[1][i];
				int nSpeed = game.disp.nObjSpeed[idObj];
				if (((nSpeed >> 4) & 63) == 11) {
					nLingYuID = i;
					break;
				}
				
			}
			int index = 0;
			if (nByteData[10] == 0 || nByteData[10] == 1) {
				index = 0;
			} else if (nByteData[10] == 12 || nByteData[10] == 11) {
				index = 1;
			}
			game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[1][nLingYuID]][index],
					game.player.nShortData[0] + game.nWorkData[6], game.player.nShortData[1] + game.nWorkData[7],
					game.nGameStatus[0] / 2, -1, null);
		}
	}

	/** 填充关键帧数据 */
	int fillKeyFrameData(int nStatus, int nFrame, int ns) {
		// Clearing the old attack rectangle first means a frame with no attack data leaves an
		// all-zero rectangle instead of the previous frame's.
		for (int i = 0; i < nAttRect.length; nAttRect[i++] = 0)
			;

		int nv = game.disp.getKeyFrameData(nDrawPos[nStatus][nFrame]);
		byte st = 0;

		if (nv != -1) {
			switch (ns) {
			case 0:
				nFreq = (byte) (nv >> 19 & 15);
				st = 1;
				break;
			case 1:
				int nAttIdx = nv >> 8 & 2047;
				// 2047 in the 11-bit field (and 255 in the 8-bit field below) marks "no area" and
				// is mapped to -1 before lookup.
				if (nAttIdx == 2047)
					nAttIdx = -1;

				nv = game.disp.getArea(nAttIdx);

				if (nv != 0) {
					// The top 5 bits of the first area word give the rectangle count, so at most
					// 31 rectangles of 4 shorts each.
					int lenght = (nv >> 27) & 31;
					nAttRect = new short[(lenght * 4)];
					int k = 1;
					for (int i = 0; i < lenght; i++) {
						// Coordinates are packed as 10-bit fields biased by 512, giving a range of
						// -512..511; a field of 600 becomes 88. Each rectangle takes two area
						// words and the pointer advances by 2 per rectangle.
						nAttRect[(i * 4) + 0] = (short) ((nv >> 16 & 1023) - 512);
						nAttRect[(i * 4) + 1] = (short) ((nv & 1023) - 512);
						nv = game.disp.getArea(nAttIdx + k);
						nAttRect[(i * 4) + 2] = (short) ((nv >> 16 & 1023) - 512);
						nAttRect[(i * 4) + 3] = (short) ((nv & 1023) - 512);
						nv = game.disp.getArea(nAttIdx + (k + 1));
						k += 2;
					}
					st = 2;
				}
				break;
			case 2:
				int nDefIdx = nv & 255;
				byte nV = -128;
				if (nDefIdx == 255)
					nDefIdx = -1;
				nv = game.disp.getArea(nDefIdx);
				if (nv != 0) {
					// Each byte of the area word is stored offset by 128, so adding -128 restores
					// a signed value: a stored 0x90 (144) becomes 16.
					nDefRect[0] = (byte) (((byte) (nv >> 24 & 255)) + nV);
					nDefRect[1] = (byte) (((byte) (nv >> 16 & 255)) + nV);
					nDefRect[2] = (byte) (((byte) (nv >> 8 & 255)) + nV);
					nDefRect[3] = (byte) (((byte) (nv & 255)) + nV);
					st = 4;
				}
				break;
			}
		}

		// Returns 1 for a frequency read, 2 for an attack area, 4 for a defence area and 0 when
		// the frame holds nothing for the requested kind.
		return st;
	}

	/** 根据目标坐标计算朝向 */
	void getAutoDir(byte[] nDir, int nDx, int nDy) {
		boolean s = true;
		// The offset to the target is stretched tenfold before grid conversion so that short moves
		// still land in a different grid cell; a target 3 pixels right becomes 30 pixels right.
		int newX = (nDx - nShortData[0]) * 10 + nShortData[0];
		int newY = (nDy - nShortData[1]) * 10 + nShortData[1];
		short np[] = game.posToGrid(newX, newY, null,s);
		newX = np[0] - nByteData[0];
		newY = np[1] - nByteData[1];

		// The dominant axis picks the main facing in nDir[0] and nDir[4], with its opposite in
		// nDir[3]; nDir[1] and nDir[2] hold the two side directions on the other axis.
		if (Math.abs(newY) > Math.abs(newX)) {
			if (newY > 0) { 
				nDir[0] =0;   
				nDir[4] =0;
				nDir[3] =2;
			} else {
				nDir[0] =2;
				nDir[4] =2;
				nDir[3] =0;
			}
			 
			if (newX > 0) { 
				nDir[1] =1;
				nDir[2] =3;
				if(nByteData[23]==2){
					if(nDir[0]==2){
						nDir[4] =2;
					}
				}else if(nByteData[23]==3){
					if(nDir[0]==2){
						nDir[4] =2;
					}
				}
			} else {
				nDir[1] =3;
				nDir[2] =1; 
				if(nByteData[23]==2){
					if(nDir[0]==0){
						if(newX<0){ 
							nDir[4] =0;
						}
					}
				}else if(nByteData[23]==3){
					if(nDir[0]==0){
						nDir[4] =0;
					}
				}
			}
			
			
		}else{
			if (newX > 0) {
				nDir[0] =1;
				nDir[4] =1;
				nDir[3] =3;
			} else {
				nDir[0] =3; 
				nDir[4] =3;
				nDir[3] =1;
			}
			 
			if (newY > 0) {
				nDir[1] =0;
				nDir[2] =2;   
			} else {
				nDir[1] =2; 
				nDir[2] =0;
			}
		}

	}

	int getObjClass() {
		// Class sits in bits 4..9; classes 0, 1 and 45 or above return 0, all others 1.
		int nClass = (nObjSpeed >> 4) & 63;
		return nClass <= 1 || nClass >= 45 ? 0 : 1;
	}

}
