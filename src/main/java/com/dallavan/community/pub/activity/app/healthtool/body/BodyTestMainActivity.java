/*
 * Shows the home screen of the body-constitution test. The test button opens a full-screen dialog
 * for choosing sex, and the history button opens BodyTestHistoryActivity. The activity is the
 * click listener for its own two buttons and for the dialog's three icons, so a single onClick
 * switch routes all of them. Picking male or female dismisses the dialog and starts
 * BodyTestActivity with a "sex" extra of 1 or 2.
 */
package com.dallavan.community.pub.activity.app.healthtool.body;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 中医体质辨识-主界面
 *
 */

public class BodyTestMainActivity extends BaseActivity implements View.OnClickListener{

	private Button btn_test;
    private Button btn_history;
    /**
     * viewDialog and builder hold the inflated layout and the dialog from the latest
     * showSelectSexDialog call. They are replaced on each call and stay null until the first one.
     */
    private View viewDialog;
    private Dialog builder;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_test_main);
		findView();
	}
	
	@Override
	public void findView(){
		findActionBar();
		actionBar.setTitle("中医体质辨识");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		btn_test=(Button) findViewById(R.id.btn_test);
		btn_history=(Button) findViewById(R.id.btn_history);
		btn_test.setOnClickListener(this);
		btn_history.setOnClickListener(this);
		addClickEffect(btn_test);
		addClickEffect(btn_history);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test:
			showSelectSexDialog();
			break;
		case R.id.btn_history:
			Intent intent=new Intent(baseContext, BodyTestHistoryActivity.class);
			startActivity(intent);
			break;
		// The dialog icons reach this switch because showSelectSexDialog registers this activity
		// as their listener. The null checks cover the case where no dialog has been built yet.
		case R.id.iv_clear:
			if (builder != null)
				builder.dismiss();
			break;
		case R.id.iv_female:
			if (builder != null)
				builder.dismiss();
			Intent iFemale = new Intent(baseContext, BodyTestActivity.class);
			// Female is sent as 2 and male as 1, both under the "sex" key that BodyTestActivity
			// receives.
			iFemale.putExtra("sex", 2);
			startActivity(iFemale);
			break;
		case R.id.iv_male:
			if (builder != null)
				builder.dismiss();
			Intent iMale = new Intent(baseContext, BodyTestActivity.class);
			iMale.putExtra("sex", 1);
			startActivity(iMale);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 男女选择
	 */
	public void showSelectSexDialog() {
		// A new dialog is built on every call, so builder always points to the last dialog shown,
		// and only that one is dismissed from onClick.
		builder = new Dialog(baseContext, R.style.dialog_fullscreen);
		builder.show();
		viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_select_sex, null);
		int widthPixels = AppApplication.getWidthPixels();
		// The width is the screen width in pixels reported by the application, so the dialog
		// content spans the screen while its height wraps the content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
		builder.setContentView(viewDialog, lp);

		ImageView iv_clear = (ImageView) viewDialog.findViewById(R.id.iv_clear);
		ImageView iv_male = (ImageView) viewDialog.findViewById(R.id.iv_male);
		ImageView iv_female = (ImageView) viewDialog.findViewById(R.id.iv_female);

		iv_clear.setOnClickListener(this);
		iv_male.setOnClickListener(this);
		iv_female.setOnClickListener(this);
	}
}
