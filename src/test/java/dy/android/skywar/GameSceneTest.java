/*
 * Exercises the play scene through the shared harness: play() launches the game and taps Start,
 * frames() advances the looper clock, touch() drags a finger in 480x800 design points, and seen()
 * samples rendered pixels. Each test checks the GameManager singleton's flags, score and sprite
 * lists alongside label widths and overlay colours. crash() ends a game by steering the tank into
 * an enemy, and the game over test uses it twice.
 */
package dy.android.skywar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import cn.mireza.chinamobile.ChinaMobileInterface;
import dy.android.skywar.scene.GameScene;
import dy.android.skywar.sprite.BaseSprite;
import dy.android.skywar.sprite.BulletSprite;
import dy.android.skywar.sprite.EnemyTankSprite;
import dy.android.skywar.sprite.PlayerTankSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Playing: the tank, the enemies, the bonus and missile, the pause and game over overlays (S8-S11). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSceneTest extends SkywarTest {

	/**
	 * Collected sprites stay in the lists for reuse, so being in a list does not mean a sprite is
	 * in play; it counts as live only while none of the three flags is set.
	 */
	static boolean alive(BaseSprite s) {
		return !s.isCollected && !s.isDestroyed && !s.isNeedDeleted;
	}

	/**
	 * Fails the test with a plain message when no live bullet exists yet.
	 */
	BulletSprite flyingBullet() {
		for (BulletSprite b : game.bulletSprites) {
			if (alive(b)) {
				return b;
			}
		}
		throw new AssertionError("no bullet");
	}

	/**
	 * Expected label atlas width of 33 per character, so a score of 150 gives "150" and a width of
	 * 99.
	 */
	static int width(String digits) {
		return 33 * digits.length();
	}

	/** Drives the tank into the first enemy that comes. */
	void crash() {
		EnemyTankSprite enemy = null;
		// Polls in 100 ms steps for up to 5 s; if no enemy appears, enemy stays null and the drag
		// below fails the test.
		for (int i = 0; i < 50 && enemy == null; i++) {
			frames(100);
			for (EnemyTankSprite e : game.enemyTankSprites) {
				// Keeps the first live enemy found; later ones never replace it.
				enemy = enemy == null && alive(e) ? e : enemy;
			}
		}
		// The tank sits 80 above the finger, so a finger 80 below the enemy puts the tank on it.
		touch(240, 100, enemy.getPosition().x, enemy.getPosition().y - 80);
		frames(500);
		assertTrue(game.isGameOver);
	}

	/** S8. */
	@Test
	public void theTankRisesFiresFollowsTheFingerAndScores() {
		GameScene scene = play();
		PlayerTankSprite tank = game.playerTankSprite;
		assertFalse(tank.isAppearing);
		// The tank has finished rising during play()'s waits.
		assertEquals(150, tank.getPosition().y, 0);
		frames(3000);
		// Bullets start at y 195, so a live bullet above that has moved.
		assertTrue(flyingBullet().getPosition().y > 195);
		assertTrue(game.explosionSprites.stream().anyMatch(x -> x.spriteType == BaseSprite.SpriteType.TankExplosionSprite));
		assertTrue(game.score > 0);
		assertEquals(width("" + game.score), scene.scoreLabelAtlas.getContentSize().width, 0);
		touch(240, 100, 100, 300);
		// Finger at (100, 300) puts the tank at (100, 380).
		assertEquals(100, tank.getPosition().x, 0);
		assertEquals(380, tank.getPosition().y, 0);
		touch(100, 300, 400, 780);
		assertEquals(400, tank.getPosition().x, 0);
		// A finger at y 780 would put the tank at 860, but the tank stops at 760.
		assertEquals(760, tank.getPosition().y, 0);
		assertFalse(game.isGameOver);
	}

	/** S9. */
	@Test
	public void aBonusGivesAMissileThatDestroysEveryEnemy() {
		GameScene scene = play();
		// Polls for up to 32 s, since the first bonus spawns after about 30 s.
		for (int i = 0; i < 320 && game.bonusSprites.isEmpty(); i++) {
			frames(100);
		}
		CGPoint bonus = game.bonusSprites.get(0).getPosition();
		touch(240, 100, bonus.x, bonus.y - 80);
		frames(100);
		// Collecting the bonus adds one missile to a static counter.
		assertEquals(1, ChinaMobileInterface.missile);
		assertTrue(scene.bonusLabelAtlas.getVisible());
		assertEquals(width("1"), scene.bonusLabelAtlas.getContentSize().width, 0);
		assertEquals(0xE74C3C, seen(50, 40));
		assertTrue(game.enemyTankSprites.stream().anyMatch(GameSceneTest::alive));
		// The missile button sits at the lower left; firing it spends the missile.
		touch(50, 30);
		assertEquals(0, ChinaMobileInterface.missile);
		frames(1200);
		assertFalse(game.enemyTankSprites.stream().anyMatch(GameSceneTest::alive));
		assertFalse(game.obstacleSprites.stream().anyMatch(GameSceneTest::alive));
		assertFalse(scene.bonusLabelAtlas.getVisible());
	}

	/** S10: the pause button or Back shows continue / restart / menu. */
	@Test
	public void pauseOverlayContinuesRestartsAndLeaves() {
		play();
		frames(1000);
		tap(29.5f, 764);
		assertTrue(game.isPause);
		assertEquals(0x27AE60, seen(150, 474));
		BulletSprite bullet = flyingBullet();
		float y = bullet.getPosition().y;
		// While paused, bullets do not move.
		frames(300);
		assertEquals(y, bullet.getPosition().y, 0);
		touch(240, 500);
		frames(100);
		assertFalse(game.isPause);
		assertNotEquals(0x27AE60, seen(150, 474));
		assertTrue(bullet.getPosition().y > y);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(100);
		assertTrue(game.isPause);
		// Restart at (240, 400) zeroes the score and makes the tank rise again.
		touch(240, 400);
		assertEquals(0, game.score);
		assertTrue(game.playerTankSprite.isAppearing);
		frames(300);
		assertFalse(game.isPause);
		assertEquals(150, game.playerTankSprite.getPosition().y, 0);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(100);
		touch(240, 300);
		frames(100);
		// The menu button stops play and the menu shows again.
		assertTrue(game.isStop);
		assertEquals(0x27AE60, seen(130, 580));
	}

	/** S11: the overlay shows the score; share sends it, restart plays again, menu leaves. */
	@Test
	public void gameOverSharesRestartsAndLeaves() {
		GameScene scene = play();
		crash();
		assertEquals(0xE67E22, seen(150, 394));
		assertEquals(width("" + game.score), scene.gameOverscoreLabelAtlas.getContentSize().width, 0);
		touch(240, 240);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text carries the current score.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" " + game.score + " 分"));
		tap(29.5f, 764);
		touch(240, 420);
		assertFalse(game.isGameOver);
		assertEquals(0, game.score);
		frames(300);
		assertFalse(game.playerTankSprite.isDestroyed);
		assertNotEquals(0xE67E22, seen(150, 394));
		frames(100);
		assertFalse(game.isPause);
		crash();
		touch(240, 330);
		frames(100);
		assertTrue(game.isStop);
		assertEquals(0x27AE60, seen(130, 580));
	}
}
