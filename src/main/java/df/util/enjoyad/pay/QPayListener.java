/*
 * Receives billing callbacks from the com.google.purchase SDK and forwards each billing outcome to
 * EnjoyitPayActivity.mQPayHandler. It sends an empty message whose what value is an
 * EPayResultStatus ordinal. Only onBillingFinish sends anything: the init and query callbacks only
 * log, and the apply and download hooks are empty.
 */
package df.util.enjoyad.pay;

import android.util.Log;

import com.google.purchase.OnPurchaseListener;
import com.google.purchase.Purchase;

import df.util.android.LogUtil;

import java.util.HashMap;

class QPayListener implements OnPurchaseListener {

	// 以下方法仅为实现接口，无需处理
	public void onAfterApply() {

	};

	public void onAfterDownload() {

	};

	public void onBeforeApply() {

	};

	public void onBeforeDownload() {

	};

	public void onInitFinish(int code) {
		Log.d(EnjoyitPayActivity.TAG, " onInitFinish, status code = " + code);

	}

	/**
	 * Codes 102 and 104 are success, 261 means ordering too frequently, and any other code is a
	 * failure. On success the message is sent only when resultMap is non-null. LeftDay, OrderId,
	 * Paycode, TradeID and Paymode are appended to the logged text only when they are non-blank.
	 */
	public void onBillingFinish(int code, HashMap resultMap) {
		Log.d(EnjoyitPayActivity.TAG, " onBillingFinish, status code = " + code + ", arg1 = " + String.valueOf(resultMap));
		String result = "订购结果：订购成功";
		// 102、104 为订购成功
		if (code == 102 || code == 104) {
			if (resultMap != null) {
				String leftday = (String) resultMap.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0)
					result += (",剩余时间 ： " + leftday);
				String orderID = (String) resultMap.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0)
					result += ("," + "Orderid:" + orderID);

				String paycode = (String) resultMap.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
					result += ("," + "Paycode:" + paycode);

				String tradeID = (String) resultMap.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
					result += ("," + "tradeID:" + tradeID);

				String paymode = (String) resultMap.get("Paymode");
				if (paymode != null && paymode.trim().length() != 0)
					result += ("," + "paymode:" + paymode);

				LogUtil.i(EnjoyitPayActivity.TAG, "QPay onBillingFinish result = " + result);
				EnjoyitPayActivity.mQPayHandler.sendEmptyMessage(EPayResultStatus.E_SUCCESS.ordinal());	
			}

		} else if (code == 261) {
			// 261 为订购过于频繁
			result = "订购结果：" + Purchase.getReason(code);
			LogUtil.i(EnjoyitPayActivity.TAG, "QPay onBillingFinish = " + result);
			EnjoyitPayActivity.mQPayHandler.sendEmptyMessage(EPayResultStatus.E_FREQUENTLY.ordinal());
		} else {

			result = "订购结果：" + Purchase.getReason(code);
			LogUtil.i(EnjoyitPayActivity.TAG, "QPay onBillingFinish = " + result);
			EnjoyitPayActivity.mQPayHandler.sendEmptyMessage(EPayResultStatus.E_FAIL.ordinal());
		}

	}

	public void onQueryFinish(int code, HashMap resultMap) {
		Log.d(EnjoyitPayActivity.TAG, "license finish, status code = " + code);
	}
}
