/*
 * Supplies shop names to a wheel picker and renders the item at the stored position larger and
 * darker than the rest. getString returns the Shop at that position, so it relies on setPosition
 * being kept in step with the wheel.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 商家类别WheeL
 *
 * @param <T>
 */
public class OrderShopAdapter<T> extends AbstractWheelTextAdapter {

    private List<Shop> mDatas;
    private int mPosition;
    private Context mContext;

    /**
     * Passes 0 as the text view id to the parent, then points it at id_tv_title inside wheel_item.
     */
    public OrderShopAdapter(Context context, List<Shop> mDatas, int mPosition) {
        super(context, R.layout.wheel_item, 0);
        this.mDatas = mDatas;
        this.mContext = context;
        this.mPosition = mPosition;
        setItemTextResource(R.id.id_tv_title);
    }

    /**
     * Both events are fired so the wheel rebinds its items and the highlight moves to the new
     * index.
     */
    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
        notifyDataChangedEvent();
        notifyDataInvalidatedEvent();
    }

    public void setData(List<Shop> mDatas) {
        this.mDatas = null;
        this.mDatas = mDatas;
        notifyDataChangedEvent();
    }

    /**
     * Returns the selected Shop, not a string; throws if the list is empty or the position is past
     * its end.
     */
    public Shop getString() {

        return mDatas.get(mPosition);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View itemView = super.getItem(index, convertView, parent);
        TextView textView = (TextView) itemView.findViewById(R.id.id_tv_title);
        // Selected item: 16sp dark text. Others: 14sp lighter text. Both branches set the size and
        // color, because item views are reused.
        if (index == mPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_4D4D4D));
            //设置item字体大小
            textView.setTextSize(16);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_989898));
            textView.setTextSize(14);
        }
        return itemView;
    }

    @Override
    public int getItemsCount() {
        return mDatas.size();
    }

    /**
     * The wheel label is the shop's name.
     */
    @Override
    protected CharSequence getItemText(int index) {
        return mDatas.get(index).getShop_name();
    }
}
