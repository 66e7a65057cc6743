package unnamed;

import android.media.MediaPlayer;

import com.prilarex.ui.VideoActivity;

/**
 * The video view's events: prepared hides the loading, the end plays the next video, an error
 * tells the user.
 */
public class PlayerEventListener implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private final VideoActivity activity;

    public PlayerEventListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.hideLoading();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished video moves on to the next one without user action.
        activity.playNext();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.showError();
        // True marks the error handled, so VideoView shows no dialog of its own and onCompletion
        // is not called.
        return true;
    }
}
