/*
 * Runs statistics collection as a game triggers it, through EnjoyitPayActivity.init, exit and
 * useNetMoreGame. It checks both the local tables the DAOs read and the records the GamemoreServer
 * received. Work runs on HttpWorkQueue's own threads, so tests wait for a condition with await or
 * for the queue to drain with awaitQueueIdle. Before each test, reflection restores the static
 * state of a fresh start. Tests that never call startServer run with nothing listening, which
 * makes the server unreachable.
 */
package df.util.gamemore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import df.util.enjoyad.pay.EnjoyitPayActivity;
import df.util.gamemore.database.ActivityRecordDaoImpl;
import df.util.gamemore.database.PayRecordDaoImpl;
import df.util.gamemore.database.PhoneProductDaoImpl;
import df.util.gamemore.entity.ActivityRecord;
import df.util.gamemore.entity.Entity;
import df.util.gamemore.entity.PayRecord;
import df.util.gamemore.entity.PhoneProduct;
import df.util.gamemore.queue.HttpWorkQueue;
import df.util.gamemore.web.GamemoreProduct;
import example.gamemore.GamemoreServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The statistics jobs as a game runs them: EnjoyitPayActivity.init / exit / useNetMoreGame. */
@RunWith(RobolectricTestRunner.class)
public class GamemoreCollectionTest {

	/**
	 * Null until startServer, so stopServer only stops a server that was started.
	 */
	private GamemoreServer server;
	private Activity game;

	/** A new process: the statics a real start has fresh, and a new queue on this test's context. */
	@Before
	public void freshProcess() throws Exception {
		// Lets the previous test's queued posts finish before the statics and the queue are
		// replaced.
		awaitQueueIdle();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		set(GamemoreCollection.class, "IS_FIRST_ENTER", true);
		// With the first-enter flag reset above and a new queue put into the holder's INSTANCE
		// below, init behaves as on a first start with this test's context.
		GamemoreCollection.mContext = game;
		set(Class.forName(HttpWorkQueue.class.getName() + "$HttpWorkQueueHolder"), "INSTANCE", new HttpWorkQueue());
	}

