/*
 * Builds the main menu layer from a list of entries parsed out of an XML file, where each entry
 * gives an image name and a centre point. The entry named enjoyit_menu.jpg becomes the background
 * sprite, and every other entry becomes a menu button whose tag is chosen by matching its file
 * name. Taps reach buttonTapped, which passes them on to BaseScene. buttonCallbackFunction then
 * switches on the button's tag to replace the running scene or to call the platform interface.
 * scene() wraps a newly built layer in a CCScene for the director.
 */
package dy.android.skywar.scene;

import android.util.Log;

import cn.mireza.chinamobile.ChinaMobileInterface;

import df.util.android.LogUtil;

import dy.android.skywar.util.XmlparseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * The Class MenuScene.
 * 
 */
public class MenuScene extends BaseScene {
	/** The Constant TAG. */
	private static final String TAG = MenuScene.class.getName();
	
	/** The Constant START_BUTTON_TAG. */
	private static final int START_BUTTON_TAG = 2;
	
	/** The Constant HELP_BUTTON_TAG. */
	private static final int HELP_BUTTON_TAG = 3;
	
	/** The Constant OPTION_BUTTON_TAG. */
	private static final int OPTION_BUTTON_TAG = 4;
	
	/** The Constant ABOUT_BUTTON_TAG. */
	private static final int ABOUT_BUTTON_TAG = 5;
	
	/** The Constant MORE_BUTTON_TAG. */
	private static final int MORE_BUTTON_TAG = 6;
	
	/** The Constant QUIT_BUTTON_TAG. */
	private static final int QUIT_BUTTON_TAG = 7;
	
	/** The Constant BG_ZORDER. */
	private static final int BG_ZORDER = 0;
	
	/** The Constant BUTTON_ZORDER. */
	private static final int BUTTON_ZORDER = 1;

	/**
	 * Instantiates a new menu scene.
	 */
	protected MenuScene() {
		super();
		
		setIsTouchEnabled(true);
		
		List<CCMenuItem> ccMenuItems = new ArrayList<CCMenuItem>();
		
		// Each map must carry Name, OpenGLCenterX and OpenGLCenterY. If a coordinate is missing,
		// Float.parseFloat(null) throws a NullPointerException, and a non-numeric coordinate
		// throws a NumberFormatException.
		List<Map<String, String>> positionList = XmlparseUtil.parseXmlToMap("xml/"
				+ "MenuScene.xml");
		
		for (Map<String, String> list : positionList) {
			String fileName = list.get("Name");
			String filePath = "images/" + fileName;
			float openGLCenterX = Float.parseFloat(list.get("OpenGLCenterX"));
			float openGLCenterY = Float.parseFloat(list.get("OpenGLCenterY"));
			LogUtil.d(TAG, "filePath = " + filePath);
			
			CCSprite ccSprite = CCSprite.sprite(filePath);
			
			// The background is added to the layer as a plain sprite rather than as a menu item,
			// so it never takes part in the tap handling.
			if (fileName.equals("enjoyit_menu.jpg")) {
				// bg
				
				ccSprite.setPosition(openGLCenterX, openGLCenterY);
				addChild(ccSprite, BG_ZORDER);
			} else {
				// buttons
				
				CCMenuItemSprite ccMenuItemSprite = CCMenuItemSprite.item(
						ccSprite, null, this, "buttonTapped");
				
				// An entry whose name matches none of these keeps the tag it was created with. It
				// triggers a case in buttonCallbackFunction only if that tag happens to lie
				// between 2 and 7.
				if (fileName.equals("enjoyit_button_start_0.png")) {
					ccMenuItemSprite.setTag(START_BUTTON_TAG);
				} else if (fileName.equals("enjoyit_button_about_0.png")) {
					ccMenuItemSprite.setTag(ABOUT_BUTTON_TAG);
				} else if (fileName.equals("enjoyit_button_help_0.png")) {
					ccMenuItemSprite.setTag(HELP_BUTTON_TAG);
				} else if (fileName.equals("enjoyit_button_more_0.png")) {
					ccMenuItemSprite.setTag(MORE_BUTTON_TAG);
				} else if (fileName.equals("enjoyit_button_option_0.png")) {
					ccMenuItemSprite.setTag(OPTION_BUTTON_TAG);
				} else if (fileName.equals("enjoyit_button_quit_0.png")) {
					ccMenuItemSprite.setTag(QUIT_BUTTON_TAG);
				}
				
				ccMenuItemSprite.setPosition(openGLCenterX, openGLCenterY);
				
				ccMenuItems.add(ccMenuItemSprite);
			}
		}
		
		CCMenuItem[] ccMenuItemArray = new CCMenuItem[ccMenuItems.size()];
		ccMenuItemArray = ccMenuItems.toArray(ccMenuItemArray);
		
		CCMenu ccMenu = CCMenu.menu(ccMenuItemArray);
		// CCMenu otherwise centres itself on the screen. Placing it at (0, 0) makes the XML
		// coordinates given to the items act as layer coordinates rather than offsets.
		ccMenu.setPosition(CGPoint.ccp(0, 0));
		
		// The z order of 1 draws the buttons above the background, which was added at 0.
		addChild(ccMenu, BUTTON_ZORDER);
	}

	/**
	 * Button callback function.
	 * 
	 * 
	 */
	@Override
	public void buttonCallbackFunction(Object object) {
		// This assumes the callback object is the tapped CCMenuItemSprite. Any other type throws a
		// ClassCastException.
		CCMenuItemSprite ccMenuItemSprite = (CCMenuItemSprite) object;
		
		Log.d(TAG, "buttonCallbackFunction tag = "
				+ ccMenuItemSprite.getTag());
		
		switch (ccMenuItemSprite.getTag()) {
		
			case START_BUTTON_TAG:
				// If the activation check fails, the method returns without changing the scene, so
				// the menu stays on screen.
				if (ChinaMobileInterface.checkGameActivated() == false) {
					return;
				}
				CCDirector.sharedDirector().replaceScene(GameScene.scene());
				break;

			case HELP_BUTTON_TAG:
				CCDirector.sharedDirector().replaceScene(HelpScene.scene());
				break;

			case OPTION_BUTTON_TAG:
				CCDirector.sharedDirector().replaceScene(OptionScene.scene());
				break;

			case ABOUT_BUTTON_TAG:
				CCDirector.sharedDirector().replaceScene(AboutScene.scene());
				break;

			case MORE_BUTTON_TAG:
				// This button opens the platform interface's shop dialog and leaves the current
				// scene in place.
				ChinaMobileInterface.shopDlg();
				break;

			case QUIT_BUTTON_TAG:
				ChinaMobileInterface.exitGame();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Button tapped.
	 * 
	 * 
	 */
	@Override
	public void buttonTapped(Object object) {
		Log.d(TAG, "buttonTapped ...");
		
		// The tap is only logged here and then handed to BaseScene's handling.
		super.buttonTapped(object);
	}
	
	/**
	 * Scene.
	 * 
	 * @return the cC scene
	 */
	public static CCScene scene() {
		CCScene ccScene = CCScene.node();
		// Each call builds a new layer, so the XML file is parsed again every time the menu is
		// shown.
		CCLayer ccLayer = new MenuScene();
		// 存放in children array
		ccScene.addChild(ccLayer);
		return ccScene;
	}
}
