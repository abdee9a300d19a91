package com.yc;
import java.util.Vector;

public class XObj {
	protected int[] nIntData;
	protected short[] nShortData;	// 0:世界坐标x，1:世界坐标y
	protected byte[] nByteData;		// 0:地图坐标x，1:地图坐标y，9:行动方向
	protected Vector npcPath;
	byte[][] pos = new byte[5][2];
	protected static Games game;
	protected int nObjSpeed;
	protected boolean center;
	protected short[] nEspecial;
	protected Vector nAttackMode;
	protected Vector nHurtNum;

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
			default:return true;
			}
		case 2:
			switch(nByteData[9])
			{
			case 0:
			case 2:if((obj.nShortData[0]-nShortData[0]<-12)||(obj.nShortData[0]-nShortData[0]>12))return false;if((obj.nShortData[1]-nShortData[1]<-12-24*range)||(obj.nShortData[1]-nShortData[1]>12+24*range))return false;return true;
			case 1:
			case 3:if((obj.nShortData[0]-nShortData[0]>0)||(obj.nShortData[0]-nShortData[0]<-12-24*range))return false;if((obj.nShortData[1]-nShortData[1]<-12)||(obj.nShortData[1]-nShortData[1]>12))return false;return true;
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

	void reset(){
		nIntData[0]=nIntData[1];
		nShortData[4]=nShortData[6];
		center=false;
		npcPath.removeAllElements();
		nAttackMode.removeAllElements();
		nHurtNum.removeAllElements();
		for(int i=0;i<6;i++)nEspecial[8+i]=0;
		nByteData[43]=0;
		nByteData[75]=nByteData[31];
		nByteData[22]= nByteData[32];
		setAction(nByteData[9],nByteData[11],0, false);
		game.bUpdate |= 2;
	}
}
