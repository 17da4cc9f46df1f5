/*
 * Draws each value as a centred TextView reading the value plus "分钟", coloured by whether it
 * equals selectedItem. setSelectedItem is the only way the choice changes: it stores the value,
 * calls onSelectCallback with false and the value, then redraws the grid.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametix.chaojisong.model.Rx;

import java.util.List;

/**
 * Single-choice grid of minute values ("5", "10", ...); the selected value is marked and reported
 * to onSelectCallback.
 */
public class TimeGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;
    /**
     * Compared by equals, so every equal entry in items is highlighted, and null marks none.
     */
    private String selectedItem;
    /**
     * Public and optional; when it is null, a selection still updates the grid.
     */
    public Rx.Callback<String> onSelectCallback;

    public TimeGridAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedItem(String item) {
        this.selectedItem = item;
        if (onSelectCallback != null) {
            // Runs even when the value is already selected, and before the redraw.
            onSelectCallback.result(false, item);
        }
        notifyDataSetChanged();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView. Every property is set again below, so nothing from an
        // earlier position survives.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String item = items.get(position);
        boolean selected = item.equals(selectedItem);
        view.setText(item + "分钟");
        view.setGravity(Gravity.CENTER);
        // Raw pixels, not dp.
        view.setPadding(8, 24, 8, 24);
        view.setTextColor(Color.parseColor(selected ? "#FFFFFF" : "#333333"));
        view.setBackgroundColor(Color.parseColor(selected ? "#FFA200" : "#F5F5F5"));
        return view;
    }
}
