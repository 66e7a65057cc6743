/*
 * Resolves resource ids from names with Resources.getIdentifier in the application's own package;
 * each helper only fixes the resource type.
 */
package unnamed;

import com.prilarex.app.BaseApplication;

/**
 * Looks resources up by name at run time in the app's package.
 */
public class ResourceIds {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so a missing name
     * yields 0, not an exception.
     */
    public static int get(String name, String type) {
        BaseApplication app = BaseApplication.instance;
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getLayout(String name) {
        return get(name, "layout");
    }

    public static int getDrawable(String name) {
        return get(name, "drawable");
    }

    public static int getAnim(String name) {
        return get(name, "anim");
    }
}
