/*
 * Creates and shows full-screen PopupWindows for an order screen, each inflated from its own
 * layout and stored in the one popupWindow field, so dismissPopup closes only the most recent one.
 * The wheel popups for pickup time, weight or price increase and city store the user's choices in
 * the selected* fields through wheel listeners. The shared onClick is registered on their buttons
 * and backgrounds; it posts those choices under EventBus codes and then dismisses. The pay popup
 * reads balances and login data from PreferenceHelper, decides which payment radios appear, may
 * run a countdown on a WeakHandler that ends the payment, and reports the checked method through
 * PayMethodListener. The city popup needs setCityList to have been called first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.widget.ShadowLayout;
import com.brametix.chaojisong.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import com.brametix.chaojisong.utils.WeakHandler;

/**
 * Builds the order screen popups: pickup time, weight or price increase, city, fare details, price
 * details and payment. Results leave through EventBus codes, and popupWindow holds the one
 * last shown.
 */
public class OrderPopupManager<T extends BaseActivity> implements View.OnClickListener{

    /**
     * Labels for the date wheel: index 0 means today's date and index 1 means the date from
     * TimeFormatter2.getDate(1), as the date listener below handles them.
     */
    private String[] dayNames = new String[]{"今天", "明天"};
    private String[] emptyStrings = new String[]{""};
    /**
     * Supplied by setCityList; while it is null, showCityPopup only shows a toast and returns.
     */
    private List<String> cityList;
    /**
     * Reused across pickup popups and wheel selections; each rebuild clears it before adding the
     * remaining ten-minute steps.
     */
    private List<String> minuteList = new ArrayList<>();
    private List<String> hourList;
    /**
     * Survives between weight or price popups and is cleared only when the requested type differs
     * from the previous popupType.
     */
    private List<String> weightOrPriceList = new ArrayList<>();
    /**
     * Position last chosen on the date wheel; it is reset to 0 on each open, and the hour listener
     * reads it to pick between hourList and hourLabels.
     */
    private int dateIndex;
    /**
     * Type of the last weight or price popup (33 or 34); onClick also posts it as the EventBus
     * code on confirm.
     */
    private int popupType;
    private T activity;
    private String selectedCity = "";
    private String selectedDate = "";
    private String selectedHour = "";
    private String selectedMinute = "";
    private String selectedWeightOrPrice;
    private PopupWindow popupWindow;
    /**
     * True while at least one hour of today is still offered; when it is false, the date wheel
     * holds only the next-day label.
     */
    private boolean isTodayMode = true;
    /**
     * Set only in the today branch of initPickupTimePopup, and read by the date listener's minute
     * loop, which runs only in today mode.
     */
    private int minuteCount;
    /**
     * All 24 hours; onClick keeps the first two characters of a label, so "07点" yields "07".
     */
    private String[] hourLabels = new String[]{
            "00点", "01点", "02点", "03点", "04点", "05点", "06点", "07点", "08点", "09点", "10点",
            "11点", "12点", "13点", "14点", "15点", "16点", "17点", "18点", "19点", "20点", "21点", "22点", "23点"
    };
    /**
     * Six ten-minute steps; every minute list is this array or a tail of it.
     */
    private String[] minuteValues = new String[]{"00", "10", "20", "30", "40", "50"};

    /**
     * Rebuilds hourList from the first bookable hour up to 23. The start is the next hour, or the
     * one after it once the minute is 50 or more: at 14:52 it starts at 16 and gives eight
     * entries, "16点" to "23点". At 22:55 the start is 24, so the list is empty.
     */
    private void initHourOptions() {
        hourList = new ArrayList<>();
        int startHour = (TimeFormatter2.getMinute() >= 50) ? (TimeFormatter2.getHour() + 2) : (TimeFormatter2.getHour() + 1);
        for (int i = startHour; i < 24; i++) {
            hourList.add(i + "点");
        }
    }

