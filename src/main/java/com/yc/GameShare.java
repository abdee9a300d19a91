/*
 * Interprets packed script words for scripted map events and runs per-frame NPC combat AI against
 * the shared Games and MainDisp state. Each script is an int row of game.nItemInfo; a word carries
 * a trigger code in bits 28–31, a group in bits 24–27 that must be 0 or match the record's
 * triggerStatus, a command in bits 20–23 and operands below that. trigger() scans a record's row
 * from startTriggerId, runs each matching command and stops early, leaving a wait code in
 * runTriggerStatus, when a command needs later frames; commands can rewrite triggerCode or
 * triggerStatus to steer which later words match. The AI keeps its state in each NPC's nByteData
 * and attack queue, choosing a move or an attack each frame and routing walks through the shared
 * path finder.
 */
package com.yc;

import com.obvator.thor5.GameActivity;
import com.obvator.thor5.GameThread;

import java.util.Vector;

/**
 * Instances play two roles: the worker built from Games, whose game and disp fields every engine
 * method reads, and trigger records whose fields describe one pending script run; trigger() reads
 * only record fields from its argument and uses this.game for everything else.
 */
public class GameShare
{
	/**
	 * Set only by the Games constructor, so trigger records leave game and disp null and only the
	 * worker instance can run trigger() or the AI methods.
	 */
	protected Games game;
	protected MainDisp disp;
	/**
	 * Index of the next word to scan in the row; only the bottom of the trigger() loop moves it
	 * forward.
	 */
	int startTriggerId;
	/**
	 * Row of game.nItemInfo this record runs.
	 */
	int triggerId;
	XObj obj;
	/**
	 * Code that words must carry in bits 28–31 to run; commands may overwrite it with TRI_ASKYES
	 * or TRI_ASKNO so that only the matching branch words run afterwards.
	 */
	int triggerCode;
	/**
	 * Group selector: words whose group (bits 24–27) is 0 always match, others only when equal to
	 * this value; 16 marks the record as finished, since a 4-bit group can never equal it.
	 */
	int triggerStatus;
	/**
	 * When true, changeRun() re-reads triggerStatus from the linked object's NPC status before the
	 * first run.
	 */
	boolean changeTriggerStatus;
	/**
	 * Builds a trigger record whose status is used as given, since changeTriggerStatus starts
	 * false.
	 */
	public GameShare(int Id, int nTri, int nStatus, XObj o)
	{
		obj = o;
		triggerId = Id;
		triggerCode = nTri;
		triggerStatus = nStatus;
		changeTriggerStatus = false;
	}
	/**
	 * Builds the worker instance; disp is copied from the Games object, so games must already hold
	 * its MainDisp.
	 */
	public GameShare(Games games)
	{
		game = games;
		disp = game.disp;
	}

	/**
	 * The refresh must come before isRun is set, because changeTriggerStatus() only acts while
	 * isRun is still false; later calls keep whatever status is in place.
	 */
	public void changeRun()
	{
		this.changeTriggerStatus();
		isRun = true;
	}
	private void changeTriggerStatus()
	{
		// Reads the status stored for the NPC id in obj.nByteData[8] through the global MainMIDlet
		// display rather than this.game, so it also works on records whose own game is null.
		if (changeTriggerStatus && !isRun && obj != null)
		{
			triggerStatus = MainMIDlet.disp.game.getSetNPCStatus(-1, obj.nByteData[8], 0, false);
		}
	}

	/**
	 * Same as the four-argument record constructor, but lets the caller ask for the status to be
	 * re-read from the object on its first run.
	 */
	public GameShare(int nTriggerId, int Code, int nTriggerStatus, XObj o, boolean ChangeTriggerStatus)
	{
		obj = o;
		triggerId = nTriggerId;
		triggerCode = Code;
		triggerStatus = nTriggerStatus;
		changeTriggerStatus = ChangeTriggerStatus;
	}

