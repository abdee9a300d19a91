package com.yc;
import java.util.Vector;

public class XObj {
	static final byte NPC_IDLE = 0;				// 默认状态
	static final byte NPC_MOVE = 1;				// 移动状态
	static final byte NPC_COLLECTION = 2;		// 收集状态(移动和攻击共用)
	static final byte NPC_ATTACK = 3;			// 攻击状态
	static final byte NPC_FREEZ = 4;				// 冰冻状态或麻痹
	static final byte NPC_DEATH = 5;				// 死亡状态
	static final byte NPC_MAGIC = 6;				// 魔法状态
	static final byte NPC_WARILY = 7;			// 保护状态
	static final byte NPC_HURT = 8;				// 受伤状态
	static final byte NPC_PRAYER = 9;			// 祝福状态
	static final byte NPC_XIXUE = 76;			// 吸血状态
	static final byte NPC_ZHAOHUAN = 75;			// 召唤状态
	static final byte NPC_FLY = 11;				// 飞行
	static final byte NPC_FLYIDLE = 12;			// 飞行待机
	static final byte NPC_TONGYONG = 13;			// 技能-状态
	static final byte NPC_DIANSHI1 = 77;				// 点石成金
	static final byte NPC_DIANSHI2 = 78;				// 点石成金
	static final byte NPC_DIANSHI3 = 79;				// 点石成金
	static final byte NPC_DIANSHI4 = 80;				// 点石成金
 	static final byte NPC_SANQIU = 81;
	static final byte NPC_HEZHIGUANG = 82;
	static final byte NPC_SHUNYI = 91;				// 瞬移
	static final byte NPC_SHUNYI2 = 92;				// 瞬移2

	static final byte PET_FENGNU = 71;
	static final byte PET_LEIBAO = 72;
	static final byte PET_NEIHEBAO = 73;
	static final byte PET_FENGLINGFEIDAO = 74;
	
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
	static final byte NPC_HUIXUE = 35;				// 回血
	public	static 	boolean death = false;
	static int[] nAllTriggers = {273678753, 689963808, -1991245422};
	
	protected static Games game; 
	protected GameShare gameshare;
	protected GamesData gamedata;
	
