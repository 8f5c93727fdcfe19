/*
 * Shows one patient's inpatient deposit bill. The screen reads an InPatientVo from the launching
 * intent and shows its name and paid amount in the header. GetDataTask then fetches the bill
 * records in the background and passes them to the list adapter. The adapter is bound to the
 * `list` field before the fetch starts, so the result only has to refresh it. The task is handed
 * to AsyncTaskUtil when the screen is destroyed.
 */
package com.dallavan.community.pub.activity.app.recharge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.recharge.RechargeBillAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.recharge.InPatientVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 住院清单
 */
public class RechargeBillActivity extends BaseActivity {
	private TextView tv_name, tv_money;
	/**
	 * Starts as the intent extra and is replaced by the server's response once the fetch succeeds.
	 */
	public InPatientVo vo;
	private ListView listView;

	public List<InPatientVo.Records> list = new ArrayList<InPatientVo.Records>();
	private RechargeBillAdapter adapter;
	private GetDataTask getDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_bill);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("住院预缴清单");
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
		listView = (ListView) findViewById(R.id.listView);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
	}

	private void initData() {
		// The adapter wraps the still-empty `list`, and later results reach it through refresh.
		adapter = new RechargeBillAdapter(baseContext, list);

		// The screen must be launched with a "vo" extra, because the next lines dereference it
		// directly. RechargePayActivity's tv_more click builds exactly this extra.
		vo = (InPatientVo) getIntent().getSerializableExtra("vo");
		tv_name.setText(vo.patientName);
		tv_money.setText(vo.payedAmount);

		listView.setAdapter(adapter);

		getDataTask = new GetDataTask();
		// The request parameters are read from vo, so the task must start after vo is assigned
		// above.
		getDataTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getDataTask);
	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<InPatientVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected void onPostExecute(ResultModel<InPatientVo> result) {
			super.onPostExecute(result);
			actionBar.endTitleRefresh();
			// A statue of 1 means success; any other value shows the server's own message. Null
			// data and an empty records list both show the same "no data" toast.
			if (result.statue == 1) {
				if (result.data != null) {
					// The header views are not reset from this new object; they keep the values
					// taken from the intent.
					vo = result.data;
					if (vo.records != null && vo.records.size() > 0) {
						adapter.refresh(vo.records);
					} else {
						Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected ResultModel<InPatientVo> doInBackground(Void... arg0) {
			List<Object> personVos = new ArrayList<Object>();
			personVos.add(vo.orgId);
			personVos.add(vo.inpatientSerialVo);
			// Sends orgId, the inpatient serial number under the key "zyh", and the logged-in
			// user's sn.
			return HttpApi.getInstance().parserData(InPatientVo.class, "auth/hospitalization/getDepositBill", new BsoftNameValuePair("orgId", vo.orgId),
					new BsoftNameValuePair("zyh", vo.inpatientSerialVo), new BsoftNameValuePair("sn", loginUser.sn));
		}
	}

}