	/**
	 * Reports whether a row holds a word for nCode in group nStatus or group 0, without running
	 * anything; only codes 4, 7 and 1 can give true. Example: word 0x41300000 has code 4 and group
	 * 1, so nCode 4 with nStatus 1 returns true, while nStatus 2 does not.
	 */
	boolean isTrigger(int nData[], int nCode, int nStatus)
	{
		// Statuses of 16 or more can never equal a 4-bit group, so they are rejected before the
		// scan.
		if (nData == null || nStatus >= 16)
		{
			return false;
		}
		// 判断是否触发
		for (int i = 0; i < nData.length; i++)
		{
			if ((nData[i] >> 28 & 15) == nCode)
			{
				int nGroup = nData[i] >> 24 & 15;
				if (nGroup == 0 || nGroup == nStatus)
				{
					if (nCode == 4 || nCode == 7 || nCode == 1)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Trigger codes compared with bits 28–31 of each script word; TRI_ASKYES and TRI_ASKNO are
	 * also written back into triggerCode to pick a branch.
	 */
	static final byte TRI_NONE = -1;
	static final byte TRI_LOAD = 0;
	static final byte TRI_CREATE = 1;
	static final byte TRI_DEATH = 2;
	static final byte TRI_LEAVE = 3;
	static final byte TRI_ON = 4;
	static final byte TRI_NEAR = 5;
	static final byte TRI_ATTACK = 6;
	static final byte TRI_CMD = 7;
	static final byte TRI_TIMER = 8;
	static final byte TRI_ASKYES = 9;
	static final byte TRI_ASKNO = 10;
	static final byte TRI_SELECT = 11;
	static final byte TRI_DINGZHI0 = 12;
	static final byte TRI_DINGZHI1 = 13;
	static final byte TRI_DINGZHI2 = 14;

	/**
	 * Numbered over the same 0–14 range as the command field in bits 20–23 that trigger() switches
	 * on.
	 */
	static final byte CMD_INFO = 0;
	static final byte CMD_GOMAP = 1;
	static final byte CMD_TIMER = 2;
	static final byte CMD_SET_GROUP = 3;
	static final byte CMD_SET_SHOPSMS = 4;
	static final byte CMD_SET_LEVEL = 5;
	static final byte CMD_SET_OBJS = 6;
	static final byte CMD_SET_ATTR = 7;
	static final byte CMD_DESTORY = 8;
	static final byte CMD_SAVE = 9;
	static final byte CMD_SET_TASK = 10;
	static final byte CMD_ASK = 11;
	static final byte CMD_SELECT = 12;
	static final byte CMD_SET_POS = 13;
	static final byte CMD_SET_DATA = 14;
	/**
	 * Set by changeRun() so the status refresh happens at most once per record.
	 */
	boolean isRun;
	/**
	 * Wait code left when trigger() returns mid-row: 8 dialog, 5 selection, 10 screen move, 11
	 * action wait, 6 the command 9 special action with ID 2, 9 delay, 7 camera move, 12 task UI, 1
	 * or 2 for a yes or no answer, 3 when an item check failed.
	 */
	int runTriggerStatus;

	/**
	 * Runs the row of triggerData from startTriggerId, executing every word whose code and group
	 * match, and returns true when a TRI_ON word ran. Records with a null row or status 16 are
	 * dropped from game.triggerVector at once; the others leave the queue only after a full pass
	 * over their row.
	 */
	boolean trigger(GameShare triggerData)
	{
		if (game.nItemInfo[triggerData.triggerId] == null|| triggerData.triggerStatus == 16)
		{
			game.triggerVector.removeElement(triggerData);
			return false;
		}
		boolean istrigger = false;
		// An early return below leaves startTriggerId on the word that returned, because only the
		// bottom of this loop advances it.
		int i = triggerData.startTriggerId;
		while (i < game.nItemInfo[triggerData.triggerId].length)
		{
			int Event = game.nItemInfo[triggerData.triggerId][i];
			int nGroup = Event >> 24 & 15;
			// Example: 0x40300000 decodes to code 4 (TRI_ON), group 0 (matches any status) and
			// command 3.
			if ((Event >> 28 & 15) == triggerData.triggerCode
					&& (nGroup == 0 || nGroup == triggerData.triggerStatus))
			{
				// A TRI_ON match first halts the player unless it is walking a path or its
				// nByteData[10] is 2: it takes action 12 while FlyCrossMap is set, otherwise [75]
				// and [22] are restored from [31] and [32] and it idles. Pending keys are cleared
				// on both the display and the game thread.
				if (triggerData.triggerCode == TRI_ON)
				{
					if (game.player.npcPath.size() == 0 && game.player.nByteData[10] != 2)
					{
						if (GamesData.FlyCrossMap)
						{
							game.player.setAction(game.player.nByteData[9],game.player.nByteData[11], 12, false);
						}
						else
						{
							game.player.nByteData[75] = game.player.nByteData[31];
							game.player.nByteData[22] = game.player.nByteData[32];
							game.player.setAction(game.player.nByteData[9],game.player.nByteData[11], 0, false);
						}
					}
					game.bufferMap.cntBlackScreen2 = false;
					disp.clearKey();
					GameThread.instance.clearKey();
					istrigger = true;
				}
				// Command field, bits 20–23; each case unpacks its own operand layout from the low
				// 20 bits.
				int Code = Event >> 20 & 15;
				switch (Code)
				{
					case 0:
					{ // 对话
						// Layout: index bits 14–19, type bits 10–13, change time bits 4–9, word
						// index bits 0–3; wordCount restarts at 0.
						int Index = Event >> 14 & 63;
						int Type = Event >> 10 & 15;
						int a = Event >> 4 & 63;
						int b = Event & 15;
						game.wordId = Index;
						game.wordType = Type;
						game.wordCount = 0;
						game.wordChangeTime = a;
						game.wordIndex = b;
						triggerData.runTriggerStatus = 8;
						if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
						{
							game.triggerVector.removeElement(triggerData);
							game.triggerVector.size();
						}
						return istrigger;
					}
					case 1:
					{ // 传送
						// Type 0 only remembers the target map in iMap; a later Type 1 word
						// supplies x (bits 10–17), y (bits 2–9) and dir (bits 0–1) and does the
						// move, so the two words must come in that order.
						int Type = Event >> 18 & 3;
						int ax = Event >> 10 & 255;
						int ay = Event >> 2 & 255;
						int dir = Event & 3;
						if (Type == 0)
						{
							iMap = ax;
							break;
						}
						if (Type == 1)
						{
							Transport(iMap, ax, ay, dir);
							// Clearing the whole queue also drops this record, so nothing else in
							// the row runs.
							game.triggerVector.removeAllElements();
							return true;
						}
					}
					// 其它类型按计时器处理
					case 2:
					{
						// Reached by command 2 and also by command 1 words whose type is 2 or 3.
						// The low 20 bits go into the linked object's nShortData[2] (truncated to
						// a short) when there is one, else into status 5 for row 0's script and
						// status 4 for any other row.
						int iCode = Event & 1048575;
						if (triggerData.obj != null)
						{
							triggerData.obj.nShortData[2] = (short)iCode;
						}
						else
						{
							// Reference comparison: true when this record runs the very array
							// stored as row 0.
							if (game.nItemInfo[triggerData.triggerId] == game.nItemInfo[0])
							{
								game.getSetStatus(5, iCode, true);
							}
							else
							{
								game.getSetStatus(4, iCode, true);
							}
						}
					} break;
					case 3:
					{
						// Same layout as command 8: type bits 12–19, id bits 5–11, value bits 0–4;
						// here the value goes through getSetNPCStatus rather than the array
						// directly.
						int iType = Event >> 12 & 255;
						int iID = Event >> 5 & 127;
						int iValue = Event & 31;
						game.getSetNPCStatus(iType, iID, iValue, true);
					}
						break;
					case 4:
					{
						// Type bits 17–19, parameter1 bits 10–16, parameter2 bits 5–9; parameter3
						// is the low five bits minus 15, so it spans -15 to 16 and raw 18 gives
						// +3.
						int Type = Event >> 17 & 7;
						int parameter1 = Event >> 10 & 127;
						int parameter2 = Event >> 5 & 31;
						int parameter3 = (Event & 31) - 15;
						switch (Type)
						{
							case 0:
							{ // 系统功能
								if (parameter2 == 1)
								{
									// parameter1 counts units of 600 clock ticks: 5 gives 3000.
									game.ClockTime = parameter1 * 600;
								}
								else if (parameter2 == 2)
								{
									if (parameter1 == 0)
									{
										game.drawClock = true;
									}
									else if (parameter1 == 1)
									{
										game.drawClock = false;
									}
								}
								else if (parameter2 == 3)
								{
									// Branches on whether the clock still has time left.
									if (game.ClockTime > 0)
									{
										triggerData.triggerCode = TRI_ASKYES;
									}
									else
									{
										triggerData.triggerCode = TRI_ASKNO;
									}
								}
								else if (parameter2 == 4)
								{
									game.ClockTime = 0;
								}
							}
								break;
							case 1:
							{ // 商店系统
								// parameter2 7 opens the warehouse; any other value opens shopping
								// with parameter2 as the shop type and parameter1 as the sale
								// area. Both clear nother before switching into UI mode.
								if (parameter2 == 7)
								{
									game.getSetStatus(0, Games.GS_NPCWAREHOUSE, true);
									game.nother.removeAllElements();
									game.nother.trimToSize();
									game.inUI = true;
									disp.nSaveStatus = Games.GS_RUN;
								}
								else
								{
									game.getSetStatus(0, Games.GS_NPCSHOPPING, true);
									game.shoppingType = (byte)parameter2;
									game.nSaleArea = (byte)parameter1;
									game.nother.removeAllElements();
									game.nother.trimToSize();
									game.inUI = true;
									disp.nSaveStatus = Games.GS_RUN;
								}
							} break;
							case 2:
							{ // 短信息模块
								if (parameter1 == 0)
								{

								}
								else if (parameter1 == 1)
								{
									// nSMSEver[6] is set to 1 by payForGame(); with it, or with
									// isPayForGame, the yes branch is chosen and FlyCrossMap is
									// cleared when nSMSEver[7] is 0. Otherwise Fin_SMSSend is
									// called and triggerCode keeps its current value.
									if (disp.nSMSEver[6] > 0)
									{
										if (disp.nSMSEver[7] == 0)
										{
											GamesData.FlyCrossMap = false;
										}
										triggerData.triggerCode = TRI_ASKYES;
									}
									else
									{
										if (!GameActivity.isPayForGame)
										{
											game.Fin_SMSSend(0, "", 2, 0);
										}
										else
										{
											if (disp.nSMSEver[7] == 0)
											{
												GamesData.FlyCrossMap = false;
											}
											triggerData.triggerCode = TRI_ASKYES;
										}
									}
								}
								else if (parameter1 == 2)
								{
									// Without isPayForGame only an alert is shown; with it,
									// isPayForWeapon picks the yes branch and otherwise
									// Fin_SMSSend is called with index 5.
									if (!GameActivity.isPayForGame)
									{
										Dialog.getInstance(game).alert("\u5267\u60c5\u672a\u5f00\u542f,\u8be5\u7269\u54c1\u88ab\u5c01\u5370", null, 2);
									}
									else
									{
										if (GameActivity.isPayForWeapon)
										{
											triggerData.triggerCode = TRI_ASKYES;
										}
										else if (!GameActivity.isPayForWeapon)
										{
											game.Fin_SMSSend(5, "", 1, -1);
										}
									}

								}
								else if (parameter1 == 3)
								{
									// Same pattern for isPayForBox with Fin_SMSSend index 6; when
									// the flag is off, the alert is shown before Fin_SMSSend.
									if (!GameActivity.isPayForGame)
									{
										Dialog.getInstance(game).alert("\u5267\u60c5\u672a\u5f00\u542f,\u8be5\u7269\u54c1\u88ab\u5c01\u5370", null, 2);
									}
									else
									{
										if (!GameActivity.isPayForBox)
										{
											Dialog.getInstance(game).alert("\u5b9d\u7bb1\u5df2\u9501", null, 2);
										}
										if (GameActivity.isPayForBox)
										{
											triggerData.triggerCode = TRI_ASKYES;
										}
										else
										{
											game.Fin_SMSSend(6, "", 1, -1);
										}
									}
								}
								else if (parameter1 == 4)
								{
									// parameter1 4 to 9 and 14 each set one guide flag on the
									// player, switch to an NPC UI status, clear nother, enter UI
									// mode and call GetsetGameTimer(true); 7 and 8 share
									// GS_NPCGOODS with 5 and differ only in the flag.
									game.player.CombineGuide = true;
									game.getSetStatus(0, Games.GS_NPCCOMBINING, true);
									game.nother.removeAllElements();
									game.nother.trimToSize();
									game.inUI = true;
									disp.nSaveStatus = Games.GS_RUN;
									game.player.GetsetGameTimer(true);
								}
								else if (parameter1 == 5)
								{
									game.player.JingLianGuide = true;
									game.getSetStatus(0, Games.GS_NPCGOODS, true);
									game.nother.removeAllElements();
									game.nother.trimToSize();
									game.inUI = true;
									disp.nSaveStatus = Games.GS_RUN;
									game.player.GetsetGameTimer(true);
								}
								else if (parameter1 == 6)
								{
									game.player.SkillGuide = true;
									game.getSetStatus(0, Games.GS_NPCSKILL, true);
									game.nother.removeAllElements();
									game.nother.trimToSize();
									game.inUI = true;
									disp.nSaveStatus = Games.GS_RUN;
									game.player.GetsetGameTimer(true);
								}
								else if (parameter1 == 7)
								{
									game.player.EquipGuide = true;
									game.getSetStatus(0, Games.GS_NPCGOODS, true);
									game.nother.removeAllElements();
									game.nother.trimToSize();
									game.inUI = true;
									disp.nSaveStatus = Games.GS_RUN;
									game.player.GetsetGameTimer(true);
								}
								else if (parameter1 == 8)
								{
									game.player.FMGuide = true;
									game.getSetStatus(0, Games.GS_NPCGOODS, true);
									game.nother.removeAllElements();
									game.nother.trimToSize();
									game.inUI = true;
									disp.nSaveStatus = Games.GS_RUN;
									game.player.GetsetGameTimer(true);
								}
								else if (parameter1 == 9)
								{
									game.player.StatusGuide = true;
									game.getSetStatus(0, Games.GS_NPCSTATUS, true);
									game.nother.removeAllElements();
									game.nother.trimToSize();
									game.inUI = true;
									disp.nSaveStatus = Games.GS_RUN;
									game.player.GetsetGameTimer(true);
								}
								else if (parameter1 == 10)
								{
									game.player.TryFlyTime = 0;
								}
								else if (parameter1 == 11)//测试宠物招唤
								{
									game.player.petZhaohuan = true;
								}
								else if(parameter1 == 12)  //宠物竞技场
								{
									game.player.PetJJCGuide = true;
								}
								else if(parameter1 == 13)
								{
									// A size of 0 is raised to 1 before the mini map is built.
									if(game.miniMapSize == 0)
										game.miniMapSize = 1;
									game.initMiniMap();
								}
								else if(parameter1 == 14)
								{
									// Gives the player two objects of type 7 before opening the
									// pet UI.
									game.player.addObj(0, 7, 1, false);
									game.player.addObj(1, 7, 1, false);
									game.getSetStatus(0, Games.GS_NPCPET, true);
									game.nother.removeAllElements();
									game.nother.trimToSize();
									game.inUI = true;
									disp.nSaveStatus = Games.GS_RUN;
									game.player.GetsetGameTimer(true);
									game.player.PetGuide = true;
								}
								else if(parameter1 == 15)
								{
									disp.ReturnHomeOpen = true;
								}
								else if(parameter1 == 16)
								{
									disp.PKOpen = true;
								}
								else if(parameter1 == 17)
								{
									disp.ShopOpen = true;
								}
							} break;
							case 3:
							{ // 角色改变模块
								if (parameter1 == 0)
								{
									game.player.resetPlayer = true;
								}
								else if (parameter1 == 1)
								{
									GamesData.FlyCrossMap = false;
								}
							}
								break;
							case 4:
							{
								// Adds the signed parameter3 to a byte NPC status, wrapping on
								// byte overflow; a status of 3 with raw low bits 13 (parameter3
								// -2) becomes 1.
								byte temp = game.nNPCStatus[parameter1][parameter2];
								temp += parameter3;
								game.nNPCStatus[parameter1][parameter2] = temp;

							} break;
							case 5:
							{
								// WeiDu is indexed by parameter2 − 1, so parameter2 1 addresses
								// slot 0; parameter1 0 sets the slot and 1 adds to it.
								if (parameter1 == 0)
								{
									game.WeiDu[parameter2 - 1] = (byte) parameter3;
								}
								else if (parameter1 == 1)
								{
									game.WeiDu[parameter2 - 1] += parameter3;
								}
							} break;
							case 6:
							{
								// Checks with parameter1 1 to 31 only set WeiDuJudge, and a later
								// word with parameter1 0 turns the flag into a branch and clears
								// it, so several checks combine and any set flag gives TRI_ASKNO.
								// Example: WeiDu[2] = 4 checked with parameter1 3, parameter2 0,
								// parameter3 5 sets the flag since 4 < 5, and the resolving word
								// picks TRI_ASKNO.
								if (parameter1 == 0)
								{
									if (game.WeiDuJudge)
									{
										triggerData.triggerCode = TRI_ASKNO;
									}
									else
									{
										triggerData.triggerCode = TRI_ASKYES;
									}
									game.WeiDuJudge = false;
								}
								else if (parameter1 >= 1 && parameter1 <= 31)
								{
									if (parameter2 == 0)
									{//用于判定未达到威望点
										if (game.WeiDu[parameter1 - 1] < parameter3)
										{
											game.WeiDuJudge = true;
										}
									}
									else if (parameter2 == 1)
									{//用于判定达到威望点
										if (game.WeiDu[parameter1 - 1] >= parameter3)
										{
											game.WeiDuJudge = true;
										}
									}
								}
							} break;
							case 7:
							{
								if (parameter2 == 0)
								{
									// Copies player nIntData[1] into nIntData[0] and nShortData[6]
									// into nShortData[4], then asks to save to slot decSel + 1; on
									// success the slot label from StrWords[decSel + 82] is
									// recorded and settings are written.
									game.player.nIntData[0] = game.player.nIntData[1];
									game.player.nShortData[4] = game.player.nShortData[6];
									if(Dialog.getInstance(game).ask(disp.getString(4, 9),0))
									{
										Rms = new RMSMg(game);
										if(!Rms.saveGame(game.decSel+1))
											Dialog.getInstance(game).alert( disp.getString(4, 5), null, 2);
										else
										{
											RMSMg.nStrSave[game.decSel] = game.StrWords[game.decSel+82];
											Rms.saveSetting();
											Rms = null;
											Dialog.getInstance(game).alert(disp.getSubString(disp.strGameData[4],4), null, 2);
										}
									}
								}
								else if (parameter2 == 1)
								{
									game.CheckTitleLevel(parameter1, true);
								}
								else if (parameter2 == 2)
								{
									// Branches on whether TitlePoint reaches parameter1.
									if (game.TitlePoint < parameter1)
									{
										triggerData.triggerCode = TRI_ASKNO;
									}
									else
									{
										triggerData.triggerCode = TRI_ASKYES;
									}
								}
								else if (parameter2 == 3)
								{
									game.player.nSkill[parameter1][5] = 1;
								}
								else if (parameter2 == 4)
								{

									// Turns the chosen player index into a group (index + 1), so
									// following words tagged with that group run, then pauses like
									// a selection.
									triggerData.triggerStatus = game.SelectPlayer + 1;
									game.getSetStatus(0, Games.GS_TRIGGER, true);


									triggerData.runTriggerStatus = 5;
									if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
									{
										game.triggerVector.removeElement(triggerData);
										game.triggerVector.size();
									}
									return istrigger;
								}
							} break;
						}
					}
						break;
					case 5:
					{
						// Needs a linked object; class bits 14–19 go into nByteData[13], level
						// flag bit 13 and added value bits 2–12 go to setLevel, and dir bits 0–1
						// set both facings.
						if(triggerData.obj == null) break;
						int nClass = Event >> 14 & 63;
						int nLevel = Event >> 13 & 1;
						int nAdd = Event >> 2 & 2047;
						int dir = Event & 3;

						triggerData.obj.nByteData[13] = (byte) nClass;
						triggerData.obj.setLevel(nLevel, nAdd, 0, false);
						triggerData.obj.setAction(dir, dir, 0, false);
					}
						break;
					case 6:
					{ // 添加物品
						// Kind bits 18–19, id bits 8–17, count in the low byte minus 100, so raw
						// 105 gives 5 and raw 90 gives -10; kinds 0, 1, 2, 3 map to object types
						// 4, 0, 6, 5.
						int iType = Event >> 18 & 3;
						int iID = Event >> 8 & 1023;
						int iNUM = (Event) & 255;
						iNUM -= 100;
						int Type = 0;
						switch (iType)
						{
							case 0:
								Type = 4;
								break;
							case 1:
								Type = 0;
								break;
							case 2:
								Type = 6;
								break;
							case 3:
								Type = 5;
								break;
							case 4:
								Type = 7;
								break;
						}
						// For kind 0 the id is derived from the count: a count of 5 gives id 500.
						if (iType == 0)
						{
							iID = iNUM * 100;
						}
						// When the player cannot take the object, it is dropped as a ground entry
						// {id, x, y, type, count} at the player's cell plus the first nGoodsXY
						// offset, converted to pixels.
						if (!game.player.addObj(iID, Type, iNUM, true))
						{
							short C_Goods[] = new short[5];
							short[] C_nTempShort = new short[2];
							byte total = 0;
							int px = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0];
							int py = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
							C_Goods[0] = (short) iID;
							C_Goods[3] = (short) Type;
							C_Goods[4] = (short) iNUM;
							game.gridToPos(px, py, C_nTempShort);
							C_Goods[1] = C_nTempShort[0];
							C_Goods[2] = C_nTempShort[1];
							game.gamesData.downGoods.addElement(C_Goods);
						}
					} break;
					case 7:
					{// 增加经验、技能点、属性点
						// Kind bits 17–19 choose experience, skill points or status points; the
						// amount is the low 17 bits, up to 131071.
						int id = Event >> 17 & 7;
						int iNum = (Event) & 131071;
						if (id == 0)
						{
							game.player.addExp(iNum, true);
						}
						else if (id == 1)
						{
							game.player.nSkillValue += iNum;
						}
						else if (id == 2)
						{
							game.player.nStatusPoint += iNum;
						}
					} break;
					case 8:
					{//设置NPC 状态
						// Current map id, compared with the status row below.
						int nMap = game.getSetStatus(2, 0, false);
						int iType = Event >> 12 & 255;
						int iID = Event >> 5 & 127;
						int iValue = (Event) & 31;
						// Null rows are skipped. A value of 0 leaves the stored status alone but
						// still runs the reset below; on the current map, matching NPCs get
						// nByteData[7] = -1, which makes aiMove skip them.
						if (game.nNPCStatus[iType] != null)
						{
							if (iValue > 0)
							{
								game.nNPCStatus[iType][iID] = (byte) iValue;
							}
							if (iType == nMap)
							{
								for (int k = 0; k < game.npcs.size(); k++)
								{
									XObj oSub = game.npcs.elementAt(k);
									if (oSub.nByteData[8] == iID)
									{
										oSub.nByteData[7] = -1;
									}
								}
							}
						}
					} break;
					case 9:
					{
						// Type bits 17–19, ID bits 12–16, PosX bits 6–11, PosY bits 0–5. ID 1 is
						// the player, ID above 1 the first visible NPC whose nByteData[13] equals
						// it, and ID 0 leaves ob null.
						int Type = Event >> 17 & 7;
						int ID = Event >> 12 & 31;
						int PosX = Event >> 6 & 63;
						int PosY = Event & 63;
						XObj ob = null;
						if (ID > 1)
						{
							for (int j = 0; j < game.npcs.size(); j++)
							{
								if (game.npcs.elementAt(j).nDrawPos != null)
								{
									if (game.npcs.elementAt(j).nByteData[13] == ID)
									{
										ob = game.npcs.elementAt(j);
										break;
									}
								}
							}
						}
						else if (ID == 1)
						{
							ob = game.player;
						}
						switch (Type)
						{
							case 0:
							{
								// An object of class 1 in action 12 marks the player as flying
								// before the route to (PosX, PosY) is built.
								if(ob.nByteData[13] == 1 && ob.nByteData[10] == 12)
									game.player.isfly = true;
								game.bActivity = true;
								game.gameshare.aiAutoMove(ob, (byte) PosX, (byte) PosY);
							} break;
							case 1:
							{ // 移动画面
								game.bActivity = true;
								// Only NPC targets switch the view to centre on the object.
								if (ID > 1)
								{
									game.ScreenCenter = true;
									ob.center = true;
								}
								triggerData.runTriggerStatus = 10;
								if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
								{
									game.triggerVector.removeElement(triggerData);
									game.triggerVector.size();
								}
								return istrigger;
							}
							case 2:
							{ // 执行动作并等待

								// PosX is the facing and PosY the action; game.obj and game.action
								// record what doAction() waits for, and bEnableMagic false makes
								// its first call run a frame.
								if (ob != null)
								{
									game.bActivity = true;
									game.inActivity = true;
									ob.nKeepAction = false;
									ob.setAction(PosX, PosX, PosY, true);
									game.bEnableMagic = false;
									game.obj = ob;
									game.action = PosY;
									triggerData.runTriggerStatus = 11;
									if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
									{
										game.triggerVector.removeElement(triggerData);
										game.triggerVector.size();
									}
									return istrigger;
								}
							} break;
							case 3:
							{// 释放法术
								// ID here is the magic id, cast at the pixel position of cell
								// (PosX, PosY).
								short[] C_nTempShort = new short[2];
								game.gridToPos(PosX, PosY, C_nTempShort);
								game.gamesData.Fin_CreatMagic(C_nTempShort[0], C_nTempShort[1],
										0, ID, 80,
										null);
							} break;
							case 4:
							{// 动作
								if (ob != null)
								{
									ob.setAction(PosX, PosX, PosY, true);
									// Action 11 sets FlyCrossMap, which the TRI_ON halt above
									// reads to choose action 12.
									if (PosY == 11)
									{
										GamesData.FlyCrossMap = true;
									}
									ob.nKeepAction = false;
									// An object in state 5 gets nByteData[46] = 7 and the static
									// XObj.death flag.
									if (ob.nByteData[10] == 5)
									{
										ob.nByteData[46] = 7;
										XObj.death = true;
									}
								}
							} break;
							case 5:
							{// 特殊动作
								if (ID == 0)
								{// 震动屏幕
									// PosX and PosY are narrowed to bytes for the vibration count
									// and mode.
									game.bufferMap.cntVibrate = (byte) PosX;
									game.bufferMap.cntModel = (byte) PosY;
								}
								else if (ID == 1)
								{// 黑屏
									if (PosX == 1)
									{
										game.bufferMap.cntBlackScreen = true;
									}
									else
									{
										game.bufferMap.cntBlackScreen = false;
									}
								}
								else if (ID == 2)
								{
									// Both branches pause the run with status 6; turning on also
									// resets the black value, hides cntShow and copies player [31]
									// into [75].
									if (PosX == 1)
									{
										game.player.nByteData[75] = game.player.nByteData[31];

										game.player.nDrawUI = true;
										game.bufferMap.cntBswitch = true;
										game.bufferMap.cntBlackVaule = 0;
										game.bufferMap.cntShow = false;
										triggerData.runTriggerStatus = 6;
									}
									else
									{
										game.player.nDrawUI = false;
										game.bufferMap.cntBswitch = false;
										triggerData.runTriggerStatus = 6;
									}
									if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
									{
										game.triggerVector.removeElement(triggerData);
										game.triggerVector.size();
									}
									return istrigger;
								}
								else if (ID == 3)
								{// 延时
									// Delay length is PosX × 10, so PosX 3 gives 30; PosY 1
									// selects isDynamic.
									game.countTime = 0;
									game.delayTime = PosX * 10;
									if (PosY == 1)
									{
										game.isDynamic = true;
									}
									else
									{
										game.isDynamic = false ;
									}
									triggerData.runTriggerStatus = 9;
									if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
									{
										game.triggerVector.removeElement(triggerData);
										game.triggerVector.size();
									}
									return istrigger;
								}
								else if (ID == 4)
								{//灰屏
									if(PosX == 1)
									{
										disp.GrayScreen = true;
									}
									else
									{
										disp.GrayScreen = false;
									}
								}
								else if(ID == 5)//移动镜头
								{
									// The camera target is the pixel position of the cell; the run
									// pauses until the move is done.
									short[] C_nTempShort = new short[2];
									game.gridToPos(PosX, PosY, C_nTempShort);
									game.nMoveX = C_nTempShort[0];
									game.nMoveY = C_nTempShort[1];
									game.bActivity = true;
									triggerData.runTriggerStatus = 7;
									if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
									{
										game.triggerVector.removeElement(triggerData);
										game.triggerVector.size();
									}
									return istrigger;
								}
								else if(ID == 6)//震屏
								{
									if(PosX == 1)
									{
										// On uses a fixed count of 30000 and off sets 0; PosY sets
										// the mode either way.
										game.bufferMap.cntVibrate = 30000;
										game.bufferMap.cntModel = (byte) PosY;
									}
									else
									{
										game.bufferMap.cntVibrate = 0;
										game.bufferMap.cntModel = (byte) PosY;
									}
								}
								else if(ID == 7)  //设置家园位置
								{
									// Furnishing slot PosX gets item PosY, field 10 comes from row
									// PosY − 1, column 14 of nFurnishmentData, and the id is
									// mirrored in nShortData[PosX + 15].
									game.player.nFurnishment[PosX][0] = (short) PosY;
									game.player.nFurnishment[PosX][10] = (short) disp.vecGetSetData(disp.nFurnishmentData, PosY - 1, 14, 0, null, false);
									game.player.nShortData[PosX+15] = (short)PosY;
								}
							} break;
							case 6:
							{// 属性
								// PosX 1 shows the player and PosY 1 shows its UI; any other value
								// hides them.
								if (ID == 0)
								{// 可见
									if (PosX == 1)
									{
										game.player.nDraw = true;
									}
									else
									{
										game.player.nDraw = false;
									}
									if (PosY == 1)
									{
										game.player.nDrawUI = true;
									}
									else
									{
										game.player.nDrawUI = false;
									}

								}
								else if (ID == 1)
								{// 游戏结束
									// Game over clears the queue, so this and every other record
									// stop.
									game.bOver = true;
									game.triggerVector.removeAllElements();
									return false;
								}
							} break;
							case 7:
							{// 音效
								if(ID == 0)
								{
									// Operands are stored one-based: PosX 1 and PosY 1 pass 0 and
									// 0.
									disp.playSound(PosX - 1, PosY-1);
								}
								else if(ID == 1)
								{
									// PosY is the chance out of 10 that weather of kind PosX
									// starts; kinds 1–3 get 100 Weather objects, kind 4 gets 5 and
									// kind 5 gets 1.
									int nRand = game.getRand(10);
									if(PosX > 0 && nRand < PosY)
									{
										game.WeatherType = (byte) PosX;
										switch (game.WeatherType)
										{
											case 1:
											case 2:
											case 3:
											{
												game.Weather = new Weather[100];
											}
											break;
											case 4:
											{
												game.Weather = new Weather[5];
											}
											break;
											case 5:
											{
												game.Weather = new Weather[1];
											}
												break;
											default:
												break;
										}
										for(int n = 0;n <game.Weather.length; n++)
										{
											game.Weather[n] = new Weather(16,2,game,game.WeatherType);
										}
									}
								}
							} break;
							default:
								break;
						}
					}
						break;
					case 10:
					{// 任务事件
						// Kind bits 17–19, task bits 10–16, value bits 2–9, check bits 0–1.
						int iType = Event >> 17 & 7;
						int iTask = Event >> 10 & 127;
						int iValue = Event >> 2 & 255;
						int icheck = Event & 3;
						switch (iType)
						{
							case 1:
							{
								// Value 1 opens the task UI for the task, adding a UI_Task only
								// when nother is empty, and pauses with status 12; any other value
								// becomes the task's state byte.
								if (iValue == 1)
								{
									game.nTaskType = (byte) iTask;
									game.nTaskMap = -1;
									game.inUI = true;
									disp.nSaveStatus = Games.GS_TRIGGER;
									if (game.nother.size() == 0)
									{
										GameUI.nDrawClass = 5;
										GameUI.nUILayer = 1;
										UI_Task XnpcTask = new UI_Task(game);
										game.nother.addElement(XnpcTask);
									}
									game.saveTaskId = iTask;
									triggerData.runTriggerStatus = 12;

									if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
									{
										game.triggerVector.removeElement(triggerData);
										game.triggerVector.size();
									}
									return istrigger;
								}
								else
								{
									game.nGameTask[iTask][0] = (byte) iValue;

								}
							}
								break;
							case 2:
							{
								// Value 1 accepts task state 1 or 2; other values need an exact
								// match.
								if (iValue == 1)
								{
									if (game.nGameTask[iTask][0] == iValue
											|| game.nGameTask[iTask][0] == 2)
									{
										triggerData.triggerCode = TRI_ASKYES;
									}
									else
									{
										triggerData.triggerCode = TRI_ASKNO;
									}
								}
								else
								{
									if (game.nGameTask[iTask][0] == iValue)
									{
										triggerData.triggerCode = TRI_ASKYES;
									}
									else
									{
										triggerData.triggerCode = TRI_ASKNO;
									}
								}
							}
								break;
							// 累加任务进度
							case 3:
							{
								// Progress in column 4 only grows while the task state is 1 or 2;
								// Fin_GameTask then checks it.
								if (game.nGameTask[iTask][0] == 1
										|| game.nGameTask[iTask][0] == 2)
								{
									game.nGameTask[iTask][4] += iValue;
									game.Fin_GameTask(iTask);
								}
							}
								break;
							case 4:
							{ // 检查任务道具
								// Tasks whose column 1 is 1 or 3 check held objects against the
								// amount in column 3; others compare progress in column 4 with
								// column 3. No break follows, so the case 5 body runs next with
								// the same operands.
								if (game.nGameTask[iTask][1] == 1
										|| game.nGameTask[iTask][1] == 3)
								{
									if (game.player.CheckObj(icheck, iValue, game.nGameTask[iTask][3]))
									{
										triggerData.triggerCode = TRI_ASKYES;
									}
									else
									{
										triggerData.triggerCode = TRI_ASKNO;
									}
								}
								else
								{
									if (game.nGameTask[iTask][4] >= game.nGameTask[iTask][3])
									{
										triggerData.triggerCode = TRI_ASKYES;
									}
									else
									{
										triggerData.triggerCode = TRI_ASKNO;
									}
								}
							}
							// 继续设置表情
							case 5:
							{
								// Task 1 means the player; otherwise the first visible NPC whose
								// nByteData[8] equals iTask; a value of 0 leaves the expression
								// unchanged.
								if (iTask == 1)
								{
									if (iValue > 0)
									{
										game.player.biaoQingId = (byte) iValue;
									}
									break;
								}
								for (int j = 0; j < game.npcs.size(); j++)
								{
									XObj oTem = game.npcs.elementAt(j);
									if (oTem.nDrawPos != null)
									{
										if (oTem.nByteData[8] == iTask)
										{
											if (iValue > 0)
											{
												oTem.biaoQingId = (byte) iValue;
											}
											break;
										}
									}
								}
							}
								break;
							default:
							{
								// Kinds without a case here (0, 6 and 7) go to
								// GamesData.EventTask.
								game.gamesData.EventTask(triggerData.obj, iType, iTask, iValue, icheck);
							}
						}
					}
						break;
					case 11:
					{ // 询问

						// String index bits 17–19 into this row's strItemInfo, object kind bits
						// 15–16, object id bits 7–14, count bits 0–6.
						int iStr = Event >> 17 & 7;
						int iObjType = Event >> 15 & 3;
						int iObjID = Event >> 7 & 255;
						int iNUM = (Event) & 127;
						boolean cr = false;
						// With a count, the question is asked only when the player holds enough;
						// otherwise the run pauses with status 3 and no dialog.
						if (iNUM > 0)
						{
							boolean istrue = game.player.CheckObj(iObjType, iObjID, iNUM);
							if (istrue)
							{
								cr = Dialog.getInstance(game).ask(game.strItemInfo[triggerData.triggerId][iStr], 0);
							}
							else
							{
								game.getSetStatus(0, Games.GS_TRIGGER, true);
								triggerData.runTriggerStatus = 3;
								if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
								{
									game.triggerVector.removeElement(triggerData);
									game.triggerVector.size();
								}

								return istrigger;
							}
						}
						else
						{
							cr = Dialog.getInstance(game).ask(game.strItemInfo[triggerData.triggerId][iStr], 0);
						}
						// runTriggerStatus 1 records a yes answer and 2 a no answer.
						if (cr)
						{
							game.getSetStatus(0, Games.GS_TRIGGER, true);
							triggerData.runTriggerStatus = 1;
						}
						else
						{
							game.getSetStatus(0, Games.GS_TRIGGER, true);
							triggerData.runTriggerStatus = 2;
						}

						if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
						{
							game.triggerVector.removeElement(triggerData);
							game.triggerVector.size();
						}
						return istrigger;

					}
					case 12:
					{// 询问选择

						// String index bits 14–19; bits 8–13 become the flag passed to select,
						// true when non-zero.
						int iStr = Event >> 14 & 63;
						int iObjID = Event >> 8 & 63;
						int iNUM = (Event) & 255;

						{
							int iOpt;
							String[] strTemp = MainDisp.splitString(game.strItemInfo[triggerData.triggerId][iStr], '\n');
							String strTitle;
							String[] strOpt;
							// The string's first line is the title and the rest are options; the
							// chosen index plus one becomes triggerStatus, so picking index 1 sets
							// 2 and only words with group 2 or 0 run afterwards. A string without
							// a newline leaves triggerStatus as it was.
							if (strTemp.length > 1)
							{
								strTitle = strTemp[0];
								strOpt = new String[strTemp.length - 1];
								for (int j = 0; j < strOpt.length; j++)
								{
									strOpt[j] = strTemp[j + 1];
								}
								if (iObjID == 0)
								{
									iOpt = Dialog.getInstance(game).select(strTitle, strOpt, false);
								}
								else
								{
									iOpt = Dialog.getInstance(game).select(strTitle, strOpt, true);
								}
								triggerData.triggerStatus = iOpt + 1;
							}
						}
						game.getSetStatus(0, Games.GS_TRIGGER, true);
						triggerData.runTriggerStatus = 5;
						if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
						{
							game.triggerVector.removeElement(triggerData);
							game.triggerVector.size();
						}
						return istrigger;
					}
					case 13:
					{// 设置对象位置
						// ID bits 16–19, type bits 14–15, x bits 7–13, y bits 0–6; ob is looked up
						// as for command 9.
						int ID = Event >> 16 & 15;
						int Type = Event >> 14 & 3;
						int PosX = Event >> 7 & 127;
						int PosY = Event & 127;
						XObj ob = null;
						if (ID > 1)
						{
							for (int j = 0; j < game.npcs.size(); j++)
							{
								if (game.npcs.elementAt(j).nDrawPos != null)
								{
									if (game.npcs.elementAt(j).nByteData[13] == ID)
									{
										ob = game.npcs.elementAt(j);
										break;
									}
								}
							}
						}
						else if (ID == 1)
						{
							ob = game.player;

						}
						switch (Type)
						{
							case 0:
							{ // 定点
								// Type 0 always moves the player, whatever ID says.
								game.player.nByteData[0] = (byte) PosX;
								game.player.nByteData[1] = (byte) PosY;
								game.gridToPos(PosX, PosY, game.player.nShortData);
							}
								break;
							case 1:
							{// 创建
								// Type 1 builds a new NPC from template nObjItem[1][ID]; animation
								// is enabled unless the template has no frames or its speed bits
								// 4–9 equal 50. PosX becomes its class and PosY its id.
								XObj objT = new XObj(game);
								
								// 加载新动画类型，然后把数据赋值过去
								int idObj = game.nObjItem[1][ID];
								int nSpeed = disp.nObjSpeed[idObj];
								short[][] nDraw = disp.nObjPos[idObj];
								if(nDraw != null && ((nSpeed >> 4 & 63) != 50))
									objT.init(true);
								else 
									objT.init(false);
								objT.setData(0, 0, nDraw, nSpeed, 0, idObj);
								game.npcs.addElement(objT);
								objT.nByteData[8] = (byte) PosY;
								objT.nByteData[13] = (byte) PosX;
							}
								break;
							case 2:
							{ // 定点对象
								// Sets both the current cell ([0],[1]) and the home cell ([2],[3])
								// that wandering in aiMove is centred on.
								ob.nByteData[2] = ob.nByteData[0] = (byte) PosX;
								ob.nByteData[3] = ob.nByteData[1] = (byte) PosY;
								game.gridToPos(PosX, PosY, ob.nShortData);
							}
								break;
							case 3:
							{ // 改动作
								// PosY becomes the level value and PosX the facing.
								ob.setLevel(1, PosY, 0, false);
								ob.setAction(PosX, PosX, 0, false);
							}
								break;
						}
					}
						break;
					case 14:
					{// 集气: 集气数(3bit) 集气范围(12bit) 随机值(5bit)
						// Count 0 picks a random count; the player turns toward the linked object,
						// takes it as its target and starts action 2 with the range and random
						// values.
						int icount = Event >> 17 & 7;
						int iRange = Event >> 5 & 4095;
						int iRandom = Event & 31;
						byte[] nDir = new byte[5];
						game.player.getAutoDir(nDir,triggerData.obj.nShortData[0],triggerData.obj.nShortData[1]);
						if(icount == 0)
							game.player.CollCount = (byte) (game.getRand(3)+1);
						else	game.player.CollCount = (byte) icount;
						game.player.CollRange = (short)iRange;
						game.player.CollRandom = (byte)iRandom;
						game.player.obj = triggerData.obj;
						game.player.setAction(nDir[0], nDir[0], 2, false);
					}
					break;
					default:
						break;
				}
			}
			// Only this line moves startTriggerId, so after a full pass it equals the row length
			// and the record is removed below.
			i++;
			triggerData.startTriggerId = i;
		}
		if (triggerData.startTriggerId == game.nItemInfo[triggerData.triggerId].length)
		{
			game.triggerVector.removeElement(triggerData);
			game.triggerVector.size();
		}
		return istrigger;
	}
	/**
	 * Save helper, created for one save and set back to null right after.
	 */
	protected RMSMg Rms;

	/**
	 * Runs trigger code tri with the status from getSetStatus(1) as the group. With bMap the
	 * loaded nItemInfo row 0 is used if the table exists; otherwise nItemInfo is replaced by a
	 * one-row table holding disp.nGameData. The game switches to GS_TRIGGER before the run.
	 */
	public void triggerSystem(int tri, boolean bMap)
	{
		int ns = game.getSetStatus(1, 0, false);
		if (bMap)
		{
			if (game.nItemInfo != null)
			{
				GameShare triggerData = new GameShare(0, tri, ns, null);
				game.getSetStatus(0, Games.GS_TRIGGER, true);
				trigger(triggerData);
			}
		}
		else
		{
			game.nItemInfo = new int[1][];
			game.nItemInfo[0] = disp.nGameData;
			GameShare triggerData = new GameShare(0, tri, ns, null);
			game.getSetStatus(0, Games.GS_TRIGGER, true);
			trigger(triggerData);
		}
	}

	/**
	 * Target map held between the two transport words of command 1.
	 */
	int iMap;

	void Transport(int iMap, int iPosX, int iPosY, int iDir)
	{
		// bHide is set before loading, and stays set if loadMap fails and the method returns.
		game.bHide = true;
		// 传送
		if (!game.loadMap(iMap, iPosX, iPosY, iDir, false)) {
			return;
		}
		short[] C_nTempShort = new short[2];
		// The view centre is the cell one step ahead of the player's facing (nByteData[9]),
		// converted to pixels: arriving at (10,8) with a facing whose nDirXY is (0,1) centres on
		// cell (10,9).
		game.gridToPos(iPosX + Games.nDirXY[game.player.nByteData[9]][0],
				iPosY + Games.nDirXY[game.player.nByteData[9]][1],
				C_nTempShort);
		game.nTurn = C_nTempShort[0];
		game.nTurnY = C_nTempShort[1];
		game.setCenter(game.nTurn, game.nTurnY, false, false);
		game.drawObjs.removeAllElements();
		game.insert(game.player);
		game.bUpdate = 128 - 1;

	}
	/**
	 * Advances one frame during scripted scenes: the player always runs, while stand true freezes
	 * pet, NPCs and magic. bMove centres the view on nTurn/nTurnY, else the view follows the
	 * player unless ScreenCenter holds it. drawObjs is rebuilt with the player and every NPC, and
	 * nGameStatus[0] counts the frame.
	 */
	void runDynamic(boolean bMove, boolean stand)
	{
		game.player.Combo = 0;
		game.player.nHurtUi = 0;
		game.nDrawHurtUI = false;
		game.player.drawBossLife = false;
		game.player.run(0, 0);
		if (!stand)
		{// stand 为假时才更新宠物、npc 和魔法
		if(game.player.petDraw && !game.player.nDraw)
			game.pet.run(0, 0);
		game.runNPC(0, 0);
		game.runMagic();

		}
		if (bMove)
		{
			game.setCenter(game.nTurn, game.nTurnY, false, false);
		}
		else
		{
			if(!game.ScreenCenter)
				game.bufferMap.PlayerCenter(game.player);
		}
		game.drawObjs.removeAllElements();
		game.insert(game.player);
		for (int i = 0; i < game.npcs.size(); i++)
		{
			game.insert(game.npcs.elementAt(i));
		}
		
		game.nGameStatus[0] += 1;
	}

	/**
	 * Moves the view one step of nStep pixels toward the end on each axis and returns false while
	 * a full step remains on either axis. Example: x 100 to 130 with step 8 gives 108, 116, 124;
	 * from 124 only 6 is left, so it returns true without moving. An axis with less than a step
	 * left snaps to its end while the other still moves.
	 */
	boolean runMoveScreen(short xStart, short yStart, short xEnd, short yEnd,
			int nStep)
	{
		boolean ok = true;
		int stepx = 0;
		if (Math.abs(xEnd - xStart) > 0)
		{
			// Direction sign times the step: (130 − 100) / 30 × 8 = 8.
			stepx = (xEnd - xStart) / Math.abs(xEnd - xStart) * nStep;
		}
		int stepy = 0;
		if (Math.abs(yEnd - yStart) > 0)
		{
			stepy = (yEnd - yStart) / Math.abs(yEnd - yStart) * nStep;
		}
		int bx = xStart;
		int by = yStart;
		if ((Math.abs(bx - xEnd) >= Math.abs(stepx) && stepx != 0)
				|| (Math.abs(by - yEnd) >= Math.abs(stepy) && stepy != 0))
		{
			if (Math.abs(bx - xEnd) >= Math.abs(stepx))
			{
				bx += stepx;
			}
			else
			{
				bx = xEnd;
			}
			if (Math.abs(by - yEnd) >= Math.abs(stepy))
			{
				by += stepy;
			}
			else
			{
				by = yEnd;
			}
			game.nTurn = (short) bx;
			game.nTurnY = (short) by;
			runDynamic(true, true);
			ok = false;
		}
		return ok;
	}

	/**
	 * Returns true once neither the player nor any visible NPC has a path left or is in state 1;
	 * until then it runs a full frame and returns false.
	 */
	boolean startMove()
	{
		boolean finished = false;
		boolean nPass = false;
		for (int ab = 0; ab < game.npcs.size(); ab++)
		{
			XObj oTem = game.npcs.elementAt(ab);
			if (oTem.nDrawPos != null && (oTem.npcPath.size() != 0 || oTem.nByteData[10] == 1))
			{
				nPass = true;
				break;
			}
		}
		if (game.player.npcPath.size() != 0 || game.player.nByteData[10] == 1)
		{
			nPass = true;
		}
		if (nPass)
		{
			runDynamic(false, false);
		}
		else
		{
			finished = true;
		}
		return finished;
	}

	/**
	 * Grid distance in cells, summing the x and y gaps: (3,4) to (5,1) gives 2 + 3 = 5.
	 */
	boolean checkPosition(XObj o, int distance)
	{
		int dis = Math.abs(Math.abs(o.nByteData[0] - game.player.nByteData[0])
				+ Math.abs(o.nByteData[1] - game.player.nByteData[1]));
		return dis <= distance;
	}

	/**
	 * Parsed as (action matches and not kept) or magic disabled: the first call after command 9
	 * type 2 always runs a frame because bEnableMagic is false, and later calls keep going while
	 * game.obj still shows game.action. Returns true when the wait is over.
	 */
	boolean doAction()
	{
		boolean ok = true;
		if (game.obj.nByteData[10] == game.action && !game.obj.nKeepAction || !game.bEnableMagic)
		{
			game.bEnableMagic = true;
			game.gameshare.runDynamic(true, false);
			ok = false;
		}
		return ok;
	}

	/**
	 * Per-frame AI for one NPC; objects without a draw position, classes 48–50 and those with
	 * nByteData[7] below 0 are left alone. Class 0 idles, class 47 has its own rules and every
	 * other class uses the state in nByteData[29].
	 */
	public void aiMove(XObj o, int ns, int ntag, int nClass)
	{
		if (o.nDrawPos != null && nClass != 50 && nClass != 49 && nClass != 48 && o.nByteData[7] >= 0)
		{
			byte[] nDir = new byte[5];
			switch (nClass)
			{
				case 0:
					o.setAction(o.nByteData[9], o.nByteData[11], 0, false);
					break;
				case 47:
				{
					// During scripted activity the NPC only stops, and only when bit 0 of ntag is
					// set.
					if (game.bActivity)
					{
						if ((ntag >> 0 & 1) != 0)
						{
							o.nByteData[27] = -1;
							o.nByteData[28] = -1;
							o.npcPath.removeAllElements();
							o.setAction(o.nByteData[9], o.nByteData[11], 0, false);
						}
						break;
					}
					int dis = Math.abs(Math.abs(o.nByteData[0] - game.player.nByteData[0])
							+ Math.abs(o.nByteData[1] - game.player.nByteData[1]));
					// Within 6 cells of the player it looks for other live NPCs within 8 cells
					// and, when the player is not in action 11 or 12, may use one of player skills
					// 10–13 on them and set [38] to 10; with nothing to attack it sometimes moves.
					// Beyond 6 cells it always moves.
					if (checkPosition(o, 6))
					{
						if (o.nByteData[38] > 0)
						{
							o.nByteData[38]--;
							if (game.getRand(10) >= 4)
							{
								o.setAction(o.nByteData[11], o.nByteData[11], 0, false);
								break;
							}
							moving(o, dis, 0);
							break;
						}
						boolean Attack = false;
						for (int ab = 0; ab < game.npcs.size(); ab++)
						{
							XObj oTem = game.npcs.elementAt(ab);
							int dis2 = Math.abs(Math.abs(o.nByteData[0] - oTem.nByteData[0])
									+ Math.abs(o.nByteData[1] - oTem.nByteData[1]));
							if (game.player.nByteData[10] != 11 && game.player.nByteData[10] != 12 && dis2 < 8
									&& oTem != o && !oTem.isDead(true))
							{
								Attack = true;
								int rand = game.getRand(4);
								if (game.player.nSkill[rand + 10][1] > 0)
								{
									o.getAutoDir(nDir, oTem.nShortData[0], oTem.nShortData[1]);
									o.setAction(nDir[4], nDir[4], rand + 71, false);
									game.target = oTem;
									o.nByteData[38] = 10;
								}
							}
						}
						if (!Attack && game.getRand(10) < 3)
						{
							moving(o, dis, 0);
						}
						break;
					}
					moving(o, dis, 0);
					break;
				}
				default:
					if (game.bActivity)
					{
						if ((ntag >> 0 & 1) != 0)
						{
							o.nByteData[27] = -1;
							o.nByteData[28] = -1;
							o.npcPath.removeAllElements();
							o.setAction(o.nByteData[9], o.nByteData[11], 0, false);
						}
						break;
					}
					// Only acts when on screen (bScreen) and nEspecial[9] and [11] are not
					// positive.
					if (o.bScreen && o.nEspecial[9] <= 0 && o.nEspecial[11] <= 0)
					{
						int distance = Math.abs(Math.abs(o.nByteData[0] - game.player.nByteData[0])
								+ Math.abs(o.nByteData[1] - game.player.nByteData[1]));
						// These player states and unHitTime make the NPC treat the player as 500
						// cells away, outside any range.
						if (game.player.nByteData[10] == 11 || game.player.nByteData[10] == 12
								|| game.player.unHitTime > 0)
						{
							distance = 500;
						}
						// [38] is a post-attack counter: each frame it drops by one, rolls of 6 or
						// more hold still, and other rolls keep moving only while within range +
						// 1.
						if (o.nByteData[38] > 0)
						{
							o.nByteData[38]--;
							if (game.getRand(10) >= 6)
							{
								o.setAction(o.nByteData[11], o.nByteData[11], 0, false);
								break;
							}
							if (distance < o.nByteData[74] + 1)
							{
								moving(o, distance, 0);
							}
							break;
						}
						// States in [29]: 0 wanders near home, 1 follows nAutoMove points, 2 faces
						// the player and counts down, 3 runs the attack queue. The range is [74],
						// and [39] must be at least 2 to engage.
						switch (o.nByteData[29])
						{
							case 0:
								if (distance < o.nByteData[74] && o.nByteData[39] >= 2)
								{
									o.nByteData[29] = 3;
									changeMode(o);
									break;
								}
								// Reached only when the distance equals the range exactly, since
								// smaller distances matched above; the NPC faces the player and
								// [4] is loaded from [30] as the countdown used in state 2.
								if (distance < o.nByteData[74] + 1 && o.nByteData[39] >= 2)
								{
									o.nByteData[29] = 2;
									o.nByteData[4] = o.nByteData[30];
									o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
									o.setAction(nDir[4], nDir[4], 4, false);
									changeMode(o);
									break;
								}
								// When the wait in [4] is over, a random target within range of
								// the home cell [2],[3] is picked, kept only if inside the map,
								// and cut to its longer axis so the walk is straight. Example:
								// home x 10, range 3, roll 5 gives 5 + 10 − 3 = 12. Off-map picks
								// set a new wait and idle.
								if (o.nByteData[4] < 1 && (ns == 0 || ns == 7))
								{
									if (o.nByteData[23] != 3)
									{
										o.nByteData[75] = (byte) (o.nByteData[31] + 1);
										o.nByteData[22] = (byte) (o.nByteData[32] - 1);
									}
									o.nByteData[27] = (byte) (game.getRand(o.nByteData[74] * 2) + o.nByteData[2]
											- o.nByteData[74]);
									o.nByteData[28] = (byte) (game.getRand(o.nByteData[74] * 2) + o.nByteData[3]
											- o.nByteData[74]);
									if (o.nByteData[27] >= 0 && o.nByteData[27] < game.nMapData[0].length - 1
											&& o.nByteData[28] >= 0 && o.nByteData[28] < game.nMapData.length - 1)
									{
										if (Math.abs(o.nByteData[27] - o.nByteData[0])
												> Math.abs(o.nByteData[28] - o.nByteData[1]))
										{
											o.nByteData[28] = o.nByteData[1];
										}
										else
										{
											o.nByteData[27] = o.nByteData[0];
										}
										DirMove(o, o.nByteData[27], o.nByteData[28]);
										break;
									}
									o.nByteData[4] = (byte) (game.getRand(5) + 5);
									o.setAction(o.nByteData[9], o.nByteData[11], 0, false);
									break;
								}
								// While standing, a roll of 2 or less turns the NPC: facing goes
								// up by one, or down by one on a second roll, wrapping -1 to 3; 3
								// + 1 = 4 shows as 4 % 4 = 0.
								if (ns == 0)
								{
									if (game.getRand(10) <= 2 && o.nByteData[23] != 3)
									{
										o.nByteData[11]++;
										if (game.getRand(10) >= 5)
										{
											o.nByteData[11] -= 2;
											if (o.nByteData[11] == -1)
											{
												o.nByteData[11] = 3;
											}
										}
										o.setAction(o.nByteData[11] % 4, o.nByteData[11] % 4, 7, false);
									}
									break;
								}
								// ns 1 with either low bit of ntag set stops the walk and starts a
								// new wait.
								if (ns == 1 && (ntag >> 0 & 3) != 0)
								{
									o.nByteData[27] = -1;
									o.nByteData[28] = -1;
									o.nByteData[4] = (byte) (game.getRand(10) + 5);
									o.setAction(o.nByteData[11], o.nByteData[11], 0, false);
								}
								break;
							case 1:
								if (distance < o.nByteData[74] && o.nByteData[39] >= 2)
								{
									o.nByteData[29] = 3;
									changeMode(o);
									break;
								}
								if (distance < o.nByteData[74] + 1 && o.nByteData[39] >= 2)
								{
									o.nByteData[29] = 2;
									o.nByteData[4] = o.nByteData[30];
									o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
									o.setAction(nDir[4], nDir[4], 4, false);
									changeMode(o);
									break;
								}
								if (o.nByteData[4] < 1 && (ns == 0 || ns == 7))
								{
									// Picks a random point pair from nAutoMove; NPCs sharing a
									// non-zero group in [36] all take the same index in [37], so
									// they head for matching points.
									if (o.nAutoMove != null)
									{
										o.nByteData[37] = (byte) game.getRand(o.nAutoMove.length / 2);
										if (o.nByteData[36] != 0)
										{
											for (int i = 0; i < game.npcs.size(); i++)
											{
												XObj other = game.npcs.elementAt(i);
												if (other.nByteData[36] == o.nByteData[36])
												{
													other.nByteData[37] = o.nByteData[37];
												}
											}
										}
										aiAutoMove(o, o.nAutoMove[o.nByteData[37] * 2],
												o.nAutoMove[o.nByteData[37] * 2 + 1]);
									}
									break;
								}
								if (ns == 0)
								{
									if (game.getRand(10) <= 2 && o.nByteData[23] != 3)
									{
										o.nByteData[11]++;
										if (game.getRand(10) >= 5)
										{
											o.nByteData[11] -= 2;
											if (o.nByteData[11] == -1)
											{
												o.nByteData[11] = 3;
											}
										}
										o.setAction(o.nByteData[11] % 4, o.nByteData[11] % 4, 7, false);
									}
									break;
								}
								if (ns == 1 && (ntag >> 0 & 3) != 0)
								{
									o.npcPath.removeAllElements();
									o.nByteData[4] = (byte) (game.getRand(10) + 5);
									o.setAction(o.nByteData[9], o.nByteData[11], 0, false);
								}
								break;
							case 2:
								// Restores [75] and [22] from [31] and [32].
								o.nByteData[75] = o.nByteData[31];
								o.nByteData[22] = o.nByteData[32];
								if (distance < o.nByteData[74])
								{
									o.nByteData[29] = 3;
									changeMode(o);
									break;
								}
								// At exactly the range the countdown in [4] runs, and once it
								// drops below 0 the NPC enters state 3; beyond the range the AI
								// resets.
								if (distance < o.nByteData[74] + 1)
								{
									o.nByteData[4]--;
									if (o.nByteData[4] < 0)
									{
										o.nByteData[29] = 3;
										changeMode(o);
									}
									break;
								}
								RestartAI(o);
								break;
							case 3:
								// Runs the next queued attack first; only an empty queue asks
								// AttackMode for a new choice while the player stays within range
								// + 1.
								ExeAttackMode(o);
								if (distance < o.nByteData[74] + 1)
								{
									if ((ntag >> 0 & 3) != 0)
									{
										o.nByteData[40] = 0;
									}
									if (o.nAttackMode != null && o.nAttackMode.size() == 0)
									{
										AttackMode(o, ns, distance);
									}
									break;
								}
								RestartAI(o);
								break;
							default:
								break;
						}
					}
					break;
			}
		}
	}

	/**
	 * Drops the path and target cell ([27],[28] = -1) when the AI changes state.
	 */
	void changeMode(XObj o)
	{
		o.npcPath.removeAllElements();
		o.nByteData[27] = -1;
		o.nByteData[28] = -1;
	}

	/**
	 * Chooses the NPC's next move: with [40] set it keeps repositioning; otherwise, once the
	 * counter in [38] is over, each nAttack row that passes its range, chance and condition test
	 * is scored by its weight in column 4, and the highest wins (the first row on ties).
	 */
	void AttackMode(XObj o, int ns, int distance)
	{
		int score2 = 0;
		int which = -1;
		if (o.nByteData[40] == 1)
		{
			moving(o, distance, 0);
		}
		else
		{
			int score1;
			if (o.nByteData[38] <= 0)
			{
				for (int i = 0; i < o.nAttack.length; i++)
				{
					score1 = 0;
					int nRand;
					switch (o.nAttack[i][0])
					{
						case 1:
							nRand = game.getRand(100);
							// Kind 1 with column 2 at zero needs only range; with column 2
							// positive the NPC must also be within 20 pixels of the player on x or
							// y.
							if ((o.nAttack[i][2] == 0 && distance <= o.nAttack[i][1] || o.nAttack[i][2] > 0
									&& (Math.abs(o.nShortData[0] - game.player.nShortData[0]) <= 20
									|| Math.abs(o.nShortData[1] - game.player.nShortData[1]) <= 20)
									&& distance <= o.nAttack[i][1]) && nRand < o.nAttack[i][3])
							{
								score1 += o.nAttack[i][4];
								if (score1 > score2)
								{
									which = i;
									score2 = score1;
								}
							}
							break;
						case 2:
							nRand = game.getRand(100);
							if (distance <= o.nAttack[i][1] && nRand <= o.nAttack[i][3] && o.SkillCDTime == 0)
							{
								score1 += o.nAttack[i][4];
								if (score1 > score2)
								{
									which = i;
									score2 = score1;
								}
							}
							break;
						case 3:
							nRand = game.getRand(100);
							// Kinds 3 to 5 also need the skill cooldown at 0 and nIntData[0] under
							// 75% of nIntData[1]: 60 of 100 gives 60 and passes.
							if (distance <= o.nAttack[i][1] && nRand <= o.nAttack[i][3] && o.SkillCDTime == 0
									&& o.nIntData[0] * 100 / o.nIntData[1] < 75)
							{
								score1 += o.nAttack[i][4];
								if (score1 > score2)
								{
									which = i;
									score2 = score1;
								}
							}
							break;
						case 4:
							nRand = game.getRand(100);
							if (distance <= o.nAttack[i][1] && nRand <= o.nAttack[i][3] && o.SkillCDTime == 0
									&& o.nIntData[0] * 100 / o.nIntData[1] < 75)
							{
								score1 += o.nAttack[i][4];
								if (score1 > score2)
								{
									which = i;
									score2 = score1;
								}
							}
							break;
						case 5:
							nRand = game.getRand(100);
							if (distance <= o.nAttack[i][1] && nRand <= o.nAttack[i][3] && o.SkillCDTime == 0
									&& o.nIntData[0] * 100 / o.nIntData[1] < 75)
							{
								score1 += o.nAttack[i][4];
								if (score1 > score2)
								{
									which = i;
									score2 = score1;
								}
							}
							break;
						case 6:
							nRand = game.getRand(100);
							if (distance <= o.nAttack[i][1] && nRand <= o.nAttack[i][3])
							{
								score1 += o.nAttack[i][4];
								if (score1 > score2)
								{
									which = i;
									score2 = score1;
								}
							}
							break;
						case 7:
							nRand = game.getRand(100);
							// Kinds 7 and 8 use a 50% line instead.
							if (distance <= o.nAttack[i][1] && nRand <= o.nAttack[i][3] && o.SkillCDTime == 0
									&& o.nIntData[0] * 100 / o.nIntData[1] < 50)
							{
								score1 += o.nAttack[i][4];
								if (score1 > score2)
								{
									which = i;
									score2 = score1;
								}
							}
							break;
						case 8:
							nRand = game.getRand(100);
							if (distance <= o.nAttack[i][1] && o.SkillCDTime == 0
									&& o.nIntData[0] * 100 / o.nIntData[1] < 50 && nRand < o.nAttack[i][3])
							{
								score1 += o.nAttack[i][4];
								if (score1 > score2)
								{
									which = i;
									score2 = score1;
								}
							}
							break;
						default:
							break;
					}
				}
			}
			// score1 is reused as the attack threshold: a roll at or below it attacks, above it
			// repositions, and ns 8 also clears [40]. Example: default ns, [25] 2, [26] not 1 and
			// distance 1 give 3, so only rolls up to 3 attack.
			switch (ns)
			{
				case 8:
					score1 = 9;
					o.nByteData[40] = 0;
					if (o.nByteData[25] == 2)
					{
						if (o.nByteData[26] == 1)
						{
							score1 = 5;
							break;
						}
						if (distance <= 2)
						{
							score1 = distance;
							break;
						}
						score1 = 7;
					}
					break;
				default:
					score1 = 9;
					if (o.nByteData[25] == 2)
					{
						if (o.nByteData[26] == 1)
						{
							score1 = 9;
							break;
						}
						if (distance <= 1)
						{
							score1 = 3;
							break;
						}
						score1 = 8;
					}
					break;
			}
			// No usable row means plain movement.
			if (which >= 0)
			{
				if (game.getRand(10) <= score1)
				{
					attacking(o, which);
				}
				else
				{
					moving(o, distance, 1);
				}
			}
			else
			{
				moving(o, distance, 0);
			}
		}
	}

	/**
	 * Packs row which of nAttack into a 15-byte entry: [0] kind, [1] column 5 as the counter,
	 * [2]–[7] columns 6–11, [8] column 2, [9]–[14] columns 12–17; it is queued and run at once by
	 * ExeAttackMode.
	 */
	void attacking(XObj o, int which)
	{
		byte[] ntem = {o.nAttack[which][0], o.nAttack[which][5], o.nAttack[which][6], o.nAttack[which][7],
				o.nAttack[which][8], o.nAttack[which][9], o.nAttack[which][10], o.nAttack[which][11],
				o.nAttack[which][2], o.nAttack[which][12], o.nAttack[which][13], o.nAttack[which][14],
				o.nAttack[which][15], o.nAttack[which][16], o.nAttack[which][17]};
		o.nAttackMode.addElement(ntem);
		ExeAttackMode(o);
	}

	/**
	 * Sets a walk target unless the NPC's [23] is 4. NPCs with [25] 2 reposition: with [26] 2 they
	 * back off when within 2 cells, sometimes circle at distance 2, or chase; otherwise, with no
	 * path and [40] 0, they circle at distance 1 or chase. All others always chase the player's
	 * cell.
	 */
	void moving(XObj o, int distance, int nType)
	{
		byte[] nDir = new byte[5];
		if (o.nByteData[23] != 4)
		{
			if (o.nByteData[25] == 2)
			{
				if (o.nByteData[26] == 2)
				{
					if (o.nByteData[40] == 0)
					{
						if (distance <= 2 && game.getRand(10) <= 8)
						{
							o.nByteData[40] = 1;
							StandBackAI(o);
						}
						else if (nType == 0 && game.getRand(10) < 3)
						{
							o.nByteData[40] = 1;
							RoundObj(o, 2, true);
						}
						else if (distance >= 2 && game.getRand(10) < 7)
						{
							o.nByteData[27] = game.player.nByteData[0];
							o.nByteData[28] = game.player.nByteData[1];
							if (o.nByteData[10] != 1)
							{
								o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
								o.setAction(nDir[0], nDir[4], 1, false);
							}
						}
					}
				}
				else if (o.npcPath.size() == 0 && o.nByteData[40] == 0)
				{
					if (nType == 0 && game.getRand(10) < 2)
					{
						o.nByteData[40] = 1;
						RoundObj(o, 1, true);
					}
					else if (game.getRand(10) < 7)
					{
						o.nByteData[27] = game.player.nByteData[0];
						o.nByteData[28] = game.player.nByteData[1];
						if (o.nByteData[10] != 1)
						{
							o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
							o.setAction(nDir[0], nDir[4], 1, false);
						}
					}
				}
			}
			else
			{
				o.nByteData[27] = game.player.nByteData[0];
				o.nByteData[28] = game.player.nByteData[1];
				if (o.nByteData[10] != 1)
				{
					o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
					o.setAction(nDir[0], nDir[4], 1, false);
				}
			}
			// Keeps only the longer axis of the target so the NPC moves in a straight line: from
			// (5,5) toward (9,7) the target becomes (9,5).
			if (Math.abs(o.nByteData[27] - o.nByteData[0]) > Math.abs(o.nByteData[28] - o.nByteData[1]))
			{
				o.nByteData[28] = o.nByteData[1];
			}
			else
			{
				o.nByteData[27] = o.nByteData[0];
			}
			// State 1 is the one startMove treats as still moving.
			if (o.nByteData[10] != 1)
			{
				o.nByteData[10] = 1;
			}
		}
	}

	/**
	 * Picks a cell around the player: a random offset from getRand(3) − 1 per axis is pushed
	 * further out by a random amount, then, depending on the facing in nDir[0], one axis is forced
	 * to a fixed sign with size at least nd. The result is added to the player's cell and clamped
	 * to the map.
	 */
	void RoundObj(XObj o, int nd, boolean mode)
	{
		byte x = (byte) (game.getRand(3) - 1);
		byte y = (byte) (game.getRand(3) - 1);
		if (game.getRand(2) == 1)
		{
			x = (byte) (game.getRand(2) + 1 + x);
			y = (byte) (game.getRand(2) + 1 + y);
		}
		else
		{
			x -= game.getRand(2) + 1;
			y -= game.getRand(2) + 1;
		}
		byte[] nDir = new byte[5];
		o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
		if (nDir[0] == 0)
		{
			if (y >= 0)
			{
				y = (byte) -(game.getRand(2) + nd);
			}
		}
		else if (nDir[0] == 1)
		{
			if (x >= 0)
			{
				x = (byte) -(game.getRand(2) + nd);
			}
		}
		else if (nDir[0] == 2)
		{
			if (y <= 0)
			{
				y = (byte) (game.getRand(2) + nd);
			}
		}
		else if (x <= 0)
		{
			x = (byte) (game.getRand(2) + nd);
		}
		x = (byte) (game.player.nByteData[0] + x);
		y = (byte) (game.player.nByteData[1] + y);
		if (x < 0)
		{
			x = 0;
		}
		else if (x > game.nMapData[0].length - 1)
		{
			x = (byte) (game.nMapData[0].length - 1);
		}
		if (y < 0)
		{
			y = 0;
		}
		else if (y > game.nMapData.length - 1)
		{
			y = (byte) (game.nMapData.length - 1);
		}
		// mode true only sets the target for the walking state; false asks the path finder for a
		// full route.
		if (mode)
		{
			o.nByteData[27] = x;
			o.nByteData[28] = y;
			if (o.nByteData[10] != 1)
			{
				o.nByteData[10] = 1;
			}
		}
		else
		{
			aiAutoMove(o, x, y);
		}
	}

	/** Steps 2 or 3 cells straight away from the player, like RoundObj's walk target. */
	void StandBackAI(XObj o)
	{
		byte[] nDir = new byte[5];
		o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
		// nd = getRand(2) + 2; the target is the NPC's cell plus nd times the nDirXY step for
		// nDir[3], clamped to the map. Example: from (5,5) with step (1,0) and nd 3 the target is
		// (8,5).
		int nd = game.getRand(2) + 2;
		int x = o.nByteData[0] + Games.nDirXY[nDir[3]][0] * nd;
		int y = o.nByteData[1] + Games.nDirXY[nDir[3]][1] * nd;
		o.nByteData[27] = (byte) Math.max(0, Math.min(x, game.nMapData[0].length - 1));
		o.nByteData[28] = (byte) Math.max(0, Math.min(y, game.nMapData.length - 1));
		if (o.nByteData[10] != 1)
		{
			o.nByteData[10] = 1;
		}
	}

	/**
	 * Pops the first queued attack: bytes 2–14 go into nByteData[61..73], byte 1 becomes the
	 * counter [38], and byte 0 picks the action, facing the player for kinds 1 to 8 while kind 0
	 * idles.
	 */
	void ExeAttackMode(XObj o)
	{
		if (o.nAttackMode != null && o.nAttackMode.size() > 0)
		{
			byte[] nDir = new byte[5];
			byte[] ntem = (byte[]) o.nAttackMode.firstElement();
			o.nByteData[61] = ntem[2];
			o.nByteData[62] = ntem[3];
			o.nByteData[63] = ntem[4];
			o.nByteData[64] = ntem[5];
			o.nByteData[65] = ntem[6];
			o.nByteData[66] = ntem[7];
			o.nByteData[67] = ntem[8];
			o.nByteData[68] = ntem[9];
			o.nByteData[69] = ntem[10];
			o.nByteData[70] = ntem[11];
			o.nByteData[71] = ntem[12];
			o.nByteData[72] = ntem[13];
			o.nByteData[73] = ntem[14];
			switch (ntem[0])
			{
				case 0:
					o.setAction(o.nByteData[9], o.nByteData[11], 0, false);
					o.nByteData[38] = ntem[1];
					break;
				case 1:
					o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
					o.setAction(nDir[4], nDir[4], 13, false);
					o.nByteData[38] = ntem[1];
					break;
				case 2:
					o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
					o.setAction(nDir[4], nDir[4], 75, false);
					o.nByteData[38] = ntem[1];
					break;
				case 3:
					o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
					o.setAction(nDir[4], nDir[4], 76, false);
					o.nByteData[38] = ntem[1];
					break;
				case 4:
					o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
					o.setAction(nDir[4], nDir[4], 77, false);
					o.nByteData[38] = ntem[1];
					break;
				case 5:
					o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
					o.setAction(nDir[4], nDir[4], 79, false);
					o.nByteData[38] = ntem[1];
					break;
				case 6:
					o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
					o.setAction(nDir[4], nDir[4], 81, false);
					o.nByteData[38] = ntem[1];
					break;
				case 7:
					o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
					o.setAction(nDir[4], nDir[4], 82, false);
					o.nByteData[38] = ntem[1];
					break;
				case 8:
					o.getAutoDir(nDir, game.player.nShortData[0], game.player.nShortData[1]);
					o.setAction(nDir[4], nDir[4], 35, false);
					o.nByteData[38] = ntem[1];
					break;
				default:
					break;
			}
			o.nAttackMode.removeElementAt(0);
		}
	}

	/**
	 * Returns the NPC to idle: clears counter, queue, path and target, reloads [39] from [24], and
	 * picks state 1 when it has nAutoMove points, else state 0 with [75] and [22] offset by one
	 * unless [23] is 3.
	 */
	void RestartAI(XObj o)
	{
		o.nByteData[38] = 0;
		o.nAttackMode.removeAllElements();
		o.npcPath.removeAllElements();
		o.nByteData[27] = -1;
		o.nByteData[28] = -1;
		o.nByteData[39] = o.nByteData[24];
		o.nByteData[40] = 0;
		if (o.nAutoMove != null)
		{
			o.nByteData[29] = 1;
			o.nByteData[75] = o.nByteData[31];
			o.nByteData[22] = o.nByteData[32];
		}
		else
		{
			o.nByteData[29] = 0;
			if (o.nByteData[23] != 3)
			{
				o.nByteData[75] = (byte) (o.nByteData[31] + 1);
				o.nByteData[22] = (byte) (o.nByteData[32] - 1);
			}
		}
		o.setAction(o.nByteData[11], o.nByteData[11], 0, false);
	}

	/**
	 * Counts calls in [33] where the cell has not changed since the last call ([34],[35]); after
	 * 10 such calls the AI resets.
	 */
	void MoveException(XObj o)
	{
		if (o.nByteData[34] == o.nByteData[0] && o.nByteData[35] == o.nByteData[1])
		{
			o.nByteData[33]++;
		}
		else
		{
			o.nByteData[33] = 0;
		}
		if (o.nByteData[33] >= 10)
		{
			RestartAI(o);
			o.nByteData[40] = 0;
			o.nByteData[33] = 0;
		}
		o.nByteData[34] = o.nByteData[0];
		o.nByteData[35] = o.nByteData[1];
	}

	/**
	 * Turns the object toward the pixel centre of cell (x, y) and starts action 1; objects with
	 * [23] 4 do not move.
	 */
	void DirMove(XObj o, short x, short y)
	{
		if (o.nByteData[23] != 4)
		{
			byte[] nDir = new byte[5];
			short[] C_nTempShort = new short[2];
			game.gridToPos(x, y, C_nTempShort);
			o.getAutoDir(nDir, C_nTempShort[0], C_nTempShort[1]);
			o.setAction(nDir[0], nDir[4], 1, false);
		}
	}

	/**
	 * Builds a route for o to cell (x, y) with the shared path finder. Other objects are marked as
	 * blocked first, the player's cell for an NPC and every visible NPC's cell for the player, and
	 * the same cells are cleared after the search so the finder's map is restored for the next
	 * call. The result is copied into a new npcPath and its first node starts the walk; an empty
	 * path idles. Nothing happens when NpcFindRound is null.
	 */
	void aiAutoMove(XObj o, byte x, byte y)
	{
		if (game.NpcFindRound != null)
		{
			int i;
			if (o != game.player)
			{
				game.NpcFindRound.setMap(game.player.nByteData[0], game.player.nByteData[1]);
			}
			else
			{
				for (i = 0; i < game.npcs.size(); i++)
				{
					XObj npc = game.npcs.elementAt(i);
					if (npc.nDrawPos != null)
					{
						game.NpcFindRound.setMap(npc.nByteData[0], npc.nByteData[1]);
					}
				}
			}
			game.NpcFindRound.startInit(o.nByteData[0], o.nByteData[1], x, y, Games.nDirXY);
			o.npcPath = new Vector<>();
			for (i = 0; i < game.NpcFindRound.Result.size(); i++)
			{
				o.npcPath.addElement(game.NpcFindRound.Result.elementAt(i));
			}
			game.NpcFindRound.release(false);
			if (o != game.player)
			{
				game.NpcFindRound.setClearMap(game.player.nByteData[0], game.player.nByteData[1]);
			}
			else
			{
				for (i = 0; i < game.npcs.size(); i++)
				{
					XObj npc = game.npcs.elementAt(i);
					if (npc.nDrawPos != null)
					{
						game.NpcFindRound.setClearMap(npc.nByteData[0], npc.nByteData[1]);
					}
				}
			}
			if (o.npcPath.size() != 0)
			{
				DirMove(o, ((short[]) o.npcPath.firstElement())[0], ((short[]) o.npcPath.firstElement())[1]);
				return;
			}
			o.setAction(o.nByteData[9], o.nByteData[11], 0, false);
		}
	}

	/**
	 * Sets isPayForGame, saves and reloads the pay flags, marks nSMSEver[6], which command 4 type
	 * 2 reads, then writes settings and autosaves.
	 */
	public void payForGame()
	{
		GameActivity.isPayForGame = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		disp.nSMSEver[6] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		disp.AutoSave();
	}
	/**
	 * Same steps for the weapon flag, marking nSMSEver[3].
	 */
	public void payForWeapon()
	{
		GameActivity.isPayForWeapon = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		disp.nSMSEver[3] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		disp.AutoSave();
	}
	/**
	 * Same steps for the box flag, marking nSMSEver[4].
	 */
	public void payForBox()
	{
		GameActivity.isPayForBox = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		disp.nSMSEver[4] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		disp.AutoSave();
	}

}
