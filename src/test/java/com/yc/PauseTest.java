/*
 * Checks how the game reacts to the controller's pause and resume and to the activity's rating
 * call. Pause must set MainDisp status 102 and close the music; resume keeps that status until a
 * tap returns to play and the music starts again.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrito.wangzhezhegtu.R;
import com.obvator.thor5.GameActivity;
import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import sevn.android.api.media.Player;

/** Pause and resume, and the rating reward. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	@Test
	public void pauseStopsTheMusicAndATapAfterResumeContinues() {
		// Every music resource id from a0 to a6 is registered with ShadowMediaPlayer, so whichever
		// track the game plays can be prepared.
		for (int id = R.raw.a0; id <= R.raw.a6; id++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.galrito.wangzhezhegtu/" + id),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		game = Play.newGame();
		Player music = game.disp().nplayer[0];
		assertEquals(Player.STARTED, music.getState());
		game.controller.pause();
		assertEquals(102, MainDisp.nStatus);
		assertEquals(Player.CLOSED, music.getState());
		assertNull(game.disp().nplayer[0]);
		game.controller.resume();
		// After resume the game stays paused for several frames, and only the tap ends it.
		game.waitFrames(3);
		assertEquals(102, MainDisp.nStatus);
		game.tap(400, 240);
		Play.waitForPlay(game);
		game.waitUntil("the music", 10000, () -> game.disp().nplayer[0] != null
				&& game.disp().nplayer[0].getState() == Player.STARTED);
	}

	@Test
	public void ratingTheGamePaysItsRewardOnce() {
		game = Play.newGame();
		XPlayer player = Play.games(game).player;
		int money = player.nMoney;
		// rateGame must pay 30000 money, set GameActivity.hasRated and save hasRated in the "pay"
		// preferences.
		game.activity.rateGame();
		game.waitUntil("the reward", 10000, () -> player.nMoney == money + 30000);
		assertTrue(GameActivity.hasRated);
		game.waitUntil("the saved rating", 10000,
				() -> game.activity.getSharedPreferences("pay", Context.MODE_PRIVATE).getBoolean("hasRated", false));
		// Money unchanged after ten more frames shows the reward was paid only once.
		game.waitFrames(10);
		assertEquals(money + 30000, player.nMoney);
	}
}
