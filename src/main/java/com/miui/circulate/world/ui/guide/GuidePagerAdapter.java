package com.miui.circulate.world.ui.guide;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Serves the given guide pages in order. */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;

    public GuidePagerAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> pages) {
        super(fm, behavior);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
