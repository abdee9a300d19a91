/*
 * Starts the program from scratch or from the main menu and checks the intro, the menu's entries
 * and their screens, quitting, and the menu music, all through MainDisp's status and fields. The
 * constants name the MainDisp status values the tests wait for.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.galrito.wangzhezhegtu.R;
import com.obvator.thor5.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import sevn.android.api.media.Player;
import sevn.android.api.rms.RecordStore;

/** Start, intro, main menu, help, quit and the menu music. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	static final int MENU = MainDisp.STMenu, INTRO = 108, OPTIONS = 1, HELP = 2;
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	GameDriver atMenu() {
		game = Play.atMenu();
		return game;
	}

	@Test
	public void startLoadsTheDataPlaysTheIntroAndReachesTheMenu() {
		game = new GameDriver();
		game.waitForStatus(INTRO);
		MainDisp disp = game.disp();
		// The intro loads the game text: the menu entries as one newline-joined string, and the
		// empty-slot label.
		assertEquals("新游戏\n设置\n帮助\n退出", disp.strGameData[11]);
		assertEquals("空存档", disp.game.StrWords[81]);
		// During the intro uiAnimation1 holds frame data, and it is emptied once the menu is
		// reached.
		assertTrue(((short[]) disp.uiAnimation1.elementAt(1)).length > 1);
		assertNotNull(disp.cover);
		game.waitForStatus(MENU);
		assertEquals(0, disp.uiAnimation1.size());
	}

	@Test
	public void softKey2SkipsTheIntro() {
		game = new GameDriver();
		game.waitForStatus(INTRO);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitUntil("menu", 5000, () -> MainDisp.nStatus == MENU);
	}

	@Test
	public void tapOnTheBottomRightCornerSkipsTheIntro() {
		game = new GameDriver();
		game.waitForStatus(INTRO);
		game.tap(770, 460);
		game.waitUntil("menu", 5000, () -> MainDisp.nStatus == MENU);
	}

	@Test
	public void menuEntriesAreChosenByKeysAndByTappingTheirButtons() {
		atMenu();
		// RIGHT moves the menu to entry 1, which CENTER opens as the settings screen.
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.waitFor("the entry", 1, () -> game.disp().nOffset);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(OPTIONS);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForStatus(MENU);

		// A tap away from the buttons must leave the screen unchanged.
		game.tap(400, 100);
		game.waitFrames(3);
		assertEquals(MENU, MainDisp.nStatus);
		game.tap(480, 390);
		game.waitForStatus(HELP);
	}

	@Test
	public void helpScrollsAndBackReturnsToTheMenu() {
		atMenu();
		game.tap(480, 390);
		game.waitForStatus(HELP);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.waitFrames(3);
		int scrolled = game.disp().nOffset;
		assertTrue(scrolled > 0);
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		game.waitUntil("a scroll up", 10000, () -> game.disp().nOffset < scrolled);
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForStatus(MENU);
	}

	@Test
	public void quitSavesTheSettingsAndEndsTheActivity() throws Exception {
		atMenu();
		// The store is deleted first so a fresh one is made; a next record ID of 2 then shows
		// exactly one record was added while quitting.
		RecordStore.deleteRecordStore("game");
		game.tap(640, 390);
		game.waitUntil("the activity to finish", 10000, () -> game.activity.isFinishing());
		// Quitting also kills the process, which Robolectric's ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(2, RecordStore.openRecordStore("game", false).getNextRecordID());
	}

	@Test
	public void menuMusicPlaysAndStopsWhenSwitchedOff() {
		// ShadowMediaPlayer needs media info for a data source before it can prepare it: here a
		// 1000 ms track with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.galrito.wangzhezhegtu/" + R.raw.a0),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		atMenu();
		Player music = game.disp().nplayer[0];
		assertEquals(Player.STARTED, music.getState());
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(OPTIONS);
		// In the settings screen RIGHT switches the music off, which closes the player and clears
		// its slot.
		game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		game.waitUntil("the music off", 10000, () -> music.getState() == Player.CLOSED && game.disp().nplayer[0] == null);
	}
}
