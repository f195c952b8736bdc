/*
 * Shows a full-screen payment screen for one pay point and sends the chosen SDK's outcome back to
 * the game. checkNeedPaid or checkNeedPaid2 first checks the order, skips pay points already saved
 * as paid in preferences, stores the order and callback in static fields, and starts the activity.
 * onCreate reads those fields to build a scroll view holding a status text, one button per enabled
 * SDK, and a cancel button. SDK callbacks feed payResult, which updates the screen on the UI
 * thread and stores the outcome in the order's eResult. closePayAct later turns that outcome into
 * a handler message that finishes the screen and fires the final callback, while the static init
 * and exit methods set up and tear down the more-games collection and QPay.
 */
package df.util.enjoyad.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bx.pay.BXPay;
import com.gb.redtomato.interfaces.PayGoodsCallback;
import com.gb.redtomato.main.RedTomatoPlatform;
import com.google.purchase.Purchase;

import df.util.Util;
import df.util.android.LogUtil;
import df.util.android.ManifestUtil;
import df.util.android.PreferenceUtil;
import df.util.enjoyad.universal.EnjoyitUniversalMenu;
import df.util.gamemore.GamemoreCollection;
import df.util.type.StringUtil;

import java.util.Map;

/**
 * 计费的执行过程。调用顺序 checkNeedPaid ==》onCreate ==》onDestroy
 */
public class EnjoyitPayActivity extends Activity {
    /**
     * Log tag built from this class by Util.toTAG and used by most log calls here.
     */
    public static final String TAG = Util.toTAG(EnjoyitPayActivity.class);

    private static final boolean IS_TEST = false;                 // 是否是调试版本

    // appjoy 计费功能是否已删除
    private static final boolean DELETE_APPJOY = true;       
    
    /**
     * Indent placed in front of every result message that payResult writes into the status text.
     */
    private static final String STR_TAB = "        ";

    /**
     * Preference file holding one boolean per pay index. checkNeedPaid reads it and payResult
     * writes true on success, so a paid pay point never opens this screen again.
     */
    private static final String KEY_PAY_FILE = "dy.game.inform710";
    
    // 通过 handler 在UI线程中结束计费界面并回调
    private static final int MSG_PAY_SUCCESS= 153;                // 计费成功
    private static final int MSG_PAY_FAIL   = 154;                // 计费失败
    private static final int MSG_PAY_CANCEL = 155;                // 计费取消
    private static final int MSG_SGT_BUY    = 292;                // SGT计费

    /**
     * Label passed as payType for QPay, Wpay and Hongfanqie results; payResult forwards it to the
     * more-games pay record.
     */
    private static final String PAY_TYPE = "短信";
    
    /**
     * 更多游戏是否已初始化
     */
    private static boolean mMoreEnable = false;
    /**
     * Context saved by init. useNetMoreGame casts it to Activity, so that path needs init to have
     * received an Activity. exit(Context) also hands it to QPay deinit.
     */
    private static Context mMoreCtx = null;
    /**
     * Channel version given to init, passed on to the more-games init and to every pay record.
     */
    private static String mChannelVersionName = "";
    /** 计费结果回调 */
    private static Object mIPayResultCallBack = null;
    
    /**
     * Order shown by the current screen, set only by checkNeedPaid or checkNeedPaid2 before the
     * activity starts. onCreate dereferences it at once, so it must be set first. Its eResult
     * field carries the latest outcome from payResult to closePayAct.
     */
    private static PayOrderInform mPayOrderInform = null;
    
    // =====QPay 计费数据======================================
    public static Purchase mQPayPurchase = null;
    /**
     * qpay计费用到的handler
     */
    protected static Handler mQPayHandler = null;
    
    // ========================================================

    private static Handler mHand = null;                 // 用来在UI线程关闭计费界面并回调
    
    /**
     * Created lazily by showProgressDialog and reused. Only qpayFunction shows it; payResult
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private final String mPayType = PAY_TYPE;            // 计费类型
    /**
     * Shows the pay introduction at first; payResult replaces it with the outcome message.
     */
    private TextView mStatusText = null;
    /**
     * Each SDK button stays null when its SDK is disabled, so payResult checks each one for null
     * before hiding it.
     */
    private Button mSgtPayBtn = null;
    private Button mWpayBtn = null;
    private Button mAppjoyBtn = null;
    private Button mQPayBtn  = null;
    private Button mHongfanqieBtn  = null;
    /**
     * Always created. After a success it is relabelled 关闭, and pressing it leads to closePayAct.
     */
    private Button mCancelBtn = null;  
    
