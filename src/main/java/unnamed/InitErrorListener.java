package unnamed;

import com.prilarex.ui.VideoActivity;

/**
 * Closes the video screen when the player init error dialog is confirmed.
 */
public class InitErrorListener extends ErrorConfirmListener {

    /**
     * Same finish on confirm as ErrorConfirmListener; only the type differs.
     */
    public InitErrorListener(VideoActivity activity) {
        super(activity);
    }
}
