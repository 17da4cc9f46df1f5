/*
 * A bottom popup with a shop-ID field and several actions, tied to the shop bean given through
 * setItemBean. show(parent) anchors it at the bottom of the screen. Each action dismisses the
 * popup first and then reports to the OnItemClick listener, which must be set before any tap
 * because it is called without a null check. Both "next" actions require a non-empty shop ID and
 * otherwise only show a toast, leaving the popup open.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.UserShopBean;
import com.brametix.chaojisong.utils.AndroidWorkaround;
import unnamed.ToastUtils;

public class BindEbPtDialog extends PopupWindow {
    private Context mContext;
    private View mView;
    private TextView mTvCancel, mTvInfoOne, mTvInfoTwo;
    private EditText mEtShopId;
    private UserShopBean.ShopBean mItemBean;

    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public BindEbPtDialog(Context context) {
        mContext = context;

        // The layout is inflated without a parent because the popup window hosts it directly.
        mView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_bind_ebpt_layout, null);
        setContentView(mView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable so the shop-ID EditText can take keyboard input.
        setFocusable(true);

        setAnimationStyle(R.style.popup_window_style);
        // A black background with partial alpha dims the screen area that the popup covers.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        // On finger release, a touch above the top edge of the ll_order_edit panel dismisses the
        // popup. Returning true consumes every touch on the root view.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int top = mView.findViewById(R.id.ll_order_edit).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y < top) {
                    dismiss();
                }
                return true;
            }
        });

        findView();
        // A spacer view is shown when the device has a navigation bar, so the panel is not covered
        // by it.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(mContext))
            $(R.id.view).setVisibility(View.VISIBLE);
    }

    private void findView() {
        mTvCancel = $(R.id.tv_cancel);
        mTvInfoOne = $(R.id.tv_info_one);
        mTvInfoTwo = $(R.id.tv_info_two);
        mEtShopId = $(R.id.tv_shop_id);

        mTvCancel.setOnClickListener((v) -> dismiss());
        mTvInfoOne.setOnClickListener((v) -> {
            dismiss();

            // mItemBean is whatever was last passed to setItemBean, and may be null if that was
            // never called.
            mOnItemClick.onInfoOneClick(mItemBean);
        });
        mTvInfoTwo.setOnClickListener((v) -> {
            dismiss();

            mOnItemClick.onInfoTwoClick(mItemBean);
        });
        $(R.id.tv_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw text is not trimmed, so input made only of spaces passes the emptiness
                // check.
                String shopId = mEtShopId.getText().toString();
                if (TextUtils.isEmpty(shopId)) {
                    ToastUtils.showToast(mContext, "请输入店铺ID");
                } else {
                    dismiss();

                    mOnItemClick.onNextClick(mItemBean, shopId);
                }
            }
        });
        $(R.id.tv_next_two_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shopId = mEtShopId.getText().toString();
                if (TextUtils.isEmpty(shopId)) {
                    ToastUtils.showToast(mContext, "请输入店铺ID");
                } else {
                    dismiss();

                    mOnItemClick.onNextTwoClick(mItemBean, shopId);
                }
            }
        });
    }

    /**
     * Unchecked lookup within the inflated popup view; a mismatched target type fails with a
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) mView.findViewById(id);
    }

    /**
     * Anchored at the bottom of the parent's window with zero x and y offsets.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setItemBean(UserShopBean.ShopBean bean) {
        mItemBean = bean;
    }

    public interface OnItemClick {
        void onInfoOneClick(UserShopBean.ShopBean bean);

        void onInfoTwoClick(UserShopBean.ShopBean bean);

        void onNextClick(UserShopBean.ShopBean bean, String shopId);

        void onNextTwoClick(UserShopBean.ShopBean bean, String shopId);
    }
}
