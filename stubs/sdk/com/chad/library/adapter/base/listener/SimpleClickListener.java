// Stand-in for BaseRecyclerViewAdapterHelper 2.x SimpleClickListener: a RecyclerView touch
// listener that turns a tap on a row of a BaseQuickAdapter into an item or child click.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Reports single taps only, found by checking that ACTION_UP lies within the touch slop of
 * ACTION_DOWN; the library also reports long clicks and gives pressed feedback, which this stub
 * never does.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private float downX, downY;

    /** childView is the tapped view registered with addOnClickListener, or null for the row itself. */
    protected abstract void onTap(BaseQuickAdapter adapter, View itemView, View childView, int position);

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
            if (Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop) {
                dispatchTap(rv, e.getX(), e.getY());
            }
        }
        return false;
    }

    private void dispatchTap(RecyclerView rv, float x, float y) {
        View itemView = rv.findChildViewUnder(x, y);
        if (itemView == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) return;
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(itemView);
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || !(holder instanceof BaseViewHolder)) return;
        View childView = null;
        Rect rect = new Rect();
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View view = itemView.findViewById(id);
            if (view == null || !view.isShown() || !view.isEnabled()) continue;
            view.getDrawingRect(rect);
            rv.offsetDescendantRectToMyCoords(view, rect);
            if (rect.contains((int) x, (int) y)) {
                childView = view;
                break;
            }
        }
        onTap((BaseQuickAdapter) rv.getAdapter(), itemView, childView, position);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
