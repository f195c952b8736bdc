/*
 * Stand-in for the pay screen class of the sibling landlord card game that loads FYDDZINTERFACE
 * (a host program, not in this repository). Only the member the bridge calls: it keeps the item number
 * the bridge reports as bought.
 */
package dy.android.at.crazyland.fkddz3.activity;

public class FkddzPay {

	public static int boughtItem = 0;

	public static void buyitemok(int item) {
		boughtItem = item;
	}
}
