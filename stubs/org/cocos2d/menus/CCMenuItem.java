/*
 * Stand-in for cocos2d-android's CCMenuItem (the engine is served by no registry): activating it
 * calls target.selector(item), the method found by name. Only what the game calls, plus the hooks
 * its menu uses.
 */
package org.cocos2d.menus;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.nodes.CCNode;

public abstract class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;
    private boolean isEnabled = true;
    protected boolean isSelected;

    protected CCMenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
        anchorX = 0.5f;
        anchorY = 0.5f;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void selected() {
        isSelected = true;
    }

    public void unselected() {
        isSelected = false;
    }

    public void activate() {
        if (!isEnabled || target == null) {
            return;
        }
        CCCallFuncN.call(target, selector, this);
    }
}
