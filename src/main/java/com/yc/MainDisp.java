/*
 * Runs the game shell. It loads packed resource tables from assets, keeps reference counts for
 * sprite sheets and frame layouts, runs a fixed-pace loop, and routes key and touch input through
 * a status machine for the menus, options, save slots, intro animation and play. run() is the
 * thread body: each tick calls updateKeyStates() to turn input into state changes and a PressKey
 * latch, then updateWorld() to act on that latch, then update() to request the repaint that
 * reaches paint(). resLoadUI, resLoadMap and freeUI mostly adjust counts, and a resetDib call with
 * bit 2 then frees unreferenced entries and loads missing ones, so every batch of loads must end
 * with one such call. The constructor must run first, because every later method reads the tables
 * it fills.
 */
package com.yc;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import com.obvator.thor5.GameActivity;
import com.obvator.thor5.GameThread;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;
import sevn.android.api.media.Manager;
import sevn.android.api.media.Player;

/**
 * Runnable so that run() can serve as the game thread; all state lives in fields shared by the
 * input, world and paint phases of each tick.
 */
public class MainDisp implements Runnable {

	public static final int screen_middle = 600;
	public static final int screen_854 = 854;
	public static final int screen_800 = 800;
	public static final int screen_480 = 480;
	public static final int screen_320 = 320;
	public static final int FULL_ALPHA = 255;
	/**
	 * Logical canvas size, read from the resource header's device block; layout, clipping and hit
	 * tests all use these units, and run() derives px and py from them.
	 */
	public static short decHeight = 0; // 屏宽，高
	public static short decWidth = 0;
	/**
	 * Reference count for each frame layout in nFramePos; resetDib drops a layout whose count is
	 * zero or below and loads one whose count is positive but not yet loaded.
	 */
	private static byte[] nFramCount = null;
	/**
	 * Current screen state, taking the ST and M constants below; updateKeyStates, updateWorld and
	 * paint each switch on it.
	 */
	public static byte nStatus = 0;// 程序状态
	public static float px = 0, py = 0;// 屏幕缩放比例
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static int lastSaveID = -1;
	/**
	 * Compared with 600 in updateWorld; designs below that get smaller joystick and attack radii.
	 */
	public static int screen_device = 854;
	public boolean AttackButtonDown = false;
	/**
	 * Menu item indices passed to doSelect; MOption, MHelp and MAbout also serve as nStatus values
	 * for their own screens.
	 */
	public final byte MNewGame = 0;
	public final byte MOption = 1;
	public final byte MHelp = 2;
	public final byte MQuit = 3;
	public final byte MMoreGame = 4;
	public final byte MAbout = 5;
	public final byte MLoadGame = 6;
	public final byte MSelectPlayer = 120;
	/**
	 * Screen states stored in nStatus; hideNotify enters STPause and Fin_turnStatus leaves it.
	 */
	public final byte STAnimation = 108;
	public static final byte STMenu = 100;
	public final byte STRun = 101;
	public final byte STPause = 102;
	public final byte STRms = 103;
	public final byte STLoading = 104;
	public final byte STDialogue = 105;
	static boolean sound_show;
	public final byte STHiScore = 109;
	public final byte STUpLoadScore = 110;
	public final byte STLink = 106;
	public final byte STTengxunLink = 111;
	public final byte STMusic = 107;

	/**
	 * Digit and symbol keys use their character codes, while arrows and soft keys use negative
	 * codes; keyPressed and pointerPressed emit KEY_PAUSE to leave the pause screen.
	 */
	public static final int KEY_NUM1 = '1';
	public static final int KEY_NUM2 = '2';
	public static final int KEY_NUM3 = '3';

	public static final int KEY_NUM4 = '4';
	public static final int KEY_NUM5 = '5';
	public static final int KEY_NUM6 = '6';
	public static final int KEY_NUM7 = '7';
	public static final int KEY_NUM8 = '8';

	public static final int KEY_NUM9 = '9';
	public static final int KEY_STAR = '*';
	public static final int KEY_NUM0 = '0';
	public static final int KEY_POUND = '#';
	public static final int KEY_UP_ARROW = -1;
	public static final int KEY_DOWN_ARROW = -2;
	public static final int KEY_LEFT_ARROW = -3;
	public static final int KEY_RIGHT_ARROW = -4;
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;
	public static final int KEY_SOFTKEY3 = -5;
	public static final int KEY_PAUSE = 100;
	public static final int KEY_右上 = -10;
	public static final int KEY_左上 = -11;
	public static final int KEY_左下 = -12;
	public static final int KEY_右下 = -13;
	static final int KEY_CLEAR = -8, KEY_MENU = -9;
	private final byte STLogo = 0;
	private final byte STStart = 99;

	/**
	 * Dialog button flags, each a distinct bit so they can be combined.
	 */
	final static byte MCLOSE = 4;
	final static byte MOK = 1;
	final static byte MCANCEL = 2;
	final static byte MUPDATE = 8;

	/**
	 * Indices into strGameData; for example paint reads map names from entry 7, tips from entry 9
	 * and suggested levels from entry 16, one line per map or tip.
	 */
	final static byte IDS_MENUS = 0;
	final static byte IDS_MENUR = 1;
	final static byte IDS_STUDIO = 2;
	final static byte IDS_HELP = 3;
	final static byte IDS_INFO = 4;
	final static byte IDS_CMD = 5;
	final static byte IDS_LOAD = 6;
	final static byte IDS_MAP = 7;
	final static byte IDS_STRING = 8;
	final static byte IDS_TIPS = 9;
	final static byte IDS_SAVEMAP = 10;
	final static byte IDS_SMS = 11;
	final static byte IDS_MENUS2 = 11; // 与短信资源同号
	final static byte IDS_ABOUT = 12;
	final static byte IDS_JJC = 13;
	final static byte IDS_PLAYERINFO = 14;

	final static byte IDS_LEVEL = 16;
	final static byte IDS_POINTINFO = 17;
	final static byte IDS_TASK = 18;
	// 资源读取类型
	static final byte DT_STRING = 0;
	/**
	 * Together these select the element type in loadData and writeData, matching their case
	 * numbers 0 to 3.
	 */
	static final byte DT_INT = 1;
	static final byte DT_SHORT = 2;
	static final byte DT_BYTE = 3;

	public final byte IconMoney = 64;
	public final byte IconHun = 65;
	public final byte IconDiamonds = 66;

	public final byte TypeWeapon = 1;
	public final byte TypeHead = 2;
	public final byte TypeArmor = 3;
	public final byte TypeBoots = 4;
	public final byte TypeShield = 5;
	public final byte TypeRing = 6;
	public final byte TypeNecklace = 7;
	public final byte TypeWinds = 8;
	public final byte TypeHp = 9;
	public final byte TypeMp = 10;
	public final byte TypeJewel = 11;
	public final byte TypeFm = 12;
	public final byte TypeJinglian = 13;
	public final byte TypeFudai = 14;
	public final byte TypeHuiCheng = 15;
	public final byte TypePet = 16;
	public final byte TypeSucai = 17;
	public final byte TypeHun = 18;

	/**
	 * Device id from the header's optional device block; it stays 0 when the block is absent.
	 */
	static byte decID = 0;
	/**
	 * Shared menu font; nLineH at the end of the class is its height plus 2.
	 */
	protected static Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	protected int alpha; // 透明度
	public Games game; // 主游戏类
	protected int aera[];
	/**
	 * Drag origin and current drag point: pointerPressed sets both, pointerDragged moves the end,
	 * pointerReleased zeroes all four, and runLoop turns each nLineH of vertical travel into one
	 * scroll step.
	 */
	public short nStartPointX;
	public short nStartPointY;
	public short nEndPointX;
	public short nEndPointY = 0;
	/**
	 * Latest touch position, -1 when cleared; getPointer packs it as x << 16 | y.
	 */
	private short nPointX, nPointY;
	private short nPoint = 0;
	/**
	 * Key timing state shared by keyPressed, keyReleased and getKey; see getKey for how a press
	 * and a release are reported.
	 */
	private byte nPressed = 0, nReleased = 0;
	private int nKey = 0;
	/**
	 * Set to -1 by keyReleased; the next getKey then drops the key and starts a 16-poll release
	 * countdown.
	 */
	public int nStop = 0;
	protected String strOpt[];
	boolean initLoading = false;
	boolean Bversion = true;
	protected boolean RmsSave = false;
	public byte nSaveStatus;
	public byte nPreDialogStatus;
	private String[] strHelp;
	private String[] strAbout;
	public static boolean bSleepThread = false; // 切换后台
	/**
	 * UI group 2, the in-game HUD sprites; drawString takes digits from it, and updateWorld places
	 * the joystick and attack button from its pieces.
	 */
	public static Vector uiSTRole = new Vector();
	public static boolean bFirstReadInfo = false;

	static boolean link_show = false;
	public boolean ShopOpen = true;
	public boolean ReturnHomeOpen = false;
	public boolean QTEButton1 = false;
	public boolean QTEButton2 = false;
	public boolean QTEButton3 = false;
	public boolean PKOpen = false;
	public boolean bShowTouchArea = false;

	/**
	 * Zeroed by updateKeyStates whenever no touch is active.
	 */
	public int DirectButtonX;
	public int DirectButtonY;

	public static boolean isDragged = false;
	public static boolean isDraggedOld = false;
	public static boolean isDragged_Up_Stop = false;
	public int RectX;
	public int RectY;
	public int RectY2;
	public int RectW;
	public int RectH;
	public int nMaxH;
	boolean isInfoTalk = false;

	int iReturn = 0;
	/**
	 * Stage of the link screen: 0 shows exitImg and 1 shows lastImg; both paint and
	 * updateKeyStates switch on it.
	 */
	int num = 0;
	Image lastImg = null;
	Image exitImg = null;

	boolean initGame = false;
	Player mplayer;

	/**
	 * Off-screen image that Fin_GrayArray renders the game into before converting it to grey;
	 * released as soon as its pixels are read.
	 */
	Image EffectBuffer;
	public String[] PlayerInfo;
	/**
	 * Save manager, created for each save, load or settings write and set back to null afterwards;
	 * paint checks it before drawing.
	 */
	protected RMSMg Rms;
	private int additiveFrameCount;
	private int arms;
	Bitmap bitmap;
	public Bitmap cover1;
	private int fps;
	Graphics gg;
	protected byte imageQualityLevel;
	private long lastSystemTime;
	public Image logo1;
	public Image logo2;
	public Image logo3;
	protected byte nInfoSelect;
	protected byte nInfoType;
	/**
	 * Load progress in percent; paint shows the overlay only above 0, and resetDib raises the
	 * value toward 100 as images load and then sets it to -1.
	 */
	public byte nLoadPecent;
	int nMap;
	/**
	 * Cursor of the active list: the menu item, the scroll line, or the chosen sound level on the
	 * music screen.
	 */
	public int nOffset;
	/**
	 * Per-screen cursors. On options, X1 is music, X5 is effects, X2 and X3 are potion thresholds
	 * in tens, and Y is the row. On player selection, X1 is the character, Y the save slot and X2
	 * the chosen action.
	 */
	public int nOffsetX1;
	public int nOffsetX2;
	public int nOffsetX3;
	public int nOffsetX4;
	public int nOffsetX5;
	public int nOffsetX6;
	public int nOffsetY;
	/**
	 * Status to return to when the options, help, about, save or selection screen closes.
	 */
	public byte nOldStatus;
	/**
	 * Status saved by hideNotify and restored by Fin_turnStatus.
	 */
	public byte nSaveMainStatus;
	private long now;
	public String[] strSendFail;
	public String[] strSendOk;
	public String[] strSending;
	private Thread thread;
	boolean BIsLoading = false;
	/**
	 * When true, paint draws the game through Fin_GrayArray instead of directly.
	 */
	boolean GrayScreen = false;
	/**
	 * Latch set by the input handlers in updateKeyStates and consumed by updateWorld, which
	 * performs the confirmed action and clears it.
	 */
	boolean PressKey = false;
	public String[] SelectPlayerInfo = { "" };
	public int SelectPlayerType = 0;
	/**
	 * When false, resetDib loads images without raising nLoadPecent or repainting; replaceUI
	 * clears it around its reload.
	 */
	public boolean bDrawLoad = true;
	/**
	 * Hides the loading overlay during the startup countdown in run().
	 */
	private boolean bLoadShow = true;
	protected boolean bSound = true;
	protected boolean bSoundEffect = true;
	/**
	 * Ends the main loop in run(); only Fin_turnStatus sets it, and only when Bversion is false.
	 */
	private boolean bStopThread = false;
	public int currentPoint = 0;
	/**
	 * The constructor resets it to half the design height plus 80; runSelectPlayer subtracts it
	 * from the height to size the scrollable description.
	 */
	public int deltaY = 180;
	public int firstPoint = 0;
	/**
	 * Passed to Fin_getFrame_Auto when placing the joystick and attack button, so both are
	 * mirrored into the opposite half of the screen.
	 */
	public boolean isAuto_Screen = true;
	public boolean isMovingFlag = true;
	public int lastPoint = 0;
	/**
	 * Which of the four intro animations paint shows; nAnimationTimeN counts the paints of
	 * animation N, nAnimationLengthN holds its step count, and each step lasts three paints.
	 */
	public int nAnimationIndex = 0;
	public int nAnimationLength1 = 0;
	public int nAnimationLength2 = 0;
	public int nAnimationLength3 = 0;
	public int nAnimationLength4 = 0;
	public int nAnimationLength5 = 0;
	public int nAnimationTime1 = 0;
	public int nAnimationTime2 = 0;
	public int nAnimationTime3 = 0;
	public int nAnimationTime4 = 0;
	public int nAnimationTime5 = 0;
	/**
	 * Dataset vectors filled by resLoadData. Element 0 holds the labels and element 1 the column
	 * formats, followed by a string array and an int array for each row; vecGetSetData reads and
	 * writes single cells.
	 */
	protected Vector nAttackData = new Vector();
	// 新手引导每一步的间隔帧数
	private short nBasicOperateTime = 10;
	protected Vector nCharacterData = new Vector();
	protected Vector nCompountData = new Vector();
	protected Vector nFurnishmentData = new Vector();
	protected Vector nItemData = new Vector();
	public int nLoadingTime = 0;
	protected Vector nPetData = new Vector();
	protected Vector nPotionsData = new Vector();
	protected byte[] nSMSData = new byte[2];
	protected byte[] nSMSEver = new byte[8];
	protected byte[] nSMSSendNum = new byte[12];
	protected Vector nSkillData = new Vector();
	protected Vector nTalentData = new Vector();
	protected Vector nTaskData = new Vector();
	/**
	 * Key colours for Fin_LightArray and Fin_BatLightArray: pixels equal to either become
	 * ntestAlp. When argb is -1 and a key is 0, that key is taken from one of the image's first
	 * two pixels.
	 */
	public int ntestAlp = 1677215;
	public int ntestRGB = -65281;
	public int oldPoint = 0;
	protected byte randomPointLevel = 0;
	/**
	 * Asset names for the frame layouts, datasets, raw files, resource header and UI groups; the
	 * read offsets inside each come from nResPos.
	 */
	private String resFrame = "resFrame.bin";
	public boolean resetPoint = false;
	protected byte revive = 0;
	private Runtime runtime = Runtime.getRuntime();
	protected int savedSoundLevel = 0;
	// 各关卡对应的背景音乐
	public byte[] sound = { -1, 2, 2, 2, 1, 2, 6, 6, 4, 4,
			4, 4, 4, 5, 1, 5, 5, 5, 5, 5,
			5, 5, 1, 2, 2, 2, 1, 4, 1, 4,
			4, 1, 6, 6, 5, 5, 1, 6, 2, 2,
			1, 2, 2, 2, 2, 4, 4, 1, 4, 4,
			4, 1, 2, 2, 2, 2, 2, 5, 1, 5,
			5, 5, 5, 5, 5, 0, 3, 0, 2, -1,
			4, 4, 4, 1, 4, 4, 4, 1, 5, 5,
			5, 0, 5, 5, 5, 1, 2, 2, 2, 1,
			2, 2, 2, 0, 5, 5, 5, 1, 5, 5,
			5, 1, 4, 4, 4, 1, 4, 4, 4, 3,
			-1, 3 };
	protected byte soundEffectsLevel = 1;
	protected byte soundLevel = 1;
	/**
	 * Cover mode for paint: 1 paints black during startup, and 0 shows the cover image on the
	 * menu.
	 */
	private byte startCover = 0;
	private String strDataSets = "resDataSets.bin";
	private String strFiles = "resFiles.bin";
	private String strImg = "resimg.png";
	private String[] strMenu = null;
	private String strResource = "res.png";
	private String strUIResource = "resUI.bin";
	/**
	 * UI groups filled by resLoadUI. Element 0 holds the image ids, element 1 the per-step frame
	 * sequence that drawUI walks, and element 2 the frame ids that freeUI releases.
	 */
	protected Vector uiAnimation1 = new Vector();
	protected Vector uiAnimation2 = new Vector();
	protected Vector uiAnimation3 = new Vector();
	protected Vector uiAnimation4 = new Vector();
	protected Vector uiAnimation5 = new Vector();
	protected Vector uiBigNumValue = new Vector();
	protected Vector uiImg = new Vector();
	protected Vector uiLoading = new Vector();
	public Vector<short[]> uiMenu = new Vector<short[]>();
	protected Vector uiNumValue = new Vector();
	protected Vector uiSTStatus = new Vector();
	protected Vector<short[]> uiSelectPlayer1 = new Vector<short[]>();
	protected Vector<short[]> uiSelectPlayer2 = new Vector<short[]>();
	protected Vector<short[]> uiSelectPlayer3 = new Vector<short[]>();
	protected Vector uiStartMenu = new Vector();
	protected Vector<short[]> uiStartMenuA = new Vector<short[]>();
	protected Vector uiTitle = new Vector();
	/**
	 * Four spare UI groups, created empty in the constructor and emptied again by Fin_freeData.
	 */
	private Vector[] vctUI = new Vector[4];
	/**
	 * Index tables from the resource header, by slot: 1 holds dataset offsets, 2 raw file offsets,
	 * 3 is sized to the image count, 4 holds UI group offsets, 5 is sized to the map count, and 6
	 * holds frame offsets.
	 */
	private int[][] nResPos;
	/**
	 * Loaded sprite sheets by image id; an entry stays null until resetDib loads /id.png for it
	 * because its count in nImgCount is positive.
	 */
	protected Image[] drawImg;
	private byte[] nImgCount;
	/**
	 * Text table; getString and getSubString pick an entry, or one newline-separated line of an
	 * entry, from it.
	 */
	protected String[] strGameData;
	protected int[] nGameData;
	protected int[] nArea;
	protected short[] nUIRplcmt;
	/**
	 * Two ints per draw entry. The first packs the sheet id in bits 22 to 31, source x in bits 11
	 * to 21 and source y in bits 0 to 10. The second packs the transform in bits 24 to 31, the
	 * width in bits 12 to 23 and the height in bits 0 to 11.
	 */
	protected int[] nDrawPos;
	/**
	 * Frame layouts: each int is one piece, packing a draw entry index in bits 20 to 31 and x and
	 * y offsets in 10-bit fields biased by 512. A top byte of 255 marks an entry that is not
	 * drawn.
	 */
	protected int[][] nFramePos;
	protected int[] nObjSpeed;
	protected short[][][] nObjPos;
	/**
	 * Skin table: for each slot, the image ids of its variants. huanImageIndex holds the variant
	 * in use, so huanImageId[k][huanImageIndex[k]] is the image currently shown for slot k.
	 */
	public short[][] huanImageId;
	public short[] huanImageIndex;
	public Image cover;

