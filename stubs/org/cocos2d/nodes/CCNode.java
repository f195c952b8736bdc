/*
 * Stand-in for cocos2d-android's CCNode (the engine is served by no registry): a tree of nodes drawn
 * with Android's Canvas. A node's position is where its anchor sits in its parent (sprites, items:
 * the centre; layers, scenes, labels: the lower left corner), in GL coordinates. Children draw and
 * visit by z order. Actions advance on the director's frames while the node is in the running
 * scene and not paused. Only what the game calls, plus the director's drawing and frame hooks.
 */
package org.cocos2d.nodes;

import android.graphics.Canvas;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
    final ArrayList<CCNode> children = new ArrayList<CCNode>();
    private final ArrayList<CCFiniteTimeAction> actions = new ArrayList<CCFiniteTimeAction>();
    private CCNode parent;
    private int zOrder;
    private final CGPoint position = CGPoint.ccp(0, 0);
    private float scale = 1.0f;
    private boolean visible = true;
    private int tag = -1;
    private boolean paused;
    private boolean running;
    protected final CGSize contentSize = CGSize.make(0, 0);
    protected float anchorX;
    protected float anchorY;

    public void addChild(CCNode child) {
        addChild(child, 0);
    }

    public void addChild(CCNode child, int z) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        child.zOrder = z;
        int i = children.size();
        while (i > 0 && children.get(i - 1).zOrder > z) {
            i--;
        }
        children.add(i, child);
        if (running) {
            child.onEnter();
        }
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || !children.remove(child)) {
            return;
        }
        if (running) {
            child.onExit();
        }
        child.parent = null;
        if (cleanup) {
            child.cleanup();
        }
    }

    public CCNode getParent() {
        return parent;
    }

    public void setPosition(CGPoint pos) {
        setPosition(pos.x, pos.y);
    }

    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public void setScale(float s) {
        scale = s;
    }

    public float getScale() {
        return scale;
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize.width, contentSize.height);
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setTag(int t) {
        tag = t;
    }

    public int getTag() {
        return tag;
    }

    /** The action starts at the first frame that finds this node in the running scene. */
    public CCFiniteTimeAction runAction(CCFiniteTimeAction action) {
        actions.add(action);
        return action;
    }

    public void pauseSchedulerAndActions() {
        paused = true;
    }

    /** Called by the director on every frame; the game's scenes override it to run their step. */
    public void visit(GL10 gl) {
        if (!visible) {
            return;
        }
        for (CCNode child : new ArrayList<CCNode>(children)) {
            child.visit(gl);
        }
    }

    /** Where a point of this node's own space (origin lower left) lies on the design screen. */
    public CGPoint convertToWorldSpace(float x, float y) {
        float px = position.x + (x - anchorX * contentSize.width) * scale;
        float py = position.y + (y - anchorY * contentSize.height) * scale;
        return parent == null ? CGPoint.ccp(px, py) : parent.convertToWorldSpace(px, py);
    }

    /** Draws this node alone in its own space, y up, from (0,0) to its content size. */
    public void draw(Canvas canvas) {
    }

    void render(Canvas canvas) {
        if (!visible) {
            return;
        }
        canvas.save();
        canvas.translate(position.x, position.y);
        canvas.scale(scale, scale);
        canvas.translate(-anchorX * contentSize.width, -anchorY * contentSize.height);
        draw(canvas);
        for (CCNode child : new ArrayList<CCNode>(children)) {
            child.render(canvas);
        }
        canvas.restore();
    }

    void tick(float dt) {
        if (!paused) {
            for (CCFiniteTimeAction action : new ArrayList<CCFiniteTimeAction>(actions)) {
                if (!actions.contains(action)) {
                    continue;
                }
                if (action.getTarget() == null) {
                    action.start(this);
                }
                action.step(dt);
                if (action.isDone()) {
                    actions.remove(action);
                }
            }
        }
        for (CCNode child : new ArrayList<CCNode>(children)) {
            if (child.parent == this) {
                child.tick(dt);
            }
        }
    }

    void onEnter() {
        running = true;
        paused = false;
        for (CCNode child : new ArrayList<CCNode>(children)) {
            child.onEnter();
        }
    }

    void onExit() {
        running = false;
        for (CCNode child : new ArrayList<CCNode>(children)) {
            child.onExit();
        }
    }

    void cleanup() {
        actions.clear();
        paused = false;
        for (CCNode child : new ArrayList<CCNode>(children)) {
            child.cleanup();
        }
    }
}
