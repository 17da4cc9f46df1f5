/*
 * Shows a list of '|'-separated strings as a vertical timeline: the first part of each string goes
 * in the text field and the last part in the time field. Connectors and indicator icons are chosen
 * by the row's position.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;

import java.util.List;

public class OrderChildAdapter extends BaseRecyclerAdapter<String> {
    public OrderChildAdapter(List datas) {
        super(datas);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, String s) {

        // Splits on the '|' character; a string without one shows in full in both fields.
        String str[] = s.split("\\u007C");
        setItemText(holder.getView(R.id.tv_text), str[0]);
        setItemText(holder.getView(R.id.tv_time), str[str.length - 1]);
        setItemViewVisible(holder.getView(R.id.view_top),View.VISIBLE);
        setItemViewVisible(holder.getView(R.id.view_buttom),View.VISIBLE);
        // The top connector is hidden on the first row and the bottom one on the last; a single
        // row hides only the top.
        if(position == 0) {
            setItemViewVisible(holder.getView(R.id.view_top),View.INVISIBLE);
        }

        else if(position == mDatas.size() - 1) {
            setItemViewVisible(holder.getView(R.id.view_buttom),View.INVISIBLE);
        }
        if (position == mDatas.size() -1){
            holder.getView(R.id.iv_circular).setBackgroundResource(R.drawable.order_indictor_tint);
        }else {
            holder.getView(R.id.iv_circular).setBackgroundResource(R.drawable.order_indictor);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_child;
    }
}