	public MainDisp() {
		// Every read sits in one try block whose handler is empty, so an exception at any step
		// leaves the remaining tables at their default values.
		try {
			// 初始化加载资源
			DataInputStream in = new DataInputStream(GameActivity.getInstance()
					.getAssets().open(strResource));
			// The top byte of the header int gives the number of index tables, and bit 23 says
			// whether a device block follows later; for example 0x07800000 means seven tables plus
			// a device block.
			int nSize = in.readInt();
			boolean bDevice = ((nSize >> 23) & 1) != 0;
			nResPos = new int[nSize >> 24][];
			for (int i = 0; i < nResPos.length; i++) {
				nResPos[i] = (int[]) loadData(in, 0, DT_INT);
			}

			// One sheet slot per entry of table 3, with every count at zero, so nothing is loaded
			// yet.
			drawImg = new Image[nResPos[3].length];
			nImgCount = new byte[drawImg.length];
			for (int i = 0; i < nImgCount.length; i++) {
				nImgCount[i] = 0;
			}

			// 初始化其他变量
			in.readUTF();
			// Reads must follow the asset's exact order: a skipped UTF string, then the text
			// table, game ints, area ints and replacement shorts.
			strGameData = (String[]) loadData(in, 0, DT_STRING);
			nGameData = (int[]) loadData(in, 0, DT_INT);
			nArea = (int[]) loadData(in, 0, DT_INT);
			nUIRplcmt = (short[]) loadData(in, 0, DT_SHORT);
			for (int i = 0; i < vctUI.length; i++) {
				vctUI[i] = new Vector();
			}
			// The stored count is in entries and each entry takes two ints, so 300 entries give
			// 600 ints, read with no length prefix.
			nDrawPos = new int[in.readShort() << 1];
			nDrawPos = (int[]) loadData(in, nDrawPos.length, DT_INT);
			// Frame layouts start unloaded; there is one for each offset in table 6.
			nSize = nResPos[6].length;
			nFramePos = new int[nSize][];
			nFramCount = new byte[nSize];
			nSize = in.readShort();
			// A stored count of 0 reads as 256, and negative counts wrap by 256, so a stored -56
			// yields 200 objects.
			if (nSize <= 0) {
				nSize += 256;
			}
			nObjSpeed = new int[nSize];
			nObjPos = new short[nSize][][];

			for (int i = 0; i < nSize; i++) {
				nObjSpeed[i] = in.readInt();
				short ns = in.readByte();
				nObjPos[i] = new short[ns][];
				for (int j = 0; j < ns; j++) {
					nObjPos[i][j] = (short[]) loadData(in, 0, DT_SHORT);
				}
			}
			// Optional device block: the design id, width and height, then a key remapping table
			// of nc pairs stored as 2 * nc bytes.
			if (bDevice) {
				decID = in.readByte();
				decWidth = in.readShort();
				decHeight = in.readShort();
				Log.d("decID:  " + decID + "   decWidth:  " + decWidth,
						"decHeight:  " + decHeight);
				byte nc = in.readByte(); // 按键键值
				if (nc > 0) {
					// Source and target codes alternate; keyPressed scans the even positions and
					// replaces a matching code with the byte that follows it.
					keyTable = (byte[]) loadData(in, (0xff & nc) << 1, DT_BYTE);
				}
			}
			// 读取皮肤数据
			short lenght = in.readShort();
			// Skin table: for each slot, a length-prefixed list of image ids; huanImageIndex
			// starts at 0 for every slot.
			if (lenght > 0) {
				huanImageId = new short[lenght][];
				huanImageIndex = new short[lenght];
				for (int i = 0; i < lenght; i++) {
					short l = in.readShort();
					huanImageId[i] = new short[l];
					for (int j = 0; j < l; j++) {
						huanImageId[i][j] = in.readShort();
					}
				}
			}
			// 关闭文件
			in.close();

			// Example: a design 480 pixels high gives deltaY 320.
			deltaY = decHeight / 2 + 80;

			try {
				cover = Image.createImage("/cover.png");
			} catch (IOException e) {
				e.printStackTrace();
			}

			Vector madata = new Vector();
			resLoadData(0, madata);
		} catch (Exception e) {
		}
	}

	/**
	 * Drops one reference from every image and frame the map holds, then clears its lists and
	 * arrays. Flag 0 only decrements, so the memory is released at the next resetDib call with bit
	 * 2, such as the one near the end of resLoadMap.
	 */
	void freeMap(Games map) {
		map.drawObjs.removeAllElements();
		map.buildings.removeAllElements();
		map.npcs.removeAllElements();
		resetDib(map.dibInfo, map.frameInfo, 0);
		map.dibInfo = null;
		map.frameInfo = null;
		map.strName = null;
		map.mapInfo = null;
		map.nMask = null;
		map.mapItem = null;
		map.strItemInfo = null;
		map.nItemInfo = null;
		map.nMapData = null;
	}

	/**
	 * Resets skin slots 0 to 4 to the variant each character uses by default, the same indices
	 * drawImg uses as tempChangeID (20 then 18, 0, or 10 then 9). Each replaceUI call moves the
	 * references back and reloads.
	 */
	void freeImg() {
		if (game.SelectPlayer == 0) {
			replaceUI(0, 20);
			replaceUI(1, 18);
			replaceUI(2, 18);
			replaceUI(3, 18);
			replaceUI(4, 18);
		} else if (game.SelectPlayer == 1) {
			replaceUI(0, 0);
			replaceUI(1, 0);
			replaceUI(2, 0);
			replaceUI(3, 0);
			replaceUI(4, 0);
		} else if (game.SelectPlayer == 2) {
			replaceUI(0, 10);
			replaceUI(1, 9);
			replaceUI(2, 9);
			replaceUI(3, 9);
			replaceUI(4, 9);
		}
	}

