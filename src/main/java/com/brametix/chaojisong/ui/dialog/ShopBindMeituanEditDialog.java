/*
 * Bottom-anchored popup over a translucent backdrop that offers submit and edit actions for a
 * ShopBindBean. setShopBindBean stores the bean and shows or hides the edit row from the shop's
 * isShowEdit flag. Both buttons pass that stored bean to the OnItemClick listener, so the bean and
 * the listener must be set before a tap. Each action button dismisses first and then calls the
 * listener; cancel only dismisses.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ShopBindBean;
import com.brametix.chaojisong.utils.AndroidWorkaround;

public class ShopBindMeituanEditDialog extends PopupWindow {
    private TextView mTvCancel;
    private TextView mTvShopBindSubmit, mTvShopBindEdit;
    private View mView;
    private OnItemClick mOnItemClick;
    private Context mContext;
    private LinearLayout mLLShopBindEdit;
    private ShopBindBean mShopBindBean;

    public interface OnItemClick {
        void OnSubmitShopBindClick(ShopBindBean shopBindBean);

        void OnEditShopBindClick(ShopBindBean shopBindBean);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public ShopBindMeituanEditDialog(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_shopbind_edit_layout, null);
        this.setContentView(mView);
        //设置弹出窗体的宽
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popup_window_style);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 按下手机返回键或者在popupWindow以外区域按下，popupWindow消失。
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取popupWindow里包含内容的节点的Top值。
                int height = mView.findViewById(R.id.ll_shop_bind).getTop();
                // y is compared with the top of the content row, so a release above that row
                // closes the popup; for example, with the row's top at 600 px, an ACTION_UP at
                // y=450 dismisses and one at y=700 does not.
                int y = (int) event.getY();
                // 如果点击位置在包含内容的节点以上的话，说明事件点在非内容区域。
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // 执行popupWindow消失动画，并且消费掉此次点击事件。
                        dismiss();
                    }
                }
                // Returning true claims every touch that reaches the root view, which is what lets
                // the later ACTION_UP arrive here.
                return true;
            }
        });
        // Views are looked up only after the content is set, because findView searches mView.
        findView();

        AndroidWorkaround.checkDeviceHasNavigationBar(mContext);
    }

    private void findView() {
        mTvCancel = $(R.id.tv_cancel);
        mLLShopBindEdit = $(R.id.ll_shop_bind_edit);
        mTvShopBindSubmit = $(R.id.tv_shop_bind_submit_btn);
        mTvShopBindEdit = $(R.id.tv_shop_bind_edit_btn);

        mTvCancel.setOnClickListener(v -> {
            dismiss();

        });

        // The listener runs after dismiss and gets the bean last passed to setShopBindBean, or
        // null if none was set.
        $(R.id.tv_shop_bind_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnItemClick.OnSubmitShopBindClick(mShopBindBean);
            }
        });

        $(R.id.tv_shop_bind_edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnItemClick.OnEditShopBindClick(mShopBindBean);
            }
        });
    }


    public <T extends android.view.View> T $(int viewId) {
        return (T) mView.findViewById(viewId);
    }

    public void show(View v) {
        //底部显示
        this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void setShopBindBean(ShopBindBean bean) {
        mShopBindBean = bean;
        // The bean and its shop are both dereferenced, so neither may be null.
        if (bean.getShop().isShowEdit()) {
            mLLShopBindEdit.setVisibility(View.VISIBLE);
        } else {
            mLLShopBindEdit.setVisibility(View.GONE);
        }
    }
}
