/*
 * Shows quoted delivery options as plain text rows, one per price entry, and marks the row at the
 * chosen index as selected. updateData swaps both the list and the chosen index and then refreshes
 * the view, so the caller passes the new selection together with the data.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametix.chaojisong.model.bean.CalculationPriceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the quoted delivery options (platform name and price); selectedIndex -1 selects none.
 */
public class ExpressOptionAdapter extends BaseAdapter {
    private List<CalculationPriceBean.PriceDataBean> items = new ArrayList<>();
    private int selectedIndex = -1;

    /**
     * The list is kept as given, not copied.
     */
    public void updateData(List<CalculationPriceBean.PriceDataBean> items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        CalculationPriceBean.PriceDataBean item = items.get(position);
        // The row shows the type name, two spaces, then the price rounded to two decimals with the
        // 元 suffix; for example, a price of 12.5 shows as "12.50元".
        view.setText(item.typename + "  " + String.format("%.2f元", item.price));
        view.setSelected(position == selectedIndex);
        return view;
    }
}
