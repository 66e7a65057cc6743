/*
 * Full-screen video player over a playlist of stories shared through PlaylistHolder. Callers use
 * startPlayback, which checks the network and may ask the user before launch stores the list and
 * index and starts the activity. onCreate pauses any audio in PlayerManager, binds views and the
 * media controller, and registers for connectivity, system-dialog and call-state events; the first
 * onResume then posts a delayed message to PlayHandler. playNext and playPrevious wrap around the
 * list and skip audio entries, and each start passes playStory's network checks before
 * fetchPlayUrl resolves the stream asynchronously.
 */
package com.prilarex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilarex.app.BaseActivity;
import com.prilarex.entity.Story;
import com.prilarex.player.KPMediaController;
import com.prilarex.player.KPVideoView;
import com.prilarex.utils.NetUtils;
import com.prilarex.utils.NetUtils.NetType;

import java.util.ArrayList;

import unnamed.AlertDialogBuilder;
import unnamed.CallStateListener;
import unnamed.ConfigFlags;
import unnamed.DownloadDialog;
import unnamed.ErrorDialogBuilder;
import unnamed.ErrorConfirmListener;
import unnamed.FetchCallback;
import unnamed.InitErrorListener;
import unnamed.LockCheckListener;
import unnamed.LockListener;
import unnamed.MobileDataCancelListener;
import unnamed.MobileDataConfirmListener;
import unnamed.MobileWarningCancelListener;
import unnamed.MobileWarningConfirmListener;
import unnamed.NetChangeReceiver;
import unnamed.NextListener;
import unnamed.NoNetworkConfirmListener;
import unnamed.PlayButtonListener;
import unnamed.PlayHandler;
import unnamed.PlayerEventListener;
import unnamed.PlayerManager;
import unnamed.PlaylistHolder;
import unnamed.PrevListener;
import unnamed.ResourceIds;
import unnamed.ScreenUtils;
import unnamed.StartPlaybackConfirmListener;
import unnamed.StoryUrlFetcher;
import unnamed.BackTouchListener;
import unnamed.DownloadListener;
import unnamed.AppConfig;
import unnamed.ConfigInfo;

public class VideoActivity extends BaseActivity {

    /**
     * 允许移动网络播放
     */
    public static boolean allowMobileData = false;

    /**
     * title
     */
    private final String videoTitle = "视频播放";

    /**
     * video
     */
    public KPVideoView videoView = null;

    /**
     * playlist
     */
    private ArrayList playlist = null;

    /**
     * current playing index
     */
    private int currentIndex = 0;

    /**
     * media controller
     */
    public KPMediaController mediaController = null;

    /**
     * loading animation
     */
    private View loadingView = null;

    /**
     * loading
     */
    private Animatable loadingAnim = null;

    /**
     * play button
     */
    public ImageView playView = null;

    /**
     * back ground
     */
    private LinearLayout bgLayout = null;

    /**
     * 网络类型
     */
    public NetType netType = NetType.NET_UNKNOW;

    /**
     * waiting for play
     */
    private boolean pendingStart = false;

    /**
     * Network changed
     */
    private BroadcastReceiver netReceiver = new NetChangeReceiver(this);

    private CallStateListener callListener;

    /**
     * player init failed
     */
    private boolean playerFailed = false;

    /**
     * play handler
     */
    private Handler handler = new PlayHandler(this);

    /**
     * download dialog
     */
    public DownloadDialog downloadDialog;

    /**
     * 加小锁
     * */
    public CheckBox lockCheck = null;
    public ImageView lockImage = null;

    /**
     * Hides the spinner but turns the background back on behind a non-cancelable dialog; no dialog
     * is shown once the activity is finishing.
     */
    public void showError() {
        hideLoading();
        bgLayout.setVisibility(View.VISIBLE);
        if (!isFinishing()) {
            new ErrorDialogBuilder(this).setMessage("很抱歉，无法播放此视频。")
                    .setConfirmListener(new ErrorConfirmListener(this))
                    .setCancelable(false).show();
        }
    }

    /**
     * Does nothing for a null activity or list, an empty list, or an index outside 0 to size-1.
     * Wi-Fi, no network or an earlier opt-in launch at once, and with no network playStory later
     * shows its own dialog; any other network type asks first.
     */
    public static void startPlayback(Activity activity, ArrayList playlist, int currentIndex) {
        if (activity != null && playlist != null && playlist.size() > 0
                && currentIndex >= 0 && currentIndex <= playlist.size() - 1) {
            NetType type = NetUtils.getNetType();
            if (VideoActivity.allowMobileData || NetType.NET_WIFI == type || NetType
                    .NET_NONE == type) {
                VideoActivity.launch(activity, playlist, currentIndex);
            } else {
                AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
                dialog.setMessage("在线播放视频将花费您的网络流量,建议在wifi网络或下载后播放,是否要继续播放?");
                dialog.setPositiveButton("继续播放", new StartPlaybackConfirmListener(activity,
                        playlist, currentIndex));
                dialog.setNegativeButton("取消播放", null);
                dialog.show();
            }
        }
    }

