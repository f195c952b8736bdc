/*
 * Runs one SMS purchase through the SMS billing SDK inside a transparent full-screen activity,
 * following the same pattern as the CMCC variant. checkPayDianxin checks the arguments, the
 * running state and a local paid flag, stores the purchase in static fields and starts this
 * activity. About 200 ms after onCreate, payFunction calls SMS.checkFee, and the listener records
 * the result in mPayStatus and finishes the activity. onDestroy sends the result to the caller's
 * IPayCallback and returns the status to E_INIT.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import df.util.Util;
import df.util.android.LogUtil;
import df.util.android.PreferenceUtil;
import df.util.type.StringUtil;

public class DianxinPayActivity extends Activity { 
	
	public static final String TAG = Util.toTAG(DianxinPayActivity.class);
		
	private static final String KEY_PAY_FILE = "dy.game.inform710";

	private static String mPayName = null;
	private static String mDianxinCode = null;
	private static String mPayIntroduce = null;
	private static String mPaySuccess = null;
	private static IPayCallback mPayResultCallBack = null;
	/**
	 * Shared between the static entry point and the activity; checkPayDianxin refuses new
	 * purchases until onDestroy sets it back to E_INIT.
	 */
	private static EPayStatus mPayStatus = EPayStatus.E_INIT;
	private static boolean mRepeatPay = false;
	private Button mPayBtn = null;
	private static final boolean IS_TEST = false; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		//全屏识别
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//屏幕锁死
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//全屏
		LayoutParams parames = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		parames.addRule(RelativeLayout.CENTER_IN_PARENT);
		parames.setMargins(0, 0, 0, 0);
		
		//支付按钮
		mPayBtn = new Button(this);
		mPayBtn.setTextSize(30.0f);
		mPayBtn.setBackgroundColor(Color.TRANSPARENT);
		
		//sdk dialog
		RelativeLayout mLay = new RelativeLayout(this);
		mLay.setBackgroundColor(Color.TRANSPARENT);
		mLay.addView(mPayBtn, parames);
		setContentView(mLay);	

		final Activity activity = this;
		// Billing starts 200 ms after onCreate rather than immediately, once the content view has
		// been set.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				payFunction(activity);
			}
		}, 200);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same reporting as the CMCC variant: one result callback by status, then always onFinish,
		// then back to idle.
		if (EPayStatus.E_SUCCESS == mPayStatus) {
			mPayResultCallBack.onSuccess(mPayName);
		} else if (EPayStatus.E_FAIL == mPayStatus) {
			mPayResultCallBack.onFail(mPayStatus, mPayName);
		} else if (EPayStatus.E_CANCEL == mPayStatus){
			mPayResultCallBack.onCancel(mPayName);
		} else {
			Log.e(TAG, "onDestroy mPayName " + mPayName);
		}
		mPayResultCallBack.onFinish(mPayStatus, mPayName);
		mPayStatus = EPayStatus.E_INIT;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static boolean init(final Activity act) {
		// Besides starting the SDK, this forces the status back to idle, clearing any purchase
		// left unfinished.
		mPayStatus = EPayStatus.E_INIT;
		SMS.gameStart(act);
		return true;
	}
	
	public static boolean exit(final Activity act) {
		SMS.gameExit(act);
		return true;
	}

	
	private void payFunction(final Activity act) {
		SMSListener listener = new SMSListener() {
			// A successful charge saves the paid flag under mPayName so a later non-repeat check
			// returns E_HAVE_PAID.
			public void smsOK(String paycode) {
				LogUtil.i(TAG, "smsOK ");
				//如果计费成功，smsOK会被回调
				//存储计费成功标记，下次进入，不在支付
				PreferenceUtil.saveRecord(act, KEY_PAY_FILE, mPayName, true);	
				mPayStatus = EPayStatus.E_SUCCESS;	
				finish();
			}
			// A failure only sets the status and does not finish; the activity closes when the SDK
			// later calls smsCancel.
			public void smsFail(String paycode, int error) {
				LogUtil.i(TAG, "smsFail ");
				//计费失败，本地不存储计费成功标记，下次进入，继续支付
				mPayStatus = EPayStatus.E_FAIL;					
			}  
			// A cancel keeps an earlier E_FAIL or E_SUCCESS and otherwise records E_CANCEL, then
			// closes the activity in every case.
			public void smsCancel(String paycode, int error) {
				LogUtil.i(TAG, "smsCancel ");
				//返回活动
				if ((EPayStatus.E_FAIL != mPayStatus) && (EPayStatus.E_SUCCESS != mPayStatus)) {
					mPayStatus = EPayStatus.E_CANCEL;
				}
				finish();
			}
		};
		// When checkFee returns true the purchase is handled at once as successful: the flag is
		// saved and the activity finishes without waiting for the listener.
		boolean paidFlag = SMS.checkFee(mPayName, act, listener, mDianxinCode, mPayIntroduce, mPaySuccess, mRepeatPay);
		if (paidFlag) {
			PreferenceUtil.saveRecord(act, KEY_PAY_FILE, mPayName, true);
			mPayStatus = EPayStatus.E_SUCCESS;
			finish();
		}
	}
		
	/**
	 * Returns E_PARAME_ERROR for a null activity or callback or an empty key, E_PAYING while
	 * another purchase is open, E_HAVE_PAID when a non-repeat key is already recorded locally, and
	 * otherwise E_PAYING after starting the activity.
	 */
	public static EPayStatus checkPayDianxin(final Activity act, final String keyName, final String dianxinCode, final String payIntroduce, final String paySuccess,
			boolean repeat, final IPayCallback callBack) {	
		EPayStatus retEnum;
		if ((act == null) || (StringUtil.empty(keyName)) || (callBack == null)){
			Log.e(TAG, "checkPayDianxin have paid");
			retEnum = EPayStatus.E_PARAME_ERROR;
		} else if (EPayStatus.E_INIT != mPayStatus) {
			Log.e(TAG, "checkPayDianxin 有计费未完成");
			retEnum = EPayStatus.E_PAYING;
		} else {
			String key_pay_name = null;
			// Repeatable purchases use keyName_millis as the key, so each attempt is stored under
			// a new name and never counts as already paid.
			if (repeat) {
				long tmp = System.currentTimeMillis();
				key_pay_name = keyName + "_" + tmp;
			} else {
				key_pay_name = keyName;
			}
			 
			boolean paidFlag = PreferenceUtil.readRecord(act, KEY_PAY_FILE, key_pay_name, false);
			// Only the local preference record is checked here.
			if ((!repeat) && (paidFlag)) {
				LogUtil.e(TAG, "checkPayDianxin 已经支付过");
				retEnum = EPayStatus.E_HAVE_PAID;
			} else {
				mPayName = key_pay_name;
				mDianxinCode = dianxinCode;
				mPayIntroduce = payIntroduce;
				mPaySuccess = paySuccess;
				mPayResultCallBack = callBack;
				mPayStatus = EPayStatus.E_PAYING;
				mRepeatPay = repeat;
				act.startActivity(new Intent(act, DianxinPayActivity.class));	
				retEnum = mPayStatus;
			}
		}
			
		return retEnum;
	}
	
}
