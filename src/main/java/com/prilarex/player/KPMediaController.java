package com.prilarex.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;

/**
 * The video's controls: Android's MediaController with a title above and a download button
 * below, and a listener told when they show and hide.
 */
public class KPMediaController extends MediaController {

    /**
     * Told when the controls show and hide.
     */
    public interface OnShowListener {
        void onShow(boolean shown);
    }

    private TextView titleView;
    private Button downloadButton;
    private OnShowListener showListener;

    public KPMediaController(Context context) {
        super(context);
    }

    /**
     * Call before setAnchorView and the setters; they use titleView and downloadButton without a
     * null check.
     */
    public void init() {
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        downloadButton = new Button(getContext());
        downloadButton.setText("下载");
    }

    /**
     * The controller's own views are made anew here, for each video the view opens, so the title
     * and download button move from the old ones to them.
     */
    @Override
    public void setAnchorView(View view) {
        // addView throws for a view that already has a parent; emptying the old container frees
        // the download button too, as both sit in it.
        if (titleView.getParent() != null) {
            ((ViewGroup) titleView.getParent()).removeAllViews();
        }
        super.setAnchorView(view);
        // The first child, built by super.setAnchorView, must be a ViewGroup; the title goes
        // first, the button last.
        ViewGroup controls = (ViewGroup) getChildAt(0);
        controls.addView(titleView, 0);
        controls.addView(downloadButton);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * MediaController takes next first.
     */
    @Override
    public void setPrevNextListeners(View.OnClickListener prev, View.OnClickListener next) {
        super.setPrevNextListeners(next, prev);
    }

    public void setDownloadBtnVisible(boolean visible) {
        downloadButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDownloadListener(View.OnClickListener listener) {
        downloadButton.setOnClickListener(listener);
    }

    public void setShowLock(OnShowListener listener) {
        showListener = listener;
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (showListener != null) {
            showListener.onShow(true);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (showListener != null) {
            showListener.onShow(false);
        }
    }

    /**
     * The listener is cleared first so this final hide does not reach it.
     */
    public void release() {
        showListener = null;
        hide();
    }
}
