/*
 * Stand-in for cocos2d-android's CCCallFuncN (the engine is served by no registry): calls
 * target.selector(node), the method found by name, with the node that runs it. Only what the game
 * calls.
 */
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCCallFuncN extends CCFiniteTimeAction {
    private final Object callee;
    private final String selector;

    private CCCallFuncN(Object target, String selector) {
        super(0);
        this.callee = target;
        this.selector = selector;
    }

    public static CCCallFuncN action(Object target, String selector) {
        return new CCCallFuncN(target, selector);
    }

    @Override
    public void update(float t) {
        call(callee, selector, getTarget());
    }

    /** Calls target.selector(node), the method found by name; menu items call back the same way. */
    public static void call(Object target, String selector, Object node) {
        try {
            target.getClass().getMethod(selector, Object.class).invoke(target, node);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
