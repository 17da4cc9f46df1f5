/*
 * Builds a three-column time picker for placing an order and returns the choice as a TimeBean
 * through OnTimeClick. setTimeData fills nested lists from the current clock: mHourList holds two
 * day labels (today and tomorrow), mMinList holds one hour list per day, and mSendList holds one
 * minute list per day and hour, so the three wheels index into them as day, hour and minute.
 * findView binds the wheels and chains them, so changing a column reloads and resets the columns
 * to its right. Confirming calls setTime and cancelling reports null, and changeTime emits an
 * immediate-pickup bean without the wheels; each of these closes the popup.
 */
package com.brametix.chaojisong.ui.dialog;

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
import com.brametix.chaojisong.ui.adapter.TimeAdapter;
import com.brametix.chaojisong.utils.AndroidWorkaround;
import com.brametix.chaojisong.utils.CalendarUtil;
import unnamed.ToastUtils;
import com.brametix.chaojisong.widget.wheel.WheelView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 下单时间选择
 */
public class OrderEditTimeDate extends PopupWindow {
    private Context mContext;
    /**
     * When set by selectTime, its saved indices restore the wheel positions in findView.
     */
    private TimeBean mTimeBean;
    /**
     * Holds the last emitted TimeBean.time, returned by getTimeSave.
     */
    private String timeSave;
    private TextView mTvCancel;
    private int mHourIndex = 0;
    private int mMinIndex = 0;
    private int mSendIndex = 0;
    private WheelView mHourWheel;
    private WheelView mMinWheel;
    private WheelView mSendWheel;
    private TimeAdapter mHourAdapter;
    private TimeAdapter mMinAdapter;
    private List<String> mHourList;
    private List<List<String>> mMinList;
    private List<List<List<String>>> mSendList;
    private TimeAdapter mSendAdapter;
    private OnTimeClick mClick;
    private TextView tvAdd;

    /**
     * Minute labels in five-minute steps; today's first bookable hour starts partway into this
     * array.
     */
    private String[] mTimeMin = {"00", "05", "10", "15", "20", "25", "30",
            "35", "40", "45", "50", "55"
    };
    private View mView;

    public interface OnTimeClick {
        void onGetTimeClick(TimeBean bean);
    }

