/*
 * Gates the game behind a paid activation item after a play-time trial, and sends in-game
 * purchases through GameInterface billing. setContext must run before init, since nearly every
 * method uses or casts context. init starts the SDK, loads saved state from a text file, then
 * starts a thread that counts seconds, saves every five, and starts billing for "001" at 300
 * seconds. payCallback handles every billing result: activation success sets activated and saves,
 * "002"–"007" grant Shop items, and a failed or cancelled activation closes the activity. All
 * state sits in static fields shared by the timer thread, UI callbacks and file helpers.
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

import df.android.at.darkwar.token.game.Shop;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FJMZINTERFACE 
{
	/**
	 * Must be an Activity, because most methods cast it to one.
	 */
	public static Context context;
	/**
	 * Saved to the file as the line "activited=1" or "activited=0".
	 */
	public static  boolean activated=false;
	/**
	 * Seconds of counted play, saved to the file; 300 ends the trial.
	 */
	public static int runningtime=0;
	/**
	 * When false, the timer thread keeps looping but stops adding seconds.
	 */
	public static boolean isActivityRun=true;
	/**
	 * Set by loadData, which must run before saveData writes to it.
	 */
	public static File fileInfo;
	public static String DatafilePath;
	public static String SDfilePath;
	public static Thread TimeThread;
	/**
	 * Called by payCallback when activation billing fails or is cancelled.
	 */
	public static void ReturnMenu()
	{
		((Activity)context).finish();
	}
	public static void setContext(Context _context)
	{
		context=_context;
	}
	/**
	 * Debug helpers that log under tag "wcj", with num labelling the call site.
	 */
	public static void showint(int num,int i)
	{
		Log.d("wcj","wcj-showint"+num+":"+"i="+i);
	}
	public static void showstr(int num,String str)
	{
		Log.d("wcj","wcj-showstr"+num+":"+"str="+str);
	}
	public static void showfloat(int num,float f)
	{
		Log.d("wcj","wcj-showfloat"+num+":"+"str="+f);
	}
	public static void init()
	{
		// The SDK is set up here, before the login listener or any billing call.
		GameInterface.initializeApp((Activity)context);
		GameInterface.setLoginListener(context,new GameInterface.ILoginCallback(){
			public void onResult(int i,String s,Object obj)
			{
				System.out.println("Login.Result="+s);
			}});
		Log.e("","初始化成功");
		// State is loaded before the thread starts, so a saved activated flag or runningtime of
		// 300 or more means the loop never runs.
		loadData();
		TimeThread=new Thread(new Runnable(){

			@Override
			public void run() {
				// Until activated, count play time; after 5 minutes ask for activation
				while(activated==false&&runningtime<5*60)
				{
					if(isActivityRun)
						runningtime++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// While paused on a multiple of five, for example 45, the count does not move,
					// so this saves every second.
					if(runningtime%5==0)
					{
						saveData();
					}
					// When the count reaches 300, activation billing starts once, and the loop
					// condition then ends the thread.
					if(runningtime>=5*60)
					{
						buyItem("001");
					}
				}
			}});
        TimeThread.start();
	}
	public static void exitGame()
	{
		// Configuration orientation 1 is portrait; the exit dialog is shown in portrait.
		final int land=context.getResources().getConfiguration().orientation;
		if(land!=1)
		{
			Activity act = (Activity)context;
			act.setRequestedOrientation(1);
		}
		GameInterface.exit(context, new GameInterface.GameExitCallback(){
			
			/*退出游戏*/
			public void onConfirmExit() {
				((Activity)context).finish();
				System.exit(0);
			}
			public void onCancelExit(){
				// On cancel, landscape is restored only if the screen was not portrait before.
				if(land!=1)
				{
					((Activity)context).setRequestedOrientation(0);
				}
			}
		} );
	}
	//判断是否是在播放音乐
	public static boolean isMusicPlay()
	{
		return GameInterface.isMusicEnabled();
	}
	//执行弹出更多对话框
	public static void moreGame()
	{
		GameInterface.viewMoreGames(context);
	}
	/**
	 * Billing runs on the UI thread because the timer thread also calls this; "001" passes false
	 * as the third argument, while other codes pass true.
	 */
	public static void buyItem(final String code)
	{
		Log.e("","购买"+code);
		final Activity activity=(Activity)context;
		activity.runOnUiThread(new Runnable(){
			public void run()
			{ 			
				if(code.equals("001"))
					GameInterface.doBilling(context,true, false, code, null, payCallback);
				else
					GameInterface.doBilling(context,true, true, code, null, payCallback);
			}});
	}
	/**
	 * Maps indexes 0–5 to codes "002"–"007", and other values do nothing. For example, 3 becomes
	 * "005", which payCallback turns into Shop item "defender4".
	 */
	public static void buyItem(final int code)
	{
		Log.e("","购买"+code);
		final Activity activity=(Activity)context;
		activity.runOnUiThread(new Runnable(){
			public void run()
			{ 
				switch(code)
				{
				case 0:
					GameInterface.doBilling(context,true, true, "002", null, payCallback);
					break;
				case 1:
					GameInterface.doBilling(context,true, true, "003", null, payCallback);
					break;
				case 2:
					GameInterface.doBilling(context,true, true, "004", null, payCallback);
					break;
				case 3:
					GameInterface.doBilling(context,true, true, "005", null, payCallback);
					break;
				case 4:
					GameInterface.doBilling(context,true, true, "006", null, payCallback);
					break;
				case 5:
					GameInterface.doBilling(context,true, true, "007", null, payCallback);
					break;
				}
		}});
	}
	/**
	 * Returns false right away and shows the dialog without waiting for an answer; confirm starts
	 * activation billing and cancel just closes it.
	 */
	public static boolean checkGameActivated()
	{
		if(activated==false&&runningtime>=5*60)
		{
			new AlertDialog.Builder(context).setTitle("激活").setMessage("游戏需要激活，是否激活游戏？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{
					buyItem("001");
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton)
				{
					
				}
			}).show();
			return false;
		}
			
		return true;
	}
	public static void saveData()
	{
		FileWriter fw;
		try {
			// Overwrites the file with two lines, for example "activited=0" and "runningtime=45".
			fw = new FileWriter(fileInfo, false);
			BufferedWriter bw=new BufferedWriter(fw);
			String str;
			if(activated)
				str="activited=1";
			else
				str="activited=0";
			bw.write(str);
		 	bw.newLine();
			str="runningtime="+Integer.toString(runningtime);
			bw.write(str);
			bw.newLine();
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	 }
	 public static void loadData()
	 {
		//判断SD卡是否存在
 		boolean sdCardExist=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
 		// Uses external storage when it is mounted, otherwise the app files directory; either way
 		// the file is /data/fjmzinfo.txt.
 		if(sdCardExist)
 			SDfilePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/fjmzinfo.txt";
		 else
			 SDfilePath="";     
		 DatafilePath=context.getFilesDir().getAbsolutePath()+"/data/fjmzinfo.txt";
		 String dirname;
		 String filename;
	 	 if(!SDfilePath.equals(""))
		 {	
	 		dirname=Environment.getExternalStorageDirectory().getAbsolutePath()+"/data";
	 		filename=SDfilePath;		
		 }
	 	else
		{
			dirname=context.getFilesDir().getAbsolutePath()+"/data";
			filename=DatafilePath;
		}
	 	// Any failure to create the directory or file is ignored; opening the reader then throws
	 	// IOException, which is caught below.
	 	File dir=new File(dirname);
		if (!dir.exists())
		{
			try  
			{
	        	dir.mkdirs();
	        } 
			catch (Exception e) 
			{
	      
	        }
	    }
		File file =new File(filename);
	     if(!file.exists())
	     {
	    	 try
	    	 {
	    		 file.createNewFile();
	         } 
	    	 catch (Exception e) 
	         {
	    		   
	         }
	     }
	     fileInfo=file;
		 try {
			FileReader fr=new FileReader(fileInfo);
			BufferedReader br=new BufferedReader(fr);
			String s;
			while((s=br.readLine())!=null)
			{			
				// Only "activited=1" sets true, and any other value sets false; the length checks
				// require text after the key.
				if(s.length()>10 &&s.substring(0,10).equals("activited="))
				{
					if(s.substring(10).equals("1"))
						activated=true;
					else
						activated=false;
				}
				if(s.length()>12 &&s.substring(0,12).equals("runningtime="))
				{
					String str=s.substring(12);
					// A value that is not a number throws NumberFormatException, which the
					// IOException handler does not catch.
					runningtime=Integer.parseInt(str);
				}
			}
			br.close();
			fr.close();
			// Writes the values just read back to the file in the standard two-line form.
			saveData();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	 }
	 //计费回调函数
	 static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			// Code 1 means success, 2 means failure, and any other code is treated as cancelled.
			switch (resultCode) {
			case 1:
				result = "购买道具：[" + billingIndex + "] 成功！";
				Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
				if(billingIndex.equals("001"))
				{
					activated=true;
					saveData();
				}
				else if(billingIndex.equals("002"))
				{
					Shop.purchaseItem("defender1");
					
				}
				else if(billingIndex.equals("003"))
				{
					Shop.purchaseItem("defender2");
				}
				else if(billingIndex.equals("004"))
				{
					Shop.purchaseItem("defender3");
				}
				else if(billingIndex.equals("005"))
				{
					Shop.purchaseItem("defender4");
				}
				else if(billingIndex.equals("006"))
				{
					Shop.purchaseItem("defender5");
				}
				else if(billingIndex.equals("007"))
				{
					Shop.purchaseItem("defender6");
				}
				break;
			case 2:
				result = "购买道具：[" + billingIndex + "] 失败！";
				Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();
				// If activation is not paid for, the activity is closed.
				if(billingIndex.equals("001"))//激活
				{
					ReturnMenu();
				}
				break;
			default:
				result = "购买道具：[" + billingIndex + "] 取消！";
				Toast.makeText(context, "取消购买", Toast.LENGTH_SHORT).show();
				if(billingIndex.equals("001"))//激活
				{
					ReturnMenu();
				}
				break;
			}
			Log.e("",result);
		}
	};
}
