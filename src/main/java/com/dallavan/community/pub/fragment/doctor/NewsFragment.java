/*
 * Fetches the host doctor's news from auth/doctor/news into a NewsAdapter list using the
 * doc_news_item row layout, showing 暂无健康资讯 when there is none; rows have no click handling here.
 * The doctor and the start-up tab index come from DoctorHomeActivity. isLoaded limits the first
 * load to one, while the error view's retry button calls loadData directly.
 */
package com.dallavan.community.pub.fragment.doctor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.adapter.NewsAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.NewsVo;

import java.util.ArrayList;

/**
 * 健康资讯（DoctorHomeActivity 的第三个页签）：该医生发布的资讯。
 * Loads when the page is first shown, or at once when the home opens on this tab.
 */
public class NewsFragment extends BaseFragment {
    /**
     * Compared with DoctorHomeActivity.index, this number identifies the page among the host's
     * tabs.
     */
    static final int TAB = 2;
    ListView listView;
    NewsAdapter adapter;
    GetDataTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.doc_tab_list, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) mainView.findViewById(R.id.listView);
        adapter = new NewsAdapter(baseContext, R.layout.doc_news_item);
        listView.setAdapter(adapter);
        mEmptyLayout = new EmptyLayout(getActivity(), listView);
        mEmptyLayout.setEmptyMessage("暂无健康资讯", 0);
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        if (((DoctorHomeActivity) getActivity()).index == TAB) {
            loadData();
            isLoaded = true;
        }
    }

    @Override
    public void startHint() {
        if (!isLoaded) {
            loadData();
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    void loadData() {
        // No doctor means no request, and the empty message shows instead.
        if (((DoctorHomeActivity) getActivity()).getDoctor() == null) {
            showEmptyView();
            return;
        }
        // Any earlier task is passed to AsyncTaskUtil.cancelTask, and only the newest is kept in
        // task for onDestroy.
        AsyncTaskUtil.cancelTask(task);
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
            // Called on a worker thread, so it reads the doctor from the host again. did is the
            // doctor's id, and id and sn are the signed-in user's.
            return HttpApi.getInstance().parserArray(NewsVo.class, "auth/doctor/news",
                    new BsoftNameValuePair("did", ((DoctorHomeActivity) getActivity()).getDoctor().id),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NewsVo>> result) {
            super.onPostExecute(result);
            // Rows replace the list only when statue is 1 and the list is non-empty. An empty list
            // shows the empty message, and a null result or any other statue shows the error view.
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
        // Stops a pending request when the fragment is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }
}
