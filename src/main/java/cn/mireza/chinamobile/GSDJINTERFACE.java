/*
 * Manages paid undo items for a game through static state and the GameInterface billing SDK.
 * Callers store an Activity context and a GameView, then call init, which starts billing and
 * restores the saved counters through loadData. UseItem opens a dialog that spends one item by
 * calling gameView.huiqi, or sends the player to shopDlg. shopDlg maps six list entries to billing
 * codes 001 to 006, and payCallback adds the matching count to cuenum and saves it. The activation
 * flag, play time and item count are kept in a three-line text file chosen as in loadData.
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

import df.util.android.ApplicationUtil;

import dy.android.game.GameView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class GSDJINTERFACE {
	public static Context context;
	/**
	 * Number of undo items. Only useUI lowers it, and only when it is positive; payCallback raises
	 * it, and saveData stores it.
	 */
	public static int cuenum = 0;
	public static boolean activated = false;
	public static int runningtime = 0;
	public static boolean isActivityRun = true;
	/**
	 * Lets UseItem open only one dialog at a time; each way out of the useUI dialog clears it
	 * again.
	 */
	public static boolean initem = false;
	public static int itemState = 0;
	public static File fileInfo;
	public static String SDfilePath;
	public static String DatafilePath;
	public static Thread TimeThread;
	/**
	 * Must be set before an item is used, because useUI calls its huiqi method.
	 */
	public static GameView gameView;
	public static int picnum;

	public static void setContext(Context _context) {
		context = _context;
	}

	public static void setitemState(int _state) {
		itemState = _state; // 0空闲 1界面展开 2选择使用
	}

	public static int getitemState() {
		return itemState;
	}

	public static void setGameView(GameView gv) {
		gameView = gv;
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

	public static void ReturnMenu() {
		if (context != null)
			((Activity) context).finish();
	}

	/**
	 * Callable from any thread; the dialog itself is built on the UI thread of context.
	 */
	public static void UseItem() { // 使用道具
		if (initem == false) {
			initem = true;
			Activity a = (Activity) context;
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					useUI();
				}
			});
		}
	}

	public static void setPic(int i) {
		picnum = i;
	}

	public static void useUI() {
		itemState = 1;
		String st = "";
		st = "还有" + Integer.toString(cuenum) + "次悔棋道具，是否使用？";

		(new AlertDialog.Builder(context)).setTitle("悔棋").setMessage(st)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Example: with cuenum 1 the move is undone, the count drops to 0 and is
						// saved; the next use goes to the shortage dialog.
						if (cuenum > 0) {
							itemState = 2;
							gameView.huiqi();
							initem = false;
							cuenum--;
							saveData();
						} else {
							itemState = 0;
							// Cleared here because the nested shortage dialog never touches
							// initem; its buttons only reset itemState.
							initem = false;
							(new AlertDialog.Builder(context)).setMessage("悔棋道具不足！")
									.setPositiveButton("购买", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											itemState = 0;
											shopDlg();
										}

									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											itemState = 0;
										}

									}).show();
						}

					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				itemState = 0;
				initem = false;
			}

		}).setNeutralButton("购买", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				itemState = 0;
				initem = false;
				shopDlg();
			}

		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			// Back-key or outside-touch dismissal resets both flags, just like the cancel button.
			@Override
			public void onCancel(DialogInterface dialog) {
				itemState = 0;
				initem = false;
			}

		}).show();

	}

	/**
	 * List index n starts code 00(n+1); payCallback adds 2, 6, 10, 16, 30 or 50 for codes 001 to
	 * 006, which matches the labels. Example: index 2 starts "003", which adds 10.
	 */
	public static void shopDlg() {
		new AlertDialog.Builder(context)
				.setTitle("提示道具")
				.setItems(
						new String[] { "购买2次悔棋道具", "购买6次悔棋道具", "购买10次悔棋道具", "购买16次悔棋道具", "购买30次悔棋道具",
								"购买50次悔棋道具" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int num) {
								switch (num) {
								case 0:
									buyItem("001");
									break;
								case 1:
									buyItem("002");
									break;
								case 2:
									buyItem("003");
									break;
								case 3:
									buyItem("004");
									break;
								case 4:
									buyItem("005");
									break;
								case 5:
									buyItem("006");
									break;
								default:
									break;
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}

				}).show();
	}

	/**
	 * context must already be an Activity. No timer is started here, so runningtime changes only
	 * through loadData.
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
	}

	public static void exitGame() {
		// The starting orientation is kept so that cancelling can restore landscape; portrait is
		// forced while the exit prompt shows.
		final int land = context.getResources().getConfiguration().orientation;

		if (land != Configuration.ORIENTATION_PORTRAIT)
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		GameInterface.exit(context, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				ApplicationUtil.exitApp(context);
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
				if (land != Configuration.ORIENTATION_PORTRAIT)
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
	}

	public static boolean isMusicPlay() {
		return GameInterface.isMusicEnabled();
	}

	public static void moreGame() {
		GameInterface.viewMoreGames(context);
	}

	/**
	 * Runs on the caller's thread and leaves itemState as it is, unlike the UseItem path.
	 */
	public static void buyItem(String code) {
		GameInterface.doBilling(context, true, true, code, null, payCallback);
	}

	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			// Only resultCode 1 changes state; failure (2) and any other value just show a toast
			// and log.
			switch (resultCode) {
			case 1:
				result = "购买道具：[" + billingIndex + "] 成功！";
				Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();

				// Each credit is saved at once. A successful code outside 001 to 006 shows the
				// toast but adds nothing.
				if (billingIndex.equals("001")) {
					cuenum += 2;
					saveData();
				} else if (billingIndex.equals("002")) {
					cuenum += 6;
					saveData();
				} else if (billingIndex.equals("003")) {
					cuenum += 10;
					saveData();
				} else if (billingIndex.equals("004")) {
					cuenum += 16;
					saveData();
				} else if (billingIndex.equals("005")) {
					cuenum += 30;
					saveData();
				} else if (billingIndex.equals("006")) {
					cuenum += 50;
					saveData();
				}
				break;
			case 2:
				result = "购买道具：[" + billingIndex + "] 失败！";
				Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				result = "购买道具：[" + billingIndex + "] 取消！";
				Toast.makeText(context, "取消购买", Toast.LENGTH_SHORT).show();
				break;
			}

			Log.e("", result);
		}
	};

	public static void saveData() {
		try {
			// The file is overwritten with three lines; fileInfo comes only from loadData, which
			// must run first.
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

			s = "cuenum=" + Integer.toString(cuenum);
			bw.write(s);
			bw.newLine();

			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadData() {
		// Same path choice as for the other save file: external storage when mounted, else the
		// app's files directory, under /data/gsdjinfo.txt.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist)
			SDfilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/gsdjinfo.txt";
		else
			SDfilePath = "";
		DatafilePath = context.getFilesDir().getAbsolutePath() + "/data/gsdjinfo.txt";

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
				// Failures are ignored; if the file cannot be opened, the reader throws an
				// IOException that is caught, so the first-run grant and saveData are skipped and
				// cuenum stays as it was.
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
			// Stays true unless a cuenum line is found below.
			boolean thisfirst = true;
			while ((s = br.readLine()) != null) {
				if (s.length() > 10 && s.substring(0, 10).equals("activited=")) {
					if (s.substring(10).equals("1"))
						activated = true;
					else
						activated = false;
				}

				if (s.length() > 12 && s.substring(0, 12).equals("runningtime=")) {
					String ts = s.substring(12);
					runningtime = Integer.parseInt(ts);
				}

				// The key is 7 characters. Example: "cuenum=16" gives 16, while "cuenum=0" gives 0
				// and still clears thisfirst, so a used-up balance is not refilled.
				if (s.length() > 7 && s.substring(0, 7).equals("cuenum=")) {
					String ts = s.substring(7);
					cuenum = Integer.parseInt(ts);
					thisfirst = false;
				}
			}
			br.close();
			fr.close();
			// no saved count yet: start with two free undo items
			if (thisfirst)
				cuenum = 2;
			// Rewrites the file in the three-line form; on a first run this stores cuenum=2.
			saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
