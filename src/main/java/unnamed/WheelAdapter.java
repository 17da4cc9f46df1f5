/*
 * Wheel adapter that shows a list of strings and styles the item at selectedIndex darker and
 * larger (text size 16) than the others (text size 14). Replacing the items or the selection calls
 * the base class's notify methods so the wheel redraws.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametix.R;

import java.util.List;

public class WheelAdapter<T> extends BaseWheelTextAdapter {
    private List<String> items;
    private Context context;
    private int selectedIndex = 0;

    /**
     * selectedIndex is not checked against the list; getSelectedItem throws
     * IndexOutOfBoundsException when it is outside 0 to size - 1, while getView just highlights no
     * item.
     */
    public WheelAdapter(Context context, List<String> items, int selectedIndex) {
        super(context, R.layout.wheel_item, 0);
        this.items = items;
        this.context = context;
        this.selectedIndex = selectedIndex;
        setItemTextResource(R.id.id_tv_title);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items.get(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View view = super.getView(index, convertView, parent);
        // Relies on the wheel_item layout containing id_tv_title; if it does not, findViewById
        // returns null and the setTextColor call throws NullPointerException.
        TextView textView = (TextView) view.findViewById(R.id.id_tv_title);
        if (index == selectedIndex) {
            textView.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
            // TextView.setTextSize(float) reads the value in scaled pixels (sp), so the user's
            // font-size setting also applies.
            textView.setTextSize(16);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.color_989898));
            textView.setTextSize(14);
        }
        return view;
    }

    public void setItems(List<String> items) {
        // The caller's list itself is kept, not a copy, so later changes to it show up here after
        // the next redraw.
        this.items = items;
        notifyDataChanged();
    }

    public String getSelectedItem() {
        return items.get(selectedIndex);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataChanged();
        notifyDataInvalidated();
    }
}
