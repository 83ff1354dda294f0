/*
 * Serves a fixed list of question fragments to a ViewPager, one page per list entry, in list
 * order.
 */
package com.evrirel.questionbank.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** The question pages of AnswerActivity; notifyDataSetChanged draws every page anew (answer/recite mode). */
public class AnswerViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public AnswerViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept as given, not copied, so entries the caller adds or replaces show up
        // after notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
