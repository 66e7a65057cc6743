package unnamed;

import com.prilarex.ui.VideoActivity;

/**
 * Closes the video screen when the mobile data warning is refused.
 */
public class MobileWarningCancelListener extends ErrorConfirmListener {

    /**
     * Same finish on confirm as ErrorConfirmListener; only the type differs.
     */
    public MobileWarningCancelListener(VideoActivity activity) {
        super(activity);
    }
}
