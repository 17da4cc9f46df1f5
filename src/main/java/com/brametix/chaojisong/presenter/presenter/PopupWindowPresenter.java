/*
 * Builds and shows full-screen popup windows over an activity: a city picker, a three-wheel
 * pickup-time picker, a weight or markup picker, two fare-detail sheets and an order payment sheet
 * with a countdown. The pickers store each wheel selection in fields as the user scrolls. The
 * shared onClick reads those fields, posts the result through EventBus and dismisses the window.
 * Every show method overwrites the single popWindow field, so only the window shown last can be
 * closed through popWindowDismiss. The payment sheet reports its chosen method through
 * ChoosePayWayCallback, and it stops the countdown handler when it is dismissed.
 */
package com.brametix.chaojisong.presenter.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.model.bean.OrderBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.utils.CalendarUtil;
import com.brametix.chaojisong.utils.GlideUtils;
import com.brametix.chaojisong.utils.LogHelper;
import com.brametix.chaojisong.utils.MyHandler;
import com.brametix.chaojisong.utils.UiUtils;
import com.brametix.chaojisong.widget.ShadowLayout;
import com.brametix.chaojisong.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import unnamed.EventBus;
import unnamed.PreferenceHelper;
import unnamed.ToastUtils;

/**
 * The activity is the context for inflating layouts and showing toasts. This presenter is the
 * click listener for the picker buttons and backdrops.
 */
public class PopupWindowPresenter<T extends BaseActivity> implements View.OnClickListener {
    private static final String TAG = PopupWindowPresenter.class.getSimpleName();
    private T mBaseActivity;
    /**
     * Replaced by each show method and never cleared, so it refers to the most recently created
     * window even after that window is dismissed.
     */
    private PopupWindow popWindow;
    /**
     * Holds the type last passed to initWeightOrIncreasePricePop (33 or 34). onClick reuses it as
     * the EventBus event code when the weight or markup picker is confirmed.
     */
    private int lastType;
    private List<String> mList;
    private String mSelectCity = "";

    /**
     * Must be called before showSelectCityPopupWindow, which refuses to open and shows a toast
     * while this list is null.
     */
    public void setCityList(List<String> list) {
        this.mList = list;
    }

    /**
     * 设置显示城市选择界面
     *
     * @param parent
     */
    public void showSelectCityPopupWindow(View parent) {
        if (mList == null) {
            ToastUtils.showToast(mBaseActivity, "获取已开通城市列表失败");
            return;
        }
        // The window is shown before the wheel is filled, so the wheel's data is set on an already
        // attached view.
        View contentView = View.inflate(mBaseActivity, R.layout.select_city_wheelview, null);
        popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);

        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        WheelView cityWheelView = (WheelView) contentView.findViewById(R.id.activity_pickup_time_wheel_two);
        TextView tv_city_cancel = (TextView) contentView.findViewById(R.id.tv_city_cancel);
        TextView tv_city_confirm = (TextView) contentView.findViewById(R.id.tv_city_confirm);
        tv_city_cancel.setOnClickListener(this);
        tv_city_confirm.setOnClickListener(this);
        contentView.findViewById(R.id.activity_main_pickup_rela).setOnClickListener(this);

