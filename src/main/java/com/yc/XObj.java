/*
 * Models one game object (player, enemy, pet or grid-only prop), whose state lives mostly in
 * index-addressed arrays such as nByteData, nShortData, nIntData and nEspecial rather than in
 * named fields. Each call to run advances one tick: it steps the animation frame on a timer, then
 * dispatches on the action state in nByteData[10]. State changes go through setAction, which
 * resets the frame and picks the animation row in nByteData[7]. Attack states call RunAttack,
 * which walks game.drawObjs, rolls hit and critical, works out damage and pushes targets into the
 * damaged state, while the draw methods read the same arrays to render. setLevel fills stats from
 * the character and equipment tables, and saveGame and loadGame write and read the fields in one
 * fixed order. The static game reference and death flag are shared by every instance, and init
 * then setData must run before run or draw.
 */
package com.yc;
import java.util.Vector;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import sevn.android.api.lcdui.Graphics;

/**
 * Objects share their state through fixed array slots rather than named fields: nByteData[0..1] is
 * the grid cell, [6] the frame, [7] the animation row with -1 for none, [9] the facing, [10] the
 * action state, [11] the secondary direction, [13] the side where 1 reads input, and [25] the rank
 * tested by the hit UI. In nShortData, [0..1] is the pixel position, and nIntData[0], [1] and [2]
 * are current life, maximum life and the last damage taken.
 */
public class XObj {
	/**
	 * Action state values, stored in nByteData[10]. setAction switches on these names, but run and
	 * RunAttack test the same numbers as literals, so renumbering a constant means changing the
	 * literal cases as well.
	 */
	static final byte NPC_IDLE = 0;				// 默认状态
	static final byte NPC_MOVE = 1;				// 移动状态
	static final byte NPC_COLLECTION = 2;		// 收集状态(移动和攻击共用)
	static final byte NPC_ATTACK = 3;			// 攻击状态
	/**
	 * State 4 has no per-frame work in run. At the end of each animation cycle, an AI-driven
	 * object (class above 1) is handed back to aiMove.
	 */
	static final byte NPC_FREEZ = 4;				// 冰冻状态或麻痹
	static final byte NPC_DEATH = 5;				// 死亡状态
	static final byte NPC_MAGIC = 6;				// 魔法状态
	/**
	 * setAction handles this state like idle. In run it also counts down the wait counter
	 * nByteData[4] and returns AI objects to aiMove at cycle end.
	 */
	static final byte NPC_WARILY = 7;			// 保护状态
	/**
	 * RunAttack enters this state when a target flinches or reaches zero life. run applies the
	 * knock-back stored in hitBack during this state and switches to NPC_DEATH as soon as life is
	 * 0.
	 */
	static final byte NPC_HURT = 8;				// 受伤状态
	/**
	 * After a cast (state 6), an object whose nByteData[42] is still positive moves here and stays
	 * until that value drops to 0 or below. setAction shows animation row 12 plus the facing.
	 */
	static final byte NPC_PRAYER = 9;			// 祝福状态
	/**
	 * States 75 and 76 sit next to the pet values 71..74 and the skill states 77..92, so a new
	 * state number must avoid all of them. run treats 76 as an attack that also heals the
	 * attacker.
	 */
	static final byte NPC_XIXUE = 76;			// 吸血状态
	/**
	 * run fills pos through getPos(1) on frame 1 of this state, spawns an enemy at pos[0] when the
	 * cycle ends, and then starts a cooldown of 300.
	 */
	static final byte NPC_ZHAOHUAN = 75;			// 召唤状态
	/**
	 * RunAttack never damages objects in states 11 or 12, and draw lifts one status overlay by 50
	 * pixels for them. run hands state 11 to WhirlwindMove.
	 */
	static final byte NPC_FLY = 11;				// 飞行
	static final byte NPC_FLYIDLE = 12;			// 飞行待机
	/**
	 * Generic skill state. setAction takes its animation row from nByteData[61], and run attacks
	 * with formula ns 13. In RunAttack, a target's nByteData[65] decides whether it is immune (2),
	 * takes damage without flinching (1), or is hit normally.
	 */
	static final byte NPC_TONGYONG = 13;			// 技能-状态
	/**
	 * States 77 and 79 only wait for their cycle to end and then switch to 78 and 80. Those two
	 * drop magic near the player once per cycle until DianshiNum reaches six.
	 */
	static final byte NPC_DIANSHI1 = 77;				// 点石成金
	static final byte NPC_DIANSHI2 = 78;				// 点石成金
	static final byte NPC_DIANSHI3 = 79;				// 点石成金
	static final byte NPC_DIANSHI4 = 80;				// 点石成金
 	/**
 	 * At the end of this state's cycle, run spawns magic 18 three times, with sub-ids 21, 22 and
 	 * 23.
 	 */
 	static final byte NPC_SANQIU = 81;
	/**
	 * Attacks with formula ns 82 using key-frame boxes only and ends with a cooldown of 400.
	 * RunAttack also treats objects in this state as immune.
	 */
	static final byte NPC_HEZHIGUANG = 82;
	/**
	 * State 91 teleports the object next to the player when its cycle ends and then enters 92,
	 * which attacks with formula ns 92. RunAttack ignores objects in 91, and objects in 92 take
	 * damage without flinching.
	 */
	static final byte NPC_SHUNYI = 91;				// 瞬移
	static final byte NPC_SHUNYI2 = 92;				// 瞬移2

	/**
	 * Pet states. setAction gives all four the fixed animation row 8 with no facing offset. In
	 * run, 71 and 74 spawn magic at the object when the cycle ends, while 72 and 73 spawn it on
	 * each live NPC fewer than 12 grid steps away.
	 */
	static final byte PET_FENGNU = 71;
	static final byte PET_LEIBAO = 72;
	static final byte PET_NEIHEBAO = 73;
	static final byte PET_FENGLINGFEIDAO = 74;
	
	/**
	 * Attack tiers for three player classes share one numbering: tier n of each class maps to the
	 * same animation base in setAction (18, 20, 22, 24, then 26 and 32 offset by SkillIndex, and
	 * 38). RunAttack lets objects in tiers 1 to 6 take damage without flinching, while the top
	 * tiers 20, 27 and 34 take none.
	 */
	static final byte PLAYER_DAOZEI1 = 14;		// 攻击一阶
	static final byte PLAYER_DAOZEI2 = 15;		// 攻击二阶
	static final byte PLAYER_DAOZEI3 = 16;		// 攻击三阶
	static final byte PLAYER_DAOZEI4 = 17;		// 攻击四阶
	static final byte PLAYER_DAOZEI5 = 18;		// 攻击五阶
	static final byte PLAYER_DAOZEI6 = 19;		// 攻击六阶
	static final byte PLAYER_DAOZEIDAZHAO = 20;	// 攻击大招
	static final byte PLAYER_ZHANSHI1 = 21;		// 攻击一阶
	static final byte PLAYER_ZHANSHI2 = 22;		// 攻击二阶
	static final byte PLAYER_ZHANSHI3 = 23;		// 攻击三阶
	static final byte PLAYER_ZHANSHI4 = 24;		// 攻击四阶
	static final byte PLAYER_ZHANSHI5 = 25;		// 攻击五阶
	static final byte PLAYER_ZHANSHI6 = 26;		// 攻击六阶
	static final byte PLAYER_ZHANSHIDAZHAO = 27;	// 攻击大招
	static final byte PLAYER_FASHI1 = 28;		// 攻击一阶
	static final byte PLAYER_FASHI2 = 29;		// 攻击二阶
	static final byte PLAYER_FASHI3 = 30;		// 攻击三阶
	static final byte PLAYER_FASHI4 = 31;		// 攻击四阶
	static final byte PLAYER_FASHI5 = 32;		// 攻击五阶
	static final byte PLAYER_FASHI6 = 33;		// 攻击六阶
	static final byte PLAYER_FASHIDAZHAO = 34;	// 攻击大招
	/**
	 * run state 35 restores a quarter of maximum life at cycle end. Objects in this state take no
	 * damage from RunAttack.
	 */
	static final byte NPC_HUIXUE = 35;				// 回血
	/**
	 * Static, so one value is shared by every object. run sets it when any object dies, and the
	 * end of any death cycle clears it again.
	 */
	public	static 	boolean death = false;
	static int[] nAllTriggers = {273678753, 689963808, -1991245422};
	
	/**
	 * Static, so each constructor call overwrites it and every object refers to the Games instance
	 * passed most recently.
	 */
	protected static Games game; 
	/**
	 * Cached from the Games passed to the constructor. gameshare drives AI decisions and triggers,
	 * and gamedata creates magic, drops and enemies.
	 */
	protected GameShare gameshare;
	protected GamesData gamedata;
	
