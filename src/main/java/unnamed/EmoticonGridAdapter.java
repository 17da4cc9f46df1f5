/*
 * Abstract base for the adapters of grid pages. The constructor copies the page's items and
 * appends a trailing null as the delete cell, and getCount and getItem expose that combined list.
 * Subclasses supply getView, use isSpecialItem to tell the delete cell from real items, and report
 * taps through clickListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of one emoticon page for a GridView: the page's items, then a null cell for the delete
 * button when the page shows one. Subclasses build each cell in getView and size it between
 * itemHeightMin and itemHeightMax.
 */
public abstract class EmoticonGridAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final EmoticonPage<T> page;
    protected final List<T> items = new ArrayList<>();
    protected final EmoticonClickCallback clickListener;
    protected int defaultItemHeight;
    protected int itemHeight;
    protected int itemHeightMax;
    protected int itemHeightMin;
    protected double itemHeightMaxRatio = 2;

    public EmoticonGridAdapter(Context context, EmoticonPage<T> page, EmoticonClickCallback listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.page = page;
        this.clickListener = listener;
        items.addAll(page.getItems());
        if (page.isShowDelete()) {
            // A null marker, not an item, so getItem returns null for the delete cell; subclasses
            // should check isSpecialItem before they use an item.
            items.add(null);
        }
        // 40dp converted to pixels and truncated; at density 3 this is 120. itemHeightMax and
        // itemHeightMin are not set in this class.
        defaultItemHeight = (int) (context.getResources().getDisplayMetrics().density * 40);
        itemHeight = defaultItemHeight;
    }

    /** Whether the cell at position is the delete button. */
    protected boolean isSpecialItem(int position) {
        // True only for the last index when the page shows delete, e.g. 20 items plus delete give
        // 21 cells and position 20.
        return page.isShowDelete() && position == items.size() - 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
