/*
 * Keeps J2ME player states around one optional MediaPlayer: start plays from the current position,
 * stop pauses, close releases, and the completion callback replays until the loop count runs out.
 * The state-changing methods are synchronized because the completion callback changes the same
 * fields that the game's start and stop calls do.
 */
package sevn.android.api.media;

import android.media.MediaPlayer;

/**
 * J2ME's Player over an Android MediaPlayer, with J2ME's states. Without a MediaPlayer it is
 * silent and each start ends at once.
 */
public class Player implements MediaPlayer.OnCompletionListener {
	public static final int CLOSED = 0;
	public static final int UNREALIZED = 100;
	public static final int REALIZED = 200;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;

	private MediaPlayer mediaPlayer;
	private int state = UNREALIZED;
	private int loopCount = 1;
	private int loopsLeft;

	Player(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(this);
		}
	}

	public synchronized int getState() {
		return state;
	}

	/** -1 loops for ever, n plays n times. */
	public synchronized void setLoopCount(int count) {
		loopCount = count;
	}

	public synchronized void realize() {
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public synchronized void start() {
		if (state == CLOSED || state == STARTED) {
			return;
		}
		if (mediaPlayer == null) {
			state = PREFETCHED;
			return;
		}
		loopsLeft = loopCount;
		// Endless looping is handed to MediaPlayer. A finite count is counted down in onCompletion
		// instead, and every start resets loopsLeft, so a paused sound's remaining loops start
		// over.
		mediaPlayer.setLooping(loopCount == -1);
		mediaPlayer.start();
		state = STARTED;
	}

	/** J2ME's stop pauses; start goes on from there. */
	public synchronized void stop() {
		if (state == STARTED) {
			mediaPlayer.pause();
			state = PREFETCHED;
		}
	}

	public void deallocate() {
	}

	public synchronized void close() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		state = CLOSED;
	}

	public synchronized void onCompletion(MediaPlayer mp) {
		// With loopCount 3, the first completion leaves loopsLeft at 2 and replays, the second
		// leaves 1 and replays, and the third reaches 0 and returns to PREFETCHED. A count of 1 or
		// 0 ends after one play.
		if (state == STARTED && --loopsLeft > 0) {
			mp.seekTo(0);
			mp.start();
		} else if (state == STARTED) {
			state = PREFETCHED;
		}
	}
}
