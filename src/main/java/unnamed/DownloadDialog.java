/*
 * Asks whether to download the story now playing and, on confirm, fetches its URL and queues it.
 * show records the story, onClick starts a StoryUrlFetcher with this object as its callback, and
 * the fetcher's answer either queues the download or shows a toast.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.prilarex.entity.Story;
import com.prilarex.ui.VideoActivity;

/**
 * Offers the story playing on the screen for download; on confirm its URL goes to Android's
 * DownloadManager.
 */
public class DownloadDialog implements DialogInterface.OnClickListener, StoryUrlFetcher.Callback {
    private final Activity activity;
    /**
     * Set in show and read on confirm, so the download is the story the message named, even if
     * playback has moved on since.
     */
    private Story story;

    public DownloadDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The video screen plays the playlist entry PlaylistHolder points at, the audio screen the
     * shared player's story.
     */
    private Story playingStory() {
        if (activity instanceof VideoActivity) {
            PlaylistHolder holder = PlaylistHolder.getInstance();
            // The playlist entry is cast to Story, so the list must hold Story objects.
            return (Story) holder.getPlaylist().get(holder.getIndex());
        }
        return PlayerManager.getInstance().getCurrentStory();
    }

    public void show() {
        story = playingStory();
        // With nothing playing, no dialog opens.
        if (story == null) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage("下载《" + story.storyName + "》?")
                .setPositiveButton("下载", this).setNegativeButton("取消", null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StoryUrlFetcher fetcher = new StoryUrlFetcher(story);
        fetcher.setCallback(this);
        fetcher.start();
    }

    @Override
    public void onUrlReady(Story fetched, String url) {
        DownloadManager manager = (DownloadManager) activity
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The download manager does the transfer, titled with the story's name.
        manager.enqueue(new DownloadManager.Request(Uri.parse(url)).setTitle(fetched.storyName));
    }

    @Override
    public void onUrlFailed(Story fetched) {
        Toast.makeText(activity, "无法下载《" + fetched.storyName + "》", Toast.LENGTH_SHORT).show();
    }
}
