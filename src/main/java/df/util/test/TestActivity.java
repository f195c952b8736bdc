/*
 * Shows a test screen with one centred button that starts a pay check through
 * DianxinPayActivity.checkPayDianxin, with a callback that only logs each outcome. Lifecycle
 * callbacks log their state, and onDestroy also calls SMS.gameExit.
 */
package df.util.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.game189.sms.SMS;

import df.android.util.R;
import df.util.Util;
import df.util.android.LogUtil;
import df.util.enjoyad.dianxin_cmcc_liantong_pay.DianxinPayActivity;
import df.util.enjoyad.dianxin_cmcc_liantong_pay.EPayStatus;
import df.util.enjoyad.dianxin_cmcc_liantong_pay.IPayCallback;

public class TestActivity extends Activity {
	private static final String TAG = Util.toTAG(TestActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is kept final so the click listener below can capture it and pass it to payFunc.
		final Context activity = this;
		
		Button btn= new Button(this);
		btn.setText("计费");
		btn.setTextSize(30);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				payFunc(activity);
			}
		});
		
        // The fill-parent params with CENTER_IN_PARENT apply to the whole layout when it is set as
        // the content view, while the button is added with default params.
        RelativeLayout.LayoutParams window = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        window.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout lay = new RelativeLayout(this);
        lay.setBackgroundResource(R.drawable.enjoyit_menu);
        lay.addView(btn);
		setContentView(lay, window);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG," onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i(TAG," onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG," onDestroy");
		// The SMS exit routine runs each time this activity is destroyed, after super.onDestroy.
		SMS.gameExit(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The context is cast back to Activity for the pay call, so it must be an Activity; onCreate
	 * always passes this.
	 */
	private void payFunc(Context activity) {
		IPayCallback callback = new IPayCallback() {
			@Override
			public void onSuccess(String s) {
				LogUtil.i(TAG, "testtag onSuccess s");
			}
			@Override
			public void onFail(EPayStatus status, String s) {
				LogUtil.i(TAG, "testtag onFail s");
			}
			@Override
			public void onCancel(String s) {
				LogUtil.i(TAG, "testtag onCancel s");
				
			}
			@Override
			public void onFinish(EPayStatus status, String s) {
				LogUtil.i(TAG, "testtag onFinish s");
			}
		};

		LogUtil.i(TAG, "testtag buy somthing");
		
		String paycode = "YOUR_PAY_CODE";
		String message = "试玩关卡完毕，支付六元即可玩余下所有关卡.";
		String welcome = "支付成功，祝您玩的愉快";
		// The EPayStatus returned here is only logged, while each outcome is reported separately
		// through the callback methods, every one of which writes a fixed log line.
		EPayStatus result = DianxinPayActivity.checkPayDianxin(
					(Activity) activity, "key.buy.level", paycode, message, welcome, true, callback);
		LogUtil.i(TAG, "testtag result " + result);
	}

}
