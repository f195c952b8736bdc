/*
 * Tests FYDDZINTERFACE, which has a host context and a separate game activity; the test checks
 * that the trial end finishes the game, not the host. Paid codes are checked through three
 * listener objects and the static FkddzPay.boughtItem, all of which setUp or the test resets.
 * @After stops any timer and joins it.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import dy.android.at.crazyland.fkddz3.activity.FkddzPay;
import dy.android.at.crazyland.fkddz3.listener.ClickBuyAllVoice;
import dy.android.at.crazyland.fkddz3.listener.ClickBuyLuckyLose;
import dy.android.at.crazyland.fkddz3.listener.ClickBuyLuckyWin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FYDDZINTERFACETest extends BridgeHost {
	Activity game;

	@Before
	public void setUp() {
		FYDDZINTERFACE.activated = false;
		FYDDZINTERFACE.runningtime = 0;
		// boughtItem is static, so it is zeroed before each test.
		FkddzPay.boughtItem = 0;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		FYDDZINTERFACE.setContext(host);
		FYDDZINTERFACE.setgameContext(game);
	}

	@After
	public void stopTimer() throws Exception {
		join(FYDDZINTERFACE.TimeThread, () -> FYDDZINTERFACE.activated = true);
	}

	@Test
	public void trialTimerRunsFromTheSaveAndAt300sBillsActivationUnpaidEndingTheGame() throws Exception {
		// From 299 one tick reaches 300, and the unpaid 001 finishes the game activity while the
		// host keeps running.
		write(save("fyddzinfo.txt"), "activited=0\nrunningtime=299\n");
		FYDDZINTERFACE.init();
		FYDDZINTERFACE.TimeThread.join(5000);
		idle();
		assertUnpaid("001");
		assertTrue(game.isFinishing());
		assertFalse(host.isFinishing());
		assertEquals("activited=0\nrunningtime=300\n", read(save("fyddzinfo.txt")));
	}

	@Test
	public void unpaidItemCallsNoHook() {
		// Here buyItem takes the code itself; unpaid, neither itemState nor boughtItem changes.
		FYDDZINTERFACE.buyItem("005");
		idle();
		assertUnpaid("005");
		assertEquals(0, FYDDZINTERFACE.getitemState());
		assertEquals(0, FkddzPay.boughtItem);
	}

	@Test
	public void paidCodesActivateOrCallTheGamesHooks() {
		FYDDZINTERFACE.init();
		ClickBuyAllVoice voice = new ClickBuyAllVoice();
		ClickBuyLuckyWin win = new ClickBuyLuckyWin();
		ClickBuyLuckyLose lose = new ClickBuyLuckyLose();
		FYDDZINTERFACE.setcba(voice);
		FYDDZINTERFACE.setwin(win);
		FYDDZINTERFACE.setlose(lose);
		// Five paid codes mark each listener bought, set boughtItem and itemState to 2, and save
		// activation so a reload sets activated again.
		for (String code : new String[] { "001", "002", "003", "004", "006" })
			FYDDZINTERFACE.payCallback.onResult(1, code, null);
		assertTrue(voice.bought && win.bought && lose.bought);
		assertEquals(2, FkddzPay.boughtItem);
		assertEquals(2, FYDDZINTERFACE.getitemState());
		FYDDZINTERFACE.activated = false;
		FYDDZINTERFACE.loadData();
		assertTrue(FYDDZINTERFACE.activated);
	}

	@Test
	public void past300sUnactivatedStartRefusedWithTheActivationDialog() throws Exception {
		// A save with only runningtime=300 is refused at start, and the dialog title is the
		// activation one.
		write(save("fyddzinfo.txt"), "runningtime=300\n");
		FYDDZINTERFACE.init();
		assertFalse(FYDDZINTERFACE.checkGameActivated());
		assertEquals("激活", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void exitGame() {
		assertExit(FYDDZINTERFACE::exitGame);
	}
}
