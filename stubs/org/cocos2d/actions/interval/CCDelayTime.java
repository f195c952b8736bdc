/*
 * Stand-in for cocos2d-android's CCDelayTime (the engine is served by no registry): waits. Only what
 * the game calls.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCDelayTime extends CCFiniteTimeAction {
    private CCDelayTime(float duration) {
        super(duration);
    }

    public static CCDelayTime action(float duration) {
        return new CCDelayTime(duration);
    }

    @Override
    public void update(float t) {
    }
}
