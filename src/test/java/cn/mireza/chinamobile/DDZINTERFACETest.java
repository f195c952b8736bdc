/*
 * Tests DDZINTERFACE's shop and paid codes; setUp resets initem and calls init on the host before
 * every test. Paid codes are checked through the menu and game activities registered with
 * setmenuContext and setgameContext.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import df.util.enjoysrc.sanguoddz.dfutil.EnjoyitSanguoddzDydxMenuActivity;
import dy.android.at.sanguoddz.activity.GameActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DDZINTERFACETest extends BridgeHost {
	@Before
	public void setUp() {
		DDZINTERFACE.setContext(host);
		DDZINTERFACE.initem = false;
		DDZINTERFACE.init();
	}

	@Test
	public void shopPickBillsItsCodeUnpaid() {
		DDZINTERFACE.shopDlg();
		// Four rows; row 1 bills code 004, and the unpaid answer clears initem.
		assertEquals(4, dialog().getListView().getCount());
		pick(1);
		assertUnpaid("004");
		assertFalse(DDZINTERFACE.initem);
	}

	@Test
	public void backOnTheShopLetsItOpenAgain() {
		assertBackLetsItOpenAgain(DDZINTERFACE::shopDlg);
	}

	@Test
	public void paidCodesCallTheGamesHooks() {
		EnjoyitSanguoddzDydxMenuActivity menu = Robolectric.buildActivity(EnjoyitSanguoddzDydxMenuActivity.class).setup().get();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		DDZINTERFACE.setmenuContext(menu);
		DDZINTERFACE.setgameContext(game);
		// With both activities registered, paid codes 001, 006 and 003 are expected to leave the
		// menu with 2020 coins and the game with toushi set to 1.
		DDZINTERFACE.payCallback.onResult(1, "001", null);
		DDZINTERFACE.payCallback.onResult(1, "006", null);
		DDZINTERFACE.payCallback.onResult(1, "003", null);
		assertEquals(2020, menu.coin);
		assertEquals(1, game.toushi);
	}

	@Test
	public void exitGame() {
		assertExit(DDZINTERFACE::exitGame);
	}
}
