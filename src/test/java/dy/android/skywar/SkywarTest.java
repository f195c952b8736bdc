package dy.android.skywar;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import cn.mireza.chinamobile.ChinaMobileInterface;
import dy.android.skywar.scene.GameScene;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts skywar as Android does and plays it with fingers on its view; what the tests share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public abstract class SkywarTest {
	ActivityController<GameActivity> controller;
	GameActivity activity;
	final GameManager game = GameManager.getInstance();

	@Before
	public void freshGame() {
		game.isGameOver = false;
		game.isPause = false;
		game.isStop = true;
		game.reset();
		freshSpriteFactory();
		ChinaMobileInterface.initem = false;
		ChinaMobileInterface.isActivityRun = true;
	}

	/** As at a process start: the factory keeps its column cycle across games. */
	static void freshSpriteFactory() {
		try {
			Field instance = SpriteFactory.class.getDeclaredField("instance");
			Constructor<SpriteFactory> make = SpriteFactory.class.getDeclaredConstructor();
			instance.setAccessible(true);
			make.setAccessible(true);
			instance.set(null, make.newInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Ends the trial timer thread this test started. */
	@After
	public void stopTrialTimer() throws Exception {
		Thread timer = ChinaMobileInterface.TimeThread;
		if (timer != null && timer.isAlive()) {
			ChinaMobileInterface.activated = true;
			timer.interrupt();
			timer.join(5000);
		}
		ChinaMobileInterface.TimeThread = null;
	}

	GameActivity launch() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		frames(100);
		return activity;
	}

	/** Lets the game run for ms of Robolectric's clock (frames, actions, posted work). */
	static void frames(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A finger down at the first design point (480x800, origin lower left), through the rest, up at the last. */
	void touch(float... xy) {
		View v = view();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			send(down, action, at[0] + xy[i] * v.getWidth() / 480f, at[1] + (800 - xy[i + 1]) * v.getHeight() / 800f);
		}
		send(down, MotionEvent.ACTION_UP, at[0] + xy[xy.length - 2] * v.getWidth() / 480f,
				at[1] + (800 - xy[xy.length - 1]) * v.getHeight() / 800f);
	}

	private void send(long down, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps a menu button and waits out its bounce and the scene change. */
	void tap(float x, float y) {
		touch(x, y);
		frames(500);
	}

	/** What the view shows now (real pixels under GraphicsMode NATIVE). */
	Bitmap shot() {
		View v = view();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** The colour a player sees at a design point, as RRGGBB. */
	int seen(float x, float y) {
		Bitmap b = shot();
		return b.getPixel((int) (x * b.getWidth() / 480), (int) ((800 - y) * b.getHeight() / 800)) & 0xFFFFFF;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String shadowMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Taps Start on the menu and waits for the tank to rise in. */
	GameScene play() {
		launch();
		tap(240, 580);
		frames(300);
		return (GameScene) game.playerTankSprite.getParent();
	}

	static File saveFile() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/cjzjinfo.txt");
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}
}
