/*
 * Stand-in for the click listener of the sibling landlord card game (host of FYDDZINTERFACE, not in
 * this repository) that buys the item billed as "004". Only the member the bridge calls: it keeps that the purchase
 * was reported done.
 */
package dy.android.at.crazyland.fkddz3.listener;

public class ClickBuyLuckyLose {

	public boolean bought = false;

	public void BuyLoseOk() {
		bought = true;
	}
}
