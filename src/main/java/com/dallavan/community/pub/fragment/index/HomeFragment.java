/*
 * Builds the home screen: a set of module shortcut tiles, two fixed entries for appointments and
 * health files, and a "my doctor" card filled in from the network. onActivityCreated binds views,
 * adds twelve tiles to the wrap layout, wires the click listeners, then starts GetDataTask. Every
 * module click is gated by the static AppApplication.moudelConfigVo: while that config is null, or
 * when the module's flag equals "0", a toast is shown instead of opening the screen. The doctor
 * card opens a detail screen only after GetDataTask has stored a DoctorVo with a non-null
 * doctorId.
 */
package com.dallavan.community.pub.fragment.index;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.appoint.AppointHosActivity;
import com.dallavan.community.pub.activity.app.chat.activity.ChatActivity;
import com.dallavan.community.pub.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.community.pub.activity.app.healthfile.HealthFileActivity;
import com.dallavan.community.pub.activity.app.hosptial.HospActivity;
import com.dallavan.community.pub.activity.app.immunity.ImmunityHospActivity;
import com.dallavan.community.pub.activity.app.medicineservice.MedicineServiceActivity;
import com.dallavan.community.pub.activity.app.news.NewsActivity;
import com.dallavan.community.pub.activity.app.onedaylist.OneDay1Activity;
import com.dallavan.community.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.community.pub.activity.app.recharge.HospitalRechargeActivity;
import com.dallavan.community.pub.activity.app.report.ReportActivity;
import com.dallavan.community.pub.activity.app.signfamilydoctor.SignFamilyDoctorActivity;
import com.dallavan.community.pub.activity.doctordetail.DoctorDetailActivity;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.IndexBaseFragment;
import com.dallavan.community.pub.model.consult.DoctorVo;

public class HomeFragment extends IndexBaseFragment {

	/**
	 * Holds the shortcut tiles, each given a width of a quarter of the screen width by
	 * createAppView().
	 */
	private LinearLineWrapLayout appLayout;
	/**
	 * Fetched in onActivityCreated; createAppView inflates every tile with it, so it must be set
	 * before initView runs.
	 */
	private LayoutInflater mLayoutInflater;
	private RelativeLayout appointLayout,fileLayout;

    private RelativeLayout rlMydoctor;
    TextView tvDoctorname,tvTeamname;
    ImageView ivApplynow;
    /**
     * Stays null until GetDataTask returns a doctor with a doctorId; the card's click handler
     * checks it.
     */
    DoctorVo doctorVo;

    GetDataTask getDataTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.home, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Order matters: findView binds appLayout and the click targets that initView and setClick
		// then use.
		findView();
		initView();
		setClick();

