/*
 * Keeps three save slots, a settings record and a warehouse record in the record store, and draws
 * and drives the screen for picking a slot. runkey turns key or pointer input into a slot choice,
 * and on confirm calls saveGame or loadGame for record decSel + 1. A successful save is followed
 * by saveSetting, which itself calls saveWarehouse. A successful load is followed by loadWarehouse
 * and loadSetting. Each record is built with DataOutputStream and read back field by field in the
 * same order, so a write sequence and its read sequence must always change together. A slot whose
 * label in nStrSave equals game.StrWords[81] counts as empty, and drawRMS and runkey both branch
 * on that test.
 */
package com.yc;

import com.obvator.thor5.GameActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Array;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.rms.RecordStore;

public class RMSMg
{
	//NUM: 0, 1, 2
	//存档字符
	protected static String nStrSave[] = new String[3];
	/** Diamonds are kept in the settings, which are also saved when no game is running. */
	protected static int nDiamonds = 100;
	//画面动态
	protected byte nDynamic;
	// 游戏引用
	protected Games game;
	// 主屏引用
	protected MainDisp disp;	
	/**
	 * Set to 0 in the constructor and not changed in this class; drawRMS draws the hint line under
	 * the boxes only while it is 0.
	 */
	protected byte fontDyna;
	// 选择
	protected int decSel;
	
	/**
	 * dx and dy are the width and height of each slot box. drawRMS stacks three such boxes at the
	 * screen centre, and runkey's pointer hit test uses the same geometry.
	 */
	short dx = 200;
	short dy = 50;
	//Rms
	protected String strRec = "game";
	//Rms
	protected String strWarehouse = "Warehouse";
	//现在Rec位置
	protected int NowRec = 0;
	// 是否保存状态
	protected boolean inSaveState = false;
	// 是否 返回
	protected byte pass = 0;
	
	// 构造
	public RMSMg(Games g)
	{
		game = g;
		// disp is copied from the game here, so g.disp must already be set before this object is
		// built.
		disp = g.disp;
		fontDyna = 0;
		decSel = 0;		
	}

	// 重置变量
	protected void Fin_init()
	{
		// Gives all three slots the empty-slot label, which the rest of the class compares against
		// to decide whether a slot holds data.
		nStrSave[0] = game.StrWords[81];
		nStrSave[1] = game.StrWords[81];
		nStrSave[2] = game.StrWords[81];
	}

