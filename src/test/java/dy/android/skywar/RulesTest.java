/*
 * Pins the exact rules of play by calling SpriteFactory and GameManager directly against a bare
 * scene, with the looper clock stepped in fixed ticks. Spawning, bullet groups, hit counts, sprite
 * reuse and the trial timer are each checked against exact times, positions and totals. launch()
 * comes first in each test so that the activity and its clock are running.
 */
package dy.android.skywar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.mireza.chinamobile.ChinaMobileInterface;
import dy.android.skywar.rule.EnemyProducedRule;
import dy.android.skywar.scene.BaseScene;
import dy.android.skywar.sprite.BaseSprite;
import dy.android.skywar.sprite.BulletSprite;
import dy.android.skywar.sprite.EnemyTankSprite;
import dy.android.skywar.sprite.EnemyTankSprite.EnemyTankType;
import dy.android.skywar.sprite.ObstacleSprite;
import dy.android.skywar.sprite.ObstacleSprite.ObstacleType;
import dy.android.skywar.sprite.PlayerTankSprite;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules play rests on: spawn periods and columns, bullet groups, hits per kind, sprite reuse, the trial timer. */
public class RulesTest extends SkywarTest {
	/**
	 * An empty scene is enough as a parent for spawned sprites; the reuse test checks getParent
	 * against it.
	 */
	final BaseScene scene = new BaseScene() {
	};
	final SpriteFactory factory = SpriteFactory.getInstance();

	@Test
	public void everyKindSpawnsOnItsPeriodInTheColumnCycle() {
		launch();
		Set<BaseSprite> seen = new HashSet<>();
		StringBuilder spawns = new StringBuilder();
		// 302 ticks of 100 ms from 0 to 30100. Each tick asks all three producers, then the clock
		// advances.
		for (int t = 0; t <= 30100; t += 100) {
			factory.produceEnemyTankSprites(scene);
			factory.produceBonusSprites(scene);
			factory.produceObstacle(scene);
			for (EnemyTankSprite e : game.enemyTankSprites) {
				// Each sprite object is logged once, as time, kind (ordinal plus one, so
				// Enemy_tank_04 is E4) and column.
				if (seen.add(e)) spawns.append(t + ":E" + (e.enemyTankType.ordinal() + 1) + "@" + (int) e.getPosition().x + " ");
			}
			for (ObstacleSprite o : game.obstacleSprites) {
				if (seen.add(o)) spawns.append(t + ":O" + (o.obstacleType.ordinal() + 1) + "@" + (int) o.getPosition().x + " ");
			}
			for (BaseSprite b : game.bonusSprites) {
				if (seen.add(b)) spawns.append(t + ":B@" + (int) b.getPosition().x + " ");
			}
			frames(100);
		}
		// The fourth kind comes every 1100 ms, the third every 8100 ms, obstacles in pairs, and
		// the bonus at 30100. All kinds share one column cycle, 200, 360, 120, 280, 440, 40: E3 at
		// 8100 takes 360 right after E4 took 200 at 7700.
		assertEquals("1100:E4@200 2200:E4@360 3300:E4@120 4400:E4@280 5500:E4@440 6600:E4@40 7700:E4@200 "
				+ "8100:E3@360 8800:E4@120 9900:E4@280 10100:O1@440 10100:O2@40 11000:E4@200 12100:E4@360 "
				+ "13200:E4@120 14300:E4@280 15100:E2@440 15400:E4@40 16200:E3@200 16500:E4@360 17600:E4@120 "
				+ "18700:E4@280 19800:E4@440 20100:E1@40 20200:O1@200 20200:O2@360 20900:E4@120 22000:E4@280 "
				+ "23100:E4@440 24200:E4@40 24300:E3@200 25300:E4@360 26400:E4@120 27500:E4@280 28600:E4@440 "
				+ "29700:E4@40 30100:B@200 ", spawns.toString());
	}

