/*
 * Stand-in for cocos2d-android's CCMoveTo (the engine is served by no registry): moves the node in a
 * straight line to a point over the duration. Only what the game calls.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCFiniteTimeAction {
    private final CGPoint end;
    private CGPoint begin;

    private CCMoveTo(float duration, CGPoint end) {
        super(duration);
        this.end = CGPoint.ccp(end.x, end.y);
    }

    public static CCMoveTo action(float duration, CGPoint position) {
        return new CCMoveTo(duration, position);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        begin = node.getPosition();
    }

    @Override
    public void update(float t) {
        getTarget().setPosition(begin.x + (end.x - begin.x) * t, begin.y + (end.y - begin.y) * t);
    }
}
