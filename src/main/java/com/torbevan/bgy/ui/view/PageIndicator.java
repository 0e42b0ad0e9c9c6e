/*
 * Contract for an indicator bound to a ViewPager, optionally at a start page; it listens for page
 * changes itself and accepts another listener.
 */
package com.torbevan.bgy.ui.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    public void setViewPager(ViewPager viewPager);

    public void setViewPager(ViewPager viewPager, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void  notifyDataSetChanged();
}
