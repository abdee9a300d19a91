/*
 * Hosts the game. On creation it restores the purchase flags from the "pay" preferences, sets the
 * layout and starts the view's game thread. After that it passes pauses, resumes, key presses and
 * purchase dialogs on to that thread. The static flags and the static instance are shared with
 * other game code, so loadPay and savePay work only after onCreate has set instance. Keys reach
 * gameThread.mc only when it is non-null; otherwise the default Activity handling applies.
 */
package com.obvator.thor5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.Toast;

import billing.SmsBilling;

import com.galrito.wangzhezhegtu.R;
import com.yc.Const;
import com.yc.Games;
import com.yc.MainDisp;
import com.yc.Sms;

/**
 * The Activity that hosts the game: it holds the game view, the pay flags and the sound switch.
 */
public class GameActivity extends Activity {
	/**
	 * Set in onCreate and never cleared. Before that, getInstance returns null and loadPay and
	 * savePay would throw.
	 */
	private static GameActivity instance;

	public static boolean isSoundOn = true;
	/**
	 * Set by rateGame but never persisted; only hasRated is stored by savePay.
	 */
	public static boolean gameRated = false;
	public static boolean hasRated = false;
	/**
	 * Purchase flags. loadPay restores each one and savePay writes it under a key of the same
	 * name; an absent key reads as false.
	 */
	public static boolean isPayForGame = false;
	public static boolean isPayForWeapon = false;
	public static boolean isPayForBox = false;
	public static boolean isPayForGold = false;
	public static boolean isPayForLevel = false;
	public static boolean isPayForHalfPrice = false;

	public GameSurfaceView gameSurfaceView;

	public static GameActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before loadPay, which reaches the preferences through getInstance.
		instance = this;
		loadPay();
		Sms.initSmsVariables();
		setContentView(R.layout.activity_main);
		// The view exists only after setContentView has inflated the layout.
		gameSurfaceView = (GameSurfaceView) findViewById(R.id.gameview);
		gameSurfaceView.gameThread.doStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameSurfaceView.gameThread.unpause();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Skipped while gameThread.mc is still null.
		if (gameSurfaceView.gameThread.mc != null) {
			gameSurfaceView.gameThread.pause();
		}
	}

	/** The J2ME key code of an Android key, or 0 when the game has none. */
	static int gameKey(int keyCode) {
		// Digit keys map in order, so KEYCODE_5 gives KEY_NUM0 + 5.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return MainDisp.KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return MainDisp.KEY_UP_ARROW;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return MainDisp.KEY_DOWN_ARROW;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return MainDisp.KEY_LEFT_ARROW;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return MainDisp.KEY_RIGHT_ARROW;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return MainDisp.KEY_SOFTKEY3;
		case KeyEvent.KEYCODE_MENU:
			return MainDisp.KEY_SOFTKEY1;
		// Back becomes a soft key, so while gameThread.mc exists the game consumes it and the
		// activity is not finished.
		case KeyEvent.KEYCODE_BACK:
			return MainDisp.KEY_SOFTKEY2;
		case KeyEvent.KEYCODE_STAR:
			return MainDisp.KEY_STAR;
		case KeyEvent.KEYCODE_POUND:
			return MainDisp.KEY_POUND;
		}
		// Any other key, such as volume, yields 0, so onKeyDown and onKeyUp leave it to the
		// system.
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = gameKey(keyCode);
		// Unmapped keys, and keys arriving before gameThread.mc exists, fall through to the
		// default handling.
		if (code == 0 || gameSurfaceView.gameThread.mc == null) {
			return super.onKeyDown(keyCode, event);
		}
		gameSurfaceView.gameThread.mc.keyPressed(code);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int code = gameKey(keyCode);
		if (code == 0 || gameSurfaceView.gameThread.mc == null) {
			return super.onKeyUp(keyCode, event);
		}
		gameSurfaceView.gameThread.mc.keyReleased(code);
		return true;
	}

	public static void savePay() {
		// commit writes synchronously, so the flags are stored when this returns. The keys must
		// match those read in loadPay.
		getInstance().getSharedPreferences("pay", MODE_PRIVATE).edit()
				.putBoolean("hasRated", hasRated)
				.putBoolean("isPayForGame", isPayForGame)
				.putBoolean("isPayForWeapon", isPayForWeapon)
				.putBoolean("isPayForBox", isPayForBox)
				.putBoolean("isPayForGold", isPayForGold)
				.putBoolean("isPayForLevel", isPayForLevel)
				.putBoolean("isPayForHalfPrice", isPayForHalfPrice)
				.commit();
	}

	public static void loadPay() {
		SharedPreferences pay = getInstance().getSharedPreferences("pay", MODE_PRIVATE);
		hasRated = pay.getBoolean("hasRated", false);
		isPayForGame = pay.getBoolean("isPayForGame", false);
		isPayForWeapon = pay.getBoolean("isPayForWeapon", false);
		isPayForBox = pay.getBoolean("isPayForBox", false);
		isPayForGold = pay.getBoolean("isPayForGold", false);
		isPayForLevel = pay.getBoolean("isPayForLevel", false);
		isPayForHalfPrice = pay.getBoolean("isPayForHalfPrice", false);
	}

	/** Ends the activity and the process, whose game loop thread never ends by itself. */
	public void exit() {
		// runOnUiThread lets exit be called from any thread, such as the game loop. Killing the
		// process afterwards also stops that loop.
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
				Process.killProcess(Process.myPid());
			}
		});
	}

	/** J2ME's MIDlet.platformRequest: opens the URL. */
	public void platformRequest(String url) {
		// Throws ActivityNotFoundException when no app handles the URL, unlike rateGame, which
		// catches it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The purchase dialog for Games.currentSmsPoint, paid through the SMS billing service. */
	public void MessageDialog() {
		// Read once, so the dialog text and the purchase use the same index even if
		// Games.currentSmsPoint changes while the dialog is shown.
		final int id = Games.currentSmsPoint;
		new AlertDialog.Builder(this)
				.setTitle(Sms.smsTitle[id])
				.setMessage(Const.str_smsContent2 + Sms.smsTitle[id] + Const.str_smsContent3
						+ Sms.buyMoney[id] + Const.str_smsContent4)
				.setPositiveButton("购买", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sms.smsBuyOK is called for id only when SmsBilling.pay returns true;
						// otherwise only a toast is shown.
						if (SmsBilling.pay(Sms.cmccCode[id], Sms.buyMoney[id])) {
							Sms.smsBuyOK(id);
						} else {
							Toast.makeText(GameActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("返回", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					// Runs after either button or a cancel, so the game thread resumes whether or
					// not the purchase went through.
					public void onDismiss(DialogInterface dialog) {
						gameSurfaceView.gameThread.unpause();
					}
				})
				.show();
	}

	/** Opens the store page to rate the game; the next running frame pays the reward. */
	public void rateGame() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// Set even when no store handled the intent, because the exception is only logged.
		gameRated = true;
	}
}
