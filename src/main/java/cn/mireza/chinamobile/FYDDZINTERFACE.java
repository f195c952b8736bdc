/*
 * Bridges the game and the GameInterface billing SDK through static state only: callers first
 * store an Activity context and the purchase listeners, then call init. init starts billing,
 * restores the saved activation flag and play time through loadData, and then starts a thread that
 * counts seconds of unactivated play. At 300 seconds the thread starts purchase code 001.
 * payCallback records each purchase result in itemState and passes each success to FkddzPay or to
 * the stored listeners. Activation and play time are kept in a small text file, on external
 * storage when it is mounted and otherwise in the app's files directory.
 */
package cn.mireza.chinamobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import dy.android.at.crazyland.fkddz3.activity.FkddzPay;
import dy.android.at.crazyland.fkddz3.listener.ClickBuyAllVoice;
import dy.android.at.crazyland.fkddz3.listener.ClickBuyLuckyLose;
import dy.android.at.crazyland.fkddz3.listener.ClickBuyLuckyWin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FYDDZINTERFACE {
	/**
	 * Must hold an Activity, because init, exitGame and buyItem cast it to one; it is also used
	 * for toasts, dialogs and the files directory.
	 */
	public static Context context;
	public static Context menucontext;
	/**
	 * Only ReturnMenu reads this, to finish that activity when the activation purchase fails or is
	 * cancelled.
	 */
	public static Context gamecontext;
	public static boolean activated = false;
	/**
	 * Seconds of play counted while unactivated; 300 is the limit for both the timer thread and
	 * checkGameActivated, and saveData stores the value.
	 */
	public static int runningtime = 0;
	public static boolean isActivityRun = true;
	public static int itemState = 0; // 0：无， 1:支付中 2成功
	public static File fileInfo;
	public static String SDfilePath;
	public static String DatafilePath;
	public static Thread TimeThread;

	/**
	 * These listeners are called when codes 003, 004 and 002 succeed, so they must be set through
	 * setwin, setlose and setcba before those purchases finish.
	 */
	public static ClickBuyLuckyWin cblw;
	public static ClickBuyLuckyLose cbll;
	public static ClickBuyAllVoice cba;

	public static void setcba(ClickBuyAllVoice _cba) {
		cba = _cba;
	}

	public static void setlose(ClickBuyLuckyLose _cbll) {
		cbll = _cbll;
	}

	public static void setwin(ClickBuyLuckyWin _cblw) {
		cblw = _cblw;
	}

	public static void setContext(Context _context) {
		context = _context;
	}

	public static void setmenuContext(Context _context) {
		menucontext = _context;
	}

	public static void setgameContext(Context _context) {
		gamecontext = _context;
	}

	/**
	 * loadData runs before the thread starts, so fileInfo and the restored counters are in place
	 * before the first saveData.
	 */
	public static void init() {
		GameInterface.initializeApp((Activity) context);
		GameInterface.setLoginListener(context, new GameInterface.ILoginCallback() {
			@Override
			public void onResult(int resultCode, String message, Object obj) {

				System.out.println("Login.Result=" + message);
			}
		});

		Log.e("", "初始化成功");
		loadData();
		TimeThread = new Thread(new Runnable() {
			public void run() {
				// If the loaded runningtime is already 300 or more, the loop body never runs and
				// this thread starts no purchase; checkGameActivated offers it when called.
				while (activated == false && runningtime < 300) {

					// While the activity is paused the counter stays put, but the thread still
					// sleeps and keeps looping.
					if (isActivityRun)
						runningtime++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Example: paused at runningtime 10, the check passes every second, so the
					// file is rewritten each second until play resumes.
					if (runningtime % 5 == 0) {
						saveData();
					}
					// After reaching 300 the purchase is started once, and the loop condition then
					// fails, so the thread ends.
					if (runningtime >= 300) {
						buyItem("001");
					}
				}

			}
		});
		TimeThread.start();
	}

	public static void exitGame() {
		// The starting orientation is kept so that the cancel callback knows whether to switch
		// back to landscape.
		final int land = context.getResources().getConfiguration().orientation;

		if (land != Configuration.ORIENTATION_PORTRAIT)
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		GameInterface.exit(context, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				((Activity) context).finish();
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
				if (land != Configuration.ORIENTATION_PORTRAIT)
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
	}

	public static void setitemState(int _state) {
		itemState = _state;
	}

	public static int getitemState() {
		return itemState;
	}

	public static boolean isMusicPlay() {
		return GameInterface.isMusicEnabled();
	}

	public static void moreGame() {
		GameInterface.viewMoreGames(context);
	}

	/**
	 * Can be called from the timer thread, so the billing call is posted to the UI thread of
	 * context.
	 */
	public static void buyItem(final String code) {
		Log.e("", "购买" + code);
		Activity a = (Activity) context;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				itemState = 1;
				// Only code 002 passes false as the third doBilling argument; every other code
				// passes true.
				if (code.equals("002"))
					GameInterface.doBilling(context, true, false, code, null, payCallback);
				else
					GameInterface.doBilling(context, true, true, code, null, payCallback);
			}
		});
	}

	/**
	 * resultCode 1 is taken as success and 2 as failure; any other value is handled as a
	 * cancellation.
	 */
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			case 1:
				itemState = 2;
				result = "购买道具：[" + billingIndex + "] 成功！";
				Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
				if (billingIndex.equals("001")) { // 激活游戏
					activated = true;
					// Saved at once so activation survives a restart, and the timer loop stops at
					// its next check.
					saveData();
				} else if (billingIndex.equals("005")) {
					FkddzPay.buyitemok(1);
				} else if (billingIndex.equals("006")) {
					FkddzPay.buyitemok(2);
				} else if (billingIndex.equals("007")) {
					FkddzPay.buyitemok(3);
				} else if (billingIndex.equals("002")) {
					cba.BuyVoiceOk();
				} else if (billingIndex.equals("003")) {
					cblw.BuyWinOk();
				} else if (billingIndex.equals("004")) {
					cbll.BuyLoseOk();
				}
				break;
			case 2:
				itemState = 0;
				result = "购买道具：[" + billingIndex + "] 失败！";
				Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();
				// Only the activation code closes the game activity on failure; other codes just
				// show the toast.
				if (billingIndex.equals("001"))
					ReturnMenu();
				break;
			default:
				itemState = 0;
				result = "购买道具：[" + billingIndex + "] 取消！";
				Toast.makeText(context, "取消购买", Toast.LENGTH_SHORT).show();
				if (billingIndex.equals("001"))
					ReturnMenu();
				break;
			}

			Log.e("", result);

		}
	};

	public static void ReturnMenu() {
		if (gamecontext != null)
			((Activity) gamecontext).finish();
	}

	/**
	 * Returns true when activated or under 300 seconds. Otherwise it shows the dialog and returns
	 * false at once, without waiting for the answer.
	 */
	public static boolean checkGameActivated() {
		boolean ret = true;
		if (activated == false && runningtime >= 300) // 游戏未激活并且已运行300秒
		{
			(new AlertDialog.Builder(context)).setTitle("激活").setMessage("游戏需要激活，是否激活游戏？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							buyItem("001");
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}

			}).show();

			ret = false;
		}
		return ret;
	}

	public static void saveData() {
		try {
			// The second argument false overwrites the file. fileInfo is set only by loadData, so
			// loadData must run first.
			FileWriter fw = new FileWriter(fileInfo, false);
			BufferedWriter bw = new BufferedWriter(fw);
			String s;

			if (activated)
				s = "activited=1";
			else
				s = "activited=0";
			bw.write(s);
			bw.newLine();

			s = "runningtime=" + Integer.toString(runningtime);
			bw.write(s);
			bw.newLine();

			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadData() {
		// External storage is used only when it is mounted; both paths end in /data/fyddzinfo.txt.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist)
			SDfilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/fyddzinfo.txt";
		else
			SDfilePath = "";
		DatafilePath = context.getFilesDir().getAbsolutePath() + "/data/fyddzinfo.txt";

		String dirS, fileS;
		if (SDfilePath.equals("")) {
			dirS = context.getFilesDir().getAbsolutePath() + "/data";
			fileS = DatafilePath;
		} else {
			dirS = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data";
			fileS = SDfilePath;
		}
		File file = new File(dirS);
		if (!file.exists()) {
			try {
				// Failures here are ignored; if the file still cannot be opened, the reader below
				// throws an IOException, which is caught, and the defaults stay.
				file.mkdirs();
			} catch (Exception ex) {

			}
		}

		file = new File(fileS);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception ex) {

			}
		}

		fileInfo = file;
		try {
			FileReader fr = new FileReader(fileInfo);
			BufferedReader br = new BufferedReader(fr);
			String s;
			while ((s = br.readLine()) != null) {
				// The key is 10 characters, so a line needs at least one more character; any value
				// other than "1", such as "0" or "2", clears activated.
				if (s.length() > 10 && s.substring(0, 10).equals("activited=")) {
					if (s.substring(10).equals("1"))
						activated = true;
					else
						activated = false;
				}

				// Example: "runningtime=125" gives substring(12) = "125" and runningtime 125.
				if (s.length() > 12 && s.substring(0, 12).equals("runningtime=")) {
					String ts = s.substring(12);
					runningtime = Integer.parseInt(ts);
				}
			}
			br.close();
			fr.close();
			// Rewrites the file in the two-line form; a newly created empty file receives the
			// current defaults, activited=0 and runningtime=0.
			saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
