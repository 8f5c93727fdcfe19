package com.dallavan.community.pub.activity.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.FooterView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.MessageDetailAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.message.MessageDetailVo;
import com.dallavan.community.pub.model.message.MessageVo;

import java.util.ArrayList;

public class MessageDetailActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    /**
     * Page numbers are 1-based and sent as "start"; pageSize is sent as "length".
     */
    int pageNo = 1;
    int pageSize = 50;

    MessageDetailAdapter adapter;

    MessageVo messageVo;
    WaterDropListView waterDropListView;
    ProgressBar emptyProgress;
    FooterView footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodivider);
        // findView reads the name and kinds from this extra, so it must be present.
        messageVo = (MessageVo) getIntent().getSerializableExtra("vo");
        findView();
        // The task is kept in a field so that onDestroy can cancel it.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(messageVo.getName());
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        footerView = new FooterView(this);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // pageNo is raised before MoreTask reads it. MoreTask lowers it again on failure,
                // so the next click asks for the same page.
                pageNo++;
                moreTask = new MoreTask();
                moreTask.execute();
            }
        });
        adapter = new MessageDetailAdapter(this, messageVo.kinds);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Pull-to-load is off; further pages come only from clicks on the footer, and onLoadMore
        // is empty.
        waterDropListView.setPullLoadEnable(false);
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retrying after an error starts again from the first page.
            pageNo=1;
            getDataTask = new GetDataTask();
            getDataTask.execute();

        }
    };
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... arg0) {
            return HttpApi.getInstance().parserArray(MessageDetailVo.class, "auth/msg/detail", new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("kinds", String.valueOf(messageVo.kinds)), new BsoftNameValuePair("start", String.valueOf(pageNo)), new BsoftNameValuePair("length", String.valueOf(pageSize)), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addData(result.list);
                        // The footer is added only when the first page comes back full. 50 items
                        // means more may exist; 49 means this was the last page.
                        if (result.list.size() == pageSize) {
                            waterDropListView.addFooterView(footerView);
                        }
                        // This runs on every non-empty first-page load, including a refresh. It
                        // sends the kinds that was opened, lowers the global count by this
                        // message's count, then notifies the home count.
                        Intent intent = new Intent("com.dallavan.community.pub.message.count");
                        intent.putExtra("kinds", messageVo.kinds);
                        sendBroadcast(intent);
                        AppApplication.messageCount -= messageVo.count;
                        sendBroadcast(new Intent("com.dallavan.community.pub.message.homecount"));
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // The title spinner and the pull refresh are stopped on every outcome, including
            // errors.
            actionBar.endTitleRefresh();
            waterDropListView.stopRefresh();
        }
    }

    @Override
    public void onRefresh() {
        pageNo=1;
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onLoadMore() {

    }

    private class MoreTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();

        }

        @Override
        protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... arg0) {
            return HttpApi.getInstance().parserArray(MessageDetailVo.class, "auth/msg/detail", new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("kinds", String.valueOf(messageVo.kinds)), new BsoftNameValuePair("start", String.valueOf(pageNo)), new BsoftNameValuePair("length", String.valueOf(pageSize)), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addMoreData(result.list);
                        // A short page marks the end of the list, so the footer is taken away.
                        if (result.list.size() < pageSize) {
                            waterDropListView.removeFooterView(footerView);
                        }
                    } else {
                        waterDropListView.removeFooterView(footerView);
                        Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Rolls back the increment made by the footer click.
                    pageNo--;
                    result.showToast(baseContext);
                }
            } else {
                pageNo--;
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            actionBar.endTitleRefresh();
        }
    }



    MoreTask moreTask;
    GetDataTask getDataTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled so that neither result arrives after the activity is gone.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(moreTask);
    }
}
