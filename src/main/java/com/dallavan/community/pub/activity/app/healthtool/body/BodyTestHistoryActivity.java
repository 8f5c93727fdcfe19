/*
 * Shows the user's past constitution test records in a list. onCreate sets up the adapter, then a
 * background task requests up to 100 records. On success, showResult turns each record's
 * comma-separated subordinatePhysique ids into names, stores them in title and hands the list to
 * the adapter. An empty or failed response only shows a toast, and the request is cancelled when
 * the screen is destroyed.
 */
package com.dallavan.community.pub.activity.app.healthtool.body;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.body.BodyTestHistoryAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.body.BodyTestHistoryVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  中医体质历史记录
 */
public class BodyTestHistoryActivity extends BaseActivity {
	private BodyTestHistoryAdapter adapter;
	private ListView lv_history;
	private GetDataTask task;
	/**
	 * Starts empty for the adapter; showResult replaces it with the fetched list.
	 */
	private List<BodyTestHistoryVo> list = new ArrayList<BodyTestHistoryVo>();
	private int pageNo = 1;
	private int pageSize = 100;
	private Map<String, String> map = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_test_history);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("历史测试记录");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});
		lv_history = (ListView)findViewById(R.id.lv_history);
		// The adapter first gets the empty list; showResult later passes the fetched one through
		// refresh.
		adapter = new BodyTestHistoryAdapter(baseContext, list);
		lv_history.setAdapter(adapter);
	}
	
	private void initData() {
		map.put("2", "阳虚质");
		map.put("3", "阴虚质");
		map.put("4", "气虚质");
		map.put("5", "痰湿质");
		map.put("6", "湿热质");
		map.put("7", "血瘀质");
		map.put("8", "特禀质");
		map.put("9", "气郁质");
		map.put("10", "平和质");
		task = new GetDataTask();
		task.execute();
	}
	
	/**
	 * 根据体质id获取体质名称
	 * @param type
	 * @return
	 */
	private String getCorporeity(String type){
		// Ids 2–10 and 12–20 map to the same nine names, each id in the second range being one in
		// the first plus 10. Any other id gives an empty string.
		String result="";
		if(type.equals("2") || type.equals("12")){
			result = "阳虚质";
		}else if(type.equals("3") || type.equals("13")){
			result = "阴虚质";
		}else if(type.equals("4") || type.equals("14")){
			result = "气虚质";
		}else if(type.equals("5") || type.equals("15")){
			result = "痰湿质";
		}else if(type.equals("6") || type.equals("16")){
			result = "湿热质";
		}else if(type.equals("7") || type.equals("17")){
			result = "血淤质";
		}else if(type.equals("8") || type.equals("18")){
			result = "特禀质";
		}else if(type.equals("9") || type.equals("19")){
			result = "气郁质";
		}else if(type.equals("10") || type.equals("20")){
			result = "平和质";
		}
		return result;
	}
	
	private void showResult(List<BodyTestHistoryVo> mList){
		this.list = mList;
		StringBuilder builder;
		for(int i=0 ; i<list.size() ; i++) {
			builder = new StringBuilder();
			
			// Records without subordinate ids keep whatever title they already had.
			if(list.get(i).subordinatePhysique!=null && !list.get(i).subordinatePhysique.equals("")) {
				// 将子体质id转换为体质名称，以逗号分隔
				String[] array= list.get(i).subordinatePhysique.split(",");
				for(int j=0; j<array.length; j++){
					// The last name gets no trailing comma.
					if(j == array.length - 1){
						builder.append(getCorporeity(array[j]));
					}else{
						builder.append(getCorporeity(array[j]) + ",");
					}
				}
				list.get(i).title = builder.toString();
			}
		}
		
		adapter.refresh(list);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the history request when the screen goes away.
        AsyncTaskUtil.cancelTask(task);
    }
	
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<BodyTestHistoryVo>>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ResultModel<ArrayList<BodyTestHistoryVo>> doInBackground(Void... params) {
			// start and limit are fixed, so only one page of up to 100 records is requested.
			return HttpApi.getInstance().parserArray(BodyTestHistoryVo.class, "ChiPhysique/getPhysiqueHistoryList", 
					new BsoftNameValuePair("userId", loginUser.id),
					new BsoftNameValuePair("start", "1"),
					new BsoftNameValuePair("limit", "100"));
		}
		
		@Override
		protected void onPostExecute(ResultModel<ArrayList<BodyTestHistoryVo>> resultModel) {
			super.onPostExecute(resultModel);
			if (resultModel.statue == 1) {
				// An empty list is handled like a failure and shows the same toast.
				if (resultModel.list != null && resultModel.list.size() > 0) {
					showResult(resultModel.list);
				}else {
					Toast.makeText(baseContext, "暂无历史测试记录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(baseContext, "暂无历史测试记录", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
