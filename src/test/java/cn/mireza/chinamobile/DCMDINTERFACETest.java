/*
 * Tests DCMDINTERFACE: the trial timer, the activation dialog, the shop, paid packs, and a revive
 * item that the game asks for from its own thread and waits on. The save data/dcmdinfo.txt holds
 * activited, runningtime and item. Static fields are reset in setUp, and any timer thread is
 * stopped and joined in @After.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import dy.android.at.bloodgoddess.miragames.engine.characters.John;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DCMDINTERFACETest extends BridgeHost {
	File save;

	@Before
	public void setUp() {
		save = save("dcmdinfo.txt");
		DCMDINTERFACE.setContext(host);
		DCMDINTERFACE.activated = false;
		DCMDINTERFACE.initem = false;
		DCMDINTERFACE.TimeThread = null;
	}

	@After
	public void stopTrialTimer() throws Exception {
		join(DCMDINTERFACE.TimeThread, () -> DCMDINTERFACE.activated = true);
	}

	@Test
	public void initGivesTwoItemsOnAFirstRunAndStartsTheTrialTimer() throws Exception {
		// Set to 42 before init, yet the file written shows 0, so a first run saves a fresh trial
		// instead of the in-memory value.
		DCMDINTERFACE.runningtime = 42;
		DCMDINTERFACE.init();
		assertEquals("activited=0\nrunningtime=0\nitem=2\n", read(save));
		long end = System.currentTimeMillis() + 5000;
		while (DCMDINTERFACE.runningtime == 0 && System.currentTimeMillis() < end) Thread.sleep(50);
		assertTrue(DCMDINTERFACE.TimeThread.isAlive());
		assertTrue(DCMDINTERFACE.runningtime > 0);
	}

	@Test
	public void trialEndBillsActivationAndUnpaidEndsTheGame() throws Exception {
		// The item count of 5 in the file must survive the timer's own save at 300.
		write(save, "activited=0\nrunningtime=299\nitem=5\n");
		DCMDINTERFACE.init();
		DCMDINTERFACE.TimeThread.join(5000);
		idle();
		assertUnpaid("001");
		assertTrue(host.isFinishing());
		assertEquals("activited=0\nrunningtime=300\nitem=5\n", read(save));
	}

	@Test
	public void checkGameActivatedRefusesPastTheTrialWithTheActivateDialog() {
		DCMDINTERFACE.runningtime = 299;
		assertTrue(DCMDINTERFACE.checkGameActivated());
		DCMDINTERFACE.runningtime = 300;
		assertFalse(DCMDINTERFACE.checkGameActivated());
		// Cancel on the activate dialog leaves the host running; a second check shows the dialog
		// again, and this time confirm bills 001 and ends the game.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(host.isFinishing());
		DCMDINTERFACE.checkGameActivated();
		click(DialogInterface.BUTTON_POSITIVE);
		assertUnpaid("001");
		assertTrue(host.isFinishing());
	}

	@Test
	public void shopDialogShowsTheCountAndAPickBillsItsCodeUnpaid() {
		DCMDINTERFACE.loadData();
		DCMDINTERFACE.shopDlg();
		assertTrue(dialog().getListView().getItemAtPosition(0).toString().startsWith("你目前拥有2个"));
		// Row 4 bills code 005; unpaid, the count stays 2 and initem is cleared.
		pick(4);
		assertUnpaid("005");
		assertEquals(2, DCMDINTERFACE.item);
		assertFalse(DCMDINTERFACE.initem);
		DCMDINTERFACE.shopDlg();
		// Cancelling the shop clears initem as well, not only a pick.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(DCMDINTERFACE.initem);
	}

	@Test
	public void backOnTheShopLetsItOpenAgain() {
		assertBackLetsItOpenAgain(DCMDINTERFACE::shopDlg);
	}

	@Test
	public void paidPackAddsItemsAndIsSaved() {
		DCMDINTERFACE.loadData();
		// Paid pack 006 on top of the first-run 2 reloads as 27.
		DCMDINTERFACE.payCallback.onResult(1, "006", null);
		DCMDINTERFACE.item = 0;
		DCMDINTERFACE.loadData();
		assertEquals(27, DCMDINTERFACE.item);
	}

	/** John dies: the game calls useItem from its own thread and waits there for the answer. */
	static Thread gameWaitingOnTheReviveDialog(John john) {
		// death is set before useItem runs so it finds a character to revive.
		john.death = true;
		DCMDINTERFACE.setJohn(john);
		// useItem blocks until the player answers, so it runs on its own thread, leaving the test
		// thread free to idle the main looper and click the dialog.
		Thread game = new Thread(DCMDINTERFACE::useItem);
		game.start();
		long end = System.currentTimeMillis() + 5000;
		while ((dialog() == null || DCMDINTERFACE.itemState != 1) && System.currentTimeMillis() < end) idle();
		return game;
	}

	@Test
	public void useItemRevivesJohnWithEightyHealth() throws Exception {
		DCMDINTERFACE.loadData();
		John john = new John();
		Thread game = gameWaitingOnTheReviveDialog(john);
		Thread.sleep(300); // the player takes a moment to answer
		click(DialogInterface.BUTTON_POSITIVE);
		// Confirm must end the game thread's wait within 5 seconds, clear death, set health to 80
		// and leave one of the two items.
		game.join(5000);
		assertFalse(game.isAlive());
		assertFalse(john.death);
		assertEquals(80, john.health);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已恢复70%血量，剩余复活道具数量:1个"));
		DCMDINTERFACE.item = 0;
		// The reload shows the spent item was saved: 1 left.
		DCMDINTERFACE.loadData();
		assertEquals(1, DCMDINTERFACE.item);
		john.death = true;
		ShadowAlertDialog.reset();
		// With no items, useItem returns without a dialog, so calling it on the test thread cannot
		// hang.
		DCMDINTERFACE.item = 0;
		DCMDINTERFACE.useItem();
		idle();
		assertNull(dialog());
	}

	@Test
	public void backOnTheReviveDialogEndsTheGamesWait() throws Exception {
		// One item is set directly, without loadData, so the revive dialog has something to offer.
		DCMDINTERFACE.item = 1;
		Thread game = gameWaitingOnTheReviveDialog(new John());
		// Back must end the game thread's wait just as a button does, and itemState returns to 0.
		back();
		game.join(5000);
		assertFalse(game.isAlive());
		assertEquals(0, DCMDINTERFACE.itemState);
	}

	@Test
	public void exitGame() {
		assertExit(DCMDINTERFACE::exitGame);
	}
}
