/*
 * Holds four parallel eight-slot tables of item titles, two sets of per-carrier charge codes and
 * prices, and turns a finished purchase index into its in-game reward. The same index describes
 * the same item in every table and in the cases of smsBuyOK. For example, index 2 pairs the title
 * "钻石道具", price "2" and UI_SMS.payForDiamond. Rewards reach the running game through the
 * GameActivity.getInstance() surface-view chain, so that chain must exist before a purchase
 * completes.
 */
package com.yc;

import android.widget.Toast;

import com.obvator.thor5.GameActivity;

public class Sms {
	
	/**
	 * All four arrays have eight slots and stay null until initSmsVariables fills them, so call it
	 * before reading any entry.
	 */
	public static String[] smsTitle = new String[8];
	
	public static String[] cuccConsumeCode = new String[8];
	public static String[] cmccCode = new String[8];
	public static String[] buyMoney = new String[8];

	public Sms(){	
	}
	
	/**
	 * 设置计费代码
	 */
	public static void initSmsVariables() {
		
		smsTitle[0] = "正版激活";
		smsTitle[1] = "原地复活";
		smsTitle[2] = "钻石道具";
		smsTitle[3] = "经验礼包";
		smsTitle[4] = "双倍金币礼包";
		smsTitle[5] = "契约之誓";
		smsTitle[6] = "英雄之触";
		smsTitle[7] = "惊喜打折";
		
		/**
		 * 联通短信计费代码
		 */
		cuccConsumeCode[0] = "130506000900";
		cuccConsumeCode[1] = "130506000901";
		cuccConsumeCode[2] = "130506000902";
		cuccConsumeCode[3] = "130506000903";
		cuccConsumeCode[4] = "130506000904";
		cuccConsumeCode[5] = "130506000905";
		cuccConsumeCode[6] = "130506000906";
		cuccConsumeCode[7] = "130506000907";
		
		/**
		 * 移动短信计费代码
		 */
		cmccCode[0] = "000";
		cmccCode[1] = "001";
		cmccCode[2] = "002";
		cmccCode[3] = "003";
		cmccCode[4] = "004";
		cmccCode[5] = "005";
		cmccCode[6] = "006";
		cmccCode[7] = "007";
		
		/**
		 * 短信计费的价格
		 */
		buyMoney[0] = "4";
		buyMoney[1] = "2";
		buyMoney[2] = "2";
		buyMoney[3] = "2";
		buyMoney[4] = "2";
		buyMoney[5] = "2";
		buyMoney[6] = "2";
		buyMoney[7] = "2";
	}
	
	/*
	 * 根据状态来调用不同的方法
	 */
	public static void smsBuyOK(int id){
		// Each case number matches an index of the tables above; an id outside 0..7 matches no
		// case and does nothing.
		switch(id){
		case 0:
			//正版软件
			new GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForGame();
			
			break;
		case 1:
			//复活
			GameActivity.getInstance().gameSurfaceView.gameThread.mc.game.player.restart();
			// The toast is shown only after restart() returns, on the activity instance that owns
			// the game.
			Toast.makeText(GameActivity.getInstance(), "购买成功,获得1万水晶,游戏自动帮您转化为1万金币。",
			Toast.LENGTH_SHORT).show();
			
			break;
		case 2:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForDiamond();
			
			break;
		case 3:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForLevel();
			
			break;
		case 4:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForGold();
			
			break;
		case 5:
			new GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForWeapon();
			
			break;
		case 6:
			new GameShare(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForBox();
			
			break;
		case 7:
			new UI_SMS(GameActivity.getInstance().gameSurfaceView.gameThread.mc.game).payForHalfPrice();
			
			break;
		}
	}
}
