package dy.android.skywar.sprite;

import dy.android.skywar.GameManager;

import org.cocos2d.nodes.CCAnimation;

/**
 * This class steps frames by wall-clock time on each runAnimation call, at most one frame per
 * call.
 */
public class AnimationSprite extends BaseSprite {
	private static final String TAG = AnimationSprite.class.getName();

	/** The frame max. */
	public int frameMax;

	public CCAnimation spriteAnimation;

	public String spriteAnimationName;

	/** The isLoop that to indicate wether continuous looping. */
	public boolean isLoop = false;

	/**
	 * This is the minimum gap in milliseconds between frames. With frameMax 2 each frame shows for
	 * at least 80 ms.
	 */
	public int updateFrameTimeMillisInterval = 80;
	/** The current frame index. */
	private int currentFrameIndex;

	/** The last update frame time millis. */
	private long lastUpdateFrameTimeMillis;

	public AnimationSprite(BaseSprite triggerCCSprite,
			String defaultExplosionFilePath) {
		super(defaultExplosionFilePath);
		this.triggerSprite = triggerCCSprite;
	}

	public AnimationSprite(String filePath) {
		super(filePath);
	}

	@Override
	public void activateActions() {
		runAnimation();
	}

	/**
	 * Run animation.
	 */
	public void runAnimation() {
		long currentTimeMillis = System.currentTimeMillis();
		// lastUpdateFrameTimeMillis starts at 0, so the first call always shows a frame.
		if (currentTimeMillis - lastUpdateFrameTimeMillis >= updateFrameTimeMillisInterval) {
			// A non-looping animation shows frames 0 to frameMax-1. The next due call marks it for
			// deletion instead of showing a frame.
			if (currentFrameIndex >= frameMax) {
				if (isLoop == false) {
					// the end of the animation
					isNeedDeleted = true;
					// 是否被摧毁
					if (triggerSprite != null) {
						// The trigger is removed only if it was destroyed. Losing the player tank
						// ends the game.
						if (triggerSprite.isDestroyed) {
							triggerSprite.isNeedDeleted = true;
							if (triggerSprite instanceof PlayerTankSprite) {
								GameManager.getInstance().isGameOver = true;
							}
						}
					}
					return;
				}
				currentFrameIndex = 0;
			}
			// 显示动画
			setDisplayFrame(spriteAnimationName, currentFrameIndex);
			currentFrameIndex++;
			lastUpdateFrameTimeMillis = currentTimeMillis;
		}
	}

	/**
	 * Reset.
	 */
	@Override
	public void reset() {
		// The frame index goes back to 0, but the timer does not, so the next frame may show at
		// once.
		super.reset();
		this.currentFrameIndex = 0;
		// reset to the first frame
		setDisplayFrame(spriteAnimationName, currentFrameIndex);
	}
}
