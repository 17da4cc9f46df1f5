/*
 * Builds a full-width bottom popup with a translucent dark backdrop that offers chat, phone and
 * help actions for one shop, passing taps to a ServiceActionListener. The constructor inflates and
 * configures the window, installs a touch handler that closes the popup when a touch is released
 * above the content block, and then calls initViews to look up the views and attach click
 * handlers. Callers are expected to call setListener and setShop before showAt, because the
 * handlers read both fields only when tapped. Chat and phone close the popup before notifying the
 * listener, while help notifies it and leaves the popup open.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.UserShopBean;
import com.brametix.chaojisong.utils.AndroidWorkaround;

/**
 * Bottom popup offering chat, phone and help actions for a shop.
 */
public class ContactServicePopup extends PopupWindow {
    private View contentView;
    private ImageView platformIcon;
    private ServiceActionListener listener;
    private Context context;
    private SuperTextView chatButton;
    private SuperTextView phoneButton;
    private TextView cancelText;
    private TextView infoOneText;
    private TextView infoTwoText;
    private TextView infoThreeText;
    private TextView titleText;
    private ImageView helpButton;
    private UserShopBean.ShopBean shop;

    public interface ServiceActionListener {
        void onChatClick(UserShopBean.ShopBean shop);
        void onPhoneClick(UserShopBean.ShopBean shop);
        void onHelpClick(UserShopBean.ShopBean shop);
    }

    public ContactServicePopup(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_bind_jdpt_layout, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_style);
        // Semi-transparent black fills the popup area not covered by the dialog block, which is
        // where the touch handler below watches for releases.
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // Dismiss when a touch is released above the dialog content
        contentView.setOnTouchListener(new View.OnTouchListener() {

            // Returns true for every event, so touches on the content view itself are consumed and
            // do not pass to views under it.
            public boolean onTouch(View v, MotionEvent event) {

                // The event's y and the block's getTop share content-view coordinates; with the
                // block's top at 300px, a release at y=120 dismisses the popup while a release at
                // y=400 does nothing.
                int height = contentView.findViewById(R.id.ll_jd_dialog).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Must run after contentView is assigned, since findView searches that view.
        this.initViews();

        // R.id.view is shown only when the device has a navigation bar; otherwise it keeps the visibility
        // set in the layout.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this.context)) {
            View v = findView(R.id.view);
            v.setVisibility(View.VISIBLE);
        }
    }
    public void setListener(ServiceActionListener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void initViews() {
        titleText = (TextView) findView(R.id.tv_title);
        platformIcon = (ImageView) findView(R.id.platform_icon);
        cancelText = (TextView) findView(R.id.tv_cancel);
        infoOneText = (TextView)findView(R.id.tv_info_one);
        infoTwoText = (TextView)findView(R.id.tv_info_two);
        infoThreeText = (TextView)findView(R.id.tv_info_three);
        helpButton = (ImageView)findView(R.id.iv_help_btn);

        chatButton = findView(R.id.st_call_chat);
        // getDrawable returns a drawable whose bounds are unset, and setCompoundDrawables draws
        // using the bounds as given, so explicit bounds are required here.
        Drawable drawable= context.getResources().getDrawable(R.mipmap.service_chat);
        // For a 60x60 icon the bounds become left 20, top 5, right 45, bottom 30, so the icon is
        // drawn at 25x25 and shifted inward from the text start.
        drawable.setBounds(20, 5, drawable.getIntrinsicWidth() - 15, drawable.getIntrinsicHeight() - 30);
        chatButton.setCompoundDrawables(drawable, null, null, null);

        phoneButton = findView(R.id.st_call_phone);
        Drawable phoneDrawable= context.getResources().getDrawable(R.mipmap.service_phone);
        phoneDrawable.setBounds(20, 5, drawable.getIntrinsicWidth() - 15, drawable.getIntrinsicHeight() - 30);
        phoneButton.setCompoundDrawables(phoneDrawable, null, null, null);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open after a help tap; the listener receives whatever shop was
                // last passed to setShop.
                listener.onHelpClick(shop);
            }
        });
        cancelText.setOnClickListener(v -> dismiss());

        findView(R.id.st_call_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first, then the listener receives the current shop; the
                // phone handler below follows the same order.
                dismiss();
                listener.onChatClick(shop);
            }
        });
        findView(R.id.st_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onPhoneClick(shop);
            }
        });
    }
    public void setTitle(String text){
        // A null or empty title is ignored, so the layout's default title stays in place.
        if (!TextUtils.isEmpty(text))
            titleText.setText(text);
    }
    public void setPlatformIcon(Drawable drawable){
        platformIcon.setImageDrawable(drawable);
    }
    /**
     * GONE rather than INVISIBLE, so the help icon's space is released when hidden.
     */
    public void setHelpVisible(Boolean visible){
        if (visible)
            helpButton.setVisibility(View.VISIBLE);
        else
            helpButton.setVisibility(View.GONE);
    }

    /**
     * The cast is unchecked; assigning the result to the wrong view type throws ClassCastException
     * at the call site, not here.
     */
    public <T extends View> T findView (int id){
        return (T) contentView.findViewById(id);
    }

    public void setShop(UserShopBean.ShopBean shop) {
        this.shop = shop;
    }
}
