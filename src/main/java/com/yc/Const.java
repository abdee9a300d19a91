/*
 * Gathers the game's fixed values in one place: the frame period, a set of build switches, the
 * column indices used to read fields of skill, equipment, potion, pet, talent, task, item, combine
 * and character entries, the slot indices of per-object stat and state arrays, sound effect ids,
 * and the Chinese interface text. Every member is public static final and the class runs no code,
 * so other classes read the values directly. Primitive and String constants are copied by javac
 * into each class that uses them, so an edit here takes effect there only after those classes are
 * recompiled. Each prefix group numbers its own slots, so equal numbers in different groups never
 * clash.
 */
package com.yc;

/** Const 为项目的一些参数 */
public class Const {

	/** 数值 */
	public static final short	FRAME_TIME		= 40; /* 每一帧的时间(毫秒) */

	/**
	 * id_hp, id_maxhp and id_dmg take the distinct values 0, 1 and 2, a numbering of their own
	 * that is unrelated to the sd_ and bd_ slots further down, where hp sits at index 3.
	 */
	public static final byte	id_hp			= 0;
	/** 最大血量与血量 id */
	public static final byte	id_maxhp		= 1;
	/** 伤害id */
	public static final byte	id_dmg			= 2;
	/** 面板显示数字宽度 */
	public static final byte	numWidth		= 10;
	/** 顶部血条长度 */
	public static final byte	numWidth2		= 16;
	/** 血条长度 */
	public static final byte	numWidth3		= 35;
	/** boss血条长度 */
	public static final byte	numWidth4		= 32;
	/** 血条长度 */
	public static final byte	numWidth5		= 8;
	/** boss血条长度 */
	public static final byte	numWidth6		= 12;

	/**
	 * These are constant booleans, so an if on one of them works as conditional compilation in
	 * Java: the branch for a false flag can be left out of the class file, and flipping a flag
	 * reaches other classes only after they are recompiled. As set, only youxijidiVersion and
	 * SMSMode are true and the other six switches are false.
	 */
	public static final boolean dianxinVersion = false;
	public static final boolean youxijidiVersion = true;
	/** 是否google版 */
	public static final boolean googleVersion = false;
	public static final boolean amazonVersion = false;
	public static final boolean LogoShow = false; // 开启logo显示
	public static final boolean tencentVersion = false; // 腾讯QQ版本
	/**
	 * SMSMode is on, which is the setting under which the payment text further down, such as
	 * str_sending and the str_smsContent pieces, is relevant.
	 */
	public static final boolean SMSMode = true; // 开启短信功能
	public static final boolean SHAMode = false;

	/**
	 * Field indices 0 to 10 of a skill entry, with no gaps, so an entry read through them needs at
	 * least 11 fields.
	 */
	public static final byte	vg_skillData_name			= 0;
	public static final byte	vg_skillData_type			= 1;
	public static final byte	vg_skillData_needLevel		= 2;
	public static final byte	vg_skillData_takeMp			= 3;
	public static final byte	vg_skillData_cd				= 4;
	public static final byte	vg_skillData_branch			= 5;
	public static final byte	vg_skillData_key			= 6;
	public static final byte	vg_skillData_detail			= 7;
	public static final byte	vg_skillData_open			= 8;
	public static final byte	vg_skillData_level			= 9;
	public static final byte	vg_skillData_lastSkill		= 10;

	/**
	 * Field indices 0 to 23 of an equipment entry, 24 in all. Related stats come in runs that
	 * start right after their id field: status1 to status3 at 3 to 5 follow statusID 2, special1
	 * and special2 at 9 and 10 follow specialID 8, and suitStatus1 and suitStatus2 at 19 and 20
	 * follow suitStatusID 18, so value n of a run sits at its id index plus n; status2 is 2 + 2 =
	 * 4.
	 */
	public static final byte	vg_furnishmentData_name			= 0;
	public static final byte	vg_furnishmentData_type			= 1;
	public static final byte	vg_furnishmentData_statusID		= 2;
	public static final byte	vg_furnishmentData_status1		= 3;
	public static final byte	vg_furnishmentData_status2		= 4;
	public static final byte	vg_furnishmentData_status3		= 5;
	public static final byte	vg_furnishmentData_atk			= 6;
	public static final byte	vg_furnishmentData_def			= 7;
	public static final byte	vg_furnishmentData_specialID	= 8;
	public static final byte	vg_furnishmentData_special1		= 9;
	public static final byte	vg_furnishmentData_special2		= 10;
	public static final byte	vg_furnishmentData_price		= 11;
	public static final byte	vg_furnishmentData_shop			= 12;
	public static final byte	vg_furnishmentData_itemLevel	= 13;
	public static final byte	vg_furnishmentData_icon			= 14;
	public static final byte	vg_furnishmentData_changeEquip	= 15;
	public static final byte	vg_furnishmentData_suitNum		= 16;
	public static final byte	vg_furnishmentData_suitID		= 17;
	public static final byte	vg_furnishmentData_suitStatusID	= 18;
	public static final byte	vg_furnishmentData_suitStatus1	= 19;
	public static final byte	vg_furnishmentData_suitStatus2	= 20;
	public static final byte	vg_furnishmentData_hole			= 21;
	public static final byte 	vg_furnishmentData_occupationLimit = 22;
	public static final byte 	vg_furnishmentData_levelLimit  = 23;

