/*
 * Rule for obstacle sprites of the type given to the constructor; every obstacle type gets the
 * same 10000 ms production period, unlike the enemy rule, which varies by type.
 */
package dy.android.skywar.rule;

import dy.android.skywar.sprite.BaseSprite;
import dy.android.skywar.sprite.ObstacleSprite;

public class ObstacleProducedRule extends BaseProducedRule {
	public ObstacleSprite.ObstacleType obstacleType;

	public ObstacleProducedRule(ObstacleSprite.ObstacleType obstacleType) {
		this.obstacleType = obstacleType;
		this.spriteType = BaseSprite.SpriteType.ObstacleSprite;
		this.spriteProducedPeriod = 10000;
		this.spriteProducedRuleType = SpriteProducedRuleType.ObstacleProducedRule;
	}
}