    /**
     * The list goes through the PlaylistHolder singleton, not the Intent; the index is put in
     * both, and onCreate reads the Intent's copy.
     */
    public static void launch(Context context, ArrayList list, int index) {
        Intent intent = new Intent(context, VideoActivity.class);
        PlaylistHolder.getInstance().setPlaylist(list);
        PlaylistHolder.getInstance().setIndex(index);
        intent.putExtra("Index", index); // 指定播放的Index播放列表为上次缓存
        context.startActivity(intent);
    }

    /**
     * Null does nothing. The network type is read again for each check, and only the last branch
     * resets the view, shows loading and starts the URL fetch, whose callback receives this
     * activity and the story.
     */
    public void playStory(Story story) {
        if (story != null) {
            if (NetUtils.getNetType() == NetType.NET_NONE) {
                showNoNetworkDialog();
            } else if (!allowMobileData && NetType.NET_WIFI != NetUtils.getNetType()) {
                showMobileDataWarning(story);
            } else {
                videoView.reset();
                showLoading();
                fetchPlayUrl(story);
            }
        }
    }

    /**
     * Wraps around and skips audio entries by recursing. If every entry is audio, it stops where
     * the last video played.
     */
    public void playNext() {
        // Example with three entries, stored index 0 and entry 1 audio: the index goes to 1, which
        // is skipped because 1 differs from 0, then 2 is tried.
        currentIndex++;
        clampIndex();
        if (currentIsVideo()) {
            PlaylistHolder.getInstance().setIndex(currentIndex);
            playCurrent();
        } else if (currentIndex != PlaylistHolder.getInstance().getIndex()) {
            playNext();
        }
    }

    private void fetchPlayUrl(Story story) {
        StoryUrlFetcher fetcher = new StoryUrlFetcher(story);
        fetcher.setCallback(new FetchCallback(this, story));
        fetcher.start();
    }

    /**
     * Returns true for a null or empty list, an out-of-range index or a null entry; playCurrent
     * then filters those out by its own checks.
     */
    private boolean currentIsVideo() {
        if (playlist != null && playlist.size() > 0 && currentIndex >= 0
                && currentIndex < playlist.size()) {
            Story story = (Story) playlist.get(currentIndex);
            if (story != null) {
                return !story.isAudio();
            }
        }
        return true;
    }

    /**
     * Mirrors playNext in the other direction, with the same wrap and stop rule.
     */
    public void playPrevious() {
        currentIndex--;
        clampIndex();
        if (currentIsVideo()) {
            PlaylistHolder.getInstance().setIndex(currentIndex);
            playCurrent();
        } else if (currentIndex != PlaylistHolder.getInstance().getIndex()) {
            playPrevious();
        }
    }

