/*
 * Shows one visit, passed in as the serialized "record" extra. findView first fills the header
 * fields straight from that record. GetDataTask then loads the advice, reports and medicines, and
 * setView draws them. Report rows open the matching report screen through openReport. The comment
 * button starts CommemtActivity for a result, which onActivityResult turns into a disabled "已评价"
 * button. The record must be present before findView runs, since both the header and the request
 * read its fields.
 */
package com.dallavan.community.pub.activity.app.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.report.LisReportActivity;
import com.dallavan.community.pub.activity.app.report.RisReportActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.diagnosis.DiagnosisDetail;
import com.dallavan.community.pub.model.diagnosis.DiagnosisMedicine;
import com.dallavan.community.pub.model.diagnosis.DiagnosisRecord;
import com.dallavan.community.pub.model.report.ReportHeader;
import com.dallavan.community.pub.model.report.ReportVo;

/**
 * 一次就诊的详情：就诊信息(来自 "record")，诊疗建议、报告单和诊断用药(auth/diagnosis/detail)，
 * 以及对本次就诊的评价(CommemtActivity)。
 */
public class DiagnosisDetailActivity extends BaseActivity {
	/**
	 * Visit from the intent; it supplies the header text and the hosid and recordId sent in the
	 * request.
	 */
	DiagnosisRecord record;
	GetDataTask task;
	LayoutInflater mLayoutInflater;
	TextView tvComment;
	LinearLayout llReports, llMedicines;
	Button btComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_detail);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		record = (DiagnosisRecord) getIntent().getSerializableExtra("record");
		findView();
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("就诊详情");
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
		((TextView) findViewById(R.id.hosname)).setText(record.hosname);
		((TextView) findViewById(R.id.tv_dept)).setText(record.deptname);
		((TextView) findViewById(R.id.date)).setText(record.date);
		((TextView) findViewById(R.id.diagnosis)).setText(record.diagnosis);
		tvComment = (TextView) findViewById(R.id.tv_comment);
		llReports = (LinearLayout) findViewById(R.id.ll_reports);
		llMedicines = (LinearLayout) findViewById(R.id.ll_medicines);
		btComment = (Button) findViewById(R.id.bt_comment);
		btComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, CommemtActivity.class);
				intent.putExtra("record", record);
				// Request code 1 is the only one onActivityResult reacts to.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CommemtActivity finishes with RESULT_OK once the platform took the score.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Toast.makeText(baseContext, "评价成功", Toast.LENGTH_SHORT).show();
			// The button stays disabled for the rest of this screen's life.
			btComment.setText("已评价");
			btComment.setEnabled(false);
		}
	}

	void setView(DiagnosisDetail detail) {
		// Advice that is null or empty shows "无".
		tvComment.setText(StringUtil.isEmpty(detail.comment) ? "无" : detail.comment);
		// Both lists are cleared before filling, so a repeated setView does not duplicate rows.
		llReports.removeAllViews();
		if (detail.reports != null) {
			for (final ReportHeader header : detail.reports) {
				// Inflated with the list as parent but not attached, so the row keeps its layout
				// params and is added explicitly below.
				View view = mLayoutInflater.inflate(R.layout.report_list_searchitem, llReports, false);
				((TextView) view.findViewById(R.id.title)).setText(header.itemname);
				((TextView) view.findViewById(R.id.org)).setText(header.hosname);
				((TextView) view.findViewById(R.id.time)).setText(header.time);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openReport(header);
					}
				});
				llReports.addView(view);
			}
		}
		llMedicines.removeAllViews();
		if (detail.medicines != null) {
			for (DiagnosisMedicine medicine : detail.medicines) {
				View view = mLayoutInflater.inflate(R.layout.diagnosis_medicine_item, llMedicines, false);
				((TextView) view.findViewById(R.id.tv_name)).setText(medicine.name
						+ (StringUtil.isEmpty(medicine.specifications) ? "" : " " + medicine.specifications));
				((TextView) view.findViewById(R.id.tv_usage)).setText(medicine.route + "  每次" + medicine.dose
						+ "  " + medicine.frequency + "  " + medicine.days + "天");
				llMedicines.addView(view);
			}
		}
		// The empty hints follow the child count, so they also show when the response carried a
		// null list.
		findViewById(R.id.tv_reports_empty).setVisibility(llReports.getChildCount() == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.tv_medicines_empty).setVisibility(llMedicines.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 报告单按类型打开：1 检验报告，2 检查报告，与报告列表相同。
	 */
	void openReport(ReportHeader header) {
		// Copies the header fields the report screens read into a ReportVo, which is passed as the
		// "vo" extra.
		ReportVo vo = new ReportVo();
		vo.hosid = header.hosid;
		vo.hosname = header.hosname;
		vo.itemname = header.itemname;
		vo.oddnumber = header.oddnumber;
		vo.source = header.source;
		vo.type = header.type;
		// Types other than 1 and 2 match neither branch, so tapping such a row does nothing.
		if (header.type == 1) {
			Intent it = new Intent(baseContext, LisReportActivity.class);
			it.putExtra("vo", vo);
			startActivity(it);
		} else if (header.type == 2) {
			Intent it = new Intent(baseContext, RisReportActivity.class);
			it.putExtra("vo", vo);
			startActivity(it);
		}
	}

	/** 异步加载就诊详情 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<DiagnosisDetail>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the action bar's title spinner rather than a dialog; the endTitleRefresh at
			// the end of onPostExecute stops it on every path.
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<DiagnosisDetail> doInBackground(Void... params) {
			// Sends the user's idcard, id and sn together with the record's hosid and recordId.
			return HttpApi.getInstance().parserData(DiagnosisDetail.class,
					"auth/diagnosis/detail",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("hosId", record.hosid),
					new BsoftNameValuePair("recordId", record.recordId),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<DiagnosisDetail> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success is statue 1 with data; other responses show their own message, and a
				// null result shows "加载失败".
				if (result.statue == 1 && result.data != null) {
					setView(result.data);
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the load through AsyncTaskUtil when the screen is destroyed.
		AsyncTaskUtil.cancelTask(task);
	}
}
