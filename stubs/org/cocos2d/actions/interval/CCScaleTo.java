/*
 * Stand-in for cocos2d-android's CCScaleTo (the engine is served by no registry): scales the node to
 * a value over the duration. Only what the game calls.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCFiniteTimeAction {
    private final float end;
    private float begin;

    private CCScaleTo(float duration, float scale) {
        super(duration);
        end = scale;
    }

    public static CCScaleTo action(float duration, float scale) {
        return new CCScaleTo(duration, scale);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        begin = node.getScale();
    }

    @Override
    public void update(float t) {
        getTarget().setScale(begin + (end - begin) * t);
    }
}
