/*
 * Tests FJMZINTERFACE's trial timer, activation check, pack purchase and paid codes, with
 * data/fjmzinfo.txt holding activited and runningtime. A test that calls init starts TimeThread,
 * and @After stops and joins it. setUp resets the static fields, and TimeThread is set to null so
 * the join is skipped when no timer was started.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import df.android.at.darkwar.token.game.Shop;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FJMZINTERFACETest extends BridgeHost {
	File save;

	@Before
	public void setUp() {
		save = save("fjmzinfo.txt");
		FJMZINTERFACE.setContext(host);
		FJMZINTERFACE.activated = false;
		FJMZINTERFACE.runningtime = 0;
		FJMZINTERFACE.TimeThread = null;
	}

	@After
	public void stopTrialTimer() throws Exception {
		// activated true is the stop signal; the join then waits up to 5 seconds.
		join(FJMZINTERFACE.TimeThread, () -> FJMZINTERFACE.activated = true);
	}

	@Test
	public void initCreatesTheSaveAndStartsTheTrialTimer() throws Exception {
		FJMZINTERFACE.init();
		assertEquals("activited=0\nrunningtime=0\n", read(save));
		long end = System.currentTimeMillis() + 5000;
		while (FJMZINTERFACE.runningtime == 0 && System.currentTimeMillis() < end) Thread.sleep(50);
		assertTrue(FJMZINTERFACE.TimeThread.isAlive());
		assertTrue(FJMZINTERFACE.runningtime > 0);
	}

	@Test
	public void trialEndBillsActivationAndUnpaidEndsTheGame() throws Exception {
		// From 299 one tick reaches 300; after the thread ends, idle() runs the 001 billing,
		// answered unpaid, which finishes the host with 300 saved.
		write(save, "activited=0\nrunningtime=299\n");
		FJMZINTERFACE.init();
		FJMZINTERFACE.TimeThread.join(5000);
		idle();
		assertUnpaid("001");
		assertTrue(host.isFinishing());
		assertEquals("activited=0\nrunningtime=300\n", read(save));
	}

	@Test
	public void checkGameActivatedRefusesPastTheTrial() {
		FJMZINTERFACE.runningtime = 299;
		assertTrue(FJMZINTERFACE.checkGameActivated());
		FJMZINTERFACE.runningtime = 300;
		// 300 seconds is the first value refused; confirm bills 001 and ends the game.
		assertFalse(FJMZINTERFACE.checkGameActivated());
		click(DialogInterface.BUTTON_POSITIVE);
		assertUnpaid("001");
		assertTrue(host.isFinishing());
	}

	@Test
	public void buyingAPackBillsItsCodeUnpaid() {
		// Index 5 bills code 007, and an unpaid pack leaves the game running.
		FJMZINTERFACE.buyItem(5);
		idle();
		assertUnpaid("007");
		assertFalse(host.isFinishing());
	}

	@Test
	public void paidActivationIsSavedAndPaidPackGoesToTheShop() {
		FJMZINTERFACE.loadData();
		FJMZINTERFACE.payCallback.onResult(1, "001", null);
		FJMZINTERFACE.activated = false;
		FJMZINTERFACE.loadData();
		assertTrue(FJMZINTERFACE.activated);
		// Cleared first so the list holds only what code 003 adds: defender2.
		Shop.purchased.clear();
		FJMZINTERFACE.payCallback.onResult(1, "003", null);
		assertEquals("[defender2]", Shop.purchased.toString());
	}

	@Test
	public void exitGame() {
		assertExit(FJMZINTERFACE::exitGame);
	}
}
