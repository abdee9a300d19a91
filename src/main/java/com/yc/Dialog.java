/*
 * Runs a single shared modal dialog for game text, covering narration boxes, portrait dialogue,
 * yes/no questions, option menus, scrolling credits and timed fade or animation screens. setInfo
 * lays out the text by class, then blocks in its own polling loops until a result exists. Those
 * loops call disp.update, while draw renders from the same static and instance state setInfo
 * leaves behind. nBystep pages portrait dialogue through B_strInfo and nTempj, which
 * byStepDrawMessage reads. When setInfo returns, it clears the text, option and name statics, so
 * draw must not be used on a closed dialog without a new setInfo.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class Dialog{
	/**
	 * Wrapped lines of the current dialog. setInfo fills this and sets it back to null before
	 * returning.
	 */
	public static String[] strInfo=null;
	public static byte nCharType=0;
	public byte imgHeadType;
	public static String[] strOption=null;
	private byte    nInfoSelect;
	/**
	 * Button bit mask built from MOK, MCANCEL, MCLOSE and MUPDATE. When the low three bits are
	 * zero the box has no buttons, and any tap or confirm key closes it.
	 */
	private byte    nInfoType;
	private short   nInfoWidth;
	public  static short[]   idInfo=null;
	private short   nInfoHeight,nInfoY;
	private static Dialog   DiaInstance=null;
	public  static short  nFrameHeight;
	/**
	 * Fade level written by Fin_setColor. It rises from 0 to 255, holds, then falls below zero
	 * toward -255; draw picks the colour base by its sign.
	 */
	public  static int nSetColor=0;
	public  static String nName="";
	/**
	 * Index of the first line of the current page in B_strInfo. nBystep advances it and
	 * byStepDrawMessage starts drawing from it.
	 */
	public static int nTempj=0;
	
	/**
	 * Per-line copy of strInfo in which a colour tag still open at a line end is repeated at the
	 * start of the next line, so paging keeps the colour.
	 */
	public  static String[] B_strInfo=null;
	/**
	 * Pixel scroll offset for classes 4 and 5. draw adds one each frame, input in setInfo adds
	 * more, and it is reset to 0 when the scroll ends.
	 */
	public  static short MoveStr=0;
	/**
	 * Percentage from 0 to 100 used by draw to scale the class 1 and 2 frame about its centre.
	 */
	public  byte  nDynamic;
	public  short nGel;
	public  short nGe;
	/**
	 * Result and button bits. They are ORed into the type passed to setInfo and come back as the
	 * low byte of its result.
	 */
	static final byte MOK=1;
	static final byte MCANCEL=2;
	static final byte MCLOSE=4;
	static final byte MUPDATE=8;
	
	protected Games  game;
	protected MainDisp disp;
	/**
	 * Key result left by nBystep, -7 meaning skip, for the setInfo loop to act on once and reset
	 * to 0.
	 */
	public int nDKey;
	public short nwidthb=0;
	public short  imgHeadLeftWidth=310;
	public short  imgHeadRightWidth=370;
	public short  nOffsetX=82;//偏移这么多
	public short  nOffsetY=31;//偏移这么多
	public byte  KuangWidth=8;//背景框长这么多
	public byte JumpWidth=88;//跳过按钮宽这么多
	public byte AnNiuWidth=29;//按钮长这么多
	private short   nwidthc;
	/**
	 * Height of one option row, fixed at first construction from the line height plus 20.
	 */
	public int  strOptionLineH;
	/**
	 * Only while true does class 1 recompute offsetX from the portrait; otherwise the last offsetX
	 * is reused.
	 */
	public boolean isDown=true;;
	/**
	 * Horizontal text inset. The wrap width is nInfoWidth minus this value, so a wider portrait
	 * leaves fewer characters per line.
	 */
	public int offsetX=0;;
	
	
	/**
	 * The line height is read here, so strOptionLineH will not follow later changes to
	 * disp.nLineH.
	 */
	private Dialog(Games game){
		this.game=game;
		this.disp=game.disp;
		strOptionLineH=disp.nLineH+20;
	}
	/**
	 * Only the first call's game is used; later calls return the same instance and ignore their
	 * argument.
	 */
	public static Dialog getInstance(Games game){
		if(DiaInstance==null) DiaInstance=new Dialog(game);
		return DiaInstance;
	}


	/**
	 * Drops the static text and image arrays without touching the layout or paging fields.
	 */
	public void freeDialog(){//清数组
		idInfo=null;strOption=null;strInfo=null;B_strInfo=null;
	}

	/**
	 * Type 8 is MUPDATE alone, so the box has no buttons and closes on a tap or confirm key.
	 * Classes other than 1 also turn off game.isDialog, so -7 then closes instead of skipping.
	 */
	void alert(String str,short[] idImg,int nClass){
		if(nClass!=1){game.isDialog=false;}
		setInfo(str,8,0,null,idImg,nClass);
	}
    /**
     * True only when the result is exactly MOK; cancel or close gives false.
     */
    boolean ask(String str,int nclass){
		game.isDialog=false;
		return setInfo(str,MOK| MCANCEL| MUPDATE, 0, null,null,nclass)==1;
	}
	/**
	 * Returns the chosen option index, or -1 if the result was not OK. Example: option 2 confirmed
	 * gives 1|(2<<8)=513; 513&0xff is 1, so 513>>8=2 is returned.
	 */
	int select(String strInfo,String[] strOpt,boolean b){
	   game.isDialog=false;
       disp.clearPointer();
       int id;
	   if(b)id=setInfo(strInfo,MOK|MCANCEL|MUPDATE,0,strOpt,null,0);
	   else id=setInfo(strInfo,MOK|MUPDATE,0,strOpt,null,0);
	   return (id&0xff)!=1?-1:id>>8;
	}
   /**
    * Lays out strCnt for class nClass and runs any blocking animation for it. It then loops on
    * keys and pointer until a result bit is set, and returns that bit with the selected option in
    * bits 8 and up.
    */
   int setInfo(String strCnt, int nt,int nWait, String[] strOpt,short[] idImg,int nClass){
      nCharType=(byte)nClass;
      nInfoWidth=(short)(disp.decWidth-16);
      idInfo=idImg;int iReturn=0;
	  nInfoType=(byte)nt;
      // Each class sets the wrap width and the box and frame heights. Classes 6 and 8 split only
      // on '$' and leave the sizes as they were.
      switch(nClass){
   	      case 0:
   	      offsetX=nOffsetX*2;
   	      nInfoWidth=(short)(disp.decWidth-36);
   	      strInfo=disp.splitString(strCnt,nInfoWidth-offsetX,true,0,true);
   	      nInfoHeight=(short)(disp.nLineH*3);nFrameHeight=nInfoHeight;
		  break;
   	      case 1://旁白有头像
  	     
  	      // With 82 for nOffsetX, the inset is 164 with no portrait, 310+82=392 for head type 1
  	      // and 370+82=452 otherwise.
  	      if(this.isDown){
  	    	  if(idInfo==null){
  	    		  offsetX=nOffsetX*2+0;
  	    	  }
  	    	  else if(imgHeadType==1){
  	    		  offsetX=imgHeadLeftWidth+nOffsetX;  
  	    	  }
  	    	  else {
  	    		  offsetX=imgHeadRightWidth+nOffsetX;
  	    	  }
  	      }
  	      nFrameHeight=(short)(disp.nLineH*5);
   	      nInfoWidth=(short)(disp.decWidth-36);
   	      strInfo=disp.splitString(strCnt,nInfoWidth-offsetX,true,0,true);
   	      // The box is at least the five-line frame tall, and taller when the text wraps to more
   	      // lines.
   	      nInfoHeight=(short)Math.max(strInfo.length*disp.nLineH,nFrameHeight);
          break;
   	      case 2:
   	      offsetX=nOffsetX*2;
   	      nInfoWidth=(short)(disp.decWidth-36);
   	      strInfo=disp.splitString(strCnt, nInfoWidth-offsetX, true, 0, true);
   	      if(nName.equals("")){
   	    	  nInfoHeight=(short)(strInfo.length*disp.nLineH+disp.nLineH);
   	      }else{
   	    	  nInfoHeight=(short)(strInfo.length*disp.nLineH+disp.nLineH);
   	      }
   	      // Keeps the box at least four lines tall.
   	      nInfoHeight=(short)Math.max(nInfoHeight, disp.nLineH*4);
   	      nFrameHeight=nInfoHeight;
   	      // The incoming image is replaced by the second menu UI entry, which draws the name
   	      // plate.
   	      idInfo=disp.uiMenu.elementAt(1);
   	      break;
   	      case 3:
   	      nInfoWidth=(short)(disp.decWidth-16);
          strInfo=disp.splitString(strCnt, nInfoWidth, true, 0, true);
          nInfoHeight=(short) (strInfo.length*disp.nLineH);
   	      break;
   	      case 4:
          case 5:
          nInfoWidth=(short)(disp.decWidth-24);
          strInfo=disp.splitString(strCnt, nInfoWidth, true, 0, true);
          nInfoHeight=(short) (strInfo.length*disp.nLineH);
          break;
          case 6:
          strInfo=MainDisp.splitString(strCnt, '$');
   	      break;
   	     case 8:
         strInfo=MainDisp.splitString(strCnt, '$');
         break;
   	     case 10:
   	     offsetX=nOffsetX*2;
   	      nInfoWidth=(short)(disp.decWidth/2);
   	      // The text wraps at a fixed 400 pixels here, not at nInfoWidth.
   	      strInfo=disp.splitString(strCnt, 400, true, 0, true);
   	      nInfoHeight=(short)(disp.nLineH*3);nFrameHeight=nInfoHeight;
		  break;
      }
      game.nDrawMapName=true;
      game.nDrawGetGoods=true;
      /** 文本选择 **/
      if((nInfoType&7)!=0)nInfoHeight+=disp.nLineH/2;//给按钮留出的空间
      if(strOpt!=null){
    	  strOption=strOpt;
    	  // Each option adds one row, less one line already counted in the text height.
    	  nInfoHeight+=strOpt.length*strOptionLineH-disp.nLineH;
          nFrameHeight+=strOpt.length*strOptionLineH-disp.nLineH;
      } 
      // Example: decHeight 480, nLineH 30, height 540 gives a limit of 456 and
      // nMaxH=(540-456)/30=2, and the height is clamped to 456.
      if(nInfoHeight>disp.decHeight-2*12){//如果高度大于屏幕可用高度
    	  disp.nMaxH=(nInfoHeight-disp.decHeight+2*12)/disp.nLineH;/**需要翻页的最大页数**/
    	  nInfoHeight=(short)(disp.decHeight-2*12);//定义字高为去掉边框的高高
    	  // Two more scroll steps are allowed when buttons take space at the bottom.
    	  if((nInfoType&7)!=0)disp.nMaxH+=2;
      }else disp.nMaxH=0;//否则需要翻页的页数为0   
      disp.nOffset=0;
      /**清空消息**/
      nInfoSelect=0;
      // By default the box sits 4 pixels above the bottom edge; a menu is centred vertically
      // instead.
      nInfoY=(short)(disp.decHeight-nInfoHeight-4);
      if(strOpt!=null)nInfoY=(short)(disp.decHeight/2-nInfoHeight/2);
      switch(nClass){
	      case 1:
	      nInfoY=(short)(disp.decHeight-nFrameHeight-5);
	      nDynamic=20;
	      // The steps 20, 40, ... stop at 100, so the frame is at full size before paging starts.
	      while(nDynamic<100){
	    	  nDynamic+=20;
	      }
          // Blocks in nBystep until the reader has paged through or skipped. A skip leaves nDKey
          // at -7 for the loop below.
          nBystep(strInfo, nFrameHeight, false, nInfoWidth, nInfoY, nClass);
          break;
	      case 2:
	      nInfoY=(short)(disp.decHeight/2-nInfoHeight/2);
	      nDynamic=20;
	      while(nDynamic<100){
	    	  nDynamic+=20;
	      } 
          nBystep(strInfo, nInfoHeight, false, nInfoWidth, nInfoY, nClass);
          break;
	      case 3:
	      nInfoY=(short)(disp.decHeight-disp.decHeight/4);
	      disp.Rms.fontDyna=0;
	      break;
	      case 4:   	            	      
	      // Credits run until the last line has scrolled past the screen height. Any key or tap
	      // adds one more pixel on top of draw's per-frame step.
	      while(MoveStr<strInfo.length*disp.nLineH+disp.decHeight){	    
		      int npt=disp.getPointer(); int nKey=disp.getKey();
		      int px=npt>>16, py=npt&0xffff;
		      // A 100 by 100 bottom-right square maps to -7, the skip code.
		      disp.setPointerRect(0,disp.decWidth-100,disp.decHeight-100,100,100,-7);
		      nKey=disp.PointerArea(px,py);
	          if(nKey!=0||npt!=0){
				  if(nKey==-7){
				      game.jumpDialog=true;
					  iReturn=1;
					  break;
				  }
			      MoveStr++;
	          }
	          disp.update(); 
	      }	      
	      // Reset so the next scroll starts from the bottom. In this class iReturn stays 0 unless
	      // skipped, and the main loop below is not entered.
	      MoveStr=0;
	      break;
   	  case 5:
   	      // Stops once text has scrolled half a screen past its height. The result is 1 whether or
   	      // not the skip area was hit.
   	      while(MoveStr<strInfo.length*disp.nLineH+disp.decHeight/2){
   	      int npt=disp.getPointer(); int nKey=disp.getKey();
	      int px=npt>>16, py=npt&0xffff;
	      disp.setPointerRect(0,disp.decWidth-100,disp.decHeight-100,100,100,-7);
	      nKey=disp.PointerArea(px,py);
          if(nKey!=0||npt!=0){
			  if(nKey==-7){
			      game.jumpDialog=true;
			      break;
			  }
		      MoveStr++;
          }
          disp.update();     
   	      }
		  MoveStr=0;  
   	      iReturn=1;
	      break;
	      case 6:
	      nSetColor=0;
	      game.startTime=System.currentTimeMillis();
	      // Runs for (wordChangeTime+1)*3000 ms. For example, wordChangeTime 1 gives 6000 ms,
	      // unless the skip area is tapped.
	      while((System.currentTimeMillis()-game.startTime)<(game.wordChangeTime+1)*3000){	    
	      int npt=disp.getPointer(); int nKey=disp.getKey();
	      int px=npt>>16, py=npt&0xffff;
	      disp.setPointerRect(0,disp.decWidth-100,disp.decHeight-100,100,100,-7);
	      nKey=disp.PointerArea(px,py);
          if(nKey!=0||npt!=0){
			  if(nKey==-7){
			      game.jumpDialog=true;
			      break;
			  }
          }
		  // The fade level is refreshed before each frame so draw shows the current fade.
		  Fin_setColor();
          disp.update();     
	      }
          iReturn=1;
		  nSetColor=0;
	      break;
	      case 8:
          game.startTime=System.currentTimeMillis();
          // Only redraws until the same time limit ends; input is not read here.
          while((System.currentTimeMillis()-game.startTime)<(game.wordChangeTime+1)*3000){
          disp.update();
          }
		  iReturn=1;
          break;
		    
	  }

      
      
      
      
      
      
      
      int ntt=0; 
	  // A pending -7 from a key or from nBystep is kept so the loop below still treats it as a
	  // skip.
	  if(disp.getKey()!=-7&&nDKey!=-7)disp.clearKey();
	  // The OK tap area is tested only when this flag is false.
	  disp.isMovingFlag=true;
	  // Class 4 never enters the loop; every other class waits here until iReturn is nonzero.
	  while(iReturn==0&&nClass!=4){
	  int nKey=disp.getKey();int nPosX, nPosY; int npt=disp.getPointer(); disp.clearPointer();
	  if (npt!=0){ 
		  nPosX=npt>>16; nPosY=npt&0xffff;/** 取得坐标存入X,Y值 **/
	      int bx=(disp.decWidth-nInfoWidth)/2, by=nInfoY, 
	          ey=by+nInfoHeight;
	      if(strOpt!=null){
	      // Option rows begin three lines into the box less 20 pixels, matching where draw places
	      // them.
	      bx+=nInfoWidth/2; by+=disp.nLineH*3-20;
	      int nc=disp.getPointerNum(nPosX,nPosY,strOption.length,1,0,by-5,
	    		  disp.decWidth,strOptionLineH,0,0);
	      // A tapped row becomes the selection and is confirmed as if key -6 were pressed.
	      if(nc!=-1){nInfoSelect=(byte)nc; nKey=-6;} /** 读取对话框选项 **/
	      }else{
	    	  ey-=8;
	    	  disp.pointerMessage(nPosX, nPosY);
			  // With no buttons, any tap in a wide band around the box closes it. Class 1 instead
			  // maps the whole screen to -6 and its skip button to -7.
			  if((nInfoType&7)==0){
				if(nClass!=1){//点的属于其他功能继续说话的
			      if(disp.isInRect(new int[]{0 ,by-100 ,disp.decWidth ,ey+300 },nPosX, nPosY)){
			    	  iReturn=MCLOSE;//点的文本框
			      }
		        }
		        else{
		        	disp.setPointerRect(1,0,0,
		    				disp.decWidth,disp.decHeight,-6);
		        	if(imgHeadType==1){
		        	  disp.setPointerRect(0,disp.decWidth-100,disp.decHeight-80,
		        			  100,80,-7);
		        	}
		        	else disp.setPointerRect(0,disp.decWidth-offsetX+nOffsetX,disp.decHeight-80,
	        				JumpWidth,80,-7);
		        	nKey=disp.PointerArea( nPosX, nPosY);
		        }
			  }
		      by=ey-disp.nLineH-6; ey-=2; 
		      if((nInfoType&4)==MCLOSE){
		    	  if(disp.isInRect(new int[]{disp.decWidth-12,by,disp.decWidth,ey },nPosX, nPosY)){
		    	      iReturn=MCLOSE;//点的是关闭
		    	  }
		      }
		      if((nInfoType&MCANCEL)==MCANCEL){
		    	  // Cancel is a 200 by 200 square at the bottom-right corner; OK below is the same
		    	  // size at the bottom-left.
		    	  if(disp.isInRect(new int[]{disp.decWidth-200, disp.decHeight-200,disp.decWidth+0, disp.decHeight },nPosX, nPosY)){
	    	          iReturn=MCANCEL;//点的是否
	    	      }
			  }
			  
		      if((nInfoType&MOK)==MOK&&!disp.isMovingFlag){
		    	  if(disp.isInRect(new int[]{0,disp.decHeight-200, 200, disp.decHeight},nPosX, nPosY)){
	    	          iReturn=MOK;//点的是是
	             }       
			  }
	      }  
	  
	  }
	  if(nKey!=0){
	  if(strOpt!=null){
      // Arrow keys move the selection, and the key is then cleared.
      nInfoSelect=(byte)disp.runLRUD( nInfoSelect, strOption.length, nKey, 6);
      disp.clearKey();
      if(disp.nMaxH>0){
    	  int lh=strOption.length-nInfoSelect;
       // When fewer options remain below the selection than scroll steps remain, the view scrolls
       // down one step.
       if(lh<disp.nMaxH-disp.nOffset){disp.nOffset++; }
      }
      }else{
    	  if(disp.nMaxH>0)disp.nOffset=disp.runLRUD( disp.nOffset, disp.nMaxH, nKey, 2);
      }
      // -8 cancels or closes, -7 skips or cancels, and -6, -5 and 53 confirm. A later check can
      // overwrite an earlier one, so the close bit wins over OK on confirm.
      switch(nKey){   
          case -8:
          if((nInfoType&7)==0)iReturn=MCLOSE;
          if((nInfoType&MCANCEL)==MCANCEL){iReturn=MCANCEL;break;}
          if((nInfoType&MCLOSE)==MCLOSE) iReturn=MCLOSE;
          break;
          case -7:
          // While game.isDialog is set, -7 skips the scene with game.jumpDialog and returns OK.
          if(game.isDialog){
          game.jumpDialog=true;    	  
          iReturn=MOK;break;
          }
          if((nInfoType&7)==0)iReturn=MCLOSE;
       		  if((nInfoType&MCANCEL)==MCANCEL) iReturn=MCANCEL;
       		  else if((nInfoType&MCLOSE)==MCLOSE) iReturn=MCLOSE;
       		  break;
 		  case -6:
 		  case -5:
 		  case 53:
 		  if((nInfoType&7)==0)iReturn=MCLOSE;
 		  if((nInfoType&MOK)==MOK)iReturn=MOK;
 		  if((nInfoType&MCLOSE)==MCLOSE) iReturn=MCLOSE;
 		  break;
    	  }
	  }
	  // A skip left by nBystep gets the same handling as key -7, then is cleared so it fires once.
	  if(nDKey==-7){
		  if(game.isDialog){
	          game.jumpDialog=true;    	  
	          iReturn=MOK;
	       }else{
	    		  if((nInfoType&7)==0)iReturn=MCLOSE;
	    		  if((nInfoType&MCANCEL)==MCANCEL) iReturn=MCANCEL;
	    		  else if((nInfoType&MCLOSE)==MCLOSE) iReturn=MCLOSE;
	       }
	      nDKey=0;
	  }
      // Each pass advances the game frame counters and redraws. nWait counts these passes.
      game.bUpdate|=1;game.nGameStatus[0]++;disp.update();
      ntt++;disp.nTimer++;
      // A positive nWait auto-confirms after that many frames, but only for boxes with the close
      // bit or no type at all.
      if(nWait>0&&ntt>nWait) if((nInfoType&4)==MCLOSE||nInfoType==0){
      iReturn=MOK;
      }
	}
	disp.clearKey();
	idInfo=null;
	// The option index is packed above the result byte before strOption is cleared.
	if(strOption!=null) iReturn|=nInfoSelect<<8;
    strInfo=null;strOption=null;
	B_strInfo=null;nName="";
	nSetColor=0;
	// MUPDATE asks for a full refresh with every bUpdate bit set once the dialog is gone.
	if((nt&MUPDATE)!=0){game.bUpdate=127;disp.update();}
    return  iReturn ;
  }
   /**
    * Builds B_strInfo from the wrapped lines and, for class 1, waits for a key or tap before each
    * page. The box geometry is stored so draw can show the pages meanwhile.
    */
   void nBystep(String[] n_strInfo,int nheight,boolean bSound,
			int width,int InfoY,int nClass){
		   this.clearStepMessage();
		   disp.clearKey();
		   disp.clearPointer();
           nInfoHeight=(short)nheight;
           nInfoWidth=(short)width;
           nInfoY=(short)InfoY;
           B_strInfo=new String[n_strInfo.length];
           B_strInfo[0]="";
		   int d;
           for(d=0;d<n_strInfo.length;d++){
			   B_strInfo[d]=n_strInfo[d];
		   }
		   // Example: if line d ends inside "&1" with no closing '|', then "xy" on the next line
		   // becomes "&1xy". Lines are handled in order, so a carried tag can be carried again.
		   for(d=0;d<n_strInfo.length;d++){
			   boolean have=false;int tem=0;
			   for(int j=0;j<B_strInfo[d].length();j++){
				   if(B_strInfo[d].charAt(j)=='&'){
					   have=true;
					   tem=j+1;//&后颜色数字的位置
				   }
				   if(have&&B_strInfo[d].charAt(j)=='|'){
			          have=false;
			       }
			   }
			   if(have){
				   if(d+1<n_strInfo.length){
		                B_strInfo[d+1]="&"+B_strInfo[d].charAt(tem)+B_strInfo[d+1];
				   }
			   } 
		   }
		   if(nClass==1){
			   d=0;
           // A page shows frame lines minus one. With a five-line frame and 10 lines, d goes 0, 4,
           // 8, so it waits twice and leaves the last lines for the main loop.
           while((int)(nFrameHeight/disp.nLineH)+d-1<n_strInfo.length){
        	   // Spins redraw frames until a confirm or skip key or a tap arrives.
        	   while(disp.getKey()!=-6&&disp.getKey()!=-7&&disp.getKey()!=-5&&disp.getKey()!=53&&disp.getPointer()==0){
	        	   disp.nTimer++; game.nGameStatus[0]++;
	       		   game.bUpdate|=1;
		           disp.update();
		           } 
		           nDKey=disp.getKey();
		          
		           int npt=disp.getPointer(); disp.clearPointer();
		           if (npt!=0){ 
		        	  int nPosX=npt>>16, nPosY=npt&0xffff;
		        	  disp.setPointerRect(1,0,0,
		        				disp.decWidth,disp.decHeight,-6);
			        	if(imgHeadType==1){
			        	  disp.setPointerRect(0,disp.decWidth-100,disp.decHeight-80,
			        			  100,80,-7);
			        	}
			        	else disp.setPointerRect(0,disp.decWidth-offsetX+nOffsetX,disp.decHeight-80,
		        				JumpWidth,80,-7);
			        	// A tap anywhere confirms, except in the skip button, whose position
			        	// depends on the portrait side.
			        	nDKey=disp.PointerArea( nPosX, nPosY);
               }
		           // On a skip, the remaining pages are not shown and nDKey keeps -7 for setInfo.
		           if(disp.getKey()==-7||nDKey==-7)return;
		           disp.clearKey();disp.clearPointer();
		           d+=nFrameHeight/disp.nLineH-1;
		           nTempj= d;
		          
           }
		   }
		  disp.clearKey();disp.clearPointer();
	   }
	 /**
	  * Resets paging to the first line and drops the tagged copy.
	  */
	 public void clearStepMessage(){
		  nTempj=0;//清空尾页记录
		  nwidthc=0;
		  nwidthb=0;
		  B_strInfo=null;
	   }
	 /**
	  * Draws the portrait and name plate for the class, then up to nMaxLine lines of B_strInfo
	  * from nTempj. It draws one character at a time so that '&' plus a digit can switch colour
	  * and '|' can reset it.
	  */
	 public void byStepDrawMessage(Graphics g,int px,int py,
				short[] idMsg,int nMaxLine,int nColor){
		  String[] msgLine =B_strInfo;
		  int by=py,i=0,j=0;switch(nCharType){
		  case 1:	      
	      if(idMsg!=null){//画头像
		      // Head type 1 anchors the portrait at x 0, and other types anchor it at the right
		      // screen edge.
		      if(imgHeadType==1){
		    	  disp.drawFrame(g,idMsg,0,disp.decHeight-5,
			    		      (int)(game.nGameStatus[0]/2),-1,null);
		      }else{
	    	  disp.drawFrame(g,idMsg,disp.decWidth,disp.decHeight-5,
	    		      (int)(game.nGameStatus[0]/2),-1,null);
		      }
	      }
	      if(!nName.equals("")){//画框和名字
	    	  
	    	  if(imgHeadType==1){
	    		  disp.drawUI(g, disp.uiSTRole,disp.decWidth,by-4-disp.nLineH/2,2,-1,null);
	    		  g.setColor(0xffffff);
	    		  MainDisp.drawDString(nName,disp.decWidth-106,by-4-disp.nLineH/2-21-MainDisp.font.getHeight()/2,
	    					g, 0xffffff, 0, 17);
	    	  }
	    	  else{
	    	       disp.drawUI(g, disp.uiSTRole,0,by-4-disp.nLineH/2,3,-1,null);
	    	       g.setColor(0xffffff);
	    	       MainDisp.drawDString(nName,106,by-4-disp.nLineH/2-21-MainDisp.font.getHeight()/2,
	    					g, 0xffffff, 0, 17);
	    	  }
			 
	      }
		      break;
		  case 2:
		  if(idMsg!=null){//画框和名字
		      // Class 2 centres the name above the text and moves the text down one line.
		      if(!nName.equals("")){
				  disp.drawFrame(g,idMsg,disp.decWidth/2-MainDisp.font.stringWidth(nName)/2-10,
						  by+3,9,-1,null);
				  
				  g.setColor(0xffffff);
				  g.drawString(nName,disp.decWidth/2-MainDisp.font.stringWidth(nName)/2,by,0);
				  by+=disp.nLineH;
			  }
		  }
		  break;}
		  g.setClip(px,py,disp.decWidth,nInfoHeight);
		  int nPx=0, nLine=msgLine.length;int iBase=0;
		  if(nLine>nMaxLine) nLine=nMaxLine;
		  // Starts at the current page; the modulo below never wraps because the index is checked
		  // against the length first.
		  iBase=nTempj;
		  if(iBase<0)iBase=0;
		  byte nFontColor=0;
          for(i=0;i<nLine;i++){ 
        	    int id=(i+iBase)%msgLine.length; 
        	    if(i+iBase>=msgLine.length){
        	    	break;
        	    }
				if(msgLine[id]==null) break;
				nPx=0;
			   for(j=0;j<msgLine[id].length(); j++){
				   // Only one digit after '&' is read, so colour codes range from 0 to 9.
				   if(msgLine[id].charAt(j)=='&'){
					   nFontColor=(byte)Integer.parseInt(msgLine[id].substring(j+1,j+2));
				   }else if(msgLine[id].charAt(j)=='|'){
					   nFontColor=0;
				   }else if(j>0&&msgLine[id].charAt(j-1)=='&'){//跳过&后的颜色数字
				    	  continue;
				   }else{
					   // A line that starts while a colour is active has the tag written into the
					   // shared array. Later frames then find it without the carried state, and
					   // the two tag characters are skipped on the following passes.
					   if(j==0&&id!=msgLine.length-1&&nFontColor!=0){
				    	  msgLine[id]="&"+nFontColor+msgLine[id];
				      }else{
				    	   // Code 1 draws red, code 2 draws light blue, and any other code uses
				    	   // the caller's colour.
				    	   switch(nFontColor){
				    	   case 1://红色
				    		g.setColor(0xff0000);
				    		break;
				    	   case 2://蓝色
				    	    g.setColor(0x70f3ff);
				    		break;
				    	   default:
				    		g.setColor(nColor);
				    		break;
				    	  }
				    	  if(nCharType==2){
				    		  // A single-line class 2 message is centred in the box; other lines
				    		  // start at the left inset.
				    		  if(msgLine.length==1){
				    			  g.drawString(String.valueOf(msgLine[id].charAt(j)),
						    				 px+1+nPx+nInfoWidth/2-disp.getMaxWidth(msgLine[id])/2,by,0);
				    		  }else
						    	  g.drawString(String.valueOf(msgLine[id].charAt(j)),px+1+nPx,by+2,0);
						  }else{
				    	     g.drawString(String.valueOf(msgLine[id].charAt(j)),px+1+nPx,by+2,0);
						  }
				    	  // Character widths add up so that each glyph is placed right after the
				    	  // one before it.
				    	  nPx+=MainDisp.font.stringWidth(msgLine[id].charAt(j)+"");
			          } 
				   }
			   }
			   by+=disp.nLineH;
          }
          g.setClip(0,0,disp.decWidth,disp.decHeight);
	}
	 
	 
	 /**
	  * Draws as many lines of strMsg from offset nOff as fit in wy, after an optional background
	  * frame whose width pushes the text right. Scroll arrows show when more remains above or
	  * below.
	  */
	 void drawMessage(Graphics g,int px,int py,int wx,int wy,
				  String[] strMsg,int nOff,short[] idMsg,int colorA,int colorB,boolean jiantou){
		int iBaseX=0;
		int id = 0;
		int i=0;
	    if(idMsg!=null){//有背景头像
		     short[] clip=new short[4]; 
		     disp.getFrameRect(0,0,idMsg[0],clip,-1);//背景框
		     disp.drawFrame(g,idMsg,px-clip[0],py-clip[1],
				 		       disp.nTimer,-1,null);
		     iBaseX+=clip[2]-clip[0];
	        }
	      g.setClip(px,py,wx,wy);int by=py+1;
		  // Partial lines are dropped by the integer division.
		  int nLines=(int)(wy/disp.nLineH);
	      for(i=0; i<nLines;i++){
	    	   id=i+nOff;
		      if(id>=strMsg.length) break;
		      MainDisp.drawDString(strMsg[id], iBaseX+px+1, by, g, colorA, 
		    		  colorB , 20);
			  by+=disp.nLineH;
	      }      
	      g.setClip(0,0,disp.decWidth,disp.decHeight); 
		  // Up shows when scrolled down; down shows while nOffset+1 is below nMaxH.
		  if(disp.nOffset>0&&jiantou){//上
			  disp.drawUI(g,disp.uiMenu,disp.decWidth/2-50,disp.decHeight-25,
					  4,2,null);
		  }if(disp.nOffset+1<disp.nMaxH&&jiantou){//下
			  disp.drawUI(g,disp.uiMenu,disp.decWidth/2+25,disp.decHeight-25,
					  4,3,null);
		  }
	 }
	
	/** 绘制对话框 **/
	 public void draw( Graphics g){ int px=(disp.decWidth-nInfoWidth)/2,
		 py=nInfoY, ph=py+nInfoHeight;
	     int nLine;
	     int pRight=disp.decWidth-2;
		 int bySMS=py;
	     // The drawing depends on the class set in setInfo. The option, continue indicator and
	     // button parts after the switch share the same px, py and ph.
	     switch(nCharType){
	     case 0:
		 disp.drawFrame(g,0,py-13,MainDisp.decWidth,
				 nFrameHeight+26+4,0,100,100,1,8,2);
		 drawMessage(g,px+nOffsetX,py+5,nInfoWidth,nInfoHeight,strInfo,disp.nOffset,
				 idInfo,0xffffff,0,true);
		 py+=disp.nLineH*3-20;
	     break;
	     case 1:
	     case 2:
	     int wx=(disp.decWidth-10)/2;
	     // Example: nDynamic 50 gives half the screen width, starting wx/2 from the left and half
	     // the frame height, centred.
	     disp.drawFrame(g,wx-nDynamic*wx/100+0,
	    		 py+(nFrameHeight/2-((nFrameHeight/2)*nDynamic)/100)
	    		 ,(disp.decWidth+0)*nDynamic/100,(nFrameHeight+5)*nDynamic/100,
	    		 0,100,100,1,8,2);
	     if(nDynamic>=100){
		 // Text appears only at full size and while nBystep's copy exists.
		 if(B_strInfo!=null){
	     if(nCharType==2){
	    	 nLine=strInfo.length;
			if(nLine==1){
				byStepDrawMessage(g,px,py+4+(disp.nLineH)/2,idInfo,nLine,0xffffff);
			}else{
				byStepDrawMessage(g,px+nOffsetX,py+4+(disp.nLineH)/2,idInfo,nLine,0xffffff);
			}
		}else{
			if(idInfo!=null){
				if(imgHeadType==1){
				   byStepDrawMessage(g,offsetX+px-nOffsetX+KuangWidth/2,py+4+(disp.nLineH)/2,idInfo,4,0xffffff);
				}else{
				   byStepDrawMessage(g,nOffsetX+px+KuangWidth/2,py+4+(disp.nLineH)/2,idInfo,4,0xffffff);
				}
	        }else{
	           byStepDrawMessage(g,px+nOffsetX,py+4+(disp.nLineH)/2,idInfo,4,0xffffff);
	        }
	     }}}
	    pRight-=5;
	    ph+=2;
		break;
		case 3:
		disp.Rms.fontLine(g,disp.decWidth/2-MainDisp.font.stringWidth(strInfo[0])/2-8,
				disp.decHeight-disp.decHeight/4,
				disp.decWidth/2+MainDisp.font.stringWidth(strInfo[0])/2+8);
		// The caption is drawn only while fontDyna, zeroed in setInfo, stays zero.
		if(disp.Rms.fontDyna==0){
		g.setColor(0xffffff);
		g.drawString(strInfo[0],disp.decWidth/2-MainDisp.font.stringWidth(strInfo[0])/2,
				disp.decHeight-disp.decHeight/4,0);}
		break;
	    case 4:
        g.setColor(0);
        g.fillRect(0,0,disp.decWidth,disp.decHeight);
        g.setClip(0,0,disp.decWidth,disp.decHeight-60);	 
        // Lines start at the screen bottom and rise by MoveStr. At most 30 lines are drawn,
        // clipped 60 pixels above the bottom.
        int px2=12, py2=disp.decHeight;
        for(int i=0; i<30;i++){
      		int id=i;
      		if(id>=strInfo.length) break;
      		MainDisp.drawDString(strInfo[id], px2, py2-MoveStr, g, 0xffffff, 
		    		  0 , 20);
      		py2+=disp.nLineH;
        }
        MoveStr++;
	    break;
	    case 5:
        g.setColor(0);
        g.fillRect(0,0,disp.decWidth,disp.decHeight);
        disp.drawFrame(g,disp.nObjPos[game.nObjItem[1][1]][0],
        		disp.decWidth/2,disp.decHeight/2,(int)(game.nGameStatus[0]/2),-1,null);
        int px3=12, py3=disp.decHeight;
        // The scroll is clipped to the lower half so the centred picture above stays clear.
        g.setClip(0,disp.decHeight/2,disp.decWidth,disp.decHeight/2-25);
        for(int i=0; i<30;i++){
      		int id=i;
      		if(id>=strInfo.length) break;
      		MainDisp.drawDString(strInfo[id], px3, py3-MoveStr, g, 0xffffff, 
		    		  0 , 20);
      		py3+=disp.nLineH;
        }
        MoveStr++;
        break;
	     case 6:
	     
	     g.setColor(0);
	     g.fillRect(0,0,disp.decWidth,disp.decHeight);
	     if(nSetColor<0){
	     disp.setColor(g,0xffffff,nSetColor);
	     }else{
	     disp.setColor(g,0,nSetColor);
	     }
		for(int s=0;s<strInfo.length;s++){
		 g.drawString(strInfo[s],disp.decWidth/2-MainDisp.font.stringWidth(strInfo[s])/2,
				 disp.decHeight/2-strInfo.length*disp.nLineH/2+(disp.nLineH)*s,0);
		}
		 // Setting ph below py stops the option loop from drawing over the fade screen.
		 ph=-20;
	     break;
	    case 8:
        g.setColor(0);
        g.fillRect(0,0,disp.decWidth,disp.decHeight);
        int nIMAGEID=0;
        // Uses the first item whose six-bit field at bit 4 equals 63, falling back to item 0.
        for(int i=0;i<game.nObjItem[1].length;i++){
		int  idObj=game.nObjItem[1][i],
			 nSpeed = game.disp.nObjSpeed[idObj];
		     if(((nSpeed>>4)&0x3f)==63){
			     nIMAGEID=i;
			     break;
                }
		}
        disp.drawFrame(g,disp.nObjPos[game.nObjItem[1][nIMAGEID]][game.wordIndex],
         		disp.decWidth/2,disp.decHeight/2,(int)(System.currentTimeMillis()-game.startTime)/200,-1,null);
		break;
	    case 10:
	    disp.drawFrame(g,0,py-13,disp.decWidth,
    			 nFrameHeight+26+4,0,100,100,1,8,2);
	    drawMessage(g,350,py+5,nInfoWidth-50,nInfoHeight,strInfo,disp.nOffset,
    		 idInfo,0xffffff,0,true);
		py+=disp.nLineH*3-20;
		disp.drawUI(g,disp.uiSTStatus,250,bySMS-13,27,-1,null);
	       
	     }
	    
	    /** 选项绘制 **/
	    
	     g.setClip(px,py,nInfoWidth,nInfoHeight);
         // Options are centred, one row each, until the bottom of the box.
         if(strOption!=null){
	       px += nInfoWidth/2; 
	       for ( int i=0;i<strOption.length &&py<ph; py+=strOptionLineH,i++) {
 		       int dw=MainDisp.font.stringWidth(strOption[i])/2; 
               g.setColor(0xffffff); g.drawString(strOption[i], px-dw, py,20);
               disp.drawUI(g,disp.uiMenu,px-dw+MainDisp.font.stringWidth(strOption[i])+20+20,py-2,4,18,null);
		   }
	    }
         g.setClip(0,0,disp.decWidth,disp.decHeight); 
		// The bob offset cycles 1 to 3 every two ticks. Example: tick 7 gives 7/2=3, 3%3=0, plus 1
		// is 1.
		if((nInfoType&7)==0&&nCharType<3){
		  int ddx=game.nGameStatus[0]/2%3+1;
		  if(nCharType==1){
		  if(idInfo!=null){
			  if(imgHeadType==1){
			  disp.drawUI(g,disp.uiMenu,offsetX-nOffsetX-15,ph-25+ddx,10,0,null);
			  disp.drawUI(g,disp.uiMenu,disp.decWidth,ph+6,4,10,null);
			  }
			  else{
				  disp.drawUI(g,disp.uiMenu,15,ph-25+ddx,10,0,null);
			      disp.drawUI(g,disp.uiMenu,disp.decWidth-offsetX+nOffsetX+JumpWidth,ph+6,4,10,null);
			  }
		  }
		  else{
			  disp.drawUI(g,disp.uiMenu,15,ph-25+ddx,10,0,null);
		      disp.drawUI(g,disp.uiMenu,disp.decWidth,ph+6,4,10,null);
		  }
		  }
		  else disp.drawUI(g,disp.uiMenu,pRight-40,ph-11-nInfoHeight/2+ddx,10,0,null);
		}
		if(nCharType>=4&&nCharType<=6){
			      disp.drawUI(g,disp.uiMenu,disp.decWidth,disp.decHeight,4,10,null);	
				 }  
		// Cancel and OK controls are left out for classes 3 and 10 and for menus.
		if((nInfoType&MCANCEL)==MCANCEL&&nCharType!=3&&nCharType!=10&&strOption==null) {
   		    GameUI.drawCommand(g,"","否",(disp.decWidth-nInfoWidth)/2+nOffsetX,disp.nLineH+py-2,0xffffff);
			disp.drawUI(g,disp.uiMenu,disp.decWidth-(disp.decWidth-nInfoWidth)/2-nOffsetX-MainDisp.font.stringWidth("否")-10-AnNiuWidth,py-2,4,18,null);							
		}
		if((nInfoType&MOK)==MOK&&nCharType!=3&&nCharType!=10&&strOption==null) {
			GameUI.drawCommand(g,"是","",(disp.decWidth-nInfoWidth)/2+nOffsetX,disp.nLineH+py-2,0xffffff);
			disp.drawUI(g,disp.uiMenu,(disp.decWidth-nInfoWidth)/2+nOffsetX+MainDisp.font.stringWidth("是")+10,py-2,4,18,null);
		}
		// Class 10 draws fixed UI items at both bottom corners, and the right one bobs.
		if(nCharType==10){
		disp.drawUI(g,disp.uiMenu,0,disp.decHeight,4,19,null);	
		int dwq=game.nGameStatus[0]/2%3+1;
		disp.drawUI(g,disp.uiMenu,disp.decWidth,disp.decHeight+dwq,4,20,null);
		
		}
          
	  }
	 /**
	  * Example with wordChangeTime 0: the level rises 0 to 255 over the first second, holds during
	  * the second, and falls toward -255 in the third.
	  */
	 void Fin_setColor(){
		if((System.currentTimeMillis()-game.startTime)<(game.wordChangeTime+1)*1000){
		  nSetColor=(int)(255*(System.currentTimeMillis()-game.startTime)/((game.wordChangeTime+1)*1000));
	    }else if((System.currentTimeMillis()-game.startTime)>(game.wordChangeTime+1)*2000){ 
		   nSetColor=-(int)(255*(System.currentTimeMillis()-game.startTime-(game.wordChangeTime+1)*2000)/((game.wordChangeTime+1)*1000));}
		  
	}

	 
	
}