	protected short[] nAttRect;		// 攻击范围(相对有效点坐标矩形)
	protected byte[] nDefRect;		// 防御范围(相对有效点坐标矩形)
	protected byte nFreq, AttackNum=0;				// 每n次一动
	protected boolean[] MagicHit;		// 魔法攻击标识
	protected short DianshiNum=0;
	protected Vector npcPath;
	byte FlyIndex = 20;
	protected int[] nIntData;		// 名称/KEY/zIndex
	protected Vector nAttackMode;	// 攻击方式	
	protected Vector nHurtNum;	// 掉血
	protected byte[][] nSkill;		// 技能
	protected byte[][] nAttack;		// 攻击方式
	protected short[] nShortData;	// 当屏坐标/SpPack/本屏坐标
	protected byte[] nByteData;		// 状态值列表
	protected short[] nMagicPos;	// 魔效坐标
	protected byte[] nAutoMove;
	protected short[] nEspecial;	// 精确攻击(游标height/偏移)
	protected short[][] nDrawPos;	// 动画方案
	protected short	nObjW, nObjH;	// NPC宽高
	protected short TempX;			// 移动坐标
	protected short TempY;			// 移动坐标
	protected short	enemyID;
	protected int nObjSpeed;		// 每字节_Index(6)/跟随(1)/属性(2)/方向(4)
	protected int nDrawData;		// 方案Index
	protected byte change;			// 换状态
	protected String enemyName;
	protected byte Critical;		// 设置暴击添加值
	protected  boolean	hitwudi=false;		//  无敌状态
	byte hitNd=0;//受击动作
	protected boolean	hitFukong=false;		//  浮空
	protected boolean center;		// 中点标志
	protected boolean bScreen;		// 屏标记
	protected boolean stop;			// 停止标记(冰冻/石化/昏迷)
	protected boolean nObjData;
	protected boolean nKeepAction;	// 持续动作标记
	protected boolean HitDelay=false; //攻击延迟
	protected int HitDelayTime=0;
	protected boolean LongYaHit=false; //龙牙连击
	protected short SkillCDTime=0; //技能CD时间
	protected short SkillCDTime2=0; //技能CD时间加白色
	protected short SkillCDTime3=0; //技能CD时间加紫色
	protected short 	   addAttackTime=0; //攻击类buff剩余时间
	protected short 	   addCriTime=0; //暴击类buff剩余时间
	protected short 	   addPoJiaTime1=0; //破甲类1buff剩余时间
	protected short 	   addPoJiaTime2=0; //破甲类2buff剩余时间
	protected byte 		attackType=0;  //1为物理攻击 2为魔法攻击
	protected short		beHurtTime=0;  //受伤无敌时间
	protected byte      biaoQingId=0; //表情ID
	protected byte 		biaoQingTime=0; //表情时间
	protected boolean   changeTurn=false; //是否切换朝向
	protected boolean drawBossLife=false; //是否显示boss血量
	protected byte 		hitBack=0;		   //击退状态及距离
	protected byte 		hitBackDir=0;		  //击退方向
	protected boolean   isJueXing=false;      //是否开启觉醒状态
	protected boolean   isfly=false;         //是否处于飞行状态
	protected byte  luanWuNumber=0;                   //刮风次数
	protected int nJueXingInterval=50;           //觉醒技能加成
	protected int nJueXingMulti=1;           //觉醒技能加成
	protected int nJueXingTime=0;           //觉醒技能加成
	protected int nRightTurn=0;              //朝向绘制集合ID
	protected int nTempRightTurn=0;          //临时朝向绘制集合ID
	protected byte savebiaoQingId=0; //表情ID
	protected short 	   unHitTime=0; //该玩家不可被攻击时间 如 骨化
	protected short 	   useRedTime=0; //使用红药特效时间
	protected short 	   useBlueTime=0; //使用蓝药特效时间
 byte[][] pos = new byte[5][2];
 short[][] pos2 = new short[3][2];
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
		obj.nEspecial[11]=0;
		return solution;
	}
	public static short[] CalculateXYBySh(int x, int y, int endx, int endy, int x0, int y0, int z) {
		if (Math.abs(endy - y) < Math.abs(endx - x)) {
			x0 += (endx < x )? -z : z;
			y0 = (y != endy)? (((x0 - endx) * 100 * (y - endy) / (x - endx) + endy * 100) / 100) : y;
		} else {
			y0 += (endy < y)? -z : z;
			x0 = (x != endx)? (endx + (y0 - endy) * 100 * (x - endx) / (y - endy) / 100) : x;
		}
		short[] nd = { (short)x0, (short)y0 };
		return nd;
	}
	// 同上，但不越过终点
	public static short[] CalculateXYBySh(int x, int y, int endx, int endy, int x0, int y0, int z,boolean value) {
		
		if (Math.abs(endy - y) < Math.abs(endx - x)) {
			x0 += (endx < x )? -z : z;
			y0 = (y != endy)? (((x0 - endx) * 100 * (y - endy) / (x - endx) + endy * 100) / 100) : y;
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
		nByteData[7] = -1;
	}

	boolean isDead(boolean isDie) {
		return nByteData[7] < 0 || nByteData[10] == NPC_DEATH ||
				(isDie && ((nObjSpeed >> 4) & 0x3f) >= 45);
	}
	// 判断Object在本屏范围
	boolean hitObj(short[] rect) {
		boolean result = false;
		int x1 = nDefRect[0], y1 = nDefRect[1];
		int x2 = nDefRect[2], y2 = nDefRect[3];
		if (nDrawPos == null) {
			x1 = -((game.mapInfo[10] >> 1)+ 2);
			y1 = -((game.mapInfo[11] >> 1)+ 2);
			x2 = ((game.mapInfo[10] >> 1)+ 2);
			y2 = ((game.mapInfo[11] >> 1)+ 2);
		} else if (isDead(false))
			return false;
		short[] np = game.posToGrid(nShortData[0], nShortData[1], null, false);
		x1 += np[0];
		y1 += np[1];
		x2 += np[0];
		y2 += np[1];
		short[] clip = {(short)x1, (short)y1, (short)x2, (short)y2};
		result = MainDisp.isUnionRect(rect, clip);
		return result;
	}

	void setAction(int na, int st, int idData,boolean value) {
		nByteData[9] = (byte)na;
		nByteData[10] = (byte)idData;		// 行为动作改动
		nByteData[11] = (byte)st;
		byte nt = (byte)st;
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
		
		if (nByteData.length > 14) {
			nByteData[41] = -1;
			LongYaHit=false;
		}
		nFreq = 1;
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
				nByteData[7] = (byte)(nByteData[10] * 2 + turnDir);
				break;
			case XObj.NPC_COLLECTION:
				nByteData[6] = 0;
				nByteData[7] = (byte)(95 + turnDir);
				break;
			case XObj.NPC_ATTACK:	// 攻击
				nByteData[6] = 0;
				if (nByteData[13] == 1) {
					game.player.nActSwit = true;
					nByteData[7] = (byte)(turnDir + 10 + nByteData[12] * 2);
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
					nByteData[7] = (byte)(turnDir + 12 + nByteData[12] * 2);
				}
				break;
			case XObj.NPC_DEATH:	// 死亡
				nByteData[6] = 0;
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
				if(nByteData[62] == 1){
					nByteData[7] = nByteData[61];
				}else if(nByteData[62] == 4){
					nByteData[7] = (byte)(nByteData[61]+turnDir);
				}
				break;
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
			default:
				nByteData[12] = 0;		// 重置List攻击对象
				nByteData[6] = 0;
				nByteData[7] = (byte)turnDir;
				break;
			}
		}
	}
	void setData(int mapX, int mapY, short[][] npcData, int SpPack, int frames, int idData) {
		nByteData[2] = nByteData[0] = (byte)mapX;
		nByteData[3] = nByteData[1] = (byte)mapY;
		if (nByteData.length > 14) {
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
			fillKeyFrameData(0, 0, 2);
			short[] point = new short[4];	// Calculate w/h
			short[] nd = nDrawPos[0];
			game.disp.getFrameRect(mapX, mapY, nd[0], point, -1);
			nObjW = (short)(point[2] - point[0]);
			nObjH = (short)(point[3] - point[1]);
		}
		nShortData[2] = 0;
		nKeepAction = center = stop = false;
	}
	int getInsertY(int key) {
		return (key < 2)? nShortData[1]
				: nByteData[1] * 100 + 100 - nByteData[0];
	}
	boolean isOnScreen(short[] rect) {
		boolean result;
		if (nByteData[7] < 0 && nDrawPos != null) {
			result = false;	//Negative maybe -1
		} else
			result = true;
		if (result) {
			if (nDrawPos == null) {
				result = (nByteData[0] >= game.nWorkData[2] - 1 && nByteData[0] < game.nWorkData[4] + 1 &&
						nByteData[1] >= game.nWorkData[3] - 1 && nByteData[1] < game.nWorkData[5] + 1);
			} else {	//四象限碰撞
				short[] point = new short[4];
				int x = nShortData[0] + game.nWorkData[6];
				int y = nShortData[1] + game.nWorkData[7];
				short[] nd = nDrawPos[nByteData[7]];
				int frame = Math.min(nByteData[6], nd.length - 1);
				game.disp.getFrameRect(x, y, nd[frame], point, -1);
				result = MainDisp.isUnionRect(rect, point);
			}
		}
		if (bScreen != result) {
			game.bUpdate |= 2;
			bScreen = result;
		}
		return result;
	}
	// 获取动画方案头数据
	short[] getHeader() {
		return (nDrawPos == null)? null : nDrawPos[nDrawPos.length - 1];
	}

	boolean AttackHitObj(XObj obj) {
		int x=game.getRand(100);
		int miss=game.CalculationFormula(3,obj);
		return !(x<miss);
		}

}
