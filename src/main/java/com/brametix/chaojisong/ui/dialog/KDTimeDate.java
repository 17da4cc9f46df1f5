/*
 * A bottom pop-up for choosing a pickup time: one wheel lists two days, today and tomorrow, and a
 * second wheel lists the time slots of the chosen day. setTimeData builds the day titles and a
 * parallel list of slot lists from the current hour, and findView binds both wheels to those lists
 * through the shared indices mHourIndex and mMinIndex. Turning the day wheel swaps in that day's
 * slot list and resets the slot to the first entry. Confirming turns the two indices into a
 * TimeBean for the OnTimeClick callback and closes the pop-up.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
 * 快递预约时间选择
 */

public class KDTimeDate extends PopupWindow {

    private WheelView mHourWheel;//日期
    private WheelView mMinWheel;//小时
    private TextView mTvCancel;
    private TextView tvAdd;
    private View mView;
    private List<String> mHourList;//日期
    /**
     * One slot list per day, in the same order as mHourList, so mMinList.get(mHourIndex) gives the
     * slots of the selected day.
     */
    private List<List<String>> mMinList;//小时
    private TimeAdapter mHourAdapter;//日期
    private TimeAdapter mMinAdapter;//小时
    /**
     * Position in mHourList and in the selected day's slot list; both wheels, setText and setTime
     * read these two fields.
     */
    private int mHourIndex = 0;
    private int mMinIndex = 0;
    private Context mContext;
    private OnTimeClick mClick;
    private String timeSave;
    //配送时段
    private String[] mHourMin = {"09:00-11:00", "11:00-13:00", "13:00-15:00", "15:00-17:00", "17:00-19:00"};
    private TimeBean mTimeBean;