	/**
	 * Writes the player's warehouse list as a short count followed by each entry through
	 * writeData, then replaces the warehouse store with a single record of those bytes. Returns
	 * true only when the store write succeeded.
	 */
	boolean saveWarehouse()
	{
		boolean bOK =false;
		//保存 Warehouse
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			// The count is written as a short, so loadWarehouse can only read back a list that
			// fits that range.
			dos.writeShort(game.player.nWareHouse.size());
			for(int n = 0; n < game.player.nWareHouse.size(); n++)
			{					
				game.disp.writeData(dos,game.player.nWareHouse.elementAt(n), 2);
			}			
			// Deleting before reopening with create set to true leaves exactly one record in the
			// store. When the store does not exist yet, the delete throws and the empty catch
			// absorbs it.
			RecordStore.deleteRecordStore(strWarehouse);//以防没有所以捕获异常
		}
		catch (Exception e)
		{
		}
		try
		{
			// Closing flushes the DataOutputStream, so toByteArray sees every byte written above.
			dos.close();
			byte[] data = baos.toByteArray();
			RecordStore rs;
			rs = RecordStore.openRecordStore(strWarehouse, true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
			bOK = true;
		}
		catch (Exception e)
		{
		}
		return bOK;
	}
	
	
	/**
	 * Reads every record, and each one replaces nWareHouse, so the last readable record wins.
	 * Record ids start at 1.
	 */
	void loadWarehouse(){
		// Any failure while decoding a record is printed and that record is skipped. A failure
		// opening the store ends the whole load.
		try
		{
			RecordStore rs = RecordStore.openRecordStore(strWarehouse, true);
			// getNextRecordID is the id the next added record would get, so the loop runs up to
			// the newest record.
			for (int i = 1; i < rs.getNextRecordID(); i++)
			{
				byte data[] = rs.getRecord(i);
				if (data != null)
				{
					ByteArrayInputStream baos = new ByteArrayInputStream(data, 0, data.length);
					DataInputStream dos = new DataInputStream(baos);
					try
					{
						short o = dos.readShort();
						// The stored count sizes the new Vector, and the entries are read back in
						// the order saveWarehouse wrote them.
						game.player.nWareHouse = new Vector(o);
						for(int n = 0; n < o; n++)
						{
							short[] nTempAB = (short[]) game.disp.loadData(dos, 0, 2);
							game.player.nWareHouse.addElement(nTempAB);
						}
						dos.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Serializes sound and image options, the three slot labels, several byte arrays each behind a
	 * one-byte length, the per-slot summaries RmsLevel, RmsMap and RmsHead, and warehouse
	 * counters. It then replaces the settings store with that one record and, on success, also
	 * rewrites the warehouse store. If any write throws, it returns false without touching the
	 * store.
	 */
	public boolean saveSetting()
	{
		boolean bOK = false;
		boolean bWritten = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try
		{
			dos.writeBoolean(disp.bSound);
			dos.writeBoolean(disp.bSoundEffect);
			dos.writeByte(disp.soundLevel);
			dos.writeByte(disp.soundEffectsLevel);
			dos.writeByte(disp.imageQualityLevel);
			dos.writeByte(disp.randomPointLevel);
			dos.writeUTF(nStrSave[0]);
			dos.writeUTF(nStrSave[1]);
			dos.writeUTF(nStrSave[2]);
			
			// Each byte array is written as a one-byte length and then its bytes. loadSetting
			// reads that length as a signed byte, so each array must stay at 127 bytes or fewer to
			// read back.
			dos.writeByte(disp.nSMSEver.length);
			dos.write(disp.nSMSEver);
			dos.writeByte(disp.nSMSSendNum.length);
			dos.write(disp.nSMSSendNum);
			dos.writeShort(game.sendSmsNumber);
			// RmsLevel goes through writeData with 2, so loadSetting can rebuild it with loadData.
			// These per-slot summaries feed the slot boxes that drawRMS draws.
			game.disp.writeData(dos,game.RmsLevel, 2);
			dos.writeByte(game.RmsMap.length);
			dos.write(game.RmsMap);
			dos.writeByte(game.RmsHead.length);
			dos.write(game.RmsHead);
			dos.writeByte(game.AutoDrink.length);
			dos.write(game.AutoDrink);
			
			dos.writeBoolean(MainDisp.bFirstReadInfo);
			
			dos.writeByte(disp.revive);//是否可以自动复活
			
			dos.writeShort(game.WareHouseLineNumber);
			dos.writeByte(game.WareHouseBuyNum);
			// When a player exists, the static copy is refreshed from it first, so the saved value
			// and nDiamonds agree. With no player, the last known static value is written.
			dos.writeInt(game.player != null ? (nDiamonds = game.player.nDiamonds) : nDiamonds);
			bWritten = true;
			RecordStore.deleteRecordStore(strRec);//以防没有所以捕获异常
		}
		catch (Exception e)
		{
		}
		// Returning here keeps the previous settings record whenever serialization failed.
		if (!bWritten)
			return false;
		try
		{
			dos.close();
			byte[] data = baos.toByteArray();
			RecordStore rs;
			rs = RecordStore.openRecordStore(strRec, true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
			bOK = true;
			// The warehouse is saved only after the settings record was written, and its result
			// does not change bOK.
			saveWarehouse();
		}
		catch (Exception e)
		{
		}
		
		return bOK;
	}

	/**
	 * Reads the settings in the exact order saveSetting wrote them. Because each save leaves one
	 * record in the store, this restores the latest settings. An exception stops reading and is
	 * ignored, and any fields already assigned keep their new values.
	 */
	void loadSetting()
	{
		
		try
		{
			RecordStore rs = RecordStore.openRecordStore(strRec, true);
			for (int i = 1; i < rs.getNextRecordID(); i++)
			{
				byte data[] = rs.getRecord(i);
				if (data != null)
				{
					ByteArrayInputStream baos = new ByteArrayInputStream(data, 0, data.length);
					DataInputStream dos = new DataInputStream(baos);
					
					disp.bSound = dos.readBoolean();
					disp.bSoundEffect = dos.readBoolean();
					disp.soundLevel = dos.readByte();
					disp.soundEffectsLevel = dos.readByte();
					// When the activity reports sound off, the stored sound flags and levels are
					// still read, so the stream stays in step, and are then forced to off and
					// zero.
					if(!GameActivity.isSoundOn){
						disp.bSound = false;
						disp.bSoundEffect = false;
						disp.soundLevel = 0;
						disp.soundEffectsLevel = 0;
					}
					disp.imageQualityLevel = dos.readByte();
					disp.randomPointLevel = dos.readByte();
					nStrSave[0] = dos.readUTF();
					nStrSave[1] = dos.readUTF();
					nStrSave[2] = dos.readUTF();
					
					// The lengths are read as signed bytes, matching the one-byte lengths that
					// saveSetting wrote.
					byte m = dos.readByte();
					disp.nSMSEver = new byte[m];
					dos.read(disp.nSMSEver);
					byte n = dos.readByte();
					disp.nSMSSendNum = new byte[n];
					dos.read(disp.nSMSSendNum);					
					game.sendSmsNumber = dos.readShort();
					game.RmsLevel = (short[]) game.disp.loadData(dos, 0, 2);
					game.RmsMap = new byte[dos.readByte()];
					dos.read(game.RmsMap);
					game.RmsHead = new byte[dos.readByte()];
					dos.read(game.RmsHead);
					game.AutoDrink = new byte[dos.readByte()];
					dos.read(game.AutoDrink);
					MainDisp.bFirstReadInfo = dos.readBoolean();
					disp.revive = dos.readByte();
					game.WareHouseLineNumber = dos.readShort();
					game.WareHouseBuyNum = dos.readByte();
					// The saved diamond count goes into both the static copy and game.player, so a
					// player object must exist when this runs.
					nDiamonds = dos.readInt();
					game.player.nDiamonds = nDiamonds;
					dos.close();
				}
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}
	
	// 鼠标和键盘控制
	void runkey(boolean bsave, int nKey, int npt)
	{
		// npt packs a pointer position with x in the high 16 bits and y in the low 16, and 0 means
		// no pointer input. For example, npt = (100 << 16) | 40 gives x 100 and y 40. The area
		// under the pointer replaces nKey, so a tap acts like a key press.
		if(npt != 0)
		{
			int nPosX = npt >> 16;
			int nPosY = npt & 0xFFFF;
			nKey = disp.PointerArea(nPosX, nPosY);
			
			// Hit-tests the slot boxes starting at the top box's corner, the same layout drawRMS
			// uses. A result of -1 means no box was hit and the current selection is kept.
			int nc = disp.getPointerNum(nPosX, nPosY, 3, 1, MainDisp.decWidth/2 - dx/2, MainDisp.decHeight/2 - dy*3/2, dx, dy, 0, 0);
			if(nc != -1)
			{
				decSel = (short)nc;
			}			
			
			// Registers two bottom corner areas tied to the key codes -6 and -7, which the switch
			// below treats as confirm and cancel.
			disp.setPointerRect(0, 0, MainDisp.decHeight - 34, 30, 22, -6);
			disp.setPointerRect(1, MainDisp.decWidth - 34, MainDisp.decHeight - 34, 30, 22, -7);			
		}
		disp.ClearPointerRect();	
		disp.clearPointer();
		switch (nKey)
		{
			// -1, -2 and the digit keys 2 and 8 move the highlight through runLRUD over the three
			// slots.
			case -2:
			case -1:
			case 50: // 2
			case 56: // 8
				decSel = MainDisp.runLRUD(decSel, 3, nKey, 2);
				disp.clearKey();
				disp.clearPointer();
				break;
			// Cancel resets the highlight to slot 0, sets pass to 0 and asks for a redraw through
			// bUpdate.
			case -7: // 取消
				decSel = 0;
				disp.clearKey();
				disp.clearPointer();
				disp.PressKey = true;
				game.bUpdate = 127;
				pass = 0;			
				break;
			// -6, -5 and key 5 confirm the highlighted slot. It is saved when bsave is true and
			// loaded otherwise.
			case -6:
			case -5:
			case 53:// 5
				boolean v_bSave = false;
				if (bsave)
				{// 保存
					// Overwriting a used slot needs a yes from the dialog; an empty slot is saved
					// without asking. inSaveState is raised first and cleared again if the player
					// declines.
					if (!this.nStrSave[decSel].equals(game.StrWords[81]))
					{
						inSaveState = true;
						if (Dialog.getInstance(game).ask(disp.getString(4, 6), 3))							
							v_bSave = true;
						else
							inSaveState = false;
					}
					else
					{
						inSaveState = true;
						v_bSave = true;
					}
					
					if(v_bSave)
					{
						// The record number is decSel + 1, so slot 0 is stored under strRec + 1.
						if (!saveGame(decSel + 1))
						{
							inSaveState = false;
							Dialog.getInstance(game).alert(disp.getString(4, 5), null, 3);								
						}
						else {
							MainDisp.lastSaveID = decSel + 1;
							inSaveState = false;
							// On success the slot takes the per-slot label StrWords[82 + decSel].
							// saveSetting then stores the labels together with the RmsLevel,
							// RmsMap and RmsHead entries that saveGame just updated.
							this.nStrSave[decSel] = game.StrWords[82 + decSel];
							saveSetting();
							Dialog.getInstance(game).alert(
									disp.getSubString(
											disp.strGameData[4], 4), null,
									3);								
						}
						disp.clearKey();
						disp.clearPointer();
						disp.PressKey = true;
						game.bUpdate = 127;
						decSel = 0;
						// pass is 2 after any save attempt that got past the confirmation, whether
						// the save succeeded or failed.
						pass = 2;
					}
				}
				else
				{// 读取
					// Loading an empty slot only shows an alert; a used slot asks for confirmation
					// first.
					if (!this.nStrSave[decSel].equals(game.StrWords[81]))
					{
						if (Dialog.getInstance(game).ask(disp.getString(4, 8), 3))
						{
							// BIsLoading stays true for the whole load and is cleared once it
							// ends, whether it succeeded or not.
							disp.BIsLoading = true;
							if (!loadGame(decSel + 1))
							{//读取失败										
								// When the previous status was 100, the failure is shown in a
								// dialog; otherwise bOver is set.
								if (disp.nOldStatus == 100)
									Dialog.getInstance(game).alert(
										disp.getSubString(
												disp.strGameData[4], 2),
										null, 3);
								else
								{
									game.bOver = true;
									pass = 1;
								}
								// Whichever branch ran above, pass ends as 2 after a failed load.
								pass = 2;
							}
							else
							{
								pass = 1;							
								// loadGame itself restores neither the warehouse nor the settings,
								// so both records are read back after a successful load.
								loadWarehouse();
								loadSetting();
							}
							disp.BIsLoading = false;
							disp.clearKey();
							disp.clearPointer();	
							disp.PressKey = true;
							game.bUpdate = 127;
							decSel = 0;
						}
					}
					else						
						Dialog.getInstance(game).alert(
						disp.getSubString(
								disp.strGameData[4], 10),
								null, 3);
				}
				break;				
		}
	}

	// 返回状态
	byte getResult()
	{
		// pass as last set by runkey: 0 after cancel, 1 after a successful load, 2 after a save or
		// a failed load.
		return pass;
	}

	/**
	 * Draws three stacked slot boxes and marks the box at index decSel with an inner frame and a
	 * pulsing yellow outline. Each box then shows either its saved level, map name and head icon,
	 * or the empty-slot label.
	 */
	protected void drawRMS(Graphics g, int decSel)
	{
		short width = MainDisp.decWidth;
		short decHeight = MainDisp.decHeight;

		short[] np = new short[2];
		// (decWidth - dx)/2 centres each box horizontally; on a 480 wide screen with dx 200 that
		// is 140.
		short px = (short)((MainDisp.decWidth  - dx)/2);
		// The top box starts 1.5 box heights above the centre, the middle one half a height above
		// it, and the bottom one half a height below it, so the boxes touch. With a screen 320
		// high and dy 50, their tops are 85, 135 and 185.
		short py = (short)(MainDisp.decHeight/2 - 3*dy/2);
		
		np[0] = (short)((MainDisp.decWidth  - dx)/2);
		np[1] = (short)(MainDisp.decHeight/2 - dy/2);
		
		short px2 = (short)((MainDisp.decWidth  - dx)/2);
		short py2 = (short)(MainDisp.decHeight/2 + dy/2);		
		
		if (decSel == 0)
		{
			disp.drawFrame(g, px, py, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, np[0], np[1], dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, px2, py2, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, px+3, py+3, dx-6, dy-6, 0x130D0D, 16, 16, 1, 8, -1);
			g.setColor(0xFFFF00);
			// nTimer/4%3 cycles through 0, 1 and 2, widening the outline by that many pixels on
			// each side and changing every four ticks. At nTimer 9 it is 9/4 = 2, so the rectangle
			// grows by 2 on every side.
			int ddx = disp.nTimer/4%3;
			g.drawRect(px - ddx, py -ddx, dx - 1 + ddx*2, dy - 1 + ddx*2);
		}
		else if (decSel == 1)
		{
			disp.drawFrame(g, px, py, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, np[0], np[1], dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, px2, py2, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, np[0]+3, np[1]+3, dx-6, dy-6, 0x130D0D, 16, 16, 1, 8, -1);
			g.setColor(0xffff00);
			int ddx = disp.nTimer/4%3;
			g.drawRect(np[0] - ddx, np[1] -ddx, dx - 1 + ddx*2, dy - 1 + ddx*2);
		}
		else if (decSel == 2)
		{
			disp.drawFrame(g, px, py, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, np[0], np[1], dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, px2, py2, dx, dy, 0x130D0D, 16, 16, 1, 5, 0);
			disp.drawFrame(g, px2+3, py2+3, dx-6, dy-6, 0x130D0D, 16, 16, 1, 8, -1);
			g.setColor(0xffff00);
			int ddx = disp.nTimer/4%3;
			g.drawRect(px2 - ddx, py2 -ddx, dx - 1 + ddx*2, dy - 1 + ddx*2);
		}
		int wy;
		String level;
		String map;
		byte head;
		// A slot shows data only when its label differs from the empty label; the entries of
		// RmsLevel, RmsMap and RmsHead at the same index then describe it.
		if(!nStrSave[0].equals(game.StrWords[81]))
		{
			level = "" + game.RmsLevel[0];
			map = disp.getSubString(disp.strGameData[7], game.RmsMap[0]);
			head = game.RmsHead[0];
			// wy splits the height left over into three gaps around two text lines. With dy 50 and
			// a 14 pixel font, (50 - 28)/3 = 7.
			wy = (dy - MainDisp.font.getHeight()*2)/3;
			if (decSel == 0)
			{
				// The head icon sits 20 pixels left of the box centre, and the level text is
				// centred 20 pixels right of it. In every branch the highlighted slot's text is
				// yellow and the others are white.
				disp.drawUI(g, disp.uiMenu, dx/2 + px - 20,py + wy, 18, head, null);
				g.setColor(0xffff00);
				g.drawString("\u7b49\u7ea7" + level,dx/2 + px + 20 - MainDisp.font.stringWidth("\u7b49\u7ea7" + level)/2 ,py + wy , 0);
				g.drawString(map, dx/2 + px - MainDisp.font.stringWidth(map)/2,wy*2+py + MainDisp.font.getHeight() , 0);
			}
			else if (decSel == 1)
			{
				disp.drawUI(g, disp.uiMenu, dx/2 + px - 20, py + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("\u7b49\u7ea7" + level, dx/2 + px + 20 - MainDisp.font.stringWidth("\u7b49\u7ea7" + level)/2,py + wy, 0);
				g.drawString(map, dx/2 + px - MainDisp.font.stringWidth(map)/2,wy*2+py + MainDisp.font.getHeight(), 0);
			}
			else if (decSel == 2)
			{
				disp.drawUI(g, disp.uiMenu, dx/2 + px - 20, py + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("\u7b49\u7ea7" + level, dx/2 + px + 20 - MainDisp.font.stringWidth("\u7b49\u7ea7" + level)/2,py + wy, 0);
				g.drawString(map, dx/2 + px - MainDisp.font.stringWidth(map)/2,wy*2+py + MainDisp.font.getHeight(), 0);
			}						
		}
		else
		{
			if (decSel == 0)
			{
				g.setColor(0xffff00);
				g.drawString(game.StrWords[81], dx/2 + px - MainDisp.font.stringWidth(game.StrWords[81])/2,dy/2 +py- MainDisp.font.getHeight()/2, 0);
			}						
			else if (decSel == 1)
			{
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], dx/2 + px - MainDisp.font.stringWidth(game.StrWords[81])/2,dy/2 + py- MainDisp.font.getHeight()/2, 0);
			}
			else if (decSel == 2)
			{
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], dx/2 + px - MainDisp.font.stringWidth(game.StrWords[81])/2,dy/2 + py- MainDisp.font.getHeight()/2, 0);
			}
		}
		
		if(!nStrSave[1].equals(game.StrWords[81]))
		{
			level = "" + game.RmsLevel[1];
			map = disp.getSubString(disp.strGameData[7], game.RmsMap[1]);
			head = game.RmsHead[1];
			wy = (dy - MainDisp.font.getHeight()*2)/3;
			if (decSel == 0)
			{
				// The icon x uses px for every slot. px, np[0] and px2 are all computed the same
				// way, so the three boxes share one left edge.
				disp.drawUI(g, disp.uiMenu, dx/2 + px - 20, np[1] + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("\u7b49\u7ea7" + level, np[0] + dx/2 + 20 - MainDisp.font.stringWidth("\u7b49\u7ea7" + level)/2, np[1] + wy, 0);
				g.drawString(map, np[0] + dx/2 - MainDisp.font.stringWidth(map)/2,np[1] + wy*2 + MainDisp.font.getHeight(), 0);
			}
			else if (decSel == 1)
			{
				disp.drawUI(g, disp.uiMenu, dx/2 + px - 20, np[1] + wy, 18, head, null);
				g.setColor(0xffff00);
				g.drawString("\u7b49\u7ea7" + level, np[0] + dx/2 + 20 - MainDisp.font.stringWidth("\u7b49\u7ea7" + level)/2, np[1] + wy, 0);
				g.drawString(map, np[0] + dx/2 - MainDisp.font.stringWidth(map)/2,np[1] + wy*2 + MainDisp.font.getHeight(), 0);
			}
			else if (decSel == 2)
			{
				disp.drawUI(g, disp.uiMenu, dx/2 + px - 20, np[1] + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("\u7b49\u7ea7" + level, np[0] + dx/2 + 20 - MainDisp.font.stringWidth("\u7b49\u7ea7" + level)/2, np[1] + wy, 0);
				g.drawString(map, np[0] + dx/2 - MainDisp.font.stringWidth(map)/2,np[1] + wy*2 + MainDisp.font.getHeight(), 0);
			}//end if (decSel == 2)						
		}
		else
		{
			if (decSel == 0)
			{
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], np[0] + dx/2 - MainDisp.font.stringWidth(game.StrWords[81])/2,np[1] + dy/2 - MainDisp.font.getHeight()/2, 0);
			}						
			else if (decSel == 1)
			{
				g.setColor(0xffff00);
				g.drawString(game.StrWords[81], np[0] + dx/2 - MainDisp.font.stringWidth(game.StrWords[81])/2,np[1] + dy/2 - MainDisp.font.getHeight()/2, 0);
			}
			else if (decSel == 2)
			{
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], np[0] + dx/2 - MainDisp.font.stringWidth(game.StrWords[81])/2,np[1] + dy/2 - MainDisp.font.getHeight()/2, 0);
			}
		}
		
		if(!nStrSave[2].equals(game.StrWords[81]))
		{
			level = "" + game.RmsLevel[2];
			map = disp.getSubString(disp.strGameData[7], game.RmsMap[2]);
			head = game.RmsHead[2];
			wy = (dy - MainDisp.font.getHeight()*2)/3;
			if (decSel == 0)
			{
				disp.drawUI(g, disp.uiMenu, dx/2 + px - 20, py2 + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("\u7b49\u7ea7" + level,np[0] + dx/2 + 20 - MainDisp.font.stringWidth("\u7b49\u7ea7" + level)/2, py2 + wy, 0);
				g.drawString(map, np[0] + dx/2 - MainDisp.font.stringWidth(map)/2,wy*2 + py2 + MainDisp.font.getHeight(), 0);
			}
			else if (decSel == 1)
			{
				disp.drawUI(g, disp.uiMenu, dx/2 + px - 20, py2 + wy, 18, head, null);
				g.setColor(0xffffff);
				g.drawString("\u7b49\u7ea7" + level, np[0] + dx/2 + 20 - MainDisp.font.stringWidth("\u7b49\u7ea7" + level)/2,py2 + wy, 0);
				g.drawString(map, np[0] + dx/2 - MainDisp.font.stringWidth(map)/2,wy*2+py2 + MainDisp.font.getHeight(), 0);
			}
			else if (decSel == 2)
			{
				disp.drawUI(g, disp.uiMenu, dx/2 + px - 20, py2 + wy, 18, head, null);
				g.setColor(0xffff00); 
				g.drawString("\u7b49\u7ea7" + level, np[0] + dx/2 + 20 - MainDisp.font.stringWidth("\u7b49\u7ea7" + level)/2,py2 + wy, 0);
				g.drawString(map, np[0] + dx/2 - MainDisp.font.stringWidth(map)/2,wy*2+py2 + MainDisp.font.getHeight(), 0);
			}//end if (decSel == 2)			
		}
		else
		{
			if (decSel == 0)
			{
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], dx/2 + px2 - MainDisp.font.stringWidth(game.StrWords[81])/2,dy/2 + py2- MainDisp.font.getHeight()/2, 0);
			}						
			else if (decSel == 1)
			{
				g.setColor(0xffffff);
				g.drawString(game.StrWords[81], dx/2 + px2 - MainDisp.font.stringWidth(game.StrWords[81])/2,dy/2 + py2- MainDisp.font.getHeight()/2, 0);
			}
			else if (decSel == 2)
			{
				g.setColor(0xffff00);
				g.drawString(game.StrWords[81], dx/2 + px2 - MainDisp.font.stringWidth(game.StrWords[81])/2,dy/2 + py2- MainDisp.font.getHeight()/2, 0);
			}
		}
		
		// The hint under the boxes appears only when no dialog text is set and fontDyna is 0. It
		// shows the highlighted slot's text, or a fixed text while inSaveState is true.
		if (Dialog.strInfo == null && fontDyna == 0)// 滚屏结束
		{		
			g.setColor(0xffffff);
			if(!inSaveState)
				g.drawString(game.StrWords[82 + decSel], width/2 - MainDisp.font.stringWidth(game.StrWords[82 + decSel])/2, MainDisp.decHeight - MainDisp.decHeight/4, 0);
			else
				g.drawString("\u4fdd\u5b58\u4e2d...", width/2 - MainDisp.font.stringWidth("\u4fdd\u5b58\u4e2d...")/2, MainDisp.decHeight - MainDisp.decHeight/4, 0);
		}
			
	}

	protected void draw(Graphics g)
	{
		short width = MainDisp.decWidth;
		short height = MainDisp.decHeight;
		// Fills the whole screen with the background colour before drawing the boxes and the two
		// command labels, so nothing from the previous frame remains.
		g.setColor(0x230A04);
		g.fillRect(0,0, width, height);
		// 绘图
		drawRMS(g, decSel);
		GameUI.drawCommand(g, "\u786e\u5b9a", "\u8fd4\u56de", 5, MainDisp.decHeight, 0xffffff);
	}
			
	void fontLine(Graphics g, int x, int y, int wx)
	{

	}
	
	/**
	 * Serializes the whole game state for slot iRec into one record named strRec + iRec. This
	 * covers the selections, status arrays, NPC and task data, the player, NPCs and buildings
	 * through their own saveGame, inventories, counters, sound state and map settings. It also
	 * updates the slot's RmsLevel, RmsMap and RmsHead entries shown by drawRMS, so iRec must be 1
	 * to 3.
	 */
	boolean saveGame(int iRec)
	{
		System.gc();
		
		//保存档
		boolean bOK =false;
		boolean bWritten = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			dos.writeInt(game.SelectPlayer);
			dos.writeInt(game.decSel);
			disp.writeData(dos, game.nGameStatus, 1);
			
			
			// Each NPC status array is written as a one-byte length, with 0 standing for null,
			// which loadGame turns back into null. The outer length is not written, so loadGame
			// depends on its own nNPCStatus having the same length.
			for (int i = 0; i < game.nNPCStatus.length; i++)
			{
				if (game.nNPCStatus[i] == null)
					dos.writeByte(0);
				else
				{
					dos.writeByte(game.nNPCStatus[i].length);
					dos.write(game.nNPCStatus[i]);
				}
			}

			// Only the task count is written, not the length of each row, and loadGame reads every
			// row back as five bytes.
			dos.writeByte(game.nGameTask.length);
			for (int n = 0; n < game.nGameTask.length; n++)
			{
				dos.write(game.nGameTask[n]);
			}

			// The player's own saveGame runs before the NPCs and buildings, the same order
			// loadGame reads them in. Each of those two lists is preceded by a short count.
			game.player.saveGame(dos);
			dos.writeShort(game.npcs.size());
			int j;
			for (j = 0; j < game.npcs.size(); j++)
				game.npcs.elementAt(j).saveGame(dos);
			dos.writeShort(game.buildings.size());
			for (j = 0; j < game.buildings.size(); j++)
				((XObj) game.buildings.elementAt(j)).saveGame(dos);
			// 玩家部分
			dos.write(game.player.nShortcut);
			// nShortcut, written just above, has no length, and loadGame reads it into a six-byte
			// array. The furnishment rows follow behind a one-byte count.
			dos.writeByte(game.player.nFurnishment.length);
			for (int n = 0; n < game.player.nFurnishment.length; n++)
			{
				game.disp.writeData(dos,game.player.nFurnishment[n],2);
			}
			dos.writeShort(game.player.nGoods.size());
			for (int n = 0; n < game.player.nGoods.size(); n++)
			{
				game.disp.writeData(dos,(short[]) game.player.nGoods
						.elementAt(n), 2);
			}
			dos.writeShort(game.player.nArrayGoods.length);
			for (int n = 0; n < game.player.nArrayGoods.length; n++){
				game.disp.writeData(dos, game.player.nArrayGoods[n],2);
			}			
			dos.writeShort(game.player.nPetGoods.length);
			for (int n = 0; n < game.player.nPetGoods.length; n++)
			{
				game.disp.writeData(dos, game.player.nPetGoods[n],2);
			}			
			dos.writeShort(game.player.nGoodsOff.length);
			for (int n = 0; n < game.player.nGoodsOff.length; n++)
			{
				game.disp.writeData(dos, game.player.nGoodsOff[n], 2);
			}			
			
			dos.writeShort(game.player.nGoodsOffset);
			dos.writeShort(game.player.nGoodsOffset2);
			game.disp.writeData(dos, game.player.nLevelExp, 1);
			game.disp.writeData(dos, game.player.nCombineLevelExp,1);
			dos.writeShort(game.player.nSkillValue);
			dos.writeShort(game.player.nStatusPoint);
			game.disp.writeData(dos, game.player.nAddStatusPoint, 2);
			game.disp.writeData(dos, game.player.nAddXiuLianStatusPoint, 2);
			dos.writeShort(game.player.nPetStatusPoint);
			game.disp.writeData(dos, game.player.nAddPetStatusPoint, 2);
			// 传送信息
			dos.writeByte(game.OpenMap.length);
			dos.write(game.OpenMap);
			dos.writeByte(game.LeiGuang.length);
			dos.write(game.LeiGuang);
			dos.writeByte(game.nTitle.length);
			dos.write(game.nTitle);
			dos.writeShort(game.TitlePoint);			
			dos.writeShort(game.killEnemy);
			dos.writeShort(game.useRedItemTime);
			dos.writeShort(game.useBlueItemTime);
			dos.writeShort(game.player.nGoodsTotal);
			dos.writeShort(game.player.nCurrentTotal);
			dos.writeInt(game.player.nMoney);
			dos.writeInt(game.player.nSoul);
			dos.writeByte(game.player.nRoleType);
			dos.writeByte(game.TollGate);
			// 村庄纪录
			dos.writeByte(game.player.Village.length);
			for (int n = 0; n < game.player.Village.length; n++)
			{
				dos.write(game.player.Village[n]);
			}			
			dos.writeByte(game.player.nLatestVillage);
			
			// 背景音 nSoundIndex nSoundCount
			dos.writeByte(disp.nSoundIndex + 1);
			// The byte just before this holds the sound index plus one, and loadGame subtracts the
			// one again; index 3 is stored as 4.
			dos.writeByte(disp.nSoundCount);
			dos.writeBoolean(disp.ReturnHomeOpen);
			dos.writeBoolean(disp.PKOpen);
			dos.writeByte(disp.nSMSData.length);
			dos.write(disp.nSMSData);
			// 开始属性
			dos.writeInt(game.getSetStatus(0, 0, false));
			// 存档类型
			dos.writeByte(disp.nSaveStatus);
			// The int written two steps earlier by getSetStatus(0, 0, false) is handed back
			// through getSetStatus(0, stu, true) during loadGame.
			dos.writeBoolean(GamesData.FlyCrossMap);
			dos.writeShort(game.player.TryFlyTime);
			dos.writeShort(game.player.TryShaTime);
			
			dos.writeByte(game.WeiDu.length);
			dos.write(game.WeiDu);
			
			dos.writeInt(game.ClockTime);
			dos.writeBoolean(game.drawClock);
			
			dos.writeInt(game.miniMapSize);
			dos.writeInt(game.MapBili);
			dos.writeInt(game.MapBili2);
			dos.writeByte(game.CombineLevel);
			// These summaries are set only after every write above completed, so a save that fails
			// partway leaves the slot's old summary in memory. nShortData[25] becomes the level
			// that drawRMS shows for the slot.
			game.RmsLevel[iRec - 1] = game.player.nShortData[25];
			game.RmsMap[iRec - 1] = (byte)game.TollGate;
			game.RmsHead[iRec - 1] = (byte)game.SelectPlayer;
			// The delete is inside the write try block, so if any write above throws, the old slot
			// is never deleted and nothing is appended.
			bWritten = true;
			RecordStore.deleteRecordStore(strRec + iRec);//以防没有所以捕获异常
		}
		catch (Exception e)
		{
		}
		// This block runs only when serialization completed, so bOK reports both that the data is
		// complete and that the store write succeeded.
		if (!bWritten)
			return false;
		try
		{
			dos.close();
			byte[] data = baos.toByteArray();
			RecordStore rs;
			rs = RecordStore.openRecordStore(strRec + iRec, true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
			bOK = true;
		}
		catch (Exception e)
		{
		}
		return bOK;
	}
	
	
	/**
	 * Calls Fin_AllRest before anything is read, whatever the outcome, then reads slot iRec and
	 * rebuilds the state in the order saveGame wrote it. Returns true only when the saved map
	 * loaded and every field after it was read. An exception partway through is swallowed and the
	 * result stays false.
	 */
	boolean loadGame(int iRec)
	{
		System.gc();
		//旧的变量恢复
		game.Fin_AllRest();
		boolean bOK = false;
		try
		{
			//地图显示
			game.bHide = true;

			RecordStore rs = RecordStore.openRecordStore(strRec + iRec, true);
			for (int t = 1; t < rs.getNextRecordID(); t++)
			{
				byte data[] = rs.getRecord(t);
				if (data != null)
				{
					ByteArrayInputStream baos = new ByteArrayInputStream(data,0, data.length);
					DataInputStream dos = new DataInputStream(baos);
					try
					{
						game.SelectPlayer = dos.readInt();//选择职业
						
						// The saved class choice sets five huanImageIndex entries; values other
						// than 0, 1 and 2 leave them unchanged.
						switch (game.SelectPlayer)
						{
						case 0:
							disp.huanImageIndex[0] = 20;
							disp.huanImageIndex[1] = 18;
							disp.huanImageIndex[2] = 18;
							disp.huanImageIndex[3] = 18;
							disp.huanImageIndex[4] = 18;
							break;
						case 1:
							disp.huanImageIndex[0] = 0;
							disp.huanImageIndex[1] = 0;
							disp.huanImageIndex[2] = 0;
							disp.huanImageIndex[3] = 0;
							disp.huanImageIndex[4] = 0;
							break;
						case 2:
							disp.huanImageIndex[0] = 10;
							disp.huanImageIndex[1] = 9;
							disp.huanImageIndex[2] = 9;
							disp.huanImageIndex[3] = 9;
							disp.huanImageIndex[4] = 9;
							break;
						}
						game.decSel = dos.readInt();
						game.nGameStatus = (int[]) disp.loadData(dos, 0, 1);
						int j;
						// Reads one length byte for each existing nNPCStatus entry, and a 0
						// restores null, as saveGame wrote it.
						for (j = 0; j < game.nNPCStatus.length; j++){
							int nc = dos.readByte();
							if(nc == 0)
								game.nNPCStatus[j] = null;
							else{
								game.nNPCStatus[j] = new byte[nc];
								dos.read(game.nNPCStatus[j]);
							}							
						}			
						
						byte m = dos.readByte();
						// Rows are fixed at five bytes, so each saved task row must be exactly
						// five bytes long to keep the stream aligned.
						game.nGameTask = (byte[][]) Array.newInstance(byte.class, m, 5);
						for (int n = 0; n < m; n++){
							dos.read(game.nGameTask[n]);
						}
						
						game.bOver = false;
						// 读取玩家数据
						game.player = new XPlayer(game);
						// A fresh player and pet are built before the player's fields are read
						// from the stream.
						game.pet = new XPet(game);
						// After the player's fields, the map for the saved status must load before
						// the NPCs and buildings are read into game.npcs and game.buildings. If it
						// fails, the rest of the record is skipped and bOK stays false.
						game.player.loadGame(dos);						
						// 读取怪物与Obj						
						if (game.loadMap(game.getSetStatus(2, 0, false), -1, -1, 0, true)) {
							game.pet.setLevel(1, 16, 0, false);
							short nsize = dos.readShort();							
							for (j = 0; j < nsize; j++) {
								XObj obj = new XObj(game);
								game.npcs.addElement(obj);
								game.npcs.elementAt(j).loadGame(dos);
								// An object with a non-negative nDrawData takes its draw position
								// from disp.nObjPos at that index.
								if (game.npcs.elementAt(j).nDrawData >= 0)
									game.npcs.elementAt(j).nDrawPos = disp.nObjPos[game.npcs
											.elementAt(j).nDrawData];
							}
							nsize = dos.readShort();
							for (j = 0; j < nsize; j++) {
								XObj obj = new XObj(game);
								game.buildings.addElement(obj);
								((XObj) game.buildings.elementAt(j)).loadGame(dos);
								if (((XObj) game.buildings
										.elementAt(j)).nDrawData >= 0)
									((XObj) game.buildings.elementAt(j)).nDrawPos = disp.nObjPos[((XObj) game.buildings
											.elementAt(j)).nDrawData];
							}
							// 玩家部分
							game.player.nShortcut = new byte[6];
							dos.read(game.player.nShortcut);
							m = dos.readByte();
							// Each furnishment row is replaced by the array that loadData returns,
							// so the 13 here only sizes the placeholder rows.
							game.player.nFurnishment = (short[][]) Array.newInstance(short.class, m, 13);
							for (int n = 0; n < game.player.nFurnishment.length; n++){							
								game.player.nFurnishment[n] = (short[])game.disp.loadData(dos,0,2);
							}								
							// Entries 0, 1 and 2 of nFurnishment must exist at this point. A
							// non-zero first value picks a one-based furnishment record whose data
							// replaces UI slots, and entry 2 fills slots 2 to 4.
							if (game.player.nFurnishment[0][0] != 0)
								disp.replaceUI(0, game.disp
										.vecGetSetData(
												game.disp.nFurnishmentData,
												game.player.nFurnishment[0][0] - 1,
												15, 0, null, false));
							if (game.player.nFurnishment[1][0] != 0)
								disp.replaceUI(1, game.disp
										.vecGetSetData(
												game.disp.nFurnishmentData,
												game.player.nFurnishment[1][0] - 1,
												15, 0, null, false));
							if (game.player.nFurnishment[2][0] != 0)
							{
								disp.replaceUI(2, game.disp
										.vecGetSetData(
												game.disp.nFurnishmentData,
												game.player.nFurnishment[2][0] - 1,
												15, 0, null, false));
								disp.replaceUI(3, game.disp
										.vecGetSetData(
												game.disp.nFurnishmentData,
												game.player.nFurnishment[2][0] - 1,
												15, 0, null, false));
								disp.replaceUI(4, game.disp
										.vecGetSetData(
												game.disp.nFurnishmentData,
												game.player.nFurnishment[2][0] - 1,
												15, 0, null, false));
							}
							short o = dos.readShort();
							game.player.nGoods = new Vector(o);
							for (int n = 0; n < o; n++)
							{
								short[] nTempAB = (short[]) game.disp.loadData(dos, 0, 2);
								game.player.nGoods.addElement(nTempAB);
							}
							o = dos.readShort();
							game.player.nArrayGoods = (short[][]) Array.newInstance(short.class, o, 5);
							for (int n = 0; n < game.player.nArrayGoods.length; n++)
							{
								game.player.nArrayGoods[n] = (short[])game.disp.loadData(dos,0,2);
							}
							o = dos.readShort();
							game.player.nPetGoods = (short[][]) Array.newInstance(short.class, o, 5);
							
							for (int n = 0; n < game.player.nPetGoods.length; n++)
							{
								game.player.nPetGoods[n] = (short[])game.disp.loadData(dos,0,2);
							}
														
							o = dos.readShort();
							game.player.nGoodsOff = (short[][]) Array.newInstance(short.class, o, 7);
							
							for (int n = 0; n < game.player.nGoodsOff.length; n++)
							{
								game.player.nGoodsOff[n] = (short[])game.disp.loadData(dos,0,2);
							}
							
							game.player.nGoodsOffset = dos.readShort();
							game.player.nGoodsOffset2 = dos.readShort();
							game.player.nLevelExp = (int[])game.disp.loadData(dos,0,1);
							game.player.nCombineLevelExp = (int[])game.disp.loadData(dos,0,1);
							game.player.nSkillValue = dos.readShort();
							game.player.nStatusPoint = dos.readShort();
							game.player.nAddStatusPoint = (short[])game.disp.loadData(dos,0,2);
							game.player.nAddXiuLianStatusPoint = (short[])game.disp.loadData(dos,0,2);
							game.player.nPetStatusPoint = dos.readShort();
							game.player.nAddPetStatusPoint = (short[])game.disp.loadData(dos,0,2);
							// 传送信息
							m = dos.readByte();
							game.OpenMap = new byte[m];
							dos.read(game.OpenMap);
							m = dos.readByte();
							game.LeiGuang = new byte[m];
							dos.read(game.LeiGuang);
							m = dos.readByte();
							game.nTitle = new byte[m];
							dos.read(game.nTitle);
							game.TitlePoint = dos.readShort();
							
							game.killEnemy = dos.readShort();
							game.useRedItemTime = dos.readShort();
							game.useBlueItemTime = dos.readShort();
							
							
							game.player.nGoodsTotal = dos.readShort();
							
							game.player.nCurrentTotal = dos.readShort();
							game.player.nMoney = dos.readInt();
							game.player.nSoul = dos.readInt();
							game.player.nRoleType = dos.readByte();
							game.TollGate = dos.readByte();
							m = dos.readByte();
							game.player.Village = (byte[][]) Array.newInstance(byte.class, m, 4);
							for (int n = 0; n < game.player.Village.length; n++)
								dos.read(game.player.Village[n]);
							game.player.nLatestVillage = dos.readByte();
							// 背景音
							int nSound = dos.readByte() - 1;
							// nSoundIndex stays at -2 while music 21 to 61 is cached and the saved
							// track starts, and then takes the saved index.
							disp.nSoundIndex = -2;
							disp.nSoundCount = dos.readByte();
							
							// 缓存
							for (int i = 0; i < 41; i++)
							{
								disp.Fin_LoadMusic(21 + i);
							}
							disp.playSound(nSound, disp.nSoundCount);
							disp.nSoundIndex = (byte) nSound;
							
							disp.ReturnHomeOpen = dos.readBoolean();
							disp.PKOpen = dos.readBoolean();
							m = dos.readByte();
							disp.nSMSData = new byte[m];
							dos.read(disp.nSMSData);
							// 引擎参数						
							int stu = dos.readInt();
							// CenterMap
							short[] C_nTempShort = new short[2];
							// Centres the view on the grid cell one step from the player in the
							// direction nByteData[9], converted to a position by gridToPos.
							game.gridToPos(game.player.nByteData[0]
									+ Games.nDirXY[game.player.nByteData[9]][0],
									game.player.nByteData[1]
											+ Games.nDirXY[game.player.nByteData[9]][1],
									C_nTempShort);
							game.nTurn = C_nTempShort[0];
							game.nTurnY = C_nTempShort[1];
							game.setCenter(game.nTurn, game.nTurnY, false, true);
							// 加入主角
							game.drawObjs.removeAllElements();
							// The draw list is rebuilt with the player first and then each NPC;
							// buildings are not inserted here.
							game.insert(game.player);
							for (int i = 0; i < game.npcs.size(); i++)
								game.insert(game.npcs.elementAt(i));
							// 开始属性
							game.getSetStatus(0, stu, true);
							// 存档类型
							disp.nSaveStatus = dos.readByte();							
							GamesData.FlyCrossMap = dos.readBoolean();
							game.player.TryFlyTime = dos.readShort();
							game.player.TryShaTime = dos.readShort();
							
							//小地图
							m = dos.readByte();
							game.WeiDu = new byte[m];
							dos.read(game.WeiDu);
							game.ClockTime = dos.readInt();
							game.drawClock = dos.readBoolean();
							
							game.miniMapSize = dos.readInt();
							game.MapBili = dos.readInt();
							game.MapBili2 = dos.readInt();
							game.CombineLevel = dos.readByte();
							
							// Marks this slot as the last one used, the same as runkey does after
							// a save.
							MainDisp.lastSaveID = iRec;
							bOK = true;
						}
						dos.close();
					}
					catch (Exception e)
					{
						dos.close();
					}
				}
			}
			// Every record in the slot store is read. Because saveGame leaves one record per slot,
			// only one is normally processed.
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
		}
		return bOK;
	}
}
