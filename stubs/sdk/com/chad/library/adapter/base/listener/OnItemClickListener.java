// Stand-in for BaseRecyclerViewAdapterHelper 2.x OnItemClickListener: added to a RecyclerView,
// reports taps on a row (outside the views registered with addOnClickListener).
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends SimpleClickListener {
    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    protected void onTap(BaseQuickAdapter adapter, View itemView, View childView, int position) {
        if (childView == null) onSimpleItemClick(adapter, itemView, position);
    }
}
