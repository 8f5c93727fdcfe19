/*
 * Extends ListView with a pull-down header and a load-more foot. onTouchEvent grows the header as
 * the finger pulls at the top of the list. On release it either starts a refresh at the fixed
 * refreshHeight or springs back to zero through animateHeader. The foot starts a load when
 * clicked, or when scrolling stops with its row visible. The refreshing and loadingMore flags keep
 * the two apart: no load starts during a refresh, and neither starts twice until stopRefresh or
 * stopLoadMore clears its flag. Scroll events reach this class first and are then passed to any
 * listener set from outside.
 */
package com.app.tanklib.waterdroplistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down past its header and loads more at its foot: the
 * listener's onRefresh runs when a pull is released far enough, onLoadMore when the foot is
 * reached or clicked (while setPullLoadEnable(true)). The owner ends each with stopRefresh and
 * stopLoadMore.
 */
public class WaterDropListView extends ListView implements AbsListView.OnScrollListener {

	public interface IWaterDropListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger distance is divided by this, e.g. a 90 px drag grows the header by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IWaterDropListViewListener listener;
	private OnScrollListener outerScrollListener;

	private LinearLayout headerView;
	private LinearLayout headerContent;
	private ProgressBar headerProgress;
	private TextView headerText;
	/**
	 * The height a pull must reach to refresh, and also the height the header rests at while
	 * refreshing.
	 */
	private int refreshHeight;

	private LinearLayout footerView;
	private ProgressBar footerProgress;
	private TextView footerText;

	private boolean refreshing;
	private boolean loadingMore;
	private boolean pullLoadEnable;
	/**
	 * -1 marks that no gesture is in progress.
	 */
	private float lastY = -1;
	private ValueAnimator headerAnimator;

	public WaterDropListView(Context context) {
		super(context);
		init(context);
	}

	public WaterDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WaterDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		refreshHeight = dp(60);

		headerView = new LinearLayout(context);
		// Gravity BOTTOM pins the fixed-height content to the header's bottom edge, so a growing
		// header reveals it from the bottom up.
		headerView.setGravity(Gravity.BOTTOM);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerContent.addView(headerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
		headerText = newText(context);
		headerContent.addView(headerText);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, refreshHeight));
		// Starts at height 0, which hides the header until a pull.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so the header row takes no clicks or selection.
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerView.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
		footerText = newText(context);
		footerText.setText("查看更多");
		footerView.addView(footerText);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.setVisibility(View.GONE);
		// The foot sits in a holder, so hiding the foot itself collapses the row while the list
		// footer stays added.
		LinearLayout footerHolder = new LinearLayout(context);
		footerHolder.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerHolder, null, false);

		// Calls the super method because the override below only stores an outside listener; this
		// class must stay the list's real scroll listener.
		super.setOnScrollListener(this);
	}

	private TextView newText(Context context) {
		TextView text = new TextView(context);
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setGravity(Gravity.CENTER);
		text.setPadding(dp(8), dp(12), dp(8), dp(12));
		return text;
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener l) {
		listener = l;
	}

	/** Shows or hides the load-more foot. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Turning the foot off also drops any pending load state, so it does not show if the foot
		// is turned on again.
		if (!enable) {
			loadingMore = false;
		}
		showFooterState();
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		// Since refreshing is cleared first, the animated heights set the label back to the pull
		// text.
		animateHeader(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		showFooterState();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	private void showFooterState() {
		footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
		footerText.setText(loadingMore ? "正在加载..." : "查看更多");
	}

	private void startLoadMore() {
		// No load while one is already running, during a refresh, or with the foot off.
		if (!pullLoadEnable || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		showFooterState();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int headerHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		// Negative heights are clamped to 0, e.g. when a push upward outruns the header.
		lp.height = Math.max(0, height);
		headerView.setLayoutParams(lp);
		if (!refreshing) {
			// The label follows the threshold only while not refreshing; during a refresh the
			// refreshing text stays.
			headerText.setText(lp.height >= refreshHeight ? "松开刷新" : "下拉刷新");
		}
	}

	private void animateHeader(int to) {
		if (headerAnimator != null) {
			// A running animation is cancelled so that two animators do not fight over the height.
			headerAnimator.cancel();
		}
		headerAnimator = ValueAnimator.ofInt(headerHeight(), to);
		headerAnimator.setDuration(200);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no DOWN seen starts from its own position, which gives a delta of 0.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once the header is open, upward moves shrink it too. setSelection(0) keeps the
			// header in view, and the event is consumed so that the list does not scroll.
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight() + (int) (deltaY / PULL_RATIO));
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && headerHeight() > 0) {
				// Only a real lift past the threshold refreshes; a cancelled gesture always
				// springs back.
				if (headerHeight() >= refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					refreshing = true;
					headerText.setText("正在刷新...");
					headerProgress.setVisibility(View.VISIBLE);
					animateHeader(refreshHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					animateHeader(0);
				}
				// A copy turned into CANCEL ends the ListView's own gesture handling, so the
				// release does not also click or fling a row; the copy is recycled after use.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getAdapter counts the header and foot rows, so the last position is the foot's row. A
		// load therefore starts when scrolling stops with the foot visible.
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() == getAdapter().getCount() - 1) {
			startLoadMore();
		}
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
