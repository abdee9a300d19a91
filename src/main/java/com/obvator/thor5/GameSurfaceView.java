/*
 * Creates the GameThread with this view's surface holder and a Handler bound to the constructing
 * thread. It starts the thread on the first surfaceChanged and clears the thread's running flag
 * when the surface is destroyed. Touches go to the thread once gameThread.mc exists.
 */
package com.obvator.thor5;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game's view: it starts the GameThread once, on the first surface size, and hands it the
 * touches.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	public GameThread gameThread;
	/**
	 * Stays true after surfaceDestroyed, because a Thread can be started only once.
	 */
	private boolean started = false;

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		gameThread = new GameThread(getHolder(), context, new Handler());
		setFocusable(true);
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// setSurfaceSize and start may run only once: a second call would draw into a new bitmap.
		if (!started) {
			started = true;
			gameThread.setSurfaceSize(width, height);
			gameThread.setRunning(true);
			gameThread.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the running flag; a later surfaceChanged does not restart the thread.
		gameThread.setRunning(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until gameThread.mc exists, touches get the default view handling.
		if (gameThread.mc == null) {
			return super.onTouchEvent(event);
		}
		return gameThread.onTouchEventMorePoint(event);
	}
}
