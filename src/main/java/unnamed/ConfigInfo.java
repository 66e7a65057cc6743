package unnamed;

import org.json.JSONObject;

/**
 * The content server's config: whether downloads are enabled, and the promotion image.
 */
public class ConfigInfo {
    public boolean enabled;
    public String promotion;

    public ConfigInfo(JSONObject json) {
        // Missing keys give false and an empty string; neither getter throws.
        enabled = json.optBoolean("enabled");
        promotion = json.optString("promotion");
    }
}
