/*
 * Hosts the cocos2d game in one fullscreen activity. onCreate initialises ChinaMobileInterface,
 * sets up a fullscreen keep-screen-on window and attaches a CCGLSurfaceView to the shared
 * CCDirector, then starts MenuScene. The lifecycle callbacks pause and resume the director
 * together with the SoundManager singleton. They read GameManager's flags so that a paused or
 * finished round stays frozen after the app returns. The Back key only sets GameManager.isPause,
 * and leaving goes through the confirmation dialog in quitGame.
 */
package dy.android.skywar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.mireza.chinamobile.ChinaMobileInterface;

import df.util.android.LogUtil;

import dy.android.skywar.conf.Conf;
import dy.android.skywar.scene.MenuScene;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class GameActivity extends Activity {
    private static final String TAG = GameActivity.class.getName();
    /**
     * Created in onCreate and used as the content view and the director's drawing surface.
     */
    private CCGLSurfaceView mGLSurfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ChinaMobileInterface gets its context before init. requestWindowFeature below must run
        // before the setContentView call further down, or Android throws.
        ChinaMobileInterface.setContext(this);
        ChinaMobileInterface.init();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each flag is passed as both value and mask, so only that bit changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mGLSurfaceView = new CCGLSurfaceView(this);
        CCDirector.sharedDirector().getActivity().setContentView(this.mGLSurfaceView);
        // The director draws into the surface view, and game coordinates use Conf's base width and
        // height.
        CCDirector.sharedDirector().attachInView(this.mGLSurfaceView);
        CCDirector.sharedDirector().setDisplayFPS(false);
        CCDirector.sharedDirector().setScreenSize(Conf.BASE_SCREEN_WIDTH, Conf.BASE_SCREEN_HEIGHT);
        // 1/60 s per frame, a 60 fps target.
        CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
        // The menu is the first scene; game scenes are reached from there.
        CCDirector.sharedDirector().runWithScene(MenuScene.scene());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onStop both pause the director and the sound engine, so drawing and audio
        // stop whichever callback arrives.
        CCDirector.sharedDirector().pause();
        SoundManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "resume ...");
        // A round that is over or paused in-game keeps the director paused, so returning to the
        // app does not restart play. Sounds are still reinitialised, and initSounds restarts the
        // looping music when it is enabled.
        if (GameManager.getInstance().isGameOver || GameManager.getInstance().isPause) {
            SoundManager.getInstance().initSounds(this);
            return;
        }
        CCDirector.sharedDirector().resume();
        SoundManager.getInstance().initSounds(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onstop ...");
        CCDirector.sharedDirector().pause();
        SoundManager.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the director before all sounds are released.
        CCDirector.sharedDirector().end();
        SoundManager.getInstance().destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled here; every other key gets the default behaviour.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back key pauses a running game instead of leaving the activity
        if (!GameManager.getInstance().isStop && !GameManager.getInstance().isPause && !GameManager.getInstance().isGameOver) {
            GameManager.getInstance().isPause = true;
        }
        // Back is consumed in every state, so it never closes the activity.
        return true;
    }

    public void quitGame() {
        // Dialogs must be built on the UI thread, and runOnUiThread lets callers on any thread,
        // such as the rendering thread, ask to quit.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(GameActivity.this).setMessage("您确定要退出游戏吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming saves ChinaMobileInterface data, finishes the activity and
                        // ends the process with System.exit(0). Cancel has a null listener, so it
                        // only dismisses the dialog.
                        Log.i("start", "start!!!!");
                        ChinaMobileInterface.saveData();
                        GameActivity.this.finish();
                        System.exit(0);
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        });
    }

    /**
     * Fits a 0.6 (480/800) box to the screen. 720x1280 (ratio 0.5625) gives 720x1200; 800x1200
     * (ratio 0.667) gives 720x1200, centred horizontally.
     */
    private LinearLayout.LayoutParams createLayoutParams() {
        DisplayMetrics metrics = new DisplayMetrics();
        CCDirector.sharedDirector().getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float realRatio = (float) metrics.widthPixels / metrics.heightPixels;
        int layoutWidth = 0;
        int layoutHeight = 0;
        if (realRatio < 0.6f) {
            layoutWidth = metrics.widthPixels;
            layoutHeight = Math.round(layoutWidth / 0.6f);
        } else {
            layoutHeight = metrics.heightPixels;
            layoutWidth = Math.round(layoutHeight * 0.6f);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }
}
