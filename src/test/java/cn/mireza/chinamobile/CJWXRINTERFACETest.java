/*
 * Tests CJWXRINTERFACE's trial timer, activation check, pack purchase and paid activation, with
 * state in data/cjwxrinfo.txt holding activited and runningtime. A test that calls init starts
 * TimeThread, and @After stops and joins it so no timer outlives its test. All of the fields are
 * static, which is why setUp clears them first.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CJWXRINTERFACETest extends BridgeHost {
	File save;

	@Before
	public void setUp() {
		save = save("cjwxrinfo.txt");
		CJWXRINTERFACE.setContext(host);
		CJWXRINTERFACE.activated = false;
		CJWXRINTERFACE.runningtime = 0;
		// Left null when init is never called, so BridgeHost.join skips the join.
		CJWXRINTERFACE.TimeThread = null;
	}

	@After
	public void stopTrialTimer() throws Exception {
		// Setting activated to true is the stop signal passed to join, which then waits up to 5
		// seconds for the thread to end.
		join(CJWXRINTERFACE.TimeThread, () -> CJWXRINTERFACE.activated = true);
	}

	@Test
	public void initCreatesTheSaveAndStartsTheTrialTimer() throws Exception {
		CJWXRINTERFACE.init();
		assertEquals("activited=0\nrunningtime=0\n", read(save));
		long end = System.currentTimeMillis() + 5000;
		while (CJWXRINTERFACE.runningtime == 0 && System.currentTimeMillis() < end) Thread.sleep(50);
		assertTrue(CJWXRINTERFACE.TimeThread.isAlive());
		assertTrue(CJWXRINTERFACE.runningtime > 0);
	}

	@Test
	public void trialEndBillsActivationAndUnpaidEndsTheGame() throws Exception {
		// Starting at 299 seconds, one tick reaches 300; the thread ends, and idle() runs the
		// billing it posted to the main looper, which the SDK answers unpaid for 001, finishing
		// the host with 300 saved.
		write(save, "activited=0\nrunningtime=299\n");
		CJWXRINTERFACE.init();
		CJWXRINTERFACE.TimeThread.join(5000);
		idle();
		assertUnpaid("001");
		assertTrue(host.isFinishing());
		assertEquals("activited=0\nrunningtime=300\n", read(save));
	}

	@Test
	public void checkGameActivatedRefusesPastTheTrial() {
		CJWXRINTERFACE.runningtime = 299;
		assertTrue(CJWXRINTERFACE.checkGameActivated());
		// 299 passes and 300 refuses, so 300 seconds is the first value past the trial.
		CJWXRINTERFACE.runningtime = 300;
		assertFalse(CJWXRINTERFACE.checkGameActivated());
		click(DialogInterface.BUTTON_POSITIVE);
		assertUnpaid("001");
		assertTrue(host.isFinishing());
	}

	@Test
	public void buyingAPackBillsItsCodeUnpaid() {
		// Index 4 bills code 005: the code is one more than the index.
		CJWXRINTERFACE.buyItem(4);
		idle();
		assertUnpaid("005");
		assertFalse(host.isFinishing());
	}

	@Test
	public void paidActivationIsSavedAndLoaded() {
		CJWXRINTERFACE.loadData();
		CJWXRINTERFACE.payCallback.onResult(1, "001", null);
		CJWXRINTERFACE.activated = false;
		CJWXRINTERFACE.loadData();
		assertTrue(CJWXRINTERFACE.activated);
	}

	@Test
	public void exitGame() {
		assertExit(CJWXRINTERFACE::exitGame);
	}
}
