/*
 * Shared menu logic for the game's item and equipment screens. The empty doKey and drawUI hooks
 * sit beside routines that build flat item lists, equip and unequip gear, move goods between bag
 * and warehouse, and turn taps and drags into grid or button selections. getSetTempGoods fills
 * nTempGoods and its companion arrays from the player's collections, and nGoodsSel, nGoodsSel2 and
 * nGoodsSelY index into them over a grid sized by nByteDataWH. changeItem and offloadItem write
 * bonuses into the player's arrays, while compareItem only fills the Add fields that drawCompare
 * shows. nTempGoods and the status bytes are static and shared by every instance.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * Each instance holds the Games object and its display. The static fields below belong to the
 * class, so a change to nUIStatus or nTempGoods made through one instance is seen by all others.
 */
public class GameUI {
	protected Games game;
	protected MainDisp disp;
	/**
	 * -1 means no frame is set, and ExitGameUI puts it back to -1. getLatticePointer and
	 * drawCompare pass it to Fin_getFrame as the frame, so it must hold a real frame before they
	 * run.
	 */
	protected static byte nDrawClass = -1;
	/**
	 * Static; PointBar sets it back to 0 each time it switches to a tab.
	 */
	public static byte nUILayer = 0;
	protected static byte nUIOldStatus = 0;
	/**
	 * Static; drawCompare recomputes the comparison only while it is 1, and every new instance
	 * resets it to 0 in its constructor.
	 */
	public static byte nUIStatus = 0;
	/**
	 * getButtomPointer registers these same two values for its corner boxes, so a tap there comes
	 * back as -6 or -7.
	 */
	protected static final int UIKEY_SOFTKEY1 = -6;
	protected static final int UIKEY_SOFTKEY2 = -7;
	protected static short selectIndex = 0;

	protected short nGoodsSel = 0;			//道具选取索引
	protected short nGoodsSel2 = 0;			//道具选取索引(银库)
	protected short nGoodsSelX = 0;		//道具选取X（详情中）
	protected short nGoodsSelY = 0;		//道具选取Y（详情中）
	/**
	 * Used as the bag list length: doNextSel clamps nGoodsSel to nGoodsTotal - 1, and
	 * getLatticePointer ignores taps on cells at or past it.
	 */
	protected short nGoodsTotal = 0;
	protected short nGoodsType = 0;
	/**
	 * addGoods resets it to 0 when GoodsCounter refuses a stack.
	 */
	protected byte nSelDetailed = 0;

	/**
	 * Static list shared by all instances. getSetTempGoods sets it to null first and leaves it
	 * null when nothing matches, so readers must check for null. Each row has 13 slots: 0 is the
	 * id, 1 the category that loadMoney branches on, 2 the count and 3 the one-based type; the
	 * later slots are copied by each branch.
	 */
	public static short[][] nTempGoods;
	public short[][] nTempNoEquipGoods;
	/**
	 * For the nSkin 2 list, this gives the position in player.nGoods of each leading row of
	 * nTempGoods. It is only replaced when that list is not empty.
	 */
	public short[] nTempEquipGoodsID;
	public short[][] nTempEquipGoods;
	/**
	 * For nSkin 3 rows, this gives the position in player.nGoodsOff. drawCompare and doNextSel
	 * read it at nGoodsSel.
	 */
	public short[] nTempCombineGoodsID;
	public short[][] nTempWareHouse;
	protected short nWareHouseTotal = 0;
    /**
     * Three grid bytes. Element 0 is used as the column count, element 1 as the number of visible
     * rows, and element 2 as the cell size in pixels for taps and drags. The constructor leaves
     * all three at zero, so they must be set before getTotalGoods, getLatticePointer or doNextSel
     * divide or page by them; a zero divisor throws ArithmeticException.
     */
    protected byte[] nByteDataWH;
    
    /**
     * Filled by GetCombineInfo for the combine entry that is currently selected.
     */
    protected int CombineDiamondsCost = 0;
    protected int CombineDiamondsPro = 0;
    protected int CombineExp = 0;
    protected int CombineLv = 0;
    protected int CombineMoneyCost = 0;
    protected int CombineMoneyPro = 0;
    /**
     * When true, doNextSel reloads the combine fields after each page move.
     */
    protected boolean isCombine = false;
 
	protected static String combineGain;
	protected String[] ItemStr;
	protected String[] ItemStrVaule;
	protected byte nRoll;
	protected short nRollTotal;
	protected byte nButtonLR;
	protected short nRollSel;
	
	/**
	 * Twelve flags, all zeroed by resetButton.
	 */
	protected byte[] ButtonType;
	protected byte nButtonType;
	/**
	 * Only its length is read here: getButtomPointer lays out one menu row per element.
	 */
	protected byte[] Button;
	
	/**
	 * Outputs of compareItem. Each holds the change a stat would see if the compared item were
	 * worn. drawCompare shows them, and they keep their last values until compareItem runs again.
	 */
	int AddHp;
	int AddMp;

	int AddAtk;
	int AddDef;
	int AddCri;
	int AddMiss;
	int AddStun;
	int AddFreeze;
	int AddPojia;
	int AddDot;
	int AddXixue;
	
	/**
	 * Takes the Games object and its display. It also resets the static nUIStatus and
	 * nUIOldStatus, which clears them for every instance that already exists.
	 */
	public GameUI(Games g) {
		this.game = g;
		this.disp = g.disp;
		this.nGoodsSel = 0;
		this.nGoodsSel2 = 0;
		this.nGoodsSelX = 0;
		this.nGoodsSelY = 0;
		this.nGoodsType = 0;
		nUIStatus = 0;
		this.nGoodsTotal = 0;
		this.nWareHouseTotal = 0;
		nUIOldStatus = 0;
		this.nByteDataWH = new byte[3];
		this.ItemStr = null;
		this.ItemStrVaule = null;
		this.nRoll = 0;
		this.nRollTotal = 0;
		this.nButtonLR = 0;
		this.nSelDetailed = 0;
		this.nRollSel = 0;
		this.nButtonType = 0;
		this.ButtonType = new byte[12];
	}

	/**
	 * Empty here, so an instance of this exact class ignores keys.
	 */
	void doKey(int KeyCode, int nKey){}

	/**
	 * Empty here, so an instance of this exact class draws nothing through this hook.
	 */
	void drawUI(Graphics g, int X) {}

