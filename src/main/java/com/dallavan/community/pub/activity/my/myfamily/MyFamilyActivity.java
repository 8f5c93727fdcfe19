/*
 * Lists the logged-in user's family members, minus the user's own entry, in a pull-to-refresh
 * list, and lets a member be deleted after a confirm dialog. Loading goes through GetDataTask,
 * which is started on create when the network is up, from the error button, on pull-to-refresh, on
 * an add or edit broadcast, and on a MyFamilyEvent. Deleting goes through DelTask. Both tasks
 * update the shared countMax and the notice text, which reports how many members have been added
 * out of a limit of ten. The receiver and the EventBus subscription are registered in onCreate and
 * released in onDestroy, together with the two task fields.
 */
package com.dallavan.community.pub.activity.my.myfamily;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.myfamily.MyFamilyAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.event.my.myfamily.MyFamilyEvent;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.util.CommonUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的家庭
 */
public class MyFamilyActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener {
    MyFamilyAdapter adapter;
    Dialog builder;
    public LayoutInflater mLayoutInflater;
    View viewDialog;
    private Button btn_add;
    private ImageView iv_scan;
    ProgressBar emptyProgress;
    WaterDropListView waterDropListView;
    private RelativeLayout rl_dele;
    private RelativeLayout rl_notice;
    private TextView tv_notice;
    GetDataTask getDataTask;
    DelTask delTask;
    /**
     * Set to true after a load that returned at least one member.
     */
    boolean firstLoad = false;
    private int REQUEST_CODE = 0;
    /**
     * Member count shown in the notice. It is -1 until a successful load, then the list size after
     * the user's own entry is removed, and it drops by one for each successful delete.
     */
    private int countMax = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        findView();
        // With no network the first load is skipped, so the list stays empty until a refresh, a
        // broadcast or an event starts one.
        if (CommonUtil.isNetworkAvailable(this)) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.community.pub.my.family.add");
        filter.addAction("com.dallavan.community.pub.my.family.edit");
        filter.addAction("com.dallavan.community.pub.my.family.activate");
        // Both registrations are paired with unregister calls in onDestroy. The activate action is
        // registered, but onReceive acts only on add and edit.
        registerReceiver(broadcastReceiver, filter);
        EventBus.getDefault().register(this);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only add and edit reload the list, and they show the notice bar again in case the
            // user closed it through rl_dele.
            if ("com.dallavan.community.pub.my.family.add".equals(intent.getAction()) || "com.dallavan.community.pub.my.family.edit".equals(intent.getAction())) {
                rl_notice.setVisibility(View.VISIBLE);
                onRefresh();
            }

        }
    };

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的家庭");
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
        btn_add = (Button) findViewById(R.id.btn_add);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new MyFamilyAdapter(MyFamilyActivity.this);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Load-more is disabled, so only pull-to-refresh calls back into onRefresh, and onLoadMore
        // can stay empty.
        waterDropListView.setPullLoadEnable(false);

        // EmptyLayout wraps the list to show the empty and error states. Its error button reruns
        // the list load through mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setLoadingAnimation(null);

        waterDropListView.setDividerHeight(0);

        tv_notice = (TextView) findViewById(R.id.tv_notice);
        rl_dele = (RelativeLayout) findViewById(R.id.rl_dele);
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        rl_dele.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
    }

    /**
     * Does nothing when vo is null. The delete request sends the id argument, and the row at
     * postion is removed once it succeeds.
     */
    public void del(FamilyVo vo, final int postion, final String id) {

        if (vo != null) {
            String personName = vo.personName;
            // The confirm button starts a DelTask with the position and id captured here, then
            // closes the dialog. Cancel only closes it.
            showDialog("", "确定要删除" + personName + "吗？", "确定", "取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    delTask = new DelTask(postion, id);
                    delTask.execute();
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };

    /**
     * 获取列表
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed first in onPostExecute, whatever the
            // outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            // Runs off the main thread, and the request is keyed only by the login user's sn. A
            // null result is treated below as a failure.
            return HttpApi.getInstance().parserArray(FamilyVo.class, "auth/family/list", new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // Any successful response resets the count to zero, so an empty member list
                    // leaves countMax at 0 and shows the empty view.
                    countMax = 0;
                    if (result.list != null && result.list.size() > 0) {

                        // Drops the entry whose idcard equals the logged-in user's. The break
                        // right after remove ends the for-each at once, which avoids the
                        // ConcurrentModificationException that a further step of the iterator
                        // would throw. Example: 4 entries, one of them the user, leave 3 rows,
                        // countMax 3 and a notice that reports 3 of 10.
                        for (FamilyVo fv : result.list) {
                            if (TextUtils.equals(loginUser.idcard, fv.idcard)) {
                                result.list.remove(fv);
                                break;
                            }
                        }
                        adapter.addData(result.list);
                        countMax = result.list.size();
                        firstLoad = true;
                        tv_notice.setText("您目前已添加" + countMax + "位成员，最多可添加10位成员");
                    } else {
                        showEmptyView();
                    }

                } else {
                    // A statue other than 1, like a null result below, shows the error view, whose
                    // button retries the load.
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Ends the pull-to-refresh animation on every outcome.
            waterDropListView.stopRefresh();
        }
    }

    /**
     * Deletes one member by fid on the server. On success it removes the adapter row at the
     * captured position and lowers countMax. The request parses NullModel, so only statue and
     * showToast of the result are used.
     */
    private class DelTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        int postion;
        String id;

        public DelTask(int postion, String id) {
            this.postion = postion;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(NullModel.class, "auth/family/delete", new BsoftNameValuePair("fid", id), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // Removes by the index captured when the dialog opened, so this relies on the
                    // adapter still holding that row at that index.
                    adapter.remove(postion);
                    rl_notice.setVisibility(View.VISIBLE);
                    // Example: a countMax of 3 becomes 2, the notice is rewritten to match, and
                    // the notice bar is shown again.
                    countMax = countMax - 1;
                    tv_notice.setText("您目前已添加" + countMax + "位成员，最多可添加10位成员");
                } else {
                    // On a server-side failure the result shows its own message.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        // An AsyncTask instance can run only once, so every reload creates a new GetDataTask.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // The list here reloads only through the receiver, the event subscriber or a
                // manual refresh.
                Intent intent = new Intent(baseContext, MyFamilyAddActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_dele:
                // Hides the notice bar until the next add, edit or delete shows it again.
                rl_notice.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands both task fields, which are null if that task never started, to
        // AsyncTaskUtil.cancelTask before the subscriptions are dropped.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(delTask);
        EventBus.getDefault().unregister(this);

        // The field is nulled after unregistering so the receiver cannot be unregistered twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_CODE) {
                String result = data.getStringExtra("result");
                if (result != null && !result.equals("")) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MyFamilyEvent myFamilyEvent) {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }
}