    public OrderEditTimeDate(Context context, OnTimeClick click) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_order_edit_time_layout, null);
        mClick = click;
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // The data must exist before findView, which indexes mMinList and mSendList to build its
        // adapters.
        setTimeData();
        findView();
        if (AndroidWorkaround.checkDeviceHasNavigationBar(mContext)) {
            $(R.id.view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the lists from the current clock and rebinds the wheels, restoring the bean's
     * indices after clamping them to the new lists.
     */
    public void selectTime(TimeBean timeBean) {
        this.mTimeBean = timeBean;
        setTimeData();
        findView();
    }

    private void findView() {
        mHourWheel = (WheelView) $(R.id.id_wheel_province);
        mMinWheel = (WheelView) $(R.id.id_wheel_city);
        mSendWheel = (WheelView) $(R.id.id_wheel_area);
        mTvCancel = (TextView) $(R.id.tv_cancel);
        tvAdd = (TextView) $(R.id.tv_add);
        tvAdd.setVisibility(View.GONE);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel reports null, so the caller can tell it apart from a confirmed choice.
                mClick.onGetTimeClick(null);
            }
        });
        $(R.id.tv_info_one).setOnClickListener(view -> setTime());
        mHourWheel.setWheelBackground(R.color.color_ffffff);
        mHourWheel.setWheelForeground(R.drawable.wheel_bg);
        mHourWheel.setVisibleItems(3);
        mMinWheel.setWheelBackground(R.color.color_ffffff);
        mMinWheel.setWheelForeground(R.drawable.wheel_bg);
        mMinWheel.setVisibleItems(3);
        mSendWheel.setWheelBackground(R.color.color_ffffff);
        mSendWheel.setWheelForeground(R.drawable.wheel_bg);
        mSendWheel.setVisibleItems(3);
        // A saved index is reset when the target list has at most one entry or no longer reaches
        // that index. mHourIndex from the bean must be below mHourList's size (2).
        if (mTimeBean != null) {
            mHourIndex = mTimeBean.mHourIndex;
            mMinIndex = mTimeBean.mMinIndex;
            if (mMinList.get(mHourIndex).size() <= 1
                    || mMinIndex >= mMinList.get(mHourIndex).size()) {
                mMinIndex = 0;
            }
            mSendIndex = mTimeBean.mSendIndex;
            if(mSendList.get(mHourIndex).get(mMinIndex).size()<=1
                    || mSendIndex >= mSendList.get(mHourIndex).get(mMinIndex).size()){
                mSendIndex =0;
            }
        }
        // Each adapter takes the list selected by the current index of the column to its left; for
        // example, with day 1 and hour 3 the minute wheel shows mSendList.get(1).get(3).
        mHourAdapter = new TimeAdapter(mContext, mHourList, mHourIndex);
        mMinAdapter = new TimeAdapter(mContext, mMinList.get(mHourIndex),
                mMinIndex);
        mSendAdapter = new TimeAdapter(mContext,
                mSendList.get(mHourIndex).get(mMinIndex), mSendIndex);
        mHourWheel.setViewAdapter(mHourAdapter);
        mHourWheel.setCurrentItem(mHourIndex);
        mMinWheel.setViewAdapter(mMinAdapter);
        mMinWheel.setCurrentItem(mMinIndex);
        mSendWheel.setViewAdapter(mSendAdapter);
        mSendWheel.setCurrentItem(mSendIndex);
        setText();
        // Changing the day swaps the hour list and sets hour and minute back to 0, because the old
        // indices may not exist in the new lists: today has fewer hours than tomorrow.
        mHourWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mHourIndex = newValue;
            mHourAdapter.setPosition(mHourIndex);
            mMinAdapter.setData(mMinList.get(mHourIndex));
            mMinIndex = 0;
            mMinWheel.setCurrentItem(0);
            mMinAdapter.setPosition(mMinIndex);
            mSendAdapter.setData(mSendList.get(mHourIndex).get(mMinIndex));
            mSendIndex = 0;
            mSendWheel.setCurrentItem(0);
            mSendAdapter.setPosition(mSendIndex);
            setText();
        });
        // Changing the hour reloads the minute list for the same day and resets the minute to 0.
        mMinWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mMinIndex = newValue;
            mMinAdapter.setPosition(mMinIndex);
            mSendAdapter.setData(mSendList.get(mHourIndex).get(mMinIndex));
            mSendIndex = 0;
            mSendWheel.setCurrentItem(mSendIndex);
            mSendAdapter.setPosition(mSendIndex);
            setText();
        });
        mSendWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mSendIndex = newValue;
            mSendAdapter.setPosition(mSendIndex);
            setText();
        });
    }

    /**
     * Builds the label from the wheels. An index past the end of a list throws; this is caught to
     * show a toast asking the user to pick again, and the popup stays open.
     */
    private void setTime() {
        String times = "";
        String time1 = CalendarUtil.getYear(mHourIndex);
        String time2;
        try {
            // Strips the unit characters, so "15时" and "30分" give "15:30". For today's immediate
            // entry this produces the placeholder text, which the next branch replaces.
            time2 = mMinList.get(mHourIndex).get(mMinIndex).replace("时", "")
                    + ":"
                    + mSendList.get(mHourIndex).get(mMinIndex).get(mSendIndex)
                    .replace("分", "");
        } catch (Exception e) {
            ToastUtils.showToast("请重新选择时间");
            return;
        }
        TimeBean bean = new TimeBean();
        // Day 0 with hour 0 is the immediate-pickup entry. The time becomes now plus about half an
        // hour: the minute is rounded half-up to the nearest ten, then 30 is added with a carry
        // into the hour. For example, 14:14 gives 10 and then 14:40; 14:27 gives 30 and then
        // 15:00; 14:56 gives 60 and then 15:30.
        if ((mHourIndex == 0 && mMinIndex == 0)
                || mTvCancel.getText().toString().equals("立即取件")) {
            int time2_schedu = Integer.valueOf(String.valueOf(new BigDecimal(
                    (Math.round(CalendarUtil.getMinute()) / 10.0)).setScale(0,
                    BigDecimal.ROUND_HALF_UP))) * 10;
            int time2_hour;
            if (time2_schedu >= 30) {
                time2_hour = CalendarUtil.getHour() + 1;
                time2_schedu -= 30;
            } else {
                time2_hour = CalendarUtil.getHour();
                time2_schedu += 30;
            }
            time2 = time2_hour + ":"
                    + (time2_schedu == 0 ? "00" : time2_schedu + "");
            // Type "1" marks this branch; str stays empty and select takes tvAdd's current text.
            bean.str = times;
            bean.select = tvAdd.getText().toString();
            bean.type = "1";
        } else {
            // Type "3" applies only when tvAdd both reads "随时可取" and is selected; str then reads
            // as a range from now until the chosen time, for example "现在 - 今天15:30之前".
            if (tvAdd.getText().toString().equals("随时可取") && tvAdd.isSelected()) {
                if (mHourIndex == 0) {
                    bean.str = (tvAdd.isSelected() ? "现在 - " : times) + "今天" + time2
                            + "之前";
                } else if (mHourIndex == 1) {
                    bean.str = (tvAdd.isSelected() ? "现在 - " : times) + "明天" + time2
                            + "之前";
                } else {
                    bean.str = (tvAdd.isSelected() ? "现在 - " : times) + time1 + " "
                            + time2 + "之前";
                }
                bean.select = tvAdd.getText().toString();
                bean.type = "3";
            } else {
                // Otherwise the bean is type "2", labelled with today, tomorrow or time1 in front
                // of the time.
                if (mHourIndex == 0) {
                    bean.str = "今天" + time2;
                } else if (mHourIndex == 1) {
                    bean.str = "明天" + time2;
                } else {
                    bean.str = time1 + " " + time2;
                }
                bean.select = "预约取件";
                bean.type = "2";
            }
        }
        // The indices are stored in the bean so a later selectTime can restore the wheels.
        bean.time = time1 + " " + time2;
        timeSave = bean.time;
        bean.mHourIndex = mHourIndex;
        bean.mMinIndex = mMinIndex;
        bean.mSendIndex = mSendIndex;
        mClick.onGetTimeClick(bean);
        dismiss();
    }

    /**
     * Uses the same half-hour-ahead computation as the immediate branch of setTime, but ignores
     * the wheels; changeTime zeroes the indices first, so the stored bean points at the immediate
     * entry.
     */
    private void setChangeTime() {
        String time1 = CalendarUtil.getYear(mHourIndex);
        String time2;
        TimeBean bean = new TimeBean();
        int time2_schedu = Integer.valueOf(String.valueOf(new BigDecimal(
                (Math.round(CalendarUtil.getMinute()) / 10.0)).setScale(0,
                BigDecimal.ROUND_HALF_UP))) * 10;
        int time2_hour;
        if (time2_schedu >= 30) {
            time2_hour = CalendarUtil.getHour() + 1;
            time2_schedu -= 30;
        } else {
            time2_hour = CalendarUtil.getHour();
            time2_schedu += 30;
        }
        time2 = time2_hour + ":"
                + (time2_schedu == 0 ? "00" : time2_schedu + "");
        bean.str = "";
        bean.select = tvAdd.getText().toString();
        bean.type = "1";
        bean.time = time1 + " " + time2;
        timeSave = bean.time;
        bean.mHourIndex = mHourIndex;
        bean.mMinIndex = mMinIndex;
        bean.mSendIndex = mSendIndex;
        mClick.onGetTimeClick(bean);
        dismiss();
    }

    /**
     * tvAdd shows the immediate label only when all three wheels sit at 0; otherwise it becomes
     * INVISIBLE and keeps its layout space.
     */
    private void setText() {
        if (mHourIndex == 0 && mMinIndex == 0 && mSendIndex == 0) {
            tvAdd.setSelected(true);
            tvAdd.setText("立即取件");
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            tvAdd.setVisibility(View.INVISIBLE);
        }
    }

    private void setTimeData() {
        //总的数据集合
        mHourList = new ArrayList<String>();
        mMinList = new ArrayList<List<String>>();
        mSendList = new ArrayList<List<List<String>>>();
        for (int i = 0; i < 2; i++) {
            //最总的数据集合
            List<String> hourList = new ArrayList<String>();
            List<List<String>> minList = new ArrayList<List<String>>();
            String dateFormat;
            int Index_M = 0;
            int Index_H = 0;
            if (i == 0) {
                //今天数据
                dateFormat = "今天(" + CalendarUtil.getWeek(i) + ")";
                // Today's first bookable hour is two hours ahead, or three when the minute,
                // rounded up to a multiple of five, reaches 30. For example, 14:12 gives Index_M
                // 15 and a first hour of 16; 14:31 gives 35, so the first hour is 17 with Index_M
                // 0.
                Index_M = (int) (Math.ceil((double) CalendarUtil.getMinute() / 5) * 5);
                if (Index_M >= 30) {
                    Index_H = CalendarUtil.getHour() + 3;
                    Index_M = 0;
                } else {
                    Index_H = 2 + CalendarUtil.getHour();
                }
                // Today begins with an immediate-pickup hour entry paired with a one-item minute
                // list, which keeps the hour and minute indices aligned.
                hourList.add("立即取件");
                List<String> minLi = new ArrayList<String>();
                minLi.add("");
                minList.add(minLi);
            } else if (i == 1) {
                //明天数据
                dateFormat = "明天(" + CalendarUtil.getWeek(i) + ")";
            } else {
                dateFormat =
                        CalendarUtil.getTime(i) + "(" + CalendarUtil.getWeek(i) + ")";
            }
            //计算小时
            for (int j = Index_H; j < 24; j++) {
                hourList.add((j < 10 ? "0" + j : j) + "时");
                List<String> minLis = new ArrayList<String>();
                // Today's first hour offers minutes starting two steps after the rounded minute,
                // with 0 and 5 first lifted to 10 and 15. For example, Index_M 15 matches index 3,
                // so "25分" to "55分" are listed; Index_M 0 matches "10" and the list starts at
                // "20分".
                if (dateFormat.contains("今天") && (j == Index_H)) {
                    for (int k = 0; k < mTimeMin.length; k++) {
                        String hourStr = String.valueOf(Index_M);
                        if (hourStr.equals("0")) {
                            hourStr = "10";
                        } else if (hourStr.equals("5")) {
                            hourStr = "15";
                        }
                        if (hourStr.equals(mTimeMin[k])) {
                            for (int l = k + 2; l < mTimeMin.length; l++) {
                                minLis.add(mTimeMin[l] + "分");
                            }
                            break;
                        }
                    }
                    minList.add(minLis);
                } else {
                    for (int k = 0; k < mTimeMin.length; k++) {
                        minLis.add(mTimeMin[k] + "分");
                    }
                    minList.add(minLis);
                }
            }
            // For each day, the hour list goes into mMinList and the minute lists into mSendList,
            // giving the day, hour and minute nesting the wheels read.
            mHourList.add(dateFormat);
            mMinList.add(hourList);
            mSendList.add(minList);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) mView.findViewById(id);
    }

    public void show(View pView) {
        showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Emits an immediate-pickup bean without the user touching the wheels, then closes the popup.
     */
    public void changeTime() {
        this.mHourIndex = 0;
        this.mMinIndex = 0;
        this.mSendIndex = 0;
        setChangeTime();
    }

    public String getTimeSave() {
        return timeSave;
    }
}
