/*
 * Connects a game that sells undo items to the GameInterface billing SDK, and keeps the item count
 * in a one-line save file. UseItem posts the use dialog to the UI thread. While that dialog is
 * open, itemState is 1; it becomes 2 when an item is spent and 0 otherwise, and getitemState lets
 * callers read the result. shopDlg sends billing codes, and payCallback adds the amount bought and
 * saves. setConfig must come before init, which loads the count.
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
import android.view.View;

import cn.cmgame.billing.api.GameInterface;

import df.util.android.ApplicationUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MMDDZINTERFACE
{
	public static Context context = null;
	public static View view = null;
	public static int cuenum = 0;
	/**
	 * 1 while the use dialog is open, 2 after an item was spent, and 0 after cancel, back, buy or
	 * a failed use.
	 */
	public static int itemState = 0;
	public static String SDfilePath;//SD卡存放路径
	public static String DatafilePath;//data存放路径
	public static File  fileInfo;
	public static void setConfig(Context _context,View _view){
		context = _context;
		view = _view;
	}
	public static void setitemState(int _state){
		itemState = _state;
	}
	
	public static int getitemState()
	{
		return itemState;
	}
	
	public static void UseItem(){
		// Casts context to Activity, so setConfig must have been given one; useUI builds a dialog,
		// so it needs the UI thread.
		Activity activity = (Activity)context;
		activity.runOnUiThread(new Runnable(){
	        @Override
	        public void run() {
	            MMDDZINTERFACE.useUI();
	        }
	    });
	}
	
	public static void useUI(){
		// Set before the dialog is built, so readers see 1 until a button or a back press replaces
		// it.
		itemState = 1;
		String str = "还有" + Integer.toString(cuenum) + "次反悔道具，是否使用？";
		new AlertDialog.Builder(context)
		.setTitle("使用反悔道具")
		.setMessage(str)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int whichButton) {
				// The stock is checked on confirm, not when the dialog opened. Example: with 1
				// item, cuenum becomes 0, itemState becomes 2, and the file is saved.
				if(cuenum > 0)
				{
					itemState = 2;
					cuenum -= 1;
					saveData();
				}
				else
				{
					// With no items, the state goes back to 0 and a second dialog offers the shop.
					itemState = 0;
					new AlertDialog.Builder(context)
					.setMessage("反悔道具不足！")
					.setPositiveButton("购买", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int whichButton) {
							shopDlg();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.show();
				}
			}
		})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						itemState = 0;
					}
				})
		.setNeutralButton("购买",
			new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					MMDDZINTERFACE.shopDlg();
					// Reset once the shop is shown; the purchase result arrives later and does not
					// touch itemState.
					itemState = 0;
				}
			})
		.setOnCancelListener(
				new DialogInterface.OnCancelListener() {

					// A back press cancels without pressing a button, so this listener is what
					// takes the state out of 1.
					@Override
					public void onCancel(DialogInterface dialog) {
						itemState = 0;
					}
				})
		.show();
	}
	public static void shopDlg(){
		String[] buybutton =  new String[6];
		buybutton[0] = "购买1次反悔道具";
		buybutton[1] = "购买11次反悔道具";
		buybutton[2] = "购买24次反悔道具";
		buybutton[3] = "购买39次反悔道具";
		buybutton[4] = "购买56次反悔道具";
		buybutton[5] = "购买75次反悔道具";
		
		new AlertDialog.Builder(context)
		.setTitle("购买道具")
		.setItems(buybutton,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int num) {
				// Rows 0 to 5 map directly to codes 001 to 006, which payCallback turns into 1,
				// 11, 24, 39, 56 and 75 items.
				switch(num){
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
		})
		.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}
		)
		.show();
	}
	
	public static void init(){
		// Needs an Activity context; loadData then reads that context's files directory.
		GameInterface.initializeApp((Activity)context);
		GameInterface.setLoginListener(context, new GameInterface.ILoginCallback(){
			public void onResult(int resultCode, String result, Object arg){
				System.out.println("Login.Result=" + result );
			}
		});
		Log.e("", "初始化成功");
		loadData();
	}
	public static void exitGame(){
		// Captured once as final, so the cancel callback compares against the orientation from
		// before the exit dialog.
		final int land = context.getResources().getConfiguration().orientation;
		// Forces portrait before the SDK exit dialog appears.
		if(land != Configuration.ORIENTATION_PORTRAIT)
		{
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		GameInterface.exit(context, new GameInterface.GameExitCallback () {
			public void onConfirmExit(){
				ApplicationUtil.exitApp(context);
				System.exit(0);
			}
			public void onCancelExit(){
				// On cancel, restores landscape whenever the starting orientation was not
				// portrait, including an undefined one.
				if(land != Configuration.ORIENTATION_PORTRAIT)
				{
					((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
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
		GameInterface.doBilling(context,true, true, code, (String)null, MMDDZINTERFACE.payCallback);
	}
	
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback(){
		public void onResult(int resultCode, String billingIndex, Object obj){
			String result = "";
			switch (resultCode)
			{
				// Success adds the matching amount and saves; failure and cancel only log, with no
				// toast here.
				case 1:
					result = "购买道具：[" + billingIndex + "] 成功！";
					// Example: cuenum 2 plus a successful 003 gives 26; an unknown code adds
					// nothing.
					if(billingIndex.equals("001")){
						MMDDZINTERFACE.cuenum += 1;
						MMDDZINTERFACE.saveData();
					}
					else if(billingIndex.equals("002")){
						MMDDZINTERFACE.cuenum += 11;
						MMDDZINTERFACE.saveData();
					}
					else if(billingIndex.equals("003")){
						MMDDZINTERFACE.cuenum += 24;
						MMDDZINTERFACE.saveData();
					}
					else if(billingIndex.equals("004")){
						MMDDZINTERFACE.cuenum += 39;
						MMDDZINTERFACE.saveData();
					}
					else if(billingIndex.equals("005")){
						MMDDZINTERFACE.cuenum += 56;
						MMDDZINTERFACE.saveData();
					}
					else if(billingIndex.equals("006")){
						MMDDZINTERFACE.cuenum += 75;
						MMDDZINTERFACE.saveData();
					}
					break;
				case 2:
					result = "购买道具：[" + billingIndex + "] 失败！";
					break;
				default:
					result = "购买道具：[" + billingIndex + "] 取消！";
					break;
			}
			Log.e("",result);
		}
	};
	
	public static void saveData(){
		FileWriter fw;
		try {
			// Overwrites rather than appends, so the file holds a single cuenum line; fileInfo
			// must already be set by loadData.
			fw = new FileWriter(fileInfo,false);
			BufferedWriter bw = new BufferedWriter(fw);
		    String str = "cuenum=" + Integer.toString(cuenum);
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
    	// Mounted external storage wins; otherwise the empty path falls through to the internal
    	// files directory.
    	if(sdCardExist)
        {
            SDfilePath =Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/mmddzinfo.txt";
 
        }
        else
        {
        	SDfilePath = "";
        }
    	DatafilePath=context.getFilesDir().getAbsolutePath() + "/data/mmddzinfo.txt";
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
	    // Errors creating the directory or file are swallowed; they surface as an IOException from
	    // the reader below, which is only printed.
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
            String s;
            boolean first = true;
            while((s = br.readLine())!=null){//使用readLine方法，一次读一行
        		// The value needs at least one character after the key; a value that is not a
        		// number throws NumberFormatException, which is not caught here.
        		if(s.length() > 7 && s.substring(0,7).equals("cuenum="))
        		{
        			String str = s.substring(7);
        			cuenum = Integer.parseInt(str);
        			first = false;
        		}
            }
            br.close();
            fr.close();
            // With no cuenum line, as in a new empty file, the stock starts at 2, and saveData
            // writes that at once.
            if(first){
            	cuenum = 2;
            }
            saveData();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
