/*
 * Stand-in for cocos2d-android's CGSize (the engine is served by no registry). Only what the game
 * calls.
 */
package org.cocos2d.types;

public class CGSize {
    public float width;
    public float height;

    private CGSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static CGSize make(float width, float height) {
        return new CGSize(width, height);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
