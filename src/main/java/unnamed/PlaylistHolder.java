/*
 * Keeps one process-wide playlist and index, created on first request; each value stays as last
 * set, so a caller sets both before the video screen reads them.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Hands the video screen its playlist and the index it plays.
 */
public class PlaylistHolder {
    private static PlaylistHolder instance;

    private ArrayList playlist;
    private int index;

    /**
     * Synchronized so that two first calls at once still create only one holder.
     */
    public static synchronized PlaylistHolder getInstance() {
        if (instance == null) {
            instance = new PlaylistHolder();
        }
        return instance;
    }

    public ArrayList getPlaylist() {
        return playlist;
    }

    public void setPlaylist(ArrayList playlist) {
        this.playlist = playlist;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
