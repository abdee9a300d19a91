/*
 * Holds the player character's state and drives its play: inventory, money, soul, experience and
 * combine levels, skill shortcuts and cooldowns, touch and key input, the in-game HUD, and death
 * and revive handling. Each tick doKey takes a key code or a pointer flag. For pointer input it
 * resolves a key through doFireAndSkill and getMoveKey, which turns the joystick angle into a
 * direction key through getDirKey. The switch then maps that key to turning, attacking, casting
 * from a shortcut slot or opening a menu. The rows of nSkill, the slots of nShortcut and the
 * per-slot SkillTimer are shared between doKey, which sets cooldowns on a cast, and drawUI, which
 * shows them.
 */
package com.yc;

import android.graphics.Point;

import com.obvator.thor5.GameActivity;
import com.obvator.thor5.GameThread;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Every method reaches world and display state through game and disp, so a player must be built
 * with a Games instance whose disp is already set.
 */
public class XPlayer extends XObj {
	/**
	 * Drag direction and speed fields set by pointer handling elsewhere; P_fire_id, P_other_id and
	 * P_yaogan_id are -1 when no pointer is on the fire button, another control or the joystick.
	 */
	public byte P_Drag_Dir_X = 0;// X轴方向
	public byte P_Drag_Dir_Y = 0;// Y轴方向
	public byte P_Drag_Speed_X = 0;//用来判断快速滑动
	public byte P_Drag_Speed_Y = 0;
	public byte P_fire_id = -1;
	public byte P_other_id = -1;
	public byte P_yaogan_id = -1;//指ui id
	/**
	 * Per-shortcut-slot cooldown counters, set in doKey to the skill's cooldown times 1000/40;
	 * drawUI turns the remaining value into the dark arc over the button.
	 */
	protected int[] SkillTimer = new int[6];
	/**
	 * Holds equipment entries of 13 shorts each, built in addObj's default branch as id, type 0,
	 * count 1, four table fields and six zeroed fields.
	 */
	protected Vector nGoods = new Vector();
	protected final byte nGoodsNum = 13;
	protected final byte nDataRank = 13;
	protected short[][] nGoodsOff;
	protected short nGoodsOffset;
	protected short nGoodsOffset2;
	/**
	 * Six shortcut slots holding skill indexes into nSkill, or -1 when empty; slots 0 to 4 are
	 * cast by keys 49, 51, 55, 57 and 42.
	 */
	protected byte[] nShortcut;
	protected short[][] nPetGoods;
	/**
	 * Rows of stackable goods: column 0 id, 1 kind (1 potion, 2 item), 2 count capped at 99, 3 and
	 * 4 copied from the data tables; item rows start at nGoodsOffset.
	 */
	protected short[][] nArrayGoods;
	protected byte CollRandom;
	protected byte CollCount;
	protected short CollRange;
	protected boolean nActSwit;
	protected Vector nWareHouse = new Vector();
	protected String drawName;
	protected String drawBossName;
	/**
	 * Joystick reach in pixels beyond which getMoveKey drops the touch: 200 on devices over 600
	 * wide, else 120.
	 */
	final short 摇杆范围 = MainDisp.screen_device > 600? (short)200:(short)120;
	protected short HadJuanZhouNum;
	protected short HadJingLianNum;
	protected short HadBaoShiNum;
	protected short[][] JuanZhou;
	protected short[][] JingLian;
	protected short[][] BaoShi;
	/**
	 * Eight slots of 13 shorts each, the same width as an nGoods entry.
	 */
	protected short[][] nFurnishment = new short[8][13];
	protected short nBaoshiOffset = 8;
	protected short nFMOffset = 35;
	protected short nCurrentTotal = 0;
	/**
	 * Experience as {current, needed for next level}; addExp raises the second entry by
	 * level*level+100 on each level-up.
	 */
	protected int[] nLevelExp = { 0, 100 };
	/**
	 * Combine experience as {current, needed}; addCombineExp raises the needed amount by the new
	 * level times 100.
	 */
	protected int[] nCombineLevelExp = { 0, 50 };
	/**
	 * Queue of pickup messages stored as pairs: a String, then an int[] of {y position, colour}.
	 */
	protected Vector nGoodsWord = new Vector();
	protected int nMoney = 0;
	public int nDiamonds = 100;
	protected int nSoul = 0;
	protected short nSkillValue = 0;
	protected short[] SkillValue = new short[5];
	protected int[] enemyUI = new int[6];
	protected byte nHurtUi = 0;
	protected short hurtBossTime = 600;
	protected byte hurtEnemyTime = 50;
	protected byte nAutoDir = -1;
	protected byte nRoleType = 0;
	protected byte nLatestVillage = 0;
	protected short nStatusPoint = 0;
	protected short[] nAddStatusPoint = new short[4];
	protected short[] nAddXiuLianStatusPoint =new short[4];
	protected short nPetStatusPoint = 0;
	protected short[] nAddPetStatusPoint = new short[4];
	protected boolean nDraw = false;
	protected boolean nDrawUI = false;
	protected short Combo = 0;
	protected byte ComboTime = 0;
	protected short TryFlyTime = 10;
	protected short TryShaTime = 3;
	protected boolean SkillGuide = false;
	protected short SkillGuideTime = 0;
	protected boolean EquipGuide = false;
	protected short EquipGuideTime = 0;
	protected boolean FMGuide = false;
	protected short FMGuideTime = 0;
	protected boolean StatusGuide = false;
	protected short StatusGuideTime = 0;
	protected boolean CombineGuide = false;
	protected short CombineGuideTime = 0;
	protected boolean JingLianGuide = false;
	protected short JingLianGuideTime = 0;
	protected boolean PetJJCGuide = false;
	protected short PetJJCGuideTime = 0;
	protected boolean PetGuide = false;
	protected short PetGuideTime = 0;
	protected byte drawJZXtime = 0;
	protected boolean resetPlayer = false;
	protected final short MaxLevel = 99;
	protected final short MaxCombineLevel = 10;
	/**
	 * Each row is passed to Transport as map, x, y and a fourth value; setVillage sets that fourth
	 * value to 1 for the row whose map matches.
	 */
	protected byte[][] Village ={{68,11,10,1},{112,7,14,1}};
	protected byte petId = 0;
	protected boolean petDraw = false;
	protected boolean petZhaohuan = false;
	short[] np = new short[2];
	XObj obj;
	protected RMSMg Rms;
	private MainDisp disp; // 显示对象 
	protected short nGoodsTotal;
	/**
	 * Two-step revive flag shared across instances: destory sets it on the first death without
	 * revives and calls dead on the next.
	 */
	public static boolean isFuhuo = false;
	/**
	 * Top-left corners of the touch buttons, filled by isInUI and drawn as 54-pixel red squares
	 * when disp.bShowTouchArea is on.
	 */
	public static int[][] npTemp = new int[12][2];

	/**
	 * disp must be taken before init runs, because the methods called from setup read it;
	 * nGoodsTotal starts at 32000.
	 */
	public XPlayer(Games g) {
		super(g);
		disp = g.disp;
		nGoodsTotal = 32000;
		init(true);
	}

	/**
	 * Attacks are refused only while status slot 2 reads 0x44; doKey sets newAtk only when this is
	 * true.
	 */
	boolean AnswerAttack() {
		return game.getSetStatus(2, 0, false) != 0x44;
	}

	/**
	 * Type 0 checks money against iValue*100, type 1 and 2 count the item with different flags,
	 * and any other type counts an item shifted by nGoodsOffset into the item rows.
	 */
	boolean CheckObj(int iObjType, int iObj, int iValue) {
		if (iObjType == 0)
			return game.player.nMoney >= iValue * 100;
		else{
			if (iObjType == 1)
				return game.ItemAmount(iObj, true, true) >= iValue;
			else{
				if (iObjType == 2)
					return game.ItemAmount(iObj, false, false) >= iValue;
				else
					return game.ItemAmount(game.player.nGoodsOffset + iObj, false, false) >= iValue;
			}
		}
	}

	/**
	 * Builds a candidate list of item indexes whose table column 4 matches CollRange: the tens
	 * part must match, and a ones digit of 0 accepts any subtype. For example CollRange 30 takes
	 * every item coded 30 to 39, while 32 takes only those coded 32. One candidate is picked at
	 * random and CollCount of it is added through addObj as kind 5.
	 */
	void Collection() {
		Vector te = new Vector();

		for (int i = 0; i <= disp.nItemData.size() / 2 - 2; i++) {
			int dc = disp.vecGetSetData(disp.nItemData, i, 4, 0, null, false);
			if (dc / 10 == CollRange / 10) {
				if (CollRange % 10 == 0) {
					te.addElement(i + "");
					continue;
				}
				if (dc % 10 == CollRange % 10)
					te.addElement(i + "");
			}
		}
		if (te.size() > 0) {
			byte id = (byte) game.getRand(te.size());
			byte iObj = (byte) Integer.parseInt(te.elementAt(id).toString());
			addObj(iObj, 5, game.player.CollCount, true);
		}
	}

	void GetsetGameTimer(boolean bset) {
	}