	/**
	 * Attack boxes in pixels relative to nShortData[0..1], four shorts (x1, y1, x2, y2) per box.
	 * fillKeyFrameData zeroes it on every call and may replace it with a new array, so its length
	 * changes from frame to frame.
	 */
	protected short[] nAttRect;		// 攻击范围(相对有效点坐标矩形)
	/**
	 * Defence box offsets that hitObj adds to the point it gets from posToGrid. fillKeyFrameData
	 * fills them from the key frame when called with ns 2.
	 */
	protected byte[] nDefRect;		// 防御范围(相对有效点坐标矩形)
	/**
	 * nFreq multiplies the base frame delay nByteData[75] in run; setAction resets it to 1, and
	 * key frames may set it to 0..15. AttackNum is the combo step for SelectPlayer 2: setAction
	 * sets it, and run state 3 reads it to pick a spawn frame and magic.
	 */
	protected byte nFreq, AttackNum=0;				// 每n次一动
	protected boolean[] MagicHit;		// 魔法攻击标识
	/**
	 * Counts magic drops in states 78 and 80 and is reset to 0 once six have fallen.
	 */
	protected short DianshiNum=0;
	/**
	 * Queue of short[] grid cells. The walk state steers toward the first element and removes it
	 * once reached, and reset empties the queue.
	 */
	protected Vector npcPath;
	/**
	 * Base animation row for flying. setAction and the walk state add nRightTurn to it, giving row
	 * 20 or 21.
	 */
	byte FlyIndex = 20;
	/**
	 * In the methods below, index 0 is current life, 1 is maximum life and 2 is the damage of the
	 * latest hit taken.
	 */
	protected int[] nIntData;		// 名称/KEY/zIndex
	protected Vector nAttackMode;	// 攻击方式	
	/**
	 * Each entry is an int[3] of damage, remaining display count and prob. RunAttack adds entries,
	 * run counts index 1 down and drops the entry at 0, and drawHit draws each one as a number.
	 */
	protected Vector nHurtNum;	// 掉血
	/**
	 * Indexed by skill or talent number. Column 1 is the level read by the damage code, so a 0
	 * there turns that talent's effects off. loadGame rebuilds the array with the saved row count.
	 */
	protected byte[][] nSkill;		// 技能
	/**
	 * Rows of 18 bytes, built by setLevel from character column 28 and the attack table. saveGame
	 * prefixes each row with a one-byte length.
	 */
	protected byte[][] nAttack;		// 攻击方式
	/**
	 * Slots used below: 0..1 pixel position, 2 reset countdown, 4 a current value whose maximum is
	 * in 6, and 7, 8, 9 and 24 stats read by the damage formulas. Slot 14 is the experience
	 * reward, 15..22 the player's equipment ids and 25 the level. Grid-only objects have only
	 * three slots.
	 */
	protected short[] nShortData;	// 当屏坐标/SpPack/本屏坐标
	/**
	 * Slots used below include 0..1 grid cell, 2..3 starting cell, 6 frame, 7 animation row, 8
	 * trigger id, 9 facing, 10 state, 12 combo step, 13 side, 22 step size, 25 rank and 27..28
	 * walk target. Slots 31 and 32 hold the base delay and step, 43, 47 and 48 are effect
	 * countdowns, and 75 is the current frame delay. Non-NPC objects have only 14 slots, which is
	 * why many methods test length > 14.
	 */
	protected byte[] nByteData;		// 状态值列表
	/**
	 * Optional frame list that drawMagic draws with the body's frame index. When it is longer than
	 * the body row, run stretches the animation cycle to its length.
	 */
	protected short[] nMagicPos;	// 魔效坐标
	protected byte[] nAutoMove;
	/**
	 * NPCs get fourteen slots. Slots 0..7 are bonuses that setLevel adds from equipment, and 8..13
	 * are countdown effects stepped in run. Slots 9, 10, 11 and 13 each draw an overlay in draw, 9
	 * and 11 block input, and 13 drains life every 60 status ticks.
	 */
	protected short[] nEspecial;	// 精确攻击(游标height/偏移)
	/**
	 * Animation table with one row per animation index in nByteData[7], each entry a frame id.
	 * getHeader treats the last row as a header. null marks an object handled only on the grid,
	 * with no timing, attacks or drawing.
	 */
	protected short[][] nDrawPos;	// 动画方案
	/**
	 * Measured once in setData from frame 0 of row 0. draw and drawHit place bars, names and
	 * numbers relative to nObjH.
	 */
	protected short	nObjW, nObjH;	// NPC宽高
	/**
	 * Position saved on frame 1 of state 19 step 0, and used as the spawn point of step 1's magic.
	 */
	protected short TempX;			// 移动坐标
	protected short TempY;			// 移动坐标
	/**
	 * Row in the character table. setLevel sets it, and RunAttack uses it to look up the displayed
	 * name.
	 */
	protected short	enemyID;
	/**
	 * Bits used below: 0..3 are the frame delay (kept only for class 50), 4..9 the object class,
	 * and 16..23 and 24..31 are passed to passAble as collision parameters. Example: 0x2A5 gives
	 * delay 5 and class 0x2A = 42.
	 */
	protected int nObjSpeed;		// 每字节_Index(6)/跟随(1)/属性(2)/方向(4)
	/**
	 * Set from idData in setData, or -1 when no draw table is given. It is saved and loaded with
	 * the object.
	 */
	protected int nDrawData;		// 方案Index
	/**
	 * Tick counter that paces frames in run. A frame advances when change is a multiple of the
	 * current delay, and change then restarts at 0.
	 */
	protected byte change;			// 换状态
	protected String enemyName;
	/**
	 * Read from character column 27 in setLevel and kept across saves.
	 */
	protected byte Critical;		// 设置暴击添加值
	/**
	 * setAction sets it when a hurt animation starts with hitBack 5 or 6. A later hit that leaves
	 * hitBack at 5 or more on a target with this flag set does not restart the flinch. The end of
	 * the damaged cycle clears it.
	 */
	protected  boolean	hitwudi=false;		//  无敌状态
	/**
	 * A random row from 0 to 3 chosen for each normal hit. drawHit uses it when nByteData[45] is
	 * 0.
	 */
	byte hitNd=0;//受击动作
	/**
	 * setAction sets it for hitBack 4, and while it is set RunAttack skips the flinch on further
	 * hits. Most other knock-backs and the end of the damaged cycle clear it.
	 */
	protected boolean	hitFukong=false;		//  浮空
	/**
	 * When set on a walking AI object and game.ScreenCenter is on, the map is centred on that
	 * object each walk tick.
	 */
	protected boolean center;		// 中点标志
	/**
	 * Last result of isOnScreen. A change sets bit 2 of game.bUpdate.
	 */
	protected boolean bScreen;		// 屏标记
	protected boolean stop;			// 停止标记(冰冻/石化/昏迷)
	/**
	 * True for the full NPC layout. saveGame writes it first so that loadGame can allocate arrays
	 * with init before reading them.
	 */
	protected boolean nObjData;
	/**
	 * Set when an action's cycle completes in run; setData clears it.
	 */
	protected boolean nKeepAction;	// 持续动作标记
	/**
	 * While set, the frame index is held still. run counts HitDelayTime down once per frame step
	 * and clears the flag when the count passes below zero.
	 */
	protected boolean HitDelay=false; //攻击延迟
	protected int HitDelayTime=0;
	/**
	 * setAction clears it, together with nByteData[41], for full-layout objects.
	 */
	protected boolean LongYaHit=false; //龙牙连击
	/**
	 * Each cooldown counts down by one on every second status tick in run and stops at 0. Skill
	 * states set SkillCDTime to 200, 300 or 400 when they end.
	 */
	protected short SkillCDTime=0; //技能CD时间
	protected short SkillCDTime2=0; //技能CD时间加白色
	protected short SkillCDTime3=0; //技能CD时间加紫色
	/**
	 * Buff timers set when skill states 18, 25, 32 and 34 end. They are saved and loaded with the
	 * object.
	 */
	protected short 	   addAttackTime=0; //攻击类buff剩余时间
	protected short 	   addCriTime=0; //暴击类buff剩余时间
	protected short 	   addPoJiaTime1=0; //破甲类1buff剩余时间
	protected short 	   addPoJiaTime2=0; //破甲类2buff剩余时间
	protected byte 		attackType=0;  //1为物理攻击 2为魔法攻击
	/**
	 * RunAttack sets it to the player's hurt time for ranked targets. run counts it down and hides
	 * the boss bar when it reaches 0, and draw shows a life bar over rank 2 objects while it is
	 * positive.
	 */
	protected short		beHurtTime=0;  //受伤无敌时间
	/**
	 * 1-based expression row drawn by drawBiaoQing; 0 means none.
	 */
	protected byte      biaoQingId=0; //表情ID
	protected byte 		biaoQingTime=0; //表情时间
	protected boolean   changeTurn=false; //是否切换朝向
	protected boolean drawBossLife=false; //是否显示boss血量
	/**
	 * Knock-back kind chosen by the attacker. Kinds 1, 2, 3 and 7 push once in the damaged state,
	 * 5 and 6 push on every frame until frame 8, and 4 selects the floating hurt animation without
	 * a push.
	 */
	protected byte 		hitBack=0;		   //击退状态及距离
	/**
	 * Direction passed to offsetMove for knock-back. RunAttack sets it to 1 or 3 from the
	 * attacker's nRightTurn.
	 */
	protected byte 		hitBackDir=0;		  //击退方向
	/**
	 * While set, every hit this object lands is raised by 20%, and run takes an upkeep cost from
	 * nShortData[4] every 50 interval steps. drawJueXing draws an aura for side 1 objects.
	 */
	protected boolean   isJueXing=false;      //是否开启觉醒状态
	/**
	 * Selects the flying walk animation. Clearing it on arrival lets a class 1 object land with
	 * action 12.
	 */
	protected boolean   isfly=false;         //是否处于飞行状态
	protected byte  luanWuNumber=0;                   //刮风次数
	/**
	 * Steps left until the next awakening upkeep. run refills it to 50 after the cost is paid.
	 */
	protected int nJueXingInterval=50;           //觉醒技能加成
	protected int nJueXingMulti=1;           //觉醒技能加成
	protected int nJueXingTime=0;           //觉醒技能加成
	/**
	 * Horizontal facing added to every animation base: 1 after direction 1 and 0 after direction
	 * 3. Up and down directions keep the previous value.
	 */
	protected int nRightTurn=0;              //朝向绘制集合ID
	protected int nTempRightTurn=0;          //临时朝向绘制集合ID
	protected byte savebiaoQingId=0; //表情ID
	/**
	 * Read on game.player only, by RunAttack.
	 */
	protected short 	   unHitTime=0; //该玩家不可被攻击时间 如 骨化
	protected short 	   useRedTime=0; //使用红药特效时间
	protected short 	   useBlueTime=0; //使用蓝药特效时间
 /**
  * Five grid cells filled by getPos: slots 0..2 for types 1 and 2, slots 3..4 for any other type.
  */
 byte[][] pos = new byte[5][2];
 short[][] pos2 = new short[3][2];
	/**
	 * Only sets up shared references and small arrays. init must run afterwards to allocate the
	 * data arrays, and setData to place the object, before run or draw is called.
	 */
	public XObj(Games g) {
		game = g;
		gameshare = g.gameshare;
		gamedata = g.gamesData;
		npcPath = new Vector();
		nAttRect = new short[4];
		nDefRect = new byte[4];
		nFreq = 1;
		MagicHit = new boolean[50];		
	}
	/**
	 * Returns the damage multiplier in percent: 100 for a normal hit, or 200 plus the talent 31
	 * value on a critical. A roll is compared with this attacker's formula 2. For non-player
	 * targets hit by anything other than the plain attack (type 3), the roll is first lowered by
	 * the attacker's talent 44 value, which makes criticals likelier. Example: a talent 31 value
	 * of 30 gives 230, or 250 when talent 44 is at level 4.
	 */
	short AttackProbability(XObj obj,int type) {
		short solution=100;
		int Calculation=game.getRand(100);
		if(obj!=game.player){
			if(type!=3)
				Calculation-=game.getTalentValue(44,nSkill[44][1],0);
		 }
		int CalculationResult=game.CalculationFormula(2,this);
		if(Calculation <CalculationResult ){
			int damage=game.getTalentValue(31, nSkill[31][1], 0);
			                   damage+=200;
			solution=(short)((nSkill[44][1]==4)?(damage+20):damage);
		}
		// Every roll clears the target's nEspecial[11], whether or not it is critical. RunAttack
		// may set it again later in the same hit.
		obj.nEspecial[11]=0;
		return solution;
	}
	/**
	 * Advances (x0, y0) by z along the line from (x, y) toward (endx, endy). The longer axis moves
	 * by exactly z, and the other coordinate is interpolated on the line through the end point,
	 * scaled by 100 to keep integer precision. Example: start and current point (0, 0), end (100,
	 * 50) and z 10 move x to 10 and give y = ((10-100)*100*(0-50)/(0-100)+5000)/100 = 5. The
	 * result may step past the end point.
	 */
	public static short[] CalculateXYBySh(int x, int y, int endx, int endy, int x0, int y0, int z) {
		if (Math.abs(endy - y) < Math.abs(endx - x)) {
			x0 += (endx < x )? -z : z;
			y0 = (y != endy)? (((x0 - endx) * 100 * (y - endy) / (x - endx) + endy * 100) / 100) : y;
		} else {
			y0 += (endy < y)? -z : z;
			// Equal deltas take this y-major branch. Example: from (0, 0) toward (30, 60) with z
			// 6, y becomes 6 and x becomes 30 + (6-60)*100*(0-30)/(0-60)/100 = 3. When the start
			// equals the end, y still moves by +z and x stays put.
			x0 = (x != endx)? (endx + (y0 - endy) * 100 * (x - endx) / (y - endy) / 100) : x;
		}
		short[] nd = { (short)x0, (short)y0 };
		return nd;
	}
	// 同上，但不越过终点
	public static short[] CalculateXYBySh(int x, int y, int endx, int endy, int x0, int y0, int z,boolean value) {
		
		// Takes the same step as the overload without the flag, but once the moving axis passes
		// the end coordinate, both coordinates snap to the end point, so repeated calls stop
		// exactly there. The boolean only selects this overload.
		if (Math.abs(endy - y) < Math.abs(endx - x)) {
			x0 += (endx < x )? -z : z;
			y0 = (y != endy)? (((x0 - endx) * 100 * (y - endy) / (x - endx) + endy * 100) / 100) : y;
			// The direction of travel decides which side counts as past the end: moving left (endx
			// < x), the clamp applies once x0 drops below endx.
			if(endx<x){
            	if(x0 < endx) {
            		x0 = endx;
            		y0=endy;
            	}
            }else{
            	if(x0 > endx) {
            		x0 = endx;
            		y0=endy;
            	}
            }

		} else {
			y0 += (endy < y)? -z : z;
			x0 = (x != endx)? (endx + (y0 - endy) * 100 * (x - endx) / (y - endy) / 100) : x;
			if(endy<y){
             	if(y0 < endy) {
             		x0=endx;
            		y0 = endy;
             	}
             }else{
             	if(y0 > endy) {
             		x0=endx;
            		y0 = endy;
             	}
             }

		}
		short[] nd = { (short)x0, (short)y0 };
		return nd;
	}
	/**
	 * Allocates the data arrays: the full NPC layout when isNpc is true, otherwise only a
	 * three-slot position array and 14 state bytes, leaving nSkill, nEspecial and nHurtNum null.
	 * Later code tells the two layouts apart with nByteData.length > 14.
	 */
	void init(boolean isNpc) {
		if (isNpc) {
			nIntData = new int[3];		// 名称/KEY/zIndex
			nSkill = new byte[45][6];		// 0-类型/1-等级/2-EXP/3-CD/4-状态次数/5-Fs
			nShortData = new short[26];
			nByteData = new byte[76];	// 6-Index/7-Action/9-方向/13-1近程/2远
			nAttackMode = new Vector();
			nHurtNum = new Vector();
			nEspecial = new short[14];
		} else {
			nShortData = new short[3];
			nByteData = new byte[14];	// 6-Index/7-Action/9-方向
		}
		// -1 means no animation yet, so run skips frame timing and draw skips the object until
		// setAction picks a row.
		nByteData[7] = -1;
	}

