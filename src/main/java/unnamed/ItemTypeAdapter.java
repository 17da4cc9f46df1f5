/*
 * Grid adapter that draws each item-type string as a centered text cell built in code. The
 * selection is stored as a string rather than a position, and getView compares each cell's text
 * with it. The match is colored orange and the others dark gray; setSelectedItem redraws the grid.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Single-choice grid of item types, matched by name; the chosen one is shown selected.
 */
public class ItemTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;
    /**
     * Null until a choice is made, and a null selection matches no cell; if names repeat, every
     * equal name shows as selected.
     */
    private String selectedItem;

    public ItemTypeAdapter(Context context, List<String> items, boolean showInput) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled TextViews have every property reset, so an old cell's color never carries over.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 16, 8, 16);
        view.setText(items.get(position));
        boolean selected = items.get(position).equals(selectedItem);
        view.setSelected(selected);
        view.setTextColor(selected ? Color.parseColor("#FFA200") : Color.parseColor("#333333"));
        return view;
    }
}
