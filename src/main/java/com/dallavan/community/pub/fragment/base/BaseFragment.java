/*
 * Base for fragments that shares the host activity, application and current login user, and
 * forwards page-visibility changes to the subclass's startHint and endHint once onCreate has run.
 * Its show methods switch a loading, empty or error state on whichever of mEmptyLayout or
 * viewHelper a subclass has assigned, preferring mEmptyLayout.
 */
package com.dallavan.community.pub.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.model.account.LoginUser;

/**
 * 全局使用自定义加载页
 */
public abstract class BaseFragment extends Fragment {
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
	public LoadViewHelper viewHelper;
	public IndexUrlCache urlMap;
	public View mainView;
	
	public AppApplication application;
	public LoginUser loginUser;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hints that arrive before onCreate are ignored; isReceiver becomes true on the first
		// visible hint and is never reset here.
		if (isCreated) {
			if (isVisibleToUser) {
				isReceiver = true;
				startHint();
			} else {
				endHint();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = getActivity();
		isCreated = true;
		// Requires an attached activity whose application is an AppApplication; loginUser is read
		// once here.
		application = (AppApplication) getActivity().getApplication();
		loginUser = application.getLoginUser();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// urlMap may be left unset, hence the check.
		if (urlMap!=null) {
			urlMap.cleanAll();
		}
	}
	/**
	 * 页面加载错误
	 */
	public void showErrorView() {
		// If neither view is set, the call does nothing.
		if (mEmptyLayout != null) {
			mEmptyLayout.showError("加载失败，点击重试");
		} else if (viewHelper != null) {
			viewHelper.showError("加载失败，点击重试");
		}
	}

	/**
	 * 页面加载错误
	 */
	public void showErrorView(String error) {
		if (mEmptyLayout != null) {
			mEmptyLayout.showError(error);
		} else if (viewHelper != null) {
			viewHelper.showError(error);
		}
	}

	/**
	 * 页面无数据
	 */
	public void showEmptyView() {
		if (mEmptyLayout != null) {
			mEmptyLayout.showEmpty();
		} else if (viewHelper != null) {
			viewHelper.showEmpty();
		}
	}

	/**
	 * 页面加载中
	 */
	public void showLoadingView() {
		if (mEmptyLayout != null) {
			mEmptyLayout.showLoading();
		} else if (viewHelper != null) {
			viewHelper.showLoading();
		}
	}
}
