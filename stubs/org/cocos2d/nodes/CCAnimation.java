/*
 * Stand-in for cocos2d-android's CCAnimation (the engine is served by no registry): a named list of
 * frames from the app's assets; the game only shows them by index. Only what the game calls.
 */
package org.cocos2d.nodes;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CCAnimation {
    final String name;
    final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();

    private CCAnimation(String name) {
        this.name = name;
    }

    public static CCAnimation animation(String name, float delay) {
        return new CCAnimation(name);
    }

    public void addFrame(String filename) {
        frames.add(CCSprite.texture(filename));
    }
}
