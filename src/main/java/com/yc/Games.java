/*
 * Runs one play session of a tile-map action game: it turns packed map cells into building and NPC
 * objects, answers collision and grid-to-pixel questions, steps a per-frame state machine, draws
 * the scene or the open menu panel, and computes stats, titles, talent bonuses and costs. The
 * state is a byte in nGameStatus[1], reached only through getSetStatus; run switches on it each
 * frame and draw paints what run left, guided by the bUpdate bits. loadMap, run and draw
 * dereference player, gameshare and gamesData, which newGame creates, so newGame must come first.
 * Triggers wait on a stack in triggerVector that GS_TRIGGER works from the top.
 */
package com.yc;

import android.graphics.Point;
import android.util.Log;

import com.obvator.thor5.GameActivity;

import java.util.Random;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class Games {
	/**
	 * Unit steps indexed by direction: entries 0 to 3 move along one axis and 4 to 7 along both,
	 * which is why getNewPos divides the distance by the square root of 2 for nDir of 4 or more.
	 * The same table is handed to FindRound as its neighbour list.
	 */
	static short[][] nDirXY = new short[][] { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 }, { 1, 1 }, { 1, -1 }, { -1, -1 }, { -1, 1 } };
	/**
	 * Values of the state byte kept by getSetStatus(0, ..) and switched on in run; they are not in
	 * numeric order, and each must stay within 0 to 255 because that slot is an 8-bit field of
	 * nGameStatus[1].
	 */
	static final byte GS_LOAD = 0;
	static final byte GS_GOMAP = 1;
	static final byte GS_LOADMAP = 2;
	static final byte GS_LOADGAME = 3;
	public static final byte GS_RUN = 4; // 进入地图后的状态
	static final byte GS_FIGHTGUT = 16; // 切换到Boss场景
	static final byte GS_NPCMAP = 21;
	static final byte GS_NPCGOODS = 7;
	static final byte GS_NPCTALENT = 9;
	static final byte GS_NPCSTATUS = 6;
	static final byte GS_NPCPET = 22;
	static final byte GS_NPCSKILL = 8;
	static final byte GS_NPCPK = 14;
	static final byte GS_NPCSYSTEM = 13;
	static final byte GS_NPCSMS = 15;
	static final byte GS_NPCWAREHOUSE = 18;
	static final byte GS_NPCTITLE = 12;
	static final byte GS_NPCTASK = 11;
	static final byte GS_NPCCOMBINING = 10;
	static final byte GS_NPCSHOPPING = 17;
	static final byte GS_INFO = 5;
	static final byte GS_TRIGGER = 19;
	static final byte GS_QTE = 20; // 连击模式

	/**
	 * Values of GameShare.runTriggerStatus handled in the GS_TRIGGER branch of run. The question
	 * and choice values push a child GameShare and return the parent to TRIGGER_普通 one step
	 * further on; the waiting values keep the trigger on the same step until their condition is
	 * met.
	 */
	static final byte TRIGGER_普通 = 0;
	static final byte TRIGGER_询问确定 = 1;
	static final byte TRIGGER_询问否定 = 2;
	static final byte TRIGGER_定制触发1 = 3;
	static final byte TRIGGER_定制触发2 = 4;
	static final byte TRIGGER_多项选择 = 5;
	static final byte TRIGGER_拉黑 = 6;
	static final byte TRIGGER_移屏 = 7;
	static final byte TRIGGER_对话 = 8;
	static final byte TRIGGER_延迟 = 9;
	static final byte TRIGGER_开始移动 = 10;
	static final byte TRIGGER_播放动作 = 11;
	static final byte TRIGGER_接任务 = 12;
	static final byte TRIGGER_接任务2 = 13;
	static final byte TRIGGER_按键检测 = 14;
	static final byte TRIGGER_执行按键 = 15;

	/**
	 * Ids passed to getSmsInfoNotInShop and Fin_SMSSend; getSmsInfoNotInShop maps only ACTIVATION,
	 * RESURRECTION, MAPWEAPON and TREASUREBOX to a text and gives an empty string for every other
	 * id.
	 */
	public static final int ACTIVATION = 0;
	public static final int RESURRECTION = 1; // 复活
	public static final int DIAMOND = 2; // 钻石
	public static final int LEVELUP = 3; // 升级
	public static final int MONEY = 4; // 金币
	public static final int MAPWEAPON = 5; // 夺取地图武器
	public static final int TREASUREBOX = 6; // 开启宝箱
	public static final int DISCOUNTCARD = 7; // 购买折扣
	public static final int RMBSET = 8;
	public static final int COMBINATION = 9;
	public static final int GODANGRY = 10;

	/**
	 * Screen points drawn by drawyaogan; (-1, -1) means nothing to draw. loadMap and dialogue
	 * steps reset DrawYGPoint, and drawyaogan(Graphics) draws only while both coordinates and
	 * player.P_yaogan_id differ from -1.
	 */
	static public Point DrawYGPoint = new Point(-1, -1);
	static public Point DrawYPPoint = new Point(-1, -1);
	public static final byte 人物头像位置 = 8;
	public static final byte 主角等级绘制位置 = 9;
	public static final byte HP绘制位置 = 0;
	public static final byte MP绘制位置 = 1;
	public static final byte EXP绘制位置 = 2;
	public static final byte 技能NUM1位置 = 3;
	public static final byte 技能NUM3位置 = 4;
	public static final byte 技能NUM7位置 = 5;
	public static final byte 攻击键位置 = 6;
	public static final byte 方向键中心位置 = 7;
	public static final byte 红药位置 = 10;
	public static final byte 蓝药位置 = 11;
	public static final byte 打开包裹位置 = 12;
	public static final byte 打开商店位置 = 13;
	public static final byte 快速保存位置 = 14;
	public static final byte PK按钮位置 = 15;
	public static final byte 回城按钮位置 = 16;
	public static final byte 感叹号位置 = 17;
	public static final byte VIP位置 = 18;

	/**
	 * Last id given to Fin_SMSSend; the Runnable it posts reads this static when the UI thread
	 * runs it, so a later call made before then changes the id that Runnable logs.
	 */
	public static int currentSmsPoint = -1;
	/**
	 * Four static texts filled by initSmsInfoNotInShop from every constructor, so each new Games
	 * writes the same values again.
	 */
	public static String[] smsInfoNotInShop = new String[4];

	/**
	 * Row of nGameTask that the TRIGGER_接任务 and TRIGGER_接任务2 steps recount and try to complete
	 * once nTaskType or nTaskMap is back to -1.
	 */
	public int saveTaskId;
	public XObj obj;
	protected XObj target = null;
	protected MainDisp disp;
	protected BufferMap bufferMap;
	protected GamesData gamesData;
	protected GameShare gameshare;
	protected short useRedItemTime;
	protected short useBlueItemTime;
	/**
	 * Map grid as [row][column]; each int packs several layers, layer l being (cell >> mapInfo[l +
	 * 1]) & nMask[l]. Layer 0 is the tile index into mapItem, and loadMap reads layers 1, 2 and 3
	 * as building index, object index and data value, each 0 for none.
	 */
	protected int[][] nMapData;
	protected int[] nMask;
	/**
	 * Map header: [0] picks the layout used for cell size and coordinate formulas, [1] to [5] are
	 * the layer shifts, [6] to [9] the coefficients of the grid-to-pixel transform, and [10], [11]
	 * the cell width and height in pixels. Entries are signed bytes.
	 */
	protected byte[] mapInfo;
	/**
	 * Two shorts per tile; tile t's flags are at mapItem[t * 2 - 1]. The low 4 bits each block one
	 * quarter of the cell (15 blocks it all, 0 none), and bits 4 to 9 and 10 to 15 hold x and y
	 * direction offsets stored plus 31.
	 */
	protected short[] mapItem;
	protected FindRound NpcFindRound;
	protected int[][] nItemInfo;
	protected String[][] strItemInfo;
	protected byte[] addEspe = { 40, 15, 20 };
	protected String strName;
	protected byte[][] PlayerUpdatePoint = { { 1, 1, 1, 1, 30, 20 }, { 2, 0, 2, 0, 40, 10 }, { 0, 3, 0, 1, 20, 20, 0 } };
	public XPlayer player; // 主角
	protected XPet pet; // 宠物
	protected byte nTaskCount;
	protected short[] frameInfo;
	protected short[] dibInfo;
	protected short killEnemy;
	protected int decSel;
	protected byte nTaskType = -1;
	protected byte nTaskMap = -1;
	protected int SelectPlayer = 0;
	protected byte[] OpenMap;
	protected byte[] LeiGuang;
	protected byte[] nTitle;
	protected short TitlePoint;
	/**
	 * Points added to TitlePoint the first time CheckTitleLevel grants a title index; it holds 38
	 * entries while nTitle holds 60, so only indexes 0 to 37 can be granted.
	 */
	protected short[] nTitlePoint = { 100, 200, 500, 1500, 3000, 100, 200, 500, 1500, 3000, 100, 200, 500, 1000, 2000, 4000,
			200, 200, 500, 2000, 200, 100, 100, 200, 400, 400, 400, 400, 400, 800, 800, 1500, 2000, 1000, 1500,
			2000, 2500, 3000 };
	protected byte nCGcurrent = 0;
	protected byte nCGFrame = 0;
	protected byte nCGFont = 0;
	protected boolean onlyOne = false;
	protected boolean jumpDialog = false;
	protected boolean isDialog = false;
	protected boolean inUI = false;
	protected boolean isKey = false;
	public int wordIndex;
	public int wordId;
	public int wordCount;
	public int wordType;
	public int wordChangeTime;
	protected boolean bActivity;
	public boolean isDynamic;
	public int delayTime;
	public int countTime;
	public short nMoveX;
	public short nMoveY;
	public short nTurn;
	public short nTurnY;
	protected byte[] gridSize = { 16, 16 };
	/**
	 * Repaint bits: 1 asks draw to repaint the scene, 2 also asks run to rebuild the sorted
	 * drawObjs list. Starting at 127 sets both, and draw clears the whole byte after a frame drawn
	 * with no menu panel open.
	 */
	protected byte bUpdate = 127; // 更新位
	public boolean bOver = true;
	public boolean bNew = false;
	protected boolean inActivity; // 是否在动作状态
	/**
	 * One row per task id, 70 ids: [0] progress state that Fin_GameTask moves from 1 to 2, [1]
	 * kind (1 counts stacked goods, 3 counts bag entries), [2] target item, [3] amount needed, [4]
	 * amount held. newGame reloads [1] to [3] from disp.nTaskData.
	 */
	protected byte[][] nGameTask = new byte[70][5];
	/**
	 * [0] is a counter bumped every run call; [1] holds four 8-bit slots for getSetStatus ids 0 to
	 * 3, id 0 the game state and id 2 the current map; [2] holds 16-bit slots for larger ids and
	 * is zeroed by each loadMap. Example: state GS_TRIGGER with map 12 gives [1] = 0x000C0013.
	 */
	protected int[] nGameStatus = new int[3];
	/**
	 * Stack of pending GameShare triggers: GS_TRIGGER runs only the last element, so a child
	 * pushed during a step runs before its parent gets another frame.
	 */
	protected Vector triggerVector = new Vector();
	protected int PlayerSkillNum = 7;
	protected short WareHouseLineNumber = 1;
	protected byte WareHouseBuyNum = 0;
	/**
	 * Seeded with the current time in the constructor; getRand draws from it.
	 */
	private Random rand = new Random();
	public int action;
	public boolean bEnableMagic;
	protected byte TollGate = -1;
	protected short[] RmsLevel = { -1, -1, -1 };
	protected byte[] RmsMap = { -1, -1, -1 };
	protected byte[] RmsHead = { -1, -1, -1 };
	protected byte CombineLevel = 0;
	protected final boolean support_weather = true;
	protected boolean dynamicMove = false;
	protected boolean dynamicStand = false;
	/**
	 * Percent thresholds for automatic potion use in the GS_RUN step: [0] against HP, [1] against
	 * MP.
	 */
	protected byte[] AutoDrink = { 50, 50 };
	protected byte[] WeiDu = new byte[31];
	protected boolean WeiDuJudge = false;
	protected int ClockTime = 0;
	protected boolean drawClock = false;
	protected boolean nDrawMapName = false;
	protected boolean nDrawGetGoods = false;
	protected boolean nDrawPromptWord = false;
	protected boolean gameOver = false;
	protected boolean autoSaveOk = false;
	protected boolean autoSaveFail = false;
	protected boolean combineOk = false;
	public boolean OnlyMove = false;

	protected Weather[] BlackScreenEffect;
	protected Weather[] Weather;
	protected byte WeatherType;
	int MapH;
	int MapHeight;
	int MapW;
	int MapWidth;
	int MapX;
	int MapY;
	protected byte QTEButton;
	protected byte QTEindex;
	protected byte[] QTEkey;
	protected byte QTEnum;
	protected short QTEtime;
	protected byte QTEtype;
	protected boolean ScreenCenter;
	protected short SkillButtonTime;
	protected byte SkillIndex;
	protected byte[] SkillNum;
	protected byte lastButton;
	public Image miniMapBuffer1;
	public Image miniMapBuffer2;
	Graphics miniMapgraphicsBuffer1;
	Graphics miniMapgraphicsBuffer2;
	protected boolean nCritical;
	protected boolean nDrawHurtUI;
	protected byte nSaleArea;
	protected long startTime;
	protected short[] nWorkData;
	protected short[][] nObjItem;
	protected short[] nWorkClip;
	protected short[] nUiWorkClip;
	public String[] StrWords;

	// 商店相关
	protected byte shoppingType;
	/**
	 * Per-map byte array indexed by map id, created by loadMap on the first visit with
	 * nItemInfo.length + 1 entries set to 1; a null entry means the map has not been entered,
	 * which decides GS_LOADMAP over GS_GOMAP. newGame clears every entry.
	 */
	protected byte[] nNPCStatus[];
	protected Vector buildings;
	protected Vector<XObj> npcs;
	protected Vector drawObjs;
	protected Vector nWord = new Vector();
	protected Vector nMapWord = new Vector();
	protected Vector nPromptWord = new Vector();
	/**
	 * Holds the open menu panel at index 0; run creates it only when the list is empty, and draw
	 * casts it by GameUI.nDrawClass, so the object here must match the current state or the cast
	 * fails. ChangeTheMap empties it.
	 */
	Vector nother = new Vector();
	protected int showTitleName;
	protected boolean showTitle;
	protected int showTitleIndex;
	protected short sendSmsNumber;
	public boolean bHide = false;
	/**
	 * Icon size picked from MainDisp.screen_device; both 70 and 40 fit in a byte, and iconW2 is
	 * half of it.
	 */
	final byte iconW = (byte) (MainDisp.screen_device > 600 ? 70 : 40);
	final byte iconW2 = (byte) (iconW >> 1);
	public int miniMapSize = 0;
	/**
	 * Minimap pixels per cell are MapBili * MapBili2: 2 when initMiniMap sets MapBili2 to 1, 4
	 * when it sets 2.
	 */
	int MapBili = 2;
	int MapBili2 = 1;

	/**
	 * nc sizes nNPCStatus, so every map id later passed to loadMap must be below nc.
	 * disp.strGameData[8] must hold the newline-separated word list; it is split into StrWords and
	 * then set to null, so it has to be loaded again before another Games is built from the same
	 * disp.
	 */
	public Games(MainDisp mainDisp, int nc) {
		disp = mainDisp;
		// Shared scratch and view data: [0], [1] hold the result of getNewPos, gridToPos and
		// posToGrid, [2] to [5] the visible cell range set by setCenter, [6], [7] the camera
		// offset, [8], [9] the map extent the camera is clamped to, and [10], [11] the map size in
		// cells. Callers must copy [0], [1] before the next conversion overwrites them.
		nWorkData = new short[12];
		nObjItem = new short[2][];
		// Clip rectangle as left, top, right, bottom; setCenter centres on it and insert uses it
		// to leave out off-screen objects.
		nWorkClip = new short[4];
		nWorkClip[0] = 0;
		nWorkClip[1] = 0;
		nWorkClip[2] = MainDisp.decWidth;
		nWorkClip[3] = MainDisp.decHeight;
		nUiWorkClip = new short[4];
		nUiWorkClip[0] = 0;
		nUiWorkClip[1] = 0;
		nUiWorkClip[2] = MainDisp.decWidth;
		nUiWorkClip[3] = MainDisp.decHeight;
		nNPCStatus = new byte[nc][];
		buildings = new Vector();
		npcs = new Vector<XObj>();
		drawObjs = new Vector();

		StrWords = MainDisp.splitString(disp.strGameData[8], '\n');
		disp.strGameData[8] = null;
		rand.setSeed(System.currentTimeMillis());
		OpenMap = new byte[80];
		LeiGuang = new byte[4];
		nTitle = new byte[60];
		initSmsInfoNotInShop();
	}

	/**
	 * Fills the four static texts that getSmsInfoNotInShop returns.
	 */
	private void initSmsInfoNotInShop() {
		smsInfoNotInShop[0] = "\u7f8e\u5973\u516c\u4e3b\u5df2\u7ecf\u51fa\u73b0\uff0c\u66f4\u591a\u60ca\u9669\u7684\u6311\u6218\u5373\u5c06\u5230\u6765\uff0c\u7acb\u5373\u5f00\u542f\u6e38\u620f\u6240\u6709\u5173\u5361\uff01\uff01";
		smsInfoNotInShop[1] = "\u7acb\u5373\u83b7\u5f97\u5f00\u9501\u6280\u80fd\uff0c\u5f00\u542f\u6240\u6709\u9ad8\u7ea7\u5b9d\u7bb1\u9501";
		smsInfoNotInShop[2] = "\u89d2\u8272\u6b7b\u4ea1\u540e\u539f\u5730\u590d\u6d3b\uff0c\u77ed\u65f6\u95f4\u65e0\u654c\uff0c\u8d60\u90013\u6b21\u514d\u8d39\u590d\u6d3b\uff0c\u4e00\u4e07\u91d1\u94b1";
		smsInfoNotInShop[3] = "\u7acb\u5373\u4e0e\u5951\u7ea6\u6b66\u5668\u5b9a\u4e0b\u8a93\u8a00\uff0c\u89e3\u9664\u6240\u6709\u5951\u7ea6\u6b66\u5668\u7684\u5c01\u5370\uff0c\u5404\u79cd\u5730\u56fe\u6b66\u5668\u7b49\u4f60\u6765\u62ff";
	}

	/**
	 * Maps a purchase id to its text; the array order differs from the id order, so TREASUREBOX
	 * reads entry 1 and RESURRECTION entry 2.
	 */
	private String getSmsInfoNotInShop(int id) {
		String s;
		switch (id) {
		case ACTIVATION:
			s = smsInfoNotInShop[0];
			break;
		case RESURRECTION:
			s = smsInfoNotInShop[2];
			break;
		case MAPWEAPON:
			s = smsInfoNotInShop[3];
			break;
		case TREASUREBOX:
			s = smsInfoNotInShop[1];
			break;
		default:
			s = "";
			break;
		}
		return s;
	}

	/**
	 * Loads map iMap and places the player and pet at iPosX, iPosY facing iDir; a negative iPosX
	 * keeps their position and only refreshes draw data and speed. With nLoading true the
	 * buildings and npcs lists are kept, otherwise they are rebuilt from the grid. Returns false,
	 * after an alert and with bOver set so run stops, when the map resource fails to load.
	 */
	public boolean loadMap(int iMap, int iPosX, int iPosY, int iDir, boolean nLoading) {
		 
		player.P_yaogan_id = -1;
		DrawYGPoint = new Point(-1, -1);

		// A reset requested through player.resetPlayer is done once, here, before the map data
		// changes.
		if (player.resetPlayer) {
			player.resetPlayer = false;
			player.reset();
		}
		disp.nLoadingTime = 0;
		player.nByteData[75] = player.nByteData[31];
		player.nByteData[22] = player.nByteData[32];
		player.drawJZXtime = 0;
		player.nGoodsWord.removeAllElements();
		nMapWord.removeAllElements();
		nPromptWord.removeAllElements();
		nWord.removeAllElements();
		 
		// TollGate is a byte, so map ids above 127 are stored negative here, while the status slot
		// set below keeps 0 to 255.
		TollGate = (byte) iMap;
		if (disp.cannotFly())
			GamesData.FlyCrossMap = false;

		// Weather from the previous map is dropped before the load.
		Weather = null;
		WeatherType = 0;
		// From here on the code reads mapInfo, nMapData, nMask, mapItem, nItemInfo and nObjItem
		// for the new map, so resLoadMap must have set them whenever it returns true.
		if (!disp.resLoadMap(iMap, this, true)) {
			String[] puzzleList = new String[1];
			puzzleList[0] = iMap + "";
			Dialog.getInstance(this).alert(disp.format(disp.strGameData[10], puzzleList), null, 0);
			bOver = true;
			return false;
		} else {
			System.gc();// 通知垃圾回收器
			int i;
			// Cell size in pixels by layout: kinds 0, 1 and any unknown kind use [10] by [11],
			// kind 5 a square of [10], and kinds 2 to 4 a square scaled by 24/44, 24/42 or 24/33
			// with integer division; for example kind 2 with [10] = 40 gives 960 / 44 = 21.
			switch (mapInfo[0]) {
			case 0:
			case 1:
			default:
				gridSize[0] = mapInfo[10];
				gridSize[1] = mapInfo[11];
				break;
			case 2:
				gridSize[0] = gridSize[1] = (byte) (mapInfo[10] * 24 / 44);
				break;
			case 3:
				gridSize[0] = gridSize[1] = (byte) (mapInfo[10] * 24 / 42);
				break;
			case 4:
				gridSize[0] = gridSize[1] = (byte) (mapInfo[10] * 24 / 33);
				break;
			case 5:
				gridSize[0] = gridSize[1] = mapInfo[10];
				break;
			}

			// Slot 2 records the current map, which getSetNPCStatus falls back to; the value is
			// not masked, so map ids must stay within 0 to 255 or they spill into slot 3.
			getSetStatus(2, iMap, true);
			nGameStatus[2] = 0;
			// nObjItem[1] maps object numbers to global object ids, and SelectPlayer picks the
			// player's entry; a FlyCrossMap arrival starts with action 12 instead of 0.
			if (nObjItem[1].length > 0) {
				int id = nObjItem[1][SelectPlayer];
				if (iPosX >= 0) {
					player.setData(iPosX, iPosY, disp.nObjPos[id], disp.nObjSpeed[id], 0, id);
					if (!GamesData.FlyCrossMap)
						player.setAction(iDir, iDir, 0, false);
					else
						player.setAction(iDir, iDir, 12, false);

				} else {
					player.nDrawPos = disp.nObjPos[id];
					player.nObjSpeed = disp.nObjSpeed[id];
				}
			}

			// Finds the pet's object as the first entry whose type field, bits 4 to 9 of its speed
			// word, equals player.petId; with no match index 0 is used. For example a speed word
			// of 0x2A0 has type 0x2A = 42.
			if (player.petId > 0) {
				pet.nByteData[40] = 0;
				int nTempID = 0;
				for (i = 0; i < nObjItem[1].length; i++) {
					int idObj = nObjItem[1][i];
					if (((disp.nObjSpeed[idObj] >> 4) & 0x3f) == player.petId) {
						nTempID = i;
						break;
					}
				}
				int id = nObjItem[1][nTempID];
				int nSpeed = disp.nObjSpeed[id];
				short[][] nDraw = disp.nObjPos[id];
				if (iPosX >= 0) {
					pet.setData(iPosX, iPosY, nDraw, nSpeed, 0, id);
					pet.setAction(iDir, iDir, 0, false);
				} else {
					pet.nDrawPos = disp.nObjPos[id];
					pet.nObjSpeed = disp.nObjSpeed[id];
				}
			}

			// First visit: every NPC status starts at 1 and the state becomes GS_LOADMAP, which in
			// run also calls triggerSystem(0, ..) before the steps every entry gets; a revisit
			// keeps the stored statuses and uses GS_GOMAP.
			if (!nLoading) {
				buildings.removeAllElements();
				npcs.removeAllElements();
				if (nNPCStatus[iMap] == null) {
					nNPCStatus[iMap] = new byte[nItemInfo.length + 1];
					for (i = 0; i < nNPCStatus[iMap].length; i++)
						nNPCStatus[iMap][i] = 1;
					getSetStatus(0, GS_LOADMAP, true);
				} else
					getSetStatus(0, GS_GOMAP, true);
				// Builds objects from every cell that has a data value, an object or a building.
				// Object and building layers hold 1-based indexes into nObjItem[1] and
				// nObjItem[0]; when a cell has both, the building's speed word and draw data win
				// because they are read last.
				for (int y = 0; y < nMapData.length; y++) {
					for (int x = 0; x < nMapData[y].length; x++) {

						final int opConst = 50;
						final int opDoor = 40;

						boolean nDw = true;
						int idBuilding = nMapData[y][x] >> mapInfo[2] & nMask[1];
						int idObj = nMapData[y][x] >> mapInfo[3] & nMask[2];
						int idData = nMapData[y][x] >> mapInfo[4] & nMask[3];
						if (idData > 0 || idObj > 0 || idBuilding > 0) {
							int nSpeed = 0;
							short[][] nDraw = null;
							if (idObj > 0) {
								idObj = nObjItem[1][idObj - 1];
								nSpeed = disp.nObjSpeed[idObj];
								nDraw = disp.nObjPos[idObj];
							}
							if (idBuilding > 0) {
								idBuilding = nObjItem[0][idBuilding - 1];
								nSpeed = disp.nObjSpeed[idBuilding];
								nDraw = disp.nObjPos[idBuilding];
							}

							// Objects with no draw data and those of type 50 or 40, the two types
							// kept as buildings below, are created with init(false).
							if (nDraw == null)
								nDw = false;
							else if (((nSpeed >> 4) & 0x3f) == opConst || ((nSpeed >> 4) & 0x3f) == opDoor) {
								nDw = false;
							}

							XObj obj = new XObj(this);
							obj.init(nDw);
							obj.setData(x, y, nDraw, nSpeed, idData, idObj);

							// Only buildings of type 50 or 40 are kept, with nByteData[7] cleared;
							// other building cells produce an object that is dropped. Cells
							// without a building go to npcs, including ones with no draw data,
							// which runNPC and insert skip.
							if (idBuilding > 0) {
								if (((nSpeed >> 4) & 0x3f) == opConst || ((nSpeed >> 4) & 0x3f) == opDoor) {
									obj.nByteData[7] = 0;
									buildings.addElement(obj);
								}
							} else
								npcs.addElement(obj);
						}
					}
				}
			}
			// 创建小地图图片
			createMiniMap();
			// Map 136 stops here: it gets no BufferMap refresh, magic pool, map-name word, OpenMap
			// flag or path finder.
			if (iMap != 136) {
				if (bufferMap == null) {
					bufferMap = new BufferMap(this);
				}
				bufferMap.init();

				ChangeTheMap();

				player.setVillage(iMap);

				gamesData.downGoods.removeAllElements();
				// Dropped goods are cleared and a fresh pool of 10 Magic objects is built per map;
				// runMagic only runs entries whose nPos[3] is not -1.
				gamesData.magics = new Vector(20);
				for (int m = 0; m < 10; m++) {
					Magic magobj = new Magic(this);
					gamesData.magics.addElement(magobj);
				}
				nDrawMapName = false;
				// Queues the map's name, taken from the strGameData[7] list by map id, and lets
				// drawMapName show it.
				addWord(disp.getSubString(disp.strGameData[7], iMap));
				// OpenMap has 80 entries, so maps 80 and above load but are never marked.
				if (iMap < OpenMap.length) {
					OpenMap[iMap] = 1;
				}
				{
					// The path finder gets the direction table plus the grid width (columns of row
					// 0) and height in cells.
					NpcFindRound = new FindRound(this, (short) 0, (short) 0, (short) 0, (short) 0, nDirXY, nMapData[0].length, nMapData.length);
					NpcFindRound.setMapInit(nMapData);
				}
				 
			}
			return true;
		}
	}

	/**
	 * Collision test for obj standing at pixel (x, y): returns obj itself when the map edge or a
	 * blocked tile stops it, another object when it overlaps one, and null when the way is free.
	 * Bit 1 of nType enables the object checks and bit 2 the tile check; with mag set the magic's
	 * rectangle is used instead. For the player the call also starts step-on triggers and picks up
	 * dropped goods, so it has side effects.
	 */
	XObj passAble(int x, int y, int dx, int dy, XObj obj, boolean bMove, Magic mag, int nType) {
		short[] rect = new short[4];
		short Fx, Fy, Lx, Ly;
		// The pet is tested as a single point, with all rectangle offsets zero.
		if (mag != null) {
			Fx = mag.nDefRect[0];
			Fy = mag.nDefRect[1];
			Lx = mag.nDefRect[2];
			Ly = mag.nDefRect[3];
		} else if (obj == pet) {
			Fx = Fy = Lx = Ly = 0;
		} else {
			Fx = obj.nDefRect[0];
			Fy = obj.nDefRect[1];
			Lx = obj.nDefRect[2];
			Ly = obj.nDefRect[3];
		}

		// rect is left, top, right, bottom in map pixels.
		rect[0] = (short) (x + Fx);
		rect[1] = (short) (y + Fy);
		rect[2] = (short) (x + Lx);
		rect[3] = (short) (y + Ly);
		 
		int gx = x / gridSize[0];
		int gy = y / gridSize[1];
		XObj obj1;
		if (mag != null) {
			// Leaving the map is reported as blocked by the mover itself.
			if (rect[0] < 0 || rect[1] < 0 || rect[2] >= nWorkData[10] * gridSize[0] || rect[3] >= nWorkData[11] * gridSize[1])
				return obj;
			// Magic whose nPos[12] is 1 hits the first on-screen drawn object other than the
			// player in draw order; any other magic only checks the player.
			if (mag.nPos[12] != 1 && player.hitObj(rect)) {
				return player;
			}
			if (mag.nPos[12] == 1) {
				for (int i = 0; i < drawObjs.size(); i++) {
					obj1 = (XObj) drawObjs.elementAt(i);
					if (obj1.bScreen && obj1 != player && obj1.hitObj(rect)) {
						if (obj1.nDrawPos != null)
							return obj1;
					}
				}
			}
		} else {
			if (rect[0] < 0 || rect[1] < 0 || rect[2] >= nWorkData[10] * gridSize[0] || rect[3] >= nWorkData[11] * gridSize[1]) {
				return obj;
			}
			// Object checks run only when bit 1 of nType is set.
			if ((nType & 1) != 0) {
				int i;
				// Any mover other than the player is stopped by the player, by NPCs of type 49 and
				// by every building, and each of these is reported as player.
				if (obj != player) {
					if (player.hitObj(rect))
						return player;

					for (i = 0; i < npcs.size(); i++) {
						XObj o = (XObj) npcs.elementAt(i);
						if (((o.nObjSpeed >> 4) & 0x3f) == 49) {
							if (o.hitObj(rect))
								return player;
						}
					}

					for (i = 0; i < buildings.size(); i++) {
						XObj o = (XObj) buildings.elementAt(i);
						if (o.hitObj(rect))
							return player;
					}
				} else {
					// Player moving: only NPCs on screen count, and a hit is answered at once
					// unless the player is moving and the NPC has no draw data.
					final byte opConst = 50;
					// bScreen 就是在屏幕内
					for (i = 0; i < npcs.size(); i++) {
						obj1 = (XObj) npcs.elementAt(i);
						if (obj1.bScreen && obj1 != player) {
							if (obj1.hitObj(rect)) {
								if (bMove && obj1.nDrawPos == null)
									;
								else {
									// During actions 11 and 12 an NPC blocks only while isKey is
									// set; otherwise null is returned and the remaining checks are
									// skipped.
									if (obj.nByteData[10] == 11 || obj.nByteData[10] == 12) {
										 
										if (isKey)
											return obj1;
										return null;
									}
									return obj1;
								}
								// Reached only for an undrawn NPC under a moving player: any
								// action of 2 or more except 11, 12, 14, 19, 20 and 25 is still
								// blocked; the others walk onto it and may fire its step trigger.
								if (obj.nByteData[10] >= 2 && obj.nByteData[10] != 11 && obj.nByteData[10] != 12 && obj.nByteData[10] != 14 && obj.nByteData[10] != 19 && obj.nByteData[10] != 20 && obj.nByteData[10] != 25)
									return obj1;
								// With a type-4 trigger on the NPC, a trigger is pushed for its
								// nByteData[8] with that id's stored status, the state after the
								// trigger is set to GS_RUN and the game switches to GS_TRIGGER.
								obj.nByteData[42] = 0;
								if (obj1.runTrigger(4, 0)) {
									// 找到触发器进行执行
									GameShare triggerData = new GameShare(obj1.nByteData[8], 4, getSetNPCStatus(-1, obj1.nByteData[8], 0, false), obj1);
									triggerVector.addElement(triggerData);
									disp.nSaveStatus = GS_RUN;
									getSetStatus(0, GS_TRIGGER, true);
									return obj1;
								}
							}
						}
					}
					for (i = 0; i < buildings.size(); i++) {
						obj1 = (XObj) buildings.elementAt(i);
						if (obj1.hitObj(rect)) {
							// A building hit is answered at once unless the player is moving onto
							// an undrawn building during action 0, 1, 11 or 12, which falls to the
							// step-trigger check. When answered during actions 11 and 12, it
							// blocks only with isKey set or a type-50 building, otherwise null
							// ends the test.
							if (!bMove || obj1.nDrawPos != null || (obj.nByteData[10] >= 2 && obj.nByteData[10] != 11 && obj.nByteData[10] != 12)) {
								if (obj.nByteData[10] == 11 || obj.nByteData[10] == 12) {
									if (isKey || (((obj1.nObjSpeed >> 4) & 0x3f) == opConst))
										return obj1;
									else
										return null;
								} else
									return obj1;
							}
							obj.nByteData[42] = 0;
							if (obj1.runTrigger(4, 0)) {
								// 找到触发器进行执行
								GameShare triggerData = new GameShare(obj1.nByteData[8], 4, getSetNPCStatus(-1, obj1.nByteData[8], 0, false), obj1);
								triggerVector.addElement(triggerData);
								disp.nSaveStatus = GS_RUN;
								getSetStatus(0, GS_TRIGGER, true);
								return obj1;
							}
						}
					}
					// Picks up dropped goods touching the player: each item is a 14-pixel square
					// around (C_Goods[1], C_Goods[2]) and is removed only when addObj accepts it;
					// actions 11 and 12 pick nothing up.
					for (i = 0; i < gamesData.downGoods.size(); i++) {
						short[] C_Goods = (short[]) gamesData.downGoods.elementAt(i);
						short[] rectA = new short[4];
						rectA[0] = (short) (C_Goods[1] - 7);
						rectA[1] = (short) (C_Goods[2] - 7);
						rectA[2] = (short) (C_Goods[1] + 7);
						rectA[3] = (short) (C_Goods[2] + 7);
						if (player.hitObj(rectA) && obj.nByteData[10] != 11 && obj.nByteData[10] != 12) {
							if (player.addObj(C_Goods[0], C_Goods[3], C_Goods[4], true)) {
								gamesData.downGoods.removeElementAt(i);
							}
						}
					}
				}
			}
		}

		// Without bit 2 of nType the tile check is skipped.
		if ((nType & 2) == 0) {
			return null;
		}
		// Actions 11 and 12 pass through tiles unless isKey is set, and type-47 objects ignore
		// tiles.
		if (obj.nByteData[10] == 11 || obj.nByteData[10] == 12) {
			if (!isKey)
				return null;
		}

		final byte opRemove = 47;
		if (((obj.nObjSpeed >> 4) & 0x3f) == opRemove)
			return null;
		{
			// Tests the 2 by 2 cells nearest to (x, y): a point right of or below its cell's
			// centre pairs the cell with the next one, otherwise with the previous one. Example
			// with 16-pixel cells: x = 40 is cell 2, centre 40, offX 0, so columns 1 and 2 from
			// nBx = 16; x = 41 gives offX 1 and columns 2 and 3 from nBx = 32.
			byte hx = (byte) (gridSize[0] >> 1), hy = (byte) (gridSize[1] >> 1);
			int offX = x - (gridSize[0] * gx + hx);
			int offY = y - (gridSize[1] * gy + hy);
			int iBaseX = -1, iBaseY = -1, nBx = (gx - 1) * gridSize[0], nBy = (gy - 1) * gridSize[1];
			if (offX > 0) {
				iBaseX++;
				nBx += gridSize[0];
			}
			if (offY > 0) {
				iBaseY++;
				nBy += gridSize[1];
			}
			short[] dr;
			// Top-left offsets of the four quarters; bit j of the tile flags blocks quarter j in
			// the order top-left, top-right, bottom-right, bottom-left.
			byte[][] xy = { { 0, 0 }, { hx, 0 }, { hx, hy }, { 0, hy } };
			for (int row = 0; row < 2; row++) {
				for (int col = 0; col < 2; col++) {
					int mx = gx + iBaseX + col;
					if (mx >= 0 && mx < nWorkData[10]) {
						int my = gy + iBaseY + row;
						if (my >= 0 && my < nWorkData[11]) {
							dr = new short[4];
							dr[0] = (short) (gridSize[0] * col + nBx);
							dr[1] = (short) nBy;
							dr[2] = (short) (dr[0] + gridSize[0]);
							dr[3] = (short) (dr[1] + gridSize[1]);
							// Only cells the rectangle overlaps are looked at.
							if (MainDisp.isUnionRect(rect, dr)) {
								// Tile 0 (nm below 2) and a tile with all four quarter bits set
								// block the whole cell; a tile with none set is open.
								int nm = ((nMapData[my][mx] >> mapInfo[1]) & nMask[0]) * 2;
								if (nm < 2) {
									
									return obj;
								}
								if ((mapItem[nm - 1] & 0xf) == 15) {
									
									return obj;
								}
								if ((mapItem[nm - 1] & 0xf) == 0)
									continue;
								// Partial tiles: each blocked quarter is shrunk by 2 pixels on
								// every side before the overlap test, so a mover can graze its
								// edge. Example: with hx 8, quarter 1 spans 10 to 14 pixels right
								// of the cell's left edge.
								for (int j = 0; j < 4; j++) {
									if (((mapItem[nm - 1] >> j) & 0x1) != 0) {
										dr = new short[4];
										dr[0] = (short) (gridSize[0] * col + nBx + xy[j][0] + 2);
										dr[1] = (short) (xy[j][1] + nBy + 2);
										dr[2] = (short) (dr[0] + hx - 4);
										dr[3] = (short) (dr[1] + hy - 4);
										if (MainDisp.isUnionRect(rect, dr)) {
											// When a mover with nByteData[13] of 1, and no magic,
											// is stopped by a tile that carries offsets,
											// player.nAutoDir becomes the current direction plus
											// the x offset when the direction is even, or plus the
											// y offset when odd, modulo 4, with negatives mapped
											// to 3. Example: direction 0 and x offset -1 give -1 %
											// 4 = -1, stored as 3; direction 2 with offset 1 gives
											// 3.
											if (obj.nByteData[13] == 1 && mag == null) {
												int tx, ty;
												tx = ((mapItem[nm - 1] >> 4) & 0x3f) - 31;
												ty = ((mapItem[nm - 1] >> 10) & 0x3f) - 31;
												if (tx != 0 || ty != 0) {
													if (obj.nByteData[9] % 2 == 0) {
														player.nAutoDir = (byte) ((obj.nByteData[9] + tx) % 4);
													} else {
														player.nAutoDir = (byte) ((obj.nByteData[9] + ty) % 4);
													}
													if (player.nAutoDir < 0)
														player.nAutoDir = 3;
												}
											}
											return obj;
										}
									}
								}
							}
						}
					}
				}
				// Next row of the 2 by 2 block.
				nBy += gridSize[1];
			}
		}
		return null;
	}

	/**
	 * Writes nd into layer l of cell (x, y): the layer's bits are cleared and nd is masked before
	 * the OR, so a wider value is cut, e.g. mask 0xff takes 0x1ff as 0xff. Returns false for l
	 * outside 0 to 4, a layer whose mask is 0, or a cell outside the grid. Objects already built
	 * by loadMap are not updated.
	 */
	boolean setLayerData(int x, int y, int l, int nd) {
		boolean result = false;
		if (l < 0 || l > 4) {
			return result;
		}
		int mask = nMask[l];
		if (mask != 0) {
			int nb = mapInfo[l + 1];
			if ((x >= 0 && y >= 0) && (y < nMapData.length && x < nMapData[y].length)) {
				nMapData[y][x] &= ~(mask << nb);
				nMapData[y][x] |= ((nd & mask) << nb);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Reads layer l of cell (x, y) with the same shift and mask as setLayerData; invalid layers
	 * and cells give 0, the same as an empty layer.
	 */
	int getLayerData(int x, int y, int l) {
		int i = 0;
		if (l < 0 || l > 4) {
			return 0;
		}
		int mask = nMask[l];
		if (mask != 0) {
			int nb = mapInfo[l + 1];
			if (x >= 0 && y >= 0 && y < nMapData.length && x < nMapData[y].length) {
				i = (nMapData[y][x] >> nb) & mask;
			}
		}
		return i;
	}

	/**
	 * Steps nMoveable pixels in direction nDir and maps the step through mapInfo[6] to [9] over
	 * mapInfo[11]; diagonals scale the distance by 1 over the square root of 2 and truncate, so 4
	 * becomes 2 on each axis. With [6] and [8] equal to [11] and [7], [9] zero the step passes
	 * unchanged. The result is in nWorkData[0], [1], and the returned array is nWorkData itself.
	 */
	short[] getNewPos(int px, int py, int nMoveable, int nDir) {
		float fTemp;
		short[] np;
		fTemp = nMoveable;
		int mx, my, dx, dy;
		if (nDir >= 4)
			fTemp = (float) (fTemp / Math.sqrt(2));
		mx = (int) ((nDirXY[nDir][0]) * fTemp);
		my = (int) ((nDirXY[nDir][1]) * fTemp);
		// Each term is divided separately with integer division, so small steps on skewed layouts
		// can round to 0.
		dx = (mapInfo[6] * mx / mapInfo[11] + mapInfo[9] * my / mapInfo[11]);
		dy = (mapInfo[8] * my / mapInfo[11] + (-mx) * mapInfo[7] / mapInfo[11]);
		nWorkData[0] = (short) (px + dx);
		nWorkData[1] = (short) (py + dy);
		np = nWorkData;
		return np;
	}

	/**
	 * Pixel centre of cell (gx, gy), written into pos or, when pos is null, into nWorkData. With
	 * [6] and [8] equal to a 16-pixel cell size and [7], [9] zero, cell (3, 2) gives (56, 40).
	 * Kind 5 adds another half cell on x, matching posToGrid.
	 */
	short[] gridToPos(int gx, int gy, short[] pos) {
		if (pos == null)
			pos = nWorkData;
		pos[0] = (short) (mapInfo[6] * gx + mapInfo[9] * gy);
		// The [7] term counts columns from the right edge, using nWorkData[10] as the width.
		pos[1] = (short) (mapInfo[8] * gy + mapInfo[7] * (nWorkData[10] - gx - 1));

		if (mapInfo[0] == 5) {
			int i = gy % 2;
			pos[0] += mapInfo[10] >> 1;
		}

		pos[0] += mapInfo[10] >> 1;
		pos[1] += mapInfo[11] >> 1;
		return pos;
	}

	/**
	 * Inverse of gridToPos without the half-cell offset: with bGrid it gives the cell, otherwise a
	 * position in gridSize units on the same axes. In the plain layout above, (56, 40) gives cell
	 * (3, 2), and with bGrid false gives (56, 40) again when gridSize equals the cell size.
	 */
	short[] posToGrid(int px, int py, short[] pos, boolean bGrid) {
		int nTemp;
		if (pos == null)
			pos = nWorkData;
		nTemp = (px * mapInfo[7] + py * mapInfo[6] - nWorkData[10] * mapInfo[7] * mapInfo[6]);
		if (!bGrid)
			nTemp *= gridSize[1];
		// Java division truncates toward zero, so a small negative numerator would land in cell 0;
		// in grid mode it is reported as -1 instead, and the x axis below does the same.
		if (nTemp < 0 && bGrid) {
			pos[1] = -1;
		} else
			pos[1] = (short) (nTemp / (mapInfo[7] * mapInfo[9] + (mapInfo[6] * mapInfo[8])));
		// Kind 5 removes the extra half cell gridToPos added before solving for x.
		if (mapInfo[0] == 5) {
			int i = pos[1] % 2;
			px -= mapInfo[10] >> 1;
		}
		nTemp = (px * mapInfo[8] + nWorkData[10] * mapInfo[9] * mapInfo[7] - py * mapInfo[9]);
		if (!bGrid)
			nTemp *= gridSize[0];
		if (nTemp < 0 && bGrid)
			pos[0] = -1;
		else
			pos[0] = (short) (nTemp / (mapInfo[6] * mapInfo[8] + (mapInfo[9] * mapInfo[7])));
		return pos;
	}

	/**
	 * Moves the camera so pixel (ix, iy), or cell (ix, iy) when bGrid, sits at the clip centre,
	 * clamped to the map edges. Returns false without further work when the offset is unchanged
	 * and bForce is off; otherwise recomputes the visible cell range and requests a repaint.
	 */
	boolean setCenter(int ix, int iy, boolean bGrid, boolean bForce) {
		int ox, oy;
		boolean result = false;
		if (bGrid) {
			gridToPos(ix, iy, nWorkData);
			ix = nWorkData[0];
			iy = nWorkData[1];
		}
		ox = nWorkData[6];
		oy = nWorkData[7];
		// The sum is taken before the shift, so this is the clip midpoint. Example with a 480-wide
		// clip and a 1000-pixel map: ix = 100 gives 140, clamped to 0; ix = 900 gives -660,
		// clamped to 480 - 1000 = -520 so the right edge stays on screen.
		nWorkData[6] = (short) ((nWorkClip[2] + nWorkClip[0] >> 1) - ix);
		if (nWorkData[6] > nWorkClip[0])
			nWorkData[6] = nWorkClip[0];
		if ((nWorkClip[2] - nWorkData[6]) > nWorkData[8])
			nWorkData[6] = (short) (nWorkClip[2] - nWorkData[8]);
		nWorkData[7] = (short) ((nWorkClip[3] + nWorkClip[1] >> 1) - iy);
		if (nWorkData[7] > nWorkClip[1])
			nWorkData[7] = nWorkClip[1];
		if ((nWorkClip[3] - nWorkData[7]) > nWorkData[9])
			nWorkData[7] = (short) (nWorkClip[3] - nWorkData[9]);
		if (!bForce) {
			if (ox == nWorkData[6] && oy == nWorkData[7])
				return false;
		}
		// Kinds 0 and 1 draw only the visible cells: start is floored, end rounded up, both
		// clamped to the grid; e.g. offset -520 with 16-pixel cells and a 480-pixel clip gives
		// columns 32 to 63. Other kinds always cover the whole grid.
		if (mapInfo[0] < 2) {
			nWorkData[2] = (short) ((nWorkClip[0] - nWorkData[6]) / mapInfo[10]);
			nWorkData[4] = (short) ((nWorkClip[2] - nWorkData[6] + mapInfo[10] - 1) / mapInfo[10]);
			nWorkData[3] = (short) ((nWorkClip[1] - nWorkData[7]) / mapInfo[11]);
			nWorkData[5] = (short) ((nWorkClip[3] - nWorkData[7] + mapInfo[11] - 1) / mapInfo[11]);
			if (nWorkData[2] < 0)
				nWorkData[2] = 0;
			if (nWorkData[3] < 0)
				nWorkData[3] = 0;
			if (nWorkData[5] > nWorkData[11])
				nWorkData[5] = nWorkData[11];
			if (nWorkData[4] > nWorkData[10])
				nWorkData[4] = nWorkData[10];
		} else {
			nWorkData[3] = nWorkData[2] = 0;
			nWorkData[4] = nWorkData[10];
			nWorkData[5] = nWorkData[11];
		}
		bUpdate |= 1;
		result = true;
		return result;
	}

	/**
	 * Adds obj to drawObjs, kept sorted ascending by getInsertY so later entries are drawn over
	 * earlier ones. Objects off the clip or without draw data are left out and false is returned.
	 */
	public boolean insert(XObj obj) {
		boolean inserted = false;
		if (obj.isOnScreen(nWorkClip)) {
			if (obj.nDrawPos != null) {
				if (drawObjs.size() == 0)
					drawObjs.addElement(obj);
				else {
					int mi, py, bi, ei;
					py = obj.getInsertY(mapInfo[0]);
					bi = 0;
					ei = drawObjs.size() - 1;
					mi = (bi + ei) / 2;
					// Keys at or below the first go to the front, keys at or above the last to the
					// end, anything else is placed by bisection. Example: keys 10, 20, 30 and py
					// 25: mi 1, 25 > 20 so bi becomes 1, the gap closes and it is inserted at 2.
					if (py <= ((XObj) drawObjs.elementAt(bi)).getInsertY(mapInfo[0]))
						drawObjs.insertElementAt(obj, bi);
					else if (py < ((XObj) drawObjs.elementAt(ei)).getInsertY(mapInfo[0])) {
						for (;;) {
							if ((ei - bi) <= 1)
								break;
							int py0 = ((XObj) drawObjs.elementAt(mi)).getInsertY(mapInfo[0]);
							// An equal key is inserted right after the matching entry.
							if (py == py0) {
								bi = mi;
								break;
							} else if (py > py0)
								bi = mi;
							else
								ei = mi;
							mi = (bi + ei) / 2;
						}
						drawObjs.insertElementAt(obj, bi + 1);
					} else
						drawObjs.insertElementAt(obj, ei + 1);
				}
				inserted = true;
			}
		}
		return inserted;
	}

	/**
	 * Runs drawn NPCs in list order and stops at the first whose run returns true, so the rest
	 * skip this frame.
	 */
	public void runNPC(int nKey, int nPoint) {
		for (int i = 0; i < npcs.size(); i++) {
			XObj npc = npcs.elementAt(i);
			if (npc.nDrawPos != null) {
				if (npc.run(nKey, nPoint))
					break;
			}
		}
	}

	/**
	 * Each active magic is run with its pool index.
	 */
	public void runMagic() {
		for (int i = 0; i < gamesData.magics.size(); i++) {
			if (((Magic) gamesData.magics.elementAt(i)).nPos[3] != -1) {
				((Magic) gamesData.magics.elementAt(i)).run(i);
			}
		}
	}

	/**
	 * Dropped goods drift 8 pixels per frame on each axis toward the player while more than 7
	 * pixels away, then sit within reach. Example: item x 100, player x 120 moves to 108, then
	 * 116, then stays. An item is removed only when addObj accepts it.
	 */
	public void runDownGoods() {
		for (int i = 0; i < gamesData.downGoods.size(); i++) {
			short[] C_Goods = (short[]) gamesData.downGoods.elementAt(i);
			short tempx = player.nShortData[0];
			short tempy = player.nShortData[1];

			if (C_Goods[1] + 7 < tempx) {
				C_Goods[1] += 8;
			} else if (C_Goods[1] - 7 > tempx) {
				C_Goods[1] -= 8;
			}

			if (C_Goods[2] + 7 < tempy) {
				C_Goods[2] += 8;
			} else if (C_Goods[2] - 7 > tempy) {
				C_Goods[2] -= 8;
			}
			short[] rectA = new short[4];
			rectA[0] = (short) (C_Goods[1] - 7);
			rectA[1] = (short) (C_Goods[2] - 7);
			rectA[2] = (short) (C_Goods[1] + 7);
			rectA[3] = (short) (C_Goods[2] + 7);
			if (player.hitObj(rectA)) {
				if (player.addObj(C_Goods[0], C_Goods[3], C_Goods[4], true)) {
					gamesData.downGoods.removeElementAt(i);
				}
			}
		}
	}

	/**
	 * One frame of game logic for the current state. Returns true only when bOver is set; every
	 * other path returns false. GS_INFO, and a GS_RUN frame where player.run returns true, return
	 * before the floating-text and draw-list work at the end.
	 */
	boolean run(int nKey, int nPoint) {
		if (bOver)
			return true;
		// Messages requested through these flags are shown on the next frame and their flags
		// cleared.
		if (combineOk) {
			Dialog.getInstance(this).alert(GameUI.combineGain, null, 2); // 显示合成结果
			combineOk = false;
		}
		if (autoSaveOk) {
			addWord2("\u81ea\u52a8\u4fdd\u5b58\u6210\u529f");
			autoSaveOk = false;
		}
		if (autoSaveFail) {
			addWord2("\u81ea\u52a8\u4fdd\u5b58\u5931\u8d25");
			autoSaveFail = false;
		}
		int ns;
		// The frame counter advances before the state is read.
		nGameStatus[0]++;
		ns = getSetStatus(0, 0, false);
		if (bHide) {
			bHide = false;
			disp.clearKey();
		}
		// When the skill button timer runs out, the pending button input and the disp QTE buttons
		// are reset.
		if (SkillButtonTime > 0) {
			SkillButtonTime--;
			if (SkillButtonTime <= 0) {
				SkillButtonTime = 0;
				lastButton = 0;
				QTEButton = 0;
				SkillNum = null;
				disp.QTEButton1 = false;
				disp.QTEButton2 = false;
				disp.QTEButton3 = false;

			}
		}
		// GS_LOADMAP, GS_GOMAP and GS_LOADGAME fall through: a first visit calls triggerSystem(0,
		// ..) with true and then false, every entry then calls triggerSystem(1, true) and each
		// drawn NPC's runTrigger(1) and asks for a full redraw, and all three end in GS_FIGHTGUT.
		switch (ns) {
		case GS_LOADMAP:
			gameshare.triggerSystem(0, true);
			gameshare.triggerSystem(0, false);
		case GS_GOMAP:
			gameshare.triggerSystem(1, true);
			for (int j = 0; j < npcs.size(); j++) {
				if (npcs.elementAt(j).nDrawPos != null) {
					npcs.elementAt(j).runTrigger(1);
				}
			}
			bUpdate |= 3;
		case GS_LOADGAME:
			getSetStatus(0, GS_FIGHTGUT, true);
			break;

		case GS_RUN: {
			// A one-time reward: 30000 money, money titles 5 to 9 checked, money capped at
			// 99999999, and the flag saved so it is not given again.
			if (GameActivity.gameRated && !GameActivity.hasRated) {
				player.nMoney += 30000;
				CheckTitleLevel(5, true);
				CheckTitleLevel(6, true);
				CheckTitleLevel(7, true);
				CheckTitleLevel(8, true);
				CheckTitleLevel(9, true);
				if (player.nMoney > 99999999) {
					player.nMoney = 99999999;
				}
				GameActivity.hasRated = true;
				GameActivity.savePay();
			}
			// Timers count down once per GS_RUN frame and stop at 0; the combo count resets when
			// ComboTime runs out.
			for (int j = 0; j < 6; j++) {
				if (player.SkillTimer[j] > 0) {
					player.SkillTimer[j]--;
					if (player.SkillTimer[j] <= 0)
						player.SkillTimer[j] = 0;
				}
			}
			if (player.drawJZXtime > 0) {
				player.drawJZXtime--;
				if (player.drawJZXtime <= 0)
					player.drawJZXtime = 0;
			}
			if (player.ComboTime > 0) {
				player.ComboTime--;
				if (player.ComboTime <= 0) {
					player.ComboTime = 0;
					player.Combo = 0;
				}
			}
			if (player.unHitTime > 0) {
				player.unHitTime--;
				if (player.unHitTime <= 0)
					player.unHitTime = 0;
			}
			if (player.addAttackTime > 0) {
				player.addAttackTime--;
				if (player.addAttackTime <= 0)
					player.addAttackTime = 0;
			}
			if (player.addCriTime > 0) {
				player.addCriTime--;
				if (player.addCriTime <= 0)
					player.addCriTime = 0;
			}
			if (player.addPoJiaTime1 > 0) {
				player.addPoJiaTime1--;
				if (player.addPoJiaTime1 <= 0)
					player.addPoJiaTime1 = 0;
			}
			if (player.addPoJiaTime2 > 0) {
				player.addPoJiaTime2--;
				if (player.addPoJiaTime2 <= 0)
					player.addPoJiaTime2 = 0;
			}
			if (player.useRedTime > 0) {
				player.useRedTime--;
				if (player.useRedTime <= 0)
					player.useRedTime = 0;
			}
			if (player.useBlueTime > 0) {
				player.useBlueTime--;
				if (player.useBlueTime <= 0)
					player.useBlueTime = 0;
			}
			if (ClockTime > 0) {
				ClockTime--;
				if (ClockTime <= 0)
					ClockTime = 0;
			}
			runDownGoods();
			// 血量低于设定比例时死亡或自动喝红药
			if (player.nIntData[0] < player.nIntData[1] * AutoDrink[0] / 100) {
				// HP below AutoDrink[0] percent of nIntData[1]: at 0 or less the player dies once
				// (action 5, static death flag); otherwise a red potion is used. Example: 50
				// percent of 1000 triggers below 500.
				if (player.nIntData[0] <= 0 && !XPlayer.death) {
					player.nByteData[46] = 7;
					XPlayer.death = true;
					player.setAction(player.nByteData[9], player.nByteData[11], 5, false);
				} else if (!XPlayer.death) {
					// Slots 3 down to 0 are tried and the first one with stock wins; stock and
					// GoodsCounter drop only while useRedTime is 0, but usedItem is called on
					// every frame the threshold holds.
					if (player.nArrayGoods[3][2] > 0) {
						if (player.useRedTime == 0) {
							gamesData.GoodsCounter(3, 8, -1, false);
							player.nArrayGoods[3][2]--;
						}
						player.usedItem(3, true);
					} else if (player.nArrayGoods[2][2] > 0) {
						if (player.useRedTime == 0) {
							gamesData.GoodsCounter(2, 8, -1, false);
							player.nArrayGoods[2][2]--;
						}
						player.usedItem(2, true);
					} else if (player.nArrayGoods[1][2] > 0) {
						if (player.useRedTime == 0) {
							gamesData.GoodsCounter(1, 8, -1, false);
							player.nArrayGoods[1][2]--;
						}
						player.usedItem(1, true);
					} else if (player.nArrayGoods[0][2] > 0) {
						if (player.useRedTime == 0) {
							gamesData.GoodsCounter(0, 8, -1, false);
							player.nArrayGoods[0][2]--;
						}
						player.usedItem(0, true);
					}
				}
			}
			// 魔法值低于设定比例时自动喝蓝药
			if (player.nShortData[4] < player.nShortData[6] * AutoDrink[1] / 100) {
				// Same rule for MP in nShortData[4] against AutoDrink[1] percent of nShortData[6],
				// using potion slots 7 down to 4 and useBlueTime.
				if (player.nArrayGoods[7][2] > 0) {
					if (player.useBlueTime == 0) {
						gamesData.GoodsCounter(7, 8, -1, false);
						player.nArrayGoods[7][2]--;
					}
					player.usedItem(7, true);
				} else if (player.nArrayGoods[6][2] > 0) {
					if (player.useBlueTime == 0) {
						gamesData.GoodsCounter(6, 8, -1, false);
						player.nArrayGoods[6][2]--;
					}
					player.usedItem(6, true);
				} else if (player.nArrayGoods[5][2] > 0) {
					if (player.useBlueTime == 0) {
						gamesData.GoodsCounter(5, 8, -1, false);
						player.nArrayGoods[5][2]--;
					}
					player.usedItem(5, true);
				} else if (player.nArrayGoods[4][2] > 0) {
					if (player.useBlueTime == 0) {
						gamesData.GoodsCounter(4, 8, -1, false);
						player.nArrayGoods[4][2]--;
					}
					player.usedItem(4, true);
				}
			}
			// When player.run returns true the frame ends at once: no pet, NPC, magic, weather or
			// camera step.
			if (!player.run(nKey, nPoint)) {
				if (player.petDraw && !player.nDraw) {
					pet.run(nKey, nPoint);
				}
				runNPC(nKey, 0);
				runMagic();
				int i;
				if (Weather != null) {
					for (i = 0; i < Weather.length; i++) {
						Weather[i].run(WeatherType);
					}
				}
				// cntBlackScreenFT latches so initBlackScreen runs once per black-screen episode;
				// leaving it drops the effect and opens the latch.
				if (bufferMap.cntBlackScreen2 && !bufferMap.cntBlackScreenFT) {
					bufferMap.cntBlackScreenFT = true;
					bufferMap.initBlackScreen();
				}
				if (!bufferMap.cntBlackScreen2) {
					BlackScreenEffect = null;
					bufferMap.cntBlackScreenFT = false;
				}
				if (BlackScreenEffect != null) {
					for (i = 0; i < BlackScreenEffect.length; i++) {
						BlackScreenEffect[i].run(6);
					}
				}
				// The camera follows the player unless ScreenCenter is set.
				if (!ScreenCenter) {
					bufferMap.PlayerCenter(player);
				}
				break;
			}
			return false;
		}

		// Menu states share one pattern: the first frame creates the panel in nother and sets
		// GameUI.nDrawClass so draw picks the same class, and later frames forward the key to it.
		case GS_NPCSTATUS:

			if (nother.size() == 0) {
				GameUI.nDrawClass = 0;
				UI_Status XnpcStatus = new UI_Status(this);
				nother.addElement(XnpcStatus);
			}
			{
				UI_Status XnpcStatus = (UI_Status) nother.elementAt(0);
				XnpcStatus.doKey(nKey, ns, nPoint);
			}

			break;

		// Pushes trigger 1 of kind 12 and runs it as GS_TRIGGER, returning to GS_RUN when the
		// stack is empty.
		case GS_FIGHTGUT: // 进入BOSS关卡
			GameShare data = new GameShare(1, 12, getSetNPCStatus(-1, 1, 0, false), null);
			triggerVector.addElement(data);
			disp.nSaveStatus = GS_RUN;
			getSetStatus(0, GS_TRIGGER, true);
			break;

		case GS_NPCGOODS:// 包裹
			if (nother.size() == 0) {
				GameUI.nDrawClass = 1;
				UI_Goods XnpcGoods = new UI_Goods(this);
				nother.addElement(XnpcGoods);
			}
			UI_Goods XnpcGoods = (UI_Goods) nother.elementAt(0);
			XnpcGoods.doKey(nKey, ns, nPoint);
			break;

		case GS_NPCSKILL: // 技能
			if (nother.size() == 0) {
				GameUI.nDrawClass = 2;
				UI_Skill XnpcSkill = new UI_Skill(this);
				nother.addElement(XnpcSkill);
			}
			UI_Skill XnpcSkill = (UI_Skill) nother.elementAt(0);
			XnpcSkill.doKey(nKey, ns, nPoint);

			break;

		case GS_NPCPK: // pk
			if (nother.size() == 0) {
				GameUI.nDrawClass = 8;
				UI_Pk XnpcPk = new UI_Pk(this);
				nother.addElement(XnpcPk);
			}
			UI_Pk XnpcPk = (UI_Pk) nother.elementAt(0);
			XnpcPk.doKey(nKey, ns, nPoint);
			break;

		case GS_NPCTALENT:// 天赋
			if (nother.size() == 0) {
				GameUI.nDrawClass = 3;
				UI_Talent XnpcTalent = new UI_Talent(this);
				nother.addElement(XnpcTalent);
			}
			UI_Talent XnpcTalent = (UI_Talent) nother.elementAt(0);
			XnpcTalent.doKey(nKey, ns, nPoint);
			break;

		case GS_NPCTASK: // 任务
			if (nother.size() == 0) {
				GameUI.nDrawClass = 5;
				UI_Task XnpcTask = new UI_Task(this);
				nother.addElement(XnpcTask);
			}
			UI_Task XnpcTask = (UI_Task) nother.elementAt(0);
			XnpcTask.doKey(nKey, ns, nPoint);
			break;

		case GS_NPCCOMBINING: // 合成
			if (nother.size() == 0) {
				GameUI.nDrawClass = 4;
				UI_Combining XnpcCombining = new UI_Combining(this);
				nother.addElement(XnpcCombining);
			}
			UI_Combining XnpcCombining = (UI_Combining) nother.elementAt(0);
			XnpcCombining.doKey(nKey, ns, nPoint);
			break;

		case GS_NPCTITLE: // 称号
			if (nother.size() == 0) {
				GameUI.nDrawClass = 6;
				UI_Title XnpcTitle = new UI_Title(this);
				nother.addElement(XnpcTitle);
			}
			UI_Title XnpcTitle = (UI_Title) nother.elementAt(0);
			XnpcTitle.doKey(nKey, ns, nPoint);
			break;

		case GS_NPCSYSTEM: // 设置

			if (nother.size() == 0) {
				GameUI.nDrawClass = 7;
				UI_System XnpcSystem = new UI_System(this);
				nother.addElement(XnpcSystem);
			}
			UI_System XnpcSystem = (UI_System) nother.elementAt(0);
			XnpcSystem.doKey(nKey, ns, nPoint);

			break;

		case GS_NPCMAP:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 12; // 显示地图
				UI_Map XnpcMap = new UI_Map(this);
				nother.addElement(XnpcMap);
			}
			UI_Map XnpcMap = (UI_Map) nother.elementAt(0);
			XnpcMap.doKey(nKey, ns, nPoint);
			break;

		case GS_NPCPET:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 13;
				UI_Pet XnpcPet = new UI_Pet(this);
				nother.addElement(XnpcPet);
			}
			UI_Pet XnpcPet = (UI_Pet) nother.elementAt(0);
			XnpcPet.doKey(nKey, ns, nPoint);
			break;

		case GS_NPCSMS:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 9;
				UI_SMS XnpcSMS = new UI_SMS(this);
				nother.addElement(XnpcSMS);
			}
			UI_SMS XnpcSMS = (UI_SMS) nother.elementAt(0);
			XnpcSMS.doKey(nKey, ns, nPoint);
			break;

		case GS_NPCWAREHOUSE:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 11;
				UI_WareHouse XnpcWareHouse = new UI_WareHouse(this);
				nother.addElement(XnpcWareHouse);
			}

			UI_WareHouse XnpcWareHouse = (UI_WareHouse) nother.elementAt(0);
			XnpcWareHouse.doKey(nKey, ns, nPoint);
			break;

		case GS_NPCSHOPPING:
			if (nother.size() == 0) {
				GameUI.nDrawClass = 10;
				UI_Shopping XnpcShopping = new UI_Shopping(this);
				nother.addElement(XnpcShopping);
			}
			UI_Shopping XnpcShopping = (UI_Shopping) nother.elementAt(0);
			XnpcShopping.doKey(nKey, ns, nPoint);
			break;

		// Magic keeps running during the sequence; success (1) and timeout (2) both return to
		// GS_RUN with all input cleared.
		case GS_QTE:
			runMagic();

			int result = runQTE(nKey, nPoint);
			if (result > 0) {
				byte qteType = QTEtype;
				getSetStatus(0, GS_RUN, true);
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
			}
			break;

		// GS_INFO skips the end-of-frame work.
		case GS_INFO:
			return false;

		// Works on the top of the trigger stack; with an empty stack the state goes back to
		// disp.nSaveStatus.
		case GS_TRIGGER:
			GameShare triggerData = null;
			if (triggerVector.size() > 0) {
				triggerData = (GameShare) triggerVector.elementAt(triggerVector.size() - 1);
				triggerData.changeRun();
			}
			if (triggerData == null) {
				getSetStatus(0, disp.nSaveStatus, true);
			} else {
				switch (triggerData.runTriggerStatus) {
				case TRIGGER_普通: // 执行事件
					gameshare.trigger(triggerData);
					break;
				// Question and choice steps push a child trigger of kind 9, 10, 13, 14 or 11 and
				// move the parent one step on, so it continues after the child.
				case TRIGGER_询问确定: // 询问确定
					data = new GameShare(triggerData.triggerId, 9, triggerData.triggerStatus, triggerData.obj);
					triggerVector.addElement(data);
					triggerData.runTriggerStatus = TRIGGER_普通;
					triggerData.startTriggerId++;
					break;
				case TRIGGER_询问否定:
					data = new GameShare(triggerData.triggerId, 10, triggerData.triggerStatus, triggerData.obj);
					triggerVector.addElement(data);
					triggerData.runTriggerStatus = TRIGGER_普通;
					triggerData.startTriggerId++;
					break;
				case TRIGGER_定制触发1:
					data = new GameShare(triggerData.triggerId, 13, triggerData.triggerStatus, triggerData.obj);
					triggerVector.addElement(data);
					triggerData.runTriggerStatus = TRIGGER_普通;
					triggerData.startTriggerId++;
					break;
				case TRIGGER_定制触发2:
					data = new GameShare(triggerData.triggerId, 14, triggerData.triggerStatus, triggerData.obj);
					triggerVector.addElement(data);
					triggerData.runTriggerStatus = TRIGGER_普通;
					triggerData.startTriggerId++;
					break;
				case TRIGGER_多项选择:
					data = new GameShare(triggerData.triggerId, 11, triggerData.triggerStatus, triggerData.obj);
					triggerVector.addElement(data);
					triggerData.runTriggerStatus = TRIGGER_普通;
					triggerData.startTriggerId++;
					break;
				// Waits for the fade: with cntBswitch until cntBlackVaule reaches 40 and cntShow
				// is off, otherwise until cntBlackVaule is back to 0.
				case TRIGGER_拉黑:
					bUpdate |= 1;
					if (bufferMap.cntBswitch) { // 黑屏动作才黑屏
						if (bufferMap.cntBlackVaule >= 40 && !bufferMap.cntShow) {
							triggerData.runTriggerStatus = TRIGGER_普通;
							triggerData.startTriggerId++;
						}
					} else {
						if (bufferMap.cntBlackVaule == 0) {
							triggerData.runTriggerStatus = TRIGGER_普通;
							triggerData.startTriggerId++;
						}
					}
					break;
				// Repeats each frame until runMoveScreen reports done, then moves the trigger on.
				case TRIGGER_移屏:
					if (gameshare.runMoveScreen(nTurn, nTurnY, nMoveX, nMoveY, 8)) { // 移屏
						bActivity = false;
						triggerData.runTriggerStatus = TRIGGER_普通;
						triggerData.startTriggerId++;
					}
					break;
				// Shows line wordCount of text wordId of this trigger. Type 1 and 2 lines start
				// with '@' or '^'; '@' is followed by a 1-digit BiaoQingID, a 1-digit imgHeadType
				// and a 2-digit face number (88 for the player), and either marker may be followed
				// by '$' and a 2-digit speaker (1-digit if two do not parse). Text before the
				// first ':' is the speaker name. Example: '@1203$05Name:Hello' gives BiaoQingID 1,
				// head 2, face 3, speaker 5, name 'Name', text 'Hello'.
				case TRIGGER_对话: {
					int length;
					// Every type except 7 clears player.P_yaogan_id and DrawYGPoint, so drawyaogan
					// draws nothing during the dialogue.
					if (wordType != 7) {
						player.P_yaogan_id = -1;
						DrawYGPoint = new Point(-1, -1);
						 
					}

					String[] strMsg = null;
					boolean moveScreen = false;
					if (wordType == 6) { // 人物选择
						length = 1;
					} else {
						strMsg = MainDisp.splitString(strItemInfo[triggerData.triggerId][wordId], '\n');
						length = strMsg.length;
					}
					switch (wordType) {
					case 1: // 询问确定
					case 2: // 询问否定
						if (jumpDialog && wordType == 1) {

						} else {
							short[] idMsg = null;
							char c = strMsg[wordCount].charAt(0);
							byte nwho = 0;
							int BiaoQingID = 0;
							if (c == '@' || c == '^') {
								strMsg[wordCount] = strMsg[wordCount].substring(1);
								if (c == '@') {
									// 取出表情id
									BiaoQingID = Integer.parseInt(strMsg[wordCount].substring(0, 1));
									strMsg[wordCount] = strMsg[wordCount].substring(1);
									// 在取出
									int NpcID = Integer.parseInt(strMsg[wordCount].substring(0, 1));
									strMsg[wordCount] = strMsg[wordCount].substring(1);
									// 在取出
									int nTempFace = Integer.parseInt(strMsg[wordCount].substring(0, 2));
									Dialog.getInstance(this).imgHeadType = (byte) NpcID;
									strMsg[wordCount] = strMsg[wordCount].substring(2);
									if (nTempFace > 0) {
										int nFaceID = 0;
										// The face frames come from the first object of type 51 in
										// nObjItem[1], or entry 0 when none matches; face 88 uses
										// the selected player's frame and any other number n uses
										// frame n - 1.
										for (int ik = 0; ik < nObjItem[1].length; ik++) {
											int idObj = nObjItem[1][ik];
											if (((disp.nObjSpeed[idObj] >> 4) & 0x3f) == 51) {
												nFaceID = ik;
												break;
											}
										}
										if (nTempFace == 88) {
											idMsg = disp.nObjPos[nObjItem[1][nFaceID]][SelectPlayer];
										} else {
											idMsg = disp.nObjPos[nObjItem[1][nFaceID]][nTempFace - 1];
											Log.e("HeadImg", "nFaceID = " + nFaceID);
											Log.e("HeadImg", "nObjItem[1][nFaceID] = " + nObjItem[1][nFaceID]);
											Log.e("HeadImg", "nTempFace - 1 = " + (nTempFace - 1));
										}

									}
								}

								if (strMsg[wordCount].charAt(0) == '$') { // 值判断
									strMsg[wordCount] = strMsg[wordCount].substring(1);
									String s = strMsg[wordCount].substring(0, 2);
									try {
										nwho = (byte) Integer.parseInt(s);
										strMsg[wordCount] = strMsg[wordCount].substring(2);
									} catch (Exception e) {
										nwho = (byte) Integer.parseInt(strMsg[wordCount].substring(0, 1));
										strMsg[wordCount] = strMsg[wordCount].substring(1);
									}
									// Speaker 1 or 88 is the player; any other non-zero value
									// selects every NPC whose nByteData[13] equals it. The camera
									// moves toward the speaker, moveScreen turns true once
									// runMoveScreen reports arrival, and the speaker gets the
									// BiaoQingID.
									if (nwho == 1 || nwho == 88) { // 转到人物
										if (gameshare.runMoveScreen(nTurn, nTurnY, player.nShortData[0], player.nShortData[1], 8)) { // 移屏
											moveScreen = true;
										}
										if (BiaoQingID > 0) {
											player.biaoQingId = (byte) BiaoQingID;

										}
									} else {
										for (int ab = 0; ab < npcs.size(); ab++) {
											XObj oSel = (XObj) npcs.elementAt(ab);
											if (nwho != 0 && oSel.nByteData[13] == nwho) { // 索引值
												if (gameshare.runMoveScreen(nTurn, nTurnY, oSel.nShortData[0], oSel.nShortData[1], 8)) { // 移屏
													moveScreen = true;
												}
												if (BiaoQingID > 0) {
													oSel.biaoQingId = (byte) BiaoQingID;

												}
											}
										}
									}

								}

								// 取出冒号前的说话者名字
								for (int ab = 0; ab < strMsg[wordCount].length(); ab++) {
									if (strMsg[wordCount].charAt(ab) == ':') { // NPC说话
										Dialog.getInstance(this).nName = strMsg[wordCount].substring(0, ab);
										strMsg[wordCount] = strMsg[wordCount].substring(ab + 1);
										// Speaker 88 replaces the parsed name with the player's
										// name from Const.PlayerName.
										if (nwho == 88) { // 显示主角名字
											Dialog.getInstance(this).nName = Const.PlayerName[SelectPlayer];
										}
										break;
									}
								}

								isDialog = true;
								// A type-1 line is shown only once the camera has reached the
								// speaker.
								if (!moveScreen && wordType == 1) {

								} else
									Dialog.getInstance(this).alert(strMsg[wordCount], idMsg, wordType);
							}

						}
						;
						break;
					case 3: // 继续
						if (!jumpDialog)
							Dialog.getInstance(this).alert(strMsg[wordCount], null, 4);
						break;
					case 4:
						if (!jumpDialog)
							Dialog.getInstance(this).alert(strMsg[wordCount], null, 5);
						break;
					case 5:
						if (!jumpDialog)
							Dialog.getInstance(this).alert(strMsg[wordCount], null, 6);
						break;
					case 6:
						Dialog.getInstance(this).alert("1$2", null, 8);
						break;
					case 7: // 屏幕提示
						addWord2(strMsg[wordCount]);
						break;
					}

					// The line counter advances every frame except for a type-1 line still waiting
					// for the camera; jumpDialog advances type 1 without showing it.
					if (!moveScreen) {
						if (wordType != 1 || jumpDialog)
							wordCount++;
					} else {
						wordCount++;
					}
					// After the last line the trigger moves to its next step and jumpDialog is
					// cleared.
					if (wordCount >= length) {
						jumpDialog = false;
						triggerData.runTriggerStatus = TRIGGER_普通;
						triggerData.startTriggerId++;
					}
				}
					break;
				// Counts countTime up to delayTime, keeping the map, dropped goods and, with
				// isDynamic, magic moving while waiting.
				case TRIGGER_延迟:
					if (countTime < delayTime) {
						countTime++;
						gameshare.runDynamic(true, true); // 延迟时更新地图
						if (isDynamic) {
							runMagic();
						}
						runDownGoods();

					} else {
						triggerData.runTriggerStatus = TRIGGER_普通;
						triggerData.startTriggerId++;
					}
					break;
				// When gameshare.startMove reports done, NPCs and the player stop being centred,
				// the draw list is rebuilt and the camera follows the player again.
				case TRIGGER_开始移动:
					if (gameshare.startMove()) {
						for (int ab = 0; ab < npcs.size(); ab++) {
							XObj oTem = (XObj) npcs.elementAt(ab);
							if (oTem.nDrawPos != null) {
								oTem.center = false;
							}
						}
						player.center = false;
						player.isfly = false;
						bUpdate |= 2;
						ScreenCenter = false;
						bActivity = false;
						triggerData.runTriggerStatus = TRIGGER_普通;
						triggerData.startTriggerId++;
					}
					break;
				case TRIGGER_播放动作:
					if (gameshare.doAction()) {
						inActivity = false;
						bActivity = false;
						obj.nKeepAction = false;
						triggerData.runTriggerStatus = TRIGGER_普通;
						triggerData.startTriggerId++;
					}
					break;
				// While nTaskType is not -1 the panel at nother[0], which must be a UI_Task, gets
				// the input each frame with a 100 ms sleep. Afterwards the saved task's held
				// amount is recounted: kind 1 from stacked goods past nGoodsOffset, kind 3 from
				// bag and equipped items, any other kind 0, and Fin_GameTask marks it done if
				// enough.
				case TRIGGER_接任务:
					if (nTaskType != -1) {
						nGameStatus[0]++;
						((UI_Task) nother.elementAt(0)).doKey(nKey, GS_NPCTASK, nPoint);
						disp.sleep(100);
					} else {
						if (nGameTask[saveTaskId][0] == 1) {
							if (nGameTask[saveTaskId][1] == 1) {
								nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2] + player.nGoodsOffset, false, false);
								Fin_GameTask(saveTaskId);
							} else if (nGameTask[saveTaskId][1] == 3) {
								nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2], true, true);
								Fin_GameTask(saveTaskId);
							} else {
								nGameTask[saveTaskId][4] = 0;
							}
						}

						disp.nSaveStatus = GS_RUN;
						triggerData.runTriggerStatus = TRIGGER_普通;
						triggerData.startTriggerId++;
					}
					break;
				// Same as the step above with the UI_Map panel, nTaskMap and drawing class 12.
				case TRIGGER_接任务2:
					if (nTaskMap != -1) {
						nGameStatus[0]++;
						GameUI.nDrawClass = 12;
						((UI_Map) nother.elementAt(0)).doKey(nKey, GS_NPCMAP, nPoint);
						disp.sleep(100);
					} else {
						if (nGameTask[saveTaskId][0] == 1) {
							if (nGameTask[saveTaskId][1] == 1) {
								nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2] + player.nGoodsOffset, false, false);
								Fin_GameTask(saveTaskId);
							} else if (nGameTask[saveTaskId][1] == 3) {
								nGameTask[saveTaskId][4] = ItemAmount(nGameTask[saveTaskId][2], true, true);
								Fin_GameTask(saveTaskId);
							} else {
								nGameTask[saveTaskId][4] = 0;
							}
						}

						disp.nSaveStatus = GS_RUN;
						triggerData.runTriggerStatus = TRIGGER_普通;
						triggerData.startTriggerId++;
					}
					break;

				}
			}
			break;

		default:
			break;
		}

		// End-of-frame work, only while some repaint bit is set.
		if (bUpdate != 0) {
			int i;
			// Bit 2 rebuilds the sorted draw list from scratch: player, then pet, then every NPC,
			// each through insert.
			if ((bUpdate & 2) != 0) {
				drawObjs.removeAllElements();
				insert(player);
				// The pet, when it is out; not once a failed map load has ended the game (bOver), as
				// that map is gone.
				if (player.petDraw && !bOver)
					insert(pet);
				for (i = 0; i < npcs.size(); i++) {
					XObj npc = (XObj) npcs.elementAt(i);
					insert(npc);
				}
			}

			// Floating texts are stored as pairs: the string, then int[] {y, value}. Each rises 2
			// pixels per frame; below decHeight - 60 the value becomes (y - C_height) * 255 / 30 +
			// 140, e.g. 225 at y = C_height + 10, and the pair is removed at C_height. Any
			// remaining pair keeps the repaint bit set.
			int C_height = MainDisp.decHeight - 30 - 50;
			for (i = 0; i < player.nGoodsWord.size() / 2; i++) {
				bUpdate |= 1;
				int[] C_Temp = (int[]) player.nGoodsWord.elementAt(i * 2 + 1);
				if (C_Temp[0] > C_height) {
					C_Temp[0] -= 2;
					if (C_Temp[0] < MainDisp.decHeight - 60)
						C_Temp[1] = ((C_Temp[0] - C_height) * 255 / 30 + 140);
				} else {
					// Two removals at the same index take the string and then its int[]; the next
					// pair moves into slot i and is handled on the next frame.
					player.nGoodsWord.removeElementAt(i * 2);
					player.nGoodsWord.removeElementAt(i * 2);
				}
			}

			C_height = MainDisp.decHeight - 30 - 50;
			for (i = 0; i < nMapWord.size() / 2; i++) {
				bUpdate |= 1;
				int[] C_Temp = (int[]) nMapWord.elementAt(i * 2 + 1);
				if (C_Temp[0] > C_height) {
					C_Temp[0] -= 2;
					if (C_Temp[0] < MainDisp.decHeight - 60)
						C_Temp[1] = ((C_Temp[0] - C_height) * 255 / 30 + 140);
				} else {
					nMapWord.removeElementAt(i * 2);
					nMapWord.removeElementAt(i * 2);
				}
			}

			// Prompt lines stop 50 pixels higher than goods and map-name lines.
			C_height = MainDisp.decHeight - 30 - 100;
			for (i = 0; i < nPromptWord.size() / 2; i++) {
				bUpdate |= 1;
				int[] C_Temp = (int[]) nPromptWord.elementAt(i * 2 + 1);
				if (C_Temp[0] > C_height) {
					C_Temp[0] -= 2;
					if (C_Temp[0] < MainDisp.decHeight - 60)
						C_Temp[1] = ((C_Temp[0] - C_height) * 255 / 30 + 140);
				} else {
					nPromptWord.removeElementAt(i * 2);
					nPromptWord.removeElementAt(i * 2);
				}
			}

			// nWord entries only have their first value counted up.
			for (i = 0; i < nWord.size() / 2; i++) {
				bUpdate |= 1;
				int[] C_Temp = (int[]) nWord.elementAt(i * 2 + 1);
				C_Temp[0]++;
			}
		}
		return false;
	}

	/**
	 * Touch handling: nPoint holds x in its upper 16 bits and y in the lower 16. Registers seven
	 * touch areas centred on HUD frame points (three 68-pixel areas, one 112-pixel area and three
	 * 60-pixel ones) and returns the code of the area hit, or, when none is hit, what player.move
	 * gives for the point.
	 */
	public int getKey(int nPoint) {
		int px, py;
		int result = 0;
		px = nPoint >> 16;
		py = nPoint & 0xffff;
		short[] np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
		disp.setPointerRect(0, np[0] - 34, np[1] - 34, 68, 68, 1519 - 1470); // 49
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
		disp.setPointerRect(1, np[0] - 34, np[1] - 34, 68, 68, 1521 - 1470); // 51
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
		disp.setPointerRect(2, np[0] - 34, np[1] - 34, 68, 68, 1525 - 1470); // 55
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);
		disp.setPointerRect(7, np[0] - 56, np[1] - 56, 112, 112, 1523 - 1470); // 53
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 14);// 快速保存
		disp.setPointerRect(12, np[0] - 30, np[1] - 30, 60, 60, 1569 - 1470); // 99
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 12);// 包裹
		disp.setPointerRect(13, np[0] - 30, np[1] - 30, 60, 60, 1464 - 1470); // -6
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 13);// 商店
		disp.setPointerRect(14, np[0] - 30, np[1] - 30, 60, 60, 1463 - 1470); // -7

		result = disp.PointerArea(px, py);

		// Code 53 also marks the attack button as held.
		if (result == 53) {
			disp.AttackButtonDown = true;
		}

		if (result == 0)
			result = player.move(px, py, false);
		else {
			disp.DirectButtonX = 0;
			disp.DirectButtonY = 0;
		}
		return result;
	}

	/**
	 * Starts a sequence of num keys, each 49, 51, 53, 55 or 57 from getRand(5) * 2 + 49, with 60
	 * frames to press the first.
	 */
	void initQTE(int num, int type) {
		QTEkey = new byte[num];
		QTEnum = (byte) num;
		QTEtype = (byte) type;
		QTEtime = 60;
		QTEindex = 0;
		for (int i = 0; i < num; i++) {
			QTEkey[i] = (byte) (getRand(5) * 2 + 49);
		}
		disp.clearKey();
	}

	/**
	 * One frame of the key sequence; a touch is turned into a key first. The right key advances
	 * and refills the 60 frames, a wrong one only clears input. Returns 1 when the last key
	 * matches, 2 when the timer reaches 0, else 0. Example: with 3 keys, the third correct press
	 * returns 1.
	 */
	int runQTE(int nKey, int nPoint) {
		if (nPoint != 0)
			nKey = player.getSkillPoint(nPoint >> 16, nPoint & 0xffff);
		if (nKey != 0) {
			if (nKey == QTEkey[QTEindex]) {
				if (QTEindex >= QTEnum - 1) {
					return 1;
				} else {
					QTEindex++;
					QTEtime = 60;
				}
			}
			disp.clearKey();
			disp.clearPointer();
			disp.ClearPointerRect();
		}
		QTEtime--;
		if (QTEtime <= 0) {
			QTEtime = 0;
			return 2;
		} else {
			bUpdate |= 1;
			return 0;
		}
	}

	/**
	 * True in every state but GS_RUN, including triggers and the key sequence.
	 */
	protected boolean isMenuHide() {
		boolean result = false;
		if (getSetStatus(0, 0, false) != GS_RUN)
			result = true;
		return result;
	}

	/**
	 * Starts a new game: all maps count as unvisited, the state is set to GS_FIGHTGUT, and
	 * gameshare, gamesData, player and pet are created fresh before triggerSystem(0, false) runs
	 * on the new gameshare. Table sizes come from disp's data vectors, each counted as size / 2 -
	 * 1 records.
	 */
	boolean newGame() {
		int i;
		for (i = 0; i < nNPCStatus.length; i++) {
			nNPCStatus[i] = null;
		}
		for (i = 0; i < nGameStatus.length; i++)
			nGameStatus[i] = 0;

		bOver = false;
		getSetStatus(0, GS_FIGHTGUT, true);
		Fin_AllRest();
		player = new XPlayer(this);
		pet = new XPet(this);
		gameshare.triggerSystem(0, false); // 初始化系统触发器
		try {
			// A pet table shorter than two entries makes the size negative; the exception is
			// printed and nPetGoods keeps what XPlayer set.
			player.nPetGoods = new short[disp.nPetData.size() / 2 - 1][5]; // 宠物背包
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The bag holds potions first, then items: with 20 potion entries and 42 item entries it
		// has 9 + 20 = 29 rows and items start at nGoodsOffset 9.
		player.nArrayGoods = new short[disp.nPotionsData.size() / 2 - 1 + disp.nItemData.size() / 2 - 1][5]; // 定义背包
		player.nGoodsOffset = (short) (disp.nPotionsData.size() / 2 - 1);
		player.nGoodsOffset2 = (short) (disp.nFurnishmentData.size() / 2 - 1);
		player.nGoodsOff = new short[disp.nCompountData.size() / 2 - 1][7];

		switch (SelectPlayer) // 动作初始化
		{
		case 0:// 近战
			disp.huanImageIndex[0] = 20;
			disp.huanImageIndex[1] = 18;
			disp.huanImageIndex[2] = 18;
			disp.huanImageIndex[3] = 18;
			disp.huanImageIndex[4] = 18;
			break;
		case 1:// 远程
			disp.huanImageIndex[0] = 0;
			disp.huanImageIndex[1] = 0;
			disp.huanImageIndex[2] = 0;
			disp.huanImageIndex[3] = 0;
			disp.huanImageIndex[4] = 0;
			break;
		case 2:// 法师
			disp.huanImageIndex[0] = 10;
			disp.huanImageIndex[1] = 9;
			disp.huanImageIndex[2] = 9;
			disp.huanImageIndex[3] = 9;
			disp.huanImageIndex[4] = 9;
			break;

		}

		player.reset();
		GameUI.nUILayer = 0;

		// 重置任务
		for (i = 0; i < nGameTask.length; i++) {
			// Each task row's state is reset; kind, target and amount are copied from the
			// nTaskData record whose field 0 equals the row id, and rows with no record keep their
			// old values.
			nGameTask[i][0] = 0;
			for (int j = 0; j <= disp.nTaskData.size() / 2 - 2; j++) {
				int nID = disp.vecGetSetData(disp.nTaskData, j, 0, 0, null, false);// 任务触发器的ID
				if (nID == i) { // 任务ID对上
					nGameTask[i][0] = 0;
					nGameTask[i][1] = (byte) disp.vecGetSetData(disp.nTaskData, j, 1, 0, null, false);
					nGameTask[i][2] = (byte) disp.vecGetSetData(disp.nTaskData, j, 2, 0, null, false);
					nGameTask[i][3] = (byte) disp.vecGetSetData(disp.nTaskData, j, 3, 0, null, false);
					nGameTask[i][4] = 0;
				}
			}
		}

		// Reloads music ids 21 to 61.
		for (i = 0; i < 41; i++) { // 音乐加载重新设置
			disp.Fin_LoadMusic(i + 21);
		}

		for (i = 0; i < disp.nSMSData.length; i++) {
			disp.nSMSData[i] = 0;
		}

		killEnemy = 0;
		useRedItemTime = 0;
		useBlueItemTime = 0;
		for (i = 0; i < OpenMap.length; i++) {
			OpenMap[i] = 0;
		}
		for (i = 0; i < LeiGuang.length; i++) {
			LeiGuang[i] = 0;
		}

		for (i = 0; i < nTitle.length; i++) {
			nTitle[i] = 0;
		}
		TitlePoint = 0;
		for (i = 0; i < player.nSkill.length; i++) {
			player.nSkill[i][5] = (byte) disp.vecGetSetData(disp.nSkillData, i, 8, 0, null, false);
		}

		// Combining data: flag 1 rows copy four fields from the furnishment table, 2 two fields
		// from items, 3 two fields from potions; flag 0 leaves the rest of the row untouched.
		for (i = 0; i < player.nGoodsOff.length; i++) {
			byte biaoID = (byte) disp.vecGetSetData(disp.nCompountData, i, 0, 0, null, false);
			short itemID = (short) disp.vecGetSetData(disp.nCompountData, i, 1, 0, null, false);
			byte view = (byte) disp.vecGetSetData(disp.nCompountData, i, 2, 0, null, false);
			player.nGoodsOff[i][0] = biaoID;
			if (player.nGoodsOff[i][0] != 0) { // 标志ID
				player.nGoodsOff[i][1] = itemID; // 数据索引
				player.nGoodsOff[i][2] = view;

				if (player.nGoodsOff[i][0] == 1) {// 装备
					player.nGoodsOff[i][3] = (short) disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1], 1, 0, null, false);
					player.nGoodsOff[i][4] = (short) disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1], 14, 0, null, false);
					player.nGoodsOff[i][5] = (short) disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1], 22, 0, null, false);
					player.nGoodsOff[i][6] = (short) disp.vecGetSetData(disp.nFurnishmentData, player.nGoodsOff[i][1], 23, 0, null, false);
				} else if (player.nGoodsOff[i][0] == 2) {
					player.nGoodsOff[i][3] = (short) disp.vecGetSetData(disp.nItemData, player.nGoodsOff[i][1], 2, 0, null, false);
					player.nGoodsOff[i][4] = (short) disp.vecGetSetData(disp.nItemData, player.nGoodsOff[i][1], 6, 0, null, false);
					player.nGoodsOff[i][5] = 0;
					player.nGoodsOff[i][6] = 0;
				} else if (player.nGoodsOff[i][0] == 3) {
					player.nGoodsOff[i][3] = (short) disp.vecGetSetData(disp.nPotionsData, player.nGoodsOff[i][1], 1, 0, null, false);
					player.nGoodsOff[i][4] = (short) disp.vecGetSetData(disp.nPotionsData, player.nGoodsOff[i][1], 14, 0, null, false);
					player.nGoodsOff[i][5] = 0;
					player.nGoodsOff[i][6] = 0;
				}
			}
		}

		player.TryFlyTime = 10;
		player.TryShaTime = 3;
		CombineLevel = 0;
		player.petZhaohuan = false;
		disp.PKOpen = false;
		disp.ReturnHomeOpen = false;
		for (i = 0; i < WeiDu.length; i++) {
			WeiDu[i] = 0;
		}
		player.nDrawUI = true;
		showTitle = false;
		disp.resLoadTri(true);
		return true;
	}

	/**
	 * Replaces the trigger system and game data objects, so their dropped goods and magic pool go
	 * with them, and rewinds the CG counters.
	 */
	void Fin_AllRest() { // 初始化所有的资源
		gameshare = new GameShare(this);
		gamesData = new GamesData(this);
		nCGcurrent = 0;
		nCGFont = 0;
		nCGFrame = 0;
	}

	/**
	 * Closes any menu panel and clears per-map HUD and camera flags; loadMap calls it for every
	 * map except 136.
	 */
	void ChangeTheMap() {
		nother.removeAllElements();
		GameUI.nDrawClass = -1;
		player.nHurtUi = 0;
		nDrawHurtUI = false;
		player.drawBossLife = false;
		nCritical = false;
		ScreenCenter = false;
		bActivity = false;
		nTaskCount = (byte) 0;
	}

	/**
	 * Asks for confirmation and only then frees images, map, minimap buffers and dialog. player is
	 * null afterwards, so newGame must run before run, loadMap or draw use this object again.
	 */
	boolean quitGame() {
		boolean quit = false;
		if (Dialog.getInstance(this).ask(disp.getString(6, -1), 0)) {
			disp.freeImg();
			disp.freeMap(this);
			if (bufferMap != null) {
				bufferMap = null;
			}
			if (miniMapBuffer1 != null) {
				miniMapBuffer1 = null;
			}
			if (miniMapBuffer2 != null) {
				miniMapBuffer2 = null;
			}
			Dialog.getInstance(this).freeDialog();
			player = null;
			disp.Fin_freeData();
			System.gc();// 通知垃圾回收器
			quit = true;
		}
		return quit;
	}

	/**
	 * Random int from 0 to nv - 1, or 0 when nv is 0 or negative; CalculationFormula relies on
	 * this for ranges that come out empty.
	 */
	protected int getRand(int nv) {
		int ir = Math.abs(rand.nextInt());
		if (nv > 0)
			ir = ir % nv;
		else
			ir = 0;
		return ir;
	}

	void drawyaogan(Graphics g) {
		if (DrawYGPoint.x != -1 && DrawYGPoint.y != -1 && player.P_yaogan_id != -1) {
			disp.drawUI(g, MainDisp.uiSTRole, DrawYPPoint.x, DrawYPPoint.y, 1, 24, nWorkClip);
			disp.drawUI(g, MainDisp.uiSTRole, DrawYGPoint.x, DrawYGPoint.y, 1, 11, nWorkClip);
		}
	}

	/**
	 * Draws frame 24 at (px, py), then frame 10 there when P_yaogan_id is -1, otherwise frame 11
	 * at DrawYGPoint.
	 */
	void drawyaogan(Graphics g, int px, int py) {
		disp.drawUI(g, MainDisp.uiSTRole, px, py, 1, 24, nWorkClip);
		if (player.P_yaogan_id == -1) {
			disp.drawUI(g, MainDisp.uiSTRole, px, py, 1, 10, nWorkClip);
		} else {
			disp.drawUI(g, MainDisp.uiSTRole, DrawYGPoint.x, DrawYGPoint.y, 1, 11, nWorkClip);
		}

	}

	/**
	 * Paints one frame: the map scene when repaint bits 1 or 2 are set, inUI is off and bufferMap
	 * exists, then either the open menu panel or the key-sequence prompt and black cover. Nothing
	 * is drawn while bHide is set.
	 */
	public void draw(Graphics g) {
		if (bHide) {

		} else {
			if ((bUpdate & 3) != 0 && !inUI && bufferMap != null) { // 地图构造
				g.setColor(0x000000);
				g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
				bufferMap.runVibrate(g);
				if (!bufferMap.runWhiteScreen(g))
					bufferMap.runBlackScreen(g);
				bufferMap.drawItem(g);

				for (int i = 0; i < gamesData.downGoods.size(); i++) {
					short[] C_Goods = (short[]) gamesData.downGoods.elementAt(i);
					byte iconID;
					// Goods icon by kind C_Goods[3]: 4 and 8 use fixed icons 64 and 65; 5, 6 and 7
					// read the icon field of the item, potion or pet table; anything else the
					// furnishment table. Icons are drawn 8 pixels up and left of the item point,
					// shifted by the camera offset.
					if (C_Goods[3] == 4) {
						iconID = 64;
					} else if (C_Goods[3] == 5) {
						iconID = (byte) disp.vecGetSetData(disp.nItemData, C_Goods[0], 6, 0, null, false);
					} else if (C_Goods[3] == 6) {
						iconID = (byte) disp.vecGetSetData(disp.nPotionsData, C_Goods[0], 14, 0, null, false);
					} else if (C_Goods[3] == 7) {
						iconID = (byte) disp.vecGetSetData(disp.nPetData, C_Goods[0], 10, 0, null, false);
					} else if (C_Goods[3] == 8) {
						iconID = 65;
					} else {
						iconID = (byte) disp.vecGetSetData(disp.nFurnishmentData, C_Goods[0], 14, 0, null, false);
					}
					disp.drawUI(g, MainDisp.uiSTRole, C_Goods[1] + nWorkData[6] - 8, C_Goods[2] + nWorkData[7] - 8, 9, iconID, nWorkClip);
				}

				// cntWScreen counts down once per painted scene.
				if (bufferMap.cntWScreen > 0)
					bufferMap.cntWScreen--;
				// Translates back by the shake offset before weather and HUD layers are drawn.
				if (bufferMap.cntVibrate > 0)
					g.translate(-bufferMap.cntX, -bufferMap.cntY); // 震屏后还原

				drawWeather(g);
				drawMiniMap(g);
				player.drawUI(g);
				drawMapName(g);
				drawPromptWord(g);
				if (player.drawBossLife) {
					byte tx = 17, ty = 5;
					short HPLength = 265;
					short[] np = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 18);
					// Boss bar widths are scaled to 265 pixels; colour level 2 above 176, 1 above
					// 88, else 0. Example: 500 of 1000 gives 132, level 1. wwxx uses enemyUI[5]
					// for the frame-32 bar drawn first.
					int wwxy = (player.enemyUI[1] * HPLength) / (player.enemyUI[0]);
					int wwxx = (player.enemyUI[5] * HPLength) / (player.enemyUI[0]);
					short picWidth = 141;
					int level;
					if (wwxy > 176)
						level = 2;
					else if (wwxy > 88)
						level = 1;
					else
						level = 0;
					// Clip rectangles crop the full bar images to the computed widths from the
					// same left edge.
					short[] clipHp = new short[4];
					clipHp[0] = (short) (MainDisp.decWidth / 2 - picWidth + tx);
					clipHp[1] = (short) (np[1] + ty);
					clipHp[2] = (short) (MainDisp.decWidth / 2 + wwxy - picWidth + tx);
					clipHp[3] = (short) (np[1] + ty + 11);
					short[] clipTHp = new short[4];
					clipTHp[0] = (short) (MainDisp.decWidth / 2 - picWidth + tx);
					clipTHp[1] = (short) (np[1] + ty);
					clipTHp[2] = (short) (MainDisp.decWidth / 2 + wwxx - picWidth + tx);
					clipTHp[3] = (short) (np[1] + ty + 11);
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - picWidth + tx, np[1] + ty, 1, 28, null);// boss血框
					if (level == 2) {
						disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - picWidth + tx, np[1] + ty, 1, 32, clipTHp);
						disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - picWidth + tx, np[1] + ty, 1, 29, clipHp);
					} else if (level == 1) {
						disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - picWidth + tx, np[1] + ty, 1, 32, clipTHp);
						disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - picWidth + tx, np[1] + ty, 1, 30, clipHp);
					} else {
						disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - picWidth + tx, np[1] + ty, 1, 32, clipTHp);
						disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 - picWidth + tx, np[1] + ty, 1, 31, clipHp);
					}
					g.setFont(MainDisp.font);
					MainDisp.drawDString(player.drawBossName,
										MainDisp.decWidth / 2
														- MainDisp.font.stringWidth(player.drawBossName)
														/ 2 + tx, np[1] + ty - disp.nLineH,
										g, 0xffffff, 0x000000, 20);
				}
				bufferMap.runPullBlackScreen(g);
			}
			// A menu panel is drawn over whatever the scene left, with prompt lines on top of it.
			if (GameUI.nDrawClass != -1) {
				if (!(nother == null || nother.size() == 0)) {
					switch (GameUI.nDrawClass) {
					case 1: // 包裹
						UI_Goods XnpcGoods = (UI_Goods) nother.elementAt(0);
						XnpcGoods.drawUI(g, GameUI.nDrawClass);
						break;
					case 2: // 技能
						UI_Skill XnpcSkill = (UI_Skill) nother.elementAt(0);
						XnpcSkill.drawUI(g, GameUI.nDrawClass);// 技能
						break;
					case 8: // 对战
						UI_Pk XnpcPk = (UI_Pk) nother.elementAt(0);
						XnpcPk.drawUI(g, GameUI.nDrawClass);
						break;
					case 3: // 天赋

						UI_Talent XnpcTalent = (UI_Talent) nother.elementAt(0);
						XnpcTalent.drawUI(g, GameUI.nDrawClass);
						break;
					case 5: // 任务

						UI_Task XnpcTask = (UI_Task) nother.elementAt(0);
						XnpcTask.drawUI(g, GameUI.nDrawClass);
						break;
					case 4: // 合成
						UI_Combining XnpcCombining = (UI_Combining) nother.elementAt(0);
						XnpcCombining.drawUI(g, GameUI.nDrawClass);
						break;
					case 6: // 称号

						UI_Title XnpcTitle = (UI_Title) nother.elementAt(0);
						XnpcTitle.drawUI(g, GameUI.nDrawClass);
						break;
					case 7: // 系统

						UI_System XnpcSystem = (UI_System) nother.elementAt(0);
						XnpcSystem.drawUI(g, GameUI.nDrawClass);
						break;
					case 0: // 属性

						UI_Status XnpcStatus = (UI_Status) nother.elementAt(0);
						XnpcStatus.drawUI(g, GameUI.nDrawClass);
						break;
					case 12:

						UI_Map XnpcMap = (UI_Map) nother.elementAt(0);
						XnpcMap.drawUI(g, GameUI.nDrawClass);
						break;
					case 13:
						UI_Pet XnpcPet = (UI_Pet) nother.elementAt(0);
						XnpcPet.drawUI(g, GameUI.nDrawClass);
						break;
					case 9:
						UI_SMS XnpcSMS = (UI_SMS) nother.elementAt(0);

						XnpcSMS.drawUI(g, GameUI.nDrawClass);
						break;
					case 11:
						UI_WareHouse XnpcWareHouse = (UI_WareHouse) nother.elementAt(0);

						XnpcWareHouse.drawUI(g, GameUI.nDrawClass);
						break;

					case 10:
						UI_Shopping XnpcShopping = (UI_Shopping) nother.elementAt(0);
						XnpcShopping.drawUI(g, GameUI.nDrawClass);
						break;
					}

				}
				drawPromptWord(g);
			}

			else {

				// Key-sequence prompt: frame QTEkey - 48 (1, 3, 5, 7 or 9) and a timer bar of
				// QTEtime * 79 / 60 pixels, 79 at 60 frames left and 39 at 30.
				int ns = getSetStatus(0, 0, false);
				if (ns == GS_QTE) {
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - 80, 7, QTEkey[QTEindex] - 48, null);
					g.setColor(0xffffff);
					g.drawRect(MainDisp.decWidth / 2 - 40, MainDisp.decHeight / 2 - 60, 80, 5);
					g.setColor(0x00ff00);
					g.fillRect(MainDisp.decWidth / 2 - 40 + 1, MainDisp.decHeight / 2 + 1 - 60, (QTEtime * 79 / 60), 4);
				}
				if (bufferMap != null && bufferMap.cntBlackScreen) {
					g.setColor(0x000000);
					g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
				}
				// Repaint bits are cleared only here, after a frame drawn without a panel.
				bUpdate = 0;
			}
		}
	}

	/**
	 * Queues a map-name line starting at decHeight - 30 plus one line height per queued line; any
	 * new word is skipped while the last queued line is StrWords[39].
	 */
	void addWord(String word) {
		if (nMapWord.size() < 2 || !StrWords[39].equals(((String) nMapWord.elementAt(nMapWord.size() - 2)).toString())) {
			int y[] = { MainDisp.decHeight - 30 + (nMapWord.size() / 2) * disp.nLineH, 0xffffff };
			nMapWord.addElement(word);
			nMapWord.addElement(y);
		}
	}

	/**
	 * Queues a prompt line the same way, always, and re-enables prompt drawing.
	 */
	void addWord2(String word) {
		nDrawPromptWord = false;
		int y[] = { MainDisp.decHeight - 30 + (nPromptWord.size() / 2) * disp.nLineH, 0xffffff };
		nPromptWord.addElement(word);
		nPromptWord.addElement(y);
	}

	/**
	 * Shows only the first queued line over a backing frame at y 75, and only while player.nDrawUI
	 * is off and nDrawMapName is false; the line itself appears once its y is at or above
	 * decHeight - 30, which the first entry already is.
	 */
	void drawMapName(Graphics g) {
		if (!player.nDrawUI && !nDrawMapName) {
			for (int i = 0; i < nMapWord.size() / 2; i++) {
				if (i == 0) {
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, 75, 1, 3, null);
				}
				if (i > 0)
					break;
				int[] C_Temp = (int[]) nMapWord.elementAt(i * 2 + 1);
				if (C_Temp[0] <= MainDisp.decHeight - 30) {
					MainDisp.draw5DString(((String) nMapWord.elementAt(i * 2)).toString(),
										MainDisp.decWidth / 2, 75 + (30 - MainDisp.font.getHeight()) / 2,
										g, 0xffffff, 0, 17);
				}
			}
		}
	}

	/**
	 * Same as drawMapName for prompt lines, gated by nDrawPromptWord.
	 */
	void drawPromptWord(Graphics g) {
		if (!player.nDrawUI&&!nDrawPromptWord) {
			for (int i = 0; i < nPromptWord.size() / 2; i++) {
				if (i == 0) {
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, 75, 1, 3, null);
				}
				if (i > 0)
					break;
				int[] C_Temp = (int[]) nPromptWord.elementAt(i * 2 + 1);
				if (C_Temp[0] <= MainDisp.decHeight - 30) {
					MainDisp.draw5DString(((String) nPromptWord.elementAt(i * 2)).toString(),
										MainDisp.decWidth / 2, 75 + (30 - MainDisp.font.getHeight()) / 2,
										g, 0xffffff, 0, 17);
				}
			}
		}
	}

	/**
	 * Weather is hidden during either black screen.
	 */
	void drawWeather(Graphics g) {
		if (Weather == null || bufferMap.cntBlackScreen || bufferMap.cntBlackScreen2)
			return;
		for (int i = 0; i < Weather.length; i++) {
			Weather[i].draw(g, WeatherType);
		}
	}

	/**
	 * Reads or, with bSet, writes NPC status id for map iMap, the current map when iMap is
	 * negative. Returns 7 when that map has not been entered or id is out of range, and 0 after a
	 * write.
	 */
	byte getSetNPCStatus(int iMap, int id, int nValue, boolean bSet) {
		byte[] ps;
		byte value = 0;
		if (iMap < 0)
			iMap = getSetStatus(2, 0, false);
		ps = nNPCStatus[iMap];
		if (ps == null || id < 0 || id >= ps.length)
			return 7;
		if (ps != null)
		{
			if (bSet)
				ps[id] = (byte) nValue;
			else
				value = ps[id];
		}
		return value;
	}

	/**
	 * Reads or writes slot id of the packed status: ids 0 to 3 are bytes of nGameStatus[1] at bit
	 * id * 8, larger ids 16-bit fields of nGameStatus[2]. Writes clear the field and OR in nValue
	 * unmasked, so nValue must fit the field. Example: getSetStatus(0, GS_RUN, true) on 0x000C0013
	 * gives 0x000C0004.
	 */
	public int getSetStatus(int id, int nValue, boolean bSet) {
		int nv = 0;
		if (bSet) {
			if (id < 4) {
				int i = id * 8;
				nGameStatus[1] &= ~(0xff << i);
				nGameStatus[1] |= (nValue << i);
			} else {
				final byte kGameStatusMod = 2;
				int i = id * kGameStatusMod * 8;
				nGameStatus[kGameStatusMod] &= ~(0xffff << i);
				nGameStatus[kGameStatusMod] |= (nValue << i);
			}
		} else {
			if (id < 4)
				nv = (nGameStatus[1] >> (id * 8)) & 0xff;
			else
				nv = (nGameStatus[2] >> (id * 16)) & 0xffff;
		}
		return nv;
	}

	// 获取道具数量
	// bp: 背包索引还是数据；body: 是否获取装备上的武器
	byte ItemAmount(int ns, boolean bp, boolean body) {
		// With bp false returns the stack count in nArrayGoods row ns; with bp true counts bag
		// entries whose id is ns, plus one if body is set and any of the eight equipped slots
		// nShortData[15] to [22] holds ns + 1, since those slots are compared as ids plus one.
		byte Amount = 0;
		if (bp) {
			for (int i = 0; i < player.nGoods.size(); i++) {
				if (ns == ((short[]) player.nGoods.elementAt(i))[0]) {
					Amount++;
				}
			}
			if (body) {
				for (int i = 0; i < 8; i++) {
					if (ns == player.nShortData[i + 15] - 1) {
						Amount++;
						break;
					}
				}
			}
		} else {
			Amount = (byte) player.nArrayGoods[ns][2];
		}

		return Amount;
	}

	// 任务完成
	void Fin_GameTask(int id) {
		// Marks task id done when it is in state 1 and the held amount reaches the needed one;
		// nTaskCount is set to 9 only if it is 0.
		if (nGameTask[id][0] == 1) {
			if (nGameTask[id][4] >= nGameTask[id][3]) {
				nGameTask[id][0] = 2;
				if (nTaskCount == 0) {
					nTaskCount = 9;
				}
			}
		}
	}

	// 递增求和 1 + 2 + ... + value
	int CountAdd(int value) {
		// Sum 1 + 2 + ... + value, e.g. 4 gives 10; 0 or negative gives 0.
		int total = 0;
		if (value > 0) {
			int temp = 0;
			for (int i = 0; i < value; i++) {
				temp += i + 1;
			}
			total = temp;
		}
		return total;
	}

	// 短信
	void Fin_SMSSend(int id, String str, int amount, int sa) {

		// Ids 0 to 7 hide the notification and post MessageDialog to the UI thread; other ids only
		// update currentSmsPoint.
		currentSmsPoint = id;
		switch (id) {
		case 0:
		case 1:
		case 2:
		case 3:

		case 4:
		case 5:
		case 6:
		case 7:
			disp.hideNotify();
			GameActivity.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.v("Games", "Fin_SMSSend ---"+currentSmsPoint);
					GameActivity.getInstance().MessageDialog();
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * Returns original with every occurrence of target replaced, scanning left to right without
	 * rescanning inserted text. Example: replace("a-b-c", "-", "+") builds "a+", then "a+b+", then
	 * appends "c". The != test compares references, so only passing the very same String object
	 * for both skips the work.
	 */
	public static String replace(String original, String target, String replacement) {
		String result = original;
		String s = original;
		if (target != replacement) {
			int i = s.indexOf(target);
			result = "";
			int index;
			while (i >= 0) {
				String s1 = s.substring(0, i);
				result += s1 + replacement;
				index = i + target.length();
				if (index >= original.length()) {
					s = "";
					break;
				}
				s = s.substring(index);
				i = s.indexOf(target);
			}
			result += s;
		}
		return result;
	}

	/**
	 * miniMapSize 1 gives MapBili2 1 and 2 or more gives 2; 0 leaves it, as the minimap is then
	 * not built.
	 */
	protected void initMiniMap() {
		if (miniMapSize == 0) {

		} else if (miniMapSize == 1) {
			MapBili2 = 1;
		} else {
			MapBili2 = 2;
		}
	}

	/**
	 * Maps skill ids 6, 7, 8, 10, 15, 16, 18 and 20 to a second id, 7 and 8 sharing 28; any other
	 * id gives 0.
	 */
	int getSkillCDIndex(int id) {
		int index = 0;
		switch (id) {
		case 6:
			index = 26;
			break;
		case 7:
		case 8:
			index = 28;
			break;
		case 10:
			index = 29;
			break;
		case 15:
			index = 36;
			break;
		case 16:
			index = 35;
			break;
		case 18:
			index = 37;
			break;
		case 20:
			index = 38;
			break;

		}
		return index;
	}

	/**
	 * Same kind of map for skills 7 and 8 (28) and 15 (36); any other id gives 0.
	 */
	int getSkillTakeMPIndex(int id) {
		int index = 0;
		switch (id) {
		case 8:
		case 7:
			index = 28;
			break;
		case 15:
			index = 36;
			break;

		}
		return index;
	}

	/** The minimap at the right edge under the buttons, with the player as a yellow square. */
	protected void drawMiniMap(Graphics g) {
		// Nothing is drawn while the minimap is off or nDrawUI is set. The marker uses
		// player.nByteData[0] and [1] as the cell, scaled by the cell size c, over an image
		// anchored 10 pixels from the right edge at y 100.
		if (miniMapSize == 0 || player.nDrawUI) {
			return;
		}
		if (miniMapBuffer1 == null) {
			createMiniMap();
		}
		int c = MapBili * MapBili2;
		int x = MainDisp.decWidth - miniMapBuffer1.getWidth() - 10, y = 100;
		g.drawImage(miniMapBuffer1, x, y, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xFFE040);
		g.fillRect(x + player.nByteData[0] * c, y + player.nByteData[1] * c, c, c);
	}

	/** Draws the map's cells at MapBili * MapBili2 pixels each: walls grey, floor dark. */
	protected void createMiniMap() {
		// The old image is dropped first so an off setting leaves none. A cell is grey when its
		// tile is 0 or has any blocking quarter bit. Example: a 60 by 40 grid at c = 4 makes a 240
		// by 160 image.
		miniMapBuffer1 = null;
		if (miniMapSize == 0) {
			return;
		}
		int c = MapBili * MapBili2;
		miniMapBuffer1 = Image.createImage(nMapData[0].length * c, nMapData.length * c);
		miniMapgraphicsBuffer1 = miniMapBuffer1.getGraphics();
		for (int y = 0; y < nMapData.length; y++) {
			for (int x = 0; x < nMapData[0].length; x++) {
				int tile = (nMapData[y][x] >> mapInfo[1]) & nMask[0];
				miniMapgraphicsBuffer1.setColor(tile == 0 || (mapItem[tile * 2 - 1] & 15) != 0 ? 0x909090 : 0x202840);
				miniMapgraphicsBuffer1.fillRect(x * c, y * c, c, c);
			}
		}
	}

	/**
	 * Returns a new image where pixels equal to type (full ARGB compare) become fully transparent
	 * and all others keep their RGB with alpha a, -1 meaning 255. Example: a = 128 turns
	 * 0xFF336699 into 0x80336699.
	 */
	public Image changeImage(Image image, int a, int type) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		if (a == -1) {
			a = 255;
		}
		for (int p = 0; p < rgb.length; p++) {

			if (rgb[p] != type) {
				rgb[p] = rgb[p] & 0x00ffffff;
				rgb[p] |= a << 24;
			} else {
				rgb[p] = 0;
			}

		}
		image = Image.createRGBImage(rgb, w, h, true);
		return image;
	}

	/**
	 * Grants title index once, adding its nTitlePoint value to TitlePoint and, with show, setting
	 * it as the title to display. Indexes 0 to 4 need killEnemy of 20 to 10000, 5 to 9 money of
	 * 5000 to 5000000, 10 to 15 nShortData[25] of 10 to 99, 16 and 17 useRedItemTime or
	 * useBlueItemTime of 999, 18 and 19 nSoul; any other index is granted without a check.
	 * Example: killEnemy 120 with index 1 adds 200 points.
	 */
	public void CheckTitleLevel(int index, boolean show) {
		switch (index) {
			case 0:
				if (killEnemy >= 20) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
	
				}
				break;
			case 1:
				if (killEnemy >= 100) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
	
				}
				break;
			case 2:
				if (killEnemy >= 500) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 3:
				if (killEnemy >= 1000) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
	
				}
				break;
			case 4:
				if (killEnemy >= 10000) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
	
				}
				break;
			case 5:
				if (player.nMoney >= 5000) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 6:
				if (player.nMoney >= 30000) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 7:
				if (player.nMoney >= 200000) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 8:
				if (player.nMoney >= 1000000) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 9:
				if (player.nMoney >= 5000000) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 10:
				if (player.nShortData[25] >= 10) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 11:
				if (player.nShortData[25] >= 30) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 12:
				if (player.nShortData[25] >= 50) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 13:
				if (player.nShortData[25] >= 70) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 14:
				if (player.nShortData[25] >= 85) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 15:
				if (player.nShortData[25] >= 99) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 16:
				if (useRedItemTime >= 999) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 17:
				if (useBlueItemTime >= 999) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 18:
				if (player.nSoul >= 10000) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			case 19:
				if (player.nSoul >= 99999) {
					if (nTitle[index] == 0) {
						nTitle[index] = 1;
						if (show) {
							showTitleName = index;
							showTitle = true;
						}
						TitlePoint += nTitlePoint[index];
					}
				}
				break;
			default:
				if (nTitle[index] == 0) {
					nTitle[index] = 1;
					if (show) {
						showTitleName = index;
						showTitle = true;
					}
					TitlePoint += nTitlePoint[index];
				}
				break;

		}

	}

	// 属性计算
	public int CalculationFormula(int type, XObj ob) {
		// Returns derived stat type for ob, branching on whether ob is the player, the pet or
		// another object. Equipment bonuses come from the potion table record at
		// nFurnishment[0][4] + nFMOffset - 1, read only when the player has that slot filled and
		// the field is positive.
		int result = 0;
		switch (type) {
			// Type 0: (nShortData[23] + main stat) raised by talent 25 and 27 percents, then
			// talent 24 while addAttackTime runs; the main stat is nShortData[7] for SelectPlayer
			// 0 or 1 and [8] for 2. Example: 100 + 50 with talent 25 at level 2 (4) and 27 at
			// level 4 (3) gives 150 * 104 / 100 = 156, then 156 * 103 / 100 = 160.
			case 0:
				if (ob == player) {
					short MainStatus = 0;// 主要属性
					switch (SelectPlayer) {
						case 0:// 近战
							MainStatus = ob.nShortData[7];
							break;
						case 1:// 远程
							MainStatus = ob.nShortData[7];
							break;
						case 2:// 法师
							MainStatus = ob.nShortData[8];
							break;
	
					}
					result = (((ob.nShortData[23] + MainStatus) * (getTalentValue(25, ob.nSkill[25][1], 0) + 100) / 100) * (getTalentValue(27, ob.nSkill[27][1], 1) + 100) / 100);
					result = ((ob.addAttackTime > 0 ? getTalentValue(24, ob.nSkill[24][1], 1) : 0) + 100) * result / 100;// 天赋相关加成
	
				} else if (ob == pet) {
					result = ob.nShortData[10] + ob.nShortData[7] * 2;
				}
				break;
			case 1:
				if (ob == player || ob == pet)
					result = ob.nShortData[12] + ob.nShortData[7] / 2;
				else
					result = ob.nShortData[12];
				break;
			case 2:
				int ac = 0;
				if (ob == player && player.nFurnishment[0][4] > 0 && (int) disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1, 6, 0, null, false) > 0)
					ac = (int) disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1, 6, 0, null, false);
	
				// Type 2 sums Critical, nShortData[8] / 28, nEspecial[0], equipment field 6,
				// talent 27 and, while addCriTime runs, talent 30.
				result = (ob.Critical + ob.nShortData[8] / 28 + ob.nEspecial[0] + ac) + getTalentValue(27, ob.nSkill[27][1], 0)
								+ (ob.addCriTime > 0 ? getTalentValue(30, ob.nSkill[30][1], 0) : 0);
				break;
	
			case 3:
				int ap = 0;
				if (ob == player && player.nFurnishment[0][4] > 0 && (int) disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1, 9, 0, null, false) > 0)
					ap = (int) disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1, 9, 0, null, false);
	
				// For type 3 the player and pet add nEspecial[1], equipment field 9, nShortData[8]
				// / 56 and talent 21; others use nShortData[8].
				if (ob == player || ob == pet) {
					result = ob.nEspecial[1] + ap + ob.nShortData[8] / 56 + getTalentValue(21, ob.nSkill[21][1], 0);
				} else
					result = ob.nShortData[8];
				break;
			case 4:
				int acf = 0;
				if (ob == player && player.nFurnishment[0][4] > 0 && (int) disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1, 8, 0, null, false) > 0)
					acf = (int) disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1, 8, 0, null, false);
				// Type 4 returns at once with nEspecial[5] plus equipment field 8.
				return ob.nEspecial[5] + acf;
	
			case 5:
				int fl = 0;
				if (ob == player && player.nFurnishment[0][4] > 0 && (int) disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1, 7, 0, null, false) > 0)
					fl = (int) disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1, 7, 0, null, false);
	
				// Type 5 for the player adds nEspecial[4], equipment field 7, talent 33, talent 37
				// while addPoJiaTime1 runs and 30 while addPoJiaTime2 runs.
				if (ob == player) {
					result = ob.nEspecial[4]
									+ fl
									+ getTalentValue(33, ob.nSkill[33][1], 0)
									+ (ob.addPoJiaTime1 > 0 ? getTalentValue(37, ob.nSkill[37][1], 1) : 0)
									+ (ob.addPoJiaTime2 > 0 ? 30 : 0);
				} else
					result = ob.nShortData[7];
				break;
	
			case 6:
				result = ob.nEspecial[2];
				break;
	
			case 7:
				int py = 0;
				if (ob == player && player.nFurnishment[0][4] > 0 && (int) disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1, 5, 0, null, false) > 0)
					py = (int) disp.vecGetSetData(disp.nPotionsData, player.nFurnishment[0][4] + player.nFMOffset - 1, 5, 0, null, false);
	
				result = ob.nEspecial[3] + py
								+ getTalentValue(25, ob.nSkill[25][1], 1);
				break;
	
			case 8:
				result = ob.nEspecial[6];
				break;
	
			case 9:
				if (ob == player) {
					short MainStatus = 0;// 主要属性
					;
					switch (SelectPlayer) {
						case 0:// 近战
							MainStatus = ob.nShortData[7];
							break;
						case 1:// 远程
							MainStatus = ob.nShortData[7];
							break;
						case 2:// 法师
							MainStatus = ob.nShortData[8];
							break;
	
					}
					// Type 9 rolls damage: the player's range is stored back into nShortData[10]
					// and [11], from [23] * 9 / 10 + main to [23] + [23] * [8] / 14 / [25] + main,
					// then scaled like type 0. Example: [23] 100, [8] 56, [25] 10, main 50 gives
					// 140 to 190.
					ob.nShortData[10] = (short) (ob.nShortData[23] * 9 / 10 + MainStatus);
					ob.nShortData[11] = (short) (ob.nShortData[23] + ob.nShortData[23]
									* ob.nShortData[8] / 14 / ob.nShortData[25] + MainStatus);
	
					// A maximum that turns negative after the short cast is replaced by 32000.
					if (ob.nShortData[11] < 0) {
						ob.nShortData[11] = 32000; // 防止数据溢出变负
					}
					// getRand(max - min + 1) adds 0 to max - min; a range with max below min adds
					// 0.
					result = (((ob.nShortData[10] + getRand(ob.nShortData[11]
									- ob.nShortData[10] + 1)) * (getTalentValue(25, ob.nSkill[25][1], 0) + 100)) / 100)
									* (getTalentValue(27, ob.nSkill[27][1], 1) + 100) / 100;
					result = ((ob.addAttackTime > 0 ? getTalentValue(24, ob.nSkill[24][1], 1) : 0) + 100) * result / 100;
	
				} else if (ob == pet) {
					// The pet adds up to a tenth of its base at random.
					result = ob.nShortData[10]
									+ ob.nShortData[7]
									* 2
									+ getRand((ob.nShortData[10] + ob.nShortData[7] * 2 + 1) / 10);
				} else {
					result = ob.nShortData[10] + getRand(ob.nShortData[11] - ob.nShortData[10] + 1);
				}
				break;
	
			case 10:
				if (ob == player) {
					// Type 10 turns physical defence into a percent: def * 0.1 / (1 + 0.0012 *
					// def) plus talent 23, capped at 99. Example: def 500 gives 50 / 1.6 = 31;
					// large values approach 83.
					int tempDef = CalculationFormula(1, player); // 得到物理防御数值
					result = (int) (tempDef * 0.001d * 100.0d / (1.0d + 0.0012d * tempDef)
									+ getTalentValue(23, ob.nSkill[23][1], 1));
				} else
					result = ob.nShortData[12];
	
				if (result >= 100) {
					result = 99;
				}
				break;
	
		}
	
		return result;

	}

	/**
	 * Prices by costIndex: 0 is nShortData[25] * 50 money or nShortData[25] / 10 + 2 diamonds, 1
	 * is nShortData[25] * 100 money or 5 diamonds, 2 is costValue * 10 + 100 money or costValue /
	 * 10 + 2 diamonds, 3 is costValue of either. With doCost false nothing changes and the result
	 * tells whether the balance reaches the price. Example: nShortData[25] of 25 at index 0 costs
	 * 1250 money or 4 diamonds. Unknown types and indexes return false.
	 */
	boolean DoBilling(int costType, int costIndex, boolean doCost, int costValue) {
		switch (costIndex) {
			case 0:
				if (costType == 0) { // 0:金币 1:钻石
					int value = player.nShortData[25] * 50;
					if (doCost) {
						player.nMoney -= value;
					}
					if (player.nMoney >= value) {
						return true;
					}
				} else if (costType == 1) {
					int value = player.nShortData[25] / 10 + 2;
					if (doCost) {
						player.nDiamonds -= value;
					}
					if (player.nDiamonds >= value) {
						return true;
					}
				}
				break;
	
			case 1:
				if (costType == 0) { // 0:金币 1:钻石
					int value = player.nShortData[25] * 100;
					if (doCost) {
						player.nMoney -= value;
					}
					if (player.nMoney >= value) {
						return true;
					}
				} else if (costType == 1) {
					int value = 5;
					if (doCost) {
						player.nDiamonds -= value;
					}
					if (player.nDiamonds >= value) {
						return true;
					}
				}
				break;
	
			case 2:
				if (costType == 0) { // 0:金币 1:钻石
					int value = costValue * 10 + 100;
					if (doCost) {
						player.nMoney -= value;
					}
					if (player.nMoney >= value) {
						return true;
					}
				} else if (costType == 1) {
					int value = costValue / 10 + 2;
					if (doCost) {
						player.nDiamonds -= value;
					}
					if (player.nDiamonds >= value) {
						return true;
					}
				}
				break;
	
			case 3:
				if (costType == 0) { // 0:金币 1:钻石
					int value = costValue;
					if (doCost) {
						player.nMoney -= value;
					}
					if (player.nMoney >= value) {
						return true;
					}
				} else if (costType == 1) {
					int value = costValue;
					if (doCost) {
						player.nDiamonds -= value;
					}
					if (player.nDiamonds >= value) {
						return true;
					}
				}
				break;
	
		}
		return false;
	}

	/**
	 * Field 2 of talent record skillIndex.
	 */
	int TalentNeedLevel(int skillIndex) {
		int level = (int) disp.vecGetSetData(disp.nTalentData, skillIndex, 2, 0, null, false);
	
		return level;
	}

	// 天赋加成效果
	int getTalentValue(int id, int level, int index) {
		// index：表示同ID有两种效果，用此来索引
		int value = 0;
		// Fixed bonus table by talent id 21 to 44, level 1 to 4 and, for ids with two effects,
		// index 0 or 1. Level 0, other levels, other ids and other indexes give 0; ids with one
		// effect ignore index. Some effects are negative (36 index 1, 37 index 0), and 28 index 1
		// falls from 20 to 0 as the level rises.
		switch (id) {
			case 21:
				if (level == 1) {
					value = 1;
				} else if (level == 2) {
					value = 2;
				} else if (level == 3) {
					value = 3;
				} else if (level == 4) {
					value = 8;
				}
				break;
			case 22:
				if (level == 1) {
					value = 5;
				} else if (level == 2) {
					value = 10;
				} else if (level == 3) {
					value = 15;
				} else if (level == 4) {
					value = 25;
				}
				break;
			case 23:
				if (index == 0) {
					if (level == 1) {
						value = 5;
					} else if (level == 2) {
						value = 10;
					} else if (level == 3) {
						value = 15;
					} else if (level == 4) {
						value = 25;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = 1;
					} else if (level == 2) {
						value = 2;
					} else if (level == 3) {
						value = 4;
					} else if (level == 4) {
						value = 8;
					}
				}
				break;
			case 24:
				if (index == 0) {
					if (level == 1) {
						value = 5;
					} else if (level == 2) {
						value = 10;
					} else if (level == 3) {
						value = 15;
					} else if (level == 4) {
						value = 25;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = 3;
					} else if (level == 2) {
						value = 6;
					} else if (level == 3) {
						value = 12;
					} else if (level == 4) {
						value = 20;
					}
				}
				break;
			case 25:
				if (index == 0) {
					if (level == 1) {
						value = 2;
					} else if (level == 2) {
						value = 4;
					} else if (level == 3) {
						value = 8;
					} else if (level == 4) {
						value = 15;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = 2;
					} else if (level == 2) {
						value = 4;
					} else if (level == 3) {
						value = 8;
					} else if (level == 4) {
						value = 15;
					}
				}
				break;
			case 26:
	
				if (index == 0) {
					if (level == 1) {
						value = 2;
					} else if (level == 2) {
						value = 4;
					} else if (level == 3) {
						value = 6;
					} else if (level == 4) {
						value = 10;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = 5;
					} else if (level == 2) {
						value = 10;
					} else if (level == 3) {
						value = 15;
					} else if (level == 4) {
						value = 25;
					}
				}
				break;
	
			case 27:
				if (index == 0) {
					if (level == 1) {
						value = 1;
					} else if (level == 2) {
						value = 2;
					} else if (level == 3) {
						value = 3;
					} else if (level == 4) {
						value = 5;
					}
				} else if (index == 1) {
					if (level == 4) {
						value = 3;
					}
				}
				break;
			case 28:
	
				if (index == 0) {
					if (level == 1) {
						value = 1;
					} else if (level == 2) {
						value = 2;
					} else if (level == 3) {
						value = 3;
					} else if (level == 4) {
						value = 5;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = 20;
					} else if (level == 2) {
						value = 15;
					} else if (level == 3) {
						value = 10;
					} else if (level == 4) {
						value = 0;
					}
				}
				break;
	
			case 29:
	
				if (index == 0) {
					if (level == 4) {
						value = 4;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = 3;
					} else if (level == 2) {
						value = 6;
					} else if (level == 3) {
						value = 12;
					} else if (level == 4) {
						value = 25;
					}
				}
				break;
	
			case 30:
				if (level == 1) {
					value = 3;
				} else if (level == 2) {
					value = 6;
				} else if (level == 3) {
					value = 12;
				} else if (level == 4) {
					value = 20;
				}
				break;
	
			case 31:
				if (level == 1) {
					value = 5;
				} else if (level == 2) {
					value = 10;
				} else if (level == 3) {
					value = 18;
				} else if (level == 4) {
					value = 30;
				}
				break;
			case 32:
				if (level == 1) {
					value = 5;
				} else if (level == 2) {
					value = 10;
				} else if (level == 3) {
					value = 20;
				} else if (level == 4) {
					value = 40;
				}
				break;
			case 33:
				if (level == 1) {
					value = 3;
				} else if (level == 2) {
					value = 6;
				} else if (level == 3) {
					value = 9;
				} else if (level == 4) {
					value = 15;
				}
				break;
	
			case 34:
	
				if (level == 1) {
					value = 5;
				} else if (level == 2) {
					value = 10;
				} else if (level == 3) {
					value = 15;
				} else if (level == 4) {
					value = 25;
				}
	
				break;
	
			case 35:
				if (index == 0) {
					if (level == 1) {
						value = 2;
					} else if (level == 2) {
						value = 3;
					} else if (level == 3) {
						value = 5;
					} else if (level == 4) {
						value = 5;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = 2;
					} else if (level == 2) {
						value = 4;
					} else if (level == 3) {
						value = 8;
					} else if (level == 4) {
						value = 15;
					}
				}
				break;
			case 36:
				if (index == 0) {
					if (level == 1) {
						value = 1;
					} else if (level == 2) {
						value = 2;
					} else if (level == 3) {
						value = 4;
					} else if (level == 4) {
						value = 7;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = -5;
					} else if (level == 2) {
						value = -10;
					} else if (level == 3) {
						value = -20;
					} else if (level == 4) {
						value = -40;
					}
				}
				break;
			case 37:
				if (index == 0) {
					if (level == 1) {
						value = -5;
					} else if (level == 2) {
						value = -4;
					} else if (level == 3) {
						value = -2;
					} else if (level == 4) {
						value = 0;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = 3;
					} else if (level == 2) {
						value = 6;
					} else if (level == 3) {
						value = 12;
					} else if (level == 4) {
						value = 20;
					}
				}
				break;
			case 38:
				if (index == 0) {
					if (level == 4) {
						value = 6;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = 3;
					} else if (level == 2) {
						value = 4;
					} else if (level == 3) {
						value = 6;
					} else if (level == 4) {
						value = 8;
					}
				}
				break;
			case 39:
				if (level == 1) {
					value = 10;
				} else if (level == 2) {
					value = 25;
				} else if (level == 3) {
					value = 50;
				} else if (level == 4) {
					value = 100;
				}
				break;
			case 40:
				if (level == 1) {
					value = 1;
				} else if (level == 2) {
					value = 2;
				} else if (level == 3) {
					value = 4;
				} else if (level == 4) {
					value = 8;
				}
				break;
			case 41:
				if (level == 1) {
					value = 5;
				} else if (level == 2) {
					value = 10;
				} else if (level == 3) {
					value = 25;
				} else if (level == 4) {
					value = 50;
				}
				break;
			case 42:
				if (level == 1) {
					value = 1;
				} else if (level == 2) {
					value = 2;
				} else if (level == 3) {
					value = 5;
				} else if (level == 4) {
					value = 15;
				}
				break;
			case 43:
				if (index == 0) {
					if (level == 1) {
						value = 100;
					} else if (level == 2) {
						value = 500;
					} else if (level == 3) {
						value = 1000;
					} else if (level == 4) {
						value = 3000;
					}
				} else if (index == 1) {
					if (level == 1) {
						value = 30;
					} else if (level == 2) {
						value = 80;
					} else if (level == 3) {
						value = 200;
					} else if (level == 4) {
						value = 400;
					}
				}
				break;
			case 44:
				if (level == 1) {
					value = 1;
				} else if (level == 2) {
					value = 3;
				} else if (level == 3) {
					value = 6;
				} else if (level == 4) {
					value = 12;
				}
				break;
		}
		return value;
	}
}
