/*
 * Runs one play session as a cocos2d layer. The constructor lays out the background, the pause
 * button and the score label from "xml/GameScene.xml", then places the player tank. After each
 * draw, `visit` reads the `GameManager` singleton's `isPause` and `isGameOver` flags and does one
 * of three things: build the pause overlay, build the game-over overlay, or advance one game step.
 * Touch handlers move the tank, fire missiles and dispatch overlay buttons by tag. Each overlay is
 * built once per showing, guarded by `isShowPause` and `isShowGameOver`, and the director is
 * paused while it is up.
 */
package dy.android.skywar.scene;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

import cn.mireza.chinamobile.ChinaMobileInterface;

import df.util.android.LogUtil;

import dy.android.skywar.GameManager;
import dy.android.skywar.SoundManager;
import dy.android.skywar.SpriteFactory;
import dy.android.skywar.sprite.BaseSprite;
import dy.android.skywar.sprite.MissileSprite;
import dy.android.skywar.sprite.PlayerTankSprite;
import dy.android.skywar.util.XmlparseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class GameScene extends BaseScene{
	
	private static final String TAG = GameScene.class.getName();
	
	//在层中的排序
	/**背景*/
	public static final int BG_ZORDER = 0;
	/**坦克*/
	public static final int TANK_SPRITE_ZORDER = 2;
	/**子弹*/
	public static final int TANK_BULLET_SPRITE_ZORDER = 1;
	/**爆炸效果*/
	public static final int EXPLOSION_SPRITE_ZORDER = 3;
	/**其它精灵*/
	public static final int CONTENT_ZORDER = 4;
	
	//游戏暂停
	/**暂停页底纹图*/
	public static final int PAUSE_LAYER_BG_ZORDER = 5;
	/**暂停的页按钮*/
	public static final int PAUSE_LAYER_BUTTON_ZORDER = 6;
	/**游戏结束页背景图*/
	public static final int GAMEOVER_LAYER_BG_ZORDER = 7;
	/**游戏结束页按钮*/
	public static final int GAMEOVER_LAYER_BUTTON_ZORDER = 8;
	/**游戏结束页面积分背景*/
	public static final int GAMEOVER_LAYER_SCORE_BG_ZORDER = 9;
	/**游戏结束页面积分*/
	public static final int GAMEOVER_LAYER_SCORE_ZORDER = 10;
	
	//基本精灵的位置参数
	private List<Map<String, String>> positionList;
	//按钮列表
	private List<CCSprite> pauseButtonSpriteList;
	/**
	 * Hit-test list for the game-over buttons. It is rebuilt each time that overlay is shown and
	 * stays null until the first game over, which is why `ccTouchesEnded` checks for null.
	 */
	private List<CCSprite> gameOverButtonSpriteList;
	//暂停背景
	private CCSprite pauseBgCCSprite;
	/**
	 * Kept so `dismissGameOverLayer` can remove these children again.
	 */
	private BaseSprite gameOverBgCCSprite; 
	private BaseSprite gameOverScoreBgCCSprite;
	//显示分数的Label
	public CCLabelAtlas scoreLabelAtlas;
	//暂停页是否显示过
	private boolean isShowPause;
	/**
	 * Set when the game-over overlay is built and cleared by `dismissGameOverLayer`, so the
	 * per-frame calls do not stack duplicate sprites.
	 */
	private boolean isShowGameOver;
	
	/**是否更新主角飞机的位置*/
	private boolean isCanUpdatePlayTankPosition;
	
	
	public CCLabelAtlas gameOverscoreLabelAtlas;
	/**暂停菜单点击处理标识*/
	private static final int PAUSE_LAYER_MENU_TAG = 5;	
	/**
	 * Tags set on overlay sprites by file name and switched on in `layerButtonCallBackFunction`,
	 * so they must stay distinct from each other.
	 */
	private static final int PAUSE_LAYER_CONTINUE_BUTTON_TAG = 1;
	private static final int PAUSE_LAYER_RESTART_BUTTON_TAG = 2;
	private static final int PAUSE_LAYER_MENU_BUTTON_TAG = 3;
	private static final int PAUSE_LAYER_BG_TAG = 4;
	private static final int GAMEOVER_LAYER_RESTART_BUTTON_TAG = 6;
	private static final int GAMEOVER_LAYER_MENU_BUTTON_TAG = 7;
	private static final int GAMEOVER_LAYER_SHARE_BUTTON_TAG = 8;
	
	//点击暂停按钮
	private static final int PAUSE_BUTTON_TAG = 0;
	
	/**
	 * Missile HUD, created lazily by `updateBonus` the first frame the missile counter is
	 * positive, then only shown or hidden.
	 */
	private CCSprite bonusIcon;
	private BaseSprite missileIcon;
	public CCLabelAtlas bonusLabelAtlas;

	
	
	/**
	 * Only `scene()` constructs this. It clears `isStop` before any sprites are created.
	 */
	private GameScene(){
		setIsTouchEnabled(true);
		GameManager.getInstance().isStop = false;
		
		initBaseContent();
		initPlayerTank();
		
		
	}
	/**返回主菜单*/
	private void returnMainMenu(){
		//游戏管理器重置
		CCDirector.sharedDirector().resume(); 
		// All three flags are cleared because `GameManager` is a singleton that outlives this
		// scene, and a new `GameScene` would otherwise start paused or over.
		GameManager.getInstance().isPause = false;
		GameManager.getInstance().isStop = true;
		GameManager.getInstance().isGameOver = false;
		// Sprites are removed before `reset`, then the spawner is reset, so the next session
		// starts from an empty field.
		GameManager.getInstance().deleteAllSprites();
		GameManager.getInstance().deleteDetection(this);
		GameManager.getInstance().reset();
		//精灵工厂重置
		SpriteFactory.getInstance().reset();
		
		CCDirector.sharedDirector().replaceScene(MenuScene.scene());
		
	}

	
	/**暂停界面继续游戏*/
	private void continueGame(){
		// The spawner is reset before resuming. `isPause` must be cleared last: while it stays
		// true, the next `visit` would call `showPauseLayer` again, and since the overlay was just
		// dismissed it would rebuild it.
		SpriteFactory.getInstance().reset();
		CCDirector.sharedDirector().resume();
		dismissPauseLayer();
		GameManager.getInstance().isPause = false;
	}
	
	/**
	 * Shared by the pause and game-over restart buttons, so it dismisses whichever overlay the
	 * flags say is up.
	 */
	private void restartGame(){
		CCDirector.sharedDirector().resume(); 
		//移出暂停/游戏结束页面
		if(GameManager.getInstance().isPause){
			dismissPauseLayer();
		}
		if(GameManager.getInstance().isGameOver){
			dismissGameOverLayer();
		}
		//移出所有精灵,重置游戏管理器
		GameManager.getInstance().score = 0;
		// The label is updated here directly because `updateScore` only runs on unpaused frames.
		scoreLabelAtlas.setString(String.valueOf(GameManager.getInstance().score));
		GameManager.getInstance().deleteAllSprites();
		GameManager.getInstance().deleteDetection(this);
		//重新初始化主角飞机
		initPlayerTank();
		//精灵工厂重置
		SpriteFactory.getInstance().reset();
		
		// Flags are cleared only after the field is rebuilt, so the next frame runs a normal game
		// step.
		GameManager.getInstance().isPause = false;
		GameManager.getInstance().isGameOver = false;
	}
	
	@Override
	public void visit(GL10 aGL) {
		// The scene draws first, then the flags pick a branch. Game over wins whenever it is set:
		// with `isPause` and `isGameOver` both true, the game-over overlay is shown.
		super.visit(aGL);
		//更新游戏管理器
		if(GameManager.getInstance().isPause && !GameManager.getInstance().isGameOver){
			showPauseLayer();
		}else if(GameManager.getInstance().isGameOver){
			showGameOverLayer();
		}else{
			// Called every running frame, but it does nothing unless `isShowGameOver` is set, so
			// it only removes the overlay once after it was shown.
			dismissGameOverLayer();
			//主角飞机射击
			GameManager.getInstance().playerTankFire(this);
			//生成敌方飞机
			SpriteFactory.getInstance().produceEnemyTankSprites(this);
			//随机生成bonus
			SpriteFactory.getInstance().produceBonusSprites(this);
			//游戏移动物体 例如：草地，水面
			SpriteFactory.getInstance().produceObstacle(this);
			//更新bonus动画
			GameManager.getInstance().updateBonusFrame();
			// Stale sprites are removed before collision detection runs, then explosions and score
			// follow, so the label shows this frame's result.
			updateBonus();
			//碰撞检测移除
			GameManager.getInstance().deleteDetection(this);
			//碰撞检测
			GameManager.getInstance().collisionDetection();
			//爆炸检测
			GameManager.getInstance().explosionDetection();
			updateScore();
		}
	}
	
	
	/**
	 * Syncs the missile HUD with the shared counter. The first positive count creates the icons at
	 * fixed spots; later frames toggle visibility and refresh the number. A count of zero or less
	 * hides the HUD if it exists.
	 */
	private void updateBonus(){
		//检测是否摧毁bonus
		GameManager.getInstance().playerTankAndBonusCollisionDetection();
		if(ChinaMobileInterface.missile > 0){
			if(bonusIcon == null){
				bonusIcon = CCSprite.sprite("images/bonus_icon.png");
				bonusIcon.setPosition(60,30);
				addChild(bonusIcon,CONTENT_ZORDER);
				bonusLabelAtlas = CCLabelAtlas.label("00","images/enjoyit_score_images.png",33,45,'0');
		        bonusLabelAtlas.setScale(0.5f);
		        bonusLabelAtlas.setPosition(110,18);
		        bonusLabelAtlas.setString(String.valueOf(ChinaMobileInterface.missile));
				addChild(bonusLabelAtlas,CONTENT_ZORDER);
		        
				missileIcon = new BaseSprite("images/bullet/missile.png");
				missileIcon.setPosition(50,30);
		        addChild(missileIcon, CONTENT_ZORDER);
			}else{
				bonusIcon.setVisible(true);
		        bonusLabelAtlas.setVisible(true);
				missileIcon.setVisible(true);
				bonusLabelAtlas.setString(String.valueOf(ChinaMobileInterface.missile));
			}
		}else if(bonusIcon!= null){
			bonusIcon.setVisible(false);
			bonusLabelAtlas.setVisible(false);
			missileIcon.setVisible(false);
		}

		
	}
	
	/**
	 * Spends one missile and refreshes its label. It reuses `GameManager.missileSprite` if set,
	 * otherwise it creates a new one at (240, 0).
	 */
	private void launchMissile(){
		ChinaMobileInterface.missile --;
		bonusLabelAtlas.setString(String.valueOf(ChinaMobileInterface.missile));
		if(GameManager.getInstance().missileSprite != null){
			GameManager.getInstance().missileSprite.reset();
			GameManager.getInstance().missileSprite.activateActions();
			GameManager.getInstance().displayAndAddActiveSprite(this, GameManager.getInstance().missileSprite);
		}else{
			MissileSprite missileSprite = new MissileSprite();
			missileSprite.setPosition(240, 0);
			missileSprite.activateActions();
			GameManager.getInstance().displayAndAddActiveSprite(this, missileSprite);
		}
		
	}
	/**更新分数*/
	private void updateScore(){
		scoreLabelAtlas.setString(String.valueOf(GameManager.getInstance().score));
	}
	/**初始化玩家飞机*/
	private void initPlayerTank(){
		// Reuses the tank kept in `GameManager` after a restart, resetting it and re-activating
		// its actions; the first session creates a new `PlayerTankSprite`.
		if(GameManager.getInstance().playerTankSprite != null){
			GameManager.getInstance().playerTankSprite.reset();
			GameManager.getInstance().playerTankSprite.activateActions();
			GameManager.getInstance().displayAndAddActiveSprite(this, GameManager.getInstance().playerTankSprite);
		}else{			
			PlayerTankSprite playerTankSprite = new PlayerTankSprite();
			playerTankSprite.activateActions();
			GameManager.getInstance().displayAndAddActiveSprite(this, playerTankSprite);
		}
	}
	/**初始化一些基本精灵*/
	private void initBaseContent(){
		//背景 -参数读取
		positionList= XmlparseUtil.parseXmlToMap("xml/GameScene.xml");
		// Each XML entry gives `Name`, `OpenGLCenterX` and `OpenGLCenterY`. Only the background
		// and pause entries are added to the layer; a sprite made for any other name is never
		// added.
		for (Map<String, String> map : positionList) {
			String fileName = map.get("Name");
			String filePath = "images/" + fileName;
			CCSprite ccSprite = CCSprite.sprite(filePath);
			float openGLCenterX = Float.parseFloat(map.get("OpenGLCenterX"));
			float openGLCenterY = Float.parseFloat(map.get("OpenGLCenterY"));
			if(fileName.equals("enjoyit_game_bg.png")){
				ccSprite.setPosition(openGLCenterX,openGLCenterY);
				addChild(ccSprite,BG_ZORDER);
			}else if(fileName.equals("enjoyit_game_pause.png")){
				// The pause item calls `buttonTapped` on this layer and carries tag 0.
				CCMenuItemSprite pauseCCMenuItemSprite = CCMenuItemSprite.item(ccSprite, null, this, "buttonTapped");
				pauseCCMenuItemSprite.setPosition(openGLCenterX, openGLCenterY);
				pauseCCMenuItemSprite.setTag(PAUSE_BUTTON_TAG);
				CCMenu menu = CCMenu.menu(pauseCCMenuItemSprite);
				// With the menu at (0, 0), the item's position is effectively absolute.
				menu.setPosition(0,0);
				addChild(menu,CONTENT_ZORDER);
				// The score label sits 40 to the right of and 10 below the pause button's center.
				scoreLabelAtlas = CCLabelAtlas.label("00","images/enjoyit_score_images.png",33,45,'0');
		        scoreLabelAtlas.setScale(0.6f);
		        scoreLabelAtlas.setPosition(openGLCenterX+40,openGLCenterY -10);
				addChild(scoreLabelAtlas,CONTENT_ZORDER);
			}
			
		}
		
		
	}
	
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean flag = super.ccTouchesBegan(event);
		return flag;
	}
	
	/**
	 * Drags that start on the missile icon area (0, 0, 100, 100) or the pause button area (0, 740,
	 * 59, 48) never move the tank. Example: a touch at (30, 20) with the missile icon visible
	 * returns straight away. Otherwise the tank follows the finger only when it is not appearing
	 * or damaged and the game is neither paused nor over.
	 */
	public boolean ccTouchesMoved(MotionEvent event){
		boolean flag = true;
		CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(
				event.getX(), event.getY()));
		//判断当前是否在导弹图标上拖动
		if(missileIcon != null && missileIcon.getVisible() == true){
			CGRect missileRect = CGRect.make(0, 0, 100, 100);
			if(missileRect.contains(touchPoint.x,touchPoint.y)){
				flag = super.ccTouchesMoved(event);
				return flag;
			}
		}

		CGRect tempRect = CGRect.make(0, 740, 59, 48);
		//暂停按钮区域
		if(tempRect.contains(touchPoint.x,touchPoint.y)){
			flag = super.ccTouchesMoved(event);
			return flag;
		}
		if(!GameManager.getInstance().playerTankSprite.isAppearing
				&& !GameManager.getInstance().playerTankSprite.isDamaged && !GameManager.getInstance().isPause
				&& !GameManager.getInstance().isGameOver){
			GameManager.getInstance().updatePlayerTankPosion(touchPoint);
			flag = super.ccTouchesMoved(event);
		}
		
		return flag;
    }
	/**
	 * 触摸结束事件 
	 */
	public boolean ccTouchesEnded(MotionEvent event) {
		Log.d(TAG, "ccTouchesEnded ... ");
		CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(
				event.getX(), event.getY()));
		//发射导弹
		if(ChinaMobileInterface.missile > 0){
			// Tested before the overlay buttons, so a tap on the missile icon fires even on the
			// pause or game-over screen.
			boolean result = missileIcon.getSpriteActualRect().contains(touchPoint.x,touchPoint.y);
			if(result){
				launchMissile();
				boolean flag = super.ccTouchesEnded(event);
				return flag;
			}
		}

		
		//判断当前显示的页面
		List<CCSprite> tempSpriteList = null;
		// With no overlay shown, this returns true without calling the base handler.
		if(GameManager.getInstance().isPause){
			tempSpriteList = pauseButtonSpriteList;
		}else if(GameManager.getInstance().isGameOver){
			tempSpriteList = gameOverButtonSpriteList;
		}else{
			return true;
		}
		if(tempSpriteList == null){
			return true;
		}
		CGRect tempRect;
		for(CCSprite sprite:tempSpriteList){
			// Builds the rectangle around the sprite's center from its unscaled content size.
			// Example: a sprite at (240, 400) sized 200x80 covers x 140 to 340 and y 360 to 440.
			tempRect = CGRect.make(sprite.getPosition().x - sprite.getContentSize().width/2,
					sprite.getPosition().y - sprite.getContentSize().height/2,
					sprite.getContentSize().width,
					sprite.getContentSize().height
					);
			boolean result = CGRect.containsPoint(tempRect, touchPoint);
			if(result){
				layerButtonCallBackFunction(sprite);
				
				// Only the first matching button is handled.
				break;
			}
		}
		boolean flag = super.ccTouchesEnded(event);
		return flag;
    }
	
	/**
	 * 暂停按钮的回调函数
	 */
	public void buttonTapped(Object sender){
		// Under the pause or game-over overlay the button does nothing, as Back does there.
		if(GameManager.getInstance().isPause || GameManager.getInstance().isGameOver){
			return;
		}
		super.buttonTapped(sender);
	}
	/**点击暂停按钮后触发*/
	public void buttonCallbackFunction(Object sender){
		// Setting `isPause` makes the next `visit` build the pause overlay.
		super.buttonCallbackFunction(sender);
		GameManager.getInstance().isPause = true;

	}
	
	/**
	 * Plays the click sound, then dispatches on the tag. The restart and menu buttons of both
	 * overlays share the same handlers, and any other tag is ignored.
	 */
	private void layerButtonCallBackFunction(CCSprite tempSprite){
		Log.d(TAG, "layerButtonCallBackFunction ccSprite tag = " + tempSprite.getTag());
		SoundManager.getInstance().playButtonClick();
		switch (tempSprite.getTag()) {
		case GAMEOVER_LAYER_SHARE_BUTTON_TAG:
			shareScore();
			break;
		case GAMEOVER_LAYER_MENU_BUTTON_TAG:
			//回去主菜单
			returnMainMenu();
			
			break;
		case GAMEOVER_LAYER_RESTART_BUTTON_TAG:
			restartGame();
			break;
		case PAUSE_LAYER_CONTINUE_BUTTON_TAG:
			//继续默认
			continueGame();
			break;
		case PAUSE_LAYER_MENU_BUTTON_TAG:
			//回去主菜单
			returnMainMenu();
			break;
		case PAUSE_LAYER_RESTART_BUTTON_TAG:
			//重新开始默认
			restartGame();
			break;
		default:
			break;
		}
		
		
	}
	
	/**
	 * Each call creates a new `GameScene`, which runs the constructor's setup against the shared
	 * `GameManager`.
	 */
	public static CCScene scene(){
		CCScene scene = CCScene.node();
		CCLayer layer = new GameScene();
		scene.addChild(layer);
		return scene;
	}
	/**显示游戏暂停内容*/
	private void showPauseLayer(){
		// Parses "xml/Pause.xml" on every showing and builds a fresh button list. The background
		// is kept out of that list, so taps on it hit no button. Buttons are tagged by file name,
		// and other names get no tag here.
		if(!isShowPause){
			isShowPause = true;
			List<Map<String, String>> pausePositionList= XmlparseUtil.parseXmlToMap("xml/Pause.xml");
			CCSprite ccSprite = null;
			pauseButtonSpriteList = new ArrayList<CCSprite>();
			for (Map<String, String> map : pausePositionList) {
				String fileName = map.get("Name");
				String filePath = "images/" + fileName;
				ccSprite = CCSprite.sprite(filePath);
				float openGLCenterX = Float.parseFloat(map.get("OpenGLCenterX"));
				float openGLCenterY = Float.parseFloat(map.get("OpenGLCenterY"));
				if(fileName.equals("enjoyit_pause_bg.png")){
					pauseBgCCSprite = ccSprite;
					pauseBgCCSprite.setTag(PAUSE_LAYER_BG_TAG);
					pauseBgCCSprite.setPosition(openGLCenterX,openGLCenterY);
					addChild(pauseBgCCSprite,PAUSE_LAYER_BG_ZORDER);
				}else{
					ccSprite.setPosition(openGLCenterX, openGLCenterY);
					if(fileName.equals("enjoyit_continue_1.png")){
						ccSprite.setTag(PAUSE_LAYER_CONTINUE_BUTTON_TAG);
					}else if(fileName.equals("enjoyit_restart_1.png")){
						ccSprite.setTag(PAUSE_LAYER_RESTART_BUTTON_TAG);
					}else if(fileName.equals("enjoyit_menu_1.png")){
						ccSprite.setTag(PAUSE_LAYER_MENU_BUTTON_TAG);
					}
					addChild(ccSprite,PAUSE_LAYER_BG_ZORDER);
					pauseButtonSpriteList.add(ccSprite);
					
				}
			}
			
			// The director is paused only after the overlay sprites are added.
			CCDirector.sharedDirector().pause(); 
		}
			
		
	}
	/**隐藏暂停界面*/
	private void dismissPauseLayer(){
		// The guard lets `restartGame` and `continueGame` call this safely when no pause overlay
		// is up.
		if(isShowPause){
			for (CCSprite sprite:pauseButtonSpriteList) {
				removeChild(sprite, true);
			}
			removeChild(pauseBgCCSprite, true);
			isShowPause = false;
		}
	}
	/**显示结束界面*/
	private void showGameOverLayer(){
		// Pauses the director, then builds the overlay from "xml/GameOver.xml". The pause
		// background image is reused here under game-over z-orders.
		if(!isShowGameOver){
			isShowGameOver = true;
			CCDirector.sharedDirector().pause(); 
			List<Map<String, String>> pausePositionList= XmlparseUtil.parseXmlToMap("xml/GameOver.xml");
			BaseSprite ccSprite = null;
			gameOverButtonSpriteList = new ArrayList<CCSprite>();
			for (Map<String, String> map : pausePositionList) {
				String fileName = map.get("Name");
				String filePath = "images/" + fileName;
				ccSprite = new BaseSprite(filePath);
				float openGLCenterX = Float.parseFloat(map.get("OpenGLCenterX"));
				float openGLCenterY = Float.parseFloat(map.get("OpenGLCenterY"));
				if(fileName.equals("enjoyit_pause_bg.png")){
					gameOverBgCCSprite = ccSprite;
					gameOverBgCCSprite.setPosition(openGLCenterX,openGLCenterY);
					addChild(gameOverBgCCSprite,GAMEOVER_LAYER_BG_ZORDER);
				}else if(fileName.equals("enjoyit_score_list.png")){
					gameOverScoreBgCCSprite = ccSprite;
					gameOverScoreBgCCSprite.setPosition(openGLCenterX,openGLCenterY);
					addChild(gameOverScoreBgCCSprite,GAMEOVER_LAYER_SCORE_BG_ZORDER);
					//添加当前玩家的分数
					gameOverscoreLabelAtlas = CCLabelAtlas.label("00","images/enjoyit_score_images.png",33,45,'0');
					gameOverscoreLabelAtlas.setScale(0.8f);
					gameOverscoreLabelAtlas.setString(String.valueOf(GameManager.getInstance().score));
					// Centers the scaled label on the XML point. Example: a score of 120 is 3
					// glyphs x 33 = 99 wide; at scale 0.8 half of that is 39.6, so a center x of
					// 240 gives x 200.4.
					gameOverscoreLabelAtlas.setPosition(
							openGLCenterX - gameOverscoreLabelAtlas.getContentSize().getWidth()/2*gameOverscoreLabelAtlas.getScale(),
							openGLCenterY - gameOverscoreLabelAtlas.getContentSize().getHeight()/2*gameOverscoreLabelAtlas.getScale());
					addChild(gameOverscoreLabelAtlas,GAMEOVER_LAYER_SCORE_ZORDER);
				}else{
					ccSprite.setPosition(openGLCenterX, openGLCenterY);
					if(fileName.equals("enjoyit_restart_1.png")){
						ccSprite.setTag(GAMEOVER_LAYER_RESTART_BUTTON_TAG);
					}else if(fileName.equals("enjoyit_menu_1.png")){
						ccSprite.setTag(GAMEOVER_LAYER_MENU_BUTTON_TAG);
					}else if(fileName.equals("enjoyit_share_1.png")){
						ccSprite.setTag(GAMEOVER_LAYER_SHARE_BUTTON_TAG);
						
					}
					addChild(ccSprite,GAMEOVER_LAYER_BUTTON_ZORDER);
					gameOverButtonSpriteList.add(ccSprite);

				}
			}
		}
	}
	/**隐藏结束页面*/
	private void dismissGameOverLayer(){
		// Resumes the director that `showGameOverLayer` paused, then removes every child it added.
		if(isShowGameOver){
			CCDirector.sharedDirector().resume(); 
			removeChild(gameOverBgCCSprite, true);
			removeChild(gameOverscoreLabelAtlas, true);
			removeChild(gameOverScoreBgCCSprite, true);
			for (CCSprite sprite : gameOverButtonSpriteList) {
				removeChild(sprite, true);
			}
			isShowGameOver = false;
		}
	}
	
	
	/**
	 * Sends a text share via an `ACTION_SEND` chooser that includes the current score, started
	 * from the director's activity with `FLAG_ACTIVITY_NEW_TASK`.
	 */
	private void shareScore(){
		LogUtil.d(TAG, "shareScore ...");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		intent.putExtra(Intent.EXTRA_TEXT, "我正在玩“兔子大战萝卜”，本次打了 " + GameManager.getInstance().score
				+ " 分，我们一起来比一比谁打的分数更多！");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CCDirector.sharedDirector().getActivity().startActivity(Intent.createChooser(intent, "分享"));
	}

	
}
