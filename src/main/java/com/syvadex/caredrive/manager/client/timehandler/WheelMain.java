package com.syvadex.caredrive.manager.client.timehandler;

import android.view.View;

import com.syvadex.caredrive.manager.client.R;

import java.util.Calendar;

/**
 * 日期时间选择器：item_odertimehanlder 里的年、月、日、时、分滚轮，getTime() 得到 "yyyy-MM-dd HH:mm"。
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private View view;
	private boolean hasSelectTime;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** 屏幕高度，用来定滚轮文字大小 */
	public int screenHeight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * @param month 从 0 开始（Calendar.MONTH）
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		int textSize = (screenHeight / 100) * 3;
		wv_year = initWheel(R.id.year, START_YEAR, END_YEAR, "年", year - START_YEAR, textSize);
		wv_month = initWheel(R.id.month, 1, 12, "月", month, textSize);
		wv_day = initWheel(R.id.day, 1, getDays(year, month), "日", day - 1, textSize);
		wv_hours = initWheel(R.id.hour, 0, 23, "时", hour, textSize);
		wv_mins = initWheel(R.id.min, 0, 59, "分", minute, textSize);
		if (!hasSelectTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		// 年、月变化时更新当月天数
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = getDays(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
				wv_day.setAdapter(new NumericWheelAdapter(1, days));
				if (wv_day.getCurrentItem() > days - 1) {
					wv_day.setCurrentItem(days - 1);
				}
			}
		};
		wv_year.setOnWheelChangedListener(dateListener);
		wv_month.setOnWheelChangedListener(dateListener);
	}

	private WheelView initWheel(int id, int min, int max, String label, int current, int textSize) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setOnWheelChangedListener(null);
		wheel.setAdapter(new NumericWheelAdapter(min, max));
		wheel.setCyclic(true);
		wheel.setLabel(label);
		wheel.setTextSize(textSize);
		wheel.setCurrentItem(current);
		return wheel;
	}

	private static int getDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 两位数字 */
	private static String pad(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 选中的时间，格式 "yyyy-MM-dd HH:mm"（不选时间时为 "yyyy-MM-dd"）
	 */
	public String getTime() {
		StringBuilder sb = new StringBuilder();
		sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
				.append(pad(wv_month.getCurrentItem() + 1)).append("-")
				.append(pad(wv_day.getCurrentItem() + 1));
		if (hasSelectTime) {
			sb.append(" ").append(pad(wv_hours.getCurrentItem())).append(":")
					.append(pad(wv_mins.getCurrentItem()));
		}
		return sb.toString();
	}

	/** 从 min 到 max 的数字 */
	private static class NumericWheelAdapter implements WheelAdapter {

		private int min;
		private int max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return pad(min + index);
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}
}