	/**
	 * Field indices 0 to 14 of a potion entry. status1 to status9 fill 2 to 10, so statusN is at N
	 * + 1; status5 is at 6, and price comes straight after at 11.
	 */
	public static final byte	vg_potionsData_name				= 0;
	public static final byte	vg_potionsData_type				= 1;
	public static final byte	vg_potionsData_status1			= 2;
	public static final byte	vg_potionsData_status2			= 3;
	public static final byte	vg_potionsData_status3			= 4;
	public static final byte	vg_potionsData_status4			= 5;
	public static final byte	vg_potionsData_status5			= 6;
	public static final byte	vg_potionsData_status6			= 7;
	public static final byte	vg_potionsData_status7			= 8;
	public static final byte	vg_potionsData_status8			= 9;
	public static final byte	vg_potionsData_status9			= 10;
	public static final byte	vg_potionsData_price			= 11;
	public static final byte	vg_potionsData_shop				= 12;
	public static final byte	vg_potionsData_itemLevel		= 13;
	public static final byte	vg_potionsData_icon				= 14;

	/**
	 * Field indices 0 to 10 of a pet entry. The four bonuses addStr, addAgi, addVit and addSpi sit
	 * next to each other at 6 to 9, in the same str, agi, vit, spi order that the character
	 * columns use at 4 to 7.
	 */
	public static final byte	vg_petData_name					= 0;
	public static final byte	vg_petData_type					= 1;
	public static final byte	vg_petData_price				= 2;
	public static final byte	vg_petData_shop					= 3;
	public static final byte	vg_petData_itemLevel			= 4;
	public static final byte	vg_petData_addLevel				= 5;
	public static final byte	vg_petData_addStr				= 6;
	public static final byte	vg_petData_addAgi				= 7;
	public static final byte	vg_petData_addVit				= 8;
	public static final byte	vg_petData_addSpi				= 9;
	public static final byte	vg_petData_icon					= 10;

	/**
	 * Talent entries and task entries each use four fields, 0 to 3, with name and type at the same
	 * places in the talent layout as in the skill layout.
	 */
	public static final byte	vg_talentData_name				= 0;
	public static final byte	vg_talentData_type				= 1;
	public static final byte	vg_talentData_needLevel			= 2;
	public static final byte	vg_talentData_detail			= 3;

	public static final byte	vg_taskData_id					= 0;
	public static final byte	vg_taskData_type				= 1;
	public static final byte	vg_taskData_needID				= 2;
	public static final byte	vg_taskData_num					= 3;

	/**
	 * Each table has its own layout, so a shared field must be read with its own table's index:
	 * price is 3 for items, 11 for equipment and potions and 2 for pets, and icon is 6, 14, 14 and
	 * 10.
	 */
	public static final byte	vg_itemData_name							= 0;
	public static final byte	vg_itemData_id							= 1;
	public static final byte	vg_itemData_type							= 2;
	public static final byte	vg_itemData_price						= 3;
	public static final byte	vg_itemData_range						= 4;
	public static final byte	vg_itemData_shop						= 5;
	public static final byte	vg_itemData_icon						= 6;

	/**
	 * The attack layout names only its id field, at 0.
	 */
	public static final byte	vg_attackData_id			= 0;

	/**
	 * Only some combine fields have names: the three targets at 0 to 2 and then 12 to 16; indices
	 * 3 to 11 have no constant in this class. The declarations are not in index order, 15 and 16
	 * come before 12, 13 and 14. Each probability sits one index above its cost, money at 13 and
	 * 14 and diamonds at 15 and 16.
	 */
	public static final byte	vg_compountData_target1			= 0;
	public static final byte	vg_compountData_target2			= 1;
	public static final byte	vg_compountData_target3			= 2;
	public static final byte	vg_compountData_DiamondsCost	= 15;
	public static final byte	vg_compountData_DiamondsProbability	= 16;
	public static final byte	vg_compountData_exp				= 12;
	public static final byte	vg_compountData_moneyCost		= 13;
	public static final byte	vg_compountData_moneyProbability= 14;

	/**
	 * Slots 0 to 25 of a per-object stat array, with no gaps, so such an array spans 26 entries.
	 * The eight downgoods slots run 15 to 22, so slot n of them is 14 + n, for example
	 * sd_downgoods3 = 17; weapon attack, spi and level come after them at 23 to 25.
	 */
	public static final byte	sd_px				= 0;
	public static final byte	sd_py				= 1;
	public static final byte	sd_timer			= 2;
	public static final byte	sd_hp				= 3;
	public static final byte	sd_mp				= 4;
	/**
	 * Each maximum is two slots above its current value: hp 3 and maxhp 5, mp 4 and maxmp 6.
	 */
	public static final byte	sd_maxhp			= 5; // 最大生命值
	public static final byte	sd_maxmp			= 6; // 最大法术值
	public static final byte	sd_str				= 7; // 力量
	public static final byte	sd_agi				= 8; // 敏捷
	public static final byte	sd_vit				= 9; // 体力
	/**
	 * Attack is a range held in two neighbouring slots, minimum at 10 and maximum at 11, separate
	 * from magic attack at 13.
	 */
	public static final byte	sd_min_atk			= 10; // 最小攻击力
	public static final byte	sd_max_atk			= 11; // 最大攻击力
	public static final byte	sd_def				= 12; // 普通防御
	public static final byte	sd_dmg				= 13; // 魔法攻击力
	public static final byte	sd_exp				= 14; // 经验值
	public static final byte	sd_downgoods1		= 15; // 背包1
	public static final byte	sd_downgoods2		= 16; // 背包2
	public static final byte	sd_downgoods3		= 17; // 背包3
	public static final byte	sd_downgoods4		= 18; // 背包4
	public static final byte	sd_downgoods5		= 19; // 背包5
	public static final byte	sd_downgoods6		= 20; // 背包6
	public static final byte	sd_downgoods7		= 21; // 背包7
	public static final byte	sd_downgoods8		= 22; // 背包8
	public static final byte	sd_weapon_atk		= 23; // 武器攻击力
	public static final byte	sd_spi				= 24; // 运气
	public static final byte	sd_level			= 25; // 等级

