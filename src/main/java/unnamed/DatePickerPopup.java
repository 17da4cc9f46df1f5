/*
 * PopupWindow built in code: a confirm label on top, with year and month NumberPickers side by
 * side below it, both starting at the current month. The caller's onConfirm listener is the only
 * click hook and nothing here dismisses the popup, so that listener reads getSelectedDate and
 * closes it.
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

import java.util.Calendar;

/**
 * Bottom popup for picking a month of the last years; its confirm button calls the given
 * listener, which reads the choice through getSelectedDate() as "yyyy-MM".
 */
public class DatePickerPopup extends PopupWindow {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;

    public DatePickerPopup(Context context, View.OnClickListener onConfirm) {
        super(context);
        Calendar now = Calendar.getInstance();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(Color.parseColor("#E94F0F"));
        confirm.setGravity(Gravity.END);
        // 14dp converted to pixels and truncated; at density 3 this is 42.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(onConfirm);
        root.addView(confirm);
        LinearLayout pickers = new LinearLayout(context);
        yearPicker = new NumberPicker(context);
        // For a current year Y the range is Y-5 to Y, six values, starting on Y.
        yearPicker.setMinValue(now.get(Calendar.YEAR) - 5);
        yearPicker.setMaxValue(now.get(Calendar.YEAR));
        yearPicker.setValue(now.get(Calendar.YEAR));
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months count from 0, so 1 is added to fit the 1-12 picker range.
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        pickers.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(pickers);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, with a background drawable set, so the popup takes key input and a tap
        // outside can close it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public String getSelectedDate() {
        // The month is zero-padded to two digits, e.g. month 3 becomes "03" after the year and a
        // dash.
        return String.format("%d-%02d", yearPicker.getValue(), monthPicker.getValue());
    }

    public void show(View parent) {
        // Placed at the bottom of the window that holds parent; parent only locates that window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
