/*
 * Rule for tank explosion sprites; like the bullet explosion rule, it sets a zero production
 * period.
 */
package dy.android.skywar.rule;

import dy.android.skywar.sprite.BaseSprite;

public class TankExplosionProducedRule extends BaseProducedRule {
	public TankExplosionProducedRule() {
		this.spriteType = BaseSprite.SpriteType.TankExplosionSprite;
		this.spriteProducedPeriod = 0;
		this.spriteProducedRuleType = SpriteProducedRuleType.TankExplosionProducedRule;
	}
}
