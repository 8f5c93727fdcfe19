/*
 * Shows the itemized detail of one fee. It reads the hospital, patient, fee type and fee number
 * from the launching intent and fetches the fee detail in a background task. The result fills the
 * department, doctor, total and fee-name labels and a list of detail rows. initID must bind the
 * views before initData starts the task, because onPostExecute writes straight into them.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.payment.PMDetailAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.payment.PMHerbalMedicineVo;

/**
 * 支付明细
 *
 */
public class PMPayDetailActivity extends BaseActivity {

    private ListView lv_listview;
    private TextView tv_deptName;
    private TextView tv_doctorName;
    private TextView tv_total_mony;
    private TextView tv_feeName;
    /**
     * The request parameters are copied from the intent extras in initData. Each one is null if
     * its extra is missing, and each is passed unchanged into the request.
     */
    private String hospitalId;
    private String patientId;
    private String feeTypeCode;
    private String feeNo;
    private PMDetailAdapter pmDetailAdapter;
    /**
     * This task is created only when an intent is present. Otherwise it stays null, and onDestroy
     * still passes that null to cancelTask.
     */
    private PMPayDetailTask pmPayDetailTask;
    private String service_id = "hcn.diagnosisPayTrade";
    private String service_method = "getFeeDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpaydetail);
        // findView only sets up the action bar. initID binds the content views, and initData then
        // starts the request, which needs those views.
        findView();
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付明细");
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

    private void initID() {
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        tv_deptName = (TextView) findViewById(R.id.tv_deptName);
        tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
        tv_total_mony = (TextView) findViewById(R.id.tv_total_money);
        tv_feeName = (TextView) findViewById(R.id.tv_feeName);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent no task is created, so the screen keeps its empty layout and no
        // loading dialog appears.
        if (intent != null) {
            hospitalId = intent.getStringExtra("hospitalId");
            patientId = intent.getStringExtra("patientId");
            feeTypeCode = intent.getStringExtra("feeTypeCode");
            feeNo = intent.getStringExtra("feeNo");
            pmPayDetailTask = new PMPayDetailTask();
            pmPayDetailTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the task to AsyncTaskUtil when the screen is destroyed, whether or not the task
        // has finished.
        AsyncTaskUtil.cancelTask(pmPayDetailTask);
    }

    class PMPayDetailTask extends AsyncTask<Void, Void, ResultModel<PMHerbalMedicineVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts. onPostExecute closes the dialog on
            // every outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMHerbalMedicineVo> doInBackground(Void... params) {
            // Sends the five values to "auth/pay/getFeeDetail", with hospitalId sent as orgId and
            // the sn taken from the logged-in user held by BaseActivity. The response is parsed as
            // a single PMHerbalMedicineVo.
            return HttpApi.getInstance().parserData(PMHerbalMedicineVo.class, "auth/pay/getFeeDetail",
                    new BsoftNameValuePair("orgId", hospitalId),
                    new BsoftNameValuePair("patientId", patientId),
                    new BsoftNameValuePair("feeTypeCode", feeTypeCode),
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("feeNo", feeNo)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<PMHerbalMedicineVo> pmHerbalMedicineVotResultModel) {
            // A statue of 1 with data present counts as success. Any other result leaves the
            // labels and list empty and shows no message.
            if (pmHerbalMedicineVotResultModel.statue == 1 && pmHerbalMedicineVotResultModel.data != null) {
                PMHerbalMedicineVo pmHerbalMedicineVo = pmHerbalMedicineVotResultModel.data;
                // The adapter is built from the response's details list and attached only after
                // the header labels are filled.
                pmDetailAdapter = new PMDetailAdapter(PMPayDetailActivity.this, pmHerbalMedicineVo.details);
                tv_deptName.setText(pmHerbalMedicineVo.deptName);
                tv_doctorName.setText(pmHerbalMedicineVo.doctorName);
                tv_total_mony.setText(pmHerbalMedicineVo.totalFee);
                tv_feeName.setText(pmHerbalMedicineVo.feeName);
                lv_listview.setAdapter(pmDetailAdapter);
            }
            closeLoadingDialog();
        }
    }
}
