/*
 * Stand-in for the Hongfanqie (红番茄) billing SDK (com.gb.redtomato.main.RedTomatoPlatform), which
 * no registry serves; EnjoyitPayActivity calls it. Billing is not rebuilt: every payment answers
 * payGoodsFailed, on the main thread. Only the member EnjoyitPayActivity calls.
 */
package com.gb.redtomato.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gb.redtomato.interfaces.PayGoodsCallback;

public class RedTomatoPlatform {

	public static void payGood(Context context, int count, final PayGoodsCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.payGoodsFailed("unpaid");
			}
		});
	}
}
