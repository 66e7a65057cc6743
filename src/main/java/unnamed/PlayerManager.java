package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prilarex.app.BaseApplication;
import com.prilarex.entity.Story;
import com.prilarex.player.MediaPlayerService;
import com.prilarex.player.TMediaPlayer;

import java.util.ArrayList;

/**
 * The shared audio player: plays a story list through TMediaPlayer and tells its listeners every
 * event on the main thread.
 */
public class PlayerManager implements PlaybackCallback, StoryUrlFetcher.Callback {
    private static PlayerManager instance;

    private final ArrayList<PlayerListener> listeners = new ArrayList<PlayerListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TMediaPlayer player;
    private ArrayList playlist;
    private int index;
    private Story currentStory;
    private boolean loading = false;

    /**
     * Reports the position about once a second while playing.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (PlayerListener l : listeners) {
                    l.onProgress(player.getPosition(), player.getDuration());
                }
            }
            // Reposts itself even when not playing, so reports resume after a pause or a load;
            // only release() removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public Story getCurrentStory() {
        return currentStory;
    }

    public boolean isPlaying() {
        return player != null && player.getState() == TMediaPlayer.PlayState.S_Playing;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Plays the story at index of the list; the list's audio entries are what next and previous
     * move through.
     */
    public void play(ArrayList list, int index) {
        playlist = list;
        playAt(index);
    }

    /**
     * Switches to the story at newIndex and fetches its URL; listeners hear the change before any
     * audio, and loading stays true until prepared or failed.
     */
    private void playAt(int newIndex) {
        Story oldStory = currentStory;
        index = newIndex;
        currentStory = (Story) playlist.get(index);
        loading = true;
        // The first story creates the player and starts the ticks; later stories reuse it until
        // release().
        if (player == null) {
            player = new TMediaPlayer();
            player.setCallback(this);
            handler.postDelayed(progressTask, 1000);
        }
        BaseApplication app = BaseApplication.instance;
        // Started on every story change; only stop() ends it.
        app.startService(new Intent(app, MediaPlayerService.class));
        for (PlayerListener l : listeners) {
            l.onStoryChanged(currentStory, oldStory);
        }
        StoryUrlFetcher fetcher = new StoryUrlFetcher(currentStory);
        fetcher.setCallback(this);
        fetcher.start();
    }

    public void playNext() {
        step(1);
    }

    public void playPrevious() {
        step(-1);
    }

    /**
     * Moves to the next audio entry in the direction given, wrapping around the list's ends; a
     * whole turn without one plays nothing.
     */
    private void step(int direction) {
        // Nothing has been played yet.
        if (playlist == null) {
            return;
        }
        int size = playlist.size();
        // i runs up to size, so the current entry is tried last: a list whose only audio entry is
        // the current one replays it.
        for (int i = 1; i <= size; i++) {
            // Adding size before the second % keeps a backward step in range: size 3, index 0,
            // direction -1 gives (-1 % 3 + 3) % 3 = 2.
            int next = ((index + direction * i) % size + size) % size;
            if (((Story) playlist.get(next)).isAudio()) {
                playAt(next);
                return;
            }
        }
    }

    public void togglePlayPause() {
        if (player != null) {
            player.playPause();
        }
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
            // Listeners hear the seek at once, not when the player has finished it.
            for (PlayerListener l : listeners) {
                l.onSeekComplete(position);
            }
        }
    }

    /**
     * Ends playback; the next story gets a new TMediaPlayer.
     */
    public void release() {
        // Removed here so the next player's first story posts the ticks once, not twice.
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.stop();
            player = null;
        }
        loading = false;
    }

    /**
     * Ends playback and the notification service.
     */
    public void stop() {
        release();
        BaseApplication app = BaseApplication.instance;
        app.stopService(new Intent(app, MediaPlayerService.class));
    }

    @Override
    public void onUrlReady(Story story, String url) {
        // A URL that arrives after the story has changed again is dropped.
        if (story == currentStory && player != null) {
            player.playUrl(url);
        }
    }

    @Override
    public void onUrlFailed(Story story) {
        // Failures for a story already replaced are ignored, like late URLs.
        if (story == currentStory) {
            Log.d("PlayerManager", "cannot play " + story.storyName);
            // A failed URL leaves nothing loading; listeners are told it is paused.
            loading = false;
            onPlayStateChanged(true);
        }
    }

    @Override
    public void onPlayStateChanged(boolean paused) {
        for (PlayerListener l : listeners) {
            l.onPlayStateChanged(paused);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        for (PlayerListener l : listeners) {
            l.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion() {
        // Completion moves to the next audio entry, wrapping to the start.
        playNext();
    }

    /**
     * Preparing ends in playing or paused, which is a state change too.
     */
    @Override
    public void onPrepared() {
        loading = false;
        for (PlayerListener l : listeners) {
            l.onPlayReady();
            l.onDurationReady(player.getDuration());
            l.onPlayStateChanged(!isPlaying());
        }
    }
}
