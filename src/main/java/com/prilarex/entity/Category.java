package com.prilarex.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A category of the catalogue: a tab of the main screen with its stories.
 */
public class Category {
    public String name;
    public ArrayList<Story> stories = new ArrayList<Story>();

    /**
     * Throws when name or stories is missing, so one bad category fails the whole load in
     * CategoryManager.
     */
    public Category(JSONObject json) throws JSONException {
        name = json.getString("name");
        JSONArray array = json.getJSONArray("stories");
        for (int i = 0; i < array.length(); i++) {
            stories.add(new Story(array.getJSONObject(i)));
        }
    }
}
