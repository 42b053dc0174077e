/*
 * Serves a replaceable list of page fragments to a ViewPager by position. setFragments swaps the
 * whole list and notifies the pager, and the page count always equals the list size.
 */
package com.cloud.game.cloudgame.widget.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cloud.game.cloudgame.mvp.PageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab pages, one fragment each.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<PageFragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
        // With this behaviour only the visible page reaches the resumed state, and off-screen
        // pages stay at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setFragments(List<PageFragment> pages) {
        fragments.clear();
        fragments.addAll(pages);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
