package com.miui.circulate.world.ui.guide;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the guide pages. getFragmentTag gives the tag a FragmentPagerAdapter files each page
 * under in this pager, so pages already held by the fragment manager can be found again.
 */
public class GuideViewPager extends ViewPager {
    public GuideViewPager(Context context) {
        super(context);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getFragmentTag(int position) {
        return "android:switcher:" + getId() + ":" + position;
    }
}
