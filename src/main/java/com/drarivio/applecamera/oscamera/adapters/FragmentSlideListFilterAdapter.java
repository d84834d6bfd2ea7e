package com.drarivio.applecamera.oscamera.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drarivio.applecamera.oscamera.MainCameraActivity;
import com.drarivio.applecamera.oscamera.fragments.ListImageSlideFragment;

/**
 * Pager with one fragment per filter slide; the count is read from a static list on the main
 * activity.
 */
public class FragmentSlideListFilterAdapter extends FragmentStatePagerAdapter {
    /**
     * Create an instance of the PagerAdapter and init the FragmentManager
     * (necessary to keep track of Fragments)
     *
     * @param fm the FragmentManager of the Activity holding the fragments
     */
    public FragmentSlideListFilterAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return ListImageSlideFragment.create(position);
    }

    @Override
    public int getCount() {
        // The list must be set before the pager is attached, and notifyDataSetChanged is needed
        // after it changes.
        return MainCameraActivity.listFilterSlide.size();
    }
}
