package com.prilarex.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import unnamed.PlayerEventListener;

/**
 * The video screen's VideoView.
 */
public class KPVideoView extends VideoView {

    public KPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One listener gets prepared, completion and error.
     */
    public void setPlayListener(PlayerEventListener listener) {
        // Each setter replaces the one before, so a later set call elsewhere drops this listener
        // for that event.
        setOnPreparedListener(listener);
        setOnCompletionListener(listener);
        setOnErrorListener(listener);
    }

    /**
     * Stops the video and lets its player go.
     */
    public void reset() {
        // stopPlayback releases the player; a new video path is needed before playing again.
        stopPlayback();
    }
}
