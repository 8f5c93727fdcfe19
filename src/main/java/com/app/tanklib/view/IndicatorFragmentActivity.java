/*
 * Runs a screen of tabs. onCreate asks the subclass for its layout and tabs, clamps the chosen
 * start tab, connects the ViewPager to a FragmentPagerAdapter over mTabs, builds a row of
 * equal-width title cells, and opens the start tab. Paging and title clicks meet in the
 * page-change listener, which keeps mCurrentTab and the highlighted title in step. Each TabInfo
 * makes its fragment once by reflection and returns that same instance afterward.
 */
package com.app.tanklib.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs over a ViewPager. The subclass names its layout (getMainViewResId), which must
 * hold a ViewPager with the id pager and a ViewGroup with the id pagerindicator for the tab
 * titles, and fills the tabs in supplyTabs, answering the tab to open first. index is that tab;
 * a caller may ask for it with the Intent extra "index".
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity {

	public int index;

	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected ViewPager mPager;
	protected int mCurrentTab;

	private LinearLayout indicatorLayout;

	protected abstract int supplyTabs(List<TabInfo> tabs);

	protected abstract int getMainViewResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getMainViewResId());
		// Read before supplyTabs, so the subclass can use index when it chooses the first tab.
		index = getIntent().getIntExtra("index", 0);
		mCurrentTab = supplyTabs(mTabs);
		// An out-of-range answer falls back to the first tab, e.g. 5 with three tabs gives 0.
		if (mCurrentTab < 0 || mCurrentTab >= mTabs.size()) {
			mCurrentTab = 0;
		}
		index = mCurrentTab;
		mPager = (ViewPager) findViewById(R.id.pager);
		// Keeps the fragment of every page alive, so off-screen pages are not torn down.
		mPager.setOffscreenPageLimit(mTabs.size());
		mPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentTab = position;
				selectTitle(position);
			}
		});
		// The titles must exist before selectTitle below can colour them.
		buildIndicator();
		mPager.setCurrentItem(mCurrentTab, false);
		// Highlights the start tab directly instead of relying on a page-change callback for it.
		selectTitle(mCurrentTab);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void buildIndicator() {
		View holder = findViewById(R.id.pagerindicator);
		// Without a ViewGroup holder no indicator is built, and selectTitle then returns at once.
		if (!(holder instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) holder;
		group.removeAllViews();
		indicatorLayout = new LinearLayout(this);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		group.addView(indicatorLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
		for (int i = 0; i < mTabs.size(); i++) {
			final int position = i;
			LinearLayout tab = new LinearLayout(this);
			tab.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(this);
			title.setText(mTabs.get(i).getName());
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// Height 0 with weight 1 lets the title fill the 44 dp row minus the 2 dp underline.
			tab.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			View underline = new View(this);
			underline.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
			tab.addView(underline, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			indicatorLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private void selectTitle(int position) {
		if (indicatorLayout == null) {
			return;
		}
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			// Relies on each tab holding its title at child 0 and its underline at child 1, as
			// buildIndicator makes them.
			LinearLayout tab = (LinearLayout) indicatorLayout.getChildAt(i);
			boolean selected = i == position;
			((TextView) tab.getChildAt(0)).setTextColor(selected ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
			// INVISIBLE rather than GONE keeps the underline's space, so titles do not shift when
			// the selection moves.
			tab.getChildAt(1).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private class TabAdapter extends FragmentPagerAdapter {

		TabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The adapter asks for a fragment only when it holds none for that position;
			// createFragment returns the cached one if it already exists.
			return mTabs.get(position).createFragment();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabs.get(position).getName();
		}
	}

	/** One tab: its id, its title and the Fragment class it shows. */
	public static class TabInfo {

		private final int id;
		private final String name;
		private final Class<? extends Fragment> fragmentClass;
		private Fragment fragment;

		public TabInfo(int id, String name, Class<? extends Fragment> fragmentClass) {
			this.id = id;
			this.name = name;
			this.fragmentClass = fragmentClass;
		}

		public String getName() {
			return name;
		}

		Fragment createFragment() {
			if (fragment == null) {
				try {
					// Needs an accessible no-argument constructor; any failure becomes an
					// IllegalStateException that names the class.
					fragment = fragmentClass.newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("cannot create " + fragmentClass.getName(), e);
				}
			}
			return fragment;
		}
	}
}
