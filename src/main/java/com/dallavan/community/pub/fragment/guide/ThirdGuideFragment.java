/*
 * Last guide page: inflates guide_third and wires its go-in button to GuideActivity.goIn, so the
 * host must be a GuideActivity. startHint fades the title in over 600 ms. getRootViewId and
 * getChildViewIds report the root and the image, title and text views to GuideBaseFragment.
 * endHint does nothing.
 */
package com.dallavan.community.pub.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.dallavan.community.pub.activity.guide.GuideActivity;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.fragment.base.GuideBaseFragment;

/**
 * 引导页 - 第三页，立即体验进入应用
 */
public class ThirdGuideFragment extends GuideBaseFragment {
	/**
	 * Assigned in onCreateView and read by startHint, which must therefore follow view creation.
	 */
	View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.guide_third, container, false);
		mainView.findViewById(R.id.guide_go_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GuideActivity) getActivity()).goIn();
			}
		});
		return mainView;
	}

	@Override
	public void startHint() {
		// the words fade in each time the page comes into view
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(600);
		mainView.findViewById(R.id.guide_third_title).startAnimation(aa);
	}

	@Override
	public void endHint() {
	}

	@Override
	public int getRootViewId() {
		return R.id.guide_third_root;
	}

	@Override
	public int[] getChildViewIds() {
		return new int[]{R.id.guide_third_img, R.id.guide_third_title, R.id.guide_third_text};
	}
}
