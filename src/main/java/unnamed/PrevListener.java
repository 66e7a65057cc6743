/*
 * Forwards every tap, whatever view it comes from, to the activity's playPrevious, and holds that
 * activity for its own lifetime.
 */
package unnamed;

import android.view.View;

import com.prilarex.ui.VideoActivity;

/**
 * The controller's previous button: the previous video.
 */
public class PrevListener implements View.OnClickListener {
    private final VideoActivity activity;

    public PrevListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playPrevious();
    }
}
