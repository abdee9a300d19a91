/*
 * Drives J2ME Player objects under Robolectric, with the Android media player replaced by
 * Robolectric's shadow so time can be advanced by hand. Each test first creates a GameActivity. It
 * then registers a921 as a 500 ms sound, and the tests follow the player's state as time passes.
 */
package sevn.android.api.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;

import com.galrito.wangzhezhegtu.R;
import com.obvator.thor5.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Before
	public void startActivity() {
		Robolectric.buildActivity(GameActivity.class).create();
		// The URI built here must equal the data source the player code sets. MediaInfo(500, 0)
		// gives a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.galrito.wangzhezhegtu/" + R.raw.a921),
				new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@Test
	public void playerGoesThroughJ2meStatesAndEndsPlaying() {
		Player player = Manager.createPlayer(R.raw.a921);
		assertEquals(Player.UNREALIZED, player.getState());
		player.setLoopCount(1);
		player.realize();
		assertEquals(Player.REALIZED, player.getState());
		player.start();
		assertEquals(Player.STARTED, player.getState());
		// 600 ms is past the 500 ms sound, so a single loop has ended by now and the player falls
		// back to PREFETCHED, as J2ME does at end of media.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(Player.PREFETCHED, player.getState());
		// A start followed at once by stop must also return to PREFETCHED.
		player.start();
		player.stop();
		assertEquals(Player.PREFETCHED, player.getState());
		player.close();
		assertEquals(Player.CLOSED, player.getState());
	}

	@Test
	public void loopingPlayerKeepsPlaying() {
		Player player = Manager.createPlayer(R.raw.a921);
		// A loop count of -1 means play forever. After 1600 ms, more than three 500 ms passes, the
		// player is still STARTED.
		player.setLoopCount(-1);
		player.realize();
		player.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(Player.STARTED, player.getState());
	}

	@Test
	public void soundThatCannotLoadGivesASilentPlayer() {
		// No media info is registered for a922, so the shadow player cannot load it. The player
		// stays usable, and start leaves it PREFETCHED instead of throwing.
		Player player = Manager.createPlayer(R.raw.a922);
		player.realize();
		player.start();
		assertEquals(Player.PREFETCHED, player.getState());
	}
}
