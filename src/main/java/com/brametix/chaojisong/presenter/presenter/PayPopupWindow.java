/*
 * Builds and shows a full-screen payment chooser over an Activity, with balance, Alipay, WeChat,
 * shop-account and UU options. The layout is inflated once in the constructor and reused by every
 * popup. Each public show method first dismisses any popup still showing, then reconfigures the
 * shared child views, then wraps the same view in a new PopupWindow centered on the anchor. The
 * pay button reports the checked option through one of two handlers: EventBus constants (the
 * constructor's default) or a callback code string, whichever a method installed last. refresh
 * also runs a once-per-second payment countdown, which a token counter stops when it goes stale.
 */
package com.brametix.chaojisong.presenter.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderBean;
import com.brametix.chaojisong.model.bean.SelectedListBean;
import com.brametix.chaojisong.utils.GlideUtils;
import com.brametix.chaojisong.utils.MyHandler;
import com.brametix.chaojisong.utils.UiUtils;
import com.brametix.chaojisong.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.EventBus;
import unnamed.PreferenceHelper;
import unnamed.ToastUtils;

/**
 * Generic over the host Activity so that the instance can hand its activity to MyHandler<T>. The
 * activity also supplies strings, toasts and drawables.
 */
public class PayPopupWindow<T extends Activity> {

    private T mBaseActivity;
    private PopupWindow popWindow;
    /**
     * The single inflated pop_order_pay layout. Every show method edits these same child views, so
     * a setting from an earlier call stays in place unless a later call overwrites it.
     */
    View view;
    RadioButton localPay;
    RadioButton shopPay;
    RadioButton aliPay;
    RadioButton weChatPay;
    TextView mTvTime;
    TextView mTvPremium;
    TextView mTvPremiumPrcie;
    TextView mTvCoupon;
    TextView mTvPopMoney;
    TextView data;
    TextView mPay;
    TextView infoLabel;
    RecyclerView mRecycleView;
    RadioButton uuPay;
    ShadowLayout mBindLayout;
    BaseQuickAdapter<SelectedListBean, BaseViewHolder> adapter;
    /**
     * Backing list given to the adapter. The two bind methods clear it and refill it with bound
     * platforms only.
     */
    List<SelectedListBean> platformImages = new ArrayList<>();
    /**
     * Seconds part of the running countdown, with mMin holding the minutes. setTime sets both, and
     * its handler decrements them.
     */
    private long mSecond = 0;
    private long mMin;
    /**
     * Generation counter for the countdown. setTime captures a freshly incremented value, and
     * refresh's dismiss listener bumps it. Any tick whose captured value no longer matches exits
     * without scheduling another.
     */
    private int mTimerToken;
    LinearLayout mLlytTime;
    LinearLayout mLlytPremium;
    LinearLayout mLlytCoupon;

