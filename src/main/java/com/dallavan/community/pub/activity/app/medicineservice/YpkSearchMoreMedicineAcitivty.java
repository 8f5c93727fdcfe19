/*
 * Searches the drug library by keyword, shows the results a page at a time, and keeps a stored
 * history of keywords. Typing hides the history panel and clearing the box brings it back.
 * Submitting from the keyboard or tapping a history chip goes through newSearch, which resets to
 * page one. Reaching the list footer raises pageNo and calls search again. search cancels any
 * running GetDataTask before starting another, and each task reads the shared keyWords and pageNo
 * fields while it runs, so those fields must be set before search is called. A tapped drug is
 * either handed back to the caller or opened in NewDrugDetailActivity.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.AutoScaleTextView;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.medicineservice.adapter.SearchMoreYpkAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.medicineservice.DrugVo;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ViewHolder;
import com.dallavan.community.pub.view.LoadMoreView;
import com.dallavan.community.pub.view.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品库搜索页。点一个药品：从家庭药箱来（"remark" 为 true）时打开药品说明书，可把它加入家庭药箱；
 * 为选药品而打开（startActivityForResult）时把 DrugVo 交回（"DrugVo"）并关闭；其余打开药品说明书。
 */
public class YpkSearchMoreMedicineAcitivty extends BaseActivity {
    /** 药品库的搜索历史组 */
    static final int HISTORY = 8;

    private TextView tv_name;
    private TextView tv_cancel;
    private ImageView iv_clear;
    private EditText edt_appoint_search;
    private ImageView iv_back;
    private LinearLayout lay_his;
    private TextView delete;
    private LinearLineWrapLayout medicine;
    private RecyclerView recyclerview;
    private SearchMoreYpkAdapter ypkAdapter;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * The one search in flight; search and onDestroy cancel it, so an older request is cancelled
     * before a newer one starts.
     */
    private GetDataTask task;

