/*
 * Holds a list of items for a ListView adapter and answers the count, item and id queries from it.
 * Subclasses supply the row views, using the inflater built once from the context. A null list is
 * swapped for an empty one, so getCount never sees null.
 */
package com.brametix.chaojisong.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Base of the ListView adapters over a list; subclasses write getView. */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Kept as the caller passed it, not copied. Changes the caller makes show up after
     * notifyDataSetChanged.
     */
    protected List<T> data;

    public MyBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data != null ? data : new ArrayList<>();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Replacing the list always notifies the view, so the rows redraw.
     */
    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids follow positions when the list changes.
        return position;
    }
}
