/*
 * Defines a missile that, once activated, flies for 1 second to the centre of the director's
 * display size. When it arrives it explodes: it plays the sound, stops and hides itself, adds a
 * tank-style explosion to its parent BaseScene, and asks GameManager to destroy all enemies. reset
 * puts it back at (240, 0) and makes it visible again.
 */
package dy.android.skywar.sprite;

import dy.android.skywar.GameManager;
import dy.android.skywar.SoundManager;
import dy.android.skywar.SpriteFactory;
import dy.android.skywar.scene.BaseScene;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

public class MissileSprite extends BaseSprite {
	
	public MissileSprite() {
		 super("images/" +"bullet/" + "missile.png");
        this.spriteType = SpriteType.MissileSprite;
	}
	
	
	@Override
	public void activateActions() {
		move();
	}
	
	public void move() {
		float endX = CCDirector.sharedDirector().displaySize().width / 2;
		float endY = CCDirector.sharedDirector().displaySize().height / 2;
		CCMoveTo ccMoveTo = CCMoveTo
				.action(1, CGPoint.ccp(endX, endY));
		CCCallFuncN actionMoveDone = CCCallFuncN.action(this,
				"setNeedDeleted");
		CCSequence ccSequence = CCSequence.actions(ccMoveTo, actionMoveDone);
		this.runAction(ccSequence);
	}
	
	@Override
	public void setNeedDeleted(Object obj) {
		// This is reached through the CCCallFuncN at the end of move(). Unlike the base version,
		// this override does not set isNeedDeleted.
		SoundManager.getInstance().playExplosion();
		pauseSchedulerAndActions();
		setVisible(false);
		SpriteFactory.getInstance().produceTankDestroyedExplosion(
				(BaseScene) this.getParent(), this);
		GameManager.getInstance().missileDestroyAllEnemy();
	}
	
	@Override
	public void reset() {
		super.reset();
		// The missile restarts from x = 240 at the bottom edge on every reuse.
		this.setPosition(240.0f, 0.0f);
		this.setVisible(true);
	}
}
