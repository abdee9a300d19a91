/*
 * Builds Player objects from raw resource ids. If MediaPlayer.create throws a RuntimeException or
 * returns null, the Player still gets made, with a null MediaPlayer.
 */
package sevn.android.api.media;

import android.media.MediaPlayer;

import com.obvator.thor5.GameActivity;

/**
 * J2ME's Manager: players for the raw sound resources.
 */
public class Manager {
	/** Never null: a sound that cannot be loaded gives a silent player. */
	public static Player createPlayer(int rawResId) {
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = MediaPlayer.create(GameActivity.getInstance(), rawResId);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return new Player(mediaPlayer);
	}
}
