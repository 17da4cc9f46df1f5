/*
 * Feeds shop names to a wheel picker and styles the selected index differently from the rest. The
 * base adapter inflates wheel_item and fills id_tv_title with getItemText. getView then restyles
 * that title: darker and at 16 when selected, lighter and at 14 otherwise.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.Shop;

import java.util.List;

import unnamed.WheelAdapterBase;

public class ShopWheelAdapter<T> extends WheelAdapterBase {
    private List<Shop> shops;
    private Context context;
    /**
     * This index decides which row is styled as selected and which shop getSelectedShop returns.
     * It is not checked against the list size, so an index out of range makes getSelectedShop
     * throw.
     */
    private int selectedIndex;

    public ShopWheelAdapter(Context context, List<Shop> shops, int selectedIndex) {
        super(context, R.layout.wheel_item,0);
        this.shops = shops;
        this.context = context;
        this.selectedIndex = selectedIndex;
        super.setTextViewResourceId(R.id.id_tv_title);
    }

    public Shop getSelectedShop() {
        return shops.get(selectedIndex);
    }

    public void setShops(List<Shop> shops) {
        this.shops = null;
        this.shops = shops;
        notifyDataChanged();
    }

    /**
     * Calls both notify methods so the wheel redraws its rows with the new styling.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataChanged();
        notifyDataInvalidated();
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return shops.get(index).getShop_name();
    }

    //设置不同的item

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View view = super.getView(index, convertView, parent);
        TextView txt_title = (TextView) view.findViewById(R.id.id_tv_title);
        if (index == selectedIndex) {
            txt_title.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
            txt_title.setTextSize(16);
        } else {
            txt_title.setTextColor(context.getResources().getColor(R.color.color_989898));
            txt_title.setTextSize(14);
        }
        return view;
    }

}
