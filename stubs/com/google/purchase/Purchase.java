/*
 * Stand-in for the QPay billing SDK (com.google.purchase.Purchase), which no registry serves;
 * EnjoyitPayActivity and QPayListener call it. Billing is not rebuilt: init finishes and every
 * order answers the code UNPAID (to QPayListener any code but 102, 104 and 261 is a failure), on
 * the main thread. Only the members the callers use.
 */
package com.google.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {

	/** code of an order that was not paid */
	public static final int UNPAID = 1;

	private static Purchase sInstance = null;

	public static synchronized Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	public static String getReason(int code) {
		return code == UNPAID ? "未付费" : "code " + code;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitFinish(0);
			}
		});
	}

	public void deinit(Context context, OnPurchaseListener listener) {
	}

	public void order(Context context, String payCode, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onBillingFinish(UNPAID, null);
			}
		});
	}
}
