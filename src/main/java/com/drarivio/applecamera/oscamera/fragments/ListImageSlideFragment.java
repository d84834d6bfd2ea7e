/*
 * create stores the page index in the arguments bundle, so the index survives recreation of the
 * fragment. onCreateView reads it back to pick that page's filters from
 * MainCameraActivity.listFilterSlide and sends grid taps to the activity's getObject. The fragment
 * must be hosted by MainCameraActivity, and that static list must already hold the page.
 */
package com.drarivio.applecamera.oscamera.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drarivio.applecamera.oscamera.MainCameraActivity;
import com.drarivio.applecamera.oscamera.R;
import com.drarivio.applecamera.oscamera.adapters.FilterCameraPreviewAdapter;
import com.drarivio.applecamera.oscamera.models.FilterObjectCamera;

/**
 * One page of the filter pager: a 3-column grid of that page's filters; a tap applies the filter.
 */
public class ListImageSlideFragment extends Fragment {
    private static final String ARG_PAGE = "page";

    /**
     * Use this factory rather than the constructor, because onCreateView expects the page argument
     * to be present.
     */
    public static ListImageSlideFragment create(int position) {
        ListImageSlideFragment fragment = new ListImageSlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_image_slide, container, false);
        GridView gv_filter = (GridView) view.findViewById(R.id.gv_filter_slide);
        int position = getArguments().getInt(ARG_PAGE);
        gv_filter.setAdapter(new FilterCameraPreviewAdapter(
                MainCameraActivity.listFilterSlide.get(position).getListFilter(), getActivity()));
        gv_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The item comes from the adapter through the grid, so the adapter's getItem must
                // return a FilterObjectCamera for this cast to hold.
                FilterObjectCamera filterObjectCamera = (FilterObjectCamera) parent.getItemAtPosition(i);
                ((MainCameraActivity) getActivity()).getObject(filterObjectCamera);
            }
        });
        return view;
    }
}
