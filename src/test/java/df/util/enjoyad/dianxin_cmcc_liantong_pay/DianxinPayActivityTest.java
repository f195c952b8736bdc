/*
 * Drives checkPayDianxin against a real host activity and runs the pay screen it starts by hand,
 * because Robolectric only records started activities. RecordingPayCallback keeps every callback
 * as text, so each test compares the whole call sequence at once. The unshadowed SDK ends a
 * purchase in failure. The PaidSms shadow makes it answer success, which lets the second test
 * check how a paid key is remembered.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class DianxinPayActivityTest {
	/** The China Telecom SMS SDK as it answers a paid fee. */
	@Implements(SMS.class)
	public static class PaidSms {
		@Implementation
		protected static boolean checkFee(String key, Activity act, SMSListener l, String code, String intro, String ok, boolean repeat) {
			l.smsOK(code);
			return false;
		}
	}

	Activity game;
	final RecordingPayCallback calls = new RecordingPayCallback();
	final IPayCallback callBack = calls;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		DianxinPayActivity.init(game);
	}

	EPayStatus check(String key, boolean repeat) {
		return DianxinPayActivity.checkPayDianxin(game, key, "code1", "开启关卡", "支付成功", repeat, callBack);
	}

	/** the pay screen checkPayDianxin opened, run until the SDK answered and the screen closed */
	void runPayScreen() {
		// Removes the next recorded start, so a second call only sees a screen started after this
		// one.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(DianxinPayActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<DianxinPayActivity> screen = Robolectric.buildActivity(DianxinPayActivity.class, started).setup();
		// Runs the screen's posted work for 200 ms of looper time; the finishing check below
		// depends on it.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
	}

	@Test
	public void checkPayDianxinBillsOnceAtATimeAndReportsUnpaid() {
		assertEquals(EPayStatus.E_PARAME_ERROR, DianxinPayActivity.checkPayDianxin(null, "k", "c", "i", "s", false, callBack));
		assertEquals(EPayStatus.E_PARAME_ERROR, check("", false));
		assertEquals(EPayStatus.E_PARAME_ERROR, DianxinPayActivity.checkPayDianxin(game, "k", "c", "i", "s", false, null));
		assertEquals(EPayStatus.E_PAYING, check("key.level", false));
		// A second purchase while one is open still answers E_PAYING, but it starts no screen and
		// is never reported.
		assertEquals(EPayStatus.E_PAYING, check("key.other", false));
		runPayScreen();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("[fail key.level, finish E_FAIL]", calls.toString());
		DianxinPayActivity.exit(game);
	}

	@Test
	@Config(shadows = PaidSms.class, instrumentedPackages = "cn.game189")
	public void paidKeyBlocksOnlyPlainPurchases() {
		assertEquals(EPayStatus.E_PAYING, check("key.level", false));
		runPayScreen();
		assertEquals("[success key.level, finish E_SUCCESS]", calls.toString());
		assertEquals(EPayStatus.E_HAVE_PAID, check("key.level", false));
		// With repeat true the paid key is billed again; its success, the third entry, carries the
		// key with an underscore and digits appended.
		assertEquals(EPayStatus.E_PAYING, check("key.level", true));
		runPayScreen();
		assertTrue(calls.get(2), calls.get(2).matches("success key\\.level_\\d+"));
	}
}
