/*
 * Fetches the news list for the logged-in user in a background task and shows it in a list, with
 * an EmptyLayout covering the loading, empty and error states. Loading starts from onCreate and
 * again from the error view's button. Each load runs in a new GetDataTask, the task field holds
 * the latest one, and onDestroy hands it to AsyncTaskUtil.cancelTask.
 */
package com.dallavan.community.pub.activity.app.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.NewsAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.NewsVo;

import java.util.ArrayList;

/**
 * 健康资讯（首页打开）：医生们发布的资讯。
 */
public class NewsActivity extends BaseActivity {
    ListView listView;
    NewsAdapter adapter;
    /**
     * The most recent load started by loadData.
     */
    GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        findView();
        loadData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("健康资讯");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new NewsAdapter(baseContext, R.layout.doc_news_item);
        listView.setAdapter(adapter);
        mEmptyLayout = new EmptyLayout(baseContext, listView);
        mEmptyLayout.setEmptyMessage("暂无健康资讯", 0);
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    void loadData() {
        AsyncTaskUtil.cancelTask(task);
        // An AsyncTask can execute only once, so every load needs a new instance; the previous one
        // is handed to cancelTask first.
        task = new GetDataTask();
        task.execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NewsVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<NewsVo>> doInBackground(Void... params) {
            // Runs off the main thread and sends the user's id and sn from loginUser with the
            // request.
            return HttpApi.getInstance().parserArray(NewsVo.class, "auth/news/list",
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NewsVo>> result) {
            super.onPostExecute(result);
            // There are three outcomes. Statue 1 with rows fills the adapter; statue 1 with a null
            // or empty list shows the empty message; a null result or any other statue shows the
            // error view, whose button calls loadData again.
            if (result != null && result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    adapter.set(result.list);
                    mEmptyLayout.showNoror();
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }
}
