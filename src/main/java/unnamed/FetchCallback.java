package unnamed;

import com.prilarex.entity.Story;
import com.prilarex.ui.VideoActivity;

/**
 * Plays the fetched URL in the video view, or tells the user the video can't be played; an
 * answer for an entry that is no longer current is dropped.
 */
public class FetchCallback implements StoryUrlFetcher.Callback {
    private final VideoActivity activity;
    private final Story story;

    public FetchCallback(VideoActivity activity, Story story) {
        this.activity = activity;
        this.story = story;
    }

    private boolean isCurrent() {
        PlaylistHolder holder = PlaylistHolder.getInstance();
        // Compared by identity: this same Story object, not an equal one, must still be at the
        // holder's index.
        return holder.getPlaylist().get(holder.getIndex()) == story;
    }

    @Override
    public void onUrlReady(Story fetched, String url) {
        // A slow answer for a story already skipped past must not replace the current video.
        if (!isCurrent()) {
            return;
        }
        activity.videoView.setVideoPath(url);
        activity.videoView.start();
    }

    @Override
    public void onUrlFailed(Story fetched) {
        if (isCurrent()) {
            activity.showError();
        }
    }
}
