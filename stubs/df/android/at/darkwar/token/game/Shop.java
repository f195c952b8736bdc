/*
 * Stand-in for the shop of the sibling game that loads FJMZINTERFACE (its host, not in this
 * repository): it keeps the names of the items it was told were bought. Only the member the bridge calls.
 */
package df.android.at.darkwar.token.game;

import java.util.ArrayList;
import java.util.List;

public class Shop {
	public static final List<String> purchased = new ArrayList<String>();

	public static void purchaseItem(String name) {
		purchased.add(name);
	}
}