	@After
	public void stopServer() throws Exception {
		// Waits for queued posts so none is still heading for the server when it stops.
		awaitQueueIdle();
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void registerIsPostedUntilTheServerKeepsIt() throws Exception {
		EnjoyitPayActivity.init(game, "ch1");
		// With no server the register post fails, and the phone product row keeps commit "false".
		awaitQueueIdle();
		assertEquals("false", phoneProduct().getCommit());

		startServer();
		EnjoyitPayActivity.init(game, "ch1");
		await(() -> "true".equals(phoneProduct().getCommit()));
		Map<String, String> posted = server.records("register").get(0);
		assertEquals(game.getPackageName(), posted.get("product_packet_name"));
		assertEquals("ch1", posted.get("product_release_channel"));

		// A committed row is not posted again, so the server still holds exactly one register
		// record.
		EnjoyitPayActivity.init(game, "ch1");
		awaitQueueIdle();
		assertEquals(1, server.records("register").size());
	}

	@Test
	public void enterAndExitAreRecordedAndPostedAtTheNextStart() throws Exception {
		startServer();
		EnjoyitPayActivity.init(game, "ch");
		ActivityRecord entered = (ActivityRecord) activityRecords().get(0);
		// An exit time of 0 marks the row written at enter, before any exit.
		assertEquals(0L, entered.getExitTime());

		EnjoyitPayActivity.exit();
		ActivityRecord exited = (ActivityRecord) activityRecords().get(0);
		assertTrue(exited.getExitTime() >= entered.getEnterTime());

		EnjoyitPayActivity.init(game, "ch");
		// The next start posts the stored enter and exit times and deletes the local row.
		await(() -> activityRecords().isEmpty());
		Map<String, String> posted = server.records("activity").get(0);
		assertEquals(String.valueOf(entered.getEnterTime()), posted.get("enter_time"));
		assertEquals(String.valueOf(exited.getExitTime()), posted.get("exit_time"));
	}

	@Test
	public void payRecordIsPosted() throws Exception {
		startServer();
		EnjoyitPayActivity.init(game, "ch");
		GamemoreCollection.getInstance().postPayRecord(6.0, "100 coins", "success", "ch", "短信");
		await(() -> server.records("pay").size() == 1);
		Map<String, String> posted = server.records("pay").get(0);
		// The double 6.0 arrives as its Java string form "6.0".
		assertEquals("6.0", posted.get("pay_value"));
		assertEquals("success", posted.get("pay_result"));
		assertEquals("短信", posted.get("pay_type"));
		awaitQueueIdle();
		assertTrue(payRecords().isEmpty());
	}

	@Test
	public void payRecordIsKeptOnceWhileTheServerIsDownAndPostedAtTheNextStart() throws Exception {
		EnjoyitPayActivity.init(game, "ch");
		GamemoreCollection.getInstance().postPayRecord(6.0, "100 coins", "failure", "ch", "短信");
		// With no server the record stays in the pay table, marked local "true".
		await(() -> payRecords().size() == 1);
		assertEquals("true", ((PayRecord) payRecords().get(0)).getLocal());

		// A restart while still offline keeps a single row rather than adding another.
		EnjoyitPayActivity.init(game, "ch");
		awaitQueueIdle();
		assertEquals(1, payRecords().size());

		startServer();
		EnjoyitPayActivity.init(game, "ch");
		await(() -> payRecords().isEmpty());
		assertEquals("failure", server.records("pay").get(0).get("pay_result"));
	}

	@Test
	public void noMoreGamesWhenTheServerListsOnlyThisGame() throws Exception {
		startServer();
		EnjoyitPayActivity.init(game, "ch");
		assertFalse(EnjoyitPayActivity.useNetMoreGame());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void useNetMoreGameOpensTheServersProductList() throws Exception {
		startServer();
		server.addProduct("com.example.tanks", "Tank Battle");
		EnjoyitPayActivity.init(game, "ch");
		assertTrue(EnjoyitPayActivity.useNetMoreGame());

		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(game.getPackageName(), intent.getStringExtra("product_packet_name"));
		GamemoreProduct screen = Robolectric.buildActivity(GamemoreProduct.class, intent).setup().get();
		// The product screen's first content child is the WebView; its last loaded URL is fetched
		// again to read the page the server served.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("Tank Battle"));
		// This game's own package is left out of the list.
		assertFalse(page.contains(game.getPackageName()));
	}

	@Test
	public void productConfigUnreachableIsFalseForThisStartButNoNetworkIsAskedAgain() throws Exception {
		GamemoreCollection collection = GamemoreCollection.getInstance();
		EnjoyitPayActivity.init(game, "ch");
		awaitQueueIdle();
		assertFalse(collection.getProductConfig());
		startServer();
		server.addProduct("com.example.tanks", "Tank Battle");
		// Still false after the server comes up: the unreachable result holds for the rest of this
		// start.
		assertFalse(collection.getProductConfig());

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The original network info is kept so it can be restored below.
		shadowOf(cm).setActiveNetworkInfo(null);
		EnjoyitPayActivity.init(game, "ch");
		awaitQueueIdle();
		// With no active network the answer is also false, but it is not kept: once the network is
		// back, the same instance answers true.
		assertFalse(collection.getProductConfig());
		shadowOf(cm).setActiveNetworkInfo(network);
		assertTrue(collection.getProductConfig());
	}

	private void startServer() throws Exception {
		server = GamemoreServer.start(Integer.getInteger("http.proxyPort"));
	}

	private PhoneProduct phoneProduct() {
		return (PhoneProduct) new PhoneProductDaoImpl(game).findAll().get(0);
	}

	private List<Entity> activityRecords() {
		return new ActivityRecordDaoImpl(game).findAll();
	}

	private List<Entity> payRecords() {
		return new PayRecordDaoImpl(game).findAll();
	}

	/**
	 * Passing null sets a static field; setAccessible lets private fields be written.
	 */
	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Polls up to 500 times at 20 ms, about 10 s, then fails the test.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until nothing is queued and every live commit thread is parked in take(). */
	private static void awaitQueueIdle() throws Exception {
		Field queueField = HttpWorkQueue.class.getDeclaredField("httpRequestQueue");
		queueField.setAccessible(true);
		// Reads the queue of whichever singleton is current at the call, so at setup it is still
		// the previous test's queue.
		Collection<?> queue = (Collection<?>) queueField.get(HttpWorkQueue.getInstance());
		await(() -> {
			boolean idle = queue.isEmpty();
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				// Workers are recognised by a class nested in HttpWorkQueue; with none alive, only
				// the queue's emptiness decides.
				if (thread.getKey().getClass().getEnclosingClass() == HttpWorkQueue.class) {
					// A worker counts as idle only while WAITING inside ArrayBlockingQueue.take,
					// which tells a blocked thread from one still running a request.
					idle &= thread.getKey().getState() == Thread.State.WAITING
							&& Arrays.toString(thread.getValue()).contains("ArrayBlockingQueue.take");
				}
			}
			return idle;
		});
	}
}
