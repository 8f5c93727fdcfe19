/*
 * Lists the visits of one year, named by the "year" extra, in a pull-to-refresh list. onCreate, a
 * pull refresh and the error view's retry button each start a fresh GetDataTask. On success its
 * list replaces dataList and the adapter is notified; otherwise the empty or error view is shown.
 * Tapping a row passes that record to DiagnosisDetailActivity.
 */
package com.dallavan.community.pub.activity.app.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.diagnosis.DiagnosisRecord;

import java.util.ArrayList;

/**
 * 一年的就诊记录：DiagnosisActivity 中一组记录满 3 条时点"更多"打开，组名作为 "year" 传入。
 */
public class DiagnosisYearActivity extends BaseActivity implements
		WaterDropListView.IWaterDropListViewListener {
	WaterDropListView waterDropListView;
	RecordAdapter adapter;
	GetDataTask task;
	/**
	 * Year text from the intent, used in both the title and the request.
	 */
	String year;
	/**
	 * Each successful load replaces this list rather than adding to it; the adapter reads it
	 * directly.
	 */
	ArrayList<DiagnosisRecord> dataList = new ArrayList<DiagnosisRecord>();
	LayoutInflater mLayoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_nodivider);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		year = getIntent().getStringExtra("year");
		findView();
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(year + "年就诊记录");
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
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new RecordAdapter();
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Loading more is switched off, which is why onLoadMore is empty; only the first page is
		// ever requested.
		waterDropListView.setPullLoadEnable(false);
		// mEmptyLayout is an inherited field; it wraps the list for the loading, empty and error
		// states.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				task = new GetDataTask();
				task.execute();
			}
		});
	}

	@Override
	public void onRefresh() {
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public DiagnosisRecord getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is nothing to recycle; otherwise its holder is
			// taken from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.diagnosis_item, null);
				holder.diagnosis = (TextView) convertView.findViewById(R.id.diagnosis);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.hosname = (TextView) convertView.findViewById(R.id.hosname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DiagnosisRecord record = getItem(position);
			holder.diagnosis.setText(record.diagnosis);
			holder.date.setText(record.date);
			holder.hosname.setText(record.hosname);
			// The listener is set again on every bind, so a recycled row opens its current record
			// rather than the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext, DiagnosisDetailActivity.class);
					intent.putExtra("record", record);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView diagnosis, date, hosname;
		}
	}

	/** 异步加载该年的就诊记录 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<DiagnosisRecord>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<DiagnosisRecord>> doInBackground(Void... params) {
			// Requests page 1 with a page size of 50 for this year, with the user's idcard, id and
			// sn.
			return HttpApi.getInstance().parserArray(DiagnosisRecord.class,
					"auth/diagnosis/year",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("year", year),
					new BsoftNameValuePair("pageNo", "1"),
					new BsoftNameValuePair("pageSize", "50"),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DiagnosisRecord>> result) {
			super.onPostExecute(result);
			if (result != null && result.statue == 1) {
				// A successful response with a null or empty list counts as empty, not as an
				// error; a null result or a statue other than 1 shows the error view.
				if (result.list != null && result.list.size() > 0) {
					dataList = result.list;
					adapter.notifyDataSetChanged();
				} else {
					showEmptyView();
				}
			} else {
				showErrorView();
			}
			// Ends the pull-refresh animation on every path.
			waterDropListView.stopRefresh();
		}
	}
}
