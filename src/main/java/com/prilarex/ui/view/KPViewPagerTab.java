/*
 * A row of equal-width text tabs, one for each page of a ViewPager, that stays in step with the
 * pager. setViewPager builds the tabs and registers the strip as the pager's page-change listener.
 * A tap on a tab selects its page, and onPageSelected then highlights that tab. The strip relies
 * on child index matching page index.
 */
package com.prilarex.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip: a tab per page title of the pager; a tap shows its page, and the current page's
 * tab is marked.
 */
public class KPViewPagerTab extends LinearLayout implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * Opaque background for the current tab; the other tabs get 0, which is fully transparent.
     */
    private static final int MARK_COLOR = 0xFFB3D4FC;
    private ViewPager viewPager;

    public KPViewPagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        // The pager's adapter must be set before this call. Any tabs left from an earlier pager
        // are removed first.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(this);
            // A width of 0 with weight 1 splits the row evenly, so with 4 pages each tab gets a
            // quarter of the width.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // This replaces any page-change listener the pager already had.
        pager.setOnPageChangeListener(this);
        // Marks the starting page's tab at once, because no selection event comes until the page
        // changes.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // Tabs were added in page order, so the tapped child's index is its page number.
        viewPager.setCurrentItem(indexOfChild(v));
    }

    @Override
    public void onPageSelected(int position) {
        // With 3 tabs and position 1, tab 1 is selected and coloured, and tabs 0 and 2 are
        // cleared.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setBackgroundColor(i == position ? MARK_COLOR : 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // no op
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no op
    }
}
