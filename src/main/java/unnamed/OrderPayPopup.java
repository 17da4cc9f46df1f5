/*
 * Builds and shows a full-screen, centred payment popup over an activity, using one inflated
 * layout that every show method reuses. Each show method first dismisses any earlier window and
 * fills the shared views: the amount, balance labels, which payment radios are visible, the bound
 * platform images, and the coupon and premium rows. It then creates a fresh PopupWindow and shows
 * it at the given anchor. The constructor's pay listener posts an integer event per selected
 * radio, and the callback-based show methods replace it with one that reports a payment-type
 * string through Rx.Callback. View state carries over between shows, so a show method has to reset
 * every view it depends on. showOrderPopup also runs a once-a-second countdown, which a token
 * cancels when the popup closes or a newer countdown starts.
 */
package unnamed;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderBean;
import com.brametix.chaojisong.model.bean.SelectedListBean;
import com.brametix.chaojisong.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.brametix.chaojisong.utils.WeakHandler;

/**
 * The type parameter keeps the caller's concrete activity type, but only Activity members are
 * used: it serves as the context for inflation, drawables and toasts, and its getString supplies
 * the app-name check.
 */
public class OrderPayPopup<T extends Activity> {
    /**
     * Null until the first show; each show method replaces it with a new window wrapping the same
     * popView, and dismissPopup checks it for null before use.
     */
    private PopupWindow popupWindow;
    private T activity;
    /**
     * Inflated once and shared by every PopupWindow this class creates, so texts, visibility,
     * checked states and click listeners set in one show remain in the next unless overwritten.
     */
    View popView;
    TextView dataText, timeText, premiumText, premiumPriceText;
    LinearLayout premiumLayout;
    LinearLayout timeLayout, couponLayout;
    RecyclerView bindRecyclerView;
    /**
     * Backing list of bindAdapter; the show methods clear and refill this same instance, so
     * adapter and field always refer to one list.
     */
    List<SelectedListBean> selectedBindList = new ArrayList<>();
    ShadowLayout bindLayout;
    RadioButton localPayRadio, wechatPayRadio, aliPayRadio;
    RadioButton uuPayRadio, shopPayRadio;
    TextView moneyText;
    BaseQuickAdapter<SelectedListBean,BaseViewHolder> bindAdapter;
    TextView payButton, couponText,infoText;

