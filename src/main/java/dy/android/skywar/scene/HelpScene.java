/*
 * Shows a static help screen with a background, a title, a content image and a confirm button. The
 * button's selector is `buttonTapped`, which defers to the base class, and
 * `buttonCallbackFunction` returns to the menu scene.
 */
package dy.android.skywar.scene;

import dy.android.skywar.sprite.BaseSprite;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;

public class HelpScene extends BaseScene {
	
	
	private static final String TAG = HelpScene.class.getName();
	//背景
	private static final int BG_ZORDER = 0;
	
	/**
	 * Z-orders put the background at 0, the title at 1, the menu at 2 and the content at 3, so the
	 * content image draws above the button regardless of the order of the `addChild` calls.
	 */
	protected HelpScene(){		
		setIsTouchEnabled(true);
		BaseSprite titleSprite = new BaseSprite("images/enjoyit_help.png");
		titleSprite.setPosition(240, 750);
		addChild(titleSprite,BG_ZORDER+1);
		CCMenuItem queding = CCMenuItemImage.item("images/queding_0.png", "images/queding_0.png",this,"buttonTapped");
		queding.setPosition(240, 80);
		CCMenu menu = CCMenu.menu(queding);
		menu.setPosition(0,0);
		addChild(menu,BG_ZORDER+2);
		BaseSprite contentSprite = new BaseSprite("images/enjoyit_help_content.png");
		contentSprite.setPosition(240, 400);
		addChild(contentSprite,BG_ZORDER+3);
		BaseSprite	bgCCSprite = new BaseSprite("images/enjoyit_game_bg.png");
		bgCCSprite.setPosition(240, 400);
		addChild(bgCCSprite,BG_ZORDER);
		
	}
	
	/**
	 * 确定按钮的回调函数
	 */
	public void buttonTapped(Object sender){
		super.buttonTapped(sender);
	}
	/**点击确定按钮后返回主菜单*/
	public void buttonCallbackFunction(Object sender){
		// Each return builds a new menu scene and replaces this one.
		CCDirector.sharedDirector().replaceScene(MenuScene.scene());

	}
	
	/**
	 * Wraps a new `HelpScene` layer in a fresh `CCScene` on each call.
	 */
	public static CCScene scene(){
		CCScene scene = CCScene.node();
		CCLayer layer = new HelpScene();
		scene.addChild(layer);
				
		return scene;
	}

}
