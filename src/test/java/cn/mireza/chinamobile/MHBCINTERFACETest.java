/*
 * Tests MHBCINTERFACE's jump item and shop, with the count saved in data/mhcs2info.txt. setUp runs
 * init after resetting the trial fields, so each test starts from the first-run 2 jumps.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MHBCINTERFACETest extends BridgeHost {
	@Before
	public void setUp() {
		MHBCINTERFACE.activated = false;
		MHBCINTERFACE.runningtime = 0;
		MHBCINTERFACE.setContext(host);
		MHBCINTERFACE.init();
	}

	@Test
	public void useItemSpendsAJumpUntilNoneIsLeft() throws Exception {
		assertTrue(MHBCINTERFACE.useItem());
		// One use leaves 1, shown in the toast and the file; with the count at 0, useItem returns
		// false.
		assertEquals("使用跳跃道具，剩余1个道具", ShadowToast.getTextOfLatestToast());
		assertTrue(read(save("mhcs2info.txt")).contains("cuenum=1"));
		MHBCINTERFACE.cuenum = 0;
		assertFalse(MHBCINTERFACE.useItem());
	}

	@Test
	public void shopShowsTheCountAndAPackPickBillsUnpaid() {
		MHBCINTERFACE.shopDlg();
		assertTrue(dialog().getListView().getAdapter().getItem(0).toString().startsWith("目前拥有2个"));
		// Row 0 is the count line, so picking it bills nothing and no toast appears.
		pick(0);
		assertNull(ShadowToast.getTextOfLatestToast());
		MHBCINTERFACE.shopDlg();
		// Row 6 bills 006; unpaid, the count stays at 2.
		pick(6);
		assertUnpaid("006");
		assertEquals(2, MHBCINTERFACE.cuenum);
	}

	@Test
	public void paidPackAddsItsJumpsThatLoadBack() {
		// Pack 004 added to the first-run 2 reloads as 16.
		MHBCINTERFACE.payCallback.onResult(1, "004", null);
		MHBCINTERFACE.cuenum = 0;
		MHBCINTERFACE.loadData();
		assertEquals(16, MHBCINTERFACE.cuenum);
	}

	@Test
	public void past300sUnactivatedStartRefusedWithTheActivationDialog() {
		MHBCINTERFACE.runningtime = 300;
		assertFalse(MHBCINTERFACE.checkGameActivated());
		assertEquals("激活", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void exitGame() {
		assertExit(MHBCINTERFACE::exitGame);
	}
}