    /**
     * Inflates the layout, looks up the views, hides the countdown row and installs a default pay
     * handler that posts the chosen option over EventBus. orderPay, the two bind methods and
     * vipOrderPay replace that handler; refresh does not.
     */
    public PayPopupWindow(T context) {
        this.mBaseActivity = context;
        view = View.inflate(mBaseActivity, R.layout.pop_order_pay, null);
        data = (TextView) view.findViewById(R.id.pop_order_pay_data);

        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvPremium = (TextView) view.findViewById(R.id.tv_premium);
        mTvPremiumPrcie = (TextView) view.findViewById(R.id.tv_premium_price);
        mLlytPremium = (LinearLayout) view.findViewById(R.id.llyt_premium);
        mLlytTime = (LinearLayout) view.findViewById(R.id.llyt_time);
        // The countdown row stays hidden until refresh receives an order with a positive time.
        mLlytTime.setVisibility(View.GONE);
        mLlytCoupon = (LinearLayout) view.findViewById(R.id.llyt_coupon);
        mTvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
        mTvPopMoney = (TextView) view.findViewById(R.id.tv_pop_money);
        infoLabel = view.findViewById(R.id.infoLabel);
        shopPay = view.findViewById(R.id.shopPay);
        localPay = view.findViewById(R.id.pop_order_pay_local);
        aliPay = (RadioButton) view.findViewById(R.id.pop_order_pay_ali);
        uuPay = (RadioButton) view.findViewById(R.id.UUPay);
        mBindLayout = (ShadowLayout) view.findViewById(R.id.bindLayout);

        mRecycleView = (RecyclerView) view.findViewById(R.id.bind_recyclerview);
        // Bound platform logos scroll in a single horizontal row.
        mRecycleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter=new BaseQuickAdapter<SelectedListBean, BaseViewHolder>(R.layout.item_platform_image,platformImages) {
            @Override
            protected void convert(BaseViewHolder helper, SelectedListBean item) {
                ImageView imageView = helper.getView(R.id.imageView);
                // Shows img_loading as the placeholder while each platform logo loads.
                GlideUtils.getInstance().glideLoad(mContext, item.getImg(), imageView, R.drawable.img_loading);

            }
        };
        mRecycleView.setAdapter(adapter);

        weChatPay = (RadioButton) view.findViewById(R.id.pop_order_pay_wechat);
        mPay = (TextView) view.findViewById(R.id.pop_order_pay);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close control and the cancel button both only post CANCEL_PAY; neither
                // dismisses the popup itself.
                EventBus.getInstance().post(Config.CANCEL_PAY);
            }
        });
        view.findViewById(R.id.pop_order_pay_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(Config.CANCEL_PAY);
            }
        });

        // Checks the options in a fixed order (balance, Alipay, WeChat, shop, UU) and posts the
        // first one that is checked. With none checked it only shows a toast.
        view.findViewById(R.id.pop_order_pay).setOnClickListener(v -> {
            if (localPay.isChecked()) {
                EventBus.getInstance().post(Config.LOCALPAY);
            } else if (aliPay.isChecked()) {
                EventBus.getInstance().post(Config.ALIPAY);
            } else if (weChatPay.isChecked()) {
                EventBus.getInstance().post(Config.WECHATPAY);
            } else if (shopPay.isChecked()) {
                EventBus.getInstance().post(Config.SHOPPAY);
            } else if (uuPay.isChecked()) {
                EventBus.getInstance().post(Config.UUPAY);
            } else {
                ToastUtils.show(mBaseActivity, R.string.order_pay_way_error);
            }

        });
    }

    /**
     * Labels the balance option as "<platform>账户余额：<balance>", colors the amount after the
     * full-width colon, and picks a left icon. Icons are matched by exact name while callers match
     * by contains. A name such as "UU跑腿" therefore gets the label but a null icon, which clears
     * any left drawable.
     */
    void otherPlatformStyle(String platformName, String user_balance){
        String title = String.format("%s账户余额：%s", platformName, user_balance);
        SpannableString value = new SpannableString(title);
        value.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.yellow_f17d0c)), title.indexOf("：") + 1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        localPay.setText(value);
        Drawable uuIcon = null;
        if (platformName.equals("UU")) {
            uuIcon = ContextCompat.getDrawable(SampleApplicationLike.application, R.mipmap.pay_small_uu);
        } else if (platformName.equals("闪送")) {
            uuIcon = ContextCompat.getDrawable(SampleApplicationLike.application, R.mipmap.pay_small_ss);
        } else if (platformName.equals("点我达")) {
            uuIcon = ContextCompat.getDrawable(SampleApplicationLike.application, R.mipmap.pay_small_dwd);
        } else if (platformName.equals("达达")) {
            uuIcon = ContextCompat.getDrawable(SampleApplicationLike.application, R.mipmap.pay_small_dd);
        }
        if (uuIcon != null) {
            // setCompoundDrawables draws nothing until bounds are set, so the icon's intrinsic
            // size is used as its bounds.
            uuIcon.setBounds(0, 0, uuIcon.getIntrinsicWidth(), uuIcon.getIntrinsicHeight());
        }
        localPay.setCompoundDrawables(uuIcon, null, null, null);
    }

    /**
     * Shows the popup for an ordinary order. data is the amount to pay and user_balance is the
     * account balance shown in the label. platformScreenName picks the layout: the app's own name,
     * a known courier, or any other account. monitorShopBalanceStatus "1" adds the shop option.
     * The callback gets "3" for balance, "1" for Alipay, "2" for WeChat and "4" for the shop
     * account.
     */
    public void orderPay(View v, String data, String user_balance, String platformScreenName, String monitorShopBalanceStatus,
                         String shopAccount, String shopBalance, Rx.Callback<String> callback) {
        popWindowDismiss();
        // Replaces the shared pay handler. UU is not tested here, so if only UU is checked, the
        // press falls through to the toast.
        view.findViewById(R.id.pop_order_pay).setOnClickListener(v1 -> {
            if (localPay.isChecked()) {
                callback.result(false, "3");
            } else if (aliPay.isChecked()) {
                callback.result(false, "1");
            } else if (weChatPay.isChecked()) {
                callback.result(false, "2");
            } else if (shopPay.isChecked()) {
                callback.result(false, "4");
            } else {
                ToastUtils.show(mBaseActivity, R.string.order_pay_way_error);
            }

        });
        // Throws on a null or non-numeric amount. A negative amount is shown as zero: "-3" becomes
        // "0.00", and "8.5" becomes "8.50".
        float balance = Float.parseFloat(data);
        balance = balance < 0 ? 0 : balance;
        mTvPopMoney.setText(String.format("%.2f", balance));
        mBindLayout.setVisibility(View.GONE);
        localPay.setVisibility(View.VISIBLE);
        // Only the exact string "1" shows the shop option; null or any other value hides it.
        if(monitorShopBalanceStatus != null &&  monitorShopBalanceStatus.equals("1")){
            shopPay.setVisibility(View.VISIBLE);
            String title = String.format("主账号%s余额:￥%s", shopAccount, shopBalance);
            SpannableString value = new SpannableString(title);
            // Colors everything after the first ASCII colon in the title, meaning the "￥" and the
            // amount.
            value.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.yellow_f17d0c)), title.indexOf(":") + 1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shopPay.setText(value);

        }else{
            shopPay.setVisibility(View.GONE);

        }
        // For the app's own platform, Alipay and WeChat appear only when something is owed. An
        // amount of "0", or one clamped from a negative value, leaves only the balance option.
        if (platformScreenName.equals(mBaseActivity.getString(R.string.app_name))) {
            String title = String.format("账户余额：￥%s", user_balance);
            SpannableString value = new SpannableString(title);
            value.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.yellow_f17d0c)), title.indexOf("：") + 1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (balance > 0) {
                aliPay.setVisibility(View.VISIBLE);
                weChatPay.setVisibility(View.VISIBLE);
            } else {
                aliPay.setVisibility(View.GONE);
                weChatPay.setVisibility(View.GONE);
            }
            localPay.setText(value);
        } else {
            aliPay.setVisibility(View.GONE);
            weChatPay.setVisibility(View.GONE);
            // All four courier names take the same path. Because the test is contains, names with
            // extra text around them still match here.
            if (platformScreenName.contains("UU")) {
                otherPlatformStyle(platformScreenName, user_balance);
            } else if (platformScreenName.contains("闪送")) {
                otherPlatformStyle(platformScreenName, user_balance);
            } else if (platformScreenName.contains("点我达")) {
                otherPlatformStyle(platformScreenName, user_balance);
            } else if (platformScreenName.contains("达达")) {
                otherPlatformStyle(platformScreenName, user_balance);
            } else {

                // Any other account gets a plain black "<name>账号支付" label with no balance shown.
                // Only names containing 顺丰 also get an icon.
                String title = String.format("%s账号支付", platformScreenName);
                SpannableString value = new SpannableString(title);
                value.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.black)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                localPay.setText(value);
                if(platformScreenName.contains("顺丰")){
                    Drawable sfIcon = ContextCompat.getDrawable(SampleApplicationLike.application,R.mipmap.pay_small_sf);
                    sfIcon.setBounds(0, 0, sfIcon.getIntrinsicWidth(), sfIcon.getIntrinsicHeight());
                    localPay.setCompoundDrawables(sfIcon, null, null, null);
                }
            }
        }

        // A fresh PopupWindow wraps the shared view on every call. The constructor's
        // focusable=true is then overridden to false, and outside touches are turned off.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        // Semi-transparent dark background behind the full-screen content.
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any exception from showing is swallowed, so the popup simply does not appear and the
        // caller is not told.
        try {
            popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Works like orderPay for the balance, Alipay and WeChat options, and adds a strip of bound
     * platform logos. It never shows the shop option or returns code "4".
     */
    public void orderPayBind(View v, String data, String user_balance, String platformScreenName, List<SelectedListBean> platformImages, Rx.Callback<String> callback) {
        popWindowDismiss();

        view.findViewById(R.id.pop_order_pay).setOnClickListener(v1 -> {
            if (localPay.isChecked()) {
                callback.result(false, "3");
            } else if (aliPay.isChecked()) {
                callback.result(false, "1");
            } else if (weChatPay.isChecked()) {
                callback.result(false, "2");
            }

            else {
                ToastUtils.show(mBaseActivity, R.string.order_pay_way_error);
            }

        });
        // Keeps only entries whose getBind() equals "1"; a null getBind() throws. For example,
        // entries bound "1", "0" and "1" leave two logos.
        this.platformImages.clear();
        for (SelectedListBean selectedListBean:platformImages){
            if(selectedListBean.getBind().equals("1")){
                this.platformImages.add(selectedListBean);
            }
        }
        // setNewData receives the field list that was just refilled, and notifyDataSetChanged
        // redraws the strip.
        adapter.setNewData(this.platformImages);
        adapter.notifyDataSetChanged();


        // Uses the same zero clamping and two-decimal display as orderPay.
        float balance = Float.parseFloat(data);
        balance = balance < 0 ? 0 : balance;
        mTvPopMoney.setText(String.format("%.2f", balance));
        // orderPay and vipOrderPay hide the strip and refresh leaves it as the previous call set
        // it, so it is shown only after a bind method.
        mBindLayout.setVisibility(View.VISIBLE);
        localPay.setVisibility(View.VISIBLE);
        shopPay.setVisibility(View.GONE);
        if (platformScreenName.equals(mBaseActivity.getString(R.string.app_name))) {
            String title = String.format("账户余额：￥%s", user_balance);
            SpannableString value = new SpannableString(title);
            value.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.yellow_f17d0c)), title.indexOf("：") + 1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (balance > 0) {
                aliPay.setVisibility(View.VISIBLE);
                weChatPay.setVisibility(View.VISIBLE);
            } else {
                aliPay.setVisibility(View.GONE);
                weChatPay.setVisibility(View.GONE);
            }
            localPay.setText(value);
        } else {
            aliPay.setVisibility(View.GONE);
            weChatPay.setVisibility(View.GONE);
            if (platformScreenName.contains("UU")) {
                otherPlatformStyle(platformScreenName, user_balance);
            } else if (platformScreenName.contains("闪送")) {
                otherPlatformStyle(platformScreenName, user_balance);
            } else if (platformScreenName.contains("点我达")) {
                otherPlatformStyle(platformScreenName, user_balance);
            } else if (platformScreenName.contains("达达")) {
                otherPlatformStyle(platformScreenName, user_balance);
            } else {
                String title = String.format("%s账号支付", platformScreenName);
                SpannableString value = new SpannableString(title);
                value.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.black)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                localPay.setText(value);
                if(platformScreenName.contains("顺丰")){
                    Drawable sfIcon = ContextCompat.getDrawable(SampleApplicationLike.application,R.mipmap.pay_small_sf);
                    sfIcon.setBounds(0, 0, sfIcon.getIntrinsicWidth(), sfIcon.getIntrinsicHeight());
                    localPay.setCompoundDrawables(sfIcon, null, null, null);
                }
            }
        }

        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Shows only the amount and the bound-platform strip, with all four payment options hidden.
     * The pay button still returns the callback code for whichever option happens to be checked.
     */
    public void orderPayOnlyBind(View v, String data, String platformScreenName, List<SelectedListBean> platformImages, Rx.Callback<String> callback) {
        popWindowDismiss();

        view.findViewById(R.id.pop_order_pay).setOnClickListener(v1 -> {
            if (localPay.isChecked()) {
                callback.result(false, "3");
            } else if (aliPay.isChecked()) {
                callback.result(false, "1");
            } else if (weChatPay.isChecked()) {
                callback.result(false, "2");
            }

            else {
                ToastUtils.show(mBaseActivity, R.string.order_pay_way_error);
            }

        });
        // Same bound-only filter as orderPayBind.
        this.platformImages.clear();
        for (SelectedListBean selectedListBean:platformImages){
            if(selectedListBean.getBind().equals("1")){
                this.platformImages.add(selectedListBean);
            }
        }
        adapter.setNewData(this.platformImages);
        adapter.notifyDataSetChanged();


        // A negative amount displays as 0.00.
        float balance = Float.parseFloat(data);
        balance = balance < 0 ? 0 : balance;
        mTvPopMoney.setText(String.format("%.2f", balance));
        mBindLayout.setVisibility(View.VISIBLE);
        shopPay.setVisibility(View.GONE);
        aliPay.setVisibility(View.GONE);
        weChatPay.setVisibility(View.GONE);
        localPay.setVisibility(View.GONE);
        if (!platformScreenName.equals(mBaseActivity.getString(R.string.app_name))) {
            aliPay.setVisibility(View.GONE);
            weChatPay.setVisibility(View.GONE);
        }

        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Pays a VIP order using the same callback codes as orderPayBind. It does not set Alipay or
     * WeChat visibility, so those keep whatever the previous call set.
     */
    public void vipOrderPay(View v, OrderBean orderBean, Rx.Callback<String> callback) {
        popWindowDismiss();
        view.findViewById(R.id.pop_order_pay).setOnClickListener(v1 -> {
            if (localPay.isChecked()) {
                callback.result(false, "3");
            } else if (aliPay.isChecked()) {
                callback.result(false, "1");
            } else if (weChatPay.isChecked()) {
                callback.result(false, "2");
            }

            else {
                ToastUtils.show(mBaseActivity, R.string.order_pay_way_error);
            }

        });
        String user_json = (String) PreferenceHelper.get("user_user_login_data", "{}");
        try {
            JSONObject jsonObject = new JSONObject(user_json);
            String isParentStatus = jsonObject.optString("is_parent_pay");
            if (isParentStatus.equals("1")) { // 子账号代付
                double parentBalance = jsonObject.optDouble("parent_balance");
                float total_price = Float.parseFloat(orderBean.total);
                if (parentBalance < total_price) {
                } else if (parentBalance == total_price) {
                } else {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The total string is shown as given, unlike the clamped two-decimal amount in orderPay.
        mTvPopMoney.setText(orderBean.total);

        mBindLayout.setVisibility(View.GONE);
        localPay.setVisibility(View.VISIBLE);
        shopPay.setVisibility(View.GONE);
        // When the balance cannot cover the total, the balance option is made unclickable and
        // WeChat is pre-checked. For example, with a total of "12.5", a balance of 5.00 disables
        // it and a balance of 20 keeps it clickable. The total is parsed only when the balance is
        // positive, and a non-numeric total then throws.
        if (orderBean.user_balance <= 0 || (orderBean.user_balance > 0 && orderBean.user_balance < Float.parseFloat(orderBean.total))) {
            localPay.setClickable(false);
            weChatPay.setChecked(true);
        } else {
            localPay.setClickable(true);
        }
        // The balance is formatted to two decimals, so 20.0 shows as "账户余额：￥20.00" with the amount
        // part colored.
        String title = String.format("账户余额：￥%.2f", orderBean.user_balance);
        SpannableString value = new SpannableString(title);
        value.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.yellow_f17d0c)), title.indexOf("：") + 1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        localPay.setText(value);

        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the full order popup: an optional countdown, the total, the coupon row, a distance and
     * price line and a premium note. Certain stored order types switch it to a courier-settled
     * layout. It installs no pay handler, so the button keeps the last one set.
     */
    public View refresh(View v, OrderBean orderBean, boolean hasCoupon) {
        popWindowDismiss();
        // Stored order type. "12", "7" and "6" switch to the courier-settled layouts below; an
        // empty or any other value keeps the default layout.
        String type = (String) PreferenceHelper.get("order_type","");
        // A positive time starts a countdown. Otherwise the row becomes INVISIBLE and keeps its
        // space, unlike the constructor's GONE.
        if (orderBean.time > 0) {
            mLlytTime.setVisibility(View.VISIBLE);
            setTime(mTvTime,orderBean.time);
        }else{
            mLlytTime.setVisibility(View.INVISIBLE);
        }
        mTvPopMoney.setText(orderBean.total);
        localPay.setVisibility(View.VISIBLE);
        shopPay.setVisibility(View.GONE);
        // As in vipOrderPay, the balance option is made clickable again when the balance is enough.
        if (orderBean.user_balance <= 0 || (orderBean.user_balance > 0 && orderBean.user_balance < Float.parseFloat(orderBean.total))) {
            localPay.setClickable(false);
            weChatPay.setChecked(true);
        } else {
            localPay.setClickable(true);
        }
        float userBalance = orderBean.user_balance;
        String title = String.format("账户余额：￥%.2f", userBalance);
        SpannableString value = new SpannableString(title);
        value.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.yellow_f17d0c)), title.indexOf("：") + 1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        localPay.setText(value);

        // Only this method changes llyt_business.
        view.findViewById(R.id.llyt_business).setVisibility(View.VISIBLE);
        // The coupon label defaults to grey "暂无可用" with no arrow. hasCoupon switches it to the
        // selection prompt. A selected couponBean is checked second, so it overrides both with the
        // discount amount.
        String coupon = "暂无可用";
        Drawable drawable = null;
        mTvCoupon.setTextColor(Color.parseColor("#999999"));
        if (hasCoupon) {
            drawable = ContextCompat.getDrawable(mBaseActivity, R.drawable.coupon_arrawright);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mTvCoupon.setTextColor(Color.parseColor("#FFE94F0F"));
            coupon = "选择优惠券";
        }
        if (orderBean.couponBean != null) {
            mTvCoupon.setTextColor(Color.parseColor("#FFE94F0F"));
            drawable = ContextCompat.getDrawable(mBaseActivity, R.drawable.coupon_arrawright);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            coupon = String.format("抵扣金额%s元", orderBean.coupon);
        }
        // A null drawable removes any arrow left over from an earlier refresh.
        mTvCoupon.setCompoundDrawables(null, null, drawable, null);
        mTvCoupon.setText(coupon);

        // Distance is shown as given and price to two decimals, so dis "3.2" with price "15" gives
        // "3.2公里 费用￥15.00元". A non-numeric price throws.
        data.setText(String.format("%s公里 费用￥%.2f元", orderBean.dis, Float.parseFloat(orderBean.price)));


        if (orderBean.premium_union > 0) {
            mTvPremiumPrcie.setText(String.format("溢价￥%.2f元", orderBean.premium_union));
        }
        aliPay.setVisibility(View.VISIBLE);
        weChatPay.setVisibility(View.VISIBLE);
        mLlytCoupon.setVisibility(View.VISIBLE);
        // The premium row shows only when there is a reason. The courier-type branches below force
        // it visible with their own notice text.
        mLlytPremium.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(orderBean.premium_reason)) {
            mLlytPremium.setVisibility(View.VISIBLE);
            mTvPremium.setText(orderBean.premium_reason);
        }
        // Courier-settled types hide online payment and coupons, preselect the balance option, and
        // relabel the pay button and the info label.
        if(!TextUtils.isEmpty(type)) {
            if(type.equals("12")){
                localPay.setText("顺丰账户结算");
                aliPay.setVisibility(View.GONE);
                weChatPay.setVisibility(View.GONE);
                mLlytCoupon.setVisibility(View.GONE);
                mPay.setText("立即下单");
                // Checked before the popup is shown, so pressing the button reports the balance
                // option through whichever handler is installed.
                localPay.setChecked(true);
                infoLabel.setText("说明：");
                mLlytPremium.setVisibility(View.VISIBLE);
                mTvPremium.setText("实际支付价格以顺丰为准");

            }else if(type.equals("7")){
                localPay.setText("闪送账户结算");
                aliPay.setVisibility(View.GONE);
                weChatPay.setVisibility(View.GONE);
                mLlytCoupon.setVisibility(View.GONE);
                mPay.setText("立即下单");
                localPay.setChecked(true);
                infoLabel.setText("说明：");
                mLlytPremium.setVisibility(View.VISIBLE);
                mTvPremium.setText("实际支付价格以闪送为准");

            }else if(type.equals("6")){
                // Stored UU balance, defaulting to "0". An unparsable value leaves 0, so "abc"
                // shows "￥0.00".
                String UUBalance  = (String) PreferenceHelper.get("uu_balance","0");
                float blanceutil = 0f;
                try{
                    blanceutil = Float.parseFloat(UUBalance);
                }catch (Exception e){}
                String UUtitle = String.format("UU账户余额：￥%.2f", blanceutil);
                SpannableString span = new SpannableString(UUtitle);
                // The amount after the full-width colon is colored, as in the other balance
                // labels.
                span.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.yellow_f17d0c)), UUtitle.indexOf("：") + 1, UUtitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                localPay.setChecked(true);
                localPay.setText(span);
                aliPay.setVisibility(View.GONE);
                weChatPay.setVisibility(View.GONE);
                mLlytCoupon.setVisibility(View.GONE);
                mPay.setText("立即下单");
                infoLabel.setText("说明：");
                mLlytPremium.setVisibility(View.VISIBLE);
                mTvPremium.setText("实际支付价格以UU为准");

            }
        }

        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Bumping the token on dismiss makes the pending countdown tick stale, however the popup
        // was closed.
        popWindow.setOnDismissListener(() -> mTimerToken++);
        try {
            popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }

        // Returns the shared view so callers can reach its children.
        return view;
    }

    /**
     * Does nothing when no popup has been built yet or when it is already hidden.
     */
    public void popWindowDismiss() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    // Counts the remaining payment time down once per second and closes the popup when it runs out
    private void setTime(TextView timer, long second){
        // Each countdown gets its own handler. An earlier handler can still deliver a queued tick,
        // and the token check discards it.
        MyHandler<T> mHandler = new MyHandler(mBaseActivity);
        // Capturing the incremented value makes any earlier countdown stale at once.
        final int token = ++mTimerToken;
        // Splits the total seconds, so 90 becomes 1 minute and 30 seconds, and the first tick one
        // second later shows "1分29秒".
        mMin = second/60;
        mSecond = second%60;
        mHandler.sendEmptyMessageDelayed(1, 1000);
        mHandler.setOnHandlerListener(message -> {
            if (message.what == 1) {
                if (token != mTimerToken) {
                    return;
                }
                if (mSecond == 0)
                {
                    mSecond = 59;
                    mMin--;
                }
                mSecond--;
                timer.setText(mMin + "分" + mSecond + "秒");
                // The chain stops when both parts reach zero, or once the popup is dismissed or a
                // newer countdown starts. At zero it notifies code 129 and
                // dismisses the popup built by refresh, which is already assigned because the
                // first tick runs a second after refresh creates it.
                if (mMin == 0 && mSecond == 0) {
                    EventBus.getInstance().post(Config.CLOSE_ORDER);
                    timer.setText("支付已超时");
                    popWindow.dismiss();
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }
}
