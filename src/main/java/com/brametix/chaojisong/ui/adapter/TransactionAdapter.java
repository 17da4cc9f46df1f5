/*
 * Binds transaction records into rows showing a title, a time and a signed amount. setIndex
 * chooses which kind of record list is shown and redraws. The index decides the sign before every
 * amount and whether the order number leads the title.
 */
package com.brametix.chaojisong.ui.adapter;

import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.TransactionBean;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;

import java.util.List;

public class TransactionAdapter extends BaseRecyclerAdapter< TransactionBean.DataBean> {

    /**
     * The kind of list shown; only the value 2 changes the title format.
     */
    private int index;

    private boolean isAdd = true;

    public TransactionAdapter(List< TransactionBean.DataBean> data) {
        super(data);
    }

    /**
     * Indices 1 and 3 show amounts with "+ ", and 0 and 2 with "- ". Any other index keeps the
     * previous sign but is still stored.
     */
    public void setIndex(int index) {
        if (index == 0) isAdd = false;
        else if (index == 1) isAdd = true;
        else if (index == 2) isAdd = false;
        else if (index == 3) isAdd = true;
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(final BaseViewHolder holder, int position, TransactionBean.DataBean item) {
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
        // For example, index 2 with order number A1 and show text X gives the title "A1 X"; other
        // indices show only X.
        if (index != 2)
            tvTitle.setText(String.format("%s", item.getShow()));
        else
            tvTitle.setText(String.format("%s %s", item.getOrder_no(), item.getShow()));
        tvTime.setText(item.getCreate_time());
        tvPrice.setText((isAdd ? "+ ": "- ")+  item.getFee());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.transaction_layout;
    }
}
