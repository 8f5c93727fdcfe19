/*
 * Shows one family member, taken from the launching Intent as vo: avatar, name, the id card
 * formatted by CommonUtil.getCardStr, and a relation badge, plus a line of module tiles chosen
 * from the app's module list. While the screen is open the member is published in
 * AppApplication.selectFamilyVo, which setInfo rewrites and onDestroy clears. initData must run
 * before setInfo, because it reads vo and starts GetCardTask. An add or edit broadcast starts
 * GetInfoTask, which replaces vo with the entry that has the same mpiId and redraws the screen
 * through setInfo.
 */
package com.dallavan.community.pub.activity.my.myfamily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.report.ReportActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.activity.my.family.VaccineActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.IndexVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.util.BitmapUtil;
import com.dallavan.community.pub.util.CommonUtil;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyDetailActivity extends BaseActivity implements View.OnClickListener {
	private RoundImageView iv_header;
	private TextView tv_name, tv_idcard, tv_relation;
	/**
	 * Tile views for the current member, cleared and refilled on each initModule.
	 */
	private List<View> moduleView = new ArrayList<View>();
	private FamilyVo vo;
	private int position;
	private LinearLineWrapLayout appLayout;
	/**
	 * Set only from a successful GetCardTask result, and the card row is shown only when it is
	 * non-empty.
	 */
	public String healthCard;
	private RelativeLayout rl_info;
	private LinearLayout ll_health_card;
	private GetCardTask getCardTask;
	private GetInfoTask getInfoTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfamily_detail);
		findView();
		// initData has to come first, because setInfo dereferences vo, which initData reads from
		// the Intent.
		initData();
		setInfo();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("家庭成员");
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

		iv_header = (RoundImageView) findViewById(R.id.iv_header);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_idcard = (TextView) findViewById(R.id.tv_idcard);
		tv_relation = (TextView) findViewById(R.id.tv_relation);
		appLayout = (LinearLineWrapLayout) findViewById(R.id.appLayout);
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		ll_health_card = (LinearLayout) findViewById(R.id.ll_health_card);
	}

	private void initData() {

		vo = (FamilyVo) getIntent().getSerializableExtra("vo");
		AppApplication.selectFamilyVo = vo;
		position = getIntent().getIntExtra("position", 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.community.pub.my.family.add");
		filter.addAction("com.dallavan.community.pub.my.family.edit");
		filter.addAction("com.dallavan.community.pub.my.family.activate");
		registerReceiver(broadcastReceiver, filter);

		// The health card row stays hidden until GetCardTask yields a non-empty card.
		ll_health_card.setVisibility(View.GONE);
		getCardTask = new GetCardTask();
		getCardTask.execute();

	}

	public void setInfo() {
		// Assigned again because GetInfoTask may have replaced vo since initData.
		AppApplication.selectFamilyVo = vo;
		// An empty avatar uses the placeholder. Otherwise the image is loaded from the upload path
		// under HttpApi.url, with the same placeholder as fallback.
		if (StringUtil.isEmpty(vo.avatar)) {
			iv_header.setImageResource(R.drawable.avatar_none);
		} else {
			BitmapUtil.showNetWorkImage(baseContext, iv_header, HttpApi.url + "upload/" + vo.avatar, R.drawable.avatar_none);
		}

		tv_name.setText(vo.realname);
		tv_idcard.setText(CommonUtil.getCardStr(vo.idcard));

		// An empty relation hides the badge but keeps its space, since INVISIBLE is used rather
		// than GONE. Relation "0" gets the green badge and any other value gets orange.
		if (StringUtil.isEmpty(vo.relation)) {
			tv_relation.setVisibility(View.INVISIBLE);
		} else {
			tv_relation.setVisibility(View.VISIBLE);
			tv_relation.setText(ModelCache.getInstance().getRelationName(vo.relation));
			if ("0".equals(vo.relation)) {
				tv_relation.setBackgroundResource(R.drawable.myfamily_green_corners);
			} else
				tv_relation.setBackgroundResource(R.drawable.myfamily_orange_corners);
		}

		rl_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, MyFamilyEditActivity.class);
				// The edit screen gets vo as it is currently shown.
				intent.putExtra("vo", vo);
				startActivity(intent);
			}
		});
		initModule();
	}

	public void initModule() {
		// Clearing both the list and the layout lets initModule rerun after GetInfoTask without
		// duplicating tiles.
		moduleView.clear();
		appLayout.removeAllViews();
		// The module list is loaded from LocalDataUtil only when the application has none cached.
		if (AppApplication.moduleVoList == null) {
			AppApplication.moduleVoList = LocalDataUtil.getInstance().getModuleVoList();
		}
		if (AppApplication.moduleVoList != null) {
			LocalDataUtil.getInstance().getModuleVoList();
			List<IndexVo> indexVoList = AppApplication.moduleVoList;
			for (int j = 0; j < indexVoList.size(); j++) {
				IndexVo indexVo = indexVoList.get(j);
				// Only modules whose properties.familyParentId is familyMain become tiles. Null
				// entries and null properties are skipped.
				if (indexVo == null || indexVo.properties == null || !"familyMain".equals(indexVo.properties.familyParentId)) {
					continue;
				}
				setItemView(indexVo);
			}
		}
		for (int i = 0; i < moduleView.size(); i++) {
			appLayout.addView(moduleView.get(i));
		}
	}

	public void setItemView(IndexVo indexVo) {
		View itemView = new View(baseContext);
		// Each tile is a third of the screen width, so three fit on a line. Example: 1080 pixels
		// gives 360.
		int laywidth = AppApplication.getWidthPixels() / 3;

		// 我的卡包
		if (indexVo.id.equals("cardManager")) {
			// The cards screen receives this member as familyVo.
			Intent cardIntent = new Intent(baseContext, MyCardsActivity.class);
			cardIntent.putExtra("familyVo", vo);
			itemView = createAppView(indexVo, R.drawable.icon_home_card, cardIntent, laywidth);
			moduleView.add(itemView);
		}
		// 自助挂号
		else if (indexVo.id.equals("regPrepare") || indexVo.id.equals("signIn") || indexVo.id.equals("payment")) {

		}
		// 报告查询（大于14岁不显示）
		else if (indexVo.id.equals("reportQuery")) {
			if (vo != null && DateUtil.getAge(vo.dob) <= 14) {
				itemView = createAppView(indexVo, R.drawable.icon_home6, new Intent(baseContext, ReportActivity.class), laywidth);
				moduleView.add(itemView);
			}
		}else if (indexVo.id.equals("vaccinePlan")) {
			// The vaccine plan tile appears only up to age 6: a 6-year-old sees it and a
			// 7-year-old does not. Name and birth date go to VaccineActivity.
			if (vo != null && DateUtil.getAge(vo.dob) <= 6) {
				Intent intent = new Intent(baseContext, VaccineActivity.class);
				intent.putExtra("realname", vo.personName);
				intent.putExtra("birthdate", vo.dob);
				itemView = createAppView(indexVo, R.drawable.icon_home_vaccine, intent, laywidth);
				moduleView.add(itemView);
			}
		}
	}

	private View createAppView(IndexVo indexVo, int icon, final Intent intent, int laywidth) {
		// The layout is inflated without a parent, so its layout params are set explicitly from
		// laywidth.
		View app = LayoutInflater.from(baseContext).inflate(R.layout.home_app, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(laywidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		app.setLayoutParams(lp);

		TextView indexText = (TextView) app.findViewById(R.id.indexText);
		indexText.setText(indexVo.name);

		TextView tv_auth = (TextView) app.findViewById(R.id.tv_auth);
		ImageView index = (ImageView) app.findViewById(R.id.index);
		index.setImageResource(icon);
		addClickEffect(app).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		return app;
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Add and edit refresh this member, and the registered activate action is ignored.
			if ("com.dallavan.community.pub.my.family.add".equals(intent.getAction()) || "com.dallavan.community.pub.my.family.edit".equals(intent.getAction())) {
				getInfoTask = new GetInfoTask();
				getInfoTask.execute();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once this screen is gone, the booking and other screens are for the user again.
		AppApplication.selectFamilyVo = null;
		// Nulled after unregistering so the receiver is released only once.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	public void setCardInfo() {
		// Shows the card row and routes its clicks to onClick.
		ll_health_card.setVisibility(View.VISIBLE);
		ll_health_card.setOnClickListener(this);
	}

	class GetCardTask extends AsyncTask<Void, Object, ResultModel<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<String> doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(ResultModel<String> result) {
			closeLoadingDialog();
			// A null result is ignored without a message. Statue 1 with a non-empty string sets
			// healthCard and shows the row, and any other statue shows the server message.
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						healthCard = result.data;
						if (!healthCard.equals("")) {
							setCardInfo();
						}
					}
				} else {
					result.showToast(baseContext);
				}
			}
		}
	}

	class GetInfoTask extends AsyncTask<Void, Object, ResultModel<ArrayList<FamilyVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null) {
						for (int i = 0; i < result.list.size(); i++) {
							// Matches by mpiId rather than by list position, then redraws with the
							// fresh entry. The loop stops at the first match.
							if (result.list.get(i).mpiId.equals(vo.mpiId)) {
								vo = result.list.get(i);
								setInfo();
								break;
							}
						}
					}
				} else {
					result.showToast(baseContext);
				}
			}
		}
	}
}
