/*
 * Searches medicines by keyword, pages through the results, and shows saved search keywords as
 * tappable chips while the search box is empty. A typed search, a tapped chip or the launch extras
 * set keyWords and pageNo, then search() starts a GetDataTask that posts them to the server. The
 * result of that task replaces or appends rows in the adapter and sets the load-more footer state.
 * Reaching the footer increments pageNo and repeats the same keyWords. Tapping a row opens the
 * prescription detail when the row has a prescription id; otherwise GetDrugMedicineDataTask looks
 * up reminders and picks the screen to open.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.AutoScaleTextView;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.medicineservice.adapter.SearchMoreJtyxAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ViewHolder;
import com.dallavan.community.pub.view.LoadMoreView;
import com.dallavan.community.pub.view.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品搜素页面
 */
public class JtyxSearchMoreMedicineAcitivty extends BaseActivity {

    private TextView tv_name;
    private TextView tv_cancel;
    private ImageView iv_clear;
    private EditText edt_appoint_search;
    private ImageView iv_back;

    /**
     * Search term read by GetDataTask at send time. It is set from the "mark1" extra, from the
     * edit box on the keyboard action, or from a tapped history chip, and it stays unchanged
     * across pages so load-more repeats the same query.
     */
    String keyWords;
    protected static final int FIRST_PAGE = 1;
    /**
     * 1-based page for the next GetDataTask. It is reset to FIRST_PAGE for each new keyword and
     * incremented by the load-more listener, and onPostExecute reads it to choose between
     * replacing and appending rows.
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * A page shorter than this is treated as the last one. For example, 7 rows against pageSize 10
     * set the footer state to 3 instead of 1.
     */
    protected int pageSize = 10;