	/**
	 * Dead when no animation row is set, when the state is NPC_DEATH, or, with isDie, when the
	 * class in bits 4..9 is 45 or more. Example: nObjSpeed 0x2D0 has class 45, so it counts as
	 * dead only for isDie calls.
	 */
	boolean isDead(boolean isDie) {
		return nByteData[7] < 0 || nByteData[10] == NPC_DEATH ||
				(isDie && ((nObjSpeed >> 4) & 0x3f) >= 45);
	}
	// 判断Object在本屏范围
	boolean hitObj(short[] rect) {
		boolean result = false;
		// Without a draw table, the box is half the map cell size plus 2 each way; a mapInfo[10]
		// of 24 gives -14..14. A drawn object uses its key-frame defence box and never counts as
		// hit once dead.
		int x1 = nDefRect[0], y1 = nDefRect[1];
		int x2 = nDefRect[2], y2 = nDefRect[3];
		if (nDrawPos == null) {
			x1 = -((game.mapInfo[10] >> 1)+ 2);
			y1 = -((game.mapInfo[11] >> 1)+ 2);
			x2 = ((game.mapInfo[10] >> 1)+ 2);
			y2 = ((game.mapInfo[11] >> 1)+ 2);
		} else if (isDead(false))
			return false;
		// The box offsets are added to the point posToGrid returns for the pixel position, and the
		// result is tested against rect for overlap.
		short[] np = game.posToGrid(nShortData[0], nShortData[1], null, false);
		x1 += np[0];
		y1 += np[1];
		x2 += np[0];
		y2 += np[1];
		short[] clip = {(short)x1, (short)y1, (short)x2, (short)y2};
		result = MainDisp.isUnionRect(rect, clip);
		return result;
	}

	/**
	 * Switches to action idData facing na, resets the frame to 0 for most actions, and sets the
	 * animation row in nByteData[7] to a base plus nRightTurn. With value true, idle and wary use
	 * st as the row directly instead. The new state is stored before the switch, so the switch
	 * reads the incoming action.
	 */
	void setAction(int na, int st, int idData,boolean value) {
		nByteData[9] = (byte)na;
		nByteData[10] = (byte)idData;		// 行为动作改动
		nByteData[11] = (byte)st;
		byte nt = (byte)st;
		// Directions below 4 change the facing only on 1 (nRightTurn 1) and 3 (nRightTurn 0). From
		// 4 up, 4 and 5 face 1 and 6 and 7 face 0. Any other value keeps the previous facing.
		if(na<4){
			if(na==1){ 
				nRightTurn=1;
			}else if(na==3){
				nRightTurn=0;
			}
		}else{
			if(na==4 || na==5){
				nRightTurn=1;
			}
			if(na==6 || na==7){
				nRightTurn=0;
			}
		}
		int turnDir = nRightTurn;
		
		// Only the full layout has slot 41, and the side that RunAttack recorded there is cleared
		// on every action change.
		if (nByteData.length > 14) {
			nByteData[41] = -1;
			LongYaHit=false;
		}
		// Frame speed returns to the base delay until a key frame sets a new multiplier.
		nFreq = 1;
		// Grid-only objects never get an animation row, whatever the state.
		if (nDrawPos == null) {
			nByteData[7] = -1;
		} else {
			switch (nByteData[10]) {
			case XObj.NPC_IDLE:
			case XObj.NPC_WARILY:
				nByteData[12] = 0;		// 重置List攻击对象
				nByteData[6] = 0;
				if(!value)
				  nByteData[7] = (byte)turnDir;
				else{
				  nByteData[7] = nt;
				}
				break;
			case XObj.NPC_MOVE:	// 移动
				nByteData[6] = 0;
				// Walk uses 1*2 + facing, that is row 2 or 3, the same rows the walk state itself
				// picks.
				nByteData[7] = (byte)(nByteData[10] * 2 + turnDir);
				break;
			case XObj.NPC_COLLECTION:
				nByteData[6] = 0;
				nByteData[7] = (byte)(95 + turnDir);
				break;
			case XObj.NPC_ATTACK:	// 攻击
				nByteData[6] = 0;
				// Side 1 uses rows 10 + 2*step + facing; step 2 facing right gives 15. It also
				// sets the player's nActSwit, which run checks before chaining the next combo
				// step.
				if (nByteData[13] == 1) {
					game.player.nActSwit = true;
					nByteData[7] = (byte)(turnDir + 10 + nByteData[12] * 2);
					// Sound ids per step are 21..24 for SelectPlayer 0 and 25..28 for SelectPlayer
					// 1. Steps above 2 share the last sound.
					if(game.SelectPlayer==0){
					if(nByteData[12]==0){
						game.disp.playSound(21);
					}else if(nByteData[12]==1){
						game.disp.playSound(22);
					}else if(nByteData[12]==2){
						game.disp.playSound(23);
					}else{
					game.disp.playSound(24);
					}
					}else if(game.SelectPlayer==1){
						if(nByteData[12]==0){
							game.disp.playSound(25);
						}else if(nByteData[12]==1){
							game.disp.playSound(26);
						}else if(nByteData[12]==2){
							game.disp.playSound(27);
						}else{
							game.disp.playSound(28);
						}
					}else if(game.SelectPlayer==2){
						// SelectPlayer 2 plays no sound here. It records the step in AttackNum,
						// clamped to 3, so that run state 3 can spawn the matching magic.
						if(nByteData[12]==0){
							AttackNum=0;
						}else if(nByteData[12]==1){
							AttackNum=1;
						}else if(nByteData[12]==2){
							AttackNum=2;
						}else{
							AttackNum=3;
						}
					}
				} else {
					// Non-player attackers use rows 12 + 2*step + facing.
					nByteData[7] = (byte)(turnDir + 12 + nByteData[12] * 2);
				}
				break;
			case XObj.NPC_DEATH:	// 死亡
				nByteData[6] = 0;
				// Side 1 dies with row 8 + facing, and other objects with row 10 + facing.
				if (nByteData[13] == 1) {
					nByteData[7] = (byte)(turnDir + 8);
				} else {
					nByteData[7] = (byte)(turnDir + 10);
				}
				break;
			case XObj.NPC_MAGIC:	// 魔法
				nByteData[6] = 0;
				if (nByteData[13] == 1) {
					nByteData[7] = (byte)(turnDir + 59);
				} else {
					nByteData[7] = (byte)(turnDir + 20);
				}
				break;
			case XObj.NPC_PRAYER:	// 祝福
				nByteData[6] = 0;
				nByteData[7] = (byte)(turnDir + 12);
				break;
			case XObj.NPC_HURT:	// 受伤
				nByteData[6] = 0;
				// hitBack must be set before this call, as RunAttack does. A value of 5 or 6 picks
				// row 6 + facing and sets hitwudi, 4 picks the floating row 8 + facing and sets
				// hitFukong, and anything else picks row 4 + facing.
				if(hitBack>=5&&hitBack<7){
					nByteData[7] = (byte)(turnDir + 6);
					hitwudi=true;
				}else if(hitBack==4){
					nByteData[7] = (byte)(turnDir + 8);
					hitFukong=true;
				}else{
					nByteData[7] = (byte)(turnDir + 4);
				}
				break;
			case XObj.NPC_FLY:	// 飞行
			case XObj.NPC_FLYIDLE:
				// Flying keeps the current frame index instead of resetting it, so switching
				// between flying and hovering does not restart the animation.
				nByteData[7] = (byte)(FlyIndex + turnDir);
				break;
			case XObj.PLAYER_DAOZEI1:
			case XObj.PLAYER_ZHANSHI1:
			case XObj.PLAYER_FASHI1:	// 物攻
				nByteData[6] = 0;
				nByteData[7] = (byte)(turnDir + 18);
				break;
			case XObj.PLAYER_DAOZEI2:
			case XObj.PLAYER_ZHANSHI2:
			case XObj.PLAYER_FASHI2:	// 物攻
				nByteData[6] = 0;
					nByteData[7] = (byte)(turnDir + 20);
				break;
			case XObj.PLAYER_DAOZEI3:
			case XObj.PLAYER_ZHANSHI3:
			case XObj.PLAYER_FASHI3:	// 物攻
				nByteData[6] = 0;
					nByteData[7] = (byte)(turnDir + 22);
				break;
			case XObj.PLAYER_DAOZEI4:
			case XObj.PLAYER_ZHANSHI4:
			case XObj.PLAYER_FASHI4:	// 物攻
				nByteData[6] = 0;
					nByteData[7] = (byte)(turnDir + 24);
				break;
			case XObj.PLAYER_DAOZEI5:
			case XObj.PLAYER_ZHANSHI5:
			case XObj.PLAYER_FASHI5:	// 物攻
				nByteData[6] = 0;
					// Tiers 5 and 6 also move two rows per SkillIndex. Example: tier 5 with
					// SkillIndex 2 facing right gives 26 + 4 + 1 = 31. Tier 6 covers rows 32..37,
					// and the top tier uses 38 or 39.
					nByteData[7] = (byte)(turnDir + 26 + (game.SkillIndex) * 2);
				break;
				
			case XObj.PLAYER_DAOZEI6:
			case XObj.PLAYER_ZHANSHI6:
			case XObj.PLAYER_FASHI6:	// 物攻
				nByteData[6] = 0;
					nByteData[7] = (byte)(turnDir + 32 + (game.SkillIndex) * 2);
				break;
				
			case XObj.PLAYER_DAOZEIDAZHAO:
			case XObj.PLAYER_ZHANSHIDAZHAO:
			case XObj.PLAYER_FASHIDAZHAO:	// 物攻
				nByteData[6] = 0;
					nByteData[7] = (byte)(turnDir + 38);
				break;
			// Pets ignore facing and always use row 8.
			case XObj.PET_FENGNU:
				nByteData[6] = 0;
				nByteData[7] = 8;		
				break;
			case XObj.PET_LEIBAO:
				nByteData[6] = 0;
				nByteData[7] = 8;		
				break;
			case XObj.PET_NEIHEBAO:
				nByteData[6] = 0;
				nByteData[7] = 8;		
				break;
			case XObj.PET_FENGLINGFEIDAO:
				nByteData[6] = 0;
				nByteData[7] = 8;		
				break;
			case XObj.NPC_TONGYONG:
			case XObj.NPC_HUIXUE:	// 生命
			case XObj.NPC_ZHAOHUAN:
			case XObj.NPC_XIXUE:
			case XObj.NPC_SANQIU:
			case XObj.NPC_DIANSHI1:
			case XObj.NPC_DIANSHI3:
			case XObj.NPC_HEZHIGUANG:
			case XObj.NPC_SHUNYI:
				nByteData[6] = 0;
				// Generic skills read their row from nByteData[61]. Mode 1 in nByteData[62] uses
				// it as is, and mode 4 adds the facing. Any other mode leaves the previous row in
				// place, while the frame still resets to 0.
				if(nByteData[62] == 1){
					nByteData[7] = nByteData[61];
				}else if(nByteData[62] == 4){
					nByteData[7] = (byte)(nByteData[61]+turnDir);
				}
				break;
			// The drop states and state 92 use the fixed rows 38, 26 and 22, with no facing.
			case XObj.NPC_DIANSHI2:
				nByteData[6] = 0;
				nByteData[7] = 38;
				break;
			case XObj.NPC_DIANSHI4:
				nByteData[6] = 0;
				nByteData[7] = 26;
				break;
			case XObj.NPC_SHUNYI2:
				nByteData[6] = 0;
				nByteData[7] = 22;
				break;
			// States not listed, such as 4, fall back to the idle rows and also reset the combo
			// step.
			default:
				nByteData[12] = 0;		// 重置List攻击对象
				nByteData[6] = 0;
				nByteData[7] = (byte)turnDir;
				break;
			}
		}
	}
	/**
	 * Places the object on grid cell (mapX, mapY), remembers it as the start cell, and converts it
	 * to pixels in nShortData. The frames argument lands in nByteData[8], the slot that destory
	 * and runTrigger read as a trigger id. With npcData, the draw table, class word and size are
	 * set; without it the object stays grid-only.
	 */
	void setData(int mapX, int mapY, short[][] npcData, int SpPack, int frames, int idData) {
		nByteData[2] = nByteData[0] = (byte)mapX;
		nByteData[3] = nByteData[1] = (byte)mapY;
		if (nByteData.length > 14) {
			// -1 in slots 27 and 28 means no walk target, which the walk state treats as arrival.
			nByteData[27] = -1;
			nByteData[28] = -1;
			nObjData = true;
		} else
			nObjData = false;
		bScreen = false;
		game.gridToPos(nByteData[0], nByteData[1], nShortData);
		
		nByteData[8] = (byte)frames;
		nByteData[7] = -1;
		nDrawData = -1;
		if (npcData != null) {
			nObjSpeed = SpPack;
			nDrawPos = npcData;
			nDrawData = idData;
			// Reads the defence box of row 0, frame 0, so that hitObj has a box before any
			// animation plays.
			fillKeyFrameData(0, 0, 2);
			// Only the width and height of the frame rectangle are kept, so the map coordinates
			// passed in do not affect the size.
			short[] point = new short[4];	// Calculate w/h
			short[] nd = nDrawPos[0];
			game.disp.getFrameRect(mapX, mapY, nd[0], point, -1);
			nObjW = (short)(point[2] - point[0]);
			nObjH = (short)(point[3] - point[1]);
		}
		// 0 means no reset is pending in run.
		nShortData[2] = 0;
		nKeepAction = center = stop = false;
	}
	/**
	 * Depth key for ordering. A key below 2 uses the pixel y. Otherwise the key is row*100 + 100 -
	 * column, so later rows sort after earlier ones and, within a row, lower columns sort after
	 * higher ones. Example: row 3, column 5 gives 395.
	 */
	int getInsertY(int key) {
		return (key < 2)? nShortData[1]
				: nByteData[1] * 100 + 100 - nByteData[0];
	}
	boolean isOnScreen(short[] rect) {
		boolean result;
		// A drawn object with no animation row is never on screen, while a grid-only object always
		// goes on to the cell test.
		if (nByteData[7] < 0 && nDrawPos != null) {
			result = false;	//Negative maybe -1
		} else
			result = true;
		if (result) {
			if (nDrawPos == null) {
				// Grid-only objects are visible when their cell lies within the view's cell range
				// in nWorkData[2..5], widened by one cell on each side.
				result = (nByteData[0] >= game.nWorkData[2] - 1 && nByteData[0] < game.nWorkData[4] + 1 &&
						nByteData[1] >= game.nWorkData[3] - 1 && nByteData[1] < game.nWorkData[5] + 1);
			} else {	//四象限碰撞
				short[] point = new short[4];
				// Drawn objects use the current frame rectangle at the scrolled position, offset
				// by nWorkData[6] and [7].
				int x = nShortData[0] + game.nWorkData[6];
				int y = nShortData[1] + game.nWorkData[7];
				short[] nd = nDrawPos[nByteData[7]];
				// The frame index is clamped because run may step it past the body row when
				// nMagicPos is longer.
				int frame = Math.min(nByteData[6], nd.length - 1);
				game.disp.getFrameRect(x, y, nd[frame], point, -1);
				result = MainDisp.isUnionRect(rect, point);
			}
		}
		// Only a change of visibility requests a redraw, through bit 2 of bUpdate.
		if (bScreen != result) {
			game.bUpdate |= 2;
			bScreen = result;
		}
		return result;
	}
	// 获取动画方案头数据
	short[] getHeader() {
		// Returns null for grid-only objects, otherwise the last row of the draw table.
		return (nDrawPos == null)? null : nDrawPos[nDrawPos.length - 1];
	}

