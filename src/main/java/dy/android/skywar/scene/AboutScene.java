/*
 * Builds the About screen as a touch-enabled layer with a title image, a content image and a
 * confirm button over a background. Tapping the button runs the press animation from BaseScene.
 * The final step of that animation calls buttonCallbackFunction here, which replaces the running
 * scene with the main menu.
 */
package dy.android.skywar.scene;

import dy.android.skywar.sprite.BaseSprite;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;

/**
 * 关于
 *
 */
public class AboutScene extends BaseScene{
	private static final String TAG = AboutScene.class.getName();
	//背景图片层次
	private static final int BG_ZORDER = 0;

	protected AboutScene(){
		setIsTouchEnabled( true );
		
		//关于标题图片
        BaseSprite aboutBaseSprite;
        aboutBaseSprite = new BaseSprite("images/enjoyit_about.png");
        aboutBaseSprite.setPosition(240, 750);
        this.addChild(aboutBaseSprite, 1);
		
		//确定
        CCMenuItem determineCCMenuItem = CCMenuItemImage.item("images/queding_0.png", "images/queding_0.png", this, "buttonTapped" );
        determineCCMenuItem.setPosition(240, 80);
        CCMenu determineCCMenu = CCMenu.menu( determineCCMenuItem);
        // Putting the menu at the origin lets the item's own (240, 80) decide where it appears.
        determineCCMenu.setPosition( 0,0 );
        this.addChild( determineCCMenu, 2);
        
        //关于游戏内容图片
        BaseSprite helpBaseSprite;
        helpBaseSprite = new BaseSprite("images/enjoyit_about_content.png");
        helpBaseSprite.setPosition(240, 400);
        this.addChild(helpBaseSprite, 3);
        
        //游戏背景
        BaseSprite gameBgSprite;
		gameBgSprite = new BaseSprite("images/enjoyit_game_bg.png");
		gameBgSprite.setPosition(240, 400);
		// Z-order 0 keeps the background beneath the title (1), the button (2) and the content
		// (3).
		this.addChild(gameBgSprite, BG_ZORDER);
	}

	/**
	 * Wraps a new layer in a fresh scene so the director can switch to it.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();

		CCLayer layer = new AboutScene();

		// add layer as a child to scene
		scene.addChild(layer);

		// return the scene
		return scene;
	}
	
	public void buttonTapped( Object sender ){
		super.buttonTapped(sender);
	}
	
	/**
	 * Runs last in the press sequence, after the animation finishes.
	 */
	public void buttonCallbackFunction( Object sender ){
		//回到主菜单
		CCDirector.sharedDirector().replaceScene(MenuScene.scene());
	}
}
