/*
 * Draws the map's scenery and moving objects in eight layered passes, keeps the camera on an
 * object, and draws full-screen effects (shake, white flash, black screen, letterbox bars) driven
 * by the cnt fields. drawItem scans the whole map grid once per pass, drawing map objects whose
 * class id matches that pass. During passes 5 and 7 it also merges in game.drawObjs and
 * game.gamesData.magics in grid order. PlayerCenter eases game.nTurn/nTurnY toward an object and
 * recenters the view. The effect methods read the cnt counters each frame, and init resets them.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class BufferMap {
	protected boolean cntBlackScreenFT=false;
	protected boolean cntShow = false;
	short width = 0;
	short height = 0;
	protected boolean cntBlackScreen2;
	protected short cntBlackVaule;
	protected boolean cntBswitch;
	protected byte cntWScreen;
	protected boolean cntBlackScreen;
	protected short cntVibrate;
	protected byte cntModel;
	protected byte cntY;
	protected byte cntX;
	/**
	 * Subtracted from every row's starting screen position in drawItem.
	 */
	int offX;
	int offY;
	/**
	 * Class ids matched against bits 4–9 of an object's nObjSpeed: pass 0 draws id 8, pass 1 id 7,
	 * and so on down to pass 7, which draws id 1.
	 */
	int BUILD_CLASS_ID_1=1;
	int BUILD_CLASS_ID_2=2;
	int BUILD_CLASS_ID_3=3;
	int BUILD_CLASS_ID_4=4;
	int BUILD_CLASS_ID_5=5;
	int BUILD_CLASS_ID_6=6;
	int BUILD_CLASS_ID_7=7;
	int BUILD_CLASS_ID_8=8; 
	private Games game = null;
	/**
	 * width is the screen width and height is the fourth work-clip entry; the fill effects below
	 * cover that area.
	 */
	public BufferMap(Games g) {
		game = g;
		width = MainDisp.decWidth;
		height = game.nWorkClip[3];
	}
	public void init() {
		cntWScreen = 0;
		cntBlackScreen = false;
		cntBlackScreen2 = false;
		cntBlackScreenFT = false;
		cntVibrate = 0;
		cntModel = 0;
		cntY = 0;
		cntX = 0;
		cntBswitch = false;
		cntBlackVaule = 0;
	}
	/**
	 * Moves the camera one step per call toward (o.nShortData[0], o.nShortData[1]), with speed =
	 * o.nByteData[22]*2. A gap over 8 moves by the full speed, a gap smaller than half speed snaps
	 * to the target, and any other gap moves by half speed. Example: nByteData[22]=3 gives speed 6
	 * and half 3; moving from 5 toward 20 goes 11, 17, 20.
	 */
	public void PlayerCenter(XObj o) {
		short savex = game.nTurn;
		short savey = game.nTurnY;
		int speed = o.nByteData[22] * 2;
		int nT_speed = speed / 2;
		int nT_speedY = nT_speed;		
		int nRound = o.nShortData[0];			
		if (nRound > game.nTurn) {
			if (nRound -game.nTurn > 8 ) {
				game.nTurn += speed;				
			} else if (nT_speed > nRound - game.nTurn) {
				game.nTurn += nRound -game.nTurn;
			} else {
				game.nTurn += nT_speed;
			}
		} else if ( nRound < game.nTurn) {
			if (nRound - game.nTurn < -8 ) {
				game.nTurn -= speed;				
			} else if (nT_speed > game.nTurn -nRound) {
				game.nTurn -= game.nTurn -nRound;
			} else {
				game.nTurn -= nT_speed;
			}
		}
		int nRoundY = o.nShortData[1];
		if (nRoundY > game.nTurnY) {
			if (nRoundY - game.nTurnY > 8 ) {
				game.nTurnY += speed;
			} else if (nT_speedY > nRoundY - game.nTurnY) {
				game.nTurnY += nRoundY -game.nTurnY;
			} else {
				game.nTurnY += nT_speedY;
			}
		} else if ( nRoundY < game.nTurnY) {
			if (nRoundY - game.nTurnY < -8 ) {
				game.nTurnY -= speed;
			} else if (nT_speedY > game.nTurnY - nRoundY) {
				game.nTurnY -= game.nTurnY -nRoundY;
			} else {
				game.nTurnY -= nT_speedY;
			}
		}                    		
		// A target that differs from the pre-step center means a step was taken, so only then is
		// the view recentered and bit value 2 set in bUpdate.
		if (nRoundY != savey || nRound != savex) {
			game.setCenter(game.nTurn, game.nTurnY, false, false);
			game.bUpdate |= 2;
		}
	}
	
	public void drawItem(Graphics g){
		if (game.nMapData == null) {
			return;
		}
		int nLeft = 10;
		int nRight = 10;
		int nTop = 0;
		int nBottom = 12;
		// These visible-window bounds (nWorkData[2..5] plus margins) are overwritten just below.
		int x0 = game.nWorkData[2] - nLeft;
		int x1 = game.nWorkData[4] + nRight;
		if (x1 > game.nMapData[0].length) {
			x1 = game.nMapData[0].length;
		}
		int y0 = game.nWorkData[3] - nTop;
		int y1 = game.nWorkData[5] + nBottom;
		if (y1 > game.nMapData.length) {
			y1 = game.nMapData.length;
		}
		// the whole map is drawn
		x0 = 0;
		x1 = game.nMapData[0].length;
		y0 = 0;
		y1 = game.nMapData.length;
		// The top-right cell (last column, row 0) is passed to gridToPos with nWorkData, whose
		// entries 0, 1, 6 and 7 then give the starting position of each row.
		game.gridToPos(x1 - 1, y0, game.nWorkData);
		int bx;
		int by;
		int bx0;
		int by0;
		// Cursors into drawObjs (nDrawMu, nDrawTo) and magics (nDrawMag) persist across cells
		// within a pass, so each item is drawn once, when the scan reaches its cell. This relies
		// on the lists being ordered by row, then by descending column.
		int nDrawTo = 0;
		int nDrawMu = 0;
		int nDrawMag = 0;
		int hx0 = game.mapInfo[10] >> 1;
		int hy0 = game.mapInfo[11] >> 1;
		// one pass over the map per layer
		for (int nDrawIndex = 0; nDrawIndex < 8; nDrawIndex++) {
			bx0 = game.nWorkData[0] + game.nWorkData[6 ] - offX;
			by0 = game.nWorkData[1] + game.nWorkData[7 ] - offY;
			for (int y = y0; y < y1; y++) {
				bx = bx0;
				by = by0;
				// Columns go right to left; each cell shifts the draw point left by mapInfo[6] and
				// down by mapInfo[7], and each new row shifts the row origin by mapInfo[9] and
				// mapInfo[8].
				for (int x = x1 - 1; x >= x0; x--) {
					switch(nDrawIndex) {
						case 0: {
							//跟随式
							int nm;
							int idObj;
							int nSpeed;
							// The map value shifted by mapInfo[2] and masked by nMask[1] gives the
							// cell's object number; 0 means empty, otherwise nm-1 indexes
							// nObjItem[0].
							nm = (game.nMapData[y][x] >> game.mapInfo[2])
									& game.nMask[1];									
							if (nm > 0 && !cntBlackScreen2) {
								idObj =game.nObjItem[0][nm - 1];
								nSpeed =game.disp.nObjSpeed[idObj];
								// Example: an nSpeed of 0x83 gives (0x83>>4)&0x3f = 8, so the
								// object draws in this pass.
								if (((nSpeed >> 4) & 0x3f) == 
										BUILD_CLASS_ID_8) {
									// Subtracting nWorkData[6]-offX removes that horizontal term,
									// so this layer does not shift with it.
									game.disp.drawFrame(g,
											game.disp.nObjPos[game.nObjItem[0][nm - 1]][0],
											bx-(game.nWorkData[6 ] - offX),
											by, game.nGameStatus[0] >> 2,
											-1, game.nWorkClip);
								}
							}
							bx -= game.mapInfo[6];
							by += game.mapInfo[7];
						}
						break;
						case 1: {
							int nm;
							int idObj;
							int nSpeed;
							nm = (game.nMapData[y][x] >> game.mapInfo[2])
									& game.nMask[1];									
							if (nm > 0 && !cntBlackScreen2) {
								idObj =game.nObjItem[0][nm - 1];
								nSpeed =game.disp.nObjSpeed[idObj];
								if (((nSpeed >> 4) & 0x3f) == 
										BUILD_CLASS_ID_7) {	
									// This layer adds back nWorkData[6]/5 wrapped to the screen
									// width, and pass 2 adds nWorkData[6]/2. With
									// nWorkData[6]=100, these add 20 and 50.
									game.disp.drawFrame(g,
											game.disp.nObjPos[game.nObjItem[0][nm - 1]][0], bx-(game.nWorkData[6 ] - offX)+(game.nWorkData[6 ]/5)%MainDisp.decWidth, by, game.nGameStatus[0] >> 2,
											-1, game.nWorkClip);
								}
							}
							bx -= game.mapInfo[6];
							by += game.mapInfo[7];
						}
						break;
						case 2: {
							//跟随式
							int nm;
							int idObj;
							int nSpeed;
							nm = (game.nMapData[y][x] >> game.mapInfo[2])
									& game.nMask[1];									
							if (nm > 0 && !cntBlackScreen2) {
								idObj =game.nObjItem[0][nm - 1];
								nSpeed =game.disp.nObjSpeed[idObj];
								if (((nSpeed >> 4) & 0x3f) == 
										BUILD_CLASS_ID_6) {		
									game.disp.drawFrame(g,
											game.disp.nObjPos[game.nObjItem[0][nm - 1]][0], bx-(game.nWorkData[6 ] - offX)+(game.nWorkData[6 ]/2)%MainDisp.decWidth, by, game.nGameStatus[0] >> 2,
											-1, game.nWorkClip);	
								}
							}
							bx -= game.mapInfo[6];
							by += game.mapInfo[7];
						}
						break;
						case 3: {
							int nm = (game.nMapData[y][x] >> game.mapInfo[2])
									& game.nMask[1];									
							if (nm > 0 && !cntBlackScreen2) {
								int idObj =game.nObjItem[0][nm - 1];
								int nSpeed =game.disp.nObjSpeed[idObj];
								if (((nSpeed >> 4) & 0x3f) == 
										BUILD_CLASS_ID_5) {
									game.disp.drawFrame(g,
											game.disp.nObjPos[game.nObjItem[0][nm - 1]][0], bx, by, game.nGameStatus[0] >> 2,
											-1, game.nWorkClip);
								}
							}
							bx -= game.mapInfo[6];
							by += game.mapInfo[7];
						}
						break;
						case 4: {
							int nm = (game.nMapData[y][x] >> game.mapInfo[2])
									& game.nMask[1];									
							// Passes 4 to 7 draw map objects only at imageQualityLevel 0. The
							// interleaved objects and magics below are drawn at any level.
							if (nm > 0 && !cntBlackScreen2 && game.disp.imageQualityLevel == 0) {
								int idObj =game.nObjItem[0][nm - 1];
								int nSpeed =game.disp.nObjSpeed[idObj];
								if (((nSpeed >> 4) & 0x3f) == 
										BUILD_CLASS_ID_4) {
									game.disp.drawFrame(g,
											game.disp.nObjPos[game.nObjItem[0][nm - 1]][0], bx, by, game.nGameStatus[0] >> 2,
											-1, game.nWorkClip);
								}
							}
							bx -= game.mapInfo[6];
							by += game.mapInfo[7];
						}
						break;
						case 5: {
							int nm = (game.nMapData[y][x] >> game.mapInfo[2])
									& game.nMask[1];									
							if (nm > 0 && !cntBlackScreen2 && game.disp.imageQualityLevel == 0) {
								int idObj =game.nObjItem[0][nm - 1];
								int nSpeed =game.disp.nObjSpeed[idObj];
								if (((nSpeed >> 4) & 0x3f) == 
										BUILD_CLASS_ID_3) {
									game.disp.drawFrame(g,
											game.disp.nObjPos[game.nObjItem[0][nm - 1]][0], bx, by, game.nGameStatus[0] >> 2,
											-1, game.nWorkClip);
								}
							}
							for (; nDrawMu < game.drawObjs
									.size(); nDrawMu++) {
								XObj o = (XObj) game.drawObjs
										.elementAt(nDrawMu);
								// Stops at the first object lying beyond the current cell: either
								// a later row, or the same row at a column not yet scanned, since
								// x counts down.
								if (o.nByteData[1] > y) {
									break;
								} else if (o.nByteData[1] == y
										&& o.nByteData[0] < x) {
									break;
								}
								// The player gets its extra layers here only while nDraw is false;
								// every other object draws its body, magic and expression.
								if (o == game.player) {
									if (!game.player.nDraw) {
										game.player.drawFuMo(g,
												game.nWorkClip);
										game.player.draw(g, game.nWorkClip);
										game.player.drawMagic(g,
												game.nWorkClip);
										game.player.drawBiaoQing(g,
												game.nWorkClip);
										game.player.drawJueXing(g,
												game.nWorkClip);
									}
								} else {
									o.draw(g, game.nWorkClip);
									o.drawMagic(g, game.nWorkClip);
									o.drawBiaoQing(g, game.nWorkClip);
								}
							}
							for (; nDrawMag < game.gamesData.magics
									.size(); nDrawMag++) {
								Magic mag = (Magic) game.gamesData.magics
										.elementAt(nDrawMag);
								// A magic with nPos[3] == -1 is stepped over and never drawn; the
								// explicit increment is needed because break skips the loop's own
								// increment.
								if (mag.nPos[3] == -1) {
									nDrawMag++;
									break;
								} else if (mag.nPos[1] > y) {
									break;
								} else if (mag.nPos[1] == y
										&& mag.nPos[0] < x) {
									break;
								}
								mag.draw(g, game.nWorkClip);
							}
							bx -= game.mapInfo[6];
							by += game.mapInfo[7];
						}
						break;	
						case 6: {
							int nm;
							int idObj;
							int nSpeed;
							nm = (game.nMapData[y][x] >> game.mapInfo[2])
									& game.nMask[1];									
							if (nm > 0 && !cntBlackScreen2 && game.disp.imageQualityLevel == 0) {
								idObj =game.nObjItem[0][nm - 1];
								nSpeed =game.disp.nObjSpeed[idObj];
								if (((nSpeed >> 4) & 0x3f) == 
										BUILD_CLASS_ID_2) {
									game.disp.drawFrame(g,
											game.disp.nObjPos[game.nObjItem[0][nm - 1]][0], bx, by, game.nGameStatus[0] >> 2,
											-1, game.nWorkClip);
								}
							}
							bx -= game.mapInfo[6];
							by += game.mapInfo[7];
						}
						break;	
						case 7: {
							int nm = (game.nMapData[y][x] >> game.mapInfo[2])
									& game.nMask[1];									
							if (nm > 0 && !cntBlackScreen2 && game.disp.imageQualityLevel == 0) {
								int idObj =game.nObjItem[0][nm - 1];
								int nSpeed =game.disp.nObjSpeed[idObj];
								if (((nSpeed >> 4) & 0x3f) == 
										BUILD_CLASS_ID_1) {
									game.disp.drawFrame(g,
											game.disp.nObjPos[game.nObjItem[0][nm - 1]][0], bx, by, game.nGameStatus[0] >> 2,
											-1, game.nWorkClip);
								}
							}
							// A second scan of drawObjs with its own cursor draws the hit layer on
							// top of everything from earlier passes.
							for (; nDrawTo < game.drawObjs
									.size(); nDrawTo++) {
								XObj o = (XObj) game.drawObjs
										.elementAt(nDrawTo);
								if (o.nByteData[1] > y) {
									break;
								} else if (o.nByteData[1] == y
										&& o.nByteData[0] < x) {
									break;
								}
								if (o == game.player) {
									if (!game.player.nDraw)
										o.drawHit(g, game.nWorkClip);
								} else {
									o.drawHit(g, game.nWorkClip);
								}
							}
							bx -= game.mapInfo[6];
							by += game.mapInfo[7];
						}
						break;	
					}
				}
				bx0 += game.mapInfo[9];
				by0 += game.mapInfo[8];
			}
		}
		
		// After all passes, the player is drawn again on top when nByteData[10] is 11, or when it
		// is 12 and nDraw is false.
		if (game.player.nByteData[10] == 11 || (game.player.nByteData[10] == 12 && !game.player.nDraw)) {
			game.player.drawFuMo(g, game.nWorkClip);
			game.player.draw(g, game.nWorkClip);
			game.player.drawJueXing(g, game.nWorkClip);
		}
	}
	/**
	 * While cntVibrate is positive, decrements it and picks offsets of (getRand(3)-1)*3. Bit 1 of
	 * cntModel keeps the previous X and bit 2 keeps the previous Y. On the last frame both offsets
	 * are zero. Once the counter is zero, cntModel is cleared.
	 */
	protected void runVibrate(Graphics g){
		if (cntVibrate > 0) {
			if (cntVibrate > 0) {
				cntVibrate--;
			}
			if ((cntModel&1)==0) {
				cntX = (byte) ((game.getRand(3) - 1) * 3);
			}
			if ((cntModel&2)==0) {
				cntY = (byte) ((game.getRand(3) - 1) * 3);
			}
			if (cntVibrate <= 0) {
				cntY = cntX = 0;
			}
			g.translate(cntX, cntY);
		} else {
			cntModel = 0;
		}
	}
	/**
	 * Fills white only on even nonzero cntWScreen, so a counter stepped down elsewhere would flash
	 * every other frame; nothing here changes it.
	 */
	boolean runWhiteScreen(Graphics g) {
		if (cntWScreen > 0) {
			if (cntWScreen % 2 == 0) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, width, height);
				return true;
			}
		}
		return false;
	}
	/**
	 * cntBlackScreen2 also adds the Weather lines, and it hides map objects in drawItem.
	 */
	boolean runBlackScreen(Graphics g) {
		if (cntBlackScreen == true || cntBlackScreen2 == true) {
			g.setColor(0x000000);
			g.fillRect(0, 0, width, height);
			if (cntBlackScreen2 == true) {
				drawWhiteLine(g);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Must run before drawWhiteLine draws anything, since that does nothing while the array is
	 * null.
	 */
	void initBlackScreen() {
		game.BlackScreenEffect = new Weather[10];
		for (int n = 0; n < game.BlackScreenEffect.length; n++) {
			game.BlackScreenEffect[n] = new Weather(16, 2, game, 6);
		}
	}
	void drawWhiteLine(Graphics g) {
		if (game.BlackScreenEffect != null) {
			for (int i = 0; i < game.BlackScreenEffect.length; i++) {
				game.BlackScreenEffect[i].draw(g, 6);
			}
		}
	}
	/**
	 * Letterbox bars of height cntBlackVaule at the top and bottom. They grow by 4 per call up to
	 * 40 while cntBswitch is set (ten calls from 0), and shrink by 4 per call otherwise. Shrinking
	 * decrements before drawing, so the final frame draws zero height.
	 */
	void runPullBlackScreen(Graphics g) {
		if (cntBswitch) {
			if (cntBlackVaule < 40) {
				cntBlackVaule += 4;
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, width, 0 + cntBlackVaule);
			g.fillRect(0, MainDisp.decHeight - cntBlackVaule, width, MainDisp.decHeight);
		} else {
			if (cntBlackVaule > 0) {
				cntBlackVaule -= 4;
				g.setColor(0x000000);
				g.fillRect(0, 0, width, 0 + cntBlackVaule);
				g.fillRect(0, MainDisp.decHeight - cntBlackVaule, width, MainDisp.decHeight);
			}
		}
	}
}