	/**
	 * Turning and walking are accepted only in action states 0, 1, 11 and 12; the direction cases
	 * in doKey leave newDir at -1 otherwise.
	 */
	boolean Response(byte ns) {
		return ns == 0 || ns == 1 || ns == 11 || ns == 12;
	}

	/**
	 * MP cost is the table base plus 5 per skill level above 1, scaled by the talent percentage
	 * and halved when talent row 43 is at level 4. For example base 20 at level 3 gives 30; a 10
	 * percent talent makes it 33; halving gives 16.
	 */
	short TakeMP(int nID) {
		short ac = (short) game.disp.vecGetSetData(game.disp.nSkillData, nID,
				3, 0, null, false);
		ac = (short) ((nSkill[nID][1] - 1) * 5 + ac);
		ac = (short) ((100 + game.getTalentValue(
				game.getSkillTakeMPIndex(nID),
				game.player.nSkill[game.getSkillTakeMPIndex(nID)][1], 1)) * ac / 100);
		if (game.player.nSkill[43][1] == 4)
			ac /= 2;
		return ac;
	}

	@Override
	boolean WhirlwindMove(int nClass, byte ns) {
		// Whirlwind moves at twice the normal speed along the facing in nByteData[9].
		byte nspeed = (byte) (nByteData[22] * 2);
		// A pending stop cancels this step's movement and switches to action 12 once, then clears
		// the flag.
		if (stop) {
			nspeed = 0;
			setAction(nByteData[9], nByteData[11], 12, false);
			stop = false;
		}
		short[] np = game.getNewPos(nShortData[0], nShortData[1], nspeed,
				nByteData[9]);
		short nx = np[0];
		short ny = np[1];
		XObj obj = game.passAble(nx, ny, nObjSpeed >> 16 & 255,
				nObjSpeed >> 24 & 255, this, true, null, 3);
		// When blocked by another object, class 1 may fire that object's type-4 trigger and pause
		// play in GS_TRIGGER. Objects without draw data never block, so the move still happens.
		if (obj != null && obj != this) {
			if (nClass == 1) {
				if (obj.nDrawPos == null)
					return true;
				if (obj.runTrigger((byte) 4, 0)) {
					GameShare triggerData = new GameShare(obj.nByteData[8], (byte) 4, (short) game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);

					game.triggerVector.addElement(triggerData);
					game.disp.nSaveStatus = Games.GS_RUN;
					game.getSetStatus(0, Games.GS_TRIGGER, true);
					return true;
				}
			}
			if (obj.nDrawPos == null)
				obj = null;
		}
		// The position and grid cell are committed together so the two never disagree; bit 2 of
		// bUpdate flags the change.
		if (obj == null) {
			nShortData[0] = nx;
			nShortData[1] = ny;
			short[] ps = game.posToGrid(nShortData[0], nShortData[1], null,true);
			nByteData[0] = (byte) ps[0];
			nByteData[1] = (byte) ps[1];
			game.bUpdate |= 2;
		}
		return false;
	}


	/**
	 * Gains at most one combine level per call. For example 60 exp against 50 at level 0 gives
	 * level 1, 10 exp and a new need of 150. At level 10 the current value is pinned to the need,
	 * which keeps the bar full.
	 */
	public void addCombineExp(int nv) {
		nCombineLevelExp[0] += nv;
		if (nCombineLevelExp[0] >= nCombineLevelExp[1]) {
			if (game.CombineLevel < 10) {
				game.CombineLevel++;
				if (game.CombineLevel != 10) {
					nCombineLevelExp[0] -= nCombineLevelExp[1];
					nCombineLevelExp[1] += game.CombineLevel * 100;
				} else
					nCombineLevelExp[0] = nCombineLevelExp[1];
			} else
				nCombineLevelExp[0] = nCombineLevelExp[1];
		}
	}
	

