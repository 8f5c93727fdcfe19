/*
 * Real-time report lookup: the user chooses a hospital and enters or scans a report number.
 * SearchTask then queries auth/report/listReportRealTime with the user's sn and id, the type from
 * the launching intent, the hospital number and that report number. After layout1 opens
 * ChooseHospitalActivity, the hospital choice arrives as a broadcast with the record.hos action,
 * handled by a receiver registered in onCreate and unregistered in onDestroy. A scan returns
 * through onActivityResult with request code 1. A non-empty result list opens
 * RealTimeReportResultActivity with the list, hospital number and report number, while an empty
 * list shows a dialog.
 */
package com.dallavan.community.pub.activity.app.report;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.HospitalVo;
import com.dallavan.community.pub.model.report.ReportVo;

import java.util.ArrayList;

/* 实时查询页面 */

public class RealTimeReportActivity extends BaseActivity{

	private RelativeLayout   layout1,layout2;    //选择医院布局
	private TextView         text1;    //显示所选的医院名字
	private EditText         text2;    //显示报告单号的输入框
	private LayoutInflater   mLayoutInflater;
	/**
	 * Set only by the broadcast receiver. Submit refuses to search while it is null, and
	 * SearchTask reads its hospitalNo.
	 */
	private HospitalVo        hospitalVo;
	private ChoiceItem		  hospitalResult;
	private String 		      type;    //记录传过来的检验项目的类型
	private String            username;
	/**
	 * Captured from text2 when submit is tapped, so later edits do not change the running search
	 * or the extras passed on.
	 */
	private String            oddnumber;  // 报告单号
	private Dialog            builder;    //显示提示框的容器
	private SearchTask        searchTask;
	private View              viewDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_time_report);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		type = getIntent().getStringExtra("type");
		findView();
		setClick();

		// 动态注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.community.pub.realtime.record.hos");
		// Registered here and unregistered only in onDestroy, so the receiver keeps listening
		// while ChooseHospitalActivity is on top.
		registerReceiver(broadcastReceiver, intentFilter);
	}
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("实时查询");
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

		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (EditText) findViewById(R.id.text2);
	}


	void setClick() {
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击该布局后跳转到搜索医院页面
				Intent intent = new Intent(baseContext,ChooseHospitalActivity.class);
				startActivity(intent);
			}
		});

		//点击二维码扫描
		findViewById(R.id.right2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RealTimeReportActivity.this,MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 1 must match the check in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});

		//点击提交进行搜索
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断该页面获取的信息
				oddnumber = text2.getText().toString();
				// 判断医院是否选定
				if(text1.getText().equals("请选择医院") || hospitalVo == null){
					Toast.makeText(RealTimeReportActivity.this,
							"医院名称不能为空，请选择", Toast.LENGTH_SHORT).show();
				} else {
					if (StringUtil.isEmpty(oddnumber)) {
						Toast.makeText(RealTimeReportActivity.this,
								"报告单号不能为空，请输入", Toast.LENGTH_SHORT).show();
					} else {
						searchTask = new SearchTask();
						searchTask.execute();
					}
				}
			}
		});
	}

	/**
	 * 接收扫码页面返回的条码，填入报告单号输入框
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 1){
			// Reads the scanned code from the "result" extra. An empty code leaves text2 untouched
			// and shows a toast.
			String str = data.getExtras().getString("result");
			if(!StringUtil.isEmpty(str)){
				text2.setText(str);
			} else {
				Toast.makeText(RealTimeReportActivity.this,
						"条码为空", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.dallavan.community.pub.realtime.record.hos".equals(intent.getAction())){
				//选择医院的广播
				hospitalVo = (HospitalVo)intent.getSerializableExtra("hospitalVo");
				// A broadcast without a hospital keeps the previous choice and label.
				if(hospitalVo != null){
					text1.setText(hospitalVo.hospitalName);
				}
			}
		}
	};

	void showFailDialog(){
		// A new Dialog is built for each empty result. Its content is 85% of the screen width, so
		// 1080 px gives 918 px, and its height wraps the content.
		builder = new Dialog(baseContext, R.style.alertDialogTheme);
		builder.show();

		viewDialog = mLayoutInflater.inflate(R.layout.record_search_fail_alert, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				AppApplication.getWidthPixels()*85/100, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(viewDialog, layoutParams);

		viewDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check together with nulling the field means a repeated onDestroy does not
		// unregister twice.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<ReportVo>>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}
		@Override
		protected ResultModel<ArrayList<ReportVo>> doInBackground(String... params) {
			return HttpApi.getInstance().parserArray(ReportVo.class,
					"auth/report/listReportRealTime",
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("type", type),
					new BsoftNameValuePair("hosid", hospitalVo.hospitalNo),
					new BsoftNameValuePair("oddnumber", oddnumber)
					);
		}
		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportVo>> result) {
			super.onPostExecute(result);

			if(result != null){
				// Success with an empty or null list counts as no match and shows the fail dialog
				// instead of opening the results screen.
				if(result.statue == 1){
					if(result.list != null && result.list.size() > 0){
						Intent intent = new Intent(RealTimeReportActivity.this,RealTimeReportResultActivity.class);
						intent.putExtra("result_list", result.list);
						intent.putExtra("hosid", hospitalVo.hospitalNo);
						intent.putExtra("oddnumber",oddnumber);
						startActivity(intent);
					} else {
						showFailDialog();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Runs on every path so the title spinner started in onPreExecute always stops.
			actionBar.endTitleRefresh();
		}
	}
}
