/*
 * Builds a two-frame explosion animation from explosion_00 and explosion_01, tied to the sprite
 * that triggered it through AnimationSprite.
 */
package dy.android.skywar.sprite;

import org.cocos2d.nodes.CCAnimation;

/**
 * TankExplosionSprite
 * 
 */
public class TankExplosionSprite extends AnimationSprite
{
    public TankExplosionSprite(BaseSprite triggerSprite)
    {
        super(triggerSprite, "images/explosion/explosion_00.png");
        spriteType = SpriteType.TankExplosionSprite;

        // This must match the number of frames added below.
        frameMax = 2;
        spriteAnimationName = "TankExplosionAnimationName";
        spriteAnimation = CCAnimation.animation(spriteAnimationName, 0.0f);

        spriteAnimation.addFrame("images/explosion/explosion_00.png");
        spriteAnimation.addFrame("images/explosion/explosion_01.png");

        addAnimation(spriteAnimation);
    }
}
