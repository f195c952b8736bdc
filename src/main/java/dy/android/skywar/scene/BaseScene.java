/*
 * Shared base layer for scenes with menu buttons. buttonTapped plays the click sound, shrinks the
 * tapped item and restores it, waits, and then calls buttonCallbackFunction by name. Subclasses
 * override that method to act on the tap.
 */
package dy.android.skywar.scene;

import android.util.Log;

import dy.android.skywar.SoundManager;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;

/**
 * 基础场景（作为所有场景的父类，以供统一规范）
 *
 */
public class BaseScene extends CCLayer {
	private static final String TAG = BaseScene.class.getName();

	protected BaseScene(){
	}
	
	public void buttonTapped( Object sender ){
		//按钮声音
		SoundManager.getInstance().playButtonClick();
		
		// The sender must be a CCMenuItemSprite; any other type throws ClassCastException.
		CCMenuItemSprite ccMenuItemSprite = (CCMenuItemSprite)sender;
		
		//点击按钮的弹跳动画
		CCScaleTo scaleTo = CCScaleTo.action(0.1f, 0.86956525f);
		CCScaleTo backTo = CCScaleTo.action(0.1f, 1.0f);
		CCDelayTime delayTime = CCDelayTime.action(0.1f);
		CCCallFuncN callFuncN = CCCallFuncN.action(this, "buttonCallbackFunction");
		
		ccMenuItemSprite.runAction(CCSequence.actions(scaleTo,backTo,delayTime,callFuncN));
	}
	
	//回调函数，子类可实现该方法
	public void buttonCallbackFunction( Object sender ){
		Log.d(TAG, "buttonCallbackFunction ...");
	}
}
