/*
 * Runs the video screen's playCurrent when message 1 arrives.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prilarex.ui.VideoActivity;

/**
 * Message 1 plays the video screen's current entry.
 */
public class PlayHandler extends Handler {
    private final VideoActivity activity;

    public PlayHandler(VideoActivity activity) {
        // Using the main looper puts playCurrent on the UI thread, whichever thread sends the
        // message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other code are ignored.
        if (msg.what == 1) {
            activity.playCurrent();
        }
    }
}
