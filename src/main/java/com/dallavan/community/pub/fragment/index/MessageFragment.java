/*
 * Shows the user's message list in a pull-to-refresh WaterDropListView backed by MessageAdapter.
 * The list is not fetched when the view is created: the first startHint call registers a broadcast
 * receiver and starts GetDataTask, and isLoaded stops that from running again. After that, a full
 * reload comes from pull-to-refresh, the error view's button or a "message.home" broadcast, while
 * the other broadcasts change counts or push a single item into the adapter without reloading.
 * GetDataTask fetches "auth/msg/list" with the user's id and sn and switches between the loading,
 * empty and error views.
 */
package com.dallavan.community.pub.fragment.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.TipsView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.adapter.MessageAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.IndexBaseFragment;
import com.dallavan.community.pub.model.message.MessageVo;
import com.dallavan.community.pub.model.push.PushInfoVo;

import java.util.ArrayList;

/**
 * 首页 - 消息
 * <p/>
 *
 */
public class MessageFragment extends IndexBaseFragment implements WaterDropListView.IWaterDropListViewListener {

    MessageAdapter adapter;
    ProgressBar emptyProgress;

    GetDataTask getDataTask;

    boolean firstLoad = false;

    WaterDropListView waterDropListView;

    public MessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.base_waterlist, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    TipsView tipsView;
    /**
     * The adapter is null until findView runs, hence the check; when it exists, the rows are
     * redrawn after the tips view changes.
     */
    public void setTipsView(TipsView tipsView) {
        this.tipsView = tipsView;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public TipsView getTipsView() {
        return tipsView;
    }


    public ListView getListView() {
        return waterDropListView;
    }

    @Override
    public void startHint() {
        // The receiver dereferences adapter, so this assumes findView has already run.
        if (!isLoaded) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dallavan.community.pub.message.count");
            filter.addAction("com.dallavan.community.pub.message.count.clear");
            filter.addAction("com.dallavan.community.pub.push.message");
            filter.addAction("com.dallavan.community.pub.message.home");
            // Registered on baseContext, so onDestroy must unregister on the same context.
            baseContext.registerReceiver(broadcastReceiver, filter);

            getDataTask = new GetDataTask();
            getDataTask.execute();
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.community.pub.message.count".equals(intent.getAction())) {
                // -1 is the default for a missing "kinds" extra, and such broadcasts are ignored.
                int kinds = intent.getIntExtra("kinds", -1);
                if (kinds > -1) {
                    adapter.changeCount(kinds);
                }
            } else if ("com.dallavan.community.pub.message.count.clear".equals(intent.getAction())) {
                adapter.clearCount();
            } else if ("com.dallavan.community.pub.push.message".equals(intent.getAction())) {
                PushInfoVo pushInfoVo = (PushInfoVo) intent.getSerializableExtra("pushInfoVo");
                if (pushInfoVo != null) {
                    adapter.doPush(pushInfoVo);
                }
            } else if ("com.dallavan.community.pub.message.home".equals(intent.getAction())) {
                // A fresh task is made for every reload because an AsyncTask instance can be
                // executed only once.
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        }
    };

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };

    public void findView() {
        findActionBar();
        actionBar.setTitle("消息");

        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        // The adapter gets this fragment as well as the context.
        adapter = new MessageAdapter(baseContext, this);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Paging is off, which is why onLoadMore does nothing.
        waterDropListView.setPullLoadEnable(false);
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        // The error view's button reruns the fetch through mErrorClickListener.
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    @Override
    public void onRefresh() {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onLoadMore() { }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any fetch still running so it does not keep working after the fragment is gone.
        AsyncTaskUtil.cancelTask(getDataTask);
        // Nulling the receiver after unregistering keeps a repeated call from unregistering it
        // twice.
        if (broadcastReceiver != null && isReceiver) {
            baseContext.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title spinner started here is stopped in onPostExecute on every outcome.
            actionBar.startTitleRefresh();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... params) {
            ResultModel<ArrayList<MessageVo>> result = null;
            result = HttpApi.getInstance().parserArray(MessageVo.class, "auth/msg/list",
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageVo>> result) {
            super.onPostExecute(result);

            if (result != null) {
                if (result.statue == 1) {
                    // A non-empty list is passed to adapter.addData; an empty or null list shows
                    // the empty view, and a null result or a statue other than 1 shows the error
                    // view.
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addData(result.list);
                        firstLoad = true;
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            actionBar.endTitleRefresh();
            // Ends the pull-to-refresh animation whether or not the fetch succeeded.
            waterDropListView.stopRefresh();
        }
    }
}
