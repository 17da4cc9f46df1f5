/*
 * Supplies an array of strings to a wheel picker and draws the entry at mPosition in larger,
 * darker text. The caller moves the highlight with setPosition, reads the highlighted entry with
 * getString and replaces the entries with setData.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.widget.wheel.adapters.AbstractWheelTextAdapter;

public class WheelBrithdayAdapter<T> extends AbstractWheelTextAdapter {
    private String[] mProvinceDatast;
    private Context mContext;
    private int mPosition;

    public WheelBrithdayAdapter(Context context,
                                String[] provinceDatas, int position) {
        super(context, R.layout.wheel_item, NO_RESOURCE);
        this.mProvinceDatast = provinceDatas;
        this.mContext = context;
        mPosition = position;
        setItemTextResource(R.id.id_tv_title);
    }


    /**
     * Fires both the data-changed and data-invalidated events so the wheel redraws its items with
     * the highlight on the new index.
     */
    public void setPosition(int position) {
        mPosition = position;
        notifyDataChangedEvent();
        notifyDataInvalidatedEvent();
    }

    public void setData(String[] data) {
        mProvinceDatast = null;
        mProvinceDatast = data;
        notifyDataChangedEvent();
    }

    /**
     * mPosition must be inside the array. For example, entries {"1990","1991"} with position 1
     * return "1991".
     */
    public String getString() {
        return mProvinceDatast[mPosition] + "";
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        TextView textView = view.findViewById(R.id.id_tv_title);
        // The highlighted item uses 19 sp text in the darker color, and all other items use 16 sp
        // in the lighter one.
        if (index == mPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_4D4D4D));
            textView.setTextSize(19);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_989898));
            textView.setTextSize(16);
        }
        return view;
    }


    @Override
    public int getItemsCount() {
        // The array must be non-null; setData(null) would make this throw.
        return mProvinceDatast.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mProvinceDatast[index] + "";
    }

}
