/*
 * Stand-in for cocos2d-android's SoundEngine (the engine is served by no registry). It plays
 * nothing: it keeps which sounds (music) and effects are loaded, which sound plays and whether it
 * is paused, and the last effect played. Only what the game calls.
 */
package org.cocos2d.sound;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class SoundEngine {
    private static final SoundEngine instance = new SoundEngine();
    public final Set<Integer> sounds = new HashSet<Integer>();
    public final Set<Integer> effects = new HashSet<Integer>();
    /** The sound playing, 0 for none. */
    public int playingSound;
    public boolean soundPaused;
    public int lastEffect;

    private SoundEngine() {
    }

    public static SoundEngine sharedEngine() {
        return instance;
    }

    public void preloadSound(Context context, int resId) {
        sounds.add(resId);
    }

    public void preloadEffect(Context context, int resId) {
        effects.add(resId);
    }

    public void playSound(Context context, int resId, boolean loop) {
        sounds.add(resId);
        playingSound = resId;
        soundPaused = false;
    }

    public void playEffect(Context context, int resId) {
        effects.add(resId);
        lastEffect = resId;
    }

    public void pauseSound() {
        soundPaused = true;
    }

    public void realesAllSounds() {
        sounds.clear();
        playingSound = 0;
        soundPaused = false;
    }

    public void realesAllEffects() {
        effects.clear();
    }
}
