/*
 * Base screen for the readings of one health sign. Subclasses supply the type, the title, the
 * range text, how a reading is printed and how it is judged. Every onResume cancels any running
 * load and fetches the user's whole health index again, so returning from MonAddActivity shows the
 * new reading. showList keeps only records whose monitortype matches getMonitorType and whose
 * jsondata() is non-null. The inner adapter colors each row by the result of judge.
 */
package com.dallavan.community.pub.activity.app.monitor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.healthnew.IndexHealthVo;
import com.dallavan.community.pub.model.monitor.MonBaseDataVo;
import com.dallavan.community.pub.model.monitor.MonDataVo;
import com.selverio.healthy.utils.HealthyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种体征的检测记录（最新的在前），每条带判定；“添加”打开 MonAddActivity 记一次
 */
public abstract class MonBaseActivity extends BaseActivity {
	private ListView lv_monitor;
	private TextView tv_range;
	private TextView tv_empty;
	/**
	 * Backing list of MonitorAdapter. It is cleared and refilled in place, so the adapter always
	 * sees the same reference.
	 */
	private List<MonDataVo> list = new ArrayList<MonDataVo>();
	private MonitorAdapter adapter;
	private GetDataTask task;

	/** 检测类型：1 血压，2 血糖，3 体重，4 运动 */
	public abstract int getMonitorType();

	public abstract String getMonitorTitle();

	/** 参考范围的说明 */
	public abstract String getRangeText();

	/** 一次记录的数值文字 */
	public abstract String getValueText(MonDataVo vo);

	/** 一次记录的判定：HealthyValue 的 TARGET_HIGH、TARGET_LOW、TARGET_NORMAL */
	public abstract String judge(MonDataVo vo);

	/** 判定的文字 */
	public String getStateText(String target) {
		// By default the judge result is mapped through MonStandard; subclasses may override this.
		return MonStandard.getText(target);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(getMonitorTitle());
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
		// The action bar's refresh text slot serves as the add button; the new reading appears
		// because onResume reloads the list.
		actionBar.setRefreshTextView("添加", new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return 0;
			}

			@Override
			public void performAction(View view) {
				Intent intent = new Intent(baseContext, MonAddActivity.class);
				intent.putExtra("monitorType", getMonitorType());
				startActivity(intent);
			}
		});
		tv_range = (TextView) findViewById(R.id.tv_range);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_monitor = (ListView) findViewById(R.id.lv_monitor);
		tv_range.setText(getRangeText());
		adapter = new MonitorAdapter();
		lv_monitor.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从添加页回来时重新取记录
		AsyncTaskUtil.cancelTask(task);
		// A new task each time, since an AsyncTask instance runs only once.
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private void showList(ArrayList<MonBaseDataVo> monitorList) {
		// The list is cleared before the null check, so a success without data shows the empty
		// view.
		list.clear();
		if (monitorList != null) {
			// 服务端按记录先后排列，这里倒过来，最新的在前
			for (MonBaseDataVo vo : monitorList) {
				MonDataVo dataVo = vo.jsondata();
				// The index response carries every sign type, so records of other types are
				// skipped here.
				if (vo.monitortype == getMonitorType() && dataVo != null) {
					list.add(0, dataVo);
				}
			}
		}
		tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<IndexHealthVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the action bar refresh animation instead of a loading dialog, so the old list
			// stays visible while it reloads.
			actionBar.startImageRefresh();
		}

		@Override
		protected ResultModel<IndexHealthVo> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(IndexHealthVo.class, "auth/pop/health/index",
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<IndexHealthVo> result) {
			super.onPostExecute(result);
			actionBar.endImageRefresh();
			// A null result just stops the animation and leaves the previous list on screen.
			if (result == null) {
				return;
			}
			if (result.statue == 1) {
				showList(result.data == null ? null : result.data.healthmonitor);
			} else {
				result.showToast(baseContext);
			}
		}
	}

	class MonitorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MonDataVo vo = list.get(position);
			ViewHolder holder;
			// Views are looked up once per inflated row and kept in its tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(baseContext).inflate(R.layout.item_monitor, null);
				holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// judge runs once per bind, and its result drives both the state text and its color.
			String target = judge(vo);
			holder.tv_value.setText(getValueText(vo));
			holder.tv_time.setText(vo.time);
			holder.tv_state.setText(getStateText(target));
			// Only TARGET_NORMAL uses monitor_normal; high, low or any other value uses
			// monitor_abnormal.
			holder.tv_state.setTextColor(getResources().getColor(HealthyValue.TARGET_NORMAL.equals(target)
					? R.color.monitor_normal : R.color.monitor_abnormal));
			return convertView;
		}

		class ViewHolder {
			TextView tv_value;
			TextView tv_time;
			TextView tv_state;
		}
	}
}
