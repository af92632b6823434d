package jp.co.velbemex.android.stampfriends.au.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    /**
     * <p>Bind the indicator to a ViewPager, starting at the given page.</p>
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     */
    void setCurrentItem(int item);

    /**
     * <p>Set a page change listener which will receive forwarded events.</p>
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * <p>Notify the indicator that the fragment list has changed.</p>
     */
    void notifyDataSetChanged();
}
