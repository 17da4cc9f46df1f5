// Stand-in for BaseRecyclerViewAdapterHelper 2.x OnItemChildClickListener: added to a RecyclerView,
// reports taps on the row views registered with BaseViewHolder.addOnClickListener.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener extends SimpleClickListener {
    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    protected void onTap(BaseQuickAdapter adapter, View itemView, View childView, int position) {
        if (childView != null) onSimpleItemChildClick(adapter, childView, position);
    }
}
