/*
 * Shows a full-width bottom dialog with a grid of timeout choices (5, 10, 20, 30) and passes the
 * picked value to a TimeSelectListener. The current pick lives in selectedTime. It is written by
 * setSelectedTime before showing, by grid item clicks and by the adapter's select callback.
 * Confirm reads it and rejects an empty value or "0". For a preset from setSelectedTime to be
 * highlighted, it must be set before onCreateView, because the adapter only learns of it there or
 * when show is called on a dialog that is already built.
 */
package com.brametix.chaojisong.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtils;
import androidx.annotation.Nullable;
import unnamed.ContextUtils;
import unnamed.TimeGridAdapter;

public class SettingSoundOutTimeDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView timeGrid;
    private TextView hintView;
    private TextView titleView;

    private List<String> timeOptions;
    private String selectedTime;//选中的时间
    private String defaultTime;
    private TimeGridAdapter timeAdapter;//时间适配器

    private TimeSelectListener listener;//点击回调接口


    /**
     * 设置选中的时间
     *
     * @param selectedTime
     */
    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }

    public void setOnTimeSelectedListener(TimeSelectListener payTypeSelectListener) {
        this.listener = payTypeSelectListener;
    }

    public void setDefaultTime(String defaultTime) {
        this.defaultTime = defaultTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left_content:
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.ll_right_content:
            case R.id.tv_right_ok:
                // Null, empty and "0" all count as no choice: a toast is shown, the listener is
                // not called and the dialog stays open.
                if (TextUtils.isEmpty(selectedTime) || selectedTime.equals("0")) {
                    ToastUtils.show(getActivity(), "请选择时间");
                    return;
                }
                // A valid choice goes to the listener, but the dialog is not dismissed here; only
                // the two cancel ids close it.
                if (this.listener != null) {
                    this.listener.onTimeSelected(selectedTime);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The title feature has to be requested before the content view is attached, which is why
        // this runs first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root's layout params from the XML are not applied;
        // onStart sizes the window instead.
        View view = layoutInflater.inflate(R.layout.dialog_setting_sound_out_time, null);
        timeGrid = view.findViewById(R.id.activity_item_type_grid);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.lineContainer).setVisibility(View.GONE);
        // The spacer view is shown only when the device has a navigation bar, which keeps the
        // buttons clear of it.
        if (ContextUtils.hasNavigationBar(getActivity())) {
            view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_right_ok).setOnClickListener(this);
        view.findViewById(R.id.ll_left_content).setOnClickListener(this);
        view.findViewById(R.id.ll_right_content).setOnClickListener(this);

        timeGrid.setOnItemClickListener(this);
        titleView.setText("设置骑手超时时间");

        timeOptions = new ArrayList<>();
        List<String> typeList = new ArrayList<>();
        typeList.add("5");
        typeList.add("10");
        typeList.add("20");
        typeList.add("30");

        // timeOptions is the same list handed to the adapter, so a grid position indexes it
        // directly in onItemClick.
        timeOptions.addAll(typeList);

        timeAdapter = new TimeGridAdapter(getActivity(), timeOptions);
        // The adapter can report a selection itself; this keeps selectedTime in step with it and
        // ignores isError.
        timeAdapter.onSelectCallback = new Rx.Callback<String>() {
            @Override
            public void result(boolean isError, String data) {
                SettingSoundOutTimeDialog.this.selectedTime = data;

            }
        };
        timeGrid.setAdapter(timeAdapter);
        // Highlights a value that was preset with setSelectedTime before the view was created.
        if (!TextUtils.isEmpty(selectedTime)) {
            timeAdapter.setSelectedItem(selectedTime);
        }
        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, position 2 picks "20", which becomes selectedTime and is highlighted.
        selectedTime = this.timeOptions.get(position);
        timeAdapter.setSelectedItem(selectedTime);
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() != null) {
            // Width becomes the full screen width in pixels, while the height stays whatever the
            // window attributes already hold.
            getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        }

        // Uses the platform input-method animation so the dialog slides in and out like a
        // keyboard.
        getDialog().getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        getDialog().setCanceledOnTouchOutside(false); // 禁止点击外部取消

        //设置透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示时刷新已选中的时间
     */
    @Override
    public void show(FragmentManager manager, String tag) {

        // show commits the fragment transaction asynchronously, so on a first show timeAdapter is
        // still null and the preset is applied later in onCreateView; this refresh only matters
        // when the same instance is shown again.
        super.show(manager, tag);
        if (!TextUtils.isEmpty(selectedTime)) {
            if (null != timeAdapter) {
                timeAdapter.notifyDataSetChanged();
            }
        }
    }

    public interface TimeSelectListener {
        void onTimeSelected(String time);
    }
}
