/*
 * Shows the logged-in user's medical reports in a pull-to-refresh list and offers a search box
 * over them. onCreate reads the "usertype" and "type" extras, builds the views, registers a
 * receiver for the report-read broadcast and starts GetDataTask. GetDataTask fetches
 * "auth/report/listReport" off the main thread and swaps the result into the datas field that
 * ReportAdapter reads; refresh and the error button rerun it. Opening search copies datas into
 * SearchAdapter for local filtering by item name, and submitting a query runs SearchTask against
 * the same endpoint. Tapping a row in either list opens a detail activity chosen by report type,
 * and onDestroy cancels both tasks and unregisters the receiver.
 */
package com.dallavan.community.pub.activity.app.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.AlertDialog;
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
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.report.ReportVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;

public class ReportListActivity extends BaseActivity implements
		WaterDropListView.IWaterDropListViewListener {

	private WaterDropListView waterDropListView;
	private ReportAdapter adapter;
	/**
	 * Replaced wholesale by each successful GetDataTask, never appended to, so ReportAdapter must
	 * keep reading this field rather than a captured reference.
	 */
	private ArrayList<ReportVo> datas = new ArrayList<ReportVo>();
	private TextView footerTextView;
	/**
	 * Reset to 1 on refresh, but the requests send fixed paging values rather than this field.
	 */
	private int pageNo = 1;
	private int pageSize = 200;
	private ProgressBar emptyProgress;
	/**
	 * Cleared only after a load that returned at least one report.
	 */
	private boolean firstLoad = true;
	private LayoutInflater mLayoutInflater;
	private LinearLayout headLayout;
	/**
	 * Set once the receiver is registered; onDestroy checks it before unregistering.
	 */
	private boolean registerReceiver = false;
	/**
	 * Defaults to 1 when the starting intent has no "usertype" extra, and is sent to the server as
	 * a string.
	 */
	private int usertype;
	/**
	 * May be null if the starting intent has no "type" extra; it is forwarded both to the server
	 * and to RealTimeReportActivity.
	 */
	private String type;
	private SearchBox searchBox;
	private SearchAdapter searchAdapter;
	private AlertDialog dialog;

	/**
	 * findView must run before the task starts, because the task's callbacks use the list, adapter
	 * and empty layout that it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_report_list);
		mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		usertype = this.getIntent().getIntExtra("usertype", 1);
		type = this.getIntent().getStringExtra("type");
		findView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.community.pub.app.report.read");
		this.registerReceiver(broadcastReceiver, intentFilter);
		registerReceiver = true;
		task = new GetDataTask();
		task.execute();
	}

	/**
	 * The pull-to-load-more gesture is disabled, which is why onLoadMore is left empty; the
	 * EmptyLayout wraps the list and its error button reruns the full load.
	 */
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
		actionBar.addAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				openSearch();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_top_search;
			}
		});
		initHeadLayout();
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		adapter = new ReportAdapter();
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(WaterDropListView.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(ReportListActivity.this);
		waterDropListView.setPullLoadEnable(false);
		waterDropListView.addHeaderView(headLayout);
		searchBox = (SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
		searchAdapter = new SearchAdapter();
		searchBox.setSearchAdapter(searchAdapter);
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	/**
	 * The header is added to the list above the report rows; its button opens the real-time report
	 * screen with the same "type" extra this screen received.
	 */
	private void initHeadLayout() {
		headLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.head_report, null);
		headLayout.findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(baseContext, RealTimeReportActivity.class);
						it.putExtra("type", type);
						startActivity(it);
					}
				});
	}

	/**
	 * Each opening copies the currently loaded reports into the search adapter, so local filtering
	 * sees the latest main list, and registers a fresh listener.
	 */
	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar, this);
		searchAdapter.addDatas(datas);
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
				// Any search still running is cancelled before a new one starts, so overlapping
				// searches are not left running; the query is read from the box's text rather than
				// from searchTerm.
				AsyncTaskUtil.cancelTask(searchTask);
				searchTask = new SearchTask();
				searchTask.execute(searchBox.getSearchText());
			}

			@Override
			public void onSearchCleared() {
			}

		});
	}

	protected void closeSearch() {
		searchBox.hideCircularly(this);
	}

	/**
	 * A refresh repeats the whole first load and replaces the list instead of merging into it.
	 */
	@Override
	public void onRefresh() {
		pageNo = 1;
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * The receiver is set to null after unregistering, so a second pass through this method cannot
	 * unregister it twice.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(searchTask);
		if (broadcastReceiver != null && registerReceiver) {
			this.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	/**
	 * Reads the activity's datas field on every call, so assigning a new list and calling
	 * notifyDataSetChanged is enough to redraw it.
	 */
	class ReportAdapter extends BaseAdapter {

		public ReportAdapter() {
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public ReportVo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles row views through a ViewHolder kept in the view's tag, so findViewById runs
		 * only when a row is first inflated; the time is formatted with DateUtil.format3.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.report_list_item,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.source = (TextView) convertView
						.findViewById(R.id.source);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.org = (TextView) convertView.findViewById(R.id.org);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReportVo vo = this.getItem(position);
			holder.title.setText(vo.itemname);
			holder.org.setText(vo.hosname);
			holder.time.setText(DateUtil.getDateTime(DateUtil.format3,
					vo.time));
			// Source 1 is shown as outpatient and 2 as inpatient; any other value clears the
			// text.
			if (vo.source == 1) {
				holder.source.setText("门诊");
			} else if (vo.source == 2) {
				holder.source.setText("住院");
			} else {
				holder.source.setText("");
			}
			// The listener is rebuilt on every bind so that a recycled row opens the report now
			// shown in it, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.print(vo.type);
					// Type 1 opens LisReportActivity, type 2 RisReportActivity and type 3 (a
					// bacteria report) LisXiJunReptorActivity; a tap on any other type does nothing.
					if (vo.type == 1) {// 检验
						Intent it = new Intent(baseContext,
								LisReportActivity.class);
						it.putExtra("vo", vo);
						startActivity(it);
					} else if (vo.type == 2) {
						Intent it = new Intent(baseContext,
								RisReportActivity.class);
						it.putExtra("vo", vo);
						startActivity(it);
					} else if (vo.type == 3) {// 细菌检验
						Intent it = new Intent(baseContext,
								LisXiJunReptorActivity.class);
						it.putExtra("vo", vo);
						startActivity(it);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView title;
			public TextView source;
			public TextView time;
			public TextView org;
		}
	}

	/**
	 * Marks every loaded report whose id equals the broadcast "id" as read (flag 1) and redraws
	 * the list; an empty id or an empty list is ignored, and duplicate ids are all marked.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dallavan.community.pub.app.report.read".equals(action)) {
				String id = intent.getStringExtra("id");
				if (StringUtil.isEmpty(id)) {
					return;
				}
				if (datas == null || datas.size() <= 0) {
					return;
				}
				for (ReportVo vo : datas) {
					if (id.equals(vo.id)) {
						vo.flag = 1;// 已读
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Kept as fields so onDestroy can cancel whichever tasks are still running.
	 */
	private GetDataTask task;
	private SearchTask searchTask;

	/**
	 * Loads the full report list; onPreExecute shows the loading view before the request starts.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<ReportVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<ReportVo>> doInBackground(Void... params) {
			// Identity values come from loginUser; the paging values are fixed, so at most one
			// page of results is requested.
			return HttpApi.getInstance().parserArray(
					ReportVo.class,
					"auth/report/listReport",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("userid", loginUser.idcard),
					new BsoftNameValuePair("usertype", String.valueOf(usertype)),
					new BsoftNameValuePair("start", "1"),
					new BsoftNameValuePair("length", "200"),
					new BsoftNameValuePair("pageNo", "1"),
					new BsoftNameValuePair("pageSize", "50"),
					new BsoftNameValuePair("source", ""),
					new BsoftNameValuePair("type", type),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id));
		}

		/**
		 * Status -6 shows a dialog with the server message, or a default no-permission text, whose
		 * button dismisses it and finishes the activity. Status 1 with reports replaces datas;
		 * status 1 with none shows the empty view; any other status or a null result shows the
		 * error view.
		 */
		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == -6) {
					dialog = new AlertDialog(baseContext)
							.build(false, getDialogWidth())
							.message(
									StringUtil.isEmpty(result.message) ? "当前模块你无权限可访问!"
											: result.message)
							.color(R.color.actionbar_bg)
							.setButton("确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									ReportListActivity.this.finish();
								}
							});
					dialog.show();
				} else if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						ReportListActivity.this.datas = result.list;
						adapter.notifyDataSetChanged();
						firstLoad = false;
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Runs on every outcome so that the pull-to-refresh animation always ends.
			waterDropListView.stopRefresh();
		}
	}

	/**
	 * Searches on the server with the query sent as "content" and a larger length of 1000; results
	 * go only to the search adapter and never to the main list.
	 */
	private class SearchTask extends
			AsyncTask<String, Void, ResultModel<ArrayList<ReportVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}

		@Override
		protected ResultModel<ArrayList<ReportVo>> doInBackground(
				String... params) {
			return HttpApi.getInstance().parserArray(
					ReportVo.class,
					"auth/report/listReport",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("userid", loginUser.id),
					new BsoftNameValuePair("usertype", String.valueOf(usertype)),
					new BsoftNameValuePair("start", String.valueOf(1)),
					new BsoftNameValuePair("length", String.valueOf(1000)),
					new BsoftNameValuePair("source", ""),
					new BsoftNameValuePair("content", params[0]),
					new BsoftNameValuePair("type", type),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id));
		}

		/**
		 * Handles -6 like the main load, but reports an empty result or a failure with a toast
		 * instead of the error view, leaving the main list untouched.
		 */
		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == -6) {
					dialog = new AlertDialog(baseContext)
							.build(false, getDialogWidth())
							.message(
									StringUtil.isEmpty(result.message) ? "当前模块你无权限可访问!"
											: result.message)
							.color(R.color.actionbar_bg)
							.setButton("确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									ReportListActivity.this.finish();
								}
							});
					dialog.show();
				} else if (result.statue == 1) {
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
			// Always clears the search box's loading indicator, whatever the result.
			searchBox.showLoading(false);
		}
	}

	/**
	 * Bound to the EmptyLayout error button; it starts a fresh load without changing pageNo.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			task = new GetDataTask();
			task.execute();
		}
	};

	/**
	 * Back first closes an open search box and consumes the key; only when search is closed does
	 * it reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			searchBox.toggleSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 隐藏搜索框自带的软键盘
	 */
	void hideInput() {
		searchBox.hideInput();
	}

	/**
	 * Keeps two lists: resultDatas holds the full candidate set and filterDatas the rows on
	 * screen.
	 */
	class SearchAdapter extends
			com.app.tanklib.searchbox.SearchAdapter {
		public ArrayList<ReportVo> resultDatas = new ArrayList<ReportVo>();
		public ArrayList<ReportVo> filterDatas = new ArrayList<ReportVo>();

		public SearchAdapter() {

		}

		/**
		 * Both lists are copies, so filtering never changes the activity's datas list or the list
		 * passed in; null yields two empty lists.
		 */
		public void addDatas(ArrayList<ReportVo> datas) {
			if (datas != null) {
				resultDatas = new ArrayList<ReportVo>(datas);
				filterDatas = new ArrayList<ReportVo>(datas);
			} else {
				resultDatas = new ArrayList<ReportVo>();
				filterDatas = new ArrayList<ReportVo>();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return filterDatas.size();
		}

		@Override
		public ReportVo getItem(int position) {
			return filterDatas.get(position);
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
						R.layout.report_list_searchitem, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.org = (TextView) convertView.findViewById(R.id.org);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReportVo vo = this.getItem(position);
			holder.title.setText(vo.itemname);
			holder.org.setText(vo.hosname);
			holder.time.setText(DateUtil.getDateTime(DateUtil.format3,
					vo.time));
			// Opens the same detail screens as the main list by type, then hides the keyboard and
			// closes the search box if it is still open.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (vo.type == 1) {// 检验
						Intent it = new Intent(baseContext,
								LisReportActivity.class);
						it.putExtra("vo", vo);
						startActivity(it);
					} else if (vo.type == 2) {
						Intent it = new Intent(baseContext,
								RisReportActivity.class);
						it.putExtra("vo", vo);
						startActivity(it);
					} else if (vo.type == 3) {// 细菌检验
						Intent it = new Intent(baseContext,
								LisXiJunReptorActivity.class);
						it.putExtra("vo", vo);
						startActivity(it);
					}
					hideInput();
					if (searchBox.searchOpen()) {
						searchBox.toggleSearch();
					}
				}
			});
			return convertView;
		}

		/**
		 * Keeps reports whose item name contains the text, case-sensitively; reports with a null
		 * or empty name are always dropped. For example, with names "Blood panel" and "Urine
		 * test", the text "Blood" keeps one row and "blood" keeps none. Empty text restores a copy
		 * of the full set.
		 */
		@Override
		public void filter(String title) {
			if (!StringUtil.isEmpty(title)) {
				filterDatas.clear();
				for (ReportVo vo : resultDatas) {
					if (!TextUtils.isEmpty(vo.itemname)) {
						if (vo.itemname.contains(title)) {
							filterDatas.add(vo);
						}
					}
				}
			} else {
				filterDatas = new ArrayList<ReportVo>(resultDatas);
			}
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView title;
			public TextView time;
			public TextView org;
		}
	}
}