	@Test
	public void theTankFiresGroupsOfFourBulletsAboveItself() {
		launch();
		// freshGame leaves isStop true, so it is cleared before bullets are asked for.
		game.isStop = false;
		PlayerTankSprite tank = new PlayerTankSprite();
		tank.setPosition(240, 150);
		List<Integer> shots = new ArrayList<>();
		// Steps through 1300 ms in 10 ms ticks and records each tick at which the bullet list
		// grew.
		for (int t = 0; t <= 1300; t += 10) {
			int before = game.bulletSprites.size();
			factory.producePlayerTankBullets(scene, tank);
			if (game.bulletSprites.size() > before) shots.add(t);
			frames(10);
		}
		// Four shots 90 ms apart, then a 260 ms gap, so a group starts every 530 ms (90, then 620,
		// then 1150).
		assertEquals("[90, 180, 270, 360, 620, 710, 800, 890, 1150, 1240]", shots.toString());
		assertEquals(240, game.bulletSprites.get(0).getPosition().x, 0);
		// The first bullet is centred on the tank at y 150 + 40 + 5 = 195.
		assertEquals(150 + 40 + 5, game.bulletSprites.get(0).getPosition().y, 0);
	}

	@Test
	public void eachKindTakesItsHitsAndScoresPerHit() {
		launch();
		// Registers a player tank, since each bullet is built from game.playerTankSprite.
		game.displayAndAddActiveSprite(scene, new PlayerTankSprite());
		// Each row gives the target, the hits it takes and the points per hit; the first kind
		// takes 30 hits for 30 x 300 = 9000 points.
		Object[][] kinds = {{new EnemyTankSprite(EnemyTankType.Enemy_tank_01), 30, 300},
				{new EnemyTankSprite(EnemyTankType.Enemy_tank_02), 20, 200},
				{new EnemyTankSprite(EnemyTankType.Enemy_tank_03), 10, 100},
				{new EnemyTankSprite(EnemyTankType.Enemy_tank_04), 2, 50},
				{new ObstacleSprite(ObstacleType.Obstacle_01), 1, 30}, {new ObstacleSprite(ObstacleType.Obstacle_02), 1, 30}};
		for (Object[] kind : kinds) {
			BaseSprite target = (BaseSprite) kind[0];
			target.setPosition(240, 600);
			game.displayAndAddActiveSprite(scene, target);
			int score = game.score;
			int hits = 0;
			// Each round puts one bullet on the target and runs collision detection; the cap of 50
			// ends the loop if the target is never destroyed.
			while (!target.isDestroyed && hits < 50) {
				BulletSprite bullet = new BulletSprite(game.playerTankSprite);
				bullet.setPosition(240, 600);
				game.displayAndAddActiveSprite(scene, bullet);
				game.collisionDetection();
				hits++;
			}
			assertEquals(kind[1], hits);
			assertEquals(hits * (int) kind[2], game.score - score);
		}
		assertFalse(game.playerTankSprite.isDestroyed);
	}

	@Test
	public void aCollectedSpriteIsReusedByItsOwnKindOnly() {
		launch();
		// Ticks up to 1100 ms, which spawns one fourth-kind enemy at column 200.
		for (int t = 0; t <= 1100; t += 100) {
			factory.produceEnemyTankSprites(scene);
			frames(100);
		}
		EnemyTankSprite first = game.enemyTankSprites.get(0);
		first.isNeedDeleted = true;
		// Removal marks the sprite collected and detaches it, but keeps it in the list.
		game.removeSprite(scene, first);
		assertTrue(first.isCollected);
		assertNull(first.getParent());
		// The spawn at 2200 takes the cached object instead of a new one, so the list still holds
		// one sprite, now at the next column (360) and at the top (y 800).
		for (int t = 1200; t <= 2200; t += 100) {
			factory.produceEnemyTankSprites(scene);
			frames(100);
		}
		assertEquals(1, game.enemyTankSprites.size());
		assertFalse(first.isCollected);
		assertSame(scene, first.getParent());
		assertEquals(360, first.getPosition().x, 0);
		assertEquals(800, first.getPosition().y, 0);
		first.isNeedDeleted = true;
		game.removeSprite(scene, first);
		// The cache answers only a rule of the sprite's own kind.
		assertNull(factory.createSpriteFromCache(new EnemyProducedRule(EnemyTankType.Enemy_tank_03), null));
		assertSame(first, factory.createSpriteFromCache(new EnemyProducedRule(EnemyTankType.Enemy_tank_04), null));
	}

	/** S7's timer: at 300 s of play it bills "001"; unpaid, the game ends. */
	@Test
	public void theTrialTimerBillsActivationAt300Seconds() throws Exception {
		launch();
		// At 299, the timer's next second reaches 300. join waits up to 5 s for the thread, and
		// idle() then runs the posted billing reply.
		ChinaMobileInterface.runningtime = 299;
		ChinaMobileInterface.TimeThread.join(5000);
		idle();
		// The saved file records the count that triggered billing.
		assertTrue(read(saveFile()).contains("runningtime=300\n"));
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
