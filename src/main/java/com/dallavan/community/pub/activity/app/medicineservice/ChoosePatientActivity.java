/*
 * Loads the logged-in user's family members into a grid. Tapping one at once saves the drug passed
 * from the previous screen as that member's medication. If the save succeeds, a dialog asks
 * whether to set a reminder. Confirming opens AddMedicationReminderActivity with a
 * MedicineRemindListVo built from the drug, the member, and the remindId returned by the save.
 * Cancelling opens MedicineServiceActivity and closes this screen. GetDataTask fills dataList and
 * the adapter, and the grid's click handler reads the member back from dataList by position.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.appoint.AppointPatientAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.medicineservice.DrugVo;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择服药成员
 */
public class ChoosePatientActivity extends BaseActivity{
    /**
     * The click handler indexes this list by grid position, so it must hold the same rows, in the
     * same order, as the adapter shows.
     */
    List<FamilyVo> dataList;
    AppointPatientAdapter adapter;
    LayoutInflater mLayoutInflater;
    GridView gridView;
    ProgressBar emptyProgress;
    private FamilyVo familyVo;
    GetDataTask task;

    /**
     * The drug to record, read from the "drugName" extra; SaveTask reads its medicationId,
     * medicationName and originName, so a missing extra makes the save throw.
     */
    private DrugVo drug;
    private Boolean remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changpatient);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sets up the base class's urlMap as an IndexUrlCache sized 30.
        urlMap = new IndexUrlCache(30);
        drug = (DrugVo) getIntent().getSerializableExtra("drugName");
        remark = getIntent().getBooleanExtra("add",false);
        dataList = new ArrayList<>();
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择服药成员");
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
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置选择的item为透明，不然滚动的时候处于选中状态的item会带颜色
        adapter = new AppointPatientAdapter(baseContext, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // currentId marks the highlighted cell, and notifyDataSetChanged redraws the grid
                // so the highlight moves to the tapped member.
                if (adapter.currentId != position) {
                    adapter.currentId = position;
                }
                adapter.notifyDataSetChanged();
                familyVo = dataList.get(position);
                // There is no confirm step, so each tap starts a save; only the last SaveTask is
                // kept in the field for onDestroy to cancel.
                saveTask = new SaveTask(familyVo);
                saveTask.execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(saveTask);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            // Only sn is sent; the server works out whose family to return from it.
            return HttpApi.getInstance().parserArray(FamilyVo.class, "auth/family/getFamilyMemberList",
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // A successful reply with no members leaves the grid empty and shows no
                    // message.
                    if (result.list != null && result.list.size() > 0) {
                        Log.e("aa", result.list.size() + "");
                        // dataList is reassigned to the fetched list so that later clicks index
                        // the same rows that were handed to the adapter.
                        dataList = result.list;
                        adapter.addData(dataList);

                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private SaveTask saveTask;
    class SaveTask extends AsyncTask<Void,Void,ResultModel<MedicineRemindListVo>>{
        FamilyVo mfamilyVo;
        public SaveTask(FamilyVo familyVo){
            mfamilyVo = familyVo;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineRemindListVo> doInBackground(Void... params) {
            // The single map is wrapped in a list, then the outer '[' and ']' are stripped. So
            // [{"drugName":"x"}] becomes {"drugName":"x"}. Brackets inside values are kept.
            // HashMap gives no fixed key order.
            List<Object> List = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("remindId", "");//提醒id
            // An empty fid means the entry is the user themself, so uId is sent; otherwise fId is
            // sent, and the map never holds both keys.
            if (TextUtils.isEmpty(mfamilyVo.fid)) {
                map.put("uId", loginUser.id);//添加者人id
            } else {
                map.put("fId", mfamilyVo.fid);//家庭成员id
            }
            map.put("personName",mfamilyVo.name);//就诊人名字
            map.put("source", "2");//来源
            map.put("hoscode", "");//所就诊医院
            map.put("prescriptionId", "");//处方id
            map.put("prescriptionIdDate", "");//处方时间
            map.put("patientjson","");//就诊人信息json串
            map.put("remind","");//提醒
            map.put("drugCode",drug.medicationId);//药品代码
            map.put("drugName", drug.medicationName);//药品名称
            map.put("status", "");
            // An empty or null origin is sent as "" rather than null.
            map.put("manufacturer", StringUtil.isEmpty(drug.originName)?"":drug.originName);//生产厂家
            map.put("adminRoute", "");
            List.add(map);
            // 单个对象的json，去掉数组括号
            String json = HttpApi.getRequestJson(List);
            // FamilyMedication carries the single medication as one JSON object, and sn identifies
            // the user.
            return HttpApi.getInstance().parserData(MedicineRemindListVo.class, "auth/prescriptionManage/saveFamilyMedication",
                    new BsoftNameValuePair("FamilyMedication", json.substring(json.indexOf("[") + 1, json.lastIndexOf("]"))),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(final ResultModel<MedicineRemindListVo> result){
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result closes the dialog a second time and shows no message, so the user
            // stays on the grid.
            if (result != null) {
                if (result.statue == 1) {
                    showDialog("是否设置用药提醒?", "", "去设置", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//去设置
                            MedicineRemindListVo medicineRemindListVo = new MedicineRemindListVo();
                            medicineRemindListVo.drugName = drug.medicationName;
                            medicineRemindListVo.drugCode = drug.medicationId;
                            // result.data is the record returned by the save, and its remindId
                            // ties the new reminder to that record.
                            medicineRemindListVo.remindId = result.data.remindId;
                            medicineRemindListVo.personName = mfamilyVo.name;
                            medicineRemindListVo.idcard = mfamilyVo.idcard;
                            medicineRemindListVo.mpiId = mfamilyVo.mpiId;
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            intent.putExtra("item",medicineRemindListVo);
                            startActivity(intent);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//取消
                            // Cancelling leaves the selection flow for the medicine service screen
                            // and finishes this one, so Back does not come back here.
                            Intent intent = new Intent(baseContext, MedicineServiceActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    // A failed save shows the server's message and leaves the grid on screen, so
                    // the user can tap again.
                    Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
                }
            }else{
                closeLoadingDialog();
            }

        }
    }
}