    /**
     * Builds the whole layout in code. The button blocks run in a fixed order (SGT, Wpay, appjoy,
     * QPay, Hongfanqie, cancel), and the stacking below depends on that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each view takes ++nextViewId, so between blocks nextViewId holds the id of the last view
        // added. Example: scroll view 125, content 126, status 127; the first button goes below
        // 127 and takes 128, and the next goes below 128.
        int nextViewId = 124;

        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        
        // Both window requests run before setContentView at the end of onCreate, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   // 显示前设置
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);             // 计费界面保持屏幕常亮

        // ----背景中的 背景大控件---------------------------------------------------------
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels and keep the panel inset from the screen edges.
        scrollParams.setMargins(35, 10, 35, 10);        // L, T, R, B
        ScrollView scrollView = new ScrollView(this);
        scrollView.setId(++nextViewId);
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        scrollView.setVerticalScrollBarEnabled(true);
        // The scrollbar stays visible instead of fading, which shows there is more content when
        // many buttons are stacked.
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setLayoutParams(scrollParams);

        // ----最外层的 展示信息 和 支付列表按钮 的 小控件---------------------------------
        FrameLayout.LayoutParams internalParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout contentLayout = new RelativeLayout(this); // 包含信息文字和按钮
        contentLayout.setId(++nextViewId);
        contentLayout.setBackgroundColor(Color.rgb(32, 32, 32));    //(0x20, 0x20, 0x20)
        contentLayout.setPadding(5, 20, 5, 5);    // L T R B
        // Content height wraps its children, so with many buttons it can grow past the screen and
        // scroll.
        scrollView.addView(contentLayout, internalParams);

        // ----信息文字 文本控件-------------------------------------------------
        RelativeLayout.LayoutParams statusTextParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        statusTextParams.addRule(RelativeLayout.ALIGN_TOP);
        statusTextParams.setMargins(0, 0, 0, 30);

        mStatusText = new TextView(this);
        mStatusText.setId(++nextViewId);
        mStatusText.setGravity(Gravity.LEFT);
        // The placeholder text and the black colour are both overwritten below before the view is
        // shown.
        mStatusText.setText("测试一下");
        mStatusText.setTextColor(Color.BLACK);
        mStatusText.setTextSize(20.0f);
        mStatusText.setPadding(0, 0, 0, 0);     
        
        String payIntroduce = "";
        // Needs mPayOrderInform and its mPayIntroduce to be non-null; the introduction is trimmed
        // before it is shown.
        mStatusText.setText(payIntroduce + mPayOrderInform.mPayIntroduce.trim());
        mStatusText.setBackgroundColor(Color.TRANSPARENT);
        mStatusText.setTextColor(Color.WHITE);
        mStatusText.setGravity(Gravity.CENTER);
        contentLayout.addView(mStatusText, statusTextParams);

        // ----按钮控件的 共同样式-------------------------
        int BTN_BG_COLOR = Color.WHITE;
        int BTN_TEXT_COLOR = Color.BLACK;
        final float FONT_SIZE = 20.0f;
        // Default label for the lone pay button when only one SDK is enabled. The multi-SDK
        // branches overwrite it with the SDK name, and the single-SDK Wpay branch with 查看详情.
        String btnText = "确定";
        Typeface btnFont = Typeface.DEFAULT;
        
        
        // -----SGT按钮--------------------------------------------------------------------
        if (mPayOrderInform.isSgtEnable()) {
            RelativeLayout.LayoutParams params = null;
            // With exactly one SDK, the button wraps its text and sits bottom-left under the
            // status text, sharing a row with the bottom-right cancel button. Otherwise it spans
            // the full width and stacks under the previous view with a 5-pixel gap. Every later
            // pay button uses the same choice.
            if (mPayOrderInform.getPaySdkCount(this) == 1) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
    
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.BELOW, mStatusText.getId());
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 5);        // L, T, R, B
                // nextViewId has not been incremented for this button yet, so it still names the
                // view added just before it.
                params.addRule(RelativeLayout.BELOW, nextViewId);
                btnText = "SGT计费";
            }
    
    
            mSgtPayBtn = new Button(this);
            mSgtPayBtn.setId(++nextViewId);
            mSgtPayBtn.setText(btnText);
            mSgtPayBtn.setTextSize(FONT_SIZE);
            mSgtPayBtn.setTypeface(btnFont);
            mSgtPayBtn.setTextColor(BTN_TEXT_COLOR);
            mSgtPayBtn.setBackgroundColor(BTN_BG_COLOR);
            mSgtPayBtn.setPadding(20, 1, 20, 1); // 文字与按钮边的距离
            mSgtPayBtn.setOnClickListener(new Button.OnClickListener() { // 按钮点击事件监听器
                @Override
                public void onClick(View v) {
                }
            });
            contentLayout.addView(mSgtPayBtn, params);
        }
        
        // -----Wpay按钮--------------------------------------------------------------------
        if (mPayOrderInform.isWpayEnable(this)) {
            RelativeLayout.LayoutParams params = null;
            // Same single-versus-stacked layout choice as the SGT button.
            if (mPayOrderInform.getPaySdkCount(this) == 1) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM);
                params.addRule(RelativeLayout.BELOW, mStatusText.getId());
                // Only the single-SDK Wpay button gets this label; the multi-SDK case names the
                // SDK instead.
                btnText = "查看详情";
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 5);        // L, T, R, B
                params.addRule(RelativeLayout.BELOW, nextViewId);
                btnText = "微派计费";
            }
    
            mWpayBtn = new Button(this);
            mWpayBtn.setId(++nextViewId);
            mWpayBtn.setText(btnText);
            mWpayBtn.setTextSize(FONT_SIZE);
            mWpayBtn.setTypeface(btnFont);
            mWpayBtn.setTextColor(BTN_TEXT_COLOR);
            mWpayBtn.setBackgroundColor(BTN_BG_COLOR);
            mWpayBtn.setPadding(20, 1, 20, 1); // 文字与按钮边的距离
            // Final reference to the activity so the anonymous listener can pass it to
            // wpayFunction.
            final Context act = this;
            mWpayBtn.setOnClickListener(new Button.OnClickListener() { // 按钮点击事件监听器
                @Override
                public void onClick(View v) {
                    // Starts a BXPay payment; the result comes back through its callback into
                    // payResult.
                    wpayFunction(act);
                }
            });
            contentLayout.addView(mWpayBtn, params);
        }

        
        // -----appjoy按钮----------------------------------------------------------------------------------------------
        if (mPayOrderInform.isAppjoyEnable(this)) {
            RelativeLayout.LayoutParams params = null;
            if (mPayOrderInform.getPaySdkCount(this) == 1) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.BELOW, mStatusText.getId());
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 5);        // L, T, R, B
                params.addRule(RelativeLayout.BELOW, nextViewId);
                btnText = "appjoy计费";
            }
    
            mAppjoyBtn = new Button(this);
            mAppjoyBtn.setId(++nextViewId);
            mAppjoyBtn.setText(btnText);
            mAppjoyBtn.setTextSize(FONT_SIZE);
            mAppjoyBtn.setTypeface(btnFont);
            mAppjoyBtn.setTextColor(BTN_TEXT_COLOR);
            mAppjoyBtn.setBackgroundColor(BTN_BG_COLOR);
            mAppjoyBtn.setPadding(20, 1, 20, 1); // 文字与按钮边的距离
            final Context act = this;
            mAppjoyBtn.setOnClickListener(new Button.OnClickListener() { // 按钮点击事件监听器
                @Override
                public void onClick(View v) {
                    appjoyPayFunction(act);
                }
            });
            contentLayout.addView(mAppjoyBtn, params);
        }
        
        // -----QPay按钮-------------------------------------------------------------------------------------------------
        if (PayOrderInform.isQPayEnable(this)) {
            // Unlike the SGT, Wpay and appjoy blocks, QPay is checked with the static
            // PayOrderInform.isQPayEnable, the same test init and exit use.
            RelativeLayout.LayoutParams params = null;
            if (mPayOrderInform.getPaySdkCount(this) == 1) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.BELOW, mStatusText.getId());
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 5);        // L, T, R, B
                params.addRule(RelativeLayout.BELOW, nextViewId);
                btnText = "QPay计费";
            }
    
            mQPayBtn = new Button(this);
            mQPayBtn.setId(++nextViewId);
            mQPayBtn.setText(btnText);
            mQPayBtn.setTextSize(FONT_SIZE);
            mQPayBtn.setTypeface(btnFont);
            mQPayBtn.setTextColor(BTN_TEXT_COLOR);
            mQPayBtn.setBackgroundColor(BTN_BG_COLOR);
            mQPayBtn.setPadding(20, 1, 20, 1);          // 文字与按钮边的距离
            final Context act = this;
            mQPayBtn.setOnClickListener(new Button.OnClickListener() {     // 按钮点击事件监听器
                @Override
                public void onClick(View v) {
                    qpayFunction(act);
                }
            });
            contentLayout.addView(mQPayBtn, params);
        }
        
        // -----Hongfanqie按钮-------------------------------------------------------------------------------------------------
        if (PayOrderInform.isHongfanqieEnable(this)) {
            // Same layout choice as the other pay buttons; this button is the last one before
            // cancel.
            RelativeLayout.LayoutParams params = null;
            if (mPayOrderInform.getPaySdkCount(this) == 1) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.BELOW, mStatusText.getId());
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 5);        // L, T, R, B
                params.addRule(RelativeLayout.BELOW, nextViewId);
                btnText = "红番茄计费";
            }
    
            mHongfanqieBtn = new Button(this);
            mHongfanqieBtn.setId(++nextViewId);
            mHongfanqieBtn.setText(btnText);
            mHongfanqieBtn.setTextSize(FONT_SIZE);
            mHongfanqieBtn.setTypeface(btnFont);
            mHongfanqieBtn.setTextColor(BTN_TEXT_COLOR);
            mHongfanqieBtn.setBackgroundColor(BTN_BG_COLOR);
            mHongfanqieBtn.setPadding(20, 1, 20, 1);          // 文字与按钮边的距离
            final Context act = this;
            mHongfanqieBtn.setOnClickListener(new Button.OnClickListener() {     // 按钮点击事件监听器
                @Override
                public void onClick(View v) {
                    hongfanqieFunction(act);
                }
            });
            contentLayout.addView(mHongfanqieBtn, params);
        }
        
        
      //-----取消控件button----------------------------------------------------------------------------------------------
        RelativeLayout.LayoutParams params = null;
        // With one SDK, cancel goes bottom-right on the same row as the lone pay button. Otherwise
        // it spans the width under the last button added and closes the stack.
        if (mPayOrderInform.getPaySdkCount(this) == 1) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.BELOW, mStatusText.getId());     
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 5);        // L, T, R, B
            params.addRule(RelativeLayout.BELOW, nextViewId);      
        }
        
        mCancelBtn = new Button(this);
        mCancelBtn.setId(++nextViewId);
        mCancelBtn.setText("取消");
        mCancelBtn.setTextSize(FONT_SIZE);
        mCancelBtn.setTypeface(btnFont);
        mCancelBtn.setTextColor(BTN_TEXT_COLOR);
        mCancelBtn.setBackgroundColor(BTN_BG_COLOR);
        mCancelBtn.setPadding(20, 1, 20, 1);       // 文字与按钮边的距离
        mCancelBtn.setOnClickListener(new Button.OnClickListener() { // 按钮点击事件监听器
            @Override
            public void onClick(View v) {
                // Does not finish the screen directly. closePayAct picks the final result from the
                // stored eResult.
                closePayAct();
            }
        });
        contentLayout.addView(mCancelBtn, params);
        // ===================================================================
        
        setContentView(scrollView);
        
        // Created after the views and replaces the static mHand, so later messages finish this
        // instance.
        initHandler();
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart()");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume()");
        
        if (mPayOrderInform.isAppjoyEnable(this)) {
            String channelToken = ManifestUtil.getMetadata(this, PayOrderInform.ESpParamKey.APPJOY_APPKEY_NULL.name(), "");
            String channelId = ManifestUtil.getMetadata(this, PayOrderInform.ESpParamKey.APPJOY_CHANNEL_NULL.name(), "");
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause()");
    }

    /**
     * Back and both volume keys close the screen through closePayAct and are consumed by returning
     * true, so volume does not change while it is open. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_BACK: {
                closePayAct();
                break;
            }
            default:
                bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    @Override
    protected void onDestroy()
    {  
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy() ");
        
        if (mPayOrderInform.isAppjoyEnable(this)) {
        }
    }
    
    /**
     * Handles an activity started with request code MSG_SGT_BUY. RESULT_OK counts as success,
     * RESULT_CANCELED as cancel, and any other code as failure, each recorded with pay type 支付宝.
     * Other request codes only show a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MSG_SGT_BUY: {
                if (Activity.RESULT_OK == resultCode) {
                    payResult(EPayResultStatus.E_SUCCESS, "支付宝");
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    payResult(EPayResultStatus.E_CANCEL, "支付宝");
                } else {
                    payResult(EPayResultStatus.E_FAIL, "支付宝");
                }
                break;
            }
            default:
                Toast.makeText(this, "计费错误，不是从计费控件返回", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The handler is built in onCreate on the main thread, so handleMessage runs there. Each known
     * message finishes the screen, then calls whichever callback type was stored: resultCallBack
     * with an EPayResult, or onPayFinish with an EPayResultStatus. Unknown messages are ignored.
     */
    private void initHandler() {
        mHand = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PAY_SUCCESS:
                        // finish only schedules the close, so the callback below still runs and
                        // gets the result while the screen is closing.
                        EnjoyitPayActivity.this.finish();
                        if (mIPayResultCallBack instanceof IEnjoyitPayResultCallBack) {
                            ((IEnjoyitPayResultCallBack) mIPayResultCallBack).resultCallBack(IEnjoyitPayResultCallBack.EPayResult.E_SUCCESS, mPayOrderInform.mPayIndex);
                        } else if (mIPayResultCallBack instanceof IEnjoyitPayResultCallBack2){
                            ((IEnjoyitPayResultCallBack2) mIPayResultCallBack).onPayFinish(EPayResultStatus.E_SUCCESS, mPayOrderInform.mPayIndex);
                        }
                        break;
                    case MSG_PAY_FAIL:
                        EnjoyitPayActivity.this.finish();
                        if (mIPayResultCallBack instanceof IEnjoyitPayResultCallBack) {
                            ((IEnjoyitPayResultCallBack) mIPayResultCallBack).resultCallBack(IEnjoyitPayResultCallBack.EPayResult.E_FAIL, mPayOrderInform.mPayIndex);
                        } else if (mIPayResultCallBack instanceof IEnjoyitPayResultCallBack2){
                            ((IEnjoyitPayResultCallBack2) mIPayResultCallBack).onPayFinish(EPayResultStatus.E_FAIL, mPayOrderInform.mPayIndex);
                        }
                        break;
                    case MSG_PAY_CANCEL:
                        EnjoyitPayActivity.this.finish();
                        if (mIPayResultCallBack instanceof IEnjoyitPayResultCallBack) {
                            ((IEnjoyitPayResultCallBack) mIPayResultCallBack).resultCallBack(IEnjoyitPayResultCallBack.EPayResult.E_CANCEL, mPayOrderInform.mPayIndex);
                        } else if (mIPayResultCallBack instanceof IEnjoyitPayResultCallBack2){
                            ((IEnjoyitPayResultCallBack2) mIPayResultCallBack).onPayFinish(EPayResultStatus.E_CANCEL, mPayOrderInform.mPayIndex);
                        }
                        break;
                    default:
                }
            }

        };
    }


    // ======================================
    /**
     * 程序初始化。初始化更多游戏，启用 QPay 时同时初始化 QPay 计费
     * 
     * @param ctx
     * @param channelVersionName
     */
    public static final void init(Context ctx, String channelVersionName) {
        // Stored before the more-games init, so pay records use this name even if that init
        // throws.
        mChannelVersionName = channelVersionName;
        // 初始化更多游戏并记录进入
        try {
            GamemoreCollection.getInstance().init(ctx, mChannelVersionName);
            GamemoreCollection.getInstance().postActivityRecordEnter();
        } catch (Exception e) {
            LogUtil.e(TAG, "init " + mChannelVersionName + ", e " + e.getMessage());
            e.printStackTrace();
        }

        // Set even when the more-games init threw, since the catch only logs. Later exit calls and
        // pay records still reach GamemoreCollection, and both wrap their calls in try/catch.
        mMoreEnable = true;
        mMoreCtx = ctx;

        if (PayOrderInform.isQPayEnable(ctx)) {
            try {
                // The Purchase singleton is kept static so qpayFunction and exit(Context) can
                // reach it. App id and key come from manifest metadata named by the enum keys,
                // defaulting to empty.
                mQPayPurchase = Purchase.getInstance();
                String appid = ManifestUtil.getMetadata(ctx, PayOrderInform.ESpParamKey.QPAY_APPID_NULL.name(), "");
                String appKey = ManifestUtil.getMetadata(ctx, PayOrderInform.ESpParamKey.QPAY_APPKEY_NULL.name(), "");

                mQPayPurchase.setAppInfo(appid, appKey);
                mQPayPurchase.init(ctx, new QPayListener());
            } catch (Exception e) {
                Log.e(TAG, "onCreate e = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the exit record once and clears mMoreEnable, so a repeated call does not post again.
     * QPay teardown is then tried whenever QPay is enabled.
     */
    public static void exit(Context ctx) {
        if (mMoreEnable) {
            try {
                GamemoreCollection.getInstance().postActivityRecordExit();
            } catch (Exception e) {
                LogUtil.e(TAG, "exit e " + e.getMessage());
                e.printStackTrace();
            }
            mMoreEnable = false;
        }

        // deinit is given mMoreCtx, the context saved by init, not the ctx passed here. Exceptions
        // are only printed.
        if (PayOrderInform.isQPayEnable(ctx)) {
            try {
                // QPay注销
                mQPayPurchase.deinit(mMoreCtx, new QPayListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Same as exit(Context) but without QPay teardown.
     */
    public static final void exit() {
        if (mMoreEnable) {
            try {
                GamemoreCollection.getInstance().postActivityRecordExit();
            } catch (Exception e) {
                LogUtil.e(TAG, "exit e " + e.getMessage());
                e.printStackTrace();
            }
            mMoreEnable = false;
        }
    }
    
    /**
     * 更多游戏可用时，获取产品列表
     * @return true 如果已获取产品列表
     */
    public static final boolean useNetMoreGame() {
        // Does nothing before init. getProductConfig decides whether a product list is needed, and
        // only then is it fetched with mMoreCtx cast to Activity.
        if (mMoreEnable) {
            boolean bNeedNet = GamemoreCollection.getInstance().getProductConfig();
            
            if (bNeedNet) {
                GamemoreCollection.getInstance().getProductList((Activity) mMoreCtx);
                return true;
            }
        }
        return false;
    }

    /**
     * Catches and logs record failures so they cannot break the result update running inside
     * payResult.
     */
    private void gameMorePostPayRecord(double payValue, String payIntroduce, String eventIdStr, String schannel, String payType) {
        try {
            GamemoreCollection.getInstance().postPayRecord(payValue, payIntroduce, eventIdStr, schannel, payType);
        } catch (Exception e) {
            LogUtil.e(TAG, "gameMorePostPayRecord e " + e.getMessage());
            e.printStackTrace();
        }
    }
   
    
    /**
     * 关闭计费Activity。点击 关闭操作
     */
    private void closePayAct() {
        // Maps the stored outcome to a handler message so that finish and the callback run on the
        // UI thread. E_SUCCESS becomes success; E_FREQUENTLY and E_FAIL become fail; E_INIT,
        // E_PAYING and E_CANCEL become cancel, so closing before any result counts as cancel.
        switch (mPayOrderInform.eResult) {
            case E_SUCCESS:
                mHand.sendEmptyMessage(MSG_PAY_SUCCESS);
                break;                             
            case E_FREQUENTLY:
            case E_FAIL:
                mHand.sendEmptyMessage(MSG_PAY_FAIL);
                break;  
            case E_INIT:
            case E_PAYING:
            case E_CANCEL:
                mHand.sendEmptyMessage(MSG_PAY_CANCEL);
                break;  
            default:
                // No handler message is sent for other values, so the screen stays open.
                EnjoyitUniversalMenu.runOnUiThread(this, "did not exist");
        }
    }
    
    /**
     * 显示 进度条对话框
     */
    private void showProgressDialog(){
        // Created once and reused by later clicks.
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("计费中，请稍候.....");
        }
        // The isShowing check stops a second show when QPay is pressed again while the dialog is
        // up.
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }
    
    /**
     * 关闭进度条对话框
     */
    private void dismissProgressDialog(){
        // Null-safe, so payResult can call it after any SDK, including ones that never showed the
        // dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    /**
     * 界面更新，包括 文字提示，按钮布局
     * 
     * @param resultCode
     * @param payType
     */
    // 可能在子线程中被调用，所以放到UI线程中更新界面
    private void payResult(final EPayResultStatus resultCode, final String payType) {
        // SDK callbacks may arrive on other threads, so every view and state change runs inside
        // runOnUiThread. For each outcome it sets the text, stores eResult, calls
        // onPayResultCallback on an IEnjoyitPayResultCallBack2 right away, and posts a more-games
        // record. The final onPayFinish or resultCallBack comes only from closePayAct.
        LogUtil.i(TAG, "payResult = " + resultCode);

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (EPayResultStatus.E_SUCCESS == resultCode) {
                    // Saved first, so the pay point counts as paid even if a later step throws,
                    // and checkNeedPaid will refuse it from then on.
                    PreferenceUtil.saveRecord(EnjoyitPayActivity.this, KEY_PAY_FILE, mPayOrderInform.mPayIndex, true);        // 记录该计费点已计费成功
                    mStatusText.setText(STR_TAB + "计费成功，祝您玩的愉快。点击关闭按钮返回游戏。");
                    if (mSgtPayBtn != null) {
                        mSgtPayBtn.setVisibility(Button.GONE);
                    }
                    if (mWpayBtn != null) {
                        mWpayBtn.setVisibility(Button.GONE);
                    }
                    if (mAppjoyBtn != null) {
                        mAppjoyBtn.setVisibility(Button.GONE);
                    }
                    if (mQPayBtn != null) {
                        mQPayBtn.setVisibility(Button.GONE);
                    }
                    if (mHongfanqieBtn != null) {
                        mHongfanqieBtn.setVisibility(Button.GONE);
                    }
                    // eResult is now E_SUCCESS, so pressing this button makes closePayAct send
                    // MSG_PAY_SUCCESS.
                    mCancelBtn.setText("关闭");   // 取消按钮改为显示 关闭
                    mPayOrderInform.eResult = EPayResultStatus.E_SUCCESS;
                    // ----------------联机计费逻辑---------------------------------------
                    if(mIPayResultCallBack instanceof IEnjoyitPayResultCallBack2){
                        ((IEnjoyitPayResultCallBack2) mIPayResultCallBack).onPayResultCallback(EPayResultStatus.E_SUCCESS, mPayOrderInform.mPayIndex);
                    }
                    
                    // The record is posted only while more-games is enabled, tagged success and
                    // with the SDK's payType.
                    if (mMoreEnable) {
                        gameMorePostPayRecord(mPayOrderInform.mPayValue, mPayOrderInform.mPayIntroduce, "success", mChannelVersionName, payType);
                    }
                    // -------------------------------------------------------
                } else if (EPayResultStatus.E_CANCEL == resultCode) {
                    mStatusText.setText(STR_TAB + "您取消了计费。重新计费，或者点击取消按钮取消计费。");
                    // Pay buttons stay visible after a cancel, so the user can retry or close, and
                    // closing then reports cancel.
                    mPayOrderInform.eResult = EPayResultStatus.E_CANCEL;
                    // ----------------联机计费逻辑---------------------------------------
                    if(mIPayResultCallBack instanceof IEnjoyitPayResultCallBack2){
                        ((IEnjoyitPayResultCallBack2) mIPayResultCallBack).onPayResultCallback(EPayResultStatus.E_CANCEL, mPayOrderInform.mPayIndex);
                    }
                    // -------------------------------------------------------  
                    
                    if (mMoreEnable) {
                        gameMorePostPayRecord(mPayOrderInform.mPayValue, mPayOrderInform.mPayIntroduce, "cancel", mChannelVersionName, payType);
                    }
                } else if (EPayResultStatus.E_FREQUENTLY == resultCode) {
                    //购买太频繁，请稍后再试
                    String faillMsg = STR_TAB + "计费失败。购买太频繁，为防止误操作，请稍后再试。点击取消按钮关闭计费对话框。";
                    mStatusText.setText(faillMsg);
                    // Too-frequent purchases are stored and reported as E_FAIL, so closePayAct
                    // sends MSG_PAY_FAIL and the record says failure.
                    mPayOrderInform.eResult = EPayResultStatus.E_FAIL;
                    // ----------------联机计费逻辑---------------------------------------
                    if(mIPayResultCallBack instanceof IEnjoyitPayResultCallBack2){
                        ((IEnjoyitPayResultCallBack2) mIPayResultCallBack).onPayResultCallback(EPayResultStatus.E_FAIL, mPayOrderInform.mPayIndex);
                    }
                    // -------------------------------------------------------
                    if (mMoreEnable) {
                        gameMorePostPayRecord(mPayOrderInform.mPayValue, mPayOrderInform.mPayIntroduce, "failure", mChannelVersionName, payType);
                    }
                } else {
                    String faillMsg = STR_TAB + "计费失败。请检查是否能正常访问互联网，余额是否充足，";
                    // The advice depends on the SDK count. Example: with 2 SDKs the text asks the
                    // user to pick a payment method again; with 1 it just says 重新计费, and both end
                    // with the cancel hint.
                    if (mPayOrderInform.getPaySdkCount(EnjoyitPayActivity.this) > 1) {
                        faillMsg += "选择计费方式重新计费，";
                    } else {
                        faillMsg += "重新计费";
                    }
                    faillMsg += "或者点击取消按钮取消计费。";
                    mStatusText.setText(faillMsg);
                    mPayOrderInform.eResult = EPayResultStatus.E_FAIL;
                    // ----------------联机计费逻辑---------------------------------------
                    if(mIPayResultCallBack instanceof IEnjoyitPayResultCallBack2){
                        ((IEnjoyitPayResultCallBack2) mIPayResultCallBack).onPayResultCallback(EPayResultStatus.E_FAIL, mPayOrderInform.mPayIndex);
                    }
                    // -------------------------------------------------------
                    if (mMoreEnable) {
                        gameMorePostPayRecord(mPayOrderInform.mPayValue, mPayOrderInform.mPayIntroduce, "failure", mChannelVersionName, payType);
                    }
                }
                // Runs after every branch and closes the dialog that QPay opened.
                dismissProgressDialog();
            }
        });
    }
    
    /**
     * A new handler is made per click and replaces the static mQPayHandler. It is created on the
     * UI thread, so payResult is reached from there.
     */
    private void qpayFunction(Context ctx) {
        mQPayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what is compared with EPayResultStatus ordinals, so senders must put an
                // ordinal in what. Only success, too-frequent and fail are handled; any other
                // value is only logged.
                if (msg.what == EPayResultStatus.E_SUCCESS.ordinal()) {
                    payResult(EPayResultStatus.E_SUCCESS, PAY_TYPE);
                } else if (msg.what == EPayResultStatus.E_FREQUENTLY.ordinal()) {
                    payResult(EPayResultStatus.E_FREQUENTLY, PAY_TYPE);
                } else if (msg.what == EPayResultStatus.E_FAIL.ordinal()) {
                    payResult(EPayResultStatus.E_FAIL, PAY_TYPE);
                } else {
                    LogUtil.e(TAG, "qpayFunction handleMessage msg.what " + msg.what);
                }
            }
        };

        try {
            // The dialog is shown before ordering. The catch dismisses it, because payResult,
            // which normally dismisses it, is not reached from there.
            showProgressDialog();

            LogUtil.i(TAG, "qpayFunction entry");
            String payCode = mPayOrderInform.getStringValue(PayOrderInform.ESpParamKey.QPAY_LEASE_PAYCODE);
            LogUtil.i(TAG, "qpayFunction payCode = " + payCode);
            // The pay code is read from the order under QPAY_LEASE_PAYCODE, and each order gets a
            // new QPayListener.
            mQPayPurchase.order(ctx, payCode, new QPayListener());
        } catch (Exception e) {
            dismissProgressDialog();
            Log.e(TAG, "qpayFunction e = " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 微派计费函数：得到wpay计费参数
     */
    private void wpayFunction(Context ctx) {
        // Wpay shows no progress dialog. The payment uses the order's WPAY_PAY_CODE_STR code, and
        // the outcome comes back through the callback below.
        String payCode = mPayOrderInform.getStringValue(PayOrderInform.ESpParamKey.WPAY_PAY_CODE_STR);
        LogUtil.i(TAG, "wpayFunction payCode = " + payCode);
        BXPay bxPay = new BXPay(ctx);
        bxPay.pay(payCode, new BXPay.PayCallback() {
            @Override
            public void pay(Map<String, String> map) {
                // Result mapping: success and pass count as success, cancel as cancel, the exact
                // text error: as a network failure, and anything else as failure.
                String result = map.get("result");
                LogUtil.i("wap return", result);
                if (StringUtil.equals(result, "success")) {
                    payResult(EPayResultStatus.E_SUCCESS, PAY_TYPE);
                } else if (result.equals("pass")) {
                    payResult(EPayResultStatus.E_SUCCESS, PAY_TYPE);
                } else if (StringUtil.equals(result, "cancel")) {
                    payResult(EPayResultStatus.E_CANCEL, PAY_TYPE);
                } else if (StringUtil.equals(result, "error:")) {
                    // A network hint goes through EnjoyitUniversalMenu before the failure is
                    // reported.
                    EnjoyitUniversalMenu.runOnUiThread(EnjoyitPayActivity.this, "连接网络错误，请检查是否正常联网。");
                    payResult(EPayResultStatus.E_FAIL, PAY_TYPE);
                } else {
                    payResult(EPayResultStatus.E_FAIL, PAY_TYPE);
                }
            }
        });
    }
    
    /**
     * Both callback methods go straight to payResult; the int passed to payGoodsSuccess and the
     * failure text are ignored.
     */
    private void hongfanqieFunction(Context ctx) {
        PayGoodsCallback payCallBack = new PayGoodsCallback() {
            @Override
            public void payGoodsSuccess(int paramInt) {
                LogUtil.i(TAG, "haitag payGoodsSuccess");
                payResult(EPayResultStatus.E_SUCCESS, PAY_TYPE);
            }

            @Override
            public void payGoodsFailed(String paramString) {
                LogUtil.i(TAG, "haitag payGoodsFailed");
                payResult(EPayResultStatus.E_FAIL, PAY_TYPE);
            }
        };
        
        // The pay value is cut to an int, and values above 10 are logged and replaced by 0.
        // Example: 6.0 gives 6, while 12.5 gives 12 and then 0.
        int counts = (int)mPayOrderInform.mPayValue;
        if (counts > 10) {
            LogUtil.e(TAG, "hongfanqieFunction mPayOrderInform.mPayValue " + mPayOrderInform.mPayValue);
            counts = 0;
        }
        // The Hongfanqie request gets the context, the adjusted count and the callback.
        RedTomatoPlatform.payGood(ctx, counts, payCallBack);
    }
    
    /**
     * With DELETE_APPJOY true the method returns at once, so the appjoy button has no effect.
     */
    private void appjoyPayFunction(Context ctx) {
        if (DELETE_APPJOY)
            return;
        
    }
    
    /**
     * 检查该计费点是否需要计费，需要时打开计费界面
     * 
     * @param act
     * @param orderInfrom
     * @param callBack
     * @return true .显示UI，用户按钮触发回调
     * @throws Exception 
     */
    public static boolean checkNeedPaid(final Activity act, PayOrderInform orderInfrom, IEnjoyitPayResultCallBack callBack) throws Exception {       
        // Throws on a null argument or when isDyEnable is false. An already-paid pay point gets a
        // toast on the UI thread and returns false without any callback. Otherwise the screen
        // starts and the method returns true, and the callback fires when the screen closes.
        boolean isNeedPaid = false;
        if (null == act || orderInfrom == null || null == callBack) {
            throw new Exception("checkNeedPaid param cannot be null");
        } else if (!orderInfrom.isDyEnable()) {
            throw new Exception("checkNeedPaid params cannot be null orderInfrom.isDyEnable");
        } else if (PreferenceUtil.readRecord(act, KEY_PAY_FILE, orderInfrom.mPayIndex, false)) { // 已经计过费
            // The toast is posted to the UI thread, so this method may be called from another
            // thread.
            act.runOnUiThread(new Runnable() { 
                public void run() { 
                  Toast.makeText(act, "已经计过费", Toast.LENGTH_SHORT).show(); 
                } 
            });
        } else {
            // Both statics must be set before startActivity, since onCreate reads them. A second
            // call before the first screen closes replaces them for both screens.
            mPayOrderInform = orderInfrom;
            mIPayResultCallBack = callBack; 
            // ---------------显示Activity,注意 计费逻辑-------------------------------------------------------------
            Intent playIntent = new Intent(act, EnjoyitPayActivity.class);
            act.startActivity(playIntent);
            
            isNeedPaid = true;
        }
        return isNeedPaid;
    }
    
    /**
     * Same checks and flow as checkNeedPaid, but for IEnjoyitPayResultCallBack2. That callback
     * also gets onPayResultCallback after each result, in addition to onPayFinish when the screen
     * closes.
     */
    public static boolean checkNeedPaid2(final Activity act, PayOrderInform orderInfrom, IEnjoyitPayResultCallBack2 callBack) throws Exception {       
        boolean isNeedPaid = false;
        if (null == act || orderInfrom == null || null == callBack) {
            throw new Exception("checkNeedPaid param cannot be null");
        } else if (!orderInfrom.isDyEnable()) {
            throw new Exception("checkNeedPaid params cannot be null orderInfrom.isDyEnable");
        } else if (PreferenceUtil.readRecord(act, KEY_PAY_FILE, orderInfrom.mPayIndex, false)) { // 已经计过费
            act.runOnUiThread(new Runnable() { 
                public void run() { 
                  Toast.makeText(act, "已经计过费", Toast.LENGTH_SHORT).show(); 
                } 
            });
        } else {
            // These statics are shared with checkNeedPaid, so the most recent call decides which
            // callback type the handler and payResult serve.
            mPayOrderInform = orderInfrom;
            mIPayResultCallBack = callBack; 
            // ---------------显示Activity,注意 计费逻辑-------------------------------------------------------------
            Intent playIntent = new Intent(act, EnjoyitPayActivity.class);
            act.startActivity(playIntent);
            
            isNeedPaid = true;
        }
        return isNeedPaid;
    }
}
