/*
 * Lists an order's receivers, one row each with name, phone, goods name and address. Rows are
 * inflated once and reused via a ViewHolder stored as the view's tag.
 */
package com.brametix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.model.OrderInfoBean;

import java.util.List;

public class ReceiverInfoListAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in; changes need notifyDataSetChanged to appear.
     */
    private List<OrderInfoBean.ReceiverBean> list;

    public ReceiverInfoListAdapter(List<OrderInfoBean.ReceiverBean> list) {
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
     * A null convertView means a fresh row: inflate, look up the four text views once and tag
     * them; otherwise the tagged holder is reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receiver_info,null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.text_receiver_name);
            viewHolder.tel = (TextView) convertView.findViewById(R.id.text_receiver_tel);
            viewHolder.address = (TextView) convertView.findViewById(R.id.text_address_accept);
            viewHolder.goodsName = (TextView) convertView.findViewById(R.id.text_goods_name);
            convertView.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder) convertView.getTag();
        // Fetched once and used for all four fields, which are all rewritten so recycled rows show
        // only this receiver.
        OrderInfoBean.ReceiverBean receiverBean = list.get(position);
        viewHolder.name.setText(receiverBean.getReceiverName());
        viewHolder.tel.setText(receiverBean.getReceiverTel());
        viewHolder.goodsName.setText(receiverBean.getGoodsName());
        viewHolder.address.setText(receiverBean.getReceiverAddress());
        return convertView;
    }

    class ViewHolder {
        TextView name,tel,goodsName,address;
    }
}
