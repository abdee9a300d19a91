/*
 * Runs an Android game's drawing and touch input on a SurfaceHolder. doStart creates the MainDisp
 * object mc, and logic starts mc on its own thread. repaint locks the surface, has mc paint an
 * 800x480 off-screen bitmap through a Graphics wrapper, and then draws that bitmap scaled by a
 * matrix that setSurfaceSize builds. Touch events are converted to 800x480 coordinates and passed
 * to mc's pointer methods. onTouchEventMorePoint also assigns up to two pointers to joystick, fire
 * or skill roles through yaogan_id, fire_id and other_id, and publishes the knob position to
 * Games.DrawYGPoint. doStart must run before any input or paint, and setSurfaceSize must run
 * before repaint.
 */
package com.obvator.thor5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;

import com.yc.Dialog;
import com.yc.Games;
import com.yc.MainDisp;
import com.yc.MainMIDlet;
import com.yc.MathUtils;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.My;

/**
 * The constructor stores each new object in the static field instance, so getInstance returns the
 * most recently constructed thread.
 */
public class GameThread extends Thread {
	private static final int DELAY_TIME = 50;
	public static int  fps=0;
	private SurfaceHolder surfaceHolder;
    public static GameThread instance = null;  

	private int gameState;		// 这个Canvas使用的游戏状态变量
    /**
     * The last recorded positions of the first and second pointer. An x of -1 means nothing is
     * recorded, and the touch code and isPointerMove both test for that.
     */
    public static  Point oldFirst=new Point(-1,-1);
    public static  Point oldSecond=new Point(-1,-1);
    /**
     * Scale factors from the 800x480 design size to the real surface, written by setMatrix. For
     * example, a 1600x960 surface gives 2 and 2.
     */
    public static float x=1,y=1;
    private boolean running = false;	// 记录游戏是否进入运行状态的标记
	private Context context;
	private Handler handler;
	private int mCanvasHeight = 1;
	private int mCanvasWidth = 1;
	private boolean isPaused=false;

	public static Vector<My> vector;
	public MainDisp mc=null;
	public MainMIDlet mm = null;
	
	
	Thread thread=null;
	
	/**
	 * Obtained lazily by addVelocityTracker and recycled by releaseVelocityTracker. It is used
	 * only in the non-game-control branch of onTouchEventMorePoint.
	 */
	private VelocityTracker vTracker = null;   
/****************************************************************************************/
	public byte yaogan_id=-1;	//摇杆触摸ID
	public byte fire_id=-1;		//攻击触摸ID

	/**
	 * Subtracted from the distance to a fixed joystick origin. With the defaults, a press up to
	 * 170 away (70 + 100) still takes the joystick.
	 */
	public byte 可以点击移动的范围半径 = 100;//摇杆范围外的请求移动的最大半径
	
	public short 摇杆活动范围半径 = 70;//范围内的为摇杆操作，范围外的为移动请求
	/**
	 * Both points start out null. 摇盘原点位置 must be set before game-control touches arrive while
	 * RandomPoint is false, because that path reads its x and y.
	 */
	public Point 摇杆点位置=null;//实际摇动盘点的位置
	public Point 摇盘原点位置=null;//摇杆盘的固定原点位置
	
	/**
	 * Read by the fire test in onTouchEventMorePoint, so it must be non-null before game-control
	 * touches arrive.
	 */
	public Point 攻击原点位置 = null;//攻击的固定原点位置
	public short 攻击活动范围半径 = 50;//攻击的范围半径
	
	public Point 首次按下的点的位置 = null;
	
	int MaxSpeed=0;
	
	public byte other_id=-1; // 其余按键ID
	
