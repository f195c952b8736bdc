/*
 * Stand-in for cocos2d-android's CCDirector (the engine is served by no registry). It runs the frame
 * loop as a Handler on the main looper at the animation interval: each frame puts a replaced scene
 * in, advances the actions (not while paused), visits the running scene (also while paused) and
 * redraws the view. The view draws the scene stretched from the design size (setScreenSize) to its
 * own size and hands its touches here: a menu whose item is under the finger takes the touch, else
 * every touch-enabled layer gets it. Only what the game calls, plus the hooks its view uses.
 */
package org.cocos2d.nodes;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    private static final CCDirector instance = new CCDirector();
    private Activity activity;
    private View view;
    private Handler handler;
    private long intervalMillis = 16;
    private long lastFrameMillis;
    private float width = 480.0f;
    private float height = 800.0f;
    private CCNode runningScene;
    private CCScene nextScene;
    private boolean paused;
    private CCMenu touchMenu;

    private final Runnable frame = new Runnable() {
        public void run() {
            mainLoop();
            if (handler != null) {
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    private CCDirector() {
    }

    public static CCDirector sharedDirector() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The view hands in its activity when it is built (images load from its assets). */
    public void setActivity(Activity a) {
        if (a != activity) {
            CCSprite.textures.clear();
        }
        activity = a;
    }

    public void attachInView(View v) {
        view = v;
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
        handler = new Handler(Looper.getMainLooper());
        lastFrameMillis = SystemClock.uptimeMillis();
        handler.postDelayed(frame, intervalMillis);
    }

    public void setDisplayFPS(boolean show) {
    }

    public void setScreenSize(float w, float h) {
        width = w;
        height = h;
    }

    public void setAnimationInterval(double seconds) {
        intervalMillis = Math.max(1, Math.round(seconds * 1000));
    }

    public CGSize displaySize() {
        return CGSize.make(width, height);
    }

    public void runWithScene(CCScene scene) {
        nextScene = null;
        setScene(scene);
    }

    /** The scene is put in at the next frame. */
    public void replaceScene(CCScene scene) {
        nextScene = scene;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void end() {
        if (handler != null) {
            handler.removeCallbacks(frame);
            handler = null;
        }
        nextScene = null;
        setScene(null);
        view = null;
    }

    /** From view pixels (origin top left) to the design space (origin bottom left). */
    public CGPoint convertToGL(CGPoint p) {
        float vw = view == null || view.getWidth() == 0 ? width : view.getWidth();
        float vh = view == null || view.getHeight() == 0 ? height : view.getHeight();
        return CGPoint.ccp(p.x * width / vw, height - p.y * height / vh);
    }

    public void drawScene(Canvas canvas, int viewWidth, int viewHeight) {
        canvas.drawColor(Color.BLACK);
        if (runningScene != null) {
            canvas.save();
            canvas.scale(viewWidth / width, viewHeight / height);
            canvas.translate(0, height);
            canvas.scale(1, -1);
            runningScene.render(canvas);
            canvas.restore();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (runningScene == null) {
            return false;
        }
        ArrayList<CCMenu> menus = new ArrayList<CCMenu>();
        ArrayList<CCLayer> layers = new ArrayList<CCLayer>();
        collect(runningScene, menus, layers);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMenu = null;
                for (int i = menus.size() - 1; i >= 0 && touchMenu == null; i--) {
                    if (menus.get(i).ccTouchBegan(event)) {
                        touchMenu = menus.get(i);
                    }
                }
                if (touchMenu == null) {
                    for (CCLayer layer : layers) {
                        layer.ccTouchesBegan(event);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMenu != null) {
                    touchMenu.ccTouchMoved(event);
                } else {
                    for (CCLayer layer : layers) {
                        layer.ccTouchesMoved(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchMenu != null) {
                    touchMenu.ccTouchEnded(event);
                } else {
                    for (CCLayer layer : layers) {
                        layer.ccTouchesEnded(event);
                    }
                }
                touchMenu = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchMenu != null) {
                    touchMenu.ccTouchCancelled(event);
                }
                touchMenu = null;
                break;
            default:
                break;
        }
        return true;
    }

    /** Visible menus and touch-enabled layers, in drawing order. */
    private static void collect(CCNode node, ArrayList<CCMenu> menus, ArrayList<CCLayer> layers) {
        if (!node.getVisible()) {
            return;
        }
        if (node instanceof CCMenu) {
            menus.add((CCMenu) node);
        } else if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()) {
            layers.add((CCLayer) node);
        }
        for (CCNode child : node.children) {
            collect(child, menus, layers);
        }
    }

    private void setScene(CCNode scene) {
        if (runningScene != null) {
            runningScene.onExit();
            runningScene.cleanup();
        }
        touchMenu = null;
        runningScene = scene;
        if (scene != null) {
            scene.onEnter();
        }
    }

    private void mainLoop() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastFrameMillis) / 1000.0f;
        lastFrameMillis = now;
        if (nextScene != null) {
            CCNode scene = nextScene;
            nextScene = null;
            setScene(scene);
        }
        if (runningScene == null) {
            return;
        }
        if (!paused) {
            runningScene.tick(dt);
        }
        runningScene.visit(null);
        if (view != null) {
            view.invalidate();
        }
    }
}
