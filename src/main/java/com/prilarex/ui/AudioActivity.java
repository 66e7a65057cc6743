/*
 * Shows a full-screen audio player for the story held by the shared PlayerManager and keeps the
 * screen in step with it while open. onCreate binds the views, draws the current story, starts the
 * spinner if the manager is already loading, and only then registers as a listener; onDestroy
 * unregisters. Player callbacks drive the screen: a story change redraws it and starts the
 * spinner, play-ready or duration-ready stops it, and progress moves the seek bar and elapsed
 * clock. Taps and seek-bar drags go the other way, as calls into the same manager. The seek bar
 * runs in milliseconds while the time labels are fed whole seconds.
 */
package com.prilarex.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilarex.app.BaseActivity;
import com.prilarex.app.BaseApplication;
import com.prilarex.entity.Story;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.AppConfig;
import unnamed.ConfigInfo;
import unnamed.DownloadDialog;
import unnamed.PlayToggleButton;
import unnamed.PlayerListener;
import unnamed.PlayerManager;
import unnamed.ResourceIds;

/**
 * Audio Playback Activity
 */
public class AudioActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, PlayerListener {

    /**
     * Audio Picture
     */
    private ImageView storyPicture;

    /**
     * Audio Title
     */
    private TextView titleView;

    /**
     * Play Toggle
     */
    private PlayToggleButton playButton;

    /**
     * Loading
     */
    private ImageView loadingView;

    /**
     * Next
     */
    private ImageView nextButton;

    /**
     * Previous
     */
    private ImageView prevButton;

    /**
     * Playback Progress Bar
     */
    private SeekBar seekBar;

    /**
     * Current Time
     */
    private TextView currentTimeView;

    /**
     * Duration
     */
    private TextView totalTimeView;

    /**
     * Playback Manager
     */
    private PlayerManager playerController;

    /**
     * Image Loader config
     */
    private DisplayImageOptions displayOptions;

    /**
     * Loading Animation
     */
    private Animation rotateAnim = null;

    /**
     * Downloading Dialog
     */
    private DownloadDialog downloadDialog;

    /**
     * Dispatches by comparing the view id with ids looked up by resource name; an id matching no
     * branch does nothing. The download dialog is built on its first tap and reused after, and its
     * button only gets this listener when onCreate finds the config flag on.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.getId("btn_play_pause")) {
            playerController.togglePlayPause();
        } else if (v.getId() == ResourceIds.getId("play_loading")) {
            // clicks on the loading indicator are ignored
        } else if (v.getId() == ResourceIds.getId("btn_next")) {
            playerController.playNext();
        } else if (v.getId() == ResourceIds.getId("btn_pre")) {
            playerController.playPrevious();
        } else if (v.getId() == ResourceIds.getId("btn_download")) {
            if (downloadDialog == null) {
                downloadDialog = new DownloadDialog(this);
            }
            downloadDialog.show();
        } else if (v.getId() == ResourceIds.getId("navigation_btn_back")) {
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. Programmatic setProgress from onProgress also fires this
        // callback, and seeking there would loop playback back on itself.
        if (fromUser) {
            // The value passed is in milliseconds, because showStory and onDurationReady both set
            // the bar's max in milliseconds.
            playerController.seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The buffered percentage, 0 to 100, is scaled to the seek bar range, which is in
     * milliseconds. Example: max 180000 and 25 gives 45000. The product is done in int, so a max
     * above about 21 million ms overflows.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
    }

    /**
     * Only the elapsed label changes here; the total label comes from showStory and
     * onDurationReady. Played time is cut to whole seconds, so 65999 ms becomes 65 and shows as
     * 01:05.
     */
    @Override
    public void onProgress(int playedMillis, int totalMillis) {
        seekBar.setProgress(playedMillis);
        currentTimeView.setText(formatTime(playedMillis / 1000));
    }

    /**
     * showStory resets title, picture and bar for the new story, then the spinner stays until
     * onPlayReady or onDurationReady hides it. oldStory is not read.
     */
    @Override
    public void onStoryChanged(Story newStory, Story oldStory) {
        showStory(newStory);
        startLoading();
    }

    @Override
    public void onPlayStateChanged(boolean isPause) {
        // The flag is inverted because the toggle takes "is playing" while the callback reports
        // "is paused".
        playButton.setPlaying(!isPause);
    }

    @Override
    public void onPlayReady() {
        stopLoading();
    }

    @Override
    public void onSeekComplete(int position) {
        // no op
    }

    /**
     * The decoded duration replaces the estimate showStory took from storySlen, so bar range and
     * total label follow the real media. Example: 125000 ms gives max 125000 and label 02:05.
     */
    @Override
    public void onDurationReady(int totalMillis) {
        stopLoading();
        seekBar.setMax(totalMillis);
        totalTimeView.setText(formatTime(totalMillis / 1000));
    }

