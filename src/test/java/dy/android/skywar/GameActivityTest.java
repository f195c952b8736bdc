/*
 * Drives the skywar game through the SkywarTest harness and checks four things: screens by the
 * colour seen at fixed points, dialogs by their buttons and messages, the save file by its text,
 * and sound by the engine's fields. Native graphics mode renders real pixels that can be read
 * back. Each test starts with launch and works from the menu, whose button rows are START to QUIT.
 */
package dy.android.skywar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import cn.mireza.chinamobile.ChinaMobileInterface;
import df.util.android.PreferenceUtil;
import dy.android.skywar.sprite.BulletSprite;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The menu and what its buttons open, the trial, and the activity's lifecycle (S1-S7, S12). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest extends SkywarTest {
	/**
	 * Menu button rows, 85 apart from 580 down to 155; tap uses them at x 240 and seen at x 130.
	 */
	static final int START = 580, HELP = 495, OPTIONS = 410, ABOUT = 325, MORE = 240, QUIT = 155;

	/**
	 * The top and bottom buttons are enough to tell that the menu is back.
	 */
	void assertMenu() {
		assertEquals(0x27AE60, seen(130, START));
		assertEquals(0xC0392B, seen(130, QUIT));
	}

	/** S1. Also writes the first screen to target/skywar-menu.png (the README's start check). */
	@Test
	public void launchLoadsTheSaveStartsTheTrialAndShowsTheMenu() throws Exception {
		launch();
		// Three lines in order: activited 0, a single-digit runningtime and missile 0.
		assertTrue(read(saveFile()).matches("activited=0\nrunningtime=\\d\nmissile=0\n"));
		assertTrue(ChinaMobileInterface.TimeThread.isAlive());
		Bitmap menu = shot();
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/skywar-menu.png")) {
			menu.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int[] buttons = {START, HELP, OPTIONS, ABOUT, MORE, QUIT};
		int[] colours = {0x27AE60, 0x2E86C1, 0x2E86C1, 0x2E86C1, 0xB7950B, 0xC0392B};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(colours[i], seen(130, buttons[i]));
		}
		int bg = seen(30, 400);
		// Only red and blue are checked, each within 8 of 0x1B and 0x49. bg >> 16 is the red byte
		// because seen yields no alpha bits, as the exact colour checks above show. For 0x1D304B,
		// red 0x1D and blue 0x4B are each 2 off and pass.
		assertTrue(Integer.toHexString(bg), Math.abs((bg >> 16) - 0x1B) < 8 && Math.abs((bg & 0xFF) - 0x49) < 8);
	}

	/** S2, S3: title, content and OK over the background; OK goes back. */
	@Test
	public void helpAndAboutShowTheirPageAndOkReturns() {
		launch();
		tap(240, HELP);
		assertEquals(0x2E86C1, seen(100, 750));
		assertEquals(0xD6EAF8, seen(240, 200));
		assertEquals(0x3B5323, seen(10, 400));
		// 240, 80 is where the page's OK button sits.
		tap(240, 80);
		assertMenu();
		tap(240, ABOUT);
		assertEquals(0x117A65, seen(100, 750));
		assertEquals(0xFCF3CF, seen(240, 200));
		tap(240, 80);
		assertMenu();
	}

	/** S4: each toggle shows the state, a tap flips it, saves it and shows the other frame. */
	@Test
	public void optionsToggleMusicAndSound() {
		launch();
		SoundEngine sound = SoundEngine.sharedEngine();
		assertEquals(R.raw.menu_music, sound.playingSound);
		tap(240, OPTIONS);
		assertEquals(0x27AE60, seen(140, 450));
		assertEquals(0x27AE60, seen(140, 350));
		// The toggles sit at y 450 for music and 350 for sound, read at x 140.
		tap(240, 450);
		assertEquals(0x7F8C8D, seen(140, 450));
		// The default passed is the opposite of the expected value here and below, so only a
		// stored record can pass.
		assertFalse(PreferenceUtil.readRecord(activity, "fkdtk_file_key", "music_key", true));
		assertEquals(0, sound.playingSound);
		tap(240, 350);
		assertEquals(0x7F8C8D, seen(140, 350));
		assertFalse(PreferenceUtil.readRecord(activity, "fkdtk_file_key", "sound_key", true));
		assertTrue(sound.effects.isEmpty());
		tap(240, 450);
		assertEquals(0x27AE60, seen(140, 450));
		assertEquals(R.raw.menu_music, sound.playingSound);
		assertTrue(PreferenceUtil.readRecord(activity, "fkdtk_file_key", "music_key", false));
		tap(240, 80);
		assertMenu();
	}

	/** S5: the shop lists the missiles owned and six packs; unpaid adds none, paid adds the pack and saves. */
	@Test
	public void moreOpensTheShop() throws Exception {
		launch();
		tap(240, MORE);
		// One line for the missiles owned, plus six packs.
		assertEquals(7, dialog().getListView().getCount());
		assertEquals("你目前拥有0个炸弹", dialog().getListView().getItemAtPosition(0));
		// An unpaid pack adds no missile.
		dialog().getListView().performItemClick(null, 3, 3);
		idle();
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ChinaMobileInterface.missile);
		Field pay = ChinaMobileInterface.class.getDeclaredField("payCallback");
		pay.setAccessible(true);
		int[] packs = {1, 3, 8, 12, 18, 30};
		for (int i = 0; i < packs.length; i++) {
			int before = ChinaMobileInterface.missile;
			((cn.cmgame.billing.api.GameInterface.IPayCallback) pay.get(null)).onResult(1, "00" + (i + 2), null);
			assertEquals(before + packs[i], ChinaMobileInterface.missile);
		}
		assertTrue(read(saveFile()).endsWith("missile=72\n"));
	}

	/** S5: Back on the shop leaves More opening it again. */
	@Test
	public void backOnTheShopLetsMoreOpenItAgain() {
		launch();
		tap(240, MORE);
		AlertDialog first = dialog();
		first.onBackPressed();
		idle();
		tap(240, MORE);
		// A different dialog shows that Back released the first one.
		assertNotSame(first, dialog());
	}

	/** S6: the SDK's exit dialog; cancel stays, confirm saves, finishes and ends the process. */
	@Test
	public void quitAsksAndConfirmSavesAndFinishes() throws Exception {
		launch();
		tap(240, QUIT);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		ChinaMobileInterface.missile = 4;
		tap(240, QUIT);
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything else, while checkExit turns System.exit into a
		// SecurityException that ends the click instead of the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// fail throws an AssertionError, which the catch below does not take, so a missing
			// exit still fails the test.
			fail("no System.exit");
		} catch (SecurityException e) {
			assertTrue(activity.isFinishing());
			assertTrue(read(saveFile()).endsWith("missile=4\n"));
		} finally {
			System.setSecurityManager(old);
		}
	}

	/** S7: past 300 s unactivated, Start asks for activation and stays; unpaid activation ends the game. */
	@Test
	public void startPastTheTrialAsksForActivation() throws Exception {
		// Written before launch, so the game loads 300 s of running time unactivated.
		saveFile().getParentFile().mkdirs();
		Files.write(saveFile().toPath(), "activited=0\nrunningtime=300\nmissile=2\n".getBytes());
		launch();
		tap(240, START);
		assertEquals("游戏需要激活，是否激活游戏？", shadowMessage());
		// The game stays stopped with no player sprite, and the menu remains.
		assertTrue(game.isStop);
		assertNull(game.playerTankSprite);
		assertMenu();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/** S12: pause and stop freeze the game and the music, resume brings both back, destroy ends both. */
	@Test
	public void lifecycleFollowsTheActivity() {
		launch();
		tap(240, START);
		frames(500);
		SoundEngine sound = SoundEngine.sharedEngine();
		BulletSprite bullet = game.bulletSprites.get(0);
		controller.pause().stop();
		assertTrue(sound.soundPaused);
		CGPoint at = bullet.getPosition();
		frames(300);
		assertEquals(at.y, bullet.getPosition().y, 0);
		// Cleared so that the explosion checked below must be played after resume.
		sound.effects.clear();
		controller.restart().resume();
		frames(100);
		assertTrue(bullet.getPosition().y > at.y);
		assertFalse(sound.soundPaused);
		assertTrue(sound.effects.contains(R.raw.explosion));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(100);
		// After Back, a pause and resume keep the game frozen, unlike the restart above.
		controller.pause().resume();
		at = bullet.getPosition();
		frames(300);
		assertEquals(at.y, bullet.getPosition().y, 0);
		activity.quitGame();
		idle();
		assertEquals("您确定要退出游戏吗？", shadowMessage());
		controller.pause().stop().destroy();
		assertTrue(sound.sounds.isEmpty());
		assertEquals(0, sound.playingSound);
		// After destroy, the centre pixel reads 0.
		assertEquals(0, seen(240, 400));
	}
}
