/*
 * Loads the department list for the organisation id in the arguments and shows it as two linked
 * lists. The left list holds departments and the right list holds the sub-departments of the
 * selected one. Tapping a sub-department opens OtherQueueActivity for that queue. GetDataTask
 * makes one request per created view and passes a non-empty result to showView. showView builds
 * the department adapter once per view and hands the children to setSubData, which does the same
 * for the sub-department adapter.
 */
package com.dallavan.community.pub.fragment.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.queue.OtherQueueActivity;
import com.dallavan.community.pub.adapter.queue.QueueDeptAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.IndexBaseFragment;
import com.dallavan.community.pub.model.queue.QueueDeptVo;
import com.dallavan.community.pub.model.queue.QueueHosVo;

import java.util.ArrayList;
import java.util.List;

public class OtherQueueFragment extends IndexBaseFragment{

	public List<QueueDeptVo> dataList = new ArrayList<QueueDeptVo>();
	QueueDeptAdapter adapter;
	QueueDeptAdapter subAdapter;
	View mainView;
	private LayoutInflater mInflater;
	ProgressBar emptyProgress;

	QueueHosVo hosVo;
	@Override
	public void startHint() {
		
	}

	@Override
	public void endHint() {
		// Only cancels the request; no loading flag is kept here.
		AsyncTaskUtil.cancelTask(getDataTask);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.queue_hos_detail_other, container, false);
		mInflater = inflater;
		// A new view gets new adapters: the old ones are bound to the lists of the view before.
		adapter = null;
		subAdapter = null;
		findView();
		// One request per created view; there is no paging or pull-to-refresh.
		getDataTask  = new GetDataTask();
		getDataTask.execute();
		return mainView;
	}
	
	ListView list_depts,list_sub_depts;
	private void findView(){
		emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
		list_depts  = (ListView) mainView.findViewById(R.id.list_dept);
		list_sub_depts  = (ListView) mainView.findViewById(R.id.list_subdept);
	}

	GetDataTask getDataTask;
	
	@Override
	public void onDestroy() {
		AsyncTaskUtil.cancelTask(getDataTask);
		super.onDestroy();
	}
	
	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<QueueDeptVo>>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<QueueDeptVo>> doInBackground(String... params) {
			// The organisation id is read from the arguments on the background thread.
			return HttpApi.getInstance().parserArray(QueueDeptVo.class, "auth/pop/queuecall/queueCallList", new BsoftNameValuePair("orgId",getArguments().getString("orgId")),new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<QueueDeptVo>> result) {
			super.onPostExecute(result);
			// Every failure only shows a toast, so the lists keep whatever they showed before.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						showView(result.list);
					}else{
						Toast.makeText(getActivity(), "暂无科室数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), result.message, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The first call for a view builds the department adapter and its click handler, and later
	 * calls pass the data to it. Either way the right list starts with the first department's
	 * sub-departments.
	 */
	private void showView(final List<QueueDeptVo> result) {
		if (adapter == null) {
			adapter = new QueueDeptAdapter(getActivity(),result,2);
			list_depts.setAdapter(adapter);
			list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
					// Tapping the department already selected does nothing; any other tap marks it
					// in the adapter and shows its children.
					if (adapter.getCurrIndex() != index) {
						adapter.changeState(index);
						setSubData(adapter.getItem(index).child);
					}
				}
			});
		} else {
			adapter.addData(result);
		}
		// result is never empty here, because onPostExecute calls showView only with a non-empty
		// list.
		setSubData(result.get(0).child);
	}
	
	private void setSubData(final List<QueueDeptVo> sublist){

		// The toast only warns, and execution goes on, so the right list is still given this empty
		// or null list.
		if (sublist == null || sublist.size() ==0) {
			Toast.makeText(getActivity(), "该科室暂无二级科室数据", Toast.LENGTH_SHORT).show();
		}
		// The sub-department adapter and its click handler are created once per view.
		if (subAdapter == null) {
			subAdapter = new QueueDeptAdapter(getActivity(),sublist,3);
			list_sub_depts.setAdapter(subAdapter);
			list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
					// Opens the queue for the tapped sub-department, passing its queueId and PBID. The
					// adapter holds the sub-departments shown now, not the first list it was made with.
					Intent intent = new Intent(getActivity(), OtherQueueActivity.class);
					intent.putExtra("queueId", subAdapter.getItem(index).queueId);
					intent.putExtra("PBID", subAdapter.getItem(index).PBID);
					startActivity(intent);
				}
			});
			
		}else{
			subAdapter.addData(sublist);
		}
	}
}
