/*
 * Loads the departments of one hospital for appointment booking and lets the user pick one. The
 * hospital and card number come from the launching intent, and GetTask fetches the list from
 * "auth/registerToday/getDeptList" into DeptAdapter. SearchTask filters that same list by name on
 * a worker thread and hands the matches to SearchAdapter inside the SearchBox. Tapping a
 * department in either list opens DoctorScheduleActivity or AppointConfirmActivity, with the same
 * four extras. A broadcast of the confirm action closes this screen; the receiver is registered in
 * onCreate and removed in onDestroy, which also cancels both tasks.
 */
package com.dallavan.community.pub.activity.app.appoint;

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
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.AppointIndexVo;
import com.dallavan.community.pub.model.appoint.DeptChildVo;
import com.dallavan.community.pub.model.appoint.DeptVo;
import com.dallavan.community.pub.model.appoint.HospitalVo;

import java.util.ArrayList;

/**预约挂号科室
 */
public class AppointDeptActivity extends BaseListActivity{
	private String cardnum;
	private AlertDialog dialog;
	private LayoutInflater mLayoutInflater;
	private DeptAdapter deptAdapter;
	private AppointIndexVo indexVo;
	private DeptVo deptVo;
	private HospitalVo hospitalVo;
	private GetTask getTask;
	private SearchTask searchTask;
	/**
	 * Backing list for DeptAdapter and the source SearchTask filters; DeptAdapter.add assigns the
	 * server's list to this field by reference rather than copying it.
	 */
	public ArrayList<DeptChildVo> datas = new ArrayList<DeptChildVo>();
	private SearchBox searchBox;
	private SearchAdapter searchAdapter;

    /**
     * Finishes this activity when the confirm action is broadcast while it is alive.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.community.pub.pubappoint.confirm".equals(intent.getAction())) {
                finish();
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ultralist_searchbar);
		// The string is the standard inflater service name; both adapters inflate their rows with
		// this inflater.
		mLayoutInflater=(LayoutInflater)this.getSystemService("layout_inflater");
        // hospitalVo is required, because GetTask reads hospitalVo.hospitalNo in the background
        // and would fail on a missing extra.
        hospitalVo = (HospitalVo) getIntent().getSerializableExtra("hospitalVo");
        cardnum=getIntent().getStringExtra("cardnum");

        IntentFilter filter=new IntentFilter();
        filter.addAction("com.dallavan.community.pub.pubappoint.confirm");
        registerReceiver(broadcastReceiver,filter);
		
		// findView must run before GetTask starts, since onPostExecute writes into deptAdapter and
		// the views set up there.
		findView();
		getTask=new GetTask();
		getTask.execute();
	}
	
	public void findView(){
        findActionBar();
        actionBar.setTitle("选择科室");
        actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				finish();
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

        // listView is used right after this call, so initListView has to come first.
        initListView();
        
        deptAdapter=new DeptAdapter();
        listView.setAdapter(deptAdapter);

        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);

        searchAdapter = new SearchAdapter();
        searchBox.setSearchAdapter(searchAdapter);
	}
	
	/**
	 * Reveals the search box from the action bar and installs a fresh listener on each opening;
	 * only a keyboard search starts a query, and closing clears the results.
	 */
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
            public void onSearch(String searchTerm) {//点击键盘上搜索
            	searchTask=new SearchTask();
            	// Reads the text from the box itself rather than the searchTerm argument.
            	searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }
	
