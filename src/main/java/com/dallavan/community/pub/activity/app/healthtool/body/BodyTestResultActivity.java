/*
 * Shows a list of body-constitution test results, taken from one of two sources chosen by the
 * "type" extra. For FROM_HISTORY it binds an empty list, and GetDataTask then fetches the results
 * for the "recordId" extra and refreshes the adapter. For FROM_TEST it shows the serialized list
 * passed in the intent. Any running fetch is cancelled in onDestroy.
 */
package com.dallavan.community.pub.activity.app.healthtool.body;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.body.BodyTestResultAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.body.BodyTestResultVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 中医体质-检测结果
 *
 */

public class BodyTestResultActivity extends BaseActivity{

	/**
	 * These are the values of the "type" extra that initData switches on. Any other value,
	 * including the default 0, leaves the list view without an adapter.
	 */
	public static final int FROM_HISTORY=1;//历史
	public static final int FROM_TEST=2;//检测完成
	private List<BodyTestResultVo> list = new ArrayList<BodyTestResultVo>();
	private String recordId;
	public int type;
	private BodyTestResultAdapter adapter;	
	private ListView lv_result;
	private GetDataTask task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_test_result);
		findView();
		initData();
	}
	
	@Override
	public void findView(){
		findActionBar();
		actionBar.setTitle("中医体质辨识");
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
		lv_result=(ListView) findViewById(R.id.lv_result);
	}
	
	private void initData(){
		type = getIntent().getIntExtra("type", 0);
		if (type==FROM_HISTORY) {
			recordId = getIntent().getStringExtra("recordId");
			adapter=new BodyTestResultAdapter(baseContext, list);
			lv_result.setAdapter(adapter);
			task=new GetDataTask();
			task.execute(recordId);
		}else if (type == FROM_TEST) {
			// The field is replaced by the list from the intent, so the adapter is built on the
			// caller's results instead of the empty initial list.
			list=(ArrayList<BodyTestResultVo>)getIntent().getSerializableExtra("list");
			adapter=new BodyTestResultAdapter(baseContext, list);
			lv_result.setAdapter(adapter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a running history fetch when the screen closes. In the FROM_TEST path, task is
		// never assigned.
		AsyncTaskUtil.cancelTask(task);
	}
	/**
	 * 从历史记录获取检测结果
	 */
	class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<BodyTestResultVo>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<BodyTestResultVo>> doInBackground(
				String... params) {
			// Takes the record id as its only parameter. It parses the response of the
			// history-result endpoint into a list of BodyTestResultVo.
			return HttpApi.getInstance().parserArray(BodyTestResultVo.class,
					"ChiPhysique/getPhysiqueHistoryResult",
					new BsoftNameValuePair("recordId", params[0]));
		}
		
		@Override
		protected void onPostExecute(ResultModel<ArrayList<BodyTestResultVo>> result) {
			super.onPostExecute(result);
			// The adapter is refreshed only when the status is 1 and the list is non-empty. A null
			// result, any other status or an empty list leaves the screen showing the empty list.
			if(result!=null&&result.statue==1){
				if(result.list!=null&&result.list.size()>0){
					adapter.refresh(result.list);
				}
			}
		}
	}
}