	/**
	 * Non-purchase experience is doubled when GameActivity.isPayForLevel is set; purchased (sms)
	 * experience is added as given.
	 */
	public void addExp(int nv,boolean sms) {
		if(!sms)
		{
			if(GameActivity.isPayForLevel)nLevelExp[0] += nv*2;
			else nLevelExp[0] += nv;
		}
		else
			nLevelExp[0] += nv;
			
		// The loop allows several level-ups from one large gain. The new need uses the level
		// before the increment: 100 at level 1 becomes 201, then 201+4+100 = 305 at level 2. At
		// MaxLevel the current value is zeroed, which ends the loop because the need stays at 100
		// or more.
		while (nLevelExp[0] >= nLevelExp[1]) {
			if (nShortData[25] < MaxLevel) {
				nLevelExp[0] -= nLevelExp[1];
				nLevelExp[1] += nShortData[25] * nShortData[25] + 100;
				setLevel(nShortData[25] + 1, 1, 1, true);
				// 更新升级后的HP/MP
				nByteData[47] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][1].length;// 更新升级后的怒气
				game.player.nSkillValue++;
				addWord(game.StrWords[100] + nShortData[25] + game.StrWords[100]);
				continue;
			}
			nLevelExp[0] = 0;
		}
	}

	/**
	 * nColor selects the store: 4 money, 5 item, 6 potion, 7 pet good, 8 soul, anything else
	 * equipment. For money and soul the amount is iObj and iValue is ignored. Stacks that would
	 * pass 99 are set to 99 and keep the message but skip GoodsCounter and the name text. It
	 * returns false only when GoodsCounter refuses the change.
	 */
	boolean addObj(int iObj, int nColor, int iValue, boolean view) {
		String[] strTxt1 = { "" };
		if (nColor == 4) {
			nMoney += iObj;
			// Money and soul are capped at 99999999 but not floored, so a large negative iObj
			// leaves a negative total.
			if (nMoney > 99999999)
				nMoney = 99999999;
			if (iObj < 0) {
				if (view)
					addWord("失去" + game.StrWords[41] + (-iObj));
			} else {
				if (view)
					addWord("获得" + game.StrWords[41] + iObj);
			}
			// Title levels 5 to 9 are rechecked after every money change.
			game.CheckTitleLevel(5, true);
			game.CheckTitleLevel(6, true);
			game.CheckTitleLevel(7, true);
			game.CheckTitleLevel(8, true);
			game.CheckTitleLevel(9, true);
		} else if (nColor == 5) {
			// Item rows sit after the potion rows, so the item index is shifted by nGoodsOffset
			// into nArrayGoods.
			if (nArrayGoods[game.player.nGoodsOffset + iObj][2] + iValue > 99) {
				nArrayGoods[game.player.nGoodsOffset + iObj][2] = 99;
				if (view)
					addWord(game.StrWords[40]);
			} else {
				if (!game.gamesData.GoodsCounter(iObj
						+ game.player.nGoodsOffset, disp.vecGetSetData(
						disp.nItemData, iObj, 2, 0, null, false), iValue, false)) {
					if (view)
						addWord(game.StrWords[39]);
					return false;
				}
				nArrayGoods[game.player.nGoodsOffset + iObj][0] = (short) (game.player.nGoodsOffset + iObj);
				nArrayGoods[game.player.nGoodsOffset + iObj][1] = 2;
				nArrayGoods[game.player.nGoodsOffset + iObj][2] += iValue;
				nArrayGoods[game.player.nGoodsOffset + iObj][3] = (short) disp.vecGetSetData(
						disp.nItemData, iObj, 2, 0, null, false);
				nArrayGoods[game.player.nGoodsOffset + iObj][4] = (short) disp.vecGetSetData(
						disp.nItemData, iObj, 6, 0, null, false);
				game.disp.vecGetSetData(game.disp.nItemData, iObj, 0, 0,
						strTxt1, false);
				// Table names hold several parts separated by '/'; only the first is shown.
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
				if (iValue < 0) {
					if (view)
						addWord("失去" + strTxt1[0] + " X" + (-iValue));
				} else {
					// Only gains count toward item-collection tasks.
					taskGood(iObj, iValue);
					if (view)
						addWord("获得" + strTxt1[0] + " X" + iValue);
				}
			}
		} else if (nColor == 6) {
			if (nArrayGoods[iObj][2] + iValue > 99) {
				nArrayGoods[iObj][2] = 99;
				if (view)
					addWord(game.StrWords[40]);
			} else {
				if (!game.gamesData.GoodsCounter(iObj, disp.vecGetSetData(disp.nPotionsData
								, iObj, 1, 0, null, false), iValue, false)) {
					if (view)
						addWord(game.StrWords[39]);
					return false;
				}
				nArrayGoods[iObj][0] = (short) iObj;
				nArrayGoods[iObj][1] = 1;
				nArrayGoods[iObj][2] += iValue;
				nArrayGoods[iObj][3] = (short) disp.vecGetSetData(disp.nPotionsData, iObj, 1, 0,null, false);
				nArrayGoods[iObj][4] = (short) disp.vecGetSetData(disp.nPotionsData, iObj, 14, 0, null,false);
				game.disp.vecGetSetData(game.disp.nPotionsData,iObj, 0, 0, strTxt1, false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
				if (iValue < 0) {
					if (view)
						addWord("失去" + strTxt1[0] + " X" + (-iValue));
				} else {
					if (view)
						addWord("获得" + strTxt1[0] + " X" + iValue);
				}
			}
		} else if (nColor == 7) {
			if (nPetGoods[iObj][2] + iValue > 99) {
				nPetGoods[iObj][2] = 99;
				if (view)
					addWord(game.StrWords[40]);
			} else {
				nPetGoods[iObj][0] = (short) iObj;
				nPetGoods[iObj][1] = 3;
				nPetGoods[iObj][2] += iValue;
				nPetGoods[iObj][3] = (short) disp.vecGetSetData(disp.nPetData, iObj, 1, 0,
								null, false);
				nPetGoods[iObj][4] = (short) disp.vecGetSetData(disp.nPetData, iObj, 10, 0,
								null, false);
				game.disp.vecGetSetData(game.disp.nPetData, iObj, 0, 0, strTxt1, false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
				if (iValue < 0) {
					if (view)
						addWord("失去" + strTxt1[0] + " X" + (-iValue));
				} else {
					if (view)
						addWord("获得" + strTxt1[0] + " X" + iValue);
				}
			}
		} else if (nColor == 8) {
			nSoul += iObj;
			if (nSoul > 99999999)
				nSoul = 99999999;
			if (iObj < 0) {
				if (view)
					addWord("失去 魂" + (-iObj));
			} else {
				if (view)
					addWord("获得 魂" + iObj);
			}
			game.CheckTitleLevel(18, true);
			game.CheckTitleLevel(19, true);
		}else {
			// Equipment is counted as one unit through GoodsCounter before being added or removed.
			if (!game.gamesData.GoodsCounter(iObj, 1, iValue, false)) {
				if (view)
					addWord(game.StrWords[39]);
				return false;
			}
			game.disp.vecGetSetData(game.disp.nFurnishmentData, iObj, 0, 0, strTxt1, false);
			strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
			if (iValue < 0) {
				// Removal deletes only the first entry whose id and type both match; entries added
				// below store type 0.
				for (int i = 0; i < nGoods.size(); i++) {
					short[] C_Temp = (short[]) nGoods.elementAt(i);
					if (iObj == C_Temp[0] && nColor == C_Temp[1]) {
						nGoods.removeElementAt(i);
						break;
					}
				}
				if (view)
					addWord("失去" + strTxt1[0] + " X" + (-iValue));
				return true;
			}
			short[] C_Goods = { (short) iObj, 0, 1,
					(short) disp.vecGetSetData(disp.nFurnishmentData, 
							iObj, 1, 0, null, false), 0, 0, 0, 0,0, 0,
					(short) disp.vecGetSetData(disp.nFurnishmentData,iObj,14, 0, null, false),
						(short) disp.vecGetSetData(disp.nFurnishmentData,iObj,22, 0, null, false),
							(short) disp.vecGetSetData(disp.nFurnishmentData,iObj,23, 0, null, false)
			};
			nGoods.addElement(C_Goods);
			if (view)
				addWord("获得" + strTxt1[0] + " X" + iValue);
		}
		return true;
	}



	/**
	 * Messages are queued only while the last queued text is not StrWords[39], the text shown when
	 * GoodsCounter refuses a change. Each message is placed one line lower than the one before:
	 * with two messages already queued and nLineH 20, the next y is decHeight-30+40.
	 */
	void addWord(String word) {
		game.nDrawGetGoods = false;
		if (nGoodsWord.size() <= 1
				|| !game.StrWords[39].equals(nGoodsWord.elementAt(
						nGoodsWord.size() - 2).toString())) {
			int[] y = { MainDisp.decHeight - 30 + nGoodsWord.size() / 2 * disp.nLineH,
							0x00ffffff };
			nGoodsWord.addElement(word);
			nGoodsWord.addElement(y);
		}
	}

	/**
	 * Only these skill ids get the talent cooldown reduction in doKey and drawUI.
	 */
	boolean checkSkill(int id) {
		return id == 6 || id == 7 || id == 8 || id == 10 || id == 15 || id == 16
				|| id == 18 || id == 20;
	}

	/**
	 * Death revives at full HP and MP, then takes 10 percent of the level's needed experience from
	 * the current experience and 10 percent of money. For example, needing 305 with 100 experience
	 * leaves 70. The player is sent to the first village unless status slot 2 is 0.
	 */
	public void dead() {
		game.gameOver = true;
		Dialog.getInstance(game).alert("你已经死亡，将自动传送至大地图" , null, 2);
		restartWithoutMoney();
		nLevelExp[0] -= (nLevelExp[1] * 10 / 100);
		if (nLevelExp[0] < 0) nLevelExp[0] = 0;
		nMoney -= (nMoney * 10 / 100);
		if (nMoney < 0) nMoney = 0;
		if(game.getSetStatus(2, 0, false) != 0)
			game.gameshare.Transport(Village[0][0],Village[0][1],Village[0][2],Village[0][3]);
	}
	@Override
	void destory() {
		game.ScreenCenter=true;
		disp.GrayScreen=false;
		game.SkillButtonTime =0;
		game.lastButton=0;
		game.QTEButton=0;
		game.SkillNum=null;
		disp.QTEButton1=false;
		disp.QTEButton2=false;
		disp.QTEButton3=false;
		hitwudi=false;
		hitFukong=false;
		game.bufferMap.cntBlackScreen2=false;
	
		if(!GameActivity.isPayForGame)
		{
			Dialog.getInstance(game).alert("不当心挂了？现在试玩大优惠，免费送你原地复活。", null, 2);
			restartWithoutMoney();
		}
		else
		{

			// Each accepted stored revive uses one disp.revive; declining goes to dead.
			if (disp.revive>0) {
				if(Dialog.getInstance(game).ask("您还有" + disp.revive + "次原地复活的机会，是否使用？", 0))
				{
					disp.revive--;
					restartWithoutMoney();
					isFuhuo=false;
				}
				else
				{
					isFuhuo=false;
					dead();
				}
			} else{
				// The first call with no revives left sets isFuhuo and calls game.Fin_SMSSend; the
				// next call finds the flag set and goes to dead.
				if(isFuhuo)
				{
					isFuhuo=false;
					dead();
				}
				else
				{
					isFuhuo=true;
					game.Fin_SMSSend(1, "", 1, -1);
				}
			}
		}
	}

	/**
	 * Returns 53 (the attack key) while a pointer is down on the fire button, otherwise 0.
	 */
	int doFireAndSkill() {
		disp.ClearPointerRect();
		int nKey = 0;
		if (disp.currentPoint != 0) {
			if (P_fire_id != -1) {
				nKey = 53;
				disp.AttackButtonDown = true;
			} else if (P_yaogan_id != -1) {
				nKey = 0;
			}
		}
		return nKey;
	}
	
	@Override
	void doKey(int nKey, boolean bSet, int nPoint) {
		disp.AttackButtonDown = false;
		if (nHurtUi > 0) {
			nHurtUi--;
			if (nHurtUi <= 0)
				game.nDrawHurtUI = false;
		}
		
		// Marks a slot's skill ready again once its SkillTimer reaches 0, by raising column 4 to
		// the cooldown length in column 2.
		for (int i = 0; i < 6; i++)
			if (nShortcut[i] >= 0
					&& nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]
					&& SkillTimer[i] == 0)
				nSkill[nShortcut[i]][4] = nSkill[nShortcut[i]][2];
		// No key and no pointer means the input was released: a walking player returns to idle, or
		// action 12 while flying across the map, and a whirlwind (action 11) is asked to stop.
		if (nKey == 0 && nPoint == 0) {
			game.bUpdate |= 1;
			if (bSet && nByteData[10] != 0 && nByteData[10] != 12) {
				if(GamesData.FlyCrossMap) setAction(nByteData[9], nByteData[11], 12, false);
				else  setAction(nByteData[9], nByteData[11], 0, false);
			}
			if (nByteData[10] == 11)
				stop = true;
		} else {
			// Actions 8 and 5 ignore all input until they end.
			if (nByteData[10] == 8 || nByteData[10] == 5)
				return;
			int newDir = -1;
			int newAtk = 0;
			// Pointer input is turned into a key code: fire first, then joystick direction if the
			// fire button is not held, then any pending P_other_id, which is consumed once.
			if (nPoint != 0) {
				nKey = doFireAndSkill();
				if (nKey == 0){
					if (P_yaogan_id != -1 && P_fire_id == -1) {
						nKey = getMoveKey(false);
					}else{
						nKey = 0;
					}
					if (P_other_id != -1) {
						nKey = P_other_id;
						P_other_id = -1;
					}
					if (nKey == 0 && nByteData[10] == 1){
						if(GamesData.FlyCrossMap) setAction(nByteData[9], nByteData[11], 12, false);
						else  setAction(nByteData[9], nByteData[11], 0, false);
					}
				}
			}

			switch (nKey) {
			// Keys -13 to -10 are the diagonals, giving facings 4, 7, 6 and 5.
			case -13:
				if (Response(nByteData[10]))
					newDir = 4;
				break;
			case -12:
				if (Response(nByteData[10]))
					newDir = 7;
				break;
			case -11:
				if (Response(nByteData[10]))
					newDir = 6;
				break;
			case -10:
				if (Response(nByteData[10]))
					newDir = 5;
				break;
			case -9:
			case -6:
				
				// Cases -9 and -6 open the NPC status screen; pending objects in game.nother are
				// cleared before entering the UI.
				if(nKey != 0)
				{
					game.getSetStatus(0, Games.GS_NPCSTATUS, true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					game.inUI = true;
					disp.nSaveStatus = Games.GS_RUN;
					game.player.GetsetGameTimer(true);
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case -7:
				// When the shop is closed, key -7 only shows a notice.
				if(nKey != 0 && !disp.ShopOpen)
				{
					Dialog.getInstance(game).alert("游戏商城尚未开放。", null,2);
				}
				else if(nKey != 0)
				{
					UI_SMS.returnStatus = 1;
					game.getSetStatus(0, Games.GS_NPCSMS, true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					game.inUI = true;
					disp.nSaveStatus = Games.GS_RUN;
					game.player.GetsetGameTimer(true);
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case -5:
			case 53:
				{
					// Before attacking, the tile ahead is checked for an object with a type-7
					// trigger; firing it replaces the attack.
					short[] np = game.getNewPos(nShortData[0], nShortData[1], nByteData[22], nByteData[9]);
					short nx = np[0];
					short ny = np[1];
					XObj obj = game.passAble(nx, ny, nObjSpeed >> 16 & 255,
							nObjSpeed >> 24 & 255, this, true, null, 3);
					if (obj != null && obj != this && obj.nDrawPos != null && obj.runTrigger((byte) 7, 0)) {
						GameShare triggerData = new GameShare(obj.nByteData[8], (byte) 7, (short) game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);
						game.triggerVector.addElement(triggerData);
						game.disp.nSaveStatus = Games.GS_RUN;
						game.getSetStatus(0, Games.GS_TRIGGER, true);
						break;
					}
					if (AnswerAttack())
						newAtk = 1;
					disp.ClearPointerRect();
					break;
				}
			case -4:
			case 54:
				if (Response(nByteData[10]))
					newDir = 1;
				break;
			case -3:
			case 52:
				if (Response(nByteData[10]))
					newDir = 3;
				break;
			case -2:
			case 56:
				if (Response(nByteData[10]))
					newDir = 0;
				break;
			case -1:
			case 50:
				if (Response(nByteData[10]))
					newDir = 2;
				break;
			case 35:
				AnswerAttack();
				game.bUpdate |= 1;
				disp.clearKey();
				if (P_yaogan_id == -1) {
					disp.clearPointer();
				}
				disp.ClearPointerRect();
				break;
			case 42:
				// Key 42 casts slot 4. The chain runs in order, so Fin_UsedSkill is called with
				// mode 0 only after the slot, readiness and MP checks pass. A successful cast
				// spends MP, zeroes the skill's readiness, and sets SkillTimer to the cooldown
				// minus any talent reduction times 1000/40: a 4-unit cooldown gives 100.
				if (game.lastButton == 5) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]], nByteData[9], (byte) 5, (byte) 1);
				}
				if (nShortcut[4] >= 0
						&& nSkill[nShortcut[4]][4] >= nSkill[nShortcut[4]][2]
						&& nShortData[4] >= TakeMP(nShortcut[4])
						&& game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[4]], nByteData[9], (byte) 5,(byte) 0)) {
					nByteData[44] = (byte) nShortcut[4];
					nShortData[4] -= TakeMP(nShortcut[4]);
					SkillTimer[4] = (nSkill[nShortcut[4]][2] - (checkSkill(nShortcut[4]) ? game.getTalentValue(game.getSkillCDIndex(nShortcut[4]),game.player.nSkill[game.getSkillCDIndex(nShortcut[4])][1], 0): 0))* 1000 / 40;
					nSkill[nShortcut[4]][4] = 0;
				}
				game.bUpdate |= 1;
				disp.clearKey();
				if (P_yaogan_id == -1) {
					disp.clearPointer();
				}
				disp.ClearPointerRect();
				break;
			case 48:
				// TryFlyTime still at 10 means the flying story has not begun. After that, flying
				// needs nSMSEver[7] set, or flying already active, or both nSMSEver[6] zero and
				// TryFlyTime zero.
				if(TryFlyTime == 10){
					Dialog.getInstance(game).alert("未开启飞行剧情", null, 2);
				}else{
					if(disp.nSMSEver[7]!=1){
						if( (disp.nSMSEver[6] != 0 &&  !GamesData.FlyCrossMap ) || (TryFlyTime != 0 && !GamesData.FlyCrossMap ) )
							Dialog.getInstance(game).alert("没有购买飞行，请进入游戏商城进行购买", null, 2);
						else
							game.gamesData.FlyCrossMap(nByteData[9]);
					}
					else
						game.gamesData.FlyCrossMap(nByteData[9]);
				}
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			case 49:
				// Keys 49, 51, 55 and 57 map to slots 0 to 3. A matching QTEButton first runs
				// game.SkillNum with mode 2, and a matching lastButton runs the slot skill with
				// mode 1, before the normal cast check.
				if (game.QTEButton == 1) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9],(byte) 1, (byte) 2);
				}
				if (game.lastButton == 1)
					game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[0]], nByteData[9],(byte) 1, (byte) 1);
				if (nShortcut[0] >= 0
						&& nSkill[nShortcut[0]][4] >= nSkill[nShortcut[0]][2]
						&& nShortData[4] >= TakeMP(nShortcut[0])
						&& game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[0]], nByteData[9],(byte) 1, (byte) 0)) {
					nByteData[44] = (byte) nShortcut[0];
					nShortData[4] -= TakeMP(nShortcut[0]);
					SkillTimer[0] = (nSkill[nShortcut[0]][2] - (checkSkill(nShortcut[0]) ? game.getTalentValue(game.getSkillCDIndex(nShortcut[0]),game.player.nSkill[game.getSkillCDIndex(nShortcut[0])][1], 0) : 0))* 1000 / 40;
					nSkill[nShortcut[0]][4] = 0;
				}
				game.bUpdate |= 1;
				disp.clearKey();
				if (P_yaogan_id == -1) {
					disp.clearPointer();
				}
				disp.ClearPointerRect();
				break;
			case 51:
				if (game.QTEButton == 2){
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9],
							(byte) 2, (byte) 2);
				}
				if (game.lastButton == 2)
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]], nByteData[9], (byte) 2, (byte) 1);
				if (nShortcut[1] >= 0
						&& nSkill[nShortcut[1]][4] >= nSkill[nShortcut[1]][2]
						&& nShortData[4] >= TakeMP(nShortcut[1])
						&& game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[1]], nByteData[9], (byte) 2,(byte) 0)) {
					nByteData[44] = (byte) nShortcut[1];
					nShortData[4] -= TakeMP(nShortcut[1]);
					SkillTimer[1] = (nSkill[nShortcut[1]][2] - (checkSkill(nShortcut[1]) ? game.getTalentValue(game.getSkillCDIndex(nShortcut[1]),game.player.nSkill[game.getSkillCDIndex(nShortcut[1])][1], 0) : 0))* 1000 / 40;
					nSkill[nShortcut[1]][4] = 0;
				}
				game.bUpdate |= 1;
				disp.clearKey();
				if (P_yaogan_id == -1) {
					disp.clearPointer();
				}
				disp.ClearPointerRect();
				break;
			case 55:
				if (game.QTEButton == 3) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9],(byte) 3, (byte) 2);
				}
				if (game.lastButton == 3)
					game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[2]], nByteData[9], (byte) 3, (byte) 1);
				if (nShortcut[2] >= 0
						&& nSkill[nShortcut[2]][4] >= nSkill[nShortcut[2]][2]
						&& nShortData[4] >= TakeMP(nShortcut[2])
						&& game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[2]], nByteData[9],(byte) 3, (byte) 0)) {
						nByteData[44] = (byte) nShortcut[2];
						nShortData[4] -= TakeMP(nShortcut[2]);
						SkillTimer[2] = (nSkill[nShortcut[2]][2] - (checkSkill(nShortcut[2]) ? game.getTalentValue(game.getSkillCDIndex(nShortcut[2]),game.player.nSkill[game.getSkillCDIndex(nShortcut[2])][1], 0) : 0))* 1000 / 40;
						nSkill[nShortcut[2]][4] = 0;
				}
				game.bUpdate |= 1;
				disp.clearKey();
				if (P_yaogan_id == -1) {
					disp.clearPointer();
				}
				disp.ClearPointerRect();
				break;
			case 57:
				if (game.QTEButton == 5) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9],(byte) 4, (byte) 2);
				}
				if (game.lastButton == 4)
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]],nByteData[9], (byte) 4, (byte) 1);
				if (nShortcut[3] >= 0
						&& (nSkill[nShortcut[3]][4] >= nSkill[nShortcut[3]][2])
						&& (nShortData[4] >= TakeMP(nShortcut[3]))
						&& game.gamesData.Fin_UsedSkill(this,nSkill[nShortcut[3]], nByteData[9],(byte) 4, (byte) 0)) {
					nByteData[44] = (byte) nShortcut[3];
					nShortData[4] -= TakeMP(nShortcut[3]);
					SkillTimer[3] = (nSkill[nShortcut[3]][2] - (checkSkill(nShortcut[3]) ? game.getTalentValue(game.getSkillCDIndex(nShortcut[3]),game.player.nSkill[game.getSkillCDIndex(nShortcut[3])][1], 0) : 0))* 1000 / 40;
					nSkill[nShortcut[3]][4] = 0;
				}
				game.bUpdate |= 1;
				disp.clearKey();
				if (P_yaogan_id == -1) {
					disp.clearPointer();
				}
				disp.ClearPointerRect();
				break;
			case 99:
				// Key 99 saves to slot decSel+1 and records its label from StrWords[decSel+82]
				// before saving settings.
				if (disp.cannotSave()) {
					Dialog.getInstance(game).alert("该地图不能保存", null, 2);
					break;
				}
				Rms = new RMSMg(game);
				if (Rms.saveGame(game.decSel + 1)) {
					RMSMg.nStrSave[game.decSel] = game.StrWords[game.decSel + 82];
					Rms.saveSetting();
					Rms = null;
					Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4], 4), null, 2);
				} else {
					Dialog.getInstance(game).alert(disp.getString(4, 5), null, 2);
				}
				break;
			case 100:
				if(disp.PKOpen && nKey != 0)
				{	
					game.getSetStatus(0, Games.GS_NPCPK, true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					game.inUI = true;
					disp.nSaveStatus = Games.GS_RUN;
					game.player.GetsetGameTimer(true);
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case 101:
				if(disp.ReturnHomeOpen)
				{
					// Returning to the world map costs level times 50 money, for example 1000 at
					// level 20, and is taken only when the player has enough.
					int tempMoney = nShortData[25] * 50;
					if(Dialog.getInstance(game).ask("是否返回大地图？需消耗金钱"+tempMoney, 0))
					{
						if(nMoney >= tempMoney)
						{
							nMoney -= tempMoney;
							game.gameshare.Transport(Village[0][0],Village[0][1],Village[0][2],Village[0][3]);
						}
						else
						{
							Dialog.getInstance(game).alert("金钱不足", null, 2);
						}
					}
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			case 150:
				if(!GameActivity.hasRated)
				{
					// The rating request runs on the Android UI thread because it is called from
					// the game thread.
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {GameActivity.getInstance().rateGame();}
					});
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			}
			// An attack starts from idle or walking with combo step 0. While already attacking,
			// the step advances once per nActSwit in the last three frames of the animation and
			// wraps from 3 back to 0.
			if (newAtk > 0) {
				switch (nByteData[10]) {
				case 0:
				case 1:
					nByteData[12] = 0;
					nByteData[42] = 0;
					setAction(nByteData[9], nByteData[11], 3, false);
					break;
				case 3:
					if (nByteData[6] > nDrawPos[nByteData[7]].length - 4) {
						if (nActSwit) {
							nByteData[12]++;
							nActSwit = false;
						}
						if (nByteData[12] > 3)
							nByteData[12] = 0;
					}
					break;
				}

				game.bUpdate |= 1;
			}
			// A new direction first turns the player, then applies a pending left/right facing
			// change from getDirKey, and only then starts walking (action 11 when flying) from
			// frame 1.
			if (newDir >= 0) {
				stop = false;
				if (nByteData[9] != newDir) {
					setAction(newDir, newDir, nByteData[10], false);
				} else if (changeTurn) {
					nRightTurn = nTempRightTurn;
					setAction(newDir, newDir, nByteData[10], false);
					changeTurn = false;
				} else if (nByteData[10] != 1 && nByteData[10] != 11) {
					if(GamesData.FlyCrossMap) setAction(newDir, newDir, 11, false);
					else setAction(newDir, newDir, 1, false);
					nByteData[6] = 1;
					game.bUpdate |= 1;
				}
			}
		}
	}
	void drawAttribute(Graphics g, int px, int py, String nValue) {
		game.disp.drawString(g, px, py, nValue, false, null, 10, 16);
	}

	/**
	 * Draws the HUD each frame; it is skipped while the player has no draw data or nDrawUI hides
	 * it.
	 */
	void drawUI(Graphics g) {
		if (nDrawPos == null || nDrawUI)
			return;
		if(disp.bShowTouchArea){
			for(int i=0;i<npTemp.length;i++){
				g.setColor(0xff0000);
				g.drawRect(npTemp[i][0], npTemp[i][1], 54,54);			
			}
		}
		int wxk = 66;
		disp.drawUI(g, MainDisp.uiSTRole, 0, 0, 0, -1, null);
		disp.drawUI(g, MainDisp.uiSTRole, 0, MainDisp.decHeight, 0, -1,null);
		 if(GameActivity.hasRated)
		 {
			disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 12, null);
			disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 14, null);
		 }
		 else
			disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, -1, null);
		disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth,MainDisp.decHeight, 0, -1, null);
		// With RandomPoint the joystick is drawn wherever it was touched; otherwise at UI frame 7.
		if(GameThread.instance.RandomPoint)
			game.drawyaogan(g);
		else{
			this.np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth/2, MainDisp.decHeight/2, 0, 7,disp.isAuto_Screen);
			game.drawyaogan(g,this.np[0],this.np[1]);
		}
		
		short[] np = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 8);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1,15 + (game.SelectPlayer == 2 ? 1 : 0), null);
		
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 0);
		// Bar fill is value*134/max pixels clipped over the bar image. For example 50 of 200 HP
		// gives 33 pixels. The same scale is used for MP and experience.
		int wxy = nIntData[0] * 134 / nIntData[1];/*血条*/
		short[] clipHp = {np[0], np[1], (short)(np[0] + wxy), (short)(np[1]+15)};
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 0, clipHp);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 12, null); /*血条条框*/
		
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 1);
		wxy = nShortData[4] * 134 / nShortData[6];
		short[] clipSp = {np[0], np[1],(short)(np[0] + wxy),(short)(np[1] + 15)};
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 1, clipSp);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 13, null);
		
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 2);
		wxy = nLevelExp[0] * 134 / nLevelExp[1];
		short[] clipExp = {np[0], np[1],(short)(np[0] + wxy),(short)(np[1] + 15)};
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 2, clipExp);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 14, null);
                
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
		if (disp.QTEButton1) {
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 23, null);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 25, null);
		} else {
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 22, null);
		}
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
		if (disp.QTEButton2) {
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 23, null);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 25, null);
		} else {
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 22, null);
		}
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
		if (disp.QTEButton3) {
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 23, null);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 25, null);
		} else {
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 22, null);
		}
      
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth,MainDisp.decHeight, 0, 6);
		if (disp.AttackButtonDown)
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 9, null);
		else
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 8, null);

		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 9);
		drawAttribute(g, np[0], np[1], game.player.nShortData[25] + "");
		
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 18);//头像BUFF框
		disp.drawUI(g, disp.uiSTStatus, np[0]  , np[1] , 19, 10, null);
		disp.drawUI(g, disp.uiSTStatus, np[0]  , np[1] , 19, 1 , null);//角色头像

		if(addAttackTime > 0)
		{
			disp.drawUI(g, MainDisp.uiSTRole, np[0] , np[1] + 50, 1, 43, null);
			// game.nGameStatus[0]/5%2 alternates two overlay frames every five ticks so the buff
			// icon blinks.
			int dddx = game.nGameStatus[0] / 5 % 2;
			disp.drawUI(g, MainDisp.uiSTRole, np[0] , np[1] + 50, 1,  dddx + 46, null);
		}
		if(addCriTime > 0)
		{
			disp.drawUI(g, MainDisp.uiSTRole, np[0] , np[1] + 50, 1, 44, null);
			int dddx = game.nGameStatus[0] / 5 % 2;
			disp.drawUI(g, MainDisp.uiSTRole, np[0] , np[1] + 50, 1,  dddx + 46, null );
		}
		if(addPoJiaTime1 > 0 || addPoJiaTime2 > 0)
		{
			disp.drawUI(g, MainDisp.uiSTRole, np[0] , np[1] + 50, 1, 45, null);
			int dddx = game.nGameStatus[0]/5 % 2;
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1] + 50, 1,  dddx + 46, null );
		}
		
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 16);//返回大地图按钮
		if(disp.ReturnHomeOpen){
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 42, null);
		}
	
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 15); //PK图标
		int dddx = game.nGameStatus[0] / 5 % 4;
		if(disp.PKOpen){
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, dddx + 35, null);
		}
		
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 17); //人物属性技能加点
		boolean talentIcon = false;
		// A talent icon blinks when any of the 12 talent rows (six for the selected character,
		// then six shared, each offset by 21 into nSkill) is still at level 0 but unlocked at the
		// current level.
		for(int i=0;i<12;i++)
		{
			int i1;
			if(i < 6)
				i1 = game.SelectPlayer * 6 + i;
    		else
    			i1 = i + 12;
			
    		i1+=21;
    		
			int talentLevel= game.player.nSkill[i1][1];
			if(talentLevel == 0)
				if(game.TalentNeedLevel(i < 6 ? game.SelectPlayer * 6 + i : i + 12) <= game.player.nShortData[25])
					talentIcon = true;
		}
		if(nSkillValue > 0 || talentIcon){
			dddx = game.nGameStatus[0] / 5 % 3;
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, dddx + 39, null);
		}
		
		g.setColor(0x1BE200);
        	if (game.drawClock) {
			// ClockTime counts 20 units per second. For example 2530 gives 2 minutes and 130/20 =
			// 6 seconds, shown as 02:06.
			int min = game.ClockTime / 1200;
			if (min < 10)
				game.disp.drawString(g, MainDisp.decWidth - 88, 20, "0" + min, false, null, 7, 35);
			else
				game.disp.drawString(g, MainDisp.decWidth - 88, 20, min + "", false, null, 7, 35);
			
			game.disp.drawString(g, MainDisp.decWidth - 49, 20, ":", false, null, 7, 35);
			int sec = game.ClockTime % 1200 / 20;
			if (sec < 10)
				game.disp.drawString(g, MainDisp.decWidth - 75 + 35, 20, "0" + sec, false, null, 7, 35);
			else
				game.disp.drawString(g, MainDisp.decWidth - 75 + 35, 20, sec + "", false, null, 7, 35);
		}
		int fontH = MainDisp.font.getHeight();
		int i1 = MainDisp.decWidth - wxk + 0;
		if (Combo > 0) {/*畫連擊員*/
			game.disp.drawString(g, MainDisp.decWidth - 70, fontH + 160, "@", false, null, 7, 35);
			// The combo number is moved 35 pixels left per extra digit so it stays right-aligned
			// against the symbol.
			if (Combo < 10)
				game.disp.drawString(g, MainDisp.decWidth - 70 - 35, fontH + 160, Combo + "", false, null, 7, 35);
			else {
				if (Combo < 100)
					game.disp.drawString(g, MainDisp.decWidth - 70 - 70, fontH + 160, Combo + "", false, null, 7, 35);
				else if (Combo < 1000)
					game.disp.drawString(g, MainDisp.decWidth - 70 - 105, fontH + 160, Combo + "", false, null, 7, 35);
				else
					game.disp.drawString(g, MainDisp.decWidth - 70 - 105 - 35, fontH + 160, Combo + "", false, null, 7, 35);
			}
			
		}


		for (int i = 0; i < 2; i++) {
			np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, i + 10);/* 获得红蓝药水坐标 */
			disp.drawUI(g, MainDisp.uiSTRole, np[0] - 6, np[1] - 6, 1, 48, null);
			
			if(i==0){
				if(useRedTime == 0)
					disp.drawUI(g, MainDisp.uiSTRole, np[0] - 6, np[1] - 6, 1, 49, null);
				else{
					// The potion cooldown lowers the clip top by useRedTime*49/50. A full timer of
					// 50 hides almost the whole icon, and it refills as the timer falls.
					int wxy1 = useRedTime * 49 / 50;
					short[] clipRed = {(short)(np[0] - 6 - 16), 
							(short)(np[1] - 6 - 25 + wxy1), 
							(short)(np[0]-6+16),
							(short)(np[1]-6+25)};/*剪切*/
					disp.drawUI(g, MainDisp.uiSTRole, np[0] - 6, np[1] - 6, 1, 49, clipRed);
				}
			}
			else if(i==1){
				if(useBlueTime == 0)
					disp.drawUI(g, MainDisp.uiSTRole, np[0] - 6, np[1] - 6, 1, 50, null);
				else{
					int wxy1 = useBlueTime * 49 / 50;
					short[] clipBlue = {(short)(np[0] - 6 - 16), 
							(short)(np[1] - 6 - 25 + wxy1), 
							(short)(np[0]-6+16),
							(short)(np[1]-6+25)};/*剪切*/
					disp.drawUI(g, MainDisp.uiSTRole, np[0] - 6, np[1] - 6, 1, 50, clipBlue);
				}					
			}

			short tempNum = 0;
			// Rows 0 to 3 of nArrayGoods are summed for the red potion count and rows 4 to 7 for
			// the blue.
			for (int j = 0; j < 4; j++) {
				tempNum += nArrayGoods[i * 4 + j][2];
			}

			// The count's x position moves right by 8 pixels per missing digit to keep the number
			// right-aligned.
			if(tempNum > 99)/*显示红蓝药水数量*/
			{
				game.disp.drawString(g, np[0] + 2, np[1] + 0, tempNum + "", false, null, 10, 16);
			}
			else if(tempNum > 9)
			{
				game.disp.drawString(g, np[0] + 2 + 8, np[1] + 0, tempNum + "", false, null, 10, 16);
			}
			else
			{
				game.disp.drawString(g, np[0] + 2 + 16, np[1] + 0, tempNum + "", false, null, 10, 16);
			}
		}
		int offx = -4;
		int offy = 4;
		for (int i = 0; i < 3; i++) {
			np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, i + 3);/* 获取技能按键坐标 */
			if (nShortcut[i] >= 0) {
				game.disp.drawUI(g, MainDisp.uiSTRole, np[0] + 0, np[1] + 1, 8, nShortcut[i],null);
				if (nShortData[4] < TakeMP(nShortcut[i])) {
					game.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 8,21, null);
				}
				if (this.nSkill[nShortcut[i]][4] < this.nSkill[nShortcut[i]][2]) {
					// SkillTimer starts at cooldown*1000/40, so the sweep starts at 360 degrees
					// and shrinks as the timer falls. For example, with cooldown 4 a timer of 50
					// draws 180 degrees.
					int arcSweep = SkillTimer[i] * 40 * 360/ ((this.nSkill[nShortcut[i]][2] - (checkSkill(nShortcut[i]) 
							? game.getTalentValue(game.getSkillCDIndex(nShortcut[i]),game.player.nSkill[game.getSkillCDIndex(nShortcut[i])][1], 0) : 0)) * 1000);
					g.setColor(0x1e1e1e);
					g.fillArc(np[0] - 23 + offx, np[1] - 23 - offy, 54, 54, 95, arcSweep);
				}
			}
		}

		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);/* 获取技能按键坐标 */
		if (disp.QTEButton1) {
			int ddx = game.nGameStatus[0] % 10 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, np[0],np[1] + ddx, 1, 26, null);
		}
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);/* 获取技能按键坐标 */
		if (disp.QTEButton2) {
			int ddx = game.nGameStatus[0] % 10 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, np[0],np[1] + ddx, 1, 26, null);
		}
		
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);/* 获取技能按键坐标 */
		if (disp.QTEButton3) {
			int ddx = game.nGameStatus[0] % 10 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, np[0],np[1] + ddx, 1, 26, null);
		}

		// Only the first queued pickup message is drawn; the loop breaks once i passes 0.
		if (!game.nDrawGetGoods) {
			for (int i = 0; i < nGoodsWord.size() / 2; i++) {
				if (i == 0)
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, 290, 1,3, null);
				if (i > 0)
					break;
				if (((int[]) nGoodsWord.elementAt(i * 2 + 1))[0] <= MainDisp.decHeight - 30)
					MainDisp.draw5DString(nGoodsWord.elementAt(i * 2).toString(),/*加入物品显示*/
							MainDisp.decWidth / 2, (30 - MainDisp.font.getHeight())/ 2 + 290, g, 0xffffff, 0, 17);
			}
		}
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
	}

	/**
	 * Converts radians to degrees on a 0 to 360 scale by negating negative angles and mapping
	 * positive ones to 360 minus their value. For example -pi/2 gives 90 and pi/2 gives 270.
	 */
	public short getAngleCouvert(float radian) {
		short tmp = (short) Math.round(radian / Math.PI * 180);
		if(tmp < 0)
			return (short)-tmp;
		return (short)(180 - tmp + 180);
	}
	public byte getDirKey(int angle) {
		byte newkey = -1;
		int tempTurn = nRightTurn;
		// Splits the circle into eight 45-degree sectors centred on 0, 45, 90 and so on, each
		// mapped to a direction key that doKey understands.
		if ((angle < 23 && angle >= 0) || (angle >= 338 && angle <= 360)) {
			newkey = 54;
			tempTurn = 1;
		} else if (23 <= angle && angle < 68) {
			newkey = -10;
			tempTurn = 1;
		} else if (angle >= 68 && angle < 113) {
			newkey = 50;
		} else if (angle >= 113 && angle < 158) {
			newkey = -11;
			tempTurn = 0;
		} else if (angle >= 158 && angle < 203) {
			newkey = 52;
			tempTurn = 0;
		} else if (angle >= 203 && angle < 248) {
			newkey = -12;
			tempTurn = 0;
		} else if (angle >= 248 && angle < 293) {
			newkey = 56;
		} else if (angle >= 293 && angle < 338) {
			newkey = -13;
		}  if (290 <= angle || angle <= 70) {
			tempTurn = 1;
		} if (angle >= 110 && angle <= 250) {
			tempTurn = 0;
		}
		if (nTempRightTurn != tempTurn) {
			nTempRightTurn = tempTurn;
			changeTurn = true;
		}
		return newkey;

	}

	public byte getMoveKey(boolean isUi) {
		byte b = 0;
		disp.ClearPointerRect();
		int nKey = -1;
		if (disp.currentPoint != 0) {
			// The angle and distance run from the joystick base DrawYPPoint to the knob
			// DrawYGPoint.
			float radian = MathUtils.getRadian(new Point(Games.DrawYPPoint),new Point(Games.DrawYGPoint));
			short 角度 = getAngleCouvert(radian);
			int lenght = MathUtils.getLength(Games.DrawYPPoint.x,Games.DrawYPPoint.y, Games.DrawYGPoint.x, Games.DrawYGPoint.y);
			// getDirKey runs before the dead-zone check, so facing state can change even when 0 is
			// returned for a short drag.
			nKey = getDirKey(角度);
			if(lenght < 10) return b;
			// With isUi set, a drag longer than 摇杆范围 releases the pointer and produces no key.
			if (isUi && lenght > 摇杆范围) {
				disp.clearPointer();
				return b;
			}
		
		}
		b = (byte) nKey;
		return b;
	}

	/**
	 * Tests the three skill buttons first (UI frames 3 to 5 give keys 49, 51 and 55). If none is
	 * hit, it registers the menu buttons and maps areas 12, 13, 14, 15 and 16 to keys -6, -7, 99,
	 * 100 and 101, releasing the pointer on a hit.
	 */
	public byte getSkillPoint(int px, int py) {
		byte nKey = 0;
		disp.ClearPointerRect();
		short[] np;
		for (int i = 0; i < 3; i++) {
			np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2,MainDisp.decHeight / 2, 0, i + 3,disp.isAuto_Screen);
			disp.setPointerRect(i, np[0] - game.iconW2 - 5,np[1] - game.iconW2 - 5, game.iconW + 10, game.iconW + 10, i + 3);
				nKey = (byte) disp.PointerArea(px, py);
				switch (nKey) {
				case 3:
					nKey = 49;
					break;
				case 4:
					nKey = 51;
					break;
				case 5:
					nKey = 55;
					break;
				}
				if (nKey != 0){
					return nKey;
				}
			
		}
		if (nKey == 0) {
			disp.ClearPointerRect();
			np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 12, disp.isAuto_Screen);
			disp.setPointerRect(6,np[0] - game.iconW2 - 8,np[1] - game.iconW2 - 8,game.iconW + 16,game.iconW + 16,12);
			
			np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 14, disp.isAuto_Screen);
			disp.setPointerRect(7,np[0] - game.iconW2 - 8,np[1] - game.iconW2 - 8,game.iconW + 16,game.iconW + 16,14);
			
			np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 13, disp.isAuto_Screen);
			disp.setPointerRect(8,np[0] - game.iconW2 - 8,np[1] - game.iconW2 - 8,game.iconW + 16,game.iconW + 16,13);
	
			//新功能按钮
			np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 15, disp.isAuto_Screen);
			disp.setPointerRect(9,np[0] - 31,np[1] - 44,62,88,15);
			
			np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 16, disp.isAuto_Screen);
			disp.setPointerRect(10, np[0]-45, np[1]-43, 90, 86, 16);
			
			nKey = (byte) disp.PointerArea(px, py);
			
			if (nKey == 14) {
				nKey = 99;
				disp.clearPointer();
			} else if (nKey == 12) {
				nKey = -6;
				disp.clearPointer();
			} else if (nKey == 13) {
				nKey = -7;
				disp.clearPointer();
			} else if (nKey == 15) {
				nKey = 100;
				disp.clearPointer();
			} else if (nKey == 16) {
				nKey = 101;
				disp.clearPointer();
			}
		}
		return nKey;
	}

	/**
	 * Registers the three skill buttons and the larger 112-pixel attack area (key 53), storing
	 * their corners in npTemp. When no area is hit it falls back to move.
	 */
	public int isInUI(int x,int y) {
		int px = x, py = y;
		int[] bounds = {157,287,176,306};
		int i = px - game.nWorkData[6], i1 = py - game.nWorkData[7];
		
		short[] np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);    
		npTemp[0][0] = np[0] - 27;
		npTemp[0][1] = np[1] - 27;
		disp.setPointerRect(0, np[0] - 34, np[1] - 34, 68, 68, 49);

		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0,4);
		npTemp[1][0] = np[0] - 27;
		npTemp[1][1] = np[1] - 27;
		disp.setPointerRect(1, np[0] - 34, np[1] - 34, 68, 68, 51);

		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
		npTemp[2][0] = np[0] - 27;
		npTemp[2][1] = np[1] - 27;
		disp.setPointerRect(2, np[0] - 34, np[1] - 34, 68, 68, 55);

		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);
		npTemp[7][0] = np[0] - 27;
		npTemp[7][1] = np[1] - 27;
		disp.setPointerRect(7, np[0] - 56, np[1] - 56, 112, 112, 53);
		
		int nKey = disp.PointerArea(px, py);
		if(nKey == 0){
			nKey = move(px, py, true);
		}
		return nKey; 
	}

	/**
	 * (0,0) means no touch and resets the direction button. Touches within radius 300 of UI frame
	 * 7, and beyond 15 unless b is set, become direction keys.
	 */
	int move(int x, int y, boolean b) {
		int nKey;
		if (x == 0 && y == 0) {
			disp.DirectButtonX = 0;
			disp.DirectButtonY = 0;
			nKey = 0;
		} else {
			short r1 = 300;
			short r2 = 15;
			if (b)
				r2 = 0;
			double arcAngle;
			short[] np = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, MainDisp.decHeight, 0, 7);
			int dx = (x - np[0]), dy = (y - np[1]);

			// dx is forced to at least 1 so the division below cannot be by zero.
			if (dx == 0) 
				dx = 1; 


			if (Math.pow(dx, 2) + Math.pow(dy, 2) < Math.pow(r1, 2) && Math.pow(dx, 2) + Math.pow(dy, 2) > Math.pow(r2, 2))
			{
				// dy / dx is integer division, so the angle test below passes exactly when |dy| <
				// |dx|. For example dx 30 and dy 20 give 0, so key 54 (right); dx 20 and dy 30
				// give 1 and atan pi/4, so dy > 0 picks 56.
				arcAngle = Math.atan(dy / dx);
	
				if (dx >= 0){
					if (arcAngle < Math.PI / 4 && arcAngle > -Math.PI / 4){
						nKey = 54;
						disp.DirectButtonX = x;
						disp.DirectButtonY = y;
					}else{
						if (dy > 0){
							nKey = 56;
							disp.DirectButtonX = x;
							disp.DirectButtonY = y;
						}else{
							nKey = 50;
							disp.DirectButtonX = x;
							disp.DirectButtonY = y;
						}
					}
				}else{
					if (arcAngle < Math.PI / 4 && arcAngle > -Math.PI / 4){
						nKey = 52;
						disp.DirectButtonX = x;
						disp.DirectButtonY = y;
					}else{
						if (dy > 0){
							nKey = 56;
							disp.DirectButtonX = x;
							disp.DirectButtonY = y;
						}else{
							nKey = 50;
							disp.DirectButtonX = x;
							disp.DirectButtonY = y;
						}	
					}
				}

			} else {
				nKey = 0;
				disp.DirectButtonX = 0;
				disp.DirectButtonY = 0;
			}

		}
		return nKey;
	}

	/**
	 * Screen centre is turned into world coordinates by subtracting the offsets in nWorkData[6]
	 * and [7] before magic 46 is created.
	 */
	public void payForGodAngry() {
		gamedata.Fin_CreatMagic(MainDisp.decWidth / 2 - game.nWorkData[6], MainDisp.decHeight / 2 - game.nWorkData[7],
								0, 46, 46, this);
	}

	/**
	 * Returns the player to a level-1 start for the selected character: all skill levels zeroed,
	 * the character's first two skills in slots 0 and 1, the experience curves reset, and 10 each
	 * of potions 0 and 4.
	 */
	@Override
	void reset() {
		for(int i=0;i<game.player.nSkill.length;i++)
			game.player.nSkill[i][1] = 0;
		for (int i = 0; i < nEspecial.length; i++) {
			nEspecial[i] = 0;
		}
		nShortData[12] = 0;
		nShortData[23] = 0;
		nShortcut = new byte[6];
		enemyUI = new int[6];
		 nByteData[13] = 1;
		 setLevel(1, game.SelectPlayer, 0, false);
		 nCurrentTotal = 0;
		 nShortcut[0] = (byte) (game.PlayerSkillNum * game.SelectPlayer + 0);
		 nShortcut[1] = (byte) (game.PlayerSkillNum * game.SelectPlayer + 1);
		 nShortcut[2] = -1;
		 nShortcut[3] = -1;
		 nShortcut[4] = -1;
		 nShortcut[5] = -1;
		 nLatestVillage = 0;
		 nLevelExp[0] = 0;
		 nLevelExp[1] = 100;
		 nCombineLevelExp[0] = 0;
		 nCombineLevelExp[1] = 50;
		 addObj(0, 6, 10, false);
		 addObj(4, 6, 10, false);
	}
	
	/**
	 * Full revive with a bonus: two extra stored revives, 10000 money capped at 99999999, settings
	 * saved and an autosave, then HP, MP and two stats restored from their stored maximums.
	 */
	public void restart() {
		disp.GrayScreen=false;
		setAction(nByteData[9],nByteData[11],0, false);
		game.ScreenCenter=false;
		game.player.unHitTime = 200;
		disp.revive = (byte)(disp.revive + 2);
		game.player.nMoney += 10000;
		if(game.player.nMoney > 99999999)
			game.player.nMoney = 99999999;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		disp.AutoSave();
		nHurtNum.removeAllElements();
		for (int i = 0; i < 6; i++) {
			nEspecial[i + 8] = 0;
		}
		nByteData[43] = 0;
		nByteData[75] = nByteData[31];
		nByteData[22] = nByteData[32];
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}
	/**
	 * Same revive as restart without the money, revive or autosave bonus; restores HP from
	 * nIntData[1], MP from nShortData[6], and nByteData[75] and [22] from [31] and [32].
	 */
	public void restartWithoutMoney() {
		disp.GrayScreen=false;
		setAction(nByteData[9],nByteData[11],0, false);
		game.ScreenCenter=false;
		game.player.unHitTime = 200;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		nHurtNum.removeAllElements();
		for (int i = 0; i < 6; i++) {
			nEspecial[i + 8] = 0;
		}
		nByteData[43] = 0;
		nByteData[75] = nByteData[31];
		nByteData[22] = nByteData[32];
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}
	void setVillage(int nMap) {
		for (int i = 0; i < Village.length; i++) {
			if (nMap == Village[i][0]) {
				Village[i][3] = 1;
				nLatestVillage = (byte) i;
				break;
			}
		}
	}

	/**
	 * Sets up a debug-strength character: level 40 of type 2, skills 4 to 7 on slots 0 to 3, and a
	 * need of 10000000 so experience cannot level it.
	 */
	void superReset() {
		nShortcut = new byte[6];
		enemyUI = new int[6];
		 nByteData[13] = 1;
		 setLevel(40, 2, 0, false);
		 nShortData[12] = 0;
		 nCurrentTotal = 0;
		 nShortcut[0] = 4;
		 nShortcut[1] = 5;
		 nShortcut[2] = 6;
		 nShortcut[3] = 7;
		 nShortcut[4] = -1;
		 nShortcut[5] = -1;
		 nLatestVillage = 0;
		 nLevelExp[0] = 0;
		 nLevelExp[1] = 10000000;
		 nCombineLevelExp[0] = 0;
		 nCombineLevelExp[1] = 50;
		 addObj(0, 6, 10, false);
	}

	/**
	 * Task rows 11 to 15 hold {state, unused here, item id, target, progress}. Only the first
	 * active row (state 1) for this item gains progress. When progress reaches the target the row
	 * moves to state 2, and nTaskCount is set to 9 if it was 0.
	 */
	void taskGood(int id, int nVaule) {
		for (int i = 0; i < 5; i++) {
			if (game.nGameTask[i + 11][0] != 1 || id != game.nGameTask[i + 11][2])
				continue;
			game.nGameTask[i + 11][4] += nVaule;
			if (game.nGameTask[i + 11][4] >= game.nGameTask[i + 11][3]) {
				game.nGameTask[i + 11][0] = 2;
				if (game.nTaskCount == 0)
					game.nTaskCount = 9;
			}
			break;
		}
	}

	/**
	 * Potion type 9 heals HP, 10 restores MP, 14 opens a loot bag and 15 teleports. The title
	 * checks at the end run for every type that does not return early. auto suppresses only the
	 * cooldown notice, not the full-bar notice.
	 */
	boolean usedItem(int id, boolean auto) {
		int type = disp.vecGetSetData(game.disp.nPotionsData, id, 1, 0,null, false);
		if (type == 9) {
			if(nIntData[0] == nIntData[1]) {
				Dialog.getInstance(game).alert("满血无法使用药剂", null, 2);
				return false;
			}
			else if (useRedTime > 0) {
				if (!auto) {
					Dialog.getInstance(game).alert("短时间内无法继续使用恢复剂", null, 2);
				}
				return false;
			}
			// Talent row 39 at level 4 removes the 50-tick cooldown.
			if(game.player.nSkill[39][1] != 4)
				useRedTime = 50;
			// Heal equals the table value times 10, raised by the talent percentage. For example
			// value 20 gives 200, and a 15 percent talent gives 230, capped at max HP.
			int nValue = disp.vecGetSetData(game.disp.nPotionsData,id, 3, 0, null, false);
			nValue = nValue * 10;
			nValue = (100 + game.getTalentValue(39,game.player.nSkill[39][1], 0)) * nValue / 100;
			nIntData[0] += nValue;
			if(nIntData[0]>nIntData[1])
				nIntData[0]=nIntData[1];
			game.useRedItemTime++;
		}else if (type == 10) {
			if(nShortData[4] == nShortData[6] ){
				Dialog.getInstance(game).alert("满蓝无法使用药剂", null, 2);
				return false;
			}
			else if (useBlueTime > 0) {
				if (!auto) {
					Dialog.getInstance(game).alert("短时间内无法继续使用魔力水", null, 2);
				}
				return false;
			}
			if(game.player.nSkill[39][1] != 4)
				useBlueTime = 50;
			
			int nValue = disp.vecGetSetData(game.disp.nPotionsData,id, 3, 0, null, false);
			nValue = nValue * 10;
			nValue = (100 + game.getTalentValue(39,game.player.nSkill[39][1], 0)) * nValue / 100;
			nShortData[4] += nValue;
			if(nShortData[4] > nShortData[6])
				nShortData[4] = nShortData[6];
			game.useBlueItemTime++;
		} else if(type == 14){
			Vector fd = new Vector();
			String[] strTxt1 = { "" };
			// Each of the three loot slots reads type, id and chance from columns i*3+2, i*3+3 and
			// i*3+4. A slot with type 0 is skipped. Otherwise it pays out when a roll under 100
			// falls below the chance.
			for(int i=0;i<3;i++)
			{
				int nType = disp.vecGetSetData(game.disp.nPotionsData,id, i*3+2, 0, null, false);
				int nRand = disp.vecGetSetData(game.disp.nPotionsData,id, i*3+4, 0, null, false);
				int rand = game.getRand(100);
				
				if(nType == 0)continue;
				if(rand < nRand)
				{
					int nID = disp.vecGetSetData(game.disp.nPotionsData,id, i * 3 +3, 0, null, false);
	                int rand2 = game.getRand(3)+1;
					
					switch(nType)
					{
					case 1:
						addObj(nID,0,1,false);
						game.disp.vecGetSetData(game.disp.nFurnishmentData, nID, 0, 0,strTxt1, false);
						strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
						fd.addElement(strTxt1[0]+" X"+1);
						break;
					case 2:
						// Type 2 treats the id as a category code, with the same tens/ones
						// matching as Collection.
						Vector te = new Vector();
						for (int j = 0; j <= disp.nItemData.size() / 2 - 2; j++) {
							int dc = disp
									.vecGetSetData(disp.nItemData, j, 4, 0,null, false);
							if (dc / 10 == nID / 10) {
								if (nID % 10 == 0) {
									te.addElement(j + "");
									continue;
								}
								if (dc % 10 == nID % 10)
									te.addElement(j + "");
							}
						}
						if (te.size() > 0) {
							byte ID = (byte) game.getRand(te.size());
							byte iObj = (byte) Integer.parseInt(te.elementAt(ID).toString());
							addObj(iObj, 5, rand2, false);
							game.disp.vecGetSetData(game.disp.nItemData, iObj, 0, 0, strTxt1, false);
							strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
							fd.addElement(strTxt1[0]+" X"+rand2);
						}
						break;
					case 3:
						addObj(nID,6,rand2,false);
						game.disp.vecGetSetData(game.disp.nPotionsData,nID, 0, 0, strTxt1, false);
						strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
						fd.addElement(strTxt1[0]+" X"+rand2);
						break;
					case 4:
						// Money varies by rand3 percent around the id. For example id 1000 with
						// rand3 -5 gives 950.
						int rand3 = game.getRand(41)-20;
						addObj(nID*rand3/100+nID,4,0,false);
						fd.addElement("金钱"+(nID*rand3/100+nID));
						break;
					case 5:
						addObj(nID,7,rand2,false);
						game.disp.vecGetSetData(game.disp.nPetData,nID, 0, 0, strTxt1, false);
						strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
						fd.addElement(strTxt1[0]+" X"+rand2);
						break;
					}
				}
				
			}
			// Up to three loot names are joined with commas in one alert.
			if(fd.size() >0)
			{
				String s1 = fd.elementAt(0).toString();
				String s2 = "";
				if(fd.size() >1)
					s2 = "," + fd.elementAt(1).toString();
				String s3 = "";
				if(fd.size() >2)
					s3 = "," + fd.elementAt(2).toString();
				Dialog.getInstance(game).alert("恭喜你获得了" + s1+s2+s3, null, 2);
			}
			else
				Dialog.getInstance(game).alert("福袋里什么都没，祝您好运", null, 2);
		}
		else if(type == 15){
			// The UI layer is closed before teleporting to the map, position and direction in
			// columns 2 to 5.
			GameUI.nUILayer = 0;
			game.inUI = false;
			int map = disp.vecGetSetData(game.disp.nPotionsData,id, 2, 0, null, false);
			int tx = disp.vecGetSetData(game.disp.nPotionsData,id, 3, 0, null, false);
			int ty = disp.vecGetSetData(game.disp.nPotionsData,id, 4, 0, null, false);
			int dir = disp.vecGetSetData(game.disp.nPotionsData,id, 5, 0, null, false);
			game.gameshare.Transport(map,tx,ty,dir);
		}
			
		game.CheckTitleLevel(16, true);
		game.CheckTitleLevel(17, true);
		return true;
	}
}
