/*
 * Gives the base recycler adapter a list of strings and the row layout resource, returned by
 * getLayoutId, that it uses for each item.
 */
package com.brametix.chaojisong.ui.activity.kuaidi.adapter;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseRecyclerAdapter;

import java.util.List;

public class ExpressOrderListAdapter extends BaseRecyclerAdapter<String> {
    public ExpressOrderListAdapter(List<String> data) {
        super(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chuantong_kuaidi_item_layout;
    }

    @Override
    protected void bindData(BaseViewHolder viewHolder, int position, String data) {

    }
}
