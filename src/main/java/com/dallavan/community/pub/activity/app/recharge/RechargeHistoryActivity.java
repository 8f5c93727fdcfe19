/*
 * Lists the deposit payment history for one inpatient number, passed in as the "zyh" extra, one
 * page of pageSize rows at a time. The list supports pull to refresh and load more. The listener
 * callbacks and the background task share pageNo and list. Refresh resets to page 1 and empties
 * the list, while load-more advances pageNo. Each finished page is appended by addData, which also
 * decides whether another page may be requested.
 */
package com.dallavan.community.pub.activity.app.recharge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.recharge.RechargeHistoryAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.recharge.RechargePayHistoryVo;
import com.dallavan.community.pub.model.recharge.RechargePayVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */
public class RechargeHistoryActivity extends BaseActivity {
	private WaterDropListView waterDropListView;
	private List<RechargePayVo> list = new ArrayList<RechargePayVo>();
	private RechargeHistoryAdapter adapter;
	private GetDataTask getDataTask;
	/**
	 * Page numbers are 1-based. doInBackground reads the value when it runs, so callers must
	 * change it before calling getDataFromServer.
	 */
	public int pageNo = 1;
	public int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_history);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("历史缴费");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
	}

	private void initData() {
		adapter = new RechargeHistoryAdapter(baseContext, list);
		// This instance is never executed, because getDataFromServer always builds a new one; an
		// AsyncTask can run only once.
		getDataTask = new GetDataTask();
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
			@Override
			public void onRefresh() {
				pageNo = 1;
				// The list is emptied before page 1 is requested, so the new first page is not
				// appended after the old rows.
				list.clear();
				adapter.refresh(list);
				getDataFromServer();
			}

			@Override
			public void onLoadMore() {
				pageNo++;
				getDataFromServer();
			}
		});

		getDataFromServer();
	}

	private void getDataFromServer() {
		getDataTask = new GetDataTask();
		// The inpatient number is read from the intent again for every page request.
		getDataTask.execute(getIntent().getStringExtra("zyh"));
	}

	private void addData(List<RechargePayVo> mList) {
		list.addAll(mList);
		adapter.refresh(list);
		// A short page is taken as the last page. With pageSize 10, a page of 7 rows disables
		// load-more. A full page of 10 keeps it enabled, and if the next page then comes back
		// empty, that also disables it.
		if (mList.size() < pageSize) {
			waterDropListView.setPullLoadEnable(false);
		} else {
			waterDropListView.setPullLoadEnable(true);
		}
	}

	class GetDataTask extends AsyncTask<String, Void, ResultModel<RechargePayHistoryVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected void onPostExecute(ResultModel<RechargePayHistoryVo> result) {
			super.onPostExecute(result);
			actionBar.endTitleRefresh();
			// A failed request adds no rows, but both stop calls below still run, so the refresh
			// and load-more indicators always end.
			if (result.statue == 1) {
				if (result.data != null) {
					addData(result.data.convert());
				}
			}
			waterDropListView.stopLoadMore();
			waterDropListView.stopRefresh();
		}

		@Override
		protected ResultModel<RechargePayHistoryVo> doInBackground(String... arg0) {
			List<Object> list = new ArrayList<Object>();
			list.add(pageNo);
			list.add(pageSize);
			// Paging values are sent as strings together with the inpatient number and the user's
			// sn.
			return HttpApi.getInstance().parserData(RechargePayHistoryVo.class, "auth/hospitalization/getHistoryDepositDetail", new BsoftNameValuePair("zyh", arg0[0]),
					new BsoftNameValuePair("pageNo", String.valueOf(pageNo)), new BsoftNameValuePair("pageSize", String.valueOf(pageSize)),
					new BsoftNameValuePair("sn", loginUser.sn));

		}
	}
}
