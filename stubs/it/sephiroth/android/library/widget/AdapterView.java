package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Small replacement for the HListView library's AdapterView: a horizontally scrolling row that
 * holds one view per adapter item. The row is rebuilt whenever the adapter's data changes, and a
 * tap on an item view reports that item to the OnItemClickListener.
 */
public class AdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final LinearLayout row;
    private T adapter;
    private OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(T adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fillRow();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Throws when no adapter is set, unlike Android's AdapterView, which gives null then and for a
     * negative position.
     */
    public Object getItemAtPosition(int position) {
        return adapter.getItem(position);
    }

    /**
     * Gives focus to the first item that takes it, as a plain ViewGroup does: the scroll view's
     * own search needs an arrow direction, but callers may pass none (requestFocus(0)).
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return row.requestFocus(direction, previouslyFocusedRect);
    }

    /** Replaces the row's views with fresh ones from the adapter. */
    private void fillRow() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(position, null, row);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // like a ListView, a list without a listener ignores taps
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AdapterView.this, v, position,
                                adapter.getItemId(position));
                    }
                }
            });
            row.addView(view);
        }
    }
}
