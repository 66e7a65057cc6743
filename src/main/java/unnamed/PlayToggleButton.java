/*
 * Keeps a play/pause ImageView and shows the pause icon while playing and the play icon otherwise.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

/**
 * Wraps the play/pause image view: the pause image while playing, the play image otherwise.
 */
public class PlayToggleButton {
    private final ImageView view;
    /**
     * Both icons stay 0 until setIcons is called, so call setIcons before setPlaying.
     */
    private int playIcon;
    private int pauseIcon;

    public PlayToggleButton(View view) {
        // The view must be an ImageView, or this cast throws ClassCastException.
        this.view = (ImageView) view;
    }

    public void setIcons(int playIcon, int pauseIcon) {
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
    }

    public void setPlaying(boolean playing) {
        view.setImageResource(playing ? pauseIcon : playIcon);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }
}
