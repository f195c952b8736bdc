/*
 * Static bridge between the game and the GameInterface billing SDK that enforces a trial time
 * limit and sells revive items. init registers with the SDK, loads saved state from a small
 * key=value file and starts a one-second timer thread that counts runningtime while isActivityRun
 * is true and saves every five ticks; at 300 it starts billing for "001". payCallback turns
 * successful charges into activation or extra items and saves again. The dialog and listener
 * classes in this package read and write these shared static fields from the UI thread, so context
 * must hold an Activity, and john must be set before useItem.
 */
package cn.mireza.chinamobile;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import dy.android.at.bloodgoddess.miragames.engine.characters.John;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DCMDINTERFACE {
    public static Context context;
    public static John john;
    /**
     * Set by a successful "001" charge and persisted; once true the timer thread stops and
     * checkGameActivated returns true.
     */
    public static boolean activated = false;
    /**
     * Seconds of play counted by the timer thread and persisted across runs; 300 is the limit
     * checked by both the timer and checkGameActivated.
     */
    public static int    runningtime = 0;
    /**
     * While false the timer thread keeps sleeping, but runningtime does not grow.
     */
    public static boolean isActivityRun = true;
    /**
     * Revive item count, 2 when no save exists; purchases add to it and UseItemConfirmListener
     * subtracts one.
     */
    public static int    item;
    /**
     * Stops a second shop dialog from opening; shopDlg sets it and the shop listeners clear it.
     */
    public static boolean initem = false;
    /**
     * Save file chosen by loadData; saveData writes to it, so loadData must run first.
     */
    public static File fileInfo;
    public static Thread TimeThread;
    public static String SDfilePath;
    public static String DatafilePath;
    /**
     * Handshake with the revive dialog: 1 while it is open, set back to 0 by its listeners;
     * volatile so the waiting loop in useItem sees the change.
     */
    public static volatile int itemState = 0;

    public static void setContext(Context _context){
        context = _context;
    }

    public static void setJohn(John _john){john = _john;}

    /**
     * Offers a revive only when john is dead and at least one item remains, posting UseItemDialog
     * to the UI thread and then blocking the caller until a listener resets itemState to 0.
     * Callers are expected off the UI thread, since the listeners that end the wait run there.
     */
    public static void useItem(){
        if(john.death == true){
            if(item>0){
                Activity activity = (Activity) context;
                activity.runOnUiThread(new UseItemDialog());
                itemState = 1;
                // 等待复活对话框关闭
                while(true){
                    if (itemState == 0){
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns false and posts the activation prompt only when the trial is used up and the game is
     * not activated; e.g. runningtime 300 with activated false gives false, while 299 gives true.
     */
    public static boolean checkGameActivated(){
        if((!activated)&&runningtime>=300){

            Activity activity = (Activity) context;
            activity.runOnUiThread(new ActivateDialog());

            return false;
        }
        return true;
    }

    /**
     * Opens the shop at most once at a time: initem stays true until ShopItemListener or
     * ShopCancelListener clears it.
     */
    public static void shopDlg(){
        if(initem == false){
            initem = true;
            Activity activity = (Activity) context;
            activity.runOnUiThread(new ShopDialog());
        }
    }

    /**
     * Must run after setContext with an Activity. loadData runs before the timer starts, so
     * runningtime resumes from the saved value and fileInfo is ready for the thread's saves.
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
        loadData();
        itemState = 0;
        TimeThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                // Ends once activated, or once runningtime has reached 300; a save already at 300
                // makes the thread exit on its first check without billing, leaving
                // checkGameActivated to prompt.
                while(true){
                    if((activated)||(runningtime>=300)){
                        break;
                    }
                    if (isActivityRun)
                    runningtime++;
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    //5秒保存一次数据
                    if(runningtime%5==0){
                        saveData();
                    }
                    // True on the tick that reaches 300: billing for "001" starts once from this
                    // thread, and the loop check then ends the thread.
                    if(runningtime>=300){
                        buyItem("001");
                    }

                }
            }
        });
        TimeThread.start();
    }



    /**
     * Hands exit to the SDK dialog; on confirm it finishes the Activity if context is set, then
     * ends the process with System.exit.
     */
    public static void exitGame(){
        GameInterface.exit(context, new GameInterface.GameExitCallback(){
            public void onConfirmExit(){ // 用户选择退出
                if(context!=null)
                    ((Activity)context).finish();
                System.exit(0);
            }

            public void onCancelExit(){
                // 用户选择不退出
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
     * Starts SDK billing for a charge code with payCallback as listener; the branches differ only
     * in the third argument, false for "001" and true for all other codes.
     */
    public static void buyItem(String code){
        if(code.equals("001")){
            GameInterface.doBilling(context, true, false, code, null, payCallback);
        }
        else{
            GameInterface.doBilling(context, true, true /* 是否显示确认对话框 */, code /* 计费点 */,
                null /* 扩展参数 */, payCallback /* 回调监听器 */);
        }
    }

		/**
		 * Maps the SDK result: 1 is success, 2 failure, anything else cancel. Success on "001"
		 * activates, and "002" to "006" add 1, 3, 6, 10 or 25 items, each followed by saveData; an
		 * unknown code only shows the toast. A failed or cancelled "001" finishes the Activity
		 * through ReturnMenu.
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
                        activated = true;
                        saveData();
                    }
                    else if(billingIndex.equals("002")){
                        item = item+1;
                        saveData();
                    }
                    else if(billingIndex.equals("003")){
                        item = item+3;
                        saveData();
                    }
                    else if(billingIndex.equals("004")){
                        item = item+6;
                        saveData();
                    }
                    else if(billingIndex.equals("005")){
                        item = item+10;
                        saveData();
                    }
                    else if(billingIndex.equals("006")){
                        item = item+25;
                        saveData();
                    }
                    break;

                case 2:
                    result = "购买道具：[" + billingIndex + "] 失败！";
                    Toast.makeText(context,"购买失败",Toast.LENGTH_SHORT).show();
                    if(billingIndex.equals("001")){
                        ReturnMenu();
                    }
                    break;

                default:
                    result = "购买道具：[" + billingIndex + "] 取消！";
                    Toast.makeText(context,"取消购买",Toast.LENGTH_SHORT).show();
                    if(billingIndex.equals("001")){
                        ReturnMenu();
                    }
                    break;
            }
            Log.e("", result);
        }
    };

    /**
     * Finishes the current Activity; context must be an Activity.
     */
    public static void ReturnMenu(){
        ((Activity)context).finish();
    }

    /**
     * Overwrites fileInfo with three lines in this order, e.g. activited=0, runningtime=45,
     * item=2; the key spelling activited must match what loadData parses. I/O errors are only
     * printed.
     */
    public static void  saveData(){
        try {
            FileWriter fw = new FileWriter( fileInfo, false);
            BufferedWriter bw = new BufferedWriter(fw);
            String str;

            if(activated) str = "activited=1";
            else str = "activited=0";
            bw.write(str);
            bw.newLine();

            str = "runningtime="+Integer.toString(runningtime);
            bw.write(str);
            bw.newLine();

            str = "item="+Integer.toString(item);
            bw.write(str);
            bw.newLine();

            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the save file under the app's internal files directory, creating the data folder and
     * an empty file if needed, then parses it line by line and writes it back.
     */
    public static void loadData(){
        String rootpath = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist){
            SDfilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/dcmdinfo.txt";
        }
        else{
            SDfilePath = "";
        }

        DatafilePath = context.getFilesDir().getAbsolutePath()+"/data/dcmdinfo.txt";
        rootpath = DatafilePath;

        String path = context.getFilesDir().getAbsolutePath()+"/data";
        File filepath;
        filepath = new File(path);
        if (!filepath.exists())
        {
            try
            {
                filepath.mkdirs();
            }
            catch (Exception e)
            {
            }
        }

        File f = new File(rootpath);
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

        try {
            FileReader fr = new FileReader( fileInfo);
            BufferedReader br = new BufferedReader(fr);
            // Stays true until an item= line is read, so a file without one, such as a newly
            // created empty file, falls back to defaults.
            boolean first = true;
            while (true) {
                String s = br.readLine();
                if(s == null){
                    break;
                }

                // Each prefix check requires at least one character after the key, so a bare
                // "item=" line is ignored; any activited value other than 1 means not activated.
                if((s.length()>10)&&(s.substring(0,10).equals("activited="))){
                    if(s.substring(10).equals("1")){
                        activated = true;
                    }
                    else{
                        activated = false;
                    }
                }

                if((s.length()>12)&&(s.substring(0,12).equals("runningtime="))){
                    String str = s.substring(12);
                    // A non-numeric value makes parseInt throw NumberFormatException, which leaves
                    // loadData because only IOException is caught.
                    runningtime = Integer.parseInt(str);
                }

                if((s.length()>5)&&(s.substring(0,5).equals("item="))){
                    String str = s.substring(5);
                    item = Integer.parseInt(str);
                    first = false;
                }

            }
            br.close();
            fr.close();
            // 没有存档时使用默认值
            if(first){
                activated = false;
                runningtime = 0;
                item = 2;
            }
            // Writing back stores the defaults or parsed values in the three-line form at once.
            saveData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
