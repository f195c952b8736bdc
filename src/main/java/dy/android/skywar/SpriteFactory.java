/*
 * Singleton that decides when game sprites appear (enemy tanks, player bullets, explosions,
 * bonuses, obstacles) and supplies each one by reusing a collected sprite from GameManager's lists
 * or building a new one. Each produce method measures the wall-clock time since its own last call
 * and passes it to produceSpriteAndDisplay. That method feeds the time into a rule until the
 * rule's progress reaches its period, then spawns one sprite and resets the rule. A timestamp of
 * zero means no earlier call; reset() zeroes every timestamp and rule so the next round starts
 * fresh.
 */
package dy.android.skywar;

import df.util.android.LogUtil;

import dy.android.skywar.rule.BaseProducedRule;
import dy.android.skywar.rule.BonusProducedRule;
import dy.android.skywar.rule.BulletExplosionProducedRule;
import dy.android.skywar.rule.BulletProducedRule;
import dy.android.skywar.rule.EnemyProducedRule;
import dy.android.skywar.rule.EnemyStartPositionRule;
import dy.android.skywar.rule.ObstacleProducedRule;
import dy.android.skywar.rule.TankExplosionProducedRule;
import dy.android.skywar.scene.BaseScene;
import dy.android.skywar.sprite.BaseSprite;
import dy.android.skywar.sprite.BonusSprite;
import dy.android.skywar.sprite.BulletExplosionSprite;
import dy.android.skywar.sprite.BulletSprite;
import dy.android.skywar.sprite.EnemyTankSprite;
import dy.android.skywar.sprite.ObstacleSprite;
import dy.android.skywar.sprite.TankExplosionSprite;

import java.util.ArrayList;
import java.util.List;

public class SpriteFactory {

	private static final String TAG = SpriteFactory.class.getName();
	/**
	 * Created when the class loads, so every rule is built once and keeps its progress between
	 * rounds unless reset() is called.
	 */
	private static SpriteFactory instance = new SpriteFactory();

	/**
	 * Minimum gap in milliseconds between enemy checks, so enemy rules receive elapsed time in
	 * chunks of at least 100 ms.
	 */
	private static final int ENEMY_TANK_PRODUCE_PERIOD = 100;

	private BulletProducedRule playerTankBulletProducedRule;
	private TankExplosionProducedRule tankExplosionProducedRule;
	private BulletExplosionProducedRule bulletExplosionProducedRule;
	/**
	 * One rule per enemy tank type, each with its own progress, so several types can spawn on the
	 * same tick.
	 */
	private List<EnemyProducedRule> enemyTankProducedRules;
	private List<ObstacleProducedRule> obstacleProducedRules;
	private BonusProducedRule bonusProducedRule;
	private EnemyStartPositionRule enemyStartPositionRule;

	/**
	 * Zero means the matching produce method has not run since construction or the last reset().
	 */
	private long lastBulletProducedDetectionMillis;
	private long lastEnemyProducedDetectionMillis;
	private long lastBonusProducedDetectionMillis;
	private long lastObstacleProducedDetectionMillis;

	public static SpriteFactory getInstance() {
		return instance;
	}

	private SpriteFactory() {
		initSpriteProducedRule();
	}

	private void initSpriteProducedRule() {
		enemyTankProducedRules = new ArrayList<EnemyProducedRule>();
		// List order sets the order in which enemy types are checked and spawned within one tick.
		enemyTankProducedRules.add(new EnemyProducedRule(
                EnemyTankSprite.EnemyTankType.Enemy_tank_04));
		enemyTankProducedRules.add(new EnemyProducedRule(
                EnemyTankSprite.EnemyTankType.Enemy_tank_03));
		enemyTankProducedRules.add(new EnemyProducedRule(
                EnemyTankSprite.EnemyTankType.Enemy_tank_02));
		enemyTankProducedRules.add(new EnemyProducedRule(
                EnemyTankSprite.EnemyTankType.Enemy_tank_01));
		playerTankBulletProducedRule = new BulletProducedRule();
		tankExplosionProducedRule = new TankExplosionProducedRule();
		bulletExplosionProducedRule = new BulletExplosionProducedRule();
		bonusProducedRule = new BonusProducedRule();
		enemyStartPositionRule = new EnemyStartPositionRule();
		obstacleProducedRules = new ArrayList<ObstacleProducedRule>();
		obstacleProducedRules.add(new ObstacleProducedRule(
                ObstacleSprite.ObstacleType.Obstacle_01));
		obstacleProducedRules.add(new ObstacleProducedRule(
                ObstacleSprite.ObstacleType.Obstacle_02));

	}