        getDataTask = new GetDataTask();
        getDataTask.execute();
	}

	private void setClick() {
		appointLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.equals is null-safe, so a null dateOfTheDay counts as not "0" and
				// enables the appointment entry; only a null config or an explicit "0" shows the
				// toast.
				if (AppApplication.moudelConfigVo != null && !TextUtils.equals(AppApplication.moudelConfigVo.dateOfTheDay, "0")) {
					Intent intent = new Intent(baseContext,
							AppointHosActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
		fileLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppApplication.moudelConfigVo != null && !TextUtils.equals(AppApplication.moudelConfigVo.myFiles, "0")) {
					Intent intent = new Intent(baseContext,
							HealthFileActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

        rlMydoctor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // doctorVo is still null if the card is tapped before the fetch finishes, or if
                // the fetch failed or found no signed doctor.
                if (doctorVo == null) {
                    Toast.makeText(getActivity(),"获取医生信息失败",Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(baseContext,
                            DoctorDetailActivity.class);
                    intent.putExtra("doctorVo", doctorVo);
                    startActivity(intent);
                }
            }
        });
	}

	private void initView() {
		createAppView();
	}

	private void createAppView() {
        // Integer division drops the remainder, e.g. a 1080 px screen gives 270 px tiles and 1083
        // px also gives 270.
        int laywidth = AppApplication.getWidthPixels() / 4;
		appLayout.addView(createAppView("医院介绍", R.drawable.icon_yyjs, new Intent(
				baseContext, HospActivity.class), laywidth));
		Intent immunityNumIntent = new Intent(baseContext, ImmunityHospActivity.class);
		// The immunity screen receives business=1 as an extra alongside its intent.
		immunityNumIntent.putExtra("business", 1);
		appLayout.addView(createAppView("计免取号", R.drawable.icon_jmqh, immunityNumIntent, laywidth));
		// The queue-calling tile launches MyCardsActivity, passing from=HomeFragment as an extra.
		Intent intentCarManager = new Intent(baseContext, MyCardsActivity.class);
		intentCarManager.putExtra("from","HomeFragment");
		appLayout.addView(createAppView("排队叫号", R.drawable.icon_pdjh, intentCarManager, laywidth));
		appLayout.addView(createAppView("报告查询", R.drawable.icon_bgcx, new Intent(
				baseContext, ReportActivity.class), laywidth));
		appLayout.addView(createAppView("就诊历史", R.drawable.icon_jzls, new Intent(
				baseContext, DiagnosisActivity.class), laywidth));
		appLayout.addView(createAppView("健康资讯", R.drawable.icon_jkzx, new Intent(
				baseContext, NewsActivity.class), laywidth));
		appLayout.addView(createAppView("诊间支付", R.drawable.icon_payment, new Intent(
				baseContext, PMPayTypeActivity.class), laywidth));
		appLayout.addView(createAppView("预缴金充值", R.drawable.icon_wantpay, new Intent(
				baseContext, HospitalRechargeActivity.class), laywidth));
		appLayout.addView(createAppView("一日清单", R.drawable.one_day_list, new Intent(
				baseContext, OneDay1Activity.class), laywidth));
		appLayout.addView(createAppView("预约家医", R.drawable.appoint_doctor, new Intent(
				baseContext, SignFamilyDoctorActivity.class), laywidth));
        appLayout.addView(createAppView("咨询互动", R.drawable.consult, new Intent(
                baseContext, ChatActivity.class), laywidth));
		appLayout.addView(createAppView("用药提醒", R.drawable.medicine_remind, new Intent(
				baseContext, MedicineServiceActivity.class), laywidth));

	}

	private View createAppView(final String title, final int icon, final Intent intent, final int layWidth) {
		// Inflated with a null parent, so the layout's own root params are not applied and
		// explicit params are set on the next line.
		LinearLayout view = (LinearLayout) mLayoutInflater.inflate(
				R.layout.home_app, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		final TextView indexText = (TextView) view.findViewById(R.id.indexText);
		indexText.setText(title);
		ImageView index = (ImageView) view.findViewById(R.id.index);
		index.setImageResource(icon);
		// The intent is captured once and reused on every click of this tile.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // The config is checked at click time, not when the tile is built, so a config
                // loaded after startup still takes effect. The title is the lookup key: renaming a
                // tile here without renaming its case below sends it to the default branch, which
                // always enables it.
                boolean isModleConfig = switchModleConfig(title);
                if (!isModleConfig) {
                    Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
                } else {
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
			}
		});
		return view;
	}

	/**
	 * 根据首页功能配置，判断首页模块是否可用
	 * @param item 模块标题
	 * @return true 可用  false 不可用
	 */
	private boolean switchModleConfig(String item) {
		boolean isShow = false;
		// With no config loaded, every tile is disabled, including titles that would hit the
		// default branch.
		if (AppApplication.moudelConfigVo == null) {
			return false;
		}
		// Switching on a String compares with equals, so each case must match the tile title
		// exactly.
		switch (item) {
		case "医院介绍":
			// Each flag disables its module only when it is exactly "0"; any other value, null
			// included, enables it.
			if (!TextUtils.equals(AppApplication.moudelConfigVo.hospitalIntroduction, "0")) {
				isShow = true;
			}
			break;
		case "计免取号":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.countFreeNumber, "0")) {
				isShow = true;
			}
			break;
		case "排队叫号":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.queuing, "0")) {
				isShow = true;
			}
			break;
		case "报告查询":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.reportQuery, "0")) {
				isShow = true;
			}
			break;
		case "就诊历史":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.historyOfmedical, "0")) {
				isShow = true;
			}
			break;
		case "健康资讯":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.healthInformation, "0")) {
				isShow = true;
			}
			break;
		case "诊间支付":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.InterdiagnosisPayment, "0")) {
				isShow = true;
			}
			break;
		case "预缴金充值":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.prepaidGoldRecharge, "0")) {
				isShow = true;
			}
			break;
		case "一日清单":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.oneDayList, "0")) {
				isShow = true;
			}
			break;
		case "预约家医":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.reservations, "0")) {
				isShow = true;
			}
			break;
		case "咨询互动":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.consultationInteraction, "0")) {
				isShow = true;
			}
			break;
		case "用药提醒":
			if (!TextUtils.equals(AppApplication.moudelConfigVo.drugUseReminding, "0")) {
				isShow = true;
			}
			break;
		// Titles without a case are always enabled.
		default:
			isShow = true;
			break;
		}
		return isShow;
	}
	
	private void findView() {
		// findActionBar must run first so actionBar is set before its title is changed.
		findActionBar();
		actionBar.setTitle(getResources().getString(R.string.app_name));
		appointLayout = (RelativeLayout) mainView.findViewById(R.id.rl_appoint);
		fileLayout = (RelativeLayout) mainView.findViewById(R.id.rl_file);
		appLayout = (LinearLineWrapLayout) mainView.findViewById(R.id.wl_app);
        rlMydoctor = (RelativeLayout) mainView.findViewById(R.id.rl_mydoctor);
        tvDoctorname = (TextView) mainView.findViewById(R.id.tv_doctorname);
        ivApplynow = (ImageView) mainView.findViewById(R.id.iv_applynow);
        tvTeamname = (TextView) mainView.findViewById(R.id.tv_doctorteam);
	}

	@Override
	public void startHint() {
		// Only marks the page as loaded; the doctor fetch is started in onActivityCreated, not
		// here.
		if (!isLoaded) {
			isLoaded = true;
		}
	}
	@Override
	public void endHint() {
		
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<DoctorVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ResultModel<DoctorVo> doInBackground(Void... params) {
			// Looks up the user's signed doctor by id card, sending sn and id with it.
			ResultModel<DoctorVo> result = HttpApi.getInstance().parserData(DoctorVo.class, "auth/doctoradvisory/signDoctor",
					new BsoftNameValuePair("idCard", loginUser.idcard),
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("id", loginUser.id));
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<DoctorVo> result) {
			super.onPostExecute(result);
			// Failures are silent: the card keeps whatever visibility the layout gives it and
			// doctorVo stays null.
			if (result != null && result.statue == 1) {
                // A response without a doctorId is treated as having no signed doctor.
                if (result.data == null || result.data.doctorId == null) {
                    return;
                }
                doctorVo = result.data;
                tvDoctorname.setText(doctorVo.name);
                tvTeamname.setText(doctorVo.orgName);
                // Once a doctor is found the apply icon is hidden and the card is shown with the
                // doctor's name and organisation.
                ivApplynow.setVisibility(View.INVISIBLE);
                rlMydoctor.setVisibility(View.VISIBLE);
            }
		}

	}
}
