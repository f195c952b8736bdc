/*
 * Defines a one-frame, non-looping explosion. AnimationSprite shows frame 0 once, and on its next
 * due tick flags this sprite for deletion, along with the triggering sprite if that one is
 * destroyed.
 */
package dy.android.skywar.sprite;

import org.cocos2d.nodes.CCAnimation;

public class BulletExplosionSprite extends AnimationSprite {

	public BulletExplosionSprite(BaseSprite triggerCCSprite) {
		super(triggerCCSprite, "images/" + "explosion/"
				+ "explosion_00.png");
		this.spriteType = SpriteType.BulletExplosionSprite;

		this.frameMax = 1;
		this.spriteAnimationName = "BulletExplosionAnimationName";
		this.spriteAnimation = CCAnimation.animation(
				spriteAnimationName, 0.0f);
		spriteAnimation.addFrame("images/" + "explosion/"
				+ "explosion_00.png");
		// 添加动画
		this.addAnimation(this.spriteAnimation);
	}
}
