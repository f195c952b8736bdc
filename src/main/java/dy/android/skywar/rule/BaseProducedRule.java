/*
 * Base timing record for producing one kind of sprite: each rule names its rule kind and sprite
 * type, and adds up elapsed milliseconds toward its production period, which subclasses set in
 * their constructors.
 */
package dy.android.skywar.rule;

import dy.android.skywar.sprite.BaseSprite;

public class BaseProducedRule {
	public enum SpriteProducedRuleType{
		EnemyProducedRule,
		BulletProducedRule,
		TankExplosionProducedRule,
		BulletExplosionProducedRule,
		BonusProducedRule,
		ObstacleProducedRule,
		EnemyStartPositionRule
	}
	
	public SpriteProducedRuleType spriteProducedRuleType;
	public BaseSprite.SpriteType spriteType;
	public long currentTimeMillisProgress;
	public long spriteProducedPeriod;
	
	public void reset(){
		this.currentTimeMillisProgress = 0;
	}
	
	/**
	 * Only accumulates; nothing here compares the sum with spriteProducedPeriod or caps it.
	 */
	public void updateTimeMillisProgress(long progressPeriod){
		this.currentTimeMillisProgress += progressPeriod;
	}
}
