/*
 * Hands out enemy start points along the top edge by cycling through six 80-wide columns, so that
 * successive enemies are spread apart. The column index is the only state that getPosition
 * changes. The class also keeps one list of enemy tanks per column, which
 * getEnemyTankSpritesFromAreaIndex looks up.
 */
package dy.android.skywar.rule;

import dy.android.skywar.conf.Conf;
import dy.android.skywar.sprite.EnemyTankSprite;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.types.CGPoint;

/**
 * 敌机起始位置，把屏幕宽度分为6份，敌机的产生的位置按照2-4-1-3-5-0这样来循环
 */
public class EnemyStartPositionRule extends BaseProducedRule {
	private static final int SCREEN_AREA_MAX = 6;
	//当前方位所应该产生的敌人序号
	private int screenAreaUsedIndex = 0;
	
	private List<EnemyTankSprite> enemyTankSprites_0 = new ArrayList<EnemyTankSprite>();
	private List<EnemyTankSprite> enemyTankSprites_1 = new ArrayList<EnemyTankSprite>();
	private List<EnemyTankSprite> enemyTankSprites_2 = new ArrayList<EnemyTankSprite>();
	private List<EnemyTankSprite> enemyTankSprites_3 = new ArrayList<EnemyTankSprite>();
	private List<EnemyTankSprite> enemyTankSprites_4 = new ArrayList<EnemyTankSprite>();
	private List<EnemyTankSprite> enemyTankSprites_5 = new ArrayList<EnemyTankSprite>();
	
	public EnemyStartPositionRule(){
	}
	
	/**
	 * 获得敌机精灵的起始位置，这是按照屏幕宽度分为6份，敌机的产生的位置按照2-4-1-3-5-0这样来循环
	 */
	public CGPoint getPosition(){
		// Starting from 0, stepping by 2 and wrapping 6 to 1 and 7 to 0 gives the cycle 2, 4, 1,
		// 3, 5, 0.
		screenAreaUsedIndex+=2;
		//判断当前位置是不是最大位置
		if(screenAreaUsedIndex==SCREEN_AREA_MAX){
			//是，敌机序号为1（从屏幕左边数）
			screenAreaUsedIndex = 1;
		}else if(screenAreaUsedIndex==SCREEN_AREA_MAX+1){
			screenAreaUsedIndex = 0;
		}
		
		CGPoint enemyStartPosition;
		// x is the centre of the column, 80 × (index + 1) − 40; for example, index 2 gives 200.
		// Six columns span 480, the base width.
		enemyStartPosition = CGPoint.ccp((80*(screenAreaUsedIndex+1))-40, Conf.BASE_SCREEN_HEIGHT);
		
		return enemyStartPosition;
	}

	/**
	 * Returns the list for area 0 to 5, or null for any other index.
	 */
	private List<EnemyTankSprite> getEnemyTankSpritesFromAreaIndex(int screenAreaUsedIndex) {
		List<EnemyTankSprite> enemyTankSprites = null;
		switch (screenAreaUsedIndex) {
		case 0:
			enemyTankSprites = enemyTankSprites_0;
			break;
		case 1:
			enemyTankSprites = enemyTankSprites_1;
			break;
		case 2:
			enemyTankSprites = enemyTankSprites_2;
			break;
		case 3:
			enemyTankSprites = enemyTankSprites_3;
			break;
		case 4:
			enemyTankSprites = enemyTankSprites_4;
			break;
		case 5:
			enemyTankSprites = enemyTankSprites_5;
			break;
		}
		return enemyTankSprites;
	}
}
