/*
 * Shows the logged-in user's visit history in headed groups, with a search box for finding single
 * visits by department or institution. Without an ID-card number, the user is sent to the profile
 * screen and this activity finishes before any view is bound. Otherwise GetDataTask fetches the
 * groups into dataList, and ItemAdapter renders them with each group's records inlined; pull-down
 * refresh and the error button rerun that task. Search terms of at least two characters start
 * SearchTask, whose results fill SearchAdapter. Tapping any record opens DiagnosisDetailActivity
 * with it as the "record" extra, and the back key first closes an open search box.
 */
package com.dallavan.community.pub.activity.app.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.diagnosis.DiagnosisGroup;
import com.dallavan.community.pub.model.diagnosis.DiagnosisRecord;

import java.util.ArrayList;

public class DiagnosisActivity extends BaseActivity implements
		WaterDropListView.IWaterDropListViewListener {
	WaterDropListView waterDropListView;
	ItemAdapter adapter;
	/**
	 * Latest list fetch, overwritten by each refresh or retry; the current one is handed to
	 * AsyncTaskUtil.cancelTask in onDestroy.
	 */
	GetDataTask task;

	SearchBox searchBox;
	SearchAdapter searchAdapter;
	SearchTask searchTask;

	/**
	 * Groups bound by ItemAdapter. GetDataTask replaces this reference on success, and the adapter
	 * reads the field on every call, so notifyDataSetChanged picks up the new list.
	 */
	ArrayList<DiagnosisGroup> dataList = new ArrayList<DiagnosisGroup>();
	ArrayList<DiagnosisRecord> dataRecordList = new ArrayList<DiagnosisRecord>();
	LayoutInflater mLayoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_searchbar_nodivider);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every request below sends loginUser.idcard. When it is empty, findView and the first
		// fetch are skipped entirely and the profile screen is opened instead.
		if (StringUtil.isEmpty(loginUser.idcard)) {
			Toast.makeText(baseContext,
					"证件号码还未填写，请先完善才能查看报告信息！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(baseContext, MyInfoActivity.class);
			startActivity(intent);
			finish();
		} else {
			findView();
			task = new GetDataTask();
			task.execute();
		}

	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("就诊历史");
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
		// The second action bar button reveals the search box.
		actionBar.addAction(new BsoftActionBar.Action() {
			public void performAction(View view) {
				openSearch();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_top_search;
			}
		});

		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new ItemAdapter();
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Only pull-down refresh is used here; it calls onRefresh, which refetches the first page.
		waterDropListView.setPullLoadEnable(false);

		searchBox = (SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
		searchBox.setSearchHitText("按科室或机构名称查询");
		searchAdapter = new SearchAdapter();
		searchBox.setSearchAdapter(searchAdapter);

		// Wraps the list so that loading, empty and error states can replace it. The error state's
		// button reruns GetDataTask through mErrorClickListener.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	/**
	 * Assigned when the activity object is created, so it already exists when findView attaches it
	 * to the empty layout.
	 */
	private android.view.View.OnClickListener mErrorClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			task = new GetDataTask();
			task.execute();
		}
	};

	class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {

		/**
		 * Current search hits, replaced as a whole by addDatas and never appended to.
		 */
		public ArrayList<DiagnosisRecord> resultDatas = new ArrayList<DiagnosisRecord>();

		public SearchAdapter() {
		}

		/**
		 * Copies the given list, or starts an empty one for null, then redraws, so later changes
		 * to the caller's list do not reach the adapter.
		 */
		public void addDatas(ArrayList<DiagnosisRecord> datas) {
			if (datas != null) {
				resultDatas = new ArrayList<DiagnosisRecord>(datas);
			} else {
				resultDatas = new ArrayList<DiagnosisRecord>();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return resultDatas.size();
		}

		@Override
		public DiagnosisRecord getItem(int position) {
			return resultDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parentViewGroup) {
			ViewHolder holder;
			// Rows are recycled. A new row gets a ViewHolder stored in its tag, and a reused row
			// reads it back, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.diagnosis_item, null);
				holder.diagnosis = (TextView) convertView
						.findViewById(R.id.diagnosis);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.hosname = (TextView) convertView
						.findViewById(R.id.hosname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DiagnosisRecord record = getItem(position);
			holder.diagnosis.setText(record.diagnosis);
			holder.date.setText(record.date);
			holder.hosname.setText(record.hosname);
			// The listener is set again on each bind, so a recycled row opens the record it now
			// shows and not the one it was first built for.
			convertView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext,
							DiagnosisDetailActivity.class);
					intent.putExtra("record", record);
					startActivity(intent);
					// Hides the keyboard and collapses the search box so that the search overlay
					// is closed when the user comes back.
					hideInput();
					if (searchBox.searchOpen()) {
						searchBox.toggleSearch();
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public TextView diagnosis, date, hosname;
		}

		@Override
		public void filter(String title) {

		}
	}

	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar, this);
		searchBox.setSearchListener(new SearchBox.SearchListener() {

			@Override
			public void onSearchOpened() {

			}

			@Override
			public void onSearchClosed() {
				closeSearch();
			}

			@Override
			public void onSearchTermChanged() {
			}

			@Override
			public void onSearch(String searchTerm) {
				// Terms shorter than two characters are ignored; for example, "a" starts nothing
				// while "ab" does. The task is given the search box's current text.
				if (!StringUtil.isEmpty(searchTerm) && searchTerm.length() >= 2) {
					searchTask = new SearchTask();
					searchTask.execute(searchBox.getSearchText());
				}

			}

			@Override
			public void onSearchCleared() {
			}

		});

	}

	protected void closeSearch() {
		searchBox.hideCircularly(this);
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
		AsyncTaskUtil.cancelTask(searchTask);
	}

	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public DiagnosisGroup getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.diagnosis_list_item, null);
				holder.groupdate = (TextView) convertView
						.findViewById(R.id.groupdate);
				holder.centerView = (LinearLayout) convertView
						.findViewById(R.id.centerView);
				holder.moreLayout = (LinearLayout) convertView
						.findViewById(R.id.moreLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DiagnosisGroup item = dataList.get(position);

			holder.groupdate.setText(item.name);

			// Row views are recycled, so the record rows added for a previous group are cleared
			// before this group's rows are inflated. Without this step they would pile up.
			holder.centerView.removeAllViews();
			// The list request asks for groupSize 3, and a group holding 3 or more records shows
			// the more link, which opens DiagnosisYearActivity for that group's name. For example,
			// 2 records hide the link and 3 records show it.
			if (item.reords != null && item.reords.size() >= 3) {
				holder.moreLayout.setVisibility(View.VISIBLE);
				holder.moreLayout
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(baseContext,
										DiagnosisYearActivity.class);
								intent.putExtra("year", item.name);
								startActivity(intent);

							}
						});
			} else {
				holder.moreLayout.setVisibility(View.GONE);
			}
			// Each record gets a newly inflated row inside the group, with its own click handler
			// that opens the detail screen.
			if (item.reords != null) {
				for (final DiagnosisRecord record : item.reords) {
					View view = mLayoutInflater.inflate(
							R.layout.diagnosis_item, null);
					TextView diagnosis = (TextView) view
							.findViewById(R.id.diagnosis);
					diagnosis.setText(record.diagnosis);
					TextView date = (TextView) view.findViewById(R.id.date);
					date.setText(record.date);
					TextView hosname = (TextView) view
							.findViewById(R.id.hosname);
					hosname.setText(record.hosname);
					view.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(baseContext,
									DiagnosisDetailActivity.class);
							intent.putExtra("record", record);
							startActivity(intent);

						}
					});
					holder.centerView.addView(view);

				}
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView groupdate;
			public LinearLayout centerView;
			public LinearLayout moreLayout;
		}
	}

	/** 异步搜索数据任务 */

	private class SearchTask extends
			AsyncTask<String, Void, ResultModel<ArrayList<DiagnosisRecord>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is turned off at the end of onPostExecute on every path.
			searchBox.showLoading(true);
		}

		@Override
		protected ResultModel<ArrayList<DiagnosisRecord>> doInBackground(
				String... args) {
			// Requests the first page with pageSize 50 for the typed key, scoped to the user's ID
			// card and session fields.
			return HttpApi.getInstance().parserArray(DiagnosisRecord.class,
					"auth/diagnosis/search",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("key", args[0]),
					new BsoftNameValuePair("pageNo", "1"),
					new BsoftNameValuePair("pageSize", "50"),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id));
		}

		@Override
		protected void onPostExecute(
				ResultModel<ArrayList<DiagnosisRecord>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					// An empty hit list only shows a toast, and the adapter keeps whatever results
					// it showed before.
					if (result.list != null && result.list.size() > 0) {
						searchAdapter.addDatas(result.list);
					} else {
						Toast.makeText(baseContext, "搜索数据为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			searchBox.showLoading(false);
		}
	}

	void hideInput() {
		searchBox.hideInput();
	}

	/** 异步加载数据任务 */

	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<DiagnosisGroup>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<DiagnosisGroup>> doInBackground(
				Void... params) {
			// Requests the first page with pageSize 50 and groupSize 3; the same request serves
			// the first load, refresh and retry.
			return HttpApi.getInstance().parserArray(DiagnosisGroup.class,
					"auth/diagnosis/list",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("groupSize", "3"),
					new BsoftNameValuePair("pageNo", "1"),
					new BsoftNameValuePair("pageSize", "50"),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(
				ResultModel<ArrayList<DiagnosisGroup>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					// A success with no groups shows the empty state. A status other than 1, or a
					// null result, shows the error state, whose button retries the fetch.
					if (result.list != null && result.list.size() > 0) {
						dataList = result.list;
						adapter.notifyDataSetChanged();
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Ends the pull-to-refresh indicator whatever the outcome, including empty and error
			// results.
			waterDropListView.stopRefresh();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open search box and consumes the key; otherwise the normal back handling
		// applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (searchBox.searchOpen())) {
			searchBox.toggleSearch();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
