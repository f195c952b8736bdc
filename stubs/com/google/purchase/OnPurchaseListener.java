/*
 * Stand-in for the listener of the QPay billing SDK (com.google.purchase.OnPurchaseListener),
 * which no registry serves; QPayListener implements it. Only the members the stand-in Purchase
 * calls.
 */
package com.google.purchase;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap resultMap);
}
