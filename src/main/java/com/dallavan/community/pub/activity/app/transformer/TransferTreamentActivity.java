/*
 * Shows the logged-in user's records from the auth/referral/referralServiceRecord endpoint as a
 * list, and opens a detail screen for a tapped row. onCreate sets the layout, then findView builds
 * the action bar, the recycler view and its adapter, and starts GetTask. GetTask fetches the
 * records off the main thread, then either hands the list to the adapter or switches to an empty
 * or error state. A row tap passes from the adapter's convert through adapterListener, which
 * starts TransferTreamentDetailActivity with the row's object. onDestroy cancels GetTask if it is
 * still pending.
 */
package com.dallavan.community.pub.activity.app.transformer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.HistoryVo;
import com.dallavan.community.pub.model.transfertreament.TransferTreamentVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ToastSingle;
import com.dallavan.community.pub.util.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 转诊记录查询
 */
public class TransferTreamentActivity extends BaseActivity {
    private SwipeMenuRecyclerView recyclerview;
    public ArrayList<HistoryVo> dataList = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private LayoutInflater mLayoutInflater;
    /**
     * Kept as a field so onDestroy can cancel the same task instance that findView started.
     */
    private GetTask getTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_history);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("转诊记录查询");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with no data list; rows appear only after GetTask's onPostExecute
        // calls setDatas with a non-empty result.
        historyAdapter = new HistoryAdapter(this, R.layout.appoint_transfer_treament, null);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp10, R.dimen.dp0, R.dimen.dp0);
        // convert routes every row tap through mOnItemClickListener, so the listener is set here
        // before the adapter is attached and any row is bound.
        historyAdapter.setOnItemClickListener(adapterListener);
        recyclerview.setAdapter(historyAdapter);
        getTask = new GetTask();
        // The task starts as soon as the views exist, so the list is requested once each time
        // findView runs.
        getTask.execute();
    }

    /**
     * Only onItemViewClick does anything here; it is the callback that HistoryAdapter.convert
     * calls with tPos -1. The long-click and plain-click callbacks do nothing, and the long-click
     * callback returns false.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<TransferTreamentVo>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, final TransferTreamentVo item, int position, int tPos) {
            Intent intent = new Intent(baseContext, TransferTreamentDetailActivity.class);
            // The detail screen reads this object back with getSerializableExtra("vo"), so the key
            // must stay the same on both sides.
            intent.putExtra("vo", item);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<TransferTreamentVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<TransferTreamentVo> datas, int position) {

        }
    };

    /**
     * Binds each TransferTreamentVo to one appoint_transfer_treament row: five text fields, a
     * status image and a tap handler.
     */
    private class HistoryAdapter extends CommonAdapter<TransferTreamentVo> {
        Context mcontext;

        public HistoryAdapter(Context context, int layoutId, List<TransferTreamentVo> datas) {
            super(layoutId, datas);
            this.mcontext = context;
        }

        @Override
        protected void convert(final ViewHolder holder, final TransferTreamentVo item, final int position) {
            TextView tvDiseaseName = holder.getView(R.id.tvDiseaseName);
            ImageView ivStatus = holder.getView(R.id.ivStatus);
            TextView tvLanuchOrg = holder.getView(R.id.tvLanuchOrg);
            TextView tvAuthorizeOrg = holder.getView(R.id.tvAuthorizeOrg);
            TextView tvLanuchDate = holder.getView(R.id.tvLanuchDate);
            TextView tvTransferDate = holder.getView(R.id.tvTransferDate);
            tvDiseaseName.setText(item.jbmc);
            tvAuthorizeOrg.setText(item.zyyljgmc);
            tvLanuchOrg.setText(item.yymc);
            tvLanuchDate.setText(item.fqrq);
            tvTransferDate.setText(item.zyrq);
            // TextUtils.equals accepts null, so only status "1" shows has_passed; null or any
            // other value shows no_passed.
            if (TextUtils.equals(item.status, "1")) {
                //转诊成功
                ivStatus.setImageResource(R.drawable.has_passed);
            } else {
                ivStatus.setImageResource(R.drawable.no_passed);
            }
            // The listener is set again on every bind, so a recycled row view always reports the
            // item and position it currently shows.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so this stops the
        // result from reaching the adapter and views of a finished screen.
        AsyncTaskUtil.cancelTask(getTask);
    }

    /**
     * 异步访问网络-获取转诊记录
     */
    private class GetTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TransferTreamentVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request. BaseActivity.showLoadingView uses
            // mEmptyLayout if it is set, else viewHelper, and does nothing if neither is set.
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<TransferTreamentVo>> doInBackground(Void... params) {
            // Runs off the main thread. It sends the logged-in user's idcard and sn, read from
            // loginUser that BaseActivity.onCreate filled, and parses the reply into a list of
            // TransferTreamentVo.
            return HttpApi.getInstance().parserArray(TransferTreamentVo.class, "auth/referral/referralServiceRecord",
                    new BsoftNameValuePair("idCard", loginUser.idcard),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TransferTreamentVo>> result) {
            super.onPostExecute(result);
            // There are four outcomes. A null result shows a network-failure toast and the error
            // view. A statue other than 1 shows a no-data toast and the error view. A statue of 1
            // with a null or empty list shows the toast and the empty view. Otherwise the list
            // goes to the adapter.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        historyAdapter.setDatas(result.list);
                    } else {
                        ToastSingle.showToast(baseContext, "暂无数据");
                        showEmptyView();
                    }
                } else {
                    ToastSingle.showToast(baseContext, "暂无数据");
                    showErrorView();
                }
            } else {
                ToastSingle.showToast(baseContext, "网络加载失败");
                showErrorView();
            }
        }
    }
}
