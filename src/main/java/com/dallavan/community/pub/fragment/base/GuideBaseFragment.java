/*
 * Abstract base for guide pages that sends visibility changes to startHint and endHint after
 * onCreate, and makes subclasses name a root view id and the child view ids to guide.
 */
package com.dallavan.community.pub.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class GuideBaseFragment extends Fragment {
	protected boolean isCreated = false;
	protected boolean isLoaded = false;

	/**
	 * 必须重写的抽象方法
	 */
	public abstract void startHint();

	public abstract void endHint();
	/**
	 * 获取引导图片的父控件id
	 */
	public abstract int getRootViewId();
	/**
	 * 获取需要引导的所有子控件
	 */
	public abstract int[] getChildViewIds();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hints that arrive before onCreate are dropped.
		if (isCreated) {
			if (isVisibleToUser) {
				startHint();
			} else {
				endHint();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
	}

}
