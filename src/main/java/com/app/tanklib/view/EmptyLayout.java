/*
 * Builds three state panels (loading, empty and error) stacked in one FrameLayout, and inserts
 * that frame beside a given view in the view's parent. The constructor fixes the order of steps:
 * it builds the panels, attaches the frame, then hides every panel. Each public show method goes
 * through show, which makes at most one panel visible and records the state in type. For an
 * AdapterView the frame is its empty view, so the list itself decides whether the frame or the
 * rows are on screen; for any other view, show swaps the view and the frame by visibility.
 * setEmptyViewRes and setEmptyMessage can later replace the empty panel or its text.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The loading, empty and error states of a list. It puts a state panel beside the list in the
 * list's parent and makes it the list's empty view, so the panel shows while the list has no rows
 * and the rows show as soon as there are some. A click on the error state calls the listener set
 * with setErrorButtonClickListener (the retry).
 */
public class EmptyLayout {

	/**
	 * State codes kept in type; TYPE_NONE hides all three panels.
	 */
	private static final int TYPE_NONE = 0;
	private static final int TYPE_LOADING = 1;
	private static final int TYPE_EMPTY = 2;
	private static final int TYPE_ERROR = 3;

	private final Context context;
	private final View listView;
	private final FrameLayout container;

	private View loadingView;
	private View emptyView;
	private TextView emptyMessageView;
	private LinearLayout errorView;
	private TextView errorMessageView;
	private Animation loadingAnimation;
	private View.OnClickListener errorClickListener;

	private int emptyViewRes;
	/**
	 * Default empty text, applied again each time buildEmptyView makes a new panel.
	 */
	private String emptyMessage = "暂无数据";
	private int emptyMessageViewId;
	/**
	 * The current state, applied again by setEmptyViewRes after the empty panel is rebuilt.
	 */
	private int type = TYPE_NONE;

	public EmptyLayout(Context context, View listView) {
		this.context = context;
		this.listView = listView;
		container = new FrameLayout(context);
		buildStates();
		attach();
		// Hides every panel, since a freshly built view is visible by default.
		show(TYPE_NONE);
	}

