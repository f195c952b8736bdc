/*
 * Exercises the pay screen EnjoyitPayActivity through its static entry points, with a local
 * GamemoreServer receiving network traffic and manifest meta-data deciding which billing SDKs the
 * screen offers. Each test starts the screen with checkNeedPaid or checkNeedPaid2 and builds the
 * recorded activity with payScreen. It then clicks buttons found by their text and reads the first
 * plain text view as the screen's status. Both callbacks write into one results list, so
 * assertions compare the full ordered sequence of reports.
 */
package df.util.enjoyad.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import df.util.enjoyad.pay.PayOrderInform.ESpParamKey;
import df.util.gamemore.web.GamemoreProduct;
import example.gamemore.GamemoreServer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnjoyitPayActivityTest {
	/**
	 * Alternating key and value for each SDK's two meta-data keys;
	 * sdkEnabledOnlyWithAllItsKeysAndCounted shows an SDK needs both keys to be enabled.
	 */
	static final String[] WPAY = {"WIIPAY_APP_ID", "w1", "WIIPAY_CHANNEL_CODE", "c1"};
	static final String[] QPAY = {"QPAY_APPID_NULL", "q1", "QPAY_APPKEY_NULL", "k1"};
	static final String[] HONGFANQIE = {"HONGFANQIE_APPID_NULL", "h1", "HAONGFANQIE_APPKEY_NULL", "k2"};

	Activity game;
	/**
	 * Shared by both callbacks, so a test sees their reports interleaved in call order.
	 */
	final List<String> results = new ArrayList<String>();
	final IEnjoyitPayResultCallBack callBack = new IEnjoyitPayResultCallBack() {
		public void resultCallBack(EPayResult result, String payIndex) {
			results.add(result + " " + payIndex);
		}
	};
	final IEnjoyitPayResultCallBack2 callBack2 = new IEnjoyitPayResultCallBack2() {
		public void onPayResultCallback(EPayResultStatus status, String payIndex) {
			results.add("result " + status);
		}

		public void onPayFinish(EPayResultStatus status, String payIndex) {
			results.add("finish " + status + " " + payIndex);
		}
	};
	GamemoreServer server;

	@Before
	public void startGame() throws Exception {
		// Listens on the port named by the standard http.proxyPort property, so HTTP requests sent
		// through that JVM proxy setting reach this server.
		server = GamemoreServer.start(Integer.getInteger("http.proxyPort"));
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		EnjoyitPayActivity.exit();
		server.stop();
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** application meta-data of the manifest, as a channel build sets it */
	void metaData(String[]... pairs) {
		// Replaces the application's whole meta-data bundle, so each call drops keys set by an
		// earlier one. Every array must have even length, or kv[i + 1] runs past its end.
		Bundle b = new Bundle();
		for (String[] kv : pairs) {
			for (int i = 0; i < kv.length; i += 2) {
				b.putString(kv[i], kv[i + 1]);
			}
		}
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = b;
	}

	static PayOrderInform order(String index, String... extras) {
		Intent sp = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			sp.putExtra(extras[i], extras[i + 1]);
		}
		// The third argument is nonzero here; an order with 0 is refused by checkNeedPaid.
		return new PayOrderInform(index, "开启全部关卡", 2, sp);
	}

	EnjoyitPayActivity payScreen() {
		// Removes the next recorded start, so each call returns the screen started after the
		// previous one; the build is needed because Robolectric only records the intent.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(EnjoyitPayActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(EnjoyitPayActivity.class, started).setup().get();
	}

	static List<View> views(View v, List<View> out) {
		// Pre-order walk that includes the root, so button, visibleButtons and status see views in
		// layout order.
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	static Button button(Activity pay, String text) {
		for (View v : views(pay.findViewById(android.R.id.content), new ArrayList<View>())) {
			// Returns the first Button with exactly this text, or null, in which case the caller's
			// performClick fails the test with a NullPointerException.
			if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
				return (Button) v;
			}
		}
		return null;
	}

	static List<String> visibleButtons(Activity pay) {
		List<String> texts = new ArrayList<String>();
		for (View v : views(pay.findViewById(android.R.id.content), new ArrayList<View>())) {
			if (v instanceof Button && v.getVisibility() == View.VISIBLE) {
				texts.add(((Button) v).getText().toString());
			}
		}
		return texts;
	}

	static String status(Activity pay) {
		for (View v : views(pay.findViewById(android.R.id.content), new ArrayList<View>())) {
			// Button extends TextView, so buttons are skipped to reach the first plain label; its
			// trimmed text is the screen's status line.
			if (v instanceof TextView && !(v instanceof Button)) {
				return ((TextView) v).getText().toString().trim();
			}
		}
		return null;
	}

	@Test
	public void payScreenBillsThroughEachEnabledSdkAndCancelReportsTheFailure() throws Exception {
		metaData(WPAY, QPAY, HONGFANQIE);
		EnjoyitPayActivity.init(game, "dy_p_g_s_c_1");
		// The WPAY_PAY_CODE_STR extra is what lets that SDK's button appear alongside the other
		// two.
		assertTrue(EnjoyitPayActivity.checkNeedPaid(game, order("level2", "WPAY_PAY_CODE_STR", "p1"), callBack));
		EnjoyitPayActivity pay = payScreen();
		assertEquals("开启全部关卡", status(pay));
		assertEquals("[微派计费, QPay计费, 红番茄计费, 取消]", visibleButtons(pay).toString());
		// Each SDK is tried in turn on the same open screen; a failure only changes the status
		// text and leaves the screen open for the next try.
		for (String sdk : new String[] {"微派计费", "QPay计费", "红番茄计费"}) {
			button(pay, sdk).performClick();
			idle();
			assertTrue(sdk, status(pay).startsWith("计费失败。请检查是否能正常访问互联网"));
		}
		// Failures inside the screen report nothing; the callback fires only once the screen is
		// left.
		assertTrue(results.isEmpty());
		button(pay, "取消").performClick();
		idle();
		assertTrue(pay.isFinishing());
		// A cancel after failures is reported as E_FAIL for the order's index, not as a cancel.
		assertEquals("[E_FAIL level2]", results.toString());
	}

	@Test
	public void backClosesTheScreenAsCancelled() throws Exception {
		assertTrue(EnjoyitPayActivity.checkNeedPaid2(game, order("level3"), callBack2));
		EnjoyitPayActivity pay = payScreen();
		// Without meta-data and init no SDK is enabled, leaving only the cancel button.
		assertEquals("[取消]", visibleButtons(pay).toString());
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(pay.isFinishing());
		// Back reaches callBack2 only through onPayFinish, so no result entry comes before the
		// finish.
		assertEquals("[finish E_CANCEL level3]", results.toString());
	}

	@Test
	public void successIsRecordedPostedAndNotBilledAgain() throws Exception {
		metaData(QPAY);
		EnjoyitPayActivity.init(game, "dy_p_g_s_c_1");
		assertTrue(EnjoyitPayActivity.checkNeedPaid2(game, order("level4"), callBack2));
		EnjoyitPayActivity pay = payScreen();
		// Confirm starts billing through the only enabled SDK; anything reported so far is then
		// cleared, so only the outcome of the simulated answer is checked.
		button(pay, "确定").performClick();
		idle();
		results.clear();
		// the QPay SDK reports an order paid (code 102) to the screen's listener
		HashMap<String, String> paid = new HashMap<String, String>();
		paid.put("OrderId", "o1");
		// A new listener instance, never handed to the screen here, still reaches the open screen.
		new QPayListener().onBillingFinish(102, paid);
		idle();
		assertEquals("计费成功，祝您玩的愉快。点击关闭按钮返回游戏。", status(pay));
		assertEquals("[关闭]", visibleButtons(pay).toString());
		button(pay, "关闭").performClick();
		idle();
		// onPayResultCallback comes before onPayFinish, and both come only after Close.
		assertEquals("[result E_SUCCESS, finish E_SUCCESS level4]", results.toString());
		Map<String, String> posted = null;
		// Polls up to 100 times at 50 ms, about 5 s, because the record arrives asynchronously.
		// The last success record wins; if none arrives, posted stays null and the next line
		// fails.
		for (int i = 0; i < 100 && posted == null; i++) {
			Thread.sleep(50);
			for (Map<String, String> r : server.records("pay")) {
				posted = "success".equals(r.get("pay_result")) ? r : posted;
			}
		}
		assertEquals("开启全部关卡", posted.get("pay_desc"));

		// A paid index is not billed again: false is returned, a toast is shown and no screen
		// starts.
		assertFalse(EnjoyitPayActivity.checkNeedPaid2(game, order("level4"), callBack2));
		assertEquals("已经计过费", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void moreGamesOpensTheProductListOnlyWhileStarted() throws Exception {
		server.addProduct("dy.android.other", "Other");
		EnjoyitPayActivity.init(game, "dy_p_g_s_c_1");
		assertTrue(EnjoyitPayActivity.useNetMoreGame());
		assertEquals(GamemoreProduct.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		EnjoyitPayActivity.exit(game);
		// After exit(game) the same call answers false even though the server still lists the
		// other product.
		assertFalse(EnjoyitPayActivity.useNetMoreGame());
	}

	@Test
	public void checkNeedPaidRefusesMissingArgumentsAndDisabledOrders() {
		// A null order, an empty index, a null description and a zero third argument must each
		// throw; any Exception type is accepted.
		PayOrderInform[] bad = {null, new PayOrderInform("", "x", 1, null), new PayOrderInform("i", null, 1, null),
				new PayOrderInform("i", "x", 0, null)};
		for (PayOrderInform o : bad) {
			try {
				EnjoyitPayActivity.checkNeedPaid(game, o, callBack);
				fail();
			} catch (Exception expected) {
			}
		}
		try {
			EnjoyitPayActivity.checkNeedPaid2(game, order("i"), null);
			fail();
		} catch (Exception expected) {
		}
		// None of the refused calls may have started the pay screen.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void sdkEnabledOnlyWithAllItsKeysAndCounted() {
		PayOrderInform o = order("i", "WPAY_PAY_CODE_STR", "p1", "SGT_GOODS_NAME_STR", "g", "SGT_INTRODUCE_STR", "s");
		// Only the first key of each SDK's pair is set, so none of the three is enabled.
		metaData(new String[] {"WIIPAY_APP_ID", "w1"}, new String[] {"QPAY_APPID_NULL", "q1"},
				new String[] {"HONGFANQIE_APPID_NULL", "h1"});
		assertFalse(o.isWpayEnable(game));
		assertFalse(PayOrderInform.isQPayEnable(game));
		assertFalse(PayOrderInform.isHongfanqieEnable(game));
		// With all three meta-data SDKs off, the one counted SDK is one the order enables from its
		// own extras.
		assertEquals(1, o.getPaySdkCount(game));
		// SGT needs the introduction extra as well as the goods name, and a nonzero third
		// argument.
		assertFalse(order("i", "SGT_GOODS_NAME_STR", "g").isSgtEnable());
		assertFalse(new PayOrderInform("i", "x", 0, o.spParamContainer).isSgtEnable());

		// Replaces the earlier bundle, now with every key of the three SDKs and appjoy.
		metaData(WPAY, QPAY, HONGFANQIE, new String[] {"APPJOY_APPKEY_NULL", "a", "APPJOY_CHANNEL_NULL", "c",
				"APPJOY_SECRET_KEY_NULL", "s"});
		// An order without WPAY_PAY_CODE_STR keeps that SDK off even with its meta-data complete.
		assertFalse(order("i").isWpayEnable(game));
		assertFalse(o.isAppjoyEnable(game));
		// Four: wpay, QPay and Hongfanqie on complete meta-data, plus the order-enabled SDK
		// counted before; appjoy stays off because o lacks APPJOY_PRODUCT_NAME_STR.
		assertEquals(4, o.getPaySdkCount(game));
		PayOrderInform appjoy = order("i", "APPJOY_PRODUCT_NAME_STR", "n");
		assertTrue(appjoy.isAppjoyEnable(game));
		// Setting APPJOY_FEE_TYPE_INT to 5 turns appjoy off again even though the product name is
		// present.
		appjoy.spParamContainer.putExtra("APPJOY_FEE_TYPE_INT", 5);
		assertFalse(appjoy.isAppjoyEnable(game));
	}
}
