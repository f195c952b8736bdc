/*
 * Stand-in for the China Telecom game SMS billing SDK (cn.game189.sms.SMS), which no registry
 * serves; DianxinPayActivity and TestActivity call it. Billing is not rebuilt: nothing is paid
 * (checkFee returns false), the SMS fails and its dialog is then closed (smsFail, then smsCancel),
 * on the main thread. Only the members the callers use.
 */
package cn.game189.sms;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SMS {

	/** error code handed to smsFail / smsCancel: the fee was not paid */
	public static final int UNPAID = 1;

	public static void gameStart(Activity activity) {
	}

	public static void gameExit(Activity activity) {
	}

	public static boolean checkFee(String keyName, Activity activity, final SMSListener listener,
			final String payCode, String introduce, String success, boolean repeat) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.smsFail(payCode, UNPAID);
				listener.smsCancel(payCode, UNPAID);
			}
		});
		return false;
	}
}
