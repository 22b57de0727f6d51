/*
 * Sets the content view and finds the title, edit field and counter in the constructor, so every
 * setter works before show. A TextWatcher refreshes the counter after each edit,
 * setEditTextMaxLength adds a LengthFilter and turns the counter on, and getEditMessage reads the
 * field's current text.
 */
package com.dorlaza.wecats.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlaza.wecats.R;

/**
 * A dialog asking for a line of text, with a count of what is typed against the limit.
 * The buttons only run their listeners; the caller dismisses.
 */
public class EasyEditDialog extends Dialog {

	private final TextView titleView;
	private final EditText editText;
	private final TextView lengthView;
	/**
	 * 0 until setEditTextMaxLength is called; while it is 0, the counter keeps the layout's text.
	 */
	private int maxLength;

	public EasyEditDialog(Context context) {
		super(context, R.style.dialog_default_style);
		setContentView(R.layout.nim_easy_alert_dialog_with_edit_text);
		titleView = (TextView) findViewById(R.id.easy_dialog_title_text_view);
		editText = (EditText) findViewById(R.id.easy_alert_dialog_edit_text);
		lengthView = (TextView) findViewById(R.id.edit_text_length);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showLength();
			}
		});
	}

	public void setEditTextMaxLength(int maxLength) {
		this.maxLength = maxLength;
		// This replaces any filters already on the field; the LengthFilter stops input past
		// maxLength.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		showLength();
	}

	private void showLength() {
		if (maxLength > 0) {
			// For example, 5 characters typed with a limit of 20 shows "5/20".
			lengthView.setText(editText.length() + "/" + maxLength);
		}
	}

	public void setEditHint(String hint) {
		editText.setHint(hint);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void addPositiveButtonListener(int textResId, View.OnClickListener listener) {
		setButton(R.id.easy_dialog_positive_btn, textResId, listener);
	}

	public void addNegativeButtonListener(int textResId, View.OnClickListener listener) {
		setButton(R.id.easy_dialog_negative_btn, textResId, listener);
	}

	private void setButton(int id, int textResId, View.OnClickListener listener) {
		Button button = (Button) findViewById(id);
		button.setText(textResId);
		// Each call replaces the button's earlier text and listener.
		button.setOnClickListener(listener);
	}

	public String getEditMessage() {
		return editText.getText().toString();
	}
}