	/**
	 * Field indices 0 to 30 of a character entry, 31 in all, with no gaps.
	 */
	public static final byte	vg_characterData_name		= 0;
	public static final byte	vg_characterData_type		= 1;
	public static final byte	vg_characterData_hp			= 2;
	public static final byte	vg_characterData_mp			= 3;
	public static final byte	vg_characterData_str		= 4;
	public static final byte	vg_characterData_agi		= 5;
	public static final byte	vg_characterData_vit		= 6;
	public static final byte	vg_characterData_spi		= 7;
	public static final byte	vg_characterData_atkMin		= 8;
	public static final byte	vg_characterData_atkMax		= 9;
	public static final byte	vg_characterData_def		= 10;
	public static final byte	vg_characterData_view		= 11;
	public static final byte	vg_characterData_atkFreq	= 12;
	public static final byte	vg_characterData_moveSpeed	= 13;
	/**
	 * The twelve downgoods columns at 14 to 25 form four groups of three, named by group then
	 * position, so downgoodsGP is at 14 + 3 * (G - 1) + (P - 1); downgoods32 is 14 + 6 + 1 = 21.
	 */
	public static final byte	vg_characterData_downgoods11= 14;
	public static final byte	vg_characterData_downgoods12= 15;
	public static final byte	vg_characterData_downgoods13= 16;
	public static final byte	vg_characterData_downgoods21= 17;
	public static final byte	vg_characterData_downgoods22= 18;
	public static final byte	vg_characterData_downgoods23= 19;
	public static final byte	vg_characterData_downgoods31= 20;
	public static final byte	vg_characterData_downgoods32= 21;
	public static final byte	vg_characterData_downgoods33= 22;
	public static final byte	vg_characterData_downgoods41= 23;
	public static final byte	vg_characterData_downgoods42= 24;
	public static final byte	vg_characterData_downgoods43= 25;
	public static final byte	vg_characterData_exp		= 26;
	public static final byte	vg_characterData_cri		= 27;
	public static final byte	vg_characterData_atkMode	= 28;
	public static final byte	vg_characterData_skill		= 29;
	public static final byte	vg_characterData_money		= 30;

	/**
	 * Eleven distinct values 0 to 10, declared out of numeric order: cri is 2 and miss is 3, and
	 * pojia is 5 between dot 4 and stun 6. Read them by value, not by their place in the list.
	 */
	public static final byte	cf_atk = 0;
	public static final byte	cf_def = 1;
	public static final byte	cf_miss = 3;
	public static final byte	cf_cri = 2;
	public static final byte	cf_dot = 4;
	public static final byte	cf_stun = 6;
	public static final byte	cf_freeze = 7;
	public static final byte	cf_xixue = 8;
	public static final byte	cf_pojia = 5;
	public static final byte	cf_realAtk = 9;
	public static final byte	cf_realDef = 10;
	

	/**
	 * Slots of a per-object state array. The values cover every number from 0 to 75 exactly once,
	 * so an array holding all of them needs 76 entries. Declaration order differs from index
	 * order, objectID 13, whichSkill 44 and actionFreq 75 are declared away from their numeric
	 * neighbours, so pick the next free index by scanning values, not by the last line of the
	 * list.
	 */
	public static final byte	bd_gx = 0; // 十字中心点 - gx /* 32 点距离 */
	public static final byte	bd_gy = 1; // 十字中心点 - gy /* 32 点距离 */
	/**
	 * A second coordinate pair, separate from gx and gy at 0 and 1 and from gx1 and gy1 at 27 and
	 * 28, so storing one pair never overwrites another.
	 */
	public static final byte	bd_gx0 = 2;
	public static final byte	bd_gy0 = 3;
	public static final byte	bd_nfreez = 4; // 冻结状态计数
	public static final byte	bd_nlevel = 5; // 敌方标记 - NPC
	public static final byte	bd_nFrame = 6; // frame
	public static final byte	bd_nStatus = 7; // 状态机
	public static final byte	bd_nIDData = 8; // boss ID和小怪我方唯一ID
	public static final byte	bd_nDirect = 9; // 方向 0=右 1=左
	public static final byte	bd_nAction = 10; // Action
	public static final byte	bd_nKeep = 11; // 剩余多少张
	public static final byte	bd_atkNumber = 12; // 攻击点，描述主角显示点，血条的神圣防御
	/**
	 * The eight downgoodsPro slots run 14 to 21, so downgoodsProN is at 13 + N; downgoodsPro5 is
	 * 18.
	 */
	public static final byte	bd_downgoodsPro1 = 14; // 装备是否装备
	public static final byte	bd_downgoodsPro2 = 15; // 装备是否装备
	public static final byte	bd_downgoodsPro3 = 16; // 装备是否装备
	public static final byte	bd_downgoodsPro4 = 17; // 装备是否装备
	public static final byte	bd_downgoodsPro5 = 18; // 装备是否装备
	public static final byte	bd_downgoodsPro6 = 19; // 装备是否装备
	public static final byte	bd_downgoodsPro7 = 20; // 装备是否装备
	public static final byte	bd_downgoodsPro8 = 21; // 装备是否装备
	public static final byte	bd_moveSpeed = 22;
	/**
	 * Index 13 fills the gap between bd_atkNumber 12 and bd_downgoodsPro1 14, although it is
	 * declared after bd_moveSpeed 22.
	 */
	public static final byte	bd_objectID = 13; // 用于标志本次攻击ID
	public static final byte	bd_monsterType = 23; // 标志怪物类型，主要区分，门，这是特殊的
	public static final byte	bd_monsterAtkType = 24; // 普通攻击类型: 01.物理; 02.魔法
	public static final byte	bd_monsterLifeBar = 25; // 是否显示血条
	public static final byte	bd_monsterCanHitFly = 26; // 是否在空中直接攻击到
	public static final byte	bd_gx1 = 27; // 十字中心点 - gx /* 32 点距离 */
	public static final byte	bd_gy1 = 28; // 十字中心点 - gy /* 32 点距离 */
	public static final byte	bd_monsterAiAction = 29; // 状态机切换模式，多种不同模式的攻击方式
	/**
	 * Has the same description as bd_nfreez but its own index, 30 against 4, so the two freeze
	 * counters are stored apart and never overwrite each other.
	 */
	public static final byte	bd_nfreez0 = 30; // 冻结状态计数
	public static final byte	bd_actionFreq0 = 31; // 攻击频率计数器，这里与action不同,对于boss怪来说，在1动作下的多个攻击方法,强制会在一轮攻击后计入
	/**
	 * Same description as bd_actionFreq0 at 31 but a separate slot, 75, the highest bd_ index; it
	 * still fits a byte, whose limit is 127.
	 */
	public static final byte	bd_actionFreq = 75; // 攻击频率计数器，这里与action不同,对于boss怪来说，在1动作下的多个攻击方法,强制会在一轮攻击后计入
	/**
	 * A separate slot from bd_moveSpeed at 22, so code reading one speed does not see the other.
	 */
	public static final byte	bd_moveSpeed0 = 32; // 移动快慢
	public static final byte	bd_moveTimeOut = 33; // 时间控制移动快慢
	public static final byte	bd_timeOutGx = 34;
	public static final byte	bd_timeOutGy = 35;
	public static final byte	bd_teamNumber = 36; // 阵营
	public static final byte	bd_selectID = 37; // 单独计量器，用于btree 内的随机选择
	public static final byte	bd_aiBufferTime = 38; // 扰动计量器
	public static final byte	bd_monsterAtkType0 = 39; // 普通攻击类型 第几个计时器 ? boss 用
	public static final byte	bd_moveAction = 40; // 移动的时候 播放哪个动作
	public static final byte	bd_whoAttack = 41; // 最后一次攻击是谁
	public static final byte	bd_continuousCasting = 42; // 连续自由施法
	public static final byte	bd_combatFrames = 43; // 战斗帧数
	public static final byte	bd_combatID = 45; // 战斗ID
	public static final byte	bd_dieFrame = 46; // 死亡后帧
	public static final byte	bd_levelUpFrame = 47; // 升级帧数
	public static final byte	bd_missFrame = 48; // miss帧数
	/**
	 * Declared after bd_missFrame 48 but fills index 44 between bd_combatFrames 43 and bd_combatID
	 * 45.
	 */
	public static final byte	bd_whichSkill = 44; // 是哪个技能
	