    /**
     * Keyword of the current search, assigned only in newSearch. GetDataTask reads it on the
     * worker thread, so load-more and error retry reuse the same keyword.
     */
    String keyWords;
    protected static final int FIRST_PAGE = 1;
    /**
     * Page to request next. newSearch resets it to 1 and load-more increments it before calling
     * search. GetDataTask compares it with FIRST_PAGE to choose between replacing rows and
     * appending them.
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * Rows asked for per page; a reply shorter than this puts the footer into the same state as an
     * empty reply.
     */
    protected int pageSize = 10;
    /**
     * True when the activity was opened with the "remark" extra; a tapped drug then always opens
     * the detail page rather than being returned.
     */
    private boolean remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search_more);
        // A missing extra defaults to false, which allows the pick-and-return path when the
        // activity was started for a result.
        remark = getIntent().getBooleanExtra("remark", false);
        findView();
        setClick();
        // The search box starts empty, so stored keywords show at once; the panel is hidden when
        // none are stored.
        showKeyHistory();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        delete = (TextView) findViewById(R.id.delete);
        medicine = (LinearLineWrapLayout) findViewById(R.id.medicine);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Makes the keyboard offer a search action, which the editor action listener set in
        // setClick handles.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edt_appoint_search.setHint("搜索药品名称");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tv_name.setText("药品库");

        // Starts with a null list; rows arrive only through setDatas and addDatas in GetDataTask.
        ypkAdapter = new SearchMoreYpkAdapter(baseContext, R.layout.item_search_more_ypk, null);
        ypkAdapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(this);
        // Tapping the error footer repeats the last request with the same keyWords and pageNo.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                search();
            }
        });
        // The wrapper carries the load-more footer and is what the RecyclerView shows. This is why
        // GetDataTask notifies mLoadMoreWrapper rather than ypkAdapter.
        mLoadMoreWrapper = new LoadMoreWrapper<>(ypkAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances only when the footer reports it can load; otherwise pageNo
                // stays put and nothing is requested.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    /**
     * Rebuilds the history chips from the keywords stored under group HISTORY; removeAllViews
     * first drops any chips from an earlier call. Each chip is a quarter of getWidthPixels() minus
     * 18dp. For example, at 1080px and density 3 the width is (1080 - 54) / 4 = 256px.
     */
    public void showKeyHistory() {
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, HISTORY);
        if (keys == null || keys.size() == 0) {
            lay_his.setVisibility(View.GONE);
        } else {
            lay_his.setVisibility(View.VISIBLE);
            medicine.removeAllViews();
            int laywidth = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 18)) / 4;
            for (final String key : keys) {
                View view = LayoutInflater.from(baseContext).inflate(R.layout.item_hot_disease_text, null);
                AutoScaleTextView text = (AutoScaleTextView) view.findViewById(R.id.text);
                text.setText(key);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the text fires onTextChanged, which hides the history panel
                        // before the search runs; a chip tap does not store the key again.
                        edt_appoint_search.setText(key);
                        newSearch(key);
                    }
                });
                view.setLayoutParams(new ViewGroup.LayoutParams(laywidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                medicine.addView(view);
            }
        }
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
        // Keeps the clear icon and the history panel in step with the box. Any text shows the icon
        // and hides the history; empty text hides the icon and re-reads the history.
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    lay_his.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                    showKeyHistory();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher above, which shows the history again; the
                // listed results are not cleared here.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action is treated as a submit. An empty box only hides the keyboard,
                // and true is still returned so the event is consumed.
                hidekybroad();
                String key = edt_appoint_search.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    // The key is stored before the search, so it appears among the chips the next
                    // time the box is emptied.
                    LocalDataUtil.getInstance().addToKeyHistory(key, baseContext, HISTORY);
                    newSearch(key);
                }
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored keys of this group only; the old chips stay inside the hidden
                // panel until showKeyHistory rebuilds them.
                LocalDataUtil.getInstance().removeAllKeys(HISTORY);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    /** 新的关键字从第一页搜起 */
    private void newSearch(String key) {
        keyWords = key;
        pageNo = FIRST_PAGE;
        search();
    }

    private void search() {
        // Cancelling first leaves at most one request of this screen running. An AsyncTask
        // instance can execute only once, so every request gets a new GetDataTask.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Only onItemViewClick acts; the whole-row click and long-click callbacks do nothing.
     */
    MultiItemTypeAdapter.OnItemClickListener<DrugVo> adapterListener = new MultiItemTypeAdapter.OnItemClickListener<DrugVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DrugVo> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, DrugVo item, int position, int tPos) {
            // getCallingActivity is non-null only when the activity was started with
            // startActivityForResult, so a plain start opens the detail page even when remark is
            // false.
            if (!remark && getCallingActivity() != null) {
                Intent data = new Intent();
                // The DrugVo travels as an intent extra, so it has to be Serializable or
                // Parcelable.
                data.putExtra("DrugVo", item);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                Intent intent = new Intent(baseContext, NewDrugDetailActivity.class);
                intent.putExtra("vo", item);
                intent.putExtra("add", remark);
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<DrugVo> datas, int position) {
            return false;
        }
    };

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DrugVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog shows for load-more pages as well as for first searches.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DrugVo>> doInBackground(Void... params) {
            // Sends keyWords, pageNo and pageSize as they are when the worker thread reads them,
            // together with the logged-in user's sn.
            return HttpApi.getInstance().parserArray(DrugVo.class, "auth/prescriptionManage/queryMedicationList",
                    new BsoftNameValuePair("keyWords", keyWords),
                    new BsoftNameValuePair("pageNo", String.valueOf(pageNo)),
                    new BsoftNameValuePair("pageSize", String.valueOf(pageSize)),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DrugVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // Only statue 1 counts as success; any other code shows the server message through
                // showToast.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        lay_his.setVisibility(View.GONE);
                        // A page shorter than pageSize sets footer state 3 and a full page sets
                        // state 1. With pageSize 10, a reply of 7 rows gives 3 and a reply of 10
                        // gives 1, which lets one more load happen.
                        loadView.setState(result.list.size() < pageSize ? 3 : 1);
                        // Page one replaces the rows so a new keyword drops the old results; later
                        // pages append to them.
                        if (pageNo == FIRST_PAGE) {
                            ypkAdapter.setDatas(result.list);
                        } else {
                            ypkAdapter.addDatas(result.list);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        loadView.setState(3);
                        // An empty later page only changes the footer state. An empty first page
                        // also clears the old results and tells the user nothing matched.
                        if (pageNo == FIRST_PAGE) {
                            ypkAdapter.clear();
                            mLoadMoreWrapper.notifyDataSetChanged();
                            Toast.makeText(baseContext, "没有找到相关药品", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result is reported as a failed request; the footer state is left as it
                // was.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }
}
