/*
 * Shows the details of one examination report. The item and hospital names come from the ReportVo
 * passed in the intent, and GetDataTask fetches the rest from "auth/report/getReportInfo" using
 * that report's hosid and oddnumber, with type "2". The task runs once from onCreate and again on
 * each pull-down refresh, and a successful result fills the remaining fields through setView.
 * Every displayed value passes through getValue, so blank values show a fallback.
 */
package com.dallavan.community.pub.activity.app.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshScrollView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.report.ReportDetailVo;
import com.dallavan.community.pub.model.report.ReportVo;

public class RisReportActivity extends BaseActivity {
	PullToRefreshScrollView mPullRefreshScrollView;
	GetDataTask task;
	ReportVo vo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_ris);
		// The "vo" extra is required, because findView and GetDataTask read its fields directly.
		vo = (ReportVo) getIntent().getSerializableExtra("vo");
		findView();
		task = new GetDataTask();
		task.execute();
	}
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("检查报告详情");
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
		((TextView)findViewById(R.id.text1)).setText(getValue(vo.itemname));
		((TextView)findViewById(R.id.text3)).setText(getValue(vo.hosname));
		mPullRefreshScrollView =  (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		// Only pulling down from the top starts a refresh.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START
		);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Shows the current date and time as the last-updated label, then starts a new
				// task, since a finished AsyncTask cannot run again.
				String label = DateUtils.formatDateTime(baseContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				task = new GetDataTask();
				task.execute();
			}
		});
	}

	void setView(ReportDetailVo vo){
		((TextView)findViewById(R.id.text2)).setText(getValue(vo.orgreport));
		((TextView)findViewById(R.id.text4)).setText(getValue(vo.timecheck));
		((TextView)findViewById(R.id.text5)).setText(getValue(vo.timereport));
		((TextView)findViewById(R.id.text6)).setText(getValue(vo.diagnosis));
		((TextView)findViewById(R.id.text7)).setText(getValue(vo.seeimage));
		((TextView)findViewById(R.id.text8)).setText(getValue(vo.remark));
		((TextView)findViewById(R.id.text9)).setText(getValue(vo.opinion));
		// Made visible in this method, which runs only after a non-empty detail result arrives.
		findViewById(R.id.text10).setVisibility(View.VISIBLE);
	}
	public String getValue(String value){
		// Returns "无" for a value that StringUtil.isEmpty treats as empty, or for the text "null"
		// in any case with surrounding spaces; for example, " NULL " becomes "无" while "abc" is
		// returned unchanged.
		return StringUtil.isEmpty(value) || "null".equals(value.trim().toLowerCase())?"无":value;
	}

	/**
	 * 报告详情请求
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportDetailVo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the title-bar loading indicator, which onPostExecute ends.
			actionBar.startTitleRefresh();
		}
		@Override
		protected ResultModel<ReportDetailVo> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(ReportDetailVo.class, "auth/report/getReportInfo",
					new BsoftNameValuePair("hosid", vo.hosid),
					new BsoftNameValuePair("oddnumber", vo.oddnumber),
					new BsoftNameValuePair("type", "2"),
					new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("id", loginUser.id));
		}
		@Override
		protected void onPostExecute(ResultModel<ReportDetailVo> result) {
			super.onPostExecute(result);
			if(result!=null){
				if(result.statue==1){
					if(result.data!=null){
						setView(result.data);
					}else{
						Toast.makeText(baseContext,"数据为空",Toast.LENGTH_SHORT).show();
					}
				}else{
					result.showToast(baseContext);
				}
			}else{
				Toast.makeText(baseContext,"加载失败",Toast.LENGTH_SHORT).show();
			}
			// Both indicators stop for every outcome, so a failed pull-refresh still finishes.
			actionBar.endTitleRefresh();
			mPullRefreshScrollView.onRefreshComplete();
		}
	}
}