	/**
	 * The six table slots and six count slots pair by number, six apart: TableN is at 48 + N and
	 * NumN at 54 + N, so Table2 is 50 and its count Num2 is 56.
	 */
	public static final byte	bd_downgoodsTable1 = 49;
	public static final byte	bd_downgoodsTable2 = 50;
	public static final byte	bd_downgoodsTable3 = 51;
	public static final byte	bd_downgoodsTable4 = 52;
	public static final byte	bd_downgoodsTable5 = 53;
	public static final byte	bd_downgoodsTable6 = 54;
	public static final byte	bd_downgoodsNum1 = 55;
	public static final byte	bd_downgoodsNum2 = 56;
	public static final byte	bd_downgoodsNum3 = 57;
	public static final byte	bd_downgoodsNum4 = 58;
	public static final byte	bd_downgoodsNum5 = 59;
	public static final byte	bd_downgoodsNum6 = 60;
	public static final byte	bd_actionID = 61; // 通用动作ID
	public static final byte	bd_actionDirection = 62; // 通用动作方向
	public static final byte	bd_damageRatio = 63; // 伤害百分比
	public static final byte	bd_mustbeHit = 64; //必然会命中
	public static final byte	bd_invincible = 65; //无敌
	public static final byte	bd_specialEffects = 66; //特殊效果
	public static final byte	bd_chargeDistance = 67; //冲撞距离距离
	public static final byte	bd_isMagicSkill = 68; //是否魔术技能
	public static final byte	bd_magicSkillClassification = 69; //魔术技能分类: 01.近程; 02.远程
	public static final byte	bd_magicSkillType = 70; //魔术技能类型: 01.物理; 02.魔法
	public static final byte	bd_magicSkillThroughWall = 71; //魔术技能是否穿过墙壁
	public static final byte	bd_magicSkillDisappear = 72; //魔术技能多长时间消失
	public static final byte	bd_magicSkillMoveSpeed = 73; //魔术技能移动速度
	/**
	 * The last slot before bd_actionFreq; a further slot would take 76, which still fits in a
	 * byte.
	 */
	public static final byte	bd_view = 74; //视口
	// 分成两部分 bd_freeze - 流程型 bd_freeze0 - AI 型
	// 如果不使用流程型 则使用 BS 树
	public static final int		nplayerNum = 42;

	public static final int		talentIndex = 21;
	public static final int		talentNum = 12;
	/**
	 * Declared as short because 323 is larger than the byte maximum of 127.
	 */
	public static final short	redRectPicNum = 323;

	/**
	 * Codes 0 to 3 for one group; the group below reuses 0 and 1, so a value has meaning only
	 * together with the group it came from.
	 */
	public static final byte	costMoney = 0; // 金钱
	public static final byte	costDiamonds = 1; // 钻石
	public static final byte	costEnhance = 2; // 铁匠升级单独计费
	public static final byte	costCombine = 3; // 合成单点增加等级

	public static final byte	costXiuLian = 0; // 修炼加点
	public static final byte	costTalent = 1; // 天赋加点

