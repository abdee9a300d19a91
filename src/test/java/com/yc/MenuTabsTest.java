/*
 * Opens the in-game menu with MENU, moves between tabs by DPAD_LEFT or by taps, and checks the
 * state of each tab's screen object. The helper ui waits until the game puts a screen of the
 * wanted class first in g.nother and returns it, so later waits can read that object's fields
 * directly. rollSevens swaps the game's random source through reflection so training rolls are
 * fixed. Each test starts from Play.newGame, and the @After method stops its driver.
 */
package com.yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Training, the task log, titles, quit, settings and help from the in-game menu tabs. */
@RunWith(RobolectricTestRunner.class)
public class MenuTabsTest {
	/**
	 * These are the MainDisp status values of the settings and help screens, matched by
	 * waitForStatus.
	 */
	static final int OPTIONS = 1, HELP = 2;
	GameDriver game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	void ok(String shown) {
		Play.dismiss(game, shown, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** The screen object of the open menu tab, once the game has made it. */
	<T> T ui(Class<T> type) {
		Games g = Play.games(game);
		// The first element of g.nother is the open tab's screen, and the wait ends only when it
		// has the requested type, so a tab left over from before a switch is not returned.
		game.waitUntil(type.getSimpleName(), 5000, () -> g.nother.size() > 0 && type.isInstance(g.nother.elementAt(0)));
		return type.cast(g.nother.elementAt(0));
	}

	/** Every roll of the game's random numbers gives 7. */
	void rollSevens() throws Exception {
		Field rand = Games.class.getDeclaredField("rand");
		rand.setAccessible(true);
		// Only the no-argument nextInt is overridden; other Random methods keep their own results.
		rand.set(Play.games(game), new Random() {
			@Override
			public int nextInt() {
				return 7;
			}
		});
	}

	@Test
	public void trainingChargesMoneyOrDiamondsAndOnlyAnAcceptedPreviewRaisesStats() throws Exception {
		game = Play.newGame();
		XPlayer p = Play.games(game).player;
		game.key(KeyEvent.KEYCODE_MENU);
		UI_Status status = ui(UI_Status.class);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.waitFor("GameUI.nUILayer", 1, () -> GameUI.nUILayer);
		// Key 1 asks for money training; with the new game's money it is refused, and nSelDetailed
		// stays 0, with no preview.
		game.key(KeyEvent.KEYCODE_1);
		ok("金钱不足");
		game.waitFor("status.nSelDetailed", 0, () -> status.nSelDetailed);

		p.nMoney = 120;
		// With 120 money and fixed rolls the outcome is fixed: key 1 opens a preview with each of
		// the four stats at +1 and charges 50, leaving 70.
		rollSevens();
		// The five fields are saved to compare after accepting: four stats that go up by 1, and
		// nShortData[6], which goes up by 10 along with nIntData[1].
		short[] before = { p.nShortData[7], p.nShortData[8], p.nShortData[9], p.nShortData[24], p.nShortData[6] };
		int maxHp = p.nIntData[1];
		game.key(KeyEvent.KEYCODE_1);
		game.waitFor("status.nSelDetailed", 1, () -> status.nSelDetailed);
		game.waitUntil("the preview +1", 10000, () -> Arrays.equals(new byte[] { 1, 1, 1, 1 }, status.TempStatus));
		game.waitFor("p.nMoney", 70, () -> p.nMoney);
		// A second key 1 accepts the preview and closes it.
		game.key(KeyEvent.KEYCODE_1);
		game.waitFor("status.nSelDetailed", 0, () -> status.nSelDetailed);
		game.waitFor("p.nIntData[1]", maxHp + 10, () -> p.nIntData[1]);
		short[] trained = { p.nShortData[7], p.nShortData[8], p.nShortData[9], p.nShortData[24], p.nShortData[6] };
		assertArrayEquals(new short[] { (short) (before[0] + 1), (short) (before[1] + 1), (short) (before[2] + 1),
				(short) (before[3] + 1), (short) (before[4] + 10) }, trained);

		// Key 3 is the diamond training: its preview shows +4 in each stat and the diamond count
		// reads 98.
		game.key(KeyEvent.KEYCODE_3);
		game.waitFor("status.nSelDetailed", 1, () -> status.nSelDetailed);
		game.waitUntil("the preview +4", 10000, () -> Arrays.equals(new byte[] { 4, 4, 4, 4 }, status.TempStatus));
		game.waitFor("p.nDiamonds", 98, () -> p.nDiamonds);
		// Here a second key 3 closes the preview without raising anything: stats and max HP keep
		// their trained values while the diamonds and money stay spent.
		game.key(KeyEvent.KEYCODE_3);
		game.waitFor("status.nSelDetailed", 0, () -> status.nSelDetailed);
		assertArrayEquals(trained, new short[] { p.nShortData[7], p.nShortData[8], p.nShortData[9], p.nShortData[24],
				p.nShortData[6] });
		game.waitFor("p.nIntData[1]", maxHp + 10, () -> p.nIntData[1]);
		game.waitFor("p.nDiamonds", 98, () -> p.nDiamonds);
		game.waitFor("p.nMoney", 70, () -> p.nMoney);
	}

	@Test
	public void taskLogShowsAcceptedTasksWithProgressAndTitlesPageBySix() {
		game = Play.newGame();
		Games g = Play.games(game);
		// Marks the first task accepted so the log has one entry.
		g.nGameTask[0][0] = 1;
		game.key(KeyEvent.KEYCODE_MENU);
		ui(UI_Status.class);
		// Three LEFTs from the status tab reach the task log, where nDrawClass is 5.
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		UI_Task tasks = ui(UI_Task.class);
		game.waitFor("GameUI.nDrawClass", 5, () -> GameUI.nDrawClass);
		game.waitUntil("the accepted task", 10000, () -> Arrays.equals(new String[] { "初次冒险" }, tasks.HadTask));
		// DOWN moves focus into the list (nUILayer 1), which selects the first task and fills
		// ItemStr with its lines and progress.
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.waitFor("GameUI.nUILayer", 1, () -> GameUI.nUILayer);
		game.waitFor("tasks.nGoodsType", 0, () -> tasks.nGoodsType);
		game.waitUntil("the task's lines", 10000, () -> Arrays.equals(new String[] { "前往平原击败敌人", "击败敌人   0/1" }, tasks.ItemStr));

		// A tap on the tab bar opens the titles tab at layer 0.
		game.tap(650, 40);
		UI_Title titles = ui(UI_Title.class);
		game.waitFor("GameUI.nUILayer", 0, () -> GameUI.nUILayer);
		game.waitFor("GameUI.nDrawClass", 6, () -> GameUI.nDrawClass);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.waitFor("GameUI.nUILayer", 1, () -> GameUI.nUILayer);
		game.waitFor("titles.nLine", 0, () -> titles.nLine);
		// Titles page by six: the first DOWN in the list moves nLine from 0 to 6 with the
		// selection following, six more reach 36, and UP goes back one page to 30.
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.waitFor("titles.nLine", 6, () -> titles.nLine);
		game.waitFor("titles.nGoodsSel", 6, () -> titles.nGoodsSel);
		for (int i = 0; i < 6; i++) {
			game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		game.waitFor("titles.nLine", 36, () -> titles.nLine);
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		game.waitFor("titles.nLine", 30, () -> titles.nLine);
		// a tap on the last visible row, then a page down past the 38th title keeps the selection on it
		int lineH = game.disp().nLineH;
		// The y falls in the middle of the row that starts ten line heights below y 110.
		game.tap(200, 110 + lineH * 10 + lineH / 2);
		game.waitFor("titles.nGoodsSel", 35, () -> titles.nGoodsSel);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.waitFor("titles.nLine", 36, () -> titles.nLine);
		game.waitFor("titles.nGoodsSel", 37, () -> titles.nGoodsSel);
		game.waitFor("titles.nIndex", 1, () -> titles.nIndex);
	}

	/** Back from a screen opened by a System row: the run status again, with the System tab (state 13) still open. */
	void backToTheSystemTab() {
		// BACK leaves the settings or help screen; waiting for Play.RUN and then for game state 13
		// checks that the menu tab reopened instead of free play.
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForStatus(Play.RUN);
		game.waitFor("Play.games(game).getSetStatus(0, 0, false)", 13, () -> Play.games(game).getSetStatus(0, 0, false));
	}

	@Test
	public void systemRowsOpenSettingsAndHelpAndQuitToTheMenuAfterAsking() {
		game = Play.newGame();
		game.key(KeyEvent.KEYCODE_MENU);
		ui(UI_Status.class);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		UI_System system = ui(UI_System.class);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		game.waitFor("GameUI.nUILayer", 1, () -> GameUI.nUILayer);
		// System rows sit 70 pixels apart: y 213, 283 and 353 select rows 1, 2 and 3.
		game.tap(200, 213);
		game.waitFor("system.nGoodsSelY", 1, () -> system.nGoodsSelY);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(OPTIONS);
		backToTheSystemTab();

		game.tap(200, 283);
		game.waitFor("system.nGoodsSelY", 2, () -> system.nGoodsSelY);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(HELP);
		backToTheSystemTab();

		// The first tap on the quit row only selects it, so three frames later no dialog is up; a
		// second tap on the selected row asks.
		game.tap(200, 353);
		game.waitFor("system.nGoodsSelY", 3, () -> system.nGoodsSelY);
		game.waitFrames(3);
		assertEquals("", Play.alert());
		game.tap(200, 353);
		game.waitUntil("the ask", 5000, () -> Play.alert().contains("是否返回主菜单？"));
		// BACK declines: the dialog closes, the player object remains, and the System tab is still
		// open.
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitUntil("the dialog to close", 5000, () -> Play.alert().isEmpty());
		assertNotNull(Play.games(game).player);
		game.waitFor("Play.games(game).getSetStatus(0, 0, false)", 13, () -> Play.games(game).getSetStatus(0, 0, false));

		// Confirming this time leaves to the main menu and drops the player.
		game.tap(200, 353);
		ok("是否返回主菜单？");
		game.waitForStatus(MainDisp.STMenu);
		assertNull(Play.games(game).player);
	}
}
