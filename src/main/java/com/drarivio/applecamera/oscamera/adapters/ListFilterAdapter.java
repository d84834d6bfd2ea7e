/*
 * Shows one filtered copy of a single bitmap per filter entry. Each bind loads the shared bitmap
 * into the row's GPU view, builds a fresh filter for the entry's type, applies it, optionally sets
 * its strength through the adjuster that switchFilterTo leaves behind, then asks for a redraw. The
 * filter and adjuster fields hold whatever the latest bind created, so they describe the last row
 * drawn rather than any fixed row.
 */
package com.drarivio.applecamera.oscamera.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarivio.applecamera.oscamera.R;
import com.drarivio.applecamera.oscamera.models.FilterObject;
import com.drarivio.applecamera.oscamera.models.ShapeObject;
import com.drarivio.applecamera.oscamera.ultils.GPUImageFilterTools;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ListFilterAdapter extends BaseAdapter {
    private List<FilterObject> listFilter;
    private Context context;
    /**
     * The same bitmap is given to every row, so the previews differ only by filter.
     */
    private Bitmap bitmap;
    private LayoutInflater inflater;
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private List<ShapeObject> listColorBorderFilter;
    private GPUImageFilterTools.OnGpuImageFilterChosenListener callback;

    public ListFilterAdapter(List<FilterObject> listFilter, Context context, Bitmap bitmap, List<ShapeObject> listColorBorderFilter) {
        this.listFilter = listFilter;
        this.context = context;
        this.bitmap = bitmap;
        this.listColorBorderFilter = listColorBorderFilter;
        this.inflater = LayoutInflater.from(context);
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
        ViewHolder viewHolder = new ViewHolder();
        if (view==null) {
            view = inflater.inflate(R.layout.listitem_filter, viewGroup, false);
            viewHolder.img_filter = (GPUImageView) view.findViewById(R.id.img_filter);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The image is set again on every bind because a recycled row may still hold another
        // entry's content.
        viewHolder.img_filter.setImage(bitmap);
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, listFilter.get(i).getFilter());
        switchFilterTo(filter, viewHolder.img_filter);
        // Only values up to 100 are passed to the adjuster; for example 40 calls adjust(40), while
        // 150 skips it and the filter keeps its default strength.
        if(listFilter.get(i).getValues()<=100) {
            // If no filter has been created yet, the adjuster is still null and this step is
            // skipped.
            if (mFilterAdjuster != null) {
                mFilterAdjuster.adjust(listFilter.get(i).getValues());
            }
        }
        // Asks the GPU view to render again with the filter and strength just set.
        viewHolder.img_filter.requestRender();
        return view;
    }

    public class ViewHolder{
        GPUImageView img_filter;
    }

    /**
     * Each bound row gets its own new filter, and the adjuster follows it, so a recycled view
     * takes its new row's filter and strength.
     */
    private void switchFilterTo(final GPUImageFilter filter, GPUImageView gpuImageView) {
        if (filter != null) {
            mFilter = filter;
            gpuImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }
}