	/**
	 * Sound ids run from 21 to 61 with no gaps in declaration order, 41 ids in all, and nothing
	 * below 21 is named here. Each class's normal attacks take consecutive ids, and the bow's
	 * second attack has two of them, 30 and 31, so the bow spans five ids from 29 to 33.
	 */
	public static final byte	音效_魔剑普攻1 = 21;
	public static final byte	音效_魔剑普攻2 = 22;
	public static final byte	音效_魔剑普攻3 = 23;
	public static final byte	音效_魔剑普攻4 = 24;
	public static final byte	音效_狂战普攻1 = 25;
	public static final byte	音效_狂战普攻2 = 26;
	public static final byte	音效_狂战普攻3 = 27;
	public static final byte	音效_狂战普攻4 = 28;
	public static final byte	音效_弓箭普攻1 = 29;
	public static final byte	音效_弓箭普攻21 = 30;
	public static final byte	音效_弓箭普攻22 = 31;
	public static final byte	音效_弓箭普攻3 = 32;
	public static final byte	音效_弓箭普攻4 = 33;
	public static final byte	音效_冲刺 = 34;
	public static final byte	音效_百刃斩 = 35;
	public static final byte	音效_冰结立场 = 36;
	public static final byte	音效_激光 = 37;
	public static final byte	音效_蓄力 = 38;
	public static final byte	音效_冰天雪地 = 39;
	public static final byte	音效_后空翻 = 40;
	public static final byte	音效_冰晶出现接碎裂 = 41;
	public static final byte	音效_冲击波飞行 = 42;
	public static final byte	音效_旋风箭 = 43;
	public static final byte	音效_范围流星落下 = 44;
	public static final byte	音效_黑洞吸引 = 45;
	public static final byte	音效_连续性的大爆炸 = 46;
	public static final byte	音效_嘿 = 47;
	public static final byte	音效_弓牵制23 = 48;
	public static final byte	音效_爆炸 = 49;
	public static final byte	音效_狮吼声 = 50;
	public static final byte	音效_狂狮破雷 = 51;
	public static final byte	音效_狂狮破雷2 = 52;
	public static final byte	音效_按键 = 53;
	public static final byte	音效_冰天雪地2 = 54;
	public static final byte	音效_嘿2 = 55;
	public static final byte	音效_冲刺2 = 56;
	public static final byte	音效_嘿3 = 57;
	public static final byte	音效_蓄力2 = 58;
	public static final byte	音效_蓄力3 = 59;
	public static final byte	音效_蓄力4 = 60;
	public static final byte	音效_狮心裂斩 = 61;

