/*
 * Tests MMDDZINTERFACE's take-back item and shop. setConfig with the host and a null second
 * argument, then init, runs before every test, so each starts with 2 take-backs saved in
 * data/mmddzinfo.txt.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MMDDZINTERFACETest extends BridgeHost {
	@Before
	public void setUp() {
		MMDDZINTERFACE.setConfig(host, null);
		MMDDZINTERFACE.init();
	}

	@Test
	public void takeBackItemIsSpentAndSaved() throws Exception {
		MMDDZINTERFACE.UseItem();
		idle();
		// Confirm spends one take-back, sets itemState to 2 and saves 1.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, MMDDZINTERFACE.getitemState());
		assertEquals("cuenum=1\n", read(save("mmddzinfo.txt")));
	}

	@Test
	public void backOnTheTakeBackDialogFreesTheItem() {
		MMDDZINTERFACE.UseItem();
		idle();
		// Back on the take-back dialog returns itemState to 0.
		back();
		assertEquals(0, MMDDZINTERFACE.getitemState());
	}

	@Test
	public void noTakeBackLeftOffersTheShopWhosePickBillsUnpaid() {
		MMDDZINTERFACE.cuenum = 0;
		MMDDZINTERFACE.UseItem();
		idle();
		// With none left, confirm frees the item; the next confirm opens the shop, and row 5 bills
		// 006, checked only through the failure log line.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, MMDDZINTERFACE.getitemState());
		click(DialogInterface.BUTTON_POSITIVE);
		pick(5);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("购买道具：[006] 失败！")));
		assertEquals(0, MMDDZINTERFACE.cuenum);
	}

	@Test
	public void firstRunGivesTwoAndAPaidPackAddsItsCountThatLoadsBack() {
		assertEquals(2, MMDDZINTERFACE.cuenum);
		// Pack 004 added to the first-run 2 reloads as 41.
		MMDDZINTERFACE.payCallback.onResult(1, "004", null);
		MMDDZINTERFACE.cuenum = 0;
		MMDDZINTERFACE.loadData();
		assertEquals(41, MMDDZINTERFACE.cuenum);
	}

	@Test
	public void exitGame() {
		assertExit(MMDDZINTERFACE::exitGame);
	}
}
