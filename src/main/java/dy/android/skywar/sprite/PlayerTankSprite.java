/*
 * Drives the player's tank. activateActions() puts it at (240, 0) and slides it up to (240, 150)
 * in 0.2 seconds, and then appearFinish() clears isAppearing. reset() restores the scale, the
 * bottom position and the flag so the sprite can be activated again. Any single damaged() call
 * destroys the tank.
 */
package dy.android.skywar.sprite;

import dy.android.skywar.SoundManager;
import dy.android.skywar.SpriteFactory;
import dy.android.skywar.scene.BaseScene;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

/**
 * PlayerTankSprite
 * 
 */
public class PlayerTankSprite extends BaseSprite
{
    private final static String TAG = PlayerTankSprite.class.getName();

    public boolean isAppearing = true;

    public PlayerTankSprite()
    {
        super("images/tank/player_tank_00.png");
        spriteType = SpriteType.PlayerTankSprite;
    }

    /**
     * CCCallFuncN calls this method and passes it the node.
     */
    public void appearFinish(Object obj)
    {
        isAppearing = false;
    }

    public void reset()
    {
        super.reset();

        setScale(1.0f);
        setPosition(240.0f, 0.0f);
        isAppearing = true;
    }

    @Override
    public void activateActions()
    {
        // Setting the start position again makes every entry begin from the bottom edge, wherever
        // the tank was left.
        setPosition(CGPoint.ccp(240.0f, 0.0f));

        CCMoveTo actionMove = CCMoveTo.action(0.2f, CGPoint.ccp(240.0f, 150.0f));
        CCCallFuncN actionMoveDone = CCCallFuncN.action(this, "appearFinish");
        CCSequence actionSequence = CCSequence.actions(actionMove, actionMoveDone);
        runAction(actionSequence);
    }

    public void fire(BaseScene scene)
    {
        SpriteFactory.getInstance().producePlayerTankBullets(scene, this);
    }

    @Override
    public void damaged()
    {
        super.damaged();

        // There is no hit counter here, unlike ObstacleSprite, so one hit is fatal.
        isDestroyed = true;
        pauseSchedulerAndActions();

        SoundManager.getInstance().playExplosion();
        // The cast requires the tank's parent to be a BaseScene.
        SpriteFactory.getInstance().produceTankDestroyedExplosion((BaseScene) getParent(), this);
    }
}
