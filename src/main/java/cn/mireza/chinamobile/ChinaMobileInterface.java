/*
 * Counts play time before activation, keeps a bomb count called missile, and saves both with the
 * activation flag to a text file while sending purchases through the GameInterface billing SDK.
 * init starts the SDK, and loadData restores activated, runningtime and missile from cjzjinfo.txt.
 * A timer thread then counts play seconds up to 300 before requesting activation item 001. shopDlg
 * offers six packs mapped to billing indexes 002 to 007, and on success payCallback adds the
 * matching count to missile and saves. Dialogs are posted with runOnUiThread, so they can be
 * requested off the UI thread, but context must first be set to an Activity through setContext.
 */
package cn.mireza.chinamobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ChinaMobileInterface {

	public static Context context = null;

	public static boolean activated = false;
	/**
	 * Seconds counted by the timer thread while isActivityRun is true; 300 is the activation
	 * limit.
	 */
	public static int runningtime = 0;
	public static boolean isActivityRun = true;// Activity runing flag
	/**
	 * Keeps shopDlg from stacking a second shop dialog; cleared by an item click, the cancel
	 * button, or dismissing the dialog.
	 */
	public static boolean initem = false;
	// bombs owned
	public static int missile = 0;

	// the file path
	public static String SDfilePath;
	public static String DatafilePath;
	public static File fileInfo;
	// run thread
	public static Thread TimeThread;

	public static void setContext(Context _context) {
		context = _context;
	}

	/**
	 * Returns false once 300 seconds pass without activation, posting a dialog to the UI thread
	 * whose OK requests 001; it returns before the user answers.
	 */
	public static boolean checkGameActivated() {
		if (activated == false && runningtime >= 300) {
			final Activity act = (Activity) context;
			act.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(context)
							.setTitle("激活")
							.setMessage("游戏需要激活，是否激活游戏？")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											buyItem("001");
										}
									})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				}
			});
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Row 0 only shows the current count, read when the dialog is built, so a click on it goes to
	 * default; rows 1 to 6 map to 002 to 007.
	 */
	public static void shopDlg() {
		if (!initem) {
			initem = true;
			final Activity act = (Activity) context;
			act.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(context)
							.setTitle("商城")
							.setItems(
									new String[] { "你目前拥有" + missile + "个炸弹",
											"购买1个炸弹", "购买3个炸弹", "购买8个炸弹",
											"购买12个炸弹", "购买18个炸弹", "购买30个炸弹" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int num) {
											// Cleared before billing starts, so the shop can be
											// opened again while the purchase is pending.
											initem = false;
											switch (num) {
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
											case 6:
												buyItem("007");
												break;
											default:
												break;
											}
										}

									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											initem = false;
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog) {
											initem = false;
										}
									}).show();
				}
			});
		}
	}

	public static void init() {
		// 初始化SDK
		GameInterface.initializeApp((Activity) context);
		GameInterface.setLoginListener(context, new GameInterface.ILoginCallback() {

			@Override
			public void onResult(int eCode, String orderId, Object arg2) {

				System.out.println("Login.Result=" + orderId);

			}

		});

		Log.e("", "初始化成功");
		loadData();
		// Ticks once a second until activated or until runningtime reaches 300, saving every fifth
		// tick. For example, from runningtime=298 the next two ticks reach 300, save, request 001
		// and end the loop.
		TimeThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (false == activated && runningtime < 300) {
					if (isActivityRun) {
						runningtime++;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (runningtime % 5 == 0) {
						saveData();
					}
					if (runningtime >= 300) {
						buyItem("001");
					}
				}

			}
		});
		TimeThread.start();
	}

	public static void exitGame() {
		// On a confirmed exit the state is saved before the activity finishes, and the process
		// ends even if context is null; cancelling does nothing.
		GameInterface.exit(context, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() { // 确认退出游戏
				if (context != null) {
					Log.i("start", "start!!!!");
					saveData();
					Activity act = (Activity) context;
					act.finish();
				}
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
			}
		});
	}

	public static void showint(int i, int j) {
		Log.d("wcj", "wcj-showint" + i + ":i=" + j);
	}

	public static void showstr(int i, String j) {
		Log.d("wcj", "wcj-showstr" + i + ":str=" + j);
	}

	public static void showfloat(int i, float j) {
		Log.d("wcj", "wcj-showfloat" + i + ":str=" + j);
	}

	public static boolean isMusicPlay() {
		return GameInterface.isMusicEnabled();
	}

	public static void moreGame() {
		GameInterface.viewMoreGames(context);
	}

	/**
	 * Activation 001 is billed with the third argument false and every other index with true;
	 * results go to payCallback.
	 */
	public static void buyItem(String billingIndex) {
		if (billingIndex.equals("001")) {
			GameInterface.doBilling(context, true, false, billingIndex, null,
					payCallback);
		} else {
			GameInterface.doBilling(context, true, true, billingIndex, null,
					payCallback);
		}
	}

	/**
	 * Finishes the hosting activity after a failed or cancelled 001; context must already be set.
	 */
	public static void ReturnMenu() {
		final Activity act = (Activity) context;
		act.finish();
	}

	/**
	 * Code 1 is success, 2 is failure, anything else is a cancel; only 001 ends the activity on
	 * failure or cancel, while shop items just show a toast. For example, success for 004 adds 8,
	 * so 3 bombs become 11 and the file is rewritten.
	 */
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object o) {
			String result = "";
			switch (resultCode) {
			case 1: // success
				result = "购买道具：[" + billingIndex + "] 成功！";
				Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
				if (billingIndex.equals("001")) {
					activated = true;
					saveData();
				} else if (billingIndex.equals("002")) {
					missile += 1;
					saveData();
				} else if (billingIndex.equals("003")) {
					missile += 3;
					saveData();
				} else if (billingIndex.equals("004")) {
					missile += 8;
					saveData();
				} else if (billingIndex.equals("005")) {
					missile += 12;
					saveData();
				} else if (billingIndex.equals("006")) {
					missile += 18;
					saveData();
				} else if (billingIndex.equals("007")) {
					missile += 30;
					saveData();
				}
				break;
			case 2: // failure
				result = "购买道具：[" + billingIndex + "] 失败！";
				Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();
				if (billingIndex.equals("001")) {
					ReturnMenu();
				}
				break;
			default:
				result = "购买道具：[" + billingIndex + "] 取消！";
				Toast.makeText(context, "取消购买", Toast.LENGTH_SHORT).show();
				if (billingIndex.equals("001")) {
					ReturnMenu();
				}
				break;
			}
			Log.e("", result);
		}
	};

	/**
	 * Overwrites fileInfo with three key=value lines. loadData relies on these exact keys, and
	 * fileInfo must have been set by loadData.
	 */
	public static void saveData() {
		try {
			FileWriter fw = new FileWriter(fileInfo, false);
			BufferedWriter bw = new BufferedWriter(fw);
			String temp = null;
			if (activated) {
				temp = "activited=1";
			} else {
				temp = "activited=0";
			}
			bw.write(temp);
			bw.newLine();

			temp = "runningtime=";
			temp += Integer.toString(runningtime);
			bw.write(temp);
			bw.newLine();

			temp = "missile=";
			temp += Integer.toString(missile);
			bw.write(temp);
			bw.newLine();

			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses external storage when it is mounted, or else the app files directory. It creates the
	 * folder and file if missing, then parses each line by its prefix.
	 */
	public static void loadData() {
		// 获得SD卡当前目录
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			SDfilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/data/" + "cjzjinfo.txt";
		} else {
			SDfilePath = "";
		}
		DatafilePath = context.getFilesDir().getAbsolutePath() + "/data/"
				+ "cjzjinfo.txt";
		// 判断SD卡目录是否存在
		String dirstr = "";
		String filestr = "";
		if (!SDfilePath.equals("")) {
			dirstr = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/data";
			filestr = SDfilePath;
		} else {
			dirstr = context.getFilesDir().getAbsolutePath() + "/data";
			filestr = DatafilePath;
		}
		File dir = new File(dirstr);
		if (!dir.exists()) {
			try {
				// 按照指定的路径创建文件夹
				dir.mkdirs();
			} catch (Exception e) {
			}
		}
		File file = new File(filestr);
		if (!file.exists()) {
			try {
				// 按照指定的路径创建文件
				file.createNewFile();
			} catch (Exception e) {
			}
		}
		fileInfo = file;

		try {
			FileReader fr = new FileReader(fileInfo);
			BufferedReader br = new BufferedReader(fr);
			// 判断是否是第一次使用
			boolean first = true;
			String str;
			while ((str = br.readLine()) != null) {
				if (str.length() > 10
						&& str.substring(0, 10).equals("activited=")) {
					String a = str.substring(10);
					if (a.equals("1")) {
						activated = true;
					} else {
						activated = false;
					}
				}
				if (str.length() > 12
						&& str.substring(0, 12).equals("runningtime=")) {
					String a = str.substring(12);
					runningtime = Integer.parseInt(a);
				}
				// missile=12 has length 10, so substring(8) yields 12.
				if (str.length() > 8 && str.substring(0, 8).equals("missile=")) {
					String a = str.substring(8);
					missile = Integer.parseInt(a);
					first = false;
				}
			}
			br.close();
			fr.close();
			// 第一次使用，初始化数据
			if (first) {
				activated = false;
				runningtime = 0;
				missile = 0;
			}
			// Saving right after reading writes the values now in effect, so a new empty file
			// gains all three keys.
			saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
