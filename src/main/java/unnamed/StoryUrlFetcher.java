package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prilarex.entity.Story;
import com.prilarex.utils.NetUtils;

import org.json.JSONObject;

/**
 * Asks the content server for a story's play URL off the main thread and answers on the main
 * thread.
 */
public class StoryUrlFetcher {

    /**
     * Gets the URL, or the failure, of the story it was asked for.
     */
    public interface Callback {
        void onUrlReady(Story story, String url);

        void onUrlFailed(Story story);
    }

    private final Story story;
    private Callback callback;

    public StoryUrlFetcher(Story story) {
        this.story = story;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String url = null;
            try {
                // Any failure, network, bad JSON or a missing url key, lands in the catch and ends
                // in onUrlFailed.
                url = new JSONObject(NetUtils.get("play?id=" + story.storyId)).getString("url");
            } catch (Exception e) {
                Log.d("StoryUrlFetcher", "no url for " + story.storyId + ": " + e);
            }
            final String result = url;
            handler.post(() -> {
                if (result != null) {
                    // Answers run on the main thread and carry the story asked for, so the
                    // receiver can drop answers for a story it has moved past.
                    callback.onUrlReady(story, result);
                } else {
                    callback.onUrlFailed(story);
                }
            });
        }).start();
    }
}
