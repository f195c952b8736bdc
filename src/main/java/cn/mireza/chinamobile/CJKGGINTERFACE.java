/*
 * Manages a count of delay items, cuenum, that is bought through the GameInterface SDK and kept in
 * a one-line text file. init starts the SDK and then calls loadData. loadData picks external
 * storage when it is mounted, otherwise the app's files directory, and reads the count or seeds it
 * with 2. useItem and payCallback change the count, and every change is written back at once
 * through saveData. Because saveData relies on the fileInfo that loadData sets, init has to run
 * before any purchase or use.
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CJKGGINTERFACE {
	public static Context context;
	/**
	 * This is the file that saveData writes. It is set only by loadData.
	 */
	public static File fileInfo;
	public static String SDfilePath;
	public static String DatafilePath;
	/**
	 * Holds the count in memory; the file mirrors it as "cuenum=N" after every change.
	 */
	public static  int cuenum=0;
	public static boolean initem=false;
	/**
	 * On success it adds 1, 11, 24, 56 or 100 for codes "001" to "005" and then saves. For
	 * example, a count of 3 with "004" becomes 59 and is written as "cuenum=59".
	 */
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override  
        public void onResult(int resultCode, String billingIndex, Object obj) { 
			String result = "";
            switch (resultCode)
            {
                case 1://购买道具成功
                    result = "购买道具：[" + billingIndex + "] 成功！";
                    Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
                	if(billingIndex.equals("001")){
						cuenum++;
						saveData();
					}else if(billingIndex.equals("002")){
						cuenum+=11;
						saveData();
					}else if(billingIndex.equals("003")){
						cuenum+=24;
						saveData();
					}else if(billingIndex.equals("004")){
						cuenum+=56;
						saveData();
					}else if(billingIndex.equals("005")){
						cuenum+=100;
						saveData();
					}
                    break;
                case 2://购买道具失败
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
	public static void setContext (Context _context)
	{
		context = _context;
	}
	public static boolean useItem()
	{
		// Returns false and changes nothing when the count is zero or less, so this method never
		// takes the count below zero.
		if(cuenum<=0)return false;
		cuenum--;
		// The new count is saved before the toast is posted, so it is stored even if the UI never
		// shows the message.
		saveData();
        Activity activity = (Activity)context;
        activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
				Toast.makeText(context, "已自动使用延时道具，剩余"+cuenum+"个道具", Toast.LENGTH_SHORT).show();
            }
        });
		return true;
	}
	public static void ReturnMenu(){
		if (context != null)
			((Activity)context).finish();
	}
	public static void shopDlg()
	{
		if(!initem){
			initem=true;
			// The dialog is shown without runOnUiThread, so shopDlg needs to be called on the UI
			// thread.
			new AlertDialog.Builder(context)
            .setTitle("商城")
            .setItems(new String[]{
            		"目前拥有"+cuenum+"个延时道具,道具会在时间进度条走完时自动使用，延长20秒时间。", 
            		"购买1次延时道具","购买11次延时道具",
            		"购买24次延时道具","购买56次延时道具",
            		"购买100次延时道具"
            		}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int num) {
                	initem = false;
        			// num is zero-based. Row 0 is only the status line and has no case, so tapping
        			// it just clears the guard. Rows 1 to 5 map directly to "001" to "005"; for
        			// example, the "购买24次" row is num 3, which buys "003".
        			switch(num)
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
        			}
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	initem = false;
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	initem = false;
                }
            })
            .show();
		}
	}	
	public static void init()
	{
        GameInterface.initializeApp((Activity)context);
        GameInterface.setLoginListener(context, new GameInterface.ILoginCallback () {
            @Override
            public void onResult(int i, String s, Object o) {
				System.out.println("Login.Result="+s);
            }

        });
		Log.e("","初始化成功");
		// loadData runs after SDK setup and needs the context already set.
		loadData();
	}
	public static void exitGame()
	{
		// The orientation is captured before the dialog so the callback can use it. A non-portrait
		// screen is switched to portrait for the exit dialog and set back to landscape if exit is
		// cancelled.
		final int orientation=context.getResources().getConfiguration().orientation;
		if(orientation!= Configuration.ORIENTATION_PORTRAIT){
			Activity act = (Activity)context;
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		}
		GameInterface.exit(context, new GameInterface.GameExitCallback(){
	        @Override
	        public void onConfirmExit() 
	        {
	        	((Activity)context).finish();
	            System.exit(0);
	        }
	        @Override
	        public void onCancelExit() 
	        {
	        	if(orientation != Configuration.ORIENTATION_PORTRAIT)
	        		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        }
	    });
	}
	public static  void    showint(int ID,int i)
	{
		Log.d("wcj", "wcj-showint"+ID+":i="+i);
	};
	public static  void showstr(int ID,String str)
	{
		Log.d("wcj", "wcj-showstr"+ID+":str="+str);
	};
	public static  void showfloat(int ID,float f)
	{
		Log.d("wcj", "wcj-showfloat"+ID+":str="+f);
	};
	public static boolean isMusicPlay()
	{
		return GameInterface.isMusicEnabled();
	}
	public static void moreGame() {
		GameInterface.viewMoreGames(context);
	}
	public static void buyItem(String code)
	{
		// Every code here is billed with the same flags.
		GameInterface.doBilling(context, true, true, code, null, payCallback);
	}
	public static void saveData(){
		try{
			// append=false truncates the file, so it always holds exactly one "cuenum=N" line.
			FileWriter fileWriter = new FileWriter(fileInfo,false);
			BufferedWriter bw=new BufferedWriter(fileWriter);
			String str="cuenum="+Integer.toString(cuenum);
			bw.write(str);
			bw.newLine();
			bw.flush();
			bw.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	public static void loadData(){
		// The external path is used only when storage reports MEDIA_MOUNTED. Otherwise SDfilePath
		// is "", which selects the internal path below.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); 
		if(sdCardExist){    
			SDfilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/yyhxbinfo.txt";    
		}else{  
			SDfilePath="";
		}
		DatafilePath=context.getFilesDir().getAbsolutePath()+"/data/yyhxbinfo.txt";
		File file=null;
		File filepath=null;
		String filepathname="";
		if(!SDfilePath.equals("")){
			filepathname=Environment.getExternalStorageDirectory().getAbsolutePath()+"/data";
			file=new File(SDfilePath);
		}
		else{
			filepathname=context.getFilesDir().getAbsolutePath()+"/data";
			file=new File(DatafilePath);
		}
		filepath=new File(filepathname);
		// Failures in mkdirs or createNewFile are ignored. A missing file then shows up as an
		// IOException from FileReader, which is printed and leaves cuenum unchanged.
		if(!filepath.exists()){
			try{
				filepath.mkdirs();
			}catch (Exception e) {
			}
		}
		if(!file.exists()){
			try{
				file.createNewFile();
			}catch (Exception e) {
			}
		}
		fileInfo=file;
		try{
			FileReader fileReader = new FileReader(fileInfo);
			BufferedReader br = new BufferedReader(fileReader);
			// Stays true until a valid count line is found.
			boolean first=true;
			while (true) {
				String s = br.readLine();
				if (s == null) {
					break;
				}else{
					// A length above 7 requires at least one character after "cuenum=". For
					// example, "cuenum=12" parses to 12, and a later matching line overrides an
					// earlier one.
					if(s.length()>7&&s.substring(0,7).equals("cuenum=")){
						String str=s.substring(7);
						cuenum=Integer.parseInt(str);
						first=false;
					}
				}
			}
			br.close();
			fileReader.close();
			// no saved count yet: start with two free items
			if(first)cuenum=2;
			// Rewrites the file in single-line form, so a new, empty file ends up holding
			// "cuenum=2".
			saveData();
		}catch(IOException e){
			e.printStackTrace();
		}
	}	
}
