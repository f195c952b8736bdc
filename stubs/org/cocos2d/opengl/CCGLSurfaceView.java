/*
 * Stand-in for cocos2d-android's CCGLSurfaceView (the engine is served by no registry): a plain View,
 * no GL. Built with its activity, it hands that activity to the director; it draws the director's
 * running scene with a Canvas and passes its touches to the director.
 */
package org.cocos2d.opengl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
        CCDirector.sharedDirector().setActivity((Activity) context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CCDirector.sharedDirector().drawScene(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return CCDirector.sharedDirector().onTouchEvent(event);
    }
}
