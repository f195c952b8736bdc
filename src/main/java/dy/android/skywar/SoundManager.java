/*
 * Wraps the cocos2d SoundEngine for one looping background track and two effects, each gated by an
 * enable flag. initSounds must run before any play method because it stores the Context they all
 * use, and GameActivity calls it on every resume. The toggle methods flip a flag, save it through
 * PreferenceUtil and then start or release the matching audio.
 */
package dy.android.skywar;

import android.content.Context;

import cn.mireza.chinamobile.ChinaMobileInterface;

import df.util.android.PreferenceUtil;

import org.cocos2d.sound.SoundEngine;

public class SoundManager {
    private static final String FKDTK_FILE_KEY = "fkdtk_file_key";
    private static final String MUSIC_KEY = "music_key";
    private static final String SOUND_KEY = "sound_key";
    /**
     * Created eagerly, so there is one shared instance for the whole process.
     */
    private static SoundManager instance = new SoundManager();
    private Context mContext;
    public boolean musicIsEnable;
    public boolean soundIsEnable;

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return instance;
    }

    /**
     * Both flags are taken from ChinaMobileInterface.isMusicPlay(). The music and the two effects
     * are preloaded, and the music starts if it is enabled.
     */
    public void initSounds(Context context) {
        this.mContext = context;
        PreferenceUtil.readRecord(this.mContext, FKDTK_FILE_KEY, MUSIC_KEY, true);
        this.musicIsEnable = ChinaMobileInterface.isMusicPlay();
        PreferenceUtil.readRecord(this.mContext, FKDTK_FILE_KEY, SOUND_KEY, true);
        this.soundIsEnable = ChinaMobileInterface.isMusicPlay();
        SoundEngine.sharedEngine().preloadSound(this.mContext, R.raw.menu_music);
        SoundEngine.sharedEngine().preloadEffect(this.mContext, R.raw.menuclick);
        SoundEngine.sharedEngine().preloadEffect(this.mContext, R.raw.explosion);
        playBackgoundMusic();
    }

    public void destroy() {
        // Releases every loaded sound. GameActivity calls this from onDestroy.
        SoundEngine.sharedEngine().realesAllSounds();
    }

    public void pause() {
        SoundEngine.sharedEngine().pauseSound();
    }

    public void playBackgoundMusic() {
        if (this.musicIsEnable) {
            // The menu track loops; the true argument makes it repeat.
            SoundEngine.sharedEngine().playSound(this.mContext, R.raw.menu_music, true);
        }
    }

    public void playButtonClick() {
        if (this.soundIsEnable) {
            SoundEngine.sharedEngine().playEffect(this.mContext, R.raw.menuclick);
        }
    }

    /**
     * Disabling releases all sounds instead of pausing, so re-enabling calls playSound to load and
     * start the track again. Returns the new state.
     */
    public boolean toggleMusicState() {
        if (this.musicIsEnable) {
            this.musicIsEnable = false;
        } else {
            this.musicIsEnable = true;
        }
        PreferenceUtil.saveRecord(this.mContext, FKDTK_FILE_KEY, MUSIC_KEY, this.musicIsEnable);
        if (this.musicIsEnable) {
            playBackgoundMusic();
        } else {
            SoundEngine.sharedEngine().realesAllSounds();
        }
        return this.musicIsEnable;
    }

    /**
     * Enabling preloads both effects again because disabling released them. Returns the new state.
     */
    public boolean toggleSoundState() {
        if (this.soundIsEnable) {
            this.soundIsEnable = false;
        } else {
            this.soundIsEnable = true;
        }
        PreferenceUtil.saveRecord(this.mContext, FKDTK_FILE_KEY, SOUND_KEY, this.soundIsEnable);
        if (this.soundIsEnable) {
            SoundEngine.sharedEngine().preloadEffect(this.mContext, R.raw.menuclick);
            SoundEngine.sharedEngine().preloadEffect(this.mContext, R.raw.explosion);
        } else {
            SoundEngine.sharedEngine().realesAllEffects();
        }
        return this.soundIsEnable;
    }

    public void playExplosion() {
        if (this.soundIsEnable) {
            SoundEngine.sharedEngine().playEffect(this.mContext, R.raw.explosion);
        }
    }
}
