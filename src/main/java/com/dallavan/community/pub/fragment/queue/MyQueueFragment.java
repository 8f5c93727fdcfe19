/*
 * Shows the logged-in user's own queue entries at one hospital as a paged list with
 * pull-to-refresh and pull-up loading. The organisation id and card number come from the fragment
 * arguments. Each load runs a GetDataTask that posts them with the page number to the server. On
 * the UI thread the task either replaces the rows (first page) or appends them (load-more). The
 * fragment and QueueMyAdapter share one row list. The isLoadingData flag, start page and hasNext
 * flag tie the refresh, load-more and retry paths together.
 */
package com.dallavan.community.pub.fragment.queue;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.queue.HosQueueActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.IndexBaseFragment;
import com.dallavan.community.pub.model.queue.QueueHosVo;
import com.dallavan.community.pub.model.queue.QueueVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyQueueFragment extends IndexBaseFragment{

	/**
	 * The adapter is given this same list object, so adapter.clear and addData change this field
	 * too.
	 */
	public List<QueueVo> dataList = new ArrayList<QueueVo>();
	WaterDropListView list;
	/**
	 * start is the 1-based page number sent to the server and length the page size, so each
	 * load-more asks for the next 20 rows.
	 */
	int start = 1;
	int length = 20;
	/**
	 * Set from the last successful response; onLoadMore does nothing while it is false.
	 */
	boolean hasNext;
	QueueMyAdapter adapter;
	View mainView;
	LayoutInflater mInflater;
	ProgressBar emptyProgress;

	String cardnum;
	String orgId;
	QueueHosVo hosVo;
	@Override
	public void startHint() {
		
	}

	@Override
	public void endHint() {
		// Clearing the flag as well as cancelling the task lets the next loadData start a request
		// instead of skipping it.
		AsyncTaskUtil.cancelTask(getDataTask);
		isLoadingData = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.queue_hos_detail_my, container, false);
		mInflater = inflater;
		// Reads all three values from the arguments; a fragment created without arguments throws
		// here because getArguments returns null.
		hosVo = (QueueHosVo) getArguments().getSerializable("QueueHosVo");
		cardnum = getArguments().getString("cardnum");
		orgId = getArguments().getString("orgId");
		findView();
		loadData(false);
		return mainView;
	}
	
	private void findView(){
		adapter = new QueueMyAdapter(getActivity(),dataList);
		emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
		list = (WaterDropListView) mainView.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
			@Override
			public void onRefresh() {
				// Clearing the flag forces loadData to cancel any running request and start the
				// refresh rather than skip it.
				if (isLoadingData) {
					isLoadingData = false;
				}
				start = 1;
				hasNext = false;
				// Pull-up loading stays off until a response reports another page.
				list.setPullLoadEnable(false);
				loadData(false);
			}

			@Override
			public void onLoadMore() {
				if (hasNext) {
					// start is raised before the request so the task sends the next page number,
					// e.g. 1 becomes 2.
					start++;
					loadData(true);
				}
			}
		});
		
		// The empty layout wraps the list and gives its retry button mErrorClickListener.
		mEmptyLayout = new EmptyLayout(getActivity(), list);
		mEmptyLayout.setEmptyViewRes(R.layout.queue_emptyview);
		String EmptyMessage = "暂无您的就诊队列\n\n请查看其他队列情况";
		mEmptyLayout.setEmptyMessage(EmptyMessage, R.id.textViewMessage);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	private boolean isLoadingData;
	public void loadData(boolean isLoadMore) {
		// A task starts unless the view is created and a load is already running; the earlier task
		// is cancelled first, so only the newest response reaches the list.
		if (!isCreated || !isLoadingData) {
			AsyncTaskUtil.cancelTask(getDataTask);
			getDataTask = new GetDataTask(isLoadMore);
			getDataTask.execute();
		}
	}

	GetDataTask getDataTask;
	
	@Override
	public void onDestroy() {
		AsyncTaskUtil.cancelTask(getDataTask);

		super.onDestroy();
	}
	
	@Override
	public void showErrorView(String message) {
		if (mEmptyLayout != null) {
			if (StringUtil.isEmpty(message)) {
				message = "加载失败，点击重试";
			}
			mEmptyLayout.showError(message);
		}
	}
	
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retry resets paging the same way as pull-to-refresh and reloads page 1.
			start = 1;
			hasNext = false;
			list.setPullLoadEnable(false);
			loadData(false);
		}
	};
	
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QueueVo>>> {
        boolean isLoadMore;
		
		public GetDataTask() {
		}

		public GetDataTask(boolean isLoadMore) {
			super();
			this.isLoadMore = isLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread here and cleared in onPostExecute or endHint.
			isLoadingData = true;
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<QueueVo>> doInBackground(Void... params) {
			// Sends the organisation id, the card number as "mzhm", the page (start, length) and the
			// logged-in user's sn.
			return HttpApi.getInstance().parserArray(QueueVo.class, "auth/pop/queuecall/queueCallUserInfo", new BsoftNameValuePair("orgId",orgId) ,new BsoftNameValuePair("mzhm",cardnum),
					new BsoftNameValuePair("start", String.valueOf(start)), new BsoftNameValuePair("length", String.valueOf(length)), new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<QueueVo>> result) {
			super.onPostExecute(result);
			isLoadingData = false;
			if (result != null) {
				// statue 1 marks success; any other value carries a message for the error view.
				if (result.statue == 1) {
					if (result!=null&& result.list != null && result.list.size() > 0) {
						// A first-page load replaces the rows, a load-more appends to them.
						if (!isLoadMore) {
							adapter.clear();
						}
						adapter.addData(result.list);
						// For example, page 1 with hasnextpage true enables pull-up, and the next
						// onLoadMore requests start 2.
						hasNext = result.hasnextpage;
						if (hasNext) {
							list.setPullLoadEnable(true);
						} else {
							list.setPullLoadEnable(false);
						}
					}else{
						if (!isLoadMore) {
							showEmptyView();
						} else {
							Toast.makeText(getActivity(), "已加载所有结果", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// A failed load-more keeps the current rows and shows nothing.
					if (!isLoadMore) {
						showErrorView(result.message);
					}
				}
			} else {
				if (!isLoadMore) {
					showErrorView();
				}
			}
			((HosQueueActivity) getActivity()).stopRefresh();
			list.stopLoadMore();
			list.stopRefresh();
		}
	}
	
	public class QueueMyAdapter extends SearchAdapter{
    	public List<QueueVo> data;
    	public Context context;
    	
    	public QueueMyAdapter(Context context,List<QueueVo> dataList) {
    		this.context = context;
    		this.data = dataList;
    	}
    	
    	/**
    	 * The given rows are added after the existing ones. A null or empty msgs adds nothing.
    	 */
    	public void addData(List<QueueVo> msgs) {
			if (msgs != null && msgs.size() > 0) {
				data.addAll(msgs);
			}
			// The list is redrawn even when nothing was added.
			notifyDataSetChanged();
		}
    	
    	public void addData(QueueVo msg) {
    		data.add(msg);
			notifyDataSetChanged();
		}
    	
    	public void remove(int pos){
    		data.remove(pos);
    		notifyDataSetChanged();
    	}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public QueueVo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.queue_my_item, null);
				holder.tv_last_refresh = (TextView) convertView.findViewById(R.id.tv_last_refresh);
				holder.tv_patient = (TextView) convertView.findViewById(R.id.tv_patient);
				holder.tv_time_towait = (TextView) convertView.findViewById(R.id.tv_time_towait);
				holder.tv_orgname = (TextView) convertView.findViewById(R.id.tv_orgname);
				holder.tv_wait_num = (TextView) convertView.findViewById(R.id.tv_wait_num);
				holder.tv_my_num = (TextView) convertView.findViewById(R.id.tv_my_num);
				holder.v_divider = (TextView) convertView.findViewById(R.id.v_divider);
				holder.tv_divider_bottom = (TextView) convertView.findViewById(R.id.tv_divider_bottom);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			QueueVo vo = getItem(position);
			// updateTime is reformatted to just hours and minutes.
			holder.tv_last_refresh.setText(DateUtil.formatDateStr(vo.updateTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
			if (!StringUtil.isEmpty(vo.deptname)) {
				holder.tv_orgname.setText(vo.deptname);
			} else {
				holder.tv_orgname.setText("");
			}
			if (!StringUtil.isEmpty(vo.patientName)) {
				holder.tv_patient.setText("就诊人："+vo.patientName);
			} else {
				holder.tv_patient.setText("");
			}
			// The divider is shown and hidden together with the wait tip.
			if (!StringUtil.isEmpty(vo.waitTips)) {
				holder.v_divider.setVisibility(View.VISIBLE);
				holder.tv_time_towait.setVisibility(View.VISIBLE);
				holder.tv_time_towait.setText(vo.waitTips);
			}else{
				holder.v_divider.setVisibility(View.GONE);
				holder.tv_time_towait.setVisibility(View.GONE);
			}
			
			holder.tv_wait_num.setText(getdatastr(vo.currentNum));
			holder.tv_my_num.setText(vo.mynum);
			
			// Both branches set visibility because recycled rows keep the state of their previous
			// position; only the last row drops its bottom divider.
			if (position == getCount()-1) {
				holder.tv_divider_bottom.setVisibility(View.GONE);
			}else{
				holder.tv_divider_bottom.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		/**
		 * Left-pads to three digits: "7" gives "007", "42" gives "042", "123" is unchanged, and
		 * four or more characters give an empty string.
		 */
		private String getdatastr(String data){
			if (StringUtil.isEmpty(data)) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			int len = data.length();
			if (len == 1) {
				sb.append("00").append(data);
			}else if (len == 2) {
				sb.append("0").append(data);
			}else if (len == 3) {
				sb.append(data);
			}
			return sb.toString();
		}

		@Override
		public void filter(String s) {
			
		}
		
		public class ViewHolder {
			public TextView tv_divider_bottom;
			public TextView tv_my_num;
			public TextView tv_wait_num;
			public TextView tv_orgname;
			public TextView v_divider;
			public TextView tv_time_towait;
			public TextView tv_patient;
			public TextView tv_last_refresh;
		}

		public void clear() {
			data.clear();
			notifyDataSetChanged();
		}
    }
}
