/*
 * Stand-in for cocos2d-android's CCSequence (the engine is served by no registry): runs its actions
 * one after the other on the same node. Only what the game calls.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCFiniteTimeAction {
    private final CCFiniteTimeAction[] actions;
    private int current;

    private CCSequence(CCFiniteTimeAction[] actions, float duration) {
        super(duration);
        this.actions = actions;
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        float duration = 0;
        for (CCFiniteTimeAction action : all) {
            duration += action.getDuration();
        }
        return new CCSequence(all, duration);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        current = 0;
        actions[0].start(node);
    }

    @Override
    public float step(float dt) {
        float rest = dt;
        while (current < actions.length) {
            rest = actions[current].step(rest);
            if (!actions[current].isDone()) {
                return 0;
            }
            if (++current < actions.length) {
                actions[current].start(getTarget());
            }
        }
        return rest;
    }

    @Override
    public boolean isDone() {
        return getTarget() != null && current >= actions.length;
    }

    /**
     * The body is empty in this stub, so calling update directly moves none of the actions; only
     * step advances them, while cocos2d's CCSequence runs its actions from update.
     */
    @Override
    public void update(float t) {
    }
}
