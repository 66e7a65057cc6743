package unnamed;

import com.prilarex.ui.VideoActivity;

/**
 * Closes the video screen when the no-network dialog is confirmed.
 */
public class NoNetworkConfirmListener extends ErrorConfirmListener {

    /**
     * Same finish on confirm as ErrorConfirmListener; only the type differs.
     */
    public NoNetworkConfirmListener(VideoActivity activity) {
        super(activity);
    }
}
