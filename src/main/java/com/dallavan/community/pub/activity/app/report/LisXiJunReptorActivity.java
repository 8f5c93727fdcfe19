/*
 * Shows one microbiology lab report. The header fields come from the ReportVo passed in the "vo"
 * extra, and the detail rows are fetched in the background from auth/report/lisdetailxijun and
 * inflated into two lists. Loading starts in onCreate and again on every pull-down refresh, each
 * time through a new GetDataTask stored in task. Its onPostExecute either builds the rows through
 * setView or writes a message into emptyText, and it stops both refresh indicators either way. A
 * successful load of a report with flag 0 also broadcasts the report id with a read action.
 */
package com.dallavan.community.pub.activity.app.report;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshScrollView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.report.ReportVo;
import com.dallavan.community.pub.model.report.xijun.LisXiJunDetailVo;
import com.dallavan.community.pub.model.report.xijun.Weishengwu;
import com.dallavan.community.pub.model.report.xijun.Xijundetail;
import com.dallavan.community.pub.model.report.xijun.Xijunproject;
import com.dallavan.community.pub.util.DateUtil;

public class LisXiJunReptorActivity extends BaseActivity {
	/**
	 * Holds the most recently started fetch. A refresh overwrites it, so onDestroy only reaches
	 * the latest one.
	 */
	GetDataTask task;
	/**
	 * Report summary from the launching intent. Its id and flag form the request, and flag 0
	 * triggers the read broadcast.
	 */
	ReportVo vo;
	LinearLayout xijundetailLay;
	LinearLayout xijunprojectLay;
	TextView emptyText;
	LayoutInflater mLayoutInflater;
	PullToRefreshScrollView mPullRefreshScrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_xijun);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// findView reads vo for the header texts, so vo must be set before findView is called.
		vo = (ReportVo)getIntent().getSerializableExtra("vo");
		findView();
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("检验报告详情");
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

		mPullRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);

		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//下拉更新
				String label = DateUtils.formatDateTime(baseContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A fresh task is created on each refresh because an AsyncTask instance can only
				// be executed once.
				task=new GetDataTask();
				task.execute();
			}
		});
		((TextView)findViewById(R.id.text1)).setText(getValue(vo.title));
		((TextView)findViewById(R.id.text3)).setText(getValue(vo.orgname));
		((TextView)findViewById(R.id.text4)).setText(DateUtil.getDateTime(DateUtil.format3, vo.time));
		((TextView)findViewById(R.id.text5)).setText(DateUtil.getDateTime(DateUtil.format3, vo.reporttime));
		xijundetailLay=(LinearLayout)findViewById(R.id.xijundetailLay);
		xijunprojectLay=(LinearLayout)findViewById(R.id.xijunprojectLay);
		emptyText=(TextView)findViewById(R.id.emptyText);
	}
	
	/**
	 * Returns "无" for a value StringUtil.isEmpty accepts or for the literal text null in any
	 * letter case, so "NULL" becomes "无". Any other value is returned unchanged.
	 */
	public String getValue(String value){
		return StringUtil.isEmpty(value) || "null".equals(value.toLowerCase())? "无" : value;
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<LisXiJunDetailVo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<LisXiJunDetailVo> doInBackground(Void... params) {
			try {
				// The background thread waits three seconds before requesting. An interruption is
				// only printed, and the request still goes ahead.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Asks for entries starting at 1, up to 200 of them, for this report id and flag,
			// along with the logged-in user's sn and id.
			return HttpApi.getInstance().parserData(LisXiJunDetailVo.class, "auth/report/lisdetailxijun",
					new BsoftNameValuePair("rid", vo.id),
					new BsoftNameValuePair("flag", String.valueOf(vo.flag)),
					new BsoftNameValuePair("start", "1"),
					new BsoftNameValuePair("length", "200"),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id)
					);
		}

		@Override
		protected void onPostExecute(ResultModel<LisXiJunDetailVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A statue of 1 marks success. Any other value shows the result's own message and
				// sets emptyText to the failure text.
				if (result.statue == 1) {
					if(result.data != null) {
						setView(result.data);
					} else {
						Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
						emptyText.setVisibility(View.VISIBLE);
						emptyText.setText("无");
					}
					// The read broadcast is sent after any successful status, even when data is
					// null.
					if(vo.flag==0){//未读操作
						Intent intent = new Intent("com.dallavan.community.pub.app.report.read");
						intent.putExtra("id",vo.id);
						sendBroadcast(intent);
					}
				} else {
					result.showToast(baseContext);
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText("加载失败");
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText("加载失败");
			}
			// Both indicators are stopped on every path, including failures, so neither the title
			// spinner nor the pull header stays active.
			actionBar.endTitleRefresh();
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * Each list is cleared before refilling so a refresh does not duplicate rows. The project list
	 * is handled second, so its state decides emptyText. With no detail rows but two project rows,
	 * emptyText is shown and then hidden again. With detail rows and no project rows, it ends
	 * visible with "无". Nothing changes when report is null.
	 */
	void setView(LisXiJunDetailVo vo){
		if(vo.report != null){
			if(vo.report.xijundetaillist != null && vo.report.xijundetaillist.size() > 0){
				xijundetailLay.removeAllViews();
				emptyText.setVisibility(View.GONE);
				findViewById(R.id.retext).setVisibility(View.VISIBLE);
				for(Xijundetail xv : vo.report.xijundetaillist){
					View view = mLayoutInflater.inflate(R.layout.report_xijun_detail, null);
					((TextView)view.findViewById(R.id.text1)).setText(xv.projectname);
					((TextView)view.findViewById(R.id.text3)).setText(xv.result);
					xijundetailLay.addView(view);
				}
			} else {
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText("无");
			}
			if(vo.report.xijunprojectlist != null && vo.report.xijunprojectlist.size() > 0){
				xijunprojectLay.removeAllViews();
				emptyText.setVisibility(View.GONE);
				findViewById(R.id.retext).setVisibility(View.VISIBLE);
				for(Xijunproject xv : vo.report.xijunprojectlist){
					View view = mLayoutInflater.inflate(R.layout.report_xijun_project, null);

					((TextView)view.findViewById(R.id.text1)).setText(xv.weishengwuname);
					((TextView)view.findViewById(R.id.text2)).setText(xv.weishengwuvalue);
					// Each organism's sub-items are appended inside that project row's own lay
					// container, with the result text coloured by getColor.
					if(xv.weishengwulist != null && xv.weishengwulist.size() > 0){
						for(Weishengwu ws : xv.weishengwulist){
							View wview = mLayoutInflater.inflate(R.layout.report_xijun_project_item, null);
							((TextView)wview.findViewById(R.id.text1)).setText(ws.ymmc);
							((TextView)wview.findViewById(R.id.text2)).setText(ws.jcjgms);
							((TextView)wview.findViewById(R.id.text2)).setTextColor(getColor(ws.jcjgms));
							((LinearLayout)view.findViewById(R.id.lay)).addView((wview));
						}
					}
					xijunprojectLay.addView(view);
				}
			} else {
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText("无");
			}
		}
	}

	/**
	 * Maps a result text to a colour: "阴性" and "敏感" give blue, "阳性" and "耐药" give red, and any
	 * other text gives black.
	 */
	public int getColor(String value){
		switch (value){
			case "阴性":
				return getResources().getColor(R.color.blue);
			case "阳性":
				return getResources().getColor(R.color.red);
			case "敏感":
				return getResources().getColor(R.color.blue);
			case "耐药":
				return getResources().getColor(R.color.red);
			default:
				return getResources().getColor(R.color.black);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the latest task to AsyncTaskUtil.cancelTask when the screen is destroyed.
		AsyncTaskUtil.cancelTask(task);
	}
}
