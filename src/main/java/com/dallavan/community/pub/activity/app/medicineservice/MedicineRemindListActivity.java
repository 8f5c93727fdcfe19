/*
 * Shows the signed-in user's family medication reminders as a paged list grouped by creation day,
 * with tap-to-edit and swipe-to-delete on each row. On creation it starts two independent
 * background requests: one asks the server for its current time and hands it to the adapter, the
 * other loads the page that pageNo points to. The load-more footer increments pageNo before
 * fetching again; page-one results replace the adapter data and later pages are appended. A
 * successful delete posts a MedicineRemindEvent, which this activity also receives while
 * registered, so it resets to the first page and reloads.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.medicineservice.adapter.MedicineRemindAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindAllVo;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ToastSingle;
import com.dallavan.community.pub.util.ViewHolder;
import com.dallavan.community.pub.view.LoadMoreView;
import com.dallavan.community.pub.view.LoadMoreWrapper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicineRemindListActivity extends BaseActivity {
    /**
     * 第一页
     */
    protected final static int FIRST_PAGE = 1;
    /**
     * 页码
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * 每页条数
     */
    protected int pageSize = 10;
    private SwipeMenuRecyclerView recyclerview;
    private MedicineRemindAdapter adapter;
    private GetDataTask task;
    private DeleteTask deleteTask;
    private GetCurrentTimeTask getCurrentTimeTask;
    /**
     * Server time string from GetCurrentTimeTask; it is only assigned when that request succeeds
     * with non-null data, and otherwise stays null.
     */
    private String currentDate;
    LayoutInflater mLayoutInflater;
    /**
     * This wrapper, not the adapter, is what the RecyclerView holds, so every change notification
     * goes through it.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Footer whose canLoad() gates paging and whose error listener retries the current page.
     */
    private LoadMoreView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_remind_list);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        // The time request and the first data request are both started without waiting on each
        // other, so the list can be drawn before currentDate reaches the adapter.
        getCurrentTimeTask = new GetCurrentTimeTask();
        getCurrentTimeTask.execute();
        taskGetData();
        // Checking first keeps a second register call from happening for the same instance.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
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
                MedicineRemindListActivity.this.finish();
            }
        });
        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with no data; the first successful page supplies it through setDatas.
        adapter = new MedicineRemindAdapter(this, R.layout.item_medicine_remind_list, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg,
                R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(adapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced only when the footer allows loading, and GetDataTask reads
                // the field when its request runs.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo item, int position, int tPos) {
            // content_view opens the editor with the tapped item as the "item" extra; right_view
            // deletes that item's remindId and remembers the position for removing the row later.
            switch (view.getId()) {
                case R.id.content_view:
                    Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                    intent.putExtra("item", item);
                    startActivity(intent);
                    break;
                case R.id.right_view:
                    deleteTask = new DeleteTask(position);
                    deleteTask.execute(item.remindId);
                    break;
            }

        }
    };

    /**
     * Fetches whatever page pageNo currently points to. The error retry reuses it without
     * resetting it to FIRST_PAGE.
     */
    void taskGetData() {
        task = new GetDataTask();
        task.execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Void... params) {

            // type is always "1"; pageNo and pageSize go as strings, so the first request asks for
            // page "1" of size "10".
            return HttpApi.getInstance().parserArray(MedicineRemindListVo.class, "auth/prescriptionManage/queryAllFamilyDrugRemind",
                    new BsoftNameValuePair("type", "1"),
                    new BsoftNameValuePair("pageNo", String.valueOf(pageNo)),
                    new BsoftNameValuePair("pageSize", String.valueOf(pageSize)),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // A non-empty page is grouped by day, and a short page marks the footer state
                    // 3 while a full one sets 1; with pageSize 10, 7 returned items give 3 and 10
                    // give 1.
                    if (result.list != null && result.list.size() > 0) {
                        ArrayList<MedicineRemindAllVo> medicineRemindAllVos = initData(result.list);
                        loadView.setState(result.list.size() < pageSize ? 3 : 1);
                        // The page number decides whether the grouped data replaces the list or is
                        // appended to it.
                        if (pageNo == FIRST_PAGE) {
                            adapter.setDatas(medicineRemindAllVos);
                        } else {
                            adapter.addDatas(medicineRemindAllVos);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty first page shows the empty view; an empty later page sets the
                        // footer to state 3, the same as a short page.
                        if (pageNo == FIRST_PAGE) {
                            showEmptyView();
                        } else {
                            loadView.setState(3);
                        }
                    }
                } else {
                    // A status other than 1 shows the server message; a null result shows nothing
                    // at all.
                    ToastSingle.showToast(baseContext, result.message);
                }
            }
        }
    }


    /**
     * Groups the page's reminders by the day part of createTime, keeping days in first-seen order;
     * items created on days A, B, A give two groups, A with the first and third items and B with
     * the second. A null list yields an empty list.
     */
    private ArrayList<MedicineRemindAllVo> initData(ArrayList<MedicineRemindListVo> list) {
        ArrayList<MedicineRemindAllVo> medicineRemindAllList;
        ArrayList<String> dateList = new ArrayList<>();
        if (list != null) {
            for (MedicineRemindListVo item : list) {
                // The day key is createTime reformatted to just year, month and day, so the time
                // of day is dropped.
                String date = DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                if (!dateList.contains(date)) {
                    dateList.add(date);
                }
            }
            medicineRemindAllList = new ArrayList<>();
            ArrayList<MedicineRemindListVo> itemList;
            // For each distinct day the whole page is scanned again, so items within a group keep
            // their original order.
            for (String dateStr : dateList) {
                itemList = new ArrayList<>();
                for (MedicineRemindListVo item : list) {
                    if (dateStr.equals(DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {
                        itemList.add(item);
                    }
                }
                medicineRemindAllList.add(new MedicineRemindAllVo(dateStr, itemList));
            }
        } else {
            medicineRemindAllList = new ArrayList<>();
        }
        return medicineRemindAllList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent medicineRemindEvent) {
        // Going back to the first page makes the reload replace the list instead of appending.
        pageNo = FIRST_PAGE;
        taskGetData();
    }

    private class DeleteTask extends AsyncTask<String, Void, ResultModel<String>> {
        int position;

        public DeleteTask(int pos) {
            position = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is skipped when the activity is already finishing.
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<String> list = new ArrayList<>();
            list.add(params[0]);
            // Only the first argument is used as remindId, together with the user's sn.
            return HttpApi.getInstance().parserData(String.class, "auth/prescriptionManage/deleteMedDrugRemind",
                    new BsoftNameValuePair("remindId", params[0]),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The row is removed from the adapter's list and the wrapper is told about
                    // that position; a full refresh follows after 500 ms.
                    adapter.getDatas().remove(position);
                    mLoadMoreWrapper.notifyItemRemoved(position);
                    recyclerview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }, 500);
                    Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // Posting this event makes refresh reload page one, so the list is rebuilt
                    // from the server after the local removal.
                    EventBus.getDefault().post(new MedicineRemindEvent());
                } else {
                    // A non-1 status shows the result's own toast; only a null result shows the
                    // generic failure text.
                    result.showToast(baseContext);

                }
            } else {
                Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetCurrentTimeTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            // Sends only the user's sn and uses parserData1 rather than parserData for the
            // response.
            return HttpApi.getInstance().parserData1(String.class, "auth/prescriptionManage/getNowTime",
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        currentDate = result.data;
                        adapter.setCurrentDate(currentDate);
                    }
                } else {
                    // On a non-1 status the adapter keeps whatever current date it already had.
                    result.showToast(baseContext);

                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The data, time and delete tasks are cancelled so their callbacks do not touch views
        // after destruction.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(deleteTask);
        AsyncTaskUtil.cancelTask(getCurrentTimeTask);
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
