/*
 * A generic ListView adapter that inflates item_transaction_details rows and looks up their date
 * and order number views. Rows are read from the list given to setData, which is kept in mData
 * alongside the reference passed to the base class.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.ui.MyBaseAdapter;
import com.brametix.chaojisong.utils.ViewHolder;

import java.util.List;

public class TransactionDetailsAdapter<DATA> extends MyBaseAdapter<DATA>{

    /**
     * Not set by the constructor, so setData must run before any row is drawn.
     */
    private List<DATA> mData;
    private int type;

    public TransactionDetailsAdapter(Context context, List<DATA> data) {
        super(context, data);
    }


    @Override
    public void setData(List<DATA> data) {
        super.setData(data);
        mData = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_transaction_details, null);
        TextView tvClock = ViewHolder.get(convertView, R.id.item_transaction_details_data); //日期
        TextView tvOrderNo = ViewHolder.get(convertView, R.id.item_transaction_details_order_no);//订单号
        mData.get(position);
        return convertView;
    }
}
