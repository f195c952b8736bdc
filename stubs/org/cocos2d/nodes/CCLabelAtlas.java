/*
 * Stand-in for cocos2d-android's CCLabelAtlas (the engine is served by no registry): text drawn with
 * glyphs cut from a character map image in cells of itemWidth x itemHeight, from startChar on, left
 * to right and row by row. Its position is its lower left corner; its content size is the text's
 * length times itemWidth by itemHeight. Only what the game calls.
 */
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class CCLabelAtlas extends CCNode {
    private final Bitmap charMap;
    private final int itemWidth;
    private final int itemHeight;
    private final char startChar;
    private String string;

    private CCLabelAtlas(CharSequence text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
        this.charMap = CCSprite.texture(charMapFile);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.startChar = startChar;
        setString(text);
    }

    public static CCLabelAtlas label(CharSequence text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
        return new CCLabelAtlas(text, charMapFile, itemWidth, itemHeight, startChar);
    }

    public void setString(CharSequence text) {
        string = text.toString();
        contentSize.width = string.length() * itemWidth;
        contentSize.height = itemHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        int columns = Math.max(1, charMap.getWidth() / itemWidth);
        canvas.save();
        canvas.translate(0, itemHeight);
        canvas.scale(1, -1);
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - startChar;
            if (index < 0) {
                continue;
            }
            int left = (index % columns) * itemWidth;
            int top = (index / columns) * itemHeight;
            canvas.drawBitmap(charMap, new Rect(left, top, left + itemWidth, top + itemHeight),
                    new Rect(i * itemWidth, 0, (i + 1) * itemWidth, itemHeight), null);
        }
        canvas.restore();
    }
}
