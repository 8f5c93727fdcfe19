/*
 * Lists the medication reminders for the use id passed in the "item" extra, and opens a tapped
 * reminder in AddMedicationReminderActivity. onCreate starts two independent tasks.
 * GetCurrentTimeTask fetches the server's current time string and hands it to the adapter;
 * GetDataTask fetches the reminders for the use id and sets them as the adapter's rows. The tasks
 * may finish in either order, so the adapter receives its rows and its current date separately.
 * onDestroy cancels both tasks.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.medicineservice.adapter.MedicineRemindItemAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ToastSingle;
import com.dallavan.community.pub.util.ViewHolder;
import com.dallavan.community.pub.view.LoadMoreView;
import com.dallavan.community.pub.view.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药提醒新页面
 */

public class MedicineRemindItemActivity extends BaseActivity {
    protected static final int FIRST_PAGE = 1;
    protected int pageNo = FIRST_PAGE;
    protected int pageSize = 20;

    LayoutInflater mLayoutInflater;
    private GetDataTask task;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    private DatePicker picker;
    private AlertDialog pickerDialog;
    /**
     * Server time string from getNowTime. It stays null until GetCurrentTimeTask succeeds with
     * non-null data.
     */
    private String currentDate;
    private MedicineRemindItemAdapter parentAdapter;
    private RecyclerView parentRecyclerview;
    private GetCurrentTimeTask getCurrentTimeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_medicine1);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Falls back to -1 when the extra is missing, and that value is still sent as useId.
        Integer useId = getIntent().getIntExtra("item",-1);
        findView();
        setClick();

        // Started before the list request. Neither task waits for the other.
        getCurrentTimeTask = new GetCurrentTimeTask();
        getCurrentTimeTask.execute();

        // The use id is passed as the execute argument and read back as params[0].
        task = new GetDataTask();
        task.execute(useId);

    }


    private void setClick() {

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("用药提醒");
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

        loadView = new LoadMoreView(this);

        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
            }
        });

        parentRecyclerview = (RecyclerView) findViewById(R.id.parentRecyclerview);
        RecyclerViewUtil.initLinearV(baseContext, parentRecyclerview, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        // findView runs before either task starts, so the adapter exists, empty, by the time
        // either task delivers its rows or the current date.
        parentAdapter = new MedicineRemindItemAdapter(this, R.layout.item_family_medicine_item_new, null);
        parentAdapter.setOnItemClickListener(onItemClickListener);
        parentRecyclerview.setAdapter(parentAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getCurrentTimeTask);
    }


    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            // Passes the whole tapped reminder as the "item" extra, the same key the search screen
            // uses when a single reminder is found.
            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
            intent.putExtra("item", datas.get(position));
            startActivity(intent);
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo item, int position, int tPos) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            return false;
        }
    };

    private class GetDataTask extends AsyncTask<Integer, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            // Same request as the search screen's reminder lookup: type 1, the use id and the
            // user's sn.
            return HttpApi.getInstance().parserArray(MedicineRemindListVo.class, "auth/prescriptionManage/queryAllFamilyDrugRemind",
                    new BsoftNameValuePair("type", "1"), new BsoftNameValuePair("useId", String.valueOf(params[0])),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // A missing or empty list leaves the adapter unchanged and shows one toast
                    // through ToastSingle.
                    if (result.list != null && result.list.size() > 0) {
                        parentAdapter.setDatas(result.list);

                    } else {
                        ToastSingle.showToast(baseContext, "无数据");
                    }

                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens no loading dialog, unlike GetDataTask, so fetching the time gives the user no visible
     * progress.
     */
    private class GetCurrentTimeTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<>();
            // parserData1 returns a single String in result.data instead of a list.
            return HttpApi.getInstance().parserData1(String.class, "auth/prescriptionManage/getNowTime",
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // A null time is ignored, and the adapter keeps whatever current date it
                    // already had.
                    if (result.data != null) {
                        currentDate = result.data;
                        parentAdapter.setCurrentDate(currentDate);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
