/*
 * Lists fonts stored in the app assets, drawing each row's label in that row's font and reporting
 * the font file name to a callback when the label is tapped. Rows are recycled through a holder in
 * the tag, and every bind replaces the click listener and typeface so a reused row acts for its
 * current entry.
 */
package com.drarivio.applecamera.oscamera.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivio.applecamera.oscamera.R;
import com.drarivio.applecamera.oscamera.callbacks.ItemFontCallback;
import com.drarivio.applecamera.oscamera.models.FontObject;

import java.util.List;

public class ListFontTextAdapter extends BaseAdapter {
    private List<FontObject> listFont;
    private Context context;
    private LayoutInflater inflater;
    private ItemFontCallback callback;

    public ListFontTextAdapter(List<FontObject> listFont, Context context, ItemFontCallback callback) {
        this.listFont = listFont;
        this.context = context;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return listFont.size();
    }

    @Override
    public Object getItem(int i) {
        return listFont.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        if (view==null) {
            view = inflater.inflate(R.layout.listitem_font, viewGroup, false);
            viewHolder.tvNameLeft = (TextView) view.findViewById(R.id.tv_nameLeft);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The listener captures this bind's position, so a tap reads the entry at that position
        // when it happens and passes its name as text.
        viewHolder.tvNameLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.itemFontClickListenner(""+listFont.get(i).getNameTypeLeft());
            }
        });
        // The name is taken as a file under the assets "fonts/" folder, so a name such as "a.ttf"
        // loads "fonts/a.ttf"; a new Typeface is created on every bind.
        Typeface typeLeft = Typeface.createFromAsset(context.getAssets(), "fonts/" + listFont.get(i).getNameTypeLeft());
        Log.d("thunt","font: "+listFont.get(i).getNameTypeLeft());
        viewHolder.tvNameLeft.setTypeface(typeLeft);
        return view;
    }

    public static class ViewHolder{
        TextView tvNameLeft;
    }
}
