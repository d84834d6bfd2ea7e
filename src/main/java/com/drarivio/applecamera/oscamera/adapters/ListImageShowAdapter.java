package com.drarivio.applecamera.oscamera.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarivio.applecamera.oscamera.models.ImageShow;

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
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));

        // Decode with the largest power-of-two sample size that keeps both sides at least the cell size.
        String path = listImage.get(i).getPathImage();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        return imageView;
    }
}