    /**
     * Pauses first so nothing plays behind the prompt, and it cannot be dismissed without picking
     * a button.
     */
    private void showMobileDataWarning(Story story) {
        if (story != null) {
            bgLayout.setVisibility(View.VISIBLE);
            videoView.pause();
            AlertDialogBuilder dialog = new AlertDialogBuilder(this);
            dialog.setMessage("在线播放视频将花费您的网络流量,建议在wifi网络或下载后播放,是否要继续播放?");
            dialog.setPositiveButton("继续播放", new MobileWarningConfirmListener(this, story));
            dialog.setNegativeButton("取消播放", new MobileWarningCancelListener(this));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Any negative index becomes the last one and any index past the end becomes 0: with three
     * entries, -1 gives 2 and 7 gives 0. A null or empty list leaves the index untouched.
     */
    private void clampIndex() {
        if (playlist != null && playlist.size() > 0) {
            if (currentIndex < 0) {
                currentIndex = playlist.size() - 1;
            }
            if (currentIndex > playlist.size() - 1) {
                currentIndex = 0;
            }
        }
    }

    /**
     * Also hides the background layer; showError turns it back on right after calling this.
     */
    public void hideLoading() {
        loadingAnim.stop();
        loadingView.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        bgLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingAnim.start();
    }

    /**
     * The title is set even when playStory only shows a network dialog instead of starting
     * playback.
     */
    public void playCurrent() {
        clampIndex();
        if (playlist != null && playlist.size() > 0 && currentIndex >= 0
                && currentIndex < playlist.size()) {
            Story story = (Story) playlist.get(currentIndex);
            if (story != null) {
                playStory(story);
                mediaController.setTitle(story.storyName);
            }
        }
    }

    /**
     * Same prompt as showMobileDataWarning, but it leaves the background as it is and hands only
     * the activity to its listeners.
     */
    public void showMobileDataDialog() {
        Story story = (Story) playlist.get(currentIndex);
        videoView.pause();
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setMessage("在线播放视频将花费您的网络流量,建议在wifi网络或下载后播放,是否要继续播放?");
        dialog.setPositiveButton("继续播放", new MobileDataConfirmListener(this));
        dialog.setNegativeButton("取消播放", new MobileDataCancelListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Pauses and shows a blocking notice; what the confirm button does is up to
     * NoNetworkConfirmListener.
     */
    public void showNoNetworkDialog() {
        videoView.pause();
        new ErrorDialogBuilder(this).setMessage("当前没有可用的网络，请先连接网络再试！")
                .setButtonText("知道了")
                .setConfirmListener(new NoNetworkConfirmListener(this))
                .setCancelable(false).show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A missing or empty shared playlist finishes the activity at once. If controller init throws,
     * an error dialog shows and the rest of setup is skipped, including receiver and call-listener
     * registration; onDestroy's null checks and try-catch cover those partly built states.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.getLayout("prilarex_activity_video"));

        // Pauses audio from the shared player so it does not play over the video.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().togglePlayPause();
        }

        playlist = PlaylistHolder.getInstance().getPlaylist();

        if (playlist != null && playlist.size() > 0) {
            lockCheck = (CheckBox) findViewById(ResourceIds.getId("c_ShowLock"));
            lockImage = (ImageView) findViewById(ResourceIds.getId("c_LockImage"));
            ViewGroup.LayoutParams params = lockImage.getLayoutParams();
            // Both sides of the lock icon are scaled from the screen width.
            params.width = (int) (0.008906251F * ScreenUtils.getInstance().getWidth());
            params.height = (int) (0.013194445F * ScreenUtils.getInstance().getWidth());
            lockImage.setLayoutParams(params);

            pendingStart = true;

            netType = NetUtils.getNetType();

            // Falls back to 0 when the extra is missing; clampIndex below wraps a value outside
            // the list.
            currentIndex = getIntent().getIntExtra("Index", 0);

            loadingView = findViewById(ResourceIds.getId("llLoading"));

            loadingAnim = (Animatable) ((ImageView) findViewById(ResourceIds.getId("ivAnim")))
                    .getDrawable();

            bgLayout = (LinearLayout) findViewById(ResourceIds.getId("llBg"));

            playView = (ImageView) findViewById(ResourceIds.getId("ivPlay"));

            playView.setOnClickListener(new PlayButtonListener(this));

            playView.setVisibility(View.GONE);

            if (ConfigFlags.getInstance().isBackEnabled()) {
                View backButton = findViewById(ResourceIds.getId("back_btn"));
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnTouchListener(new BackTouchListener(this));
            }

            videoView = (KPVideoView) findViewById(ResourceIds.getId("vvMain"));
            videoView.setPlayListener(new PlayerEventListener(this));

            playerFailed = false;
            mediaController = new KPMediaController(this);
            try {
                mediaController.init();
            } catch (Exception e) {
                // 当播放器初始化失败时进行处理
                playerFailed = true;
                new ErrorDialogBuilder(this).setMessage("无法播放视频，播放器初始化失败")
                        .setConfirmListener(new InitErrorListener(this)).setCancelable(false).show();
                return;
            }

            mediaController.setPrevNextListeners(new PrevListener(this),
                    new NextListener(this));

            clampIndex();

            ConfigInfo config = AppConfig.getInstance().getConfigInfo();

            if (config != null && config.enabled) {
                mediaController.setDownloadBtnVisible(true);
            } else {
                mediaController.setDownloadBtnVisible(false);
            }

            mediaController.setDownloadListener(new DownloadListener(this));

            lockCheck.setOnCheckedChangeListener(new LockCheckListener(this));
            mediaController.setShowLock(new LockListener(this));

            // Attached only after all controller listeners and the download visibility are set.
            videoView.setMediaController(mediaController);

            IntentFilter filter = new IntentFilter();

            // Both actions go to the same receiver, which is built with this activity.
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            this.registerReceiver(netReceiver, filter);

            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // onDestroy removes the listener with LISTEN_NONE.
            callListener = new CallStateListener(this, null);
            manager.listen(callListener, android.telephony.PhoneStateListener
                    .LISTEN_CALL_STATE);

        } else {
            this.finish();
        }
    }

    /**
     * Releases the player first, then stops call-state updates with LISTEN_NONE.
     * unregisterReceiver throws IllegalArgumentException for a receiver never registered, as on
     * the init-failure and empty-list paths, and that is caught here.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.reset();
        }
        if (mediaController != null) {
            mediaController.release();
        }
        if (callListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener,
                    android.telephony.PhoneStateListener.LISTEN_NONE);
        }
        if (netReceiver != null) {
            try {
                this.unregisterReceiver(netReceiver);
            } catch (Exception ignored) {
            } catch (Error ignored) {
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After init failure the error dialog is already showing and no playback is scheduled.
        if (playerFailed) {
            // initialization failed
            return;
        }

        if (pendingStart) {
            // Cleared before posting, so later resumes do not queue another start; PlayHandler
            // receives message 1 after 500 ms.
            pendingStart = false;
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }
}
