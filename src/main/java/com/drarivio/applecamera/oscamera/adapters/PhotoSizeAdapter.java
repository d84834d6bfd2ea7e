/*
 * Lists photo size labels from a string array and highlights the one whose index matches the size
 * saved in SaveShare. Rows are recycled through a holder built from the inflated layout, and the
 * highlight is recomputed on every bind, so a redraw after the saved value changes moves the
 * highlight.
 */
package com.drarivio.applecamera.oscamera.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivio.applecamera.oscamera.R;
import com.drarivio.applecamera.oscamera.ultils.SaveShare;

public class PhotoSizeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private String[] arrStr;

    public PhotoSizeAdapter(Context mContext, String[] arrStr) {
        this.mContext = mContext;
        this.arrStr = arrStr;
    }

    @Override
    public int getCount() {
        return arrStr.length;
    }

    /**
     * Rows carry no item object and all share id 0; only the position identifies a size.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.item_photo_size, viewGroup, false);
            vh = ViewHolder.create((LinearLayout) view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The stored value is a position in arrStr; if it is 2, row 2 gets the red marker and text
        // while every other row gets the gray ones.
        int currentPosition = SaveShare.getPhotoSIze(mContext);
        if (currentPosition == i) {
            vh.view.setBackgroundColor(Color.parseColor("#dd4250"));
            vh.itemTvSize.setTextColor(Color.parseColor("#dd4250"));
        } else {
            vh.view.setBackgroundColor(Color.parseColor("#447e7e7e"));
            vh.itemTvSize.setTextColor(Color.parseColor("#303030"));
        }
        vh.itemTvSize.setText(arrStr[i]);
        // rootView is the layout inflated for this row, which for a recycled row is the
        // convertView passed in.
        return vh.rootView;
    }

    private static class ViewHolder {
        public final LinearLayout rootView;
        public final View view;
        public final TextView itemTvSize;

        private ViewHolder(LinearLayout rootView, View view, TextView itemTvSize) {
            this.rootView = rootView;
            this.view = view;
            this.itemTvSize = itemTvSize;
        }

        /**
         * Looks up the marker view and size label once, so later binds reach them through the tag.
         */
        public static ViewHolder create(LinearLayout rootView) {
            View view = rootView.findViewById(R.id.view);
            TextView itemTvSize = (TextView) rootView.findViewById(R.id.item_tv_size);
            return new ViewHolder(rootView, view, itemTvSize);
        }
    }
}
