/*
 * Fills a list with one image per shape entry, drawing each entry's drawable into a reusable row
 * whose child view is cached in a holder kept in the row's tag.
 */
package com.drarivio.applecamera.oscamera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarivio.applecamera.oscamera.R;
import com.drarivio.applecamera.oscamera.models.ShapeObject;

import java.util.List;

public class ListBackgroundAdapter extends BaseAdapter {
    private List<ShapeObject> listShapeObject;
    private Context context;
    private LayoutInflater inflater;
    public ListBackgroundAdapter(List<ShapeObject> listShapeObject, Context context) {
        this.listShapeObject = listShapeObject;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listShapeObject.size();
    }

    @Override
    public Object getItem(int i) {
        return listShapeObject.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        // A recycled row already holds its holder in the tag, so only new rows are inflated and
        // looked up.
        if (view==null) {
            view = inflater.inflate(R.layout.listitem_background, viewGroup, false);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.item_imgShape);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every bind, new or recycled, resets the image, so a reused row never keeps the drawable
        // of the row it last held.
        viewHolder.imageView.setImageResource(listShapeObject.get(i).getShapeDrawable());

        return view;
    }

    public class ViewHolder{
        ImageView imageView;
    }
}
