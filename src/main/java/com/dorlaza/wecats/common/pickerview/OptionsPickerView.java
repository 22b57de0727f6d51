package com.dorlaza.wecats.common.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";

	private final WheelView wvOption1;
	private final TextView tvTitle;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPickerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
		View btnSubmit = findViewById(R.id.btnSubmit);
		btnSubmit.setTag(TAG_SUBMIT);
		btnSubmit.setOnClickListener(this);
		View btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnCancel.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		wvOption1 = (WheelView) findViewById(R.id.options1);
	}

	public void setPicker(ArrayList<T> optionsItems) {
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
	public void onClick(View v) {
		if (TAG_SUBMIT.equals(v.getTag()) && optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), 0, 0);
		}
		dismiss();
	}
}