	private int dp(float value) {
		// Converts dp to pixels and truncates the result, e.g. 40 dp at density 1.5 gives 60 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	private void buildStates() {
		LinearLayout loading = new LinearLayout(context);
		loading.setOrientation(LinearLayout.VERTICAL);
		loading.setGravity(Gravity.CENTER);
		loading.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(40), dp(40)));
		TextView loadingText = newMessage();
		loadingText.setText("加载中...");
		loading.addView(loadingText);
		loadingView = loading;
		container.addView(loadingView, matchParent());

		errorView = new LinearLayout(context);
		errorView.setOrientation(LinearLayout.VERTICAL);
		errorView.setGravity(Gravity.CENTER);
		errorMessageView = newMessage();
		errorView.addView(errorMessageView);
		// The wrapper reads errorClickListener at click time, so the retry listener can be set
		// before or after construction; while it is null a click does nothing.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (errorClickListener != null) {
					errorClickListener.onClick(v);
				}
			}
		});
		container.addView(errorView, matchParent());

		buildEmptyView();
	}

	private void buildEmptyView() {
		// A rebuild first removes the old panel, so the frame never holds two empty panels.
		if (emptyView != null) {
			container.removeView(emptyView);
		}
		if (emptyViewRes != 0) {
			// Inflated with attachToRoot false so that it can be added below with the frame's
			// match-parent params.
			emptyView = LayoutInflater.from(context).inflate(emptyViewRes, container, false);
			// Without a message id the custom layout gets no text, because emptyMessageView is
			// left null.
			emptyMessageView = emptyMessageViewId != 0 ? (TextView) emptyView.findViewById(emptyMessageViewId) : null;
		} else {
			LinearLayout empty = new LinearLayout(context);
			empty.setOrientation(LinearLayout.VERTICAL);
			empty.setGravity(Gravity.CENTER);
			emptyMessageView = newMessage();
			empty.addView(emptyMessageView);
			emptyView = empty;
		}
		if (emptyMessageView != null) {
			emptyMessageView.setText(emptyMessage);
		}
		// The new panel is added visible; setEmptyViewRes applies the state again with show.
		container.addView(emptyView, matchParent());
	}

	private TextView newMessage() {
		TextView text = new TextView(context);
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setGravity(Gravity.CENTER);
		text.setPadding(dp(16), dp(12), dp(16), dp(12));
		return text;
	}

	private static FrameLayout.LayoutParams matchParent() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void attach() {
		ViewGroup parent = (ViewGroup) listView.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(listView);
			// Placed right after the list, with a copy of the list's params so that it takes the
			// same slot and size rules. With no parent, the frame is not placed anywhere.
			parent.addView(container, index + 1, copyParams(listView.getLayoutParams()));
		}
		// An AdapterView then shows the frame while its adapter is empty, and the rows otherwise.
		if (listView instanceof AdapterView) {
			((AdapterView<?>) listView).setEmptyView(container);
		}
	}

	private static ViewGroup.LayoutParams copyParams(ViewGroup.LayoutParams lp) {
		// Null params become match-parent on both sides.
		if (lp == null) {
			return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// The parent-specific classes are tested before MarginLayoutParams because each of them
		// extends it; testing the base class first would drop rules such as RelativeLayout anchors
		// or LinearLayout weight.
		if (lp instanceof RelativeLayout.LayoutParams) {
			return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
		}
		if (lp instanceof LinearLayout.LayoutParams) {
			return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
		}
		if (lp instanceof FrameLayout.LayoutParams) {
			return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
		}
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp);
		}
		return new ViewGroup.LayoutParams(lp);
	}

	private void show(int newType) {
		type = newType;
		// Any running loading animation is stopped before the panels change.
		if (loadingView.getAnimation() != null) {
			loadingView.clearAnimation();
		}
		loadingView.setVisibility(newType == TYPE_LOADING ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(newType == TYPE_EMPTY ? View.VISIBLE : View.GONE);
		errorView.setVisibility(newType == TYPE_ERROR ? View.VISIBLE : View.GONE);
		// Only the loading panel animates, and only when setLoadingAnimation supplied an
		// animation.
		if (newType == TYPE_LOADING && loadingAnimation != null) {
			loadingView.startAnimation(loadingAnimation);
		}
		if (!(listView instanceof AdapterView)) {
			// a plain view has no empty-view handling: hide it while a state shows
			listView.setVisibility(newType == TYPE_NONE ? View.VISIBLE : View.GONE);
			container.setVisibility(newType == TYPE_NONE ? View.GONE : View.VISIBLE);
		}
	}

	public void showLoading() {
		show(TYPE_LOADING);
	}

	public void showEmpty() {
		show(TYPE_EMPTY);
	}

	/**
	 * The text is set before the switch, so the panel never shows the previous message.
	 */
	public void showError(String message) {
		errorMessageView.setText(message);
		show(TYPE_ERROR);
	}

	/** Back to no state: only the list's own rows show. */
	public void showNoror() {
		show(TYPE_NONE);
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		errorClickListener = listener;
	}

	/** The animation the loading state runs; null for none. */
	public void setLoadingAnimation(Animation animation) {
		loadingAnimation = animation;
	}

	/** A layout of the caller's for the empty state. */
	public void setEmptyViewRes(int layoutRes) {
		emptyViewRes = layoutRes;
		buildEmptyView();
		// Applies the saved state again, because the rebuilt panel was added visible.
		show(type);
	}

	/** The empty state's text, shown in the view with the given id of the empty layout. */
	public void setEmptyMessage(String message, int messageViewId) {
		emptyMessage = message;
		emptyMessageViewId = messageViewId;
		// Only an inflated layout is searched with the id; the built-in panel keeps its own
		// TextView. The id is also saved for later setEmptyViewRes calls.
		if (emptyViewRes != 0) {
			emptyMessageView = messageViewId != 0 ? (TextView) emptyView.findViewById(messageViewId) : null;
		}
		if (emptyMessageView != null) {
			emptyMessageView.setText(message);
		}
	}
}
