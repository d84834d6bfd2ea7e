/*
 * Builds rows that each hold a square camera preview, all driven by one shared GPUImage and one
 * camera. Each bind inflates a new row, points the shared GPUImage at that row's surface, hands
 * the camera to the preview and applies the filter for the row's type. Because the GPUImage,
 * holder and filter fields are shared, they follow the most recently bound row.
 */
package com.drarivio.applecamera.oscamera.adapters;

import android.content.Context;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarivio.applecamera.oscamera.R;
import com.drarivio.applecamera.oscamera.models.FilterObjectCamera;
import com.drarivio.applecamera.oscamera.ultils.GPUImageFilterTools;
import com.drarivio.applecamera.oscamera.view.SquareCameraPreview;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ListSquareFilterCameraAdapter extends BaseAdapter {
    private GPUImage gpuImage;
    private GPUImageFilter mFilter;
    private LayoutInflater inflater;
    private List<FilterObjectCamera> listFilter;
    private Context mContext;
    private Camera mCameraInstance;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private SurfaceHolder mSurfaceHolder;

    public ListSquareFilterCameraAdapter(GPUImageFilter mFilter, GPUImage gpuImage, List<FilterObjectCamera> listFilter, Context mContext, Camera cameraInstance, GPUImageFilterTools.FilterAdjuster mFilterAdjuster, SurfaceHolder mSurfaceHolder) {
        this.mFilter = mFilter;
        this.gpuImage = gpuImage;
        this.listFilter = listFilter;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.mCameraInstance = cameraInstance;
        this.mFilterAdjuster = mFilterAdjuster;
        this.mSurfaceHolder = mSurfaceHolder;
    }
    @Override
    public int getCount() {
        return listFilter.size();
    }

    @Override
    public Object getItem(int i) {
        return listFilter.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Every call inflates a new view rather than reusing the one passed in, so each row gets
        // its own surface.
        view = inflater.inflate(R.layout.filter_real, viewGroup, false);
        SquareCameraPreview cameraPreview = (SquareCameraPreview) view.findViewById(R.id.item_squarePreview);
        // Binding a later row points the shared GPUImage at that row's surface instead of the
        // earlier one.
        gpuImage.setGLSurfaceView(cameraPreview);
        mSurfaceHolder = cameraPreview.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cameraPreview.setCamera(mCameraInstance);
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mContext, listFilter.get(i).getFilterType());
        switchFilterTo(filter);

        return view;
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // The filter changes only when none is set yet or the new one has a different class; if
        // two row types create filters of the same class, the second bind keeps the first instance
        // and its adjuster. A null new filter leaves an existing one in place.
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            gpuImage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }
}
