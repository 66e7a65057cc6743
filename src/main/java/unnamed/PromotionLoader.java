/*
 * Shows or hides an ImageView for the configured promotion image. Each load call reads the shared
 * config again, then either hides the view or makes it visible and passes the image address to the
 * Universal Image Loader.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the promotion image that the config names; the view stays hidden without one.
 */
public class PromotionLoader {
    private final Activity activity;

    private PromotionLoader(Activity activity) {
        this.activity = activity;
    }

    public static PromotionLoader of(Activity activity) {
        return new PromotionLoader(activity);
    }

    public void load(ImageView view) {
        ConfigInfo config = AppConfig.getInstance().getConfigInfo();
        // A finishing activity also hides the view, so no image load starts for a screen that is
        // closing.
        if (config == null || TextUtils.isEmpty(config.promotion) || activity.isFinishing()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(config.promotion, view);
    }
}
