/*
 * Bottom popup for picking a clock time on three wheels: mHourWheel holds the hours 00 to 23,
 * mMinWheel holds a single ":" entry, and mSendWheel holds the minutes 00 to 59. setTimeData
 * builds these fixed lists once in the constructor. findView binds them, starting from the indices
 * of a bean given to selectTime or from zero, and the wheel listeners only record each new index.
 * A click on tv_info_one hands a TimeBean with the chosen indices to the OnTimeClick callback and
 * dismisses; because each list holds its values in order, index n means hour or minute n.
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
import com.brametix.chaojisong.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class TimeShopDate extends PopupWindow {

	private Context mContext;
	private WheelView mHourWheel;
	private WheelView mMinWheel;
	private WheelView mSendWheel;
	private List<String> mHourList;
	private List<String> mMinList;
	private List<String> mSendList;
	private TimeAdapter mHourAdapter;
	private TimeAdapter mMinAdapter;
	private TimeAdapter mSendAdapter;
	private OnTimeClick mClick;
	private TextView mTvCancel;
	private TextView tvAdd;
	private int mHourIndex = 0;
	private int mMinIndex = 0;
	private int mSendIndex = 0;
	private TimeBean mTimeBean;
	private View mView;

	private String timeSave; 

	public TimeShopDate(Context context, OnTimeClick mClick) {
		this.mContext = context;
		mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_shop_data_layout, null);
		this.mClick = mClick;
		// 设置View
		this.setContentView(mView);
		// 设置宽高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置点击外部消失
		this.setFocusable(true);
		// 设置动画效果
		this.setAnimationStyle(R.style.popup_window_style);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		// setTimeData must run before findView, which hands the lists to the adapters.
		setTimeData();
		findView();
		
		 if (AndroidWorkaround.checkDeviceHasNavigationBar(mContext)) {
	        	$(R.id.view).setVisibility(View.VISIBLE);
	        }
	}

	/**
	 * The lists are not rebuilt here because they do not depend on the clock; only the starting
	 * indices change.
	 */
	public void selectTime(TimeBean bean) {
		this.mTimeBean = bean;
			findView();
	}

	private void findView() {
		mHourWheel = $(R.id.id_wheel_province);
		mMinWheel = $(R.id.id_wheel_city);
		mSendWheel = $(R.id.id_wheel_area);
		mTvCancel = $(R.id.tv_cancel);
		tvAdd = $(R.id.tv_add);
		tvAdd.setVisibility(View.GONE);
		mTvCancel.setOnClickListener(v -> {
			dismiss();
		});
		$(R.id.tv_info_one).setOnClickListener(v -> {
			setTime();
		});

		mHourWheel.setWheelBackground(R.color.color_ffffff);
		mHourWheel.setWheelForeground(R.drawable.wheel_bg);
		mHourWheel.setVisibleItems(3);

		mMinWheel.setWheelBackground(R.color.color_ffffff);
		mMinWheel.setWheelForeground(R.drawable.wheel_bg);
		mMinWheel.setVisibleItems(3);

		mSendWheel.setWheelBackground(R.color.color_ffffff);
		mSendWheel.setWheelForeground(R.drawable.wheel_bg);
		mSendWheel.setVisibleItems(3);
		if (mTimeBean != null) {
			 // Bean indices are used without range checks, so mHourIndex must be 0 to 23 and
			 // mSendIndex 0 to 59.
			 mHourIndex = mTimeBean.mHourIndex;
			 mMinIndex = mTimeBean.mMinIndex;
			 mSendIndex = mTimeBean.mSendIndex;
			 
		}else {
			 // Without a bean, every wheel starts at its first entry, showing 00 : 00.
			 mHourIndex = 0;
			 mMinIndex = 0;
			 mSendIndex = 0;
		}
		
		mHourAdapter = new TimeAdapter<>(mContext, mHourList, mHourIndex);
		mMinAdapter = new TimeAdapter<>(mContext, mMinList, mMinIndex);
		mSendAdapter = new TimeAdapter<>(mContext, mSendList, mSendIndex);
		mHourWheel.setViewAdapter(mHourAdapter);
		mHourWheel.setCurrentItem(mHourIndex);
		mMinWheel.setViewAdapter(mMinAdapter);
		mMinWheel.setCurrentItem(mMinIndex);
		mSendWheel.setViewAdapter(mSendAdapter);
		mSendWheel.setCurrentItem(mSendIndex);
		// The wheels are independent: a change only records the index and passes it to that
		// adapter's setPosition.
		mHourWheel.addChangingListener((wheelProvince, oldValue, newValue) -> {
			mHourIndex = newValue;
			mHourAdapter.setPosition(newValue);
		});
		mMinWheel.addChangingListener((wheelCity, oldValue, newValue) -> {
			mMinIndex =newValue;
			mMinAdapter.setPosition(mMinIndex);
			
		});
		mSendWheel.addChangingListener((wheelArea, oldValue, newValue) -> {
			mSendIndex = newValue;
			mSendAdapter.setPosition(mSendIndex);
		});
	}

	/**
	 * Only the hour and minute indices are returned, not the separator's. type is read from the
	 * bean given to selectTime, if one was given, and otherwise keeps its default.
	 */
	private void setTime() {
		TimeBean bena = new TimeBean();
		bena.mHourIndex = mHourIndex;
		if (mTimeBean != null) {
			bena.type = mTimeBean.type;
		}
		bena.mSendIndex = mSendIndex;
		mClick.onTimeClick(bena);
		dismiss();
	}
	
	private void setTimeData() {
		mHourList = new ArrayList<>();
		mMinList = new ArrayList<>();
		mSendList = new ArrayList<>();
		for (int j = 0; j < 24; j++) {
			// Labels are two digits wide, so 7 becomes "07" and 23 stays "23".
			mHourList.add((j < 10 ? "0" + j : j + ""));
		}
		for (int k = 0; k < 60; k++) {
			mSendList.add((k < 10 ? "0" + k : k + ""));
		}
		// single separator column between hours and minutes
		mMinList.add(":");
	}

	/**
	 * The cast is unchecked: a mismatched T fails with ClassCastException where the result is
	 * assigned, and an unknown id yields null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		return (T) mView.findViewById(id);
	}

	/**
	 * The popup is anchored to the bottom of the given view's window, and its height wraps the
	 * wheels' content.
	 */
	public void show(View view) {
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	

	public interface OnTimeClick {
		void onTimeClick(TimeBean bean);
	}

	public String getTimeSave() {
		return timeSave;
	}
	
}
