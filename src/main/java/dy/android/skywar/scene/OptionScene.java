/*
 * Builds the options layer from a title image, a background, one confirm button and two toggle
 * sprites for music and sound. The confirm button is the only menu item, and tapping it returns to
 * the menu scene. The toggles are plain sprites that ccTouchesEnded hit-tests by hand. Each toggle
 * starts on the image that matches SoundManager's current flag. Each also carries a two-frame
 * animation that serves only as a frame table: frame 0 shows the enabled image and frame 1 the
 * disabled one. A tap on a toggle flips the SoundManager state and then shows the frame for the
 * new state.
 */
package dy.android.skywar.scene;

import android.view.MotionEvent;

import dy.android.skywar.SoundManager;
import dy.android.skywar.sprite.BaseSprite;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

/**
 * The Class OptionScene.
 * 
 */
public class OptionScene extends BaseScene {
	/** The Constant TAG. */
	private static final String TAG = OptionScene.class.getName();

	/** The Constant BUTTON_MUSIC_TAG. */
	private static final int BUTTON_MUSIC_TAG = 0;

	/** The Constant BUTTON_SOUND_TAG. */
	private static final int BUTTON_SOUND_TAG = 1;

	/** The Constant BG_ZORDER. */
	private static final int BG_ZORDER = 0;

	/** The Constant SOUND_ANIMATION_NAME. */
	private static final String SOUND_ANIMATION_NAME = "sound_animation_name";

	/** The Constant MUSIC_ANIMATION_NAME. */
	private static final String MUSIC_ANIMATION_NAME = "music_animation_name";
	
	/**
	 * This holds the two music frames: index 0 is enjoyit_music_1.png (enabled) and index 1 is
	 * enjoyit_music_2.png (disabled).
	 */
	private CCAnimation musicAnimation;
	private BaseSprite musicSprite;

	/**
	 * This holds the sound frames in the same order: index 0 is enabled and index 1 is disabled.
	 */
	private CCAnimation soundAnimation;
	private BaseSprite soundSprite;

	/**
	 * Instantiates a new option scene.
	 * 
	 */
	protected OptionScene() {
		super();

		setIsTouchEnabled(true);

		BaseSprite helpTitleSprite = new BaseSprite("images/"
				+ "enjoyit_option.png.png");
		helpTitleSprite.setPosition(240.0f, 750.0f);
		addChild(helpTitleSprite, 1);

		// The normal and selected images are the same file, so the button shows no pressed look.
		CCMenuItem determineCCMenuItem = CCMenuItemImage.item(
				"images/" + "queding_0.png", "images/"
						+ "queding_0.png", this, "buttonTapped");

		determineCCMenuItem.setPosition(240.0f, 80.0f);
		CCMenu ccMenu = CCMenu.menu(determineCCMenuItem);

		// This is placed at (0, 0) so the item position (240, 80) acts as a layer coordinate.
		ccMenu.setPosition(0.0f, 0.0f);

		addChild(ccMenu, 2);

		// This call must come before the two addChild calls below, because it is what creates
		// musicSprite and soundSprite.
		initOptionButtons();

		addChild(musicSprite, 3);

		addChild(soundSprite, 3);

		// The background uses z order 0, which puts it under the title (1), the menu (2) and the
		// toggles (3).
		BaseSprite baseSprite = new BaseSprite("images/"
				+ "enjoyit_game_bg.png");
		baseSprite.setPosition(240.0f, 400.0f);
		addChild(baseSprite, BG_ZORDER);
	}

