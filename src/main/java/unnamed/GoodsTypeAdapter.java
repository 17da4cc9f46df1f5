/*
 * Grid adapter that draws each help-buy item as one centered, single-line text cell built in code.
 * The caller owns the list and picks a cell with setSelectedPosition, which redraws the whole
 * grid. getView then colors the matching position orange on a pale background and all others dark
 * gray on light gray.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametix.chaojisong.model.bean.HelpBuyItemBean;

import java.util.List;

/**
 * Grid of help-buy goods types by name; the type at the selected position is highlighted.
 */
public class GoodsTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<HelpBuyItemBean> items;
    /**
     * The value -1 matches no position, so nothing is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public GoodsTypeAdapter(Context context, List<HelpBuyItemBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid, but getItem still assumes the list is not null.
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
        // Any recycled TextView is reused, so every property is set again below to clear the
        // previous cell's look.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 20, 8, 20);
        view.setSingleLine();
        view.setText(items.get(position).getName());
        boolean selected = position == selectedPosition;
        view.setSelected(selected);
        view.setTextColor(selected ? Color.parseColor("#FF5A2D") : Color.parseColor("#333333"));
        view.setBackgroundColor(selected ? Color.parseColor("#FFF1EC") : Color.parseColor("#F5F5F5"));
        return view;
    }
}
