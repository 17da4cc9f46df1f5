/*
 * A bottom pop-up for editing an order: it shows a shop label and a pickup-time label, and routes
 * taps on the shop row, time row and next button to an OnItemClick listener, together with the
 * order set through setOrderBean. The host updates the labels with setShopTitle and setTakeTime
 * after the listener picks new values. Tapping the dimmed area above the panel, or the cancel
 * button, closes it.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import com.brametix.chaojisong.utils.AndroidWorkaround;

public class OrderEditDialog extends PopupWindow {

    private Context mContext;
    private View mView;
    private TextView mTvCancel;
    private TextView mTvShopName;
    private TextView mTvTakeTime;
    private GuiDeBean.DataBean mOrderBean;
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public OrderEditDialog(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_order_edit_layout, null);
        setContentView(mView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        //动画效果
        setAnimationStyle(R.style.popup_window_style);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);

        // 点击内容区域上方时关闭
        mView.setOnTouchListener(new View.OnTouchListener() {
            // Taps above the top of the ll_order_edit panel close the pop-up: with the panel top
            // at 800 px, a release at y = 300 dismisses and one at y = 900 does not. Returning
            // true consumes every touch that reaches the root view.
            public boolean onTouch(View v, MotionEvent event) {
                int height = mView.findViewById(R.id.ll_order_edit).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        findView();
        // Shows a spacer view when AndroidWorkaround reports a navigation bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(mContext)) {
            View view = $(R.id.view);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void findView() {
        mTvCancel = $(R.id.tv_cancel);
        mTvShopName = $(R.id.tv_shop_name);
        mTvTakeTime = $(R.id.tv_take_time);

        mTvCancel.setOnClickListener(v -> {
            dismiss();
        });

        // The row listeners call mOnItemClick directly, so setOnItemClick must be called before
        // the pop-up is shown.
        $(R.id.rl_shop_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.OnSelectShopClick(mOrderBean);
            }
        });

        $(R.id.rl_time_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onSelectTimeClick();
            }
        });

        $(R.id.tv_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then hands the current order to the listener; that order is null
                // if setOrderBean was never called.
                dismiss();
                mOnItemClick.OnNextClick(mOrderBean);
            }
        });
    }

    /**
     * findView ran in the constructor, so the label can be updated any time after construction.
     */
    public void setShopTitle(String title){
        mTvShopName.setText(title);
    }

    public void setTakeTime(String takeTime){
        mTvTakeTime.setText(takeTime);
    }

    public <T extends View> T $(int id) {
        return mView.findViewById(id);
    }

    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface OnItemClick {
        void OnNextClick(GuiDeBean.DataBean dataBean);

        void OnSelectShopClick(GuiDeBean.DataBean dataBean);

        void onSelectTimeClick();
    }

    public void setOrderBean(GuiDeBean.DataBean orderBean) {
        mOrderBean = orderBean;
    }
}