	/**
	 * Text shown to the player. Several constants are fragments that only read correctly when
	 * joined with a value between them, so their leading or trailing punctuation, brackets, spaces
	 * and newlines have to be kept when edited.
	 */
	public static final String	str_tips = "小贴士:";
	public static final String	str_return = "返回";
	public static final String	str_functionOpen = "该功能尚未开启";
	public static final String	str_noTask = "无任务";
	public static final String	str_plot = "剧情未开启,该物品被封印";
	public static final String	str_skillNotOpen = "该技能尚未开启";
	public static final String	str_statusMax = "当前所有属性已经修炼到最高";
	public static final String	str_talent = "天赋:";
	public static final String	str_level = "等级";
	public static final String	str_money = "金钱";
	public static final String	str_necklace = "项链";
	public static final String	str_ring = "戒指";
	public static final String	str_nomoney = "金钱不足";
	public static final String	str_weapon = "武器";
	/**
	 * Starts with a newline and ends with a plus sign, so appending it and then a number starts a
	 * new line showing the refine level, for example +3.
	 */
	public static final String	str_jinglian = "\n精炼:+";
	public static final String	str_armor1 = "防具1";
	public static final String	str_armor2 = "防具2";
	public static final String	str_armor3 = "防具3";
	public static final String	str_armor4 = "防具4";
	public static final String	str_maxlevel = "等级已经最高";
	public static final String	str_wing = "守护石";
	public static final String	str_attack = "攻击";
	public static final String	str_defance = "防御";
	public static final String	str_noDiamonds = "钻石不足";
	public static final String	str_pressAnyKey = "点击屏幕继续游戏";
	public static final String	str_levelLimit = "等级不够不可装备";
	public static final String	str_occupationLimit = "当前职业不可装备";
	public static final String	str_combinelevel = "铁匠等级";
	public static final String	str_value = "价格";
	public static final String	str_confirm = "确定";
	public static final String	str_sendFail = "用户您好！此手机帐号暂时无法完成通信账户支付，请稍后再试或使用其他支付方式购买，感谢您的支持！详情请咨询4000000000，按任意键继续";
	public static final String	str_sending = "正在发送短信，请勿退出和切出游戏，请勿手动回复短信，否则将无法购买该功能，请耐心等待在游戏中完成所有付费操作。";
	public static final String	str_payFail = "计费短信发送失败，请重新发送";
	public static final String	str_cancel = "取消";
	public static final String	str_dosucess = "操作成功,请及时保存";
	public static final String	str_fail = "失败";
	public static final String	str_sucess = "成功,请及时保存";
	public static final String	str_paySucess = "购买已成功，请及时保存";
	public static final String	str_yes = "是";
	public static final String	str_no = "否";
	public static final String	str_good = "好";
	public static final String	str_bad = "差";
	public static final String	str_gameover = "你已经死亡，将自动传送至大地图";
	public static final String	str_titlePoint = "成就点数：";
	public static final String	str_complete = "已达成";
	public static final String	str_notComplete = "未达成";
	public static final String	str_jinglianOK = "精炼成功，精炼等级+1";
	public static final String	str_jinglianFail = "精炼失败，精炼等级不变";
	public static final String	str_jinglianFail2 = "精炼失败，精炼等级-1";
	public static final String	str_jinglianMax = "精炼已达最高级";
	public static final String	str_combineFail = "合成失败，损失部分素材";
	public static final String	str_zhuoyue = "卓越的";
	public static final String	str_item = "道具";
	public static final String	str_gotobuyDazhe = "请去游戏商城购买打折卡";
	public static final String	str_hun = "魂";
	public static final String	str_gainHun = "获得 魂";
	public static final String	str_loseHun = "失去 魂";
	public static final String	str_maxMoney = "您的金币已经过多，无法购买。";
	public static final String	str_boxlock = "宝箱已锁";
	public static final String	str_nomaterial = "没有材料";
	public static final String	str_needcombinelevel = "????铁匠等级不够";
	public static final String	str_thankYou = "福袋里什么都没，祝您好运";
	public static final String	str_challengeSucess = "宠物挑战成功。";
	public static final String	str_challengeFail = "挑战失败，请继续努力";
	public static final String	str_challengeSucess2 = "挑战成功，获得";
	public static final String	str_challengeSucess3 = "挑战成功";
	public static final String	str_challengeFail2 = "宠物挑战失败";
	public static final String	str_gain = "获得";
	public static final String	str_lose = "失去";
	public static final String	str_congratulationsGain = "恭喜你获得了";
	public static final String	str_blueCD = "短时间内无法继续使用魔力水";
	public static final String	str_redCD = "短时间内无法继续使用恢复剂";
	public static final String	str_fullHp = "满血无法使用药剂";
	public static final String	str_fullMp = "满蓝无法使用药剂";
	public static final String	str_autoHp = "自动补血";
	public static final String	str_autoMp = "自动补蓝";
	public static final String	str_buyFly = "已经购买飞行";
	public static final String	str_gotoBuyFly = "没有购买飞行，请进入游戏商城进行购买";
	public static final String	str_buySucess = "成功购买";
	public static final String	str_cannotBuy = ",不能购买";
	public static final String	str_flyPlot = "未开启飞行剧情";
	public static final String	str_buyDazhe = "已经购买打折卡";
	public static final String	str_shopOpen = "游戏商城尚未开放。";
	public static final String	str_monsterDie = "怪物死亡";
	public static final String	str_petDie = "宠物死亡";
	public static final String	str_nowsend = "正在发送";
	public static final String	str_returnHome = "是否返回大地图？需消耗金钱";
	/**
	 * str_revive1 and str_revive2 surround a count: str_revive1 + 3 + str_revive2 reads as having
	 * 3 chances left to revive in place and asks whether to use one.
	 */
	public static final String	str_revive1 = "您还有";
	public static final String	str_revive2 = "次原地复活的机会，是否使用？";
	public static final String	str_mapsave = "该地图不能保存";
	public static final String	str_save = "保存中...";
	public static final String	str_savegame = "选择此存档进入游戏后，保存记录将覆盖原有存档";
	public static final String	str_loadFail = "读取存档失败";
	public static final String	str_jump = "跳过";
	public static final String	str_exitTitle = "确认退出";
	public static final String	str_exitMessage = "您确定要退出游戏吗？";
	public static final String	str_closeMusic1 = "关闭游戏音乐可以提高游戏运行速度";
	/**
	 * str_closeMusic2 followed by str_closeMusic3 give exactly the text of str_closeMusic1, split
	 * into two pieces.
	 */
	public static final String	str_closeMusic2 = "关闭游戏音乐可以";
	public static final String	str_closeMusic3 = "提高游戏运行速度";
	/**
	 * Joined around an amount: str_openWareHouse1 + amount + str_openWareHouse2 asks whether to
	 * spend that much gold to open one more row of the warehouse.
	 */
	public static final String	str_openWareHouse1 = "是否花费";
	public static final String	str_openWareHouse2 = "金多开启一行仓库？";
	public static final String	str_openWareHouseOK = "仓库已扩容";
	public static final String	str_wareHouseFull = "仓库已满不能存放";
	/**
	 * The 10000 gold figure in these three questions is written into the text itself rather than
	 * taken from a constant.
	 */
	public static final String	str_xidianPoint = "是否花费10000金重置属性点数？";
	public static final String	str_xidianSkill = "是否花费10000金重置技能点数？";
	public static final String	str_xidianPet = "是否花费10000金重置宠物属性点数？";
	public static final String	str_xidianOK = "属性点已全部归还，请重新分配属性";
	public static final String	str_xidianSkillOK = "技能点已全部归还，请重新分配技能";
	public static final String	str_shatimeover = "免费试用次数已用完，请购买剧情激活游戏所有关卡后再购买使用";

