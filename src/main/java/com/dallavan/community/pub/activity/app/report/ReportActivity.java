/*
 * Entry screen for report lookup that requires the logged-in user to have an ID card number on
 * file. Without one, it shows a notice, opens MyInfoActivity and finishes. Otherwise it binds
 * three image buttons, each launching a list screen with the incoming usertype and a string "type"
 * extra.
 */
package com.dallavan.community.pub.activity.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;

public class ReportActivity extends BaseActivity{
	ImageView ivTijian,ivJianyan,ivJiancha;
	private int usertype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// This check runs before findView, so on the missing-number path the views and listeners
		// are never set up and finish closes the screen.
		if(StringUtil.isEmpty(loginUser.idcard)){
			Toast.makeText(baseContext, "证件号码还未填写，请先完善才能查看报告信息！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(baseContext,MyInfoActivity.class);
			startActivity(intent);
			finish();
		} else{
			// Defaults to 1 when the launching intent carries no usertype, and every button passes
			// the value on unchanged.
			usertype = getIntent().getIntExtra("usertype", 1);
			findView();
			setClick();
		}
	}
	/**
	 * Must run after findView, which assigns the three ImageView fields read here.
	 * ReportPhysicalListActivity gets type "2". ReportListActivity gets "1" from ivJianyan and "2"
	 * from ivJiancha, so that one list screen is reached with two different type values.
	 */
	private void setClick() {
		ivTijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext,ReportPhysicalListActivity.class);
				intent.putExtra("usertype", usertype);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		ivJianyan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext,ReportListActivity.class);
				intent.putExtra("usertype", usertype);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		ivJiancha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext,ReportListActivity.class);
				intent.putExtra("usertype", usertype);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
	}

	@Override
	public void findView() {
        findActionBar();
        actionBar.setTitle("报告查询");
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
        
        ivTijian = (ImageView) findViewById(R.id.iv_tijian);
        ivJianyan = (ImageView) findViewById(R.id.iv_jianyan);
        ivJiancha = (ImageView) findViewById(R.id.iv_jiancha);
	}

}