    /**
     * Fills the date, hour and minute wheels from the current time and attaches listeners that
     * keep selectedDate, selectedHour and selectedMinute in step with the wheels. Its buttons and
     * background route to onClick.
     */
    private void initPickupTimePopup(View view) {
        selectedMinute = "";
        dateIndex = 0;

        WheelView hourWheel;
        WheelView minuteWheel;
        WheelView dateWheel = view.findViewById(R.id.activity_pickup_time_wheel_one);
        hourWheel = view.findViewById(R.id.activity_pickup_time_wheel_two);
        minuteWheel = view.findViewById(R.id.activity_pickup_time_wheel_three);
        TextView tvCancel = view.findViewById(R.id.activity_main_pickup_cancel);
        TextView tvConfirm = view.findViewById(R.id.activity_main_pickup_confirm);
        RelativeLayout pickupLayout = view.findViewById(R.id.activity_main_pickup_rela);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        pickupLayout.setOnClickListener(this);

        // The first build only decides the mode: an empty hourList means no hour is left today,
        // and the else branch offers just the next day with the full 24 hours.
        initHourOptions();
        isTodayMode = !hourList.isEmpty();
        // Today's date as year/month/day. The else branch and the date listener replace it with
        // getDate(1) when the next day is chosen.
        selectedDate = TimeFormatter2.getYear() + "/" +
                TimeFormatter2.getMonth() + "/" +
                TimeFormatter2.getDayText();

        if (isTodayMode) {
            List<String> dayOptions = Arrays.asList(dayNames);
            dateWheel.setData(dayOptions);

            // Builds hourList again, so the wheel gets a freshly made list taken from the current
            // time.
            initHourOptions();

            selectedHour = hourList.get(0);
            hourWheel.setData(hourList);

            // Looks for the next ten-minute mark. At minute 23 the target is "30" at index 3, so
            // the wheel offers "30", "40" and "50". At minute 57 the target "60" matches nothing,
            // so on the last index the full list is shown and "00" is selected.
            minuteCount = minuteValues.length;
            for (int i = 0; i < minuteCount; i++) {
                if (("" + 10 * (TimeFormatter2.getMinute() / 10 + 1)).equals(minuteValues[i])) {
                    if (minuteList.size() > 0) {
                        minuteList.clear();
                    }
                    for (int j = i; j < minuteCount; j++) {
                        minuteList.add(minuteValues[j]);
                    }
                    selectedMinute = minuteList.get(0);
                    minuteWheel.setData(minuteList);
                    break;
                } else if (i == minuteCount - 1) {
                    minuteWheel.setData(Arrays.asList(minuteValues));
                    selectedMinute = minuteValues[0];
                }
            }
            hourWheel.setDefault(0);
        } else {
            // No hour remains today: the date wheel shows only the next-day label, and every hour
            // and minute is available.
            dateWheel.setData(Arrays.asList(dayNames[1]));
            selectedDate = TimeFormatter2.getDate(1);
            hourWheel.setData(Arrays.asList(hourLabels));
            hourWheel.setDefault(0);
            selectedHour = hourLabels[0];

            minuteWheel.setData(Arrays.asList(minuteValues));
            selectedMinute = minuteValues[0];
        }

        dateWheel.setDefault(0);

        minuteWheel.setDefault(0);

        // Changing the date resets both lower wheels to their first entries and updates the three
        // selected fields. Position 0 recomputes today's limits from the current time, and
        // position 1 opens all hours and minutes.
        dateWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int position, String label) {
                // Outside today mode, the only date entry is the next day, so any selection
                // restores the full lists.
                if (!isTodayMode) {
                    List<String> hourOptions = Arrays.asList(hourLabels);
                    hourWheel.setData(hourOptions);
                    hourWheel.setDefault(0);

                    List<String> minuteOptions = Arrays.asList(minuteValues);
                    minuteWheel.setData(minuteOptions);
                    minuteWheel.setDefault(0);

                    selectedDate = TimeFormatter2.getDate(1);
                    selectedHour = hourLabels[0];
                    selectedMinute = minuteValues[0];
                } else if (position == 0) {
                    // Re-reads the clock, because time may have passed since the popup opened; the
                    // limits are taken fresh when the user returns to today.
                    initHourOptions();

                    hourWheel.setData(hourList);
                    hourWheel.setDefault(0);

                    for (int i = 0; i < minuteCount; i++) {
                        if (("" + 10 * (TimeFormatter2.getMinute() / 10 + 1)).equals(minuteValues[i])) {
                            if (minuteList.size() > 0) {
                                minuteList.clear();
                            }
                            for (int j = i; j < minuteCount; j++) {
                                minuteList.add(minuteValues[j]);
                            }
                            selectedMinute = minuteList.get(0);
                            minuteWheel.setData(minuteList);
                            break;
                        } else if (i == minuteCount - 1) {
                            minuteWheel.setData(Arrays.asList(minuteValues));
                            selectedMinute = minuteValues[0];
                        }
                    }
                    // The minute wheel is handed minuteList again after the loop, and
                    // selectedMinute is taken from its first entry, so minuteList must already
                    // hold at least one item.
                    minuteWheel.setData(minuteList);
                    minuteWheel.setDefault(0);

                    selectedDate = TimeFormatter2.getYear() + "/" + TimeFormatter2.getMonth() + "/" + TimeFormatter2.getDayText();
                    selectedHour = hourList.get(0);
                    selectedMinute = minuteList.get(0);
                } else if (position == 1) {
                    List<String> hourOptions = Arrays.asList(hourLabels);
                    hourWheel.setData(hourOptions);
                    hourWheel.setDefault(0);

                    List<String> minuteOptions = Arrays.asList(minuteValues);
                    minuteWheel.setData(minuteOptions);
                    minuteWheel.setDefault(0);

                    selectedDate = TimeFormatter2.getDate(1);
                    selectedHour = hourLabels[0];
                    selectedMinute = minuteValues[0];
                }
                // Recorded after the wheels are updated; the hour listener reads it on its next
                // selection.
                dateIndex = position;
            }

