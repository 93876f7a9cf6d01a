/*
 * Shows a modal loading dialog whose text comes from the caller or, when that is empty, from the
 * wait string. The text is stored in message before onCreate and applied once the layout is
 * inflated.
 */
package com.pelnevia.mobile.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelnevia.mobile.R;

public class LoadingDialog extends AlertDialog {
	private String message = null;
	private TextView tvLoading;

	public LoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		setMessge(context, message);
	}

	public LoadingDialog(Context context, String message) {
		super(context);
		setMessge(context, message);
	}

	private void setMessge(Context context, String message) {
		if (TextUtils.isEmpty(message)) {
			this.message = context.getResources().getString(R.string.wait);
		} else
			this.message = message;
		// Back presses and outside touches cannot dismiss it, so callers must call dismiss
		// themselves.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		tvLoading = findViewById(R.id.tvLoading);
		tvLoading.setText(message);
	}

	/**
	 * Only usable after onCreate has run, because tvLoading is null until the dialog is first
	 * shown.
	 */
	public void setText(String message) {
		this.message = message;
		tvLoading.setText(this.message);
	}

	public void setText(int resId) {
		setText(getContext().getResources().getString(resId));
	}
}
