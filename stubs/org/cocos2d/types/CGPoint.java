/*
 * Stand-in for cocos2d-android's CGPoint (the engine is served by no registry): a point in GL
 * coordinates, origin bottom left. Only what the game calls.
 */
package org.cocos2d.types;

public class CGPoint {
    public float x;
    public float y;

    private CGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static CGPoint ccp(float x, float y) {
        return new CGPoint(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
