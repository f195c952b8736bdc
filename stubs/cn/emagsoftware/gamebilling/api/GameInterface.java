/*
 * Stand-in for the China Mobile game billing SDK of the cn.emagsoftware.gamebilling line
 * (cn.emagsoftware.gamebilling.api.GameInterface), which no registry serves; CmccPayActivity calls
 * it. Billing is not rebuilt: every purchase answers unpaid (onBillingFail) and no billing index is
 * activated, on the main thread as the SDK's dialogs do. Only the members CmccPayActivity calls.
 */
package cn.emagsoftware.gamebilling.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

	public interface BillingCallback {
		void onBillingSuccess(String billingIndex);

		void onBillingFail(String billingIndex);

		void onUserOperCancel(String billingIndex);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static boolean getActivateFlag(String billingIndex) {
		return false;
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, final String billingIndex,
			final BillingCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onBillingFail(billingIndex);
			}
		});
	}

	public static void exit(final Context context, final GameExitCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage("确认退出游戏吗？")
						.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.onConfirmExit();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancelExit();
							}
						}).show();
			}
		});
	}
}