    /**
     * Order matters: every view must be bound before showStory and startLoading use it, and adding
     * the listener last means any callback finds all fields set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The slide-in entry pairs with the slide-out exit set in finish.
        overridePendingTransition(ResourceIds.getAnim("prilarex_from_buttom_in"),
                ResourceIds.getAnim("prilarex_no_alpha"));

        playerController = PlayerManager.getInstance();

        // Copies the app-wide image options and puts the default story picture in place while
        // loading, for an empty URL and when loading fails.
        displayOptions = new DisplayImageOptions.Builder()
                .cloneFrom(BaseApplication.defaultOptions).showStubImage(ResourceIds
                        .getDrawable("prilarex_default_storypic")).showImageForEmptyUri
                        (ResourceIds.getDrawable("prilarex_default_storypic"))
                .showImageOnFail(ResourceIds
                        .getDrawable("prilarex_default_storypic")).build();
        setContentView(ResourceIds.getLayout("activity_audio"));
        storyPicture = (ImageView) findViewById(ResourceIds.getId("story_picture"));
        titleView = (TextView) findViewById(ResourceIds.getId("navigation_title"));
        playButton = new PlayToggleButton(findViewById(ResourceIds.getId("btn_play_pause")));
        playButton.setIcons(ResourceIds.getDrawable("prilarex_btn_controll_play_normal_n"),
                ResourceIds.getDrawable("prilarex_btn_controll_pause_normal_n"));
        // Starts as not playing; showStory below then reads the real state from the manager when a
        // story exists.
        playButton.setPlaying(false);
        playButton.setOnClickListener(this);
        loadingView = (ImageView) findViewById(ResourceIds.getId("play_loading"));
        loadingView.setOnClickListener(this);
        nextButton = (ImageView) findViewById(ResourceIds.getId("btn_next"));
        nextButton.setOnClickListener(this);
        prevButton = (ImageView) findViewById(ResourceIds.getId("btn_pre"));
        prevButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(ResourceIds.getId("play_seekbar"));
        currentTimeView = (TextView) findViewById(ResourceIds.getId("current_time"));
        totalTimeView = (TextView) findViewById(ResourceIds.getId("total_time"));
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(ResourceIds.getId("navigation_btn_back")).setOnClickListener(this);
        // The extra area and the download click are enabled only when a config exists and its flag
        // is on; otherwise the layout's own visibility stays.
        ConfigInfo config = AppConfig.getInstance().getConfigInfo();
        if (config != null && config.enabled) {
            findViewById(ResourceIds.getId("rl_other")).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.getId("btn_download")).setOnClickListener(this);
        }
        showStory(playerController.getCurrentStory());
        // Covers a load that began before this screen opened, so the spinner shows even without a
        // fresh onStoryChanged.
        if (playerController.isLoading()) {
            startLoading();
        }
        playerController.addListener(this);
    }

    /**
     * Fills the screen from a story, or resets it to defaults on null. storySlen is in seconds;
     * the seek bar max is set in milliseconds to match onProgress.
     */
    private void showStory(Story story) {
        if (story != null) {
            playButton.setPlaying(playerController.isPlaying());
            titleView.setText(story.storyName);
            ImageLoader.getInstance().displayImage(story.storyPicUrl, storyPicture,
                    displayOptions);
            // Example: storySlen 180 gives max 180000, the unit onProgress later passes to
            // setProgress.
            seekBar.setMax(story.storySlen * 1000);
            currentTimeView.setText(formatTime(0));
            totalTimeView.setText(formatTime(story.storySlen));
        } else {
            // In the null case the seek bar max and progress are left as they were; only button,
            // title, picture and labels reset.
            playButton.setPlaying(false);
            titleView.setText("");
            storyPicture.setImageResource(ResourceIds.getDrawable
                    ("prilarex_default_storypic"));
            currentTimeView.setText("00:00");
            totalTimeView.setText("00:00");
        }
    }

    /**
     * The rotation is loaded once and reused on later calls. The play button becomes INVISIBLE,
     * not GONE, so it keeps its place in the layout while hidden.
     */
    private void startLoading() {
        if (rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(this, ResourceIds.getAnim
                    ("prilarex_rotate_anim"));
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(rotateAnim);
        playButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Reached from both onPlayReady and onDurationReady; a second call just reapplies the same
     * visibilities.
     */
    private void stopLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager instance outlives this activity, so without this it would keep calling back
        // into destroyed views.
        playerController.removeListener(this);
    }

    @Override
    public void finish() {
        // The exit transition is set right after super.finish() so it applies to this close.
        super.finish();
        overridePendingTransition(ResourceIds.getAnim("prilarex_no_alpha"),
                ResourceIds.getAnim("prilarex_to_buttom_out"));
    }

    /**
     * Takes seconds, not milliseconds. Minutes do not roll into hours: 3725 gives 62 minutes and 5
     * seconds, shown as 62:05.
     */
    public static String formatTime(int time) {
        long minutes = time / 60;
        long seconds = time - minutes * 60;
        return String.format("%1$02d:%2$02d", minutes, seconds);
    }
}
