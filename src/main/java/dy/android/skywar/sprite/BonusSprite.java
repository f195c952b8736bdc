/*
 * Defines a bonus pickup that loops between its two frames and drifts straight down to y = 0 over
 * 5 seconds. When it arrives, it flags itself for deletion. Each call to activateActions advances
 * the frame timing, and the isMove flag makes the move start only once until reset clears it.
 */
package dy.android.skywar.sprite;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.types.CGPoint;

public class BonusSprite extends AnimationSprite {
	private boolean isMove;
	
	public BonusSprite() {
		super("images/bonus/bonus_0.png");
		this.spriteType = SpriteType.BonusSprite;
		
		this.frameMax = 2;
		this.isLoop = true;
		this.spriteAnimationName = "BonusAnimationName";
		this.spriteAnimation = CCAnimation.animation(
				spriteAnimationName, 0.0f);

		this.spriteAnimation
				.addFrame("images/" + "bonus/bonus_0.png");
		this.spriteAnimation
				.addFrame("images/" + "bonus/bonus_1.png");
		// 添加动画
		this.addAnimation(this.spriteAnimation);
	}

	public void move() {
		float endX = getPosition().x;
		float endY = 0;
		CCMoveTo ccMoveTo = CCMoveTo.action(5,
				CGPoint.ccp(endX, endY));
		CCCallFuncN actionMoveDone = CCCallFuncN.action(this,
				"setNeedDeleted");
		CCSequence ccSequence = CCSequence.actions(ccMoveTo, actionMoveDone);
		runAction(ccSequence);
	}

	public void activateActions() {
		super.activateActions();
		if (!isMove) {
			this.isMove = true;
			move();
		}
	}
	
	public void reset() {
		super.reset();
		// Clearing isMove lets the next activation start a new move from the sprite's current
		// position.
		this.isMove = false;
		setVisible(true);
	}
}
