/*
 * Shows the instruction sheet for one drug. It reads the DrugVo passed in the intent, shows its
 * name, and starts GetDataTask to fetch the full instructions from the server. The reply fills an
 * expandable list: group titles come from the drug_content string array and child texts come from
 * the response fields. Only one group stays expanded at a time. The choose label forwards the drug
 * and the "add" flag to ChoosePatientActivity, and any pending fetch is cancelled in onDestroy.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.medicineservice.adapter.ExpandableDrugDetailAdapter1;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.medicineservice.DrugDetailVo;
import com.dallavan.community.pub.model.medicineservice.DrugVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 药品说明书
 */
public class NewDrugDetailActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView ev_detail;
    private GetDataTask getDataTask;
    private ExpandableDrugDetailAdapter1 adapter;
    private LinearLayout ll_ask, ll_find, ll_related;
    private TextView tv_choose,tv_name;
    /**
     * Holds the "add" intent extra (false when absent), which is passed unchanged to
     * ChoosePatientActivity on the choose click.
     */
    private Boolean remark;
    private List<String> titleList = new ArrayList<>();
    /**
     * Stays empty until showDetail appends the response fields, and is handed to the adapter
     * together with titleList so both are read by index.
     */
    private List<String> detailList = new ArrayList<>();
    private Boolean isCollected=false;
    public DrugVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdrug_detail);
        // Read before findView and initData so the value is ready before any click can forward it.
        remark= getIntent().getBooleanExtra("add",false);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药品说明书");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        ev_detail =  findViewById(R.id.expanded_drug_detail);
        tv_name =  findViewById(R.id.tv_name);
        tv_choose =  findViewById(R.id.tv_choose);
        tv_choose.setOnClickListener(this);
        ev_detail.setGroupIndicator(null);
        // Collapses every other group up to titleList.size() - 1 when one opens; expanding group 3
        // closes 0 to 2 and 4 onward, so at most one answer is visible.
        ev_detail.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < titleList.size(); i++) {
                    if (i != groupPosition) {
                        ev_detail.collapseGroup(i);
                    }
                }
            }
        });
    }

    private void initData() {
        // The caller must supply "vo"; without it vo is null and the next line throws
        // NullPointerException.
        vo= (DrugVo) getIntent().getSerializableExtra("vo");
       tv_name.setText(vo.medicationName);
        // The adapter is built with the two lists while both are still empty; it only sees the
        // titles once showDetail calls refresh.
        adapter = new ExpandableDrugDetailAdapter1(baseContext, titleList, detailList);
        ev_detail.setAdapter(adapter);
        // Arrays.asList gives a fixed-size list backed by the resource array and replaces the
        // field, so the adapter's earlier reference is a different list.
        titleList = Arrays.asList(getResources().getStringArray(R.array.drug_content));//父栏目
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    /**
     * Appends 19 fields in a fixed order without clearing, so each call adds 19 more entries; with
     * a null detailVo the adapter is still refreshed, with titles but no added text.
     */
    public void showDetail(DrugDetailVo detailVo){
        if(detailVo!=null) {
            detailList.add(detailVo.ingredient);
            detailList.add(detailVo.character);
            detailList.add(detailVo.indication);
            detailList.add(detailVo.specifications);
            detailList.add(detailVo.usageAndDosage);
            detailList.add(detailVo.adverseReactions);
            detailList.add(detailVo.contraindication);
            detailList.add(detailVo.notes);
            detailList.add(detailVo.specialDrugs);
            detailList.add(detailVo.medicationForChildren);
            detailList.add(detailVo.medicationForElderly);
            detailList.add(detailVo.interaction);
            detailList.add(detailVo.overdose);
            detailList.add(detailVo.pharma_toxicology);
            detailList.add(detailVo.pharmacokinetic);
            detailList.add(detailVo.periodOfValidity);
            detailList.add(detailVo.approvalNumber);
            detailList.add(detailVo.commodityName);
            detailList.add(detailVo.originName);
        }
        adapter.refresh(titleList, detailList);
    }
    /**
     * Shows the loading dialog on the main thread, runs the query off it, then closes the dialog
     * and hands the result back on the main thread.
     */
    class GetDataTask extends AsyncTask<Void,Void, ResultModel<DrugDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<DrugDetailVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(0);
            list.add(vo.medicationId);
            // Sends the drug's medicationId and the logged-in user's sn as name/value pairs and
            // asks for the reply to be parsed as a DrugDetailVo.
            return HttpApi.getInstance().
                    parserData(DrugDetailVo.class,
                            "auth/prescriptionManage/queryMedicationInstruction",
                            new BsoftNameValuePair("medicationId", vo.medicationId),
                            new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<DrugDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 counts as success; any other status shows a "no drug details" toast,
            // and a null result only closes the dialog with no message.
            if (result != null) {
                if (result.statue == 1) {
                    showDetail(result.data);
                } else {
                    Toast.makeText(baseContext, "暂无药品详情", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the fetch so its callbacks do not update a destroyed screen.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked view's id; tv_choose is the only view that registers this
        // listener in findView.
        switch (v.getId()) {
            case R.id.tv_choose:
                intent = new Intent(baseContext, ChoosePatientActivity.class);
                intent.putExtra("drugName",vo);
                intent.putExtra("add",remark);
                startActivity(intent);
                break;
            case R.id.ll_find:
                intent = new Intent(baseContext, FindDrugActivity.class);
                startActivity(intent);
                break;
        }
    }
}
