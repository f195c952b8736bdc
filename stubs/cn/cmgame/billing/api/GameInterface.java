/*
 * Stand-in for the China Mobile game billing SDK (cn.cmgame.billing.api.GameInterface), which no
 * registry serves. Billing is not rebuilt: every purchase answers unpaid (result 2), on the main
 * thread as the SDK's dialogs do. Only the members the bridges call are here.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

	public interface ILoginCallback {
		void onResult(int resultCode, String message, Object arg);
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object arg);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
	}

	public static void setLoginListener(Context context, ILoginCallback callback) {
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void viewMoreGames(Context context) {
	}

	public static void doBilling(Context context, boolean useSms, boolean confirm, final String billingIndex,
			String extra, final IPayCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					// 2: the purchase failed
					callback.onResult(2, billingIndex, null);
				}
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