	boolean isUsedFirstID = false;
	boolean isUsedSecondID = false;
/*****************************************************************************************/	
	private Canvas lockedCanvas = null;//执行绘图的Canvas
/****************************************************************************************/
	Bundle bundle;
	Message msg;
	Bitmap bitmap;
	Canvas canvas;
	Graphics graphics;
	/**
	 * The ratio of the design size to the screen size, multiplied into raw touch coordinates. For
	 * example, a 1280x720 screen gives 800/1280 = 0.625, so a raw x of 640 becomes 400.
	 */
	public float BiliX = -1;
	public float BiliY = -1;
	public boolean RandomPoint = false;//摇盘原点是否随按下位置而定
	/**
	 * Copied from 摇杆活动范围半径 when the object is built, so later changes to that radius do not carry
	 * over to leftW or bottomH.
	 */
	public short leftW = 摇杆活动范围半径;//摇盘原点距左边的最小距离
	public short topH = 150;//顶部不响应摇杆的区域高度
	public short bottomH = 摇杆活动范围半径;//摇盘原点距底边的最小距离
	int counter;
	
	public GameThread(SurfaceHolder surfaceHolder, Context context,Handler handler) {
		this.surfaceHolder = surfaceHolder;
		this.context=context;
		this.handler=handler;
	
		instance = this;
	}
	
	
	
	public static GameThread getInstance(){
		return instance;
	}
	
	public Context getThreadContext(){   
			return context;			
	}  
	
	/**  
     * 控制游戏状态   
     *   
     * @param mode 状态  
     */  
	public void setState(int mode)
	{
		synchronized (surfaceHolder) {
			setState(mode, null); 
		}  
	}
	
	/**  
     * 设置游戏状态  
     *   
     * @param mode 状态  
     * @param message 提示信息  
     */  
	public void setState(int mode, CharSequence message)
	{ 
		synchronized (surfaceHolder) { 
			
		}
    }

	
	/**
	 * Needs mc, so doStart must have run first. The surfaceHolder lock keeps this from overlapping
	 * a draw.
	 */
	public void pause() {    
		synchronized (surfaceHolder) {   
			isPaused=true;
			mc.hideNotify();
		}    
}
	
