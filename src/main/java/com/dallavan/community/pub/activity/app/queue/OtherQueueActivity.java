/*
 * Shows the live call state of one scheduled queue, identified by the "queueId" and "PBID" extras
 * from HosQueueActivity. GetDataTask posts both values, plus the user's sn, to
 * "auth/pop/queuecall/queueCallSignalSourceList". On success it writes the queue name, schedule
 * number, current call number and waiting count into the header labels. Loading, empty and error
 * states use BaseListActivity's views, and frame.refreshComplete closes every refresh. onCreate,
 * onRefresh and the error retry all start a fresh load with isLoadMore false.
 */
package com.dallavan.community.pub.activity.app.queue;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.adapter.queue.QueueOtherAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.queue.QueueDeptVo;
import com.dallavan.community.pub.model.queue.QueueDetailListVo;
import com.dallavan.community.pub.model.queue.QueueDetailVo;
import com.dallavan.community.pub.model.queue.QueueHosVo;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class OtherQueueActivity extends BaseListActivity {

    /**
     * Attached to listView; isEmpty reports emptiness from its row count.
     */
    QueueOtherAdapter adapter;
    public ArrayList<QueueDetailVo> datas = new ArrayList<QueueDetailVo>();

    int start = 1;
    int length = 20;

    /**
     * isLoading is true from a task's onPreExecute until the end of its onPostExecute, whatever
     * the outcome.
     */
    boolean isLoading, hasNext;
    QueueHosVo hosVo;
    QueueDeptVo deptVo;
    /**
     * Only the latest task is kept, and onDestroy cancels it.
     */
    GetDataTask getDataTask;
    ObjectAnimator anim;

    LayoutInflater mLayoutInflater;
    String queueId, PBID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_other_detail);
        queueId=getIntent().getStringExtra("queueId");
        PBID=getIntent().getStringExtra("PBID");
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // findView must run first because the task's onPostExecute writes to the header labels and
        // the list frame.
        findView();
        loadData(false);
    }

    RelativeLayout rl_top;
    TextView tv_deptname, tv_last_refresh;
    TextView tvQueueNum;
    TextView tvSchedule;
    TextView tvCurrentNum;
    TextView tvResidueNUm;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("排班信息");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv_deptname = (TextView) findViewById(R.id.tv_deptname);
        tv_last_refresh = (TextView) findViewById(R.id.tv_last_refresh);
        tvQueueNum= (TextView) findViewById(R.id.tvQueueNum);
        tvSchedule= (TextView) findViewById(R.id.tvSchedule);
        tvCurrentNum= (TextView) findViewById(R.id.tvCurrentNum);
        tvResidueNUm= (TextView) findViewById(R.id.tvResidueNUm);
        adapter = new QueueOtherAdapter(baseContext);
        // initListView runs before setAdapter, since listView is used on the next line.
        initListView();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from the first page before reloading.
        start = 1;
        hasNext = false;
        loadData(false);
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    private void initActionbar() {
        final TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        ImageView backImageView = (ImageView) findViewById(R.id.backImageView);
        final ImageView refreshImageView = (ImageView) findViewById(R.id.refreshImageView);
        if (hosVo != null) {
            titleTextView.setText(hosVo.title);
        }
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roateAnim(refreshImageView);
                loadData(false);
            }
        });
    }

    /**
     * Each call builds a new task, since an AsyncTask can execute only once.
     */
    private void loadData(boolean isLoadMore) {
        getDataTask = new GetDataTask(isLoadMore);
        getDataTask.execute();
    }

    /**
     * Starts a 500 ms repeating turn only if none is running, so repeated taps do not stack
     * animations.
     */
    private void roateAnim(View view) {
        if (anim == null || !anim.isRunning()) {
            anim = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setDuration(500);
            anim.start();
        }
    }

    /**
     * Delays the stop by one 500 ms turn, then ends the spin and clears anim so the next refresh
     * can start a new one.
     */
    private void stopRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim != null && anim.isStarted() && anim.isRunning()) {
                    anim.end();
                    anim = null;
                }
            }
        }, 500);
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<QueueDetailListVo>> {

        boolean isLoadMore;

        public GetDataTask() {
        }

        public GetDataTask(boolean isLoadMore) {
            super();
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each load shows the loading view first; a successful result with data swaps it back
            // through viewHelper.restore.
            showLoadingView();
            isLoading = true;
        }

        @Override
        protected ResultModel<QueueDetailListVo> doInBackground(String... params) {
            return HttpApi.getInstance().parserData(QueueDetailListVo.class, "auth/pop/queuecall/queueCallSignalSourceList",
                    new BsoftNameValuePair("PBID", PBID),
                    new BsoftNameValuePair("queueId", queueId),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<QueueDetailListVo> result) {
            super.onPostExecute(result);
            // Runs first for every outcome, null result included, so a refresh indicator never
            // stays open.
            frame.refreshComplete();
            if (result != null) {
                if (result.statue == 1) {
                    // Data present: restore the content and fill the four labels. Status 1 with no
                    // data shows the empty view on a first load.
                    if (result.data!=null) {
                        viewHelper.restore();
                        tvQueueNum.setText("队列名称："+result.data.queueName);
                        tvSchedule.setText("排班号："+result.data.PBID);
                        tvCurrentNum.setText("当前叫号："+result.data.currentNum);
                        tvResidueNUm.setText("等待人数："+result.data.residueNum);
                    } else {
                        if (!isLoadMore) {
                            showEmptyView();
                        }
                    }
                } else {
                    // A non-1 status shows the server's message as an error view on a first load.
                    // On a load-more it shows a toast with that message, or a default text when
                    // the message is empty.
                    if (!isLoadMore) {
                        showErrorView(result.message);
                    } else {
                        String msg = "数据获取失败";
                        if (!StringUtil.isEmpty(result.message)) {
                            msg = result.message;
                        }
                        Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A null result shows the generic error view on a first load only.
                if (!isLoadMore) {
                    showErrorView();
                }
            }
            // Ends the spin and clears isLoading after every branch, so a failed load does not
            // leave either set.
            stopRefresh();
            isLoading = false;
        }

    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest load and ends any spin still repeating when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
        if (anim != null) {
            anim.end();
        }
    }

}
