/*
 * Connects the game to the China Mobile GameInterface billing SDK and keeps a small save of
 * automatic healing items and two flags. setContext must be called with an Activity before init,
 * loadData, exitGame, useItem or any billing call, because they use or cast the static context.
 * loadData picks the save file, stores it in fileInfo, reads key=value lines into the static
 * fields and writes them back. saveData depends on fileInfo, so it can only succeed after loadData
 * has run. Purchases go from shopDlg through buyItem to payCallback, which adds items for the
 * billing code and saves, and useItem spends one.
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

public class QKLINTERFACE {
	/**
	 * Persisted as "activited=1" or "activited=0"; once it is true, the timer loop in init stops.
	 */
	public static boolean activated = false;
	/**
	 * Seconds counted by the timer loop in init and persisted. The loop condition stops it from
	 * counting past 300.
	 */
	public static int runningtime = 0;
	/**
	 * While false, the timer loop still sleeps and may save, but runningtime does not advance.
	 */
	public static boolean isActivityRun = true;
	public static String SDfilePath;
	public static String DatafilePath;
	public static Context context=null;
	public static File fileInfo;
	public static Thread TimeThread;
	public static boolean doubleenergy=false;
	public static boolean halfdamage=false;
	/**
	 * Count of automatic healing items. loadData sets it to 2 when the save has no cuenum line.
	 */
	public static int cuenum=0;
	/**
	 * Blocks shopDlg from opening a second dialog. It is cleared by any list click, by the cancel
	 * button and by cancelling the dialog.
	 */
	public static boolean initem=false;
	public static void setContext(Context _context)
	{
		context=_context;
	}
	/**
	 * Returns true regardless of activated or runningtime.
	 */
	public static boolean checkGameActivated()
	{
		return true;
	}
	public static void ReturnMenu()
	{
		if(context!=null)
		{
			((Activity) context).finish();
		}
	}
	/**
	 * With no items it returns false and changes nothing. Otherwise it takes one item, saves, and
	 * posts a toast with the remaining count through runOnUiThread, so the toast shows on the main
	 * thread whichever thread calls this.
	 */
	public static boolean useItem()
	{
		if(cuenum<=0)
		{
			return false;
		}
		// The count is decremented before saveData so the file holds the new value.
		--cuenum;
		saveData();
		Activity act = (Activity) context;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "已自动使用回血道具，剩余"+cuenum+"个道具", Toast.LENGTH_SHORT).show();
			}
		});
		return true;
	}
	/**
	 * Debug helpers that log under the tag "wcj".
	 */
	public static void showint(int i,int j)
	{
		Log.d("wcj", "wcj-showint"+i+":i="+j);
	}
	public static void showstr(int i,String str)
	{
		Log.d("wcj", "wcj-showstr"+i+":str="+str);
	}
	public static void showfloat(int i,float f)
	{
		Log.d("wcj", "wcj-showfloat"+i+":str="+f);
	}
	public static void init() 
	{
		// The SDK is initialised with the Activity before the login listener is registered and
		// before any billing call.
		GameInterface.initializeApp((Activity) context);
		GameInterface.setLoginListener(context, new GameInterface.ILoginCallback() {
			
			@Override
			public void onResult(int i, String s, Object obj) {
				System.out.println("Login.Result="+s);
			}
		});
		Log.e("", "初始化成功");
		
		// Loading first restores the saved runningtime for the timer to resume from, and sets
		// fileInfo for saveData.
		loadData();
		TimeThread=new Thread(new Runnable(){
			@Override
			public void run() {
				while(activated==false&&runningtime<300)
				{
					if(isActivityRun)
						++runningtime;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Example: with a saved value of 297, three ticks reach 300. That tick saves
					// because 300 % 5 == 0, then calls buyItem("001"), and the loop ends.
					if(runningtime%5==0)
						saveData();
					if(runningtime>=300)
					{
						buyItem("001");
					}
				}
			}});
	}
	public static void exitGame()
	{
		final int land=context.getResources().getConfiguration().orientation;
		// The SDK shows its exit prompt. Confirming finishes the Activity and ends the process
		// with System.exit(0), while cancelling does nothing.
		GameInterface.exit(context, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				((Activity) context).finish(); 
				System.exit(0);
			}
			@Override
			public void onCancelExit() {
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
	 * Starts SDK billing for the given code. The outcome arrives asynchronously in payCallback.
	 */
	public static void buyItem( String code) {
		GameInterface.doBilling(context, true, true, code, null, payCallback);
	}
	/**
	 * Result code 1 is success, 2 is failure, and any other code is treated as a cancel. On
	 * success, codes "001" to "006" add 1, 3, 6, 10, 15 or 21 items and save; for example, "004"
	 * raises 2 to 12. Other codes only show the toast.
	 */
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			case 1: // success
				result = "购买道具：[" + billingIndex + "] 成功！";
				Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();		
				if (billingIndex.equals("001")){
					++cuenum;
					saveData();
				};
				if (billingIndex.equals("002")){
					cuenum+=3;
					saveData();
				};
				if (billingIndex.equals("003")){
					cuenum+=6;
					saveData();
				};
				if (billingIndex.equals("004")){
					cuenum+=10;
					saveData();
				};
				if (billingIndex.equals("005")){
					cuenum+=15;
					saveData();
				};
				if (billingIndex.equals("006")){
					cuenum+=21;
					saveData();
				};
				break;
			case 2: // failure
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
	public static void shopDlg()
	{
		if(initem==false)
		{
			initem=true;
			// Row 0 only shows the current count, and clicking it just clears initem. Rows 1 to 6
			// map to billing codes "001" to "006".
			new AlertDialog.Builder(context).setTitle("商城")
			.setItems(new String[]{
					"目前拥有"+cuenum+"个自动回血道具,道具会在血量为0时自动使用，恢复20%生命。",
					"购买1次回血道具",
					"购买3次回血道具",
					"购买6次回血道具",
					"购买10次回血道具",
					"购买15次回血道具",
					"购买21次回血道具"
			}, new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					initem=false;
					switch(which)
					{
					case 1:
						buyItem("001");
						break;
					case 2:
						buyItem("002");
						break;
					case 3:
						buyItem("003");
						break;
					case 4:
						buyItem("004");
						break;
					case 5:
						buyItem("005");
						break;
					case 6:
						buyItem("006");
						break;
					default:
						break;
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								initem=false;
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								initem=false;
							}
						}).show();		
		}	
	}
	/**
	 * Overwrites the file with five lines in a fixed order: activited, runningtime, cuenum,
	 * double, half. An IOException is printed, and the values then remain only in memory.
	 */
	public static void saveData()
	{
		try {
			FileWriter fw = new FileWriter(fileInfo,false);
			BufferedWriter bw = new BufferedWriter(fw);
			String str;
			if(activated)
				str="activited=1";
			else
				str="activited=0";
			bw.write(str);
			bw.newLine();
			int i=runningtime;
			str="runningtime="+Integer.toString(i);
			bw.write(str);
			bw.newLine();
			str="cuenum="+Integer.toString(cuenum);
			bw.write(str);
			bw.newLine();
			if(doubleenergy==true)
				str="double=1";
			else
				str="double=0";
			bw.write(str);
			bw.newLine();
			if(halfdamage==true)
				str="half=1";
			else
				str="half=0";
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
		// In both cases the file is data/qcdinfo.txt.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
	    if(sdCardExist)
	    {     
	    	SDfilePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/qcdinfo.txt";
	    }
	    else
	    	SDfilePath="";
	    DatafilePath=context.getFilesDir().getAbsolutePath()+"/data/qcdinfo.txt";
	    String dir="";
	    String filename="";
	    if(!SDfilePath.equals(""))
	    {
	    	dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/data";
	    	filename=SDfilePath;
	    }
	    else
	    {
	    	dir=context.getFilesDir().getAbsolutePath()+"/data";
	    	filename=DatafilePath;
	    }
		File d=new File(dir);
		if(!d.exists())
		{
			// Failures from mkdirs and createNewFile are ignored. If the file is still missing,
			// opening it below throws an IOException, which is printed, and the fields keep their
			// current values.
			try{d.mkdirs();}
			catch(Exception e){}
		}
	    File f=new File(filename);
		if(!f.exists())
		{
			try{
				f.createNewFile();
			} 
			catch(Exception e){}
		}
		fileInfo=f;
		boolean first=true;
		try 
		{
			FileReader fr = new FileReader(fileInfo);
			BufferedReader br = new BufferedReader(fr);
			String s;
			while ((s = br.readLine()) != null) 
			{
				// Each key must be longer than its prefix, so a line with an empty value is
				// skipped. For flags, any value other than "1" means false.
				if(s.length()>10&&s.substring(0,10).equals("activited="))
				{
					if(s.substring(10).equals("1"))
						activated=true;
					else
						activated=false;
				}
				if(s.length()>12&&s.substring(0,12).equals("runningtime="))
				{
					String str=s.substring(12);
					runningtime=Integer.parseInt(str);
				}
				if(s.length()>7&&s.substring(0,7).equals("cuenum="))
				{
					String str=s.substring(7);
					cuenum=Integer.parseInt(str);
					// first records whether a cuenum line was present. Without one, the defaults
					// below apply.
					first=false;
				}
				if(s.length()>7&&s.substring(0,7).equals("double="))
				{
					if(s.substring(7).equals("1"))
						doubleenergy=true;
					else
						doubleenergy=false;
				}
				if(s.length()>5&&s.substring(0,5).equals("half="))
				{
					if(s.substring(5).equals("1"))
						halfdamage=true;
					else
						halfdamage=false;
				}
			}
			br.close();
			fr.close();
			// no saved item count yet: start with the default values
			if(first==true)
			{
				cuenum=2;
				doubleenergy=false;
				halfdamage=false;
			}
			// Writes back in normalised form. A new, empty file thus gets activited, runningtime,
			// cuenum=2, double=0 and half=0.
			saveData();
		}
		catch (IOException e) 
	    {
	    	e.printStackTrace();
	    }    
	}
}
