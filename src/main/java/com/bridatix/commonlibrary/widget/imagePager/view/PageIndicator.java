package com.bridatix.commonlibrary.widget.imagePager.view;

import android.support.v4.view.ViewPager;

/**
 * The indicator is itself the pager's page change listener. It passes those events on to any
 * listener given through setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    /**
     * Bind the indicator to a ViewPager.
     * 
     * @param view
     */
    public void setViewPager(HackyViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     * 
     * @param view
     * @param initialPosition
     */
    public void setViewPager(HackyViewPager view, int initialPosition);

    /**
     * <p>
     * 设置ViewPager的当前item
     * </p>
     * 
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     * 
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * <p>
     * Notify the indicator that the fragment list has changed.
     * </p>
     */
    public void notifyDataSetChanged();
}
