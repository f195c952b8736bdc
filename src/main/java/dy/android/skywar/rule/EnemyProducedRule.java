/*
 * Rule for enemy tanks whose production period depends on the tank type passed in. The constructor
 * stores enemyTankType before computing the period, because the period lookup switches on that
 * field.
 */
package dy.android.skywar.rule;

import dy.android.skywar.sprite.BaseSprite;
import dy.android.skywar.sprite.EnemyTankSprite;

public class EnemyProducedRule extends BaseProducedRule {
	public EnemyTankSprite.EnemyTankType enemyTankType;
	
	public EnemyProducedRule(EnemyTankSprite.EnemyTankType enemyTankType) {
		this.enemyTankType = enemyTankType;
		this.spriteType = BaseSprite.SpriteType.EnemyTankSprite;
		this.spriteProducedPeriod = getEnemySpriteProducedPeriod();
		this.spriteProducedRuleType = SpriteProducedRuleType.EnemyProducedRule;
	}
	
	/**
	 * Maps tank type to milliseconds: 01 gives 20000, 02 gives 15000, 03 gives 8000 and 04 gives
	 * 1000; any other type leaves 0, and a null type throws when switched on.
	 */
	private long getEnemySpriteProducedPeriod(){
		long spriteProducedPeriod = 0;
		switch (enemyTankType) {
		case Enemy_tank_01:
			spriteProducedPeriod = 20000;
			break;

		case Enemy_tank_02:
			spriteProducedPeriod = 15000;
			break;
			
		case Enemy_tank_03:
			spriteProducedPeriod = 8000;
			break;
			
		case Enemy_tank_04:
			spriteProducedPeriod = 1000;
			break;
		}
		return spriteProducedPeriod;
	}
}
