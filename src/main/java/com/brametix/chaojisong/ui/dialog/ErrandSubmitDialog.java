/*
 * Shows a confirmation popup anchored at the bottom of the screen, built from
 * errand_submit_layout, that carries an ErrandBean back to the caller. The constructor inflates
 * the view, sets the popup to dismiss on touches above its content, and wires the submit and
 * cancel views. setErrandBean and setOnItemClick supply the data and the listener that a later
 * submit tap uses. Tapping submit dismisses the popup and passes the stored bean to
 * OnItemClick.onDialogSubmitBtn.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ErrandBean;
import com.brametix.chaojisong.utils.AndroidWorkaround;

public class ErrandSubmitDialog extends PopupWindow {

    private TextView mTvCancel;
    private Context mContext;
    private View mView;
    /**
     * Set by setErrandBean; it stays null if that was never called and is passed on unchanged.
     */
    private ErrandBean mErrandBean;

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    private OnItemClick mOnItemClick;

    public ErrandSubmitDialog(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.errand_submit_layout, null);
        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popup_window_style);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Releasing a touch above the top of ll_order_edit dismisses the popup; every touch on the
        // root view is consumed.
        mView.setOnTouchListener(new View.OnTouchListener() {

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
        $(R.id.tv_info_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // setOnItemClick must have been called before this tap, since the listener is
                // invoked without a null check.
                mOnItemClick.onDialogSubmitBtn(mErrandBean);
            }
        });
        findView();
        if (AndroidWorkaround.checkDeviceHasNavigationBar(mContext)) {
            $(R.id.view).setVisibility(View.VISIBLE);
        }
    }

    private void findView() {
        mTvCancel = $(R.id.tv_cancel);
        mTvCancel.setOnClickListener((View v) -> {
                this.dismiss();
        });
    }

    public void setErrandBean(ErrandBean errandBean) {
        mErrandBean = errandBean;
    }

    /**
     * Unchecked cast to whatever type the call site expects; a mismatched type fails with a
     * ClassCastException at the assignment.
     */
    public <T extends View> T $(int id) {
        return (T) mView.findViewById(id);
    }

    public void show(View parent) {
        // Anchored at the bottom of the parent's window with no offset.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnItemClick {
        void onDialogSubmitBtn(ErrandBean errandBean);
    }
}
