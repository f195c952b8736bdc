/*
 * Runs a five-minute trial, paid activation and a stock of hint items for a game, all through
 * static state shared by the UI thread, a timer thread and the billing callback. setContext must
 * run before init, because init, every dialog and the file paths use the stored context and
 * several of them cast it to Activity. init starts the GameInterface SDK, loads the saved state
 * from a text file, and starts a thread that counts seconds of play until the game is activated or
 * 300 seconds pass, then requests billing code "001". The payment callback sets activated or adds
 * to cuenum, and writes the file through saveData.
 */
package cn.mireza.chinamobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import df.util.android.ApplicationUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FKPTINTERFACE {
	/**
	 * Shared by every method and cast to Activity in several of them, so it must hold an Activity.
	 */
	public static Context context;
	public static void setContext(Context _context)
	{
		context = _context;
	}
	public static boolean activated = false;		//游戏是否被激活
	/**
	 * Returns true when play may go on, and false when the trial is over and the game is not
	 * activated, after showing a dialog whose confirm button bills code "001". Example:
	 * runningtime 300 with activated false gives false.
	 */
	public static boolean checkGameActivated()		//游戏未激活且试用时间已到时，提示激活游戏
	{
		if(activated == false && runningtime >= 5*60) 
		{
        	new AlertDialog.Builder(context)
        	.setTitle("激活")
     	    .setMessage("游戏需要激活，是否激活游戏？")
     	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
     		 	public void onClick(DialogInterface dialog, int whichButton) {
     		 		buyItem("001");
     		 	}
     	    })
     	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
     	     	public void onClick(DialogInterface dialog, int whichButton) {
     	     		return;
     	    	}
     	    }).show();
        	return false;
		}
		return true;
	}
	/**
	 * Seconds counted by the timer thread, which stops at 300; saveData persists it and loadData
	 * restores it.
	 */
	public static int runningtime = 0;				//游戏运行的时间
	/**
	 * The timer adds a second only while this is true, so clearing it pauses the trial clock.
	 */
	public static boolean isActivityRun =true;
	public static Thread TimeThread;					//激活外部计时器线程
	/**
	 * Closes the Activity held in context; payCallback calls this when an activation purchase
	 * fails or is cancelled.
	 */
	public static void ReturnMenu()
	{
		if(context != null)
		{
			Activity act = (Activity) context;
			act.finish();
		}
	}

	/**
	 * Number of the picture whose finished image is shown, read from assets as "p" + picnum +
	 * ".jpg", so 3 gives p3.jpg.
	 */
	public static int picnum;
	public static void UseItem()
	{
		// initem stops several hint dialogs from stacking up; each button and the cancel listener
		// in useUI clear it again.
		if (initem == false) {
			initem = true;
			Activity activity = (Activity) context;
			// The dialog must be built on the UI thread, so this can be called from other threads.
			activity.runOnUiThread(new Runnable(){  
    		public void run(){  
    			useUI();
	         }  
	    	});  
		}
	}
	public static void setPic(int num)
	{
		picnum = num;
	}
	/**
	 * Shows the hint count left and offers to use one, cancel, or buy more through shopDlg.
	 */
	public static void useUI()
	{
    	String message = "";
    	message = "还有" + Integer.toString(cuenum) + "次提示道具，是否使用？";
    	new AlertDialog.Builder(context)
      		.setTitle("使用提示道具")
      		.setMessage(message)
      		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	      		public void onClick(DialogInterface dialog, int whichButton) {
	      			// The picture is shown and a hint spent only when at least one is left;
	      			// otherwise the user is offered the shop.
	      			if(cuenum>0)
	      			{
	      				initem = false;
	      				ImageView img = new ImageView(context);
	    	      		Bitmap bit = null;
						try {
							// If the asset cannot be opened, bit stays null and the dialog shows
							// an empty image, but a hint is still spent.
							bit = BitmapFactory.decodeStream(context.getAssets().open("p" + picnum + ".jpg"));
						} catch (IOException e) {
							e.printStackTrace();
						}
	    	      		img.setImageBitmap(bit);
	      				new AlertDialog.Builder(context)
	      		   	        .setTitle("完成图")
	      		   	        .setView(img)
	      		   	        .setPositiveButton("确定", null)
	      		   	        .show();
	      				// The decrement is saved at once, so a restart cannot bring the spent hint
	      				// back.
	      				cuenum--;
	      				saveData();
	      			}
	      			else
	      			{
	      				initem = false;
	      				new AlertDialog.Builder(context)
			     	    .setMessage("提示道具不足！")
		   	     	    .setPositiveButton("购买", new DialogInterface.OnClickListener() {
		   		 	       	public void onClick(DialogInterface dialog, int whichButton) {
		   		 	       		shopDlg();
		   	     	        }
		   	       	    })
			     	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		   	    		 	public void onClick(DialogInterface dialog, int whichButton) {
		   	       	        	
		   	    		 	}})
			     	    .show();
	      			}
	      		}
      		})
		    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			     	public void onClick(DialogInterface dialog, int whichButton) {
		   	         	initem = false;
			     	}})
		    .setNeutralButton("购买", new DialogInterface.OnClickListener() {
			     	public void onClick(DialogInterface dialog, int whichButton) {
		   	         	initem = false;
		   	         	shopDlg();
			     	}
		    })
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {
			     	public void onCancel(DialogInterface dialog) {
		   	         	initem = false;
			     	}
		    })
      		.show();
	}
    	 /**
    	  * Lists six hint packs; the chosen index 0 to 5 maps to billing codes "002" to "007", and
    	  * payCallback adds 3, 7, 12, 18, 30 or 50 hints for them.
    	  */
    	 public static void shopDlg()
    	 {
   	         // 创建相应的对话框
       	 	String items[] = {"购买3次提示道具","购买7次提示道具","购买12次提示道具","购买18次提示道具","购买30次提示道具","购买50次提示道具"};
       	    new AlertDialog.Builder(context)
       	    	.setTitle("提示道具")
				.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
					public void onClick(DialogInterface dialog, int num){
                    	switch (num)
					    {
                    	   	case 0:
                    	   	{
                    	 	    buyItem("002");
                    	   	    break;
                    	    }
                    	   	case 1:
                    	    {
                    	 	    buyItem("003");
	        	    			break;
                    	    }
                    	    case 2:
                    	    {
	             	    	    buyItem("004");
	                    		break;
                    	    }
                    	    case 3:
                    	    {
                      	 		buyItem("005");
	          	    			break;
                    	    }
	                    	case 4:
	                   	    {
	                    	 	buyItem("006");
        	    				break;
                    	    }
                    	    case 5:
                    	    {
                      	 	 	buyItem("007");
        	    				break;
       	    			    } 
       	    		    }
                    }
                })
       	       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		     	       public void onClick(DialogInterface dialog, int whichButton) {
		  	         		    	
		     	}
       	      })
       	      .show();
    	 }
	/**
	 * True while the hint dialog is pending on the UI thread or open.
	 */
	public static boolean initem = false;
	/**
	 * Hints left; loadData sets it to 2 when the file has no cuenum line, as on first run.
	 */
	public static int cuenum = 0;
	/**
	 * Receives the billing result: code 1 means success, 2 means failure, and any other code is
	 * treated as cancel. Example: success for "004" adds 12 to cuenum and saves.
	 */
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

		public void onResult(int resultCode, String billingIndex, Object obj) {

			String result = "";
			switch (resultCode) {
			case 1 :	//购买成功
				result = "购买道具：[" + billingIndex + "] 成功！";
				Toast.makeText(context,"购买成功", Toast.LENGTH_SHORT).show();
				if(billingIndex.equals("001"))
				{
					activated = true;
					saveData();
				}
				else if(billingIndex.equals("002"))
				{
					cuenum += 3;
					saveData();
				}
				else if(billingIndex.equals("003"))
				{
					cuenum += 7;
					saveData();
				}
				else if(billingIndex.equals("004"))
				{
					cuenum += 12;
					saveData();
				}
				else if(billingIndex.equals("005"))
				{
					cuenum += 18;
					saveData();
				}
				else if(billingIndex.equals("006"))
				{
					cuenum += 30;
					saveData();
				}
				else if(billingIndex.equals("007"))
				{
					cuenum += 50;
					saveData();
				}
				break;
			case 2 :	//购买失败
				result = "购买道具：[" + billingIndex + "] 失败！";
				Toast.makeText(context,"购买失败", Toast.LENGTH_SHORT).show();
				// A failed or cancelled activation closes the Activity, so the game cannot go on
				// past the trial prompt without activation.
				if(billingIndex.equals("001"))
				{
					ReturnMenu();
				}
				break;
			default :
				result = "购买道具：[" + billingIndex + "] 取消！";
				Toast.makeText(context,"取消购买", Toast.LENGTH_SHORT).show();
				if(billingIndex.equals("001"))
				{
					ReturnMenu();
				}
				break;
			}
			Log.e("", result);
		}
	};
	/**
	 * Must run after setContext; loadData here sets fileInfo, which every later saveData call
	 * writes to.
	 */
	public static void init()
	{
		GameInterface.initializeApp((Activity) context);
		GameInterface.setLoginListener(context, new GameInterface.ILoginCallback() {
			
			public void onResult(int resultCode, String message, Object obj) {
				System.out.println("Login.Result=" + message);
			}
		});
		Log.e("", "初始化成功");
		loadData();
		TimeThread = new Thread(new Runnable(){
			public void run(){
				// The loop ends once activated is true or runningtime reaches 300, so an activated
				// game never counts time.
				while (activated == false && runningtime < 5*60) {
					if(isActivityRun == true)
						runningtime++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Saves every fifth second, so at most about five seconds of trial time are
					// lost if the process dies.
					if(runningtime % 5 == 0)
						saveData();
					// When the trial reaches 300 seconds, activation billing is requested from
					// this background thread.
					if(runningtime >= 5*60)
					{
						buyItem("001");
					}
				}
			}});
		TimeThread.start();
	}
	/**
	 * Forces portrait while the SDK exit dialog is shown, and switches back to landscape on cancel
	 * only if the screen was not portrait before.
	 */
	public static void exitGame() {
		  int land = context.getResources().getConfiguration().orientation;  
		  if(land !=Configuration.ORIENTATION_PORTRAIT){
			  Activity act = (Activity) context;
			  act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		  } 
	      GameInterface.exit(context, new GameInterface.GameExitCallback() {
	         // Confirming the exit ends the app through ApplicationUtil and then stops the
	         // process.
	         public void onConfirmExit() {
	            ApplicationUtil.exitApp(context);
	            System.exit(0);
	         }
	         public void onCancelExit() {
	        	if(land !=Configuration.ORIENTATION_PORTRAIT){
	        		Activity act = (Activity) context;
	        		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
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
	
	
	/**
	 * The two true flags and null are passed to doBilling as given; the result arrives in
	 * payCallback.
	 */
	public static void buyItem(String code)		//发起计费，购买激活或提示道具
	{
		GameInterface.doBilling(context, true, true, code, null, payCallback);
	}
	
	public static File fileInfo;
	/**
	 * Overwrites fileInfo with three key=value lines; an IOException is only printed, so that save
	 * is skipped.
	 */
	public static void saveData() 		//保存游戏时间
	{
  		try{   
  			FileWriter fw=new FileWriter(fileInfo,false);   
  			BufferedWriter bw=new BufferedWriter(fw);   
			String str = "";
			// The key is written as "activited" because loadData reads that exact prefix.
			str = activated?"activited=1":"activited=0";
			bw.write(str);
			bw.newLine();
			str = "runningtime="+Integer.toString(runningtime);
			bw.write(str);
			bw.newLine();
			str = "cuenum="+Integer.toString(cuenum);
			bw.write(str);
			bw.newLine();
			bw.flush();
			bw.close();    
		}   
		catch (IOException e) {   
			e.printStackTrace();   
		}    
	}
	public static String SDfilePath;
	public static String DatafilePath;
	/**
	 * Uses external storage when it is mounted, and the app files dir otherwise, each under a data
	 * subfolder. It creates the folder and file if they are absent, parses the lines, then writes
	 * the state back.
	 */
	public static void loadData()	//加载游戏时间，保存游戏时间
	{
		boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if   (sdCardExist)   
		{                                 
			SDfilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/fkptinfo.txt";    //获取根目录
  		}  
		else  
			SDfilePath="";
		DatafilePath=context.getFilesDir().getAbsolutePath()+"/data/fkptinfo.txt";
		
		File dir;
		String filePath;
		if(!SDfilePath.equals(""))
		{
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/data");
			filePath = SDfilePath;
		}
		else
		{
			dir = new File(context.getFilesDir().getAbsolutePath()+"/data");
			filePath = DatafilePath;
		}
		if(!dir.exists())
		{
			try {
				dir.mkdirs(); 
			} catch (Exception e) {
			}	              
		}
		File file = new File(filePath);
		if(!file.exists())
		{
			try {
				file.createNewFile();
			} catch (Exception e) {
			}	
		}
		fileInfo = file;
		try{   
			FileReader fr=new FileReader(fileInfo);   
			BufferedReader br=new BufferedReader(fr);   
			String s;
			boolean justcreat = true;
			while((s = br.readLine()) != null)   
			{   
				// The length checks need at least one character after each key, so a line with an
				// empty value is skipped.
				if(s.length()>10&&s.substring(0,10).equals("activited="))
				{
					if(s.substring(10).equals("1"))
						activated = true;
					else
						activated = false;
				}
				if(s.length()>12&&s.substring(0,12).equals("runningtime="))
				{
					String str = s.substring(12);
					// The rest of the line is parsed as a decimal int, so runningtime=120 restores
					// 120 seconds.
					runningtime =Integer.parseInt(str);
				}
				if(s.length()>7&&s.substring(0,7).equals("cuenum="))
				{
					String str = s.substring(7);
					cuenum =Integer.parseInt(str);
					justcreat = false;
				}
			}
			br.close();
			fr.close();	
			// justcreat stays true only when no cuenum line was read, so a new or empty file gives
			// two free hints.
			if(justcreat)
				cuenum = 2;
			// Writing back right away fills a new file with all three keys.
			saveData();
		}   
		catch (IOException e) {   
			e.printStackTrace();   
		}    
	}
}
