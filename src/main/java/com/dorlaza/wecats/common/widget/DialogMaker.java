/*
 * Tracks a single progress Dialog in a static field: showing a new one first dismisses the
 * previous one, and dismissing clears the field.
 */
package com.dorlaza.wecats.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorlaza.wecats.R;

/**
 * Keeps the one progress dialog of the app: a spinner with a message.
 */
public class DialogMaker {

	private static Dialog progressDialog;

	public static Dialog showProgressDialog(Context context, String message, boolean cancelable) {
		dismissProgressDialog();
		progressDialog = new Dialog(context, R.style.easy_dialog_style);
		progressDialog.setContentView(R.layout.dialog_easy_progress);
		((TextView) progressDialog.findViewById(R.id.easy_progress_dialog_message)).setText(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
		return progressDialog;
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The field is cleared even when the dialog was already hidden, for example after the
			// user cancelled it, so the next call does nothing.
			progressDialog = null;
		}
	}
}
