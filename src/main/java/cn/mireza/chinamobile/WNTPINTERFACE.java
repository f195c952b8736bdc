/*
 * Runs the game as a timed trial on top of the China Mobile GameInterface billing SDK. init loads
 * the saved state and starts a thread that counts seconds of play. At 300 seconds without
 * activation, it starts billing for code "001"; success sets activated and saves it, while failure
 * or cancel closes the game Activity. Three context setters exist: context serves the SDK, dialogs
 * and file paths, and gamecontext is what ReturnMenu finishes. The save file has two lines,
 * activited and runningtime, which saveData writes and loadData reads.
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class WNTPINTERFACE
{
	public static boolean activated = false;
	public static int runningtime = 0;
	public static boolean isActivityRun = true;
	public static String SDfilePath;
	public static String DatafilePath;
	public static Context context = null;
	public static Context menucontext = null;
	public static Context gamecontext = null;
	public static File fileInfo;
	public static Thread TimeThread;

	public static void setmenuContext(Context _context)
	{
		menucontext = _context;
	}
	public static void setgameContext(Context _context)
	{
		gamecontext = _context;
	}
	public static void setContext(Context _context) 
	{
		context = _context;
	}

	/**
	 * Returns true while activated or while runningtime is below 300. Otherwise it shows an
	 * activation dialog whose confirm button starts "001" billing and whose cancel button does
	 * nothing. It returns false at once, without waiting for the user's answer.
	 */
	public static boolean checkGameActivated() 
	{
		if (!activated && runningtime >= 300) 
		{
			new AlertDialog.Builder(context).setTitle("激活").setMessage("游戏需要激活，是否激活游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					buyItem("001");
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
				}
			}).show();
			return false;
		}
		return true;
	}

	/**
	 * Finishes the game Activity set by setgameContext. It does nothing if that context was never
	 * set.
	 */
	public static void ReturnMenu() 
	{
		if (gamecontext != null) 
		{
			((Activity) gamecontext).finish();
		}
	}

	public static void showint(int i, int j) 
	{
		Log.d("wcj", "wcj-showint" + i + ":i=" + j);
	}

	public static void showstr(int i, String str) 
	{
		Log.d("wcj", "wcj-showstr" + i + ":str=" + str);
	}

	public static void showfloat(int i, float f) 
	{
		Log.d("wcj", "wcj-showfloat" + i + ":str=" + f);
	}

	public static void init() 
	{
		GameInterface.initializeApp((Activity) context);
		GameInterface.setLoginListener(context, new GameInterface.ILoginCallback() 
		{
			@Override
			public void onResult(int i, String s, Object obj) 
			{
				System.out.println("Login.Result=" + s);
			}
		});
		Log.e("", "初始化成功");
		
		{
			// Loads first so counting resumes from the saved runningtime and fileInfo is ready for
			// saveData.
			loadData();
			TimeThread = new Thread(new Runnable() 
			{
			@Override
			public void run() 
			{
				// Example: with a saved value of 298, two ticks reach 300. That tick saves and
				// calls buyItem("001"), and the loop ends.
				while (activated == false && runningtime < 300) 
				{
					if (isActivityRun)
						++runningtime;
					try 
					{
						Thread.sleep(1000);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					// When isActivityRun is false and the count sits on a multiple of 5, this
					// saves on every one-second tick.
					if (runningtime % 5 == 0)
						saveData();
					if (runningtime >= 300) 
					{
						buyItem("001");
					}
				}
			}
			});
			TimeThread.start();
		}
	}

	public static void exitGame() 
	{
		// The orientation is recorded so that cancelling the exit prompt can switch back. The
		// prompt itself is shown in portrait.
		final int land = context.getResources().getConfiguration().orientation;
		if (land != Configuration.ORIENTATION_PORTRAIT) 
		{
			Activity act = (Activity) context;
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		GameInterface.exit(context, new GameInterface.GameExitCallback() 
		{
			@Override
			public void onConfirmExit() 
			{
				ApplicationUtil.exitApp(context);
				// The process is ended after ApplicationUtil.exitApp returns.
				System.exit(0);
			}

			@Override
			public void onCancelExit() 
			{
				// Any non-portrait orientation recorded earlier is restored as landscape.
				if (land != Configuration.ORIENTATION_PORTRAIT) 
				{
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});
	}

	public static boolean isMusicPlay()
	{
		return GameInterface.isMusicEnabled();
	}

	public static void moreGame() 
	{
		GameInterface.viewMoreGames(context);
	}

	public static void buyItem(String code) 
	{
		GameInterface.doBilling(context, true, true, code, null, payCallback);
	}

	/**
	 * Result code 1 is success, 2 is failure, and any other code is treated as a cancel. For code
	 * "001", success activates the game and saves. Failure or cancel calls ReturnMenu, so
	 * declining activation closes the game screen. Other codes only show a toast.
	 */
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() 
	{
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) 
		{
			String result = "";
			switch (resultCode) 
			{
			case 1: // success
				result = "购买道具：[" + billingIndex + "] 成功！";
				Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
				if (billingIndex.equals("001")) 
				{
					activated = true;
					saveData();
				};
				break;
			case 2: // failure
				result = "购买道具：[" + billingIndex + "] 失败！";
				Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();
				if (billingIndex.equals("001"))
					ReturnMenu();
				break;
			default:
				result = "购买道具：[" + billingIndex + "] 取消！";
				Toast.makeText(context, "取消购买", Toast.LENGTH_SHORT).show();
				if (billingIndex.equals("001"))
					ReturnMenu();
				break;
			}
			Log.e("", result);
		}
	};

	/**
	 * Overwrites the file with two lines, activited then runningtime, in the format loadData
	 * parses. An IOException is printed, and the values then remain only in memory.
	 */
	public static void saveData()
	{
		try 
		{
			FileWriter fw = new FileWriter(fileInfo, false);
			BufferedWriter bw = new BufferedWriter(fw);
			String str;
			if (activated)
				str = "activited=1";
			else
				str = "activited=0";
			bw.write(str);
			bw.newLine();
			int i = runningtime;
			str = "runningtime=" + Integer.toString(i);
			bw.write(str);
			bw.newLine();
			bw.flush();
			bw.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	public static void loadData() 
	{
		// Uses external storage when it is mounted, otherwise the app's private files directory.
		// In both cases the file is data/wntpinfo.txt.
		Boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) 
		{
			SDfilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/wntpinfo.txt";
		}
		else
			SDfilePath = "";
		DatafilePath = context.getFilesDir().getAbsolutePath() + "/data/wntpinfo.txt";
		String dir = "";
		String filename = "";
		if (!SDfilePath.equals(""))
		{
			dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data";
			filename = SDfilePath;
		} 
		else 
		{
			dir = context.getFilesDir().getAbsolutePath() + "/data";
			filename = DatafilePath;
		}
		File d = new File(dir);
		if (!d.exists())
		{
			// Failures here are ignored. If the file is still missing, opening it below throws an
			// IOException, which is printed, and the fields keep their current values.
			try {
				d.mkdirs();
			} 
			catch (Exception e) 
			{
			}
		}
		File f = new File(filename);
		if (!f.exists())
		{
			try
			{
				f.createNewFile();
			} 
			catch (Exception e)
			{
			}
		}
		fileInfo = f;
		try 
		{
			FileReader fr = new FileReader(fileInfo);
			BufferedReader br = new BufferedReader(fr);
			String s;
			while ((s = br.readLine()) != null) 
			{
				// The value must be non-empty to be read. For activited, any value other than "1"
				// means false.
				if (s.length() > 10 && s.substring(0, 10).equals("activited=")) 
				{
					if (s.substring(10).equals("1"))
						activated = true;
					else
						activated = false;
				}
				if (s.length() > 12 && s.substring(0, 12).equals("runningtime=")) 
				{
					String str = s.substring(12);
					runningtime = Integer.parseInt(str);
				}
			}
			br.close();
			fr.close();
			// Writes the state back, so even a new, empty file ends up containing both keys.
			saveData();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
