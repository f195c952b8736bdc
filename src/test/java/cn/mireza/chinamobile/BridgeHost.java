package cn.mireza.chinamobile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A sibling game's activity as the host a bridge is loaded into, and what its tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeHost {
	Activity host;

	@Before
	public void startHost() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static void pick(int row) {
		dialog().getListView().performItemClick(null, row, row);
		idle();
	}

	/** The player presses Back on the dialog showing. */
	static void back() {
		dialog().onBackPressed();
		idle();
	}

	/** Back on the dialog that open shows, then open shows a new one. */
	static void assertBackLetsItOpenAgain(Runnable open) {
		open.run();
		idle();
		AlertDialog first = dialog();
		back();
		open.run();
		idle();
		assertNotSame(first, dialog());
	}

	/** The SDK answered the purchase of this code unpaid. */
	static void assertUnpaid(String code) {
		assertTrue(ShadowToast.showedToast("购买失败"));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("购买道具：[" + code + "] 失败！")));
	}

	File save(String name) {
		return new File(host.getFilesDir(), "data/" + name);
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	/** Waits for a trial timer thread to stop, telling it to with stop. */
	static void join(Thread timer, Runnable stop) throws Exception {
		stop.run();
		if (timer != null) timer.join(5000);
	}

	/** exitGame: cancel keeps the host; confirm finishes it and ends the process (System.exit, caught here). */
	void assertExit(Runnable exitGame) {
		exitGame.run();
		idle();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!host.isFinishing());
		exitGame.run();
		idle();
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(DialogInterface.BUTTON_POSITIVE);
			fail("no System.exit");
		} catch (SecurityException e) {
			assertTrue(host.isFinishing());
		} finally {
			System.setSecurityManager(old);
		}
	}
}
