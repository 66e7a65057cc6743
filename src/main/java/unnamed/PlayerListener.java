package unnamed;

import com.prilarex.entity.Story;

/**
 * Events of the shared PlayerManager, followed by the mini bar, the audio screen and the
 * notification.
 */
public interface PlayerListener {
    void onPlayReady();

    void onDurationReady(int totalMillis);

    void onSeekComplete(int position);

    void onBufferingUpdate(int percent);

    /**
     * Called about once a second, and only while playing.
     */
    void onProgress(int currentPosition, int duration);

    /**
     * oldStory is null for the first story played.
     */
    void onStoryChanged(Story newStory, Story oldStory);

    /**
     * The flag means paused.
     */
    void onPlayStateChanged(boolean isPause);
}
