/*
 * Bottom popup for binding a shop: it shows an editable shop ID field and several actions, and
 * reports each choice to a ShopActionListener together with the shop set through setShop. Callers
 * construct it, call setShop and setListener, then showAtBottom. Each info or next button
 * dismisses the popup before invoking the listener.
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

public class BindEbptPopupWindow extends PopupWindow {
    private Context context;
    private TextView cancelView, infoOneView, infoTwoView;
    private EditText shopIdInput;
    private View contentView;
    /**
     * Passed unchanged to every listener callback; it is null if setShop was never called.
     */
    private UserShopBean.ShopBean shop;
    private ShopActionListener listener;

    public BindEbptPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_bind_ebpt_layout, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_style);
        // Translucent black backdrop drawn behind the full-width content.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Taps above the top edge of ll_order_edit close the popup. On finger lift, if y (relative
        // to contentView) is less than that top, the popup dismisses. Returning true consumes
        // every touch that reaches the content view itself, including ones below that line.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.ll_order_edit).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        initViews();

        // The extra view is shown only when the device has a navigation bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(context)) {
            View view = findView(R.id.view);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(ShopActionListener listener) {
        this.listener = listener;
    }

    public void showAtBottom(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void initViews() {
        cancelView = findView(R.id.tv_cancel);
        infoOneView = findView(R.id.tv_info_one);
        infoTwoView = findView(R.id.tv_info_two);
        shopIdInput = findView(R.id.tv_shop_id);
        // Cancel only dismisses; the listener is not called.
        cancelView.setOnClickListener(v -> BindEbptPopupWindow.this.dismiss());
        // listener is used without a null check, so setListener must be called before any info or
        // next tap.
        infoOneView.setOnClickListener(v -> {
            dismiss();
            listener.onInfoOneClick(shop);
        });
        infoTwoView.setOnClickListener(v -> {
            dismiss();
            listener.onInfoTwoClick(shop);
        });
        findView(R.id.tv_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both next buttons require a non-empty shop ID. An empty field shows a toast and
                // keeps the popup open, while any other text, including whitespace only, is passed
                // exactly as typed.
                String shopId = shopIdInput.getText().toString();
                if (TextUtils.isEmpty(shopId)) {
                    ToastUtils.show(context, "请输入店铺ID");
                } else {
                    dismiss();
                    listener.onNextClick(shop, shopId);
                }
            }
        });
        // Same validation as tv_next_btn, but the result goes to onNextTwoClick.
        findView(R.id.tv_next_two_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shopId = shopIdInput.getText().toString();
                if (TextUtils.isEmpty(shopId)) {
                    ToastUtils.show(context, "请输入店铺ID");
                } else {
                    dismiss();
                    listener.onNextTwoClick(shop, shopId);
                }
            }
        });
    }

    /**
     * Unchecked cast: the caller's declared type decides T, so a mismatched view type fails with
     * ClassCastException at the assignment.
     */
    public <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public void setShop(UserShopBean.ShopBean shop) {
        this.shop = shop;
    }

    /**
     * Each callback fires after the popup is dismissed; the two next callbacks also receive the
     * text typed into tv_shop_id.
     */
    public interface ShopActionListener {
        void onInfoOneClick(UserShopBean.ShopBean shop);

        void onNextClick(UserShopBean.ShopBean shop, String shopId);

        void onInfoTwoClick(UserShopBean.ShopBean shop);

        void onNextTwoClick(UserShopBean.ShopBean shop, String shopId);
    }
}
