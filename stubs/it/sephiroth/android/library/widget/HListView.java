package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * Small replacement for the HListView library's horizontal list (the row itself is in
 * AdapterView). It has no header or footer views and draws no dividers, so the divider flags are
 * only kept.
 */
public class HListView extends AdapterView<ListAdapter> {
    private boolean headerDividersEnabled = true;
    private boolean footerDividersEnabled = true;
    private int cacheColorHint;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderDividersEnabled(boolean enabled) {
        headerDividersEnabled = enabled;
    }

    public void setFooterDividersEnabled(boolean enabled) {
        footerDividersEnabled = enabled;
    }

    /** The solid colour behind the list (0: none), used as AbsListView does for the faded edges. */
    public void setCacheColorHint(int color) {
        cacheColorHint = color;
    }

    @Override
    public int getSolidColor() {
        return cacheColorHint;
    }
}
