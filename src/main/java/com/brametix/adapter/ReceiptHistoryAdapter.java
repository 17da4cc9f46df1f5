/*
 * Binds each receipt-history record to one list row, showing its update time, start address, price
 * and invoice status, plus a nested list of its receivers built by ReceiverHistoryAddressAdapter.
 * Rows are recycled through a tag-stored ViewHolder, so every bind rewrites every styled view.
 * Tapping either the row's main layout or any nested receiver row opens ReceiptDetailAct with the
 * whole record as a Serializable extra. A separate button-click listener can be registered and
 * held by the adapter.
 */
package com.brametix.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.menu.activity.ReceiptDetailAct;
import com.brametix.model.OrderDetailBean;
import com.brametix.model.ReceiptHistoryBean;
import com.brametix.widget.NestListView;

import java.util.List;

public class ReceiptHistoryAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in; getCount and getView read it live, so a caller changing it
     * must then call notifyDataSetChanged.
     */
    private List<ReceiptHistoryBean.ValueBean> list;
    private ItemBtnClickListener itemBtnClickListener;

    public ReceiptHistoryAdapter(List<ReceiptHistoryBean.ValueBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receipt,null);
            viewHolder = new ViewHolder();
            viewHolder.listView = (NestListView) convertView.findViewById(R.id.accept_address_list);
            viewHolder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
            viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.orderPrice = (TextView) convertView.findViewById(R.id.order_price);
            viewHolder.postAddress = (TextView) convertView.findViewById(R.id.post_address);
            viewHolder.btnApply = (TextView) convertView.findViewById(R.id.apply_receipt);
            viewHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
            convertView.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder) convertView.getTag();
        // The bean is final so both click listeners below capture the record for this position,
        // not whatever the recycled row shows later.
        final ReceiptHistoryBean.ValueBean valueBean = list.get(position);
        viewHolder.orderTime.setText(valueBean.getUpdateTime());
        viewHolder.postAddress.setText(valueBean.getStartAdddress());
        // The price passes through Double.valueOf and string concatenation, so it shows in
        // Double's text form, e.g. a value of 12 appears as "12.0".
        viewHolder.orderPrice.setText("" + Double.valueOf(valueBean.getReceiptPrice()));
        // Status 0 gets the pending style and any other value the issued style; both branches set
        // text, colour and background because a recycled row keeps the previous row's look
        // otherwise.
        if(valueBean.getStatus()==0) {
            viewHolder.btnApply.setText("待开票");
            viewHolder.btnApply.setTextColor(parent.getResources().getColor(R.color.textColor_446bea));
            viewHolder.btnApply.setBackgroundResource(R.drawable.shape_btn_white);
        }
        else {
            viewHolder.btnApply.setText("已开票");
            viewHolder.btnApply.setTextColor(parent.getResources().getColor(R.color.textColor_9798a9));
            viewHolder.btnApply.setBackgroundResource(R.drawable.shape_btn_gray);
        }
        // A new nested adapter is made on each bind, so the inner list always reflects this
        // record's receivers.
        viewHolder.listView.setAdapter(new ReceiverHistoryAddressAdapter(valueBean.getReceiver()));
        // Inside this listener, parent and position refer to the nested list and its row,
        // shadowing the outer ones; the record sent is still the captured outer bean.
        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(parent.getContext(), ReceiptDetailAct.class);
                Bundle bundle = new Bundle();
                // ReceiptDetailAct reads the record under the key "value"; both click paths use
                // the same key.
                bundle.putSerializable("value",valueBean);
                intent.putExtras(bundle);
                parent.getContext().startActivity(intent);

            }
        });
        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), ReceiptDetailAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("value",valueBean);
                intent.putExtras(bundle);
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnItemBtnClickListener(ItemBtnClickListener itemBtnClickListener){
        this.itemBtnClickListener = itemBtnClickListener;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        NestListView listView;
        TextView orderTime,postAddress,orderPrice,orderStatus,btnApply;
        LinearLayout main;
    }

    /**
     * Callback that hands over an OrderDetailBean.ValueBean, a different type from the records
     * this adapter lists.
     */
    public interface ItemBtnClickListener {
        void onClick(OrderDetailBean.ValueBean valueBean);
    }
}
