package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * A spinner with a message while work runs: new ProgressDialog(ctx).build(cancelable, width)
 * .message(text), then show() and dismiss().
 */
public class ProgressDialog extends Dialog {

	private final Context context;
	private TextView messageView;

	public ProgressDialog(Context context) {
		super(context, R.style.alertDialogTheme);
		this.context = context;
	}

	public ProgressDialog build(boolean cancelable, int width) {
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundResource(R.drawable.tanklib_dialog_bg);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(context.getResources().getColor(R.color.tanklib_dialog_text));
		messageView.setPadding(pad, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public ProgressDialog message(String message) {
		messageView.setText(message);
		return this;
	}
}
