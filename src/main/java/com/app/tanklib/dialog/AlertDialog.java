package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * A message with one button, set up in a chain: new AlertDialog(ctx).build(cancelable, width)
 * .message(text).color(colorRes).setButton(text, listener), then show().
 */
public class AlertDialog extends Dialog {

	private final Context context;
	private TextView messageView;
	private TextView buttonView;

	public AlertDialog(Context context) {
		super(context, R.style.alertDialogTheme);
		this.context = context;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	/** Builds the dialog width pixels wide; cancelable lets back and a touch outside close it. */
	public AlertDialog build(boolean cancelable, int width) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.tanklib_dialog_bg);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setMinHeight(dp(80));
		messageView.setPadding(dp(18), dp(18), dp(18), dp(18));
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(context.getResources().getColor(R.color.tanklib_dialog_text));
		layout.addView(messageView);
		View divider = new View(context);
		divider.setBackgroundResource(R.color.divider2bg);
		layout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		buttonView = new TextView(context);
		buttonView.setGravity(Gravity.CENTER);
		buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		buttonView.setTextColor(context.getResources().getColor(R.color.blue));
		buttonView.setBackgroundResource(R.drawable.dialog_item_selector);
		buttonView.setText("确定");
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(buttonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public AlertDialog message(String message) {
		messageView.setText(message);
		return this;
	}

	/** The button's text colour, a colour resource. */
	public AlertDialog color(int colorRes) {
		buttonView.setTextColor(context.getResources().getColor(colorRes));
		return this;
	}

	/** The button's text and what a click does (the listener closes the dialog itself). */
	public AlertDialog setButton(String text, View.OnClickListener listener) {
		buttonView.setText(text);
		if (listener != null) {
			buttonView.setOnClickListener(listener);
		}
		return this;
	}
}