	boolean AttackHitObj(XObj obj) {
		int x=game.getRand(100);
		// The attack hits unless a roll falls below the target's formula 3 value. Example: a value
		// of 15 makes rolls 0..14 miss, about 15% if getRand(100) covers 0..99.
		int miss=game.CalculationFormula(3,obj);
		return !(x<miss);
		}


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
        // Every drawn object is scanned, so the attacker itself and the player are candidates too.
        // The class check below removes same-group objects, including the attacker.
        for (int i = 0; i < game.drawObjs.size(); i++) {
            // nClass is bits 4..9 of nObjSpeed; 1 marks the player side. Example: nObjSpeed 0x15
            // gives (0x15 >> 4) & 63 = 1.
            int nClass = (nObjSpeed >> 4) & 63;
            XObj obj = (XObj) game.drawObjs.elementAt(i);
            // getObjClass splits objects into two groups, and only pairs from different groups can
            // damage each other. Dead targets, including those of class 45 or more, are skipped.
            if (!obj.isDead(true) && getObjClass() != obj.getObjClass()) {
                // Player-side hits ignore the player's unHitTime. Any other attacker skips every
                // target while the player still has unHitTime left, even targets that are not the
                // player.
                if ((nClass == 1 || game.player.unHitTime <= 0) && obj.nByteData[10] != 11) {
                    // Targets in states 12, 77..80, 82 and 91 are immune to every hit, in addition
                    // to state 11 tested above.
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
                        // absHuHp holds the base damage from formula 9, and prob holds the
                        // critical multiplier.
                        short absHuHp;
                        short prob;
                        // A non-zero nByteData[64] forces a hit without rolling AttackHitObj. A
                        // miss falls to the else branch, which only sets the miss marker.
                        if (nByteData[64] != 0 || AttackHitObj(obj)) {
                            // prob is a percentage multiplier; any value above 100 counts as a
                            // critical further down.
                            prob = AttackProbability(obj, ns);

                            if (nClass == 1) {
                                // For player-side attackers, formulas 9 and 5 are read from
                                // game.player rather than from this object, so every class 1
                                // attacker deals the player's damage.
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
                                    // The bonus percent is looked up a second time for the
                                    // calculation. Example: 140 damage with a bonus of 20 becomes
                                    // 140 + 28 = 168.
                                    int ac = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4,
                                            0, null, false);
                                    obj.nIntData[2] += obj.nIntData[2] * (ac) / 100;//百分比加损耗
                                }
                                // prob is applied last in the base step. Example: 140 with prob
                                // 150 gives 210.
                                obj.nIntData[2] = obj.nIntData[2] * prob / 100;
                            } else {
                                // Non-player attackers use their own formulas 9 and 5, but the
                                // reduction from formula 10 is always the player's, whichever
                                // object is hit. This path has no potion bonus.
                                absHuHp = (short) game.CalculationFormula(9, this);
                                // Same formula with roles swapped: the player's formula 10 value
                                // reduces the damage this non-player attacker deals.
                                obj.nIntData[2] = (100 - game.CalculationFormula(10, game.player)
                                        * (100 - Math.min(100, game.CalculationFormula(5, this))) / 100) * absHuHp / 100;

                                if (obj.nIntData[2] < 1)
                                    obj.nIntData[2] = 1;

                                // prob is applied last here too. Without a critical it stays 100
                                // and leaves the damage unchanged.
                                obj.nIntData[2] = obj.nIntData[2] * prob / 100;
                            }
                            // ns 3 is the plain attack. Only player hits get knock-back, hit-delay
                            // and talent 42 effects.
                            if (ns == 3) {
                                if (nClass == 1) {
                                    // SelectPlayer 1 picks the knock-back from its combo animation
                                    // row: rows 14..15 float the target (4), rows 16..17 push it
                                    // on every frame (6), and earlier rows give a single short
                                    // push (1). checkType2 filters out targets that must not be
                                    // moved.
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
                                        // SelectPlayer 0 gives the heavy push 5 on rows 16..17 and
                                        // the 8-pixel push 7 otherwise. SelectPlayer 2 gets no
                                        // knock-back from the plain attack.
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
                                    // Talent 42 is only checked for player-side plain attacks, and
                                    // a player without the talent skips both rolls.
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
                                // Case 1 is the only knock-back here that skips checkType2, so it
                                // moves every target.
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
                                // Example: base 100, skill level 2 and nShortData[7] of 30 give 10
                                // + 6 + 30 = 46. Skill and stat come from this attacker, not from
                                // the player.
                                if (checkType2(obj)) {
                                    obj.hitBack = 2;
                                    obj.hitFukong = false;
                                }
                            }
                            else if (ns == 15) {
                                // Example: base 100, level 3 and nShortData[7] of 20 give 20 + 18
                                // + 40 = 78, before the talent 22 bonus.
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 0.2 + obj.nIntData[2] * nSkill[1][1] * 0.06 + nShortData[7] * 2);
                                // Talent 22 adds a percent bonus. A value of 0 leaves the damage
                                // unchanged.
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(22, game.player.nSkill[22][1], 0) + 100) / 100;
                                // The chance of nEspecial[13] is 100 minus the target's
                                // nShortData[9]. A value of 100 or more blocks it.
                                if (game.getRand(100) < 100 - obj.nShortData[9])
                                    obj.nEspecial[13] = 150;
                                // At talent 22 level 4, the chance for nEspecial[9] is 100 minus
                                // the target's nShortData[24]; the *100/100 leaves that value as
                                // it is.
                                if (game.player.nSkill[22][1] == 4)
                                    if (game.getRand(100) < (100 - obj.nShortData[24]) * 100 / 100)
                                        obj.nEspecial[9] = 20;
                            }
                            else if (ns == 17) {
                                // Example: base 100, level 2 and nShortData[24] of 10 give 350 +
                                // 60 + 50 = 460.
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 3.5 + obj.nIntData[2] * nSkill[3][1] * 0.3 + nShortData[24] * 5);
                                // Multiplying by 100 and dividing by 100 changes nothing: the
                                // chance is simply 100 minus the target's nShortData[24].
                                if (game.getRand(100) < (100 - obj.nShortData[24]) * 100 / 100)
                                    obj.nEspecial[11] = 40;
                                // Talent 25 at level 4 triples the result on a 20% roll, before
                                // the awakening bonus and the final clamp.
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
                                // Talent 24's value is a percent bonus added on top; 0 leaves the
                                // damage unchanged.
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(24, game.player.nSkill[24][1], 0) + 100) / 100;
                                // Step 0 always sets nEspecial[10] to 30, since any roll below 100
                                // passes. Step 1 uses 30% of the resistance-adjusted chance for
                                // nEspecial[11], and step 2 uses the full chance.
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
                                // Only step 0 changes the damage, to three times the base plus the
                                // level times both stats. Example: base 100, level 2 and stats
                                // summing to 50 give 300 + 100 = 400. Steps 1 and 2 keep the base
                                // damage.
                                if (game.SkillIndex == 0)
                                    obj.nIntData[2] = obj.nIntData[2] * 3 + nSkill[5][1] * (nShortData[7] + nShortData[24]) * 1;
                                if (game.SkillIndex == 0)
                                    if (checkType2(obj)) {
                                        obj.hitBack = 4;
                                    }
                            }
                            else if (ns == 20) {
                                // Example: base 100, level 3 and stats summing to 40 give 10 + 15
                                // + 120 = 145. Talent 26 is read with column 1, unlike the column
                                // 0 used for talents 22 and 24.
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 0.1 + obj.nIntData[2] * nSkill[6][1] * 0.05 + (nShortData[7] + nShortData[24]) * 3);
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(26, game.player.nSkill[26][1], 1) + 100) / 100;
                                if (checkType2(obj)) {
                                    obj.hitBack = 2;
                                    obj.hitFukong = false;
                                }

                                // At talent 26 level 4, the chance for nEspecial[13] is 100 minus
                                // the target's nShortData[9].
                                if (game.player.nSkill[26][1] == 4) {
                                    if (game.getRand(100) < 100 - obj.nShortData[9])
                                        obj.nEspecial[13] = 150;
                                }
                            }
                            else if (ns == 32) {
                                // Magic steps scale with nShortData[8] instead of nShortData[7].
                                // Example for step 2: base 100, level 2 and nShortData[8] of 50
                                // give 30 + 40 = 70.
                                if (game.SkillIndex == 0)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.8 + nSkill[18][1] * nShortData[8] * 0.2);
                                else if (game.SkillIndex == 1)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.5 + nSkill[18][1] * nShortData[8] * 0.2);
                                else
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.3 + nSkill[18][1] * nShortData[8] * 0.4);
                                // Talent 37 level 4 gives +30% to both ns 32 and ns 33.
                                if (game.player.nSkill[37][1] == 4)
                                    obj.nIntData[2] = obj.nIntData[2] * 130 / 100;
                                // Step 0 may add nEspecial[9]. Steps 1 and 2 apply knock-back 4
                                // (float) and 6 (long push) instead.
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
                                // Same shape as ns 32, with skill row 19. Example for step 0: base
                                // 100, level 1 and nShortData[8] of 50 give 90 + 20 = 110.
                                if (game.SkillIndex == 0)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.9 + nSkill[19][1] * nShortData[8] * 0.4);
                                else if (game.SkillIndex == 1)
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.4 + nSkill[19][1] * nShortData[8] * 0.4);
                                else
                                    obj.nIntData[2] = (int) (obj.nIntData[2] * 0.4 + nSkill[19][1] * nShortData[8] * 0.35);
                                if (game.player.nSkill[37][1] == 4)
                                    obj.nIntData[2] = obj.nIntData[2] * 130 / 100;
                                // Steps 0 and 1 may add nEspecial[9], while step 2 floats the
                                // target instead.
                                if (game.SkillIndex < 2)
                                    if (game.getRand(100) < (100 - obj.nShortData[24]) * 30 / 100)
                                        obj.nEspecial[9] = 20;
                                if (game.SkillIndex == 2)
                                    if (checkType2(obj)) {
                                        obj.hitBack = 4;
                                    }
                            }
                            else if (ns == 21) {
                                // Example: base 100, level 2 and nShortData[7] of 10 give 150 + 60
                                // + 30 = 240.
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
                                // ns 23 and 24 differ only in the base factor and the skill row,
                                // and both take the talent 29 bonus from column 1. Example for ns
                                // 23: base 100 at level 5 gives 180 + 60 = 240.
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 1.8 + obj.nIntData[2] * nSkill[9][1] * 0.12);
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(29, game.player.nSkill[29][1], 1) + 100) / 100;
                            }
                            else if (ns == 24) {
                                obj.nIntData[2] = (int) (obj.nIntData[2] * 2 + obj.nIntData[2] * nSkill[10][1] * 0.12);
                                obj.nIntData[2] = obj.nIntData[2] * (game.getTalentValue(29, game.player.nSkill[29][1], 1) + 100) / 100;
                            }
                            else if (ns == 25) {
                                // Step 2 weighs nShortData[7] ten times as heavily as step 0 (2.5
                                // against 0.25). Example: base 100, level 2 and nShortData[7] of
                                // 20 give 50 + 10 = 60 for step 0 and 50 + 100 = 150 for step 2.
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
                                // Step 1 uses integer arithmetic only, while the other steps go
                                // through double and are truncated by the cast. Example for step
                                // 1: base 100, level 2 and nShortData[7] of 10 give 200 + 40 =
                                // 240.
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
                                // Example: base 100, level 1 and nShortData[7] of 10 give 250 + 15
                                // + 50 = 315, before the talent 32 percent bonus.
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
                                // Life is capped at its maximum before it is copied to the UI.
                                if (nIntData[0] > nIntData[1])
                                    nIntData[0] = nIntData[1];
                                // enemyUI[1] is set to this attacker's own life, and enemyUI[5] is
                                // raised to match, so the shown bar does not drain toward a higher
                                // value.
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
                                // Combo grows once per target hit, so one swing through three
                                // enemies adds three. Each hit restarts the 50-tick combo timer.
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
                            // The upper cap keeps every damage number within eight digits.
                            if (obj.nIntData[2] > 99999999)
                                obj.nIntData[2] = 99999999;

                            // State 1 in nByteData[39] is moved to 2, marking it as interrupted.
                            if (obj.nByteData[39] == 1)
                                obj.nByteData[39] = 2;  //打断
                            // hurt set to true here means the target takes the damage but does not
                            // flinch.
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
                                // A right-facing attacker (nRightTurn 1) pushes toward direction
                                // 1, and any other attacker pushes toward 3.
                                obj.hitBackDir = (byte) (nRightTurn == 1 ? 1 : 3);
                                // The nDir[4] value from getAutoDir is used as both facing and
                                // secondary direction, so the flinching target turns toward the
                                // attacker.
                                obj.setAction(nDir[4], nDir[4], 8, false);
                                // Example: a formula 6 value of 40 against a target nShortData[24]
                                // of 25 gives a 30% chance to set nEspecial[9] from
                                // game.addEspe[2].
                                if (nEspecial[2] > 0 && ns == 3 && game.getRand(100) < game.CalculationFormula(6, this) * (100 - obj.nShortData[24]) / 100)
                                    obj.nEspecial[9] = game.addEspe[2];
                                // && binds tighter than ||. The potion slot 5 path needs both a
                                // potion and a player attacker, while attacker nEspecial[3] alone
                                // qualifies for any attacker.
                                if ((nEspecial[3] > 0 || game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData
                                        (game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5,
                                          0, null, false) > 0 && nClass == 1) && ns == 3 && game.getRand(100) < game.CalculationFormula(7, this) * (100 - obj.nShortData[24]) / 100)
                                    obj.nEspecial[11] = game.addEspe[0];
                                // This roll subtracts the target's nShortData[9] directly from
                                // formula 4, so a target value at or above the formula value
                                // blocks the effect.
                                if ((nEspecial[5] > 0 || game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData
                                        (game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8,
                                          0, null, false) > 0 && nClass == 1) && ns == 3 && game.getRand(100) < game.CalculationFormula(4, this) - obj.nShortData[9])
                                    obj.nEspecial[13] = 150;
                                // Clearing nByteData[42] lets a target held in state 9 return to
                                // idle at the end of its next cycle.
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
                                // The name is fetched for every ranked hit, but only ranks 2 and 3
                                // use it below.
                                game.disp.vecGetSetData(game.disp.nCharacterData, obj.enemyID, 0, 0, name, false);

                                // Rank 2 targets show the hurt UI and name for the player's
                                // hurtEnemyTime, and draw reads beHurtTime on the target to show
                                // its own bar.
                                if (obj.nByteData[25] == 2) {
                                    game.player.nHurtUi = game.player.hurtEnemyTime;
                                    obj.beHurtTime = game.player.hurtEnemyTime;
                                }
                                if (obj.nByteData[25] == 2) game.player.drawName = name[0];

                                // Rank 3 turns on the boss bar with the target's maximum and
                                // current life; run hides the bar again when beHurtTime reaches 0.
                                if (obj.nByteData[25] == 3) {
                                    obj.beHurtTime = game.player.hurtBossTime;

                                    game.player.drawBossLife = true;
                                    game.player.enemyUI[0] = obj.nIntData[1];
                                    game.player.enemyUI[1] = obj.nIntData[0];
                                    game.player.drawBossName = name[0];
                                }
                                // Level, side and nByteData[24] of the last ranked target hit are
                                // copied for the UI.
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
                                // nCritical stays set until run sees nByteData[43] at the last
                                // frame index while nByteData[45] is 4.
                                game.nCritical = true;
                                // The effect countdown starts at the length of the chosen effect
                                // row, so drawHit plays it from frame 0 as run counts it down.
                                obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][0].length;
                                obj.nByteData[45] = 4;
                            } else {
                                obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][0]][0].length;
                                obj.nByteData[45] = 0;
                                // hitNd picks one of four hit-effect rows in drawHit.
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

	/**
	 * False for rank 3 targets, so the talent 42 life roll never applies to them.
	 */
	public boolean checkType(XObj t) {
		return t.nByteData[25] != 3;
	}
	/**
	 * False when nByteData[26] is 2, and such targets never get knock-back from RunAttack.
	 */
	public boolean checkType2(XObj t) {
		return t.nByteData[26] != 2;
	}
	/** 死亡动作 */
	void destory() {
		// A positive trigger id queues a trigger and switches the game status before the death
		// action starts.
		if (nByteData[8] > 0) {
			// The trigger is queued as kind 2, with the current NPC status of this object's
			// trigger id.
			GameShare nTrigger = new GameShare(nByteData[8], 2, game
					.getSetNPCStatus(-1, nByteData[8], 0, false), this, true);
			game.triggerVector.addElement(nTrigger);
			game.disp.nSaveStatus = Games.GS_RUN;
			game.getSetStatus(0, Games.GS_TRIGGER, true);
		}
		// Returning to state 0 ends the death case in run, and the row it picks is then hidden
		// with -1.
		setAction(nByteData[9], nByteData[11], 0, false);
		// -1 in nByteData[7] stops draw and drawHit from rendering this object.
		nByteData[7] = -1;
	}

	/**
	 * Always false in this class, so state 11 in run never ends the tick early unless a subclass
	 * overrides this method.
	 */
	boolean WhirlwindMove(int nClass, byte nDay) {
		return false;
	}

	/** 读取存档 */
	void loadGame(DataInputStream stream) throws Exception {
		// Reads fields in exactly the order saveGame writes them. Changing one method without the
		// other shifts every later field.
		nObjData = stream.readBoolean();
		// init must run first so that nByteData and nDefRect exist with their final lengths;
		// stream.read fills them in place and reads as many bytes as they hold.
		init(nObjData);

		// These arrays come back with the lengths stored in the stream, replacing the ones init
		// allocated.
		nIntData = (int[]) game.disp.loadData(stream, 0, 1);
		nShortData = (short[]) game.disp.loadData(stream, 0, 2);
		nMagicPos = (short[]) game.disp.loadData(stream, 0, 2);
		// nByteData and nDefRect are filled in place, so their lengths come from init rather than
		// from the stream: 76 or 14 bytes, and 4 bytes.
		stream.read(nByteData);
		nAttRect = (short[]) game.disp.loadData(stream, 0, 2);
		stream.read(nDefRect);
		// Height is read before width, mirroring the write order in saveGame.
		nObjH = stream.readShort();
		nObjW = stream.readShort();
		nDrawData = stream.readInt();
		nObjSpeed = stream.readInt();

		if (nByteData.length > 14) {
			// This extra block exists only for the full layout, matching the same test in
			// saveGame.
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
			// Timers are restored, so cooldowns and buffs continue from where they were saved.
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
		// The layout flag goes first, so loadGame knows which arrays to allocate before reading
		// them.
		stream.writeBoolean(nObjData);

		game.disp.writeData(stream, nIntData, 1);
		game.disp.writeData(stream, nShortData, 2);
		game.disp.writeData(stream, nMagicPos, 2);
		// Written raw with no length prefix; loadGame relies on init recreating the same size.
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
			// The skill count is written as an int, while attack rows use one-byte counts.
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

	/**
	 * Empty here. run calls it for side 1 objects each tick, with bSet true only on a tick whose
	 * frame just advanced and whose state does not clear it.
	 */
	void doKey(int nKey, boolean bSet, int nPoint) {
	}

	/** 绘制特效 */
	void draw(Graphics graph, short[] workClip) {

		// A pet is hidden when the player turns off petDraw or sets nDraw.
		if (this == game.pet && (!game.player.petDraw || game.player.nDraw))
			return;

		// Objects with no animation row (-1) draw nothing, including their overlays.
		if (nByteData[7] >= 0) {
			int x = nShortData[0] + game.nWorkData[6];
			int y = nShortData[1] + game.nWorkData[7];

			// The frame index is clamped to the row, since run can step past it when nMagicPos is
			// longer.
			game.disp.drawFrame(graph, nDrawPos[nByteData[7]], x, y, Math.min(
					nByteData[6], nDrawPos[nByteData[7]].length - 1), -1,
					workClip);

			// Overlays exist only for the full layout.
			if (nByteData.length > 14) {
				if ((nByteData[25] == 2) && beHurtTime > 0) {
					// Scales current over maximum HP to a bar of 141 pixels; 50 of 200 HP gives
					// 35. Assumes nIntData[1] is nonzero.
					int hp = nIntData[0] * 141 / nIntData[1];
					short nWorkClip[] = new short[] { (short) (x - 70),
							(short) (y - nObjH), (short) (hp + x - 70),
							(short) (y - nObjH + 7) };
					// Frame 33 draws the empty bar, and frame 34 draws the fill, clipped to hp
					// pixels by nWorkClip.
					game.disp.drawUI(graph, MainDisp.uiSTRole, x - 70, y - nObjH,
							1, 33, null);
					game.disp.drawUI(graph, MainDisp.uiSTRole, x - 70, y - nObjH,
							1, 34, nWorkClip);
					graph.setFont(MainDisp.font);
					// The name of the last rank 2 target hit is drawn centred above the bar in
					// white.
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
				// Each status overlay uses the global status tick game.nGameStatus[0] as its
				// frame, so all objects animate in step.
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
					// This overlay sits above the object at y - nObjH, while the others below use
					// the base point.
					game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[1][nXuanYunID]][0], x, y-nObjH,
							game.nGameStatus[0], -1, workClip);
				}
				// Same lookup as above, with class 60, for nEspecial[11].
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
				// Same lookup with class 61 for nEspecial[13].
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
					// Objects in states 11 and 12 draw this overlay 50 pixels higher.
					if(nByteData[10]==11||nByteData[10]==12){
						game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[1][nZhongDuID]][0], x, y-50,
								game.nGameStatus[0], -1, workClip);
					}else{
						game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[1][nZhongDuID]][0], x, y,
								game.nGameStatus[0], -1, workClip);
					}
				}
				
				// Same lookup with class 58 for nEspecial[10].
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
				
				// The miss marker set by RunAttack plays from frame 0 as run counts nByteData[48]
				// down.
				if (nByteData[48] > 0) {
					game.disp.drawFrame(graph, game.disp.nObjPos[game.nObjItem[0][1]][2], x, y,
							game.disp.nObjPos[game.nObjItem[0][1]][2].length - nByteData[48], -1, workClip);
				}

			}

		}
	}

	/** 绘制表情 */
	void drawBiaoQing(Graphics graph, short[] workClip) {
		// Finds the expression effect by class 52, draws frame biaoQingTime above the object and
		// advances it by one per call, so the playback speed follows the draw rate.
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

	/**
	 * Draws nMagicPos with the body's frame index, raised by nObjH and lowered by half a grid
	 * cell; the index is clamped to the list's length.
	 */
	void drawMagic(Graphics graph, short[] workClip) {
		if (nMagicPos != null) {
			game.disp.drawFrame(graph, nMagicPos, nShortData[0]
					+ game.nWorkData[6], nShortData[1] + game.nWorkData[7]
					- nObjH + game.gridSize[1] / 2, Math.min(nByteData[6],
					nMagicPos.length - 1), -1, workClip);
		}
	}

	/**
	 * Empty in this class.
	 */
	void drawFuMo(Graphics graph, short[] workClip) {
	}

	/**
	 * Draws the hit effect and the floating damage numbers, only for full-layout objects that have
	 * an animation row.
	 */
	void drawHit(Graphics graph, short[] workClip) {

		if (nByteData[7] >= 0) {

			int x = nShortData[0] + game.nWorkData[6];
			int y = nShortData[1] + game.nWorkData[7];

			if (nByteData.length > 14) {
				// Rank 4 targets show no hit effect, matching RunAttack, which adds no numbers for
				// them.
				if (nByteData[43] > 0 && nByteData[25] != 4) {
					byte nSel = 0, nd = 0;
					// nByteData[45] picks the effect: 0 uses item 0 row hitNd, 4 uses item 1 row 0
					// (critical) and 5 uses item 1 row 1.
					if (nByteData[45] == 0)
						nd = hitNd;
					else if (nByteData[45] == 4) {
						nSel = 1;
						nd = 0;
					} else if (nByteData[45] == 5) {
						nSel = 1;
						nd = 1;
					}

					// The frame is the row length minus the countdown, so the effect plays forward
					// as run lowers nByteData[43].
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
							// Each number's start offset is the table length minus its remaining
							// count, so it grows as run counts index 1 down.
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
		// Only side 1 objects in awakening draw the aura, found by effect class 11. It is drawn at
		// game.player's position, whichever object calls the method.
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
			// Row 0 is used for idle and walk, and row 1 for flight states 11 and 12. Every other
			// state also falls back to row 0.
			int index = 0;
			if (nByteData[10] == 0 || nByteData[10] == 1) {
				index = 0;
			} else if (nByteData[10] == 12 || nByteData[10] == 11) {
				index = 1;
			}
			// The aura runs at half the status tick.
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

		// -1 from getKeyFrameData means the frame has no key data; the method then returns 0 with
		// nAttRect cleared.
		int nv = game.disp.getKeyFrameData(nDrawPos[nStatus][nFrame]);
		byte st = 0;

		if (nv != -1) {
			switch (ns) {
			case 0:
				// Bits 19..22 hold the frequency. Example: nv of 3 << 19 gives nFreq 3, tripling
				// the base delay, while 0 makes run step a frame every tick.
				nFreq = (byte) (nv >> 19 & 15);
				st = 1;
				break;
			case 1:
				// Bits 8..18 index the attack area list.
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
					// A new array replaces nAttRect, so its length is four times the rectangle
					// count, and run loops over length / 4.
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
				// The low 8 bits index the defence area.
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
		// Fills nDir with directions toward the pixel point (nDx, nDy): 0 where y grows, 1 where x
		// grows, and 2 and 3 the opposites. The offset is measured in grid cells from
		// nByteData[0..1].
		boolean s = true;
		// The offset to the target is stretched tenfold before grid conversion so that short moves
		// still land in a different grid cell; a target 3 pixels right becomes 30 pixels right.
		int newX = (nDx - nShortData[0]) * 10 + nShortData[0];
		int newY = (nDy - nShortData[1]) * 10 + nShortData[1];
		short np[] = game.posToGrid(newX, newY, null,s);
		// newX and newY are now cell deltas from the object's own cell.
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
			// Ties go to the x axis. Example: deltas (2, 2) give direction 1, and (0, 0) gives
			// direction 3 with side directions 2 and 0, since neither test is greater than 0.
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
		// Example: class 1 and class 50 give 0, and class 30 gives 1. RunAttack only lets objects
		// from different groups hurt each other.
		return nClass <= 1 || nClass >= 45 ? 0 : 1;
	}

	// picks three distinct, non-zero random grid offsets and stores them around the current position
	void getPos(int type)
	{
		byte[][] pos_raw = new byte[3][2];
		int i=0;
		while(i<3)
		{
			if(type==1)
			{
				// Offsets run from -3 to +2 on each axis, given that getRand(n) returns 0..n-1.
				pos_raw[i][0]= (byte)(game.getRand(6)-3);
				pos_raw[i][1]= (byte)(game.getRand(6)-3);
			}
			else if(type==2) {
				pos_raw[i][0]= (byte)(game.getRand(24)-12);
				// The y offset is always 8 or more here, so the non-zero test only filters on x.
				pos_raw[i][1]= (byte)(game.getRand(10)+8);
			}
			
			// Each draw is kept only if it is non-zero and differs from every earlier kept offset;
			// otherwise the same slot is drawn again.
			if(i==0)
			{	if((pos_raw[i][0]!=0)||(pos_raw[i][1]!=0)) i++;    }
			else if(i==1)
			{if((!((pos_raw[i][0]==0)&&(pos_raw[i][1]==0)))&&( ( pos_raw[i][0]!=pos_raw[0][0]) || (pos_raw[i][1]!=pos_raw[0][1]) ) ) {	i++;	}	}
			else if(i==2)
			{if((!((pos_raw[i][0]==0)&&(pos_raw[i][1]==0)))&&(!(pos_raw[i][0]==pos_raw[0][0]) || (!(pos_raw[i][1]==pos_raw[0][1])))&& (!(pos_raw[i][0]==pos_raw[1][0]) || (!(pos_raw[i][1]==pos_raw[1][1])))){ i++;   	}	}
		}
		
		if(type==1)
		{
			// World coordinates are divided by 16 to get the base cell; the sums are cut to byte,
			// so they must stay within -128..127.
			for(i=0;i<3;i++) { pos[i][0]=(byte)((short)(nShortData[0]/16)+pos_raw[i][0]);pos[i][1]=(byte)((short)(nShortData[1]/16)+pos_raw[i][1]); }
		}
		else if(type==2)
		{
			// Type 2 places the cells at least 8 cells down and up to 12 sideways. The base cell
			// is the pixel position divided by 16.
			for(i=0;i<3;i++) { pos[i][0]=(byte)((short)(nShortData[0]/16)+pos_raw[i][0]);pos[i][1]=(byte)((short)(nShortData[1]/16)+pos_raw[i][1]); }
		}
		else
		{
			// Any other type fills only slots 3 and 4, from the first two offsets, leaving slots
			// 0-2 as they were.
			for(i=3;i<5;i++) { pos[i][0]=(byte)((short)(nShortData[0]/16)+pos_raw[i-3][0]);pos[i][1]=(byte)((short)(nShortData[1]/16)+pos_raw[i-3][1]); }
		}
		
		
	}

	// range is given in grid cells of 24 pixels
	boolean isOnRange(XObj obj,int atMode,int range)
	{
		// Tests whether obj lies in an attack zone of this object, measured between the pixel
		// positions in nShortData[0..1]. atMode picks the shape, and any unknown mode returns
		// false.
		switch(atMode)
		{
		case 1:
			// Facing-based check: the target must lie within 12 pixels sideways and up to
			// 12+24*range ahead, e.g. range 2 allows 0..60 pixels ahead.
			switch(nByteData[9])
			{
			case 0:if((obj.nShortData[0]-nShortData[0]<-12)||(obj.nShortData[0]-nShortData[0]>12))return false;if((obj.nShortData[1]-nShortData[1]<0)||(obj.nShortData[1]-nShortData[1]>12+24*range))return false;return true;
			case 1:if((obj.nShortData[1]-nShortData[1]<-12)||(obj.nShortData[1]-nShortData[1]>12))return false;if((obj.nShortData[0]-nShortData[0]<0)||(obj.nShortData[0]-nShortData[0]>12+24*range))return false;return true;
			case 2:if((obj.nShortData[0]-nShortData[0]<-12)||(obj.nShortData[0]-nShortData[0]>12))return false;if((obj.nShortData[1]-nShortData[1]>0)||(obj.nShortData[1]-nShortData[1]<-12-24*range))return false;return true;
			case 3:if((obj.nShortData[1]-nShortData[1]<-12)||(obj.nShortData[1]-nShortData[1]>12))return false;if((obj.nShortData[0]-nShortData[0]>0)||(obj.nShortData[0]-nShortData[0]<-12-24*range))return false;return true;
			// Facing values outside 0..3 accept any target.
			default:return true;
			}
		// Mode 2 is a strip through this object along its facing axis, reaching both ways.
		// Example: facing 0 with range 1 accepts x within ±12 and y within ±36.
		case 2:
			switch(nByteData[9])
			{
			case 0:
			case 2:if((obj.nShortData[0]-nShortData[0]<-12)||(obj.nShortData[0]-nShortData[0]>12))return false;if((obj.nShortData[1]-nShortData[1]<-12-24*range)||(obj.nShortData[1]-nShortData[1]>12+24*range))return false;return true;
			case 1:
			case 3:if((obj.nShortData[0]-nShortData[0]<-12-24*range)||(obj.nShortData[0]-nShortData[0]>12+24*range))return false;if((obj.nShortData[1]-nShortData[1]<-12)||(obj.nShortData[1]-nShortData[1]>12))return false;return true;
			default:return true;
			}
		// The Manhattan distance is capped at 24, so range only matters when it is 0, where x is
		// limited to 12.
		case 4:if(Math.abs(obj.nShortData[0]-nShortData[0])+Math.abs(obj.nShortData[1]-nShortData[1])<=24*1&&Math.abs(obj.nShortData[0]-nShortData[0])<=range*24+12&&Math.abs(obj.nShortData[1]-nShortData[1])<=24)return true;return false;
		// Diamond around this object, e.g. range 1 gives a Manhattan distance of at most 36
		// pixels.
		case 5:if(Math.abs(obj.nShortData[0]-nShortData[0])+Math.abs(obj.nShortData[1]-nShortData[1])<=range*24+12)return true;return false;
		default:return false;
		}
		
	}
	void offsetMove(int moveSpeed,int offsetDir)
	{
		// getNewPos gives the point moveSpeed pixels away in direction offsetDir, and passAble
		// gets the same collision parameters as the walk state uses.
		short[] offset= game.getNewPos(nShortData[0],nShortData[1],moveSpeed,offsetDir);
		short x=offset[0];
		short y=offset[1];
		XObj block= game.passAble(x, y, nObjSpeed>>16 & 0xff, nObjSpeed>>24 & 0xff,this, true,null,3);
		// The move happens only when nothing blocks it; grid indices 0 and 1 are then recomputed
		// so they stay in step with the world position.
		if (block==null){
			nShortData[0]=x;
			nShortData[1]=y;
			offset= game.posToGrid(nShortData[0],nShortData[1],null, true);
			nByteData[0]=(byte) offset[0];
			nByteData[1]=(byte) offset[1];
		}
	}

	/**
	 * Restores full life and the base speeds, clears paths, queued attacks, damage numbers,
	 * effects 8..13 and the hit effect, then returns the object to idle. run calls it when the
	 * nShortData[2] countdown ends.
	 */
	void reset(){
		nIntData[0]=nIntData[1];
		nShortData[4]=nShortData[6];
		center=false;
		npcPath.removeAllElements();
		nAttackMode.removeAllElements();
		nHurtNum.removeAllElements();
		// Effects 8..13 are cleared together, so no slowdown or drain outlives the reset.
		for(int i=0;i<6;i++)nEspecial[8+i]=0;
		nByteData[43]=0;
		// Delay and step are restored from the bases that setLevel saved.
		nByteData[75]=nByteData[31];
		nByteData[22]= nByteData[32];
		setAction(nByteData[9],nByteData[11],0, false);
		game.bUpdate |= 2;
	}

    /**
     * Advances the object one tick: frame timing first, then the state case, then input and the
     * reset countdown. It returns true only when a blocking trigger fired while walking or when
     * WhirlwindMove ended the tick; those early returns skip the input and reset steps.
     */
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
            // Low 4 bits of the class word; only class 50 keeps this as its delay.
            nSpeed = nObjSpeed & 0xf;

            // Class 50 skips all the per-tick bookkeeping below: effect countdowns, buffs,
            // cooldowns, awakening and damage numbers.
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

                // nByteData[47] counts down an overlay that draw plays from its first frame.
                if (nByteData[47] > 0) {
                    nByteData[47]--;
                }

                // nByteData[48] counts down the miss marker.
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
                    // Reading ns 0 also zeroes nAttRect, so the previous frame's attack boxes
                    // never carry over.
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
                        // The second argument to aiMove matches the state being reported: 0 here,
                        // then 1, 3, 4, 7 and 8 in the cases below.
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
                        // The waypoint is only read here; it is removed once it is reached.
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
                                    // % 4 folds directions 4..7 back to 0..3 for idle.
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
                        // The target cell in nByteData[27..28] is converted to pixels for the
                        // arrival test.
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
                                game.disp.nSaveStatus = Games.GS_RUN;
                                game.getSetStatus(0, Games.GS_TRIGGER, true);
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
                        // Here obj is this object itself. An AI object reports a collision, while
                        // a class 1 object with a pending nAutoDir slides half a step that way and
                        // clears it; a step of 8 slides 4 pixels.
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
                    // Sets nByteData[7] of game.player.obj to -1, the value draw treats as nothing
                    // to show.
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
                            // On this path a running HitDelay blocks the hit, while the
                            // frame-rectangle path below does not check it.
                            if ((nSpeed < 2 || change % nSpeed == 0) && !HitDelay) {
                                // For class 1, a lunge of 8 pixels in the facing direction comes
                                // with each hit. SelectPlayer 1 always lunges, and SelectPlayer 0
                                // lunges only in animations 16-17.
                                if (nClass == 1 && (game.SelectPlayer == 1 || (game.SelectPlayer == 0 && (nByteData[7] >= 16 && nByteData[7] <= 17)))) {
                                    this.offsetMove(8, nRightTurn == 1 ? 1 : 3);
                                }
                                // Each box calls RunAttack separately, so a target inside two
                                // boxes of the same frame is hit twice.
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
                    // Magic ids and spawn frames per combo step. Step 1 fires on frames 3 and 6,
                    // and the other steps fire once.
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
                    // A tempFrame2 of -1 never matches a frame index, so the other steps fire
                    // once.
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
                            // The magic spawns at this object's position, facing 1 or 0 by
                            // nRightTurn.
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
                            // Re-entering state 3 lets setAction pick the next combo row from
                            // nByteData[12].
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
                    // destory queues the death trigger, returns the state to idle and hides the
                    // object.
                    destory();
                    // Drops, experience, kill count and title checks apply only when nByteData[13]
                    // is not 1 and no activity is running. Experience is taken from
                    // nShortData[14].
                    if (nByteData[13] != 1) {
                        if (!game.bActivity) {
                            // Rewards run after destory, so drops appear at the object's last
                            // position.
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
                        // The cast uses the skill id in nByteData[44]: the magic comes from column
                        // 3 of that skill's row, and the sub-id is the skill id itself.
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
                // The wary state counts the wait counter down like idle.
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
                // Knock-back waits until frame 1 and then runs once per frame step.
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
                // State 9 holds until its cycle ends with nByteData[42] at 0 or below.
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

                // Hovering has no per-frame work and only clears bSet.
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
                    // State 13 always returns to idle at cycle end.
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 14:
                bSet = false;
                // The skill states darken the screen for their whole duration. They clear the flag
                // only at bOver, so leaving such a state any other way leaves it set.
                game.bufferMap.cntBlackScreen2 = true;
                // Skill state 14 plays sound 34 and spawns magic 29 on frame 2, shakes on frame 1,
                // and dashes 16 pixels with every key-frame hit.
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
                // State 15 plays sound 35 on frame 2 and attacks with formula ns 15, without
                // darkening the screen.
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
                // State 16 has no hitbox: sound 38 plays on frame 1, then sound 36 and magic 18
                // facing 0 on frame 7.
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
                // State 17 plays sounds 58 and 37 on frames 1 and 5 and hits with formula ns 17.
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

                // Step 0 plays sound 39 on frame 5, and later steps play sound 54 on frame 1.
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
                // Steps 1 and 2 play sounds 41 and 42 on frame 3.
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

                // Step 1 spawns magic 35 facing 0 at TempX, TempY, the position step 0 saved.
                if (nByteData[6] == 5 && game.SkillIndex == 1) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        gamedata.Fin_CreatMagic(TempX, TempY, 0, 35, 22, this);
                    }
                }

                // Step 2 spawns magic 24 on frame 4 at the current position.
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

                // State 20 plays sound 39 on frame 3 and sound 34 on frame 16.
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

                // State 21 plays sounds 38 and 49 on frames 1 and 7, shakes on frame 1, and hits
                // with formula ns 21.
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

                // State 22 has no hitbox; on frame 6 it plays sound 50 and spawns magic 21.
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
                // State 23 plays sounds 59 and 46 on frames 1 and 5.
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
                // State 24 plays sound 46 on frame 3 and hits with formula ns 24.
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
                // Steps 0 and 1 spawn magic 29: step 0 on frame 4 with sound 34, and step 1 on
                // frame 1 with sound 56. Step 2 only plays sound 37 on frame 4.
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
                    // Only step 0 shakes the screen.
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

                // State 26 sounds: step 0 plays 60 and 51 on frames 1 and 9, step 1 plays 52 on
                // frame 1, and step 2 plays 50 on frame 3.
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
                // State 27 plays sound 61 and starts the shake together on frame 1.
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

                // State 28 has no hitbox; on frame 6 it plays sound 33 and spawns magic 12.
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
                // State 29 shakes, plays sound 43 and spawns magic 11 together on frame 9.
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
                // State 30 acts on frame 12: it shakes, plays sound 44 and drops a magic on a
                // nearby NPC.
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
                // State 31 spawns magic 13 with sound 33 on frame 5.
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
                // Only step 2 darkens the screen, but every step clears the flag at cycle end.
                if (game.SkillIndex == 2) {
                    game.bufferMap.cntBlackScreen2 = true;
                }
                if (nByteData[6] == 4 && game.SkillIndex == 0) {
                    nSpeed = nByteData[75] * nFreq;
                    if (nSpeed < 2 || change % nSpeed == 0) {
                        game.disp.playSound(47);
                    }
                }
                // Step 1 plays sound 55 on frame 2 and sound 57 on frame 6.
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

                // Only step 2 darkens and shakes; sounds 46, 47 and 48 mark steps 0, 1 and 2.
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
                // State 34 shakes, plays sound 43 and spawns magic 15 on frame 12.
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
                    // The heal starts a cooldown of 300 as the state ends.
                    SkillCDTime = 300;
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 71:
                bSet = false;
                if (bOver) {
                    // Pet state 71 spawns magic 12 in the facing direction once per cycle, then
                    // goes idle.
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
                        // Each NPC fewer than 12 grid steps away and still alive receives magic
                        // 19.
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
                    // Same as state 72, with magic 20.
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
                    // The enemy appears at pos[0], which was filled on frame 1, and a cooldown of
                    // 300 starts.
                    game.gamesData.createEnemy(3, 6, 6, pos[0][0], pos[0][1], 57);
                    setAction(nByteData[9], nByteData[11], 0, false);
                }
                break;
            case 76:
                bSet = false;
                // State 76 attacks only through key-frame boxes, so a frame without them deals no
                // damage.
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

                    // Cooldown of 200 after the draining attack.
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

                    // With one drop per cycle, six cycles of state 78 end it. Each earlier cycle
                    // re-enters 78 through setAction, which restarts it at frame 0.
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
                    // State 82 attacks only through key-frame boxes.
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

                    // The teleport itself does no collision check; state 92 then attacks from the
                    // new position.
                    setAction((int) this.nByteData[9], this.nByteData[11], 92, false);
                }
                break;
            case 92:
                bSet = false;
                // State 92 attacks only through key-frame boxes, with formula ns 92.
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
            // States not listed get only the frame timing above.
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

    /**
     * Initialises an object's stats from its character row when nLevelUp is false, or adds one
     * level's stat gains when it is true.
     */
    void setLevel(int nEnemyLV, int nUpID, int nLevelType, boolean nLevelUp) {
        // Skips objects with no draw positions, and those whose 6-bit field in bits 4..9 of
        // nObjSpeed equals 50. That field is (nObjSpeed >> 4) & 63, so it ranges 0..63.
        if (nDrawPos == null || (nObjSpeed >> 4 & (1 << 6) - 1) == 50) {
            return;
        }
        // The level is taken from nEnemyLV on both paths, so a level-up call must pass the new
        // level. On the first path, a value of 0 or less picks a level near the player's.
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
            // enemyID is the row that every character lookup below reads.
            enemyID = (short) nUpID;

            // Character table columns 11, 12 and 13 hold the basic and rate bytes. Column 12 is
            // mirrored into slots 75 and 31, and column 13 into slots 22 and 32.
            nByteData[74] = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 11, 0, null, false);

            // Column 12 becomes the base frame delay. run waits nByteData[75] * nFreq ticks per
            // frame, so 4 with nFreq 1 gives one frame every 4 ticks.
            byte TypeBasic = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 12, 0, null, false);

            nByteData[75] = TypeBasic;
            nByteData[31] = nByteData[75];

            // Column 13 becomes the walk step in pixels, used by the walk state and by the
            // knock-back slide.
            byte TypeRate = (byte) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 13, 0, null, false);

            nByteData[22] = TypeRate;
            nByteData[32] = TypeRate;

            nByteData[30] = 0;


            int k;
            //玩家角色：读取装备编号
            if (nByteData[13] == 1) {
                // Columns 14..21 hold the eight equipment ids, stored as bytes; adding 0x100 turns
                // a negative byte such as -2 back into 254.
                for (int i = 0; i < 8; i++) {
                    nShortData[i + 15] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, i + 14, 0, null, false);

                    if (nShortData[i + 15] < 0) {
                        nShortData[i + 15] += 0x100;
                    }
                }
            } else {

                // Non-player objects get two fixed groups around the four read below. One sits in
                // nByteData[49], [14] and nShortData[15] (number 5, rate 50, column 3), and a
                // fifth in [54], [19] and nShortData[20] (number 0, rate 50, column 30).
                nByteData[49] = 5;
                nByteData[14] = 50;
                nShortData[15] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 3, 0, null, false);
                nByteData[54] = 0;
                nByteData[19] = 50;
                nShortData[20] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 30, 0, null, false);

                //每组三个数值，共四组
                for (k = 0; k < 4; k++) {
                    // Group k reads columns 14 + 3k, 15 + 3k and 16 + 3k. Example: k = 2 reads
                    // columns 20, 21 and 22 into nByteData[52], nShortData[18] and nByteData[17].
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
                    // With the player's talent 40 at level 4, the fifth group becomes a copy of
                    // one of the four groups, chosen at random.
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

            // Column 1 packs four decimal digits that go to nByteData[23..26]; 1234 gives 1, 2, 3
            // and 4. Slot 25 is the rank that RunAttack and the draw code test, slot 26 is what
            // checkType2 reads, and slot 23 is read by getAutoDir.
            short statusRate = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 1, 0, null, false);
            int HPRate = 1000;
            //将四位数拆分为各位数字
            for (k = 0; k < 4; k++) {
                nByteData[k + 23] = (byte) (statusRate / HPRate);
                statusRate -= nByteData[k + 23] * HPRate;
                HPRate /= 10;
            }
            // The state in slot 39 starts from digit 24, and RunAttack moves a value of 1 there to
            // 2 when the object is hit.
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

                // Every row is 18 bytes long, and the row count follows the first '/' list.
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

                    // The skill id indexes nSkill directly, and column 1 of the skill table goes
                    // to column 3 of that row.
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
            // Column 7 becomes nShortData[24], which many effect chances in RunAttack subtract
            // from 100.
            nShortData[24] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 7, 0, null, false);

            if (nByteData[13] == 1) {
                game.player.nAddStatusPoint[3] = nShortData[24];
            }
            // Columns 8 and 10 go to nShortData[10] and [12], and equipment may raise [12] further
            // below.
            nShortData[10] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 8, 0, null, false);
            nShortData[12] = (short) game.disp.vecGetSetData(game.disp.nCharacterData, nUpID, 10, 0, null, false);

            if (nByteData[13] == 1) {
                // The player's slot copies are rebuilt from the player's own equipment IDs. An ID
                // of 0 gives furnishment row -1 here.
                for (k = 0; k < game.player.nFurnishment.length; k++) {
                    game.player.nFurnishment[k][0] = game.player.nShortData[k + 15];
                    game.player.nFurnishment[k][1] = 0;
                    game.player.nFurnishment[k][2] = 1;
                    // Each equipment row is addressed as id - 1, so id 1 is row 0.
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
                    // An id of 0 marks an empty slot and adds nothing.
                    if (nShortData[w + 15] != 0) {

                        //属性位掩码
                        nSave = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, 2, 0, null, false);


                        // Column 7 of the item adds to nShortData[12], and column 6 adds to
                        // nShortData[23].
                        short ne = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, 7, 0, null, false);

                        nShortData[12] += ne;

                        short nb = (short) game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[w + 15] - 1, 6, 0, null, false);

                        nShortData[23] += nb;


                        nWhichOne = 0;

                        //按位依次读取附加数值
                        if (nSave > 0) {
                            // Bits 0..4 of the mask add to nShortData[5..9], with values read from
                            // consecutive columns starting at 3, one per set bit. Example: mask 9
                            // (bits 0 and 3) reads column 3 into nShortData[5] and nIntData[1],
                            // and column 4 into nShortData[8].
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

                        // Special mask in column 8: each set bit i adds the next value, from
                        // column 9 onward, to nEspecial[i]. Example: mask 5 adds column 9 to
                        // nEspecial[0] and column 10 to nEspecial[2].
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

                // tz1..tz4 remember set ids that have already been applied, so each set's bonus is
                // counted once.
                byte tzID = 0;
                byte value = 0;
                byte tz1 = 0;
                byte tz2 = 0;
                byte tz3 = 0;
                byte tz4 = 0;

                byte tzNum = 0;

                //套装效果
                for (int w = 0; w < 8; w++) {

                    // Column 17 is the set id, and column 16 the number of pieces the set needs.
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
                                // Counts the equipped pieces that share the set id, across all
                                // eight slots.
                                if (game.disp.vecGetSetData(game.disp.nFurnishmentData, nShortData[x + 15] - 1, 17, 0, null, false) == tzID) {

                                    tzNum++;
                                }
                            }
                            //件数满足条件
                            if (tzNum >= value) {

                                // Once the count is met, every piece of the set adds its own
                                // bonus: a mask from column 18 and values from column 19 onward,
                                // added to nEspecial. Example: three pieces each adding 5 to
                                // nEspecial[1] give 15.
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

            // Column 26 is the experience the player gains when this object dies, and column 27
            // the critical value.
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
                // Title checks 10..15 run on every level-up below the cap.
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

                // A level-up refills both current values to the new maxima.
                nIntData[0] = nIntData[1];
                nShortData[4] = nShortData[6];

                // These gains go to game.player's stats, whichever object this is.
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

    /**
     * Fires trigger kind nTri for this object's trigger id and returns what gameshare.trigger
     * reports. A trigger that has not reached the end of its item list is queued, and the game
     * switches to the trigger status.
     */
    boolean runTrigger(int nTri) {
        boolean trueAndFalse = false;
        boolean o = false;
        // A negative nTri never fires. Otherwise the trigger needs a nonzero speed field or no
        // draw positions, plus a positive trigger owner ID in nByteData[8].
        if (nTri >= 0 && ((((nObjSpeed) >> 4) & ((1 << 6) - 1)) > 0 || nDrawPos == null)) {
            if (nByteData[8] > 0) {
                // The trigger carries the current NPC status of its id, read through
                // getSetNPCStatus.
                GameShare data = new GameShare(nByteData[8], nTri,
                        game.getSetNPCStatus(-1, (int) nByteData[8], 0, false), this);

                o = game.gameshare.trigger(data);

                if (data != null) {
                    //触发未执行完时加入队列
                    if (game.nItemInfo[(int) nByteData[8]] != null && data.startTriggerId != game.nItemInfo[(int) nByteData[8]].length) {
                        game.triggerVector.addElement(data);
                        game.disp.nSaveStatus = Games.GS_RUN;
                        game.getSetStatus(0, Games.GS_TRIGGER, true);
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


        // Answers from the item info row of the trigger id and its current NPC status, without
        // running anything.
        return game.gameshare.isTrigger(game.nItemInfo[(int) nByteData[8]], nTri,
                game.getSetNPCStatus(-1, (int) nByteData[8], 0, false));

    }
}
