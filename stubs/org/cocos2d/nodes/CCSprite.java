/*
 * Stand-in for cocos2d-android's CCSprite (the engine is served by no registry): an image from the
 * app's assets, centred on its position, its content size the image's size. Animations only store
 * frames that setDisplayFrame shows by index. Only what the game calls.
 */
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CCSprite extends CCNode {
    /** Images by asset path, loaded once for the director's activity. */
    static final HashMap<String, Bitmap> textures = new HashMap<String, Bitmap>();
    private final HashMap<String, CCAnimation> animations = new HashMap<String, CCAnimation>();
    private Bitmap texture;

    public CCSprite() {
        anchorX = 0.5f;
        anchorY = 0.5f;
    }

    public CCSprite(String filepath) {
        this();
        setTexture(texture(filepath));
    }

    public static CCSprite sprite(String filepath) {
        return new CCSprite(filepath);
    }

    public void addAnimation(CCAnimation animation) {
        animations.put(animation.name, animation);
    }

    public void setDisplayFrame(String animationName, int frameIndex) {
        setTexture(animations.get(animationName).frames.get(frameIndex));
    }

    private void setTexture(Bitmap bitmap) {
        texture = bitmap;
        contentSize.width = bitmap.getWidth();
        contentSize.height = bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (texture != null) {
            canvas.save();
            canvas.translate(0, contentSize.height);
            canvas.scale(1, -1);
            canvas.drawBitmap(texture, 0, 0, null);
            canvas.restore();
        }
    }

    static Bitmap texture(String path) {
        Bitmap bitmap = textures.get(path);
        if (bitmap == null) {
            try {
                InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                throw new IllegalArgumentException("no image " + path, e);
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image " + path);
            }
            textures.put(path, bitmap);
        }
        return bitmap;
    }
}
