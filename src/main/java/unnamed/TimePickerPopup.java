/*
 * Shows a bottom popup with three linked wheels for day, hour and minute, whose lists loadData
 * computes from the current clock, and reports the choice as a TimeBean through
 * OnTimeClickListener before dismissing. The constructor and setInitialTime run loadData before
 * initViews, since initViews reads those lists to build the adapters. Each wheel change updates
 * the shared dayIndex, hourIndex and minuteIndex fields and resets the wheels to its right.
 * Confirming turns the indices into a time string, or computes a time about half an hour from now
 * when today's first entry is chosen.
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
 * time picker
 */
public class TimePickerPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private TextView cancelText, nowText;
    private WheelView provinceWheel, cityWheel, areaWheel;
    private List<String> dayList;
    private List<List<String>> hourData;
    private List<List<List<String>>> minuteData;
    private WheelAdapter provinceAdapter, cityAdapter, areaAdapter;
    /**
     * Indices into dayList, hourData.get(dayIndex) and minuteData.get(dayIndex).get(hourIndex);
     * the change listeners keep them equal to the wheels' current items.
     */
    private int dayIndex = 0;
    private int hourIndex = 0;
    private int minuteIndex = 0;
    private String selectedTime;
    private OnTimeClickListener callback;

    private String minuteStrings[] = {"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};

    /**
     * Read in initViews, whose mHourIndex, mMinIndex and mSendIndex fields restore the day, hour
     * and minute wheels; these are the same fields the reported beans fill.
     */
    private TimeBean initialTime;// 初始化的时间点

    public TimePickerPopup(Context mContext, OnTimeClickListener onTimeClickListener) {
        context = mContext;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.time_data_layout, null);
        callback = onTimeClickListener;
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_style);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        loadData();
        initViews();

        if (ContextUtils.shouldShowExtra(context)) {
            View shadeView = findView(R.id.view);
            shadeView.setVisibility(View.VISIBLE);
        }
    }

    public<T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Initialize popup window
     */
    private void initViews() {
        provinceWheel = findView(R.id.id_wheel_province);
        cityWheel = findView(R.id.id_wheel_city);
        areaWheel = findView(R.id.id_wheel_area);
        nowText = findView(R.id.tv_add);
        cancelText = findView(R.id.tv_cancel);
        View setText = findView(R.id.tv_info_one);
        nowText.setVisibility(View.GONE);

        cancelText.setOnClickListener(v -> onCancelClick(v));
        setText.setOnClickListener(v -> onInfoClick(v));

        provinceWheel.setWheelBackground(R.color.color_ffffff);
        provinceWheel.setWheelForeground(R.drawable.wheel_bg);
        provinceWheel.setVisibleItems(3);
        cityWheel.setWheelBackground(R.color.color_ffffff);
        cityWheel.setWheelForeground(R.drawable.wheel_bg);
        cityWheel.setVisibleItems(3);
        areaWheel.setWheelBackground(R.color.color_ffffff);
        areaWheel.setWheelForeground(R.drawable.wheel_bg);
        areaWheel.setVisibleItems(3);

        if (initialTime != null) {
            dayIndex = initialTime.mHourIndex;
            hourIndex = initialTime.mMinIndex;
            // Clamps restored indices when the day has only one hour entry, as for today once its
            // first pickable hour would pass 23, or when the minute list has only one entry.
            if (hourData.get(dayIndex).size() <= 1) {
                hourIndex = 0;
            }
            minuteIndex = initialTime.mSendIndex;
            if (minuteData.get(dayIndex).get(hourIndex).size() <= 1) {
                minuteIndex = 0;
            }
        }

        provinceAdapter = new WheelAdapter(context, dayList, dayIndex);
        cityAdapter = new WheelAdapter(context, hourData.get(dayIndex), hourIndex);
        areaAdapter = new WheelAdapter(context, minuteData.get(dayIndex).get(hourIndex), minuteIndex);

        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(dayIndex);

        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(hourIndex);

        areaWheel.setViewAdapter(areaAdapter);
        areaWheel.setCurrentItem(minuteIndex);

        updateNowVisibility();

        provinceWheel.addChangingListener((wheel, oldValue, newValue) -> onProvinceChanged(wheel, oldValue, newValue));
        cityWheel.addChangingListener((wheel, oldValue, newValue) -> onCityChanged(wheel, oldValue, newValue));
        areaWheel.addChangingListener((wheel, oldValue, newValue) -> onAreaChanged(wheel, oldValue, newValue));
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onInfoClick(View v) {
        confirmSelection();
    }


    /**
     * 日期变化
     */
    private void onProvinceChanged(WheelView wheel, int oldValue, int newValue) {
        // Swaps in the new day's hour list reset to 0 and the minute list for that hour reset to
        // 0, since the old indices may not exist in the new lists.
        dayIndex = newValue;
        provinceAdapter.setSelectedIndex(dayIndex);

        cityAdapter.setItems(hourData.get(dayIndex));
        hourIndex = 0;
        cityWheel.setCurrentItem(hourIndex);
        cityAdapter.setSelectedIndex(hourIndex);

        areaAdapter.setItems(minuteData.get(dayIndex).get(hourIndex));
        minuteIndex = 0;
        areaWheel.setCurrentItem(minuteIndex);
        areaAdapter.setSelectedIndex(minuteIndex);

        updateNowVisibility();
    }

    /**
     * 分钟变化
     */
    private void onAreaChanged(WheelView wheel, int oldValue, int newValue) {
        minuteIndex = newValue;
        areaAdapter.setSelectedIndex(minuteIndex);
        updateNowVisibility();
    }

    /**
     * 小时变化
     */
    private void onCityChanged(WheelView wheel, int oldValue, int newValue) {
        // Swaps in the minute list of the new hour for the current day and resets it to the first
        // entry.
        hourIndex = newValue;
        cityAdapter.setSelectedIndex(hourIndex);

        areaAdapter.setItems(minuteData.get(dayIndex).get(hourIndex));
        minuteIndex = 0;
        areaWheel.setCurrentItem(minuteIndex);
        areaAdapter.setSelectedIndex(minuteIndex);

        updateNowVisibility();
    }

    /**
     * 立即取件
     */
    private void submitImmediately() {
        // Reports a time about half an hour from now, ignoring the wheels: at 14:17 the minute
        // rounds half up to the nearest ten, 20, and adding 30 gives 14:50.
        String dateString = TimeFormatter2.getFullDate(dayIndex);
        TimeBean bean = new TimeBean();
        String timeStr = "";
        BigDecimal b = new BigDecimal(Math.round(TimeFormatter2.getCurrentMinute()) / 10.00);
        int min = Integer.valueOf(String.valueOf(b.setScale(0, BigDecimal.ROUND_HALF_UP))) * 10;

        int hour = 0;
        int minute = 0;
        // At a rounded 30 or more the half hour carries into the next hour: rounded 40 gives the
        // next hour and minute 10.
        if (min >= 30) {
            hour = TimeFormatter2.getCurrentHour() + 1;
            minute = min - 30;
        } else {
            hour = TimeFormatter2.getCurrentHour();
            minute = 30 + min;
        }
        timeStr += hour + ":";

        // Only minute 0 needs padding, since the other possible values, 10 to 50, already have two
        // digits.
        if (minute == 0) {
            timeStr += "00";
        } else {
            timeStr += minute;
        }
        // 默认立即
        bean.str = "";
        bean.select = nowText.getText().toString();
        bean.type = "1";
        bean.time = dateString + " " + timeStr;
        selectedTime = bean.time;
        bean.mHourIndex = dayIndex;
        bean.mMinIndex = hourIndex;
        bean.mSendIndex = minuteIndex;

        callback.onTimeClick(bean);
        dismiss();
    }

    /**
     * 确认选择
     */
    private void confirmSelection() {
        // Strips the unit suffixes from the chosen labels; any failure, such as an index outside
        // the current lists, shows a toast and returns without calling back or dismissing.
        TimeBean bean = new TimeBean();
        String timeStr = "";
        String dateString = TimeFormatter2.getFullDate(dayIndex);
        try {
            String hourStr = hourData.get(dayIndex).get(hourIndex).replace("时", "");
            timeStr += hourStr + ":";
            String minuteStr = minuteData.get(dayIndex).get(hourIndex).get(minuteIndex).replace("分", "");
            timeStr += minuteStr;
        } catch (Exception e) {
            ToastUtils.show("请重新选择时间");
            return;
        }

        // Today's hour index 0 is the immediate entry with an empty minute label, so the wheel
        // time is replaced by the rounded now-plus-thirty time; the same happens when cancelText
        // shows that entry's label.
        if (dayIndex == 0 && hourIndex == 0 || cancelText.getText().toString().equals("立即取件")) {

            // 默认立即
            BigDecimal b = new BigDecimal(Math.round(TimeFormatter2.getCurrentMinute()) / 10.00);
            // 四舍五入,保留位数
            int min = Integer.valueOf(String.valueOf(b.setScale(0, BigDecimal.ROUND_HALF_UP))) * 10;

            int currentHour = 0;
            int currentMin = 0;
            if (min >= 30) {
                currentHour = TimeFormatter2.getCurrentHour() + 1;
                currentMin = min - 30;
            } else {
                currentHour = TimeFormatter2.getCurrentHour();
                currentMin = 30 + min;
            }
            timeStr = "";
            timeStr += currentHour + ":";
            if (currentMin == 0) {
                timeStr += "00";
            } else {
                timeStr += currentMin;
            }

            bean.str = "";
            bean.select = nowText.getText().toString();
            bean.type = "1";
        } else {
            // 定时触发
            if (nowText.getText().toString().equals("随时可取") && nowText.isSelected()) {
                // This branch, type "3", needs nowText both selected and showing the label checked
                // above; its description names today or tomorrow for day 0 and 1, else the full
                // date.
                if (dayIndex == 0) {
                    bean.str = (nowText.isSelected() ? "现在 - " : "") + "今天" + timeStr + "之前";
                } else if (dayIndex == 1) {
                    bean.str = (nowText.isSelected() ? "现在 - " : "") + "明天" + timeStr + "之前";
                } else {
                    bean.str = (nowText.isSelected() ? "现在 - " : "") + dateString + " " + timeStr + "之前";
                }
                bean.select = nowText.getText().toString();
                bean.type = "3";
            } else {
                // Otherwise a scheduled pickup of type "2", described the same way without the
                // prefix.
                if (dayIndex == 0) {
                    bean.str = "今天" + timeStr;
                } else if (dayIndex == 1) {
                    bean.str = "明天" + timeStr;
                } else {
                    bean.str = dateString + " " + timeStr;
                }
                bean.select = "预约取件";
                bean.type = "2";
            }
        }

        // The indices go into the same bean fields initViews reads back, so setInitialTime can
        // restore this choice.
        bean.time = dateString + " " + timeStr;
        selectedTime = bean.time;
        bean.mHourIndex = dayIndex;
        bean.mMinIndex = hourIndex;
        bean.mSendIndex = minuteIndex;
        callback.onTimeClick(bean);
        dismiss();
    }

    private void updateNowVisibility() {
        // Only the all-zero case, today's immediate entry, marks nowText selected; other cases
        // make it invisible but leave the selected flag as it was.
        if (dayIndex == 0 && hourIndex == 0 && minuteIndex == 0) {
            nowText.setSelected(true);
            // default value
            nowText.setText("立即取件");
            nowText.setVisibility(View.VISIBLE);
        } else {
            nowText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds all lists from scratch for two days, index 0 today and 1 tomorrow, so calling it
     * again refreshes them against the clock.
     */
    private void loadData() {
        dayList = new ArrayList<>();
        hourData = new ArrayList<>();
        minuteData = new ArrayList<>();

        // 2 Days Data
        for (int i = 0; i < 2; i++) {
            String dayName;
            List<String> hourList = new ArrayList<>();
            List<String> minuteList = new ArrayList<>();
            List<List<String>> dayTimeList = new ArrayList<>();
            int start = 0;
            int minute = 0;

            if (i == 0) {
                dayName = "今天(" + TimeFormatter2.getShortDate(i) + ")";
                // 初始当前几分
                minute = (int) (Math.ceil(TimeFormatter2.getCurrentMinute() / 5.00) * 5.00);
                // Today's minute is first rounded up to a multiple of five; hours start two ahead,
                // or three with the minute reset to 0 when the multiple is 30 or more: 14:17 gives
                // minute 20 and first hour 16, while 14:42 gives 45, so first hour 17 and minute
                // 0.
                if (minute >= 30) {
                    start = 3 + TimeFormatter2.getCurrentHour();
                    minute = 0;
                } else {
                    start = 2 + TimeFormatter2.getCurrentHour();
                }
                // Today's hour index 0 is the immediate entry, paired with a minute list holding
                // one empty string, so today's real hours start at index 1.
                hourList.add("立即取件");
                minuteList.add("");
                dayTimeList.add(minuteList);
            } else if (i == 1) {
                dayName = "明天(" + TimeFormatter2.getShortDate(i) + ")";
            } else {
                dayName = TimeFormatter2.getWeekName(i) + "(" + TimeFormatter2.getShortDate(i) + ")";
            }

            // Hour
            for (int j = start; j < 24; j++) {
                // Hours run from start through 23 with two-digit labels; when start is 24 or more,
                // today has no real hours.
                String hourStr = j < 10 ? ("0" + j) : j + "";
                hourList.add(hourStr + "时");
                minuteList = new ArrayList<>();
                // 当天
                if (dayName.contains("今天") && j == start) {
                    for (int l = 0; l < minuteStrings.length; l++) {
                        String smallTime = minute + "";
                        if (smallTime.equals("0")) {
                            smallTime = "10";
                        } else if (smallTime.equals("5")) {
                            smallTime = "15";
                        }
                        // 查找到符合情况的下标
                        if (smallTime.equals(minuteStrings[l])) {
                            l += 2;
                            // 下标跳过一个
                            for (int k = l; k < minuteStrings.length; k++) {
                                minuteList.add(minuteStrings[k] + "分");
                            }
                            break;
                        }
                    }
                } else {
                    for (int m = 0; m < minuteStrings.length; m++) {
                        minuteList.add(minuteStrings[m] + "分");
                    }
                }
                dayTimeList.add(minuteList);
            }
            dayList.add(dayName);
            hourData.add(hourList);
            minuteData.add(dayTimeList);
        }
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    /**
     * Resets to today's immediate entry and reports at once through submitImmediately, which
     * dismisses the popup; the wheels themselves are not moved.
     */
    public void resetSelection() {
        dayIndex = 0;
        hourIndex = 0;
        minuteIndex = 0;
        submitImmediately();
    }

    /**
     * 设置初始化的时间点
     */
    public void setInitialTime(TimeBean initialTime) {
        // Rebuilds data and views so initViews restores this bean's indices against fresh lists.
        this.initialTime = initialTime;
        loadData();
        initViews();
    }

    /**
     * 时间选择回调
     */
    public interface OnTimeClickListener {
        void onTimeClick(TimeBean bean);
    }

    /**
     * 底部弹框
     */
    public void showAtBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
