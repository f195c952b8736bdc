/*
 * Tests WNTPINTERFACE's trial timer and activation with a separate game activity, which is the one
 * the trial end finishes. The save data/wntpinfo.txt holds activited and runningtime. setUp resets
 * the static trial fields, and @After stops any timer and joins it.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WNTPINTERFACETest extends BridgeHost {
	Activity game;

	@Before
	public void setUp() {
		WNTPINTERFACE.activated = false;
		WNTPINTERFACE.runningtime = 0;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		WNTPINTERFACE.setContext(host);
		WNTPINTERFACE.setgameContext(game);
	}

	@After
	public void stopTimer() throws Exception {
		// activated true is the stop signal; the join waits up to 5 seconds.
		join(WNTPINTERFACE.TimeThread, () -> WNTPINTERFACE.activated = true);
	}

	@Test
	public void trialTimerRunsFromTheSaveAndAt300sBillsActivationUnpaidEndingTheGame() throws Exception {
		// From 299 one tick reaches 300, the unpaid 001 finishes the game activity, and 300 is
		// saved.
		write(save("wntpinfo.txt"), "activited=0\nrunningtime=299\n");
		WNTPINTERFACE.init();
		WNTPINTERFACE.TimeThread.join(5000);
		idle();
		assertUnpaid("001");
		assertTrue(game.isFinishing());
		assertEquals("activited=0\nrunningtime=300\n", read(save("wntpinfo.txt")));
	}

	@Test
	public void paidActivationIsSavedAndLoadsBack() {
		WNTPINTERFACE.init();
		// Paid 001 is saved, so a reload sets activated again after it is cleared.
		WNTPINTERFACE.payCallback.onResult(1, "001", null);
		WNTPINTERFACE.activated = false;
		WNTPINTERFACE.loadData();
		assertTrue(WNTPINTERFACE.activated);
	}

	@Test
	public void past300sUnactivatedStartRefusedWithTheActivationDialog() throws Exception {
		// A save with only runningtime=300 is refused at start with the activation dialog.
		write(save("wntpinfo.txt"), "runningtime=300\n");
		WNTPINTERFACE.init();
		assertFalse(WNTPINTERFACE.checkGameActivated());
		assertEquals("激活", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void exitGame() {
		assertExit(WNTPINTERFACE::exitGame);
	}
}
