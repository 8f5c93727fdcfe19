/*
 * Base for index-page fragments that holds the host context, application, login user and an action
 * bar, and forwards visibility changes to startHint and endHint once onCreate has run. Unlike
 * BaseFragment, its status methods act only through mEmptyLayout and do nothing while it is unset.
 */
package com.dallavan.community.pub.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.account.LoginUser;

/**
 * 全局使用自定义加载提示
 */
public abstract class IndexBaseFragment extends Fragment {
	public Context baseContext;
	public boolean isCreated = false;
	public boolean isLoaded = false;

	public boolean isReceiver = false;

	/**
	 * 必须重写的抽象方法
	 */
	public abstract void startHint();

	public abstract void endHint();

	public EmptyLayout mEmptyLayout;
	public IndexUrlCache urlMap;
	public View mainView;
	
	public AppApplication application;
	public LoginUser loginUser;
	public BsoftActionBar actionBar;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isReceiver is set on the first visible hint after onCreate and never cleared here.
		if (isCreated) {
			if (isVisibleToUser) {
				isReceiver = true;
				startHint();
			} else {
				endHint();
			}
		}
	}
	
	/**
	 * Must run after mainView is assigned, and the layout needs a BsoftActionBar with id
	 * actionbar, else this throws.
	 */
	public void findActionBar(){
		actionBar = (BsoftActionBar) mainView.findViewById(R.id.actionbar);
		actionBar.setBackGround(getResources().getColor(R.color.actionbar_bg));
		actionBar.setTitleColor(getResources().getColor(R.color.actionbar_title));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = getActivity();
		isCreated = true;
		// Assumes an attached activity whose application is an AppApplication.
		application = (AppApplication) getActivity().getApplication();
		loginUser = application.getLoginUser();
	}
	
	public void showErrorView() {
		if (mEmptyLayout != null) {
			mEmptyLayout.showError("加载失败，点击重试");
		}
	}

	public void showErrorView(String error) {
		if (mEmptyLayout != null) {
			mEmptyLayout.showError(error);
		}
	}

	public void showEmptyView() {
		if (mEmptyLayout != null) {
			mEmptyLayout.showEmpty();
		}
	}

	public void showLoadingView() {
		if (mEmptyLayout != null) {
			mEmptyLayout.showLoading();
		}
	}

	public void hideView() {
		// Like the show methods, this is a no-op when mEmptyLayout is null.
		if (mEmptyLayout != null) {
			mEmptyLayout.showNoror();
		}
	}
}
