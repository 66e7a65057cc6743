/*
 * ViewPager adapter whose page count and page titles are read from the shared CategoryManager each
 * time they are asked for. Each page is a StoryListFragment that gets its position as a category
 * index.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilarex.ui.MainActivity;

/**
 * A page per loaded category, titled with its name.
 */
public class StoryPagerAdapter extends FragmentPagerAdapter {
    private final MainActivity activity;

    public StoryPagerAdapter(MainActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The position goes into the arguments under "category", and StoryListFragment reads it
        // back as an index into the same category list. Arguments survive re-creation of the
        // fragment; plain fields set in a constructor would not.
        Bundle args = new Bundle();
        args.putInt("category", position);
        return Fragment.instantiate(activity, StoryListFragment.class.getName(), args);
    }

    @Override
    public int getCount() {
        return CategoryManager.getInstance().getCategories().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CategoryManager.getInstance().getCategories().get(position).name;
    }
}
