/*
 * Checks that TestActivity's pay button starts DianxinPayActivity and that the end of that
 * purchase gets back to TestActivity. The started screen is built and given 200 ms of main-looper
 * time, then TestActivity's finish log line is searched for.
 */
package df.util.test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import df.util.enjoyad.dianxin_cmcc_liantong_pay.DianxinPayActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	@Test
	public void buttonStartsADianxinPurchaseAndHearsItsEnd() {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The layout is the first child of the content view, and the pay button is its first
		// child.
		ViewGroup lay = (ViewGroup) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
		Button pay = (Button) lay.getChildAt(0);
		assertEquals("计费", pay.getText().toString());
		pay.performClick();
		Intent started = shadowOf(test).getNextStartedActivity();
		assertEquals(DianxinPayActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<DianxinPayActivity> screen = Robolectric.buildActivity(DianxinPayActivity.class, started).setup();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		// The screen is torn down before the log is checked.
		screen.pause().stop().destroy();
		assertTrue(ShadowLog.getLogsForTag("TestActivity").stream().anyMatch(l -> l.msg.equals("testtag onFinish s")));
	}
}
