/*
 * Static bridge between a game's screens and the GameInterface billing SDK. context is the current
 * Activity used for dialogs, toasts and SDK calls, while menucontext and gamecontext are the
 * Activities that receive purchase rewards; their setters must be called with the matching
 * Activity types before a successful charge arrives. shopDlg offers four coin packs, buyItem
 * starts billing, and payCallback routes each successful charge code to a reward method. exitGame
 * switches to portrait for the SDK exit dialog and restores landscape if the player stays.
 */
package cn.mireza.chinamobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import df.util.android.ApplicationUtil;
import df.util.enjoysrc.sanguoddz.dfutil.EnjoyitSanguoddzDydxMenuActivity;

import dy.android.at.sanguoddz.activity.GameActivity;

public class DDZINTERFACE {
    /**
     * Cast to Activity in init and exitGame, so it must hold an Activity.
     */
    public static Context context;
    /**
     * Must be an EnjoyitSanguoddzDydxMenuActivity whenever code 001, 004, 005 or 006 succeeds,
     * since payCallback casts it.
     */
    public static Context menucontext;
    /**
     * Must be a GameActivity whenever code 002 or 003 succeeds.
     */
    public static Context gamecontext;
   	public static Context multiplycontext;

    /**
     * True while the shop dialog is open so shopDlg cannot stack a second one; every way of
     * closing the dialog clears it.
     */
    public static boolean initem = false;
    public static boolean isActivityRun = true;

    public static void setContext(Context _context){
        context = _context;
    }
    public static void setmenuContext(Context _context){
        menucontext = _context;
    }
    public static void setmultiplyContext(Context _context){
        multiplycontext = _context;
    }
    public static void setgameContext(Context _context) { gamecontext = _context; }

    /**
     * List positions map to charge codes: 0 to 001, 1 to 004, 2 to 005, 3 to 006. The dialog is
     * built and shown directly rather than posted to the UI thread.
     */
    public static void shopDlg(){
        if(initem == false){
            initem = true;
            new AlertDialog.Builder(context)
                    .setTitle("商城")
                    .setItems(new String[]{"购买20金币", "购买1020金币","购买1500金币","购买2000金币"},
                            new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int num) {

                                    // Cleared first, since choosing an entry closes the dialog and
                                    // shopDlg must be able to reopen it whatever the purchase
                                    // outcome.
                                    initem = false;

                                    switch (num) {
                                        case 0:
                                            buyItem("001");
                                            break;

                                        case 1:
                                            buyItem("004");
                                            break;

                                        case 2:
                                            buyItem("005");
                                            break;

                                        case 3:
                                            buyItem("006");
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }
                    )
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            initem = false;
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            initem = false;
                        }
                    }).show();

        }
    }

    /**
     * Registers the Activity with the SDK and a login listener that only prints the result; there
     * is no save file or timer here.
     */
    public static void init(){

        GameInterface.initializeApp((Activity)context);
		// 设置登录回调监听
        GameInterface.setLoginListener(context, new GameInterface.ILoginCallback() {
            @Override
            public void onResult(int resultCode, String result, Object arg) {
                System.out.println("Login.Result="+result);
            }
        });
        Log.e("", "初始化成功");
    }



    public static void exitGame(){
        // Read once and captured by the callback, so cancelling restores landscape only when the
        // screen was not portrait before exit began.
        int land = context.getResources().getConfiguration().orientation;
        if(land != Configuration.ORIENTATION_PORTRAIT){
            Activity act = (Activity)context;
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        GameInterface.exit(context, new GameInterface.GameExitCallback() {
            public void onConfirmExit() { // 用户选择退出
                ApplicationUtil.exitApp(context);
                System.exit(0);
            }

            public void onCancelExit() {
                if(land != Configuration.ORIENTATION_PORTRAIT){
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    /**
     * Debug logging helpers that tag each value with the caller's num.
     */
    public static void showint(int num,int i){
        Log.d("wcj","wcj-showint"+num+":i="+i);
    }

    public static void showstr(int num,String str){
        Log.d("wcj","wcj-showstr"+num+":str="+str);
    }

    public static void showfloat(int num,float f){
        Log.d("wcj","wcj-showfloat"+num+":str="+f);
    }

    public static boolean isMusicPlay(){
        return GameInterface.isMusicEnabled();
    }

    public static void moreGame(){
        GameInterface.viewMoreGames(context);
    }

    /**
     * Every code passes true as the third argument, unlike DCMDINTERFACE.buyItem, which passes
     * false for 001.
     */
    public static void buyItem(String code){
        GameInterface.doBilling(context, true, true /* 是否显示确认对话框 */, code /* 计费点 */,
                null /* 扩展参数 */, payCallback /* 回调监听器 */);
    }

    /**
     * 1 is success, 2 failure, anything else cancel, and only success changes game state. Codes
     * 001, 004, 005 and 006 call coin rewards on menucontext, while 002 and 003 call the same
     * reward on gamecontext; an unset or wrong Activity there makes the call throw
     * NullPointerException or ClassCastException. Unlike DCMDINTERFACE, a failed 001 finishes
     * nothing.
     */
    final static GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
        @Override
        public void onResult(int resultCode, String billingIndex, Object obj) {
            String result = "";
            switch (resultCode) {
                case 1:
                    result = "购买道具：[" + billingIndex + "] 成功！";
                    Toast.makeText(context,"购买成功",Toast.LENGTH_SHORT).show();

                    if(billingIndex.equals("001")){
                        ((EnjoyitSanguoddzDydxMenuActivity)menucontext).enjoyPaySuccessForCoin20();
                    }
                    else if(billingIndex.equals("002")){
                        ((GameActivity)gamecontext).enjoyPaySuccessForToushi();
                    }
                    else if(billingIndex.equals("003")){
                        ((GameActivity)gamecontext).enjoyPaySuccessForToushi();
                    }
                    else if(billingIndex.equals("004")){
                        ((EnjoyitSanguoddzDydxMenuActivity)menucontext).enjoyPaySuccessForCoin1020();
                    }
                    else if(billingIndex.equals("005")){
                        ((EnjoyitSanguoddzDydxMenuActivity)menucontext).enjoyPaySuccessForCoin1500();

                    }
                    else if(billingIndex.equals("006")){
                        ((EnjoyitSanguoddzDydxMenuActivity)menucontext).enjoyPaySuccessForCoin2000();
                    }
                    break;

                case 2:
                    result = "购买道具：[" + billingIndex + "] 失败！";
                    Toast.makeText(context,"购买失败",Toast.LENGTH_SHORT).show();
                    break;

                default:
                    result = "购买道具：[" + billingIndex + "] 取消！";
                    Toast.makeText(context,"取消购买",Toast.LENGTH_SHORT).show();
                    break;
            }
            Log.e("", result);
        }
    };


}
