/*
 * Rule for bullet explosion sprites; its production period is zero, so it carries no timing
 * interval of its own.
 */
package dy.android.skywar.rule;

import dy.android.skywar.sprite.BaseSprite;

public class BulletExplosionProducedRule extends BaseProducedRule {
	public BulletExplosionProducedRule() {
		this.spriteType = BaseSprite.SpriteType.BulletExplosionSprite;
		this.spriteProducedPeriod = 0;
		this.spriteProducedRuleType = SpriteProducedRuleType.BulletExplosionProducedRule;
	}
}