    LayoutInflater mLayoutInflater;
    private RecyclerView recyclerview;
    private SearchMoreJtyxAdapter jtyxadapter;

    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    private GetDataTask task;
    private int type;
    private LinearLayout lay_his;
    private TextView delete;
    private LinearLineWrapLayout medicine;
    /**
     * Row tapped last. GetDrugMedicineDataTask falls back to it when the reminder query returns no
     * rows, so it is assigned before that task starts.
     */
    private MedicineRemindListVo medicineRemindListVo;
    /**
     * Held so onDestroy can cancel it. A new task is built on every tap because an AsyncTask
     * instance executes only once.
     */
    private GetDrugMedicineDataTask getDrugMedicineDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search_more);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        type = getIntent().getIntExtra("type", 0);
        // "mark" asks for an immediate search with the "mark1" keyword. keyWords is null when
        // "mark1" is absent.
        Boolean mark=getIntent().getBooleanExtra("mark",false);
        keyWords=getIntent().getStringExtra("mark1");
        findView();
        setClick();
        // History is shown before any search. A search that returns rows hides it again.
        showKeyHistory();
        if(mark) {
            search();
        }
    }

    public void showKeyHistory(){
        // The same second argument, 9, is passed to addToKeyHistory and removeAllKeys, so all
        // three calls work on the same stored history.
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 9);
        // A null or empty history hides the whole history section rather than showing an empty
        // box.
        if (keys == null || keys.size() == 0){
            lay_his.setVisibility(View.GONE);
        }else{
            lay_his.setVisibility(View.VISIBLE);
            setView(keys);
        }
    }

    private void setView(List<String> keys) {
        // This runs each time the search box becomes empty, so old chips are removed first;
        // without this step duplicates would pile up.
        medicine.removeAllViews();
        // Each chip takes a quarter of the screen width after 18dp is subtracted. On a 1080px
        // screen where 18dp is 54px, each chip is (1080 - 54) / 4 = 256px wide.
        int laywidth = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 18)) / 4;
        Log.e("keys", JSONArray.toJSONString(keys));
        for (final String vo : keys) {
            View view = LayoutInflater.from(baseContext).inflate(
                    R.layout.item_hot_disease_text, null);
            AutoScaleTextView text = (AutoScaleTextView) view
                    .findViewById(R.id.text);
            text.setText(vo);
            text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // setText fires the TextWatcher, which calls hideView before the search
                    // starts. Unlike the keyboard action, a tapped chip is not added to history
                    // again.
                    edt_appoint_search.setText(vo);
                    keyWords=vo;
                    pageNo = FIRST_PAGE;
                    search();
                }
            });
            view.setLayoutParams(new ViewGroup.LayoutParams(laywidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            medicine.addView(view);

        }
    }

    /**
     * Each call cancels the running task and starts a new one, so only the latest request's result
     * is shown, and onDestroy has only that one to cancel.
     */
    private void search() {
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        delete = (TextView) findViewById(R.id.delete);
        medicine = (LinearLineWrapLayout) findViewById(R.id.medicine);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Gives the keyboard a search key. Its action is handled in setClick.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        tv_name.setText("家庭药箱");

        // Starts with no rows (null data); GetDataTask fills it.
        jtyxadapter = new SearchMoreJtyxAdapter(R.layout.item_family_medicine, null);
        jtyxadapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(this);

        // Retry from the footer's error state repeats the request with the current keyWords and
        // pageNo.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {

            @Override
            public void onErrorListener() {
                search();
            }
        });
        // The wrapper, not jtyxadapter, is attached to the RecyclerView, so data changes are
        // notified through mLoadMoreWrapper.
        mLoadMoreWrapper = new LoadMoreWrapper<>(jtyxadapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only when the footer reports that another load is allowed.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    private void setClick() {

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        edt_appoint_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text hides the history. Emptying the box, by typing or through iv_clear,
                // shows the history again and re-reads the stored keys.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    showKeyHistory();
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This goes through the TextWatcher, which restores the history and hides this
                // button.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hidekybroad();
                // Empty input starts no search, but the method still returns true, so the action
                // is consumed and the keyboard stays hidden.
                keyWords = edt_appoint_search.getText().toString();
                if (!TextUtils.isEmpty(keyWords)) {
                    // Only keywords typed and submitted are saved, and they are saved before the
                    // search starts.
                    LocalDataUtil.getInstance().addToKeyHistory(keyWords, baseContext, 9);
                    pageNo = FIRST_PAGE;
                    search();
                }
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored keys and hides the section; the chip views stay in place until
                // setView runs again.
                LocalDataUtil.getInstance().removeAllKeys(9);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 搜索
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(keyWords);
            list.add(pageNo);
            list.add(pageSize);
            // Sends type 0, the keyword, paging values and the logged-in user's sn. keyWords and
            // pageNo are read from the activity on the background thread when the request is sent.
            return HttpApi.getInstance().parserArray(MedicineRemindListVo.class, "auth/prescriptionManage/queryMoreFamilyMedication",
                    new BsoftNameValuePair("type", "0"), new BsoftNameValuePair("keyWords", keyWords),
                    new BsoftNameValuePair("pageNo", String.valueOf(pageNo)), new BsoftNameValuePair("pageSize", String.valueOf(pageSize)),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result means the request failed outright. A statue other than 1 carries a
            // server message, which showToast displays.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        lay_his.setVisibility(View.GONE);
                        // A full page of 10 rows keeps the footer at state 1 so more can load; a
                        // shorter page sets state 3.
                        loadView.setState(result.list.size() < pageSize ? 3 : 1);
                        // Page 1 replaces the rows and later pages append.
                        if (pageNo == 1) {
                            jtyxadapter.setDatas(result.list);
                        } else {
                            jtyxadapter.addDatas(result.list);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // Every empty page sets the footer to 3. An empty later page keeps the
                        // rows already listed.
                        loadView.setState(3);
                        // an empty first page: no hits for this keyword
                        if (pageNo == FIRST_PAGE) {
                            jtyxadapter.clear();
                            mLoadMoreWrapper.notifyDataSetChanged();
                            Toast.makeText(baseContext, "没有找到相关药品", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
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
        // Both tasks may still be running. Cancelling them here keeps their result callbacks from
        // touching views after the activity is gone.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getDrugMedicineDataTask);
    }
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            // Rows with a prescriptionId open the detail page with both the row and the id; other
            // rows need a reminder lookup first.
            medicineRemindListVo = datas.get(position);
            if (!StringUtil.isEmpty(medicineRemindListVo.prescriptionId)) {
                Intent intent = new Intent(baseContext, RecipeDetailActivity.class);
                intent.putExtra("item", medicineRemindListVo);
                intent.putExtra("key", medicineRemindListVo.prescriptionId);
                startActivity(intent);
            } else {
                // The task sends the useId it receives through this constructor.
                getDrugMedicineDataTask = new GetDrugMedicineDataTask(medicineRemindListVo.useId);
                getDrugMedicineDataTask.execute(medicineRemindListVo.useId);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo item, int position, int tPos) {

        }
    };

    /**
     * 获取用药提醒
     */
    private class GetDrugMedicineDataTask extends AsyncTask<Integer, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {

        /**
         * Id of the tapped row. It is sent as useId and passed to MedicineRemindItemActivity when
         * there are several reminders.
         */
        int useId;

        public GetDrugMedicineDataTask(int useId) {
            this.useId = useId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(keyWords);
            // Sends type 1 with this useId, the same request that MedicineRemindItemActivity makes
            // to list reminders.
            return HttpApi.getInstance().parserArray(MedicineRemindListVo.class, "auth/prescriptionManage/queryAllFamilyDrugRemind",
                    new BsoftNameValuePair("type", "1"), new BsoftNameValuePair("useId", String.valueOf(useId)),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // Exactly one reminder opens it in AddMedicationReminderActivity, several open
                    // the list screen keyed by useId, and none opens AddMedicationReminderActivity
                    // with the tapped row.
                    if (result.list != null && result.list.size() > 0) {

                        if (result.list.size() == 1) {
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            intent.putExtra("item", result.list.get(0));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(baseContext, MedicineRemindItemActivity.class);
                            intent.putExtra("item", useId);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", medicineRemindListVo);
                        startActivity(intent);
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
