/*
 * First guide page: inflates guide_first and fades its title in over 600 ms, from transparent to
 * opaque, whenever startHint is called. It reports its root view and its image, title and text
 * views to GuideBaseFragment through getRootViewId and getChildViewIds. endHint does nothing.
 */
package com.dallavan.community.pub.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.fragment.base.GuideBaseFragment;

/**
 * 引导页 - 第一页
 */
public class FirstGuideFragment extends GuideBaseFragment {
	/**
	 * Set in onCreateView and read by startHint, which must therefore run after the view exists.
	 */
	View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.guide_first, container, false);
		return mainView;
	}

	@Override
	public void startHint() {
		// the words fade in each time the page comes into view
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(600);
		mainView.findViewById(R.id.guide_first_title).startAnimation(aa);
	}

	@Override
	public void endHint() {
	}

	@Override
	public int getRootViewId() {
		return R.id.guide_first_root;
	}

	@Override
	public int[] getChildViewIds() {
		return new int[]{R.id.guide_first_img, R.id.guide_first_title, R.id.guide_first_text};
	}
}
