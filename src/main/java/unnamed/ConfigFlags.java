package unnamed;

import com.prilarex.app.BaseApplication;

/**
 * Build-time settings from res/values.
 */
public class ConfigFlags {
    private static ConfigFlags instance;

    public static synchronized ConfigFlags getInstance() {
        if (instance == null) {
            instance = new ConfigFlags();
        }
        return instance;
    }

    /**
     * Whether the video screen shows its own back button.
     */
    public boolean isBackEnabled() {
        // Read from resources on every call, not cached; needs BaseApplication.instance set.
        return BaseApplication.instance.getResources()
                .getBoolean(ResourceIds.get("back_enabled", "bool"));
    }
}
