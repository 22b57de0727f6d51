/*
 * Date picker made of three wheels. Year indexes count from startYear, month indexes are 0-based
 * like Calendar months, and day indexes are the day minus one. Settling the year or month wheel
 * calls updateDays, which rebuilds the day wheel for that month, and onSubmit turns the three
 * indexes back into a Date.
 */
package com.dorlaza.wecats.common.pickerview;

import android.content.Context;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.pickerview.adapter.NumericWheelAdapter;
import com.dorlaza.wecats.common.pickerview.lib.WheelView;
import com.dorlaza.wecats.common.pickerview.listener.OnItemSelectedListener;
import com.dorlaza.wecats.common.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date on year, month and day wheels; the day wheel follows the length of the month
 * picked. The confirm button reports the date and closes the picker.
 */
public class TimePickerView extends BasePickerView {

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final WheelView wvYear;
	private final WheelView wvMonth;
	private final WheelView wvDay;
	/**
	 * Default year range of the year wheel; setRange replaces it.
	 */
	private int startYear = 1900;
	private int endYear = 2100;
	private OnTimeSelectListener timeSelectListener;

	public TimePickerView(Context context, Type type) {
		super(context);
		inflatePicker(R.layout.pickerview_time);
		wvYear = (WheelView) findViewById(R.id.year);
		wvMonth = (WheelView) findViewById(R.id.month);
		wvDay = (WheelView) findViewById(R.id.day);
		wvYear.setLabel(context.getString(R.string.pickerview_year));
		wvMonth.setLabel(context.getString(R.string.pickerview_month));
		wvDay.setLabel(context.getString(R.string.pickerview_day));
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		OnItemSelectedListener monthLength = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				updateDays();
			}
		};
		wvYear.setOnItemSelectedListener(monthLength);
		wvMonth.setOnItemSelectedListener(monthLength);
		setTime(new Date());
	}

	public void setRange(int startYear, int endYear) {
		// Read with the old startYear before it changes, then clamped into the new range. For
		// example, 2024 under start 1900 is index 124, and setRange(2000, 2010) moves it to index
		// 10, the year 2010.
		int year = this.startYear + wvYear.getCurrentItem();
		this.startYear = startYear;
		this.endYear = endYear;
		wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
		wvYear.setCurrentItem(Math.max(0, Math.min(endYear - startYear, year - startYear)));
		updateDays();
	}

	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
		// The date's year is expected to lie within startYear..endYear; the index is not clamped
		// here.
		wvYear.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
		wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
		// Runs after year and month are set, so the day wheel has the right length before the day
		// is chosen.
		updateDays();
		wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	public void setCyclic(boolean cyclic) {
		wvYear.setCyclic(cyclic);
		wvMonth.setCyclic(cyclic);
		wvDay.setCyclic(cyclic);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/** The day wheel runs to the last day of the year and month picked; a later day moves back to it. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// Clearing drops the current time's fields, so only the year, month and day set next
		// count.
		calendar.clear();
		calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wvDay.setAdapter(new NumericWheelAdapter(1, days));
		// Example: moving from 31 January to February 2023, which has 28 days, index 30 falls back
		// to 27, the 28th.
		if (wvDay.getCurrentItem() > days - 1) {
			wvDay.setCurrentItem(days - 1);
		}
	}

	private Date getTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Because the fields were cleared first, the Date is midnight of the chosen day in the
		// default time zone.
		calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
		return calendar.getTime();
	}

	@Override
	protected void onSubmit() {
		if (timeSelectListener != null) {
			timeSelectListener.onTimeSelect(getTime());
		}
	}
}
