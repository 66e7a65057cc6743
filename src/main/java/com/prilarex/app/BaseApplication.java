package com.prilarex.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: gives the app's singletons their Context through instance, and sets up the
 * image loader once.
 */
public class BaseApplication extends Application {

    /**
     * Set first thing in onCreate, which Android runs before the app's activities, services and
     * receivers are created.
     */
    public static BaseApplication instance;

    /**
     * Cached in memory, as the notification looks story logos up in the memory cache.
     */
    public static DisplayImageOptions defaultOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        // The loader is a process-wide singleton; init runs only while it is not yet inited.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                    .defaultDisplayImageOptions(defaultOptions).build());
        }
    }
}