    /**
     * Looks up every view once and installs the default listeners. The pay button starts on
     * submitPay until a callback-based show method replaces it.
     */
    public OrderPayPopup(T activity) {
        this.activity = activity;
        popView = View.inflate(activity, R.layout.pop_order_pay, null);
        dataText = popView.findViewById(R.id.pop_order_pay_data);
        timeText = popView.findViewById(R.id.tv_time);
        premiumText = popView.findViewById(R.id.tv_premium);
        premiumPriceText = popView.findViewById(R.id.tv_premium_price);
        premiumLayout = popView.findViewById(R.id.llyt_premium);
        timeLayout = popView.findViewById(R.id.llyt_time);
        // Hidden until showOrderPopup receives a positive countdown time.
        timeLayout.setVisibility(View.GONE);
        couponLayout = popView.findViewById(R.id.llyt_coupon);
        couponText = popView.findViewById(R.id.tv_coupon);
        moneyText = popView.findViewById(R.id.tv_pop_money);
        infoText = popView.findViewById(R.id.infoLabel);
        shopPayRadio = popView.findViewById(R.id.shopPay);
        localPayRadio = popView.findViewById(R.id.pop_order_pay_local);
        aliPayRadio = popView.findViewById(R.id.pop_order_pay_ali);
        uuPayRadio = popView.findViewById(R.id.UUPay);
        bindLayout = popView.findViewById(R.id.bindLayout);
        bindRecyclerView = popView.findViewById(R.id.bind_recyclerview);
        // Bound platforms are shown as a single horizontal row of images.
        bindRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bindAdapter = new BaseQuickAdapter<SelectedListBean, BaseViewHolder>(R.layout.item_platform_image, selectedBindList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, SelectedListBean bean) {
                ImageView imageView = holder.getView(R.id.imageView);
                // Loads each bound platform's image from bean.getImg(), showing the loading
                // drawable until it arrives.
                ImageLoader2.loadImage(mContext, bean.getImg(), imageView, R.drawable.img_loading);
            }
        };
        bindRecyclerView.setAdapter(bindAdapter);
        wechatPayRadio = popView.findViewById(R.id.pop_order_pay_wechat);
        payButton = popView.findViewById(R.id.pop_order_pay);
        // Only posts the integer 67 on the shared event bus; the window is not dismissed here.
        popView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(67);
            }
        });
        // Same event as the close view, so both dismiss paths look identical to a listener.
        popView.findViewById(R.id.pop_order_pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(67);
            }
        });
        // showOrderPopup does not replace this listener, so in that flow the button keeps
        // whichever listener was installed last.
        popView.findViewById(R.id.pop_order_pay).setOnClickListener(v -> submitPay(v));
    }

    /**
     * Reports the first checked radio in the order local, ali, wechat as "3", "1" or "2", always
     * with false as the first argument; for example, with wechat checked it calls result(false,
     * "2"). With any other radio checked, or none, it only shows the error toast and the callback
     * is not called.
     */
    private void notifyPayCallbackLocal(Rx.Callback callback, View v) {
        if (localPayRadio.isChecked()) {
            callback.result(false, "3");
        } else if (aliPayRadio.isChecked()) {
            callback.result(false, "1");
        } else if (wechatPayRadio.isChecked()) {
            callback.result(false, "2");
        } else {
            ToastUtils.show(activity, R.string.order_pay_way_error);
        }
    }
    /**
     * Posts one integer per checked radio, tested in order: local 25, ali 11, wechat 12, shop
     * 2000, uu 2001. If none of these is checked, it shows the payment-method error toast and
     * posts nothing.
     */
    private void submitPay(View view) {
        if (localPayRadio.isChecked()) {
            EventBus.getInstance().post(25);
        } else if (aliPayRadio.isChecked()) {
            EventBus.getInstance().post(11);
        } else if (wechatPayRadio.isChecked()) {
            EventBus.getInstance().post(12);
        } else if (shopPayRadio.isChecked()){
            EventBus.getInstance().post(2000);
        } else if (uuPayRadio.isChecked()) {
            EventBus.getInstance().post(2001);
        } else {
            ToastUtils.show(activity, R.string.order_pay_way_error);
        }
    }

    /**
     * Same mapping as the local variant, plus the shop radio reported as "4", so it is used where
     * a main-account option can be visible; a checked uu radio still only produces the toast.
     */
    private void notifyPayCallbackWithShop(Rx.Callback callback, View v) {
        if (localPayRadio.isChecked()) {
            callback.result(false, "3");
        } else if (aliPayRadio.isChecked()) {
            callback.result(false, "1");
        } else if (wechatPayRadio.isChecked()) {
            callback.result(false, "2");
        } else if (shopPayRadio.isChecked()){
            callback.result(false, "4");
        } else {
            ToastUtils.show(activity, R.string.order_pay_way_error);
        }
    }

    /**
     * Maps local, ali and wechat to "3", "1" and "2"; any other selection only produces the toast.
     */
    private void notifyPayCallbackSimple(Rx.Callback callback, View v) {
        if (localPayRadio.isChecked()) {
            callback.result(false, "3");
        } else if (aliPayRadio.isChecked()) {
            callback.result(false, "1");
        } else if (wechatPayRadio.isChecked()) {
            callback.result(false, "2");
        } else {
            ToastUtils.show(activity, R.string.order_pay_way_error);
        }
    }

    /**
     * Same three-way mapping, used by showBalancePopup.
     */
    private void notifyPayCallbackBalance(Rx.Callback callback, View v) {
        if (localPayRadio.isChecked()) {
            callback.result(false, "3");
        } else if (aliPayRadio.isChecked()) {
            callback.result(false, "1");
        } else if (wechatPayRadio.isChecked()) {
            callback.result(false, "2");
        } else {
            ToastUtils.show(activity, R.string.order_pay_way_error);
        }
    }

    /**
     * Remaining minutes and seconds, shared between startCountdown and the handler listener it
     * installs; only the newest countdown chain changes them.
     */
    private long minutes;
    private long seconds = 0;
    /**
     * Bumped on every startCountdown and on dismissal of showOrderPopup's window; each tick
     * compares it with the token it captured, so an older chain stops at its next tick.
     */
    private int countdownToken;

    /**
     * Counts down from a number of seconds split into minutes and seconds, so 125 becomes 2 and 5.
     * The first update appears after one second, because the first message is only delayed, not
     * handled at once.
     */
    private void startCountdown(TextView timeText,long countdown) {
        // A new handler per call; messages still queued on an earlier handler fire but return
        // early on the token check.
        WeakHandler countdownHandler = new WeakHandler<>(activity);
        // Captured by the listener below so that ticks can tell whether a newer countdown or a
        // dismissal has happened since.
        final int token = ++countdownToken;
        minutes = countdown / 60;
        seconds = countdown % 60;
        // The listener is attached just after this send, before the one-second delay has passed.
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
        countdownHandler.setListener(msg -> {
            if (msg.what == 1) {
                // Returning without rescheduling ends the stale chain.
                if (token != countdownToken) {
                    return;
                }
                // Borrows a minute when seconds have run out, so 2 minutes 0 seconds becomes 1
                // minute 59 seconds after the decrement below.
                if (seconds == 0) {
                    seconds = 60;
                    minutes -= 1;
                }
                seconds -= 1;
                // Seconds are not zero-padded, so 1 minute 5 seconds reads 1分5秒.
                timeText.setText(minutes + "分" + seconds + "秒");
                // The chain ends when both fields reach zero, or once the popup is dismissed or a
                // newer countdown starts. At zero it posts 129, shows the timeout text and
                // dismisses the popup; otherwise it schedules the next tick.
                if (minutes == 0 && seconds == 0) {
                    EventBus.getInstance().post(129);
                    timeText.setText("支付已超时");
                    // Dismissing fires the dismiss listener set in showOrderPopup, which also
                    // bumps countdownToken.
                    popupWindow.dismiss();
                } else {
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    /**
     * Shows the amount, only the bound platforms, and a local-pay option whose label depends on
     * payBrand; the pay button reports through notifyPayCallbackLocal. amountStr must parse as a
     * float, and a negative amount is shown as 0.00.
     */
    public void showPopupWithBindList(View view, String amountStr, String balanceStr, String payBrand, List<SelectedListBean> bindList, Rx.Callback<String> callback) {
        dismissPopup();
        // Replaces whatever listener the previous show left on the shared pay button.
        popView.findViewById(R.id.pop_order_pay).setOnClickListener(v -> notifyPayCallbackLocal(callback, v));
        selectedBindList.clear();
        for (SelectedListBean item : bindList) {
            // Only items whose bind value is exactly "1" are shown; each item's bind must be
            // non-null, or equals is called on null.
            if (item.getBind().equals("1")) {
                selectedBindList.add(item);
            }
        }
        // The list passed in is the adapter's own list, refilled above; notifyDataSetChanged makes
        // sure the row is redrawn.
        bindAdapter.setNewData(selectedBindList);
        bindAdapter.notifyDataSetChanged();
        // Not guarded: a non-numeric amountStr throws NumberFormatException before the popup is
        // built.
        float finalMoney = Float.parseFloat(amountStr);
        if (finalMoney < 0) finalMoney = 0;
        // Two decimals, so "12.5" shows as 12.50 and "-3" as 0.00.
        moneyText.setText(String.format("%.2f", finalMoney));
        bindLayout.setVisibility(View.VISIBLE);
        localPayRadio.setVisibility(View.VISIBLE);
        shopPayRadio.setVisibility(View.GONE);
        // The brand matching the app's own name means payment from the app account, with online
        // options offered too.
        if (payBrand.equals(activity.getString(R.string.app_name))) {
            String text = String.format("账户余额：￥%s", balanceStr);
            SpannableString spannableString = new SpannableString(text);
            // Full-width colon; the colour span runs from just after it to the end. With
            // balanceStr "20" the text is 账户余额：￥20, the colon sits at index 4 and the span covers
            // indices 5 to 8.
            int locationIndex = text.indexOf("：");
            spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.yellow_f17d0c)), locationIndex + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A zero amount hides the online options, leaving only the account balance.
            if (finalMoney > 0) {
                aliPayRadio.setVisibility(View.VISIBLE);
                wechatPayRadio.setVisibility(View.VISIBLE);
            } else {
                aliPayRadio.setVisibility(View.GONE);
                wechatPayRadio.setVisibility(View.GONE);
            }
            localPayRadio.setText(spannableString);
        } else {
            aliPayRadio.setVisibility(View.GONE);
            wechatPayRadio.setVisibility(View.GONE);
            // Each of these four contains checks leads to setBrandPayIcon, which then picks an
            // icon by exact equality, so payBrand must equal the matched literal.
            if (payBrand.contains("UU")) {
                setBrandPayIcon(payBrand,balanceStr);
            } else if (payBrand.contains("闪送")) {
                setBrandPayIcon(payBrand,balanceStr);
            } else if (payBrand.contains("点我达")) {
                setBrandPayIcon(payBrand,balanceStr);
            } else if (payBrand.contains("达达")) {
                setBrandPayIcon(payBrand,balanceStr);
            } else {
                // Fallback for other brands: a plain black label and no balance.
                String text = String.format("%s账号支付", payBrand);
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.black)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色为黑色
                localPayRadio.setText(spannableString);
                // Only this brand gets an icon in the fallback branch; other brands leave the
                // compound drawable from earlier shows.
                if (payBrand.contains("顺丰")) {
                    Drawable SFDrawable = ContextCompat.getDrawable(SampleApplicationLike.application, R.mipmap.pay_small_sf);
                    // setCompoundDrawables draws with the bounds it is given, so the intrinsic
                    // size is set first.
                    SFDrawable.setBounds(0, 0, SFDrawable.getIntrinsicWidth(), SFDrawable.getIntrinsicHeight());
                    localPayRadio.setCompoundDrawables(SFDrawable, null, null, null);
                }
            }
        }
        // Created focusable, then made non-focusable and not outside-touchable; the translucent
        // dark background fills the whole screen.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any exception from showing is swallowed, so a failed show just leaves no popup on
        // screen.
        try {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Like the bind-list variant, but without platform images, and with an optional main-account
     * option whose selection the pay button reports as "4" through notifyPayCallbackWithShop.
     */
    public void showPopupWithMainAccount(View view, String amountStr, String balanceStr, String payBrand, String main,String mainAccount,String mainBalance, Rx.Callback<String> callback) {
        dismissPopup();
        popView.findViewById(R.id.pop_order_pay).setOnClickListener(v -> notifyPayCallbackWithShop(callback, v));
        float finalMoney = Float.parseFloat(amountStr);
        if (finalMoney < 0) finalMoney = 0;
        moneyText.setText(String.format("%.2f", finalMoney));
        bindLayout.setVisibility(View.GONE);
        localPayRadio.setVisibility(View.VISIBLE);
        // The shop radio appears only when main is exactly "1"; a null main counts as not "1".
        if (main != null && main.equals("1")) {
            shopPayRadio.setVisibility(View.VISIBLE);
            String text = String.format("主账号%s余额:￥%s", mainAccount, mainBalance);
            SpannableString spannableString = new SpannableString(text);
            // This label uses an ASCII colon, unlike the full-width colon in the other labels, so
            // indexOf must search for the same character the format string holds. A colon inside
            // mainAccount would start the coloured span earlier.
            int locationIndex = text.indexOf(":");
            spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.yellow_f17d0c)), locationIndex + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shopPayRadio.setText(spannableString);
        } else {
            shopPayRadio.setVisibility(View.GONE);
        }
        // Same brand handling as showPopupWithBindList: the app's own name gives the account
        // balance, plus online options when the amount is positive.
        if (payBrand.equals(activity.getString(R.string.app_name))) {
            String text = String.format("账户余额：￥%s", balanceStr);
            SpannableString spannableString = new SpannableString(text);
            int locationIndex = text.indexOf("：");
            spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.yellow_f17d0c)), locationIndex + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (finalMoney > 0) {
                aliPayRadio.setVisibility(View.VISIBLE);
                wechatPayRadio.setVisibility(View.VISIBLE);
            } else {
                aliPayRadio.setVisibility(View.GONE);
                wechatPayRadio.setVisibility(View.GONE);
            }
            localPayRadio.setText(spannableString);
        } else {
            aliPayRadio.setVisibility(View.GONE);
            wechatPayRadio.setVisibility(View.GONE);
            // Same brand dispatch as in showPopupWithBindList; setBrandPayIcon needs an exact
            // match.
            if (payBrand.contains("UU")) {
                setBrandPayIcon(payBrand,balanceStr);
            } else if (payBrand.contains("闪送")) {
                setBrandPayIcon(payBrand,balanceStr);
            } else if (payBrand.contains("点我达")) {
                setBrandPayIcon(payBrand,balanceStr);
            } else if (payBrand.contains("达达")) {
                setBrandPayIcon(payBrand,balanceStr);
            } else {
                String text = String.format("%s账号支付", payBrand);
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.black)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色为黑色
                localPayRadio.setText(spannableString);
                if (payBrand.contains("顺丰")) {
                    Drawable SFDrawable = ContextCompat.getDrawable(SampleApplicationLike.application, R.mipmap.pay_small_sf);
                    SFDrawable.setBounds(0, 0, SFDrawable.getIntrinsicWidth(), SFDrawable.getIntrinsicHeight());
                    localPayRadio.setCompoundDrawables(SFDrawable, null, null, null);
                }
            }
        }
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the amount and the bound platform images with local, shop, ali and wechat all hidden;
     * the uu radio keeps the visibility set by the layout or a previous show. The pay button
     * reports through notifyPayCallbackSimple.
     */
    public void showPopupSimple(View view, String amountStr, String payBrand, List<SelectedListBean> bindList, Rx.Callback<String> callback) {
        dismissPopup();
        popView.findViewById(R.id.pop_order_pay).setOnClickListener(v -> notifyPayCallbackSimple(callback, v));
        selectedBindList.clear();
        for (SelectedListBean item : bindList) {
            // Same filter as showPopupWithBindList: only bind "1" items, and bind must be
            // non-null.
            if (item.getBind().equals("1")) {
                selectedBindList.add(item);
            }
        }
        bindAdapter.setNewData(selectedBindList);
        bindAdapter.notifyDataSetChanged();
        // Unguarded parse; negatives are clamped to 0.
        float finalMoney = Float.parseFloat(amountStr);
        if (finalMoney < 0) finalMoney = 0;
        moneyText.setText(String.format("%.2f", finalMoney));
        bindLayout.setVisibility(View.VISIBLE);
        shopPayRadio.setVisibility(View.GONE);
        aliPayRadio.setVisibility(View.GONE);
        wechatPayRadio.setVisibility(View.GONE);
        localPayRadio.setVisibility(View.GONE);
        if (!payBrand.equals(activity.getString(R.string.app_name))) {
            aliPayRadio.setVisibility(View.GONE);
            wechatPayRadio.setVisibility(View.GONE);
        }
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Labels the local-pay radio as the brand's account balance, without the currency sign, and
     * attaches that brand's small icon. payBrand must equal one of the four literals compared
     * below; any other value leaves brandDrawable null, and the setBounds call then throws.
     */
    void setBrandPayIcon(String payBrand,String balanceStr){
        String text = String.format("%s账户余额：%s", payBrand, balanceStr);
        SpannableString spannableString = new SpannableString(text);
        // The span colours the balance after the full-width colon; for example "12.00" in
        // 余额：12.00.
        int locationIndex = text.indexOf("：");
        spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.yellow_f17d0c)), locationIndex + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        localPayRadio.setText(spannableString);
        Drawable brandDrawable = null;
        if (payBrand.equals("UU")) {
            brandDrawable = ContextCompat.getDrawable(SampleApplicationLike.application, R.mipmap.pay_small_uu);
        } else if (payBrand.equals("闪送")) {
            brandDrawable = ContextCompat.getDrawable(SampleApplicationLike.application, R.mipmap.pay_small_ss);
        } else if (payBrand.equals("点我达")) {
            brandDrawable = ContextCompat.getDrawable(SampleApplicationLike.application, R.mipmap.pay_small_dwd);
        } else if (payBrand.equals("达达")) {
            brandDrawable = ContextCompat.getDrawable(SampleApplicationLike.application, R.mipmap.pay_small_dd);
        }
        brandDrawable.setBounds(0, 0, brandDrawable.getIntrinsicWidth(), brandDrawable.getIntrinsicHeight());
        localPayRadio.setCompoundDrawables(brandDrawable, null, null, null);
    }

    /**
     * Fills the order summary: countdown, total, balance, coupon, distance and price, and premium.
     * A stored order type can then turn the popup into account settlement, after which the window
     * is shown and the shared view returned. The pay listener is left as it was.
     */
    public View showOrderPopup(View view, OrderBean summaryResultBean, boolean isShowCoupon) {
        dismissPopup();
        // The stored value must be a String; a missing key yields "", which skips the order-type
        // overrides below.
        String apiName = (String) PreferenceHelper.get("order_type", "");
        long countdownTime = summaryResultBean.time;
        // time is a number of seconds; zero or less means no countdown.
        if (countdownTime > 0) {
            timeLayout.setVisibility(View.VISIBLE);
            startCountdown(timeText,countdownTime);
        } else {
            // INVISIBLE rather than GONE, so the row's space is kept.
            timeLayout.setVisibility(View.INVISIBLE);
        }
        // Shown exactly as given, without the two-decimal formatting the other show methods apply.
        moneyText.setText(summaryResultBean.total);
        localPayRadio.setVisibility(View.VISIBLE);
        shopPayRadio.setVisibility(View.GONE);
        // Local pay is disabled and wechat preselected whenever the balance can't cover the total.
        // A balance of 5 against "8.5" takes this branch. Otherwise local pay is made clickable
        // again.
        if (summaryResultBean.user_balance <=0 || (summaryResultBean.user_balance >0 && summaryResultBean.user_balance < Float.parseFloat(summaryResultBean.total))){
            // Not clickable stops a tap from selecting local pay, but it does not uncheck it;
            // checking wechat clears it if the radios share a RadioGroup.
            localPayRadio.setClickable(false);
            wechatPayRadio.setChecked(true);
        } else {
            localPayRadio.setClickable(true);
        }
        // Formatted to two decimals, so a balance of 3.456 shows as ￥3.46.
        String text = String.format("账户余额：￥%.2f", summaryResultBean.user_balance);
        SpannableString spannableString = new SpannableString(text);
        int locationIndex = text.indexOf("：");
        spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.yellow_f17d0c)), locationIndex + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        localPayRadio.setText(spannableString);

        // The business row is always shown in this flow.
        popView.findViewById(R.id.llyt_business).setVisibility(View.VISIBLE);
        // Defaults: grey text, no arrow and the no-coupon label, unless one of the branches below
        // applies.
        couponText.setTextColor(Color.parseColor("#999999"));
        Drawable couponDrawable = null;
        String couponInfo = "暂无可用";
        // When coupons can be chosen, an arrow and the accent colour are shown.
        if (isShowCoupon) {
            couponDrawable = ContextCompat.getDrawable(activity, R.drawable.coupon_arrawright);
            couponDrawable.setBounds(0, 0, couponDrawable.getIntrinsicWidth(), couponDrawable.getIntrinsicHeight());
            couponText.setTextColor(Color.parseColor("#FFE94F0F"));
            couponInfo = "选择优惠券";
        }
        // A present coupon bean overrides the isShowCoupon state because it runs second; a coupon
        // of "5" shows 抵扣金额5元.
        if (summaryResultBean.couponBean != null) {
            couponText.setTextColor(Color.parseColor("#FFE94F0F"));
            couponDrawable = ContextCompat.getDrawable(activity, R.drawable.coupon_arrawright);
            couponDrawable.setBounds(0, 0, couponDrawable.getIntrinsicWidth(), couponDrawable.getIntrinsicHeight());
            couponInfo = String.format("抵扣金额%s元", summaryResultBean.coupon);
        }

        // A null drawable clears any right-hand arrow left from an earlier show.
        couponText.setCompoundDrawables(null, null, couponDrawable, null);
        couponText.setText(couponInfo);
        // price must parse as a float, while dis is inserted as text; dis "3.2" and price "18"
        // give 3.2公里 费用￥18.00元.
        dataText.setText(String.format("%s公里 费用￥%.2f元", summaryResultBean.dis, Float.parseFloat(summaryResultBean.price)));
        // Only a positive premium updates this text; otherwise it keeps whatever it showed before.
        if (summaryResultBean.premium_union > 0) {
            premiumPriceText.setText(String.format("溢价￥%.2f元", summaryResultBean.premium_union));
        }
        aliPayRadio.setVisibility(View.VISIBLE);
        wechatPayRadio.setVisibility(View.VISIBLE);
        couponLayout.setVisibility(View.VISIBLE);
        // The premium row is reset to hidden and shown only for a non-empty reason;
        // TextUtils.isEmpty treats null as empty.
        premiumLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(summaryResultBean.premium_reason)) {
            premiumLayout.setVisibility(View.VISIBLE);
            premiumText.setText(summaryResultBean.premium_reason);
        }
        // Order types "12", "7" and "6" switch to settlement on a partner account: online pay and
        // coupons are hidden, local pay is checked, the button text changes and the premium row
        // becomes a price note. Any other value keeps the defaults set above.
        if (!TextUtils.isEmpty(apiName)) {
            if (apiName.equals("12")) {
                localPayRadio.setText("顺丰账户结算");
                aliPayRadio.setVisibility(View.GONE);
                wechatPayRadio.setVisibility(View.GONE);
                couponLayout.setVisibility(View.GONE);
                payButton.setText("立即下单");
                localPayRadio.setChecked(true);
                infoText.setText("说明：");
                premiumLayout.setVisibility(View.VISIBLE);
                premiumText.setText("实际支付价格以顺丰为准");
            } else if (apiName.equals("7")) {
                localPayRadio.setText("闪送账户结算");
                aliPayRadio.setVisibility(View.GONE);
                wechatPayRadio.setVisibility(View.GONE);
                couponLayout.setVisibility(View.GONE);
                payButton.setText("立即下单");
                localPayRadio.setChecked(true);
                infoText.setText("说明：");
                premiumLayout.setVisibility(View.VISIBLE);
                premiumText.setText("实际支付价格以闪送为准");
            } else if (apiName.equals("6")) {
                // The stored balance is read as a String with default "0"; an unparsable value
                // stays 0, so "abc" shows ￥0.00.
                String uuBalance = (String) PreferenceHelper.get("uu_balance", "0");
                float uuBalanceValue = 0.0F;
                try {
                    uuBalanceValue = Float.parseFloat(uuBalance);
                } catch (Exception e) {
                }
                String uuString = String.format("UU账户余额：￥%.2f", uuBalanceValue);
                SpannableString uuSpanString = new SpannableString(uuString);
                int uuLocation = uuString.indexOf("：");
                uuSpanString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.yellow_f17d0c)), uuLocation + 1, uuSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                localPayRadio.setChecked(true);
                localPayRadio.setText(uuSpanString);
                aliPayRadio.setVisibility(View.GONE);
                wechatPayRadio.setVisibility(View.GONE);
                couponLayout.setVisibility(View.GONE);
                payButton.setText("立即下单");
                infoText.setText("说明：");
                premiumLayout.setVisibility(View.VISIBLE);
                premiumText.setText("实际支付价格以UU为准");
            }
        }
        // Built after all views are filled, so the popup appears with its final content.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Only this method's window bumps the token on dismiss, which stops its countdown at the
        // next tick.
        popupWindow.setOnDismissListener(() -> countdownToken++);
        try {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
        // Returns the shared view so the caller can reach its children, for example the coupon
        // row.
        return popView;
    }

    /**
     * No-op when nothing has been shown yet or the window is already hidden; dismissing
     * showOrderPopup's window also stops its countdown.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the balance-check part of showOrderPopup, the total plus a local-pay option that is
     * disabled when the balance is short, with the pay button reporting through
     * notifyPayCallbackBalance.
     */
    public void showBalancePopup(View view, OrderBean bean, Rx.Callback<String> callback) {
        dismissPopup();
        popView.findViewById(R.id.pop_order_pay).setOnClickListener(v -> notifyPayCallbackBalance(callback, v));
        // The stored login data must be a String; when nothing is stored, the "{}" default parses
        // to an empty object.
        String userData = (String) PreferenceHelper.get("user_user_login_data", "{}");
        try {
            JSONObject jsonObject = new JSONObject(userData);
            // optString gives "" for a missing key, so the comparison is never made on null.
            if (jsonObject.optString("is_parent_pay").equals("1")) {
                // values are read but not used; a malformed total is caught below
                jsonObject.optDouble("parent_balance");
                Float.parseFloat(bean.total);
            }
        } catch (Exception e) {
            // A parse failure is only printed; the popup is still built.
            e.printStackTrace();
        }
        // Shown as given, without reformatting.
        moneyText.setText(bean.total);
        bindLayout.setVisibility(View.GONE);
        localPayRadio.setVisibility(View.VISIBLE);
        shopPayRadio.setVisibility(View.GONE);
        // Here bean.total is parsed outside any try, so a malformed total throws. A balance of 10
        // against "8" leaves local pay clickable.
        if (bean.user_balance <=0 || (bean.user_balance >0 && bean.user_balance < Float.parseFloat(bean.total))){
            localPayRadio.setClickable(false);
            wechatPayRadio.setChecked(true);
        }else {
            localPayRadio.setClickable(true);
        }
        // Same label and colour span as in showOrderPopup, starting after the full-width colon.
        String text = String.format("账户余额：￥%.2f", bean.user_balance);
        SpannableString spannableString = new SpannableString(text);
        int locationIndex = text.indexOf("：");
        spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.yellow_f17d0c)), locationIndex + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        localPayRadio.setText(spannableString);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // As in the other show methods, a failure to show is ignored.
        try {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

}
