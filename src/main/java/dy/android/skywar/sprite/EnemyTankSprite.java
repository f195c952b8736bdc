/*
 * Defines an enemy tank whose type sets its image, scale, score, hit limit and travel time through
 * matching switch tables. Once activated, it moves straight down from its current x to y = 0 and
 * flags itself for deletion when it arrives. damaged() counts hits, and when the count reaches
 * damagedUpper it destroys the tank: it pauses the tank's actions, plays the explosion sound, and
 * asks the factory for a tank explosion in the parent BaseScene. directDamaged() does the same
 * without counting hits.
 */
package dy.android.skywar.sprite;

import dy.android.skywar.SoundManager;
import dy.android.skywar.SpriteFactory;
import dy.android.skywar.scene.BaseScene;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

public class EnemyTankSprite extends BaseSprite {
	
	public enum EnemyTankType {
		Enemy_tank_01, Enemy_tank_02, Enemy_tank_03, Enemy_tank_04,
	}
	
	public EnemyTankType enemyTankType;
	public int score;
	
	private float scale = 1.0f;
	
	public EnemyTankSprite(String filePath) {
		super(filePath);
	}
	
	public EnemyTankSprite(EnemyTankType enemyTankType) {
		// getFilePath is static so it can run inside the this(...) call before any instance fields
		// exist. The other tables are applied only after the CCSprite exists.
		this(getFilePath(enemyTankType));
		this.enemyTankType = enemyTankType;
		this.spriteType = SpriteType.EnemyTankSprite;
		
		setSpriteScale(enemyTankType);
		setScore(enemyTankType);
		setDamaged(enemyTankType);
	}
	
	@Override
	public void reset() {
		super.reset();
	}
	
	@Override
	public void damaged() {
		super.damaged();
		
		this.damagedCount++;
		
		// For example, Enemy_tank_02 has a damagedUpper of 20. Its first 19 hits only count, and
		// the 20th hit (count 20 >= 20) destroys it.
		if (this.damagedCount >= this.damagedUpper) {
			// explosion and destroyed
			this.isDestroyed = true;
			this.pauseSchedulerAndActions();
			SoundManager.getInstance().playExplosion();
			SpriteFactory.getInstance().produceTankDestroyedExplosion(
					(BaseScene) this.getParent(), this);
		}
	}

	public void directDamaged() {
		// explosion and destroyed
		this.isDestroyed = true;
		this.pauseSchedulerAndActions();
		SoundManager.getInstance().playExplosion();
		SpriteFactory.getInstance().produceTankDestroyedExplosion(
				(BaseScene) this.getParent(), this);
	}

	/**
	 * For move
	 */
	@Override
	public void activateActions() {
		move();
	}
	
	/**
	 * Move.
	 */
	public void move() {
		// The tank keeps its x position and travels down to the bottom edge. The time comes from
		// its type, not from the distance.
		float endX = getPosition().x;
		float endY = 0;
		CCMoveTo ccMoveTo = CCMoveTo.action(getActionDuration(),
				CGPoint.ccp(endX, endY));
		CCCallFuncN actionMoveDone = CCCallFuncN.action(this,
				"setNeedDeleted");
		CCSequence ccSequence = CCSequence.actions(ccMoveTo, actionMoveDone);
		this.runAction(ccSequence);
	}
	
	@Override
	public void setNeedDeleted(Object obj) {
		this.isNeedDeleted = true;
	}
	
	/**
	 * Moving from y = 800, an Enemy_tank_04 takes 5 seconds (160 units per second), while types 01
	 * to 03 take 10 seconds (80 units per second). This needs enemyTankType to be set: for a tank
	 * built with only the String constructor, the switch on null throws a NullPointerException.
	 */
	public float getActionDuration() {
		float actionDuration = 0.0f;
		switch (this.enemyTankType) {
		
		case Enemy_tank_01:
			actionDuration = 10f;
			break;

		case Enemy_tank_02:
			actionDuration = 10f;
			break;

		case Enemy_tank_03:
			actionDuration = 10f;
			break;

		case Enemy_tank_04:
			actionDuration = 5f;
			break;

		default:
			break;
		}
		return actionDuration;
	}
	
	private static String getFilePath(EnemyTankType enemyTankType) {
		String filePath = null;
		switch (enemyTankType) {
		
		case Enemy_tank_01:
			filePath = "images/" + "tank/" + "enemy_tank_01.png";
			break;
			
		case Enemy_tank_02:
			filePath = "images/" + "tank/" + "enemy_tank_02.png";
			break;
			
		case Enemy_tank_03:
			filePath = "images/" + "tank/" + "enemy_tank_03.png";
			break;
			
		case Enemy_tank_04:
			filePath = "images/" + "tank/" + "enemy_tank_04.png";
			break;
			
		default:
			break;
		}
		return filePath;
	}
	
	/**
	 * The scale feeds getActualWidth and getActualHeight, so it shrinks the hit rect as well as
	 * the image.
	 */
	private void setSpriteScale(EnemyTankType enemyTankType) {
		switch (enemyTankType) {
		
		case Enemy_tank_01:
			scale = 0.9f;
			break;
			
		case Enemy_tank_02:
			scale = 0.8f;
			break;
			
		case Enemy_tank_03:
			scale = 0.7f;
			break;
			
		case Enemy_tank_04:
			scale = 0.9f;
			break;
			
		default:
			break;
		}
		setScale(scale);
	}
	
	/**
	 * The score depends on the type, so the tanks that take more hits also give more points.
	 */
	private void setScore(EnemyTankType enemyTankType) {
		switch (enemyTankType) {
		
		case Enemy_tank_01:
			this.score = 300;
			break;
			
		case Enemy_tank_02:
			this.score = 200;
			break;
			
		case Enemy_tank_03:
			this.score = 100;
			break;
			
		case Enemy_tank_04:
			this.score = 50;
			break;
			
		default:
			break;
		}
	}
	
	private void setDamaged(EnemyTankType enemyTankType) {
		switch (enemyTankType) {
		
		case Enemy_tank_01:
			this.damagedUpper = 30;
			break;
			
		case Enemy_tank_02:
			this.damagedUpper = 20;
			break;
			
		case Enemy_tank_03:
			this.damagedUpper = 10;
			break;
			
		case Enemy_tank_04:
			this.damagedUpper = 2;
			break;
			
		default:
			break;
		}
	}
}
