/*
 * Shows a screen with four destination markers and a back button, and turns a touch into a key
 * code that a single switch handles. A hit on the back area gives -7, which leaves the screen. A
 * hit within 32x20 of any marker gives 48, which leaves the screen and transports the player to
 * the coordinates in Village[1]. Otherwise two extra areas, returning 50 and 56, are tested.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Pk extends GameUI{

	public UI_Pk(Games g) {
		super(g);
		disp = g.disp;
}
	@Override
	void drawUI(Graphics g,int ns){
		short[] np;
		drawRole(g,nDrawClass,0);
		for(int i=0;i<4;i++){
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,  nDrawClass, 4+i);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 25, 0, null);
		}
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,  nDrawClass, 1);
		drawButton(g,MainDisp.decWidth-np[0],np[1],4);
		// Clearing bUpdate after drawing means the screen is redrawn only when doKey sets bit 1
		// again.
		game.bUpdate = 0;		
	}
	void doKey(int nKey,int ns,int nPoint){
		int px,py;
		short[] np;
		boolean hKey = false;
		disp.clearPointer();
		disp.ClearPointerRect();
		if(nPoint!=0){
			game.disp.playSound(53);
			// nPoint packs x in its upper 16 bits and y in its lower 16; for example, 0x00640032
			// gives px 100 and py 50.
			px = nPoint>>16;
			py = nPoint&0xffff;
			disp.clearPointer();
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,  nDrawClass, 0);
			short xx = np[0];
			short yy = np[1];
			
			//返回按钮
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,  nDrawClass, 1);
			// The back area is 140x70 and reaches up and left from frame point 1, matching the
			// button drawn at decWidth-np[0].
			disp.setPointerRect(1, np[0]-140, np[1]-70, 140, 70, -7);		
			
			nKey = disp.PointerArea(px, py);
			// The markers are tested only if the touch missed the back area. Each marker box spans
			// ±32 x ±20 around its frame point.
			if(nKey==0){
				int[] pt = new int[4];
				for(int i=0;i<4;i++){
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,  nDrawClass, 4+i);
					pt[0] = np[0]-32;
					pt[1] = np[1]-20;
					pt[2] = np[0]+32;
					pt[3] = np[1]+20;
					if(MainDisp.isInRect(pt, px, py)){
						nKey = 48;
						hKey =true;
					}
				}
				
				
			}
			// Areas 2 and 3 (40x30, returning 50 and 56) are registered only when no marker was
			// hit, and the hit test is then run again.
			if(!hKey){
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,  nDrawClass, 2);
				disp.setPointerRect(2, np[0]-20, np[1]-15, 40, 30, 50);
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2,  nDrawClass, 3);
				disp.setPointerRect(3, np[0]-20, np[1]-15, 40, 30, 56);	
				
				nKey = disp.PointerArea(px, py);
			}
		}
		switch(nKey){
		case -7:
			ExitGameUI();
			break;
		case 48:
			ExitGameUI();
			// Case 48 has no break, so after the transport it falls into default, which resets
			// nDrawClass to 8 and requests a redraw.
			game.gameshare.Transport(game.player.Village[1][0],game.player.Village[1][1],game.player.Village[1][2],2);
		default:
			nDrawClass = 8;
			game.bUpdate |= 1;
			break;

		}
		
	}
}
