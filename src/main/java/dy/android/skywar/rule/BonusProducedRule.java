/*
 * Rule for bonus sprites, with a fixed 30000 ms production period and the bonus rule kind.
 */
package dy.android.skywar.rule;

import dy.android.skywar.sprite.BaseSprite;

public class BonusProducedRule extends BaseProducedRule{
	public BonusProducedRule() {
		this.spriteType = BaseSprite.SpriteType.BonusSprite;
		this.spriteProducedPeriod = 30000;
		this.spriteProducedRuleType = SpriteProducedRuleType.BonusProducedRule;
	}
}
