/*
 * Fills list rows with AMap search suggestions (Tip objects), showing each tip's name and address.
 * Rows are recycled through convertView and looked up with ViewHolder.get. getView reads from
 * mData, the list reference kept by setData.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.brametix.R;
import com.brametix.chaojisong.ui.MyBaseAdapter;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LogHelper;
import com.brametix.chaojisong.utils.ViewHolder;

import java.util.List;

public class AutoTipAdapter extends MyBaseAdapter<Tip> {

    private static final String TAG = AutoTipAdapter.class.getSimpleName();
    /**
     * Same list reference that was passed to the superclass in setData; getView indexes it by
     * position.
     */
    private List<Tip> mData;
    public AutoTipAdapter(Context context, List<Tip> data) {
        super(context, data);
    }

    @Override
    public void setData(List<Tip> data) {
        super.setData(data);
        this.mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, and only when no recycled row is offered.
            convertView = inflater.inflate(R.layout.item_auto, null);
        }
        TextView gpsName = ViewHolder.get(convertView, R.id.item_auto_poi_field_id);
        TextView detailAddress = ViewHolder.get(convertView, R.id.item_auto_poi_value_id);

        Tip item = mData.get(position);
        // Writes the bound tip to LogHelper twice, once by toString and once as JSON, on every
        // getView call.
        LogHelper.w("tip", "tip-->" + item.toString());
        LogHelper.w("tip", "tip-->" + JsonUtils.toJson(item));
        gpsName.setText(item.getName());
        detailAddress.setText(item.getAddress());
        return convertView;
    }
}
