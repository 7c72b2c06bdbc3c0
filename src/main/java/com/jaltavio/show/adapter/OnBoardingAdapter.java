/*
 * Feeds the onboarding pager a fixed three pages, each an OnBoardFragment built from its page
 * index, 0 to 2.
 */
package com.jaltavio.show.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jaltavio.show.fragment.OnBoardFragment;

public class OnBoardingAdapter extends FragmentPagerAdapter {
    public OnBoardingAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return OnBoardFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
