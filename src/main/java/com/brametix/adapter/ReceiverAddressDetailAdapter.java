/*
 * Shows one row per consignee of an order detail, filling address, name, phone, package name and
 * remark from each entry. Rows are inflated once and reused through a ViewHolder kept in the
 * view's tag.
 */
package com.brametix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.model.OrderDetailBean;

import java.util.List;

public class ReceiverAddressDetailAdapter extends BaseAdapter {

    /**
     * Held by reference; its size drives getCount, so an empty list shows no rows.
     */
    private List<OrderDetailBean.ValueBean.OrderItemsBean.ConsigneesBean> list;

    public ReceiverAddressDetailAdapter(List<OrderDetailBean.ValueBean.OrderItemsBean.ConsigneesBean> list) {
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

    /**
     * Either inflates a new row and tags it with its holder, or reuses the tagged holder from a
     * recycled row; all five fields are then reset from the entry at position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_receiver_info,null);
            viewHolder = new ViewHolder();
            viewHolder.post_address = (TextView) convertView.findViewById(R.id.post_address);
            viewHolder.receiver_name = (TextView) convertView.findViewById(R.id.receiver_name);
            viewHolder.receiver_tel = (TextView) convertView.findViewById(R.id.receiver_tel);
            viewHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            viewHolder.order_remark = (TextView) convertView.findViewById(R.id.order_remark);
            convertView.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder) convertView.getTag();
        // Every field is written on each bind, so nothing from the previous occupant of a recycled
        // row survives.
        viewHolder.post_address.setText(list.get(position).getAddress());
        viewHolder.receiver_name.setText(list.get(position).getRealName());
        viewHolder.receiver_tel.setText(list.get(position).getTel());
        viewHolder.goods_name.setText(list.get(position).getPackageName());
        viewHolder.order_remark.setText(list.get(position).getRemark());
        return convertView;
    }

    /**
     * Field names match the view ids they hold.
     */
    class ViewHolder {
        TextView post_address,receiver_name,receiver_tel,goods_name,order_remark;
    }
}
