/*
 * Stand-in for the menu screen of the sibling game that loads DDZINTERFACE (its host, not in this
 * repository): it keeps the coins it was told were bought. Only the members the bridge calls.
 */
package df.util.enjoysrc.sanguoddz.dfutil;

import android.app.Activity;

public class EnjoyitSanguoddzDydxMenuActivity extends Activity {
	public int coin;

	public void enjoyPaySuccessForCoin20() {
		coin += 20;
	}

	public void enjoyPaySuccessForCoin1020() {
		coin += 1020;
	}

	public void enjoyPaySuccessForCoin1500() {
		coin += 1500;
	}

	public void enjoyPaySuccessForCoin2000() {
		coin += 2000;
	}
}
