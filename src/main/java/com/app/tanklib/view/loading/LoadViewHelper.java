package com.app.tanklib.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading, empty or error state in the place of a content view (in the same parent, with
 * the same layout params) until restore puts the content back. A click on the error state calls
 * the retry listener.
 */
public class LoadViewHelper {

	private final View contentView;
	private final View.OnClickListener retryListener;
	private final LinearLayout stateView;
	private final ProgressBar progress;
	private final TextView message;

	public LoadViewHelper(View contentView, View.OnClickListener retryListener) {
		this.contentView = contentView;
		this.retryListener = retryListener;
		Context context = contentView.getContext();
		stateView = new LinearLayout(context);
		stateView.setOrientation(LinearLayout.VERTICAL);
		stateView.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
		stateView.addView(progress, new LinearLayout.LayoutParams(size, size));
		message = new TextView(context);
		message.setTextColor(Color.GRAY);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		message.setGravity(Gravity.CENTER);
		message.setPadding(size / 2, size / 4, size / 2, size / 4);
		stateView.addView(message);
	}

	private void showState(boolean loading, String text, boolean retry) {
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		message.setText(text);
		stateView.setOnClickListener(retry && retryListener != null ? retryListener : null);
		stateView.setClickable(retry && retryListener != null);
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(contentView);
			parent.removeViewAt(index);
			parent.addView(stateView, index, contentView.getLayoutParams());
		}
	}

	public void showLoading() {
		showState(true, "加载中...", false);
	}

	public void showEmpty() {
		showState(false, "暂无数据", false);
	}

	public void showError(String error) {
		showState(false, error, true);
	}

	/** Puts the content view back in the place of the state. */
	public void restore() {
		ViewGroup parent = (ViewGroup) stateView.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(stateView);
			parent.removeViewAt(index);
			parent.addView(contentView, index, stateView.getLayoutParams());
		}
	}
}
