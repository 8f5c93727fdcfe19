/*
 * Searches the user's consultation records by keyword and shows them in a paged, pull-to-refresh
 * list. Pressing the keyboard's search action stores the text in str_search and starts a
 * GetSearchDataTask for the first page. Pull-to-refresh repeats that first-page request for the
 * stored keyword, and load-more asks for the next page. The task posts sn, uid, keyword and paging
 * values to the advisory search endpoint off the main thread. Back on the main thread it replaces
 * or appends adapter rows and updates the footer, empty view or error view. mTask, page and isMore
 * are shared by all three paths, so each new request cancels or waits for the previous one.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseFrameActivity;
import com.dallavan.community.pub.adapter.base.BaseAdapter;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.consult.ConVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询搜索界面
 */
public class ConSearchListActivity extends BaseFrameActivity {
    private EditText edt_search;
    private ImageView  iv_back;
    private LinearLayout ll_edt;
    private List<ConVo> dataList = new ArrayList<>();
    SearchAdapter adapter;

    /**
     * 1-based number of the last page requested; onLoadMore raises it before asking, and the
     * failure path in onPostExecute lowers it back.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * False while the first page is loading and true for a load-more request; onPostExecute reads
     * it to choose between replacing and appending rows.
     */
    boolean isMore = false;
    GetSearchDataTask mTask;

    /**
     * Keyword of the current search; refresh and load-more reuse it, so neither sends a request
     * until a non-empty search has been made.
     */
    String str_search;

    LayoutInflater mLayoutInflater; //布局生成器
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);//取得布局生成器
        setContentView(R.layout.activity_con_search_list);
        // findView must run before setClick, because setClick attaches its listener to the
        // edt_search that findView assigns.
        findView();
        setClick();
    }

    private void setClick() {
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning true consumes it, and any other
                // action is passed on by returning false.
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    str_search= edt_search.getText().toString();
                    dataList.clear();
                    if (!StringUtil.isEmpty(str_search)){
                        page = 1;
                        isMore = false;
                        // Cancelling the running task keeps a late reply for an earlier keyword
                        // from landing in the list after the new search.
                        AsyncTaskUtil.cancelTask(mTask);
                        mTask = new GetSearchDataTask();
                        mTask.execute("1", "" + pageSize,str_search);
                    }else {
                        // An empty keyword starts no request, so the rows already in the adapter
                        // stay on screen.
                        Toast.makeText(baseContext,"搜索内容不能为空",Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_search_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ll_edt= (LinearLayout) findViewById(R.id.rl_con_search);
        edt_search = (EditText) findViewById(R.id.con_search);
        listView = (ListView)findViewById(R.id.con_search_listView);
        initPtrFrameLayout();
        adapter = new SearchAdapter(baseContext, R.layout.item_con);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1 and, with isMore false, replaces the rows instead of
        // appending them.
        isMore = false;
        page = 1;
        if (!StringUtil.isEmpty(str_search)){
            AsyncTaskUtil.cancelTask(mTask);
            mTask = new GetSearchDataTask();
            mTask.execute("1", "" + pageSize,str_search);
        }
    }

    @Override
    protected void onLoadMore() {
        // While a search or refresh is still loading, no next page is asked for; its result sets
        // the footer again.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        isMore = true;
        page++;
        if (!StringUtil.isEmpty(str_search)){
            mTask = new GetSearchDataTask();
            mTask.execute("" + page, "" + pageSize,str_search);
        }
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is judged from the rows the adapter holds, not from dataList.
        return adapter.getCount() <= 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mTask);
    }

    private class GetSearchDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<ConVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view is shown on the main thread before every request, load-more
            // included.
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<ConVo>> doInBackground(String... params) {
            // params carry start, length and keyword in that order as strings; this runs on a
            // background thread, so no views are touched here.
            return HttpApi.getInstance().parserArray(ConVo.class, "auth/doctoradvisory/findAdvisoryByUser",
                    new BsoftNameValuePair("sn", loginUser.sn),//sn: 用户凭证
                    new BsoftNameValuePair("start", params[0]),//start：起始行数
                    new BsoftNameValuePair("length", params[1]),//length：每页长度
                    new BsoftNameValuePair("keyword", params[2]),//关键字
                    new BsoftNameValuePair("uid", loginUser.id)
            );
        }
        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConVo>> result) {
            super.onPostExecute(result);
            // A null result changes no rows or views; only the refresh indicator below is stopped.
            if (result != null) {
                // statue 1 marks success; any other value is treated as an error, with
                // result.message as its text.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        // Only one search task runs at a time (a new search or refresh cancels the
                        // old one, and load-more waits for it), so isMore is this task's own. It
                        // picks between replacing the rows and appending them.
                        if (!isMore) {
                            adapter.set(result.list);
                        } else {
                            adapter.addAll(result.list);
                        }
                        int size = result.list.size();
                        // The footer offers another page only when a full page came back: with
                        // pageSize 10, 10 rows leave load-more on and 7 rows turn it off.
                        loadMoreContainer.loadMoreFinish(false, size >= pageSize);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page shows the empty view; an empty later page just
                        // closes the footer as having no more rows.
                        if (!isMore) {
                            showEmptyView();
                        } else {
                            loadMoreContainer.loadMoreFinish(true, false);
                        }
                    }
                } else {
                    String msg = result.message;
                    if (StringUtil.isEmpty(msg)) {
                        msg = "";
                    }
                    if (!isMore) {
                        showErrorView(msg);
                    } else {
                        // Undoing the increment from onLoadMore makes the next load-more ask for
                        // the same page again: if page 3 fails, page goes back to 2 and the retry
                        // asks for 3.
                        page--;
                        loadMoreContainer.loadMoreError(0, msg);
                    }
                }
            }
            // Runs for every outcome, a null result included, so the pull-to-refresh header does
            // not stay spinning.
            frame.refreshComplete();
        }
    }
    /**
     * Binds each ConVo to an item_con row (advisory text, unread marker, state label and date) and
     * opens that record's detail when the row is tapped.
     */
    class SearchAdapter extends BaseAdapter<ConVo> {

        public SearchAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final ConVo item = (ConVo) getItem(position);
            TextView tvContent = (TextView) ViewHolder.get(convertView, R.id.tv_content);
            TextView tvState = (TextView) ViewHolder.get(convertView, R.id.tv_state);
            TextView tvTime = (TextView) ViewHolder.get(convertView, R.id.tv_time);
            View vHint = (View) ViewHolder.get(convertView, R.id.v_hint);


            tvContent.setText(item.advisory);
            // readstatus 1 hides the marker; INVISIBLE keeps its space so rows stay aligned, and
            // any other value shows it.
            vHint.setVisibility(item.readstatus == 1 ? View.INVISIBLE : View.VISIBLE);

            // state() supplies both the label text and its background resource, so the two always
            // match.
            ConVo.State state = item.state();
            tvState.setText(state.text);
            tvState.setBackgroundResource(state.background);
            tvTime.setText(DateUtil.getDateTime(item.advisorydate));

            // The listener is set on every bind because recycled row views are reused for other
            // items; the final item captures this row's record.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, ConDetailActivity.class);
                    // ConDetailActivity receives the record id under the key id.
                    intent.putExtra("id", item.id);
                    startActivity(intent);
                }
            });
        }

    }
}
