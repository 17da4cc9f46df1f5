// Stand-in for Android-PickerView's OptionsPickerView: a dialog with three linked wheels (the second
// and third follow the first); confirm reports the three chosen rows.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final WheelView[] wheels = new WheelView[3];
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private String title;
    private int cancelColor, submitColor;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
        for (int i = 0; i < wheels.length; i++) wheels[i] = new WheelView(context);
    }

    /** Applies the builder's settings. */
    public void configure(String title, int cancelColor, int submitColor, int textSize, boolean cyclic, int dividerColor, int textColorCenter) {
        this.title = title;
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;
        for (WheelView wheel : wheels) {
            wheel.setTextSize(textSize);
            wheel.setCyclic(cyclic);
            wheel.setDividerColor(dividerColor);
            wheel.setTextColorCenter(textColorCenter);
            wheel.setIsOptions(true);
        }
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        wheels[0].setAdapter(new ArrayWheelAdapter<>(options1));
        wheels[0].setCurrentItem(0);
        wheels[0].setOnItemSelectedListener(index -> fillSecond(index));
        wheels[1].setOnItemSelectedListener(index -> fillThird(wheels[0].getCurrentItem(), index));
        fillSecond(0);
    }

    private void fillSecond(int i1) {
        List<T> rows = options2 != null && i1 < options2.size() ? options2.get(i1) : new ArrayList<T>();
        wheels[1].setAdapter(new ArrayWheelAdapter<>(rows));
        wheels[1].setCurrentItem(0);
        fillThird(i1, 0);
    }

    private void fillThird(int i1, int i2) {
        List<T> rows = options3 != null && i1 < options3.size() && i2 < options3.get(i1).size()
                ? options3.get(i1).get(i2) : new ArrayList<T>();
        wheels[2].setAdapter(new ArrayWheelAdapter<>(rows));
        wheels[2].setCurrentItem(0);
    }

    public void show() {
        // A new plain Dialog is built on every call and holds the wheels below a cancel, title and
        // confirm bar. The library by default attaches its picker to the bottom of the activity's
        // window and uses a dialog only when set to dialog mode.
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消", cancelColor);
        TextView titleView = button(title, 0xFF000000);
        TextView submit = button("确定", submitColor);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        int visibleWheels = options3 != null ? 3 : options2 != null ? 2 : 1;
        for (int i = 0; i < visibleWheels; i++) {
            if (wheels[i].getParent() != null) ((ViewGroup) wheels[i].getParent()).removeView(wheels[i]);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem(), v);
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(color);
        return view;
    }
}