	public void produceBonusSprites(BaseScene baseScene) {
		long durationMillis;
		long currentTimeMillis = System.currentTimeMillis();
		// On the first call the duration comes out as 0, but the rule is still consulted, so it
		// can spawn if its progress already meets its period.
		if (lastBonusProducedDetectionMillis == 0) {
			lastBonusProducedDetectionMillis = currentTimeMillis;
		}
		durationMillis = currentTimeMillis - lastBonusProducedDetectionMillis;
		produceSpriteAndDisplay(baseScene, durationMillis, bonusProducedRule,
				null);
		// Updated on every call, so each call passes only the time since the previous frame and
		// the rule adds these up.
		lastBonusProducedDetectionMillis = currentTimeMillis;
	}

	public void produceEnemyTankSprites(BaseScene baseScene) {
		long durationMillis;
		long currentTimeMillis = System.currentTimeMillis();
		// Unlike bonuses and obstacles, the first call only records the time and never consults
		// the rules.
		if (lastEnemyProducedDetectionMillis == 0) {
			lastEnemyProducedDetectionMillis = currentTimeMillis;
		} else {
			durationMillis = currentTimeMillis
					- lastEnemyProducedDetectionMillis;
			// Example: last check at 1000 and now 1050 gives 50, so nothing happens and the
			// timestamp is kept. A call at 1120 then passes 120 to every enemy rule.
			if (durationMillis >= ENEMY_TANK_PRODUCE_PERIOD) {
				for (EnemyProducedRule spriteProducedRule : enemyTankProducedRules) {
					produceSpriteAndDisplay(baseScene, durationMillis,
							spriteProducedRule, null);
				}
				lastEnemyProducedDetectionMillis = currentTimeMillis;
			}
		}
	}

	public void produceObstacle(BaseScene baseScene) {
		long durationMillis;
		long currentTimeMillis = System.currentTimeMillis();
		// Same first-call handling as bonuses: the duration is 0 and the rules are still
		// consulted.
		if (lastObstacleProducedDetectionMillis == 0) {
			lastObstacleProducedDetectionMillis = currentTimeMillis;
		}
		durationMillis = currentTimeMillis - lastObstacleProducedDetectionMillis;
		for (ObstacleProducedRule obstacleProducedRule : obstacleProducedRules) {
			produceSpriteAndDisplay(baseScene, durationMillis,
					obstacleProducedRule, null);
		}
		lastObstacleProducedDetectionMillis = currentTimeMillis;
	}

	/**
	 * The given sprite is the shooter; the bullet is placed relative to it, and the first call
	 * only records the time.
	 */
	public void producePlayerTankBullets(BaseScene baseScene, BaseSprite sprite) {
		long durationMillis;
		long currentTimeMillis = System.currentTimeMillis();
		if (lastBulletProducedDetectionMillis == 0) {
			lastBulletProducedDetectionMillis = currentTimeMillis;
		} else {
			durationMillis = currentTimeMillis
					- lastBulletProducedDetectionMillis;
			produceSpriteAndDisplay(baseScene, durationMillis,
					playerTankBulletProducedRule, sprite);
			lastBulletProducedDetectionMillis = currentTimeMillis;
		}
	}

	public void produceTankDestroyedExplosion(BaseScene baseScene,
			BaseSprite sprite) {
		// A duration of 0 never advances progress here, so a sprite appears only if the rule's
		// progress already meets its period.
		produceSpriteAndDisplay(baseScene, 0, tankExplosionProducedRule, sprite);
	}

	public void produceBulletDestroyedExplosion(BaseScene baseScene,
			BaseSprite destroySprite) {
		produceSpriteAndDisplay(baseScene, 0, bulletExplosionProducedRule,
				destroySprite);
	}

	private void produceSpriteAndDisplay(BaseScene baseScene,
			long durationMillis, BaseProducedRule spriteProducedRule,
			BaseSprite triggerSprite) {
		BaseSprite sprite;
		// Two phases: while progress is below the period, the elapsed time is added and nothing
		// spawns. Once it is reached, the next call spawns and resets, and that call's duration is
		// discarded. Example: period 500 and progress 480, plus 50 gives 530 with no spawn; the
		// following call spawns.
		if (spriteProducedRule.currentTimeMillisProgress < spriteProducedRule.spriteProducedPeriod) {
			spriteProducedRule.updateTimeMillisProgress(durationMillis);
		} else {
			// A recycled sprite is only displayed because it was taken from GameManager's lists; a
			// new one must also be added to the active list.
			sprite = createSpriteFromCache(spriteProducedRule, triggerSprite);
			if (sprite == null) {
				sprite = createSprite(spriteProducedRule, triggerSprite);
				GameManager.getInstance().displayAndAddActiveSprite(baseScene,
						sprite);
			} else {
				GameManager.getInstance().displyActivateSprite(baseScene,
						sprite);
			}
			// Restarts the rule's progress so the next spawn waits a full period again.
			spriteProducedRule.reset();
		}

	}

