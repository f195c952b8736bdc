/*
 * Rule for bullets fired in groups, where each call to reset ends one bullet and sets the wait
 * before the next. The wait is 80 ms for three calls, then 250 ms for one. When GameManager
 * reports the game stopped, reset restarts the cycle.
 */
package dy.android.skywar.rule;

import dy.android.skywar.GameManager;
import dy.android.skywar.sprite.BaseSprite;

public class BulletProducedRule extends BaseProducedRule{
	private static final int BULLET_GROUP_MAX = 3;
	private static final int FIRE_BULLET_GROUP_MILLIS_PERIOD = 250;
	private static final int FIRE_BULLET_MILLIS_PERIOD = 80;
	
	//子弹组发射子弹计数
	private int bulletCount;
	
	public BulletProducedRule() {
		this.spriteProducedPeriod = FIRE_BULLET_MILLIS_PERIOD;
		this.spriteType = BaseSprite.SpriteType.BulletSprite;
		this.spriteProducedRuleType = SpriteProducedRuleType.BulletProducedRule;
	}
	
	
	//推进子弹发射周期
	public void updateSpriteProducedPeriod(){
		// Trace from a count of 0: the count goes to 1, 2 and 3 with 80 ms each, then back to 0
		// with 250 ms, so the cycle is three short waits and one long one.
		if(bulletCount < BULLET_GROUP_MAX){
			bulletCount++;
			this.spriteProducedPeriod = FIRE_BULLET_MILLIS_PERIOD;
		}else{
			bulletCount = 0;
			this.spriteProducedPeriod = FIRE_BULLET_GROUP_MILLIS_PERIOD;
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		
		if(GameManager.getInstance().isStop){
			//如果是游戏刚开始那么设定子弹发射频率为最小
			this.spriteProducedPeriod = FIRE_BULLET_MILLIS_PERIOD;
			//设定子弹计数为0
			bulletCount = 0;
		}
		
		//推进子弹发射周期
		updateSpriteProducedPeriod();
	}
}
