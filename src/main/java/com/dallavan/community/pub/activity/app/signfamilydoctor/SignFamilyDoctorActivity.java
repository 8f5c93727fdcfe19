/*
 * Hosts the family-doctor screen: a two-tab ViewPager of MyDoctorFragment and SignServiceFragment,
 * each given the chosen hospital as the "hosVo" argument. That hospital comes from the one stored
 * under defaultHos, else from the first entry of a hospital list fetched after a location fix,
 * else from the picker opened by the hospital header. Each change rebuilds the pages through
 * initFragment. Separately, GetOrgTask loads hospVoList at start-up, which the second tab uses for
 * a hospital drop-down whose choices are posted on EventBus. An indicator under the tab titles
 * follows page scrolling.
 */
package com.dallavan.community.pub.activity.app.signfamilydoctor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.dallavan.community.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.signfamilydoctor.MyDoctorFragment;
import com.dallavan.community.pub.fragment.signfamilydoctor.SignServiceFragment;
import com.dallavan.community.pub.model.HospVo;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.util.CommonUtil;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignFamilyDoctorActivity extends BaseActivity implements View.OnClickListener, BDLocationListener {
    private RelativeLayout rl_hospital_name;
    private TextView tv_hospital_name;
    private ImageView iv_hospital_more;
    private ImageView iv_hospital_loc;
    private TextView tv_stay_pay;
    private TextView tv_already_pay;
    private View v_left;
    private View v_right;
    private ImageView iv_back;
    public ViewPager vp_viewpager;
    private View v_flag;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<>(); //碎片集合
    /**
     * Holds half the screen width in pixels, set in initViewPager; it is both the tab indicator's
     * width and its full travel distance.
     */
    private int screenWidth;
    private RelativeLayout rl_progressbar;
    /**
     * Hospital handed to both fragments; initData creates it empty, then storage, the location
     * lookup or the picker fill its fields in place.
     */
    private HosVo vo;
    private PMSelectHospitalTask pmSelectHospitalTask;
    /**
     * Key under which LocalDataUtil keeps the default hospital, read in initData and written after
     * the location lookup or a picker result.
     */
    public static final String defaultHos = "defaultPayHos";
    private ImageView iv_refresh;
    private ObjectAnimator anim;
    private GetOrgTask getOrgTask;
    /**
     * Filled only by GetOrgTask on a non-empty reply and null until then, so before it arrives the
     * second tab posts nothing and the drop-down opens empty.
     */
    private List<HospVo> hospVoList;
    /**
     * Created on the first drop-down open and reused afterwards; its content view is replaced on
     * each reopen.
     */
    private PopupWindow popupWindowChildList;
    private View viewChildList;
    ImageView ivSelect;
    TextView tvChildName;

    RelativeLayout rlMoreChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_family_doctor);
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
        rlMoreChild = (RelativeLayout) findViewById(R.id.rlMoreChild);
        tvChildName = (TextView) findViewById(R.id.tvChildName);
        ivSelect = (ImageView) findViewById(R.id.ivSelect);
        rlMoreChild.setOnClickListener(this);
        rlMoreChild.setVisibility(View.GONE);
        // GetOrgTask runs independently of the default-hospital flow in initData; its result only
        // affects the second tab and the drop-down.
        getOrgTask = new GetOrgTask();
        getOrgTask.execute();
        initViewPager();
    }

    private void initViewPager() {
        try {
            // Swaps ViewPager's private mScroller field for a ViewPagerScroller through
            // reflection; if the field cannot be found or set, the exception is printed and the
            // pager keeps its own scroller.
            Field mScroller = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(vp_viewpager, new ViewPagerScroller(baseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams params = v_flag.getLayoutParams();
        // For example, a 1080-pixel-wide screen gives 540, so the indicator covers exactly one of
        // the two tabs.
        screenWidth = AppApplication.getWidthPixels() / 2;
        params.width = screenWidth;
    }

    private void initData() {
        vo = new HosVo();
        // A stored hospital wins: its code, title and coordinates are copied into vo and the pages
        // are built at once, without locating.
        HosVo pmSelectHospitalVo = LocalDataUtil.getInstance().getDefaultHospital(defaultHos);
        if (pmSelectHospitalVo != null) {
            vo.orgId = pmSelectHospitalVo.code;
            vo.fullName = pmSelectHospitalVo.title;
            vo.latitude = pmSelectHospitalVo.latitude;
            vo.longitude = pmSelectHospitalVo.longitude;
            initFragment();
        } else {
            // With no stored hospital, building the pages waits for onReceiveLocation and
            // PMSelectHospitalTask; with no network they are built right away with an empty vo.
            if (CommonUtil.isNetworkAvailable(baseContext)) {
                showLoadingDialog();
                initLocation();
                mLocClient.registerLocationListener(this);
                mLocClient.start();
            } else {
                initFragment();
            }
        }
    }


    /**
     * Same rebuild as initFragment, with fresh fragment instances built from the current vo. It
     * also returns the tab colours and the hidden hospital picker to the first tab but leaves the
     * hospital name label as it is.
     */
    private void refresh() {
        // Clearing first keeps mFragments at exactly two entries, matching the adapter count and
        // tab positions 0 and 1.
        mFragments.clear();
        MyDoctorFragment myDoctorFragment = new MyDoctorFragment();
        SignServiceFragment signServiceFragment = new SignServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("hosVo", vo);
        myDoctorFragment.setArguments(bundle);
        signServiceFragment.setArguments(bundle);
        mFragments.add(myDoctorFragment);
        mFragments.add(signServiceFragment);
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
        // Unlike initFragment, the listener is not called by hand here, so the drop-down
        // visibility and tab colours are set directly below.
        vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        vp_viewpager.setCurrentItem(0);
        rlMoreChild.setVisibility(View.GONE);
        tv_already_pay.setTextColor(getResources().getColor(R.color.black_text));
        tv_stay_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    @Override
    public void findView() {

    }

    /**
     * Spins the given view one full turn over 500 ms; each call replaces anim with a new animator.
     */
    private void roateAnim(View view) {
        anim = ObjectAnimator
                .ofFloat(view, "rotation", 0f, 360f);
        anim.setRepeatMode(-1);
        anim.setDuration(500);
        anim.start();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_hospital_name:
            case R.id.iv_hospital_more:
            case R.id.iv_hospital_loc:
            case R.id.tv_hospital_name:
                // Every hospital-header view opens the same picker with request code 1, whose
                // result is handled in onActivityResult.
                Intent intentSel = new Intent(this, PMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0108");
                startActivityForResult(intentSel, 1);
                break;
            case R.id.iv_refresh:
                // Rebuilds the pages from the current vo only; neither hospVoList nor the stored
                // default hospital is reloaded.
                roateAnim(iv_refresh);
                refresh();
                break;
            case R.id.tv_stay_pay:
                // Tapping a tab title only pages the pager; the colour and drop-down changes then
                // come from MyOnPageChangeListener.
                vp_viewpager.setCurrentItem(0);
                break;
            case R.id.tv_already_pay:
                vp_viewpager.setCurrentItem(1);
                break;
            case R.id.rlMoreChild:
                showMoreChildPopWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 医院列表弹框
     */
    private void showMoreChildPopWindow() {
        // A fresh content view is inflated on every call so the rows are rebuilt from the current
        // hospVoList.
        viewChildList = LayoutInflater.from(baseContext).inflate(R.layout.item_view_child_list, null);
        LinearLayout llChildList = (LinearLayout) viewChildList.findViewById(R.id.llChildList);
        if (popupWindowChildList == null) {
            popupWindowChildList = new PopupWindow(viewChildList, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // When the drop-down is already open this call works as a toggle: it closes it,
            // restores the up arrow and returns before any rows are added.
            if (popupWindowChildList.isShowing()) {
                ivSelect.setImageResource(R.drawable.arrow_white_up);
                popupWindowChildList.dismiss();
                return;
            }
            popupWindowChildList.setContentView(viewChildList);
        }

        // Each hospital gets one row showing its title, and the last row hides its divider, so
        // three hospitals show two lines. A null or empty list opens an empty drop-down.
        if (hospVoList != null && hospVoList.size() > 0) {
            for (int i = 0; i < hospVoList.size(); i++) {
                View view = LayoutInflater.from(baseContext).inflate(R.layout.child_list_textview, null);
                TextView textView = (TextView) view.findViewById(R.id.tvContent);
                View vLine = (View) view.findViewById(R.id.vLine);
                textView.setText(hospVoList.get(i).title);
                llChildList.addView(view);
                if (i == hospVoList.size() - 1) {
                    vLine.setVisibility(View.GONE);
                }
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindowChildList.dismiss();
                        // Posting the tapped HospVo on the default EventBus is how the choice
                        // leaves this activity; subscribers decide what to do with it.
                        EventBus.getDefault().post(hospVoList.get(index));
                    }
                });
            }
        }
        ivSelect.setImageResource(R.drawable.arrow_white_down);
        // The background drawable together with outside-touchable lets a touch outside the
        // drop-down dismiss it, which then runs the dismiss listener below.
        popupWindowChildList.setBackgroundDrawable(new BitmapDrawable());
        popupWindowChildList.setOutsideTouchable(true);
        popupWindowChildList.showAsDropDown(rlMoreChild);
        popupWindowChildList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivSelect.setImageResource(R.drawable.arrow_white_up);
            }
        });
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The fix is kept in mBdLocation and the client is stopped before the hospital lookup
        // starts.
        mBdLocation = bdLocation;
        mLocClient.stop();
        pmSelectHospitalTask = new PMSelectHospitalTask();
        pmSelectHospitalTask.execute();
    }


    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<HosVo>>> {

        @Override
        protected ResultModel<List<HosVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            list.add("0108");
            list.add(CommonUtil.parseDouble2String(mBdLocation.getLongitude()));
            list.add(CommonUtil.parseDouble2String(mBdLocation.getLatitude()));
            // Fetches HosVo entries from auth/hos/getHospitals with the user's sn.
            return HttpApi.getInstance().parserArray(HosVo.class,"auth/hos/getHospitals",
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<List<HosVo>> listResultModel) {
            // Closes the loading dialog opened in initData before any outcome is handled.
            closeLoadingDialog();
            if (listResultModel != null && listResultModel.statue == 1) {
                if (listResultModel.list != null && listResultModel.list.size() > 0) {
                    List<HosVo> list = listResultModel.list;
                    // The first returned hospital becomes the default: it is saved under
                    // defaultHos, so later launches skip locating, and its fields are copied into
                    // vo.
                    HosVo pmSelectHospitalVo = list.get(0);
                    LocalDataUtil.getInstance().setDefaultHospital(defaultHos, pmSelectHospitalVo);
                    vo.orgId = pmSelectHospitalVo.code;
                    vo.fullName = pmSelectHospitalVo.title;
                    vo.longitude = pmSelectHospitalVo.longitude;
                    vo.latitude = pmSelectHospitalVo.latitude;
                } else {
                    Toast.makeText(baseContext, "暂无开通诊间支付的医院", Toast.LENGTH_SHORT).show();
                }
            } else if (listResultModel != null) {
                listResultModel.showToast(baseContext);
            }
            // The pages are built on every outcome; after an empty list, an error status or a null
            // result, vo still holds no hospital fields.
            initFragment();
        }
    }

    private void initFragment() {

        if (vo != null) {
            tv_hospital_name.setText(vo.fullName);
        }
        mFragments.clear();
        MyDoctorFragment myDoctorFragment = new MyDoctorFragment();
        SignServiceFragment signServiceFragment = new SignServiceFragment();
        Bundle bundle = new Bundle();
        // One Bundle is shared by both fragments, so both receive the same hosVo under that key.
        bundle.putSerializable("hosVo", vo);
        myDoctorFragment.setArguments(bundle);
        signServiceFragment.setArguments(bundle);
        mFragments.add(myDoctorFragment);
        mFragments.add(signServiceFragment);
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
        MyOnPageChangeListener pageChangeListener = new MyOnPageChangeListener();
        vp_viewpager.setOnPageChangeListener(pageChangeListener);
        vp_viewpager.setCurrentItem(0);
        // The pager already sits on item 0, so setCurrentItem(0) may not report a page change.
        // Calling the listener directly applies the first-tab colours and hides the drop-down
        // header.
        pageChangeListener.onPageSelected(0);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Position 0 marks the first title active and hides the hospital drop-down. Position 1
         * shows it and posts the first hospital of hospVoList, so subscribers start with a choice.
         * Other positions change nothing.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    rlMoreChild.setVisibility(View.GONE);
                    tv_already_pay.setTextColor(getResources().getColor(R.color.black_text));
                    tv_stay_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    break;
                case 1:
                    rlMoreChild.setVisibility(View.VISIBLE);
                    if (hospVoList != null && hospVoList.size() > 0)
                        EventBus.getDefault().post(hospVoList.get(0));
                    tv_already_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    tv_stay_pay.setTextColor(getResources().getColor(R.color.black_text));
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position == 0) {
                // The indicator moves with the swipe: with screenWidth 540 and positionOffset 0.25
                // it sits 135 pixels right of its start, and on page 1 it stays at the full 540.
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
        // Only RESULT_OK is handled, so backing out of the picker keeps the current hospital and
        // pages.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picker returns a HosVo under "vo"; it is saved as the new default and
                    // copied into vo before the pages are rebuilt.
                    HosVo pmSelectHospitalVo = (HosVo) data.getSerializableExtra("vo");
                    LocalDataUtil.getInstance().setDefaultHospital(defaultHos, pmSelectHospitalVo);
                    vo.orgId = pmSelectHospitalVo.code;
                    vo.fullName = pmSelectHospitalVo.title;
                    vo.longitude = pmSelectHospitalVo.longitude;
                    vo.latitude = pmSelectHospitalVo.latitude;
                    tv_hospital_name.setText(vo.fullName);
                    initFragment();
                    break;
                default:
                    break;
            }
        }
    }

    private class GetOrgTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HospVo>> doInBackground(Void... params) {
            // Uses the same endpoint as PMSelectHospitalTask but parses the reply as HospVo, the
            // type the drop-down rows and EventBus posts use.
            return HttpApi.getInstance().parserArray(HospVo.class, "auth/hos/getHospitals",
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HospVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A successful non-empty reply fills hospVoList. An empty one shows the empty
                // view, and a failed status or null result shows the error view.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        hospVoList = result.list;
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }
}
