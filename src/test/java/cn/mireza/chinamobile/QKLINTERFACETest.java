/*
 * Tests QKLINTERFACE's heal item and shop, with the count saved in data/qcdinfo.txt. setUp clears
 * initem, then runs init on the host, so each test starts with 2 items.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QKLINTERFACETest extends BridgeHost {
	@Before
	public void setUp() {
		QKLINTERFACE.initem = false;
		QKLINTERFACE.setContext(host);
		QKLINTERFACE.init();
	}

	@Test
	public void healItemIsSpentUntilNoneIsLeft() throws Exception {
		// One use leaves 1 in the toast and the file; at 0, useItem returns false.
		assertTrue(QKLINTERFACE.useItem());
		assertEquals("已自动使用回血道具，剩余1个道具", ShadowToast.getTextOfLatestToast());
		assertTrue(read(save("qcdinfo.txt")).contains("cuenum=1"));
		QKLINTERFACE.cuenum = 0;
		assertFalse(QKLINTERFACE.useItem());
	}

	@Test
	public void shopOpensOnceAndAPackPickBillsUnpaid() {
		QKLINTERFACE.shopDlg();
		// A second shopDlg while the first is showing opens nothing more.
		QKLINTERFACE.shopDlg();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Row 2 bills 002; unpaid, the count stays 2 and initem is cleared.
		pick(2);
		assertUnpaid("002");
		assertEquals(2, QKLINTERFACE.cuenum);
		assertFalse(QKLINTERFACE.initem);
	}

	@Test
	public void backOnTheShopLetsItOpenAgain() {
		assertBackLetsItOpenAgain(QKLINTERFACE::shopDlg);
	}

	@Test
	public void firstRunGivesTwoAndAPaidPackAddsItsCountThatLoadsBack() {
		assertEquals(2, QKLINTERFACE.cuenum);
		// Pack 005 added to the first-run 2 reloads as 17.
		QKLINTERFACE.payCallback.onResult(1, "005", null);
		QKLINTERFACE.cuenum = 0;
		QKLINTERFACE.loadData();
		assertEquals(17, QKLINTERFACE.cuenum);
	}

	@Test
	public void exitGame() {
		assertExit(QKLINTERFACE::exitGame);
	}
}
