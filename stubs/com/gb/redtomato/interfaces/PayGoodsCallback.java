/*
 * Stand-in for the callback of the Hongfanqie (红番茄) billing SDK
 * (com.gb.redtomato.interfaces.PayGoodsCallback), which no registry serves; EnjoyitPayActivity
 * implements it.
 */
package com.gb.redtomato.interfaces;

public interface PayGoodsCallback {
	void payGoodsSuccess(int count);

	void payGoodsFailed(String reason);
}