	public void unpause() {   
        synchronized (surfaceHolder) {           
        	// Any exception from showNotify is printed and swallowed, and isPaused is already
        	// false by then.
        	try {
            	isPaused=false;
            	mc.showNotify();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        }   
	}
	
	public void restoreState(Bundle savedState) {
	}
	
	

	public void saveState(Bundle outState) {
	}
	
	
	/**
	 * 设置游戏是否处于运行状态
	 * @param running
	 */
	public void setRunning(boolean running) {		
		this.running = running;
	}
	
	
	public boolean onTouchEvent(MotionEvent event) { 
		int pointerNumber = event.getPointerCount();  
		int[]  pointerIds       =   new   int[pointerNumber];
		float[] x       =   new   float[pointerNumber];
		float[] y       =   new   float[pointerNumber];
		for  ( int  i  =   0 ; i  <  pointerNumber; i ++ ) {
			pointerIds[i] = event.getPointerId(i);
			x[i] = event.getX(i) ;
	        y[i] = event.getY(i) ;
		}
		
		// getAction returns pointer-index bits for secondary pointer events, so only plain DOWN,
		// UP and MOVE match here. Other actions are ignored, but the method still returns true.
		switch(event.getAction())    
        {
        case MotionEvent.ACTION_DOWN:
	        for  ( int  i  =   0 ; i  <  pointerNumber; i ++ ) {
				 mc.pointerPressed(event.getX(i) / MainDisp.px, event.getY(i) / MainDisp.py);
			}
           break;
		case MotionEvent.ACTION_UP:
			mc.pointerReleased(event.getX() / MainDisp.px, event.getY() / MainDisp.py);
			     break;
		case MotionEvent.ACTION_MOVE: 
			int count = 0;
	        for  ( int  i  =   0 ; i  <  pointerNumber; i ++ ) {
	        	// In status 101 with set status 4, a pointer for which isInUI returns 0 is counted
	        	// instead of dragged.
	        	if(MainDisp.nStatus == 101 && mc.game.getSetStatus(0, 0, false) == 4) {
	        		if(mc.game.player.isInUI((int)(event.getX(i) / MainDisp.px), (int)(event.getY(i) / MainDisp.py)) == 0) {
	        				count ++;
	        		}
	        		else {
	        			mc.pointerDragged(event.getX(i) / MainDisp.px, event.getY(i) / MainDisp.py);
	        		}
	        	}
	        	else {
	        		mc.pointerDragged(event.getX(i) / MainDisp.px, event.getY(i) / MainDisp.py);
	        	}
	        	
			}  
	        
	        // When every pointer was counted, for example both of two fingers, a release is sent
	        // at the first pointer's position.
	        if(count == pointerNumber) {
       			mc.pointerReleased(event.getX() / MainDisp.px, event.getY() / MainDisp.py);
       		}
	   }	
		
		return true;
	}
	
	/**
	 * For a 1280x720 surface, BiliX is 0.625 and BiliY is about 0.667, and the matrix scale is 1.6
	 * by 1.5. This maps the 800x480 bitmap onto the full surface.
	 */
	public void setSurfaceSize(int width, int height) {
		// synchronized to make sure these all change atomically
		synchronized (surfaceHolder) {
			mCanvasWidth = width;
			mCanvasHeight = height;
			MainDisp.screenWidth =  width;
			MainDisp.screenHeight = height;
			Log.i("GameThread screenWidth", MainDisp.screenWidth+"");
			Log.i("GameThread screenHeight", MainDisp.screenHeight+"");
			MainDisp.decWidth = 800;
			MainDisp.decHeight = 480;
			BiliX = (float)MainDisp.decWidth/(float)MainDisp.screenWidth;
			BiliY = (float)MainDisp.decHeight/(float)MainDisp.screenHeight;

			setMatrix((float)width / (float)MainDisp.decWidth, (float)height / (float)MainDisp.decHeight);
			Log.e("scale", ""+(float)width / (float)MainDisp.decWidth + "," + (float)height / (float)MainDisp.decHeight);
		}
	}
	
	/**
	 * Starts mc's thread and draws one frame, then returns. Any further frames need their own
	 * repaint calls.
	 */
	public void run() { 
		logic();
		repaint();
	} 
	

	/**
	 * lockCanvas can return null while the surface is unavailable. The doDraw call then throws,
	 * the exception is caught and printed, and the finally block posts only a canvas that was
	 * actually locked.
	 */
	public  void repaint(){  
		try {
			lockedCanvas = surfaceHolder.lockCanvas();   
			synchronized (surfaceHolder) {  
				doDraw(lockedCanvas);
			}  
		} catch (Exception e) {
			e.printStackTrace();
		}finally{      
			// 防止在报错了以后还是没有释放掉   
			if (lockedCanvas != null) {
				surfaceHolder.unlockCanvasAndPost(lockedCanvas);   
			}
		}
		
	} 
	
	public void logic() {
				// Each call starts a new thread that runs mc.
				thread = new Thread(mc);
			  thread.start();
	}
	
	/**
	 * Must run before any touch or paint, because every handler here dereferences mc. It also
	 * publishes mc through the static MainMIDlet.disp.
	 */
	public void doStart(){      
		mm = new MainMIDlet(); 
		mc = new MainDisp();
		MainMIDlet.disp=mc;
	}
	
	
	/**
	 * Replaces the off-screen bitmap and canvas and sets graphics to null, so doDraw rebuilds its
	 * wrapper around the new canvas.
	 */
	public void setMatrix(float x, float y) {
		// 将Bitmap按照指定的x,y轴缩放
		bitmap = Bitmap.createBitmap(MainDisp.decWidth, MainDisp.decHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		graphics = null;
		this.x = x;
		this.y = y;
		matrix.setScale(x, y);
	}
	
	/**
	 * Field initializers run before the constructor body, so matrix is ready before setMatrix can
	 * be called, even though it is declared after it.
	 */
	private Matrix matrix = new Matrix();

	/**
	 * The parameter is the locked surface canvas and shadows the canvas field. mc paints into the
	 * bitmap, and then the filter turns on bitmap filtering so the scaled copy is smoothed.
	 */
	private void doDraw(Canvas canvas) {

		// graphics wraps this.canvas, the off-screen canvas, not the locked surface canvas. It is
		// built again whenever setMatrix replaces the canvas.
		if (graphics == null) {
			graphics = new Graphics(this.canvas);		//创建Graphics
		}
		
		mc.paint(graphics);
				
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		
		canvas.drawBitmap(bitmap, matrix, null);
	}
	
	/**
	 * Drops every pointer role. The knob returns to the origin, or to (-1,-1) when there is no
	 * origin. With RandomPoint, both draw points are hidden. mc.game.player must exist.
	 */
	public void clearKey(){
	 	 System.out.println("clearKey");
	 	 	yaogan_id=-1;
			fire_id=-1;
			isUsedFirstID=false;
			isUsedSecondID=false;
			oldFirst=new Point(-1,-1);
			oldSecond=new Point(-1,-1);
			if(摇盘原点位置==null)
				摇杆点位置=new Point(-1,-1);
			else
				摇杆点位置=new Point(摇盘原点位置);
			
			if(RandomPoint){
	 	 		Games.DrawYGPoint=new Point(-1,-1);
				Games.DrawYPPoint=new Point(-1,-1);
			}else{
				 Games.DrawYGPoint=new Point(摇杆点位置.x,摇杆点位置.y);
				 Games.DrawYPPoint=new Point(摇杆点位置.x,摇杆点位置.y);
			}
			mc.game.player.P_yaogan_id=-1;
			mc.game.player.P_fire_id=-1;
			mc.game.player.P_other_id=-1;
			
			System.out.println("清理一哈!!!!!!!");
	 }
	
	public boolean onTouchEventMorePoint(MotionEvent event) {
		// Raw coordinates are scaled to the design space. For example, with BiliX at 0.625, a raw
		// 1000 becomes 625.
		int px=(int) event.getX();
 		int py=(int) event.getY();
		if(BiliX !=1 || BiliY !=1) {
	 		px = (int) (px * BiliX);
	 		py = (int) (py * BiliY);
	 	}
		// Outside game-control mode (no game, status other than 101 or 4, or a dialog showing),
		// only the primary pointer is forwarded, along with its velocity.
		if(mc.game == null || MainDisp.nStatus != 101 || mc.game.getSetStatus(0, 0, false) != 4 || Dialog.strInfo != null) {
			int n = event.getAction();
			// Runs before the switch, so vTracker is always non-null in the UP and MOVE cases
			// below.
			addVelocityTracker(event);
			switch(n) {
			case MotionEvent.ACTION_DOWN:
				mc.pointerPressed(px, py);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mc.isMovingFlag = false;
				other_id = -1;
				if (mc.game != null && mc.game.player != null) {
					// 记录松开时的拖动速度与方向
					mc.game.player.P_Drag_Speed_X = (byte) Math.abs((byte) (int) vTracker.getXVelocity());
					if ((byte) (int) vTracker.getXVelocity() > 0) {
						mc.game.player.P_Drag_Dir_X = 1;
					} else if ((byte) (int) vTracker.getXVelocity() < 0) {
						mc.game.player.P_Drag_Dir_X = -1;
					} else {
						mc.game.player.P_Drag_Dir_X = 0;
					}
					mc.game.player.P_Drag_Speed_Y = (byte) Math.abs((byte) (int) vTracker.getYVelocity());
					if ((byte) (int) vTracker.getYVelocity() > 0) {
						mc.game.player.P_Drag_Dir_Y = 1;
					} else if ((byte) (int) vTracker.getYVelocity() < 0) {
						mc.game.player.P_Drag_Dir_Y = -1;
					} else {
						mc.game.player.P_Drag_Dir_Y = 0;
					}
				}
				// Released here so that the next gesture starts measuring from scratch.
				releaseVelocityTracker();
        		mc.pointerReleased(px, py);
      			break;
			case MotionEvent.ACTION_MOVE:
				mc.isMovingFlag = true;
				vTracker.computeCurrentVelocity(40, MaxSpeed);
				mc.pointerDragged(px, py);
				break;
			}
			return true;
		}
	 	// Game-control mode handles one or two pointers. With three or more, only the publishing
	 	// step at the end runs.
	 	int action=event.getAction();
	 	int length;
	 	
    	byte nKey=0;
		int count=event.getPointerCount();
	 	
		if(count==1){
			px=(int) event.getX(0);
			py=(int) event.getY(0);
			if(BiliX !=1 || BiliY !=1) {
				px = (int) (px * BiliX);
		 		py = (int) (py * BiliY);
		 	}
			switch(action)
			{
			// Priority for a new press is joystick first, then fire, then skill. The press itself
			// is always forwarded to mc.
			case MotionEvent.ACTION_DOWN:{
				
				if (!RandomPoint){
					length = (short) (MathUtils.getLength(摇盘原点位置.x, 摇盘原点位置.y, px, py)-可以点击移动的范围半径);
				}else{
					//按下位置在左半屏且低于顶部区域时，以按下点为摇盘原点
					if((px < (MainDisp.decWidth>>1) && py > topH)){
						摇盘原点位置 = new Point((px < leftW) ? (int)leftW : px,
									(py > MainDisp.decHeight - bottomH) ? (MainDisp.decHeight - bottomH) : py);
						摇杆点位置 = new Point(px, py);
						Games.DrawYPPoint=new Point(摇盘原点位置.x, 摇盘原点位置.y);
						length = (short) MathUtils.getLength(摇盘原点位置.x,摇盘原点位置.y, px, py );
					}
					else
					{
						摇盘原点位置 = new Point(-1, -1);
						摇杆点位置 = new Point(-1, -1);
						// The length is set above the radius so that the joystick test below
						// fails.
						length = (short)(摇杆活动范围半径+100);	
					}
				}
				if (length <= 摇杆活动范围半径){
					if(oldFirst.x==-1){
						oldFirst=new Point(px,py);
					}
					if (yaogan_id == -1){
						yaogan_id=0;
						摇杆点位置 = new Point(px,py);
						Games.DrawYGPoint=new Point(摇杆点位置);
					}
				}
				
				// Fire is only considered when the joystick was not taken, and never while
				// mc.game.OnlyMove is set.
				if (yaogan_id == -1){
					short fireL = (short) MathUtils.getLength(攻击原点位置.x, 攻击原点位置.y, px,py );
					if (fireL < 攻击活动范围半径){
						if(oldFirst.x==-1){
							oldFirst=new Point(px,py);
						}
						if (fire_id == -1){
							if(!mc.game.OnlyMove){
								fire_id=0;
							}
						}
					}
				}
					
				if((yaogan_id == -1 &&fire_id == -1)){
					nKey = mc.game.player.getSkillPoint(px,py); // 取得技能信息
					if (nKey != 0){
						if(oldFirst.x==-1){
							oldFirst=new Point();
						}
						if (other_id == -1){
							other_id=0;
							mc.game.player.P_other_id=nKey;
						}
					}						
				}
				mc.pointerPressed(px,py);
			}
			break;
			// Lifting the last pointer clears every role. The knob returns to the origin, and
			// under RandomPoint the origin itself is reset to (-1,-1).
			case MotionEvent.ACTION_UP:{
				mc.isMovingFlag = false;
				oldFirst=new Point(-1,-1);
				oldSecond=new Point(-1,-1);
				yaogan_id = -1;
				fire_id = -1;
				other_id = -1;
				isUsedFirstID = false;
				isUsedSecondID = false;
				mc.game.player.P_fire_id=-1;
				mc.game.player.P_yaogan_id=-1;
				mc.game.player.P_other_id=-1;
				mc.pointerReleased(0, 0);
				if(RandomPoint){
					摇盘原点位置 = new Point(-1, -1);
				}
				摇杆点位置 = new Point(摇盘原点位置);
				Games.DrawYGPoint=new Point(摇杆点位置);
			}
			break;
			case MotionEvent.ACTION_MOVE:        	
				mc.isMovingFlag = true;
				if (yaogan_id != -1){
					// With both joystick and fire held, moving onto the right half or into the top
					// band drops the joystick. The method then returns false without reaching the
					// publishing step at the end.
					if(fire_id!=-1 && (px >= (MainDisp.decWidth>>1) || py <= topH)){
						yaogan_id=-1;
						mc.game.player.P_yaogan_id=-1;
						if(!RandomPoint){
							摇杆点位置=new Point(摇盘原点位置);
						}else{
							摇杆点位置=new Point(-1,-1);
						}
						Games.DrawYGPoint=new Point(摇杆点位置.x, 摇杆点位置.y);
						Games.DrawYGPoint=new Point(摇盘原点位置.x, 摇盘原点位置.y);
						System.out.println("出事了2 yaogan_id "+yaogan_id+"  fire_id=="+fire_id);
						mc.pointerDragged(px,py);
						return false;
					}
				}
				
				// When both ids are still set, fire is dropped and the pointer is moved to the
				// current position.
				if (fire_id != -1){
					if(yaogan_id!=-1){
						fire_id=-1;
						mc.game.player.P_fire_id=-1;
						System.out.println("出事了yaogan_id "+yaogan_id+"  fire_id=="+fire_id);
						mc.setPointer((short)px, (short)py);
					}
				}
				
				if (yaogan_id != -1){
					length = (short)MathUtils.getLength(摇盘原点位置.x, 摇盘原点位置.y, px, py);
					yaoganMove(length,yaogan_id,px,py);
					mc.pointerDragged(px,py);
				}
				
				// If neither the joystick nor fire is held, the skill role is cleared. If only
				// fire is held, the drag is forwarded.
				if (yaogan_id == -1){
					if (fire_id == -1){
						other_id = -1;
					}else{
						mc.pointerDragged(px, py);
					}
				}
					
				break;
			default:
				break;
			}
		} else if(count==2){
			px=(int) event.getX(0);
			py=(int) event.getY(0);
			if(BiliX !=1 || BiliY !=1) {
				px = (int) (px * BiliX);
		 		py = (int) (py * BiliY);
		 	}
			int px1=(int) event.getX(1);
			int py1=(int) event.getY(1);
			if(BiliX !=1 || BiliY !=1) {
				px1 = (int) (px1 * BiliX);
		 		py1 = (int) (py1 * BiliY);
		 	}
			switch(action)
			{

			// Each role reads the pointer that its id names. For example, yaogan_id 1 uses px1 and
			// py1.
			case MotionEvent.ACTION_MOVE:
			{
				if(yaogan_id!=-1){					
					length = (short)MathUtils.getLength(摇盘原点位置.x, 摇盘原点位置.y, yaogan_id == 0 ? px : px1, yaogan_id == 0 ? py : py1);
					yaoganMove(length,yaogan_id,yaogan_id == 0 ? px : px1, yaogan_id == 0 ? py : py1);
					mc.pointerDragged(yaogan_id == 0 ? px : px1,yaogan_id == 0 ? py : py1);
			}
				if(fire_id!=-1){
					mc.pointerDragged(fire_id==0?px:px1,fire_id==0?py:py1);
			}
				
				if(other_id!=-1){
						other_id=-1;
					System.out.println("出事了 other_id "+other_id);
					mc.setPointer((short) (other_id == 0 ? px : px1), (short) (other_id == 0 ? py : py1));
				}
			}
			break;
			
			// This is the older constant for a pointer going down at index 0 while another pointer
			// is already down. Each successful role claim returns at once, so one pointer takes at
			// most one role.
			case MotionEvent.ACTION_POINTER_1_DOWN:
			{
				if (yaogan_id == -1){
					if(!RandomPoint){
						length = (short) (MathUtils.getLength(摇盘原点位置.x, 摇盘原点位置.y, px, py)-可以点击移动的范围半径);
					}else{
						//按下位置在左半屏且低于顶部区域时，以按下点为摇盘原点
						if((px < MainDisp.decWidth>>1) && py > topH){
							摇盘原点位置 = new Point((px < leftW) ? (int)leftW : px,
										(py > MainDisp.decHeight - bottomH) ? (MainDisp.decHeight - bottomH) : py);
							摇杆点位置 = new Point(px, py);
							Games.DrawYPPoint=new Point(摇盘原点位置.x, 摇盘原点位置.y);
							length = MathUtils.getLength(摇盘原点位置.x,摇盘原点位置.y, px, py);
							
							
						} else {
							摇盘原点位置 = new Point(-1, -1);
							摇杆点位置 = new Point(-1, -1);
							length = (short)(摇杆活动范围半径+100);
						}
					}
					if (length <= 摇杆活动范围半径){
						if(oldFirst.x==-1){
							oldFirst=new Point(px,py);
						}
						yaogan_id = 0;
						mc.game.player.P_yaogan_id=yaogan_id;
						摇杆点位置 = new Point(px,py);
						Games.DrawYGPoint=new Point(摇杆点位置.x, 摇杆点位置.y);
						mc.pointerPressed(px,py);
						return true;
					}
				}
					
				if (fire_id == -1 && !mc.game.OnlyMove){
					length = MathUtils.getLength(攻击原点位置.x, 攻击原点位置.y, px,py );
					if (length <= 攻击活动范围半径){
						if(oldFirst.x==-1){
							oldFirst=new Point(px,py);
						}
						fire_id = 0;
						mc.game.player.P_fire_id=fire_id;
						mc.pointerPressed(px,py);
						return true;
					}
				}
				if (other_id == -1){
					nKey = mc.game.player.getSkillPoint(px,py); // 取得技能信息
					if (nKey != 0){
						if(oldFirst.x==-1){
							oldFirst=new Point(px,py);
						}
						other_id=0;
						mc.game.player.P_other_id=nKey;
						mc.pointerPressed(px,py);
						return true;
					}
				}
				System.out.println("ID为0的第一个键作为一个按下去了。。。");
			}	
			break;
			// Pointer 0 lifted. A fire or skill role held by it is cleared, and mc's pointer moves
			// to the remaining finger at px1 and py1.
			case MotionEvent.ACTION_POINTER_1_UP:
			{
				isUsedFirstID = false;
				oldFirst=new Point(-1,-1);
				if (yaogan_id == 0){
					yaogan_id = -1;
					isUsedFirstID = false;
					mc.game.player.P_yaogan_id=-1;
					if(RandomPoint){
						摇盘原点位置 = new Point(-1, -1);
					}
					摇杆点位置 = new Point(摇盘原点位置);
					Games.DrawYGPoint=new Point(摇杆点位置);
					return true;
				}
				else if(fire_id == 0){
					fire_id = -1;
					mc.game.player.P_fire_id=-1;
					mc.setPointer((short) px1, (short) py1);
					return true;
				}
				else if (other_id==0){
					other_id = -1;
					mc.game.player.P_other_id=-1;
					mc.setPointer((short) px1, (short) py1);
					return true;
				}
				System.out.println("是一个瞎点作为第一个点抬起来了"+count+"yaogan_id =" + yaogan_id+ " fire_id==" + fire_id);
			}
			break;
			// Same claim order as for index 0, but the claimed roles take id 1 and use the second
			// pointer's coordinates.
			case MotionEvent.ACTION_POINTER_2_DOWN:
			{
				isUsedFirstID = true;
				if (yaogan_id == -1){
					if(!RandomPoint){
						length = (short) (MathUtils.getLength(摇盘原点位置.x, 摇盘原点位置.y, px1, py1)-可以点击移动的范围半径);
					}else{
						//按下位置在左半屏且低于顶部区域时，以按下点为摇盘原点
						if((px1 < (MainDisp.decWidth>>1))
								&& (py1 > topH)){
							摇盘原点位置 = new Point((px1 < leftW) ? (int)leftW : px1,
									(py1 > MainDisp.decHeight - bottomH) ? (MainDisp.decHeight - bottomH) : py1);
							摇杆点位置 = new Point(px1, py1);
							Games.DrawYPPoint=new Point(摇盘原点位置.x, 摇盘原点位置.y);
							length = MathUtils.getLength(摇盘原点位置.x, 摇盘原点位置.y, px1, py1);
						} else{  
							摇盘原点位置 = new Point(-1, -1);
							摇杆点位置 = new Point(-1, -1);
							length = (short)(摇杆活动范围半径+100);
						} 
					}
					if (length <= 摇杆活动范围半径){
						if(oldSecond.x==-1){
							oldSecond=new Point(px1,py1);
						}
						yaogan_id = 1;
						mc.game.player.P_yaogan_id=yaogan_id;
						摇杆点位置 = new Point(px1,py1);
						Games.DrawYGPoint=new Point(摇杆点位置.x, 摇杆点位置.y);
						mc.pointerPressed(px1,py1);
						return true;
					}
				}

				if (fire_id == -1 && !mc.game.OnlyMove ){
					length = (short) MathUtils.getLength(攻击原点位置.x, 攻击原点位置.y, px1, py1);
					if (length < 攻击活动范围半径){
						if(oldSecond.x==-1){
							oldSecond=new Point(px1,py1);
						}
						fire_id = 1;
						mc.game.player.P_fire_id=fire_id;
						mc.pointerPressed(px1,py1);
						return true;
					}
				}
				
				if (other_id == -1){
					nKey = mc.game.player.getSkillPoint(px1,py1); // 取得技能信息
					if (nKey != 0){
						if(oldSecond.x==-1){
							oldSecond=new Point(px1,py1);
						}
						other_id=1;
						mc.game.player.P_other_id=nKey;
						mc.pointerPressed(px1,py1);
						return true;
					}
				}
			}
			break;
			// Pointer 1 lifted. Its role is freed, and the remaining finger at px and py becomes
			// the pointer.
			case MotionEvent.ACTION_POINTER_2_UP:
			{		
				isUsedFirstID = false;
				oldSecond=new Point(-1,-1);
				if (yaogan_id == 1){
					yaogan_id = -1;
					isUsedSecondID = false;
					mc.game.player.P_yaogan_id=-1;
					if(RandomPoint){
						摇盘原点位置 = new Point(-1, -1);
					}
					摇杆点位置 = new Point(摇盘原点位置);
					Games.DrawYGPoint=new Point(摇杆点位置);
					return true;
				}
				else if(fire_id == 1){
					fire_id = -1;
					mc.game.player.P_fire_id=-1;
					mc.setPointer((short) px, (short) py);
					return true;
				}
				else if ((other_id==1)) {                   
					other_id = -1;
					mc.game.player.P_other_id=-1;
					mc.setPointer((short) px, (short) py);
					return true;
				}
			}
			break;
			default:
				break;
			}
		}
		
		
		// Every path that does not return early publishes the knob position and the joystick and
		// fire ids to the player.
		if (mc!=null && mc.game!=null && 摇杆点位置!=null){
			Games.DrawYGPoint=new Point(摇杆点位置.x, 摇杆点位置.y);
			mc.game.player.P_yaogan_id=yaogan_id;
			mc.game.player.P_fire_id=fire_id;
		}

		return true;
	}
	


    /**
     * The null check makes repeated calls harmless.
     */
    void releaseVelocityTracker(){   
        if(null != vTracker){   
            vTracker.clear();   
            vTracker.recycle();   
            vTracker = null;   
        }   
    }   
    

    
    private void addVelocityTracker(MotionEvent event) {   
    	// Sets the velocity cap that the MOVE case passes to computeCurrentVelocity.
    	MaxSpeed=60;
    	if(null == vTracker){   
            vTracker = VelocityTracker.obtain();   
        }   
        vTracker.addMovement(event);   
    }
    
    /**
     * Returns flags for whether the first and second points changed. If either stored point is
     * unset, it records just one point and returns {0,0}. For example, old points (10,10) and
     * (50,50) with new points (10,10) and (52,50) give {0,1}.
     */
    public static  int[] isPointerMove(Point firstP,Point secondP,int isUp_Down){
    	int Point[]=new int[2];
    	   						if(oldFirst.x==-1 ||  oldSecond.x==-1){
          							if(oldFirst.x==-1){
          								oldFirst=new Point(firstP);
          							}else{
          								oldSecond=new Point(secondP);
          							}
          						}else{
	          						if(oldFirst.x!=firstP.x || oldFirst.y!=firstP.y){
	          							Point[0]=1;
	          							oldFirst=new Point(firstP);
	          						}
	          						if(oldSecond.x!=secondP.x || oldSecond.y!=secondP.y){
	          							Point[1]=1;
	          							oldSecond=new Point(secondP);
	          						}
          						}
    	
    	return Point;
    	
    }
    
    /**
     * Inside the radius, the knob follows the finger. Outside it, the knob is placed by
     * getBorderPoint at radius minus 15, which is 55 by default. 摇杆点位置 must be non-null for the
     * set call.
     */
    public void   yaoganMove(int len,int PointerID,int px,int py){

    	if (len <= 摇杆活动范围半径)
    	{
    		摇杆点位置.set(px, py);
    	}
    	else
    	{
    	 摇杆点位置 = MathUtils.getBorderPoint(摇盘原点位置, new Point(px, py),摇杆活动范围半径-15);
    	}

    }
    
}
