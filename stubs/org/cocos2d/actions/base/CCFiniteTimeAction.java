/*
 * Stand-in for cocos2d-android's CCFiniteTimeAction (the engine is served by no registry): an action
 * of a set duration, stepped by the director's frames from the moment its node is in the running
 * scene. Only what the game calls, plus the hooks nodes and sequences use.
 */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction {
    private final float duration;
    private float elapsed;
    private CCNode target;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public CCNode getTarget() {
        return target;
    }

    public float getDuration() {
        return duration;
    }

    public void start(CCNode node) {
        target = node;
        elapsed = 0;
    }

    /** Advances by dt seconds and answers the time left over past the end. */
    public float step(float dt) {
        elapsed += dt;
        update(duration <= 0 ? 1.0f : Math.min(1.0f, elapsed / duration));
        return Math.max(0, elapsed - duration);
    }

    public boolean isDone() {
        return target != null && elapsed >= duration;
    }

    /** Sets the node to where it is at fraction t (0 to 1) of the action. */
    public abstract void update(float t);
}
