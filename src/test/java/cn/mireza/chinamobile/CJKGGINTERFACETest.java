/*
 * Tests CJKGGINTERFACE against the activity BridgeHost starts, with its item count kept both in a
 * static field and in the save file data/yyhxbinfo.txt under the host's files directory. Each test
 * drives init, the shop dialog, the pay callback or useItem, then checks memory and file together.
 * The count and the initem flag are static, so setUp must reset them before every test or one
 * test's values would carry into the next.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CJKGGINTERFACETest extends BridgeHost {
	File save;

	@Before
	public void setUp() {
		save = save("yyhxbinfo.txt");
		CJKGGINTERFACE.setContext(host);
		// Reset here so the assertFalse on initem after a shop pick reflects only that test's
		// pick.
		CJKGGINTERFACE.initem = false;
		CJKGGINTERFACE.cuenum = 0;
	}

	@Test
	public void initGivesTwoItemsOnAFirstRunAndLoadsTheSaveAfter() throws Exception {
		CJKGGINTERFACE.init();
		assertEquals(2, CJKGGINTERFACE.cuenum);
		assertEquals("cuenum=2\n", read(save));
		// Rewriting the save to 7 and calling init again shows that a second init reads the file
		// instead of granting the first-run two items again.
		write(save, "cuenum=7\n");
		CJKGGINTERFACE.init();
		assertEquals(7, CJKGGINTERFACE.cuenum);
	}

	@Test
	public void shopShowsTheCountAndAPickBillsItsCodeUnpaid() throws Exception {
		CJKGGINTERFACE.init();
		CJKGGINTERFACE.shopDlg();
		assertTrue(dialog().getListView().getItemAtPosition(0).toString().startsWith("目前拥有2个"));
		pick(3);
		assertUnpaid("003");
		assertEquals("cuenum=2\n", read(save));
		assertFalse(CJKGGINTERFACE.initem);
	}

	@Test
	public void backOnTheShopLetsItOpenAgain() {
		assertBackLetsItOpenAgain(CJKGGINTERFACE::shopDlg);
	}

	@Test
	public void paidPackAddsItemsAndIsSaved() {
		CJKGGINTERFACE.init();
		// Result 1 for pack 004, then zeroing the field and reloading, proves the new total
		// reached the file: the first-run 2 plus the pack gives 58.
		CJKGGINTERFACE.payCallback.onResult(1, "004", null);
		CJKGGINTERFACE.cuenum = 0;
		CJKGGINTERFACE.loadData();
		assertEquals(58, CJKGGINTERFACE.cuenum);
	}

	@Test
	public void useItemSpendsOneUntilNoneIsLeft() throws Exception {
		CJKGGINTERFACE.init();
		assertTrue(CJKGGINTERFACE.useItem());
		assertTrue(CJKGGINTERFACE.useItem());
		// Two uses take the first-run 2 down to 0, which the toast reports; the third use returns
		// false and the file still holds 0.
		assertEquals("已自动使用延时道具，剩余0个道具", ShadowToast.getTextOfLatestToast());
		assertFalse(CJKGGINTERFACE.useItem());
		assertEquals("cuenum=0\n", read(save));
	}

	@Test
	public void exitGame() {
		assertExit(CJKGGINTERFACE::exitGame);
	}
}
