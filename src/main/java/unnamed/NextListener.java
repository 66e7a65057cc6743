/*
 * Moves the video screen to the next video when the controller's next button is tapped.
 */
package unnamed;

import android.view.View;

import com.prilarex.ui.VideoActivity;

/**
 * The controller's next button: the next video.
 */
public class NextListener implements View.OnClickListener {
    private final VideoActivity activity;

    public NextListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playNext();
    }
}
