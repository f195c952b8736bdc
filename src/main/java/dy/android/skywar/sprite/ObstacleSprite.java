/*
 * Builds a falling obstacle whose image is picked from its type. Once activated it moves straight
 * down to y = 0 over a fixed 10 seconds and then asks to be deleted. damaged() counts hits against
 * damagedUpper before destroying the sprite, while directDamaged() destroys it at once.
 * Destruction pauses the sprite's own actions, plays an explosion sound and asks SpriteFactory for
 * an explosion in the parent scene, so the parent must be a BaseScene.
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
 * ObstacleSprite
 * 
 */
public class ObstacleSprite extends BaseSprite
{
    public static enum ObstacleType
    {
        Obstacle_01, Obstacle_02,
    };

    public ObstacleType obstacleType;
    public int score = 30;

    public ObstacleSprite(String filePath)
    {
        super(filePath);
    }

    public ObstacleSprite(ObstacleType obstacleType)
    {
        // A null type throws NullPointerException at the switch in getFilePath.
        this(ObstacleSprite.getFilePath(obstacleType));

        spriteType = SpriteType.ObstacleSprite;
        this.obstacleType = obstacleType;
        // With an upper bound of 1, the first damaged() call destroys the obstacle.
        damagedUpper = 1;
    }

    @Override
    public void activateActions()
    {
        super.activateActions();

        move();
    }

    @Override
    public void damaged()
    {
        super.damaged();

        damagedCount++;

        // For example, the count goes from 0 to 1 on the first hit, and 1 >= 1 destroys the
        // obstacle.
        if (damagedCount >= damagedUpper)
        {
            isDestroyed = true;
            // Pausing stops the downward move, so the explosion appears where the hit happened.
            pauseSchedulerAndActions();

            SoundManager.getInstance().playExplosion();
            SpriteFactory.getInstance().produceTankDestroyedExplosion(
                    (BaseScene) getParent(), this);
        }
    }

    /**
     * Skips super.damaged() and the hit counter, so any obstacle is destroyed at once.
     */
    public void directDamaged()
    {
        isDestroyed = true;
        pauseSchedulerAndActions();

        SoundManager.getInstance().playExplosion();
        SpriteFactory.getInstance().produceTankDestroyedExplosion(
                (BaseScene) getParent(), this);
    }

    public void move()
    {
        // The x position is kept and the duration is fixed, so an obstacle that starts higher
        // falls faster.
        CCMoveTo actionMove = CCMoveTo.action(10.0f, CGPoint.ccp(getPosition().x, 0.0f));

        // CCCallFuncN calls the method with this name on this sprite once the move finishes.
        CCCallFuncN actionMoveDone = CCCallFuncN.action(this, "setNeedDeleted");
        CCSequence actionSequence = CCSequence.actions(actionMove, actionMoveDone);
        runAction(actionSequence);
    }

    private static String getFilePath(ObstacleType obstacleType)
    {
        String filePath = null;
        switch (obstacleType)
        {
          case Obstacle_01:
              filePath = "images/tank/obstacle_01.png";
              break;

          case Obstacle_02:
              filePath = "images/tank/obstacle_02.png";
              break;
        }

        return filePath;
    }
}