	/**
	 * Zeroing the timestamps makes each produce method treat its next call as the first one.
	 */
	public void reset() {
		tankExplosionProducedRule.reset();
		bulletExplosionProducedRule.reset();
		playerTankBulletProducedRule.reset();
		bonusProducedRule.reset();
		enemyStartPositionRule.reset();
		for (EnemyProducedRule enemyTankProducedRule : enemyTankProducedRules) {
			enemyTankProducedRule.reset();
		}
		for (ObstacleProducedRule obstacleProducedRule : obstacleProducedRules) {
			obstacleProducedRule.reset();
		}
		lastBulletProducedDetectionMillis = 0;
		lastEnemyProducedDetectionMillis = 0;
		lastBonusProducedDetectionMillis = 0;
		lastObstacleProducedDetectionMillis = 0;
	}

	/**
	 * Enemies, bonuses and obstacles all take their start point from this one shared rule.
	 */
	public void setSpriteRawPosion(BaseSprite sprite) {
		sprite.setPosition(enemyStartPositionRule.getPosition());
	}

	public BaseSprite createSprite(BaseProducedRule spriteProducedRule,
			BaseSprite triggerSprite) {
		BaseSprite sprite = null;
		EnemyTankSprite enemySprite;
		BulletSprite bulletSprite;
		TankExplosionSprite tankExplosionSprite;
		BulletExplosionSprite bulletExplosionSprite;
		BonusSprite bonusSprite;
		EnemyProducedRule enemyProducedRule;
		ObstacleProducedRule obstaclProducedRule;
		float bulletPositionX;
		float bulletPositionY;

		// Unhandled rule types leave the sprite null, and that null is what the caller hands to
		// GameManager.
		switch (spriteProducedRule.spriteProducedRuleType) {
		case EnemyProducedRule:
			enemyProducedRule = (EnemyProducedRule) spriteProducedRule;
			enemySprite = new EnemyTankSprite(enemyProducedRule.enemyTankType);
			setSpriteRawPosion(enemySprite);
			sprite = enemySprite;
			break;
		case BulletProducedRule:
			bulletSprite = new BulletSprite(triggerSprite);
			// Places the bullet's centre beyond the shooter's edge. Example: shooter y 100, height
			// 40, bullet height 10 gives 100 + 20 + 5 = 125, with x unchanged.
			bulletPositionY = triggerSprite.getPosition().y
					+ triggerSprite.getActualHeight() / 2.0F
                    + bulletSprite.getActualHeight() / 2.0F;
			bulletPositionX = triggerSprite.getPosition().x;
			bulletSprite.setPosition(bulletPositionX, bulletPositionY);
			sprite = bulletSprite;
			break;
		case TankExplosionProducedRule:
			tankExplosionSprite = new TankExplosionSprite(triggerSprite);
			// Explosions are placed at the position their trigger sprite has at that moment.
			tankExplosionSprite
                    .setPosition(tankExplosionSprite.triggerSprite.getPosition());
			sprite = tankExplosionSprite;
			break;
		case BulletExplosionProducedRule:
			bulletExplosionSprite = new BulletExplosionSprite(triggerSprite);
			bulletExplosionSprite
                    .setPosition(bulletExplosionSprite.triggerSprite.getPosition());
			sprite = bulletExplosionSprite;
			break;
		case BonusProducedRule:
			bonusSprite = new BonusSprite();
			setSpriteRawPosion(bonusSprite);
			sprite = bonusSprite;
			break;
		case ObstacleProducedRule:
			obstaclProducedRule = (ObstacleProducedRule) spriteProducedRule;
			ObstacleSprite obstacleSprite = new ObstacleSprite(
					obstaclProducedRule.obstacleType);
			setSpriteRawPosion(obstacleSprite);
			sprite = obstacleSprite;
			break;
		default:
			break;
		}

		return sprite;
	}

