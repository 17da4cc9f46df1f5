// Stand-in for Android-PickerView's TimePickerView: a dialog with a year/month/day picker whose
// confirm button reports the chosen date.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Uses the platform DatePicker in an AlertDialog, unlike the library, whose own wheels can also
 * pick the time of day; here the reported Date is always local midnight of the chosen day.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date) {
        this.context = context;
        this.listener = listener;
        this.date = date == null ? Calendar.getInstance() : (Calendar) date.clone();
    }

    public void show() {
        final DatePicker picker = new DatePicker(context);
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    if (listener != null) listener.onTimeSelect(chosen.getTime(), picker);
                })
                .show();
    }
}
