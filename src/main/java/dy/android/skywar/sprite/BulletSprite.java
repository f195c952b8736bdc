/*
 * Defines a bullet that, once activated, flies straight up from its current x to
 * Conf.BASE_SCREEN_HEIGHT in 0.8 seconds and then flags itself for deletion. A hit destroys it at
 * once: it plays the explosion sound, stops its actions, hides itself, and asks the sprite factory
 * to add a bullet explosion. Its parent must therefore be a BaseScene.
 */
package dy.android.skywar.sprite;

import dy.android.skywar.SoundManager;
import dy.android.skywar.SpriteFactory;
import dy.android.skywar.conf.Conf;
import dy.android.skywar.scene.BaseScene;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

public class BulletSprite extends BaseSprite {
	
	private static final String TAG = BulletSprite.class.getName();
	
	public BulletSprite(BaseSprite triggerSprite) {
		super("images/" + "bullet/" + "bullet.png");
		this.spriteType = SpriteType.BulletSprite;
		this.triggerSprite = triggerSprite;
	}
	
	public void shot() {
		float endX = getPosition().x;
		float endY = Conf.BASE_SCREEN_HEIGHT;
		CCMoveTo ccMoveTo = CCMoveTo
				.action(0.8f, CGPoint.ccp(endX, endY));
		CCCallFuncN actionMoveDone = CCCallFuncN.action(this,
				"setNeedDeleted");
		CCSequence ccSequence = CCSequence.actions(ccMoveTo, actionMoveDone);
		runAction(ccSequence);
	}
	
	@Override
	public void setNeedDeleted(Object obj) {
		this.isNeedDeleted = true;
	}
	
	@Override
	public void activateActions() {
		shot();
	}
	
	@Override
	public void reset() {
		super.reset();
		// Visibility is restored here because damaged() hides the sprite.
		this.setVisible(true);
	}

	@Override
	public void damaged() {
		super.damaged();
		// explosion and destroyed
		isDestroyed = true;
		SoundManager.getInstance().playExplosion();
		pauseSchedulerAndActions();
		setVisible(false);
		SpriteFactory.getInstance().produceBulletDestroyedExplosion((BaseScene) getParent(), this);
	}
}