        // Defaults both the wheel and mSelectCity to the first city, so confirming without
        // scrolling posts mList.get(0).
        cityWheelView.setData(mList);
        cityWheelView.setDefault(0);
        mSelectCity = mList.get(0);
        cityWheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                mSelectCity = text;
            }

            @Override
            public void onChanged(int id, String text) {

            }
        });
    }

    /**
     * 设置显示预约时间
     *
     * @param parent
     */
    @SuppressLint("InflateParams")
    public void showAppointmentPopupWindow(View parent) {
        View contentView = View.inflate(mBaseActivity, R.layout.main_pickup_time, null);
        popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        initAppointmentPop(contentView);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Date wheel labels. Index 0 is today and index 1 is tomorrow, which matches the values stored
     * in mCurrentDateId.
     */
    private String[] strings = new String[]{"今天", "明天"};
    private String[] mEmptyData = new String[]{""};
    /**
     * Set to mTimeMin.length only in the today branch of initAppointmentPop. The date listener's
     * loop that reads it runs only when isHasToday is true, so it has been set by then.
     */
    private int size;
    /**
     * Reused as the minute wheel's data for today's first hour. It is cleared and refilled from
     * the first minute slot after the current ten-minute block.
     */
    private List<String> tempList = new ArrayList<>();
    private String selectDate = "";
    private String selectHour = "";
    private String selectMin = "";
    /**
     * The date wheel index last chosen. The hour listener uses it to decide whether an hour id
     * indexes mTodayTimeHour or the full mTimeHour.
     */
    private int mCurrentDateId;
    /**
     * False when no hour of today is left to book. The date wheel then holds only "明天", and its
     * only index 0 means tomorrow.
     */
    private boolean isHasToday = true;
    /**
     * Rebuilt by getDates from the current clock. Entries look like "15点".
     */
    private List<String> mTodayTimeHour;
    private String[] mTimeHour = new String[]{"00点", "01点", "02点", "03点", "04点", "05点", "06点", "07点",
            "08点", "09点", "10点", "11点", "12点", "13点", "14点", "15点", "16点", "17点", "18点", "19点",
            "20点", "21点", "22点", "23点"};
    /**
     * Ten-minute steps. The minute wheel offers either all six or the tail after the current
     * block.
     */
    private String[] mTimeMin = new String[]{"00", "10", "20", "30", "40", "50"};

    /**
     * Resets selectMin and mCurrentDateId on every open, because a previous open may have left
     * mCurrentDateId at 1.
     */
    private void initAppointmentPop(View contentView) {
        selectMin = "";
        mCurrentDateId = 0;
        WheelView wheelViewOne = (WheelView) contentView.findViewById(R.id.activity_pickup_time_wheel_one);
        WheelView wheelViewTwo = (WheelView) contentView.findViewById(R.id.activity_pickup_time_wheel_two);
        WheelView wheelViewThree = (WheelView) contentView.findViewById(R.id.activity_pickup_time_wheel_three);
        TextView pickup_cancel = (TextView) contentView.findViewById(R.id.activity_main_pickup_cancel);
        TextView pickup_confirm = (TextView) contentView.findViewById(R.id.activity_main_pickup_confirm);
        RelativeLayout activity_main_pickup_rela = (RelativeLayout) contentView.findViewById(R.id.activity_main_pickup_rela);
        pickup_cancel.setOnClickListener(this);
        pickup_confirm.setOnClickListener(this);
        activity_main_pickup_rela.setOnClickListener(this);

        getDates();
        // At 22:55 getDates starts at hour 24 and adds nothing, so today is dropped and only
        // tomorrow is offered.
        isHasToday = !mTodayTimeHour.isEmpty();
        // The default date is today, written as year/month/day from CalendarUtil. The date
        // listener rewrites it when the user changes day.
        selectDate = CalendarUtil.getYear() + "/" + CalendarUtil.getMonthStr() + "/" + CalendarUtil.getDayStr();

        if (isHasToday) {
            wheelViewOne.setData(Arrays.asList(strings));
            getDates();
            selectHour = mTodayTimeHour.get(0);
            wheelViewTwo.setData(mTodayTimeHour);
            size = mTimeMin.length;
            // 只保留当前时间之后的分钟选项，找不到时显示全部分钟
            for (int i = 0; i < size; i++) {
                // Rounds the minute up to the next ten-minute slot. At 14:23 the value is (2+1)*10
                // = "30", which matches index 3, so the wheel gets "30", "40", "50" and selectMin
                // is "30". At 14:55 the value is "60", which matches nothing, so the last index
                // falls through to the full list.
                if (("" + (CalendarUtil.getMinute() / 10 + 1) * 10).equals(mTimeMin[i])) {
                    if (tempList.size() > 0) tempList.clear();
                    for (int j = i; j < size; j++) {
                        tempList.add(mTimeMin[j]);
                    }
                    selectMin = tempList.get(0);
                    wheelViewThree.setData(tempList);
                    break;
                } else if (i == size - 1) {
                    wheelViewThree.setData(Arrays.asList(mTimeMin));
                    selectMin = mTimeMin[0];
                }
            }
            wheelViewTwo.setDefault(0);

        } else {
            // Without today the date wheel has the single entry "明天", and the hour and minute
            // wheels start at 00点 and 00.
            wheelViewOne.setData(Arrays.asList(strings[1]));
            selectDate = CalendarUtil.getYear(1);
            wheelViewTwo.setData(Arrays.asList(mTimeHour));
            wheelViewTwo.setDefault(0);
            selectHour = mTimeHour[0];
            wheelViewThree.setData(Arrays.asList(mTimeMin));
            selectMin = mTimeMin[0];
        }
        wheelViewOne.setDefault(0);
        wheelViewThree.setDefault(0);
        // Rebuilds the hour and minute wheels whenever the day changes and resets each selection
        // to the new wheels' first entries, so the fields never keep a value from the other day.
        wheelViewOne.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                // With no today entry, every selection on the date wheel means tomorrow, whatever
                // the id.
                if (!isHasToday) {
                    wheelViewTwo.setData(Arrays.asList(mTimeHour));
                    wheelViewTwo.setDefault(0);
                    wheelViewThree.setData(Arrays.asList(mTimeMin));
                    wheelViewThree.setDefault(0);
                    // Tomorrow's date, rolled over month and year ends, with the day zero-padded
                    // to two digits.
                    selectDate = CalendarUtil.getYear(1);
                    selectHour = mTimeHour[0];
                    selectMin = mTimeMin[0];
                } else {
                    // Choosing today again calls getDates, so the hour list reflects the clock at
                    // the moment of selection rather than when the popup opened.
                    if (id == 0) {
                        getDates();
                        wheelViewTwo.setData(mTodayTimeHour);
                        wheelViewTwo.setDefault(0);
                        for (int i = 0; i < size; i++) {
                            if (("" + (CalendarUtil.getMinute() / 10 + 1) * 10).equals(mTimeMin[i])) {
                                if (tempList.size() > 0) tempList.clear();
                                for (int j = i; j < size; j++) {
                                    tempList.add(mTimeMin[j]);
                                }
                                selectMin = tempList.get(0);
                                wheelViewThree.setData(tempList);
                                break;
                            } else if (i == size - 1) {
                                wheelViewThree.setData(Arrays.asList(mTimeMin));
                                selectMin = mTimeMin[0];
                            }
                        }
                        wheelViewThree.setDefault(0);
                        selectDate = CalendarUtil.getYear() + "/" + CalendarUtil.getMonthStr() + "/" + CalendarUtil.getDayStr();
                        selectHour = mTodayTimeHour.get(0);
                    } else if (id == 1) {
                        wheelViewTwo.setData(Arrays.asList(mTimeHour));
                        wheelViewTwo.setDefault(0);
                        wheelViewThree.setData(Arrays.asList(mTimeMin));
                        wheelViewThree.setDefault(0);
                        selectDate = CalendarUtil.getYear(1);
                        selectHour = mTimeHour[0];
                        selectMin = mTimeMin[0];
                    }
                }
                // Recorded after the wheels are rebuilt, so the hour listener interprets later
                // hour ids against the list that is now shown.
                mCurrentDateId = id;
                LogHelper.e(TAG, "~~选中的日期--->" + selectDate + "   hour--->" + selectHour + "   min--->" + selectMin);

            }

            @Override
            public void onChanged(int id, String text) {

            }
        });

        // An hour id indexes whichever list the hour wheel currently shows: mTodayTimeHour for
        // today, mTimeHour for tomorrow or when today is absent.
        wheelViewTwo.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                LogHelper.i(TAG, "mCurrentDateId--->" + mCurrentDateId + "   id---->" + id);
                if (mCurrentDateId == 0) {
                    // mCurrentDateId is 0 here, but without today that single date entry is
                    // tomorrow, so the full mTimeHour list is indexed.
                    if (!isHasToday) {
                        wheelViewThree.setData(Arrays.asList(mTimeMin));
                        wheelViewThree.setDefault(0);
                        selectMin = mTimeMin[0];
                        selectHour = mTimeHour[id];
                    } else if (id == 0) {
                        int length = mTimeMin.length;
                        for (int i = 0; i < length; i++) {
                            if (("" + (CalendarUtil.getMinute() / 10 + 1) * 10).equals(mTimeMin[i])) {
                                if (tempList.size() > 0) tempList.clear();
                                for (int j = i; j < length; j++) {
                                    tempList.add(mTimeMin[j]);
                                }
                                selectMin = tempList.get(0);
                                wheelViewThree.setData(tempList);
                                break;
                            } else if (i == length - 1) {
                                wheelViewThree.setData(Arrays.asList(mTimeMin));
                                selectMin = mTimeMin[0];
                            }
                        }
                        wheelViewThree.setDefault(0);
                        selectHour = mTodayTimeHour.get(0);
                    } else {
                        wheelViewThree.setData(Arrays.asList(mTimeMin));
                        wheelViewThree.setDefault(0);
                        selectMin = mTimeMin[0];
                        selectHour = mTodayTimeHour.get(id);
                    }
                } else if (mCurrentDateId == 1) {
                    wheelViewThree.setData(Arrays.asList(mTimeMin));
                    wheelViewThree.setDefault(0);
                    selectMin = mTimeMin[0];
                    selectHour = mTimeHour[id];
                }
                LogHelper.i(TAG, "选中的小时--->" + selectHour);
            }

            @Override
            public void onChanged(int id, String text) {

            }
        });

        // The minute wheel's text is stored directly, because its entries are already two-digit
        // strings such as "30".
        wheelViewThree.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                selectMin = text;
                LogHelper.i(TAG, "选中的分钟--->" + selectMin);
            }

            @Override
            public void onChanged(int id, String text) {

            }
        });

    }

    /**
     * Lists the bookable hours left today. At 14:23 the start is 15, giving "15点" through "23点".
     * At 14:52 the start is 16, because from minute 50 the next hour is skipped too. Once the
     * start reaches 24 the list is empty.
     */
    private void getDates() {
        mTodayTimeHour = new ArrayList<>();
        int start;
        if (CalendarUtil.getMinute() >= 50) {
            start = CalendarUtil.getHour() + 2;
        } else {
            start = CalendarUtil.getHour() + 1;
        }
        for (int i = start; i < 24; i++) {
            // Pads hours below 10 to two digits, so onClick can always take the first two
            // characters as the hour.
            mTodayTimeHour.add((i < 10 ? "0" + i : String.valueOf(i)) + "点");
        }

    }

    /**
     * Remaining countdown minutes and seconds for the payment sheet. They are shared with the
     * handler callback that setTime creates.
     */
    private long mMin;
    private long mSecond = 0;
    /**
     * The countdown handler currently running, if any. showOrderPay clears it before starting a
     * new one.
     */
    private MyHandler mTimeHandler;

    public void showWeightOrIncreasePricePopupWindow(View parent, int type) {
        View contentView = View.inflate(mBaseActivity, R.layout.pop_weight_or_increase_price, null);
        popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // Fills the wheel and stores lastType before the window is shown.
        initWeightOrIncreasePricePop(contentView, type);

        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    /**
     * 费用明细界面
     */
    public View showFareDetails(View parent) {
        View contentView = View.inflate(mBaseActivity, R.layout.pop_price_details, null);
        View close = contentView.findViewById(R.id.pop_fare_details_close);
        // Both the close button and the backdrop view rlyt_view dismiss the window directly rather
        // than posting an event.
        close.setOnClickListener(v -> popWindowDismiss());

        View emptyView = contentView.findViewById(R.id.rlyt_view);
        emptyView.setOnClickListener(v -> popWindowDismiss());
        // No background drawable is set here, unlike the other popups.
        popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Returns the inflated view so the caller can fill in the fare fields.
        return contentView;
    }


    /**
     * 费用明细界面
     */
    public View showOrderPayFareDetails(View parent) {
        View contentView = View.inflate(mBaseActivity, R.layout.pop_order_pay_fare_details, null);
        // Sets the layout background to alpha 242 out of 255, leaving it slightly translucent.
        // This requires the layout's root to have a background.
        contentView.getBackground().setAlpha(242);
        View close = contentView.findViewById(R.id.pop_fare_details_close);
        close.setOnClickListener(v -> popWindowDismiss());

        popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return contentView;
    }

    /**
     * 支付界面
     *
     * @param parent
     * @param bean
     * @param chooseCallback 支付回调
     * @param checkBindType  是否按绑定类型显示平台支付方式
     * @return
     */
    public View showOrderPay(View parent, OrderBean bean, ChoosePayWayCallback chooseCallback, boolean checkBindType) {
        String orderType = (String) PreferenceHelper.get("order_type", "");
        View contentView = View.inflate(mBaseActivity, R.layout.pop_order_pay, null);

        TextView dataPrice = contentView.findViewById(R.id.pop_order_pay_data);
        TextView tvTime = contentView.findViewById(R.id.tv_time);
        TextView premiumTips = contentView.findViewById(R.id.tv_premium);
        TextView premiumPrice = contentView.findViewById(R.id.tv_premium_price);
        LinearLayout llytPremium = contentView.findViewById(R.id.llyt_premium);
        LinearLayout llytTime = contentView.findViewById(R.id.llyt_time);
        LinearLayout llytCoupon = contentView.findViewById(R.id.llyt_coupon);
        TextView tvCoupon = contentView.findViewById(R.id.tv_coupon);
        TextView totalPay = contentView.findViewById(R.id.tv_pop_money);
        TextView payeeData = contentView.findViewById(R.id.infoLabel);
        RadioButton shop = contentView.findViewById(R.id.shopPay);
        RadioButton walletPay = contentView.findViewById(R.id.pop_order_pay_local);
        RadioButton zfb = contentView.findViewById(R.id.pop_order_pay_ali);
        RadioButton wx = contentView.findViewById(R.id.pop_order_pay_wechat);
        RadioButton SSPay = contentView.findViewById(R.id.SSPay);
        RadioButton SFPay = contentView.findViewById(R.id.SFPay);
        RadioButton UUPay = contentView.findViewById(R.id.UUPay);
        ShadowLayout bindLayout = contentView.findViewById(R.id.bindLayout);
        RecyclerView recyclerView = contentView.findViewById(R.id.bind_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.HORIZONTAL, false));
        // Binds each string of bean.type_img to an item image through GlideUtils.glideLoad, with
        // img_loading as the placeholder.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_platform_image, bean.type_img) {
            @Override
            protected void convert(BaseViewHolder helper, String s) {
                ImageView view = helper.getView(R.id.imageView);
                GlideUtils.getInstance();
                GlideUtils.glideLoad(mContext, s, view, R.drawable.img_loading);
            }
        };
        // The bind row is shown only when there is at least one image. Otherwise it is hidden and
        // the adapter is never attached.
        if (bean.type_img != null && bean.type_img.size() > 0) {
            bindLayout.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            adapter.setNewData(bean.type_img);
            adapter.notifyDataSetChanged();
        } else {
            bindLayout.setVisibility(View.GONE);
        }

        // The stored UU balance is parsed as a float. An unparsable value stays 0.
        String blance = (String) PreferenceHelper.get("uu_balance", "0");
        float fBlance = 0;
        try {
            fBlance = Float.parseFloat(blance);
        } catch (Exception e) {
        }
        // "12.5" becomes "UU账户余额：￥12.50". The span colours everything after the full-width colon,
        // that is "￥12.50".
        String text = String.format("UU账户余额：￥%.2f",fBlance);
        SpannableString str = new SpannableString(text);
        str.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.yellow_f17d0c)),
                text.indexOf("：")+1, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UUPay.setText(str);


        TextView tvPriceSymbol = contentView.findViewById(R.id.priceSymbol);
        TextView tvPriceDescLabel = contentView.findViewById(R.id.priceDescLabel);
        RadioGroup group = contentView.findViewById(R.id.pop_order_pay_rg);
        // The three platform-account options prefix the amount with "约¥" and show a note that the
        // actual charge comes from that account. Every other option restores "¥" and hides the
        // note.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.SSPay) {
                    tvPriceSymbol.setText("约¥");
                    tvPriceDescLabel.setText("实际支付按闪送账户扣款");
                    tvPriceDescLabel.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.SFPay) {
                    tvPriceSymbol.setText("约¥");
                    tvPriceDescLabel.setText("实际支付按顺丰账户扣款");
                    tvPriceDescLabel.setVisibility(View.VISIBLE);
                }else if (checkedId == R.id.UUPay) {
                    tvPriceSymbol.setText("约¥");
                    tvPriceDescLabel.setText("实际支付按UU账户扣款");
                    tvPriceDescLabel.setVisibility(View.VISIBLE);
                } else {
                    tvPriceDescLabel.setVisibility(View.GONE);
                    tvPriceSymbol.setText("¥");
                }
            }
        });
        View SSLine = contentView.findViewById(R.id.SSLine);
        View SFLine = contentView.findViewById(R.id.SFLine);
        View UULine = contentView.findViewById(R.id.UULine);
        TextView pay = contentView.findViewById(R.id.pop_order_pay);
        View close = contentView.findViewById(R.id.tv_close);
        // Close and cancel only post CANCEL_PAY and leave dismissing the window to whoever handles
        // that event.
        close.setOnClickListener(view -> EventBus.getInstance().post(Config.CANCEL_PAY));
        // Stops an earlier countdown first, because the countdown fields mMin and mSecond are
        // shared and two handlers would decrement them together.
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler = null;
        }
        // The countdown runs only for a positive time, which setTime reads as seconds.
        if (bean.time > 0) {
            llytTime.setVisibility(View.VISIBLE);
            setTime(tvTime, bean.time);
        }
        // Defaults to "{}" so the JSON parse yields an empty object when no login data is stored.
        // optString then returns empty values and the main-account option stays hidden.
        String userStr = (String) PreferenceHelper.get("user_user_login_data", "{}");
        String mainPhone = "";
        String mainBalance = "";
        boolean mainFlag = false;
        try {
            JSONObject object = new JSONObject(userStr);
            // Only when checkBindType is set does the stored bind type reveal exactly one of the
            // SS, SF or UU options, with its divider: "7" shows SS, "12" shows SF, "6" shows UU.
            // Any other value reveals none of them.
            if (checkBindType) {
                String bindType = (String) PreferenceHelper.get("KEY_MERCHANT_BIND_TYPE", "0");
                if (bindType.equals("7")) {
                    SSLine.setVisibility(View.VISIBLE);
                    SSPay.setVisibility(View.VISIBLE);
                } else if (bindType.equals("12")) {
                    SFLine.setVisibility(View.VISIBLE);
                    SFPay.setVisibility(View.VISIBLE);
                } else if (bindType.equals("6")) {
                    UULine.setVisibility(View.VISIBLE);
                    UUPay.setVisibility(View.VISIBLE);
                }
            }
            // The main-account option is offered only when is_parent_pay is "1" and parent_balance
            // covers bean.total. parent_balance is read twice: as a double for the comparison and
            // as text for display.
            mainFlag = object.optString("is_parent_pay").equals("1");
            if (mainFlag) {//是否由主账号支付
                double parent_balance = object.optDouble("parent_balance");//主账号余额
                mainBalance = object.optString("parent_balance");

                if (parent_balance < Float.parseFloat(bean.total)) {
                    mainFlag = false;
                } else {
                    mainPhone = object.optString("parent_phone");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        totalPay.setText(bean.total);
        if (mainFlag) {
            // This title uses an ASCII colon, so the span colours only the balance that follows
            // "余额:".
            String mainTitle = String.format("主账号%s余额:￥%s", mainPhone, mainBalance);
            SpannableString mainValue = new SpannableString(mainTitle);
            mainValue.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.yellow_f17d0c)),
                    mainTitle.indexOf(":") + 1, mainValue.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shop.setText(mainValue);
            shop.setVisibility(View.VISIBLE);
        } else {
            shop.setVisibility(View.GONE);
        }

        // Together these conditions amount to a balance below the total. A balance of 10 against a
        // total of "12.5" makes the wallet option unclickable and pre-checks the wx option
        // instead.
        if (bean.user_balance <= 0 || (bean.user_balance > 0 && bean.user_balance < Float.parseFloat(bean.total))) {
            walletPay.setClickable(false);
            wx.setChecked(true);
        }
        // The span starts after the full-width colon in the order_pay_balance string. If the
        // resource lacks that colon, indexOf gives -1 and the whole text is coloured.
        String balanceTitle = String.format(UiUtils.getText(R.string.order_pay_balance), bean.user_balance);
        SpannableString balanceValue = new SpannableString(balanceTitle);
        balanceValue.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.yellow_f17d0c)),
                balanceTitle.indexOf("：") + 1, balanceValue.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        walletPay.setText(balanceValue);

        // The business row, with coupon, distance, fee and premium details, is filled only when
        // bean.isshow is true.
        if (bean.isshow) {
            View llytBusiness = contentView.findViewById(R.id.llyt_business);
            llytBusiness.setVisibility(View.VISIBLE);
            //设置优惠券信息
            String coupon = "无可用优惠券";
            if (bean.couponBean != null) {
                // Discount type 1 is an amount off once a minimum is reached, 2 is a percentage
                // discount and 3 is a straight amount off. Any other type keeps the "无可用优惠券" text
                // and still gets the " 优惠" suffix appended.
                switch (bean.couponBean.getDiscount_type()) {
                    case 1:
                        coupon = bean.couponBean.getFee() + "元 满减劵（满" + bean.couponBean.getMax() + "元可用）";
                        break;
                    case 2:
                        // The discount applies to the price without the premium, capped at getMax.
                        // For price "30", premium 10, discount "0.5" and max 8: (30-10)*(1-0.5) =
                        // 10, which is capped to 8, giving "5.0折 折扣劵（最高抵扣8.0元）".
                        float calcCoupon = (Float.parseFloat(bean.price) - bean.premium) * (1 - Float.parseFloat(bean.couponBean.getDiscount()));
                        if (calcCoupon >= bean.couponBean.getMax()) {
                            calcCoupon = bean.couponBean.getMax();
                        }
                        coupon = (Float.parseFloat(bean.couponBean.getDiscount()) * 100 / 10) + "折 折扣劵（最高抵扣" + calcCoupon + "元）";
                        break;
                    case 3:
                        coupon = bean.couponBean.getFee() + "元 直减劵";
                        break;
                }
                // The amount actually saved, bean.coupon, is appended after the coupon
                // description.
                coupon += " 优惠￥" + bean.coupon + "元";
            }
            tvCoupon.setText(coupon);
            dataPrice.setText(String.format(UiUtils.getText(R.string.order_data_), bean.dis) + " 费用￥" + bean.price + "元");
            if (bean.premium > 0) {
                premiumPrice.setText("溢价￥" + bean.premium + "元");
            }
            if (!TextUtils.isEmpty(bean.premium_reason)) {
                llytPremium.setVisibility(View.VISIBLE);
                premiumTips.setText(bean.premium_reason);
            }
        }
        popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // Captures the handler that setTime just created, or null when there is no countdown. The
        // dismiss listener then stops exactly that handler even if mTimeHandler changes later.
        MyHandler timeHandler = mTimeHandler;
        popWindow.setOnDismissListener(() -> {
            if (timeHandler != null) timeHandler.removeCallbacksAndMessages(null);
        });
        View cancel = contentView.findViewById(R.id.pop_order_pay_cancel);
        cancel.setOnClickListener(v -> EventBus.getInstance().post(Config.CANCEL_PAY));
        View payView = contentView.findViewById(R.id.pop_order_pay);
        // Maps the checked option to the callback id: wallet 0, ali 1, wechat 2, main account 3,
        // SF 4, SS 5, UU 6. With nothing checked, a toast is shown instead of calling back.
        payView.setOnClickListener(v -> {
            if (walletPay.isChecked()) {
                chooseCallback.choose(0);
            } else if (zfb.isChecked()) {
                chooseCallback.choose(1);
            } else if (wx.isChecked()) {
                chooseCallback.choose(2);
            } else if (shop.isChecked()) {
                chooseCallback.choose(3);
            } else if (SFPay.isChecked()) {
                chooseCallback.choose(4);
            } else if (SSPay.isChecked()) {
                chooseCallback.choose(5);
            }  else if (UUPay.isChecked()) {
                chooseCallback.choose(6);
            } else {
                ToastUtils.show(mBaseActivity, R.string.order_pay_way_error);
            }
        });
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Not focusable and not dismissed by outside taps, so the sheet stays until close, cancel,
        // pay handling or timeout. Behind it is a translucent black background with alpha 0x30.
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30000000")));
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A failure to show the window is swallowed, and the view is still returned.
        try {
            popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
        return contentView;
    }

    /**
     * Splits the time in seconds into minutes and seconds and ticks once per second. For 125, the
     * first tick after one second shows "2分4秒". For 60 it starts at 1 minute 0 seconds and first
     * shows "0分59秒".
     */
    private void setTime(TextView mTimeLimit, long time) {
        MyHandler handler = new MyHandler<>(mBaseActivity);
        mTimeHandler = handler;
        mMin = time / 60;
        mSecond = time % 60;
        handler.sendEmptyMessageDelayed(1, 1000);
        handler.setOnHandlerListener(message -> {
            if (message.what == 1) {
                // Borrows a minute when the seconds reach zero: a second count of 0 becomes 60
                // before the decrement.
                if (mSecond == 0) {
                    mSecond = 60;
                    mMin -= 1;
                }

                mSecond -= 1;
                mTimeLimit.setText(mMin + "分" + mSecond + "秒");
                // At zero it posts CLOSE_ORDER, marks the payment as timed out and dismisses the
                // window in popWindow. No further message is scheduled, so the countdown stops.
                if (mMin == 0 && mSecond == 0) {
                    EventBus.getInstance().post(Config.CLOSE_ORDER);
                    mTimeLimit.setText("支付已超时");
                    popWindow.dismiss();
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }


        });
    }

    /**
     * Reused across opens of the weight and markup picker. It is cleared before each refill.
     */
    private List<String> stringList = new ArrayList<>();
    private String selectItem;

    private void initWeightOrIncreasePricePop(View contentView, int type) {
        WheelView wheelView = (WheelView) contentView.findViewById(R.id.pop_weight_or_price_wv);
        TextView item_cancel = (TextView) contentView.findViewById(R.id.pop_weight_or_price_cancel);
        TextView item_confirm = (TextView) contentView.findViewById(R.id.pop_weight_or_price_confirm);
        TextView item_title = (TextView) contentView.findViewById(R.id.pop_weight_or_price_title);
        RelativeLayout activity_main_pickup_rela = (RelativeLayout) contentView.findViewById(R.id.pop_weight_or_price_rela);
        item_cancel.setOnClickListener(this);
        item_confirm.setOnClickListener(this);
        activity_main_pickup_rela.setOnClickListener(this);
        if (stringList.size() > 0) stringList.clear();
        // Type 33 yields "<2" followed by "3" through "100". Type 34 yields "不加价" followed by "5"
        // through "195" in steps of 5. Callers pass one of these two types, because any other type
        // leaves the list empty.
        if (type == 33) {
            int weight = 2;
            for (int i = weight; i <= 100; i++) {
                if (i == weight) stringList.add("<" + i);
                else
                    stringList.add("" + i);
            }
            item_title.setText(R.string.weight);
        } else if (type == 34) {
            stringList.add("不加价");
            for (int i = 5; i < 200; i += 5) {
                stringList.add("" + i);
            }
            item_title.setText(R.string.increase);
        }
        // The first entry is the default, so confirming without scrolling posts "<2" or "不加价".
        selectItem = stringList.get(0);
        wheelView.setData(stringList);
        wheelView.setDefault(0);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                selectItem = text;
            }

            @Override
            public void onChanged(int id, String text) {

            }
        });
        lastType = type;
    }

    public PopupWindowPresenter(T baseActivity) {
        mBaseActivity = baseActivity;
    }

    /**
     * Unchecked cast. The context passed in must really be an instance of T.
     */
    public PopupWindowPresenter(Context baseActivity) {
        mBaseActivity = (T) baseActivity;
    }

    /**
     * Dismisses only the window in popWindow, and only while it is showing, so repeated calls do
     * nothing.
     */
    public void popWindowDismiss() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel and the backdrop taps of the time and weight pickers post CANCEL_POPWINDOW,
            // then fall through to the dismiss. The weight cancel and city cancel buttons only
            // dismiss.
            case R.id.activity_main_pickup_cancel:
            case R.id.activity_main_pickup_rela:
            case R.id.pop_weight_or_price_rela:
                EventBus.getInstance().post(Config.CANCEL_POPWINDOW);
            case R.id.pop_weight_or_price_cancel:
            case R.id.tv_city_cancel:
                popWindowDismiss();
                break;
            case R.id.tv_city_confirm:
                EventBus.getInstance().post(Config.GET_CITY_NAME, mSelectCity);
                popWindowDismiss();
                break;
            case R.id.activity_main_pickup_confirm:
                // Takes the two-digit hour from entries like "15点". With selectHour "15点" and
                // selectMin "30", the result is the selected date followed by " 15:30".
                String dateTime = selectDate + " " + (selectHour.length() > 0 ? selectHour.substring(0, 2) : selectHour) + ":" + selectMin;
                EventBus.getInstance().post(Config.SELECT_PICKUP, dateTime);
                popWindowDismiss();
                break;
            // The event code is lastType, so the receiver distinguishes a weight confirm (33) from
            // a markup confirm (34).
            case R.id.pop_weight_or_price_confirm:
                EventBus.getInstance().post(lastType, selectItem);
                popWindowDismiss();
        }
    }

    /**
     * Receives the payment method chosen in showOrderPay as an id from 0 to 6.
     */
    public interface ChoosePayWayCallback {
        void choose(int id);
    }
}
