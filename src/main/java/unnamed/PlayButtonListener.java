package unnamed;

import android.view.View;

import com.prilarex.ui.VideoActivity;

/**
 * The big play button resumes a video the screen paused, and hides itself.
 */
public class PlayButtonListener implements View.OnClickListener {
    private final VideoActivity activity;

    public PlayButtonListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.videoView.start();
        // v is the play button itself, so it hides after resuming.
        v.setVisibility(View.GONE);
    }
}