	/**
	 * Returns false only for an id outside table 5. Read errors are printed and the method still
	 * returns true, after the counts and progress have been applied.
	 */
	boolean resLoadMap(int id, Games map, boolean bSet) {
		// 释放同种类型地图资源
		nMap = id;
		freeMap(map);
		// -1 hides the loading overlay; it is raised to 10 only once the startup states, numbered
		// 99 and above, are active.
		nLoadPecent = -1;
		if (nResPos[5] != null && id >= 0 && id < nResPos[5].length) {
			String strMap = "resmap" + id + ".bin";

			if (nStatus >= 99) {
				// Picks which line of text entry 9 paint shows as the tip under the loading bar.
				TipsNum = (byte) (game.getRand(9));
				nLoadPecent = 10;
			}
			InputStream inData = null;
			try {
				inData = (GameActivity.getInstance()).getAssets().open(strMap);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			DataInputStream in = new DataInputStream(inData);
			try {
				// 读取名称
				map.strName = in.readUTF();
				// 读取dibinfo,读取frameinfo
				map.dibInfo = (short[]) loadData(in, 0, DT_SHORT);
				map.frameInfo = (short[]) loadData(in, 0, DT_SHORT);
				String[] strInfo = (String[]) loadData(in, 0, DT_STRING);
				int[] nInfo = (int[]) loadData(in, 0, DT_INT);

				// Twelve bytes of map info; entries 6 to 9 weight the derived sizes stored in
				// nWorkData below.
				map.mapInfo = new byte[12];
				in.read(map.mapInfo);

				// Exactly five mask ints, with no length prefix.
				map.nMask = (int[]) loadData(in, 5, DT_INT);
				// 读取活动区域
				short nc = in.readShort();
				// nc area pairs of shorts, so 3 areas read 6 shorts.
				if (nc > 0) {
					map.mapItem = (short[]) loadData(in, nc * 2, DT_SHORT);
				}

				// 对象资源
				for (int m = 0; m < 2; m++) {
					// Two object id lists, each with its own length prefix.
					short nc1 = in.readShort();
					map.nObjItem[m] = new short[nc1];
					for (int i = 0; i < nc1; i++) {
						map.nObjItem[m][i] = in.readShort();
					}
				}

				nc = in.readShort();

				// Item info slot 0 takes the map's own string and int info read above; slots 1 to
				// nc take each item's.
				map.strItemInfo = new String[nc + 1][];
				map.nItemInfo = new int[nc + 1][];
				map.strItemInfo[0] = strInfo;
				map.nItemInfo[0] = nInfo;
				for (int i = 0; i < nc; i++) {
					map.strItemInfo[i + 1] = (String[]) loadData(in, 0,
							DT_STRING);
					map.nItemInfo[i + 1] = (int[]) loadData(in, 0, DT_INT);
				}
				short mw = in.readByte(); // 地图宽度
				short mh = in.readByte(); // 地图高度
				// Width and height are unsigned bytes, so a stored -1 becomes 255.
				mw = mw < 0 ? (short) (mw + 256) : mw;
				mh = mh < 0 ? (short) (mh + 256) : mh;
				map.nMapData = new int[mh][];
				for (int i = 0; i < mh; i++) {
					map.nMapData[i] = (int[]) loadData(in, mw, DT_INT);
				}
				// Example: mapInfo[6] of 2 and mapInfo[9] of 1 on a 40 by 30 map give 2 * 40 + 1 *
				// 30 = 110.
				map.nWorkData[8] = (short) ((map.mapInfo[6] * mw) + map.mapInfo[9]
						* mh);
				map.nWorkData[9] = (short) ((map.mapInfo[8] * mh) + map.mapInfo[7]
						* mw);
				map.nWorkData[10] = mw;
				map.nWorkData[11] = mh;

			} catch (Exception e) {
				e.printStackTrace();
			}
			// 关闭文件
			try {
				in.close();
				// Fin_LoadData first adds references for the shared HUD groups and datasets.
				// resetDib then counts the map's images and frames, and with bSet true its bit 2
				// loads everything pending in one pass. With bSet false only the counts rise, and
				// loading waits for a later call.
				Fin_LoadData();
				resetDib(map.dibInfo, map.frameInfo, bSet ? 3 : 1);
				// Progress is set to 100 and then hidden at once.
				if (nLoadPecent != -1) {
					nLoadPecent = 100;
					nLoadPecent = -1;
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads an array of nc elements of the type chosen by nClass: 0 strings, 1 ints, 2 shorts, 3
	 * bytes. When nc is 0 or less, the count is read as a leading short. A count of 0 or less, or
	 * an unknown type, returns null.
	 */
	protected Object loadData(DataInputStream in, int nc, int nClass)
			throws Exception {
		Object result = null;
		if (nc <= 0) {
			nc = in.readShort();
		}
		if (nc > 0) {
			switch (nClass) {
			case 0: {
				String[] str = new String[nc];
				for (int i = 0; i < nc; i++)
					str[i] = in.readUTF();
				result = str;
				break;
			}
			case 1: {
				int[] ints = new int[nc];
				result = ints;
				for (int i = 0; i < nc; i++)
					ints[i] = in.readInt();
				break;
			}
			case 2: {
				short[] shorts = new short[nc];
				result = shorts;
				for (int i = 0; i < nc; i++)
					shorts[i] = in.readShort();
				break;
			}
			case 3: {
				byte[] bytes = new byte[nc];
				result = bytes;
				in.read(bytes);
				break;
			}
			}
		}
		return result;
	}

	/**
	 * Writes the length-prefixed form that loadData reads with nc 0; null is written as count 0,
	 * which loadData turns back into null.
	 */
	protected void writeData(DataOutputStream out, Object obj, int nClass)
			throws Exception {
		if (obj == null) {
			out.writeShort(0);
		} else {
			switch (nClass) {
			case DT_STRING: {
				String[] str = (String[]) obj;
				out.writeShort(str.length);
				for (int i = 0; i < str.length; i++)
					out.writeUTF(str[i]);
				break;
			}
			case DT_INT: {
				int[] data = (int[]) obj;
				out.writeShort(data.length);
				for (int i = 0; i < data.length; i++)
					out.writeInt(data[i]);
				break;
			}
			case DT_SHORT: {
				short[] data = (short[]) obj;
				out.writeShort(data.length);
				for (int i = 0; i < data.length; i++)
					out.writeShort(data[i]);
				break;
			}
			case DT_BYTE: {
				byte[] data = (byte[]) obj;
				out.writeShort(data.length);
				out.write(data);
				break;
			}
			}
		}
	}

	/**
	 * Reads or writes one cell of a dataset from resLoadData: row r keeps its strings at element
	 * 2r + 2 and its ints at 2r + 3, and the column formats come from element 1. A row or column
	 * out of range returns 0, as do every setter and string access.
	 */
	int vecGetSetData(Vector v, int iRow, int iCol, int nValue,
			String[] strValue, boolean bSet) {
		int i = iRow * 2 + 2;
		if (i + 1 >= v.size()) {
			return 0;
		}
		int[] nFmt = (int[]) v.elementAt(1);
		if (iCol >= nFmt.length) {
			return 0;
		}
		int nv;
		int id = nFmt[iCol];
		// Format int: a low byte of 0 marks a string column. Bits 8 to 15 give the array index,
		// bits 16 to 23 the bit offset, and bits 24 to 31 the bit width, where 32 or more means
		// the whole int.
		int iPos = (id >> 8) & 0xff, iOff = (id >> 16) & 0xff, iBit = (id >> 24) & 0xff;
		if ((id & 0xff) == 0) {
			if (strValue == null) {
				return 0;
			}
			if (bSet) {
				((String[]) v.elementAt(i))[iPos] = strValue[0];
			} else {
				strValue[0] = ((String[]) v.elementAt(i))[iPos];
			}
		} else {
			int[] dt = (int[]) v.elementAt(i + 1);
			// Example: index 3, offset 4 and width 6 with dt[3] = 0x3F5 read (0x3F5 >> 4) & 63 =
			// 63.
			if (!bSet) {
				nv = (dt[iPos]) >> iOff;
				if (iBit < 32) {
					nv &= (1 << iBit) - 1;
				}
				return nv;
			}
			if (iBit >= 32) {
				dt[iPos] = nValue;
			} else {
				// Clears only this field's bits before OR-ing in the new value masked to its
				// width, so other fields packed into the same int keep their values.
				int nMask = (1 << iBit) - 1;
				dt[iPos] &= ~(nMask << iOff);
				dt[iPos] |= (nValue & nMask) << iOff;
			}
		}
		return 0;
	}

	// iFlag: 位1增加引用计数(否则减少)，位2立即加载/释放资源
	void resetDib(short[] imgIds, short[] frame, int iFlag) {
		// Each occurrence of an id counts once, and ids out of range are skipped. When loading,
		// frame layouts from resFrame are read before sheet images. resLoadUI, resLoadMap, freeUI
		// and replaceUI all route their counting through this method.
		int i;
		if (imgIds != null) {
			for (i = 0; i < imgIds.length; i++) {
				int id = imgIds[i];
				if (id >= 0 && id < drawImg.length) {
					if ((iFlag & 1) != 0) {
						nImgCount[id]++;
					} else {
						nImgCount[id]--;
					}
				}
			}
		}
		if (frame != null) {
			for (i = 0; i < frame.length; i++) {
				int id = frame[i];
				if (id >= 0 && id < nFramePos.length) {
					if ((iFlag & 1) != 0) {
						nFramCount[id]++;
					} else {
						nFramCount[id]--;
					}
				}
			}
		}
		if ((iFlag & 2) != 0) {
			int nc = 0;
			for (i = 0; i < nFramCount.length; i++) {
				if (nFramCount[i] <= 0) {
					nFramePos[i] = null;
				} else if (nFramePos[i] == null) {
					nc++;
				}
			}
			// Frames are read in one forward pass. The stream starts at offset table6[0], and for
			// each frame not needed it skips the gap to the next offset, so the pass relies on
			// ascending offsets with each layout's bytes filling its gap.
			if (nc > 0) {
				try {
					nc = 0;
					InputStream inData = GameActivity.getInstance().getAssets()
							.open(resFrame);
					DataInputStream in = new DataInputStream(inData);
					in.skipBytes(nResPos[6][0]);

					for (i = 0; i < nFramCount.length; i++) {
						if (nFramCount[i] > 0 && nFramePos[i] == null) {
							// 读取需要读取的数据
							nFramePos[i] = (int[]) loadData(in, 0, DT_INT);
							nc++;
						} else {
							if ((i + 1) < nFramCount.length) {
								in.skipBytes(nResPos[6][i + 1]
										- nResPos[6][i]);
							}
						}
					}
					in.close();
				} catch (Exception e) {
				}
			}
			nc = 0;
			for (i = 0; i < nImgCount.length; i++) {
				if (nImgCount[i] <= 0) {
					drawImg[i] = null;
				} else if (drawImg[i] == null) {
					nc++;
				}
			}
			if (nc > 0) {
				// Progress starts at 10 when a load begins in a started state and no progress is
				// showing yet.
				if (nStatus >= 99 && nLoadPecent <= 0 && bDrawLoad) {
					nLoadPecent = 10;
				}
				// Each sheet advances progress in equal parts: starting at 10 with three sheets,
				// nc2 is 90 and the value goes 40, 70, 100, with update() repainting after each.
				int nLoaded = 0;
				int nc2 = 100 - nLoadPecent;

				try {
					// 加载png图
					for (i = 0; i < nImgCount.length; i++) {
						if (nImgCount[i] > 0 && drawImg[i] == null) {
							// Sheets load from /<id>.png, so sheet 12 loads /12.png.
							drawImg[i] = Image.createImage("/" + i + ".png");
							nLoaded++;
							if (nStatus >= 99 && bDrawLoad) {
								nLoadPecent = (byte) ((100 - nc2) + nc2 * nLoaded
										/ nc);
								update();
							}
						}
					}

					if (nLoadPecent >= 0 && bDrawLoad && !BIsLoading) {
						nLoadPecent = -1;
					}
					// Progress always ends at -1, so the overlay disappears once the batch is
					// done.
					nLoadPecent = -1;
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Drops the references a group took (image ids at element 0, frame ids at element 2) and
	 * empties it. Flag 0 defers the release, while flag 2 applies it, together with every earlier
	 * deferred drop.
	 */
	void freeUI(Vector vec, int flags) {
		// 有资源,释放此类资源
		if (vec.size() > 0) {
			resetDib((short[]) vec.elementAt(0),
					(short[]) vec.elementAt(2), flags);
		}
		vec.removeAllElements();
	}

	/**
	 * Refills vec with UI group id, read from the offset in table 4. With bSet false the counts
	 * only rise, so a batch of calls must end with one bSet true call, as run() does with group 3,
	 * to load everything at once. Always returns true.
	 */
	boolean resLoadUI(int id, Vector vec, boolean bSet) {
		// 释放同种类型资源
		freeUI(vec, 0);
		InputStream inData = null;
		try {
			inData = (GameActivity.getInstance()).getAssets().open(strUIResource);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		DataInputStream in = new DataInputStream(inData);
		short[] ni = null;
		short[] frame = null;
		try {
			in.skip(nResPos[4][id]);
			ni = (short[]) loadData(in, 0, DT_SHORT);
			frame = (short[]) loadData(in, 0, DT_SHORT);
			short[] data = (short[]) loadData(in, 0, DT_SHORT);
			vec.addElement(ni);
			vec.addElement(data);
			vec.addElement(frame);
		} catch (Exception e) {
		}
		try {
			// Each group adds 5 to the visible progress while the total stays below 100.
			if (nStatus >= 99 && bDrawLoad && nLoadPecent + 5 < 100) {
				nLoadPecent += 5;
			}
			// 关闭文件
			in.close();
			resetDib(ni, frame, bSet ? 3 : 1);
		} catch (Exception e1) {
		}
		return true;
	}

	/**
	 * Returns the raw bytes of file id from resFiles, where a short length comes first; returns
	 * null if the read fails.
	 */
	byte[] resLoadRes(int id) {
		InputStream inData = null;
		try {
			inData = (GameActivity.getInstance()).getAssets().open(strFiles);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		DataInputStream in = new DataInputStream(inData);
		byte[] data = null;
		try {
			in.skip(nResPos[2][id]);
			short nSize = in.readShort();
			data = new byte[nSize];
			in.read(data);
		} catch (Exception e) {
		}
		try {
			in.close();
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Fills data in the layout vecGetSetData expects. The stream gives nCols labels and formats,
	 * then the row count and fixed per-row string and int counts. Always returns true, even when
	 * the read stops early.
	 */
	boolean resLoadData(int id, Vector<Object> data) {
		data.removeAllElements();
		InputStream inData = null;
		try {
			inData = (GameActivity.getInstance()).getAssets().open(strDataSets);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		DataInputStream in = new DataInputStream(inData);
		try {
			in.skip(nResPos[1][id]);
			short nCols = in.readShort();
			short nRows = in.readShort();
			String[] strLabel = (String[]) loadData(in, nCols, DT_STRING);
			int[] nFormat = (int[]) loadData(in, nCols, DT_INT);
			data.addElement(strLabel);
			data.addElement(nFormat);
			short nRowStr = in.readShort();
			short nRowInt = in.readShort();
			for (int i = 0; i < nRows; i++) {
				String[] str = new String[nRowStr];
				for (int j = 0; j < nRowStr; j++) {
					str[j] = in.readUTF();
				}
				data.addElement(str);
				int[] nData = new int[nRowInt];
				for (int j = 0; j < nRowInt; j++) {
					nData[j] = in.readInt();
				}
				data.addElement(nData);
			}
		} catch (Exception e) {
		}
		try {
			in.close();
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Draws step nFrame of a frame sequence. data maps the step, modulo its length so steps loop,
	 * to a frame layout whose pieces are drawn at px, py plus their offsets. nPic limits drawing
	 * to one piece and -1 draws all; pieces with a top byte of 255 are skipped.
	 */
	public void drawFrame(Graphics g, short[] data, int px, int py, int nFrame,
			int nPic, short[] nClip) {
		int[] nImg = { data[nFrame % data.length] };
		nImg = nFramePos[nImg[0]];
		for (int i = 0; i < nImg.length; i++) {
			if (nPic >= 0 ? (i == nPic) : true) {
				if (((nImg[i] >> 24) & 0xff) != 255) {
					// Example: a piece with x field 532 and y field 500 draws at px + 20, py - 12.
					int id = ((nImg[i] >> 20) & 0xfff), ox = ((nImg[i] >> 10) & 0x3FF) - 512, oy = (nImg[i] & 0x3FF) - 512;
					int tempx, tempy;
					// The clip's right and bottom values are passed on as the visible width and
					// height; without a clip the design size is used.
					if (nClip != null) {
						tempx = nClip[2];
						tempy = nClip[3];
					} else {
						tempx = decWidth;
						tempy = decHeight;
					}
					drawImg(g, id, px + ox, py + oy, nClip, 0, tempx, tempy);

				}
			}
		}
	}

	/**
	 * Needs at least the image list and the sequence, two elements, and otherwise draws nothing.
	 */
	void drawUI(Graphics g, Vector v, int px, int py, int nFrame, int nPic,
			short[] nClip) {
		if (v.size() < 2) {
			return;
		}
		short[] data = (short[]) v.elementAt(1);
		drawFrame(g, data, px, py, nFrame, nPic, nClip);
	}

	/**
	 * Draws one draw entry centred on px, py. It decodes the sheet region and transform, may swap
	 * in the current skin variant, intersects the box with the clip and the screen, and calls
	 * drawRegion. Afterwards the clip is reset to the full design area.
	 */
	void drawImg(Graphics g, int id, int px, int py, short[] clip, int nOffx,
			int width, int height) {
		// Each draw entry takes two ints, so entry 7 starts at index 14.
		id <<= 1;
		// The test below also skips the image listed first in skin slot 0 whenever a player exists
		// whose nFurnishment[0][0] is 0.
		int imageId = (nDrawPos[id] >> 22) & 0x3ff;
		// 323为攻击目标点的动画，不绘制
		if (imageId != 323
				&& (game.player == null
						|| game.player.nFurnishment == null
						|| game.player.nFurnishment[0][0] != 0 || huanImageId[0][0] != imageId)) {
			if (huanImageId != null) {
				// 按所选角色查找需要替换的皮肤图片
				byte tempChangeID = 0;
				// For each skin slot, tempChangeID is the variant the selected character uses by
				// default. When this draw uses that default image and the slot's chosen variant is
				// above 0, the variant's image is drawn instead.
				for (int k = 0; k < huanImageId.length; k++) {
					switch (game.SelectPlayer) {
					case 0: {
						if (k == 0) {
							tempChangeID = 20;
						} else {
							tempChangeID = 18;
						}
					}
						break;
					case 1: {
						tempChangeID = 0;
					}
						break;
					case 2: {
						if (k == 0) {
							tempChangeID = 10;
						} else {
							tempChangeID = 9;
						}
					}
						break;
					}

					if (huanImageIndex[k] > 0
							&& huanImageId[k][tempChangeID] == imageId) {
						imageId = huanImageId[k][huanImageIndex[k]];
					}
				}
			}
			Image img = drawImg[imageId];
			// Source coordinates are 11-bit fields biased by 1024; negative results are wrapped
			// back by adding 2048 before drawing.
			int ipx = ((nDrawPos[id] >> 11) & 0x7ff) - 1024 + nOffx;
			int ipy = (nDrawPos[id] & 0x7ff) - 1024;
			int nr = (nDrawPos[id + 1] >> 24) & 0xff;// 变换方式
			int iwx = (nDrawPos[id + 1] >> 12) & 0xfff;// 宽
			int iwy = (nDrawPos[id + 1] & 0xfff);// 高
			int clipW = iwx;
			int clipH = iwy;
			if (img != null) {
				// Codes 1, 3, 6 and 7 map to drawRegion's quarter-turn transforms, so width and
				// height swap on screen. Example: a 40 by 20 region with code 1 centred at 100,
				// 100 starts at 90, 80.
				if (nr == 1 || nr == 3 || nr == 6 || nr == 7) {
					clipW = iwy;
					clipH = iwx;
				}
				px -= (clipW >> 1);
				py -= (clipH >> 1);
				int cx = px;
				int cy = py;
				int wx = clipW + cx;
				int wy = clipH + cy;
				if (clip != null) {

					// Nothing is drawn when the box and clip do not overlap. Otherwise the box
					// shrinks to the overlap, which is applied through setClip while the image is
					// still drawn at its unclipped origin.
					int left = (short) Math.max(cx, clip[0]);
					int right = (short) Math.min(wx, clip[2]);
					if (right <= left) {
						return;
					}

					int top = (short) Math.max(cy, clip[1]);
					int bottom = (short) Math.min(wy, clip[3]);
					if (bottom <= top) {
						return;
					}
					if (cx < clip[0]) {
						cx = clip[0];
					}
					if (cy < clip[1]) {
						cy = clip[1];
					}
					if (wx > clip[2]) {
						wx = clip[2];
					}
					if (wy > clip[3]) {
						wy = clip[3];
					}
				}

				// The piece is also dropped if it starts at or beyond width and height, or ends at
				// or before 0.
				if (wx > cx && wy > cy && cx < width && cy < height && wx > 0
						&& wy > 0) {

					ipx = ipx < 0 ? 2048 + ipx : ipx;
					ipy = ipy < 0 ? 2048 + ipy : ipy;
					// Trims the region so it never reads past the sheet's right or bottom edge.
					if (ipx + iwx > img.getWidth()) {
						iwx = img.getWidth() - ipx;
					}
					if (ipy + iwy > img.getHeight()) {
						iwy = img.getHeight() - ipy;
					}
					g.setClip(cx, cy, wx - cx, wy - cy);
					// Maps stored codes to drawRegion transform codes; anchor 20 places the region
					// by its top left corner.
					switch (nr) {
					case 0:
						g.drawRegion(img, ipx, ipy, iwx, iwy, 0, px, py, 20);
						break;
					case 1:
						g.drawRegion(img, ipx, ipy, iwx, iwy, 6, px, py, 20);
						break;
					case 2:
						g.drawRegion(img, ipx, ipy, iwx, iwy, 3, px, py, 20);
						break;
					case 3:
						g.drawRegion(img, ipx, ipy, iwx, iwy, 5, px, py, 20);
						break;
					case 4:
						g.drawRegion(img, ipx, ipy, iwx, iwy, 2, px, py, 20);
						break;
					case 5:
						g.drawRegion(img, ipx, ipy, iwx, iwy, 1, px, py, 20);
						break;
					case 6:
						g.drawRegion(img, ipx, ipy, iwx, iwy, 7, px, py, 20);
						break;
					case 7:
						g.drawRegion(img, ipx, ipy, iwx, iwy, 4, px, py, 20);
						break;
					}
					g.setClip(0, 0, decWidth, decHeight);
				}
			}
		}
	}

	/**
	 * Bounding box of step nt of a group's sequence across all its pieces, written into clip as
	 * left, top, right, bottom.
	 */
	void getItemRect(int ox, int oy, Vector<short[]> v, int nt, short[] clip) {
		if (v.size() < 2) {
			return;
		}
		short[] data = v.elementAt(1);
		getFrameRect(ox, oy, data[nt % data.length], clip, -1);
	}

	/**
	 * Box of draw entry id centred on ox, oy, using the unrotated size. Example: a 40 by 20 entry
	 * at 100, 50 gives 80, 40, 120, 60.
	 */
	void getItemRect(int ox, int oy, int id, short[] clip) {
		id <<= 1;
		int iwx = (nDrawPos[id + 1] >> 12) & 0xfff, iwy = (nDrawPos[id + 1] & 0xfff);
		clip[0] = (short) (ox - (iwx >> 1));
		clip[1] = (short) (oy - (iwy >> 1));
		clip[2] = (short) (clip[0] + iwx);
		clip[3] = (short) (clip[1] + iwy);
	}

	/**
	 * Union of the boxes of the layout's drawable pieces, or of piece iPic only; the first piece
	 * sets clip and later pieces only widen it. An empty layout leaves clip unchanged.
	 */
	void getFrameRect(int ox, int oy, int id, short[] clip, int iPic) {

		short[] temp = new short[4];
		int[] nImg = new int[1];
		nImg[0] = id;
		boolean bSet = false;
		nImg = nFramePos[id];
		if (nImg.length <= 0) {
			return;
		}
		for (int i = 0; i < nImg.length; i++) {
			if (iPic >= 0 ? (i == iPic) : true) {
				if (((nImg[i] >> 24) & 0xff) != 255) {
					int i1 = (nImg[i] >> 20) & 0xfff;
					int px = ((nImg[i] >> 10) & 0x3FF) - 512;
					int py = (nImg[i] & 0x3FF) - 512;
					if (!bSet) {
						getItemRect(ox + px, oy + py, i1, clip);
						bSet = true;
					} else {
						getItemRect(ox + px, oy + py, i1, temp);
						if (clip[0] > temp[0]) {
							clip[0] = temp[0];
						}
						if (clip[1] > temp[1]) {
							clip[1] = temp[1];
						}
						if (clip[2] < temp[2]) {
							clip[2] = temp[2];
						}
						if (clip[3] < temp[3]) {
							clip[3] = temp[3];
						}
					}
				}
			}
		}

	}

	/**
	 * Writes the intersection of A and B into rectB and returns whether it is non-empty;
	 * rectangles are left, top, right, bottom. Example: A 0,0,10,10 and B 5,5,20,20 leave B as
	 * 5,5,10,10 and return true. Without horizontal overlap, only B's left and right have been
	 * changed.
	 */
	static boolean isUnionRect(short[] rectA, short[] rectB) {
		boolean overlap = false;
		rectB[0] = (short) Math.max(rectA[0], rectB[0]);
		rectB[2] = (short) Math.min(rectA[2], rectB[2]);
		if (rectB[2] > rectB[0]) {
			rectB[1] = (short) Math.max(rectA[1], rectB[1]);
			rectB[3] = (short) Math.min(rectA[3], rectB[3]);
			if (rectB[3] > rectB[1]) {
				overlap = true;
			}
		}
		return overlap;
	}

	/**
	 * Replaces %0 to %9 with arg entries. An argument out of range or null inserts nothing, and %
	 * before a non-digit keeps that character, so "%%" yields "%". Example: "Lv%0/%1" with
	 * {"5","9"} gives "Lv5/9".
	 */
	String format(String strTxt, String[] arg) {
		int id;
		String strTemp = "";
		char c;
		for (int i = 0; i < strTxt.length(); i++) {
			c = strTxt.charAt(i);
			if (c != '%') {
				strTemp = strTemp + String.valueOf(c);
			} else {
				c = strTxt.charAt(++i);
				if ((c >= '0') && (c <= '9')) {
					id = c - '0';
					if (id < arg.length) {
						if (arg[id] != null) {
							strTemp = strTemp + arg[id];
						}
					}
				} else {
					strTemp = strTemp + String.valueOf(c);
				}
			}
		}
		return strTemp;
	}

	/**
	 * Asks the game thread to repaint, which is how paint is reached; resetDib also calls it
	 * mid-load to show progress.
	 */
	public void update() {
		GameThread.getInstance().repaint();
	}

	void sleep(int nt) {
		try {
			Thread.sleep(nt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry id of the text table, or line is of that entry when is is 0 or more; returns null for
	 * an id out of range.
	 */
	String getString(int id, int is) {
		return id >= 0 && id < strGameData.length ? is < 0 ? strGameData[id]
				: getSubString(strGameData[id], is) : null;
	}

	/**
	 * Returns line id of a newline-separated text: an id of 0 or less returns the first line, and
	 * an id past the end returns an empty string. Example: "a\nb\nc" with id 1 gives "b".
	 */
	String getSubString(String str, int id) {
		String s;
		while (str.length() > 0) {
			int idd = str.indexOf('\n');
			if (idd < 0) {
				s = str;
				str = "";
			} else {
				s = str.substring(0, idd);
				str = str.substring(idd + 1);
			}
			if (id <= 0) {
				return s;
			}
			id--;
		}
		return "";
	}

	/**
	 * Widest entry in font pixels, storing each entry's width in fw when fw is given; str must
	 * hold at least one entry.
	 */
	int getMaxWidth(String[] str, int[] fw) {
		if (str == null) {
			return 0;
		}
		int nMax = font.stringWidth(str[0]);
		if (fw != null) {
			fw[0] = nMax;
		}
		for (int i = 1; i < str.length; i++) {
			int n = font.stringWidth(str[i]);
			if (fw != null) {
				fw[i] = n;
			}
			if (nMax < n) {
				nMax = n;
			}
		}
		return nMax;
	}

	// 获取字符串显示宽度（忽略控制字符）
	int getMaxWidth(String str) {
		// Skips '&', '|' and the character right after '&', summing per-character widths, so
		// "&1ab" measures only "ab".
		int nMax = 0;
		if (str == null) {
			return 0;
		}

		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != '&' && str.charAt(i) != '|'
					&& !(i > 0 && str.charAt(i - 1) == '&')) {
				nMax += font.stringWidth(String.valueOf(str.charAt(i)));
			}
		}
		return nMax;
	}

	// 将字符串按宽度拆分为多行
	String[] splitString(String strTemp, int w, boolean nDel, int offsetW,
			boolean Mode) {
		// '\n' and '$' end a line. With nDel, the widths of '&', '|' and characters after '&' are
		// subtracted so inline markers take no space. Mode true measures the whole candidate line;
		// Mode false estimates per character, using the font height for codes 126 and above.
		// offsetW indents only the first line.
		Vector<String> v = new Vector<String>();
		int nChars = strTemp.length();
		String strLine = "";
		int nDelLenght = 0, noffx = offsetW, nLenght = 0;
		for (int i = 0; i < nChars; i++) {
			char c = strTemp.charAt(i);
			if (c != '\n' && c != '$') {
				if (nDel
						&& ((c == '&') || (c == '|') || ((i > 0) && (strTemp
								.charAt(i - 1) == '&')))) {
					nDelLenght += font.stringWidth(String.valueOf(c));
				}

				String str = strLine + String.valueOf(c);
				if (Mode) {
					if (font.stringWidth(str) - nDelLenght + noffx >= w) {
						noffx = 0;
						nDelLenght = 0;
						v.addElement(strLine);
						strLine = String.valueOf(c);
					} else {
						strLine = str;
					}
				} else {
					int ii = c;
					int iw;
					if (ii <= 0 || ii >= 126) {
						iw = font.getHeight();
					} else {
						iw = font.charWidth(c) + 2;
					}
					if (nLenght + iw - nDelLenght + noffx >= w) {
						noffx = 0;
						nLenght = iw;
						nDelLenght = 0;
						v.addElement(strLine);
						strLine = String.valueOf(c);
					} else {
						strLine = str;
					}
				}

			} else {
				nLenght = 0;
				v.addElement(strLine);
				strLine = "";
			}
		}
		// The unfinished last line is kept, but text ending in a newline yields no trailing empty
		// entry.
		if (strLine.length() > 0) {
			v.addElement(strLine);
		}
		String[] strTxt = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			strTxt[i] = (String) v.elementAt(i);
		}
		v.removeAllElements();
		return strTxt;
	}

	/**
	 * Splits on sn. A separator at index 0 stops splitting, so the rest, separator included,
	 * becomes the last entry. Example: "a\nb" gives "a" and "b", while "\na" stays one entry.
	 */
	static String[] splitString(String str, char sn) {
		Vector<String> v = new Vector<String>();
		int id;
		while (true) {
			id = str.indexOf(sn);
			if (id <= 0) {
				break;
			}
			v.addElement(str.substring(0, id));
			str = str.substring(id + 1);

		}
		v.addElement(str);

		String[] strTxt = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			strTxt[i] = (String) v.elementAt(i);
		}
		v.removeAllElements();
		return strTxt;
	}

	// 描繪帶陰影的字符
	static void drawDString(String str, int bx, int by, Graphics g, int nc0,
			int nc1) {

		// Draws the text one pixel down and right in nc1, then in nc0 on top, giving a drop
		// shadow; anchor 20 is top left.
		g.setColor(nc1);
		g.drawString(str, bx + 1, by + 1, 20);

		g.setColor(nc0);
		g.drawString(str, bx, by, 20);

	}

	/**
	 * Outline text: four copies in nc1, each offset one pixel left, right, up or down, then nc0 in
	 * the centre.
	 */
	static void draw5DString(String str, int bx, int by, Graphics g, int nc0,
			int nc1, int arg) {

		g.setColor(nc1);
		g.drawString(str, bx + 1, by, arg);
		g.drawString(str, bx - 1, by, arg);
		g.drawString(str, bx, by + 1, arg);
		g.drawString(str, bx, by - 1, arg);

		g.setColor(nc0);
		g.drawString(str, bx, by, arg);

	}

	/**
	 * One nc1 copy one pixel above the nc0 text.
	 */
	static void drawDString(String str, int bx, int by, Graphics g, int nc0,
			int nc1, int arg) {
		g.setColor(nc1);
		g.drawString(str, bx, by - 1, arg); // up
		g.setColor(nc0);
		g.drawString(str, bx, by, arg);
	}

	// 描繪實字
	static void drawString(String str, int bx, int by, Graphics g, int nc0,
			int arg) {

		g.setColor(nc0);
		g.drawString(str, bx, by, arg);
	}

	/**
	 * Draws a numeric string with sprites from uiSTRole, one piece of step npic per character:
	 * digits use pieces 0 to 9, '%' and '@' piece 10, '-', '/' and ':' piece 11, '+' and '*' piece
	 * 12. Any other character draws piece c - '0' when that lies between 0 and 17; otherwise, as
	 * with '$' (mapped to 18), it only advances by fontW. With bLeft the text is centred, so "123"
	 * at fontW 16 shifts left 24.
	 */
	protected void drawString(Graphics g, int px, int py, String strV,
			boolean bLeft, short[] clip, int npic, int fontW) {
		if (bLeft) {
			px -= strV.length() * fontW / 2;
		}
		for (int i = 0; i < strV.length(); i++) {
			char c = strV.charAt(i);
			int id = c - '0';
			switch (c) {
			case '$':
				id = 18;
				break;
			case '%':
				id = 10;
				break;
			case '+':
				id = 12;
				break;
			case '*':
				id = 12;
				break;
			case '-':
				id = 11;
				break;
			case '/':
				id = 11;
				break;
			case ':':
				id = 11;
				break;
			case '@':
				id = 10;
				break;
			}

			if (id >= 0 && id <= 17) {
				drawUI(g, uiSTRole, px, py, npic, id, clip);
				px += fontW;
			} else {
				px += fontW;
			}
		}
	}

	/**
	 * Same glyph mapping as drawString, taking pieces from uiStartMenuA; the save-slot screen uses
	 * it for level numbers.
	 */
	protected void drawString2(Graphics g, int px, int py, String strV,
			boolean bLeft, short[] clip, int npic, int fontW) {
		if (bLeft) {
			px -= strV.length() * fontW / 2;
		}
		for (int i = 0; i < strV.length(); i++) {
			char c = strV.charAt(i);
			int id = c - '0';
			switch (c) {
			case '$':
				id = 18;
				break;
			case '%':
				id = 10;
				break;
			case '+':
				id = 12;
				break;
			case '*':
				id = 12;
				break;
			case '-':
				id = 11;
				break;
			case '/':
				id = 11;
				break;
			case ':':
				id = 11;
				break;
			case '@':
				id = 10;
				break;
			}

			if (id >= 0 && id <= 17) {
				drawUI(g, uiStartMenuA, px, py, npic, id, clip);
				px += fontW;
			} else {
				px += fontW;
			}
		}
	}

	/**
	 * Same glyph mapping, taking pieces from uiSTStatus.
	 */
	protected void drawString3(Graphics g, int px, int py, String strV,
			boolean bLeft, short[] clip, int npic, int fontW) {
		if (bLeft) {
			px -= strV.length() * fontW / 2;
		}
		for (int i = 0; i < strV.length(); i++) {
			char c = strV.charAt(i);
			int id = c - '0';
			switch (c) {
			case '$':
				id = 18;
				break;
			case '%':
				id = 10;
				break;
			case '+':
				id = 12;
				break;
			case '*':
				id = 12;
				break;
			case '-':
				id = 11;
				break;
			case '/':
				id = 11;
				break;
			case ':':
				id = 11;
				break;
			case '@':
				id = 10;
				break;
			}

			if (id >= 0 && id <= 17) {
				drawUI(g, uiSTStatus, px, py, npic, id, clip);
				px += fontW;
			} else {
				px += fontW;
			}
		}
	}

	/**
	 * Draws a wx by wy panel at px, py. Bpic 0 fills it inset by 2 pixels; Bpic 1 tiles it with
	 * uiMenu step nFrame. An nCaseID of 0 or more adds a border, with that step's pieces 4 to 7
	 * along the edges and 0 to 3 at the corners.
	 */
	protected void drawFrame(Graphics g, int px, int py, int wx, int wy,
			int nColor, int nPicW, int nPicH, int Bpic, int nFrame, int nCaseID) {
		int nc, wd, wh, i;
		switch (Bpic) {
		case 0:
			g.setColor(nColor);
			g.fillRect(px + 2, py + 2, wx - 4, wy - 4);
			break;
		case 1:
			// 用菜单图块平铺背景
			short[] data = uiMenu.elementAt(1);
			i = nFrame % data.length;
			int[] nImg = new int[1];
			nImg[0] = (int) data[i];
			nImg = nFramePos[nImg[0]];
			if (nImg.length <= 0) {
				return;
			}
			nc = ((nImg[0] >> 20) & 0xfff);
			nc <<= 1;
			wd = (nDrawPos[nc + 1] >> 12) & 0xfff;

			// Steps above 8 use tiles two pixels narrower. Their partial tiles are drawn at the
			// panel's right edge minus 24, and their interior columns use piece 1.
			if (i > 8) {
				wd -= 2;
			}
			wh = (nDrawPos[nc + 1] & 0xfff);
			// Tile counts round up: wx 100 with 30-wide tiles gives 3 + (10 + 29) / 30 = 4
			// columns.
			int nEndX = wx / wd + (wx % wd + (wd - 1)) / wd;
			int nEndY = wy / wh + (wy % wh + (wh - 1)) / wh;
			for (int i1 = 0; i1 < nEndY; i1++) {
				for (int j = 0; j < nEndX; j++) {
					// A tile crossing the right or bottom edge gets a clip running from its own
					// corner to the panel's far corner, so it does not overflow the panel.
					if ((i1 + 1) * wh > wy || (j + 1) * wd > wx) {
						if (i > 8) {
							drawUI(g, uiMenu, px + wx - 24, py + i1 * wh, i, 0,
									new short[] { (short) (j * wd + px),
											(short) (i1 * wh + py),
											(short) (px + wx), (short) (py + wy) });
						} else {
							drawUI(g, uiMenu, px + j * wd, py + i1 * wh, i, 0,
									new short[] { (short) (j * wd + px),
											(short) (i1 * wh + py),
											(short) (px + wx), (short) (py + wy) });
						}
					} else {
						if (i > 8 && j != 0) {
							drawUI(g, uiMenu, px + j * wd, py + i1 * wh, i, 1,
									null);
						} else {
							drawUI(g, uiMenu, px + j * wd, py + i1 * wh, i, 0,
									null);
							if (wx <= 24 && i > 8) {
								break;
							}
						}
					}
				}
			}
			break;

		}

		if (nCaseID >= 0) {
			// Edge pieces repeat every nPicW or nPicH pixels, leaving one step at each end for the
			// corner pieces.
			for (int x = nPicW; x < wx - nPicW; x += nPicW) {
				drawUI(g, uiMenu, x + px, py, nCaseID, 4, null);
				drawUI(g, uiMenu, x + px, py + wy, nCaseID, 6, null);
			}
			for (int y = nPicH; y < wy - nPicH; y += nPicH) {
				drawUI(g, uiMenu, px, py + y, nCaseID, 5, null);
				drawUI(g, uiMenu, wx + px, py + y, nCaseID, 7, null);
			}
			drawUI(g, uiMenu, px, py, nCaseID, 0, null);
			drawUI(g, uiMenu, px + wx, py, nCaseID, 1, null);
			drawUI(g, uiMenu, px + wx, py + wy, nCaseID, 2, null);
			drawUI(g, uiMenu, px, py + wy, nCaseID, 3, null);
		}

	}

	// 上下左右选择；nType: 位1左右，位2上下，位4循环
	static int runLRUD(int ns, int nMax, int nKey, int nType) {
		// Right or '6' and down or '8' move forward; left or '4' and up or '2' move back, each
		// only when its axis bit is set. At an end, bit 4 wraps and otherwise ns stays. Example:
		// ns 2 of 3 with right and type 5 becomes 0.
		if (((nKey == KEY_RIGHT_ARROW || nKey == '6') && (nType & 1) != 0)
				|| ((nKey == KEY_DOWN_ARROW || nKey == '8') && (nType & 2) != 0)) {
			if ((ns + 1) < nMax) {
				ns++;
			} else if ((nType & 4) != 0) {
				ns = 0;
			}
		}
		if (((nKey == KEY_LEFT_ARROW || nKey == '4') && (nType & 1) != 0)
				|| ((nKey == KEY_UP_ARROW || nKey == '2') && (nType & 2) != 0)) {
			if (ns > 0) {
				ns--;
			} else if ((nType & 4) != 0) {
				ns = (nMax - 1);
			}
		}
		return ns;
	}

	// 上下左右选择（按步长）
	static int runLRUD(int ns, int nMax, int nKey, int nType,
			int step) {
		// Moves by step. Wrapping goes to 0 going forward and to nMax - 1 going back, so the
		// column is not kept. Example: ns 4, nMax 6, step 3, down with bit 4 gives 0, since 7 is
		// not below 6.
		if (((nKey == KEY_RIGHT_ARROW || nKey == '6') && (nType & 1) != 0)
				|| ((nKey == KEY_DOWN_ARROW || nKey == '8') && (nType & 2) != 0)) {
			if ((ns + step) < nMax) {
				ns += step;
			} else if ((nType & 4) != 0) {
				ns = 0;
			}
		}
		if (((nKey == KEY_LEFT_ARROW || nKey == '4') && (nType & 1) != 0)
				|| ((nKey == KEY_UP_ARROW || nKey == '2') && (nType & 2) != 0)) {
			if (ns > step - 1) {
				ns -= step;
			} else if ((nType & 4) != 0) {
				ns = (nMax - 1);
			}
		}
		return ns;
	}

	/**
	 * Menu last set by getMenu; drawStatus redraws it on every paint while strMenu is non-null.
	 */
	private byte nMenuLine;
	private int nMenuX;
	private int nMenuY;

	// 设置菜单（可选择一个项目）
	int getMenu(String[] str, int nLine, int px, int py, boolean updown,
			int nKey, int np) {
		// Line count is capped at the number of items. In the menu state, earlier pointer
		// rectangles are cleared, so PointerArea below finds none.
		int i = nLine > str.length ? str.length : nLine;
		strMenu = str;
		nMenuLine = (byte) i;
		nMenuX = px;
		nMenuY = py;
		if (nStatus == STMenu) {
			ClearPointerRect();
		}

		// np packs x in its high 16 bits and y in its low 16 bits. A touch within 70 pixels
		// horizontally and 30 vertically of menu pieces 5 onward (four items, five with MoreGame)
		// selects that item and sets PressKey.
		if (np != 0) {
			int nPosX, nPosY;
			nPosX = np >> 16;
			nPosY = (np & 0xffff);
			short[] na;

			int nc = -1, temp = 4;
			if (MainMIDlet.MoreGame) {
				temp = 5;
			}
			for (int i1 = 0; i1 < temp; i1++) {
				na = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
						decHeight / 2, 0, i1 + 5);
				if ((nPosX <= na[0] + 70)
						&& (nPosX >= na[0] - 70)
						&& (nPosY <= na[1] + 30)
						&& (nPosY >= na[1] - 30)) {
					nc = i1;
				}
			}
			if (nc != -1) {
				nOffset = nc;
				PressKey = true;

			}

			nKey = PointerArea(nPosX, nPosY);

		}

		// updown picks type 6 (vertical, wrapping) and otherwise type 5 (horizontal, wrapping);
		// the left soft key, middle soft key and '5' confirm. Key and touch are then cleared so
		// one press acts once.
		if (nKey != 0) {
			if (updown) {
				nOffset = runLRUD(nOffset, strMenu.length, nKey, 6);
			} else {
				nOffset = runLRUD(nOffset, strMenu.length, nKey, 5);
			}

			switch (nKey) {
			case KEY_SOFTKEY1:
			case KEY_SOFTKEY3:
			case '5':
				PressKey = true;
				break;
			}
			clearKey();
			clearPointer();
			ClearPointerRect();
		}
		return nOffset;
	}

	// 绘饰菜单
	protected void drawMenu(Graphics g, String[] strMenu, int px, int py,
			int nLine, int nt) {

		// When px or py is negative, a centred box is computed from the widest item and 27-pixel
		// rows. Outside STRun the method draws menu pieces 0 to 8, or 0 to 9 with MoreGame, from
		// step 0 of uiStartMenuA around the screen centre.
		int[] nWidth = new int[strMenu.length];
		int nMax = getMaxWidth(strMenu, nWidth);
		int mx = nMax + 16;
		int i = nLine <= 0 ? strMenu.length : nLine;
		int dh = 27;
		int my = dh * i;
		if (px < 0) {
			px = (decWidth - mx) >> 1;
		}
		if (py < 0) {
			py = (decHeight - my) >> 1;
		}

		if (nStatus != STRun) {
			int temp = 4;
			if (MainMIDlet.MoreGame) {
				temp = 5;
			}
			for (int i1 = 0; i1 < temp + 5; i1++) {
				drawUI(g, uiStartMenuA, decWidth / 2, decHeight / 2, 0, i1, null);
			}
		}

	}

	/**
	 * Frame counter: it counts down during startup in run(), then rises by one per loop; paint
	 * uses it to pace blinking and sprite steps.
	 */
	public int nTimer = 0;

	int nLogoTime = 0;

	/**
	 * Thread body: a short startup countdown, then loading of the menu tiles, UI groups, game and
	 * saved settings, then the paced loop that runs until bStopThread is set.
	 */
	public void run() {
		bLoadShow = false;
		nTimer = 5;
		// nTimer starts at 5, so four repaints happen before the fifth pass loads group 1 into
		// uiMenu and switches to STStart.
		while (nTimer > 0) {
			nTimer--;
			nLogoTime++;
			if (nTimer <= 0) {
				resLoadUI(1, uiMenu, false);

				nStatus = STStart;
				startCover = 1;
				// 初始化完成
				break;
			}
			update();
		}
		// 设置缩放比例
		px = (float) screenWidth / decWidth;
		// Scale from design to screen size; for example 1280 over 854 gives about 1.499.
		py = (float) screenHeight / decHeight;
		System.gc(); // 主动调用垃圾回收
		bLoadShow = true;

		// These groups are only counted; the final call with bSet true loads all of their images
		// and frames in one pass, so it must stay last.
		resLoadUI(13, uiAnimation1, false);
		resLoadUI(14, uiAnimation2, false);
		resLoadUI(15, uiAnimation3, false);
		resLoadUI(16, uiAnimation4, false);

		resLoadUI(0, uiImg, false);
		resLoadUI(8, uiLoading, false);
		resLoadUI(10, uiSelectPlayer1, false);
		resLoadUI(11, uiSelectPlayer2, false);
		resLoadUI(12, uiSelectPlayer3, false);
		resLoadUI(3, uiStartMenuA, true);

		clearKey();
		clearPointer();
		nStatus = STMusic;
		// The Games object is sized by the map count from table 5, or 0 without one.
		game = new Games(this, nResPos[5] != null ? nResPos[5].length
				: 0);

		Rms = new RMSMg(game);
		Rms.Fin_init();
		Rms.loadSetting();

		nOffset = soundLevel;
		initGame = true;
		try {

			// 执行线程无限循环
			long t = System.currentTimeMillis();
			long t1 = t;
			// Each tick turns input into state, then acts on it and repaints; while bSleepThread
			// is set, it only polls input and sleeps 40 ms.
			while (!bStopThread) {
				updateKeyStates();
				if (bSleepThread) {
					sleep(40);
				} else {

					updateWorld();
					update();
				}
				// 检查运行时间，小于40毫秒则强行延迟
				t1 = System.currentTimeMillis();
				// Frames shorter than 40 ms are padded: a 15 ms frame sleeps 25 ms, which caps the
				// loop near 25 ticks per second.
				if (t1 - t < 40) {
					Thread.sleep(40 - (t1 - t));
				}
				t = System.currentTimeMillis();
				nTimer++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the pending key and the packed touch point once per tick and dispatches them by
	 * nStatus. Handlers set PressKey or change the status, and updateWorld carries out the result
	 * in the same tick.
	 */
	public void updateKeyStates() {
		int nk = getKey();

		int np = getPointer();
		currentPoint = np;
		// oldPoint keeps the last non-zero point; seeing the same point again clears isDragged.
		if (np != 0 && (oldPoint != np)) {
			oldPoint = np;
		} else {
			if (oldPoint != 0 && oldPoint == np) {
				isDragged = false;
			}
		}
		if (np == 0) {
			DirectButtonX = 0;
			DirectButtonY = 0;
		}

		switch (nStatus) {
		case MOption:
			runOption(nk, np);
			break;
		case MHelp: {
			// Scroll range is the text lines plus 5, minus the lines that fit. Example: 40 lines
			// on a 480-high design with 22-pixel lines give 40 + 5 - 21 = 24; a negative result is
			// clamped to 0.
			int nl = strHelp.length + 5 - decHeight / nLineH;
			if (nl < 0) {
				nl = 0;
			}
			runLoop(nl, nk, np);
			break;
		}
		case MAbout: {
			int nl = strAbout.length + 5 - decHeight / nLineH;
			if (nl < 0) {
				nl = 0;
			}
			runLoop(nl, nk, np);
			break;
		}
		case STMenu:// 游戏菜单
			// Menu items come from text entry 0 when MoreGame is set and from entry 11 otherwise,
			// one item per line.
			nOffset = getMenu(splitString(strGameData[MainMIDlet.MoreGame ? 0
					: 11], '\n'), 3, -1, decHeight - nLineH * 3 - 10, false,
					nk, np);
			clearKey();
			clearPointer();
			break;
		// Each active guide raises its own counter once per tick. At exact multiples of
		// nBasicOperateTime it may show a hint and inject a key; on every other tick it sets nk to
		// 0, so player keys are ignored until its last step clears the flag. Steps are at least
		// 400 ms apart, and when guides overlap the last one's nk wins.
		case STRun:
			// 新手引导：按时间自动模拟按键
			if (game.player.SkillGuide) {// 技能指引
				if (game.player.SkillGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入技能菜单", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("移动手指选择技能", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert(
							"确认键打开详细菜单，可以进行加点和设置快捷键", null, 2);
					nk = '8';
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 4) {
					nk = KEY_SOFTKEY1;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 5) {
					Dialog.getInstance(game).alert(
							"快捷键设置完后可按屏幕下方对应的按键释放技能", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 6) {
					nk = KEY_SOFTKEY2;
				} else if (game.player.SkillGuideTime == nBasicOperateTime * 7) {
					nk = KEY_SOFTKEY2;
					game.player.SkillGuide = false;
				} else {
					nk = 0;
				}
				game.player.SkillGuideTime++;
			}
			if (game.player.CombineGuide) {// 合成指引
				if (game.player.CombineGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入合成菜单", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("点击选中想合成的装备", null, 2);
					nk = '0';
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("可以选择合成或者神级合成", null, 2);
					nk = KEY_SOFTKEY2;
				} else if (game.player.CombineGuideTime == nBasicOperateTime * 4) {
					nk = KEY_SOFTKEY2;
					game.player.CombineGuide = false;
				} else {
					nk = 0;
				}
				game.player.CombineGuideTime++;
			}
			if (game.player.EquipGuide) {// 装备指引
				if (game.player.EquipGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入物品菜单", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 2) {
					nk = '0';
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 3) {
					Dialog.getInstance(game).alert("选中装备", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert(
							"点击装备打开详细菜单，选择装备按钮", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 5) {
					nk = KEY_SOFTKEY2;
				} else if (game.player.EquipGuideTime == nBasicOperateTime * 6) {
					nk = KEY_SOFTKEY2;
					game.player.EquipGuide = false;
				} else {
					nk = 0;
				}
				game.player.EquipGuideTime++;
			}
			if (game.player.FMGuide) {// 附魔指引
				if (game.player.FMGuideTime == nBasicOperateTime) {
					nk = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == 2 * nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入物品菜单，选择武器", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == 3 * nBasicOperateTime) {
					Dialog.getInstance(game).alert("点击装备打开详细菜单，选择附魔按钮", null, 2);
					nk = '8';
				} else if (game.player.FMGuideTime == 4 * nBasicOperateTime) {
					nk = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == 5 * nBasicOperateTime) {
					nk = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == 6 * nBasicOperateTime) {
					Dialog.getInstance(game).alert("选择卷轴，确认", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.FMGuideTime == 7 * nBasicOperateTime) {
					nk = KEY_SOFTKEY2;
				} else if (game.player.FMGuideTime == 8 * nBasicOperateTime) {
					nk = KEY_SOFTKEY2;
					game.player.FMGuide = false;
				} else {
					nk = 0;
				}
				game.player.FMGuideTime++;
			}
			if (game.player.JingLianGuide) {// 精炼指引
				if (game.player.JingLianGuideTime == nBasicOperateTime) {
					nk = KEY_SOFTKEY1;
				} else if (game.player.JingLianGuideTime == 2 * nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入物品菜单，选择某件装备", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.JingLianGuideTime == 3 * nBasicOperateTime) {
					Dialog.getInstance(game).alert("确认键打开详细菜单，选择精炼",
							null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.JingLianGuideTime == 4 * nBasicOperateTime) {
					Dialog.getInstance(game).alert("选择精炼石，确认", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.JingLianGuideTime == 5 * nBasicOperateTime) {
					nk = KEY_SOFTKEY2;
				} else if (game.player.JingLianGuideTime == 6 * nBasicOperateTime) {
					nk = KEY_SOFTKEY2;
					game.player.JingLianGuide = false;
				} else {
					nk = 0;
				}
				game.player.JingLianGuideTime++;
			}
			if (game.player.StatusGuide) {// 属性指引
				if (game.player.StatusGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入属性菜单", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert(
							"可选中4属性，确认加点，菜单下方显示属性详细说明", null, 2);
					nk = KEY_SOFTKEY2;
				} else if (game.player.StatusGuideTime == nBasicOperateTime * 3) {
					nk = KEY_SOFTKEY2;
					game.player.StatusGuide = false;
				} else {
					nk = 0;
				}
				game.player.StatusGuideTime++;
			}
			if (game.player.PetJJCGuide) {// 宠物竞技场指引
				if (game.player.PetJJCGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("这里是可以挑战的怪物名字", null, 2);
				} else if (game.player.PetJJCGuideTime == 2 * nBasicOperateTime) {
					Dialog.getInstance(game).alert("这里是挑战需要的金钱",
							null, 2);
				} else if (game.player.PetJJCGuideTime == 3 * nBasicOperateTime) {
					Dialog.getInstance(game).alert("每次打赢都可以获得一定奖励",
							null, 2);
				} else if (game.player.PetJJCGuideTime == 4 * nBasicOperateTime) {
					Dialog.getInstance(
							game).alert("下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果",
									null, 2);
					nk = KEY_SOFTKEY1;
					game.player.PetJJCGuide = false;
				} else {
					nk = 0;
				}
				game.player.PetJJCGuideTime++;
			}
			if (game.player.PetGuide) {// 精灵指引
				if (game.player.PetGuideTime == nBasicOperateTime) {
					Dialog.getInstance(game).alert("进入精灵菜单", null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 2) {
					Dialog.getInstance(game).alert("这里可以召唤或者解散精灵",
							null, 2);
					nk = KEY_SOFTKEY1;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 3) {
					nk = '8';
				} else if (game.player.PetGuideTime == nBasicOperateTime * 4) {
					Dialog.getInstance(game).alert("这里可选中精灵4属性，确认加点",
							null, 2);
					nk = '8';
				} else if (game.player.PetGuideTime == nBasicOperateTime * 5) {
					nk = '8';
				} else if (game.player.PetGuideTime == nBasicOperateTime * 6) {
					nk = '8';
				} else if (game.player.PetGuideTime == nBasicOperateTime * 7) {
					nk = '8';
				} else if (game.player.PetGuideTime == nBasicOperateTime * 8) {
					Dialog.getInstance(game).alert("这里可以使用精灵果实，增加精灵属性",
							null, 2);
					nk = KEY_SOFTKEY2;
				} else if (game.player.PetGuideTime == nBasicOperateTime * 9) {
					nk = KEY_SOFTKEY2;
					game.player.PetGuide = false;
				} else {
					nk = 0;
				}
				game.player.PetGuideTime++;
			}

			// game.run returns true to leave play. The map, buffers, dialog, player and shared
			// data are released, and the menu groups are counted again, with the final uiImg call
			// loading them all in one pass.
			if (game.run(nk, np)) { // 返回主菜单
				nStatus = STMenu;
				GrayScreen = false;

				freeImg();
				freeMap(game);
				if (game.bufferMap != null) {
					game.bufferMap = null;
				}
				if (game.miniMapBuffer1 != null) {
					game.miniMapBuffer1 = null;
				}
				if (game.miniMapBuffer2 != null) {
					game.miniMapBuffer2 = null;
				}
				Dialog.getInstance(game).freeDialog();

				game.player = null;

				for (int i = 0; i < game.gamesData.magics.size(); i++) {
					((Magic) game.gamesData.magics.elementAt(i)).nPos[3] = -1;
				}

				Fin_freeData();
				GameUI.nDrawClass = -1;
				game.TollGate = -1;
				playSound(0, -1);
				resLoadUI(3, uiStartMenuA, false);
				resLoadUI(10, uiSelectPlayer1, false);
				resLoadUI(11, uiSelectPlayer2, false);
				resLoadUI(12, uiSelectPlayer3, false);
				resLoadUI(0, uiImg, true);
				try {
					cover = Image.createImage("/cover.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}

			// Menu keys are handled only when a key arrived and the game's menu is not hidden.
			if (nk == 0 || game.isMenuHide()) {
				break;
			}
			switch (nk) {

			case KEY_MENU:
			case KEY_SOFTKEY1:
				// Tests the field nKey, which holds the physical key, rather than nk, so a key
				// injected by a guide reaches game.run but opens this screen only if a physical
				// key is also held.
				if (nKey != 0) {
					game.getSetStatus(0, Games.GS_NPCSTATUS, true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					game.inUI = true;
					nSaveStatus = Games.GS_RUN;
					game.player.GetsetGameTimer(true);
				}
				clearKey();
				clearPointer();
				break;
			// With ShopOpen false, a physical right soft key shows a notice instead of opening the
			// shop status.
			case KEY_SOFTKEY2:
				if (nKey != 0 && !ShopOpen) {
					Dialog.getInstance(game).alert("游戏商城尚未开放。", null, 2);
				} else if (nKey != 0) {// 点击进入游戏商店

					UI_SMS.returnStatus = 1;
					game.getSetStatus(0, Games.GS_NPCSMS, true);
					game.nother.removeAllElements();
					game.nother.trimToSize();
					game.inUI = true;
					nSaveStatus = Games.GS_RUN;
					game.player.GetsetGameTimer(true);
				}
				clearKey();
				clearPointer();
				break;

			}

			break;

		case STRms:
			Rms.runkey(RmsSave, nk, np);
			break;

		case STLink:// 进入连接菜单

			// Stage 0 stops the music by forcing bSound on so playSound acts, then turning it off.
			// The left soft key moves to stage 1, and the right one restores the saved music level
			// and returns to the menu. In stage 1 either soft key exits the app; the left one
			// first issues a platform request.
			switch (num) {
			case 0:

				bSound = true;
				playSound(-1, -1);
				bSound = false;

				if (nk == KEY_SOFTKEY1) {
					try {
						lastImg = Image.createImage("/logo/last.png");
					} catch (IOException e) {
					}
					exitImg = null;
					System.gc(); // 主动调用垃圾回收
					num = 1;

					clearKey();
					clearPointer();
				}
				if (nk == KEY_SOFTKEY2) {
					link_show = false;
					exitImg = null;
					System.gc(); // 主动调用垃圾回收
					clearKey();
					clearPointer();
					if (savedSoundLevel > 0) {
						bSound = true;
						soundLevel = (byte) savedSoundLevel;
						playSound(0, -1);
					} else {
						bSound = false;
					}
					nStatus = STMenu;

				}

				break;
			case 1:
				if (nk == KEY_SOFTKEY1) {
					try {
						GameActivity
								.getInstance()
								.platformRequest("http://wapgame.189.cn");
					} catch (Exception e) {
					}
					GameActivity.getInstance().exit();
					clearKey();
					clearPointer();
				}
				if (nk == KEY_SOFTKEY2) {// 退出游戏
					GameActivity.getInstance().exit();
					clearKey();
					clearPointer();
				}
			}

			break;

		case STMusic:
			PressKey = true;
			clearKey();
			clearPointer();
			break;

		// Intro animations: paint advances nAnimationTimeN, one sequence step per three paints.
		// Reaching length * 3 - 1 moves to the next animation, and the end of the fourth sets
		// PressKey to finish, as the right soft key does.
		case STAnimation:

			if (nAnimationTime1 == nAnimationLength1 * 3 - 1)
				nAnimationIndex = 1;
			if (nAnimationTime2 == nAnimationLength2 * 3 - 1)
				nAnimationIndex = 2;
			if (nAnimationTime3 == nAnimationLength3 * 3 - 1)
				nAnimationIndex = 3;
			if (nAnimationTime4 == nAnimationLength4 * 3 - 1) {
				PressKey = true;
				clearKey();
				clearPointer();
			}

			switch (nk) {
			case KEY_SOFTKEY2:// 跳过动画
				PressKey = true;
				clearKey();
				clearPointer();
				break;
			}
			break;

		case MSelectPlayer:
			runSelectPlayer(nk, np);
			break;
		}
	}

	/**
	 * Acts on the PressKey latch set during input handling: it closes sub-screens back to
	 * nOldStatus with the cursor on their menu item, starts the chosen menu action, and finishes
	 * loads and first-run setup. It then places the joystick and attack button once the HUD group
	 * is loaded.
	 */
	public void updateWorld() {

		switch (nStatus) {
		case MOption:
			if (PressKey) {
				nStatus = nOldStatus;
				nOffset = MOption;
				PressKey = false;
			}
			break;
		case MHelp:
			if (PressKey) {
				nStatus = nOldStatus;
				nOffset = MHelp;
				PressKey = false;
			}
			break;
		case MAbout:
			if (PressKey) {
				nStatus = nOldStatus;
				nOffset = MAbout;
				PressKey = false;
			}
			break;
		case STMenu:
			if (PressKey) {
				doSelect(nOffset, 0);
				PressKey = false;
			}
			break;

		case STRms: // 读档
			if (PressKey) {
				PressKey = false;
				nStatus = nOldStatus;
				if (nOldStatus == STMenu) {
					nOffset = 6;
				}
				// Only for a load: a result of 1 releases the menu groups and enters STRun,
				// restoring the saved game status when nSaveStatus is set.
				if (!RmsSave) {
					byte nt = Rms.getResult();
					if (nt != 2) {

						if (nt == 1) {
							freeUI(uiImg, 0);

							freeUI(uiSelectPlayer1, 0);
							freeUI(uiSelectPlayer2, 0);
							freeUI(uiSelectPlayer3, 0);
							// Flag 2 applies resetDib, which also frees whatever the flag 0 calls
							// above dropped, so their memory goes with this call.
							freeUI(uiStartMenuA, 2);
							cover = null;
							strMenu = null;
							System.gc();

							nStatus = STRun;
							if (nSaveStatus != 0) {
								game.getSetStatus(0, nSaveStatus, true);
								GameUI.nDrawClass = -1;
								GameUI.nUIOldStatus = 0;
								GameUI.nUILayer = 0;

								game.nother.removeAllElements();
								game.inUI = false;

								clearKey();
								clearPointer();
								if (game.player != null) {
									game.player.GetsetGameTimer(false);
								}
							}

						}
					}
				}
				Rms = null;
			}
			break;
		// Runs once after the startup wait. On first launch it seeds default settings and saves
		// them. It then splits the help, about, player info and payment messages to the screen
		// width, applies the music choice and prepares the intro animation.
		case STMusic:
			if (PressKey) {
				if (initGame) {
					if (!bFirstReadInfo) {
						game.AutoDrink[0] = 50;
						game.AutoDrink[1] = 50;
						game.miniMapSize = 1;
						game.initMiniMap();
						game.WareHouseLineNumber = 1;
						game.WareHouseBuyNum = 0;
						bFirstReadInfo = true;
						Rms.saveSetting();
					}
					Rms = null;

					startCover = 0;
					strHelp = splitString(strGameData[3], decWidth - 40, false,
							0, true);
					strAbout = splitString(strGameData[12], decWidth - 40,
							false, 0, true);
					PlayerInfo = splitString(strGameData[14], '\n');
					strSending = splitString("正在发送短信，请勿退出和切出游戏，请勿手动回复短信，否则将无法购买该功能，请耐心等待在游戏中完成所有付费操作。",
							decWidth - 20, false, 0, true);
					strSendFail = splitString(
							"用户您好！此手机帐号暂时无法完成通信账户支付，请稍后再试或使用其他支付方式购买，感谢您的支持！详情请咨询10000000000，按任意键继续",
							decWidth - 20, false, 0, true);
				}

				// Music is on only if a level was chosen and sound is enabled, and the stored
				// level then becomes 2 whatever the choice was.
				if (nOffset != 0 && GameActivity.isSoundOn) {
					bSound = true;
					soundLevel = (byte) nOffset;
					savedSoundLevel = nOffset;
					if (GameActivity.isSoundOn) {
						soundLevel = 2;
						savedSoundLevel = 2;
					}

					playSound(0, -1);

				} else {
					bSound = false;
					soundLevel = 0;
					savedSoundLevel = 0;
				}

				if (!GameActivity.isSoundOn) {
					bSoundEffect = false;
					soundEffectsLevel = 0;
				}
				// Animation lengths come from each group's sequence; a first animation of one step
				// or less skips straight to the menu and releases the four groups.
				short[] data = (short[]) uiAnimation1.elementAt(1);
				nAnimationLength1 = data.length;
				short[] data1 = (short[]) uiAnimation2.elementAt(1);
				nAnimationLength2 += data1.length;
				short[] data2 = (short[]) uiAnimation3.elementAt(1);
				nAnimationLength3 += data2.length;
				short[] data3 = (short[]) uiAnimation4.elementAt(1);
				nAnimationLength4 += data3.length;
				if (nAnimationLength1 <= 1) {
					nStatus = STMenu;
					freeUI(uiAnimation1, 0);
					freeUI(uiAnimation2, 0);
					freeUI(uiAnimation3, 0);
					freeUI(uiAnimation4, 0);
				} else {
					nStatus = STAnimation;
				}
				// After first startup, nOffset becomes menu cursor 0, and clearing initGame makes
				// later visits take the other path.
				if (!initGame) {
					nOffset = STMusic;
				} else {
					nOffset = 0;
				}
				PressKey = false;
				initGame = false;

			}
			break;
		case STAnimation:
			if (PressKey) {
				PressKey = false;
				nStatus = STMenu;
				freeUI(uiAnimation1, 0);
				freeUI(uiAnimation2, 0);
				freeUI(uiAnimation3, 0);
				freeUI(uiAnimation4, 0);

			}
			break;
		// nOffsetX2 carries the choice from runSelectPlayer: 3 loads the chosen slot, 1 starts a
		// new game, and 2 goes back.
		case MSelectPlayer: {

			if (PressKey) {
				if (nOffsetX2 == 3) {
					PressKey = false;
					nStatus = nOldStatus;
					Log.e("nStatus", nStatus + "");
					if (nOldStatus == STMenu) {
						nOffset = 0;
					}
					byte nt = Rms.getResult();
					if (nt != 2) {

						if (nt == 1) {
							freeUI(uiImg, 0);

							freeUI(uiSelectPlayer1, 0);
							freeUI(uiSelectPlayer2, 0);
							freeUI(uiSelectPlayer3, 0);
							freeUI(uiStartMenuA, 2);
							cover = null;
							strMenu = null;
							System.gc();

							nStatus = STRun;
							if (nSaveStatus != 0) {
								game.getSetStatus(0, nSaveStatus, true);
								GameUI.nDrawClass = -1;
								GameUI.nUIOldStatus = 0;
								GameUI.nUILayer = 0;

								game.nother.removeAllElements();
								game.inUI = false;

								clearKey();
								clearPointer();
								if (game.player != null) {
									game.player.GetsetGameTimer(false);
								}
							}

						}
					}
					Rms = null;
				} else if (nOffsetX2 == 1) {
					Rms = null;
					freeUI(uiImg, 0);

					freeUI(uiStartMenuA, 0);
					freeUI(uiSelectPlayer1, 2);
					freeUI(uiSelectPlayer2, 2);
					freeUI(uiSelectPlayer3, 2);
					cover = null;
					strMenu = null;
					System.gc();

					game.SelectPlayer = nOffsetX1;
					game.decSel = nOffsetY;
					if (game.newGame()) {
						Rms = new RMSMg(game);
						Rms.loadWarehouse();
						Rms.loadSetting();
						Rms = null;
						nStatus = STRun;

					}
				} else if (nOffsetX2 == 2) {
					Rms = null;
					nStatus = nOldStatus;
					nOffset = 0;
				}
				PressKey = false;
			}
		}

			break;
		}

		// 初始化摇杆与攻击按钮的位置
		if (GameThread.instance.摇盘原点位置 == null
				&& game != null
				&& uiSTRole.size() > 0) {

			// Runs only while the joystick origin is null; with RandomPoint set, only the attack
			// button is placed here.
			short[] np;

			if (!GameThread.instance.RandomPoint) {
				// Piece 7 of the HUD's first step gives the joystick centre and piece 6 the attack
				// button, both mirrored into the opposite screen halves by isAuto_Screen.
				np = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2,
						decHeight / 2, 0, 7, isAuto_Screen);
				GameThread.instance.摇盘原点位置 = new Point(np[0], np[1]);
				GameThread.instance.摇杆点位置 = new Point(GameThread.instance.摇盘原点位置.x, GameThread.instance.摇盘原点位置.y);
				Games.DrawYPPoint = new Point(GameThread.instance.摇杆点位置.x, GameThread.instance.摇杆点位置.y);
			}

			np = Fin_getFrame_Auto(null, uiSTRole, decWidth / 2, decHeight / 2, 0, 6, isAuto_Screen);

			GameThread.instance.攻击原点位置 = new Point(np[0], np[1]);
			// Designs below 600 wide get a 60-pixel stick radius and a 35-pixel attack radius.
			if (screen_device < 600) {
				GameThread.instance.摇杆活动范围半径 = 60;
				GameThread.instance.攻击活动范围半径 = 35;
				GameThread.instance.leftW = GameThread.instance.摇杆活动范围半径;
				GameThread.instance.topH = 150;
				GameThread.instance.bottomH = GameThread.instance.摇杆活动范围半径;
			}
		}
	}

	/**
	 * Input for the selection screen, which has two modes: SelectPlayerType 0 lists three save
	 * slots with delete buttons, and 1 picks one of three characters for a new game. Confirm and
	 * back set PressKey and nOffsetX2 so updateWorld can act.
	 */
	public void runSelectPlayer(int nKey, int npp) {

		// Scroll range of the character description below deltaY, clamped at 0 and kept in nMaxH.
		int nll = SelectPlayerInfo.length + 3 - (decHeight - deltaY) / nLineH;
		nll = nll < 0 ? 0 : nll;
		nMaxH = (short) nll;

		if (npp != 0) {
			int px = npp >> 16;
			int py = npp & 0xffff;
			nKey = PointerArea(px, py);
			if (SelectPlayerType == 1) {
				setPointerRect(0, decWidth / 2 - 80, decHeight - 85, 160, 60,
						KEY_SOFTKEY1);
				setPointerRect(1, decWidth - 75, 0, 75, 75, KEY_SOFTKEY2);

				// Three columns 267 wide and 200 high, starting 126 above the middle. On a
				// 480-high design, a tap at x 300, y 200 returns column 1.
				int nc = getPointerNum(px, py, 1, 3, 0, decHeight / 2 - 26
						- 100, 267, 200, 0, 0);
				if (nc != -1)
					nOffsetX1 = (short) nc;
			} else if (SelectPlayerType == 0) {
				setPointerRect(0, decWidth - 75, 0, 75, 75,
						KEY_SOFTKEY2);
				short[] np;
				for (int i = 0; i < 3; i++) {
					np = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
							decHeight / 2, 1, i);
					// A tap within 100 pixels horizontally and 180 vertically of slot piece i
					// selects that slot and acts as confirm.
					if ((px <= np[0] + 100)
							&& (px >= np[0] - 100)
							&& (py <= np[1] + 180)
							&& (py >= np[1] - 180)) {
						nOffsetY = i;
						nKey = KEY_SOFTKEY1;
						clearPointer();
					}
				}

				// 点击删除存档按钮
				for (int i = 0; i < 3; i++) {
					// Occupied slots, whose label is not word 81, show a delete button at piece i
					// * 9 + 5. Confirming the dialog marks the slot empty and saves the slot list.
					if (!RMSMg.nStrSave[i].equals(game.StrWords[81])) {
						np = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
								decHeight / 2, 1, i * 9 + 5);
						if ((px <= np[0] + 70)
								&& (px >= np[0] - 70)
								&& (py <= np[1] + 30)
								&& (py >= np[1] - 30)) {
							clearPointer();
							if (Dialog.getInstance(game).ask("是否删除存档？", 0)) {
								clearPointer();
								RMSMg.nStrSave[i] = game.StrWords[81];
								Rms.saveSetting();
							}

						}
					}
				}
			}

		}
		if (nKey != 0) {
			if (SelectPlayerType == 1) {
				int tempX1 = nOffsetX1;
				// Changing the character resets the description scroll to the top.
				nOffsetX1 = runLRUD(nOffsetX1, 3, nKey, 5);
				if (nOffsetX1 != tempX1) {
					nOffset = 0;
				}
				clearKey();
				clearPointer();
				nOffset = runLRUD(nOffset, nll, nKey, 2);
				switch (nKey) {
				case KEY_SOFTKEY1:
				case KEY_SOFTKEY3:
				case '5':
					PressKey = true;
					nOffsetX2 = 1;
					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
				case KEY_CLEAR:
				case KEY_SOFTKEY2:
					PressKey = true;
					SelectPlayerType = 0;
					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
				}
			} else if (SelectPlayerType == 0) {
				nOffsetY = runLRUD(nOffsetY, 3, nKey, 5);

				clearKey();
				clearPointer();
				switch (nKey) {
				case KEY_SOFTKEY1:
				case KEY_SOFTKEY3:
				case '5':

					PressKey = true;
					// Confirming an occupied slot loads it with nOffsetX2 set to 3 and records the
					// outcome in Rms.pass; confirming an empty slot switches to character choice.
					if (!RMSMg.nStrSave[nOffsetY].equals(game.StrWords[81])) {
						nOffsetX2 = 3;
						BIsLoading = true;
						if (!Rms.loadGame(nOffsetY + 1)) {
							Rms.pass = 2;
							Dialog.getInstance(game).alert(
									getSubString("读取存档失败", 2), null, 2);

						} else {
							Rms.pass = 1;
							Rms.loadWarehouse();
							Rms.loadSetting();
						}
						BIsLoading = false;
					} else {
						SelectPlayerType = 1;
					}
					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;
				case KEY_CLEAR:
				case KEY_SOFTKEY2:
					PressKey = true;
					nOffsetX2 = 2;
					clearKey();
					clearPointer();
					game.bUpdate = 127;
					break;

				}

			}
		}
	}

	/**
	 * Option rows are 100 pixels apart starting at y 40, so a tap at y 150 selects row 1. The left
	 * and right arrow zones follow the selected row. Every key press rewrites the settings through
	 * a fresh RMSMg.
	 */
	public void runOption(int nKey, int np) {
		setPointerRect(0, 0, decHeight - 75, 75, 75, KEY_SOFTKEY1);
		setPointerRect(1, decWidth - 75, decHeight - 75, 75, 75,
				KEY_SOFTKEY2);
		if (np != 0) {
			int nPosX, nPosY;
			nPosX = np >> 16;
			nPosY = (np & 0xffff);
			PointerArea(nPosX, nPosY);
			int nc = getPointerNum(nPosX, nPosY, 4, 1, decWidth / 2 - 180,
					40, 360, 100, 0, 0);
			if (nc != -1) {
				nOffsetY = nc;
			}

			// 当前选项左右箭头的点击区域
			setPointerRect(2, decWidth / 2 + 4 - 20 - 10, nOffsetY * 100 + 67 - 10,
					60, 60, KEY_LEFT_ARROW);
			setPointerRect(3, decWidth / 2 + 81 - 10, nOffsetY * 100 + 67 - 10,
					60, 60, KEY_RIGHT_ARROW);
			nKey = PointerArea(nPosX, nPosY);

		}
		if (nKey != 0) {

			// Up and down move between the four rows with wrapping; left and right change the
			// selected row's value.
			nOffsetY = runLRUD(nOffsetY, 4, nKey, 6);
			switch (nOffsetY) {

			case 0: // 音乐
				nOffsetX1 = runLRUD(nOffsetX1, 2, nKey, 5);
				soundLevel = (byte) nOffsetX1;
				// Music takes two values. Turning it off forces bSound true so that playSound(-1)
				// can stop the player, then clears it. During play the track comes from the
				// level's entry in sound.
				if (soundLevel > 0) {
					savedSoundLevel = soundLevel;
					bSound = true;
					if (nOldStatus == STMenu) {
						playSound(0, -1);

					} else {
						playSound(sound[game.TollGate], -1);
					}

				} else {
					savedSoundLevel = soundLevel;
					bSound = true;
					playSound(-1, -1);
					bSound = false;
				}
				break;
			case 1: // 音效
				nOffsetX5 = runLRUD(nOffsetX5, 2, nKey, 5);
				soundEffectsLevel = (byte) nOffsetX5;
				if (soundEffectsLevel > 0) {
					bSoundEffect = true;
				} else {
					bSoundEffect = false;
				}
				break;
			case 2: // 自动补血
				// Potion thresholds take ten values in tens, so cursor 5 stores 50.
				nOffsetX2 = runLRUD(nOffsetX2, 10, nKey, 5);
				game.AutoDrink[0] = (byte) (nOffsetX2 * 10);
				break;
			case 3: // 自动补蓝
				nOffsetX3 = runLRUD(nOffsetX3, 10, nKey, 5);
				game.AutoDrink[1] = (byte) (nOffsetX3 * 10);
				break;
			}
			Rms = new RMSMg(game);
			Rms.saveSetting();
			Rms = null;
			clearKey();
			clearPointer();
			switch (nKey) {

			case KEY_CLEAR:
			case KEY_SOFTKEY2:
				PressKey = true;
				clearKey();
				clearPointer();
				game.bUpdate = 127;
				break;
			case KEY_SOFTKEY1:
			case KEY_SOFTKEY3:
			case '5':
				PressKey = true;
				clearKey();
				clearPointer();
				game.bUpdate = 127;
				break;
			}
		}
	}

	/**
	 * Scroll input for help and about: soft key zones in the bottom corners, arrow zones at bottom
	 * centre, and drags longer than a line height acting as arrow keys.
	 */
	public void runLoop(int nMax, int nKey, int np) {
		nMaxH = (short) nMax;
		setPointerRect(0, 0, decHeight - 75, 75, 75, KEY_SOFTKEY1);
		setPointerRect(1, decWidth - 75, decHeight - 75, 75, 75,
				KEY_SOFTKEY2);
		setPointerRect(2, decWidth / 2 - 60, decHeight - 30, 50, 30,
				KEY_UP_ARROW);
		setPointerRect(3, decWidth / 2 + 15, decHeight - 30, 50, 30,
				KEY_DOWN_ARROW);
		if (np != 0) {
			int nPosX, nPosY;
			nPosX = np >> 16;
			nPosY = (np & 0xffff);
			nKey = PointerArea(nPosX, nPosY);
		}
		// 拖动超过一行时滚动
		if (nEndPointY > nStartPointY + nLineH) {
			// Dragging down scrolls up and dragging up scrolls down. Moving the start to the
			// current point makes each further line height of travel one more step.
			nKey = KEY_UP_ARROW;
			nStartPointY = nEndPointY;
		} else if (nEndPointY < nStartPointY - nLineH) {
			nKey = KEY_DOWN_ARROW;
			nStartPointY = nEndPointY;
		}
		if (nKey != 0) {
			nOffset = runLRUD(nOffset, nMax, nKey, 2);
			switch (nKey) {
			case KEY_CLEAR:
			case KEY_SOFTKEY2:
				PressKey = true;
				clearKey();
				clearPointer();
				game.bUpdate = 127;
				break;
			case KEY_SOFTKEY1:
			case KEY_SOFTKEY3:
			case '5':
				PressKey = true;
				clearKey();
				clearPointer();
				game.bUpdate = 127;
				break;
			}
		}
	}

	/**
	 * Always returns false, so every save path goes ahead.
	 */
	public boolean cannotSave() {
		boolean flag = false;
		return flag;

	}

	public boolean cannotFly() {
		boolean flag = false;
		return flag;

	}

	/**
	 * Starts the action for a main menu item (menuType 0) or an in-game menu item (menuType 1).
	 * Returns true only after a successful in-game quit; every other path returns false.
	 */
	public boolean doSelect(int menuOffset, int menuType) {
		boolean result = true;
		switch (menuOffset) {
		case MNewGame: { // 开始游戏 / 保存游戏
			if (menuType == 0) {
				nOldStatus = nStatus;
				nStatus = MSelectPlayer;
				Rms = new RMSMg(game);
				SelectPlayerType = 0;
				nOffset = 0;
				nOffsetX1 = 0;
				nOffsetX2 = 0;
				nOffsetY = 0;
			} else if (menuType == 1) {
				// Saving asks before overwriting an occupied slot; on success the slot's label
				// becomes word 82 plus the slot index.
				if (cannotSave()) {
					Dialog.getInstance(game).alert("该地图不能保存", null, 2);
				} else {
					Rms = new RMSMg(game);
					boolean saveG = false;
					if (!RMSMg.nStrSave[game.decSel].equals(game.StrWords[81])) {
						if (Dialog.getInstance(game)
								.ask(getString(4, 6), 0)) {
							saveG = true;
						}
					} else {
						saveG = true;
					}
					if (saveG) {
						if (!Rms.saveGame(game.decSel + 1)) {
							Dialog.getInstance(game)
									.alert(getString(4, 5), null, 2);
						} else {

							RMSMg.nStrSave[game.decSel] = game.StrWords[82
									+ game.decSel];
							Rms.saveSetting();
							Rms = null;
							Dialog.getInstance(game).alert(
									getSubString(strGameData[4], 4), null, 2);
						}

					}
				}
			}
			break;
		}
		case MOption: {
			nOldStatus = nStatus;
			nStatus = MOption;
			nOffsetY = 0;
			nOffsetX1 = soundLevel;
			nOffsetX5 = soundEffectsLevel;
			// The option cursors mirror the current values, so a potion threshold of 70 shows as
			// cursor 7.
			nOffsetX2 = game.AutoDrink[0] / 10;
			nOffsetX3 = game.AutoDrink[1] / 10;
			nOffsetX4 = randomPointLevel;
			nOffsetX6 = imageQualityLevel;
			break;
		}
		case MHelp: { // 帮助
			if (menuType == 0 || menuType == 1) {
				nOldStatus = nStatus;
				nStatus = MHelp;
				nOffset = 0;
			}
			break;
		}
		case MQuit: { // 退出游戏
			if (menuType == 0) {
				Rms = new RMSMg(game);
				Rms.saveSetting();
				Rms = null;
				// Settings are saved before exit is posted to the UI thread.
				GameActivity.getInstance().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						GameActivity.getInstance().exit();
					}
				});
			} else if (menuType == 1) {
				// In-game quit reloads the menu groups in one pass, with the last call using bSet
				// true, and restarts the menu music.
				if (game.quitGame()) {
					GameUI.nDrawClass = -1;
					game.TollGate = -1;
					resLoadUI(3, uiStartMenuA, false);
					resLoadUI(10, uiSelectPlayer1, false);
					resLoadUI(11, uiSelectPlayer2, false);
					resLoadUI(12, uiSelectPlayer3, false);
					resLoadUI(0, uiImg, true);
					try {
						cover = Image.createImage("/cover.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
					nStatus = STMenu;
					nOffset = 0;
					playSound(0, -1);
					GamesData.FlyCrossMap = false;
					return result;
				}
			}
			break;
		}

		case MLoadGame: {
			if (menuType == 0) {
				Rms = new RMSMg(game);
				nOldStatus = nStatus;
				nStatus = STRms;
				RmsSave = false;
			} else if (menuType == 1) {
				Rms = new RMSMg(game);
				nOldStatus = nStatus;
				nStatus = STRms;
				RmsSave = false;
			}
			break;
		}

		}

		return false;
	}

	private void drawStatus(Graphics g) {
		if (strMenu != null)
			drawMenu(g, strMenu, nMenuX, nMenuY, nMenuLine, nTimer);
	}

	/**
	 * Draws one frame for the current status, unless the link overlay is showing, which replaces
	 * everything. After the status drawing, the loading overlay is drawn while nLoadPecent is
	 * above 0, and an open dialog otherwise. STPause returns early, so neither is drawn then;
	 * exceptions are printed and the frame is dropped.
	 */
	public void paint(Graphics g) {
		try {

			g.setFont(font);
			if (link_show) {
				switch (num) {
				case 0:
					if (exitImg != null)
						g.drawImage(exitImg, 0, 0, 0);
					break;
				case 1:
					if (lastImg != null)
						g.drawImage(lastImg, 0, 0, 0);
					break;
				}
			} else {
				switch (nStatus) {
				case MOption: { // 设置界面
					drawFrame(g, 0, 0, decWidth, decHeight, 0x130D0D, 60, 60, 1, 5, 0);
					int px = 60;
					// The arrow offset pulses between 1 and 3 pixels: nTimer 10 gives 10 / 2 % 3 +
					// 1 = 3.
					int dd = nTimer / 2 % 3 + 1;
					drawDString("音乐", decWidth / 2 - px - font.stringWidth("音乐") / 2, 63, g,
							0x542001, 0x542001, 20);
					String tempS4 = nOffsetX1 == 0 ? "关" : "开";
					drawDString(tempS4, decWidth / 2 + px - font.stringWidth(tempS4) / 2, 63, g,
							0x542001, 0x542001, 20);
					drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 0 ? dd : 0), 75, 4, 0, null);
					drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 0 ? dd : 0), 75, 4, 1, null);
					drawDString("音效", decWidth / 2 - px - font.stringWidth("音效") / 2, 163, g,
							0x542001, 0x542001, 20);
					String tempS5 = nOffsetX5 == 0 ? "关" : "开";
					drawDString(tempS5, decWidth / 2 + px - font.stringWidth(tempS5) / 2, 163, g,
							0x542001, 0x542001, 20);
					drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 1 ? dd : 0), 175, 4, 0, null);
					drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 1 ? dd : 0), 175, 4, 1, null);
					drawDString("自动补血", decWidth / 2 - px - font.stringWidth("自动补血") / 2, 263, g,
							0x542001, 0x542001, 20);
					String tempS1 = (int) game.AutoDrink[0] + "%";
					if (game.AutoDrink[0] == 0) {
						tempS1 = "无";
					}
					drawDString(tempS1, decWidth / 2 + px - font.stringWidth(tempS1) / 2, 263, g,
							0x542001, 0x542001, 20);
					drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 2 ? dd : 0), 275, 4, 0, null);
					drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 2 ? dd : 0), 275, 4, 1, null);
					drawDString("自动补蓝", decWidth / 2 - px - font.stringWidth("自动补蓝") / 2, 363, g,
							0x542001, 0x542001, 20);
					String tempS2 = (int) game.AutoDrink[1] + "%";
					if (game.AutoDrink[1] == 0) {
						tempS2 = "无";
					}
					drawDString(tempS2, decWidth / 2 + px - font.stringWidth(tempS2) / 2, 363, g,
							0x542001, 0x542001, 20);
					drawUI(g, uiMenu, decWidth / 2 + px - 22 - (nOffsetY == 3 ? dd : 0), 375, 4, 0, null);
					drawUI(g, uiMenu, decWidth / 2 + px + 22 + (nOffsetY == 3 ? dd : 0), 375, 4, 1, null);
					GameUI.drawCommand(g, "确定", "返回", 25, decHeight - 20, 0x542001);
					break;
				}
				case MHelp: { // 帮助界面
					drawFrame(g, 0, 0, decWidth, decHeight, 0x130D0D, 60, 60, 1, 5, 0);
					String[] tempStrHelp = { "游戏名称：王者征途",
							"游戏类型：动作类角色扮演(ARPG)",
							"制作：示例工作室",
							"客服电话：10000000000",
							"客服邮箱：service@studio.example", "", "游戏说明",
							"人物等级：最高99级",
							"力：增加所有人物的防御，增加魔剑士和狂战士的攻击力。",
							"敏：增加闪避和暴击，增加神射手的攻击力。",
							"体：增加人物生命上限。",
							"精：增加人物魔力上限，增加部分职业技能的攻击力。",
							"蓝：人物蓝值，释放技能需要消耗。",
							"血：人物血量，当减少到0时，人物死亡。",
							"合成：只有合成武器时才会有一定几率出现卓越效果，其他则不会。",
							"屏幕左下方的按钮，控制人物方向；屏幕左上方显示人物状态；",
							"屏幕右下方按钮，控制人物技能；屏幕右上方按钮，进入菜单。" };
					Dialog.getInstance(game).drawMessage(g, 20, 25, decWidth - 20,
							decHeight - 50, tempStrHelp, nOffset, null, 0x542001,
							0x542001, true);
					GameUI.drawCommand(g, "确定", "返回", 25, decHeight - 20, 0x542001);
					break;
				}
				case MAbout: { // 关于界面
					drawFrame(g, 0, 0, decWidth, decHeight, 0x130D0D, 60, 60, 1, 5, 0);
					String[] tempStrAbout = { "制作：示例工作室",
							"客服电话：10000000000",
							"客服邮箱：service@studio.example" };
					Dialog.getInstance(game).drawMessage(g, 20, 25, decWidth - 20,
							decHeight - 50, tempStrAbout, nOffset, null, 0x542001,
							0x542001, true);
					GameUI.drawCommand(g, "确定", "返回", 25, decHeight - 20, 0x542001);
					break;
				}

				case STStart:
				case STMenu:
					if (uiImg.size() > 0) { // 添加封面

						switch (startCover) {
						case 0:
							if (nStatus == STMenu) {
								g.setColor(0);
								g.fillRect(0, 0, decWidth, decHeight);
								g.drawImage(cover, decWidth >> 1,
										decHeight >> 1, 3);
							}
							break;
						case 1:
							g.setColor(0);
							g.fillRect(0, 0, decWidth, decHeight);
							break;
						}

					}
					if (nStatus == STMenu) {
						drawStatus(g);
					}
					break;

				case STRun:
					if (!GrayScreen) {
						game.draw(g);
						// The title banner advances one count per paint and shows each step for
						// three paints; it hides itself after the whole sequence.
						if (game.showTitle) {
							drawUI(g, uiTitle, decWidth / 2, decHeight / 2,
									game.showTitleIndex / 3, -1, null);
							drawUI(g, uiSTRole, decWidth / 2, 200, 1, 3, null);
							draw5DString(
									Const.nTitleName[game.showTitleName],
									decWidth / 2,
									(30 - font.getHeight()) / 2 + 200, g,
									0xffffff, 0x000000, 17);
							game.showTitleIndex++;
							if (game.showTitleIndex == ((short[]) (uiTitle
									.elementAt(1))).length * 3) {
								game.showTitleIndex = 0;
								game.showTitle = false;
							}
						}
					} else {
						Fin_GrayArray(g);
					}

					if (game.isMenuHide() && strMenu == null) {
						break;
					}
					drawStatus(g);
					break;

				case STPause:
					drawMusic(g, (decHeight - nLineH * 2) / 2);
					g.setColor(0xffffff);
					g.drawString("点击屏幕继续游戏",
							decWidth / 2 - font.stringWidth("点击屏幕继续游戏") / 2,
							decHeight / 2 - font.getHeight() / 2, 0);
					return;

				case STRms:
					if (Rms != null) {
						Rms.draw(g);
					}
					break;

				case STMusic:
					g.setColor(0);
					g.fillRect(0, 0, decWidth, decHeight);
					break;

				case STAnimation:
					drawMusic(g, 0);
					if (nAnimationIndex == 0) {
						nAnimationTime1++;
						int i = nAnimationTime1 / 3;
						drawUI(g, uiAnimation1, decWidth / 2, decHeight / 2, i,
								-1, null);
					} else if (nAnimationIndex == 1) {
						nAnimationTime2++;
						int i = nAnimationTime2 / 3;
						drawUI(g, uiAnimation2, decWidth / 2, decHeight / 2, i,
								-1, null);
					} else if (nAnimationIndex == 2) {
						nAnimationTime3++;
						int i = nAnimationTime3 / 3;
						drawUI(g, uiAnimation3, decWidth / 2, decHeight / 2, i,
								-1, null);
					} else if (nAnimationIndex == 3) {
						nAnimationTime4++;
						int i = nAnimationTime4 / 3;
						drawUI(g, uiAnimation4, decWidth / 2, decHeight / 2, i,
								-1, null);
					}
					drawUI(g, uiMenu, decWidth, decHeight, 4, 10, null);
					break;

				case MSelectPlayer:
					if (SelectPlayerType == 1) {
						if (Rms != null) {
							if (nOffsetX1 == 0) {
								drawUI(g, uiSelectPlayer1, decWidth / 2,
										decHeight / 2, nTimer / 3, -1, null);
							}
							if (nOffsetX1 == 1) {
								drawUI(g, uiSelectPlayer2, decWidth / 2,
										decHeight / 2, nTimer / 3, -1, null);
							}
							if (nOffsetX1 == 2) {
								drawUI(g, uiSelectPlayer3, decWidth / 2,
										decHeight / 2, nTimer / 3, -1, null);
							}
						}
					} else if (SelectPlayerType == 0) {
						if (Rms != null) {
							g.drawImage(cover, decWidth >> 1, decHeight >> 1, 3);
							drawFrame(g, 0, 0, decWidth, decHeight, 0, 60,
									60, 1, 7, -1);
							// Slot screen: pieces 0 to 3 form the frame, and each occupied slot j
							// uses pieces from j * 9 + 4 onward, including a portrait chosen by
							// RmsHead and a level label.
							for (int i = 0; i < 4; i++) {
								drawUI(g, uiStartMenuA, decWidth / 2,
										decHeight / 2, 1, i, null);
							}
							// 绘制已有存档的信息
							for (int j = 0; j < 3; j++) {
								if (!(RMSMg.nStrSave[j]
										.equals(game.StrWords[81]))) {
									drawUI(g, uiStartMenuA, decWidth / 2,
											decHeight / 2, 1, j * 9 + 4,
											null);
									drawUI(g, uiStartMenuA, decWidth / 2,
											decHeight / 2, 1, j * 9 + 5,
											null);
									drawUI(g, uiStartMenuA, decWidth / 2,
											decHeight / 2, 1, j * 9 + 6,
											null);
									if (game.RmsHead[j] < 2) {
										drawUI(g, uiStartMenuA, decWidth / 2,
												decHeight / 2, 1, j * 9 + 7,
												null);
									} else {
										drawUI(g, uiStartMenuA, decWidth / 2,
												decHeight / 2, 1, j * 9 + 8,
												null);
									}
									drawUI(g, uiStartMenuA, decWidth / 2,
											decHeight / 2, 1, game.RmsHead[j] + 9 + j * 9,
											null);
									drawUI(g, uiStartMenuA, decWidth / 2,
											decHeight / 2, 1, j * 9 + 12,
											null);
									short[] np = Fin_getFrame(null, uiStartMenuA, decWidth / 2,
											decHeight / 2, 1, j * 9 + 12);
									// Two-digit levels shift 8 pixels left so they stay centred on
									// the label.
									if (game.RmsLevel[j] < 10) {
										drawString2(
												g,
												np[0] + 37,
												np[1],
												game.RmsLevel[j]
														+ "",
												false, null, 2, 16);
									} else {
										drawString2(
												g,
												np[0] + 37 - 8,
												np[1],
												game.RmsLevel[j]
														+ "",
												false, null, 2, 16);
									}
								}
							}
						}
					}
					break;
				}
				// Loading overlay: the map name and suggested level come from text entries 7 and
				// 16 by TollGate, and a suggested level of "0" is not shown.
				if (nLoadPecent > 0 && bLoadShow) {
					drawMusic(g, 0);
					int py = decHeight / 4;
					g.setColor(0xffffff);
					g.drawString(nLoadPecent + "" + "%", decWidth - 5,
							decHeight - 5, 40);
					if (game != null && game.TollGate >= 0) {
						nLoadingTime++;
						if (nLoadingTime > 1000) {
							nLoadingTime = 0;
						}
						// Spinner with 12 steps, each shown for two paints; its counter wraps
						// after 1000.
						int i = (nLoadingTime / 2) % 12;
						drawUI(g, uiLoading, decWidth / 2, decHeight - 10, i,
								-1, null);
						String strLoad = getSubString(strGameData[7],
								game.TollGate);
						int wx = font.stringWidth(strLoad);
						int px = (decWidth - wx) >> 1;
						g.setColor(0xffffff);
						g.drawString(strLoad, px + 2, py - font.getHeight() / 2,
								20);
						String strLevel = getSubString(strGameData[16],
								game.TollGate);
						if (!strLevel.equals("0")) {
							strLevel = "建议等级 " + strLevel + " 级";
							wx = font.stringWidth(strLevel);
							px = (decWidth - wx) >> 1;
							g.setColor(0xffffff);
							g.drawString(strLevel, px + 2, py - font.getHeight()
									/ 2 + 30, 20);
						}
						String[] str = splitString(
								getSubString(strGameData[9], TipsNum),
								decWidth - 40, false, 0, true);
						g.setColor(0xffffff);
						drawDString("小贴士:", decWidth / 2 - font.stringWidth("小贴士:")
								/ 2, decHeight / 2 - 15, g, 0xffffff, 0);
						// A tip that wraps onto several lines goes in a message box, and a
						// one-line tip is centred.
						if (str.length > 1) {
							Dialog.getInstance(game).drawMessage(g, 20,
									decHeight / 2 + 10, decWidth - 40, 150, str,
									0, null, 0xffffff, 0, false);
						} else {
							drawDString(getSubString(strGameData[9], TipsNum),
									decWidth
											/ 2
											- font.stringWidth(getSubString(
													strGameData[9], TipsNum))
											/ 2, decHeight / 2 + 10, g,
									0xffffff, 0);
						}
					}
				} else if (Dialog.strInfo != null) {
					Dialog.getInstance(game).draw(g);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the whole design area to one fixed dark colour.
	 */
	void drawMusic(Graphics g, int scaleX) {
		g.setColor(35 << 16 | 10 << 8 | 4);
		g.fillRect(0, 0, decWidth, decHeight);
	}

	/**
	 * Shifts each channel of nColor by nDelta, clamped to 0 to 255, before setting it; rgb[0] is
	 * blue. Example: 0x102030 with -32 becomes red 0, green 0, blue 16.
	 */
	void setColor(Graphics g, int nColor, int nDelta) {
		int[] rgb = new int[3];
		for (int i = 0; i < 3; i++) {
			rgb[i] = (nColor >> (i * 8)) & 0xff;
			rgb[i] += nDelta;
			rgb[i] = Math.min(255, Math.max(0, rgb[i]));

		}
		g.setColor(rgb[2], rgb[1], rgb[0]);
	}

	/**
	 * Forgets the current key and both countdowns, so getKey returns 0 until a new press.
	 */
	public void clearKey() {
		nStop = 0;
		nKey = 0;
		nPressed = 0;
		nReleased = 0;
	}

	/**
	 * Returns the held key on every call until keyReleased sets nStop; the call after that still
	 * returns it, then clears it and sets nReleased to 16. Example: press, poll gives the key,
	 * release, poll gives the key and clears it, poll gives 0. An nPressed above 0 holds the key
	 * back for that many polls.
	 */
	public int getKey() {
		int nv = 0;
		if (nReleased > 0) {
			nReleased--;
		}
		if (nPressed > 0) {
			nPressed--;
			nv = 0;
		} else if (nKey != 0) {
			nv = nKey;
			if (nPressed < 0) {
				nPressed = 0;
			}
		}
		if (nStop != 0) {
			nStop = 0;
			nKey = 0;
			nPressed = 0;
			nReleased = 16;
		}
		return nv;
	}

	/**
	 * Only a release of the key currently held counts; it marks nStop and starts an 8-poll
	 * countdown unless one is already running.
	 */
	public void keyReleased(int nCode) {
		if (nKey != 0) {
			if (nKey == nCode) {
				nStop = -1;
				if (nReleased <= 0) {
					nReleased = 8;
				}
			}
		}
	}

	public byte[] keyTable = null;

	/**
	 * Remaps the code through keyTable, records it as the held key and clears any pending stop; a
	 * repeat of the held key changes nothing. In STPause any key resumes through Fin_turnStatus.
	 */
	public void keyPressed(int nCode) {
		// 按键映射表
		if (keyTable != null) {
			for (int i = 0; i < keyTable.length; i += 2) {
				if (nCode == keyTable[i]) {
					nCode = keyTable[i + 1];
					break;
				}
			}
		}
		if (nKey != nCode) {
			// A fresh press with no countdown running gets nPressed -1, which getKey treats like 0
			// and resets.
			if (nKey == 0 && nReleased <= 0) {
				nPressed = -1;
			} else {
				nPressed = 0;
			}
			nKey = nCode;
			nStop = 0;
		}
		if (nStatus == STPause) {
			nKey = KEY_PAUSE;
			Fin_turnStatus(nKey);
		}
	}

	public boolean sms_canvas = false;

	/**
	 * Called when the app goes to the background. Unless an SMS screen is up, it pauses the game
	 * timer, stops the music, keeps the first status it saw across repeated calls, and parks the
	 * loop. showNotify only wakes the loop; the pause screen stays until a key or tap.
	 */
	public void hideNotify() {
		if (!sms_canvas) {
			if (game != null && game.player != null) {
				game.player.GetsetGameTimer(true);
			}
			playSound(-1, 0);
			if (nStatus != STPause) {
				nSaveMainStatus = nStatus;
			}
			nStatus = STPause;
			bSleepThread = true;

		}
	}

	public void showNotify() {
		bSleepThread = false;

		sms_canvas = false;
		if (game != null) {
			game.bUpdate = 127;
		}
	}

	/**
	 * Same as Fin_getFrame_Auto, without mirroring.
	 */
	public short[] Fin_getFrame(short[] data, Vector v, int px, int py,
			int nFrame, int nPic) {
		return Fin_getFrame_Auto(data, v, px, py, nFrame, nPic, false);
	}

	/**
	 * Returns the screen position of piece nPic of step nFrame drawn at px, py, or null if the
	 * group, layout or piece is missing. Mirroring moves each coordinate by half the design size
	 * into the other half: on an 854-wide design, x 100 becomes 527 and x 600 becomes 173, while
	 * exactly 427 stays.
	 */
	public short[] Fin_getFrame_Auto(short[] data, Vector v, int px, int py,
			int nFrame, int nPic, boolean isAuto_Screen) {
		if (data == null) {
			if (v.size() < 2) {
				return null;
			}
			data = (short[]) v.elementAt(1);
		}
		int[] nImg = new int[1];
		nImg[0] = data[nFrame % data.length];
		nImg = nFramePos[nImg[0]];
		if (nImg.length <= 0) {
			return null;
		}
		if (nPic > nImg.length - 1) {
			return null;
		}
		int ox = ((nImg[nPic] >> 10) & 0x3FF) - 512, oy = (nImg[nPic] & 0x3FF) - 512;
		int offsetX = px + ox, offsetY = py + oy;

		// 以屏幕中心为界翻转到另一半
		if (isAuto_Screen) {
			if (offsetX > decWidth >> 1) {
				offsetX -= decWidth >> 1;
			} else if (offsetX < decWidth >> 1) {
				offsetX += decWidth >> 1;
			}
			if (offsetY > decHeight >> 1) {
				offsetY -= decHeight >> 1;
			} else if (offsetY < decHeight >> 1) {
				offsetY += decHeight >> 1;
			}
		}
		return new short[] { (short) offsetX, (short) offsetY };
	}

	/**
	 * Returns the width and height of the piece's box; temp is overwritten for each qualifying
	 * piece, so with npic -1 the last piece decides.
	 */
	short[] Fin_getFrameWH(short[] data, Vector v, int ox, int oy, int nFrame,
			int npic) {

		short[] temp = new short[4];
		if (data == null) {
			if (v.size() < 2) {
				return null;
			}
			data = (short[]) v.elementAt(1);
		}
		int[] nImg = new int[1];
		nImg[0] = data[nFrame % data.length];
		nImg = nFramePos[nImg[0]];
		if (nImg.length <= 0) {
			return null;
		}

		if (npic > nImg.length - 1) {

			return null;
		}

		for (int i = 0; i < nImg.length; i++) {
			if (npic >= 0 ? (i == npic) : true) {
				if (((nImg[i] >> 24) & 0xff) != 255) {
					int id = ((nImg[i] >> 20) & 0xfff), px = ((nImg[i] >> 10) & 0x3FF) - 512, py = (nImg[i] & 0x3FF) - 512;
					getItemRect(ox + px, oy + py, id, temp);
				}
			}
		}

		return new short[] { (short) (temp[2] - temp[0]),
				(short) (temp[3] - temp[1]) };

	}

	/**
	 * Builds a new image with alpha: key-coloured pixels become ntestAlp, and all others keep
	 * their RGB with alpha argb, so argb 128 turns 0xFF336699 into 0x80336699. An argb of -1 means
	 * full alpha 255.
	 */
	public Image Fin_LightArray(Image image, int argb) {

		int w = image.getWidth();
		int h = image.getHeight();
		int[] testarray = new int[w * h];
		try {
			image.getRGB(testarray, 0, w, 0, 0, w, h);
			if (argb == -1) {
				if (ntestAlp == 0) {
					ntestAlp = testarray[0];
				}
				if (ntestRGB == 0) {
					ntestRGB = testarray[1];
				}
				argb = 255;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		for (int i = 0; i < testarray.length; i++) {
			if ((testarray[i] == ntestRGB) || (testarray[i] == ntestAlp)) {
				testarray[i] = ntestAlp;
			} else {
				testarray[i] &= 0xFFFFFF;
				testarray[i] |= (int) (argb << 24);
			}
		}

		return Image.createRGBImage(testarray, w, h, true);

	}

	// 按图片开头的颜色表为对应颜色设置透明度
	private Image Fin_BatLightArray(Image image, int len, int[] alphas) {

		// The first len pixels are a palette: they are copied into nColor and replaced with
		// ntestAlp. Remaining pixels that match palette entry j take alpha alphas[j], and pixels
		// matching no entry keep their original ARGB.
		int w = image.getWidth();
		int h = image.getHeight();
		int[] nColor = null;
		int[] testarray = new int[w * h];
		try {
			image.getRGB(testarray, 0, w, 0, 0, w, h);

			nColor = new int[len];
			for (int i = 0; i < nColor.length; i++) {
				nColor[i] = testarray[i];
				testarray[i] = ntestAlp;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		for (int i = 0; i < testarray.length; i++) {
			if ((testarray[i] == ntestRGB) || (testarray[i] == ntestAlp)) {
				testarray[i] = ntestAlp;
			} else {
				for (int j = 0; j < nColor.length; j++) {
					if (testarray[i] == nColor[j]) {
						testarray[i] &= 0xFFFFFF;
						testarray[i] |= (int) (alphas[j] << 24);
						break;
					}
				}
			}
		}
		return Image.createRGBImage(testarray, w, h, true);
	}

	/**
	 * Renders the game into a fresh off-screen image, turns every pixel grey using weights 3, 6
	 * and 1 out of 10, and draws the result. Example: red 100, green 200, blue 50 gives 155. Pure
	 * white becomes 0x00FFFFFF, whose zero alpha leaves it undrawn.
	 */
	public void Fin_GrayArray(Graphics g) {
		EffectBuffer = Image.createImage(decWidth, decHeight);
		gg = EffectBuffer.getGraphics();
		game.bUpdate |= 1;
		game.draw(gg);
		int w = EffectBuffer.getWidth();
		int h = EffectBuffer.getHeight();
		int[] testarray = new int[w * h];
		EffectBuffer.getRGB(testarray, 0, w, 0, 0, w, h);
		EffectBuffer = null;

		for (int i = 0; i < testarray.length; i++) {// 转为灰度
			int a = (testarray[i] & 0xFF000000) >> 24;
			int r = (testarray[i] & 0xFF0000) >> 16;
			int gg = (testarray[i] & 0xFF00) >> 8;
			int b = testarray[i] & 0xFF;

			int avg = (r * 3 + gg * 6 + b) / 10;

			if ((testarray[i] & 0xFFFFFF) == 0xFFFFFF) {
				testarray[i] = 0xFFFFFF;
			} else
				testarray[i] = (a << 24) | (avg << 16) | (avg << 8) | avg;

		}

		g.drawRGB(testarray, 0, decWidth, 0, 0, decWidth, decHeight, true);
	}

	/**
	 * Draws str one character per piece of the step's layout, stopping when either runs out. The
	 * glyph step is 7, or 11, 12 or 13 when the piece's sheet id is 2, 3 or 4. Each character
	 * shifts left by half the string width plus 7, so three 10-wide characters shift 22.
	 */
	void Fin_GetXY(Graphics g, Vector v, int ox, int oy, int nFrame,
			String str, short[] nclip) {

		if (v.size() < 2) {
			return;
		}
		short[] data = (short[]) v.elementAt(1);
		int[] nImg = new int[1];
		nImg[0] = data[nFrame % data.length];
		nImg = nFramePos[nImg[0]];
		if (nImg.length <= 0) {
			return;
		}
		for (int i = 0; i < nImg.length; i++) {
			if (i >= str.length()) {
				break;
			}
			int id = ((nImg[i] >> 20) & 0xfff), px = ((nImg[i] >> 10) & 0x3FF) - 512, py = (nImg[i] & 0x3FF) - 512;
			id <<= 1;
			int iwx = (nDrawPos[id + 1] >> 12) & 0xfff; // WIDTH;
			int npic = 7;
			if (((nDrawPos[id] >> 22) & 0x3ff) == 2) {
				npic = 11;
			}
			if (((nDrawPos[id] >> 22) & 0x3ff) == 3) {
				npic = 12;
			}
			if (((nDrawPos[id] >> 22) & 0x3ff) == 4) {
				npic = 13;
			}
			drawString(
					g,
					ox + px - str.length() * iwx / 2 - 0 * 2 - 3 * 2 - 1,
					oy + py,
					String.valueOf(str.charAt(i)),
					false,
					nclip,
					npic, iwx);
		}
	}

	/**
	 * Adds references for the in-game HUD groups and loads the ten datasets, each only if its
	 * vector is empty, so repeated calls do nothing. The groups' images wait for the next resetDib
	 * with bit 2, which resLoadMap issues right after this call.
	 */
	protected void Fin_LoadData() {

		Log.d("MainDisp", "Fin_LoadData");

		if (uiSTStatus.size() == 0) {
			resLoadUI(4, uiSTStatus, false);
		}
		if (uiSTRole.size() == 0) {
			resLoadUI(2, uiSTRole, false);
			Log.d("MainDisp", "uiSTRole: " + uiSTRole);
		}
		if (uiNumValue.size() == 0) {
			resLoadUI(6, uiNumValue, false);
		}
		if (uiBigNumValue.size() == 0) {
			resLoadUI(7, uiBigNumValue, false);
		}
		if (uiTitle.size() == 0) {
			resLoadUI(9, uiTitle, false);
		}
		if (nSkillData.size() == 0) {
			resLoadData(0, nSkillData);
		}
		if (nCharacterData.size() == 0) {
			resLoadData(1, nCharacterData);
		}
		if (nAttackData.size() == 0) {
			resLoadData(2, nAttackData);
		}
		if (nFurnishmentData.size() == 0) {
			resLoadData(3, nFurnishmentData);
		}
		if (nCompountData.size() == 0) {
			resLoadData(4, nCompountData);
		}
		if (nItemData.size() == 0) {
			resLoadData(5, nItemData);
		}
		if (nPotionsData.size() == 0) {
			resLoadData(6, nPotionsData);
		}
		if (nTaskData.size() == 0) {
			resLoadData(7, nTaskData);
		}
		if (nPetData.size() == 0) {
			resLoadData(8, nPetData);
		}
		if (nTalentData.size() == 0) {
			resLoadData(9, nTalentData);
		}

	}

	/**
	 * Drops the HUD group references, released at the next loading call, and empties every dataset
	 * so that Fin_LoadData reads them again.
	 */
	protected void Fin_freeData() {
		freeUI(uiSTStatus, 0);
		freeUI(uiSTRole, 0);
		freeUI(uiNumValue, 0);
		freeUI(uiBigNumValue, 0);
		freeUI(uiTitle, 0);
		for (int i = 0; i < vctUI.length; i++) {
			freeUI(vctUI[i], 0);
		}
		nSkillData.removeAllElements();
		nCharacterData.removeAllElements();
		nAttackData.removeAllElements();
		nFurnishmentData.removeAllElements();
		nCompountData.removeAllElements();
		nPotionsData.removeAllElements();
		nItemData.removeAllElements();
		nTaskData.removeAllElements();
		nPetData.removeAllElements();
		nTalentData.removeAllElements();
	}

	/**
	 * Returns the last int of frame layout nIdx when its top byte is 255, the mark drawFrame
	 * skips, and -1 otherwise; the mask 0x1fe ignores bit 23. The layout must already be loaded.
	 */
	public int getKeyFrameData(int nIdx) {
		int nData = nFramePos[nIdx][nFramePos[nIdx].length - 1];
		if (((nData >> 23) & 0x1fe) != 510) {
			nData = -1;
		}
		return nData;
	}

	public int getArea(int nIdx) {
		return nIdx >= 0 && nIdx < nArea.length ? nArea[nIdx] : 0;
	}

	// 替换皮肤图片并重新加载
	public void replaceUI(int type, int index) {
		// Moves one image reference from the slot's current variant to variant index, then runs
		// resetDib with bit 2 only, so the old sheet is freed if nothing else uses it and the new
		// one is loaded, with progress display suppressed.
		if (huanImageId != null) {
			int oldImageId = huanImageId[type][huanImageIndex[type]];
			int newImageId = huanImageId[type][index];
			nImgCount[oldImageId]--;
			nImgCount[newImageId]++;
			huanImageIndex[type] = (short) index;
			bDrawLoad = false;
			resetDib(null, null, 2);
			bDrawLoad = true;
		}
	}

	/**
	 * Slot 0 holds the background music and slots 1 to 41 hold effects, with effect id n in slot n
	 * - 20.
	 */
	Player nplayer[] = new Player[42];

	/**
	 * Track and loop count last started in slot 0; Fin_turnStatus replays them on resume.
	 */
	byte nSoundCount = -1;
	byte nSoundIndex = -1;

	/**
	 * Ids above 20 create an effect player in slot nID - 20, so 21 goes to slot 1; other ids
	 * replace slot 0. Player ids are offsets from two base resource constants, and a failure
	 * leaves the slot unchanged.
	 */
	void Fin_LoadMusic(int nID) {
		try {
			// 大于20为音效，其余为背景音乐（raw 资源 id）
			if (nID > 20) {
				nplayer[(nID - 20)] = Manager.createPlayer(0x7f040007 + nID
						- 21);

			} else {
				nplayer[0] = Manager.createPlayer(0x7f040000 + nID);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Background music, active only while bSound is set. Index -1 stops and releases the player.
	 * Any other index reuses the player if it already holds that track and reloads it otherwise,
	 * then starts it with the loop count unless it is already playing. Callers that stop music
	 * while sound is off set bSound true around the call.
	 */
	public void playSound(int nIndex, int nLoopCount) {
		if (bSound) {
			if (nIndex == -1) {
				if (nplayer[0] != null) {
					nplayer[0].stop();
					nplayer[0].close();
					nplayer[(0)] = null;
				}
			} else {
				if (nplayer[0] == null) {
					Fin_LoadMusic(nIndex);
				} else if (nSoundIndex != nIndex) {
					nplayer[0].deallocate();
					nplayer[0].close();
					nplayer[0] = null;
					Fin_LoadMusic(nIndex);
				}
				if (nplayer[0].getState() != 400) { // 未在播放
					nSoundIndex = (byte) nIndex;
					nSoundCount = (byte) nLoopCount;
					nplayer[0].setLoopCount(nLoopCount);
					nplayer[0].realize();
					nplayer[0].start();
					sleep(10);
				}
			}
		}
	}

	/**
	 * Sound effect for an id above 20, started once unless it is already playing; bSoundEffect is
	 * read once on entry, and any failure is ignored.
	 */
	public void playSound(int nIndex) {
		boolean bSoundEffect = this.bSoundEffect;
		try {
			if (bSoundEffect) {
				if (nplayer[(nIndex - 20)] == null) {
					Fin_LoadMusic(nIndex);
				}
				if (nplayer[(nIndex - 20)].getState() != 400) { // 未在播放
					nplayer[(nIndex - 20)].setLoopCount(1);
					nplayer[(nIndex - 20)].realize();
					nplayer[(nIndex - 20)].start();
				}

			}
		} catch (Exception e) {
		}
	}

	// 从暂停状态恢复
	void Fin_turnStatus(int nkey) {
		// With Bversion false, the main loop is also told to stop.
		if (!Bversion) {
			bStopThread = true;
		}

		// KEY_PAUSE restores the saved status, wakes the loop, restarts the last music track and
		// resumes the game timer.
		if (nkey == KEY_PAUSE) {

			System.gc();
			nStatus = nSaveMainStatus;
			bSleepThread = false;
			playSound(nSoundIndex, nSoundCount);
			if (game != null) {

				if (game.bufferMap != null) {
					game.bufferMap.init();
					game.bufferMap.cntShow = true;
				}
				if (game.player != null) {
					game.player.GetsetGameTimer(false);
				}
				game.bUpdate |= 2;
			}
		}
		clearKey();
		clearPointer();
	}

	// 读取各地图的NPC数量并初始化NPC状态
	void resLoadTri(boolean bset) {
		// Walks each map file through the same fields, in the same order, as resLoadMap,
		// discarding them, to reach the item count; each map then gets nc + 1 NPC status entries
		// set to 1. Any change to the map format must be made in both methods.
		if (nResPos[5] != null && bset) {
			for (int i = 0; i < nResPos[5].length; i++) {
				String strMap = "resmap" + i + ".bin";
				InputStream inData = null;
				try {

					inData = (GameActivity.getInstance()).getAssets().open(
							strMap);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				DataInputStream in = new DataInputStream(inData);
				try {
					// 读取名称
					in.readUTF();
					loadData(in, 0, 2);
					loadData(in, 0, 2);
					loadData(in, 0, 0);
					loadData(in, 0, 1);
					loadData(in, 12, DT_BYTE);
					loadData(in, 5, 1);
					// 读取活动区域
					short nc = in.readShort();
					if (nc > 0) {
						loadData(in, nc * 2, 2);
					}
					// 对象资源
					for (int m = 0; m < 2; m++) {
						short nc1 = in.readShort();
						for (int j = 0; j < nc1; j++) {
							in.readShort();
						}
					}

					nc = in.readShort();
					game.nNPCStatus[i] = new byte[nc + 1];
					for (int j = 0; j < game.nNPCStatus[i].length; j++) {
						game.nNPCStatus[i][j] = 1;
					}
				} catch (Exception e) {
				}
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Saves to the current slot and reports the outcome through autoSaveOk or autoSaveFail,
	 * labelling the slot the same way a manual save does.
	 */
	public void AutoSave() {
		if (!cannotSave()) {
			Rms = new RMSMg(game);
			if (!Rms.saveGame(game.decSel + 1)) {
				game.autoSaveFail = true;
				Rms = null;
			} else {
				RMSMg.nStrSave[game.decSel] = game.StrWords[82
						+ game.decSel];
				Rms.saveSetting();
				Rms = null;
				game.autoSaveOk = true;
			}
		}
	}

	public static void renderAlphaRect(Graphics g, int rgb, int x, int y,
			int w, int h, int alpha) {
	}

	/**
	 * Bounds are inclusive on all sides, so rect 0,0,10,10 contains 10,10.
	 */
	static boolean isInRect(int[] rect, int px, int py) {
		boolean inside = true;
		if ((px >= rect[0] && px <= rect[2])) {
			if ((py >= rect[1] && py <= rect[3])) {
				inside = true;
			} else
				inside = false;
		} else
			inside = false;
		return inside;
	}

	/**
	 * -1 coordinates make getPointer report no touch.
	 */
	public void clearPointer() {
		nPointX = -1;
		nPointY = -1;
		nPoint = 0;
		currentPoint = 0;
	}

	/**
	 * Bottom-centre arrows: a tap just left of centre scrolls up when not at the top, and one just
	 * right of centre scrolls down when more lines remain. Each is sent as a press followed by a
	 * release.
	 */
	void pointerMessage(int px, int py) {
		int cx = decWidth / 2;
		if (nOffset > 0) {
			int[] rect = { cx - 8, decHeight - 8, cx - 1, decHeight };
			if (isInRect(rect, px, py)) {
				keyPressed(KEY_UP_ARROW);
				keyReleased(KEY_UP_ARROW);
			}
		}
		if (nOffset + 1 < nMaxH) {
			int[] rect = { cx + 1, decHeight - 16, cx + 8, decHeight };
			if (isInRect(rect, px, py)) {
				keyPressed(KEY_DOWN_ARROW);
				keyReleased(KEY_DOWN_ARROW);
			}
		}
	}

	/**
	 * Records the touch and, unless resetPoint is set, starts a new drag at this point. In
	 * STPause, a tap inside the design area resumes play.
	 */
	public void pointerPressed(float x, float y) {

		Log.d("pointerPressed",
				"nStatus:" + nStatus + " int0:" + x + " int1:" + y);
		nPointX = (short) x;
		nPointY = (short) y;

		if (!resetPoint) {
			nEndPointX = nStartPointX = (short) x;
			nEndPointY = nStartPointY = (short) y;
		}
		nPoint = 1;
		if (nStatus == STPause) { // 点击屏幕继续游戏

			int[] rect = new int[4];

			rect[2] = decWidth;
			rect[3] = decHeight;
			if (isInRect(rect, nPointX, nPointY)) {

				nKey = KEY_PAUSE;

			}
			Fin_turnStatus(nKey);
		}

	}

	/**
	 * Ends the touch and the drag, zeroing the drag points so runLoop stops scrolling.
	 */
	public void pointerReleased(float x, float y) {

		Log.d("released", "nPoint=0");
		nPoint = 0;
		resetPoint = false;
		isDragged = false;
		nStartPointX = 0;
		nStartPointY = 0;
		nEndPointX = 0;
		nEndPointY = 0;

	}

	/**
	 * The drag end follows the finger unless resetPoint is set; the touch point follows only while
	 * the finger is down.
	 */
	public void pointerDragged(float x, float y) {
		if (!resetPoint) {
			nEndPointX = (short) x;
			nEndPointY = (short) y;
		}
		if (nPoint > 0) {
			nPointX = (short) x;
			nPointY = (short) y;
		}
	}

	/**
	 * Returns the touch packed as x << 16 | y, or 0. Outside play, the menu and selection, the
	 * bottom corners act as soft keys instead (120 by 60, or 60 by 35 on the link screen). A touch
	 * that has already been released is reported once, then cleared.
	 */
	protected int getPointer() {
		int i = 0;
		if (nPointX >= 0) {
			int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
			// 左下角区域相当于左软键
			if ((nStatus != STRun) && (nStatus != STMenu) && (nStatus != MSelectPlayer)) {
				if (nStatus == STLink) {
					x1 = 0;
					y1 = decHeight - 35;
					x2 = 60;
					y2 = decHeight;
				} else {
					x1 = 0;
					y1 = decHeight - 60;
					x2 = 120;
					y2 = decHeight;
				}
			}
			int[] rect = { x1, y1, x2, y2 };
			if (isInRect(rect, nPointX, nPointY)) {
				keyPressed(KEY_SOFTKEY1);
				clearPointer();
			} else {
				// 右下角区域相当于右软键
				x1 = 0;
				y1 = 0;
				x2 = 0;
				y2 = 0;
				if ((nStatus != STRun) && (nStatus != STMenu) && (nStatus != MSelectPlayer)) {
					if (nStatus == STLink) {
						x1 = decWidth - 60;
						y1 = decHeight - 35;
						x2 = decWidth;
						y2 = decHeight;
					} else {
						x1 = decWidth - 120;
						y1 = decHeight - 60;
						x2 = decWidth;
						y2 = decHeight;
					}
				}
				int[] rect1 = { x1, y1, x2, y2 };
				if (isInRect(rect1, nPointX, nPointY)) {
					keyPressed(KEY_SOFTKEY2);
					clearPointer();
				} else {

					// Example: x 3 and y 5 give 3 * 65536 + 5 = 196613.
					i = nPointX << 16 | nPointY;
					if (nPoint <= 0) {
						clearPointer();
					}
				}
			}
		}
		return i;
	}

	/**
	 * Returns the key of the first active rectangle, in index order, that contains the point, or
	 * 0.
	 */
	public int PointerArea(int nPosX, int nPosY) {
		int i = 0;
		int[] pt = new int[4];
		for (int i1 = 0; i1 < pointerRect.length; i1++) {
			if (pointerRect[i1][4] != 0) {
				pt[0] = pointerRect[i1][0];
				pt[1] = pointerRect[i1][1];
				pt[2] = pointerRect[i1][2];
				pt[3] = pointerRect[i1][3];
				if (isInRect(pt, nPosX, nPosY)) {
					return pointerRect[i1][4];
				}
			}
		}
		return i;
	}

	public void setPointer(short x, short y) {
		nPointX = x;
		nPointY = y;
		currentPoint = nPointX << 16 | nPointY;
	}

	public int[][] pointerRect = new int[19][5]; // 前4设置触摸点范围，第5设键值

	/**
	 * Clearing the key slot disables a rectangle but keeps its bounds.
	 */
	void ClearPointerRect() {
		for (int i = 0; i < pointerRect.length; i++) {
			pointerRect[i][4] = 0;
		}
	}

	/**
	 * Stores the rectangle as left, top, right, bottom, with the key in slot 4.
	 */
	void setPointerRect(int i, int rectX, int rectY, int rectW, int rectH,
			int key) {
		pointerRect[i][0] = rectX;
		pointerRect[i][1] = rectY;
		pointerRect[i][2] = rectX + rectW;
		pointerRect[i][3] = rectY + rectH;
		pointerRect[i][4] = key;
	}

	/**
	 * Hit-tests an n-row by m-column grid of nW by nH cells starting at dpx + offx, dpy + offy,
	 * returning row * m + column or -1. Because bounds are inclusive, a shared edge belongs to the
	 * cell tested first.
	 */
	int getPointerNum(int nPosX, int nPosY, int n, int m, int dpx, int dpy,
			int nW, int nH, int offx, int offy) {
		int[] pt = new int[4];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				pt[0] = dpx + offx + j * nW;
				pt[1] = dpy + offy + i * nH;
				pt[2] = pt[0] + nW;
				pt[3] = pt[1] + nH;
				if (isInRect(pt, nPosX, nPosY)) {
					return i * m + j;
				}
			}
		}
		return -1;
	}

	/**
	 * True when any drawn piece of the step uses sheet 323, the sheet drawImg never draws.
	 */
	boolean checkFrameRect(short[] data, int nFrame) {
		boolean found = false;
		int[] nImg = new int[1];
		nImg[0] = data[nFrame % data.length];
		nImg = nFramePos[nImg[0]];
		if (nImg.length > 0) {
			for (int i = 0; i < nImg.length; i++) {
				if (((nImg[i] >> 24) & 0xff) != 255) {
					int id = ((nImg[i] >> 20) & 0xfff);
					id <<= 1;
					if (((nDrawPos[id] >> 22) & 0x3ff) == 323) {
						return true;
					}
				}
			}
		}
		return found;
	}

	void getFrameRectSkill(int ox, int oy, short[] data, int nFrame,
			short[] clip) {

		// Writes the positions of the layout's last two pieces into clip as x0, y0, x1, y1; a
		// piece marked 255 leaves its pair untouched. The layout needs at least two pieces.
		int[] nImg = new int[1];
		nImg[0] = data[nFrame % data.length];
		nImg = nFramePos[nImg[0]];
		if (nImg.length <= 0) {
			return;
		}
		byte index = 0;
		// 取最后两个图块的位置
		for (int i = nImg.length - 2; i < nImg.length; i++) {
			if (((nImg[i] >> 24) & 0xff) != 255) {
				int px = ((nImg[i] >> 10) & 0x3FF) - 512, py = (nImg[i] & 0x3FF) - 512;
				clip[index << 1] = (short) (px + ox);
				clip[(index << 1) + 1] = (short) (py + oy);
			}
			index++;
		}
	}

	/**
	 * Each time a second has passed, stores the count of paints in that second into fps, and shows
	 * it alongside the runtime memory totals.
	 */
	private final void drawBenchMark(Graphics g) {
		if (runtime == null) {
			runtime = Runtime.getRuntime();

		}
		now = System.currentTimeMillis();
		if (now - lastSystemTime >= 1000) {
			fps = additiveFrameCount;
			lastSystemTime = now;
			additiveFrameCount = 0;
		}
		additiveFrameCount++;
		g.setColor(0xffff00);
		g.drawString("fps:" + fps, 0, 60, 20);
		g.drawString("total:" + runtime.totalMemory(), 0, 90, 20);
		g.drawString("free:" + runtime.freeMemory(), 0, 120, 20);
	}

	/**
	 * Line height for menus and scrolling: the font height plus 2.
	 */
	protected byte nLineH = (byte) (font.getHeight() + 2), TipsNum = 0;
}
