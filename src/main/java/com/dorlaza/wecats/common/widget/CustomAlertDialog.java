/*
 * Fills the alert_dialog layout in onCreate from fields that Builder.create, setView or
 * setBackground set beforehand, so these calls take effect only if made before the dialog is first
 * created. Builder turns the title and message resource ids into text and copies the button texts
 * and listeners slot by slot. onCreate makes each panel visible only when its content is present,
 * and setupButton wires each button that has text so that a click runs its listener, if any, and
 * then dismisses.
 */
package com.dorlaza.wecats.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlaza.wecats.R;

/**
 * A dialog on the alert_dialog layout: a title, a message, a custom view and up to three buttons.
 * A button runs its listener and then closes the dialog.
 */
public class CustomAlertDialog extends Dialog {

	private View view;
	private int backgroundResId;
	private CharSequence title;
	private CharSequence message;
	/**
	 * Slot 0 is the positive button, 1 the negative and 2 the neutral, both in these arrays and in
	 * the Builder's.
	 */
	private final CharSequence[] buttonTexts = new CharSequence[3];
	private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setBackground(int resId) {
		this.backgroundResId = resId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// 0 means unset, which keeps the layout's own background.
		if (backgroundResId != 0) {
			findViewById(R.id.parentPanel).setBackgroundResource(backgroundResId);
		}
		if (title != null) {
			TextView titleView = (TextView) findViewById(R.id.title);
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		if (message != null) {
			((TextView) findViewById(R.id.message)).setText(message);
			findViewById(R.id.contentPanel).setVisibility(View.VISIBLE);
		}
		if (view != null) {
			FrameLayout custom = (FrameLayout) findViewById(R.id.custom);
			// The custom view is added at wrap_content size inside the custom frame.
			custom.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			findViewById(R.id.customPanel).setVisibility(View.VISIBLE);
		}
		setupButton(R.id.positiveButton, 0, DialogInterface.BUTTON_POSITIVE);
		setupButton(R.id.negativeButton, 1, DialogInterface.BUTTON_NEGATIVE);
		setupButton(R.id.neutralButton, 2, DialogInterface.BUTTON_NEUTRAL);
	}

	private void setupButton(int id, final int index, final int which) {
		// A null text leaves this button as the layout has it, and its listener is ignored.
		if (buttonTexts[index] == null) {
			return;
		}
		Button button = (Button) findViewById(id);
		button.setText(buttonTexts[index]);
		button.setVisibility(View.VISIBLE);
		// The button panel is shown as soon as any one button has text.
		findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the click still closes the dialog; a listener cannot keep
				// the dialog open, since dismiss always follows.
				if (buttonListeners[index] != null) {
					buttonListeners[index].onClick(CustomAlertDialog.this, which);
				}
				dismiss();
			}
		});
	}

	public static class Builder {

		private final Context context;
		/**
		 * String resource ids, where 0 means not set.
		 */
		private int title;
		private int message;
		private final String[] buttonTexts = new String[3];
		private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(0, text, listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		private Builder setButton(int index, String text, DialogInterface.OnClickListener listener) {
			buttonTexts[index] = text;
			buttonListeners[index] = listener;
			return this;
		}

		public CustomAlertDialog create() {
			CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.AlertDialogStyle);
			if (title != 0) {
				// getText keeps any styling in the string resource.
				dialog.title = context.getText(title);
			}
			if (message != 0) {
				dialog.message = context.getText(message);
			}
			// Elements are copied, so later Builder calls do not change a dialog that was already
			// created.
			for (int i = 0; i < 3; i++) {
				dialog.buttonTexts[i] = buttonTexts[i];
				dialog.buttonListeners[i] = buttonListeners[i];
			}
			return dialog;
		}
	}
}