	/**
	 * Draws status panel frame X. When X is below 8 it adds two blinking markers: one when
	 * nSkillValue is positive and one when at least one talent qualifies. The blink picture is 39
	 * + (nGameStatus[0] / 5) % 3, which changes every 5 counts; at count 14 it is 39 + 2, so
	 * picture 41.
	 */
	void drawRole(Graphics g, int X, int Y)
	  {
	    short[] arrayOffXY = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, X, 0);
	    this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, X, 1);
	    this.disp.drawUI(g, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, X, -1, null);

	    if (X < 8)
	    {	    	
	      arrayOffXY = this.disp.Fin_getFrame( null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 17, 8);
	      
	      if (this.game.player.nSkillValue > 0)
	      {
	        int i = this.game.nGameStatus[0] / 5;
	        i %= 3;
	        this.disp.drawUI(g, MainDisp.uiSTRole, arrayOffXY[0], arrayOffXY[1], 1, i + 39, null);
	      }
	      arrayOffXY = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 17, 9);
	      boolean canLearnTalent = false;
	      // Checks twelve candidates: k = SelectPlayer * 6 + j for j below 6, and k = j + 12 after
	      // that. With SelectPlayer 1 this checks 6 to 11 and then 18 to 23. A candidate qualifies
	      // when slot 1 of nSkill[21 + k] is zero and TalentNeedLevel(k) is at most
	      // nShortData[25]. One match is enough to show the marker.
	      for (int j = 0; j < 12; j++)
	      {
	    	 int k = 0;
	    	 if(j<6){
	    		 k = this.game.SelectPlayer * 6 + j;
	    	 }
	    	 else{
	    		 k = j+12;
	    	 }
	        if ((this.game.player.nSkill[21 + k][1] == 0) && (this.game.TalentNeedLevel(k) <= this.game.player.nShortData[25]))
	        {
	          canLearnTalent = true;
	        }
	      }
	      if (canLearnTalent)
	      {
	    	  int l = this.game.nGameStatus[0] / 5;
	    	  l %= 3;
	    	  this.disp.drawUI(g, MainDisp.uiSTRole, arrayOffXY[0], arrayOffXY[1], 1, l + 39, null);
	      }
	    }
	  }

	void drawAttribute(Graphics g, int x, int y, String strIntValue, int color, int width) {
		this.game.disp.drawString(g, x, y, strIntValue, false, null, color, width);
	}

	/**
	 * bType is a bit mask. Bit 0 draws a picture near the left edge, while bits 1 and 2 are placed
	 * from the right edge using decWidth - nPointX, so 5 draws the first and third. Each picture
	 * is raised above nPointY by 44 or 67.
	 */
	void drawButton(Graphics g, int nPointX, int nPointY, int bType) {
		if((bType & 1) != 0)
	    {
	      this.disp.drawUI(g, MainDisp.uiSTRole, nPointX + 2, nPointY - 44, 5, 0, null);
	    }
		if((bType & 0x2) != 0)
	    {
	      this.disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth - nPointX - 60, nPointY - 44, 5, 1, null);
	    }
		if((bType & 0x4) != 0)
	    {
	      this.disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth - nPointX - 70, nPointY - 67, 5, 0x5, null);
	    }
	}

	/**
	 * Resets the clip to the whole screen before drawing, so a clip left by earlier drawing cannot
	 * hide the labels. A null label is skipped. The right label is placed at decWidth - x,
	 * mirroring the left one.
	 */
	static void drawCommand(Graphics g,String Left,String Right,int x,int y,int color){
		g.setColor(color);
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		if(Left!=null){
			g.drawString(Left, x, y-2, 36);
		}
		if(Right!=null){
			g.drawString(Right, MainDisp.decWidth-x, y-2, 40);
		}
	}
	
	/**
	 * Returns the distance between the anchors of two frames, second minus first. It is vertical
	 * when BType is true and horizontal otherwise. The result is cast to short and is negative
	 * when the second anchor lies above or to the left.
	 */
	short getHeightOrWidth(int nFrameOne,int nPicOne,int nFrameTwo,int nPicTwo,boolean BType){
		short nValue;
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nFrameOne, nPicOne);
	    short tpx = np[0];
	    short tpy = np[1];
	    np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nFrameTwo, nPicTwo);
	    if(BType){
	    	nValue = (short) (np[1] - tpy);
	    }
	    else{
	    	nValue = (short) (np[0] - tpx);
	    }
    	return nValue;
	}
	
	  /**
	   * Steps among eight tabs. MainDisp.runLRUD gets the current index nSel, the count 8 and the
	   * key, and 6 is added to its result to give the new status. Tabs therefore map to statuses 6
	   * to 13, the same range PointBar uses. It also empties nother and sets inUI.
	   */
	  void InterfaceSwitch(int nKey, int nSel) {
		    byte tempNum = (byte) MainDisp.runLRUD(nSel, 8, nKey, 5);
		    game.getSetStatus(0, tempNum + 6, true);
		    this.game.nother.removeAllElements();
		    this.game.nother.trimToSize();
		    this.game.inUI = true;
		    }
	  
	/**
	 * Moves a grid selection. nCurSel is split into column x = nCurSel % nCol and row y = nCurSel
	 * / nCol, the key moves one of them through MainDisp.runLRUD, and the recombined index is
	 * returned only if it does not pass nMaxNum; otherwise nMaxNum is returned. With nCol 5,
	 * nCurSel 12 gives x 2 and y 2.
	 */
	int NextSel(int nCurSel, int nRow, int nCol, int nMaxNum, int nKey){
		int x = nCurSel % nCol;
		int y = nCurSel / nCol;
		switch (nKey) {
		// Codes 52, 54, -3 and -4 change the column. On row nRow - 1 the width given to runLRUD
		// shrinks to nMaxNum % nCol + 1.
		case 52:
		case 54:
		case -3:
		case -4:
			if (y + 1 < nRow){
				x = MainDisp.runLRUD(x, nCol, nKey, 5);
			}
			else{
				x = MainDisp.runLRUD(x, nMaxNum % nCol + 1, nKey, 5);
			}
			break;
		// Codes 50, 56, -1 and -2 change the row. All three branches pass the same arguments.
		case 50:
		case 56:
		case -1:
		case -2:
			if (x < nMaxNum % nCol + 1){	
				y = MainDisp.runLRUD(y, nRow, nKey, 2);
			}
			else if (x == nMaxNum % nCol + 1){
				y = MainDisp.runLRUD(y, nRow, nKey, 2);
			}
			else{
				y = MainDisp.runLRUD(y, nRow, nKey, 2);
			}
			break;
		// 49 is turned into -3 and 51 into -4, and the column then moves exactly as it does for
		// those codes.
		case 49:
		case 51:
			int tempKey;
			if(nKey == 49){
				tempKey = -3;
			}
			else{
				tempKey = -4;
			}
			if (y + 1 < nRow){
				x = MainDisp.runLRUD(x, nCol, tempKey, 5);
			}
			else{	
				x = MainDisp.runLRUD(x, nMaxNum % nCol + 1, tempKey, 5);
			}
			break;
		default:
			break;
		}
		// Clamps the result. With nMaxNum 22, nCol 5 and a move to x 4, y 4, the index 24 is past
		// the limit, so 22 is returned.
		if (y * nCol + x <= nMaxNum){	
			nMaxNum = y * nCol + x;
		}
		return nMaxNum;
	}

	/**
	 * Leaves the menus. It restores the status saved in disp.nSaveStatus, resets the static
	 * nDrawClass and nUIOldStatus, empties nother, clears inUI, and clears key, pointer and
	 * pointer-rectangle state. The player's timer call runs only when a player exists.
	 */
	void ExitGameUI() {
		this.game.getSetStatus(0, this.disp.nSaveStatus, true);
		nDrawClass = -1;
		nUIOldStatus = 0;
		this.game.nother.removeAllElements();
		this.game.inUI = false;
		this.disp.clearKey();
		this.disp.clearPointer();
		disp.ClearPointerRect();
		if (this.game.player != null){
		  this.game.player.GetsetGameTimer(false);
		}
	}

	/**
	 * Returns how many grid cells to show for one list: typeB 0 is nTempGoods, 1 is
	 * nTempEquipGoods and 2 is nTempWareHouse. The warehouse takes its row count from
	 * game.WareHouseLineNumber; the other two use nByteDataWH[1]. A null list counts as 0 items.
	 * GoodsNum 0 rounds up to whole pages, GoodsNum 1 rounds up to whole rows, and any other
	 * GoodsNum returns 0.
	 */
	short getTotalGoods(int GoodsNum, int typeB){
		int tempt = 0;
		int Line = 0;
		if (typeB == 0){
			if (nTempGoods != null){	
				tempt = nTempGoods.length;
			}
			Line = nByteDataWH[1];
		}
		else if (typeB == 1){
			if (nTempEquipGoods != null){	
				tempt = nTempEquipGoods.length;
			}
			Line = nByteDataWH[1];
		}
		else if (typeB == 2){
			if (nTempWareHouse != null){	
				tempt = nTempWareHouse.length;
			}
			Line = game.WareHouseLineNumber;
		}
		short tmeptg = 0;
		// Worked example with 5 columns and 4 lines, so a page holds 20 cells. An empty list still
		// gives 20. 23 items give (23 / 20 + 1) * 20 = 40. 40 items stay at 40.
		if (GoodsNum == 0){
			if (tempt <= nByteDataWH[0] * Line)
			{
				tmeptg = (short)(nByteDataWH[0] * Line);
			}
			else if (tempt % (nByteDataWH[0] * Line) == 0){	
				tmeptg = (short)tempt;
			}
			else{
				tmeptg = (short)((tempt / (nByteDataWH[0] * Line) + 1) * (nByteDataWH[0] * Line));
			}
		}
		else if (GoodsNum == 1){
			// Rounds up to whole rows: 12 items in 5 columns give 15. An empty list gives the
			// fixed value 7 rather than 0, whatever the column count is.
			if (tempt % nByteDataWH[0] == 0)
			{
				tmeptg = (short)tempt;
				if (tmeptg == 0){
					tmeptg = 7;
				}
			}
			else{
				tmeptg = (short)((tempt / nByteDataWH[0] + 1) * nByteDataWH[0]);
			}
		}
		return tmeptg;
		}

	/**
	 * Rebuilds nTempGoods and its companion arrays for one screen. nSkin 1 lists table entries
	 * offered in game.nSaleArea. nSkin 2 lists the player's goods filtered by nType. nSkin 3 lists
	 * nGoodsOff entries whose mapped type equals nType. nSkin 4 lists the pet goods held. Each
	 * branch counts matches in one pass and fills the array in a second pass with the same tests,
	 * so arrays are sized exactly.
	 */
	void getSetTempGoods(int nSkin, int nType){
		int nNum = 0;
		int nNum2 = 0;
		int nNum3 = 0;
		int nNum4 = 0;

		// All three lists are cleared first. A branch with no matches, or an nSkin outside 1 to 4,
		// leaves them null rather than empty.
		nTempGoods = null;
		this.nTempEquipGoods = null;
		this.nTempWareHouse = null;
		
		if (nSkin == 1){
			// Each table is walked for i from 0 to size() / 2 - 2, so a table of size 10 gives
			// indices 0 to 3. An entry counts when bit nSaleArea of its mask is set, because >>
			// binds tighter than &. A mask of 5 (binary 101) counts in areas 0 and 2.
			for (int i = 0; i <= this.game.disp.nFurnishmentData.size() / 2 -2; i++){
				int dc = this.disp.vecGetSetData(this.disp.nFurnishmentData, i, 12, 0, null, false);
				if ((dc >> this.game.nSaleArea & 1L) == 1L){	
					nNum++;
				}
			}
			for (int i = 0; i <= this.game.disp.nPotionsData.size() / 2 - 2; i++){
				int cd = this.disp.vecGetSetData(this.disp.nPotionsData, i, 12, 0, null, false);
				if ((cd >> this.game.nSaleArea & 1L) == 1L){	
					nNum++;
				}
			}
			for (int i = 0; i <= this.game.disp.nItemData.size() / 2 - 2; i++){
				int bd = this.disp.vecGetSetData(this.disp.nItemData, i, 5, 0, null, false);
				if ((bd >> this.game.nSaleArea & 1L) == 1L){	
					nNum++;
				}
			}
			for (int i = 0; i <= this.game.disp.nPetData.size() / 2 - 2; i++){
				int ed = this.disp.vecGetSetData(this.disp.nPetData, i, 3, 0, null, false);
				if ((ed >> this.game.nSaleArea & 1L) == 1L){	
					nNum++;
				}
			}
			if (nNum > 0){	
				// Each row needs at least 13 slots, because every branch writes indices 0 to 12.
				// The width is taken from player.nDataRank.
				nTempGoods = new short[nNum][this.game.player.nDataRank];
				nNum = 0;
				for (int i = 0; i <= this.game.disp.nFurnishmentData.size() / 2 -2; i++){
					int dc = this.disp.vecGetSetData(this.disp.nFurnishmentData, i, 12, 0, null, false);
					if ((dc >> this.game.nSaleArea & 1L) == 1L){
						int dec = this.disp.vecGetSetData(this.disp.nFurnishmentData, i, 1, 0, null, false);
						// Slot 1 records the source table: 0 for nFurnishmentData here, then 1 for
						// nPotionsData, 2 for nItemData and 3 for nPetData. These are the category
						// values loadMoney branches on.
						nTempGoods[nNum][0] = ((short)i);
						nTempGoods[nNum][1] = 0;
						nTempGoods[nNum][2] = 1;
						nTempGoods[nNum][3] = ((short)dec);
						nTempGoods[nNum][4] = 0;
						nTempGoods[nNum][5] = 0;
						nTempGoods[nNum][6] = 0;
						nTempGoods[nNum][7] = 0;
						nTempGoods[nNum][8] = 0;
						nTempGoods[nNum][9] = 0;
						nTempGoods[nNum][10] = ((short)this.disp.vecGetSetData(this.disp.nFurnishmentData, i, 14, 0, null, false));
						nTempGoods[nNum][11] = ((short)this.disp.vecGetSetData(this.disp.nFurnishmentData, i, 22, 0, null, false));
						nTempGoods[nNum][12] = ((short)this.disp.vecGetSetData(this.disp.nFurnishmentData, i, 23, 0, null, false));
						nNum++;
					}
				}
				for (int i = 0; i <= this.game.disp.nPotionsData.size() / 2 - 2; i++){
					int cd = this.disp.vecGetSetData(this.disp.nPotionsData, i, 12, 0, null, false);
					if ((cd >> this.game.nSaleArea & 1L) == 1L){
						int dec = this.disp.vecGetSetData(this.disp.nPotionsData, i, 1, 0, null, false);
						nTempGoods[nNum][0] = ((short)i);
						nTempGoods[nNum][1] = 1;
						nTempGoods[nNum][2] = 1;
						nTempGoods[nNum][3] = ((short)dec);
						nTempGoods[nNum][4] = 0;
						nTempGoods[nNum][5] = 0;
						nTempGoods[nNum][6] = 0;
						nTempGoods[nNum][7] = 0;
						nTempGoods[nNum][8] = 0;
						nTempGoods[nNum][9] = 0;
						nTempGoods[nNum][10] = ((short)this.disp.vecGetSetData(this.disp.nPotionsData, i, 14, 0, null, false));
						nTempGoods[nNum][11] = 0;
						nTempGoods[nNum][12] = 0;
						nNum++;
					}
				}
				for (int i = 0; i <= this.game.disp.nItemData.size() / 2 - 2; i++){
					int bd = this.disp.vecGetSetData(this.disp.nItemData, i, 5, 0, null, false);
					if ((bd >> this.game.nSaleArea & 1L) == 1L){
						int dec = this.disp.vecGetSetData(this.disp.nItemData, i, 2, 0, null, false);
						// The player.nGoodsOffset added here is subtracted again by loadMoney
						// before it reads nItemData.
						nTempGoods[nNum][0] = ((short)(this.game.player.nGoodsOffset + i));
						nTempGoods[nNum][1] = 2;
						nTempGoods[nNum][2] = 1;
						nTempGoods[nNum][3] = ((short)dec);
						nTempGoods[nNum][4] = 0;
						nTempGoods[nNum][5] = 0;
						nTempGoods[nNum][6] = 0;
						nTempGoods[nNum][7] = 0;
						nTempGoods[nNum][8] = 0;
						nTempGoods[nNum][9] = 0;
						nTempGoods[nNum][10] = ((short)this.disp.vecGetSetData(this.disp.nItemData, i, 6, 0, null, false));
						nTempGoods[nNum][11] = 0;
						nTempGoods[nNum][12] = 0;
						nNum++;
					}
				}
				for (int i = 0; i <= this.game.disp.nPetData.size() / 2 - 2; i++){
					int ed = this.disp.vecGetSetData(this.disp.nPetData, i, 3, 0, null, false);
					if ((ed >> this.game.nSaleArea & 1L) == 1L){
						int dec = this.disp.vecGetSetData(this.disp.nPetData, i, 1, 0, null, false);
						nTempGoods[nNum][0] = ((short)i);
						nTempGoods[nNum][1] = 3;
						nTempGoods[nNum][2] = 1;
						nTempGoods[nNum][3] = ((short)dec);
						nTempGoods[nNum][4] = 0;
						nTempGoods[nNum][5] = 0;
						nTempGoods[nNum][6] = 0;
						nTempGoods[nNum][7] = 0;
						nTempGoods[nNum][8] = 0;
						nTempGoods[nNum][9] = 0;
						nTempGoods[nNum][10] = ((short)this.disp.vecGetSetData(this.disp.nPetData, i, 10, 0, null, false));
						nTempGoods[nNum][11] = 0;
						nTempGoods[nNum][12] = 0;
						nNum++;
					}
				}
			}
		}
		else if (nSkin == 2){
			// This list is cleared only in this branch, so calls with other nSkin values keep
			// whatever the last nSkin 2 call built.
			this.nTempNoEquipGoods = null;
			// Every nArrayGoods stack with a positive count is counted for nTempNoEquipGoods. It
			// is counted for the main list only when nType is above 7.
			for (int i = 0; i < this.game.player.nArrayGoods.length; i++){
				if (this.game.player.nArrayGoods[i][2] > 0){
					nNum2++;
					if(nType > 7){
						nNum++;
					}
				}
			}
			for (int i = 0; i < this.game.player.nGoods.size(); i++){
				short[] C_Temp = (short[])this.game.player.nGoods.elementAt(i);
				int temp = C_Temp[3] - 1;
				// Because && binds tighter than ||, this reads as (type matches and count
				// positive) or nType == 10. So nType 10 takes every nGoods entry whatever its
				// count. The stored type is one-based, so nType 0 matches C_Temp[3] equal to 1.
				if ((temp == nType) && (C_Temp[2] > 0)||(nType == 10)){
					nNum++;
					nNum4++;
				}
			}
			// Pet stacks join the main list only when nType is 10.
			for (int i = 0; i < this.game.player.nPetGoods.length; i++){
				if (this.game.player.nPetGoods[i][2] > 0){
					if (nType == 10){
						nNum++;
					}
				}
			}
			for (int i = 0; i < this.game.player.nWareHouse.size(); i++){
				short[] C_Temp = (short[])this.game.player.nWareHouse.elementAt(i);
				int temp = C_Temp[3] - 1;
				if ((temp == nType) && (C_Temp[2] > 0)||(nType == 10)){
					nNum3++;
				}
			}
			// Rows are filled in the same order they were counted: matching nGoods entries first,
			// then nArrayGoods stacks when nType is above 7, then pet stacks for nType 10. Only
			// the leading nGoods rows get an entry in nTempEquipGoodsID; the slots after them stay
			// 0.
			if (nNum > 0){	
				nTempGoods = new short[nNum][this.game.player.nDataRank];
				this.nTempEquipGoodsID = new short[nNum];
				nNum = 0;
				for (int i = 0; i < this.game.player.nGoods.size(); i++){
					short[] C_Temp = (short[])this.game.player.nGoods.elementAt(i);
					int temp = C_Temp[3] - 1;
					if ((temp == nType) && (C_Temp[2] > 0)||(nType == 10)){
						this.nTempEquipGoodsID[nNum] = ((short)i);
						nTempGoods[nNum][0] = C_Temp[0];
						nTempGoods[nNum][1] = C_Temp[1];
						nTempGoods[nNum][2] = C_Temp[2];
						nTempGoods[nNum][3] = C_Temp[3];
						nTempGoods[nNum][4] = C_Temp[4];
						nTempGoods[nNum][5] = C_Temp[5];
						nTempGoods[nNum][6] = C_Temp[6];
						nTempGoods[nNum][7] = C_Temp[7];
						nTempGoods[nNum][8] = C_Temp[8];
						nTempGoods[nNum][9] = C_Temp[9];
						nTempGoods[nNum][10] = C_Temp[10];
						nTempGoods[nNum][11] = C_Temp[11];
						nTempGoods[nNum][12] = C_Temp[12];
						nNum++;
					}
				}
				if (nType > 7){
					for (int i = 0; i < this.game.player.nArrayGoods.length; i++){
						if (this.game.player.nArrayGoods[i][2] > 0){
							// Slot 0 here is the stack's position in nArrayGoods, not a value
							// copied from the stack. Slots the stacks do not carry are written as
							// 0.
							nTempGoods[nNum][0] = ((short)i);
							nTempGoods[nNum][1] = this.game.player.nArrayGoods[i][1];
							nTempGoods[nNum][2] = this.game.player.nArrayGoods[i][2];
							nTempGoods[nNum][3] = this.game.player.nArrayGoods[i][3];
							nTempGoods[nNum][4] = 0;
							nTempGoods[nNum][5] = 0;
							nTempGoods[nNum][6] = 0;
							nTempGoods[nNum][7] = 0;
							nTempGoods[nNum][8] = 0;
							nTempGoods[nNum][9] = 0;
							nTempGoods[nNum][10] = this.game.player.nArrayGoods[i][4];
							nTempGoods[nNum][11] = 0;
							nTempGoods[nNum][12] = 0;
							nNum++;
						}
					}
				}
				if (nType == 10){
					for (int i = 0; i < this.game.player.nPetGoods.length; i++){
						if (this.game.player.nPetGoods[i][2] > 0){
							nTempGoods[nNum][0] = ((short)i);
							nTempGoods[nNum][1] = this.game.player.nPetGoods[i][1];
							nTempGoods[nNum][2] = this.game.player.nPetGoods[i][2];
							nTempGoods[nNum][3] = this.game.player.nPetGoods[i][3];
							nTempGoods[nNum][4] = 0;
							nTempGoods[nNum][5] = 0;
							nTempGoods[nNum][6] = 0;
							nTempGoods[nNum][7] = 0;
							nTempGoods[nNum][8] = 0;
							nTempGoods[nNum][9] = 0;
							nTempGoods[nNum][10] = this.game.player.nPetGoods[i][4];
							nTempGoods[nNum][11] = 0;
							nTempGoods[nNum][12] = 0;
							nNum++;
						}
					}
				}
			}
			if (nNum2 > 0)
			{
				this.nTempNoEquipGoods = new short[nNum2][this.game.player.nDataRank];
				nNum2 = 0;
				for (int i = 0; i < this.game.player.nArrayGoods.length; i++){
					if (this.game.player.nArrayGoods[i][2] > 0){
						this.nTempNoEquipGoods[nNum2][0] = ((short)i);
						this.nTempNoEquipGoods[nNum2][1] = this.game.player.nArrayGoods[i][1];
						this.nTempNoEquipGoods[nNum2][2] = this.game.player.nArrayGoods[i][2];
						this.nTempNoEquipGoods[nNum2][3] = this.game.player.nArrayGoods[i][3];
						this.nTempNoEquipGoods[nNum2][4] = 0;
						this.nTempNoEquipGoods[nNum2][5] = 0;
						this.nTempNoEquipGoods[nNum2][6] = 0;
						this.nTempNoEquipGoods[nNum2][7] = 0;
						this.nTempNoEquipGoods[nNum2][8] = 0;
						this.nTempNoEquipGoods[nNum2][9] = 0;
						this.nTempNoEquipGoods[nNum2][10] = this.game.player.nArrayGoods[i][4];
						this.nTempNoEquipGoods[nNum2][11] = 0;
						this.nTempNoEquipGoods[nNum2][12] = 0;
						nNum2++;
					}
				}
			}
			// nTempWareHouse uses the same type filter on player.nWareHouse. nTempEquipGoods below
			// repeats the nGoods filter on its own, without the stacks.
			if (nNum3 > 0){	
				this.nTempWareHouse = new short[nNum3][this.game.player.nDataRank];
				nNum3 = 0;
				for (int i = 0; i < this.game.player.nWareHouse.size(); i++){
					short[] C_Temp = (short[])this.game.player.nWareHouse.elementAt(i);
					int temp = C_Temp[3] - 1;
					if ((temp == nType) && (C_Temp[2] > 0)||(nType == 10)){
						this.nTempWareHouse[nNum3][0] = C_Temp[0];
						this.nTempWareHouse[nNum3][1] = C_Temp[1];
						this.nTempWareHouse[nNum3][2] = C_Temp[2];
						this.nTempWareHouse[nNum3][3] = C_Temp[3];
						this.nTempWareHouse[nNum3][4] = C_Temp[4];
						this.nTempWareHouse[nNum3][5] = C_Temp[5];
						this.nTempWareHouse[nNum3][6] = C_Temp[6];
						this.nTempWareHouse[nNum3][7] = C_Temp[7];
						this.nTempWareHouse[nNum3][8] = C_Temp[8];
						this.nTempWareHouse[nNum3][9] = C_Temp[9];
						this.nTempWareHouse[nNum3][10] = C_Temp[10];
						this.nTempWareHouse[nNum3][11] = C_Temp[11];
						this.nTempWareHouse[nNum3][12] = C_Temp[12];
						nNum3++;
					}
				}
			}
			if (nNum4 > 0){
				this.nTempEquipGoods = new short[nNum4][this.game.player.nDataRank];
				nNum4 = 0;
				for (int i = 0; i < this.game.player.nGoods.size(); i++){
					short[] C_Temp = (short[])this.game.player.nGoods.elementAt(i);
					int temp = C_Temp[3] - 1;
					if ((temp == nType) && (C_Temp[2] > 0)||(nType == 10)){
						this.nTempEquipGoods[nNum4][0] = C_Temp[0];
						this.nTempEquipGoods[nNum4][1] = C_Temp[1];
						this.nTempEquipGoods[nNum4][2] = C_Temp[2];
						this.nTempEquipGoods[nNum4][3] = C_Temp[3];
						this.nTempEquipGoods[nNum4][4] = C_Temp[4];
						this.nTempEquipGoods[nNum4][5] = C_Temp[5];
						this.nTempEquipGoods[nNum4][6] = C_Temp[6];
						this.nTempEquipGoods[nNum4][7] = C_Temp[7];
						this.nTempEquipGoods[nNum4][8] = C_Temp[8];
						this.nTempEquipGoods[nNum4][9] = C_Temp[9];
						this.nTempEquipGoods[nNum4][10] = C_Temp[10];
						this.nTempEquipGoods[nNum4][11] = C_Temp[11];
						this.nTempEquipGoods[nNum4][12] = C_Temp[12];
						nNum4++;
					}
				}
			}
		}
		else if(nSkin == 3){
			// Slot 3 maps to a type as follows: 1 or less gives 0, 2 to 8 give the value minus 1,
			// and anything above 8 gives 8. So 5 maps to 4 and 12 maps to 8, which means nType 8
			// gathers every entry valued 9 or more. Entries whose slot 0 is 0 are skipped.
			for (int i = 0; i < this.game.player.nGoodsOff.length; i++) {
				if (this.game.player.nGoodsOff[i][0] != 0) {
					int temp;
					if (this.game.player.nGoodsOff[i][3] > 1){
						if(this.game.player.nGoodsOff[i][3]> 8){
							temp = 8;
						}
						else{
							temp = this.game.player.nGoodsOff[i][3] - 1;
						}
					}
					else{
						temp = 0;
					}
					if (temp == nType){
						nNum++;
					}
				}
			}
			if (nNum > 0) {
				nTempGoods = new short[nNum][this.game.player.nDataRank];
				this.nTempCombineGoodsID = new short[nNum];
				nNum = 0;
				for (int i = 0; i < this.game.player.nGoodsOff.length; i++) {
					if (this.game.player.nGoodsOff[i][0] != 0) {
						int temp;
						if (this.game.player.nGoodsOff[i][3] > 1){
							if(this.game.player.nGoodsOff[i][3]> 8){
								temp = 8;
							}
							else{
								temp = this.game.player.nGoodsOff[i][3] - 1;
							}
						}
						else{
							temp = 0;
						}
						if (temp == nType) {
							this.nTempCombineGoodsID[nNum] = ((short)i);
							// The category comes from the same value: below 9 is 0, 9 to 15 is 1,
							// and 16 or more is 2. For category 2 the id is looked up in nItemData
							// slot 1 and then shifted by nGoodsOffset, as in the nSkin 1 list.
							if (this.game.player.nGoodsOff[i][3] < 9) {
								nTempGoods[nNum][0] = this.game.player.nGoodsOff[i][1];
								nTempGoods[nNum][1] = 0;
							} else if (this.game.player.nGoodsOff[i][3] < 16) {
								nTempGoods[nNum][0] = this.game.player.nGoodsOff[i][1];
								nTempGoods[nNum][1] = 1;
							} else {
								nTempGoods[nNum][0] = ((short)(this.disp.vecGetSetData(this.disp.nItemData, this.game.player.nGoodsOff[i][1], 1, 0, null,
										false)+this.game.player.nGoodsOffset));
								nTempGoods[nNum][1] = 2;
							}
							nTempGoods[nNum][2] = 1;
							nTempGoods[nNum][3] = this.game.player.nGoodsOff[i][3];
							nTempGoods[nNum][4] = 0;
							nTempGoods[nNum][5] = 0;
							nTempGoods[nNum][6] = 0;
							nTempGoods[nNum][7] = 0;
							nTempGoods[nNum][8] = 0;
							nTempGoods[nNum][9] = 0;
							nTempGoods[nNum][10] = this.game.player.nGoodsOff[i][4];
							nTempGoods[nNum][11] = this.game.player.nGoodsOff[i][5];
							nTempGoods[nNum][12] = this.game.player.nGoodsOff[i][6];
							nNum++;
						}
					}
				}
			}
		}
		else if(nSkin == 4){
			// Rows here are fixed at 13 slots, and only slots 0 to 3 and slot 10 are written. The
			// rest keep Java's default of 0.
			for (int i = 0; i < this.game.player.nPetGoods.length; i++) {
				if (this.game.player.nPetGoods[i][2] > 0) {
					nNum++;
				}
			}
			if (nNum > 0) {	
				nTempGoods = new short[nNum][13];
				nNum = 0;
				for (int i = 0; i < this.game.player.nPetGoods.length; i++) {
					if (this.game.player.nPetGoods[i][2] > 0) {
						nTempGoods[nNum][0] = this.game.player.nPetGoods[i][0];
						nTempGoods[nNum][1] = this.game.player.nPetGoods[i][1];
						nTempGoods[nNum][2] = this.game.player.nPetGoods[i][2];
						nTempGoods[nNum][3] = this.game.player.nPetGoods[i][3];
						nTempGoods[nNum][10] = this.game.player.nPetGoods[i][4];
						nNum++;
					}
				}
			}
		}
	}
	
	/**
	 * Reads a value for one list row, chosen by its category in id[1]. Category 3 reads nPetData
	 * slot 2. Category 2 reads nItemData slot 3 after removing nGoodsOffset. Category 1 reads
	 * nPotionsData slot 11. Category 0 reads nFurnishmentData slot 11 at id[0] + ofx. Any other
	 * category returns 0.
	 */
	int loadMoney(short[] id, int ofx){
		int nValue = 0;
		if (id[1] == 3){
			nValue = (int)this.disp.vecGetSetData(this.game.disp.nPetData, id[0], 2, 0, null, false);
		}
		else if (id[1] == 2){
			nValue = (int)this.disp.vecGetSetData(this.game.disp.nItemData, id[0]-this.game.player.nGoodsOffset, 3, 0, null, false);
		}
		else if (id[1] == 1){
			nValue = (int)this.disp.vecGetSetData(this.game.disp.nPotionsData, id[0], 11, 0, null, false);
		}
		else if (id[1] == 0){
			nValue = (int)this.disp.vecGetSetData(this.game.disp.nFurnishmentData, id[0]+ofx, 11, 0, null, false);
		}
		return nValue;
	}
	
	/**
	 * Removes goods in one of three ways. Types 8 and below are single nGoods entries: the first
	 * entry whose id and slots 4 to 9 all match is counted down by one through GoodsCounter and
	 * removed. num is ignored in that case, and if nothing matches nothing changes. For higher
	 * types, biaoId 3 adjusts a pet stack and any other biaoId adjusts an nArrayGoods stack by
	 * num.
	 */
	void deleteItem(int id, int ntype, int num, int biaoId, int Baoshi1, int Baoshi2, int Baoshi3, int FM, int JingLian, int ZhuoYue){
		if (ntype <= 8){
			for (int i = 0; i < this.game.player.nGoods.size(); i++){
				short[] C_Temp = (short[])this.game.player.nGoods.elementAt(i);
				if ((C_Temp[0] == id) && (C_Temp[4] == Baoshi1) && (C_Temp[5] == Baoshi2) && (C_Temp[6] == Baoshi3) && (C_Temp[7] == FM) && (C_Temp[8] == JingLian) && (C_Temp[9] == ZhuoYue)){
					this.game.gamesData.GoodsCounter(id, ntype, -1, false);
					this.game.player.nGoods.removeElementAt(i);
					return;
				}
			}
		}
		else if (biaoId == 3){
			// A negative num on an empty stack returns at once. Otherwise the count moves by num
			// and is floored at 0, so taking 5 from 3 leaves 0. Pet stacks do not call
			// GoodsCounter; the other stacks call it with num before their count changes.
			if ((num < 0) && (this.game.player.nPetGoods[id][2] <= 0)){
				return;
			}
			this.game.player.nPetGoods[id][2] += num;
			if (this.game.player.nPetGoods[id][2] <= 0){	
				this.game.player.nPetGoods[id][2] = 0;
			}
		}
		else{
			if ((num < 0) && (this.game.player.nArrayGoods[id][2] <= 0)){
				return;
			}
			this.game.gamesData.GoodsCounter(id, ntype, num, false);
			this.game.player.nArrayGoods[id][2] += num;
			if (this.game.player.nArrayGoods[id][2] <= 0){	
				this.game.player.nArrayGoods[id][2] = 0;
			}
		}
	}

	  /**
	   * Adds or removes bonuses in the player's arrays, with every term scaled by off. A call with
	   * 1 followed by a call with -1 on unchanged data therefore cancels out. It first applies set
	   * bonuses for the gear in nShortData[15] to nShortData[22]. Then, when id is not negative,
	   * it applies the values of nFurnishmentData row id itself.
	   */
	  void offloadItem(int id, int ntype, int off, int quality){
		    byte tz1 = 0;byte tz2 = 0;byte tz3 = 0;byte tz4 = 0;
		    // Each slot holds an item index plus 1, with 0 meaning empty, so the row read is the
		    // value minus 1. The slots are read as they stand at call time, so whether the item
		    // itself counts toward a set depends on whether the caller has updated its slot yet.
		    // Slot 17 gives the set id and slot 16 the number of pieces needed. tz1 to tz4 record
		    // up to four set ids already handled, so each of those sets is processed only once.
		    for (int w = 0; w < 8; w++){
		      if (this.game.player.nShortData[15 + w] != 0){
		    	byte tzID = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + w] - 1, 17, 0, null, false);
		        byte value = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + w] - 1, 16, 0, null, false);
		        if ((tzID > 0) && (tz1 != tzID) && (tz2 != tzID) && (tz3 != tzID) && (tz4 != tzID)) {
		          if (tz1 == 0){
		        	  tz1 = tzID;
		          }
		          else if (tz2 == 0){
		        	  tz2 = tzID;
		          }
		          else if (tz3 == 0){
		        	  tz3 = tzID;
		          }
		          else if (tz4 == 0){
		        	  tz4 = tzID;
		          }
		          byte tzNum = 0;
		          // Counts how many worn pieces belong to this set. The bonus applies only when
		          // that count reaches the required number, for example three pieces worn against
		          // a need of 3.
		          for (int x = 0; x < 8; x++){
		            if ((this.game.player.nShortData[15 + x] != 0) && (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + x] - 1, 17, 0, null, false) == tzID)){
		              tzNum += 1;
		            }
		          }
		          if (tzNum >= value){
		            for (int y = 0; y < 8; y++){
		              if ((this.game.player.nShortData[15 + y] != 0) && (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + y] - 1, 17, 0, null, false) == tzID))
		              {
		                short nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + y] - 1, 18, 0, null, false);
		                // Slot 18 is a bit mask, and each set bit b takes the next packed value
		                // from slot 19 onward. A mask of 5 (bits 0 and 2) reads slot 19 into
		                // nEspecial[0] and slot 20 into nEspecial[2]. The loop over y runs once
		                // per worn piece of the set, so every piece adds its own values.
		                if (nSave > 0){
		                  byte nWhichOne = 0;
		                  for (int b = 0; b < 8; b++){
		                    if ((nSave >> b & 1) == 1)
		                    {
		                      short nu = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(15 + y)] - 1, nWhichOne + 19, 0, null, false);
		                      game.player.nEspecial[b] += nu * off;
		                      nWhichOne+=1;
		                    }
		                  }
		                }
		              }
		            }
		          }
		        }
		      }
		    }
		    	// Slot 6 is added to nShortData[23] and slot 7 to nShortData[12]. Slot 2 is a
		    	// 6-bit mask over values packed from slot 3 onward. Bits 0 to 4 add to
		    	// nShortData[5] to nShortData[9]; bit 0 also adds its value to nIntData[1], and
		    	// bit 4 adds ten times its value there. Bit 5 adds to nShortData[24] and ten times
		    	// its value to nShortData[6].
		    	if (id >= 0){
		    	   short np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, id, 6, 0, null, false);
		    	   game.player.nShortData[23] += np * off;
		    	   np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, id, 7, 0, null, false);
		    	   game.player.nShortData[12] += np * off;
		    	   byte nSave = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, id, 2, 0, null, false);
		    	   byte nWhichOne = 0;
		    	   if (nSave > 0){
		    		  for (int z = 0; z < 6; z++){
		    		    if ((nSave >> z & 1) == 1){
		    		      np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, id, nWhichOne + 3, 0, null, false);
		    		      if (z == 5){
		    		        game.player.nShortData[24] += np * off;
		    		        game.player.nShortData[6] += np * off * 10;
		    		      }
		    		      else{
		    		        game.player.nShortData[(z + 5)] += np * off;
		    		        if (z == 0){
			    		    	   game.player.nIntData[1] += np * off;
			    		    }
			        		if (z == 4){
				    		    	   game.player.nIntData[1] += np * off * 10;
				    		}
		    		      }
		    		      nWhichOne += 1;
		    		    }
		    		  }
		    	    }
		    	    // Slot 8 is the item's own mask for nEspecial. Its values are packed from slot
		    	    // 9 onward and applied the same way as the set bonus.
		    	    nSave = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, id, 8, 0, null, false);
		    	    if (nSave > 0){
		    	    	nWhichOne = 0;
		    	        for (int b = 0; b < 8; b++){
		    	          if ((nSave >> b & 1) == 1){
		    	            np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, id, nWhichOne + 9, 0, null, false);
		    	            game.player.nEspecial[b] += np * off;
		    	            nWhichOne += 1;
		    	          }
		    	        }
		    	     }
		    	}
		    }

		  /**
		   * Returns the hole count of a gear row, taken from slot 21 of nFurnishmentData.
		   * changeItem and compareItem read that many entries starting at index 5 of the gear row.
		   */
		  byte checkHole(int id){
			  return (byte)this.disp.vecGetSetData(this.disp.nFurnishmentData, id, 21, 0, null, false);
		  }

		  /**
		   * ns indexes both player.nGoodsOff and nCompountData. CombineLv comes from
		   * nGoodsOff[ns][2], and slots 12 to 16 fill the experience, the two costs and the two
		   * Pro values. game.CombineLevel is added to both Pro values, so a stored 30 with
		   * CombineLevel 2 becomes 32.
		   */
		  void GetCombineInfo(int ns){
			    this.CombineLv = this.game.player.nGoodsOff[ns][2];
			    this.CombineExp = (int)this.disp.vecGetSetData(this.disp.nCompountData, ns, 12, 0, null, false);
			    this.CombineMoneyCost = (int)this.disp.vecGetSetData(this.disp.nCompountData, ns, 13, 0, null, false);
			    this.CombineMoneyPro = ((int)this.disp.vecGetSetData(this.disp.nCompountData, ns, 14, 0, null, false) + this.game.CombineLevel);
			    this.CombineDiamondsCost = (int)this.disp.vecGetSetData(this.disp.nCompountData, ns, 15, 0, null, false);
			    this.CombineDiamondsPro = ((int)this.disp.vecGetSetData(this.disp.nCompountData, ns, 16, 0, null, false) + this.game.CombineLevel);
			    }

		  /**
		   * Returns three requirement rows for nCompountData entry ns. Each row reads kind, id and
		   * count from slots 3 to 5, 6 to 8 and 9 to 11 in turn. Kind 0 leaves the row as zeros.
		   * Kinds 1, 2 and 3 fill slots 3 to 6 from nFurnishmentData, nItemData and nPotionsData
		   * respectively, and kind 4 uses the fixed values 18 and 65. These kind numbers are not
		   * the same as the category numbers in nTempGoods slot 1.
		   */
		  short[][] NeedItemAmount(int ns){
			    short[][] Amount = new short[3][7];
			    for (int j = 0; j < Amount.length; j++){
			      byte biaoID = (byte)this.disp.vecGetSetData(this.disp.nCompountData, ns, (j + 1) * 3, 0, null, false);
			      short itemID = (short)this.disp.vecGetSetData(this.disp.nCompountData, ns, (j + 1) * 3 + 1, 0, null, false);
			      short num = (short)this.disp.vecGetSetData(this.disp.nCompountData, ns, (j + 1) * 3 + 2, 0, null, false);
			      Amount[j][0] = biaoID;
			      if (Amount[j][0] != 0){
			        Amount[j][1] = itemID;
			        Amount[j][2] = num;
			        if (Amount[j][0] == 1){
			          Amount[j][3] = (short)this.disp.vecGetSetData(this.disp.nFurnishmentData, Amount[j][1], 1, 0, null, false);
			          Amount[j][4] = (short)this.disp.vecGetSetData(this.disp.nFurnishmentData, Amount[j][1], 14, 0, null, false);
			          Amount[j][5] = (short)this.disp.vecGetSetData(this.disp.nFurnishmentData, Amount[j][1], 22, 0, null, false);
			          Amount[j][6] = (short)this.disp.vecGetSetData(this.disp.nFurnishmentData, Amount[j][1], 23, 0, null, false);
			        }
			        else if (Amount[j][0] == 2){
			          Amount[j][3] = (short)this.disp.vecGetSetData(this.disp.nItemData, Amount[j][1], 2, 0, null, false);
			          Amount[j][4] = (short)this.disp.vecGetSetData(this.disp.nItemData, Amount[j][1], 6, 0, null, false);
			          Amount[j][5] = 0;
			          Amount[j][6] = 0;
			        }
			        else if (Amount[j][0] == 3){
				      Amount[j][3] = (short)this.disp.vecGetSetData(this.disp.nPotionsData, Amount[j][1], 1, 0, null, false);
				      Amount[j][4] = (short)this.disp.vecGetSetData(this.disp.nPotionsData, Amount[j][1], 14, 0, null, false);
				      Amount[j][5] = 0;
				      Amount[j][6] = 0;
			        }
			        else if (Amount[j][0] == 4){
			          Amount[j][3] = 18;
			          Amount[j][4] = 65;
			          Amount[j][5] = 0;
			          Amount[j][6] = 0;
			        }
			      }
			    }
			    return Amount;
			  }

		  /**
		   * Zeroes every entry of ButtonType.
		   */
		  void resetButton(){
			    for (int i = 0; i < this.ButtonType.length; i++){
			      this.ButtonType[i] = 0;
			    }
			  }
		
		  /**
		   * Equips (type 0) or unequips (type 1) the gear in slot id, moving the enhancement,
		   * slot-9 and hole bonuses with it. The gear's base values and set bonuses are not
		   * changed here. In case 0, temp is an inventory row whose slot 0 is a table index. In
		   * case 1, temp is the worn row, whose slot 0 holds the index plus 1, which is why
		   * temp[0] - 1 is used there.
		   */
		  void changeItem(short[] temp , int type , int id, boolean delete){
			    switch (type)
			    {
			    case 0:
			    {
			      // The worn row and nShortData[15 + id] store the index plus 1, which is how
			      // offloadItem and compareItem tell a filled slot from an empty 0.
			      this.game.player.nFurnishment[id][0] = ((short)(temp[0] + 1));
			      this.game.player.nFurnishment[id][1] = temp[1];
			      this.game.player.nFurnishment[id][2] = temp[2];
			      this.game.player.nFurnishment[id][3] = temp[3];
			      this.game.player.nFurnishment[id][4] = temp[4];
			      this.game.player.nFurnishment[id][5] = temp[5];
			      this.game.player.nFurnishment[id][6] = temp[6];
			      this.game.player.nFurnishment[id][7] = temp[7];
			      this.game.player.nFurnishment[id][8] = temp[8];
			      this.game.player.nFurnishment[id][9] = temp[9];
			      this.game.player.nFurnishment[id][10] = temp[10];
			      this.game.player.nFurnishment[id][11] = temp[11];
			      this.game.player.nFurnishment[id][12] = temp[12];
			      
			      this.game.player.nShortData[(15 + id)] = ((short)(temp[0] + 1));
			      
			      // Enhancement level temp[8]. For type 1 it adds slot 13 * CountAdd(level) * 3 to
			      // nShortData[23]. For other types it adds slot 13 * 5 * level to nShortData[12],
			      // so a slot 13 value of 4 at level 2 adds 40.
			      if (temp[8] > 0) {
			    	  if(temp[3] == 1){
			    		  game.player.nShortData[23] += this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0], 13, 0, null, false) * this.game.CountAdd(temp[8])*3* 1;
			    	  }else{
			    		  game.player.nShortData[12] += this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0], 13, 0, null, false) * 5* temp[8];
			    	  }
			      }
			      // A positive temp[9] adds a tenth of slot 6 to nShortData[23], rounded down (37
			      // gives 3). It also adds 5 to nEspecial[b] for every bit set in the slot 8 mask.
			      if (temp[9] > 0) {
			    	  game.player.nShortData[23] += this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0], 6, 0, null, false) / 10* 1;
			          short nSave = (short)this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0], 8, 0, null, false);
			          if (nSave > 0) {
			            byte nWhichOne = 0;
			            for (int b = 0; b < 8; b++) {
			              if ((nSave >> b & 1) == 1) {
			    		    	  game.player.nEspecial[b] += 5* 1;
			                nWhichOne+=1;
			              }
			            }
			          }
			      }
			      
			      // Hole values are read after the copy above, so they come from the newly worn
			      // row. A value v names nPotionsData entry nBaoshiOffset + v - 1. Its slots 3 to
			      // 5 add to nShortData[7] to nShortData[9], and slot 5 also adds ten times its
			      // value to nIntData[1]. Slot 6 adds to nEspecial[0]. Slot 7 adds to
			      // nShortData[24] and ten times its value to nShortData[6]. Slot 8 adds to
			      // nEspecial[4].
			      byte HoleNum = this.checkHole(temp[0]);
			      if(HoleNum > 0){
			    		for(int i =0; i<HoleNum;i++){
			    			short nSave = (short) this.game.player.nFurnishment[id][i+5];
			    				if(nSave > 0){
			    					for(int j=0;j<6;j++){
			    						short nSave2 = (short) this.disp.vecGetSetData(this.disp.nPotionsData, this.game.player.nBaoshiOffset+nSave-1, j+3, 0, null, false);
			    						if(nSave2 != 0){
			    							if(j < 3){
			    								game.player.nShortData[j+7] += nSave2* 1;
			    								if (j == 2) {
			    									game.player.nIntData[1] += nSave2 * 10* 1;
			    								}
			    							}
			    							else{
			    								if(j == 3){
			    									game.player.nEspecial[0] += nSave2* 1;
			    								}
			    								else if(j == 5){
			    									game.player.nEspecial[4] += nSave2* 1;
			    								}
			    								else{
			    									game.player.nShortData[24] += nSave2* 1;
			    									game.player.nShortData[6] += nSave2* 10* 1 ;
			    								}
			    							}
			    						}
			    					}
			    				}
			    			}
			    		}
			      // Takes the item out of the inventory by passing minus its count, then rebuilds
			      // the nSkin 2 list for its type so that nTempGoods matches the inventory again.
			      deleteItem(temp[0], temp[3], -temp[2], temp[1], temp[4], temp[5], temp[6], temp[7], temp[8], temp[9]);
			      getSetTempGoods(2, temp[3] - 1);
			      break;
			    }
			    case 1:
			      // The returned copy has count 1, and slot 0 goes back to a plain index. If
			      // temp's slot 0 is 0, the index becomes -1 and the whole case is skipped. With
			      // delete true the copy is not put back into nGoods, but the bonuses below are
			      // still removed.
			      short[] C_Goods = { (short)(temp[0] - 1), temp[1], 1, temp[3], temp[4], temp[5], temp[6], temp[7], temp[8], temp[9], temp[10], temp[11], temp[12] };
			      if (C_Goods[0] >= 0) {
			        if (!delete) {
			        this.game.player.nGoods.addElement(C_Goods);
			        this.game.gamesData.GoodsCounter(C_Goods[0], C_Goods[3], C_Goods[2], true);
			        }
			        // These steps mirror case 0 with subtraction, using row temp[0] - 1. What is
			        // removed matches what was added only while the table values and temp[8] and
			        // temp[9] stay the same.
			        if (temp[8] > 0) {
			    	  if(temp[3] == 1){
			    		  game.player.nShortData[23] -= this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0]-1, 13, 0, null, false) * this.game.CountAdd(temp[8])*3;
			    	  }else{
			    		  game.player.nShortData[12] -= this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0]-1, 13, 0, null, false) * 5* temp[8];
			    	  }
			      }
			      if (temp[9] > 0) {
			    	  game.player.nShortData[23] -= this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0]-1, 6, 0, null, false) / 10;
			          short nSave = (short)this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0]-1, 8, 0, null, false);
			          if (nSave > 0) {
			            byte nWhichOne = 0;
			            for (int b = 0; b < 8; b++) {
			              if ((nSave >> b & 1) == 1) {
			    		      game.player.nEspecial[b] -= 5;
			                nWhichOne+=1;
			              }
			            }
			          }
			      }
			      
			      // Hole bonuses are read from nFurnishment[id], so the slot must still hold the
			      // item when this runs. This case does not change nFurnishment[id] or
			      // nShortData[15 + id].
			      byte HoleNum = this.checkHole(temp[0]-1);
			      if(HoleNum > 0){
				    	for(int i =0; i<HoleNum;i++){
				    		short nSave = (short) this.game.player.nFurnishment[id][i+5];
				    			if(nSave > 0){
				    				for(int j=0;j<6;j++){
				    					short nSave2 = (short) this.disp.vecGetSetData(this.disp.nPotionsData, this.game.player.nBaoshiOffset+nSave-1, j+3, 0, null, false);
				    					if(nSave2 != 0){
				    						if(j < 3){
				    							game.player.nShortData[j+7] -= nSave2;
				    							if (j == 2) {
				    								game.player.nIntData[1] -= nSave2 * 10;
				    							}
				    						}
				    						else{
				    							if(j == 3){
				    								game.player.nEspecial[0] -= nSave2;
				    							}
				    							else if(j == 5){
				    								game.player.nEspecial[4] -= nSave2;
				    							}
				    							else{
				    								game.player.nShortData[24] -= nSave2;
				    								game.player.nShortData[6] -= nSave2* 10 ;
				    							}
				    						}
				    					}
				    				}
				    			}
				    		}
				    	}
			      }
			      break;
			    }
			  }

		  /**
		   * Adds num copies of a list row. Types above 8 are stacks: category 3 goes to nPetGoods,
		   * and other categories go to nArrayGoods when GoodsCounter accepts one more. Stack
		   * counts are capped at 99. Types 8 and below are checked with GoodsCounter using type 1
		   * and then added as one nGoods entry with count 1, whatever num is. Returns true only
		   * when something was added without reaching the cap.
		   */
		  boolean addGoods(short[] Goods, int num){
			    boolean z = false;
				if (Goods[3] > 8){
					if (Goods[1] == 3){
						this.game.player.nPetGoods[Goods[0]][0] = Goods[0];
						this.game.player.nPetGoods[Goods[0]][1] = Goods[1];
						this.game.player.nPetGoods[Goods[0]][2] += Goods[2] * num;
						this.game.player.nPetGoods[Goods[0]][3] = Goods[3];
						this.game.player.nPetGoods[Goods[0]][4] = Goods[10];
						// Worked example: 95 held plus 3 * 2 gives 101. The stack is set to 99,
						// StrWords[40] is shown and false is returned, but the 99 is kept.
						if (this.game.player.nPetGoods[Goods[0]][2] > 99){
							this.game.player.nPetGoods[Goods[0]][2] = 99;
							Dialog.getInstance(this.game).alert(this.game.StrWords[40], null, 2);
						}
						else{	
							z = true;
						}
					}
					else if (this.game.gamesData.GoodsCounter(Goods[0], Goods[3], 1, false)){
						this.game.player.nArrayGoods[Goods[0]][0] = Goods[0];
						this.game.player.nArrayGoods[Goods[0]][1] = Goods[1];
						this.game.player.nArrayGoods[Goods[0]][2] += Goods[2] * num;
						this.game.player.nArrayGoods[Goods[0]][3] = Goods[3];
						this.game.player.nArrayGoods[Goods[0]][4] = Goods[10];
						if (this.game.player.nArrayGoods[Goods[0]][2] > 99){
							this.game.player.nArrayGoods[Goods[0]][2] = 99;
							Dialog.getInstance(this.game).alert(this.game.StrWords[40], null, 2);
						}
						else{	
							z = true;
						}
					}
					else{
						// When GoodsCounter refuses, StrWords[39] is shown and the detail
						// selection goes back to its start.
						Dialog.getInstance(this.game).alert(this.game.StrWords[39], null, 2);
						this.nSelDetailed = 0;
						nGoodsSelX = 0;
					}
				}
				else if (this.game.gamesData.GoodsCounter(Goods[0], 1, 1, false)){
					this.game.player.getClass();
					short[] C_Goods = { Goods[0], Goods[1], 1, Goods[3], Goods[4], Goods[5], Goods[6], Goods[7], Goods[8], Goods[9], Goods[10], Goods[11], Goods[12] };
					this.game.player.nGoods.addElement(C_Goods);
					z = true;
				}
				else{
					Dialog.getInstance(this.game).alert(this.game.StrWords[39], null, 2);
				}
					return z;
			  }

		  /**
		   * Fills the Add fields with the change each stat would see if temp replaced the gear in
		   * slot temp[3] - 1. It sums set bonuses with temp in place and set bonuses as worn. It
		   * then compares temp's own values, its temp[4] entry in nPotionsData, its holes, its
		   * enhancement and its slot-9 bonus against the worn piece's, and stores new minus old.
		   * Player arrays are only read.
		   */
		  void compareItem(short[] temp){
			    AddXixue = AddDot = AddFreeze = AddStun = AddPojia = AddMiss = AddCri = AddDef = AddAtk = AddMp = AddHp = 0;
			    short oldHp = 0;short oldMp = 0;short oldAtk = 0;short oldDef = 0;short oldStr = 0;short oldAgi = 0;
			    short oldVit = 0;short oldInt = 0;short oldMiss = 0;short oldCri = 0;short oldPojia = 0;short oldStun = 0;
			    short oldFreeze = 0;short oldDot = 0;short oldXixue = 0;
			    short newHp = 0;short newMp = 0;short newAtk = 0;short newDef = 0;short newStr = 0;short newAgi = 0;
			    short newVit = 0;short newInt = 0;short newMiss = 0;short newCri = 0;short newPojia = 0;short newStun = 0;
			    short newFreeze = 0;short newDot = 0;short newXixue = 0;
			    int ac = 0;
			    byte tz1 = 0;byte tz2 = 0;byte tz3 = 0;byte tz4 = 0;
			    // set bonuses with the compared item put in its slot
			    for (int w = 0; w < 8; w++) {
			      byte nWhichOne;
			      byte tzID;byte value;
			      // temp's slot always uses temp's own row, even when that slot is empty. Other
			      // slots are skipped when empty, as in offloadItem.
			      if (temp[3] - 1 == w) {
			    	tzID = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], 17, 0, null, false);
			        value = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], 16, 0, null, false);
			      }else if (this.game.player.nShortData[15 + w] == 0) {
			    	  continue;
			      }else{
				    tzID = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + w] - 1, 17, 0, null, false);
				    value = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + w] - 1, 16, 0, null, false);
			      }
			      // As in offloadItem, tz1 to tz4 make sure each set is processed only once across
			      // its pieces.
			      if ((tzID > 0) && (tz1 != tzID) && (tz2 != tzID) && (tz3 != tzID) && (tz4 != tzID)) {
			    	if (tz1 == 0){
			        	tz1 = tzID;
			        }else if (tz2 == 0){
				        tz2 = tzID;
				    }else if (tz3 == 0){
					    tz3 = tzID;
					}else if (tz4 == 0){
					     tz4 = tzID;
					}
			        byte tzNum = 0;
			        for (int x = 0; x < 8; x++){
			          if (temp[3] - 1 == x) {
			        	  if (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], 17, 0, null, false) == tzID){
			        		  tzNum = (byte)(tzNum + 1);
			        	  }
			          }
			          else if ((this.game.player.nShortData[15 + x] != 0) && (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + x] - 1, 17, 0, null, false) == tzID)){	
				              tzNum = (byte)(tzNum + 1);
				            }
			        }
			        if (tzNum >= value){
			          for (int y = 0; y < 8; y++){
			            if (temp[3] - 1 == y){
			            	if((byte)this.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], 17, 0, null, false) == tzID){
			             	   short nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], 18, 0, null, false);
			                   if (nSave > 0){
			                	   nWhichOne = 0;
			                       for (int b = 0; b < 8; b++){
			                    	   if ((nSave >> b & 1) == 1){
			                    		   short nu;
			                    		   if (temp[3] - 1 == y){
			                    			   nu = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], nWhichOne + 19, 0, null, false);
			                    		   }
			                    		   else{
			                    			   if (this.game.player.nShortData[15 + y] == 0) {
			                    				   continue;
			                    			   }
			                    			   nu = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(15 + y)] - 1, nWhichOne + 19, 0, null, false);
			                    		   }
			                    		   if (b == 0) newCri+=nu;
			                    		   if (b == 1) newMiss+=nu;
			                    		   if (b == 2) newStun+=nu;
			                    		   if (b == 3) newFreeze+=nu;
			                    		   if (b == 4) newPojia+=nu;
			                    		   if (b == 5) newDot+=nu;
			                    		   if (b == 6) newXixue+=nu;
				                    	   nWhichOne+=1;
			                    	   }
			                       }
			                   }
			            	}
			            }
			            else{
			              if (this.game.player.nShortData[15 + y] != 0){
			            	if((byte)this.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + y] - 1, 17, 0, null, false) == tzID){
			            	   short nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + y] - 1, 18, 0, null, false);
			                   if (nSave > 0){
			                	   nWhichOne = 0;
			                       for (int b = 0; b < 8; b++){
			                    	   if ((nSave >> b & 1) == 1){
			                    		   short nu = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(15 + y)] - 1, nWhichOne + 19, 0, null, false);
			                    		   if (b == 0) newCri+=nu;
			                    		   if (b == 1) newMiss+=nu;
			                    		   if (b == 2) newStun+=nu;
			                    		   if (b == 3) newFreeze+=nu;
			                    		   if (b == 4) newPojia+=nu;
			                    		   if (b == 5) newDot+=nu;
			                    		   if (b == 6) newXixue+=nu;
				                    	   nWhichOne+=1;
			                    	   }
			                       }
			                   }
			            	}
			              }
			            }
			          }
			        }
			      }
			    }
			    // set bonuses of the current equipment
			    tz1 = 0;tz2 = 0;tz3 = 0;tz4 = 0;
			    // The same set loop as offloadItem, over the worn gear only, summed into the old
			    // totals.
			    for (int w = 0; w < 8; w++){
			      if (this.game.player.nShortData[15 + w] != 0){
			        byte tzID = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + w] - 1, 17, 0, null, false);
			        byte value = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + w] - 1, 16, 0, null, false);
			        if ((tzID > 0) && (tz1 != tzID) && (tz2 != tzID) && (tz3 != tzID) && (tz4 != tzID)) {
			          if (tz1 == 0){
			        	  tz1 = tzID;
			          }
			          else if (tz2 == 0){
			        	  tz2 = tzID;
			          }
			          else if (tz3 == 0){
			        	  tz3 = tzID;
			          }
			          else if (tz4 == 0){
			        	  tz4 = tzID;
			          }
			          byte tzNum = 0;
			          for (int x = 0; x < 8; x++){
			            if ((this.game.player.nShortData[15 + x] != 0) && (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + x] - 1, 17, 0, null, false) == tzID)){
			              tzNum = (byte)(tzNum + 1);
			            }
			          }
			          if (tzNum >= value){
			            for (int y = 0; y < 8; y++){
			              if ((this.game.player.nShortData[15 + y] != 0) && (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + y] - 1, 17, 0, null, false) == tzID))
			              {
			                short nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[15 + y] - 1, 18, 0, null, false);
			                if (nSave > 0)
			                {
			                  byte nWhichOne = 0;
			                  for (int b = 0; b < 8; b++)
			                  {
			                    if ((nSave >> b & 1) == 1)
			                    {
			                      short nu = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(15 + y)] - 1, nWhichOne + 19, 0, null, false);
			                      if (b == 0) oldCri+=nu;
			                      if (b == 1) oldMiss+=nu;
			                      if (b == 2) oldStun+=nu;
			                      if (b == 3) oldFreeze+=nu;
			                      if (b == 4) oldPojia+=nu;
			                      if (b == 5) oldDot+=nu;
			                      if (b == 6) oldXixue+=nu;
			                      nWhichOne+=1;
			                    }
			                  }
			                }
			              }
			            }
			          }
			        }
			      }
			    }
			   // temp's own values: slot 6 goes to newAtk and slot 7 to newDef. The slot 2 mask
			   // adds to newHp, newMp and the four attribute totals. Bits 4 and 5 also add ten
			   // times their value, so a bit 4 value of 3 gives newVit +3 and newHp +30.
			   short  np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], 6, 0, null, false);
			    newAtk+=np;
			    np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], 7, 0, null, false);
			    newDef+=np;
			    short nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], 2, 0, null, false);
			    byte nWhichOne = 0;
			    if (nSave > 0){
			       for (int z = 0; z < 6; z++){
			         if ((nSave >> z & 1) == 1){
			           np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], nWhichOne + 3, 0, null, false);
			           switch (z)
			           {
			           case 0: 
			        	 newHp+=np;break;
			           case 1: 
				         newMp+=np;break;
			           case 2: 
					     newStr+=np;break;
			           case 3: 
					     newAgi+=np;break;
			           case 4: 
					     newVit+=np;
					     newHp = ((short)(np*10 + newHp));
					     break;
			           case 5: 
					     newInt+=np;
					     newMp = ((short)(np*10 + newMp));
					     break;
			           }
			           nWhichOne+=1;
			         }
			      }
			    }
			    nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], 8, 0, null, false);
			    if (nSave > 0){
			       nWhichOne = 0;
			       for (int b = 0; b < 8; b++){
			         if ((nSave >> b & 1) == 1){
			           np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, temp[0], nWhichOne + 9, 0, null, false);
			           if (b == 0) newCri+=np;
			           if (b == 1) newMiss+=np;
			           if (b == 2) newStun+=np;
			           if (b == 3) newFreeze+=np;
			           if (b == 4) newPojia+=np;
			           if (b == 5) newDot+=np;
			           if (b == 6) newXixue+=np;
			           nWhichOne+=1;
			         }
			       }
			    }
			    ac = 0;
			    // Only for type 1 with temp[4] set: nPotionsData entry temp[4] + nFMOffset - 1
			    // adds slot 7 to newPojia, slot 5 to newFreeze, slot 6 to newCri, slot 9 to
			    // newMiss and slot 8 to newDot. Each value is added only when it is positive.
			    if ((temp[4] > 0) && (temp[3] == 1)){
			      if (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, temp[4] + this.game.player.nFMOffset - 1, 7, 0, null, false) > 0){
			        ac = (int)this.game.disp.vecGetSetData(this.game.disp.nPotionsData, temp[4] + this.game.player.nFMOffset - 1, 7, 0, null, false);
			      }
			    }
			    newPojia+=ac;
			    ac = 0;
			    if ((temp[4] > 0) && (temp[3] == 1)){
			      if (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, temp[4] + this.game.player.nFMOffset - 1, 5, 0, null, false) > 0){
			        ac = (int)this.game.disp.vecGetSetData(this.game.disp.nPotionsData, temp[4] + this.game.player.nFMOffset - 1, 5, 0, null, false);
			      }
			    }
			    newFreeze+=ac;
			    ac = 0;
			    if ((temp[4] > 0) && (temp[3] == 1)){
			      if (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, temp[4] + this.game.player.nFMOffset - 1, 6, 0, null, false) > 0){
			        ac = (int)this.game.disp.vecGetSetData(this.game.disp.nPotionsData, temp[4] + this.game.player.nFMOffset - 1, 6, 0, null, false);
			      }
			    }
			    newCri+=ac;
			    ac = 0;
			    if ((temp[4] > 0) && (temp[3] == 1)){
			      if (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, temp[4] + this.game.player.nFMOffset - 1, 9, 0, null, false) > 0){
			        ac = (int)this.game.disp.vecGetSetData(this.game.disp.nPotionsData, temp[4] + this.game.player.nFMOffset - 1, 9, 0, null, false);
			      }
			    }
			    newMiss+=ac;
			    ac = 0;
			    if ((temp[4] > 0) && (temp[3] == 1)){
			      if (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, temp[4] + this.game.player.nFMOffset - 1, 8, 0, null, false) > 0){
			        ac = (int)this.game.disp.vecGetSetData(this.game.disp.nPotionsData, temp[4] + this.game.player.nFMOffset - 1, 8, 0, null, false);
			      }
			    }
			    newDot+=ac;
				    // nShortData[temp[3] + 14] is nShortData[15 + slot], the piece being worn
				    // there. A stored 0 gives -1, meaning the slot is empty, and the old base
				    // values stay zero.
				    if (this.game.player.nShortData[(temp[3] + 14)] - 1 >= 0){
				      np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(temp[3] + 14)] - 1, 6, 0, null, false);
					      oldAtk+=np;
					    np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(temp[3] + 14)] - 1, 7, 0, null, false);
					      oldDef+=np;
					    nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(temp[3] + 14)] - 1, 2, 0, null, false);
					    nWhichOne = 0;
					    if (nSave > 0){
					      for (int z = 0; z < 6; z++){
					        if ((nSave >> z & 1) == 1){
					          np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(temp[3] + 14)] - 1, nWhichOne + 3, 0, null, false);
					          switch (z)
					          {
					          case 0: 
					        	oldHp+=np;break;
					          case 1: 
						        oldMp+=np;break;
					          case 2: 
							    oldStr+=np;break;
					          case 3: 
							    oldAgi+=np;break;
					          case 4: 
							    oldVit+=np;
							    oldHp = ((short)(np*10 + oldHp));
							    break;
					          case 5: 
							    oldInt+=np;
							    oldMp = ((short)(np*10 + oldMp));
							    break;
					          }
					          nWhichOne+=1;
					        }
					      }
					    }
					    nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(temp[3] + 14)] - 1, 8, 0, null, false);
					    if (nSave > 0){
					      nWhichOne = 0;
					      for (int b = 0; b < 8; b++){
					        if ((nSave >> b & 1) == 1){
					          np = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(temp[3] + 14)] - 1, nWhichOne + 9, 0, null, false);
					          if (b == 0) oldCri+=np;
					          if (b == 1) oldMiss+=np;
					          if (b == 2) oldStun+=np;
					          if (b == 3) oldFreeze+=np;
					          if (b == 4) oldPojia+=np;
					          if (b == 5) oldDot+=np;
					          if (b == 6) oldXixue+=np;
					          nWhichOne+=1;
					         }
					       }
					    }
				    }
				    ac = 0;
				    // The worn side reads its counterpart of temp[4] from nFurnishment[0][4]. That
				    // is the same slot as temp only when temp[3] is 1, which is the only case this
				    // condition allows.
				    if ((this.game.player.nFurnishment[0][4] > 0) && (temp[3] == 1))
				    {
				      if (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 7, 0, null, false) > 0){
				        ac = (int)this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 7, 0, null, false);
				      }
				    }
				    oldPojia+=ac;
				    ac = 0;
				    if ((this.game.player.nFurnishment[0][4] > 0) && (temp[3] == 1))
				    {
				      if (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 5, 0, null, false) > 0){
				        ac = (int)this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 5, 0, null, false);
				      }
				    }
				    oldFreeze+=ac;
				    ac = 0;
				    if ((this.game.player.nFurnishment[0][4] > 0) && (temp[3] == 1))
				    {
				      if (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 6, 0, null, false) > 0){
				        ac = (int)this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 6, 0, null, false);
				      }
				    }
				    oldCri+=ac;
				    ac = 0;
				    if ((this.game.player.nFurnishment[0][4] > 0) && (temp[3] == 1))
				    {
				      if (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 9, 0, null, false) > 0){
				        ac = (int)this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 9, 0, null, false);
				      }
				    }
				    oldMiss+=ac;
				    ac = 0;
				    if ((this.game.player.nFurnishment[0][4] > 0) && (temp[3] == 1)){
				      if (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 8, 0, null, false) > 0){
				        ac = (int)this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 8, 0, null, false);
				      }
				    }
				    oldDot+=ac;
				    
			    if (this.game.player.nShortData[(temp[3] + 14)] - 1 >= 0){
			        byte HoleNum = this.checkHole(this.game.player.nShortData[(temp[3] + 14)] - 1);
			        if(HoleNum > 0){
			          for(int i =0; i<HoleNum;i++){
			                // The worn piece's holes are read from nFurnishment[slot][5] onward.
			                // Table slots 3 to 8 feed oldStr, oldAgi, oldVit (with ten times into
			                // oldHp), oldCri, oldInt (with ten times into oldMp) and oldPojia.
			                nSave = (short) this.game.player.nFurnishment[temp[3]-1][i+5];
			                   if(nSave > 0){
			                      for(int j=0;j<6;j++){
			                              short nSave2 = (short) this.disp.vecGetSetData(this.disp.nPotionsData, this.game.player.nBaoshiOffset+nSave-1, j+3, 0, null, false);
			                              if(nSave2 != 0){
			                                switch(j){
			                                case 0:
			                                  oldStr+=nSave2;break;
					                          case 1: 
					                            oldAgi+=nSave2;break;
					                          case 2: 
					                            oldVit+=nSave2;
										        oldHp = ((short)(nSave2*10 + oldHp));
					                            break;
					                          case 3: 
							                    oldCri+=nSave2;break;
					                          case 4: 
											    oldInt+=nSave2;
											    oldMp = ((short)(nSave2*10 + oldMp));
					                            break;
					                          case 5: 
							                    oldPojia+=nSave2;break;
			            
			                              }
			                          }
			                      }
			                   }
			             }
			    	}
			    }
			    
				    // temp's own holes are read from temp[5] onward, with the same mapping into
				    // the new totals.
				    byte HoleNum = this.checkHole(temp[0]);
				    if(HoleNum > 0){
				    	for(int i =0; i<HoleNum;i++){
				    		nSave = (short) temp[i+5];
				    			if(nSave > 0){
				    				for(int j=0;j<6;j++){
				                              short nSave2 = (short) this.disp.vecGetSetData(this.disp.nPotionsData, this.game.player.nBaoshiOffset+nSave-1, j+3, 0, null, false);
				                              if(nSave2 != 0){
				                                switch(j){
				                                case 0:
				                                  newStr+=nSave2;break;
						                          case 1: 
						                            newAgi+=nSave2;break;
						                          case 2: 
						                            newVit+=nSave2;
											        newHp = ((short)(nSave2*10 + newHp));
						                            break;
						                          case 3: 
								                    newCri+=nSave2;break;
						                          case 4: 
												    newInt+=nSave2;
												    newMp = ((short)(nSave2*10 + newMp));
						                            break;
						                          case 5: 
								                    newPojia+=nSave2;break;
				            
				                              }
				                          }
				    					}
				    				}
				    			}
				    		}
				      
				    	// Enhancement uses changeItem's formula. On the worn side the level is
				    	// nFurnishment[slot][8], and for type 1 the table row is taken from
				    	// nShortData[15].
				    	if (temp[8] > 0) {
				    	    if(temp[3] == 1){
				    	    	newAtk+=this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0], 13, 0, null, false)*this.game.CountAdd(temp[8])*3 * 1;
				    	    }
				    	    else{
				    	    	newDef+=this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0], 13, 0, null, false)*5*temp[8];
				    	    }
				    	}
				    if(game.player.nFurnishment[temp[3]-1][8] > 0){
				    	if(temp[3] == 1){
		    	    		oldAtk+=this.disp.vecGetSetData(this.disp.nFurnishmentData, game.player.nShortData[(15)]-1, 13, 0, null, false)*this.game.CountAdd(this.game.player.nFurnishment[0][8])*3 * 1;
		    	    	}
		    	    	else{
		    	    		oldDef+=this.disp.vecGetSetData(this.disp.nFurnishmentData, game.player.nShortData[(temp[3] + 14)]-1, 13, 0, null, false)*5*game.player.nFurnishment[temp[3]-1][8];
		    	    	}
				    }
					// The temp[9] bonus counts only for type 1 here: a tenth of slot 6, plus 5 for
					// each bit of the slot 8 mask.
					if ((temp[9] > 0) && (temp[3] == 1)){
						newAtk = ((short)(newAtk + this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0], 6, 0, null, false) / 10));
						nSave = (short)this.disp.vecGetSetData(this.disp.nFurnishmentData, temp[0], 8, 0, null, false);
						if (nSave > 0){
							 nWhichOne = 0;
						      for (int b = 0; b < 8; b++){
						        if ((nSave >> b & 1) == 1){
						    	  if (b == 0) newCri+=5;
						    	  if (b == 1) newMiss+=5;
						    	  if (b == 2) newStun+=5;
						    	  if (b == 3) newFreeze+=5;
						    	  if (b == 4) newPojia+=5;
						    	  if (b == 5) newDot+=5;
						    	  if (b == 6) newXixue+=5;
						          nWhichOne+=1;
						        }
						      }
						}
					}
					if ((this.game.player.nFurnishment[temp[3]-1][9] > 0) && (temp[3] == 1)){
						oldAtk = ((short)(oldAtk + this.disp.vecGetSetData(this.disp.nFurnishmentData, game.player.nShortData[(15)]-1, 6, 0, null, false) / 10));
						nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, game.player.nShortData[(15)]-1, 8, 0, null, false);
						if (nSave > 0){
							nWhichOne = 0;
							      for (int b = 0; b < 8; b++){
							        if ((nSave >> b & 1) == 1){
							    	  if (b == 0) oldCri+=5;
							    	  if (b == 1) oldMiss+=5;
							    	  if (b == 2) oldStun+=5;
							    	  if (b == 3) oldFreeze+=5;
							    	  if (b == 4) oldPojia+=5;
							    	  if (b == 5) oldDot+=5;
							    	  if (b == 6) oldXixue+=5;
							    	  nWhichOne+=1;
							        }
							      }
						}
				     }
			    // The attribute terms in AddAtk reduce to the plain attribute change. AddDef,
			    // AddCri and AddMiss instead take the difference of floored fractions of the whole
			    // attribute, so a +1 can add a full point. With nShortData[7] at 15 and Str +1,
			    // AddDef gains 16 / 2 - 15 / 2 = 1. With nShortData[8] at 27 and Agi +1, AddCri
			    // gains 28 / 28 - 27 / 28 = 1.
			    AddHp = newHp - oldHp;
		        AddMp = newMp - oldMp;
			       // SelectPlayer 0 and 1 use nShortData[7] with Str, and 2 uses nShortData[8]
			       // with Agi. Any other value leaves AddAtk at the 0 set at the start.
			       switch (this.game.SelectPlayer){
			        case 0: 
			        	AddAtk = newAtk - oldAtk + (this.game.player.nShortData[7] + newStr - oldStr) - this.game.player.nShortData[7];
			        	break;
			        case 1: 
			        	AddAtk = newAtk - oldAtk + (this.game.player.nShortData[7] + newStr - oldStr) - this.game.player.nShortData[7];
			        	break;
			        case 2: 
			        	AddAtk = newAtk - oldAtk + (this.game.player.nShortData[8] + newAgi - oldAgi) - this.game.player.nShortData[8];
			        	break;
			       }
			    AddDef = newDef - oldDef + (this.game.player.nShortData[7] + newStr - oldStr) / 2 - this.game.player.nShortData[7] / 2;
			    AddCri = newCri - oldCri + (this.game.player.nShortData[8] + newAgi - oldAgi) / 28 - this.game.player.nShortData[8] / 28;
			    AddMiss = newMiss - oldMiss + (this.game.player.nShortData[8] + newAgi - oldAgi) / 56 - this.game.player.nShortData[8] / 56;
			    AddPojia = newPojia - oldPojia;
			    AddStun = newStun - oldStun;
			    AddFreeze = newFreeze - oldFreeze;
			    AddDot = newDot - oldDot;
			    AddXixue = newXixue - oldXixue;
		        }

		  /**
		   * Appends two elements per call, first the text and then int[] {0, petHp, enemyHp}, so
		   * nWord holds them in pairs.
		   */
		  void addWord(String word, int petHp, int enemyHp){
			    this.game.nWord.addElement(word);
			    int[] data = { 0, petHp, enemyHp };
			    this.game.nWord.addElement(data);
			  }
		  
		  /**
		   * Maps a tap to one of eight tab icons, frame 17 pictures 0 to 7, each with a hit box 66
		   * wide and 86 high centred on its anchor. The loop does not stop at the first hit, so
		   * where boxes overlap the highest index wins. A hit switches to status nc + 6, like
		   * InterfaceSwitch, and also resets nUILayer.
		   */
		  public void PointBar(int px, int py){
			    int nc = -1;
			    for (int i = 0; i < 8; i++){
			      short[] np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 17, i);
			      if ((px <= 33 + np[0]) && (px >= np[0] - 33) && (py <= 43 + np[1]) && (py >= np[1] - 43)){
			        nc = i;
			      }
			    }
			    if (nc != -1){
			      this.game.getSetStatus(0, nc + 6, true);
			      this.game.nother.removeAllElements();
			      this.game.nother.trimToSize();
			      this.game.inUI = true;
			      GameUI.nUILayer = 0;
			    }
			  }
		  
		  /**
		   * Slot 22 is a bit mask indexed by SelectPlayer. A mask of 6 (binary 110) allows 1 and 2
		   * but not 0.
		   */
		  boolean OccupationLimit(int id) {
			    boolean z = false;
			    byte zyxd = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, id, 22, 0, null, false);
			    if ((zyxd >> this.game.SelectPlayer & 1) == 1) {
			      z = true;
			    }
			    return z;
			  }

			  /**
			   * True when slot 23 is at most nShortData[25], the same value drawRole compares
			   * TalentNeedLevel against.
			   */
			  boolean LevelLimit(int id) {
			    boolean z = false;
			    byte djxd = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, id, 23, 0, null, false);
			    if (djxd <= this.game.player.nShortData[25]) {
			      z = true;
			    }
			    return z;
			  }
		  
		  int SkillNeedLevel(int skillIndex){
			  return (int)this.game.disp.vecGetSetData(this.game.disp.nSkillData, skillIndex, 2, 0, null, false);
		  }
		  
		  /**
		   * Raises shu to the power Shu by repeated multiplication, so (3, 4) gives 81. A zero or
		   * negative Shu gives 1, and large results wrap around as int arithmetic does.
		   */
		  public int NCiFang(int shu,int Shu){
			  if(Shu == 0){
				  return 1;
			  }
			  int STU =1;
			  for(int i = 0;i<Shu;i++){
				  STU*=shu;
			  }
			return STU;
		  }
		  
		  /**
		   * Moves an nGoods entry to the warehouse. It copies 13 slots into a new array, appends
		   * the copy to nWareHouse, removes position id from nGoods and saves. Goods must have at
		   * least 13 elements, and id is a position in nGoods.
		   */
		  void WareHouseSave(short[] Goods, short id) {
			    this.game.player.getClass();
			    short[] C_Goods =new short[13];
			    C_Goods[0] = 0;
			    C_Goods[1] = 0;
			    C_Goods[2] = 0;
			    C_Goods[3] = 0;
			    C_Goods[4] = 0;
			    C_Goods[5] = 0;
			    C_Goods[6] = 0;
			    C_Goods[7] = 0;
			    C_Goods[8] = 0;
			    C_Goods[9] = 0;
			    C_Goods[10] = 0;
			    C_Goods[11] = 0;
			    C_Goods[12] = 0;
			    
			    C_Goods[0] = Goods[0];
			    C_Goods[1] = Goods[1];
			    C_Goods[2] = Goods[2];
			    C_Goods[3] = Goods[3];
			    C_Goods[4] = Goods[4];
			    C_Goods[5] = Goods[5];
			    C_Goods[6] = Goods[6];
			    C_Goods[7] = Goods[7];
			    C_Goods[8] = Goods[8];
			    C_Goods[9] = Goods[9];
			    C_Goods[10] = Goods[10];
			    C_Goods[11] = Goods[11];
			    C_Goods[12] = Goods[12];
			    this.game.player.nWareHouse.addElement(C_Goods);
			    
			    // Removing shifts every later entry down by one, so positions recorded earlier,
			    // such as those in nTempEquipGoodsID, no longer match until getSetTempGoods runs
			    // again.
			    this.game.player.nGoods.removeElementAt(id);

			    this.disp.AutoSave();
			  }
		  
		  /**
		   * The reverse of WareHouseSave: the copy is appended to nGoods and position id is
		   * removed from nWareHouse, with the same shift of later positions, and then the game
		   * saves.
		   */
		  void WareHouseLoad(short[] Goods, short id) {
			    this.game.player.getClass();
			    short[] C_Goods =new short[13];
			    C_Goods[0] = 0;
			    C_Goods[1] = 0;
			    C_Goods[2] = 0;
			    C_Goods[3] = 0;
			    C_Goods[4] = 0;
			    C_Goods[5] = 0;
			    C_Goods[6] = 0;
			    C_Goods[7] = 0;
			    C_Goods[8] = 0;
			    C_Goods[9] = 0;
			    C_Goods[10] = 0;
			    C_Goods[11] = 0;
			    C_Goods[12] = 0;
			    C_Goods[0] = Goods[0];
			    C_Goods[1] = Goods[1];
			    C_Goods[2] = Goods[2];
			    C_Goods[3] = Goods[3];
			    C_Goods[4] = Goods[4];
			    C_Goods[5] = Goods[5];
			    C_Goods[6] = Goods[6];
			    C_Goods[7] = Goods[7];
			    C_Goods[8] = Goods[8];
			    C_Goods[9] = Goods[9];
			    C_Goods[10] = Goods[10];
			    C_Goods[11] = Goods[11];
			    C_Goods[12] = Goods[12];
			    this.game.player.nGoods.addElement(C_Goods);
			    
			    this.game.player.nWareHouse.removeElementAt(id);

			    this.disp.AutoSave();
			  }
		  
		  /**
		   * Turns a tap into a grid selection for the bag (Skin 0: nGoodsSel over nGoodsTotal) or
		   * the warehouse (Skin 1: nGoodsSel2 over nWareHouseTotal). Two frame pictures give the
		   * grid's top and bottom anchors. getPointerNum returns the tapped cell on the current
		   * page, or -1. A tap on a cell that holds an item moves the selection, and the return
		   * value tells the caller what happened.
		   */
		  int getLatticePointer(int px, int py, int nc, int type, int Skin) {
			    boolean flag = false;
			    // The incoming nc is saved in nKey because nc is reused below for the tapped cell.
			    int key = -50; int nKey = nc;
			    int StartNum = 0; int EndNum = 0;short TempGoodsSel = 0;short TempGoodsTotal = 0;
			    int nCol = this.nByteDataWH[0];

			    switch (Skin){
			    case 0:
			      StartNum = 2;EndNum = 3;TempGoodsSel = this.nGoodsSel;TempGoodsTotal = this.nGoodsTotal;break;
			    case 1:
			      StartNum = 4;EndNum = 5;TempGoodsSel = this.nGoodsSel2;TempGoodsTotal = this.nWareHouseTotal;break;
			    }

			    // Skin chooses the anchor pictures: 2 and 3 for the bag, 4 and 5 for the
			    // warehouse.
			    short[] np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, StartNum);
			    int tpx = np[0];int tpy = np[1];
			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, EndNum);
			    int iCol = nCol;

			    // offx splits the leftover width into a margin. With decWidth 480, tpx 40 and cell
			    // size 50: (480 - 80 - 12 - 16) % 50 / 2 = 372 % 50 / 2 = 11.
			    int offx = (MainDisp.decWidth - tpx * 2 - 12 - 16) % ((this.nByteDataWH[2])) / 2;
			    int offy = (np[1] - tpy - 8) % ((this.nByteDataWH[2])) / 3;
			    int total = 0;
			    // Rows needed, rounded up: 23 items in 5 columns give 4 + (3 + 4) / 5 = 5, while
			    // 20 items give 4 + 4 / 5 = 4. Only nByteDataWH[1] rows fit on screen, so nLine is
			    // capped at that.
			    total = TempGoodsTotal / iCol + (TempGoodsTotal % iCol + iCol - 1) / iCol;
			    int nLine = total;
			    if (total > this.nByteDataWH[1] + 0){
			      nLine = this.nByteDataWH[1] + 0;
			    }
			    // The first index of the page holding the selection. With selection 27 and 4 rows
			    // of 5, this is 27 / 20 * 20 = 20, so tapped cell 3 means item 23.
			    int iBase = TempGoodsSel / (nLine * iCol) * (nLine * iCol);
			    nc = this.disp.getPointerNum( px, py,nLine,iCol,offx + (tpx + 3), offy + (tpy -14), this.nByteDataWH[2], this.nByteDataWH[2], 0, 0);
			    // Cells past the last item are ignored.
			    if ((nc != -1) && (nc + iBase < TempGoodsTotal)){
			      if ((nc + iBase != TempGoodsSel) || (type != 3)){
			          flag = true;
			      }else{
			    	  key = 53;
			      }
			    switch (Skin){
			    case 0:
			      this.nGoodsSel = ((short)(nc + iBase));
			      break;
			    case 1:
			      this.nGoodsSel2 = ((short)(nc + iBase));
			      break;
			    }
			  }

			    // Type 3 returns 53 when the tapped cell was already selected and -50 otherwise.
			    // Type 4 returns 0 for any cell holding an item; otherwise it returns the incoming
			    // nc if that is nonzero, or -50. Any other type returns -50, although the
			    // selection may still have moved.
			    switch (type){
			    case 3:
			        if(key != 53)
			        	key = -50;
			        break;
			    case 4:
			      if (flag){
			        key = 0;
			      }else if(nKey != 0){
				    key = nKey;
					  }else
			        key = -50;
			      break;
			    }
			    return key;
			  }

		  /**
		   * Hit-tests a centred vertical menu of Button.length rows, each 200 wide and 50 high,
		   * plus two 50-by-50 corner boxes that return -6 and -7. With three buttons wy is 200, so
		   * rows start at decHeight / 2 - 100 and the boxes sit at decHeight / 2 + 50. Tapping the
		   * row already in nGoodsSelY returns 53. Any row tap moves nGoodsSelY. Otherwise the
		   * PointerArea result is returned.
		   */
		  int getButtomPointer(int px, int py){
			    int key = -50;
			    this.disp.clearPointer();
			    byte lineH = 50;
			    short wy = ((short)((this.Button.length + 1) * lineH));short nWidth = 200;
			    this.disp.setPointerRect(0, MainDisp.decWidth / 2 - 100, MainDisp.decHeight / 2 + wy / 2 - 50, 50, 50, -6);
			    this.disp.setPointerRect(1, MainDisp.decWidth / 2 + 100 - 50, MainDisp.decHeight / 2 + wy / 2 - 50, 50, 50, -7);
				key = this.disp.PointerArea(px, py);
				int nc = this.disp.getPointerNum( px, py,this.Button.length,1,MainDisp.decWidth / 2 - 100 - 5, MainDisp.decHeight / 2 - wy / 2, nWidth, lineH, 0, 0);
				if (nc != -1){
				  if (nc == this.nGoodsSelY){
					  key = 53;
				  }
				  this.nGoodsSelY = ((short)nc);
				}     
				return key;
			  }
		  
		  /**
		   * Draws eleven stat rows at frame anchors startPoint to startPoint + 10. Each row shows
		   * the current value in colour 14, or the current value plus the change in colour 17 when
		   * it rises and 18 when it falls. The changes come from the Add fields, which are
		   * recomputed only when the conditions below hold; otherwise their last values are shown.
		   */
		  void drawCompare(Graphics g, int startPoint, boolean combineUI) {
			    short tpx = 0;short tpy = 0;
			    int dx = 55;
			    int dy = 2;
			    
			    // Recomputes only in status 1, for a valid selection of gear whose type is below 9
			    // and which SelectPlayer may wear. In combine mode it also requires CombineLevel +
			    // 4 to reach the entry's level. Short-circuit evaluation means nTempCombineGoodsID
			    // is read only when combineUI is true.
			    if ((nUIStatus == 1)&&(nTempGoods != null)&&(this.nGoodsSel < nTempGoods.length)&&(nTempGoods[this.nGoodsSel][3] < 9)&&(((OccupationLimit(nTempGoods[this.nGoodsSel][0]))))&&(!combineUI || game.CombineLevel +4>=this.game.player.nGoodsOff[this.nTempCombineGoodsID[this.nGoodsSel]][2])){
			      compareItem(nTempGoods[nGoodsSel]);
			    }
			    
		        short[] np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint + 2);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 2, null);  
			    // Drawing also caps current values at their maxima, nIntData[0] at nIntData[1] and
			    // nShortData[4] at nShortData[6], so this call changes player state.
			    if(game.player.nIntData[0] > game.player.nIntData[1]){
					game.player.nIntData[0] = game.player.nIntData[1];
			    }
			      if (AddHp > 0){
			        this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.player.nIntData[1] + AddHp + "@", false, null, 17, 10);
			      }
			      else{
			    	  if (AddHp < 0){
			          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.player.nIntData[1] + AddHp + "@", false, null, 18, 10);
			      }else
			          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.player.nIntData[1] + "", false, null, 14, 10);
			      }
			    
			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint + 3);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 3, null);
			    if(game.player.nShortData[4] > game.player.nShortData[6]){
					game.player.nShortData[4] = game.player.nShortData[6];
			    }
			    if (AddMp > 0){
			        this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.player.nShortData[6] + AddMp + "@", false, null, 17, 10);
			      }else{
			    	  if (AddMp < 0){
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.player.nShortData[6] + AddMp + "@", false, null, 18, 10);
				      }else
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.player.nShortData[6] + "", false, null, 14, 10);
			        }

			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 8, null);
			    // Each row pairs a CalculationFormula index with one Add field: 0 AddAtk, 1
			    // AddDef, 3 AddMiss, 8 AddXixue, 2 AddCri, 5 AddPojia, 6 AddStun, 7 AddFreeze and
			    // 4 AddDot.
			    if (AddAtk > 0){
			        this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(0, this.game.player) + AddAtk + "@", false, null, 17, 10);
			      }else{
			    	  if (AddAtk < 0){
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(0, this.game.player) + AddAtk + "@", false, null, 18, 10);
				      }else
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(0, this.game.player) + "", false, null, 14, 10);
			        }
			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint + 1);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 9, null);
			    if (AddDef > 0){
			        this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(1, this.game.player) + AddDef + "@", false, null, 17, 10);
			      }else{
			    	  if (AddDef < 0){
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(1, this.game.player) + AddDef + "@", false, null, 18, 10);
				      }else
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(1, this.game.player) + "", false, null, 14, 10);
			        }
			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint + 6);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 11, null);
			    if (AddMiss > 0){
			    	  // Percentage rows first draw one of three fixed strings chosen by the number
			    	  // of digits, then draw the value in place over it. For 57, 57 / 100 is 0 and
			    	  // 57 / 10 is 5, so the middle string is used.
			    	  short miss = (short)(this.game.CalculationFormula(3, this.game.player) + AddMiss);
			    	  if(miss / 100 > 0){
				           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
			    	  }
			    	  else if(miss / 10 > 0){
				           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
			    	  }
			    	  else{   
				           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
			    	  }
		        	  this.game.disp.drawString(g, tpx + dx, tpy + dy, miss + "$@", false, null, 17, 10);
		          }
			      else{
			    	  if (AddMiss < 0){
			    		  short miss = (short)(this.game.CalculationFormula(3, this.game.player) + AddMiss);
				    	  if(miss / 100 > 0){
					           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
				    	  }
				    	  else if(miss / 10 > 0){
					           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
				    	  }
				    	  else{   
					           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
				    	  }
			          this.game.disp.drawString(g, tpx + dx, tpy + dy, miss + "$@", false, null, 18, 10);
				      }else{
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(3, this.game.player)+"%", false, null, 14, 10);
				      }    
			        }
			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint + 10);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 29, null);
			    if (AddXixue > 0){
			    	  short xixue = (short)(this.game.CalculationFormula(8, this.game.player) + AddXixue);
					  if(xixue / 100 > 0){
				        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
					  }
					  else if(xixue / 10 > 0){
				        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
				      }
					  else{   
					        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
					  }
			        this.game.disp.drawString(g, tpx + dx, tpy + dy, xixue + "$@", false, null, 17, 10);
			      }
			      else{
			    	  if (AddXixue < 0){
			    		  short xixue = (short)(this.game.CalculationFormula(8, this.game.player) + AddXixue);
						  if(xixue / 100 > 0){
					        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
						  }
						  else if(xixue / 10 > 0){
					        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
					      }
						  else{   
						        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
						  }
			    		  this.game.disp.drawString(g, tpx + dx, tpy + dy, xixue + "$@", false, null, 18, 10);
				      }else{
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(8, this.game.player)+"%", false, null, 14, 10);
				      }    
			        }
			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint + 5);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 10, null);
			    if (AddCri > 0){
			    	  short cri = (short)(this.game.CalculationFormula(2, this.game.player) + AddCri);
					  if(cri / 100 > 0){
				        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
					  }
					  else if(cri / 10 > 0){
				        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
				      }
					  else{   
					        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
					  }
			        this.game.disp.drawString(g, tpx + dx, tpy + dy, cri + "$@", false, null, 17, 10);
			      }
			      else{
			    	  if (AddCri < 0){
			    		  short cri = (short)(this.game.CalculationFormula(2, this.game.player) + AddCri);
						  if(cri / 100 > 0){
					        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
						  }
						  else if(cri / 10 > 0){
					        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
					      }
						  else{   
						        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
						  }
			    		  this.game.disp.drawString(g, tpx + dx, tpy + dy, cri + "$@", false, null, 18, 10);
				      }else{
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(2, this.game.player)+"%", false, null, 14, 10);
				      }    
			        }
			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint + 8);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 15, null);
			    if (AddPojia > 0){
			    	  short pojia = (short)(this.game.CalculationFormula(5, this.game.player) + AddPojia);
					  if(pojia / 100 > 0){
				        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
					  }
					  else if(pojia / 10 > 0){
				        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
				      }
					  else{   
					        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
					  }
			        this.game.disp.drawString(g, tpx + dx, tpy + dy, pojia + "$@", false, null, 17, 10);
			      }
			      else{
			    	  if (AddPojia < 0){
			    		  short pojia = (short)(this.game.CalculationFormula(5, this.game.player) + AddPojia);
						  if(pojia / 100 > 0){
					        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
						  }
						  else if(pojia / 10 > 0){
					        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
					      }
						  else{   
						        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
						  }
			    		  this.game.disp.drawString(g, tpx + dx, tpy + dy, pojia + "$@", false, null, 18, 10);
				      }else{
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(5, this.game.player)+"%", false, null, 14, 10);
				      }    
			        }
			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint + 4);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 17, null);
			    if (AddStun > 0){
			    	  short stun = (short)(this.game.CalculationFormula(6, this.game.player) + AddStun);
					  if(stun / 100 > 0){
				           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
					  }
					  else if(stun / 10 > 0){
				           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
				      }
					  else{   
					           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
					  }
			        this.game.disp.drawString(g, tpx + dx, tpy + dy, stun + "$@", false, null, 17, 10);
			      }
			      else{
			    	  if (AddStun < 0){
				    	  short stun = (short)(this.game.CalculationFormula(6, this.game.player) + AddStun);
						  if(stun / 100 > 0){
					           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
						  }
						  else if(stun / 10 > 0){
					           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
					      }
						  else{   
						           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
						  }
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, stun + "$@", false, null, 18, 10);
				      }else{
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(6, this.game.player)+"%", false, null, 14, 10);
				      }    
			        }
			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint + 9);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 18, null);
			    if (AddFreeze > 0){
			    	  short freeze = (short)(this.game.CalculationFormula(7, this.game.player) + AddFreeze);
					  if(freeze / 100 > 0){
				           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
					  }
					  else if(freeze / 10 > 0){
				           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
				      }
					  else{   
					           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
					  }
			        this.game.disp.drawString(g, tpx + dx, tpy + dy, freeze + "$@", false, null, 17, 10);
			      }
			      else{
			    	  if (AddFreeze < 0){
			    		  short freeze = (short)(this.game.CalculationFormula(7, this.game.player) + AddFreeze);
						  if(freeze / 100 > 0){
					           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
						  }
						  else if(freeze / 10 > 0){
					           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
					      }
						  else{   
						           this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
						  }
			    	      this.game.disp.drawString(g, tpx + dx, tpy + dy, freeze + "$@", false, null, 18, 10);
				      }else{
				          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(7, this.game.player)+"%", false, null, 14, 10);
				      }    
			        }
			    np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, startPoint + 7);
			    tpx = np[0];tpy = np[1];
			    this.disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 16, 24, null);

			    if (AddDot > 0){
			    	  short dot = (short)(this.game.CalculationFormula(4, this.game.player) + AddDot);
					  if(dot / 100 > 0){
				        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
					  }
					  else if(dot / 10 > 0){
				        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
				      }
					  else{   
					        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
					  }
			          this.game.disp.drawString(g, tpx + dx, tpy + dy, dot + "$@", false, null, 17, 10);
			      }
			      else{
					  if (AddDot < 0){
					    	  short dot = (short)(this.game.CalculationFormula(4, this.game.player) + AddDot);
							  if(dot / 100 > 0){
						        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$$%", false, null, 14, 10);
							  }
							  else if(dot / 10 > 0){
						        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$$%", false, null, 14, 10);
						      }
							  else{   
							        this.game.disp.drawString(g, tpx + dx, tpy + dy, "$%", false, null, 14, 10);
							  }
					          this.game.disp.drawString(g, tpx + dx, tpy + dy, dot + "$@", false, null, 18, 10);
					      }else{
					          this.game.disp.drawString(g, tpx + dx, tpy + dy, this.game.CalculationFormula(4, this.game.player)+"%", false, null, 14, 10);
					      }    
			        }
			  }
		  
		  /**
		   * The cap for each trained stat is nShortData[25] * 10 + 20, so 5 gives 70.
		   */
		  public short checkMaxStatus() {
			  return (short)(this.game.player.nShortData[25] * 10 + 20);
		  }
		  
		  /**
		   * Delta tables for ChangeStatus. The first has ten entries from -4 to 3 that sum to -4;
		   * the second has eight entries from -3 to 4 that sum to 4.
		   */
		  public byte[] XiuLianGoldProbability = { -4, -3, -2, -1, -1, 0, 1, 1, 2, 3 };
		  public byte[] XiuLianDiamondsProbability = { -3, -2, -1, 0, 1, 2, 3, 4 };
		  /**
		   * The four pending deltas rolled by ChangeStatus, kept until the next roll.
		   */
		  public byte[] TempStatus = new byte[4];
		  
		  /**
		   * Rolls four deltas, from the first table for type 0 and the second for type 1; any
		   * other type keeps the previous deltas. It then clamps each delta so that
		   * nAddXiuLianStatusPoint[i] + nAddStatusPoint[i] + delta stays between 0 and
		   * checkMaxStatus().
		   */
		  public void ChangeStatus(int type) {
		    if (type == 0) {
		      
		      for (int i = 0; i < 4; i++) {
		        // Each of the four stats gets its own game.getRand call with the table length, and
		        // the result is used as the index.
		        byte rand = (byte)this.game.getRand(XiuLianGoldProbability.length);
		        this.TempStatus[i] = XiuLianGoldProbability[rand];
		      }
		    } else if (type == 1) {
		      
		      for (int i = 0; i < 4; i++) {
		        byte rand = (byte)this.game.getRand(XiuLianDiamondsProbability.length);
		        this.TempStatus[i] = XiuLianDiamondsProbability[rand];
		      }
		    } 
		    
		    // At the cap the delta becomes 0, even a negative one. With a cap of 70: a sum of 68
		    // and a delta of 3 gives 2, and a sum of 1 and a delta of -3 gives -1.
		    if (this.game.player.nAddXiuLianStatusPoint[0] + this.game.player.nAddStatusPoint[0] == checkMaxStatus()) {
		      this.TempStatus[0] = 0;
		    }else if (this.game.player.nAddXiuLianStatusPoint[0] + this.game.player.nAddStatusPoint[0] + this.TempStatus[0] < 0) {
		      this.TempStatus[0] = (byte)-(this.game.player.nAddXiuLianStatusPoint[0] + this.game.player.nAddStatusPoint[0]);
		    }else if (this.game.player.nAddXiuLianStatusPoint[0] + this.game.player.nAddStatusPoint[0] + this.TempStatus[0] > checkMaxStatus()) {
		      this.TempStatus[0] = (byte)(checkMaxStatus() - this.game.player.nAddXiuLianStatusPoint[0] - this.game.player.nAddStatusPoint[0]);
		    } 
		    
		    if (this.game.player.nAddXiuLianStatusPoint[1] + this.game.player.nAddStatusPoint[1] == checkMaxStatus()) {
		      this.TempStatus[1] = 0;
		    }else if (this.game.player.nAddXiuLianStatusPoint[1] + this.game.player.nAddStatusPoint[1] + this.TempStatus[1] < 0) {
		      this.TempStatus[1] = (byte)-(this.game.player.nAddXiuLianStatusPoint[1] + this.game.player.nAddStatusPoint[1]);
		    }else if (this.game.player.nAddXiuLianStatusPoint[1] + this.game.player.nAddStatusPoint[1] + this.TempStatus[1] > checkMaxStatus()) {
		      this.TempStatus[1] = (byte)(checkMaxStatus() - this.game.player.nAddXiuLianStatusPoint[1] - this.game.player.nAddStatusPoint[1]);
		    } 
		    
		    if (this.game.player.nAddXiuLianStatusPoint[2] + this.game.player.nAddStatusPoint[2] == checkMaxStatus()) {
		      this.TempStatus[2] = 0;
		    }else if (this.game.player.nAddXiuLianStatusPoint[2] + this.game.player.nAddStatusPoint[2] + this.TempStatus[2] < 0) {
		      this.TempStatus[2] = (byte)-(this.game.player.nAddXiuLianStatusPoint[2] + this.game.player.nAddStatusPoint[2]);
		    }else if (this.game.player.nAddXiuLianStatusPoint[2] + this.game.player.nAddStatusPoint[2] + this.TempStatus[2] > checkMaxStatus()) {
		      this.TempStatus[2] = (byte)(checkMaxStatus() - this.game.player.nAddXiuLianStatusPoint[2] - this.game.player.nAddStatusPoint[2]);
		    } 
		    
		    if (this.game.player.nAddXiuLianStatusPoint[3] + this.game.player.nAddStatusPoint[3] == checkMaxStatus()) {
		      this.TempStatus[3] = 0;
		    }else if (this.game.player.nAddXiuLianStatusPoint[3] + this.game.player.nAddStatusPoint[3] + this.TempStatus[3] < 0) {
		      this.TempStatus[3] = (byte)-(this.game.player.nAddXiuLianStatusPoint[3] + this.game.player.nAddStatusPoint[3]);
		    }else if (this.game.player.nAddXiuLianStatusPoint[3] + this.game.player.nAddStatusPoint[3] + this.TempStatus[3] > checkMaxStatus()) {
		      this.TempStatus[3] = (byte)(checkMaxStatus() - this.game.player.nAddXiuLianStatusPoint[3] - this.game.player.nAddStatusPoint[3]);
		    } 
		  }
		  
		  int AnimationIndex = 0;
		  int AnimationTime = 0;
		  int AnimationNum = 0;
		  /**
		   * Plays frames 21 to 24, each for two calls, so one cycle takes eight calls. At the end
		   * of each cycle AnimationNum drops by one, and the method returns true on the call that
		   * brings it to 0; with AnimationNum 2 that is the 16th call. The caller sets
		   * AnimationNum. If it starts at 0, the method returns true until the first cycle ends
		   * and the count goes to -1.
		   */
		  public boolean drawChuizi(Graphics g, int x, int y) {
		    this.AnimationIndex = this.AnimationTime / 2 % 4;
		    this.disp.drawUI(g, this.disp.uiSTStatus, x, y, 21 + this.AnimationIndex, -1, null);
		    this.AnimationTime++;
		    if (this.AnimationTime == 8) {
		      this.AnimationNum--;
		      this.AnimationTime = 0;
		    } 
		    return (this.AnimationNum == 0);
		  }
		  
		  /**
		   * A vertical drag longer than one cell (nByteDataWH[2]) turns a page: dragging down
		   * calls doNextSel(-1), dragging up calls doNextSel(-2). The start point then moves to
		   * the end point, so the next page needs another full cell of travel. -123 is returned to
		   * mark the drag as handled; otherwise nKey is returned unchanged.
		   */
		  protected int dragGesture(int nKey)
		  {
		      if (disp.nEndPointY  > nByteDataWH[2] + disp.nStartPointY)
		      {
		    	  doNextSel(-1);
		          disp.resetPoint = true;
		          disp.nStartPointY = disp.nEndPointY ;
		          disp.clearPointer();
		          nKey = -123;
		      }
		      else if (disp.nEndPointY  < disp.nStartPointY -nByteDataWH[2])
		      {
		    	  doNextSel(-2);
		          disp.resetPoint = true;
		          disp.nStartPointY = disp.nEndPointY ;
		          disp.clearPointer();
		          nKey = -123;
		      }
		      return nKey;
		  }
		  
		  /**
		   * Moves nGoodsSel by one page of nByteDataWH[1] * nByteDataWH[0] cells, clamped to 0 and
		   * nGoodsTotal - 1. With 20 cells per page, moving back from 7 gives 0, and moving
		   * forward from 30 with 38 items gives 37. Any other key value leaves the selection alone
		   * but still reloads the combine info.
		   */
		  private void doNextSel(int nKey)
		  {
			  int nCol = nByteDataWH[1] * nByteDataWH[0];
			  if(nKey == -1)
		      {
				  if(nGoodsSel - nCol < 0)
					  nGoodsSel = 0;
				  else
					  nGoodsSel -= nCol;
		      }
		      if(nKey == -2)
		      {
		          if(nGoodsSel + nCol > nGoodsTotal-1)
		        	  nGoodsSel = (short) (nGoodsTotal-1);
				  else
					  nGoodsSel = (short) (nGoodsSel+nCol);
		      }
			    // In combine mode the combine fields follow the new selection. The length check
			    // keeps the index within nTempGoods, and nTempCombineGoodsID was built at the same
			    // size.
			    if ((isCombine)&&(nTempGoods != null)&&(nGoodsSel < nTempGoods.length)){
			    	GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
			    }
		  }
	
}
