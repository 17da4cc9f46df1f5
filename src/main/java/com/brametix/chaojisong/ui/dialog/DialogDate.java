/*
 * Shows a popup anchored at the bottom of the screen, inflated from sliding_choice_dialog, with
 * three wheels for picking a year, month and day. The year wheel lists the current year and the 99
 * years before it, newest first. The month wheel starts with a list whose length comes from
 * CalendarUtil.getMonth. The shared indices yearindex, monthindex and dayindex track the
 * selection: wheel listeners update them and rebuild the lists that depend on them, and setDay
 * rebuilds the day list and clamps dayindex to the month's length. Callers read the choice through
 * getTime or getBrithday.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brametix.R;
import com.brametix.chaojisong.ui.adapter.WheelBrithdayAdapter;
import com.brametix.chaojisong.utils.AndroidWorkaround;
import com.brametix.chaojisong.utils.CalendarUtil;
import com.brametix.chaojisong.utils.LogHelper;
import com.brametix.chaojisong.widget.wheel.OnWheelChangedListener;
import com.brametix.chaojisong.widget.wheel.WheelView;

import java.util.Calendar;

public class DialogDate extends PopupWindow {

    /**
     * Filled in findView from the current year backwards, so index 0 is the current year.
     */
    private String[] years = new String[100];
    private String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * Holds the first CalendarUtil.getMonth() entries of months and serves as the month list while
     * the selected year equals CalendarUtil.getYear().
     */
    private String[] month;
    /**
     * Starts at the fifteenth day (index 14); setDay lowers it whenever the chosen month has fewer
     * days.
     */
    private int dayindex = 14;
    private int yearindex = 0;
    private int monthindex = 0;
    private View mView;
    private Calendar calendar;
    private View.OnClickListener onClick;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private Context mContext;
    private WheelBrithdayAdapter yearAdapter;
    private WheelBrithdayAdapter monthAdapter;

    public DialogDate(Context context, View.OnClickListener listener_one) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.sliding_choice_dialog, null);
        mContext = context;
        calendar = Calendar.getInstance();
        onClick = listener_one;
        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popup_window_style);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // A touch released above the top of the id_llyt_sliding container dismisses the popup;
        // returning true consumes every touch on the root view.
        mView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int height = mView.findViewById(R.id.id_llyt_sliding).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        findView();
        // The view with id view is made visible only when AndroidWorkaround reports a navigation
        // bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(mContext)) {
            mView.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
    }

    private void findView() {
        yearWheel = mView.findViewById(R.id.id_wheel_province);
        monthWheel = mView.findViewById(R.id.id_wheel_city);
        dayWheel = mView.findViewById(R.id.id_wheel_area);
        // The confirm view gets the constructor's listener unchanged, and the popup does not
        // dismiss itself on that click.
        mView.findViewById(R.id.tv_info_one).setOnClickListener(onClick);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            this.dismiss();
        });
        yearWheel.setWheelBackground(R.color.color_ffffff);
        yearWheel.setWheelForeground(R.drawable.wheel_bg);
        monthWheel.setWheelBackground(R.color.color_ffffff);
        monthWheel.setWheelForeground(R.drawable.wheel_bg);
        dayWheel.setWheelBackground(R.color.color_ffffff);
        dayWheel.setWheelForeground(R.drawable.wheel_bg);

        yearWheel.setVisibleItems(3);
        monthWheel.setVisibleItems(3);
        dayWheel.setVisibleItems(3);

        int year = calendar.get(Calendar.YEAR);
        for (int i = 0; i < 100; i++) {
            years[i] = String.valueOf(year - i);
        }
        // Copies only the leading months; for example, a getMonth() result of 5 gives 01 to 05.
        month = new String[CalendarUtil.getMonth()];
        for (int i = 0; i < month.length; i++) {
            month[i] = months[i];
        }
        LogHelper.e("~~", month.length + "~~" + months.length);
        yearAdapter = new WheelBrithdayAdapter<String>(mContext, years, yearindex);
        monthAdapter = new WheelBrithdayAdapter<String>(mContext, month, monthindex);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(yearindex);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(monthindex);
        yearWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                yearindex = newValue;
                yearAdapter.setPosition(yearindex);

                // The shortened month list is used only for the year that matches
                // CalendarUtil.getYear(); every other year gets all twelve months. In both cases
                // the month wheel goes back to index 0.
                if (years[yearindex].equals(String.valueOf(CalendarUtil.getYear()))) {
                    monthAdapter.setData(month);
                } else {
                    monthAdapter.setData(months);
                }
                monthindex = 0;
                monthWheel.setCurrentItem(monthindex);

            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                monthindex = newValue;
                monthAdapter.setPosition(monthindex);
                // Days are looked up through the full months array, which holds the same entries
                // as the shortened list at every index the two share.
                String[] days = setDay(years[yearindex], months[monthindex]);
                dayWheel.setViewAdapter(new WheelBrithdayAdapter<String>(mContext, days, dayindex));
                dayWheel.setCurrentItem(dayindex);
            }
        });

        String[] days = setDay(years[yearindex], months[monthindex]);
        dayWheel.setViewAdapter(new WheelBrithdayAdapter<String>(mContext, days, dayindex));
        dayWheel.setCurrentItem(dayindex);

        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Stored before setDay runs, so that setDay can clamp it against the current
                // month.
                dayindex = newValue;
                // The day list is rebuilt when the day or month wheel changes, from the current
                // year and month indices.
                String[] days = setDay(years[yearindex], months[monthindex]);
                dayWheel.setViewAdapter(new WheelBrithdayAdapter<String>(mContext, days, dayindex));
            }
        });
    }

    public String getTime() {
        // Returns the year and two-digit month only, with the day left out; monthindex 2, for
        // example, gives the year followed by -03.
        return years[yearindex] + "-" + months[monthindex];
    }

    /**
     * The month is 1-based here and is converted to Calendar's 0-based MONTH.
     */
    private int getDaysByYearMonth(int year, int month) {

        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        // Rolling the date back from the 1st wraps to the last day of the same month without
        // changing the month; for example, month 4 sets MONTH 3 (April) and yields 30.
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }

    private String[] setDay(String year, String month) {
        int currentDays = getDaysByYearMonth(Integer.valueOf(year), Integer.valueOf(month));
        // Side effect: a dayindex past the last day is clamped; for example, index 30 in a 28-day
        // month becomes 27.
        if (dayindex > currentDays - 1) {
            dayindex = currentDays - 1;
        }
        String[] days = new String[currentDays];
        for (int i = 1; i <= currentDays; i++) {
            days[i - 1] = "" + i;
        }
        return days;
    }

    public String getBrithday() {
        // Calls setDay again, which clamps dayindex before it indexes the day list; with
        // monthindex 2 and dayindex 14 the result ends in -03月15日.
        return years[yearindex] + "-" + months[monthindex] + "月" + setDay(years[yearindex], months[monthindex])[dayindex] + "日";
    }

    public void show(View parent) {
        // Anchored at the bottom of the parent's window with no offset.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
