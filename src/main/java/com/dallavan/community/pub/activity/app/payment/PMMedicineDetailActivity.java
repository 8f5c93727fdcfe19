/*
 * Shows the detail of a paid invoice. initData reads fee identifiers from the launching intent and
 * starts PMWesternMedicineDetailTask. That task posts the invoice number, outpatient serial and
 * session sn to the paid-detail endpoint. On success, setDate writes the patient header fields and
 * flattens the grouped fees into one list for the list view. A second task type fills department,
 * doctor, total, fee name and usage views from a herbal result. onDestroy cancels both task
 * fields.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.payment.PMChineseHerbalMedicineAdapter;
import com.dallavan.community.pub.adapter.payment.PMWesternMedicineAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.payment.PMHerbalMedicineDetailsVo;
import com.dallavan.community.pub.model.payment.PMHerbalMedicineVo;
import com.dallavan.community.pub.model.payment.PMWesMedMedicineDetailsVo;
import com.dallavan.community.pub.model.payment.PMWesMedMedicineVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 西药中草药详情
 */

public class PMMedicineDetailActivity extends BaseActivity {

	/**
	 * Copied from intent extras in initData; none of these four is sent by the western task, which
	 * uses only mzxh, invoiceNo and the session sn.
	 */
	private String hospitalId;
	private String patientId;
	private String feeTypeCode;
	//只有西药有该参数
	private String mzxh;
	/**
	 * Bound in initID; the patient and invoice views are written by setDate, while the department,
	 * doctor, total, fee-name and remark views are written by the herbal task.
	 */
	private TextView tv_deptName, tv_doctorName, tv_total_money, tv_feeName, tv_remark, tvPatientName, tvPatientSex, tvPatientStatus, tvFphjje, tvFphm, tvMzhm;
	private RelativeLayout rl_remark;
	private ListView lv_listview;
	private String feeNo, invoiceNo;
	private String service_id = "hcn.diagnosisPayTrade";
	private String service_method = "getFeeDetail";
	private PMChineseHerbalMedicineAdapter pmChineseHerbalMedicineAdapter;
	private PMWesternMedicineAdapter pmWesternMedicineAdapter;
	private PMWesternMedicineDetailTask pmWesternMedicineDetailTask;
	private PMHerbalMedicineDetailTask pmHerbalMedicineDetailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView and initID must run before initData, because initData starts a request whose
		// result writes into these views and the list view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmmedicinedetail);
		findView();
		initID();
		initData();
	}

	private void initID() {
		lv_listview = findViewById(R.id.lv_listview);
		tv_deptName =  findViewById(R.id.tv_deptName);
		tv_doctorName =  findViewById(R.id.tv_doctorName);
		tv_total_money =  findViewById(R.id.tv_total_money);
		tv_feeName =  findViewById(R.id.tv_feeName);
		tv_remark =  findViewById(R.id.tv_remark);
		tvPatientName =  findViewById(R.id.tvPatientName);
		tvPatientSex =  findViewById(R.id.tvPatientSex);
		tvPatientStatus =  findViewById(R.id.tvPatientStatus);
		tvMzhm =  findViewById(R.id.tvMzhm);
		tvFphjje =  findViewById(R.id.tvFphjje);
		tvFphm =  findViewById(R.id.tvFphm);
		tv_remark =  findViewById(R.id.tv_remark);
		rl_remark =  findViewById(R.id.rl_remark);
	}

	private void initData() {
		Intent intent = getIntent();
		// With no intent, no field is set and no request is started, so the screen keeps its
		// layout defaults.
		if (intent != null) {
			hospitalId = intent.getStringExtra("hospitalId");
			patientId = intent.getStringExtra("patientId");
			feeTypeCode = intent.getStringExtra("feeTypeCode");
			feeNo = intent.getStringExtra("feeNo");
			//西药字段
			mzxh = intent.getStringExtra("mzxh");
			//西药字段 发票号
			invoiceNo = intent.getStringExtra("invoiceNo");

			// The task starts even when extras are missing; getStringExtra then yields null and
			// that null is what goes into the request pairs.
			pmWesternMedicineDetailTask = new PMWesternMedicineDetailTask();
			pmWesternMedicineDetailTask.execute();
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("发票详情");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.back_n;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
	}

	/**
	 * Flattens the fee groups so each group's rows follow a header row. The header is a fresh
	 * detail object with only feeName and doctorName set. For example, groups holding 2 and 3
	 * details give 1+2+1+3 = 7 rows. Both feelist and each group's details must be non-null, or
	 * size() or addAll throws.
	 */
	public void setDate(PMWesMedMedicineVo pmWesMedMedicineVoResultModel) {
		// Each label is a fixed prefix joined to the raw field, so a null field shows as the text
		// "null".
		tvPatientName.setText("病人姓名：" + pmWesMedMedicineVoResultModel.brxm);
		tvPatientSex.setText("病人性别：" + pmWesMedMedicineVoResultModel.brxb);
		tvPatientStatus.setText("病人性质：" + pmWesMedMedicineVoResultModel.brxz);
		tvFphjje.setText("发票金额：" + pmWesMedMedicineVoResultModel.fphjje);
		tvFphm.setText("发票号码：" + pmWesMedMedicineVoResultModel.fphm);
		tvMzhm.setText("门诊号码：" + pmWesMedMedicineVoResultModel.mzhm);
		List<PMWesMedMedicineDetailsVo> pmWesMedMedicineDetailsVoList = new ArrayList<PMWesMedMedicineDetailsVo>();
		for (int i = 0; i < pmWesMedMedicineVoResultModel.feelist.size(); i++) {
			PMWesMedMedicineDetailsVo pmWesMedMedicineDetailsVo = new PMWesMedMedicineDetailsVo();
			pmWesMedMedicineDetailsVo.feeName = pmWesMedMedicineVoResultModel.feelist.get(i).feeName;
			pmWesMedMedicineDetailsVo.doctorName = pmWesMedMedicineVoResultModel.feelist.get(i).doctorName;
			pmWesMedMedicineDetailsVoList.add(pmWesMedMedicineDetailsVo);
			pmWesMedMedicineDetailsVoList.addAll(pmWesMedMedicineVoResultModel.feelist.get(i).details);
		}
		// Each call builds a new adapter over the flattened list and replaces whatever the list
		// view showed before.
		pmChineseHerbalMedicineAdapter = new PMChineseHerbalMedicineAdapter(this, pmWesMedMedicineDetailsVoList);
		lv_listview.setAdapter(pmChineseHerbalMedicineAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops onPostExecute from running against views of an activity that is
		// already destroyed.
		AsyncTaskUtil.cancelTask(pmHerbalMedicineDetailTask);
		AsyncTaskUtil.cancelTask(pmWesternMedicineDetailTask);
	}

	class PMWesternMedicineDetailTask extends AsyncTask<Void, Void, ResultModel<PMWesMedMedicineVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request; onPostExecute closes the dialog first,
			// whatever the outcome.
			showLoadingDialog();
		}

		@Override
		protected ResultModel<PMWesMedMedicineVo> doInBackground(Void... params) {
			// Runs off the main thread; parserData maps the response body into a ResultModel of
			// PMWesMedMedicineVo.
			return HttpApi.getInstance().parserData(PMWesMedMedicineVo.class, "auth/pay/getPayedDetail",
					new BsoftNameValuePair("fphm", invoiceNo),
					new BsoftNameValuePair("mzxh", mzxh),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<PMWesMedMedicineVo> pmWesMedMedicineVoResultModel) {
			closeLoadingDialog();
			// Both statue 1 and non-null data are required; on any other result the dialog closes
			// with no message and no view change.
			if (pmWesMedMedicineVoResultModel.statue == 1 && pmWesMedMedicineVoResultModel.data != null) {
				PMWesMedMedicineVo pmWesMedMedicineVo = pmWesMedMedicineVoResultModel.data;
				setDate(pmWesMedMedicineVo);
				List<PMWesMedMedicineDetailsVo> details = pmWesMedMedicineVo.details;
			}
		}

	}

	class PMHerbalMedicineDetailTask extends AsyncTask<Void, Void, ResultModel<PMHerbalMedicineVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<PMHerbalMedicineVo> doInBackground(Void... params) {
			List<Object> list = new ArrayList<Object>();
			list.add(hospitalId);
			list.add(patientId);
			list.add(feeTypeCode);
			list.add(feeNo);
			return HttpApi.getInstance().parserArray(PMHerbalMedicineVo.class, "", new BsoftNameValuePair("", ""),new BsoftNameValuePair("", ""),new BsoftNameValuePair("", ""),new BsoftNameValuePair("", ""),new BsoftNameValuePair("", ""),new BsoftNameValuePair("", "") );
		}

		@Override
		protected void onPostExecute(ResultModel<PMHerbalMedicineVo> pmHerbalMedicineVoResultModel) {
			closeLoadingDialog();
			// Same success rule as the western task; on failure the remark container keeps its
			// layout visibility.
			if (pmHerbalMedicineVoResultModel.statue == 1 && pmHerbalMedicineVoResultModel.data != null) {

				PMHerbalMedicineVo pmHerbalMedicineVo = pmHerbalMedicineVoResultModel.data;
				List<PMHerbalMedicineDetailsVo> details = pmHerbalMedicineVo.details;
				lv_listview.setAdapter(pmChineseHerbalMedicineAdapter);
				tv_deptName.setText(pmHerbalMedicineVo.deptName);
				tv_doctorName.setText(pmHerbalMedicineVo.doctorName);
				tv_total_money.setText(pmHerbalMedicineVo.totalFee);
				tv_feeName.setText(pmHerbalMedicineVo.feeName);
				// Usage "0" makes the remark text INVISIBLE, which keeps its space, but the text
				// is still set. The rl_remark container is made visible in both cases.
				if ("0".equals(pmHerbalMedicineVo.usage)) {
					tv_remark.setVisibility(View.INVISIBLE);
				} else {
					tv_remark.setVisibility(View.VISIBLE);
				}
				tv_remark.setText(pmHerbalMedicineVo.usage);
				rl_remark.setVisibility(View.VISIBLE);
			}
		}

	}

}