            @Override
            public void onChanged(int i, String label) {
            }
        });

        // Picking an hour resets the minute wheel. Only the first hour of today keeps the
        // ten-minute cutoff; any later hour, or any hour of the next day, offers all six minutes.
        hourWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int position, String label) {
                if (dateIndex == 0) {
                    // With no hour left today, the date index stays 0, but the hour wheel holds
                    // hourLabels, so the label is read from that array.
                    if (!isTodayMode) {
                        minuteWheel.setData(Arrays.asList(minuteValues));
                        minuteWheel.setDefault(0);
                        selectedMinute = minuteValues[0];
                        selectedHour = hourLabels[position];
                    } else if (position == 0) {
                        // Same search as when the popup opened: the first hour of today may start
                        // only at the next ten-minute mark of the current time.
                        int length = minuteValues.length;
                        for (int i = 0; i < length; i++) {
                            if (("" + 10 * (TimeFormatter2.getMinute() / 10 + 1)).equals(minuteValues[i])) {
                                if (minuteList.size() > 0) {
                                    minuteList.clear();
                                }
                                for (int j = i; j < length; j++) {
                                    minuteList.add(minuteValues[j]);
                                }
                                selectedMinute = minuteList.get(0);
                                minuteWheel.setData(minuteList);
                                break;
                            } else if (i == length - 1) {
                                minuteWheel.setData(Arrays.asList(minuteValues));
                                selectedMinute = minuteValues[0];
                            }
                        }
                        minuteWheel.setDefault(0);
                        selectedHour = hourList.get(0);
                    } else {
                        // A later hour of today has no minute limit; its label comes from hourList
                        // at the same position.
                        minuteWheel.setData(Arrays.asList(minuteValues));
                        minuteWheel.setDefault(0);
                        selectedMinute = minuteValues[0];
                        selectedHour = hourList.get(position);
                    }
                } else if (dateIndex == 1) {
                    minuteWheel.setData(Arrays.asList(minuteValues));
                    minuteWheel.setDefault(0);
                    selectedMinute = minuteValues[0];
                    selectedHour = hourLabels[position];
                }
            }

            @Override
            public void onChanged(int i, String label) {
            }
        });

        // Stores the visible label directly, so it always matches whatever list the minute wheel
        // currently holds.
        minuteWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int position, String label) {
                selectedMinute = label;
            }

            @Override
            public void onChanged(int i, String label) {
            }
        });
    }

    /**
     * Handles each message with what == 1 as one tick. When seconds hit 0, they wrap to 59 and a
     * minute is taken, and then a second is taken: 2 min 0 s shows "1分58秒". The next tick is
     * queued before the zero check. At zero, code 129 is posted, the timeout text is shown and the
     * popup is dismissed; the dismiss listener set in showOrderPayPopup then removes that queued
     * tick.
     */
    private void handleCountdownMessage(TextView countdownTextView, WeakHandler handler, Message msg) {
        if (msg.what == 1) {
            if (countdownSeconds == 0L) {
                countdownSeconds = 59L;
                countdownMinutes--;
            }
            --countdownSeconds;
            countdownTextView.setText(countdownMinutes + "分" + countdownSeconds + "秒");
            handler.sendEmptyMessageDelayed(1, 1000L);
            if (countdownMinutes == 0L && countdownSeconds == 0L) {
                EventBus.getInstance().post(129);
                countdownTextView.setText("支付已超时");
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Fills the single wheel for type 33 or 34. Type 33 gives "<2" then "3" to "100", 99 entries.
     * Type 34 gives "不加价" then 5 to 195 in steps of 5, 40 entries. For any other type, nothing is
     * added, so get(0) needs entries left over from an earlier call.
     */
    private void initWeightOrPricePopup(View view, int type) {
        WheelView wheelView = view.findViewById(R.id.pop_weight_or_price_wv);
        TextView cancel = view.findViewById(R.id.pop_weight_or_price_cancel);
        TextView confirm = view.findViewById(R.id.pop_weight_or_price_confirm);
        TextView titleTV = view.findViewById(R.id.pop_weight_or_price_title);
        RelativeLayout parentLayout = view.findViewById(R.id.pop_weight_or_price_rela);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        parentLayout.setOnClickListener(this);

        // The comparison uses popupType from the previous call, which is why popupType is only
        // updated at the end of this method.
        if (weightOrPriceList.size() > 0 && type != popupType) {
            weightOrPriceList.clear();
        }

        if (type == 33) {
            int count = 100;
            for (int i = 2; i <= count; i++) {
                if (i == 2) {
                    weightOrPriceList.add("<" + i);
                } else {
                    weightOrPriceList.add("" + i);
                }
            }
            titleTV.setText(R.string.weight);
        } else if (type == 34) {
            weightOrPriceList.add("不加价");
            int count = 200;
            for (int i = 5; i < count; i += 5) {
                weightOrPriceList.add("" + i);
            }
            titleTV.setText(R.string.increase);
        }

        // The first entry is preselected, so confirming without scrolling posts "<2" or "不加价".
        selectedWeightOrPrice = weightOrPriceList.get(0);
        wheelView.setData(weightOrPriceList);
        wheelView.setDefault(0);

        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int position, String label) {
                selectedWeightOrPrice = label;
            }

            @Override
            public void onChanged(int i, String label) {
            }
        });
        popupType = type;
    }

    /**
     * Close button of the price details popup; it closes whatever popupWindow currently holds.
     */
    private void onPriceDetailsCloseClick(View view) {
        dismissPopup();
    }

    /**
     * Tapping the rlyt_view area also closes the price details popup.
     */
    private void onPriceRowClick(View view) {
        dismissPopup();
    }

    private void onFareDetailsCloseClick(View view) {
        dismissPopup();
    }

    /**
     * Posts code 67 and does not dismiss here; the pay popup is neither focusable nor
     * outside-touchable, so it closes only through code such as the countdown or dismissPopup.
     */
    private static void onOrderPayCloseClick(View view) {
        EventBus.getInstance().post(67);
    }

    /**
     * Same code 67 as the close button.
     */
    private static void onOrderPayCancelClick(View view) {
        EventBus.getInstance().post(67);
    }

    /**
     * Maps the first checked radio, in this fixed order, to a code from 0 to 6 for the listener;
     * balance is 0, and uu is 6. With none checked, a toast is shown and the listener is not
     * called.
     */
    private void handlePayMethodSelected(RadioButton balanceButton, PayMethodListener listener, RadioButton alipayButton, RadioButton wechatButton, RadioButton parentButton, RadioButton sfButton, RadioButton ssButton, RadioButton uuButton, View view) {
        if (balanceButton.isChecked()) {
            listener.onPaySelected(0);
        } else if (alipayButton.isChecked()) {
            listener.onPaySelected(1);
        } else if (wechatButton.isChecked()) {
            listener.onPaySelected(2);
        } else if (parentButton.isChecked()) {
            listener.onPaySelected(3);
        } else if (sfButton.isChecked()) {
            listener.onPaySelected(4);
        } else if (ssButton.isChecked()) {
            listener.onPaySelected(5);
        } else if (uuButton.isChecked()) {
            listener.onPaySelected(6);
        } else {
            ToastUtils.show(activity, R.string.order_pay_way_error);
        }
    }

    /**
     * Splits the total into minutes and seconds (90 gives 1 and 30, so the first tick shows
     * "1分29秒"). The handler is stored in countdownHandler so that the next pay popup can stop it.
     * The first message is due one second after it is sent, and setListener runs right after
     * sending.
     */
    private void startCountdown(TextView countdownTextView, long seconds) {
        WeakHandler handler = new WeakHandler<>(activity);
        countdownHandler = handler;
        countdownMinutes = seconds / 60;
        countdownSeconds = seconds % 60;
        handler.sendEmptyMessageDelayed(1, 1000L);
        handler.setListener(msg -> handleCountdownMessage(countdownTextView, handler, msg));
    }

    /**
     * Static bridge used by the pay button's lambda; it forwards every argument to
     * handlePayMethodSelected on the given manager.
     */
    public static void handlePayMethodClick(OrderPopupManager manager, RadioButton balanceButton, PayMethodListener listener, RadioButton alipayButton, RadioButton wechatButton, RadioButton parentButton, RadioButton sfButton, RadioButton ssButton, RadioButton uuButton, View view) {
        manager.handlePayMethodSelected(balanceButton, listener, alipayButton, wechatButton, parentButton, sfButton, ssButton, uuButton, view);
    }

    /**
     * Countdown state shared by handleCountdownMessage and startCountdown, so only one countdown
     * can use these fields at a time.
     */
    private long countdownMinutes;
    private long countdownSeconds = 0;
    private WeakHandler countdownHandler;

    public OrderPopupManager(T activity) {
        this.activity = activity;
    }

    /**
     * Takes a plain Context and casts it to T, so the caller must pass an activity of the
     * manager's type.
     */
    public OrderPopupManager(Context context) {
        this.activity = (T) context;
    }

    /**
     * Receives 0 to 6 from handlePayMethodSelected, in the order of the radio checks there.
     */
    public interface PayMethodListener {
        void onPaySelected(int payType);
    }

    /**
     * Shows the fare details layout nearly opaque (alpha 242 of 255) and returns the inflated view
     * so the caller can fill its fields.
     */
    public View showFareDetailsPopup(View anchorView) {
        View popupView = View.inflate(activity, R.layout.pop_order_pay_fare_details, null);
        popupView.getBackground().setAlpha(242);
        popupView.findViewById(R.id.pop_fare_details_close).setOnClickListener(v -> onFareDetailsCloseClick(v));

        // The popup fills both sizes and is focusable.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Like the other wheel popups, it sets an empty background drawable, so outside touches
        // and the back key can dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        return popupView;
    }

    /**
     * Acts only on the last popup stored in popupWindow, and does nothing if none has been shown
     * or it is already closed.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setCityList(List<String> cities) {
        cityList = cities;
    }

    /**
     * The window is created before initPickupTimePopup, which sets the wheels and selections;
     * showAtLocation runs last.
     */
    public void showPickupTimePopup(View anchorView) {
        View popupView = View.inflate(activity, R.layout.main_pickup_time, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        initPickupTimePopup(popupView);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns the inflated view for the caller to fill; unlike the other popups, no background
     * drawable is set here.
     */
    public View showPriceDetailsPopup(View anchorView) {
        View popupView = View.inflate(activity, R.layout.pop_price_details, null);
        popupView.findViewById(R.id.pop_fare_details_close).setOnClickListener(v -> onPriceDetailsCloseClick(v));
        popupView.findViewById(R.id.rlyt_view).setOnClickListener(v -> onPriceRowClick(v));

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        return popupView;
    }

    /**
     * Builds the pay popup from orderBean and stored preferences: platform images, balance and
     * parent-account labels, optional bound-platform radios, coupon and premium text, and an
     * optional countdown. The pay button reports the chosen method through callback.
     */
    public View showOrderPayPopup(View anchorView, OrderBean orderBean, PayMethodListener callback, boolean hasPayType) {
        final String orderType = (String)PreferenceHelper.get("order_type", "");

        View popupView = View.inflate(activity, R.layout.pop_order_pay, null);
        TextView orderInfoTV = popupView.findViewById(R.id.pop_order_pay_data);
        TextView couponTimeTV = popupView.findViewById(R.id.tv_time);
        TextView couponNameTV = popupView.findViewById(R.id.tv_premium);
        TextView premiumValueTV = popupView.findViewById(R.id.tv_premium_price);
        LinearLayout premiumGroupLayout = popupView.findViewById(R.id.llyt_premium);
        LinearLayout countdownLayout = popupView.findViewById(R.id.llyt_time);
        LinearLayout couponLayout = popupView.findViewById(R.id.llyt_coupon);
        TextView couponValueTV = popupView.findViewById(R.id.tv_coupon);
        TextView totalPriceTV = popupView.findViewById(R.id.tv_pop_money);
        TextView priceDescTV = popupView.findViewById(R.id.infoLabel);
        RadioButton parentRadio = popupView.findViewById(R.id.shopPay);
        RadioButton balanceRadio = popupView.findViewById(R.id.pop_order_pay_local);
        RadioButton alipayRadio = popupView.findViewById(R.id.pop_order_pay_ali);
        RadioButton wechatRadio = popupView.findViewById(R.id.pop_order_pay_wechat);
        RadioButton ssRadio = popupView.findViewById(R.id.SSPay);
        RadioButton sfRadio = popupView.findViewById(R.id.SFPay);
        RadioButton uuRadio = popupView.findViewById(R.id.UUPay);

        ShadowLayout iconContainer = popupView.findViewById(R.id.bindLayout);
        RecyclerView disBindRecyclerView = popupView.findViewById(R.id.bind_recyclerview);

        // Platform images scroll horizontally; the adapter is created with type_img, but it is
        // attached only when that list is non-empty.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false);
        disBindRecyclerView.setLayoutManager(layoutManager);
        final BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_platform_image, orderBean.type_img) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, final String item) {
                ImageView imageView = baseViewHolder.getView(R.id.imageView);
                ImageLoader2.getInstance().loadImage(mContext, item, imageView, R.drawable.img_loading);
            }
        };

        if(orderBean.type_img != null && orderBean.type_img.size()>0){
            iconContainer.setVisibility(View.VISIBLE);
            disBindRecyclerView.setAdapter(adapter);
            adapter.setNewData(orderBean.type_img);
            adapter.notifyDataSetChanged();
        } else {
            iconContainer.setVisibility(View.GONE);
        }

        // A missing or unparsable stored balance leaves 0.0, so "12.5" shows as "￥12.50" and bad
        // text shows "￥0.00".
        String userBalanceS = (String)PreferenceHelper.get("uu_balance", "0");

        float balanceValue = 0.0F;
        try{
            balanceValue = Float.parseFloat(userBalanceS);
        } catch (Exception e){

        }

        String balanceLabel = String.format("UU账户余额：￥%.2f", balanceValue);
        SpannableString balanceSpan = new SpannableString(balanceLabel);
        // Colours the amount after the full-width colon; this indexOf relies on the literal format
        // above containing that colon.
        balanceSpan.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.yellow_f17d0c)), balanceLabel.indexOf("：") + 1, balanceLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        uuRadio.setText(balanceSpan);

        final TextView priceSymbolView = popupView.findViewById(R.id.priceSymbol);
        final TextView priceDescView = popupView.findViewById(R.id.priceDescLabel);
        RadioGroup radioGroup = popupView.findViewById(R.id.pop_order_pay_rg);
        // The three bound-platform radios switch to an approximate price symbol with a note on how
        // the account is charged; any other choice restores the plain symbol and hides the note.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.SSPay){
                    priceSymbolView.setText("约¥");
                    priceDescView.setText("实际支付按闪送账户扣款");
                    priceDescView.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.SFPay){
                    priceSymbolView.setText("约¥");
                    priceDescView.setText("实际支付按顺丰账户扣款");
                    priceDescView.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.UUPay){
                    priceSymbolView.setText("约¥");
                    priceDescView.setText("实际支付按UU账户扣款");
                    priceDescView.setVisibility(View.VISIBLE);
                } else {
                    priceDescView.setVisibility(View.GONE);
                    priceSymbolView.setText("¥");
                }
            }
        });

        final View lineSS = popupView.findViewById(R.id.SSLine);
        final View lineSF = popupView.findViewById(R.id.SFLine);
        final View lineUU = popupView.findViewById(R.id.UULine);

        TextView paymentButton = popupView.findViewById(R.id.pop_order_pay);

        popupView.findViewById(R.id.tv_close).setOnClickListener(v -> onOrderPayCloseClick(v));
        // Stops the countdown of an earlier pay popup before a new one may start, because both
        // would change the same minute and second fields.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        // A countdown runs only when orderBean.time is positive.
        if (orderBean.time > 0L) {
            countdownLayout.setVisibility(View.VISIBLE);
            startCountdown(couponTimeTV, orderBean.time);
        }

        boolean hasParentPayPermission = false;
        String parentBalance = "";
        String parentAccount = "";
        String loginInfo = (String)PreferenceHelper.get("user_user_login_data", "{}");
        try{
            JSONObject jsobj = new JSONObject(loginInfo);
            // At most one bound-platform radio is revealed, chosen by the stored bind type "7",
            // "12" or "6"; any other value leaves all three as the layout sets them.
            if (hasPayType){
                String bindType = (String)PreferenceHelper.get("KEY_MERCHANT_BIND_TYPE", "0");
                if (bindType.equals("7")){
                    lineSS.setVisibility(View.VISIBLE);
                    ssRadio.setVisibility(View.VISIBLE);
                } else if (bindType.equals("12")){
                    lineSF.setVisibility(View.VISIBLE);
                    sfRadio.setVisibility(View.VISIBLE);
                } else if (bindType.equals("6")){
                    lineUU.setVisibility(View.VISIBLE);
                    uuRadio.setVisibility(View.VISIBLE);
                }
            }
            // Parent payment is offered only when the flag is "1" and parent_balance covers the
            // total. For example, a balance of 30.5 against "28" shows it, and against "32" hides
            // it. A missing balance gives NaN from optDouble, which fails the comparison.
            hasParentPayPermission = jsobj.optString("is_parent_pay").equals("1");
            if (hasParentPayPermission) {
                double parentBalanceValue = jsobj.optDouble("parent_balance");
                parentBalance = jsobj.optString("parent_balance");
                float totalFare = Float.parseFloat(orderBean.total);
                if (parentBalanceValue >= totalFare) {
                    parentAccount = jsobj.optString("parent_phone");
                } else {
                    hasParentPayPermission = false;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The raw total string is shown as it is, with no formatting.
        totalPriceTV.setText(orderBean.total);
        if(hasParentPayPermission){
            String parentLabel = String.format("主账号%s余额:￥%s", parentAccount, parentBalance);
            SpannableString parentSpan = new SpannableString(parentLabel);
            parentSpan.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.yellow_f17d0c)), parentLabel.indexOf(":") + 1,parentSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            parentRadio.setText(parentSpan);
            parentRadio.setVisibility(View.VISIBLE);
        }else{
            parentRadio.setVisibility(View.GONE);
        }

        // The own-balance radio is made unclickable, and WeChat is checked, when the balance is
        // zero or less or below the total: 10 against "12.5" does this. Because this line is
        // outside the try, orderBean.total must parse as a float whenever user_balance is
        // positive.
        if(orderBean.user_balance <= 0 || (orderBean.user_balance > 0 && orderBean.user_balance < Float.parseFloat(orderBean.total))){
            balanceRadio.setClickable(false);
            wechatRadio.setChecked(true);
        }

        //余额显示
        String balanceMessage = String.format(ColorUtils.getString(R.string.order_pay_balance), orderBean.user_balance);
        // Uses the same colouring as the stored-balance label: everything after the full-width
        // colon in the formatted resource string.
        SpannableString balanceMsg = new SpannableString(balanceMessage);
        balanceMsg.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.yellow_f17d0c)), balanceMessage.indexOf("：") + 1, balanceMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceRadio.setText(balanceMsg);

        // The business section shows coupon, order and premium text only when orderBean.isshow is
        // set. Without a coupon, the text stays "无可用优惠券" and no savings are added.
        if (orderBean.isshow) {

            popupView.findViewById(R.id.llyt_business).setVisibility(View.VISIBLE);
            String couponString = "无可用优惠券";
            if (orderBean.couponBean != null){
                int discountType = orderBean.couponBean.getDiscount_type(); // 1.满减券 2.折扣券 3.直减券

                switch (discountType) {
                    case 1:
                        couponString = orderBean.couponBean.getFee() + "元 满减券（满" + orderBean.couponBean.getMax() + "元可用）";
                        break;
                    case 2:
                        // The saving is (price minus premium) times (1 minus discount), capped at
                        // max. With price "40", premium 0, discount "0.85" and max 5, the saving
                        // is about 6 and is capped to 5, and the label starts with "8.5折".
                        float reducTotal = (Float.parseFloat(orderBean.price) - orderBean.premium)*(1.0f - Float.parseFloat(orderBean.couponBean.getDiscount()));
                        if(reducTotal >= orderBean.couponBean.getMax()){
                            reducTotal = orderBean.couponBean.getMax();
                        }
                        couponString = (Float.parseFloat(orderBean.couponBean.getDiscount())*100)/10 + "折 折扣券（最高抵扣" + reducTotal + "元）";
                        break;
                    case 3:
                        couponString = orderBean.couponBean.getFee() + "元 直减券";
                        break;
                }
                // An unknown discount type keeps the no-coupon text, but the savings suffix is
                // still added.
                couponString = couponString + " 优惠￥" + orderBean.coupon + "元";
            }
            couponValueTV.setText(couponString);

            String priceDescribeString = String.format(ColorUtils.getString(R.string.order_data_), orderBean.dis) + " 费用￥" + orderBean.price + "元";
            orderInfoTV.setText(priceDescribeString);

            // The premium amount is written only when positive, while its row becomes visible only
            // for a non-empty reason; the two checks are independent.
            if (orderBean.premium > 0) {
                premiumValueTV.setText("溢价￥" + orderBean.premium + "元");
            }

            if (!TextUtils.isEmpty(orderBean.premium_reason)) {
                premiumGroupLayout.setVisibility(View.VISIBLE);
                couponNameTV.setText(orderBean.premium_reason);
            }
        }


        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Captures this popup's handler now, so a later pay popup that replaces countdownHandler
        // does not change which handler this dismissal stops.
        WeakHandler timeHandler = countdownHandler;
        popupWindow.setOnDismissListener(() -> {
            if (timeHandler != null) timeHandler.removeCallbacksAndMessages(null);
        });
        popupView.findViewById(R.id.pop_order_pay_cancel).setOnClickListener(v -> onOrderPayCancelClick(v));
        // Passes the radios in the parameter order of handlePayMethodClick, which differs from
        // their order on screen.
        paymentButton.setOnClickListener(v -> handlePayMethodClick(this, balanceRadio, callback, alipayRadio, wechatRadio, parentRadio, sfRadio, ssRadio, uuRadio, v));
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Neither focusable nor outside-touchable, so taps outside do not close the pay popup.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        // A translucent dark colour dims the screen behind the pay popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // An error from showAtLocation is ignored, and the inflated view is still returned.
        try {
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        } catch (Exception e){

        }
        return popupView;
    }

    /**
     * The window is created before initWeightOrPricePopup, and type must be 33 or 34 as that
     * method expects.
     */
    public void showWeightOrPricePopup(View anchorView, int type) {
        View popupView = View.inflate(activity, R.layout.pop_weight_or_increase_price, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        initWeightOrPricePopup(popupView, type);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * The window is shown before the wheel is filled, so cityList must hold at least one city for
     * get(0) below.
     */
    public void showCityPopup(View anchorView) {

        if (cityList == null) {
            ToastUtils.show(activity, "获取已开通城市列表失败");
            return;
        }

        View popupView = View.inflate(activity, R.layout.select_city_wheelview, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        WheelView wheelView = popupView.findViewById(R.id.activity_pickup_time_wheel_two);
        TextView cancel = popupView.findViewById(R.id.tv_city_cancel);
        TextView confirm = popupView.findViewById(R.id.tv_city_confirm);
        View relativeLayout = popupView.findViewById(R.id.activity_main_pickup_rela);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        wheelView.setData(cityList);
        wheelView.setDefault(0);
        // The first city is preselected, so confirming without scrolling posts it under code 71.
        selectedCity = cityList.get(0);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int position, String label) {
                selectedCity = label;
            }

            @Override
            public void onChanged(int i, String label) {
            }
        });
    }

    /**
     * One listener serves every wheel popup, so it branches on view id. Cancel and background taps
     * on the pickup and weight popups post 53, and the confirm buttons post the current selections
     * before dismissing.
     */
    @Override
    public void onClick(View view) {
        String selectedTime;
        switch (view.getId()) {
            case R.id.activity_main_pickup_cancel:
                EventBus.getInstance().post(53);
                dismissPopup();
                break;
            case R.id.activity_main_pickup_confirm:
                // Joins date, hour and minute. An hour label of "16点" gives "16", so a minute of
                // "30" yields the date followed by " 16:30". An empty hour stays empty.
                selectedTime = selectedDate + " " + (selectedHour.length() > 0 ? selectedHour.substring(0, 2) : selectedHour) + ":" + selectedMinute;
                EventBus.getInstance().post(32, selectedTime);
                dismissPopup();
                break;
            case R.id.activity_main_pickup_rela:
            case R.id.pop_weight_or_price_rela:
                EventBus.getInstance().post(53);
                dismissPopup();
                break;
            case R.id.pop_weight_or_price_confirm:
                // Posts the selection under code 33 or 34, then falls through into the cancel
                // case, which dismisses the popup.
                EventBus.getInstance().post(popupType, selectedWeightOrPrice);
            case R.id.pop_weight_or_price_cancel:
                dismissPopup();
                break;
            // City cancel only dismisses; it posts no code, unlike the pickup cancel.
            case R.id.tv_city_cancel:
                dismissPopup();
                break;
            case R.id.tv_city_confirm:
                EventBus.getInstance().post(71, selectedCity);
                dismissPopup();
                break;
        }
    }

}