	/**
	 * Tutorial prompts in step order: 1 to 4 cover skills, 5 to 7 combining, 8 to 10 equipping, 11
	 * to 13 enchanting, 14 to 16 refining, 17 and 18 attributes, 19 to 22 the challenge screen,
	 * and 23 to 26 the spirit menu.
	 */
	public static final String	str_guide1 = "进入技能菜单";
	public static final String	str_guide2 = "移动手指选择技能";
	public static final String	str_guide3 = "确认键打开详细菜单，可以进行加点和设置快捷键";
	public static final String	str_guide4 = "快捷键设置完后可按屏幕下方对应的按键释放技能";
	public static final String	str_guide5 = "进入合成菜单";
	public static final String	str_guide6 = "点击选中想合成的装备";
	public static final String	str_guide7 = "可以选择合成或者神级合成";
	public static final String	str_guide8 = "进入物品菜单";
	public static final String	str_guide9 = "选中装备";
	public static final String	str_guide10 = "点击装备打开详细菜单，选择装备按钮";
	public static final String	str_guide11 = "进入物品菜单，选择武器";
	public static final String	str_guide12 = "点击装备打开详细菜单，选择附魔按钮";
	public static final String	str_guide13 = "选择卷轴，确认";
	public static final String	str_guide14 = "进入物品菜单，选择某件装备";
	public static final String	str_guide15 = "确认键打开详细菜单，选择精炼";
	public static final String	str_guide16 = "选择精炼石，确认";
	public static final String	str_guide17 = "进入属性菜单";
	public static final String	str_guide18 = "可选中4属性，确认加点，菜单下方显示属性详细说明";
	public static final String	str_guide19 = "这里是可以挑战的怪物名字";
	public static final String	str_guide20 = "这里是挑战需要的金钱";
	public static final String	str_guide21 = "每次打赢都可以获得一定奖励";
	public static final String	str_guide22 = "下面进入战斗界面，你可以等待战斗信息显示完毕或者按右软键直接跳过看结果";
	public static final String	str_guide23 = "进入精灵菜单";
	public static final String	str_guide24 = "这里可以召唤或者解散精灵";
	public static final String	str_guide25 = "这里可选中精灵4属性，确认加点";
	public static final String	str_guide26 = "这里可以使用精灵果实，增加精灵属性";

	public static final String	str_send			= "发送";
	public static final String	str_applysend = "==申请发送==";
	public static final String	str_createDialog1 = "请稍后";
	public static final String	str_createDialog2 = "正在发送短信(这是第一条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可，稍后将发送第二条短信";
	public static final String	str_createDialog3 = "正在发送短信(这是第二条)，您将会收到外部短信，请不要切出游戏手动回复短信，请直接点击确认即可完成付费。";
	/**
	 * The payment pieces join around a product name and a price: str_smsContent2 ends by opening a
	 * bracket for the name, str_smsContent3 closes it and opens the price, and str_smsContent4
	 * closes the price. str_smsContent5 opens a second confirmation the same way and
	 * str_smsContent6 closes its price.
	 */
	public static final String	str_smsContent1 = "，仅需信息费2元，需发送1条短信，2元/条(不含通信费)";
	public static final String	str_smsContent2 = "尊敬的用户，点击下一步即同意向1065000000000001发送短信以确认购买星河互动圣剑神曲-英雄传说【";
	public static final String	str_smsContent3 = "】，费用为【";
	public static final String	str_smsContent4 = "】元，客服【010-12345678】";
	public static final String	str_smsContent5 = "再次点击下一步即同意向1065000000000002发送短信以确认购买星河互动圣剑神曲-英雄传说【";
	public static final String	str_smsContent6 = "】元，客服【4000000000】";
	/**
	 * Joined as str_sms1 + product name + str_sms2 + price + str_sms3, each piece closing the
	 * bracket the previous one opened.
	 */
	public static final String	str_sms1 = "感谢您使用通信账户支付服务，购买【";
	public static final String	str_sms2 = "】成功，费用【";
	public static final String	str_sms3 = "】元，客服【010-12345678】，按任意键继续";
	public static final String	str_messageSendFail = "计费短信发送失败";
	
	/**
	 * Twelve labels indexed 0 to 11; any lookup by number depends on this order, so inserting a
	 * label shifts every later index.
	 */
	public static final String[] ButtonName = {"装备", "加点", "使用", "快捷", "精炼", "镶嵌", "附魔", "合成", "存放", "取出", "说明","丢弃"};
	
	/**
	 * Three names indexed 0 to 2, where 0 and 1 hold the same name.
	 */
	public static final String[] 	PlayerName = {"罗伊德", "罗伊德", "贝罗娜"};
	
	public static final String	str_imageQuality = "画质";
	public static final String	str_soundEffects = "音效";
	public static final String	str_music = "音乐";
	public static final String	str_selectSave = "选择存档开始游戏";
	public static final String	str_selectPlayer = "选择角色";
	public static final String	str_randomPoint = "摇杆固定";
	/**
	 * Joined around a level: with 30 the result reads 建议等级 30 级, the trailing space of the first
	 * piece and the leading space of the second setting the number apart.
	 */
	public static final String	str_recommendLevel1 = "建议等级 ";
	public static final String	str_recommendLevel2 = " 级";
	public static final String	str_messageDialogTitle = "提示";
	/**
	 * str_payMessage1 ends just before an amount and str_payMessage2 starts with the unit, so the
	 * amount goes between them.
	 */
	public static final String	str_payMessage1 = "，点击确定将会发送一条";
	public static final String	str_payMessage2 = "元短信,不含信息费。";
	public static final String	str_payMessage3 = "发送成功!已成功解锁!";
	public static final String	str_payMessage4 = "已计过费，";
	public static final String	str_payMessage5 = "已购买";
	public static final String	str_payMessage6 = "购买成功,获得1万水晶,游戏自动帮您转化为1万金币。";
	/**
	 * The dialog pieces follow the same bracket scheme as the str_smsContent ones, with 2, 3 and 4
	 * around a name and price and 5 and 6 for the second step; str_messageDialogMessage7 + amount
	 * + str_messageDialogMessage8 forms a single fee confirmation.
	 */
	public static final String	str_messageDialogMessage1 = "购买";
	public static final String	str_messageDialogMessage2 = "尊敬的用户，您将需要在游戏点击两次确认完成一次扣费，之后会收到两条短信，请不要退出游戏回复短信。点击下一步即同意向1065000000000001发送短信以确认购买星河互动圣剑神曲-英雄传说【";
	public static final String	str_messageDialogMessage3 = "】，费用为【";
	public static final String	str_messageDialogMessage4 = "】元，不含通信费，客服【010-12345678】";
	public static final String	str_messageDialogMessage5 = "再次点击下一步即同意向1065000000000002发送短信以确认购买星河互动圣剑神曲-英雄传说【";
	public static final String	str_messageDialogMessage6 = "】元，不含通信费，客服【4000000000】";
	public static final String	str_messageDialogMessage7 = "信息费";
	public static final String	str_messageDialogMessage8 = "元（不含通信费），通过短信代收，是否确认购买？";
	public static final String	str_messageDialogMessage9 = "确定支付？";
	public static final String	str_autoSave = "自动保存成功";
	public static final String	str_autoSaveFail = "自动保存失败";
    public static final String  str_open = "开";
	public static final String	str_close = "关";
	public static final String	str_deleteRecord = "是否删除存档？";
	public static final String	str_null = "无";
	/**
	 * The only English text in the class, with its 30,000 gold reward written into the string.
	 */
	public static final String	str_rateGame = "Please rate us, we will give you 30,000 gold, thanks.";
	public static final String	str_skillRequirement = "上一级技能需要5点";
	public static final String	str_skillNeedLevel = "需要人物等级达到";
	public static final String	str_petname = "艾莫斯";
	/**
	 * Both start with a newline, so each appended piece begins its own line in an item
	 * description.
	 */
	public static final String	str_hole = "\n孔";
	public static final String	str_fumo = "\n附魔：";
	public static final String	str_chunGe = "不当心挂了？现在试玩大优惠，免费送你原地复活。";
	/**
	 * str_smsName1 to str_smsName11 line up with str_smsTitle1 to str_smsTitle11 by number, a
	 * short name paired with the longer text saying what that purchase gives; number 11, for
	 * example, is the same name in both.
	 */
	public static final String	str_smsName1 = "购买剧情";
	public static final String	str_smsName2 = "原地复活";	
	public static final String	str_smsName3 = "钻石礼包";
	public static final String	str_smsName4 = "升级礼包";
	public static final String	str_smsName5 = "金钱礼包";
	public static final String	str_smsName6 = "契约之誓";
	public static final String	str_smsName7 = "英雄之触";
	public static final String	str_smsName8 = "惊喜打折";
	public static final String	str_smsName9 = "限量英雄套装";
	public static final String	str_smsName10 = "装备合成";
	public static final String	str_smsName11 = "神之怒";
	