	/**
	 * Inits the option buttons.
	 * 
	 */
	private void initOptionButtons() {
		// The starting image follows the same rule as ccTouchesEnded: the _1 image means enabled
		// and the _2 image means disabled.
		if (SoundManager.getInstance().musicIsEnable) {
			musicSprite = new BaseSprite("images/"
					+ "enjoyit_music_1.png");
		} else {
			musicSprite = new BaseSprite("images/"
					+ "enjoyit_music_2.png");
		}
		musicSprite.setPosition(240.0f, 450.0f);
		musicSprite.setTag(BUTTON_MUSIC_TAG);

		// Nothing in this class runs this animation as an action. It is only read through
		// setDisplayFrame by name and index, so the delay of 0 has no effect.
		musicAnimation = CCAnimation.animation(MUSIC_ANIMATION_NAME, 0.0f);
		musicAnimation.addFrame("images/"
				+ "enjoyit_music_1.png");
		musicAnimation.addFrame("images/"
				+ "enjoyit_music_2.png");

		// 添加动画
		musicSprite.addAnimation(musicAnimation);

		if (SoundManager.getInstance().soundIsEnable) {
			soundSprite = new BaseSprite("images/"
					+ "enjoyit_sound_1.png");
		} else {
			soundSprite = new BaseSprite("images/"
					+ "enjoyit_sound_2.png");
		}
		soundSprite.setPosition(240.0f, 350.0f);
		soundSprite.setTag(BUTTON_SOUND_TAG);

		soundAnimation = CCAnimation.animation(SOUND_ANIMATION_NAME, 0.0f);
		soundAnimation.addFrame("images/"
				+ "enjoyit_sound_1.png");
		soundAnimation.addFrame("images/"
				+ "enjoyit_sound_2.png");

		// 添加动画
		soundSprite.addAnimation(soundAnimation);
	}

	/**
	 * 取得Scene类.
	 * 
	 * @return the cC scene
	 */
	public static CCScene scene() {
		CCScene ccScene = CCScene.node();
		CCLayer ccLayer = new OptionScene();
		// 存放in children array
		ccScene.addChild(ccLayer);
		return ccScene;
	}

	/**
	 * 按钮调用方法.
	 * 
	 * @param object
	 *            the object
	 */
	@Override
	public void buttonTapped(Object object) {
		super.buttonTapped(object);
	}

	// callback
	/**
	 * Button callback function.
	 * 
	 * @param object
	 *            the object
	 */
	@Override
	public void buttonCallbackFunction(Object object) {
		// Any callback leads back to the menu, because the confirm item is the only menu item. The
		// toggle changes were already applied to SoundManager at the moment of each tap.
		CCDirector.sharedDirector().replaceScene(MenuScene.scene());
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return super.ccTouchesMoved(event);
	}

	/**
	 * The hit test runs when the touch ends, not when it begins.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Android touch coordinates have a top-left origin. convertToGL flips them to OpenGL's
		// bottom-left origin so they can be compared with sprite rects.
		CGPoint touchCGPoint = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		// The rect is the content size times the scale, centred on the position. For example, a
		// 100x50 sprite at (240, 450) with scale 1 covers x from 190 to 290 and y from 425 to 475.
		// Music is checked first, so a point inside both rects toggles only music.
		if (musicSprite.getSpriteActualRect().contains(touchCGPoint.x,
				touchCGPoint.y)) {
			// The returned value is treated as the new enabled flag. True shows frame 0 and false
			// shows frame 1.
			boolean musicIsEnable = SoundManager.getInstance().toggleMusicState();
			if (musicIsEnable) {
				musicSprite.setDisplayFrame(MUSIC_ANIMATION_NAME, 0);
			} else {
				musicSprite.setDisplayFrame(MUSIC_ANIMATION_NAME, 1);
			}
		}
		else if (soundSprite.getSpriteActualRect().contains(touchCGPoint.x,
				touchCGPoint.y)) {
			boolean soundIsEnable = SoundManager.getInstance().toggleSoundState();
			if (soundIsEnable) {
				soundSprite.setDisplayFrame(SOUND_ANIMATION_NAME, 0);
			} else {
				soundSprite.setDisplayFrame(SOUND_ANIMATION_NAME, 1);
			}
		}

		// Once a toggle has been handled, the touch is still passed on to BaseScene.
		return super.ccTouchesEnded(event);
	}
}
