/*
 * Fetches the host doctor's activities from auth/doctor/activities and lists each one with title,
 * start time and address; a tap opens ActivityDetailActivity with that item. The host
 * DoctorHomeActivity supplies the tab index checked at start-up and the doctor, which is read
 * again on the worker thread for the request. isLoaded limits the first load to one, while the
 * error button can call loadData again at any time. Each load hands the previous task to
 * AsyncTaskUtil before starting a new one.
 */
package com.dallavan.community.pub.fragment.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.ActivityDetailActivity;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.adapter.base.BaseAdapter;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.ActivityVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;

/**
 * 活动信息（DoctorHomeActivity 的第四个页签）：该医生发起的活动，点一项看活动详情。
 * Loads when the page is first shown, or at once when the home opens on this tab.
 */
public class DoingFragment extends BaseFragment {
    /**
     * Tab position of this page, compared with the host's index.
     */
    static final int TAB = 3;
    ListView listView;
    DoingAdapter adapter;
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
        adapter = new DoingAdapter(baseContext, R.layout.doc_doing_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, ActivityDetailActivity.class);
                intent.putExtra("vo", adapter.getItem(position));
                startActivity(intent);
            }
        });
        // Must exist before loadData runs, since the task's callbacks end in
        // mEmptyLayout.showNoror or the empty and error views.
        mEmptyLayout = new EmptyLayout(getActivity(), listView);
        mEmptyLayout.setEmptyMessage("暂无活动信息", 0);
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        if (((DoctorHomeActivity) getActivity()).index == TAB) {
            loadData();
            // The flag is set even when loadData finds no doctor, so startHint will not load again
            // after that.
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
        // Without a doctor there is nothing to query, so the empty message shows and no request is
        // made.
        if (((DoctorHomeActivity) getActivity()).getDoctor() == null) {
            showEmptyView();
            return;
        }
        // Hands any earlier task to AsyncTaskUtil.cancelTask before replacing it, so only the
        // newest task is kept for onDestroy to cancel.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    class DoingAdapter extends BaseAdapter<ActivityVo> {

        DoingAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            ActivityVo vo = getItem(position);
            ((TextView) ViewHolder.get(convertView, R.id.title)).setText(vo.title);
            ((TextView) ViewHolder.get(convertView, R.id.time)).setText(DateUtil.getDateTime("yyyy-MM-dd HH:mm", vo.stime));
            ((TextView) ViewHolder.get(convertView, R.id.address)).setText(vo.address);
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ActivityVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<ActivityVo>> doInBackground(Void... params) {
            // Runs on a worker thread and sends the doctor's id as did, together with the
            // signed-in user's id and sn.
            return HttpApi.getInstance().parserArray(ActivityVo.class, "auth/doctor/activities",
                    new BsoftNameValuePair("did", ((DoctorHomeActivity) getActivity()).getDoctor().id),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ActivityVo>> result) {
            super.onPostExecute(result);
            // A non-null result with statue 1 and rows fills the list and shows it. statue 1 with
            // no rows shows 暂无活动信息. A null result or any other statue shows the error view, whose
            // button reloads.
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
        // Cancels a task that is still running when the fragment goes away.
        AsyncTaskUtil.cancelTask(task);
    }
}
