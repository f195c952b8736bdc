/*
 * Tests FKPTINTERFACE: a trial timer plus a cue item that shows a picture, with the save
 * data/fkptinfo.txt holding activited, runningtime and cuenum. Every test resets the static fields
 * before setContext, then either writes a save or lets init create one. @After stops any timer by
 * setting activated and joins it.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FKPTINTERFACETest extends BridgeHost {
	@Before
	public void setUp() {
		FKPTINTERFACE.activated = false;
		FKPTINTERFACE.runningtime = 0;
		FKPTINTERFACE.initem = false;
		FKPTINTERFACE.setContext(host);
	}

	@After
	public void stopTimer() throws Exception {
		join(FKPTINTERFACE.TimeThread, () -> FKPTINTERFACE.activated = true);
	}

	@Test
	public void trialTimerRunsFromTheSaveAndAt300sBillsActivationUnpaidEndingTheGame() throws Exception {
		// The cue count of 5 loads from the file and must still be there after the timer saves
		// 300.
		write(save("fkptinfo.txt"), "activited=0\nrunningtime=299\ncuenum=5\n");
		FKPTINTERFACE.init();
		assertEquals(5, FKPTINTERFACE.cuenum);
		FKPTINTERFACE.TimeThread.join(5000);
		idle();
		assertUnpaid("001");
		assertTrue(host.isFinishing());
		assertEquals("activited=0\nrunningtime=300\ncuenum=5\n", read(save("fkptinfo.txt")));
	}

	@Test
	public void firstRunGivesTwoCuesAndPaidCodesActivateAndAddCuesThatLoadBack() {
		FKPTINTERFACE.init();
		assertEquals(2, FKPTINTERFACE.cuenum);
		// 001 activates and 004 adds cues: the first-run 2 reload as 14, and activated reloads as
		// true.
		FKPTINTERFACE.payCallback.onResult(1, "001", null);
		FKPTINTERFACE.payCallback.onResult(1, "004", null);
		FKPTINTERFACE.activated = false;
		FKPTINTERFACE.cuenum = 0;
		FKPTINTERFACE.loadData();
		assertTrue(FKPTINTERFACE.activated);
		assertEquals(14, FKPTINTERFACE.cuenum);
	}

	@Test
	public void usingACueShowsTheFinishedPicture() throws Exception {
		FKPTINTERFACE.init();
		// After setPic(3), confirming the cue dialog opens a dialog whose image is 240 pixels
		// wide, spends one cue (2 to 1), saves it and clears initem.
		FKPTINTERFACE.setPic(3);
		FKPTINTERFACE.UseItem();
		idle();
		click(DialogInterface.BUTTON_POSITIVE);
		ImageView img = (ImageView) shadowOf(dialog()).getView();
		assertEquals(240, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		assertEquals(1, FKPTINTERFACE.cuenum);
		assertTrue(read(save("fkptinfo.txt")).contains("cuenum=1"));
		assertFalse(FKPTINTERFACE.initem);
	}

	@Test
	public void backOnTheCueDialogLetsItOpenAgain() {
		assertBackLetsItOpenAgain(FKPTINTERFACE::UseItem);
	}

	@Test
	public void noCueLeftOffersTheShopWhosePickBillsUnpaid() {
		FKPTINTERFACE.init();
		FKPTINTERFACE.cuenum = 0;
		FKPTINTERFACE.UseItem();
		idle();
		// With no cues, confirm shows the "not enough" message; confirming that opens a six-row
		// shop, whose row 5 bills 007 and leaves the count at 0.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("提示道具不足！", shadowOf(dialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(6, dialog().getListView().getCount());
		pick(5);
		assertUnpaid("007");
		assertEquals(0, FKPTINTERFACE.cuenum);
	}

	@Test
	public void past300sUnactivatedStartRefusedWithTheActivationDialog() throws Exception {
		// A save holding only runningtime=300 still counts as unactivated; dropping to 299 passes
		// without activation.
		write(save("fkptinfo.txt"), "runningtime=300\n");
		FKPTINTERFACE.init();
		assertFalse(FKPTINTERFACE.checkGameActivated());
		assertEquals("游戏需要激活，是否激活游戏？", shadowOf(dialog()).getMessage().toString());
		FKPTINTERFACE.runningtime = 299;
		assertTrue(FKPTINTERFACE.checkGameActivated());
	}

	@Test
	public void exitGame() {
		assertExit(FKPTINTERFACE::exitGame);
	}
}
