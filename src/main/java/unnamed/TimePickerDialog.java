/*
 * Builds its layout in code: a confirm label above two equal-width NumberPickers. setSelectedTime
 * must run before the popup can be confirmed, because the confirm click writes the picker values
 * into the stored bean and hands that same object to the listener, so the caller's bean itself
 * changes. mHourIndex goes with the hour wheel and mSendIndex with the minute wheel, in both
 * directions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.chaojisong.model.bean.TimeBean;

/**
 * Bottom popup with an hour and a minute wheel for a shop's opening time. It opens on the given
 * TimeBean and hands the same bean back, with the picked hour and minute, on confirm.
 */
public class TimePickerDialog extends PopupWindow {
    public interface OnTimeClickListener {
        void onTimeClick(TimeBean time);
    }

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    /**
     * Set only by setSelectedTime and null until then.
     */
    private TimeBean timeBean;

    public TimePickerDialog(Context context, OnTimeClickListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(Color.parseColor("#E94F0F"));
        confirm.setGravity(Gravity.END);
        // 14dp in pixels.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(v -> {
            // The popup closes before the values are read. The pickers keep their values after
            // dismiss, so the bean still gets the last choice.
            dismiss();
            timeBean.mHourIndex = TimePickerDialog.this.hourPicker.getValue();
            timeBean.mSendIndex = TimePickerDialog.this.minutePicker.getValue();
            listener.onTimeClick(timeBean);
        });
        root.addView(confirm);
        LinearLayout pickers = new LinearLayout(context);
        hourPicker = new NumberPicker(context);
        // The minimum stays at NumberPicker's default of 0, so hours run 0–23 and minutes 0–59 as
        // plain numbers.
        hourPicker.setMaxValue(23);
        minutePicker = new NumberPicker(context);
        minutePicker.setMaxValue(59);
        pickers.addView(hourPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(minutePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(pickers);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setSelectedTime(TimeBean timeBean) {
        this.timeBean = timeBean;
        hourPicker.setValue(timeBean.mHourIndex);
        minutePicker.setValue(timeBean.mSendIndex);
    }

    public void showAt(View parent) {
        // Placed at the bottom of the window that holds parent, full width from setWidth.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
