/*
 * Feeds a GridView with one square ImageView per ImageShow. It reuses the recycled view when one
 * is given and decodes each photo through Ultil.decodeSampled at the cell size. The size comes
 * from the grid's column width, so getView requires its parent to be a GridView.
 */
package com.drarivio.applecamera.oscamera.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarivio.applecamera.oscamera.models.ImageShow;
import com.drarivio.applecamera.oscamera.ultils.Ultil;

import java.util.List;

/**
 * Grid adapter showing a square thumbnail per photo; a null list shows nothing.
 */
public class ListImageShowAdapter extends BaseAdapter {
    private Context context;
    private List<ImageShow> listImage;

    public ListImageShowAdapter(Context context, List<ImageShow> listImage) {
        this.context = context;
        this.listImage = listImage;
    }

    @Override
    public int getCount() {
        return listImage == null ? 0 : listImage.size();
    }

    @Override
    public Object getItem(int i) {
        // With a null list getCount is 0, so the grid asks for no item here.
        return listImage.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Cells are as tall as the grid's columns are wide (at least 1 px before the grid is measured).
        int size = Math.max(((GridView) viewGroup).getColumnWidth(), 1);
        ImageView imageView = (ImageView) view;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Layout params are set on reused views too, since the column width may differ between
        // calls.
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));

        // Decoding runs inside getView on the UI thread and asks for a bitmap sized to the cell,
        // for example 200x200 for a 200 px column.
        imageView.setImageBitmap(Ultil.decodeSampled(listImage.get(i).getPathImage(), size, size));
        return imageView;
    }
}
