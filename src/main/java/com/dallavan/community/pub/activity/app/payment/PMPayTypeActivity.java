/*
 * Payment home with two pages, pending fees and paid fees, for one chosen hospital. The hospital
 * comes from the saved default. Without one, and with a network connection, the device is located
 * and the first hospital returned by the server becomes the default. Otherwise the pages open with
 * no hospital set. initFragment then gives both fragments the same bundle holding the hospital and
 * the family member. Choosing a hospital through PMSelectHospitalActivity saves it as the default
 * and rebuilds the pages. The tab colors and the sliding indicator v_flag follow the pager through
 * MyOnPageChangeListener.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.payment.PMAlreadyPayFragment;
import com.dallavan.community.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.util.CommonUtil;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 缴费主页
 */
public class PMPayTypeActivity extends BaseActivity implements View.OnClickListener, BDLocationListener {

	private RelativeLayout rl_hospital_name;
	private ImageView iv_hospital_loc;
	private ImageView iv_hospital_more;
	private TextView tv_hospital_name;
	private TextView tv_stay_pay;
	private TextView tv_already_pay;
	private View v_left;
	private View v_right;
	private View v_flag;
	private ImageView iv_back;
	public ViewPager vp_viewpager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Backs the pager adapter. initFragment and refresh clear it and refill it with exactly two
	 * fragments: pending at index 0 and paid at index 1. The tab clicks and the page listener
	 * depend on that order.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private PMSelectHospitalTask pmSelectHospitalTask;
	/**
	 * Created once in initData and then updated field by field on every hospital choice. It is
	 * what the fragments receive under "hosVo".
	 */
	private HosVo vo;
	private String service_id = "hcn.serviceOpen";
	private String service_method = "getOrgByServiceCode";
	/**
	 * Holds half the screen width, not the full width. It sets the indicator's width and its
	 * travel distance; on a 1080 px screen it is 540.
	 */
	private int screenWidth;
	private ImageView iv_refresh;
	/**
	 * Read from the "familyVo" intent extra, possibly null, and forwarded unchanged to both
	 * fragments.
	 */
	FamilyVo familyVo;
	private ObjectAnimator anim;
	private RelativeLayout rl_progressbar;
	/**
	 * Storage key under which LocalDataUtil keeps the default payment hospital, for both reading
	 * and writing.
	 */
	public static final String defaultHos = "defaultPayHos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpaytype);
		// The views and pager must be ready before initData, which can call initFragment
		// synchronously.
		initIDListener();
		findView();
		initData();
	}

	private void initIDListener() {
		rl_hospital_name = (RelativeLayout) findViewById(R.id.rl_hospital_name);
		rl_hospital_name.setOnClickListener(this);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_hospital_name.setOnClickListener(this);
		iv_hospital_more = (ImageView) findViewById(R.id.iv_hospital_more);
		iv_hospital_more.setOnClickListener(this);
		iv_hospital_loc = (ImageView) findViewById(R.id.iv_hospital_loc);
		iv_hospital_loc.setOnClickListener(this);

		tv_stay_pay = (TextView) findViewById(R.id.tv_stay_pay);
		tv_stay_pay.setOnClickListener(this);
		tv_already_pay = (TextView) findViewById(R.id.tv_already_pay);
		tv_already_pay.setOnClickListener(this);
		v_right = findViewById(R.id.v_right);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
		v_flag = findViewById(R.id.v_flag);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(this);
		rl_progressbar = (RelativeLayout) findViewById(R.id.rl_progressbar);
		familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
		initViewPager();
	}

	private void initViewPager() {
		try {
			// Swaps the ViewPager's private scroller for a ViewPagerScroller by reflection. Any
			// exception is only logged, and the pager keeps its own scroller.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(vp_viewpager, new ViewPagerScroller(baseContext));
		} catch (Exception e) {
			e.printStackTrace();
		}

		ViewGroup.LayoutParams params = v_flag.getLayoutParams();
		// For example, 720 px width gives screenWidth 360, so the indicator covers one of the two
		// tabs.
		screenWidth = AppApplication.getWidthPixels() / 2;
		params.width = screenWidth;
	}

	private void initData() {
		vo = new HosVo();
		// A saved HosVo keeps the hospital id in code and the name in title. Those are copied into
		// orgId and fullName on vo.
		HosVo pmSelectHospitalVo = LocalDataUtil.getInstance().getDefaultHospital(defaultHos);//获取默认缴费医院
		if (pmSelectHospitalVo != null) { // 判断是否选择过默认医院
			vo.orgId = pmSelectHospitalVo.code;
			vo.fullName = pmSelectHospitalVo.title;
			vo.latitude = pmSelectHospitalVo.latitude;
			vo.longitude = pmSelectHospitalVo.longitude;
			initFragment();
		} else {
			if (CommonUtil.isNetworkAvailable(baseContext)) {
				// The loading dialog opened here is closed only in
				// PMSelectHospitalTask.onPostExecute, at the end of the chain that begins with the
				// location fix.
				showLoadingDialog();
				initLocation();
				//获取定位信息
				mLocClient.registerLocationListener(this);
				mLocClient.start();
			} else {
				// Offline with no saved default, the pages are built with a vo whose fields are
				// all unset.
				initFragment();
			}

		}
	}

	/**
	 * Rebuilds both pages from the current vo, like initFragment, but does not touch the hospital
	 * label. It resets the tab colors directly rather than relying on the page listener.
	 */
	private void refresh() {
		mFragments.clear();
		PMStayPayFragment pmStayPayFragment = new PMStayPayFragment();
		PMAlreadyPayFragment pmAlreadyPayFragment = new PMAlreadyPayFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("hosVo", vo);
		bundle.putSerializable("familyVo", familyVo);
		pmStayPayFragment.setArguments(bundle);
		pmAlreadyPayFragment.setArguments(bundle);
		mFragments.add(pmStayPayFragment);
		mFragments.add(pmAlreadyPayFragment);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		vp_viewpager.setAdapter(mAdapter);
		vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		vp_viewpager.setCurrentItem(0);
		tv_already_pay.setTextColor(getResources().getColor(R.color.black_text));
		tv_stay_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
	}

	@Override
	public void findView() {
	}

	/**
	 * Turns the view from 0 to 360 degrees over 500 ms as feedback for the refresh click. The
	 * animator is kept in anim.
	 */
	private void roateAnim(View view) {
		anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
		anim.setRepeatMode(ValueAnimator.INFINITE);
		anim.setDuration(500);
		anim.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			// All four hospital views open the selection screen with type "0108" and request code
			// 1, which onActivityResult checks.
			case R.id.rl_hospital_name:
			case R.id.iv_hospital_more:
			case R.id.iv_hospital_loc:
			case R.id.tv_hospital_name://选择医院
				Intent intentSel = new Intent(PMPayTypeActivity.this, PMSelectHospitalActivity.class);
				intentSel.putExtra("type", "0108");
				startActivityForResult(intentSel, 1);
				break;
			case R.id.iv_refresh:
				roateAnim(iv_refresh);
				refresh();
				break;
			// Switching pages here leads the page listener to recolor the tabs and move the
			// indicator.
			case R.id.tv_stay_pay: //待缴费
				vp_viewpager.setCurrentItem(0);
				break;
			case R.id.tv_already_pay://已缴费
				vp_viewpager.setCurrentItem(1);
				break;
		}
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Keeps the fix in BaseActivity's mBdLocation and stops the client, so one fix starts one
		// hospital request.
		mBdLocation = bdLocation;
		mLocClient.stop();
		pmSelectHospitalTask = new PMSelectHospitalTask();
		pmSelectHospitalTask.execute();
	}

	class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<HosVo>>> {

		@Override
		protected ResultModel<List<HosVo>> doInBackground(Void... params) {
			List<Object> apiParamList = new ArrayList<>();
			apiParamList.add("0108");
			apiParamList.add(CommonUtil.parseDouble2String(mBdLocation.getLongitude()));
			apiParamList.add(CommonUtil.parseDouble2String(mBdLocation.getLatitude()));
			// The request carries only the user's sn. Whatever hospital the server lists first
			// becomes the default.
			return HttpApi.getInstance().parserArray(HosVo.class, "auth/hos/getHospitals", new BsoftNameValuePair("sn", loginUser.sn)
			);
		}

		@Override
		protected void onPostExecute(ResultModel<List<HosVo>> hosVoListResultModel) {
			closeLoadingDialog();
			// With statue 1 and a non-empty list, the first hospital is saved and copied into vo.
			// An empty list shows a toast, and another status shows the server's message. Every
			// branch still ends in initFragment, so the pages always appear.
			if (hosVoListResultModel.statue == 1) {
				if (hosVoListResultModel.list != null && hosVoListResultModel.list.size() > 0) {
					List<HosVo> hosVoList = hosVoListResultModel.list;
					HosVo pmSelectHospitalVo = hosVoList.get(0);
					LocalDataUtil.getInstance().setDefaultHospital(defaultHos, pmSelectHospitalVo);//设置默认缴费医院
					vo.orgId = pmSelectHospitalVo.code;
					vo.fullName = pmSelectHospitalVo.title;
					vo.longitude = pmSelectHospitalVo.longitude;
					vo.latitude = pmSelectHospitalVo.latitude;
				} else {
					Toast.makeText(baseContext, "暂无开通诊间支付的医院", Toast.LENGTH_SHORT).show();
				}
			} else {
				hosVoListResultModel.showToast(baseContext);
			}
			initFragment();
		}
	}

	private void initFragment() {
		// vo is assigned in initData before any call here. A null fullName leaves the label empty.
		if (vo != null) {
			tv_hospital_name.setText(vo.fullName);
		}
		mFragments.clear();
		PMStayPayFragment pmStayPayFragment = new PMStayPayFragment();
		PMAlreadyPayFragment pmAlreadyPayFragment = new PMAlreadyPayFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("hosVo", vo);
		bundle.putSerializable("familyVo", familyVo);
		pmStayPayFragment.setArguments(bundle);
		pmAlreadyPayFragment.setArguments(bundle);
		mFragments.add(pmStayPayFragment);
		mFragments.add(pmAlreadyPayFragment);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		vp_viewpager.setAdapter(mAdapter);
		// A fresh listener is attached on each rebuild, and the pager opens on the pending page.
		vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		vp_viewpager.setCurrentItem(0);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The selected tab takes colorPrimaryDark and the other returns to black_text.
			switch (position) {
				case 0:
					tv_already_pay.setTextColor(getResources().getColor(R.color.black_text));
					tv_stay_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
					break;
				case 1:
					tv_already_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
					tv_stay_pay.setTextColor(getResources().getColor(R.color.black_text));
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// While dragging between the pages, the indicator moves by screenWidth times the
			// offset. For example, 540 × 0.5 gives 270 px, halfway across. On page 1 it stays
			// pinned at screenWidth.
			if (position == 0) {
				ViewHelper.setTranslationX(v_flag, screenWidth * positionOffset);
			}
			if (position == 1) {
				ViewHelper.setTranslationX(v_flag, screenWidth);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the selection screen opened with request code 1 are handled. The
		// chosen HosVo arrives under "vo". It is saved as the default, so the next launch skips
		// location, and it is copied into vo before the pages are rebuilt.
		if (resultCode == RESULT_OK && requestCode == 1) {
			HosVo pmSelectHospitalVo = (HosVo) data.getSerializableExtra("vo"); //选择的医院
			LocalDataUtil.getInstance().setDefaultHospital(defaultHos, pmSelectHospitalVo);
			vo.orgId = pmSelectHospitalVo.code;
			vo.fullName = pmSelectHospitalVo.title;
			vo.longitude = pmSelectHospitalVo.longitude;
			vo.latitude = pmSelectHospitalVo.latitude;
			tv_hospital_name.setText(vo.fullName);

			initFragment();
		}
	}
}
