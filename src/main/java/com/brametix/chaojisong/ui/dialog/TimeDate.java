/*
 * Bottom popup for choosing a pick-up time on three linked wheels: mHourWheel holds the days
 * (today and tomorrow), mMinWheel holds the chosen day's hour entries, with today's list opening
 * on 立即取件, and mSendWheel holds that hour's minutes in five-minute steps. setTimeData builds the
 * nested lists from the current clock, and findView binds them, restores a bean given to
 * selectTime and wires listeners so that a change resets every wheel to its right. A click on
 * tv_info_one runs setTime, which turns the selection into a TimeBean of type 1, 2 or 3, passes it
 * to OnTimeClick, keeps its time for getTimeSave and dismisses.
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
import com.brametix.chaojisong.utils.CalendarUtil;
import unnamed.ToastUtils;
import com.brametix.chaojisong.widget.wheel.WheelView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TimeDate extends PopupWindow {

	private Context mContext;
	private WheelView mHourWheel;
	private WheelView mMinWheel;
	private WheelView mSendWheel;
	private List<String> mHourList;
	private List<List<String>> mMinList;
	private List<List<List<String>>> mSendList;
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
	
	/**
	 * setTimeData trims today's first hour by position in this array, so the order of the twelve
	 * entries matters.
	 */
	private String[] mTimeMin = new String[]{
			"00","05","10","15","20",
			"25","30","35","40","45",
			"50","55"};
	/**
	 * Holds the time of the latest emitted bean, returned by getTimeSave; it is null until setTime
	 * or setChangeTime runs.
	 */
	private String timeSave; 

	public TimeDate(Context context, OnTimeClick mClick) {
		this.mContext = context;
		mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_data_layout, null);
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

		setTimeData();
		findView();
		
		 if (AndroidWorkaround.checkDeviceHasNavigationBar(mContext)) {
	        	$(R.id.view).setVisibility(View.VISIBLE);
	        }
	}

	/**
	 * Rebuilds the lists from the clock at the time of this call, so the bean's indices are
	 * checked against today's current entries.
	 */
	public void selectTime(TimeBean bean) {
		this.mTimeBean = bean;
		setTimeData();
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
			mHourIndex = mTimeBean.mHourIndex;
			mMinIndex = mTimeBean.mMinIndex;
			mSendIndex = mTimeBean.mSendIndex;
			// Today's hours move with the clock, so a stored hour and minute is found again by its text.
			String[] clock = mTimeBean.time == null ? new String[0]
					: mTimeBean.time.substring(mTimeBean.time.lastIndexOf(' ') + 1).split(":");
			if (mHourIndex == 0 && mMinIndex > 0 && clock.length == 2) {
				// Example: for a bean whose time ends in " 16:25", the hour index becomes the
				// position of "16时" in today's list, and the minute index becomes the position of
				// "25分" in that hour's list. A value that is no longer listed falls back to 0.
				mMinIndex = Math.max(0, mMinList.get(mHourIndex).indexOf(clock[0] + "时"));
				mSendIndex = Math.max(0, mSendList.get(mHourIndex).get(mMinIndex).indexOf(clock[1] + "分"));
			}
			// Today may hold only the immediate entry, so a stored index falls back to 0 when its
			// list has a single entry or no longer reaches it.
			mMinIndex = mMinList.get(mHourIndex).size() > 1 && mMinIndex < mMinList.get(mHourIndex).size() ? mMinIndex : 0;
			mSendIndex = mSendList.get(mHourIndex).get(mMinIndex).size() > 1
					&& mSendIndex < mSendList.get(mHourIndex).get(mMinIndex).size() ? mSendIndex : 0;
		}
		mHourAdapter = new TimeAdapter<>(mContext, mHourList, mHourIndex);
		mMinAdapter = new TimeAdapter<>(mContext, mMinList.get(mHourIndex), mMinIndex);
		mSendAdapter = new TimeAdapter<>(mContext, mSendList.get(mHourIndex).get(mMinIndex), mSendIndex);
		mHourWheel.setViewAdapter(mHourAdapter);
		mHourWheel.setCurrentItem(mHourIndex);
		mMinWheel.setViewAdapter(mMinAdapter);
		mMinWheel.setCurrentItem(mMinIndex);
		mSendWheel.setViewAdapter(mSendAdapter);
		mSendWheel.setCurrentItem(mSendIndex);
		setText();
		// Changing the day resets the hour and minute wheels to 0 because each day's lists differ
		// in length; for today, 0 lands on the immediate entry.
		mHourWheel.addChangingListener((wheelProvince, oldValue, newValue) -> {
			mHourIndex = newValue;
			mHourAdapter.setPosition(newValue);
			mMinAdapter.setData(mMinList.get(mHourIndex));
			mMinIndex = 0;
			mMinWheel.setCurrentItem(mMinIndex);
			mMinAdapter.setPosition(mMinIndex);
			mSendAdapter.setData(mSendList.get(mHourIndex).get(mMinIndex));
			mSendIndex = 0;
			mSendWheel.setCurrentItem(mSendIndex);
			mSendAdapter.setPosition(mSendIndex);
			setText();
		});
		mMinWheel.addChangingListener((wheelCity, oldValue, newValue) -> {
			mMinIndex = newValue;
			mMinAdapter.setPosition(mMinIndex);
			mSendAdapter.setData(mSendList.get(mHourIndex).get(mMinIndex));
			mSendIndex = 0;
			mSendWheel.setCurrentItem(mSendIndex);
			mSendAdapter.setPosition(mSendIndex);
			setText();
		});
		mSendWheel.addChangingListener((wheelArea, oldValue, newValue) -> {
			mSendIndex = newValue;
			mSendAdapter.setPosition(mSendIndex);
			setText();
		});
	}

	/**
	 * time joins the hour and minute text with 时 and 分 stripped, so "16时" and "25分" give "16:25".
	 * An index that has no entry is caught and shown as a toast, and no bean is emitted.
	 */
	private void setTime() {
		String time = "";
		String date = "";
		String year = CalendarUtil.getYear(mHourIndex);
		try {
			time = mMinList.get(mHourIndex).get(mMinIndex).replace("时", "") + ":"
					+ mSendList.get(mHourIndex).get(mMinIndex).get(mSendIndex).replace("分", "");
		} catch (Exception e) {
			ToastUtils.showToast("请重新选择时间");
			return;

		}
		TimeBean bena = new TimeBean();
		// text is now plus 30 minutes, with the minute rounded half-up to a ten. For example,
		// 14:12 rounds to 10 and gives 14:40, 14:47 rounds to 50 and gives 15:20, and 14:25 rounds
		// to 30 and gives 15:00. The hour is not zero-padded.
		int ceil = Math.round(CalendarUtil.getMinute());
		int minute;
		int hour;
		BigDecimal bigDecimal = new BigDecimal(ceil / 10.0);
		ceil = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() * 10;
		if (ceil >= 30) {
			hour = CalendarUtil.getHour() + 1;
			minute = ceil - 30;
		} else {
			hour = CalendarUtil.getHour();
			minute = ceil + 30;
		}
		String text = hour + ":" + (minute == 0 ? "00" : minute + "");
		// Type 1, the immediate choice, is used for today's first hour entry or when mTvCancel
		// reads 立即取件; time becomes text and str stays empty.
		if (mHourIndex == 0 && mMinIndex == 0 || mTvCancel.getText().toString().equals("立即取件")) {
			time = text;
			date = "";
			bena.select = tvAdd.getText().toString();
			bena.type = "1";
		} else {
			// Type 3 requires tvAdd to read 随时可取 and be selected, and frames the time as 现在 - …之前;
			// every other selection is type 2 with select 预约取件. Both name the day from mHourIndex:
			// 0 gives 今天, 1 gives 明天, and any other index gives the getYear text.
			if (tvAdd.getText().toString().equals("随时可取") && tvAdd.isSelected()) {
				if (mHourIndex == 0) {
					date = (tvAdd.isSelected() ? "现在 - " : "") + "今天" + time + "之前";
				} else if (mHourIndex == 1) {
					date = (tvAdd.isSelected() ? "现在 - " : "") + "明天" + time + "之前";
				} else {
					date = (tvAdd.isSelected() ? "现在 - " : "") + "" + year + " " + time + "之前";
				}
				bena.select = tvAdd.getText().toString();
				bena.type = "3";
			} else {
				if (mHourIndex == 0) {
					date = "今天" + time;
				} else if (mHourIndex == 1) {
					date = "明天" + time;
				} else {
					date = "" + year + " " + time;
				}
				bena.select = "预约取件";
				bena.type = "2";

			}

		}

		bena.str = date;
		// time always holds the getYear text, a space, then hour:minute, even when str is empty;
		// findView parses the part after the last space when the bean comes back.
		bena.time = year+" "+time;
		timeSave = bena.time;
		bena.mHourIndex = mHourIndex;
		bena.mMinIndex = mMinIndex;
		bena.mSendIndex = mSendIndex;
		mClick.onTimeClick(bena);
		dismiss();
	}

	/**
	 * Gives the same result as setTime's type 1 branch without reading the wheels; changeTime
	 * zeroes the indices first, so the bean records the first entries.
	 */
	private void setChangeTime() {
		String time = "";
		String date = "";
		String year = CalendarUtil.getYear(mHourIndex);
		TimeBean bena = new TimeBean();
		int ceil = Math.round(CalendarUtil.getMinute());
		int minute;
		int hour;
		BigDecimal bigDecimal = new BigDecimal(ceil / 10.0);
		ceil = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() * 10;
		if (ceil >= 30) {
			hour = CalendarUtil.getHour() + 1;
			minute = ceil - 30;
		} else {
			hour = CalendarUtil.getHour();
			minute = ceil + 30;
		}
		String text = hour + ":" + (minute == 0 ? "00" : minute + "");
		time = text;
		date = "";
		bena.select = tvAdd.getText().toString();
		bena.type = "1";

		bena.str = date;
		bena.time = year+" "+time;
		timeSave = bena.time;
		bena.mHourIndex = mHourIndex;
		bena.mMinIndex = mMinIndex;
		bena.mSendIndex = mSendIndex;
		mClick.onTimeClick(bena);
		dismiss();
	}

	private void setText() {
		// tvAdd shows 立即取件 only while all three wheels sit on their first entries; otherwise it is
		// INVISIBLE but still keeps its space.
		if (mHourIndex == 0 && mMinIndex == 0 && mSendIndex == 0) {
			tvAdd.setSelected(true);
			tvAdd.setText("立即取件");
			tvAdd.setVisibility(View.VISIBLE);
		} else {
			tvAdd.setVisibility(View.INVISIBLE);
		}
	}

	private void setTimeData() {
		mHourList = new ArrayList<>();
		mMinList = new ArrayList<>();
		mSendList = new ArrayList<>();
		// Two days are built. Today starts two hours after the current one, or three when the
		// minute rounded up to a five is 30 or more: at 14:12 the minute gives 15 and the first
		// hour is 16, so today holds 立即取件 followed by 16时 to 23时.
		for (int i = 0; i < 2; i++) {
			List<String> mMinTimeList = new ArrayList<>();
			List<List<String>> mSendTimeList = new ArrayList<>();
			List<String> mSendTime = new ArrayList<>();
			String date;
			int hour, min;
			if (i == 0) {
				date = "今天" + "(" + CalendarUtil.getWeek(i) + ")";
				int ceil = (int) Math.ceil(CalendarUtil.getMinute() / 5.0);
				min = ceil * 5;
				if (min >= 30) {
					hour = CalendarUtil.getHour() + 3;
					min = 0;
				} else {
					hour = CalendarUtil.getHour() + 2;
				}
				// Today's immediate entry is paired with a minute list of one empty string, which
				// keeps the minute lists aligned with the hour entries by index.
				mMinTimeList.add("立即取件");
				mSendTime.add("");
				mSendTimeList.add(mSendTime);
				
			} else if (i == 1) {
				date = "明天(" + CalendarUtil.getWeek(i) + ")";
				hour = 0;
				min = 0;

			} else {
				date = CalendarUtil.getTime(i) + "(" + CalendarUtil.getWeek(i) + ")";
				hour = 0;
				min = 0;
			}

			// From hour 22 onward, or at 21 with the minute past 25, the first hour is 24 or more
			// and the loop adds nothing, leaving today with only the immediate entry.
			for (int j = hour; j < 24; j++) {
				mMinTimeList.add((j < 10 ? "0" + j : j) + "时");
				List<String> cList = new ArrayList<>();
				// Only today's first hour is trimmed. A min of 0 is treated as 10 and a min of 5
				// as 15, and the list then starts two steps past that value: min 15 keeps 25分 to
				// 55分, and min 0 keeps 20分 to 55分.
				if (date.contains("今天") && j == hour) {
					for (int k = 0; k < mTimeMin.length; k++) {
						String s = String.valueOf(min);
						if (s.equals("0")) {
							s = mTimeMin[2];
						}else if (s.equals("5")) {
							s = mTimeMin[3];
						} 
						
						if (s.equals(mTimeMin[k])) {
							k += 2;
							for (; k < mTimeMin.length; k++) {
								cList.add(mTimeMin[k] + "分");
							}
							break;
						}
					}
			
					mSendTimeList.add(cList);

				} else {
					for (int k = 0; k < mTimeMin.length; k++) {
						cList.add(mTimeMin[k] + "分");
					}
					mSendTimeList.add(cList);
				}
			}
			mHourList.add(date);
			mMinList.add(mMinTimeList);
			mSendList.add(mSendTimeList);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		return (T) mView.findViewById(id);
	}

	public void show(View view) {
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Emits an immediate, type 1 bean and dismisses without user input; only the stored indices
	 * are reset, not the wheel positions.
	 */
	public void changeTime() {
		mHourIndex = 0;
		mMinIndex = 0;
		mSendIndex = 0;
		setChangeTime();
	}

	public interface OnTimeClick {
		void onTimeClick(TimeBean bean);
	}

	public String getTimeSave() {
		return timeSave;
	}
	
}
