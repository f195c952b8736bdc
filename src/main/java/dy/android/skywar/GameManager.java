/*
 * Holds the state of one game round as a process-wide singleton: the flags, score, player tank,
 * missile and one list for each kind of sprite. displayAndAddActiveSprite files a sprite by its
 * spriteType and adds it to a scene at a z-order. The collision methods test rectangle overlaps,
 * call damaged() and add score. deleteDetection then takes any sprite flagged isNeedDeleted out of
 * the scene through removeSprite. Only reset clears the lists, so every loop skips entries that
 * are flagged deleted, destroyed or collected. Most methods dereference playerTankSprite, so they
 * need it to be set.
 */
package dy.android.skywar;

import cn.mireza.chinamobile.ChinaMobileInterface;

import df.util.android.LogUtil;

import dy.android.skywar.conf.Conf;
import dy.android.skywar.scene.BaseScene;
import dy.android.skywar.scene.GameScene;
import dy.android.skywar.sprite.AnimationSprite;
import dy.android.skywar.sprite.BaseSprite;
import dy.android.skywar.sprite.BulletSprite;
import dy.android.skywar.sprite.EnemyTankSprite;
import dy.android.skywar.sprite.MissileSprite;
import dy.android.skywar.sprite.ObstacleSprite;
import dy.android.skywar.sprite.PlayerTankSprite;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class GameManager {
    private static final String TAG = GameManager.class.getName();
    /**
     * Created eagerly, so getInstance never returns null; scenes and GameActivity share this one
     * object.
     */
    private static GameManager instance = new GameManager();
    public int bonus;
    public boolean isGameOver;
    public boolean isPause;
    public MissileSprite missileSprite;
    public PlayerTankSprite playerTankSprite;
    public int score;
    /**
     * True means no round is running. GameActivity's Back handler only pauses when this, isPause
     * and isGameOver are all false.
     */
    public boolean isStop = true;
    public List<EnemyTankSprite> enemyTankSprites = new ArrayList<>();
    public List<BulletSprite> bulletSprites = new ArrayList<>();
    public List<AnimationSprite> explosionSprites = new ArrayList<>();
    public List<AnimationSprite> bonusSprites = new ArrayList<>();
    public List<ObstacleSprite> obstacleSprites = new ArrayList<>();

    private GameManager() {
    }

    public static GameManager getInstance() {
        return instance;
    }

    /**
     * Drops the references and zeroes the score. The isGameOver, isPause and isStop flags are left
     * for the caller to set, and sprites already added to a scene stay in it.
     */
    public void reset() {
        this.score = 0;
        this.enemyTankSprites.clear();
        this.bulletSprites.clear();
        this.explosionSprites.clear();
        this.bonusSprites.clear();
        this.obstacleSprites.clear();
        this.playerTankSprite = null;
        this.missileSprite = null;
    }

    /**
     * Only flags sprites, and deleteDetection does the removal later. Bonus and obstacle sprites
     * are not flagged. playerTankSprite must be non-null or this throws NullPointerException.
     */
    public void deleteAllSprites() {
        for (EnemyTankSprite enemyTank : this.enemyTankSprites) {
            enemyTank.isNeedDeleted = true;
        }
        for (BulletSprite bullet : this.bulletSprites) {
            bullet.isNeedDeleted = true;
        }
        for (AnimationSprite explosion : this.explosionSprites) {
            explosion.isNeedDeleted = true;
        }
        this.playerTankSprite.isNeedDeleted = true;
    }

    public void playerTankFire(BaseScene scene) {
        // Firing is ignored while there is no tank or while it is still appearing.
        if (this.playerTankSprite != null && !this.playerTankSprite.isAppearing) {
            this.playerTankSprite.fire(scene);
        }
    }

    /**
     * Changes the caller's CGPoint in place. With height h=100 and a base height of 800, a touch
     * at y=600 gives 100+600+50=750<800, so y becomes 700. A touch at y=680 gives 830≥800, so y is
     * clamped to 800−50=750.
     */
    public void updatePlayerTankPosion(CGPoint sPoint) {
        // Keep the tank above the touch point but inside the 800px-high view
        if (this.playerTankSprite.getActualHeight() + sPoint.y + (this.playerTankSprite.getActualHeight() / 2.0f) >= Conf.BASE_SCREEN_HEIGHT) {
            sPoint.y = Conf.BASE_SCREEN_HEIGHT - (this.playerTankSprite.getActualHeight() / 2.0f);
        } else {
            sPoint.y += this.playerTankSprite.getActualHeight();
        }
        this.playerTankSprite.setPosition(sPoint);
    }

    /**
     * Bullets go at z 1, below tanks, obstacles, missile and bonus at z 2, and explosions sit on
     * top at z 3. Types not listed get z 0. The player tank and missile replace any earlier
     * reference, while the other types are appended to their list.
     */
    public void displayAndAddActiveSprite(BaseScene gameScene, BaseSprite baseSprite) {
        int z_order = 0;
        switch (baseSprite.spriteType) {
            case PlayerTankSprite:
                this.playerTankSprite = (PlayerTankSprite) baseSprite;
                z_order = 2;
                break;
            case BulletSprite:
                this.bulletSprites.add((BulletSprite) baseSprite);
                z_order = 1;
                break;
            case EnemyTankSprite:
                LogUtil.d(TAG, "displayAndAddActiveSprite baseSprite = " + baseSprite.getPosition());
                this.enemyTankSprites.add((EnemyTankSprite) baseSprite);
                z_order = 2;
                break;
            case ObstacleSprite:
                this.obstacleSprites.add((ObstacleSprite) baseSprite);
                z_order = 2;
                break;
            case MissileSprite:
                this.missileSprite = (MissileSprite) baseSprite;
                z_order = 2;
                break;
            case BonusSprite:
                this.bonusSprites.add((AnimationSprite) baseSprite);
                z_order = 2;
                break;
            case TankExplosionSprite:
            case BulletExplosionSprite:
                this.explosionSprites.add((AnimationSprite) baseSprite);
                z_order = 3;
                break;
        }
        gameScene.addChild(baseSprite, z_order);
        baseSprite.activateActions();
    }

    /**
     * Uses the same z-orders but registers nothing, so sprites added this way get no collision
     * checks or removal from this class. ObstacleSprite and MissileSprite fall to z 0 here.
     */
    public void displyActivateSprite(BaseScene gameScene, BaseSprite baseSprite) {
        int z_order = 0;
        switch (baseSprite.spriteType) {
            case PlayerTankSprite:
                z_order = 2;
                break;
            case BulletSprite:
                z_order = 1;
                break;
            case EnemyTankSprite:
                z_order = 2;
                break;
            case BonusSprite:
                z_order = 2;
                break;
            case TankExplosionSprite:
            case BulletExplosionSprite:
                z_order = 3;
                break;
        }
        gameScene.addChild(baseSprite, z_order);
        baseSprite.activateActions();
    }

    /**
     * removeSprite acts only on flagged sprites, so this can run every frame. The missile is not
     * covered here.
     */
    public void deleteDetection(GameScene gameScene) {
        removeSprite(gameScene, this.playerTankSprite);
        for (AnimationSprite explosionSprite : this.explosionSprites) {
            removeSprite(gameScene, explosionSprite);
        }
        for (BulletSprite bulletSprite : this.bulletSprites) {
            removeSprite(gameScene, bulletSprite);
        }
        for (EnemyTankSprite enemyTankSprite : this.enemyTankSprites) {
            removeSprite(gameScene, enemyTankSprite);
        }
        for (AnimationSprite bonusSprite : this.bonusSprites) {
            removeSprite(gameScene, bonusSprite);
        }
        for (ObstacleSprite obstacleSprite : this.obstacleSprites) {
            removeSprite(gameScene, obstacleSprite);
        }
    }

    /**
     * Both player checks run before the bullet checks, and both need playerTankSprite to be set.
     */
    public void collisionDetection() {
        enemyTankAndPlayerTankCollisionDetection();
        bulletAndEnemyTankCollisionDetection();
        obstacleAndPlayerTankCollisionDetection();
        bulletAndObstacleCollisionDetection();
    }

    public void explosionDetection() {
        for (AnimationSprite explosion : this.explosionSprites) {
            // Re-runs the actions of each live explosion on every call.
            if (!explosion.isNeedDeleted && !explosion.isCollected) {
                explosion.activateActions();
            }
        }
    }

    public void updateBonusFrame() {
        for (AnimationSprite bonusSprite : this.bonusSprites) {
            if (!bonusSprite.isNeedDeleted && !bonusSprite.isCollected) {
                bonusSprite.activateActions();
            }
        }
    }

    public void missileDestroyAllEnemy() {
        for (EnemyTankSprite enemyTank : this.enemyTankSprites) {
            // Flagged-for-deletion sprites are still hit here; only collected ones are skipped.
            if (!enemyTank.isCollected) {
                enemyTank.directDamaged();
            }
        }
        for (ObstacleSprite obstacleSprite : this.obstacleSprites) {
            if (!obstacleSprite.isCollected) {
                obstacleSprite.directDamaged();
            }
        }
    }

    /**
     * The break lets one bullet hit at most one enemy per pass. Score is added for each hit, not
     * only when a tank is destroyed.
     */
    private void bulletAndEnemyTankCollisionDetection() {
        for (BulletSprite bulletSprite : this.bulletSprites) {
            if (!bulletSprite.isNeedDeleted && !bulletSprite.isDestroyed && !bulletSprite.isCollected) {
                CGRect bulletRect = bulletSprite.getSpriteActualRect();
                for (EnemyTankSprite enemyTankSprite : this.enemyTankSprites) {
                    if (!enemyTankSprite.isNeedDeleted && !enemyTankSprite.isDestroyed && !enemyTankSprite.isCollected) {
                        CGRect enemyRect = enemyTankSprite.getSpriteActualRect();
                        boolean isIntersect = CGRect.intersects(bulletRect, enemyRect);
                        if (isIntersect) {
                            enemyTankSprite.damaged();
                            bulletSprite.damaged();
                            this.score += enemyTankSprite.score;
                            break;
                        }
                    }
                }
            }
        }
    }

    private void bulletAndObstacleCollisionDetection() {
        for (BulletSprite bulletSprite : this.bulletSprites) {
            if (!bulletSprite.isNeedDeleted && !bulletSprite.isDestroyed && !bulletSprite.isCollected) {
                CGRect bulletRect = bulletSprite.getSpriteActualRect();
                for (ObstacleSprite obstacleSprite : this.obstacleSprites) {
                    if (!obstacleSprite.isNeedDeleted && !obstacleSprite.isDestroyed && !obstacleSprite.isCollected) {
                        CGRect obstacleRect = obstacleSprite.getSpriteActualRect();
                        boolean isIntersect = CGRect.intersects(bulletRect, obstacleRect);
                        if (isIntersect) {
                            obstacleSprite.damaged();
                            bulletSprite.damaged();
                            this.score += obstacleSprite.score;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * There is no break, so one pass can damage the player once for each overlapping enemy.
     */
    private void enemyTankAndPlayerTankCollisionDetection() {
        for (EnemyTankSprite enemyTankSprite : this.enemyTankSprites) {
            if (!enemyTankSprite.isNeedDeleted && !enemyTankSprite.isDestroyed && !enemyTankSprite.isCollected) {
                CGRect enemyRect = enemyTankSprite.getSpriteActualRect();
                // The player box starts at (x − w/2, y − h/2) with full width and half height. A
                // tank at (240,100) with w=60 and h=80 gives origin (210,60) and size 60×40.
                float rectLeftX = this.playerTankSprite.getPosition().x - (this.playerTankSprite.getActualWidth() / 2.0f);
                float rectTopY = this.playerTankSprite.getPosition().y - (this.playerTankSprite.getActualHeight() / 2.0f);
                float actualWidth = this.playerTankSprite.getActualWidth();
                CGRect playerRect = this.playerTankSprite.getSpriteRect(rectLeftX, rectTopY, actualWidth, this.playerTankSprite.getActualHeight() / 2.0f);
                boolean isIntersect = CGRect.intersects(enemyRect, playerRect);
                if (isIntersect) {
                    enemyTankSprite.damaged();
                    this.playerTankSprite.damaged();
                }
            }
        }
    }

    /**
     * Same half-height player box as the enemy check above, applied to obstacles.
     */
    private void obstacleAndPlayerTankCollisionDetection() {
        for (ObstacleSprite obstacleSprite : this.obstacleSprites) {
            if (!obstacleSprite.isNeedDeleted && !obstacleSprite.isDestroyed && !obstacleSprite.isCollected) {
                CGRect obstacleRect = obstacleSprite.getSpriteActualRect();
                float rectLeftX = this.playerTankSprite.getPosition().x - (this.playerTankSprite.getActualWidth() / 2.0f);
                float rectTopY = this.playerTankSprite.getPosition().y - (this.playerTankSprite.getActualHeight() / 2.0f);
                float actualWidth = this.playerTankSprite.getActualWidth();
                CGRect playerRect = this.playerTankSprite.getSpriteRect(rectLeftX, rectTopY, actualWidth, this.playerTankSprite.getActualHeight() / 2.0f);
                boolean isIntersect = CGRect.intersects(obstacleRect, playerRect);
                if (isIntersect) {
                    obstacleSprite.damaged();
                    this.playerTankSprite.damaged();
                }
            }
        }
    }

    public void playerTankAndBonusCollisionDetection() {
        CGRect playerRect = this.playerTankSprite.getSpriteActualRect();
        for (AnimationSprite bonusSprite : this.bonusSprites) {
            if (!bonusSprite.isNeedDeleted && !bonusSprite.isCollected) {
                CGRect bonusRect = bonusSprite.getSpriteActualRect();
                if (CGRect.intersects(playerRect, bonusRect)) {
                    // Each bonus picked up adds one to ChinaMobileInterface.missile. The bonus is
                    // hidden and paused at once and left for deleteDetection to remove.
                    ChinaMobileInterface.missile++;
                    bonusSprite.isNeedDeleted = true;
                    bonusSprite.setVisible(false);
                    bonusSprite.pauseSchedulerAndActions();
                    // The tank pulses: it scales to 0.3 over 0.1 s, then back to 1.0 over 0.1 s.
                    CCFiniteTimeAction scaleTo = CCScaleTo.action(0.1f, 0.3f);
                    CCFiniteTimeAction scaleTo2 = CCScaleTo.action(0.1f, 1.0f);
                    this.playerTankSprite.runAction(CCSequence.actions(scaleTo, scaleTo2));
                }
            }
        }
    }

    /**
     * collected() runs first. removeChild with cleanup true also stops the sprite's actions and
     * schedules, but the sprite stays in its list until reset.
     */
    public void removeSprite(BaseScene scene, BaseSprite sprite) {
        if (sprite.isNeedDeleted) {
            sprite.collected();
            scene.removeChild(sprite, true);
        }
    }
}
