/*
 * Lists the doctor schedule for a department chosen on an earlier screen. findView reads the
 * department, parent department, hospital and card number from the intent, then starts
 * GetDataTask. That task posts the department id, hospital number, card number and the user's sn,
 * and gives the returned doctorScheduleList to the adapter. Each row shows one doctor's schedule
 * fields, and tapping a row opens AppointConfirm1Activity with the hospital and department.
 */
package com.dallavan.community.pub.activity.app.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.DeptChildVo;
import com.dallavan.community.pub.model.appoint.DeptVo;
import com.dallavan.community.pub.model.appoint.HospitalVo;
import com.dallavan.community.pub.model.recharge.DoctorScheduleChildVo;
import com.dallavan.community.pub.model.recharge.DoctorScheduleVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class DoctorScheduleActivity extends BaseActivity implements View.OnClickListener {
	//科室
	DeptChildVo deptChildVo;
	private LayoutInflater mLayoutInflater;
	private GetDataTask getDataTask;
	private SwipeMenuRecyclerView recyclerview;
	private DoctorScheduleAdapter doctorScheduleAdapter;
	private HospitalVo hospitalVo;
	DeptVo deptVoFather;//父科室
	private String cardnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_schedule);
		findView();
	}

	@Override
	public void onDestroy() {
		// cancel(true) interrupts the running request. A cancelled AsyncTask calls onCancelled
		// instead of onPostExecute, so the adapter and action bar are not touched after destroy.
		if (getDataTask != null) {
			getDataTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("医生排班");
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
		mLayoutInflater = LayoutInflater.from(this);
		recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
		// The adapter starts with a null list and is filled later through setDatas.
		doctorScheduleAdapter = new DoctorScheduleAdapter(DoctorScheduleActivity.this,R.layout.item_doctor_schedule,null);
		RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
		recyclerview.setAdapter(doctorScheduleAdapter);

		// The "deptVo" and "hospitalVo" extras must be present, because GetDataTask reads their
		// fields on the background thread. deptVoFather is read but not sent anywhere in this
		// class.
		deptChildVo = (DeptChildVo) getIntent().getSerializableExtra("deptVo");
		hospitalVo = (HospitalVo) this.getIntent().getSerializableExtra("hospitalVo");
		deptVoFather = (DeptVo) this.getIntent().getSerializableExtra("deptVoFather");
		cardnum=this.getIntent().getStringExtra("cardnum");

		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void onClick(View v) {
		// Only the default branch exists, so clicks routed here do nothing.
		switch (v.getId()) {

			default:
				break;
		}
	}

	private class GetDataTask extends AsyncTask<String, Void, ResultModel<DoctorScheduleVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The title refresh indicator started here is ended at the end of onPostExecute in
			// every branch.
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<DoctorScheduleVo> doInBackground(String... params) {
			HttpApi instance = HttpApi.getInstance();
			return instance.parserData(DoctorScheduleVo.class, "auth/registerToday/getDoctorScheduleList", new BsoftNameValuePair("ksdm", deptChildVo.deptId), new BsoftNameValuePair("orgId", hospitalVo.hospitalNo), new BsoftNameValuePair("mzhm", cardnum), new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<DoctorScheduleVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					//加载成功
					if (result.data != null) {
						// A successful response with null data leaves the adapter's current rows
						// unchanged.
						doctorScheduleAdapter.setDatas(result.data.doctorScheduleList);
					}
				} else {
					//加载失败
					result.showToast(baseContext);
				}
			} else {
				// A null result means no response could be parsed, which gets a generic toast. A
				// non-1 status shows the result's own message instead.
				Toast.makeText(application, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}

	class DoctorScheduleAdapter extends CommonAdapter<DoctorScheduleChildVo>{
	 /**
	  * Context used to build the intent when a row is clicked.
	  */
	 Context mcontext;
		public DoctorScheduleAdapter(Context context, int layoutId, List<DoctorScheduleChildVo> datas) {
			super(layoutId, datas);
			this.mcontext=context;

		}

		@Override
		protected void convert(ViewHolder holder, DoctorScheduleChildVo doctorScheduleChildVo, int position) {
			TextView tvDoctorName = (TextView) holder.getView(R.id.tvDoctorName);
			TextView tvMaxNum = (TextView) holder.getView(R.id.tvMaxNum);
			TextView tvDiagnosisPay = (TextView) holder.getView(R.id.tvDiagnosisPay);
			TextView tvOnDutyDate = (TextView) holder.getView(R.id.tvOnDutyDate);
			TextView tvHadAppoint = (TextView) holder.getView(R.id.tvHadAppoint);
			TextView tvGetNumPay = (TextView) holder.getView(R.id.tvGetNumPay);

			//医生姓名
			tvDoctorName.setText("医生姓名：" +doctorScheduleChildVo.ysxm);
			//挂号限额
			tvMaxNum.setText("挂号限额：" + doctorScheduleChildVo.ghxe);
			//诊疗费
			tvDiagnosisPay.setText("诊疗费：");
			//值班类别
			tvOnDutyDate.setText("值班类别："+ doctorScheduleChildVo.zblb);
			//已挂人数
			tvHadAppoint.setText("已挂人数：" + doctorScheduleChildVo.ygrs);
			//挂号费
			tvGetNumPay.setText("挂号费：");
			// 点选一个排班，进入挂号确认
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the hospital and department are forwarded. The tapped schedule, card
					// number and parent department are not put in the intent.
					Intent intent = new Intent(mcontext, AppointConfirm1Activity.class);
					intent.putExtra("hospitalVo", hospitalVo);
					intent.putExtra("deptVo", deptChildVo);
					startActivity(intent);
				}
			});
		}
	}
}