	public static final String	str_smsTitle1 ="激活游戏所有关卡";
	public static final String	str_smsTitle2 ="角色死亡后原地复活，短时间无敌，赠送3次免费复活，一万金钱";
	public static final String	str_smsTitle3 ="立即获得100钻石币，轻松强化合成修炼，神装人物等你来";
	public static final String	str_smsTitle4 ="立即连升5级，首次点播赠送双倍经验功能，人物大于94级点播时立即升级到上限99级";
	public static final String	str_smsTitle5 ="获得兑换3万金币，首次点播赠送双倍金钱功能（怪物掉落），让你获取金钱更轻松";
	public static final String	str_smsTitle6 ="立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿";
	public static final String	str_smsTitle7 ="立即获得开锁技能，开启所有高级宝箱锁";
	public static final String	str_smsTitle8 ="立即获得打折卡，让你半价购买装备，附魔，药水，精炼石";
	public static final String	str_smsTitle9 ="超值大甩卖，立即获得限量版英雄4件套套装，拉风外形强力能力";
	public static final String	str_smsTitle10 ="立即合成装备，武器必出卓越，打造您的神装人物";
	public static final String	str_smsTitle11 ="神之怒，立即消灭屏幕内所有的敌人";	
	/**
	 * 38 achievement titles that match nTitleInfo entry for entry, so the title at index i is
	 * earned by the condition at index i there. They are grouped by theme: 0 to 4 kills, 5 to 9
	 * gold, 10 to 15 level, 16 and 17 potions, 18 and 19 souls, 20 a map weapon, 21 to 32 bosses
	 * and 33 to 37 finished adventures.
	 */
	public static final String[] nTitleName = { "小试身手", "怪物猎人", "精锐老兵", "杀戮大师", "战斗之神", "小商人", "大财主", "大陆富翁", "财力无双", "富甲天下", "初心者", "战士", "精英", "勇者", "英雄", "神",
			"我爱番茄酱", "健康蓝莓汁", "吸魂人", "吸魂大师", "神器使者", "土匪克星", "邪恶收割者", "切勿弑君", "秘境守护者", "高山守护者", "云海守护者", "英雄救美", "这周我最强", "战栗时刻", "最高试炼", "最后的托付", "再一个千年",
			"狂风咆哮", "七星之巅", "深邃之翡翠", "勇闯魔城", "迷雾后的秘密" };
	
	/**
	 * Conditions in the same order as nTitleName, both arrays holding 38 entries; adding an
	 * achievement needs one entry in each at the same position. Index 15, for example, pairs the
	 * title 神 with reaching level 99.
	 */
	public static final String[] nTitleInfo = 
		{ "杀死20个怪物", "杀死100个怪物", "杀死500个怪物", "杀死1000个怪物", "杀死10000个怪物", "收集5千金币", "收集3万金币", "收集20万金币", "收集100万金币", "收集500万金币", "达到10级", "达到30级"
			, "达到50级", "达到70级", "达到85级", "达到99级", "使用999瓶红色药水", "使用999瓶蓝色药水", "拥有10000魂", "拥有99999魂", "获得一把地图武器", "击败强盗首领莫格"
			, "击败黑暗精灵", "击败菲利普", "击败守护者达娜", "击败守护者蒙克", "击败守护者海尔嘉", "击败燃烧甲兽", "击败超鸭三兄弟", "击败奈亚斯", "击败女武神", "击败布洛琪", "击败雷帝斯"
			, "完成呼啸之山的冒险", "完成七星之塔的冒险", "完成翡翠森林的冒险", "完成黑色之城的冒险", "完成云雾之巅的冒险"};
}
