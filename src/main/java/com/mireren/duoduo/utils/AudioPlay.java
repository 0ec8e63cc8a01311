/*
 * Plays short sound effects and one looping background track from raw resources, through a
 * singleton. Each effect gets its own MediaPlayer, released when it finishes, so effects may
 * overlap. The background player is created once, by the first onAudioBG call. After that, onPause
 * pauses it and onResume restarts it.
 */
package com.mireren.duoduo.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.mireren.duoduo.R;

/** 音效与背景音乐; 放不了的声音跳过 */
public class AudioPlay {
    private static AudioPlay instance;
    private final Context context;
    private MediaPlayer bgPlayer;

    /**
     * The application context is kept so the singleton does not hold on to an activity. The
     * context passed to getInstance matters only on the first call.
     */
    private AudioPlay(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioPlay getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlay(context);
        }
        return instance;
    }

    public void onAudio(Context context) {
        play(R.raw.audio_click);
    }

    public void onAudioWin(Context context) {
        play(R.raw.audio_win);
    }

    public void onAudioLost(Context context) {
        play(R.raw.audio_lost);
    }

    /** 背景音乐, 循环 */
    public void onAudioBG(Context context) {
        try {
            if (bgPlayer == null) {
                // MediaPlayer.create returns null when the resource cannot be prepared. In that
                // case bgPlayer stays null, so a later call tries again.
                bgPlayer = MediaPlayer.create(this.context, R.raw.audio_bg);
                if (bgPlayer == null) {
                    return;
                }
                bgPlayer.setLooping(true);
            }
            if (!bgPlayer.isPlaying()) {
                bgPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 背景音乐已开始过才恢复 */
    public void onResume(Context context) {
        if (bgPlayer != null) {
            onAudioBG(context);
        }
    }

    public void onPause() {
        try {
            if (bgPlayer != null && bgPlayer.isPlaying()) {
                bgPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void play(int resId) {
        try {
            MediaPlayer player = MediaPlayer.create(context, resId);
            if (player == null) {
                return;
            }
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
