/*
 * Wheel-picker adapter over a list of strings that draws one index as the selected row, larger and
 * darker than the rest. Changing the list or the selection notifies the wheel so it redraws.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametix.R;

import java.util.List;

import unnamed.WheelAdapterBase;

public class WheelAdapter<T> extends WheelAdapterBase {
    private int selectedIndex;
    private Context context;
    private List<String> items;
    /**
     * Uses the row layout wheel_item with its text in id_tv_title; selectedIndex is stored as
     * given and is not checked against items.
     */
    public WheelAdapter(Context context, List<String> items, int selectedIndex) {
        // 调用父类的有参构造
        super(context, R.layout.wheel_item, 0);
        this.items=items;
        this.context = context;
        this.selectedIndex = selectedIndex;
        // 设置显示文字的控件ID
        setItemTextResource(R.id.id_tv_title);
    }


    /**
     * Throws if selectedIndex is outside items, for example after setItems with a shorter list.
     */
    public String getSelectedItem() {
        return items.get(selectedIndex);
    }

    public void setItems(List<String> items) {
        this.items = null;
        this.items = items;
         notifyDataChangedEvent();
    }

    /**
     * 设置选中项
     *
     * @param selectedIndex
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataChangedEvent();
        // Sends both change and invalidation events so the rows restyle for the new selection.
        notifyDataInvalidatedEvent();
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        // 该方法获取对应的ItemView，在其中设置选中样式
        View view = super.getView(index, cachedView, parent);
        TextView textView = view.findViewById(R.id.id_tv_title);
        // The selected row gets 16sp in color_4D4D4D and the others get 14sp in color_989898. Both
        // branches set both properties, so recycled views never keep the old style.
        if (index == selectedIndex) {
            textView.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
            textView.setTextSize(16);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.color_989898));
            textView.setTextSize(14);
        }
        return view;
    }


    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return  this.items.get(index);
    }
}
