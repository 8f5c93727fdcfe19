package com.app.tanklib.activity;

import android.content.Intent;

/** The smallest BaseActivity: closes on "com.app.tanklib.test.close". */
public class TestBaseActivity extends BaseActivity {

	static final String CLOSE = "com.app.tanklib.test.close";

	@Override
	public String getCloseAction() {
		return CLOSE;
	}

	@Override
	public String getSSOLoginAction() {
		return "";
	}

	@Override
	public void loginDiglog(Intent intent) {
	}

	@Override
	public int getCenterTitleColor() {
		return 0;
	}

	@Override
	public int getActionBarBg() {
		return 0;
	}

	@Override
	public void findView() {
	}
}
