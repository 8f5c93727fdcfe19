/*
 * Shows the signed-in user's physical-exam reports in a pull-to-refresh list and lets the user
 * search them in an overlay. onCreate reads the user type and report type from the launching
 * intent, builds the views, registers a receiver for the report-read broadcast and starts
 * GetDataTask. That task posts to "auth/physical/list" and, on success, replaces the shared datas
 * list that ReportAdapter draws. Opening search copies datas into SearchAdapter, and each
 * submitted term runs SearchTask against "auth/physical/search", whose results replace that
 * adapter's rows. Tapping a row in either list opens PhysicalReportActivity with the chosen item,
 * and onDestroy cancels both tasks and unregisters the receiver.
 */
package com.dallavan.community.pub.activity.app.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dallavan.community.pub.model.report.ReportPhysicalVo;
import com.dallavan.community.pub.model.report.ReportVo;

import java.util.ArrayList;

/**
 * Implements the list listener so that pulling the list down calls onRefresh; findView turns
 * pull-up loading off, so onLoadMore stays empty.
 */
public class ReportPhysicalListActivity extends BaseActivity implements
		WaterDropListView.IWaterDropListViewListener{
	private SearchBox searchBox;
	private SearchAdapter searchAdapter;
	private SearchTask searchTask;
	private AlertDialog dialog;
	private WaterDropListView waterDropListView;
	private ReportAdapter adapter;
	private GetDataTask task;
	private LinearLayout headLayout;
	private TextView footerTextView;
	/**
	 * Read by ReportAdapter and copied by openSearch. GetDataTask swaps in a new list object
	 * rather than filling this one, so the adapter shows whichever list is assigned when it next
	 * redraws.
	 */
	private ArrayList<ReportPhysicalVo> datas = new ArrayList<ReportPhysicalVo>();
	/**
	 * onRefresh resets this to 1, but the list request sends its own fixed paging values.
	 */
	private int pageNo = 1;
	private int pageSize = 200;
	private LayoutInflater mLayoutInflater;
	/**
	 * Falls back to 1 when the intent has no "usertype" extra, and is sent with both the list and
	 * the search requests.
	 */
	private int usertype;
	private boolean firstLoad = true;
	private ProgressBar emptyProgress;
	/**
	 * Null when the intent has no "type" extra. It is passed as the list request's type parameter.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_list);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		usertype = getIntent().getIntExtra("usertype", 1);
		type = getIntent().getStringExtra("type");
		// Must run before the task starts, because GetDataTask's callbacks use adapter and
		// waterDropListView, which findView creates.
		findView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.community.pub.app.report.read");
		registerReceiver(broadcastReceiver, filter);
		// Records the registration so that onDestroy unregisters only a receiver that was
		// registered.
		registerReceiver = true;
		task = new GetDataTask();
		task.execute();
	}
	/**
	 * Set just after registerReceiver in onCreate and checked in onDestroy before unregistering.
	 */
	private boolean registerReceiver = false;
	// 广播接收器
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Handles only the report-read action. With a blank id or no loaded reports it returns
		// early; otherwise it redraws the list so the rows rebind from their current items.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dallavan.community.pub.app.report.read".equals(action)) {
				// 获取已阅读报告的id
				String id = intent.getStringExtra("id");
				if (StringUtil.isEmpty(id) || datas == null
						|| datas.size()<=0)
					return;
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("体检报告");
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

		// A second action-bar button that opens the search overlay.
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
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);

		
		adapter = new ReportAdapter();
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Only pull-down refresh is enabled, which matches the empty onLoadMore.
		waterDropListView.setPullLoadEnable(false);
		
		searchBox = (SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
		searchAdapter = new SearchAdapter();
		searchBox.setSearchAdapter(searchAdapter);
		// mEmptyLayout is inherited. It is attached over the list here, and its error button
		// retries the load through mErrorClickListener.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		
	}

	/**
	 * Reveals the search box from the action bar and gives the search adapter copies of the
	 * reports loaded so far. It installs a new listener on each call; closing the box hides it
	 * through closeSearch.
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
				// Each search cancels the previous task and starts a new one. The term is read from
				// the box, not from the callback argument.
				AsyncTaskUtil.cancelTask(searchTask);
				searchTask = new SearchTask();
				searchTask.execute(new String[]{searchBox.getSearchText()});
			}

			@Override
			public void onSearchCleared() {

			}

		});

	}

	/**
	 * Retries after an error by creating a new GetDataTask, because an AsyncTask instance can
	 * execute only once.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			task = new GetDataTask();
			task.execute();
		}
	};
	
	/**
	 * A pull-down refresh resets pageNo and runs a new GetDataTask, whose onPostExecute then stops
	 * the refresh animation.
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the list load and any running search task.
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(searchTask);
		// Both checks keep a repeated call, or a receiver that was never registered, from reaching
		// unregisterReceiver, which throws IllegalArgumentException for an unknown receiver.
		// Nulling the field makes the check fail on any later pass.
		if (broadcastReceiver != null && registerReceiver) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
	
    /**
     * Backs the search box: resultDatas keeps the full set last supplied, and filterDatas holds
     * the rows actually shown.
     */
    class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {

        public ArrayList<ReportPhysicalVo> resultDatas = new ArrayList<ReportPhysicalVo>();
        public ArrayList<ReportPhysicalVo> filterDatas = new ArrayList<ReportPhysicalVo>();

        public SearchAdapter() {
        }

		/**
		 * Copies the given list into two new lists, so reassigning or changing the caller's list
		 * later does not change what is shown. A null argument yields two empty lists.
		 */
		public void addDatas(ArrayList<ReportPhysicalVo> datas) {
			if (datas!=null) {
				resultDatas = new ArrayList<ReportPhysicalVo>(datas);
				filterDatas = new ArrayList<ReportPhysicalVo>(datas);
			}else {
				resultDatas = new ArrayList<ReportPhysicalVo>();
				filterDatas = new ArrayList<ReportPhysicalVo>();
			}
			notifyDataSetChanged();
		}

        @Override
        public int getCount() {
            return filterDatas.size();
        }

        @Override
        public ReportPhysicalVo getItem(int position) {
            return filterDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parentViewGroup) {
            // Reuses rows through the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.physicalreport_list_item,
                                null);
                holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_org);
				holder.tvChecktime = (TextView) convertView.findViewById(R.id.tv_checktime);
				holder.tvResulttime = (TextView) convertView.findViewById(R.id.tv_resultime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ReportPhysicalVo vo = filterDatas.get(position);
            holder.tvOrg.setText(vo.getExamOrg());
            // With an empty date the label is still shown on its own, followed by a space; the
            // result-date line below works the same way.
            if(StringUtil.isEmpty(vo.getExameDate())){
				holder.tvChecktime.setText("体检时间 ");
			}else{
				holder.tvChecktime.setText("体检时间 " + vo.getExameDate());
			}
			if(StringUtil.isEmpty(vo.getCheckDate())){
				holder.tvResulttime.setText("总检时间 ");
			}else{
				holder.tvResulttime.setText("总检时间 " + vo.getCheckDate());
			}
            // The click listener is bound again on every call, so a recycled row opens the item
            // now at its position. Passing the item as the "vo" extra needs ReportPhysicalVo to be
            // Serializable or Parcelable.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					Intent intent = new Intent(baseContext,PhysicalReportActivity.class);
					intent.putExtra("vo",vo);
					startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView tvOrg;
            public TextView tvChecktime;
            public TextView tvResulttime;
        }

        /**
         * A non-empty term empties the shown rows, and an empty term restores them from
         * resultDatas. Either way the list is redrawn.
         */
        @Override
        public void filter(String title) {
            if(!StringUtil.isEmpty(title)) {
                filterDatas.clear();
            }else {
                filterDatas = new ArrayList<ReportPhysicalVo>(resultDatas);
            }
            notifyDataSetChanged();
        }
    }

	/**
	 * The main list adapter reads datas directly, so after notifyDataSetChanged it shows whichever
	 * list GetDataTask last assigned.
	 */
	class ReportAdapter extends BaseAdapter {

		public ReportAdapter() {
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public ReportPhysicalVo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parentViewGroup) {
			// Binds rows and handles clicks the same way as SearchAdapter.getView, but over datas.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.physicalreport_list_item, null);
				holder.tvOrg = (TextView) convertView
						.findViewById(R.id.tv_org);
				holder.tvChecktime = (TextView) convertView
						.findViewById(R.id.tv_checktime);
				holder.tvResulttime = (TextView) convertView
						.findViewById(R.id.tv_resultime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReportPhysicalVo vo = datas.get(position);
			holder.tvOrg.setText(vo.getExamOrg());
			if(StringUtil.isEmpty(vo.getExameDate())){
				holder.tvChecktime.setText("体检时间 ");
			}else{
				holder.tvChecktime.setText("体检时间 " + vo.getExameDate());
			}
			if(StringUtil.isEmpty(vo.getCheckDate())){
				holder.tvResulttime.setText("总检时间 ");
			}else{
				holder.tvResulttime.setText("总检时间 " + vo.getCheckDate());
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext,PhysicalReportActivity.class);
					intent.putExtra("vo",vo);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tvOrg;
			public TextView tvChecktime;
			public TextView tvResulttime;
		}

	}

	/**
	 * Loads the report list off the main thread. onPreExecute and onPostExecute run on the UI
	 * thread and update views there.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<ReportPhysicalVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				showLoadingView();

		}

		@Override
		protected ResultModel<ArrayList<ReportPhysicalVo>> doInBackground(
				Void... params) {
			// The paging values are fixed here (start 1, length 200, pageNo 1, pageSize 50) and do
			// not depend on the pageNo or pageSize fields. The user's identity comes from the
			// inherited loginUser.
			return HttpApi.getInstance().parserArray(
					ReportPhysicalVo.class,
					"auth/physical/list",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("usertype", String
							.valueOf(usertype)),
							new BsoftNameValuePair("start", "1"),
							new BsoftNameValuePair("length", "200"),
					new BsoftNameValuePair("pageNo", "1"),
					new BsoftNameValuePair("pageSize", "50"),
					new BsoftNameValuePair("source", ""),
					new BsoftNameValuePair("type", type),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportPhysicalVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Status -6 opens a dialog showing the server's message, or a default text when
				// that is empty. Its single button dismisses the dialog and finishes the activity.
				if (result.statue == -6) {
					dialog = new AlertDialog(baseContext)
							.build(false, getDialogWidth())
							.message(StringUtil.isEmpty(result.message)?"当前模块你无权限可访问!":result.message)
							.color(R.color.actionbar_bg)
							.setButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
					dialog.show();
				}else
				if (result.statue == 1) {
					// Only a non-empty list replaces datas and redraws. An empty or missing list
					// shows the empty view and leaves the previously loaded rows in datas.
					if (result.list != null && result.list.size() > 0) {
						datas = result.list;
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
			// Runs for every outcome, so the pull-refresh indicator always stops.
			waterDropListView.stopRefresh();
		}
	}
	/**
	 * Searches with the term in params[0] and asks for up to 1000 results on page 1.
	 */
	private class SearchTask extends
			AsyncTask<String, Void, ResultModel<ArrayList<ReportPhysicalVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}

		@Override
		protected ResultModel<ArrayList<ReportPhysicalVo>> doInBackground(String... params) {
			return HttpApi.getInstance().parserArray(ReportPhysicalVo.class, "auth/physical/search",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("userid", loginUser.id),
					new BsoftNameValuePair("usertype", String.valueOf(usertype)),
					new BsoftNameValuePair("key", params[0]),
					new BsoftNameValuePair("source", ""),
					new BsoftNameValuePair("pageNo", String.valueOf(1)),
					new BsoftNameValuePair("pageSize", String.valueOf(1000)),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportPhysicalVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Handles -6 the same way as GetDataTask. A non-empty success replaces both
				// search-adapter lists, an empty one shows a toast and keeps the current rows, and
				// other statuses show the result's own toast.
				if (result.statue == -6) {
					dialog = new AlertDialog(baseContext)
							.build(false, getDialogWidth())
							.message(StringUtil.isEmpty(result.message)?"当前模块你无权限可访问!":result.message)
							.color(R.color.actionbar_bg)
							.setButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
					dialog.show();
				}else
				if(result.statue == 1){
					if(result.list !=null&&result.list.size()>0) {
						searchAdapter.addDatas(result.list);
					} else {
						Toast.makeText(baseContext,"搜索数据为空",Toast.LENGTH_SHORT).show();
					}
				}else{
					result.showToast(baseContext);
				}
			}else{
				Toast.makeText(baseContext,"加载失败",Toast.LENGTH_SHORT).show();
			}
			// Clears the loading indicator that onPreExecute turned on, whatever the outcome.
			searchBox.showLoading(false);
		}

	}
	void hideInput(){
		searchBox.hideInput();
	}
	/**
	 * Reached from the search listener's onSearchClosed, and animates the box away.
	 */
	protected void closeSearch() {
		searchBox.hideCircularly(this);
	}
}
