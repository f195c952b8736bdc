/*
 * Tests the billing bridge on the BridgeHost host: setup, the shop dialog, paid and unpaid
 * purchases, and exit. The checks look at the setting preferences, the music volume and toasts.
 */
package cn.mireza.chinamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BHFYINTERFACETest extends BridgeHost {
	SharedPreferences setting;

	@Before
	public void setUp() {
		// Opens the same setting file that the assertions below read from.
		setting = host.getSharedPreferences("setting", Context.MODE_PRIVATE);
		BHFYINTERFACE.setContext(host);
		// Reset before each test so that state from one test does not carry into the next.
		BHFYINTERFACE.initem = false;
	}

	@Test
	public void initTurnsMusicUpAndReadsTheGameData() {
		setting.edit().putInt("ML", 7).commit();
		BHFYINTERFACE.init();
		// After init the music stream stands at 5, and the stored ML value 7 can be read back.
		assertEquals(5, ((AudioManager) host.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(7, BHFYINTERFACE.ud.get_Int("ML", 0));
	}

	@Test
	public void shopPickBillsItsCodeAndUnpaidAddsNothing() {
		BHFYINTERFACE.init();
		BHFYINTERFACE.shopDlg();
		idle();
		assertEquals(6, dialog().getListView().getCount());
		// Picking the entry at index 2 bills code 003; without a paid result, ML stays 0 and
		// initem stays false.
		pick(2);
		assertUnpaid("003");
		assertEquals(0, setting.getInt("ML", 0));
		assertFalse(BHFYINTERFACE.initem);
	}

	@Test
	public void backOnTheShopLetsItOpenAgain() {
		assertBackLetsItOpenAgain(BHFYINTERFACE::shopDlg);
	}

	@Test
	public void paidPacksAddCoinsToTheGameData() {
		BHFYINTERFACE.init();
		BHFYINTERFACE.payCallback.onResult(1, "001", null);
		BHFYINTERFACE.payCallback.onResult(1, "006", null);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// Paid results for codes 001 and 006 raise ML from 0 to 4520 and show the success toast.
		assertEquals(4520, setting.getInt("ML", 0));
	}

	@Test
	public void exitGame() {
		assertExit(BHFYINTERFACE::exitGame);
	}
}
