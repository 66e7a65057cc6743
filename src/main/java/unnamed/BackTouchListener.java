/*
 * Closes the video screen when its own back button is released.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.prilarex.ui.VideoActivity;

/**
 * The video screen's own back button closes it when released.
 */
public class BackTouchListener implements View.OnTouchListener {
    private final VideoActivity activity;

    public BackTouchListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.finish();
        }
        // Every event is consumed, so this view receives the whole gesture through to ACTION_UP.
        return true;
    }
}
