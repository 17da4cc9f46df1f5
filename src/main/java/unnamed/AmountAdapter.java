/*
 * Backs a single-choice grid whose last item is always the free-amount cell. getView builds a new
 * view on every call. Plain cells are TextViews, colored orange when their text equals
 * selectedItem. The last cell, when chosen, becomes a numeric EditText whose edits update
 * selectedItem and otherSelected and are passed to callback. setSelected sets the choice from
 * outside and redraws the grid.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.brametix.chaojisong.model.Rx;

import java.util.List;

/**
 * Single-choice grid of amounts ("30元" ...); the last cell ("其它金额") turns into an input when
 * chosen, and what is typed there is reported to callback.
 */
public class AmountAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;
    private String selectedItem;
    /**
     * True when the free-amount cell is chosen; selectedItem may then hold a typed amount that is
     * not in items.
     */
    private boolean otherSelected;
    public Rx.Callback<String> callback;

    public AmountAdapter(Context context, List<String> items, boolean otherSelected) {
        this.context = context;
        this.items = items;
        this.otherSelected = otherSelected;
    }

    /** Marks amount; with otherSelected the input cell is shown holding it. */
    public void setSelected(String amount, boolean otherSelected) {
        this.selectedItem = amount;
        this.otherSelected = otherSelected;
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
        String item = items.get(position);
        // Only the position decides which cell is the free-amount cell, so the list must end with
        // it; a one-item list has only that cell.
        boolean isOther = position == items.size() - 1;
        // The last cell counts as selected either through the flag or when its own text equals
        // selectedItem.
        boolean selected = isOther ? otherSelected || item.equals(selectedItem) : item.equals(selectedItem);
        TextView view;
        if (isOther && selected) {
            EditText input = new EditText(context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setHint("输入金额");
            // Only a typed amount is put back into the input; a selectedItem that equals an item,
            // such as "30元", leaves the input empty so the hint shows.
            if (selectedItem != null && !items.contains(selectedItem)) {
                input.setText(selectedItem);
            }
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing changes the state without notifyDataSetChanged, so the other cells
                    // keep their current colors until the next redraw; the callback is always
                    // passed false as its first argument.
                    otherSelected = true;
                    selectedItem = s.toString();
                    if (callback != null) {
                        callback.result(false, selectedItem);
                    }
                }
            });
            view = input;
        } else {
            view = new TextView(context);
            view.setText(item);
        }
        view.setGravity(Gravity.CENTER);
        // The padding values are raw pixels, not dp.
        view.setPadding(8, 24, 8, 24);
        view.setTextColor(Color.parseColor(selected ? "#FFA200" : "#333333"));
        view.setBackgroundColor(Color.parseColor("#F5F5F5"));
        return view;
    }
}
