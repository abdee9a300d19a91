package com.yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import com.obvator.thor5.GameDriver;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J31 training, J42 task log, J43 titles, J45 quit, J7 settings and J8 help from the in-game menu tabs. */
@RunWith(RobolectricTestRunner.class)
public class MenuTabsTest {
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
		game.waitUntil(type.getSimpleName(), 5000, () -> g.nother.size() > 0 && type.isInstance(g.nother.elementAt(0)));
		return type.cast(g.nother.elementAt(0));
	}

	/** Every roll of the game's random numbers gives 7. */
	void rollSevens() throws Exception {
		Field rand = Games.class.getDeclaredField("rand");
		rand.setAccessible(true);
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
		assertEquals(1, GameUI.nUILayer);
		game.key(KeyEvent.KEYCODE_1);
		ok("金钱不足");
		assertEquals(0, status.nSelDetailed);

		p.nMoney = 120;
		rollSevens();
		short[] before = { p.nShortData[7], p.nShortData[8], p.nShortData[9], p.nShortData[24], p.nShortData[6] };
		int maxHp = p.nIntData[1];
		game.key(KeyEvent.KEYCODE_1);
		assertEquals(1, status.nSelDetailed);
		assertArrayEquals(new byte[] { 1, 1, 1, 1 }, status.TempStatus);
		assertEquals(70, p.nMoney);
		game.key(KeyEvent.KEYCODE_1);
		assertEquals(0, status.nSelDetailed);
		short[] trained = { p.nShortData[7], p.nShortData[8], p.nShortData[9], p.nShortData[24], p.nShortData[6] };
		assertArrayEquals(new short[] { (short) (before[0] + 1), (short) (before[1] + 1), (short) (before[2] + 1),
				(short) (before[3] + 1), (short) (before[4] + 10) }, trained);
		assertEquals(maxHp + 10, p.nIntData[1]);

		game.key(KeyEvent.KEYCODE_3);
		assertEquals(1, status.nSelDetailed);
		assertArrayEquals(new byte[] { 4, 4, 4, 4 }, status.TempStatus);
		assertEquals(98, p.nDiamonds);
		game.key(KeyEvent.KEYCODE_3);
		assertEquals(0, status.nSelDetailed);
		assertArrayEquals(trained, new short[] { p.nShortData[7], p.nShortData[8], p.nShortData[9], p.nShortData[24],
				p.nShortData[6] });
		assertEquals(maxHp + 10, p.nIntData[1]);
		assertEquals(98, p.nDiamonds);
		assertEquals(70, p.nMoney);
	}

	@Test
	public void taskLogShowsAcceptedTasksWithProgressAndTitlesPageBySix() {
		game = Play.newGame();
		Games g = Play.games(game);
		g.nGameTask[0][0] = 1;
		game.key(KeyEvent.KEYCODE_MENU);
		ui(UI_Status.class);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		UI_Task tasks = ui(UI_Task.class);
		assertEquals(5, GameUI.nDrawClass);
		assertArrayEquals(new String[] { "初次冒险" }, tasks.HadTask);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, GameUI.nUILayer);
		assertEquals(0, tasks.nGoodsType);
		assertArrayEquals(new String[] { "前往平原击败敌人", "击败敌人   0/1" }, tasks.ItemStr);

		game.tap(650, 40);
		UI_Title titles = ui(UI_Title.class);
		assertEquals(0, GameUI.nUILayer);
		assertEquals(6, GameUI.nDrawClass);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, GameUI.nUILayer);
		assertEquals(0, titles.nLine);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(6, titles.nLine);
		assertEquals(6, titles.nGoodsSel);
		for (int i = 0; i < 6; i++) {
			game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertEquals(36, titles.nLine);
		game.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(30, titles.nLine);
		// a tap on the last visible row, then a page down past the 38th title keeps the selection on it
		int lineH = game.disp().nLineH;
		game.tap(200, 110 + lineH * 10 + lineH / 2);
		assertEquals(35, titles.nGoodsSel);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(36, titles.nLine);
		assertEquals(37, titles.nGoodsSel);
		assertEquals(1, titles.nIndex);
	}

	/** Back from a screen opened by a System row: the run status again, with the System tab (state 13) still open. */
	void backToTheSystemTab() {
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitForStatus(Play.RUN);
		assertEquals(13, Play.games(game).getSetStatus(0, 0, false));
	}

	@Test
	public void systemRowsOpenSettingsAndHelpAndQuitToTheMenuAfterAsking() {
		game = Play.newGame();
		game.key(KeyEvent.KEYCODE_MENU);
		ui(UI_Status.class);
		game.key(KeyEvent.KEYCODE_DPAD_LEFT);
		UI_System system = ui(UI_System.class);
		game.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, GameUI.nUILayer);
		game.tap(200, 213);
		assertEquals(1, system.nGoodsSelY);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(OPTIONS);
		backToTheSystemTab();

		game.tap(200, 283);
		assertEquals(2, system.nGoodsSelY);
		game.key(KeyEvent.KEYCODE_DPAD_CENTER);
		game.waitForStatus(HELP);
		backToTheSystemTab();

		game.tap(200, 353);
		assertEquals(3, system.nGoodsSelY);
		assertEquals("", Play.alert());
		game.tap(200, 353);
		game.waitUntil("the ask", 5000, () -> Play.alert().contains("是否返回主菜单？"));
		game.key(KeyEvent.KEYCODE_BACK);
		game.waitUntil("the dialog to close", 5000, () -> Play.alert().isEmpty());
		assertNotNull(Play.games(game).player);
		assertEquals(13, Play.games(game).getSetStatus(0, 0, false));

		game.tap(200, 353);
		ok("是否返回主菜单？");
		game.waitForStatus(MainDisp.STMenu);
		assertNull(Play.games(game).player);
	}
}
