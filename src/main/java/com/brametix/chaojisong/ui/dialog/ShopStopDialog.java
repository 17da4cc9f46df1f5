/*
 * Bottom-anchored popup over a translucent backdrop that reports stopped shops. It shows an avatar
 * loaded through GlideUtils, the stopped shop names joined with commas, a title, and content and
 * tip text rendered from HTML in a ShopStopBean. The know and rest buttons each dismiss the popup
 * and then call the OnItemClick listener, which must be set first; cancel only dismisses. A
 * release above the content row also closes the popup.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ShopStopBean;
import com.brametix.chaojisong.utils.AndroidWorkaround;
import com.brametix.chaojisong.utils.GlideUtils;

public class ShopStopDialog extends PopupWindow {
    private TextView mTvCancel;
    private TextView mTvShopStopKnow, mTvShopStopRest;
    private View mView;
    private OnItemClick mOnItemClick;
    private Context mContext;
    private ImageView mShopStopIcon;
    private TextView mTvShopStopName;
    private TextView mTvShopStopTitle, mTvShopStopContent, mTvShopStopTip;
    private ShopStopBean mShopStopBean;

    public interface OnItemClick {
        void OnShopStopKnowClick();

        void OnShopStopRestClick();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public ShopStopDialog(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_shop_stop_layout, null);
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
                // For example, with the content row's top at 600 px, an ACTION_UP at y=450
                // dismisses and one at y=700 does not.
                int y = (int) event.getY();
                // 如果点击位置在包含内容的节点以上的话，说明事件点在非内容区域。
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // 执行popupWindow消失动画，并且消费掉此次点击事件。
                        dismiss();
                    }
                }
                // Returning true claims each touch on the root view so that the ACTION_UP is
                // delivered here.
                return true;
            }
        });
        // findView searches mView, so it runs after the content view is set.
        findView();

        AndroidWorkaround.checkDeviceHasNavigationBar(mContext);
    }

    private void findView() {
        mTvCancel = $(R.id.tv_cancel);
        mShopStopIcon = $(R.id.iv_stop_icon);
        mTvShopStopName = $(R.id.tv_shop_stop_name);
        mTvShopStopTitle = $(R.id.tv_shop_stop_title);
        mTvShopStopContent = $(R.id.tv_shop_stop_content);
        mTvShopStopTip = $(R.id.tv_shop_stop_tip);
        mTvShopStopKnow = $(R.id.tv_shop_stop_know);
        mTvShopStopRest = $(R.id.tv_shop_stop_rest);

        mTvCancel.setOnClickListener(v -> {
            dismiss();

        });

        $(R.id.tv_shop_stop_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnItemClick.OnShopStopKnowClick();
            }
        });

        $(R.id.tv_shop_stop_rest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnItemClick.OnShopStopRestClick();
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

    public void setShopBindBean(ShopStopBean bean) {
        // A null bean is ignored, and the popup keeps whatever content it already shows.
        if (bean != null) {
            mShopStopBean = bean;
            GlideUtils.getInstance();
            // Loads the icon cropped to a circle, with default_avatar as the placeholder.
            GlideUtils.loadCircle(mContext, mShopStopBean.getIcon(), mShopStopIcon, R.drawable.default_avatar);

            // Joins stop_list with commas; ["A","B","C"] gives "A,B,C". The isEmpty check starts
            // the string from the first non-empty entry, so ["", "B"] gives "B" with no leading
            // comma. An empty list leaves the name label unchanged.
            if (mShopStopBean.getStop_list().size() > 0) {
                String shopname = null;
                for (String eachShopName : mShopStopBean.getStop_list()) {
                    if (TextUtils.isEmpty(shopname)) {
                        shopname = eachShopName;
                    } else {
                        shopname += "," + eachShopName;
                    }
                }
                // The name stays null only when every entry is null, and then the label is
                // cleared.
                mTvShopStopName.setText(shopname == null ? "" : shopname);
            }
            mTvShopStopTitle.setText(mShopStopBean.getTitle() == null ? "" : mShopStopBean.getTitle());
            if (mShopStopBean.getContent() != null) {
                // Compact mode separates block elements with single line breaks; this overload of
                // Html.fromHtml needs API level 24.
                Spanned spanned = Html.fromHtml(mShopStopBean.getContent(), Html.FROM_HTML_MODE_COMPACT);
                mTvShopStopContent.setText(spanned);
            } else {
                mTvShopStopContent.setText("");
            }
            // Same handling as the content: HTML when the value is present, an empty label when it
            // is null.
            if (mShopStopBean.getBottom_name() != null) {
                Spanned spanned = Html.fromHtml(mShopStopBean.getBottom_name(), Html.FROM_HTML_MODE_COMPACT);
                mTvShopStopTip.setText(spanned);
            } else {
                mTvShopStopTip.setText("");
            }
        }

    }

}
