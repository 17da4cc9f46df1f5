/*
 * Binds one step of an order's tracking timeline from a separator-joined string, putting its first
 * piece in the text view and its last in the time view. Its position in data decides which
 * connector line is hidden and which indicator drawable is used.
 */
package com.brametix.chaojisong.ui.adapter;

import android.view.View;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseExceptionTagAdapter;

import java.util.List;

public class OrderTrackAdapter extends BaseExceptionTagAdapter<String> {

    public OrderTrackAdapter(List data) {
        super(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_child;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, String item) {
        // A string without the separator yields one piece, so the same text appears as both the
        // text and the time.
        String[] array = item.split("\\u007C");
        setText(holder.getView(R.id.tv_text), array[0]);
        setText(holder.getView(R.id.tv_time), array[array.length - 1]);
        // Because of the else-if, a single-item list hides only the top connector, while its
        // indicator still gets the tinted last-item drawable.
        if (position == 0) {
            setVisibility(holder.getView(R.id.view_top), View.INVISIBLE);
        } else if (position == data.size() - 1) {
            setVisibility(holder.getView(R.id.view_buttom), View.INVISIBLE);
        }
        if (position == data.size() - 1) {
            holder.getView(R.id.iv_circular).setBackgroundResource(R.drawable.order_indictor_tint);
        } else {
            holder.getView(R.id.iv_circular).setBackgroundResource(R.drawable.order_indictor);
        }
    }
}
