/*
 * Stand-in for cocos2d-android's CCMenu (the engine is served by no registry): holds menu items; a
 * touch that begins on an enabled, visible item is the menu's (no layer sees it), and it activates
 * the item if it also ends on it. Only what the game calls, plus the touch hooks the director uses.
 */
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

import java.util.ArrayList;

public class CCMenu extends CCLayer {
    private final ArrayList<CCMenuItem> items = new ArrayList<CCMenuItem>();
    private CCMenuItem selectedItem;

    public static CCMenu menu(CCMenuItem... items) {
        CCMenu menu = new CCMenu();
        for (CCMenuItem item : items) {
            menu.items.add(item);
            menu.addChild(item);
        }
        return menu;
    }

    public boolean ccTouchBegan(MotionEvent event) {
        selectedItem = itemAt(event);
        if (selectedItem == null) {
            return false;
        }
        selectedItem.selected();
        return true;
    }

    public void ccTouchMoved(MotionEvent event) {
        CCMenuItem item = itemAt(event);
        if (item != selectedItem) {
            if (selectedItem != null) {
                selectedItem.unselected();
            }
            selectedItem = item;
            if (item != null) {
                item.selected();
            }
        }
    }

    public void ccTouchEnded(MotionEvent event) {
        if (selectedItem != null) {
            selectedItem.unselected();
            if (itemAt(event) == selectedItem) {
                selectedItem.activate();
            }
        }
        selectedItem = null;
    }

    public void ccTouchCancelled(MotionEvent event) {
        if (selectedItem != null) {
            selectedItem.unselected();
        }
        selectedItem = null;
    }

    private CCMenuItem itemAt(MotionEvent event) {
        CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        for (int i = items.size() - 1; i >= 0; i--) {
            CCMenuItem item = items.get(i);
            if (item.getParent() != this || !item.getVisible() || !item.isEnabled()) {
                continue;
            }
            CGPoint a = item.convertToWorldSpace(0, 0);
            CGPoint b = item.convertToWorldSpace(item.getContentSize().width, item.getContentSize().height);
            if (p.x >= Math.min(a.x, b.x) && p.x <= Math.max(a.x, b.x) && p.y >= Math.min(a.y, b.y)
                    && p.y <= Math.max(a.y, b.y)) {
                return item;
            }
        }
        return null;
    }
}
