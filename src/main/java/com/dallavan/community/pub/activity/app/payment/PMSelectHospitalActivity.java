/*
 * Lets the user pick a hospital once a location fix has been obtained. Creation asks for
 * fine-location permission (code 14), but only when the network is up. A grant starts a Baidu
 * location client, whose listener stores the first fix and starts a PMSelectHospitalTask keyed by
 * the "type" extra. The task's result fills the ListView and a flow layout of recently visited
 * hospitals. Tapping an entry either opens HosQueueActivity, when launched from "HomeFragment", or
 * returns the chosen HosVo to the caller as the activity result.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.queue.HosQueueActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.payment.PMSelectHospitalAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.util.CommonUtil;
import com.dallavan.community.pub.util.IsVisitor;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.dallavan.community.pub.util.LogUtil;
import com.dallavan.community.pub.view.flowLayout.FlowLayout;
import com.dallavan.community.pub.view.flowLayout.TagView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zzj.library.PermissionRequest;

public class PMSelectHospitalActivity extends BaseActivity {

    private TextView tv_tip;
    private ListView lv_listview;
    private LocationClient mLocClient;
    private MyLocationListenner myListener;
    private BDLocation bdLocation;
    private List<HosVo> pmSelectHospitalVos = new ArrayList<>();
    private PMSelectHospitalAdapter pmSelectHospitalAdapter;
    private String service_id = "hcn.serviceOpen";
    private String service_method = "getOrgByServiceCode";
    private List<HosVo> listHospital;
    /**
     * Request code for the system app-settings screen; its result restarts location in
     * onActivityResult.
     */
    private int LOCATION = 99;
    private FlowLayout fl_common_disease;
    String from;
    // 共享存取
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    private String sharePreType;

    private PMSelectHospitalTask pmSelectHospitalTask;
    /**
     * Tasks started for type "0102"; together with pmSelectHospitalTask they are all cancelled in
     * onDestroy.
     */
    PMSelectHospitalTask SignHosTask, QueueHosTask;

    /**
     * Both flags must be true before dealwithData merges and shows the "0102" results.
     */
    boolean hasGetQueueData, hasGetSignData;
    List<HosVo> signHosData = new ArrayList<>();
    List<HosVo> queueHosData = new ArrayList<>();


    /**
     * Handles the permission dialog built in showPermissionRequest; each button's tag holds its
     * view id, which selects the branch.
     */
    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int resId = (int) view.getTag();
            switch (resId) {
                case R.id.tv_confirm:
                    isVisitor.dimissDialog();
                    Uri packageURI = Uri.parse("package:" + baseContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    // Opens this app's system settings page so location permission can be granted
                    // there; on return, onActivityResult starts location again.
                    startActivityForResult(intent, LOCATION);
                    break;
                case R.id.tv_cancel:
                    isVisitor.dimissDialog();
                    // Cancel still starts location without the permission, so the loading dialog
                    // and location client run anyway.
                    initLocation();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmselecthospital);
        // findView must run first: it sets tv_tip and from, and initData then writes to tv_tip.
        findView();
        initIDListener();
        initData();
    }


    private void initIDListener() {

        fl_common_disease = (FlowLayout) findViewById(R.id.fl_common_disease);

        lv_listview = (ListView) findViewById(R.id.lv_listview);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes pmSelectHospitalVos, the same list the current adapter was
                // built from.
                HosVo hospitalVo = pmSelectHospitalVos.get(position);
                // Recorded before branching, so the visit is saved on both paths, unlike a tap on
                // a flow-layout tag.
                updateHis(hospitalVo);
                if (TextUtils.equals(from, "HomeFragment")) {//从首页进入时直接打开医院排队页面
                    Intent intent = new Intent(baseContext, HosQueueActivity.class);
                    intent.putExtra("orgId", hospitalVo.code);//医院code
                    intent.putExtra("title", hospitalVo.title);
                    intent.putExtra("cardnum", getIntent().getStringExtra("cardnum"));//就诊人卡号
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("vo", hospitalVo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void updateHis(HosVo hospitalVo) {
        // Stores the hospital under the current type, so "0108" and "0102" keep separate visit
        // histories that getHasVisitHospital reads back.
        LocalDataUtil.getInstance().saveVisitHos(hospitalVo, sharePreType);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        sharedPreferences = getSharedPreferences("visithospital",
                Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        // Expects "0108" or "0102"; any other value leaves the tip text unset and, later, starts
        // no task when a fix arrives.
        sharePreType = getIntent().getStringExtra("type");
        if (sharePreType.equals("0108")) {
            tv_tip.setText("已开通诊间支付医院");
        } else if (sharePreType.equals("0102")) {
            tv_tip.setText("已开通取号排队医院");
        }
        myListener = new MyLocationListenner();
        // Without a network, no permission is requested, so location never starts and the list
        // stays empty.
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            PermissionRequest.requestPermissions(this, 14, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }


    @Override
    public void initLocation() {
        // The loading dialog is closed in the task's onPostExecute, on success and on failure
        // alike.
        showLoadingDialog();
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        option.setProdName("通过GPS定位我当前的位置");
        option.disableCache(true);// 禁止启用缓存定位
        // Asks for a fix every 1000 ms, but the listener stops the client on the first fix, so
        // each start yields one fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择医院");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });
        // The search action has an empty handler and no drawable, so tapping it does nothing.
        actionBar.setRefreshImageView(R.drawable.btn_top_search, new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        from = getIntent().getStringExtra("from");
    }

    /**
     * Builds one tag for the flow layout; position is the index in listHospital, so skipped blank
     * titles don't shift which hospital a tag opens.
     */
    public View getItem(FlowLayout flowLayout, final String item, final int position) {
        TagView tv = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, flowLayout, false);
        TextView textView = (TextView) tv.getTagView();
        textView.setText(item);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HosVo hospitalVo = listHospital.get(position);
                if (TextUtils.equals(from, "HomeFragment")) {//从首页进入时直接打开医院排队页面
                    Intent intent = new Intent(baseContext, HosQueueActivity.class);
                    intent.putExtra("orgId", hospitalVo.code);//医院code
                    intent.putExtra("title", hospitalVo.title);
                    intent.putExtra("cardnum", getIntent().getStringExtra("cardnum"));//就诊人卡号
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("vo", hospitalVo);
                    // Only this branch saves the visit; opening the queue page from the home
                    // screen does not update the history.
                    updateHis(hospitalVo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        return tv;
    }


    /**
     * 保留最多两位小数
     */
    private String parseDouble2String(double value) {
        // "#.##" keeps at most two decimals and drops trailing zeros, using DecimalFormat's
        // default half-even rounding.
        DecimalFormat myformat = new DecimalFormat("#.##");
        String pwR = myformat.format(value);
        // Parsing back to Double gives Java's own formatting: 120.12345 becomes "120.12", while
        // 120.0 becomes "120" and then "120.0".
        Double d = Double.parseDouble(pwR);
        return String.valueOf(d);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A child screen launched with code 1 that returns RESULT_OK passes its "vo"
                // straight through to this screen's caller.
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("vo", data.getSerializableExtra("vo"));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
        // Checked whatever the result code is, since returning from the settings page starts
        // location again whether or not permission changed.
        if (requestCode == LOCATION) {
            initLocation();
        }
    }

    /**
     * Runs on a background thread; params[0] is the type string that onPostExecute compares as
     * key.
     */
    class PMSelectHospitalTask extends
            AsyncTask<String, Void, ResultModel<List<HosVo>>> {
        String key;

        @Override
        protected ResultModel<List<HosVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            key = params[0];
            list.add(key);
            // bdLocation must be set before execute; the location listener assigns it before
            // starting any task.
            list.add(parseDouble2String(bdLocation.getLongitude())); // 经度
            list.add(parseDouble2String(bdLocation.getLatitude())); // 纬度
            // The request itself carries only the logged-in user's sn as the "sn" parameter.
            return HttpApi.getInstance().parserArray(HosVo.class, "auth/hos/getHospitals", new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(
                ResultModel<List<HosVo>> listResultModel) {
            closeLoadingDialog();
            // A statue of 1 means success; any other value shows the model's own toast.
            if (listResultModel.statue == 1) {
                if (listResultModel.list != null && listResultModel.list.size() > 0) {
                    if (sharePreType.equals("0108")) {
                        // Type "0108" takes the server list as is, with no merging.
                        pmSelectHospitalVos = listResultModel.list;
                        pmSelectHospitalAdapter = new PMSelectHospitalAdapter(
                                PMSelectHospitalActivity.this, pmSelectHospitalVos);
                        lv_listview.setAdapter(pmSelectHospitalAdapter);

                        listHospital = LocalDataUtil.getInstance().getHasVisitHospital(sharePreType);
                        if (listHospital != null && listHospital.size() > 0) {
                            for (int i = 0; i < listHospital.size(); i++) {

                                String hosName = listHospital.get(i).title;
                                if (!StringUtil.isEmpty(hosName) && !hosName.equals("null")) {
                                    // Tags are added to the layout without removing earlier ones,
                                    // so each successful load adds another set of tags.
                                    fl_common_disease.addView(getItem(fl_common_disease, hosName, i));
                                }
                            }
                        }
                        closeLoadingDialog();
                    } else if (sharePreType.equals("0102")) {

                        // Because every task here receives sharePreType as its key, a "0102"
                        // result sets both flags at once and goes straight to dealwithData.
                        if (key.equals("0102")) {
                            queueHosData.clear();
                            queueHosData = listResultModel.list;
                            hasGetQueueData = true;
                            hasGetSignData = true;
                        } else {
                            hasGetSignData = true;
                            signHosData.clear();
                            signHosData = listResultModel.list;
                        }

                        // 两种获取数据都已经完成，开始处理数据展示----concat
                        if (hasGetQueueData && hasGetSignData) {
                            dealwithData();
                        }
                    }
                } else {
                    Toast.makeText(baseContext, "暂无可选择的医院", Toast.LENGTH_SHORT).show();
                    closeLoadingDialog();
                }


            } else {
                listResultModel.showToast(baseContext);
                closeLoadingDialog();
            }
        }


        /**
         * Merges the two lists, with sign hospitals first and then queue hospitals not already
         * present by HosVo.equals; for example, sign [A,B] and queue [B,C] give [A,B,C] when B
         * matches.
         */
        private void dealwithData() {
            // Cleared and refilled in place, so the list object that later item taps index into is
            // the same one the new adapter shows.
            pmSelectHospitalVos.clear();
            pmSelectHospitalVos.addAll(signHosData);

            for (HosVo hos : queueHosData) {
                if (!pmSelectHospitalVos.contains(hos)) {
                    pmSelectHospitalVos.add(hos);
                }
            }

            pmSelectHospitalAdapter = new PMSelectHospitalAdapter(
                    PMSelectHospitalActivity.this, pmSelectHospitalVos);
            lv_listview.setAdapter(pmSelectHospitalAdapter);

            listHospital = LocalDataUtil.getInstance().getHasVisitHospital(sharePreType);
            if (listHospital != null && listHospital.size() > 0) {
                for (int i = 0; i < listHospital.size(); i++) {

                    String hosName = listHospital.get(i).title;
                    if (!StringUtil.isEmpty(hosName) && !hosName.equals("null")) {
                        fl_common_disease.addView(getItem(fl_common_disease, hosName, i));
                    }
                }
            }
            closeLoadingDialog();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any client still running if the screen closes before a fix arrives.
        if (mLocClient != null) {
            mLocClient.stop();
        }

        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
        AsyncTaskUtil.cancelTask(SignHosTask);
        AsyncTaskUtil.cancelTask(QueueHosTask);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The PermissionRequest library handles the result; the proxy maps code 14 to
        // permissiongranted or permissiondenied.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGranted(14)
    public void permissiongranted() {
        initLocation();
    }

    @PermissionDenied(14)
    public void permissiondenied() {
        showPermissionRequest("位置");
    }

    @Override
    public void showPermissionRequest(String permission) {
        Map<String, String> mapP = new HashMap<>();
        mapP.put(R.id.tv_cancel + ":tv_cancel", "取消");
        mapP.put(R.id.tv_confirm + ":tv_confirm", "配置权限");
        mapP.put(R.id.tv_title + ":tv_title", "温馨提示");
        // Keys combine the view id and name, so the dialog layout knows which view each text
        // fills; the content names the app and the permission asked for.
        mapP.put(R.id.tv_content + ":tv_content", "\"" + getAppName() + "\"需要使用" + permission + "权限，您是否同意？您可在\"设置>\"应用>\"权限\"中配置权限。");
        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog, mapP, isVisitorOnclick);
        isVisitor.showDialog();
    }

    /**
     * 获取定位回调
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            bdLocation = location;
            // Stopping here means only the first fix is used, and each initLocation start triggers
            // exactly one task.
            mLocClient.stop();
            if (sharePreType.equals("0108")) {
                tv_tip.setText("已开通诊间支付医院");
                pmSelectHospitalTask = new PMSelectHospitalTask();
                pmSelectHospitalTask.execute(sharePreType);
            } else if (sharePreType.equals("0102")) {
                // Resets the tip text for "0102", this time with a slightly different wording from
                // the one set in initData.
                tv_tip.setText("已开通排队取号医院");
                SignHosTask = new PMSelectHospitalTask();
                SignHosTask.execute(sharePreType);
            }
        }

        /**
         * Only logs the city and city code; it takes no part in loading the list.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            LogUtil.i("city" + poiLocation.getCity() + "citycode:" + poiLocation.getCityCode());
        }
    }
}
