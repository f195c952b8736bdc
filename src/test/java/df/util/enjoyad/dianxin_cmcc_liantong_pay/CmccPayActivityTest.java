/*
 * Tests CmccPayActivity: the argument checks and one-purchase-at-a-time rule of checkPayCmcc, the
 * pay screen it starts, and how paid indexes are remembered under the shadowed SDK. It also tests
 * the exit dialog, the volume helpers and the music dialog. checkPayCmcc starts a CmccPayActivity
 * intent on the game, and runPayScreen runs that screen until the SDK answers and the screen
 * finishes. The answers reach the callback, which records them for the assertions.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;
import cn.emagsoftware.gamebilling.api.GameInterface;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CmccPayActivityTest {
	/** The China Mobile SDK as it answers a paid purchase; index "activated" was bought earlier. */
	@Implements(GameInterface.class)
	public static class PaidSdk {
		@Implementation
		protected static boolean getActivateFlag(String billingIndex) {
			return billingIndex.equals("activated");
		}

		@Implementation
		protected static void doBilling(Context c, boolean sms, boolean repeat, String index, GameInterface.BillingCallback cb) {
			// Reports success for the index at once, without any screen or message.
			cb.onBillingSuccess(index);
		}
	}

	Activity game;
	/**
	 * Kept as its own type for the get and toString calls the assertions read; callBack is the
	 * same object, passed to checkPayCmcc.
	 */
	final RecordingPayCallback calls = new RecordingPayCallback();
	final IPayCallback callBack = calls;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// init must run before each test, on the fresh game activity.
		CmccPayActivity.init(game);
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** the pay screen checkPayCmcc opened, run until the SDK answered and the screen closed */
	void runPayScreen() {
		runPayScreen(shadowOf(game).getNextStartedActivity());
	}

	void runPayScreen(Intent started) {
		// Checks the intent targets the pay screen, runs it through setup, then idles so the SDK
		// answer is delivered; the screen must be finishing by then before it is taken through
		// pause, stop and destroy.
		assertEquals(CmccPayActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<CmccPayActivity> screen = Robolectric.buildActivity(CmccPayActivity.class, started).setup();
		idle();
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
	}

	@Test
	public void checkPayCmccBillsOnceAtATimeAndReportsUnpaid() {
		// A null context, an empty index or a null callback each return E_PARAME_ERROR.
		assertEquals(EPayStatus.E_PARAME_ERROR, CmccPayActivity.checkPayCmcc(null, "001", false, callBack));
		assertEquals(EPayStatus.E_PARAME_ERROR, CmccPayActivity.checkPayCmcc(game, "", false, callBack));
		assertEquals(EPayStatus.E_PARAME_ERROR, CmccPayActivity.checkPayCmcc(game, "001", false, null));
		assertEquals(EPayStatus.E_PAYING, CmccPayActivity.checkPayCmcc(game, "001", false, callBack));
		// A second request while one is pending still returns E_PAYING but starts no second
		// screen.
		assertEquals(EPayStatus.E_PAYING, CmccPayActivity.checkPayCmcc(game, "002", false, callBack));
		Intent first = shadowOf(game).getNextStartedActivity();
		assertNull(shadowOf(game).getNextStartedActivity());
		runPayScreen(first);
		// Without the shadow the SDK answers 001 unpaid, giving fail then finish E_FAIL; the 002
		// request gets no callback at all.
		assertEquals("[fail 001, finish E_FAIL]", calls.toString());
		// Once the first screen has closed, a new request starts a screen again.
		assertEquals(EPayStatus.E_PAYING, CmccPayActivity.checkPayCmcc(game, "001", false, callBack));
		runPayScreen();
	}

	@Test
	@Config(shadows = PaidSdk.class, instrumentedPackages = "cn.emagsoftware")
	public void paidKeysBlockOnlyPlainPurchases() {
		// An index already bought, asked for without repeat, returns E_HAVE_PAID and starts no
		// screen.
		assertEquals(EPayStatus.E_HAVE_PAID, CmccPayActivity.checkPayCmcc(game, "activated", false, callBack));
		assertEquals(EPayStatus.E_PAYING, CmccPayActivity.checkPayCmcc(game, "001", true, callBack));
		runPayScreen();
		// A repeat purchase is billed as the index plus an underscore and digits, such as 001_
		// followed by a number, and that name is stored as true in the dy.game.inform710
		// preferences.
		String repeatName = calls.get(0).substring("success ".length());
		assertTrue(repeatName, repeatName.matches("001_\\d+"));
		assertEquals("finish E_SUCCESS", calls.get(1));
		assertTrue(game.getSharedPreferences("dy.game.inform710", 0).getBoolean(repeatName, false));

		// The plain 001 was not yet paid; after its success a plain request returns E_HAVE_PAID,
		// while a repeat request still starts a screen.
		assertEquals(EPayStatus.E_PAYING, CmccPayActivity.checkPayCmcc(game, "001", false, callBack));
		runPayScreen();
		assertEquals("success 001", calls.get(2));
		assertEquals(EPayStatus.E_HAVE_PAID, CmccPayActivity.checkPayCmcc(game, "001", false, callBack));
		assertEquals(EPayStatus.E_PAYING, CmccPayActivity.checkPayCmcc(game, "001", true, callBack));
		runPayScreen();
	}

	@Test
	public void exitAsksAndOnlyConfirmCloses() {
		// Music is on by default.
		assertTrue(CmccPayActivity.isMusicEnabled());
		final List<String> ran = new ArrayList<String>();
		Runnable ok = () -> ran.add("ok");
		Runnable cancel = () -> ran.add("cancel");
		// Cancel runs the cancel runnable and leaves the game open; confirm runs the ok runnable
		// and finishes it.
		CmccPayActivity.exit(game, ok, cancel);
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(game.isFinishing());
		CmccPayActivity.exit(game, ok, cancel);
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
		assertEquals("[cancel, ok]", ran.toString());
	}

	@Test
	public void volumeMovesBetweenGameAndOutsideLevels() {
		AudioManager am = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// true sets the music stream to 11 and false to 0.
		CmccPayActivity.volumeInitial(game, true);
		assertEquals(11, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		CmccPayActivity.volumeInitial(game, false);
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// volumeGameOut lowers 15 to 11, and volumeGameIn then brings back the 15 from before,
		// even though the level was changed to 3 in between.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
		CmccPayActivity.volumeGameOut(game);
		assertEquals(11, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		CmccPayActivity.volumeGameIn(game);
		assertEquals(15, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void settingMusicDialogSeekBarSetsMusicVolume() {
		AudioManager am = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		CmccPayActivity.settingMusicDialog(game);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		SeekBar bar = dlg.findViewById(df.android.util.R.id.enjoyit_music_seek);
		// The bar starts at the current volume's share of 15 steps: 6 of 15.
		assertEquals(bar.getMax() * 6 / 15, bar.getProgress());
		// A third of the bar maps to 5 of the 15 volume steps.
		bar.setProgress(bar.getMax() / 3);
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The ok button closes the dialog.
		dlg.findViewById(df.android.util.R.id.enjoyit_music_ok_btn).performClick();
		assertFalse(dlg.isShowing());
	}
}