	/**
	 * Clearing first means a reopened search box starts with no old results.
	 */
	protected void closeSearch() {
		searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

	/**
	 * Starts a new GetTask; getTask then points at the newest one, which is the only task
	 * onDestroy cancels.
	 */
	public void onRefresh() {
		getTask=new GetTask();
		getTask.execute();
	}
	
	public void onDestroy() {
	    super.onDestroy();
	    unregisterReceiver(broadcastReceiver);
	    AsyncTaskUtil.cancelTask(getTask);
	    AsyncTaskUtil.cancelTask(searchTask);
	 }
	
	public boolean isEmpty(){
	    return deptAdapter.getCount()==0;
	}
	
	private class GetTask extends AsyncTask<Void,Void,ResultModel<DeptVo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<DeptVo> doInBackground(Void... params) {
			// Sends the hospital number as orgId, the card number as mzhm and the logged-in user's
			// sn; a null result is treated as a failure in onPostExecute.
			ResultModel<DeptVo> result=HttpApi.getInstance().parserData(DeptVo.class,
					"auth/registerToday/getDeptList",
					new BsoftNameValuePair("orgId",hospitalVo.hospitalNo),
					new BsoftNameValuePair("mzhm",cardnum),
					new BsoftNameValuePair("sn",loginUser.sn));
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<DeptVo> result) {
			super.onPostExecute(result);
			// Null result or statue other than 1 gives the error view; statue 1 with null data
			// gives the empty view. Statue 1 with data but a null deptlist shows an empty list
			// without the empty view.
			if(result!=null){
				if(result.statue==1){
					if(result.data!=null){
						viewHelper.restore();
						deptVo=result.data;
						deptAdapter.add(result.data.deptlist);
					}else{
						showEmptyView();
					}
				}else{
					showErrorView();
				}
			}else{
				showErrorView();
			}
			// Runs on every branch so the refresh indicator always stops.
			frame.refreshComplete();
		}
	}
	
	/**
	 * Reads and replaces the activity's datas field directly, so SearchTask always filters what
	 * this adapter shows.
	 */
	private class DeptAdapter extends BaseAdapter{
		/**
		 * Appends to the current list; a null argument instead replaces it with a new empty list.
		 */
		public void addData(ArrayList<DeptChildVo> data){
			if(data!=null){
				datas.addAll(data);
			}else{
				datas=new ArrayList<DeptChildVo>();
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Replaces the list with the given one, or with an empty list on null.
		 */
		public void add(ArrayList<DeptChildVo> data){
			if(data!=null){
				datas=data;
			}else{
				datas=new ArrayList<DeptChildVo>();
			}
			notifyDataSetChanged();
		}
		
		public void clear(){
			datas.clear();
			notifyDataSetChanged();
		}
		
		public int getCount() {
			return datas.size();
		}

		public DeptChildVo getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder; the click listener is set on every bind so a
		 * reused row opens its current item, not its previous one.
		 */
		public View getView(int position, View convertView,
				ViewGroup parentViewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.appoint_dept_item, null);
				holder.name=(TextView)convertView.findViewById(R.id.tv_dept_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DeptChildVo item=getItem(position);
			holder.name.setText(item.deptName);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a status of exactly "0" opens the schedule; any other value, including
					// null, goes straight to confirmation, because TextUtils.equals(null, "0") is
					// false.
					if(TextUtils.equals(item.status,"0")){
						Intent intent=new Intent(baseContext,DoctorScheduleActivity.class);
						intent.putExtra("hospitalVo",hospitalVo);
						intent.putExtra("deptVo",item);
						intent.putExtra("deptVoFather",deptVo);
						intent.putExtra("cardnum",cardnum);
						startActivity(intent);
					}else{
						Intent intent=new Intent(baseContext,AppointConfirmActivity.class);
						intent.putExtra("hospitalVo",hospitalVo);
						intent.putExtra("deptVo",item);
						intent.putExtra("deptVoFather",deptVo);
						intent.putExtra("cardnum",cardnum);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		class ViewHolder {
			public TextView name;
		}
	}
	
	/**
	 * When iscompleted is non-empty, shows a dialog whose button dismisses it, opens
	 * MyInfoActivity and closes this screen; otherwise the value is kept in indexVo.
	 */
	void setView(AppointIndexVo vo){
		if(!StringUtil.isEmpty(vo.iscompleted)){
			dialog=new AlertDialog(baseContext).build(false,getDialogWidth())
				.message("请先完善个人信息！")
				.color(R.color.actionbar_bg)
				.setButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent=new Intent(baseContext,MyInfoActivity.class);
						startActivity(intent);
						finish();
					}
				});
			dialog.show();
		}else{
			indexVo=vo;
		}
	}
	
