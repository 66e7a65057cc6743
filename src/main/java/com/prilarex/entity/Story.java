package com.prilarex.entity;

import org.json.JSONObject;

/**
 * A story of the catalogue, as the content server describes it; storySlen is in seconds.
 */
public class Story {
    public int storyId;
    public String storyName;
    public String storyAnc;
    public String storyLogoUrl;
    public String storyPicUrl;
    public int storySlen;
    public String storyType;

    /**
     * The opt getters never throw: a missing key gives 0 or an empty string, so any object makes a
     * story.
     */
    public Story(JSONObject json) {
        storyId = json.optInt("storyId");
        storyName = json.optString("storyName");
        storyAnc = json.optString("storyAnc");
        storyLogoUrl = json.optString("storyLogoUrl");
        storyPicUrl = json.optString("storyPicUrl");
        storySlen = json.optInt("storySlen");
        storyType = json.optString("storyType");
    }

    /**
     * Only exactly "audio" counts; any other case, value or a missing type is not audio.
     */
    public boolean isAudio() {
        return "audio".equals(storyType);
    }

    /**
     * The story lists show the name.
     */
    @Override
    public String toString() {
        return storyName;
    }
}
