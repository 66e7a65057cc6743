package unnamed;

import com.prilarex.ui.VideoActivity;

/**
 * Closes the video screen when the switch to mobile data is refused.
 */
public class MobileDataCancelListener extends ErrorConfirmListener {

    /**
     * Same finish on confirm as ErrorConfirmListener; only the type differs.
     */
    public MobileDataCancelListener(VideoActivity activity) {
        super(activity);
    }
}
