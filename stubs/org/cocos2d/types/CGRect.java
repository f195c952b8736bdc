/*
 * Stand-in for cocos2d-android's CGRect (the engine is served by no registry): origin at the lower
 * left corner, edges count as inside. Only what the game calls.
 */
package org.cocos2d.types;

public class CGRect {
    public final CGPoint origin;
    public final CGSize size;

    private CGRect(float x, float y, float w, float h) {
        origin = CGPoint.ccp(x, y);
        size = CGSize.make(w, h);
    }

    public static CGRect make(float x, float y, float w, float h) {
        return new CGRect(x, y, w, h);
    }

    public static boolean intersects(CGRect a, CGRect b) {
        return a.origin.x <= b.origin.x + b.size.width && b.origin.x <= a.origin.x + a.size.width
                && a.origin.y <= b.origin.y + b.size.height && b.origin.y <= a.origin.y + a.size.height;
    }

    public static boolean containsPoint(CGRect r, CGPoint p) {
        return r.contains(p.x, p.y);
    }

    public boolean contains(float x, float y) {
        return x >= origin.x && x <= origin.x + size.width && y >= origin.y && y <= origin.y + size.height;
    }
}
