/*
 * Drives a compact player bar inflated from XML, showing the current story's logo, name and
 * description with play/pause and next controls. onFinishInflate looks up the child views and
 * binds whatever story the shared PlayerManager currently holds. Clicks forward to togglePlayPause
 * or playNext. As a PlayerListener it shows a spinning loading indicator in place of the play
 * button when the story changes. It hides the indicator on onPlayReady or onSeekComplete.
 */
package com.prilarex.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilarex.entity.Story;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.PlayToggleButton;
import unnamed.PlayerListener;
import unnamed.PlayerManager;
import unnamed.ResourceIds;

public class PlayControllerLayout extends RelativeLayout implements View.OnClickListener, PlayerListener {
    private ImageView logoView;
    private TextView nameView;
    private TextView descriptionView;
    private PlayToggleButton playButton;
    private ImageView nextButton;
    private ImageView loadingView;
    /**
     * Loaded on the first showLoading and reused afterwards.
     */
    private Animation rotateAnimation = null;
    private PlayerManager player;

    /**
     * Only the player is taken here, because child views are not yet inflated; bindViews waits for
     * onFinishInflate.
     */
    public PlayControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.player = PlayerManager.getInstance();
    }

    private void showLoading() {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.getAnim("prilarex_rotate_anim"));
        }
        loadingView.setVisibility(VISIBLE);
        loadingView.startAnimation(rotateAnimation);
        // The play button is invisible while loading and visible again after hideLoading.
        playButton.setVisibility(INVISIBLE);
    }
    private void hideLoading() {
        loadingView.setVisibility(GONE);
        loadingView.clearAnimation();
        playButton.setVisibility(VISIBLE);
    }

    /**
     * A null story resets the bar to blank text, the default tab icon and the play state;
     * otherwise the button reflects player.isPlaying().
     */
    private void bindStory(Story story) {
        if (story != null) {
            playButton.setPlaying(player.isPlaying());
            nameView.setText(story.storyName);
            descriptionView.setText(story.storyAnc);
            ImageLoader.getInstance().displayImage(story.storyLogoUrl, logoView);
        } else {
            playButton.setPlaying(false);
            nameView.setText("");
            descriptionView.setText("");
            logoView.setImageResource(ResourceIds.getDrawable("prilarex_tab_icon_default"));
        }
    }

    private void bindViews() {
        logoView = (ImageView) findViewById(ResourceIds.getId("img_story_icon"));
        nameView = (TextView) findViewById(ResourceIds.getId("story_name"));
        descriptionView = (TextView) findViewById(ResourceIds.getId("story_anc"));
        // PlayToggleButton wraps the tab_play view and switches between the play and pause
        // drawables given next.
        playButton = new PlayToggleButton(findViewById(ResourceIds.getId("tab_play")));
        playButton.setIcons(ResourceIds.getDrawable("prilarex_btn_controll_play_normal_n"), ResourceIds.getDrawable("prilarex_btn_controll_pause_normal_n"));
        playButton.setPlaying(false);
        playButton.setOnClickListener(this);

        loadingView = (ImageView) findViewById(ResourceIds.getId("img_play_loading"));
        // A listener is set so taps on the spinner reach onClick, where they are deliberately
        // ignored.
        loadingView.setOnClickListener(this);

        nextButton = (ImageView) findViewById(ResourceIds.getId("tab_next"));
        nextButton.setOnClickListener(this);
        // Shows the story already playing when the bar is inflated, before any listener callback
        // arrives.
        bindStory(player.getCurrentStory());
    }

    @Override
    public void onPlayReady() {
        hideLoading();
    }

    @Override
    public void onDurationReady(int totalMillis) {
        // no op
    }

    @Override
    public void onSeekComplete(int position) {
        hideLoading();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // no op
    }

    @Override
    public void onProgress(int currentPosition, int duration) {
        // no op
    }

    @Override
    public void onStoryChanged(Story newStory, Story oldStory) {
        // Binding comes first so the new story's text and logo appear while the spinner covers the
        // play button.
        bindStory(newStory);
        showLoading();
    }

    @Override
    public void onPlayStateChanged(boolean isPause) {
        // The callback reports paused, so playing is its inverse.
        playButton.setPlaying(!isPause);
    }

    @Override
    public void onClick(View view) {
        // Ids are compared against ResourceIds lookups at click time; an unmatched id does
        // nothing.
        int id = view.getId();
        if (id == ResourceIds.getId("tab_play")) {
            player.togglePlayPause();
        } else if (id == ResourceIds.getId("img_play_loading")) {
            // clicks on the loading indicator are ignored
        } else if (id == ResourceIds.getId("tab_next")) {
            player.playNext();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }
}