	void hideInput(){
		searchBox.hideInput();
	}
	
	/**
	 * Back closes an open search box instead of leaving the screen; every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		if(keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()){
			searchBox.toggleSearch();
			handled=true;
		}else{
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Holds only the matches delivered by SearchTask; filter is left empty because matching
	 * happens in that task.
	 */
	class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter{
		public ArrayList<DeptChildVo> resultDatas=new ArrayList<DeptChildVo>();
		
		/**
		 * A non-empty list is copied into a new list; null or empty input leaves the results
		 * empty.
		 */
		public void addDatas(ArrayList<DeptChildVo> datas){
    		if(datas!=null&&datas.size()>0){
    			resultDatas=new ArrayList<DeptChildVo>(datas);
    		}else{
    			resultDatas=new ArrayList<DeptChildVo>();
    		}
    		notifyDataSetChanged();
    	}

		@Override
		public void filter(String term) {}
		
		public void clear(){
			resultDatas.clear();
    		notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return resultDatas.size();
		}

		@Override
		public DeptChildVo getItem(int position) {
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.seek_list_searchitem, null);
				holder.title=(TextView)convertView.findViewById(R.id.title);
				holder.orgname=(TextView)convertView.findViewById(R.id.orgname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DeptChildVo item=getItem(position);
			holder.title.setText(item.deptName);
			// The organization line is hidden, so each result shows only the department name.
			holder.orgname.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Same routing rule as the main list: exactly "0" opens the schedule, any
					// other status opens confirmation.
					if(TextUtils.equals(item.status,"0")){
						Intent intent=new Intent(baseContext,DoctorScheduleActivity.class);
						intent.putExtra("hospitalVo",hospitalVo);
						intent.putExtra("deptVo",item);
						intent.putExtra("deptVoFather",deptVo);
						intent.putExtra("cardnum",cardnum);
						startActivity(intent);
					}else{
						Intent intent=new Intent(baseContext,AppointConfirmActivity.class);
						intent.putExtra("hospitalVo",hospitalVo);
						intent.putExtra("deptVo",item);
						intent.putExtra("deptVoFather",deptVo);
						intent.putExtra("cardnum",cardnum);
						startActivity(intent);
					}
					// After launching the next screen, the keyboard is hidden and the search box
					// is closed if still open.
					hideInput();
                    if (searchBox.searchOpen()) {
                    	searchBox.toggleSearch();
                    }
				}
			});
			return convertView;
		}
		
		public class ViewHolder {
			public TextView title;
			public TextView orgname;
		}
	}
	
	/**
	 * Searches locally in the already loaded department list; no request is sent.
	 */
	private class SearchTask extends AsyncTask<String,Void,ArrayList<DeptChildVo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}

		@Override
		protected ArrayList<DeptChildVo> doInBackground(String... params) {
			ArrayList<DeptChildVo> list=new ArrayList<DeptChildVo>();
			if(datas!=null&&datas.size()>0){
				for(DeptChildVo vo:datas){
					// Case-sensitive substring match, so the term "内" matches both "内科" and
					// "神经内科". An empty term matches every department, since contains("") is always
					// true.
					if(vo.deptName.contains(params[0])){
						list.add(vo);
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<DeptChildVo> result) {
			super.onPostExecute(result);
			// No matches clears the result list and shows a short toast; the loading spinner is
			// turned off in both branches.
			if(result!=null&&result.size()>0){
				searchAdapter.addDatas(result);
			}else{
				searchAdapter.addDatas(null);
				Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
			}
			searchBox.showLoading(false);
		}
	}
}