    public KDTimeDate(Context context, OnTimeClick mClick) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.kd_time_data_layout, null);
        this.mClick = mClick;
        setContentView(mView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        //动画效果
        setAnimationStyle(R.style.popup_window_style);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        // The lists must exist before findView, which builds the adapters from them.
        setTimeData();
        findView();

        if (AndroidWorkaround.checkDeviceHasNavigationBar(mContext)) {
            View view = $(R.id.view);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the day and slot of an earlier TimeBean, recomputing today's slots from the current
     * time first.
     */
    public void selectTime(TimeBean item) {
        this.mTimeBean = item;
        setTimeData();
        findView();
    }

    private void findView() {
        mHourWheel = $(R.id.id_wheel_province);
        mMinWheel = $(R.id.id_wheel_city);
        mTvCancel = $(R.id.tv_cancel);
        tvAdd = $(R.id.tv_add);

        tvAdd.setVisibility(View.GONE);

        mTvCancel.setOnClickListener(v -> {
            dismiss();
        });

        $(R.id.tv_info_one).setOnClickListener(view -> {
            setTime();
        });

        mHourWheel.setWheelBackground(R.color.color_ffffff);
        mHourWheel.setWheelForeground(R.drawable.wheel_bg);
        mHourWheel.setVisibleItems(3);
        mMinWheel.setWheelBackground(R.color.color_ffffff);
        mMinWheel.setWheelForeground(R.drawable.wheel_bg);
        mMinWheel.setVisibleItems(3);

        if (mTimeBean != null) {
            mHourIndex = mTimeBean.mHourIndex;
            mMinIndex = mTimeBean.mMinIndex;

            // If the restored day now has at most one slot, the slot index falls back to 0 so the
            // adapter is not pointed past its list.
            if (mMinList.get(mHourIndex).size() <= 1){
                mMinIndex = 0;
            }
        }

        mHourAdapter = new TimeAdapter(mContext, mHourList, mHourIndex);
        mMinAdapter = new TimeAdapter(mContext, mMinList.get(mHourIndex), mMinIndex);

        mHourWheel.setViewAdapter(mHourAdapter);
        mHourWheel.setCurrentItem(mHourIndex);
        mMinWheel.setViewAdapter(mMinAdapter);
        mMinWheel.setCurrentItem(mMinIndex);
        setText();


        // Changing the day replaces the slot data in place and resets the slot to 0, because the
        // new day may have fewer slots than the old index.
        mHourWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mHourIndex = newValue;
            mHourAdapter.setPosition(newValue);
            mMinAdapter.setData(mMinList.get(mHourIndex));
            mMinIndex = 0;
            mMinWheel.setCurrentItem(0);
            mMinAdapter.setPosition(0);
            setText();
        });
        mMinWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mMinIndex = newValue;
            mMinAdapter.setPosition(newValue);
            setText();
        });
    }

    private void setTime() {
        String strTime;
        String date = CalendarUtil.getYear(mHourIndex);
        try {
            // The lookup fails when the chosen day has no slots, as for today before 9:00 or from
            // 19:00 on, and the user is then asked to pick again.
            strTime = "" + mMinList.get(mHourIndex).get(mMinIndex);
        } catch (Exception e) {
            ToastUtils.showToast("请重新选择时间");
            return;
        }
        TimeBean item = new TimeBean();

        // Today's first entry is the two-hour option; choosing it, or a cancel label equal to
        // 立即取件, gives type 1 with the option label as select.
        if ((mHourIndex == 0 && mMinIndex == 0) || mTvCancel.getText().toString().equals("立即取件")) {
            item.select = tvAdd.getText().toString();
            item.type = "1";
            item.time = "";
        } else {
            if (mHourIndex == 0) {
                item.str = "今天" + strTime;
            } else if (mHourIndex == 1) {
                item.str = "明天" + strTime;
            } else {
                item.str = date + " " + strTime;
            }
            item.select = "预约取件";
            item.type = "2";
        }
        // For both types the time is the date plus the slot start: 13:00-15:00 splits on the dash
        // to 13:00, while a label with no dash, such as the two-hour option, is kept whole.
        item.time = date + " " + strTime.split("-")[0];

        timeSave = item.time;
        item.mHourIndex = mHourIndex;
        mClick.onTimeClick(item);
        dismiss();
    }

    private void setText() {
        // The two-hour label is shown only while today's first entry is selected; otherwise it is
        // hidden but keeps its space.
        if (mHourIndex == 0 && mMinIndex == 0) {
            tvAdd.setSelected(true);
            tvAdd.setText("2小时内取件");
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            tvAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 时间
     */
    private void setTimeData() {
        mHourList = new ArrayList<>();
        mMinList = new ArrayList<>();
        // Only i = 0 and i = 1 are produced, giving exactly two days.
        for (int i = 0; i < 2; i++) {
            List<String> data = new ArrayList<>();
            //当天
            if (i == 0) {
                String title = "今天(" + CalendarUtil.getWeek(i) + ")";
                mHourList.add(title);

                BigDecimal decimal = new BigDecimal(Math.round(CalendarUtil.getMinute()) / 10.0);

                Integer integer_0 = Integer.valueOf(String.valueOf(decimal.setScale(0, BigDecimal.ROUND_HALF_UP)));

                int minute = (int) (Math.ceil(CalendarUtil.getMinute() / 5.0) * 5);

                if (minute >= 30) {
                    integer_0 = CalendarUtil.getHour() + 1;
                } else {
                    integer_0 = CalendarUtil.getHour();
                }

                // Today's slots depend on the current hour: at 14:00 the list is the two-hour
                // option followed by 15:00-17:00 and 17:00-19:00, skipping slots that have already
                // begun. From 17 to 19 only the two-hour option remains, and before 9 or from 19
                // on the list stays empty.
                if (CalendarUtil.getHour() >= 9 && CalendarUtil.getHour() < 11) {
                    data.add("2小时内取件");
                    for (int j = 1; j < mHourMin.length; j++) {
                        data.add(mHourMin[j]);
                    }
                }
                if (CalendarUtil.getHour() >= 11 && CalendarUtil.getHour() < 13) {
                    data.add("2小时内取件");
                    for (int j = 2; j < mHourMin.length; j++) {
                        data.add(mHourMin[j]);
                    }
                }
                if (CalendarUtil.getHour() >= 13 && CalendarUtil.getHour() < 15) {
                    data.add("2小时内取件");
                    for (int j = 3; j < mHourMin.length; j++) {
                        data.add(mHourMin[j]);
                    }
                }
                if (CalendarUtil.getHour() >= 15 && CalendarUtil.getHour() < 17) {
                    data.add("2小时内取件");
                    for (int j = 4; j < mHourMin.length; j++) {
                        data.add(mHourMin[j]);
                    }
                }
                if (CalendarUtil.getHour() >= 17 && CalendarUtil.getHour() < 19) {
                    data.add("2小时内取件");
                }

            } else if (i == 1) {//明天
                String title = "明天(" + CalendarUtil.getWeek(i) + ")";
                mHourList.add(title);
                // Tomorrow always offers all five slots.
                for (int j = 0; j < mHourMin.length; j++) {
                    data.add(mHourMin[j]);
                }
            } else {//后天
                String title = CalendarUtil.getTime(i) + "(" + CalendarUtil.getWeek(i) + ")";
                mHourList.add(title);
            }


            mMinList.add(data);
        }
    }

    /**
     * Looks views up in the inflated content, since a PopupWindow has no findViewById of its own.
     */
    public <T extends View> T $(int id) {
        return mView.findViewById(id);
    }

    /**
     * Shows the pop-up at the bottom of the window that holds the given view.
     */
    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface OnTimeClick {
        void onTimeClick(TimeBean mTimeChoose);
    }

    /**
     * Null until a time is confirmed, then the last confirmed time string.
     */
    public String getTimeSave() {
        return timeSave;
    }
}
