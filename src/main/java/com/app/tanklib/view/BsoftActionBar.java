/*
 * Builds the bar in code as a RelativeLayout: the back button pinned left, a centered group of
 * title and spinner, and a right-hand row. That row starts with the refresh text, refresh image
 * and refresh spinner, and takes further actions before or after them. Each Action supplies an
 * image and a click handler through one binding helper. The start and end image-refresh calls pair
 * up, with the image's visibility parked in its tag in between.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The header of every screen: a back button on the left, the title in the middle (with a spinner
 * while its screen loads), and on the right the screen's actions: one text or image action (the
 * "refresh" slot, with its own spinner) and any further image actions.
 */
public class BsoftActionBar extends RelativeLayout {

	/** One button of the bar: its image (0 for none) and what a click does. */
	public interface Action {
		/**
		 * 0 leaves the image view's current picture as it is.
		 */
		int getDrawable();

		void performAction(View view);
	}

	private ImageView backView;
	private TextView titleView;
	private ProgressBar titleProgress;
	private LinearLayout actionsLayout;
	private TextView refreshTextView;
	private ImageView refreshImageView;
	private ProgressBar refreshProgress;

	public BsoftActionBar(Context context) {
		super(context);
		init(context);
	}

	public BsoftActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BsoftActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		// A 48dp minimum; the back button, title group and actions row are all 48dp high.
		setMinimumHeight(dp(48));
		// The default blue; setBackGround replaces it.
		setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));

		backView = new ImageView(context);
		backView.setScaleType(ImageView.ScaleType.CENTER);
		// Hidden until setBackAction.
		backView.setVisibility(View.GONE);
		LayoutParams backLp = new LayoutParams(dp(48), dp(48));
		backLp.addRule(ALIGN_PARENT_LEFT);
		backLp.addRule(CENTER_VERTICAL);
		addView(backView, backLp);

		LinearLayout center = new LinearLayout(context);
		center.setOrientation(LinearLayout.HORIZONTAL);
		center.setGravity(Gravity.CENTER);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		center.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		titleProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(dp(18), dp(18));
		progressLp.leftMargin = dp(6);
		center.addView(titleProgress, progressLp);
		LayoutParams centerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		centerLp.addRule(CENTER_IN_PARENT);
		// 56dp on each side clears a 48dp button with 8dp to spare.
		centerLp.leftMargin = dp(56);
		centerLp.rightMargin = dp(56);
		addView(center, centerLp);

		actionsLayout = new LinearLayout(context);
		actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
		actionsLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams actionsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		actionsLp.addRule(ALIGN_PARENT_RIGHT);
		actionsLp.addRule(CENTER_VERTICAL);
		addView(actionsLayout, actionsLp);

		refreshTextView = new TextView(context);
		refreshTextView.setTextColor(Color.WHITE);
		refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		refreshTextView.setGravity(Gravity.CENTER);
		refreshTextView.setPadding(dp(10), 0, dp(12), 0);
		refreshTextView.setVisibility(View.GONE);
		// The refresh text, image and spinner are the row's first three children, in this order;
		// addAction1 puts new actions in front of them, and addAction puts them after.
		actionsLayout.addView(refreshTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		refreshImageView = new ImageView(context);
		refreshImageView.setScaleType(ImageView.ScaleType.CENTER);
		refreshImageView.setVisibility(View.GONE);
		actionsLayout.addView(refreshImageView, new LinearLayout.LayoutParams(dp(48), LayoutParams.MATCH_PARENT));

		refreshProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		refreshProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams refreshProgressLp = new LinearLayout.LayoutParams(dp(20), dp(20));
		refreshProgressLp.leftMargin = dp(14);
		refreshProgressLp.rightMargin = dp(14);
		actionsLayout.addView(refreshProgress, refreshProgressLp);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
		// The text action shares the title's colour.
		refreshTextView.setTextColor(color);
	}

	public void setBackGround(int color) {
		setBackgroundColor(color);
	}

	public void setBackAction(final Action action) {
		// A null action removes the click handler but still shows the button.
		bind(backView, action);
		backView.setVisibility(View.VISIBLE);
	}

	/** Adds an image action at the right end of the bar. */
	public void addAction(Action action) {
		actionsLayout.addView(newActionView(action), new LinearLayout.LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
	}

	/** Adds an image action first on the right side, before the others. */
	public void addAction1(Action action) {
		actionsLayout.addView(newActionView(action), 0, new LinearLayout.LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
	}

	/** Puts a text action in the right-hand slot; an empty text leaves the slot blank. */
	public void setRefreshTextView(String text, Action action) {
		refreshTextView.setText(text);
		// Replaces any earlier click handler; a null action leaves the text without one.
		bindClick(refreshTextView, action);
		refreshImageView.setVisibility(View.GONE);
		refreshTextView.setVisibility(View.VISIBLE);
	}

	/** Puts an image action in the right-hand slot. */
	public void setRefreshImageView(int drawable, Action action) {
		// 0 clears the picture, so the slot can still take clicks but shows nothing.
		if (drawable != 0) {
			refreshImageView.setImageResource(drawable);
		} else {
			refreshImageView.setImageDrawable(null);
		}
		bindClick(refreshImageView, action);
		refreshTextView.setVisibility(View.GONE);
		refreshImageView.setVisibility(View.VISIBLE);
	}

	/** Shows or hides the actions on the right side. */
	public void actionShow(boolean show) {
		actionsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void startTitleRefresh() {
		// Only the spinner appears; the title stays in place beside it.
		titleProgress.setVisibility(View.VISIBLE);
	}

	public void endTitleRefresh() {
		titleProgress.setVisibility(View.GONE);
	}

	/** Swaps the right-hand slot for a spinner while work runs. */
	public void startImageRefresh() {
		// The tag records whether the image was showing, so a bar using the text slot keeps the
		// image GONE after endImageRefresh, and the text stays visible beside the spinner. A
		// second start before the end records GONE, and the end then restores GONE.
		refreshImageView.setTag(refreshImageView.getVisibility());
		refreshImageView.setVisibility(View.GONE);
		refreshProgress.setVisibility(View.VISIBLE);
	}

	public void endImageRefresh() {
		refreshProgress.setVisibility(View.GONE);
		Object was = refreshImageView.getTag();
		// Without a recorded state, as when end comes without start, only the spinner is hidden.
		if (was instanceof Integer) {
			refreshImageView.setVisibility((Integer) was);
			refreshImageView.setTag(null);
		}
	}

	private ImageView newActionView(Action action) {
		ImageView view = new ImageView(getContext());
		view.setScaleType(ImageView.ScaleType.CENTER);
		bind(view, action);
		return view;
	}

	private void bind(ImageView view, Action action) {
		// A null action or drawable 0 keeps the picture already there, so rebinding the back
		// button with no image keeps the old one.
		if (action != null && action.getDrawable() != 0) {
			view.setImageResource(action.getDrawable());
		}
		bindClick(view, action);
	}

	private void bindClick(View view, final Action action) {
		// Null removes any listener; otherwise the click passes the clicked view on to the action.
		view.setOnClickListener(action == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
	}
}
