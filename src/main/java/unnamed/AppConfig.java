package unnamed;

import android.util.Log;

import com.prilarex.utils.NetUtils;

import org.json.JSONObject;

/**
 * Holds the config loaded from the content server; null until loaded, and after a failed load.
 */
public class AppConfig {
    private static AppConfig instance;

    private ConfigInfo configInfo;

    /**
     * Synchronized lazy creation gives one instance across threads; load runs off the main thread.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * Blocks on the network: called off the main thread.
     */
    public void load() {
        try {
            // configInfo is assigned only after parsing succeeds, so a failed load leaves it as it
            // was, null if no load has succeeded.
            configInfo = new ConfigInfo(new JSONObject(NetUtils.get("config")));
        } catch (Exception e) {
            Log.d("AppConfig", "no config: " + e);
        }
    }
}
