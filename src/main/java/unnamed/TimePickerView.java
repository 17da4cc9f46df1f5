/*
 * Builds a wheel-based date and time picker from a PickerOptions object. The constructor inflates
 * either the built-in layout with a title and a submit/cancel bar, or a custom layout handed to
 * customListener. setupWheelTime then creates a WheelTime in the timepicker container, validates
 * and applies the date range, pulls pickerOptions.date into that range, and only then puts the
 * selected date on the wheels. The wheels report their value as text, which is parsed with
 * WheelTime.DATE_FORMAT into a Date for timeSelectChangeListener on every change and for
 * timeSelectListener on submit. Any click on the bar buttons dismisses the picker.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView implements View.OnClickListener {
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private WheelTime wheelTime;

    /**
     * pickerOptions must be stored before initView, which reads the options while building the
     * views.
     */
    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        this.pickerOptions = pickerOptions;
        initView(pickerOptions.context);
    }

    // Keeps the selected date inside the configured start/end range
    private void initDefaultDate() {
        // If startDate is at 100 ms and endDate at 200 ms, a date at 150 is kept, but one at 250,
        // or a null date, becomes startDate. With only one bound set, the date is replaced by that
        // bound whatever it was, and with no bounds it is left alone.
        if (pickerOptions.startDate != null && pickerOptions.endDate != null) {
            if (pickerOptions.date != null
                    && pickerOptions.date.getTimeInMillis() >=
                    pickerOptions.startDate.getTimeInMillis()
                    && pickerOptions.date.getTimeInMillis() <=
                    pickerOptions.endDate.getTimeInMillis()) {
                return;
            } else {
                pickerOptions.date = pickerOptions.startDate;
            }
        } else if (pickerOptions.startDate != null) {
            pickerOptions.date = pickerOptions.startDate;
        } else if (pickerOptions.endDate != null) {
            pickerOptions.date = pickerOptions.endDate;
        }
    }

    private void initView(Context context) {
        setupView();
        initViews();
        initAnim();

        // The timepicker LinearLayout is looked up after either branch, so a custom layout has to
        // provide a view with that id; the title and buttons are only wired in the built-in
        // layout.
        if (pickerOptions.customListener == null) {
            LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);

            TextView tvTitle = (TextView) findView(R.id.tvTitle);
            RelativeLayout rvTopBar = (RelativeLayout) findView(R.id.rv_topbar);
            Button btnSubmit = (Button) findView(R.id.btnSubmit);
            Button btnCancel = (Button) findView(R.id.btnCancel);

            // The tags let the single onClick tell the two buttons apart.
            btnSubmit.setTag(TAG_SUBMIT);
            btnCancel.setTag(TAG_CANCEL);

            // Both buttons are handled in onClick
            btnSubmit.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // Apply the configured texts, colors and sizes
            btnSubmit.setText(TextUtils.isEmpty(pickerOptions.textContentConfirm)
                    ? context.getResources().getString(R.string.pickerview_submit) : pickerOptions.textContentConfirm);
            btnCancel.setText(TextUtils.isEmpty(pickerOptions.textContentCancel)
                    ? context.getResources().getString(R.string.pickerview_cancel) : pickerOptions.textContentCancel);
            tvTitle.setText(TextUtils.isEmpty(pickerOptions.textTitle)
                    ? "" : pickerOptions.textTitle);

            btnSubmit.setTextColor(pickerOptions.textColorConfirm);
            btnCancel.setTextColor(pickerOptions.textColorCancel);
            tvTitle.setTextColor(pickerOptions.textColorTitle);
            rvTopBar.setBackgroundColor(pickerOptions.bgColorTopBar);
            btnSubmit.setTextSize(pickerOptions.textSizeSubmitCancel);
            btnCancel.setTextSize(pickerOptions.textSizeSubmitCancel);
            tvTitle.setTextSize(pickerOptions.textSizeTitle);
        } else {
            pickerOptions.customListener.customLayout(LayoutInflater.from(context).inflate(pickerOptions.layoutRes, contentContainer));
        }
        LinearLayout timePicker = (LinearLayout) findView(R.id.timepicker);
        timePicker.setBackgroundColor(pickerOptions.bgColorWheel);
        setupWheelTime(timePicker);
    }


    // Builds the wheels inside the time picker layout and applies the options to them
    private void setupWheelTime(LinearLayout timePicker) {
        wheelTime = new WheelTime(timePicker, pickerOptions.type, pickerOptions.gravity, pickerOptions.textSizeContent);

        // Each wheel movement re-reads the wheel text and parses it; when parsing fails, the
        // listener is skipped and only the stack trace is printed.
        if (pickerOptions.timeSelectChangeListener != null) {
            wheelTime.setOnWheelChangedListener(new OnWheelChangedListener() {
                @Override
                public void onChanged() {
                    try {
                        Date date = WheelTime.DATE_FORMAT.parse(wheelTime.getTime());
                        pickerOptions.timeSelectChangeListener.onTimeSelectChanged(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //添加农历支持
        wheelTime.setLunarMode(pickerOptions.isLunarCalendar);

        // Custom divider positions apply only when both are non-zero and start is not greater than
        // end: 10 and 40 apply, while 40 and 10, or 0 and 40, are ignored.
        if (pickerOptions.timeDividerStartY != 0 && pickerOptions.timeDividerEndY != 0) {
            if (pickerOptions.timeDividerStartY <= pickerOptions.timeDividerEndY) {
                modifyWheelLayout();
            }
        }

        // A reversed range throws before anything is set on the wheels. The 1900 and 2100 year
        // limits are only checked when a single bound is given, and every accepted case ends in
        // setRangeDate.
        if (pickerOptions.startDate != null && pickerOptions.endDate != null) {
            if (pickerOptions.startDate.getTimeInMillis() > pickerOptions.endDate.getTimeInMillis()) {
                throw new IllegalArgumentException("startDate can't be later than endDate");
            } else {
                setRangeDate();
            }
        } else if (pickerOptions.startDate != null) {
            if (pickerOptions.startDate.get(Calendar.YEAR) < 1900) {
                throw new IllegalArgumentException("The startDate can not as early as 1900");
            } else {
                setRangeDate();
            }
        } else if (pickerOptions.endDate != null) {
            if (pickerOptions.endDate.get(Calendar.YEAR) > 2100) {
                throw new IllegalArgumentException("The endDate should not be later than 2100");
            } else {
                setRangeDate();
            }
        } else {
            setRangeDate();//如果用户没有设置时间范围限制
        }

        // This must follow setRangeDate, since initDefaultDate may have replaced
        // pickerOptions.date.
        setSelectedTime();
        wheelTime.setLabels(pickerOptions.labelYear, pickerOptions.labelMonth, pickerOptions.labelDay,
                pickerOptions.labelHours, pickerOptions.labelMinutes, pickerOptions.labelSeconds);//设置单位
        wheelTime.setTextXOffset(pickerOptions.xOffsetYear, pickerOptions.xOffsetMonth, pickerOptions.xOffsetDay,
                pickerOptions.xOffsetHours, pickerOptions.xOffsetMinutes, pickerOptions.xOffsetSeconds);
        wheelTime.setCyclic(pickerOptions.cyclic);
        wheelTime.setDividerColor(pickerOptions.bgColorDivider);
        setCenterLabel(pickerOptions.labelCenter);
        wheelTime.setLineSpacing(pickerOptions.lineSpacing);
        wheelTime.setTextColorOut(pickerOptions.textColorOut);
        wheelTime.setTextColorCenter(pickerOptions.textColorCenter);
        wheelTime.setDividerType(pickerOptions.dividerType);
        wheelTime.setItemsVisible(pickerOptions.itemsVisible);
        wheelTime.setAlphaGradient(pickerOptions.alphaGradient);
        wheelTime.setDividerVisible(pickerOptions.isDividerVisible);
    }

    /**
     * With no bounds configured, the wheels still get setRangeDate with nulls, and initDefaultDate
     * then leaves the date as it is.
     */
    private void setRangeDate() {
        wheelTime.setRangeDate(pickerOptions.startDate, pickerOptions.endDate);
        initDefaultDate();
    }

    /**
     * A null date means the current time. Calendar.MONTH is zero-based, so March goes to the
     * wheels as 2.
     */
    private void setSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        int year, month, day, hours, minutes, seconds;
        if (pickerOptions.date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND);
        } else {
            year = pickerOptions.date.get(Calendar.YEAR);
            month = pickerOptions.date.get(Calendar.MONTH);
            day = pickerOptions.date.get(Calendar.DAY_OF_MONTH);
            hours = pickerOptions.date.get(Calendar.HOUR_OF_DAY);
            minutes = pickerOptions.date.get(Calendar.MINUTE);
            seconds = pickerOptions.date.get(Calendar.SECOND);
        }
        wheelTime.setDate(year, month, day, hours, minutes, seconds);
    }

    private void modifyWheelLayout() {
        wheelTime.setDividerStart(pickerOptions.timeDividerStartY);
        wheelTime.setDividerEnd(pickerOptions.timeDividerEndY);
    }

    @Override
    public boolean isDialog() {
        return pickerOptions.timePickerAsDialog;
    }

    /**
     * The new date reaches the wheels directly, without the range check that initDefaultDate
     * applies during setup.
     */
    public void setDate(Calendar date) {
        pickerOptions.date = date;
        setSelectedTime();
    }

    public boolean isCyclic() {
        return wheelTime.isCyclic();
    }

    /**
     * contentView is passed along with the Date; if the wheel text cannot be parsed,
     * timeSelectListener is not called.
     */
    public void returnData() {
        if (pickerOptions.timeSelectListener != null) {
            try {
                Date date = WheelTime.DATE_FORMAT.parse(wheelTime.getTime());
                pickerOptions.timeSelectListener.onTimeSelect(date, contentView);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The current wheel value is read before switching mode so the same date can be put back with
     * setDate after the labels are reset. If parsing fails, nothing changes, the mode included.
     */
    public void setLunarCalendar(boolean isLunarCalendar) {
        try {
            int year, month, day, hours, minutes, seconds;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(WheelTime.DATE_FORMAT.parse(wheelTime.getTime()));
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND);
            wheelTime.setLunarMode(isLunarCalendar);
            wheelTime.setLabels(pickerOptions.labelYear, pickerOptions.labelMonth, pickerOptions.labelDay,
                    pickerOptions.labelHours, pickerOptions.labelMinutes, pickerOptions.labelSeconds);//设置单位
            wheelTime.setDate(year, month, day, hours, minutes, seconds);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers custom layouts that have no title view.
     */
    public void setTitleText(String text) {
        TextView tvTitle = (TextView) findView(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two tagged buttons are given this listener, so the tag is expected to be one of
        // the two strings; dismiss runs after either branch.
        String fromView = (String) v.getTag();
        if (fromView.equals(TAG_SUBMIT)) {
            returnData();
        } else if (fromView.equals(TAG_CANCEL)) {
            if (pickerOptions.cancelListener != null) {
                pickerOptions.cancelListener.onClick(v);
            }
        }
        dismiss();
    }
}
