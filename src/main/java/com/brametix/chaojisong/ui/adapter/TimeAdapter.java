/*
 * Supplies text items to a wheel picker from a list of strings. The item at mPosition is drawn
 * larger and in a different colour from the rest. The caller keeps mPosition in step with the
 * wheel through setPosition, and getString returns the string at the last position set.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class TimeAdapter<T> extends AbstractWheelTextAdapter {
    private List<String> mProvinceDatast;
    private int mPosition;
    private Context mContext;

    /*提供统一的构造器*/
    public TimeAdapter(Context context, List<String> list, int position) {
        super(context, R.layout.wheel_item, 0);
        mProvinceDatast = list;
        mContext = context;
        mPosition = position;
        // This is the same view id that getItem styles below.
        setItemTextResource(R.id.id_tv_title);
    }

    /*设置选中的坐标*/
    public void setPosition(int position) {
        // Raises both the changed and the invalidated event, whereas setData raises only the
        // changed one.
        mPosition = position;
        notifyDataChangedEvent();
        notifyDataInvalidatedEvent();
    }

    public void setData(List<String> list) {
        mProvinceDatast = null;
        mProvinceDatast = list;
        notifyDataChangedEvent();
    }

    /**
     * mPosition is not adjusted when setData replaces the list, so it must still be a valid index
     * in the new list.
     */
    public String getString() {
        return mProvinceDatast.get(mPosition);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        TextView textView = ((TextView) view.findViewById(R.id.id_tv_title));

        // The highlighted item is 16 sp and the others are 14 sp; setTextSize with one argument
        // uses sp units.
        if (index == mPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_4D4D4D));
            textView.setTextSize(16);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_989898));
            textView.setTextSize(14);
        }
        return view;
    }

    @Override
    public int getItemsCount() {
        return mProvinceDatast.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mProvinceDatast.get(index);
    }
}
