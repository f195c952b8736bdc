/*
 * Connects a game that sells jump items to the China Mobile GameInterface billing SDK, and asks
 * the player to buy once 300 seconds of unactivated play have been counted. All state sits in
 * static fields that every method shares. setContext must come before init. init loads the save
 * file and builds the timer loop. useItem and payCallback change cuenum and call saveData, which
 * rewrites the file that loadData chose.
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

import df.util.android.ApplicationUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MHBCINTERFACE
{
	/**
	 * Must be an Activity, because init, useItem and ReturnMenu cast it.
	 */
	public static Context context = null;
	public static int cuenum = 0;
	public static String SDfilePath;//SD卡存放路径
	public static String DatafilePath;//data存放路径
	/**
	 * Set by loadData; saveData writes to it, so loadData has to run before any save.
	 */
	public static File  fileInfo;
	public static Thread TimeThread;
	public static boolean activated = false;
	/**
	 * Counted by the timer loop while isActivityRun is true, and saved so the count survives
	 * restarts.
	 */
	public static int runningtime = 0;
	public static boolean isActivityRun = true;
	public static boolean initem = false;
	public static void setContext(Context _context){
		context = _context;
	}
	
	public static boolean checkGameActivated(){
		// Example: with activated false, a runningtime of 300 shows the dialog and returns false,
		// while 299 returns true with no dialog.
		if(!activated && runningtime >= 300){
			new AlertDialog.Builder(context)
			.setTitle("激活")
			.setMessage("游戏需要激活，是否激活游戏？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int whichButton) {
					buyItem("001");
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
			// Returns at once; the player's choice arrives later on the dialog listeners.
			return false;
		}
		return true;
	}
	
	public static void ReturnMenu(){
		if(context!=null){
			((Activity)context).finish();
		}
	}
	
	public static boolean useItem(){
		// Refuses when no items remain, so this method never takes the count below zero.
		if(cuenum <= 0)
		{
			return false;
		}
		cuenum--;
		saveData();
		Activity activity = (Activity)context;
		// The toast is posted to the UI thread, and it reads cuenum when it runs. Example: 3 items
		// become 2, and the toast reports 2.
		activity.runOnUiThread(new Runnable(){
	        @Override
	        public void run() {
	            Toast.makeText(context, "使用跳跃道具，剩余"+cuenum+"个道具", Toast.LENGTH_SHORT).show();
	        }
	    });
		return true;
	}
	public static void shopDlg(){
		String[] buybutton =  new String[7];
		// Row 0 only shows the count and a description, so tapping it matches no case.
		buybutton[0] = "目前拥有"+cuenum+"个跳跃道具,跳跃道具可以在跳跃能量条不足的时候使用跳跃。";
		buybutton[1] = "购买2次跳跃道具";
		buybutton[2] = "购买5次跳跃道具";
		buybutton[3] = "购买9次跳跃道具";
		buybutton[4] = "购买14次跳跃道具";
		buybutton[5] = "购买20次跳跃道具";
		buybutton[6] = "购买27次跳跃道具";
		new AlertDialog.Builder(context)
		.setTitle("商城")
		.setItems(buybutton,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int num) {
				//第0项为说明文字，不对应计费点
				switch(num){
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
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}
	
	public static void init(){
		GameInterface.initializeApp((Activity)context);
		GameInterface.setLoginListener(context, new GameInterface.ILoginCallback(){
			public void onResult(int resultCode, String result, Object arg){
				System.out.println("Login.Result=" + result );
			}
		});
		Log.e("", "初始化成功");
		// Loads the saved state before the thread is built, so the loop starts from the saved
		// runningtime and activated flag.
		MHBCINTERFACE.loadData();
		
		TimeThread = new Thread(new Runnable(){
			@Override
			public void run() {
				// If the saved runningtime is already 300 or more, the loop body never runs.
				while(!activated && runningtime < 300){
					if(isActivityRun){
						runningtime += 1;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Checked on every pass, so a save happens about every five counted seconds;
					// while paused on a multiple of five it saves every second.
					if(runningtime % 5 == 0){
						saveData();
					}
					// Opens billing for 001 from this thread; then the loop condition ends the
					// thread.
					if(runningtime >= 300){
						buyItem("001");
					}
				}
			}
		});
	}
	
	public static void exitGame(){
		GameInterface.exit(context, new GameInterface.GameExitCallback () {
			public void onConfirmExit(){
				ApplicationUtil.exitApp(context);
				System.exit(0);
			}
			public void onCancelExit(){
			}
		});
	}

	public static boolean isMusicPlay(){
		return GameInterface.isMusicEnabled();
	}
	public static void moreGame(){
		GameInterface.viewMoreGames(context);
	}
	public static void buyItem(String code){
		GameInterface.doBilling(context,true, true, code, (String)null, MHBCINTERFACE.payCallback);
	}
	
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback(){
		// Code 1 is success, 2 is failure, and any other value is treated as cancel; only success
		// changes cuenum.
		public void onResult(int resultCode, String billingIndex, Object obj){
			String result = "";
			switch (resultCode)
			{
				case 1:
					result = "购买道具：[" + billingIndex + "] 成功！";
					Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
					// Example: a successful 004 takes cuenum from 3 to 17 and saves; an unknown
					// code shows the success toast but adds nothing.
					if(billingIndex.equals("001")){
						MHBCINTERFACE.cuenum += 2;
						MHBCINTERFACE.saveData();
					}
					else if(billingIndex.equals("002")){
						MHBCINTERFACE.cuenum += 5;
						MHBCINTERFACE.saveData();
					}
					else if(billingIndex.equals("003")){
						MHBCINTERFACE.cuenum += 9;
						MHBCINTERFACE.saveData();
					}
					else if(billingIndex.equals("004")){
						MHBCINTERFACE.cuenum += 14;
						MHBCINTERFACE.saveData();
					}
					else if(billingIndex.equals("005")){
						MHBCINTERFACE.cuenum += 20;
						MHBCINTERFACE.saveData();
					}
					else if(billingIndex.equals("006")){
						MHBCINTERFACE.cuenum += 27;
						MHBCINTERFACE.saveData();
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
			Log.e("",result);
		}
	};
	
	public static void saveData(){
		FileWriter fw;
		try {
			// Opened without append, so each save replaces the whole file with the three current
			// lines.
			fw = new FileWriter(fileInfo,false);
			BufferedWriter bw = new BufferedWriter(fw);
			String str;
			if(activated){
				str = "activited=1";
			}
			else{
				str = "activited=0";
			}
			bw.write(str);
		    bw.newLine();
		    str = "runningtime="+Integer.toString(runningtime);
		    bw.write(str);
		    bw.newLine();
		    str = "cuenum=" + Integer.toString(cuenum);
		    bw.write(str);
		    bw.newLine();
		    bw.flush();
		    bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void loadData(){
		//读取保存的信息
	    //sd卡存在的情况下读取sd卡数据，sd卡没有被准备好则创建data目录当成sd卡
    	boolean sdCardExist=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    	// External storage is used when mounted; otherwise the empty path selects the app's
    	// internal files directory below.
    	if(sdCardExist)
        {
            SDfilePath =Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/mhcs2info.txt";
 
        }
        else
        {
        	SDfilePath = "";
        }
    	DatafilePath=context.getFilesDir().getAbsolutePath() + "/data/mhcs2info.txt";
    	//保存游戏时间信息
    	String filedir;
	    String filename;
	    if(!SDfilePath.equals(""))
	    {
	     	filedir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data";
	     	filename = SDfilePath;
	    }
	    else
	    {
	     	filedir = context.getFilesDir().getAbsolutePath() + "/data";
	     	filename = DatafilePath;
	    }
	     //创建文件夹
	    File dir = new File(filedir);
	    // Errors creating the directory or file are ignored; they show up later as an IOException
	    // from the reader, which is only printed.
	    if(!dir.exists()){
	    	try{
	    		dir.mkdirs();
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    }
	    
	   	File file = new File(filename);
	   	//判断文件是否存在，不存在创建文件
	   	if(!file.exists())
	   	{
	   		try
	   		{
	   			file.createNewFile();
	   		}
	   		catch(Exception e)
	   		{
	   		
	   		}
	   	}
        fileInfo = file;
        FileReader fr;//定义一个fileReader对象，用来初始化BufferedReader
        try {
        	fr = new FileReader(fileInfo);
            BufferedReader br = new BufferedReader(fr);
            String s,str;
            boolean first = true;
            while((s = br.readLine())!=null){//使用readLine方法，一次读一行
            	// The length test needs at least one character after the key, so a line with no
            	// value is skipped; any value other than "1" clears activated.
            	if(s.length() > 10 && s.substring(0,10).equals("activited=")){
            		if(s.substring(10).equals("1"))
            			activated = true;
            		else
            			activated = false;
            	}
            	if(s.length() > 12 && s.substring(0,12).equals("runningtime="))
            	{
            		str = s.substring(12);
            		// A value that is not a number throws NumberFormatException, which the
            		// IOException handler does not catch.
            		runningtime = Integer.parseInt(str);
            	}
        		if(s.length() > 7 && s.substring(0,7).equals("cuenum="))
        		{
        			str = s.substring(7);
        			cuenum = Integer.parseInt(str);
        			first = false;
        		}
            }
            br.close();
            fr.close();
            // Example: a new empty file leaves first true, so the player starts with 2 items; a
            // file holding cuenum=0 keeps 0.
            if(first){
            	cuenum = 2;
            }
            // Rewrites the file at once, so a new or partial file then holds all three keys.
            saveData();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
