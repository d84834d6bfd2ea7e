package com.drarivio.applecamera.oscamera.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drarivio.applecamera.oscamera.ScreenSlideImageActivity;
import com.drarivio.applecamera.oscamera.fragments.ScreenSlideImageFragment;

/**
 * Pager over images, one fragment per position; the count is read from a static list on the
 * activity, so that list must be filled before the pager asks for it.
 */
public class FragmentSlideImageAdapter extends FragmentStatePagerAdapter {
    /**
     * Create an instance of the PagerAdapter and init the FragmentManager
     * (necessary to keep track of Fragments)
     *
     * @param fm the FragmentManager of the Activity holding the fragments
     */
    public FragmentSlideImageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return  ScreenSlideImageFragment.create(position);
    }

    @Override
    public int getCount() {
        // Call notifyDataSetChanged after changing this list so the pager recounts.
        return ScreenSlideImageActivity.listImage.size();
    }
}
