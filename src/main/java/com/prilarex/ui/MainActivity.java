/*
 * Builds the main screen once the inherited splash flow calls enterApp: a tabbed pager of story
 * pages, a mini player bar and a promotion image. The bar is registered with the shared
 * PlayerManager in enterApp and removed in onDestroy, so those two calls must stay paired.
 */
package com.prilarex.ui;

import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prilarex.player.PlayControllerLayout;
import com.prilarex.ui.view.KPViewPagerTab;

import java.util.ArrayList;

import unnamed.CategoryManager;
import unnamed.PlayerManager;
import unnamed.PromotionLoader;
import unnamed.ResourceIds;
import unnamed.StoryPagerAdapter;

/**
 * Main Activity.
 */
public class MainActivity extends SplashActivity {

    /**
     * Root Category
     */
    private ArrayList categories;

    /**
     * ViewPager instance
     */
    private ViewPager viewPager;

    /**
     * Controller layout
     */
    private PlayControllerLayout playController;

    /**
     * Tab layout
     */
    private KPViewPagerTab tabLayout;

    @Override
    public void enterApp() {
        super.enterApp();

        // Volume keys change media volume on this screen even when nothing is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(ResourceIds.getLayout("activity_main"));

        // Kept in a field here; the pager adapter below is given only the activity and fragment
        // manager.
        categories = CategoryManager.getInstance().getCategories();

        tabLayout = (KPViewPagerTab) findViewById(ResourceIds.getId("tab_layout"));
        viewPager = (ViewPager) findViewById(ResourceIds.getId("viewpager"));
        viewPager.setAdapter(new StoryPagerAdapter(this,
                getSupportFragmentManager()));
        // The tab strip is attached after the adapter is set so it can read the pages.
        tabLayout.setViewPager(viewPager);

        playController = (PlayControllerLayout) findViewById(ResourceIds.getId("play_controller"));
        // Registered before the hidden check, so a hidden bar still receives player callbacks.
        PlayerManager.getInstance().addListener(playController);

        if (CategoryManager.getInstance().isPlayControllerHidden()) {
            playController.setVisibility(View.GONE);
        }

        PromotionLoader.of(this).load((ImageView) findViewById(ResourceIds.getId("app_promotion")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance().removeListener(playController);
    }
}
