/*
 * Bottom popup with two wheels for choosing a pickup day (today or tomorrow) and a time slot,
 * reporting the choice as a TimeBean. initTimeSlots builds dayList and the per-day timeSlots, then
 * initWheels binds both to adapters and listeners. Because initWheels reads timeSlots, that order
 * is needed in the constructor and in setTimeBean. dayIndex and timeIndex follow the wheels and
 * are read by updateTipView and confirmSelection, which sends the bean to the listener and
 * dismisses.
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

public class TimeSelectPopup extends PopupWindow {
    private TimeBean timeBean;

    /**
     * Rebuilds the slot lists and rebinds the wheels so the bean's indices become the initial
     * selection.
     */
    public void setTimeBean(TimeBean timeBean) {
        this.timeBean = timeBean;
        initTimeSlots();
        initWheels();
    }

    public interface OnTimeSelectListener {
        void onTimeClick(TimeBean bean);
    }

    private Context context;
    private OnTimeSelectListener listener;
    private WheelAdapter dayAdapter, cityAdapter;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private View contentView;
    private TextView tvAdd,tvCancel;

    private List<String> dayList;
    /**
     * One slot list per entry in dayList, at the same index.
     */
    private List<List<String>> timeSlots;

    private int dayIndex = 0;
    private int timeIndex = 0;

    private String selectedTime;
    /**
     * Five two-hour windows; today's list keeps only those after the window holding the current
     * hour, tomorrow's keeps all of them.
     */
    private String[] timeSlotLabels = {
            "09:00-11:00",
            "11:00-13:00",
            "13:00-15:00",
            "15:00-17:00",
            "17:00-19:00"
    };

    public TimeSelectPopup(Context context, OnTimeSelectListener listener) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.kd_time_data_layout, null);
        this.listener = listener;

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_style);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));

        // 初始化时间数据
        initTimeSlots();
        initWheels();
        if (ContextUtils.shouldShowView(context)) {
            findView(R.id.view).setVisibility(View.VISIBLE);
        }
    }
    private void onConfirmClick(View v) {
        confirmSelection();
    }
    private void initWheels() {
        // 初始化两个wheel
        provinceWheel = (WheelView) findView(R.id.id_wheel_province);
        cityWheel = (WheelView) findView(R.id.id_wheel_city);

        // 初始化按钮
        tvCancel = (TextView) findView(R.id.tv_cancel);
        tvAdd = (TextView) findView(R.id.tv_add);
        // tv_add starts hidden; updateTipView below sets its final visibility.
        findView(R.id.tv_add).setVisibility(View.GONE);
        tvCancel.setOnClickListener(v -> onCancelClick(v));
        // Confirmation is bound to tv_info_one, not to tv_add.
        findView(R.id.tv_info_one).setOnClickListener(v -> onConfirmClick(v));

        // 设置wheel属性
        provinceWheel.setWheelBackground(R.color.color_ffffff);
        provinceWheel.setWheelForeground(R.drawable.wheel_bg);
        provinceWheel.setVisibleItems(3);

        cityWheel.setWheelBackground(R.color.color_ffffff);
        cityWheel.setWheelForeground(R.drawable.wheel_bg);
        cityWheel.setVisibleItems(3);

        // 设置默认选中
        if(timeBean!=null){
            // mHourIndex is read as the day index and mMinIndex as the slot index.
            dayIndex = timeBean.mHourIndex;
            timeIndex =timeBean.mMinIndex;
            // A restored day with at most one slot is forced back to its first slot.
            if (timeSlots.get(dayIndex).size()<=1){
                timeIndex = 0;
            }
        }

        dayAdapter = new WheelAdapter(context, dayList, dayIndex);
        cityAdapter = new WheelAdapter(this.context, timeSlots.get(dayIndex), timeIndex);

        provinceWheel.setViewAdapter(dayAdapter);
        provinceWheel.setCurrentItem(dayIndex);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(timeIndex);

        updateTipView();
        // 设置监听器
        provinceWheel.addChangingListener((wheel, oldValue, newValue) -> onDayChanged(wheel, oldValue, newValue));
        cityWheel.addChangingListener((wheel, oldValue, newValue) -> onTimeChanged(wheel, oldValue, newValue));
    }

    private void onCancelClick(View v) {
        dismiss();

    }

    /**
     * Changing the day swaps the slot wheel's items and resets it to the first slot, since the old
     * index may not exist in the new list.
     */
    private void onDayChanged(WheelView wheel, int oldValue, int newValue) {
        dayIndex = newValue;
        dayAdapter.setSelectedIndex(dayIndex);
        cityAdapter.setItems(timeSlots.get(dayIndex));
        timeIndex = 0;
        cityWheel.setCurrentItem(0);
        cityAdapter.setSelectedIndex(timeIndex);
        updateTipView();
    }

    private void onTimeChanged(WheelView wheel, int oldValue, int newValue) {
        timeIndex = newValue;
        cityAdapter.setSelectedIndex(timeIndex);
        updateTipView();
    }

    private void confirmSelection() {
        String dayText = TimeFormatter2.getDateText(dayIndex);
        String timeText = "";
        try {
            // An empty slot list throws here, and the catch toasts and returns; today's list is
            // empty before 09:00 and from 19:00 on.
            timeText = timeText+ timeSlots.get(dayIndex).get(timeIndex);
        } catch (Exception e) {
            ToastUtils.show("请重新选择时间");
            return;
        }


        TimeBean bean=new TimeBean();
        // Today's first entry, or a cancel button reading "立即取件", marks an immediate pickup (type
        // "1"); anything else is a scheduled one (type "2") with a label prefixed by the day.
        if((dayIndex==0&&timeIndex==0)||tvCancel.getText().toString().equals("立即取件")){
            bean.select=tvAdd.getText().toString();
            bean.type="1";
            bean.time="";
        }else{
            if(dayIndex==0){
                bean.str="今天"+timeText;
            }else if(dayIndex==1){
                bean.str="明天"+timeText;
            }else {
                bean.str=dayText+" "+timeText;
            }
            bean.select="预约取件";
            bean.type="2";

        }

        // Keeps the slot's start time: "13:00-15:00" gives "13:00", while "2小时内取件" has no dash and
        // is kept whole. The time set in the first branch is overwritten here.
        selectedTime = dayText + " " + timeText.split("-")[0];
        bean.time = selectedTime;
        bean.mHourIndex = dayIndex;
        // The listener is called without a null check, so the constructor must be given one.
        listener.onTimeClick(bean);
        dismiss();
    }

    private void updateTipView(){
        // The tip is shown only on today's first entry; otherwise INVISIBLE keeps its space in the
        // layout.
        if(dayIndex==0&&timeIndex==0){
            tvAdd.setSelected(true);
            tvAdd.setText("2小时内取件" );
            tvAdd.setVisibility(View.VISIBLE);
        }else {
            tvAdd.setVisibility(View.INVISIBLE);
        }
    }

    private void initTimeSlots() {
        dayList = new ArrayList<>();
        timeSlots = new ArrayList<>();

        // Only indexes 0 and 1 are built, so the picker offers two days.
        for (int i = 0; i < 2; i++) {
            List<String> slots = new ArrayList<>();
            String day;
            if (i == 0) {
                day = "今天" + "(" + TimeFormatter2.getDisplayDate(i) + ")";
                BigDecimal bigDecimal = new BigDecimal(Math.round(TimeFormatter2.getCurrentMinute()) / 10.0);
                int min = Integer.valueOf(String.valueOf(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP)));

                int min1 = (int) (Math.ceil(TimeFormatter2.getCurrentMinute() / 5d) * 5d);
                int hour;
                if (min1 >= 30) {
                    hour = TimeFormatter2.getCurrentHour();
                } else {
                    hour = TimeFormatter2.getCurrentHour();
                }
                // Example: at 14:xx today gets "2小时内取件", then 15:00-17:00 and 17:00-19:00; at 17
                // or 18 it gets only the first entry; outside 09 to 19 it gets nothing.
                if (TimeFormatter2.getCurrentHour() >= 9 && TimeFormatter2.getCurrentHour() < 11) {
                    slots.add("2小时内取件");
                    for (int j = 1; j < timeSlotLabels.length; j++) {
                        slots.add(timeSlotLabels[j]);
                    }
                } else if (TimeFormatter2.getCurrentHour() >= 11 && TimeFormatter2.getCurrentHour() < 13) {
                    slots.add("2小时内取件");
                    for (int j = 2; j < timeSlotLabels.length; j++) {
                        slots.add(timeSlotLabels[j]);
                    }
                } else if (TimeFormatter2.getCurrentHour() >= 13 && TimeFormatter2.getCurrentHour() < 15) {
                    slots.add("2小时内取件");
                    for (int j = 3; j < timeSlotLabels.length; j++) {
                        slots.add(timeSlotLabels[j]);
                    }
                } else if (TimeFormatter2.getCurrentHour() >= 15 && TimeFormatter2.getCurrentHour() < 17) {
                    slots.add("2小时内取件");
                    for (int j = 4; j < timeSlotLabels.length; j++) {
                        slots.add(timeSlotLabels[j]);
                    }
                } else if (TimeFormatter2.getCurrentHour() >= 17 && TimeFormatter2.getCurrentHour() < 19) {
                    slots.add("2小时内取件");
                }
            } else if (i == 1) {
                day = "明天" + "(" + TimeFormatter2.getDisplayDate(i) + ")";
                for (int j = 0; j < timeSlotLabels.length; j++) {
                    slots.add(timeSlotLabels[j]);
                }
            } else {
                day = TimeFormatter2.getDayName(i) + "(" + TimeFormatter2.getDisplayDate(i) + ")";
            }

            dayList.add(day);
            timeSlots.add(slots);
        }
    }


    /**
     * Unchecked cast: the caller's target type must match the view, or a ClassCastException
     * surfaces at the assignment.
     */
    public <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    /**
     * Null until a selection has been confirmed.
     */
    public String getSelectedTime() {
        return selectedTime;
    }

    public void showAt(View parent) {
        // Anchored to the bottom of the parent's window with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
