/*
 * Stand-in for cocos2d-android's CCMenuItemSprite (the engine is served by no registry): a menu item
 * drawn with its normal sprite, or its selected one (when given) while a finger is on it. Only what
 * the game calls.
 */
package org.cocos2d.menus;

import android.graphics.Canvas;

import org.cocos2d.nodes.CCSprite;

public class CCMenuItemSprite extends CCMenuItem {
    private final CCSprite normalImage;
    private final CCSprite selectedImage;

    protected CCMenuItemSprite(CCSprite normal, CCSprite selected, Object target, String selector) {
        super(target, selector);
        normalImage = normal;
        selectedImage = selected;
        contentSize.width = normal.getContentSize().width;
        contentSize.height = normal.getContentSize().height;
    }

    public static CCMenuItemSprite item(CCSprite normal, CCSprite selected, Object target, String selector) {
        return new CCMenuItemSprite(normal, selected, target, selector);
    }

    @Override
    public void draw(Canvas canvas) {
        (isSelected && selectedImage != null ? selectedImage : normalImage).draw(canvas);
    }
}
