/*
 * Stand-in for the Wpay (微派) billing SDK (com.bx.pay.BXPay), which no registry serves;
 * EnjoyitPayActivity calls it. Billing is not rebuilt: every payment answers result "fail", on the
 * main thread. Only the members EnjoyitPayActivity calls.
 */
package com.bx.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BXPay {

	public interface PayCallback {
		void pay(Map<String, String> result);
	}

	public BXPay(Context context) {
	}

	public void pay(String payCode, final PayCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("result", "fail");
				callback.pay(map);
			}
		});
	}
}
