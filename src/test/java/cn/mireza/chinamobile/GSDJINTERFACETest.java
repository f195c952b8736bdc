/*
 * Tests GSDJINTERFACE's undo item against a GameView whose huiqiCount records each move taken
 * back, with the save data/gsdjinfo.txt holding activited, runningtime and cuenum. itemState goes
 * to 2 when an undo is spent and back to 0 when the dialog is left without one. setUp resets the
 * static fields and registers the view.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import dy.android.game.GameView;
import org.junit.Before;
import org.junit.Test;

public class GSDJINTERFACETest extends BridgeHost {
	/**
	 * JUnit builds a new test instance per test, so each test gets a fresh view with a count of 0.
	 */
	GameView view = new GameView();

	@Before
	public void setUp() {
		GSDJINTERFACE.activated = false;
		GSDJINTERFACE.runningtime = 0;
		GSDJINTERFACE.initem = false;
		GSDJINTERFACE.setContext(host);
		GSDJINTERFACE.setGameView(view);
	}

	@Test
	public void undoItemTakesTheMoveBackAndIsSaved() throws Exception {
		GSDJINTERFACE.init();
		GSDJINTERFACE.UseItem();
		idle();
		// Confirm takes one move back, sets itemState to 2 and saves the first-run 2 as 1.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, view.huiqiCount);
		assertEquals(2, GSDJINTERFACE.getitemState());
		assertEquals("activited=0\nrunningtime=0\ncuenum=1\n", read(save("gsdjinfo.txt")));
	}

	@Test
	public void backOnTheUndoDialogFreesTheItemAndLetsItOpenAgain() {
		assertBackLetsItOpenAgain(GSDJINTERFACE::UseItem);
		// assertBackLetsItOpenAgain leaves its second dialog showing; back on that one must return
		// itemState to 0.
		back();
		assertEquals(0, GSDJINTERFACE.getitemState());
	}

	@Test
	public void buyOnTheUndoDialogOpensTheShopAndFreesTheItem() {
		GSDJINTERFACE.UseItem();
		idle();
		// The neutral button opens the six-row shop and frees the item without spending it.
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(6, dialog().getListView().getCount());
		assertEquals(0, GSDJINTERFACE.getitemState());
	}

	@Test
	public void noUndoLeftOffersTheShopWhosePickBillsUnpaid() {
		GSDJINTERFACE.init();
		GSDJINTERFACE.cuenum = 0;
		GSDJINTERFACE.UseItem();
		idle();
		// With no undos, confirm takes no move back; confirming the next dialog opens the shop,
		// where row 1 bills 002 without ending the game.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, view.huiqiCount);
		click(DialogInterface.BUTTON_POSITIVE);
		pick(1);
		assertUnpaid("002");
		assertEquals(0, GSDJINTERFACE.cuenum);
		assertFalse(host.isFinishing());
	}

	@Test
	public void firstRunGivesTwoUndosAndAPaidPackAddsItsCountThatLoadsBack() {
		GSDJINTERFACE.init();
		// Pack 005 adds to the first-run 2, which reloads as 32.
		GSDJINTERFACE.payCallback.onResult(1, "005", null);
		GSDJINTERFACE.cuenum = 0;
		GSDJINTERFACE.loadData();
		assertEquals(32, GSDJINTERFACE.cuenum);
	}

	@Test
	public void past300sUnactivatedStartRefusedWithTheActivationDialog() throws Exception {
		write(save("gsdjinfo.txt"), "runningtime=300\n");
		GSDJINTERFACE.init();
		assertFalse(GSDJINTERFACE.checkGameActivated());
		assertEquals("激活", shadowOf(dialog()).getTitle().toString());
		// Once activated, 300 seconds of play still passes.
		GSDJINTERFACE.activated = true;
		assertTrue(GSDJINTERFACE.checkGameActivated());
	}

	@Test
	public void exitGame() {
		assertExit(GSDJINTERFACE::exitGame);
	}
}
