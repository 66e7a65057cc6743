package unnamed;

/**
 * TMediaPlayer's events; the flag of onPlayStateChanged is the requested pause state.
 */
public interface PlaybackCallback {
    void onPlayStateChanged(boolean paused);

    void onBufferingUpdate(int percent);

    void onCompletion();

    void onPrepared();
}
