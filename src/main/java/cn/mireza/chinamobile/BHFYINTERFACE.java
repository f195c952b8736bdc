/*
 * Acts as a static bridge between the game and the GameInterface billing SDK for buying coin
 * packs, with the coin total stored under "ML" in GameUserData. setContext must come first,
 * because every method uses the shared context and most of them cast it to Activity. init then
 * sets up the SDK, sets the music volume and creates ud. After that, shopDlg lets the player pick
 * a pack and passes its code to buyItem. doBilling reports the outcome to payCallback, which
 * credits the coins.
 */
package cn.mireza.chinamobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import dy.android.at.firewar.engine.GameUserData;

public class BHFYINTERFACE {
	public static Context context;
	/**
	 * Stays null until init runs, so a successful payment reported before init would throw in
	 * payCallback.
	 */
	public static GameUserData ud;
	/**
	 * Blocks stacked shop dialogs. It is set when a dialog is requested and cleared by an item
	 * click, the cancel button or a cancel of the dialog.
	 */
	public static boolean initem=false;
	/**
	 * On success it reads ML (default 0), adds the pack size and writes the total back. For
	 * example, ML 100 with code "003" becomes 900. An unknown code still shows the success toast
	 * but changes nothing.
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
						int ml = ud.get_Int("ML",0);
                        ml+=20;
                        ud.set_Int("ML", ml);
					}else if(billingIndex.equals("002")){
						int ml = ud.get_Int("ML",0);
                        ml+=300;
                        ud.set_Int("ML", ml);
					}else if(billingIndex.equals("003")){
						int ml = ud.get_Int("ML",0);
                        ml+=800;
                        ud.set_Int("ML", ml);
					}else if(billingIndex.equals("004")){
						int ml = ud.get_Int("ML",0);
                        ml+=1500;
                        ud.set_Int("ML", ml);
					}else if(billingIndex.equals("005")){
						int ml = ud.get_Int("ML",0);
                        ml+=2400;
                        ud.set_Int("ML", ml);
					}else if(billingIndex.equals("006")){
						int ml = ud.get_Int("ML",0);
                        ml+=4500;
                        ud.set_Int("ML", ml);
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
             // The result text is only logged, with an empty tag.
             Log.e("", result);
        }
	};
	public static void setContext (Context _context)
	{
		context = _context;
	}
	public static void shopDlg()
	{
		if(!initem){
			initem=true;
	        // The dialog is built on the UI thread through runOnUiThread, so shopDlg can be called
	        // from other threads.
	        Activity activity = (Activity)context;
	        activity.runOnUiThread(new Runnable() 
	        {
	            @Override
	            public void run() 
	            {
	            	new AlertDialog.Builder(context)
	                .setTitle("商城")
	                .setItems(new String[]{
						"购买20金币","购买300金币","购买800金币","购买1500金币","购买2400金币","购买4500金币"
	            		}, new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int num) {
	                    	// The guard is cleared before billing starts, so the shop can be
	                    	// reopened while a payment is pending.
	                    	initem = false;
	                        // num is the zero-based row index and is shifted so that row 0 maps to
	                        // case 1. For example, tapping the fourth row gives num 3, which
	                        // becomes 4 and buys "004" for 1500 coins.
	                        num++;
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
	            			case 6:
	            				buyItem("006");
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
	        });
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
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Music on sets STREAM_MUSIC to 5, and music off sets it to 0. Flag 0 means no volume UI
		// is shown.
		if(isMusicPlay())
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		else
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// Coin totals live in the private "setting" preferences. This must be done before any
		// purchase can succeed.
		ud=new GameUserData(context.getSharedPreferences("setting", Activity.MODE_PRIVATE));
		Log.e("","初始化成功");
	}
	public static void exitGame()
	{
		GameInterface.exit(context, new GameInterface.GameExitCallback(){
	        @Override
	        public void onConfirmExit() 
	        {
	            // The activity is finished when a context exists, and then the process is ended.
	            if (context != null)
	            	((Activity)context).finish();
	            System.exit(0);
	        }
	        @Override
	        public void onCancelExit() 
	        {
	        }
	    });
	}
	/**
	 * showint, showstr and showfloat only write debug logs under the tag "wcj".
	 */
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
		// "001" is the only code that passes false as the third doBilling argument; all other
		// codes pass true.
		if(code.equals("001"))
			GameInterface.doBilling(context, true, false, code, null, payCallback);
		else
			GameInterface.doBilling(context, true, true, code, null, payCallback);
	}
}
