/*
 * Checks under Robolectric that setting up GameActivity registers it as the singleton and builds a
 * game thread whose MainDisp is the same object MainMIDlet.disp refers to. After a fake 800x480
 * surface change and a wait of up to five seconds, the loop thread must still be alive and must
 * have a frame bitmap.
 */
package com.obvator.thor5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;

import com.yc.MainMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Test
	public void startRunsTheGameLoop() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		GameSurfaceView view = activity.gameSurfaceView;
		assertSame(activity, GameActivity.getInstance());
		assertNotNull(view.gameThread.mc);
		assertSame(view.gameThread.mc, MainMIDlet.disp);
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 800, 480);
		view.gameThread.join(5000);
		assertTrue(view.gameThread.thread.isAlive());
		assertNotNull(view.gameThread.bitmap);
	}
}
