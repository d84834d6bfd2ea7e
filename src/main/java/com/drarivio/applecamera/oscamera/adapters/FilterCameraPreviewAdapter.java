/*
 * Supplies grid cells for a list of camera filter entries, each showing the entry's name and its
 * preview image. Cells are inflated once and reused through a holder stored in the view's tag, and
 * every bind sizes the cell to a square one third of the screen width.
 */
package com.drarivio.applecamera.oscamera.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivio.applecamera.oscamera.R;
import com.drarivio.applecamera.oscamera.models.FilterObjectCamera;

import java.util.List;

public class FilterCameraPreviewAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, so its size and order decide what getCount, getItem and each
     * cell's position read.
     */
    private List<FilterObjectCamera> listFilter;
    private LayoutInflater inflater;

    public FilterCameraPreviewAdapter(List<FilterObjectCamera> listFilter, Context context) {
        this.listFilter = listFilter;
        this.context = context;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder = new ViewHolder();
        // A null view means no recycled cell is available; otherwise the holder saved in the tag
        // gives the child views without another lookup.
        if (view == null) {
            view = inflater.inflate(R.layout.item_gridview_filter, viewGroup, false);
            viewHolder.rlt_itemFilter = (RelativeLayout) view.findViewById(R.id.rlt_itemFilter);
            viewHolder.name_itemFilter = (TextView) view.findViewById(R.id.name_itemFilter);
            viewHolder.item_surfaceView = (ImageView) view.findViewById(R.id.item_surfaceView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int scrWidth = displayMetrics.widthPixels;
        // Width and height both use widthPixels, so cells are square; with 1080 pixels each side
        // becomes 1080 / 3 = 360, and integer division drops any remainder (1081 also gives 360).
        viewHolder.rlt_itemFilter.getLayoutParams().width = scrWidth / 3;
        viewHolder.rlt_itemFilter.getLayoutParams().height = scrWidth / 3;
        // Concatenating with an empty string turns the name into text even if it is not a String,
        // and a null name shows as "null".
        viewHolder.name_itemFilter.setText("" + listFilter.get(i).getNameFilter());
        // The avatar value is used as a drawable resource id.
        viewHolder.item_surfaceView.setImageResource(listFilter.get(i).getAvataFilter());

        return view;
    }

    class ViewHolder {
        RelativeLayout rlt_itemFilter;
        TextView name_itemFilter;
        ImageView item_surfaceView;
    }
}
