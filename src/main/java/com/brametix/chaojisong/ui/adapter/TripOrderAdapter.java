/*
 * Lists orders with their price and pickup and delivery addresses, and marks at most the rows
 * whose id matches the bean given to setSelectBean. A row tap is passed to the inherited
 * onItemClickListner. The adapter never changes the selection by itself; the caller has to call
 * setSelectBean.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;
import com.brametix.chaojisong.utils.UiUtils;

import java.util.List;

/**
 * @describe 可带返程订单列表
 */
public class TripOrderAdapter extends BaseRecyclerAdapter<OrderListBean.OrderDataBean> {
    private OrderListBean.OrderDataBean mBean;

    public TripOrderAdapter(List<OrderListBean.OrderDataBean> data) {
        super(data);
    }

    /**
     * Redraws every row so that the previous check mark is cleared and the new one is set.
     */
    public void setSelectBean(OrderListBean.OrderDataBean bean){
        mBean = bean;
        notifyDataSetChanged();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.trip_order_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, OrderListBean.OrderDataBean data) {
        holder.getView(R.id.rlyt_order_trip).setOnClickListener((v)->{
            onItemClickListner.onItemClickListner(data,position);
        });
        TextView tvMoney, tvIn, tvOut;
        ImageView ivSelect;

        tvMoney = (TextView) holder.getView(R.id.tv_money);
        tvIn = (TextView) holder.getView(R.id.tv_in);
        tvOut = (TextView) holder.getView(R.id.tv_out);
        ivSelect = (ImageView) holder.getView(R.id.iv_select);

        // The total fee is inserted into the order_price format string.
        tvMoney.setText(String.format(UiUtils.getText(R.string.order_price),data.total_fee));
        tvIn.setText(data.sender_address + " " + data.sender_address_door);
        tvOut.setText(data.receiver_address + " " + data.receiver_address_door);
        // Rows are matched by id, not by object identity, so a bean from another list with the
        // same id still marks that row. A null bean clears every mark.
        if (mBean != null) {
            ivSelect.setSelected(mBean.id == data.id);
        }else {
            ivSelect.setSelected(false);
        }
    }
}
