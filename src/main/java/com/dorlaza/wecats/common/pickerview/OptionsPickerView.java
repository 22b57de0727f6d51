/*
 * Single-wheel picker built on BasePickerView. The constructor inflates the layout and finds its
 * title and wheel, and the setters configure them. On confirm, onSubmit reads the wheel's current
 * index and passes it to the listener.
 */
package com.dorlaza.wecats.common.pickerview;

import android.content.Context;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.pickerview.adapter.ArrayWheelAdapter;
import com.dorlaza.wecats.common.pickerview.lib.WheelView;
import com.dorlaza.wecats.common.pickerview.view.BasePickerView;

import java.util.ArrayList;

/**
 * Picks one item of a list on a wheel; the confirm button reports its index and closes the
 * picker, the cancel button only closes it.
 */
public class OptionsPickerView<T> extends BasePickerView {

	public interface OnOptionsSelectListener {
		/**
		 * Only options1 carries a value here; onSubmit always passes 0 for the other two.
		 */
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final WheelView wvOption1;
	private final TextView tvTitle;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPickerView(Context context) {
		super(context);
		// Must come first, because the title and wheel are found inside the inflated layout.
		inflatePicker(R.layout.pickerview_options);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		wvOption1 = (WheelView) findViewById(R.id.options1);
	}

	public void setPicker(ArrayList<T> optionsItems) {
		// The adapter holds the list itself, so later changes to that list show on the wheel.
		wvOption1.setAdapter(new ArrayWheelAdapter<T>(optionsItems));
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setCyclic(boolean cyclic) {
		wvOption1.setCyclic(cyclic);
	}

	public void setSelectOptions(int option1) {
		wvOption1.setCurrentItem(option1);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	@Override
	protected void onSubmit() {
		if (optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), 0, 0);
		}
	}
}
