package dy.android.skywar.sprite;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * The Class BaseSprite.
 */
public class BaseSprite extends CCSprite {

	/**
	 * The Enum SpriteType.
	 */
	public enum SpriteType {
		/** The enemy tank sprite. */
		EnemyTankSprite,
		/** The bullet sprite. */
		BulletSprite,
		/** The player tank sprite. */
		PlayerTankSprite,
		/** The tank explosion sprite. */
		TankExplosionSprite,
		/** The bullet explosion sprite. */
		BulletExplosionSprite,
		/** The bonus sprite. */
		BonusSprite,
		/** The missile sprite. */
		MissileSprite,
		/** The obstacle sprite. */
		ObstacleSprite
	}

	/** The is need deleted. */
	public boolean isNeedDeleted;

	/** The trigger sprite. */
	public BaseSprite triggerSprite;

	/** The is destroyed. */
	public boolean isDestroyed;

	/** The is collected. */
	public boolean isCollected;

	/**
	 * This is the number of hits that destroys the sprite. The default of 1 means one hit.
	 */
	public int damagedUpper = 1;

	public int damagedCount;

	public boolean isDamaged;

	/** The sprite type. */
	public SpriteType spriteType;

	/**
	 * The Constructor.
	 */
	public BaseSprite() {
	}

	/**
	 * The Constructor.
	 * 
	 * @param filePath
	 *            the file path
	 */
	public BaseSprite(String filePath) {
		super(filePath);
	}

	/**
	 * 
	 * The Function activateActions. 激活时作指定操作
	 */
	public void activateActions() {
	}

	/**
	 * 
	 * The Function setNeedDeleted.
	 * 
	 * @param obj
	 *            the obj
	 */
	public void setNeedDeleted(Object obj) {
		// This takes an Object so CCCallFuncN can call it by name, passing the node, when a move
		// ends. The argument is unused.
		this.isNeedDeleted = true;
	}

	@Override
	public void setPosition(CGPoint pos) {
		super.setPosition(pos);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

	/**
	 * 
	 * The Function collected.
	 */
	public void collected() {
		// Collecting clears the delete, destroy and damage flags and drops the trigger. The sprite
		// is therefore not removed through the usual deletion path.
		this.isCollected = true;
		this.isNeedDeleted = false;
		this.isDestroyed = false;
		this.isDamaged = false;
		this.triggerSprite = null;
	}

	/**
	 * 
	 * The Function damaged.
	 */
	public void damaged() {
		if (!this.isDamaged) {
			this.isDamaged = true;
		}
	}

	/**
	 * 
	 * The Function reset.
	 */
	public void reset() {
		// The trigger and damagedUpper are kept, so per-type hit limits survive reuse.
		this.isNeedDeleted = false;
		this.isDamaged = false;
		this.isCollected = false;
		this.isDestroyed = false;

		this.damagedCount = 0;
	}

	/**
	 * 
	 * The Function getActualWidth.
	 */
	public float getActualWidth() {
		// Width is scaled. A 100-wide image at scale 0.9 gives 90.
		return getContentSize().width * getScale();
	}

	/**
	 * The Function getActualHeight.
	 */
	public float getActualHeight() {
		return getContentSize().height * getScale();
	}

	/**
	 * 
	 * The Function getSpriteActualRect.
	 */
	public CGRect getSpriteActualRect() {
		// This assumes a centered anchor. Position (240, 450) with size 100x40 gives origin (190,
		// 430), where the second value is the lower edge in GL coordinates.
		return getSpriteRect(getPosition().x - getActualWidth() / 2,
				getPosition().y - getActualHeight() / 2, getActualWidth(),
				getActualHeight());
	}

	/**
	 * 
	 * The Function getSpriteRect.
	 * 
	 * @param leftX
	 *            the left x
	 * @param topY
	 *            the top y
	 * @param specifiedWidth
	 *            the specified width
	 * @param specifiedHeight
	 *            the specified height
	 * @return the cG rect
	 */
	public CGRect getSpriteRect(float leftX, float topY, float specifiedWidth,
			float specifiedHeight) {
		return CGRect.make(leftX, topY, specifiedWidth, specifiedHeight);
	}

}
