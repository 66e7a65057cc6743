/*
 * Wraps one android MediaPlayer that streams on the music channel. It tracks a PlayState alongside
 * a separate pauseRequested flag holding the requested play or pause. playUrl resets the player
 * and prepares it asynchronously; onPrepared then either starts playback or stays paused according
 * to that flag. playPause flips the request and calls the MediaPlayer only when the current state
 * allows it. Buffering, completion, preparation and play-state events go to an optional
 * PlaybackCallback.
 */
package com.prilarex.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import unnamed.PlaybackCallback;

public class TMediaPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private MediaPlayer mediaPlayer;
    private int bufferedPercent;
    /**
     * The request can run ahead of state: toggling during S_Prepare sets this without calling
     * pause, so onPrepared then enters S_Pause instead of starting.
     */
    private boolean pauseRequested = false;
    public enum PlayState {
        S_Prepare,
        S_Playing,
        S_Pause,
        S_Stop,
        S_NotUsed
    }
    private PlaybackCallback callback = null;
    /**
     * volatile so getState sees writes made on other threads.
     */
    protected volatile PlayState state = PlayState.S_NotUsed;
    /**
     * The completion listener is not set here; onPrepared attaches it once a source is ready.
     */
    public TMediaPlayer() {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
    }

    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    /**
     * Example: while S_Playing with no pause requested, the call sets pauseRequested, moves to
     * S_Pause and pauses; a second call clears it and restarts from S_Pause.
     */
    public void playPause() {
        Log.d("TMediaPlayer", "playPause " + !pauseRequested);
        if (pauseRequested) {
            pauseRequested = false;
            if (PlayState.S_Pause == state) {
                synchronized (mediaPlayer) {
                    state = PlayState.S_Playing;
                    mediaPlayer.start();
                }
            }
        } else {
            pauseRequested = true;
            if (PlayState.S_Playing == state) {
                synchronized (mediaPlayer) {
                    state = PlayState.S_Pause;
                    mediaPlayer.pause();
                }
            }
        }
        // Reports the requested state even when the MediaPlayer was not touched, such as during
        // preparation.
        if (callback != null) {
            callback.onPlayStateChanged(pauseRequested);
        }
    }

    public void seekTo(int position) {
        Log.d("TMediaPlayer", "seek to");
        mediaPlayer.seekTo(position);
        // seeking while paused resumes playback
        if (pauseRequested) playPause();
    }

    public void stop() {
        Log.d("TMediaPlayer", "stop");
        if (mediaPlayer != null) {
            // Leaves state S_Stop with a pause requested, so callers read it as stopped and
            // paused.
            mediaPlayer.stop();
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            state = PlayState.S_Stop;
            pauseRequested = true;
        }
    }


    public PlayState getState() {
        return state;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    public void playUrl(String uri) {
        Log.d("TMediaPlayer", "playUrl");
        try {
            // Cleared before reset so the old source's completion is not reported during the
            // switch; onPrepared attaches it again.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(uri);
            mediaPlayer.prepareAsync();
            state = PlayState.S_Prepare;
            // A new URL always plays once prepared, so a pending pause is dropped and listeners
            // are told playback resumed.
            if(pauseRequested) {
                pauseRequested = false;
                if(callback!=null) {
                    callback.onPlayStateChanged(pauseRequested);
                }
            }
        } catch (Exception ex) {
            // The old source is gone, so the player stops and reports itself paused.
            state = PlayState.S_Stop;
            pauseRequested = true;
            if (callback != null) {
                callback.onPlayStateChanged(pauseRequested);
            }
        }
    }

    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }
    public int getDuration() { return mediaPlayer.getDuration(); }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        bufferedPercent = percent;
        if(callback==null) return;
        callback.onBufferingUpdate(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("TMediaPlayer", "onCompletion");
        if(callback==null) return;
        callback.onCompletion();
    }

    /**
     * Runs after prepareAsync; the request recorded meanwhile decides between pausing and
     * starting.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        Log.d("TMediaPlayer", "onPrepared:" + player.isLooping());
        if(pauseRequested) {
            state = PlayState.S_Pause;
        } else {
            state = PlayState.S_Playing;
            mediaPlayer.start();
        }
        mediaPlayer.setOnCompletionListener(this);
        if(callback==null) return;
        callback.onPrepared();
    }
}