	public BaseSprite createSpriteFromCache(BaseProducedRule spriteProducedRule,
			BaseSprite triggerSprite) {
		BaseSprite sprite = null;
		float y;
		// Starts as an empty list, so an unhandled rule type loops over nothing and returns null.
		List<? extends BaseSprite> spriteCache = new ArrayList<BaseSprite>();
		switch (spriteProducedRule.spriteProducedRuleType) {
		case EnemyProducedRule:
			// These are GameManager's own lists, so a reused sprite stays the same object that
			// GameManager already tracks.
			spriteCache = GameManager.getInstance().enemyTankSprites;
			break;
		case BulletProducedRule:
			spriteCache = GameManager.getInstance().bulletSprites;
			break;
		case TankExplosionProducedRule:
		case BulletExplosionProducedRule:
			// Tank and bullet explosions share one list; the spriteType check below keeps the two
			// kinds apart.
			spriteCache = GameManager.getInstance().explosionSprites;
			break;
		case BonusProducedRule:
			spriteCache = GameManager.getInstance().bonusSprites;
			break;
		case ObstacleProducedRule:
			spriteCache = GameManager.getInstance().obstacleSprites;
			break;
		default:
			break;
		}
		// The first sprite that matches the type, is collected and passes its kind-specific check
		// is chosen; the loop then stops.
		for (BaseSprite cache : spriteCache) {
			if (cache.spriteType.equals(spriteProducedRule.spriteType)) {
				if (cache.isCollected) {
					// Reuse a collected sprite of the matching type
					switch (spriteProducedRule.spriteProducedRuleType) {
					case EnemyProducedRule:
						// Returns null when the tank subtype differs, and then the search moves on
						// to the next cached sprite.
						sprite = createEnemyTankFromCache(spriteProducedRule,
								cache);
						break;
					case BulletProducedRule:
						sprite = cache;
						sprite.triggerSprite = triggerSprite;
						// Same placement as a new bullet in createSprite: trigger y plus half of
						// each sprite's height.
						y = triggerSprite.getPosition().y
								+ triggerSprite.getActualHeight() / 2.0F
								+ sprite.getActualHeight() / 2.0F;
						sprite.setPosition(triggerSprite.getPosition().x, y);
						break;
					case TankExplosionProducedRule:
						if (cache.spriteType
								.equals(BaseSprite.SpriteType.TankExplosionSprite)) {
							sprite = cache;
						}
						sprite.triggerSprite = triggerSprite;
						sprite.setPosition(triggerSprite.getPosition());
						break;
					case BulletExplosionProducedRule:
						if (cache.spriteType
								.equals(BaseSprite.SpriteType.BulletExplosionSprite)) {
							sprite = cache;
						}
						sprite.triggerSprite = triggerSprite;
                        // When reused, a bullet explosion sits half the trigger's height above the
                        // trigger's y, while a new one in createSprite takes the trigger's
                        // position unchanged.
                        sprite.setPosition(triggerSprite.getPosition().x, triggerSprite.getPosition().y + triggerSprite.getActualHeight() / 2.0F);
						break;
					case BonusProducedRule:
						sprite = createBonusFromCache(cache);
						break;
					case ObstacleProducedRule:
						sprite = createObstacleFromCache(spriteProducedRule,
								cache);
						break;
					default:
						break;
					}
					// Only a sprite that was actually chosen is reset; a null from a subtype
					// mismatch keeps the search going.
					if (sprite != null) {
						sprite.reset();
						break;
					}
				}
			}
		}

		return sprite;
	}

	/**
	 * The start position is set only when the cached tank's subtype matches the rule; otherwise
	 * null tells the caller to keep looking.
	 */
	private BaseSprite createEnemyTankFromCache(BaseProducedRule spriteProducedRule,
			BaseSprite cache) {
		EnemyTankSprite enemySprite = (EnemyTankSprite) cache;
		EnemyProducedRule enemyProducedRule = (EnemyProducedRule) spriteProducedRule;
		if (enemySprite.enemyTankType.equals(enemyProducedRule.enemyTankType)) {
			setSpriteRawPosion(enemySprite);
		} else {
			enemySprite = null;
		}
		return enemySprite;
	}

	/**
	 * Same subtype test as for enemy tanks, here on the obstacle type, with the pair logged before
	 * the check.
	 */
	private BaseSprite createObstacleFromCache(BaseProducedRule spriteProducedRule,
			BaseSprite cache) {
		ObstacleSprite obstacleSprite = (ObstacleSprite) cache;
		ObstacleProducedRule obstacleProducedRule = (ObstacleProducedRule) spriteProducedRule;
		LogUtil.d(TAG, "createObstacleFromCache obstacleSprite = "
				+ obstacleSprite + ", obstacleProducedRule = "
				+ obstacleProducedRule);
		if (obstacleSprite.obstacleType
				.equals(obstacleProducedRule.obstacleType)) {
			setSpriteRawPosion(obstacleSprite);
		} else {
			obstacleSprite = null;
		}
		return obstacleSprite;
	}

	/**
	 * Bonuses have no subtype, so any collected bonus sprite is reused and moved to a new start
	 * position.
	 */
	private BaseSprite createBonusFromCache(BaseSprite cache) {
		BonusSprite bonusSprite = (BonusSprite) cache;
		setSpriteRawPosion(bonusSprite);
		return bonusSprite;
	}

}
