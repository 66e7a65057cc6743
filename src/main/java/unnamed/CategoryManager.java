package unnamed;

import android.util.Log;

import com.prilarex.entity.Category;
import com.prilarex.entity.Story;
import com.prilarex.utils.NetUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Holds the categories loaded from the content server; empty after a failed load.
 */
public class CategoryManager {
    private static CategoryManager instance;

    private ArrayList<Category> categories = new ArrayList<Category>();

    public static synchronized CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * The mini bar plays audio only, so it hides when no loaded story is audio.
     */
    public boolean isPlayControllerHidden() {
        // True when there are no categories, as before a load or after a failed first one.
        for (Category category : categories) {
            for (Story story : category.stories) {
                if (story.isAudio()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Blocks on the network: called off the main thread.
     */
    public void load() {
        try {
            JSONArray array = new JSONArray(NetUtils.get("categories"));
            // Parsed into a new list that is swapped in only on success, so a failure halfway
            // keeps the old categories.
            ArrayList<Category> loaded = new ArrayList<Category>();
            for (int i = 0; i < array.length(); i++) {
                loaded.add(new Category(array.getJSONObject(i)));
            }
            // The old list is never changed in place; a reader holding it keeps a whole list.
            categories = loaded;
        } catch (Exception e) {
            Log.d("CategoryManager", "no categories: " + e);
        }
    }
}
