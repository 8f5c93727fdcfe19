/*
 * Builds a vertical box in code: a white bar holding the back arrow, the single-line field, a
 * small spinner and the clear button, with the result list showing the SearchAdapter below it.
 * Every change of the field's text, typed or set, goes through one watcher that toggles the clear
 * button, filters the adapter and tells the listener. openSearch raises the searchOpen flag, and
 * toggleSearch or hideCircularly drops it, while visibility is set apart from it. hideInput uses
 * the remembered activity to close the keyboard of whatever has focus.
 */
package com.app.tanklib.searchbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A search bar laid over the top of a screen: revealFromMenuItem opens it (with the keyboard),
 * typing filters the SearchAdapter's list shown under it, the keyboard's search key calls
 * SearchListener.onSearch, and the back arrow or toggleSearch closes it.
 */
public class SearchBox extends LinearLayout {

	/**
	 * onSearchOpened comes from openSearch, and onSearchClosed only from the closing branch of
	 * toggleSearch. onSearchTermChanged follows every text change, onSearch gets the field's text
	 * on the search key, and onSearchCleared follows the clear button.
	 */
	public interface SearchListener {
		void onSearchOpened();

		void onSearchClosed();

		void onSearchTermChanged();

		void onSearch(String result);

		void onSearchCleared();
	}

	public interface MenuListener {
		void onMenuClick();
	}

	private final EditText searchEdit;
	private final ImageView backView;
	private final ImageView clearView;
	private final ProgressBar progressBar;
	private final ListView resultList;

	private SearchListener searchListener;
	private MenuListener menuListener;
	private SearchAdapter searchAdapter;
	/**
	 * The host whose focused view hideInput also closes the keyboard for. It is set by
	 * enableVoiceRecognition, revealFromMenuItem and hideCircularly, and is null until then.
	 */
	private Activity activity;
	/**
	 * Raised only in openSearch. Closing through toggleSearch leaves the box visible, so this
	 * flag, not visibility, says whether search is open.
	 */
	private boolean searchOpen;

	public SearchBox(Context context) {
		this(context, null);
	}

	public SearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.WHITE);

		backView = new ImageView(context);
		backView.setImageResource(android.R.drawable.ic_menu_revert);
		backView.setScaleType(ImageView.ScaleType.CENTER);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu listener hears the click before the box toggles; on a closed box the
				// same click opens it.
				if (menuListener != null) {
					menuListener.onMenuClick();
				}
				toggleSearch();
			}
		});
		bar.addView(backView, new LayoutParams(dp(48), dp(48)));

		searchEdit = new EditText(context);
		searchEdit.setSingleLine(true);
		searchEdit.setBackgroundDrawable(null);
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		searchEdit.setHint("搜索");
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Runs for text set in code too (setSearchString, the clear button), so those also
			// filter the adapter and fire onSearchTermChanged. The clear button shows only while
			// there is text.
			@Override
			public void afterTextChanged(Editable s) {
				clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				if (searchAdapter != null) {
					searchAdapter.filter(s.toString());
				}
				if (searchListener != null) {
					searchListener.onSearchTermChanged();
				}
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the IME search action, or a hardware Enter press counted only on key
				// down so that its key up does not search a second time. Returning true keeps the
				// IME from handling it further.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					search();
					return true;
				}
				return false;
			}
		});
		// Zero width with weight 1 gives the field all the width left beside the fixed-size views.
		bar.addView(searchEdit, new LayoutParams(0, dp(48), 1));

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		LayoutParams progressLp = new LayoutParams(dp(20), dp(20));
		progressLp.rightMargin = dp(8);
		bar.addView(progressBar, progressLp);

		clearView = new ImageView(context);
		clearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		clearView.setScaleType(ImageView.ScaleType.CENTER);
		clearView.setVisibility(View.GONE);
		clearView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
				if (searchListener != null) {
					searchListener.onSearchCleared();
				}
			}
		});
		bar.addView(clearView, new LayoutParams(dp(48), dp(48)));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		resultList = new ListView(context);
		resultList.setBackgroundColor(Color.WHITE);
		addView(resultList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private int dp(float value) {
		// Truncates: 48dp at density 1.5 is 72 px, and 20dp at 1.33 is 26 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void search() {
		// The keyboard goes down first; the box stays open and the listener gets the text as
		// typed, possibly empty.
		hideInput();
		if (searchListener != null) {
			searchListener.onSearch(getSearchText());
		}
	}

	/**
	 * Remembers the activity that hosts the box (its keyboard is the one hidden). Speech input is
	 * not offered: the box searches typed text.
	 */
	public void enableVoiceRecognition(Activity activity) {
		this.activity = activity;
	}

	public void setSearchAdapter(SearchAdapter adapter) {
		searchAdapter = adapter;
		resultList.setAdapter(adapter);
	}

	public void setSearchListener(SearchListener listener) {
		searchListener = listener;
	}

	public void setMenuListener(MenuListener listener) {
		menuListener = listener;
	}

	public void setSearchHitText(String hint) {
		searchEdit.setHint(hint);
	}

	public void setSearchString(String text) {
		searchEdit.setText(text);
		// Puts the cursor after the new text; setText has already run the watcher, so the adapter
		// is filtered by it.
		searchEdit.setSelection(searchEdit.getText().length());
	}

	public String getSearchText() {
		return searchEdit.getText().toString();
	}

	public boolean searchOpen() {
		return searchOpen;
	}

	public void showLoading(boolean show) {
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Opens the box over the header with the given id, the keyboard up. */
	public void revealFromMenuItem(int id, Activity activity) {
		this.activity = activity;
		setVisibility(View.VISIBLE);
		// An already open box is only made visible, with no keyboard request and no second
		// onSearchOpened.
		if (!searchOpen) {
			openSearch();
		}
	}

	/** Closes the box and hides it. */
	public void hideCircularly(Activity activity) {
		this.activity = activity;
		hideInput();
		// Unlike toggleSearch, this hides the view and tells the listener nothing.
		setVisibility(View.GONE);
		searchOpen = false;
	}

	/** Closes an open box (onSearchClosed), opens a closed one (onSearchOpened). */
	public void toggleSearch() {
		if (searchOpen) {
			searchOpen = false;
			hideInput();
			if (searchListener != null) {
				searchListener.onSearchClosed();
			}
		} else {
			setVisibility(View.VISIBLE);
			openSearch();
		}
	}

	private void openSearch() {
		searchOpen = true;
		// Focus comes first so the soft keyboard has a focused field to open for.
		searchEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
		}
		if (searchListener != null) {
			searchListener.onSearchOpened();
		}
	}

	public void hideInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
		// A second pass for a focused view elsewhere in the activity, whose window the first call
		// may not cover.
		if (activity != null && activity.getCurrentFocus() != null && imm != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}
}
