/*
 * A bottom popup with three linked wheels for picking a pickup time: a day, an hour within that
 * day and a minute within that hour. loadOptions builds nested label lists for today and tomorrow
 * from TimeFormatter2. initViews binds these lists to the wheels, and the change handlers keep the
 * indices and adapters consistent, resetting lower wheels whenever a higher one moves. Confirming
 * turns the indices into a TimeBean for OnTimeSelectListener. A separate immediate path takes the
 * time from the clock instead of the wheels. The indices are also written into the bean so
 * setSelectedTime can restore them later.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.widget.wheel.WheelView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择弹窗
 */
public class TimeSelectPopup2 extends PopupWindow {
    /**
     * dayLabels[d] labels day d, hourLists[d] holds that day's hour labels and minuteLists[d][h]
     * the minute labels for hour h; dayIndex, hourIndex and minuteIndex address these lists.
     */
    private List<String> dayLabels;
    private List<List<String>> hourLists;
    private List<List<List<String>>> minuteLists;

    private WheelAdapter<String> dayAdapter;
    private WheelAdapter<String> hourAdapter;
    private WheelAdapter<String> minuteAdapter;

    private OnTimeSelectListener listener;
    private View rootView;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView cancelView;
    private TextView immediateView;
    /**
     * Bean whose stored indices initViews restores; null means each wheel starts at its first
     * entry.
     */
    private TimeBean selectedTime;
    private int dayIndex = 0;
    private int hourIndex = 0;
    private int minuteIndex = 0;
    /**
     * Last composed "day time" text; null until a selection is confirmed.
     */
    private String timeText;
    private Context context;
    /**
     * Five-minute steps; loadOptions matches today's rounded minute against these by position.
     */
    private String[] minuteOptions = {"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};

    public TimeSelectPopup2(Context context, OnTimeSelectListener listener) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = inflater.inflate(R.layout.dialog_order_edit_time_layout, null);

        // 设置监听器和视图
        this.listener = listener;
        setContentView(rootView);
        // 设置PopupWindow的宽度为全屏
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的高度为包裹内容
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可聚焦
        setFocusable(true);
        // 设置动画样式
        setAnimationStyle(R.style.popup_window_style);
        ColorDrawable dw = new ColorDrawable(0xB0000000);

        // The options must exist before initViews, which reads hourLists and minuteLists to build
        // the adapters.
        loadOptions();
        initViews();
        if(ContextUtils.needsExtraSpace(this.context)){
            findView(R.id.view).setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        dayWheel = findView(R.id.id_wheel_province);
        hourWheel = findView(R.id.id_wheel_city);
        minuteWheel = findView(R.id.id_wheel_area);
        cancelView = findView(R.id.tv_cancel);
        immediateView = findView(R.id.tv_add);
        // Hidden here; updateImmediateView then immediately makes it visible or invisible.
        immediateView.setVisibility(View.GONE);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling dismisses first and then reports null to the listener.
                dismiss();
                listener.onTimeSelected(null);
            }
        });

        // The tv_info_one view acts as the confirm action.
        findView(R.id.tv_info_one).setOnClickListener(view -> onImmediateClick(view));
        dayWheel.setWheelBackground(R.color.color_ffffff);
        dayWheel.setWheelForeground(R.drawable.wheel_bg);
        dayWheel.setVisibleItems(3);
        hourWheel.setWheelBackground(R.color.color_ffffff);
        hourWheel.setWheelForeground(R.drawable.wheel_bg);
        hourWheel.setVisibleItems(3);
        minuteWheel.setWheelBackground(R.color.color_ffffff);
        minuteWheel.setWheelForeground(R.drawable.wheel_bg);
        minuteWheel.setVisibleItems(3);
        // Restores the day from mHourIndex, the hour from mMinIndex and the minute from
        // mSendIndex, the same fields submitSelection writes. An hour or minute list with at most
        // one entry forces that index to 0.
        if(selectedTime != null){
            dayIndex = selectedTime.mHourIndex;
            hourIndex = selectedTime.mMinIndex;
            if(hourLists.get(dayIndex).size() <= 1){
                hourIndex = 0;
            }
            minuteIndex = selectedTime.mSendIndex;
            if(minuteLists.get(dayIndex).get(hourIndex).size() <= 1){
                minuteIndex = 0;
            }
        }
        dayAdapter = new WheelAdapter<>(context, dayLabels, dayIndex);
        hourAdapter = new WheelAdapter<>(context, hourLists.get(dayIndex), hourIndex);
        minuteAdapter = new WheelAdapter<>(context, minuteLists.get(dayIndex).get(hourIndex), minuteIndex);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(dayIndex);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCurrentItem(hourIndex);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(minuteIndex);
        updateImmediateView();
        // Listeners are attached after the initial setCurrentItem calls, so setting the start
        // positions does not run the change handlers.
        dayWheel.addChangingListener((wheelView, oldValue, newValue) -> onDayChanged(wheelView, oldValue, newValue));
        hourWheel.addChangingListener((wheelView, oldValue, newValue) -> onHourChanged(wheelView, oldValue, newValue));
        minuteWheel.addChangingListener((wheelView, oldValue, newValue) -> onMinuteChanged(wheelView, oldValue, newValue));
    }

    private void onImmediateClick(View v) {
        submitSelection();
    }

    /**
     * 处理天数变化事件
     *
     * @param wheel      滚轮视图
     * @param oldValue   旧值
     * @param newValue   新值
     */
    private void onDayChanged(WheelView wheel, int oldValue, int newValue) {
        dayIndex = newValue;
        dayAdapter.setSelectedIndex(dayIndex);

        // 更新小时和分钟选项
        hourAdapter.setItems(hourLists.get(dayIndex));

        // 重置小时和分钟索引
        hourIndex = 0;
        hourWheel.setCurrentItem(0);
        hourAdapter.setSelectedIndex(hourIndex);

        // hourIndex must already be 0 here, because the old hour index may not exist in the new
        // day's list, and today can have far fewer hours than tomorrow.
        minuteAdapter.setItems(minuteLists.get(dayIndex).get(hourIndex));
        minuteIndex = 0;
        minuteWheel.setCurrentItem(0);
        minuteAdapter.setSelectedIndex(minuteIndex);

        updateImmediateView();
    }

    /**
     * 处理小时变化事件
     *
     * @param wheel      滚轮视图
     * @param oldIndex   旧值
     * @param newIndex   新值
     */
    private void onHourChanged(WheelView wheel, int oldIndex, int newIndex) {
        hourIndex = newIndex;
        hourAdapter.setSelectedIndex(hourIndex);

        // 更新分钟选项
        minuteAdapter.setItems(minuteLists.get(dayIndex).get(hourIndex));

        // Minute lists differ per hour, since today's first real hour is shorter, so the minute
        // wheel restarts at its first entry.
        minuteIndex = 0;
        minuteWheel.setCurrentItem(0);
        minuteAdapter.setSelectedIndex(minuteIndex);

        updateImmediateView();
    }

    /**
     * 处理分钟变化事件
     *
     * @param wheel      滚轮视图
     * @param oldIndex   旧值
     * @param newIndex   新值
     */
    private void onMinuteChanged(WheelView wheel, int oldIndex, int newIndex) {
        minuteIndex = newIndex;
        minuteAdapter.setSelectedIndex(minuteIndex);
        updateImmediateView();
    }

    /**
     * Builds an immediate-pickup bean from the clock, ignoring the wheel labels. The minute is
     * rounded to the nearest ten and 30 minutes are added, carrying into the next hour. If
     * getMinute() returns 47, it rounds to 50, becomes 20 and the hour goes up by one. A minute of
     * 3 rounds to 0 and gives :30. A minute of 25 rounds half-up to 30, giving the next hour with
     * "00".
     */
    private void confirmSelection() {
        String dayString = TimeFormatter2.getDate(dayIndex);
        String timeString;

        TimeBean mTimebean = new TimeBean();
        BigDecimal sendTime = new BigDecimal(Math.round(TimeFormatter2.getMinute()) / 10.0);
        BigDecimal bigDecimal = sendTime.setScale(0, BigDecimal.ROUND_HALF_UP);
        int sendMinute = Integer.valueOf(String.valueOf(bigDecimal)) * 10;
        if (sendMinute >= 30) {
            sendMinute -= 30;
            timeString = (TimeFormatter2.getHour()+1) + ":" + (sendMinute == 0 ? "00" : sendMinute);
        } else {
            sendMinute += 30;
            timeString = TimeFormatter2.getHour() + ":" + (sendMinute == 0 ? "00" : sendMinute);
        }
        mTimebean.str = "";
        mTimebean.select = immediateView.getText().toString();
        mTimebean.type = "1";
        timeText = dayString + " " + timeString;
        mTimebean.time = timeText;
        mTimebean.mHourIndex = dayIndex;
        mTimebean.mMinIndex = hourIndex;
        mTimebean.mSendIndex = minuteIndex;
        listener.onTimeSelected(mTimebean);
        dismiss();
    }

    /**
     * 更新立即到达视图的显示
     */
    private void updateImmediateView() {
        // Index 0 on every wheel is today's 立即取件 row with its single empty minute, so only then is
        // the label shown as selected. INVISIBLE keeps its layout space, unlike GONE.
        if (dayIndex == 0 && hourIndex == 0 && minuteIndex == 0) {
            immediateView.setSelected(true);
            immediateView.setText("立即取件");
            immediateView.setVisibility(View.VISIBLE);
        } else {
            immediateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载时间选择选项
     */
    private void loadOptions() {
        // Rebuilds all lists from scratch on each call, re-reading TimeFormatter2, so
        // setSelectedTime gets options based on the time of that call.
        dayLabels = new ArrayList<>();
        hourLists = new ArrayList<>();
        minuteLists = new ArrayList<>();

        // 生成两天的时间选项（今天和明天）
        for (int i = 0; i < 2; i++) {
            List<String> hours = new ArrayList<>();
            List<List<String>> minutes = new ArrayList<>();
            List<String> minValue = new ArrayList<>();

            // 初始化时间参数
            TimeParams timeParams = initTimeParams(i, hours, minutes);
            // Real hours run from timeParams.hour to 23, labelled like 09时; a start hour of 24 or
            // later leaves today with only the 立即取件 entry.
            String dayLabel = timeParams.dayLabel;
            int hour = timeParams.hour;
            int min = timeParams.min;

            // 为每一天添加小时选项
            for (int j = hour; j < 24; j++) {
                // 添加小时选项
                hours.add((j < 10 ? ("0" + j) : j) + "时");
                minValue = new ArrayList<>();

                // 处理分钟选项
                if (dayLabel.contains("今天") && j == hour) {
                    // 从调整后的时间开始
                    for (int m = 0; m < minuteOptions.length; m++) {
                        // Maps the rounded minute onto minuteOptions and then skips two more
                        // steps. A minute of 15 starts the list at 25分 and 20 starts it at 30分. 0
                        // is treated as 10 and starts at 20分, and 5 is treated as 15 and starts at
                        // 25分.
                        String mil = String.valueOf(min);
                        if (mil.equals("0")) {
                            mil = "10";
                        } else if (mil.equals("5")) {
                            mil = "15";
                        }
                        if (mil.equals(minuteOptions[m])) {
                            for (int n = m + 2; n < minuteOptions.length; n++) {
                                minValue.add(minuteOptions[n] + "分");
                            }
                            break;
                        }
                    }
                    minutes.add(minValue);
                } else {
                    // 正常添加所有分钟选项
                    for (int m = 0; m < minuteOptions.length; m++) {
                        minValue.add(minuteOptions[m] + "分");
                    }
                    minutes.add(minValue);
                }
            }
            // 添加日期标签
            dayLabels.add(dayLabel);
            // All three lists gain one entry per day in the same order, keeping them
            // index-aligned.
            hourLists.add(hours);
            minuteLists.add(minutes);
        }
    }

    /**
     * 时间参数内部类
     */
    private class TimeParams {
        /**
         * Day label, first real hour and rounded minute used to build one day's lists.
         */
        String dayLabel;
        int hour;
        int min;

        TimeParams(String dayLabel, int hour, int min) {
            this.dayLabel = dayLabel;
            this.hour = hour;
            this.min = min;
        }
    }

    /**
     * 初始化时间参数
     *
     * @param dayOffset 天偏移量
     * @param hours     当天的小时选项
     * @param minutes   当天的分钟选项
     * @return 时间参数对象
     */
    private TimeParams initTimeParams(int dayOffset, List<String> hours, List<List<String>> minutes) {
        String dayLabel = "";
        int hour = 0;
        int min = 0;

        if (dayOffset == 0) {
            // 今天：动态计算最早可用时间
            dayLabel = "今天(" + TimeFormatter2.getShortDate(dayOffset) + ")";
            // Example: with getHour() 14 and getMinute() 12, the minute rounds to 15 and the first
            // real hour is 16. At 14:37 the minute rounds to 40, so the start becomes hour 17 and
            // minute 0.
            min = (int) (Math.ceil(TimeFormatter2.getMinute() / 5.0) * 5);  // 当前分钟向上取整到5的倍数
            if (min >= 30) {  // 分钟数 >= 30 时多顺延一个小时
                hour = TimeFormatter2.getHour() + 3;
                min = 0;  // 分钟归零
            } else {
                hour = TimeFormatter2.getHour() + 2;
            }
            hours.add("立即取件");
            List<String> immediateMinutes = new ArrayList<>();
            immediateMinutes.add("");
            minutes.add(immediateMinutes);
        } else if (dayOffset == 1) {
            // 明天：从0点开始
            dayLabel = "明天(" + TimeFormatter2.getShortDate(dayOffset) + ")";
            // Tomorrow offers every hour from 0, each with all twelve minute steps.
            hour = 0;
            min = 0;
        } else {
            // 其他日期：从0点开始
            dayLabel = TimeFormatter2.getDayName(dayOffset) + "(" + TimeFormatter2.getShortDate(dayOffset) + ")";
            hour = 0;
            min = 0;
        }

        return new TimeParams(dayLabel, hour, min);
    }

    /**
     * 提交选择 - 根据时间计算结果设置文本
     */
    private void submitSelection() {
        // Composes the bean from the wheel labels, stripping 时 and 分 to form H:M text. It then
        // picks one of three types: 1 for immediate pickup, 3 for the 随时可取 "before" form and 2 for
        // a scheduled time.
        String dayString = TimeFormatter2.getDate(dayIndex);
        String timeString;
        // A stale index makes get throw; the user is asked to choose again and the popup stays
        // open.
        try {
            String hourText = hourLists.get(dayIndex).get(hourIndex).replace("时", "");
            String minuteText = minuteLists.get(dayIndex).get(hourIndex).get(minuteIndex).replace("分", "");
            timeString = hourText + ":" + minuteText;
        } catch (Exception e) {
            // 选项索引无效时提示重新选择
            ToastUtils.show("请重新选择时间");
            return;
        }
        TimeBean mTimebean = new TimeBean();
        // Today's first hour entry is 立即取件, so day 0 with hour 0, or a cancel label reading 立即取件,
        // takes the immediate path. That path computes the time from the clock exactly as
        // confirmSelection does.
        if ((this.dayIndex == 0 && this.hourIndex == 0) || cancelView.getText().toString().equals("立即取件")) {
            BigDecimal sendTime = new BigDecimal(Math.round(TimeFormatter2.getMinute()) / 10.0);
            BigDecimal bigDecimal = sendTime.setScale(0, BigDecimal.ROUND_HALF_UP);
            int sendMinute = Integer.valueOf(String.valueOf(bigDecimal)) * 10;
            if (sendMinute >= 30) {
                sendMinute -= 30;
                timeString = (TimeFormatter2.getHour() + 1) + ":" + (sendMinute == 0 ? "00" : sendMinute);
            } else {
                sendMinute += 30;
                timeString = TimeFormatter2.getHour() + ":" + (sendMinute == 0 ? "00" : sendMinute);
            }
            mTimebean.str = "";
            mTimebean.select = immediateView.getText().toString();
            mTimebean.type = "1";
        } else{
            // Inside this branch isSelected is already true, so the 现在 - prefix is always added.
            if (immediateView.getText().toString().equals("随时可取") && this.immediateView.isSelected()) {
                if (this.dayIndex == 0) {
                    mTimebean.str = (this.immediateView.isSelected() ? "现在 - " : "") + "今天" + timeString + "之前";
                } else if (this.dayIndex == 1) {
                    mTimebean.str = (this.immediateView.isSelected() ? "现在 - " : "") + "明天" + timeString + "之前";
                } else {
                    mTimebean.str = (this.immediateView.isSelected() ? "现在 - " : "") + dayString + " " + timeString + "之前";
                }
                mTimebean.select = immediateView.getText().toString();
                mTimebean.type = "3";
            } else {
                // Days beyond 1 use TimeFormatter2.getDate for the day text.
                if (this.dayIndex == 0) {
                    mTimebean.str = "今天" + timeString;
                } else if (this.dayIndex == 1) {
                    mTimebean.str = "明天" + timeString;
                } else {
                    mTimebean.str = dayString + " " + timeString;
                }
                mTimebean.select = "预约取件";
                mTimebean.type = "2";
            }
        }
        // Each successful path stores the indices for a later restore, reports the bean and
        // dismisses.
        timeText = dayString + " " + timeString;
        mTimebean.time = timeText;
        mTimebean.mHourIndex = dayIndex;
        mTimebean.mMinIndex = hourIndex;
        mTimebean.mSendIndex = minuteIndex;
        listener.onTimeSelected(mTimebean);
        dismiss();
    }

    /**
     * Last confirmed "day time" text, or null before any confirmation.
     */
    public String getTime() {
        return timeText;
    }


    /**
     * Generic lookup in the inflated layout; the caller's target type is unchecked, and a missing
     * id yields null.
     */
    public <T extends View> T findView(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Moves the indices, not the wheels, back to the first entries, then reports an
     * immediate-pickup bean through confirmSelection, which also dismisses.
     */
    public void reset() {
        this.dayIndex = 0;
        this.hourIndex = 0;
        this.minuteIndex = 0;
        this.confirmSelection();
    }

    /**
     * Rebuilds the options and rebinds the wheels so they start at the bean's stored indices; the
     * day index must fit the freshly built lists.
     */
    public void setSelectedTime(TimeBean timeBean){
        selectedTime = timeBean;
        loadOptions();
        initViews();
    }
    /**
     * 在底部显示弹窗
     *
     * @param anchor 锚点视图
     */
    public void showAtBottom(View anchor) {
        // The anchor only supplies the window token; the popup sits at the bottom edge with no
        // offset.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives null when the user cancels, otherwise the composed TimeBean.
     */
    public interface OnTimeSelectListener {
        void onTimeSelected(TimeBean item);
    }
}
