/*
 * Bottom-anchored popup that offers chat and phone actions for one shop item. The constructor
 * inflates the layout and makes the popup full-width, focusable and backed by a translucent dark
 * drawable. It also installs a backdrop touch handler, and findView then decorates and wires the
 * buttons. Callers store the item with setItemBean and the listener with setOnItemClick before
 * calling show(View), because both buttons dismiss and then pass the stored item to the listener.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.UserShopBean;
import com.brametix.chaojisong.utils.AndroidWorkaround;

public class BindJdPtDialog extends PopupWindow {
    private Context mContext;
    private View mView;
    private TextView mTvCancel, mTvInfoOne, mTvInfoTwo, mTvInfoThree;
    private SuperTextView mCallChat;
    private SuperTextView mCallPhone;
    private OnItemClick mOnItemClick;
    private UserShopBean.ShopBean mItemBean;

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    public BindJdPtDialog(Context context) {
        mContext = context;
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_bind_jdpt_layout, null);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_style);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Dismiss when the touch is released above the dialog content
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The content's top edge is read on every event, so the dismiss threshold follows
                // the current layout; returning true consumes every touch that reaches the root
                // view.
                int i = mView.findViewById(R.id.ll_jd_dialog).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < i) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        findView();
        // The view with id view is made visible only when AndroidWorkaround reports a navigation
        // bar; otherwise it keeps the visibility set in the layout.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(mContext)) {
            $(R.id.view).setVisibility(View.VISIBLE);
        }
    }

    private void findView() {
        mTvCancel = $(R.id.tv_cancel);
        mTvInfoOne = $(R.id.tv_info_one);
        mTvInfoTwo = $(R.id.tv_info_two);
        mTvInfoThree = $(R.id.tv_info_three);
        mCallChat = $(R.id.st_call_chat);
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.service_chat);
        // Bounds are inset from the intrinsic size, which shrinks the icon drawn beside the text.
        // For example, a 60×60 icon occupies x 20..45 and y 5..30.
        drawable.setBounds(20, 5, drawable.getIntrinsicWidth() - 15, drawable.getIntrinsicHeight() - 30);
        mCallChat.setCompoundDrawables(drawable, null, null, null);
        mCallPhone = $(R.id.st_call_phone);
        Drawable drawable1 = mContext.getResources().getDrawable(R.mipmap.service_phone);
        drawable1.setBounds(20, 5, drawable.getIntrinsicWidth() - 15, drawable.getIntrinsicHeight() - 30);
        mCallPhone.setCompoundDrawables(drawable1, null, null, null);
        mTvCancel.setOnClickListener(v -> dismiss());

        $(R.id.st_call_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // mOnItemClick is called without a null check, so it must be set before either
                // button is tapped; the item passed is whatever setItemBean last stored, which may
                // be null.
                mOnItemClick.onNextChatClick(mItemBean);
            }
        });
        $(R.id.st_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnItemClick.onNextPhoneClick(mItemBean);
            }
        });
    }

    /**
     * The cast is unchecked and the caller's target type decides T, so a mismatched view type
     * fails with ClassCastException at the assignment.
     */
    public <T extends View> T $(int id) {
        return (T) mView.findViewById(id);
    }

    /**
     * The view only supplies the window to attach to; the popup is placed at the bottom edge with
     * no offset.
     */
    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface OnItemClick {
        void onNextChatClick(UserShopBean.ShopBean shopBean);

        void onNextPhoneClick(UserShopBean.ShopBean shopBean);

    }

    public void setItemBean(UserShopBean.ShopBean itemBean) {
        mItemBean = itemBean;
    }
}
